/*
 * Registers a new account from a phone number, a verification code, a password and an optional
 * invite code, and runs the resend countdown on the verification button. getVerify asks the server
 * to send a code. On success it starts a background thread that counts lastTime down from
 * totalTime and posts each tick to handler, which redraws btn_verify on the main thread. register
 * checks the fields and the agreement toggle, then posts the form. On success it stores the
 * returned login values and opens the home and profile screens.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Countdown length in seconds; each tick of the countdown thread lasts one second.
     */
    public static final int totalTime = 60;

    private TitleBarView titleBarView = null;
    private Button btn_verify = null;
    private Button btn_register = null;
    private EditText et_account = null;
    private EditText et_password = null;
    private EditText et_verify = null;
    private EditText et_yaoqingma = null;//邀请码
    private LinearLayout l_yaoqingma = null;
    /**
     * Seconds left before a new code can be requested; the countdown thread writes it and handler
     * reads it to build the button text.
     */
    private int lastTime = 0;
    private ProgressDialog progressDialog = null;
    private Button button_select = null;
    /**
     * Starts at 0; each tap on button_select switches it between 0 and 1, and register sends the
     * form only while it is 0.
     */
    private int agreeState = 0;
    private TextView tv_service=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        Judge();
    }

    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Resources resource = getBaseContext().getResources();
            ColorStateList buttonNormal = resource.getColorStateList(R.color.top_bar_bg);
            ColorStateList buttonActive = resource.getColorStateList(R.color.activity_register_verify);
            ColorStateList textNormal = resource.getColorStateList(R.color.bg_white);
            ColorStateList textActive = resource.getColorStateList(R.color.activity_register_verify_text);

            if (msg.what == 0) {
                btn_verify.setBackgroundResource(R.color.top_bar_bg);
                btn_verify.setTextColor(textNormal);
                btn_verify.setText("获取验证码");
            } else {
                btn_verify.setBackgroundResource(R.color.activity_register_verify);
                btn_verify.setTextColor(textActive);
                btn_verify.setText(new StringBuilder().append(lastTime).append("秒后重新获取").toString());
            }
        }
    };

    private Thread thread = new Thread() {
        @Override
        public void run() {
            while (lastTime > 0) {
                lastTime--;
                handler.sendEmptyMessage(1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(0);
        }
    };

    private void initView() {
        titleBarView = new TitleBarView(RegisterActivity.this);
        titleBarView.getTv_center().setText("注册");

        btn_verify = (Button) findViewById(R.id.btn_verify);
        btn_register = (Button) findViewById(R.id.btn_register);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        et_verify = (EditText) findViewById(R.id.et_verify);

        et_yaoqingma = (EditText)findViewById(R.id.et_yaoqingma);
        l_yaoqingma =(LinearLayout)findViewById(R.id.linearlayout_yaoqingma);
        // The invite code row is always shown; it may be left empty and is sent trimmed as it is.
        l_yaoqingma.setVisibility(View.VISIBLE);

        button_select=(Button)findViewById(R.id.button_select);

        tv_service=(TextView)findViewById(R.id.tv_service);
        tv_service.setOnClickListener(this);

        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        button_select.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        } else if (v == btn_register) {
            register();
        } else if (v == btn_verify) {
            getVerify();
        }else if(v==button_select){
            if(agreeState==0){
                button_select.setBackgroundResource(R.drawable.zhifk);
                agreeState=1;
            }else
            {
                button_select.setBackgroundResource(R.drawable.zhifkd);
                agreeState=0;
            }
        }
        if(v==tv_service)
        {
            Intent intent=new Intent(RegisterActivity.this,ServiceIntroductionActivity.class);
            startActivity(intent);
        }
    }


    private void register() {
        // The checks run in order and stop at the first empty field, so each tap shows at most one
        // message.
        if (MTextUtils.isEmpty(et_account.getText().toString().trim())) {
            alert("请输入手机号！");
        } else if (MTextUtils.isEmpty(et_verify.getText().toString().trim())) {
            alert("请输入验证码！");
        } else if (MTextUtils.isEmpty(et_password.getText().toString().trim())) {
            alert("请输入密码！");
        }
        else if(agreeState==1)
        {
            alert("请同意《服务标准及责任约定》");
        }else {
            // This is reached only with all three fields filled and agreeState at 0. The dialog
            // cannot be cancelled and is closed in both callbacks.
            progressDialog = new ProgressDialog(RegisterActivity.this);
            progressDialog.setMessage("正在注册，请稍后...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            AjaxParams params = new AjaxParams();
            // The same device identifier goes with both the code request and the registration.
            params.put("imei", getImei());
            params.put("verify", et_verify.getText().toString().trim());
            params.put("password", et_password.getText().toString().trim());
            params.put("account", et_account.getText().toString().trim());
            params.put("invitedcode",et_yaoqingma.getText().toString().trim());
            params.put("mobiletype","Android");
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.post(UrlUtil.REGISTER_URL, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    TypeToken<ResponseEntity<CacheModel>> type = new TypeToken<ResponseEntity<CacheModel>>() {
                    };
                    final ResponseEntity<CacheModel> model = GsonUtils.parseJson(t, type.getType());
                    // A type of "data" marks success; any other value shows the server's info
                    // message and leaves the user on this screen.
                    if (model.getType().equals("data")) {
                        // Login_Id takes the returned cache value and Login_Token the cache key;
                        // the other screens send Login_Token as their token parameter.
                        setValue("Login_Id", model.getData().getCacheValue());
                        setValue("Login_Token", model.getData().getCacheKey());
                        setValue("Login_Account", et_account.getText().toString().trim());
                        setValue("Login_Password", et_password.getText().toString().trim());
                        // finish only marks this activity to close, so the lines after it still
                        // run in this callback.
                        finish();
                        setValue("Login_State", "1");
                        Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Firstentry", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);

                        // Started after the home screen, so this screen opens above it with
                        // registerSuccess set.
                        Intent intent2 = new Intent(RegisterActivity.this, ModifyInfoOtherActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("registerSuccess", "1");
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                    } else {
                        alert(model.getInfo());
                    }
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
    }

    private void getVerify() {
        if (MTextUtils.isEmpty(et_account.getText().toString().trim())) {
            alert("请输入手机号！");
        } else if (btn_verify.getText().equals("获取验证码")) {
            AjaxParams params = new AjaxParams();
            params.put("imei", getImei());
            params.put("phone", et_account.getText().toString().trim());
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.post(UrlUtil.VERIFY_URL, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    TypeToken<ResponseEntity<XUserModel>> type = new TypeToken<ResponseEntity<XUserModel>>() {
                    };
                    final ResponseEntity<XUserModel> model = GsonUtils.parseJson(t, type.getType());
                    // The server's info message is shown whether or not the request succeeded.
                    alert(model.getInfo());
                    if (model.isOk()) {
                        // The loop decrements before posting, so the first tick shows 59. After
                        // about 60 seconds lastTime reaches 0, and a single what 0 message
                        // restores the button.
                        lastTime = totalTime;
                        // A new Thread object is made for each countdown because a Java thread can
                        // be started only once.
                        thread = new Thread() {
                            @Override
                            public void run() {
                                while (lastTime > 0) {
                                    lastTime--;
                                    handler.sendEmptyMessage(1);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                handler.sendEmptyMessage(0);
                            }
                        };
                        thread.start();
                    }
                }
            });
        }
    }

}
