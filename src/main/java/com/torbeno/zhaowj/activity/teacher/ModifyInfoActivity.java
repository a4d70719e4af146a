/*
 * Loads the current user's record into the nickname, school, grade and sex views, and posts an
 * edited nickname and sex back with the login token. onCreate wires the views, calls JudgeTeacher
 * and then loadInfo, whose callback fills the views once the response arrives. submit reads the
 * radio buttons, sends the request, and on an ok response returns RESULT_OK and closes. A value
 * returned by another activity lands in the grade label through onActivityResult.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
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

public class ModifyInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView titleBarView;
	private EditText et_nickname;
	private EditText et_school;
	private EditText et_price;
	private RadioButton radio_nan, radio_nv;
	private RelativeLayout rl_grade;
	private TextView tv_grade;
	private ImageView iv_grade;
	/**
	 * Shared by loadInfo and submit. Each call replaces it, and callbacks dismiss the instance
	 * held at the time they run.
	 */
	private ProgressDialog progressDialog;

	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_modify_info);
		initView();
		JudgeTeacher();

		loadInfo();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_school = (EditText) findViewById(R.id.et_school);
		et_price = (EditText) findViewById(R.id.et_price);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		radio_nan = (RadioButton) findViewById(R.id.radio_nan);
		radio_nv = (RadioButton) findViewById(R.id.radio_nv);
		titleBarView.getTv_center().setText("Teacher Info");
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		tv_grade.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		iv_grade.setOnClickListener(this);

		btn_submit.setOnClickListener(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
	}

	/**
	 * Shows a non-cancelable dialog, then fetches the current user with the token; both callbacks
	 * dismiss it.
	 */
	private void loadInfo() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> re = GsonUtils.parseJson(t, typeToken.getType());
						if (re.isOk()) {
							// Views are only written when the response is ok. The school comes
							// from getStudentSchoolName, and the grade label is only overwritten
							// by a non-empty grade, so otherwise the layout text stays.
							et_nickname.setText(re.getData().getNickName());
							et_school.setText(re.getData()
									.getStudentSchoolName());
							if (!MTextUtils.isEmpty(re.getData()
									.getStudentGrade())) {
								tv_grade.setText(re.getData().getStudentGrade());
							}

							// A sex equal to the literal in the comparison checks radio_nan, and
							// any other non-empty value checks radio_nv. An empty value leaves
							// both buttons as laid out.
							if (!MTextUtils.isEmpty(re.getData().getSex())) {
								if (re.getData().getSex().equals("男")) {
									radio_nan.setChecked(true);
								} else {
									radio_nv.setChecked(true);
								}
							}
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Posts without any local check of the fields, and the server's info message is shown for both
	 * outcomes.
	 */
	private void submit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		String sex = "";
		// If radio_nan is not checked, even when neither button is, the second sex literal is
		// sent.
		if (radio_nan.isChecked()) {
			sex = "男";
		} else {
			sex = "女";
		}
		String grade = "";
		if (tv_grade.getText().toString().trim().equals("年级")
				|| MTextUtils
						.isEmpty(tv_grade.getText().toString().trim())) {
			grade = "";
		} else {
			grade = tv_grade.getText().toString().trim();
		}
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// The request carries the token, the trimmed nickname and the sex literal.
		params.put("name", et_nickname.getText().toString().trim());
		params.put("sex", sex);
		finalHttp.post(UrlUtil.POST_TEACHER_INFO, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {
						};
						ResponseEntity<CacheModel> re = GsonUtils.parseJson(t, typeToken.getType());
						alert(re.getInfo());
						progressDialog.dismiss();
						// Only an ok response sets RESULT_OK and finishes; otherwise the screen
						// stays open for another try.
						if (re.isOk()) {
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
						progressDialog.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK result writes the extra named value
		// into the grade label. Such a result must carry a non-null Intent with extras.
		if (resultCode == RESULT_OK) {
			String value = data.getExtras().getString("value");
			tv_grade.setText(value);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_submit) {
			submit();
		}
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == tv_grade || v == iv_grade) {

		}
	}

}
