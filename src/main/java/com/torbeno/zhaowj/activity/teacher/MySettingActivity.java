/*
 * Shows the teacher's settings screen: onCreate wires every view to this listener, calls
 * JudgeTeacher, then loads the current user's avatar and nickname from the server using the stored
 * login token. Taps on a row, its icon or its label open the matching screen. The avatar screen
 * and the info screen are started for a result, and a RESULT_OK return reloads the profile.
 * Leaving by the back key or by the title bar also reports RESULT_OK to whoever opened this
 * screen.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*
修改资料*/
public class MySettingActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_head;
	private TextView tv_name;
	private RelativeLayout rl_modifypassword, rl_modifymobile, rl_bindemail,
		rl_studentinfo;
	private ImageView iv_modifypassword, iv_modifymobile, iv_bindemail,
		iv_studentinfo;
	private TextView tv_modifypassword, tv_modifymobile, tv_bindemail,
		tv_studentinfo;
	/**
	 * Stays null until the first successful profile load creates it.
	 */
	private FinalBitmap finalBitmap;
	private TitleBarView titleBarView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_teacher_mysetting);
		initView();
		// initView must run before loadInfo, because the network callback writes into iv_head and
		// tv_name.
		JudgeTeacher();
		loadInfo();
	}
	//初始化信息
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The token comes from the value stored under "Login_Token" and is sent as a request
		// parameter.
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The anonymous subclass keeps the full generic type
						// ResponseEntity<XUserModel> at runtime, so Gson can build the nested data
						// object.
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						// When the response is not ok, nothing is shown and no alert is raised, so
						// the views keep their previous content.
						if (responseEntity.isOk()) {
							// A new FinalBitmap is created on every successful load, including
							// each reload triggered by onActivityResult.
							finalBitmap = FinalBitmap.create(MySettingActivity.this);
							// The image URL is the download prefix followed directly by the head
							// picture id.
							finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL
									+ responseEntity.getData().getHeadPicId());
							tv_name.setText(responseEntity.getData()
									.getNickName());
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);

					}
				});

	}
	//初始化控件
	private void initView() {
		iv_head = (ImageView) findViewById(R.id.iv_headpic);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_head.setOnClickListener(this);
		tv_name.setOnClickListener(this);

		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("My Home");

		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getTv_left().setText("Back");


		// Each row id opens the screen chosen in onClick, not the one its name suggests: the
		// mobile row opens ModifyHourlyActivity and the email row opens CourseTableActivity.
		rl_modifypassword = (RelativeLayout) findViewById(R.id.rl_modifypassword);
		rl_modifymobile = (RelativeLayout) findViewById(R.id.rl_modifymobile);
		rl_bindemail = (RelativeLayout) findViewById(R.id.rl_bindemail);
		rl_studentinfo = (RelativeLayout) findViewById(R.id.rl_studentinfo);
		// 图标
		iv_modifypassword = (ImageView) findViewById(R.id.iv_modifypassword);
		iv_modifymobile = (ImageView) findViewById(R.id.iv_modifymobile);
		iv_bindemail = (ImageView) findViewById(R.id.iv_bindemail);
		iv_studentinfo = (ImageView) findViewById(R.id.iv_studentinfo);
		// 文字
		tv_modifypassword = (TextView) findViewById(R.id.tv_modifypassword);
		tv_modifymobile = (TextView) findViewById(R.id.tv_modifymobile);
		tv_bindemail = (TextView) findViewById(R.id.tv_bindemail);
		tv_studentinfo = (TextView) findViewById(R.id.tv_studentinfo);

		// 注册监听
		rl_modifypassword.setOnClickListener(this);
		rl_modifymobile.setOnClickListener(this);
		rl_bindemail.setOnClickListener(this);
		rl_studentinfo.setOnClickListener(this);

		iv_modifypassword.setOnClickListener(this);
		iv_modifymobile.setOnClickListener(this);
		iv_bindemail.setOnClickListener(this);
		iv_studentinfo.setOnClickListener(this);

		tv_modifypassword.setOnClickListener(this);
		tv_modifymobile.setOnClickListener(this);
		tv_bindemail.setOnClickListener(this);
		tv_studentinfo.setOnClickListener(this);

	}
	/**
	 * The request code is not checked: PhotoActivity and ModifyInfoActivity both use code 1, and
	 * either one returning RESULT_OK causes a reload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			loadInfo();
		}
	}
	//回退键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before super handles the key, so the caller still sees RESULT_OK
			// when the back key closes the screen.
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left()||v == titleBarView.getTv_left()){
			setResult(RESULT_OK);
			finish();
		}
		if (v == iv_head || v == tv_name) {
			Intent intent = new Intent(MySettingActivity.this,
					PhotoActivity.class);
			// PhotoActivity sets RESULT_OK only after a successful upload, so the avatar reloads
			// only in that case.
			startActivityForResult(intent, 1);
		}
		if (v == rl_modifypassword || v == iv_modifypassword
				|| v == tv_modifypassword) {
			Intent intent = new Intent(MySettingActivity.this,
					ModifyPasswordActivity.class);
			// This screen is started without a result, so changes made there do not trigger a
			// reload here.
			startActivity(intent);
		}
		if (v == rl_modifymobile || v == iv_modifymobile
				|| v == tv_modifymobile) {
			Intent intent = new Intent(MySettingActivity.this,
					ModifyHourlyActivity.class);
			startActivity(intent);
		}
		//课程管理
		if (v == rl_bindemail || v == iv_bindemail
				|| v == tv_bindemail) {
			Intent intent = new Intent(MySettingActivity.this,
					CourseTableActivity.class);
			startActivity(intent);
		}
		//修改资料
		if (v == rl_studentinfo || v == iv_studentinfo
				|| v == tv_studentinfo) {
			Intent intent = new Intent(MySettingActivity.this,
					ModifyInfoActivity.class);
			startActivityForResult(intent, 1);
		}

	}
}
