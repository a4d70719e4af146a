/*
 * Shows one teacher's details in a pull-to-refresh list, built from the XUserModel passed in the
 * launching Intent under "item" plus the teacher's free-time entries fetched from the server.
 * onCreate calls initView, Judge and loadInfo in that order. loadInfo needs the views from
 * initView and shows the progress dialog that onLoad later dismisses. Pull-to-refresh reloads the
 * teacher from the detail endpoint and binds a new adapter over the same freeTimeList. The
 * appointment button opens CourseAppointmentTableActivity for a result, and onActivityResult
 * passes RESULT_OK or result code 1 back to this screen's own caller before finishing.
 */
package com.torbeno.zhaowj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.TeacherDetailAdapter;
import com.torbeno.zhaowj.entity.FreeTimeModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TeacherDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Assigned in onCreate only after loadInfo has run, so it refers to the most recently created
     * instance.
     */
    public static TeacherDetailActivity instance = null;
    private TitleBarView titleBarView = null;
    private XUserModel model = null;
    private ProgressDialog progressDialog = null;
    private String id;
    private XListView lv_detail = null;
    /**
     * Set from the launching extras and copied into model before the adapter is built.
     */
    private boolean isDemand = false;
    private String demandId = "";
    /**
     * Shared by every adapter this screen creates; the free-time callback appends to it rather
     * than replacing it.
     */
    private List<FreeTimeModel> freeTimeList = new ArrayList<>();
    private TeacherDetailAdapter adapter = null;
    private Button btn_yuyue;
    private LinearLayout contact;// 联系客服

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        initView();
        Judge();
        // Must follow initView, because loadInfo binds the adapter to lv_detail.
        loadInfo();
        instance = this;
    }

    private void initView() {
        lv_detail = (XListView) findViewById(R.id.lv_detail);
        lv_detail.setPullLoadEnable(false);
        lv_detail.setPullRefreshEnable(true);
        /*******
         * 显示lastTime的方法
         ******/
        lv_detail.setRefreshTime("刚刚");
        lv_detail.setXListViewListener(this);

        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("教师详情");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
        btn_yuyue.setOnClickListener(this);

        contact = (LinearLayout) findViewById(R.id.ll_call);
        contact.setOnClickListener(this);
    }

    private void loadInfo() {
        Bundle mBundle = getIntent().getExtras();
        // Needs non-null extras holding a Serializable XUserModel under "item", or model.setDemand
        // below throws a NullPointerException.
        id = mBundle.getString("id");
        // Only the presence of the key matters, not its value: an extra isDemand=false still makes
        // isDemand true and reads demandId.
        if (mBundle.containsKey("isDemand")) {
            isDemand = true;
            demandId = mBundle.getString("demandId");
        } else {
            isDemand = false;
        }

        model = (XUserModel) mBundle.getSerializable("item");
        model.setDemand(isDemand);
        model.setDemandId(demandId);
        List<XUserModel> list = new ArrayList<>();
        list.add(model);
        // The adapter shows freeTimeList, which the free-time request below fills.
        adapter = new TeacherDetailAdapter(this,
                R.layout.item_teacher_detail, list, freeTimeList);
        lv_detail.setAdapter(adapter);


        // The dialog cannot be cancelled by the user and is closed only through onLoad.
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
                // The fetched entries are appended to the list the adapter already holds, so
                // notifying it is enough to show them without rebinding.
                freeTimeList.addAll(responseEntity.getDatas());
                adapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                TeacherDetailActivity.this.alert(strMsg);
                onLoad();
            }
        });
    }

    /**
     * Called from every request callback so the pull header, the footer and the loading dialog all
     * stop whether the request succeeded or failed.
     */
    private void onLoad() {
        lv_detail.stopLoadMore();
        lv_detail.stopRefresh();
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs rather than else-ifs, but each view matches at most one of them.
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }
        if (v == contact) {
            Intent intent = new Intent(this, ContactCustomerActity.class);
            startActivity(intent);
        }
        if (v == btn_yuyue) {
            Intent intent = new Intent(this, CourseAppointmentTableActivity.class);
            intent.putExtra("teacherId", id);
            // onActivityResult does not check the request code, so it dispatches on the result
            // code alone.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRefresh() {
        // Views and listeners are set up again before the detail request. Free times are not
        // fetched again, and onLoad dismisses the dialog created in loadInfo.
        initView();
        loadList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller sees RESULT_CANCELED unless
        // onActivityResult already set one.
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards success to this screen's caller as RESULT_OK with an empty bundle.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            intent.putExtras(mBundle);
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
        // Result code 1 from the appointment screen is forwarded with the same code and status
        // "进行中".
        if (resultCode == 1) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("status", "进行中");
            intent.putExtras(mBundle);
            this.setResult(1, intent);
            finish();
        }
    }

    /**
     * Refetches the teacher by id and login token and rebuilds the single-row adapter from the
     * response.
     */
    private void loadList() {

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("id", id);
        ajaxParams.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.TEACHER_DETAIL_URL,
                ajaxParams, new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
                        };
                        ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                        // A response that is not OK only stops the indicators and shows no
                        // message; a network failure shows strMsg.
                        if (responseEntity.isOk()) {
                            model = responseEntity.getData();
                            List<XUserModel> list = new ArrayList<>();
                            list.add(model);
                            adapter = new TeacherDetailAdapter(TeacherDetailActivity.this,
                                    R.layout.item_teacher_detail, list, freeTimeList);
                            lv_detail.setAdapter(adapter);
                            onLoad();

                        } else {
                            onLoad();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                           String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        onLoad();
                        TeacherDetailActivity.this.alert(strMsg);
                    }
                });
    }
}
