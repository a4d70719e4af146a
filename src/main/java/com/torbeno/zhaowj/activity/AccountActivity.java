/*
 * Shows the signed-in user's account summary. onCreate binds every view first, then loadInfo sends
 * a GET request with the stored login token and, when the reply is OK, fills the name, grade,
 * phone, balance, voucher count and locked amount from the returned user. If the user has no
 * Chinese name, the page opens ModifyInfoOtherActivity for a result instead of filling the labels.
 * Each row starts a related page. The recharge and balance rows both open OnlineRechargeAcitivity
 * and differ only in the "item" extra.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.lang.reflect.Type;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AccountActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_redenvelope,rl_onlinerecharge,rl_orderdetails,rl_freezingamount,rl_rechargerecord,rl_balance,rl_hongbao;
	private ImageButton btn_left;
	private TextView tv_name,tv_hongbaonumber,tv_grade,tv_phone,tv_balance,tv_freezingamount;
	private ImageView iv_head,iv_hongbaocount;
	/**
	 * Stays null until a successful reply arrives, because it is created inside the success
	 * callback.
	 */
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		initView();
		Judge();
		// Must run after initView, because the asynchronous callbacks write into the views found
		// there.
		loadInfo();
	}
	/**
	 * 初始化控件
	 */
	
	private void initView() {
		btn_left=(ImageButton) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_grade=(TextView) findViewById(R.id.tv_grade);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		iv_head=(ImageView) findViewById(R.id.iv_head);
		tv_balance=(TextView) findViewById(R.id.tv_balance);
		iv_hongbaocount=(ImageView) findViewById(R.id.tv_hongbaocount);
		tv_hongbaonumber=(TextView) findViewById(R.id.tv_hongbaonumber);
		tv_freezingamount=(TextView) findViewById(R.id.tv_freezingamount);
		rl_redenvelope=(RelativeLayout) findViewById(R.id.rl_redenvelope);
		rl_onlinerecharge=(RelativeLayout) findViewById(R.id.rl_onlinerecharge);
		rl_orderdetails=(RelativeLayout) findViewById(R.id.rl_orderdetails);
		rl_rechargerecord=(RelativeLayout) findViewById(R.id.rl_rechargerecord);
		rl_freezingamount=(RelativeLayout) findViewById(R.id.rl_freezingamount);
		rl_balance=(RelativeLayout) findViewById(R.id.rl_balance);
		rl_hongbao=(RelativeLayout) findViewById(R.id.rl_hongbao);
		rl_redenvelope.setOnClickListener(this);
		rl_onlinerecharge.setOnClickListener(this);
		rl_orderdetails.setOnClickListener(this);
		rl_rechargerecord.setOnClickListener(this);
		rl_freezingamount.setOnClickListener(this);
		rl_balance.setOnClickListener(this);
		rl_hongbao.setOnClickListener(this);
	}
	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void loadInfo() {
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The token is read through getValue under the key "Login_Token".
		params.put("token",getValue("Login_Token"));
		http.get(UrlUtil.CURRENT_USER_URL, params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				//解析相应的json串
				Type type = new TypeToken<ResponseEntity<XUserModel>>() {}.getType();
				ResponseEntity<XUserModel> responseEntity= GsonUtils.parseJson(s, type);
				if(responseEntity.isOk()){
					//显示用户头像
					finalBitmap = FinalBitmap.create(AccountActivity.this);
					// The avatar loads only when a picture id is present; its URL is
					// DOWNLOAD_C_IMG_URL with the id appended, so id abc becomes that prefix
					// followed by abc.
					if(!MTextUtils.isEmpty(responseEntity.getData().getHeadPicId())){
						AccountActivity.this.finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL+responseEntity.getData().getHeadPicId());
					}
					//判断用户是否有中文名,有,显示列表,没有跳转到信息修改页面
					if(MTextUtils.isEmpty(responseEntity.getData().getChName())){
						Intent intent = new Intent(AccountActivity.this,ModifyInfoOtherActivity.class);
						startActivityForResult(intent, 1);
					}else{
						// Concatenating with "" turns each value into text, so a null field would
						// display as the word null.
						tv_name.setText(""+responseEntity.getData().getChName());
						tv_grade.setText(""+responseEntity.getData().getStudentGrade());
						tv_phone.setText(""+responseEntity.getData().getMobile());
						tv_balance.setText(""+responseEntity.getData().getRemainAmount());
						tv_hongbaonumber.setText(""+responseEntity.getData().getVoucherCount());
						// The badge hides only when the count equals the string "0"; any other
						// value, including null, leaves it visible.
						if("0".equals(responseEntity.getData().getVoucherCount())){
							iv_hongbaocount.setVisibility(View.INVISIBLE);
						}else{
							iv_hongbaocount.setVisibility(View.VISIBLE);
						}
						tv_freezingamount.setText(""+responseEntity.getData().getLockPrice());
					}
				}else{
					// Only name, grade and phone are cleared on a non-OK reply; balance, voucher
					// and locked-amount labels keep their layout text.
					tv_name.setText("");
					tv_grade.setText("");
					tv_phone.setText("");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			// Shows the failure message passed to the callback, then clears the same three labels
			// as a non-OK reply.
			alert(strMsg);
				tv_name.setText("");
				tv_grade.setText("");
				tv_phone.setText("");
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v==btn_left){
			finish();
		}
		// Both the red-envelope row and the hongbao row open the same page.
		if(v==rl_redenvelope||v==rl_hongbao){
			Intent intent = new Intent(this,HongBaoActivity.class);
			startActivity(intent);
		}
		if(v==rl_onlinerecharge){
			Intent intent = new Intent(this,OnlineRechargeAcitivity.class);
			Bundle bundle = new Bundle();
			// "recharge" here and "balance" in the balance row below are the only difference
			// between the two launches of this activity.
			bundle.putSerializable("item","recharge");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if(v==rl_orderdetails){
			Intent intent = new Intent(this,OrderDetailsActivity.class);
			startActivityForResult(intent, 1);
		}
		if(v==rl_rechargerecord){
			Intent intent = new Intent(this,RechargeRecordActivity.class);
			startActivityForResult(intent, 1);
		}
		if(v==rl_freezingamount){
			Intent intent = new Intent(this,FrozenBalanceActivity.class);
			startActivityForResult(intent, 1);
		}
		if(v==rl_balance){
			Intent intent = new Intent(this,OnlineRechargeAcitivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("item","balance");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		
	}
	
	/*
	 * 实体按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the page and returns false, so the superclass does not also handle the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
