/*
 * Shows and edits the current user's student profile. On creation it fetches the user record with
 * the stored login token and fills in name, school, grade, head picture, sex and city; submit then
 * validates the form and posts the changes back. Grade picking and head-picture upload happen in
 * other activities started with startActivityForResult, and onActivityResult either writes the
 * returned grade into tv_grade or re-fetches the user to refresh only the head picture. Every
 * request replaces the single progressDialog field and dismisses it in its callbacks. Back
 * navigation is refused with an alert, so only a successful submit finishes the screen, with
 * RESULT_OK.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ModifyInfoOtherActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView titleBarView;
	private EditText et_nickname, et_school;
	private Button btn_submit;
	private RadioButton radio_nan, radio_nv, radio_qingdao, radio_jinan;
	private RelativeLayout rl_grade;
	private ImageView iv_head, iv_grade;
	private TextView tv_pleaseupload, tv_grade;
	private ProgressDialog progressDialog;
	private FinalBitmap finalBitmap;
	/**
	 * Request codes matched in onActivityResult: 3 for PhotoActivity, 2 for ModifyGradeActivity,
	 * and a literal 1 there triggers a full reload.
	 */
	private int REQUEST_UPLOAD = 3;
	private int REQUEST_GRADE = 2;
	private boolean res = true;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_modify_info);
		// initView must run before loadInfo because the load callback writes into the views it
		// looks up.
		initView();
		loadInfo();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_school = (EditText) findViewById(R.id.et_school);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		radio_nan = (RadioButton) findViewById(R.id.radio_nan);
		radio_nv = (RadioButton) findViewById(R.id.radio_nv);
		radio_qingdao = (RadioButton) findViewById(R.id.radio_qingdao);
		radio_jinan = (RadioButton) findViewById(R.id.radio_jinan);

		titleBarView.getTv_center().setText("学生信息");
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		iv_grade = (ImageView) findViewById(R.id.iv_grade);
		tv_grade.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		iv_grade.setOnClickListener(this);

		btn_submit.setOnClickListener(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_pleaseupload = (TextView) findViewById(R.id.tv_pleaseupload);
		// Loads head pictures into iv_head by URL in the load callbacks.
		finalBitmap = FinalBitmap.create(this);

		// Both the picture and its prompt open PhotoActivity; the upload itself happens there, and
		// only the result code comes back here.
		iv_head.setOnClickListener(uploadImageListener);
		tv_pleaseupload.setOnClickListener(uploadImageListener);
	}

	// 拍照上传照片
	private View.OnClickListener uploadImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(
					ModifyInfoOtherActivity.this,
					PhotoActivity.class);
			startActivityForResult(intent, REQUEST_UPLOAD);
		}
	};

	private void loadInfo() {
		// The dialog cannot be cancelled, so the screen stays blocked until onSuccess or onFailure
		// dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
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

						// The anonymous TypeToken subclass keeps the full generic type at runtime
						// so Gson can parse the nested data object as XUserModel.
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()) {
							et_nickname.setText(responseEntity.getData()
									.getChName());
							et_school.setText(responseEntity.getData()
									.getStudentSchoolName());
							// Grade is only overwritten when non-empty, so otherwise tv_grade
							// keeps its placeholder "年级", which submit treats as no grade chosen.
							if(!MTextUtils.isEmpty(responseEntity.getData()
									.getStudentGrade())){
								tv_grade.setText(responseEntity.getData()
										.getStudentGrade());
							}

							// The picture URL is the download base followed by the id, e.g. base +
							// "abc" for id "abc"; with no id, iv_head keeps whatever it shows.
							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getHeadPicId()))
								finalBitmap
										.display(
												iv_head,
												UrlUtil.DOWNLOAD_C_IMG_URL
														+ responseEntity
																.getData()
																.getHeadPicId());

							// Any non-empty sex other than "男" checks radio_nv; an empty value
							// leaves both radios as the layout set them.
							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getSex()))
								if (responseEntity.getData().getSex()
										.equals("男")) {
									radio_nan.setChecked(true);
								} else {
									radio_nv.setChecked(true);
								}
							// Same rule for the city: any non-empty name other than "青岛" checks
							// radio_jinan.
							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getCityName())) {
								if (responseEntity.getData().getCityName()
										.equals("青岛")) {
									radio_qingdao.setChecked(true);
								} else {
									radio_jinan.setChecked(true);
								}
							}

						}
						// Also reached when isOk() is false, so a rejected response just closes
						// the dialog with no message.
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
	 * Sends the same request as loadInfo but applies only the head picture, so form edits made
	 * before the upload are kept.
	 */
	private void loadHead() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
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
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()) {
							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getHeadPicId()))
								finalBitmap
										.display(
												iv_head,
												UrlUtil.DOWNLOAD_C_IMG_URL
														+ responseEntity
																.getData()
																.getHeadPicId());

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
	 * Checks run in order and stop at the first failure: empty, not all Chinese, fewer than 2 or
	 * more than 6 chars, then grade still the placeholder. A single ideograph fails the minimum
	 * length; two to six pass.
	 */
	private void submit() {
		if (MTextUtils.isEmpty(et_nickname.getText().toString())) {
			alert("请输入您的姓名！");
		} 
		else if (!checkNameChese(et_nickname.getText().toString())) {
			alert("请输入中文名");
		}
		else if (et_nickname.getText().toString().length() < 2) {
			alert("姓名至少两个汉字");
		} 
		else if (et_nickname.getText().toString().length() > 6) {
			alert("姓名不能超过六个汉字");
		} 
		else if (tv_grade.getText().toString().trim().equals("年级")) {
			alert("请选择您的年级！");
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在提交，请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			String sex, Code;
			// Unless radio_nan is checked the value is "女", so sex is never sent empty.
			if (radio_nan.isChecked()) {
				sex = "男";
			} else {
				sex = "女";
			}
			// Every state other than radio_qingdao checked is sent as "102".
			if (radio_qingdao.isChecked()) {
				Code = "101";
			} else {
				Code = "102";
			}
			// The placeholder is already excluded above; a blank grade still ends up as an empty
			// string.
			String grade="";
			if(!tv_grade.getText().toString().trim().equals("年级")&&!MTextUtils.isEmpty(tv_grade.getText().toString().trim())){
				grade=tv_grade.getText().toString().trim();
				}

			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("token", getValue("Login_Token"));
			params.put("name", et_nickname.getText().toString().trim());
			params.put("sex", sex);
			params.put("grade", grade);
			params.put("Code", Code);
			
			params.put("school", et_school.getText().toString().trim()); 
			finalHttp.post(UrlUtil.POST_MODIFY_INFO, params,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {
							};
							ResponseEntity<CacheModel> responseEntity = GsonUtils
									.parseJson(t, typeToken.getType());
							// The server message is shown whatever the outcome; only an ok
							// response closes the screen with RESULT_OK.
							alert(responseEntity.getInfo());
							progressDialog.dismiss();
							if (responseEntity.isOk()) {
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled photo or grade picks return another result code and are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_GRADE) {
				// The grade arrives in the "value" extra; without extras the current text stays.
				if (data != null && data.getExtras() != null) {
					String value = data.getExtras().getString("value");
					tv_grade.setText(value);
				}
			}
			else if(requestCode == REQUEST_UPLOAD){
				loadHead();
			}
			
			else if(requestCode == 1){
				loadInfo();
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_submit) {
			submit();
		}
		// The title-bar back controls only show a reminder and never finish the activity.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			alert("请完成信息注册！");
		}
		// The grade row, its text and its icon all open ModifyGradeActivity.
		if (v == tv_grade || v == iv_grade || v == rl_grade) {
			Intent intent = new Intent(this,
					ModifyGradeActivity.class);
			startActivityForResult(intent, REQUEST_GRADE);
		}

	}

	// CJK ideographs plus CJK and full-width punctuation count as Chinese
	public boolean isChinese(char c) {
		// A char is one UTF-16 unit, so ideographs outside the Basic Multilingual Plane arrive as
		// surrogate halves and fail this check.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
	}

	/**
	 * Returns true only if every char passes isChinese, so full-width punctuation also passes. An
	 * empty string returns true, which is why submit tests for emptiness first.
	 */
	public boolean checkNameChese(String name) {
		boolean res = true;
		char[] cTemp = name.toCharArray();
		for (int i = 0; i < name.length(); i++) {
			if (!isChinese(cTemp[i])) {
				res = false;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the user cannot leave until a submit succeeds; other keys get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			alert("请完成信息注册！");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
