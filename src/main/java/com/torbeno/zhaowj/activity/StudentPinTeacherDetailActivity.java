/*
 * Shows one teacher's details in a pull-to-refresh list, built from the Intent extras plus a
 * fetched free-time list, with a collect toggle on the title bar. The adapter first holds the
 * single teacher model and is rebuilt when a GET for the teacher's free times returns data. A
 * second GET sets the collect label, and the right title button toggles it. The btn_yuyue button
 * passes the same extras to ConfirmPinActivity for a result. When that activity returns RESULT_OK,
 * this screen returns its own status result and closes. The contact views open
 * ContactCustomerActity. loadInfo must run before loadCollectStatus, because it assigns the id
 * both requests send.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.StudentDemandTeacherDetailAdapter;
import com.torbeno.zhaowj.entity.FreeTimeModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class StudentPinTeacherDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TitleBarView titleBarView = null;
    private XUserModel model = null;
    private PinModel pinModel = null;
    private ProgressDialog progressDialog = null;
    private String id;
    /**
     * Starts false, but loadInfo sets it to true on every call before it reaches the model.
     */
    private boolean isDemand = false;
    private String demandId = "";

    /**
     * Starts empty, so the first adapter has no free times. After a successful fetch it holds the
     * reply's list, which the next refresh uses at once.
     */
    private List<FreeTimeModel> freeTimeList = new ArrayList<FreeTimeModel>();

    private StudentDemandTeacherDetailAdapter adapter = null;

    private XListView lv_detail;
    private Button btn_yuyue;
    private LinearLayout ll_call;
    private TextView tv_call;
    private ImageView iv_call;

    /**
     * Static reference to the most recently created instance. It is assigned at the end of
     * onCreate, after both requests are sent, and nothing in this class clears it.
     */
    public static StudentPinTeacherDetailActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);

        initView();
        Judge();
        loadInfo();
        loadCollectStatus();
        instance = this;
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
        titleBarView.getBtn_right2().setText("收藏");

        // Unlike the screen that hides bottom_btns, this one wires the btn_yuyue button, handled
        // in onClick.
        btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
        btn_yuyue.setOnClickListener(this);

        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        tv_call = (TextView) findViewById(R.id.tv_call);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        // All three contact views share csListener. It is a field initializer, so it is already
        // set when onCreate calls initView.
        ll_call.setOnClickListener(csListener);
        tv_call.setOnClickListener(csListener);
        iv_call.setOnClickListener(csListener);

    }

    private void loadInfo() {

        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
        isDemand = true;
        demandId = bundle.getString("demandId");
        // The extras must hold "item" as an XUserModel, since it is dereferenced right away.
        // "pinModel" is stored only to be forwarded to ConfirmPinActivity.
        model = (XUserModel) bundle.getSerializable("item");
        pinModel = (PinModel) bundle.getSerializable("pinModel");

        model.setDemand(isDemand);
        model.setDemandId(demandId);

        // A one-element list, final so the success callback can rebuild the adapter with the same
        // row model.
        final List<XUserModel> list = new ArrayList<XUserModel>();
        list.add(model);

        // The adapter is built before the free-time request answers. It is built again with the
        // fetched list once the request succeeds.
        if (freeTimeList != null && freeTimeList.size() > 0) {

            adapter = new StudentDemandTeacherDetailAdapter(this, R.layout.item_teacher_detail, list, freeTimeList);
        } else {

            adapter = new StudentDemandTeacherDetailAdapter(this, R.layout.item_teacher_detail, list);
        }

        lv_detail.setAdapter(adapter);

        // A new non-cancellable dialog is shown on each call, including refreshes. It closes only
        // through onLoad.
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
                // The field takes whatever the reply holds. On null or empty the adapter is not
                // rebuilt, so a first load keeps the adapter without free times and a refresh
                // keeps the previous list's adapter.
                freeTimeList = response.getDatas();
                if (freeTimeList != null && freeTimeList.size() > 0) {
                    adapter = new StudentDemandTeacherDetailAdapter(StudentPinTeacherDetailActivity.this,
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
     * Stops the pull header and dismisses the dialog. It is called from both the success and
     * failure callbacks, so neither path leaves the dialog open.
     */
    private void onLoad() {
        lv_detail.stopLoadMore();
        lv_detail.stopRefresh();
        progressDialog.dismiss();
    }

    public void loadCollectStatus() {

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The token is read through getValue under "Login_Token". The teacherId is the id that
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
                // isOk picks the label: true gives "已收藏" and false gives "收藏". A network failure
                // leaves the label unchanged.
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
                    // The label follows isOk of the toggle reply rather than flipping the current
                    // label. An ok reply shows "已收藏" and anything else shows "收藏".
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
        // Forwards the id, demandId, model and pinModel that loadInfo read, with isDemand fixed at
        // true, using request code 1.
        if (v == btn_yuyue) {
            Intent intent = new Intent(this, ConfirmPinActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putBoolean("isDemand", true);
            bundle.putString("demandId", demandId);
            bundle.putSerializable("item", model);
            bundle.putSerializable("pinModel", pinModel);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked; this class starts only one activity for a result. On
        // RESULT_OK it returns RESULT_OK with status ConstUtil.PinStatus.ProcessingTeacherSelect
        // to its own caller and closes. Any other result code leaves this screen open.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("status", ConstUtil.PinStatus.ProcessingTeacherSelect);
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }

    }

    /**
     * Every contact view opens ContactCustomerActity with no extras and without waiting for a
     * result.
     */
    private View.OnClickListener csListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StudentPinTeacherDetailActivity.this, ContactCustomerActity.class);
            startActivity(intent);

        }
    };

    @Override
    public void onRefresh() {
        // initView creates a new title bar, which resets the collect label to "收藏". The collect
        // status is therefore fetched again.
        initView();
        loadInfo();
        loadCollectStatus();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result, so a caller waiting for one gets
        // RESULT_CANCELED. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
