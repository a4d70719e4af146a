/*
 * Shows one teacher's details in a pull-to-refresh list. The teacher model and its identifiers
 * come from the launching Intent's extras, and the list adapter is built around that single model.
 * A GET request for the teacher's free times rebuilds the adapter when data arrives. A second GET
 * reads the collect status and sets the label of the title bar's right button, and tapping that
 * button sends a toggle request whose reply sets the label again. onCreate and onRefresh both run
 * initView, loadInfo and loadCollectStatus in that order, because loadCollectStatus sends id and
 * only loadInfo assigns it.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.StudentDemandTeacherDetailAdapter;
import com.torbeno.zhaowj.entity.DemandModel;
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

public class StudentDemandTeacherDetailNoAcctionbarActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TitleBarView titleBarView = null;
    private XListView lv_detail;
    private XUserModel model = null;
    private DemandModel demandModel = null;
    private ProgressDialog progressDialog = null;
    private String id;
    /**
     * Starts false, but loadInfo sets it to true on every call before copying it into the model.
     */
    private boolean isDemand = false;
    private String demandId = "";

    /**
     * Starts empty, so the first loadInfo builds the adapter without free times. After a
     * successful fetch it keeps the reply's list, and the next refresh shows that list
     * immediately.
     */
    private List<FreeTimeModel> freeTimeList = new ArrayList<FreeTimeModel>();
    private StudentDemandTeacherDetailAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);

        initView();
        Judge();
        loadInfo();
        loadCollectStatus();
    }

    private void initView() {

        lv_detail = (XListView) findViewById(R.id.lv_detail);
        // Only pull-to-refresh is enabled. onLoadMore is empty, and a refresh reruns the whole
        // load.
        lv_detail.setPullLoadEnable(false);
        lv_detail.setPullRefreshEnable(true);
        lv_detail.setXListViewListener(this);

        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("教师详情");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);
        titleBarView.getBtn_right2().setOnClickListener(this);
        titleBarView.getBtn_right2().setText("收藏");

        // The layout's bottom_btns container is hidden, and onClick handles only the title bar
        // views.
        findViewById(R.id.bottom_btns).setVisibility(View.GONE);
    }

    private void loadInfo() {
        // The extras must hold "item" as an XUserModel, since setDemand is called on it directly.
        // "id" becomes the teacherId sent by both requests here and by the toggle in onClick.
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
        isDemand = true;
        demandId = bundle.getString("demandId");

        model = (XUserModel) bundle.getSerializable("item");
        demandModel = (DemandModel) bundle.getSerializable("demandModel");

        model.setDemand(isDemand);
        model.setDemandId(demandId);

        // A one-element list, so the adapter gets exactly one row model. It is final so the
        // callback below can reuse it when it rebuilds the adapter.
        final List<XUserModel> list = new ArrayList<XUserModel>();
        list.add(model);

        // The adapter is built before the request below answers. It is built again with the
        // fetched free times once the request succeeds.
        if (freeTimeList != null && freeTimeList.size() > 0) {

            adapter = new StudentDemandTeacherDetailAdapter(this, R.layout.item_teacher_detail, list, freeTimeList);
        } else {

            adapter = new StudentDemandTeacherDetailAdapter(this, R.layout.item_teacher_detail, list);
        }

        lv_detail.setAdapter(adapter);

        // A new dialog is created and shown on every call, including each refresh. It cannot be
        // cancelled, so it stays up until onLoad dismisses it on success or failure.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("teacherId", id);

        finalHttp.get(UrlUtil.GET_TEACHER_FREE_TIME, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<FreeTimeModel>> token = new TypeToken<ResponseEntity<FreeTimeModel>>() {
                };
                ResponseEntity<FreeTimeModel> response = GsonUtils.parseJson(t, token
                        .getType());
                // The field is replaced by whatever the reply carries. If that is null or empty,
                // the adapter is not rebuilt. On a first load the adapter without free times
                // stays. On a refresh the adapter built from the previous list stays, even though
                // the field now holds the empty result.
                freeTimeList = response.getDatas();
                if (freeTimeList != null && freeTimeList.size() > 0) {
                    adapter = new StudentDemandTeacherDetailAdapter(StudentDemandTeacherDetailNoAcctionbarActivity.this,
                            R.layout.item_teacher_detail, list, freeTimeList);
                    lv_detail.setAdapter(adapter);
                }
                onLoad();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
                onLoad();
            }

        });

    }

    /**
     * Ends the list's refresh state and closes the dialog from loadInfo. Both callbacks of the
     * free-time request call this, so the pull header and the dialog are released whether the
     * request succeeds or fails.
     */
    private void onLoad() {
        lv_detail.stopLoadMore();
        lv_detail.stopRefresh();
        progressDialog.dismiss();
    }

    public void loadCollectStatus() {

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The token is read through getValue under "Login_Token" and sent with the teacherId that
        // loadInfo stored.
        params.put("token", getValue("Login_Token"));
        params.put("teacherId", id);
        finalHttp.get(UrlUtil.GetTeacherCollectStatus, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<Object>> token = new TypeToken<ResponseEntity<Object>>() {
                };
                ResponseEntity<Object> response = GsonUtils.parseJson(t, token.getType());
                // isOk on the status reply picks the label: true gives "已收藏" and false gives "收藏".
                // A network failure leaves the label as it was.
                if (response.isOk()) {
                    titleBarView.getBtn_right2().setText("已收藏");
                } else {
                    titleBarView.getBtn_right2().setText("收藏");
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
        if (v == titleBarView.getBtn_right2()) {
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("token", getValue("Login_Token"));
            params.put("teacherId", id);
            finalHttp.get(UrlUtil.ToggleTeacherCollect, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    TypeToken<ResponseEntity<Object>> token = new TypeToken<ResponseEntity<Object>>() {
                    };
                    ResponseEntity<Object> response = GsonUtils.parseJson(t, token.getType());
                    // The label follows isOk of the toggle reply, not the previous label. An ok
                    // reply shows "已收藏" and any other reply shows "收藏"; a network failure leaves
                    // it unchanged.
                    if (response.isOk()) {
                        titleBarView.getBtn_right2().setText("已收藏");
                    } else {
                        titleBarView.getBtn_right2().setText("收藏");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

            });
        }
    }

    @Override
    public void onRefresh() {
        // initView builds a new title bar, which resets the label to "收藏". The collect status is
        // therefore queried again after the reload.
        initView();
        loadInfo();
        loadCollectStatus();
    }

    @Override
    public void onLoadMore() {
    }

}
