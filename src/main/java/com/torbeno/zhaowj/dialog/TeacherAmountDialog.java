/*
 * Lets the user type an amount and submit it as a withdrawal request over HTTP, then shows the
 * server's message and closes on success. The constructor requires a BaseActivity context, which
 * supplies both the login token and the alert used for every outcome. On an ok response, the
 * optional callback receives the raw response text before the dialog closes.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 老师提现
 */
public class TeacherAmountDialog extends BaseDialog {

    private Context context;
    private CallbackListener<String> callbackListener;
    private Button btn_submit;
    private EditText et_amount;
    private BaseActivity activity;

    public TeacherAmountDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        // This cast throws ClassCastException unless the dialog is built from a BaseActivity.
        this.activity = (BaseActivity) context;
        setContentView(R.layout.dialog_teacher_amount);
        Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        initView();
    }

    private void initView() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(sendCommentListener);
        et_amount = (EditText) findViewById(R.id.et_amount);
    }

    /**
     * 提交提现金额的监听器
     */
    private View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FinalHttp finalHttp = new FinalHttp();
            AjaxParams params = new AjaxParams();
            // The amount is sent exactly as typed, including empty text.
            params.put("Money", et_amount.getText().toString());
            params.put("token", activity.getValue("Login_Token"));
            // Asynchronous GET: results arrive in the callbacks below after onClick has returned,
            // so repeated taps can send several requests.
            finalHttp.get(UrlUtil.Withdrawals, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
                    };
                    ResponseEntity<Object> result = GsonUtils.parseJson(t, typeToken.getType());
                    // The server's info is shown for both accepted and rejected requests. Only an
                    // ok result notifies the callback and closes the dialog, so a rejected amount
                    // can be corrected and resubmitted.
                    activity.alert(result.getInfo());
                    if(result.isOk()){
                        if (callbackListener != null) {
                            callbackListener.onSuccess(t);
                        }
                        dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Network or HTTP errors show the library's message and keep the dialog open.
                    activity.alert(strMsg);
                }
            });
        }
    };

    public interface OnCommentListener {
        void ok();

        void fail();
    }

    public CallbackListener<String> getCallbackListener() {
        return callbackListener;
    }

    /**
     * Set this before submitting to receive the raw response text. With null, an ok result only
     * closes the dialog.
     */
    public void setCallbackListener(CallbackListener<String> callbackListener) {
        this.callbackListener = callbackListener;
    }
}
