/*
 * Signs the user in to the app server, then signs the same user in to the EaseMob chat SDK. A
 * button press first runs a connectivity check, then validates the fields, then posts the
 * credentials. A successful reply stores the token and account values. The reply then starts two
 * requests at the same time, both reading the stored token. getLastLocation always ends by opening
 * HomeActivity. getHxuserInfo fetches the chat login name for hxlogin, which reuses the typed
 * password and then seeds the local contact list.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.zhaowj.applib.controller.HXSDKHelper;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;
import com.zhaowj.chatuidemo.db.UserDao;
import com.zhaowj.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_forgetpassword;
	private TextView tv_register;
	private Button btn_login;
	private EditText et_account;
	private EditText et_password;
	/**
	 * Shared by the login and location requests; getHxuserInfo makes its own client.
	 */
	private FinalHttp fh=new FinalHttp();
	private ProgressDialog progressDialog=null;
	private AlertDialog.Builder dialog1=null;
	/**
	 * "1" means connected; only networkStatusOK writes it.
	 */
	private String netStatus="0"; //记录网络状态的变量
	private String number;
	/**
	 * Chat login name, filled from the getHxuserInfo response and read by hxlogin.
	 */
	private String Loginname;
	private Thread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		
	}
	
	private void initView() {
		// Requires the launching intent to carry a non-null "number" extra. Both branches bind the
		// same views and prefill the stored credentials; "1" only adds the warning about another
		// device.
		number=getIntent().getExtras().getString("number");
		if(number.equals("1")){
			alert("账号在其他设备登录，若非本人操作，请修改密码！");
			et_account = (EditText) findViewById(R.id.et_account);
			et_password = (EditText) findViewById(R.id.et_password);
			btn_login = (Button) findViewById(R.id.btn_login);
			tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
			tv_register = (TextView) findViewById(R.id.tv_register);
			btn_login.setOnClickListener(this);
			tv_forgetpassword.setOnClickListener(this);
			tv_register.setOnClickListener(this);
			et_account.setText(getValue("Login_Account"));
			et_password.setText(getValue("Login_Password"));
		}else{
			et_account = (EditText) findViewById(R.id.et_account);
			et_password = (EditText) findViewById(R.id.et_password);
			btn_login = (Button) findViewById(R.id.btn_login);
			tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
			tv_register = (TextView) findViewById(R.id.tv_register);
			btn_login.setOnClickListener(this);
			tv_forgetpassword.setOnClickListener(this);
			tv_register.setOnClickListener(this);
			et_account.setText(getValue("Login_Account"));
			et_password.setText(getValue("Login_Password"));
		}
		
	}
	
	private void getLastLocation(){
		AjaxParams params=new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// The location is stored when the request succeeds and "0,0" is stored when it fails.
		// Either way the user is taken to HomeActivity and this screen finishes.
		fh.post(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> type = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(
						t, type.getType());

				setValue("Login_Location",responseEntity.getData().getLastLocation());
				Intent intent=new Intent(LoginActivity.this, HomeActivity.class);
				startActivity(intent); 
				finish();
				
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				setValue("Login_Location","0,0");
				Intent intent=new Intent(LoginActivity.this, HomeActivity.class);
				startActivity(intent); 
				finish();
				progressDialog.dismiss();
				
			}
		});
	}
		
	/** 
     * 监测当前网络是否可以通信，结果记入netStatus
     */  
    public void networkStatusOK(){  
    	ConnectivityManager connectManager;
    	NetworkInfo netInfo;
    	try {
    		connectManager = (ConnectivityManager)this  
        		.getSystemService(Context.CONNECTIVITY_SERVICE);  
    		netInfo = connectManager.getActiveNetworkInfo();  
    		// netStatus becomes "1" only when an active network is both available and connected.
    		if (netInfo != null) {  
    			if (netInfo.isAvailable() && netInfo.isConnected()) {  
    				netStatus="1";
    			}else {  
    				//网络不可用
    				netStatus="0";
    			}
    		}  
    	} catch (Exception e) {
    		// Any error while looking up the connection counts as offline.
    		e.printStackTrace();
    		netStatus="0";
    	}
           
    }
	@Override
	public void onClick(View v) {
		// Checks run in order: connectivity first, then a non-empty trimmed account, then a
		// non-empty trimmed password.
		if(v==btn_login){
			networkStatusOK();
			if(netStatus.equals("1")){
				if(MTextUtils.isEmpty(et_account.getText().toString().trim())){
					alert("请输入账号！");
					return;
				}
				if(MTextUtils.isEmpty(et_password.getText().toString().trim())){
					alert("请输入密码！");
					return;
				}
				progressDialog=new ProgressDialog(this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在登录，请稍后...");
				progressDialog.show();
				AjaxParams params=new AjaxParams();
				params.put("account", et_account.getText().toString().trim());
				params.put("password", et_password.getText().toString().trim());
				// Marks the client platform for the server.
				params.put("mobiletype", "Android");
				fh.post(UrlUtil.LOGIN_URL, params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<CacheModel>> type = new TypeToken<ResponseEntity<CacheModel>>() {
						};

						ResponseEntity<CacheModel> responseEntity = GsonUtils.parseJson(
								t, type.getType());
						// A reply type of "data" means success. The CacheModel's cache value is
						// stored as the user id and its cache key as the token that later requests
						// send.
						if (responseEntity.getType().equals("data")) {
							setValue("Login_Id",responseEntity.getData().getCacheValue());
							setValue("Login_Token", responseEntity.getData().getCacheKey());	
							setValue("Login_Account", et_account.getText().toString().trim());
							setValue("Login_Password", et_password.getText().toString().trim());
							setValue("Login_State", "1");
							// Both calls start without waiting on each other. The token is saved
							// just above because each of them reads it.
							getLastLocation();
							getHxuserInfo();				
						} else {
							alert(responseEntity.getInfo());
						}
						// Runs on both branches, so the dialog closes before the two follow-up
						// requests finish.
						progressDialog.dismiss();
						
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
						progressDialog.dismiss();
					}
				});
			}else{
				alert("请检查你的网络");
			}
		}
		if(v==tv_forgetpassword){
			Intent intent=new Intent(this,ForgetPasswordActivity.class);
			startActivity(intent);
		}
		if(v==tv_register){
			Intent intent=new Intent(this,RegisterActivity.class);
			startActivity(intent);
		}
	}
	
    /**
     * 获取环信对应的用户名
     */
    @SuppressLint("NewApi")
	private void getHxuserInfo(){
    	FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GetHxUserInfo, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> type = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, type.getType());
				// Chat login starts only on an OK reply, because it needs the login name from that
				// reply.
				if (responseEntity.isOk()) {
					Loginname = responseEntity.getData().getLoginname();
					hxlogin();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
    }
    
    /**
     * 环信登录方法
     */
    private void hxlogin(){
    	// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(Loginname, et_password.getText().toString().trim(), new EMCallBack() {

			@Override
			public void onSuccess() {
				// 登陆成功，保存用户名密码
				ZhaoWjApplication.getInstance().setUserName(Loginname);
				ZhaoWjApplication.getInstance().setPassword(et_password.getText().toString().trim());
				// If loading groups and conversations or saving contacts throws, the chat session
				// is logged out and a failure toast shown. Both run through runOnUiThread, and the
				// nickname update is skipped.
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群组
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							DemoHXSDKHelper.getInstance().logout(true,null);
							Toast.makeText(getApplicationContext(),R.string.login_failure_failed, Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// Uses the application's static current nick; a failed update is only logged.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						ZhaoWjApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}
			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The toast shows the SDK's error message after the localized prefix.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
    }
    private void initializeContacts(){
    	// Builds three fixed entries keyed by username, puts them in the helper's in-memory
    	// contact list, and saves the same entries through UserDao.
    	Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 添加好友，放入到内存中
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入数据库
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		
    }
	
	 @Override    
     public boolean onKeyDown(int keyCode, KeyEvent event) {       
     //是否触发按键为back键    
             if (keyCode == KeyEvent.KEYCODE_BACK) {           
            	 // When "number" is "1", Back is consumed and does nothing, so this screen cannot
            	 // be left that way. Otherwise Back finishes it, and true is returned in both
            	 // cases.
            	 if(number.equals("1")){
            		 
            	 }else{
            		 finish();
            	 }
                 return true;       
             }else{          
             //命令继续执行该事件            
                 return super.onKeyDown(keyCode, event);       
      }    
  }

}
