/*
 * Shows a teacher's details with no appointment flow, offering a submit button that opens
 * DemandAddActivity for this teacher and a title-bar button that blocks or unblocks the teacher.
 * onCreate calls initView, Judge, loadInfo and Refresh in order. loadInfo reads the extras, labels
 * the block button from the "shield" extra, shows the progress dialog and requests the free times.
 * Refresh requests the teacher detail and creates the adapter. Both requests run at once and share
 * freeTimeList, so the adapter sees the free times whichever response arrives first. Both
 * responses end in onLoad.
 */
package com.torbeno.zhaowj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.TeacherDetailNoAppointmentAdapter;
import com.torbeno.zhaowj.entity.FreeTimeModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TeacherDetailNoAppintmentActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TitleBarView titleBarView = null;
    private XUserModel model = null;
    private ProgressDialog progressDialog = null;
    private String id;
    private XListView lv_detail = null;
    private boolean isDemand = false;
    private String demandId = "";
    private List<FreeTimeModel> freeTimeList = new ArrayList<>();
    private TeacherDetailNoAppointmentAdapter adapter = null;
    /**
     * Taken from the "shield" extra and used only to choose the block button's starting label.
     */
    private String shield;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachernooperation);
        initView();
        Judge();
        loadInfo();
        // Must follow loadInfo, because the request uses the id read there.
        Refresh();
    }

    private void initView() {
        lv_detail = (XListView) findViewById(R.id.lv_detail);
        lv_detail.setPullLoadEnable(false);
        lv_detail.setPullRefreshEnable(true);
        lv_detail.setXListViewListener(this);

        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("教师详情");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);
        titleBarView.getBtn_right2().setOnClickListener(this);
        titleBarView.getBtn_right2().setVisibility(View.VISIBLE);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        //提交按钮
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model stays null until Refresh succeeds, so a tap before the detail arrives does
                // nothing.
                if (model == null) {
                    return;
                }
                Intent intent = new Intent(TeacherDetailNoAppintmentActivity.this, DemandAddActivity.class);
                Bundle bundle = new Bundle();
                // Sends the id of the fetched model rather than the id extra.
                bundle.putString("teacherId", model.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void loadInfo() {
        Bundle mBundle = getIntent().getExtras();
        id = mBundle.getString("id");
        if (mBundle.containsKey("isDemand")) {
            isDemand = true;
            demandId = mBundle.getString("demandId");
        } else {
            isDemand = false;
        }
        shield = mBundle.getString("shield");
        // When MTextUtils.isEmpty reports shield empty the label is "屏蔽"; otherwise it is "取消屏蔽".
        if (MTextUtils.isEmpty(shield)) {
            titleBarView.getBtn_right2().setText("屏蔽");
        } else {
            titleBarView.getBtn_right2().setText("取消屏蔽");
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("teacherId", id);
        finalHttp.get(UrlUtil.GET_TEACHER_FREE_TIME, ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<FreeTimeModel>> typeToken = new TypeToken<ResponseEntity<FreeTimeModel>>() {
                };
                ResponseEntity<FreeTimeModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                freeTimeList.addAll(responseEntity.getDatas());
                // The adapter is still null if this response arrives before Refresh's. The entries
                // stay in freeTimeList and are shown by the adapter Refresh builds later.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                onLoad();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                TeacherDetailNoAppintmentActivity.this.alert(strMsg);
                onLoad();
            }
        });
    }

    private void Refresh() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", getValue("Login_Token"));
        ajaxParams.put("id", id);
        finalHttp.get(UrlUtil.TEACHER_DETAIL_URL,
                ajaxParams, new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
                        };
                        ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                        // The data is used without checking isOk. Each call builds a new adapter
                        // over the same freeTimeList.
                        model = responseEntity.getData();
                        List<XUserModel> list = new ArrayList<>();
                        list.add(model);
                        adapter = new TeacherDetailNoAppointmentAdapter(TeacherDetailNoAppintmentActivity.this,
                                R.layout.item_teacher_detail, list, freeTimeList);
                        lv_detail.setAdapter(adapter);
                        onLoad();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                           String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        TeacherDetailNoAppintmentActivity.this.alert(strMsg);
                        onLoad();
                    }
                });
    }

    /**
     * Both startup requests call this, so the dialog is dismissed by whichever finishes first, and
     * the later call dismisses it again.
     */
    private void onLoad() {
        lv_detail.stopLoadMore();
        lv_detail.stopRefresh();
        progressDialog.dismiss();
    }

    /**
     * Requests the block status for this teacher: an OK response sets the label to "取消屏蔽", any
     * other sets "屏蔽", and a failure leaves the label unchanged.
     */
    public void loadCollectStatus() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", getValue("Login_Token"));
        ajaxParams.put("teacherId", id);
        finalHttp.get(UrlUtil.GetTeacherCollectStatus, ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
                };
                ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                if (responseEntity.isOk()) {
                    titleBarView.getBtn_right2().setText("取消屏蔽");
                } else {
                    titleBarView.getBtn_right2().setText("屏蔽");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }
        // Sends token and teacherId to the ShieldTeacher endpoint. An OK response is treated as
        // blocked and any other response as unblocked.
        if (v == titleBarView.getBtn_right2()) {
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("token", getValue("Login_Token"));
            ajaxParams.put("teacherId", id);
            finalHttp.get(UrlUtil.ShieldTeacher, ajaxParams, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
                    };
                    ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                    if (responseEntity.isOk()) {
                        titleBarView.getBtn_right2().setText("已屏蔽");
                        Intent intent = new Intent(TeacherDetailNoAppintmentActivity.this, TeacherOnlineActivity.class);
                        Bundle mBundle = new Bundle();
                        intent.putExtras(mBundle);
                        // Both branches return RESULT_OK, so the caller can tell block from
                        // unblock only by the intent, whose target class differs.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        TeacherDetailNoAppintmentActivity.this.alert("已屏蔽外教");
                    } else {
                        titleBarView.getBtn_right2().setText("屏蔽");
                        Intent intent = new Intent(TeacherDetailNoAppintmentActivity.this, ShieldTeacherActivity.class);
                        Bundle mBundle = new Bundle();
                        intent.putExtras(mBundle);
                        setResult(Activity.RESULT_OK, intent);
                        TeacherDetailNoAppintmentActivity.this.alert("已取消屏蔽");
                        finish();
                    }
                }

                // On failure the label, the result and the screen stay unchanged, and no message
                // is shown.
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing refetches only the teacher detail; the free-time list is not requested again.
        Refresh();
    }

    @Override
    public void onLoadMore() {

    }
}
