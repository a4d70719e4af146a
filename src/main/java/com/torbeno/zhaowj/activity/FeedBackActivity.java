/*
 * Feedback form that sends free text and a contact phone to the server. On creation, loadInfo
 * fetches the current user and fills the contact field with that user's mobile number; submit
 * checks the content and posts both fields. Both requests show a non-cancelable ProgressDialog
 * kept in the same progressDialog field, and each callback dismisses whatever dialog the field
 * holds at that moment. A successful post sets RESULT_OK and closes the screen.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ProgressDialog progressDialog;

    // 控件
    private TitleBarView titleBarView;
    private EditText et_content, et_contact;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_feedback);
        initView();
        Judge();
        // Must run after initView, because its success callback writes into et_contact.
        loadInfo();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleBarView = new TitleBarView(this);
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        titleBarView.getTv_center().setText("意见反馈");
        btn_submit.setOnClickListener(this);
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);
    }

    private void loadInfo() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        fh.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<XUserModel>> token = new TypeToken<ResponseEntity<XUserModel>>() {
                };
                ResponseEntity<XUserModel> map = GsonUtils.parseJson(t, token.getType());

                // When the response is not ok, the contact field keeps whatever the user typed, or
                // stays empty.
                if (map.isOk()) {
                    et_contact.setText(map.getData().getMobile());
                }
                // Dismissed whether or not the response is ok, so a parsed reply always lifts the
                // loading dialog.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // 校验
        if (MTextUtils.isEmpty(et_content.getText().toString())) {
            // Only the content is required; a blank contact field is sent as an empty phone value
            // after trimming.
            alert("请填写反馈意见！");
        } else {
            // The loadInfo dialog is modal and non-cancelable, so it is gone before the submit
            // button can be tapped; the field is simply reassigned here.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在提交，请稍后...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("token", getValue("Login_Token"));
            params.put("content", et_content.getText().toString().trim());
            params.put("phone", et_contact.getText().toString().trim());

            fh.post(UrlUtil.POST_FEED_BACK, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    TypeToken<ResponseEntity<CacheModel>> token = new TypeToken<ResponseEntity<CacheModel>>() {
                    };
                    ResponseEntity<CacheModel> map = GsonUtils.parseJson(t, token.getType());

                    // The server's info message is shown in both outcomes; only an ok response
                    // closes the screen with RESULT_OK.
                    alert(map.getInfo());
                    progressDialog.dismiss();
                    if (map.isOk()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    alert(strMsg);
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_submit) {
            submit();
        }
        // The title-bar back controls close the screen without setting a result.
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }
    }
}
