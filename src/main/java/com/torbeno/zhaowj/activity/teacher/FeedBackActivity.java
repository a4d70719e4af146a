/*
 * Lets a teacher send feedback text together with a contact number. When the screen is created, it
 * fetches the current user and prefills the contact field with that user's mobile. The submit
 * button posts the trimmed content and phone; an ok reply returns RESULT_OK and closes the screen.
 * Both requests show a non-cancellable progress dialog held in the same field, and it is dismissed
 * on success and on failure alike.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBarView;
    private EditText et_content;
    private EditText et_contact;
    private Button btn_submit;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_teacher_feedback);
        initView();
        JudgeTeacher();
        loadInfo();
    }

    private void initView() {
        titleBarView = new TitleBarView(this);
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        titleBarView.getTv_center().setText("Feed Back");
        btn_submit.setOnClickListener(this);
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

    }

    /**
     * The contact field is filled only on an ok reply, and stays editable, so whatever the user
     * types there is what submit sends.
     */
    private void loadInfo() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
                };
                ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                if (responseEntity.isOk()) {
                    et_contact.setText(responseEntity.getData().getMobile());
                }
                // Dismissed after the ok check, so a reply that is not ok also closes the dialog.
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
     * Sends both fields after trimming, even when they are empty. The dialog blocks a second tap
     * until the reply arrives.
     */
    private void submit() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("content", et_content.getText().toString().trim());
        params.put("phone", et_contact.getText().toString().trim());
        finalHttp.post(UrlUtil.POST_FEED_BACK, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {
                };
                ResponseEntity<CacheModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // The server's info text is shown for ok and not-ok replies alike. Only an ok
                // reply closes the screen, so after a rejection the user can edit and send again.
                alert(responseEntity.getInfo());
                progressDialog.dismiss();
                if (responseEntity.isOk()) {
                    // RESULT_OK tells the caller the feedback was accepted.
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

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs; a view matches at most one of them.
        if (v == btn_submit) {
            submit();
        }
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) finish();
    }
}
