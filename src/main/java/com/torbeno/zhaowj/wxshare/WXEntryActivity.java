/*
 * Shows a WeChat share screen: onCreate builds the WeChat API handle, passes it the launching
 * intent, registers the app id and wires the send button. Tapping that button gives the same
 * handle to WXUtil to post a status. WeChat's result comes back through a new intent that
 * onNewIntent hands to handleIntent, which calls onResp.
 */
package com.torbeno.zhaowj.wxshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private TextView tv_fasong, tv_yaoqingma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxshare);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // The activity itself is the event handler, so any request or response carried by the
        // launching intent is routed to onReq or onResp.
        api.handleIntent(this.getIntent(), this);
        api.registerApp(APP_ID);
        initView();
    }

    private void initView() {
        tv_fasong = (TextView) findViewById(R.id.tv_fasong);
        tv_yaoqingma = (TextView) findViewById(R.id.tv_fenxiangma);
        tv_fasong.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == tv_fasong){
            WXUtil wxUtil = new WXUtil(this, api);
            wxUtil.updateWXStatus("大家好", "测试");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one rather than the
        // original launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String resultStr;
        // Each response becomes a long toast; for example, a user cancel shows the cancel text,
        // and any code not listed falls to the generic error text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resultStr = "发送成功";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resultStr = "发送失败";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resultStr = "取消";
                break;
            default:
                resultStr = "出现异常";
                break;
        }
        Toast.makeText(WXEntryActivity.this, resultStr, Toast.LENGTH_LONG).show();
    }
}
