/*
 * Shows and edits a student's profile: two GET requests fill the rows on start, and each row
 * either opens an edit screen or a bottom picker dialog. Picker choices go into the shared fields
 * type and value, and Submit() posts that pair to the server. The avatar goes through a chain of
 * activity results: camera or gallery, then the system crop screen, then a local save. After that
 * it is uploaded both to the app server and to the chat SDK's profile manager. Screens launched
 * for a result come back through onActivityResult, where a result code of 1 reloads both info
 * requests.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.GenderDialog;
import com.torbeno.zhaowj.dialog.PhotographDialog;
import com.torbeno.zhaowj.dialog.RegisterSuccessDialog;
import com.torbeno.zhaowj.dialog.TimeDialog;
import com.torbeno.zhaowj.dialog.TwoChoiceDilog;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.entity.XUserModel2;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.zhaowj.applib.controller.HXSDKHelper;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;
import com.zhaowj.chatuidemo.widget.QNumberPicker;
import com.zihao.city.CityPicker;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Every row and the title bar's back controls share this one click listener, and onClick tells
 * them apart by view identity.
 */
public class PersonaIinformationActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private RelativeLayout rl_chinesename, rl_englishname, rl_sex, rl_grade, rl_school, rl_phone, rl_address, rl_circle,
			rl_character;
	private TextView tv_phone, tv_sex, tv_chinesename, tv_englishname, tv_grade, tv_school, tv_address, tv_character,
			tv_circle;
	private ImageView iv_headportrait;
	/**
	 * Request code for the camera, gallery and crop screens; the edit screens are launched with
	 * the literal 1.
	 */
	private static final int REQUESTCODE_PHOTOGALLERY = 1;// 相册
	private static final int REQUESTCODE_TAKEPHOTO = 2;// 拍照
	private static final int REQUESTCODE_CUT = 3;// 图片裁切
	private static final int REQUESTCODE_PICK = 4;// 相册选图标记
	private PhotographDialog dialog;
	/**
	 * Holds the cropped bitmap only for the duration of the crop-result branch, which sets it back
	 * to null afterwards.
	 */
	public static Bitmap photo = null;
	private FinalBitmap finalBitmap;
	/**
	 * Set from the upload response's info field after a successful avatar upload.
	 */
	public static String ImageUrl = "";
	/**
	 * Shared by loadInfo, loadHead and the avatar upload, so each one that runs replaces the
	 * dialog the previous one created.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Filled by savePhoto and then read by upLoadFiles, so the save must happen before the upload.
	 */
	private String path = "";
	/**
	 * A separate dialog for loadInfo2, because it runs at the same time as loadInfo and each
	 * request must be able to dismiss only its own dialog.
	 */
	private ProgressDialog progressDialog1;
	/**
	 * Set by a picker just before Submit() runs; Submit sends whatever these hold at the moment it
	 * is called.
	 */
	private String value, type;
	/**
	 * Kept from the first info request so the character row can pass it on to the edit screen.
	 */
	private String hobby;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaiinformation);
		initView();
		// The two requests run concurrently, each under its own modal progress dialog.
		Judge();
		loadInfo();// 获取基本数据
		loadInfo2();
	}

	private void initView() {
		// Set when this screen is opened right after registration, in which case a success dialog
		// is shown over it.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("registerSuccess")) {
		      RegisterSuccessDialog registerSuccessDialog = new RegisterSuccessDialog(this);
		      registerSuccessDialog.show();
		    }
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("个人信息");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		rl_chinesename = (RelativeLayout) findViewById(R.id.rl_chinesename);
		rl_englishname = (RelativeLayout) findViewById(R.id.rl_englishname);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		rl_school = (RelativeLayout) findViewById(R.id.rl_school);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_circle = (RelativeLayout) findViewById(R.id.rl_circle);
		rl_character = (RelativeLayout) findViewById(R.id.rl_character);
		iv_headportrait = (ImageView) findViewById(R.id.iv_headportrait);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_chinesename = (TextView) findViewById(R.id.tv_chinesename);
		tv_englishname = (TextView) findViewById(R.id.tv_englishname);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_character = (TextView) findViewById(R.id.tv_character);
		tv_circle = (TextView) findViewById(R.id.tv_circle);
		rl_chinesename.setOnClickListener(this);
		rl_englishname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		rl_school.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_circle.setOnClickListener(this);
		rl_character.setOnClickListener(this);
		iv_headportrait.setOnClickListener(this);
		finalBitmap = FinalBitmap.create(this);
	}

	/**
	 * 获取学生基本信息
	 */
	private void loadInfo() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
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
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t,
						typeToken.getType());
				// Only the rows the response actually carries are overwritten; an empty school,
				// grade or picture id leaves the layout's default text or image in place.
				if (responseEntity.isOk()) {
					hobby = responseEntity.getData().getStudentHobby();
					// The hobby text itself is not shown; the row only reads "已设置" once a value
					// exists.
					if(!MTextUtils.isEmpty(hobby)){
						tv_character.setText("已设置");
					}
					tv_phone.setText(responseEntity.getData().getMobile());
					tv_sex.setText(responseEntity.getData().getSex());
					tv_chinesename.setText(responseEntity.getData().getChName());
					tv_englishname.setText(responseEntity.getData().getNickName());
					if (!MTextUtils.isEmpty(responseEntity.getData().getStudentSchoolName())) {
						tv_school.setText(responseEntity.getData().getStudentSchoolName());
					}
					if (!MTextUtils.isEmpty(responseEntity.getData().getStudentGrade())) {
						tv_grade.setText(responseEntity.getData().getStudentGrade());
					}

					if (!MTextUtils.isEmpty(responseEntity.getData().getHeadPicId())) {
						// The image URL is the download prefix followed directly by the picture
						// id; FinalBitmap loads it asynchronously into the view.
						finalBitmap.display(iv_headportrait, UrlUtil.DOWNLOAD_C_IMG_URL
								+ responseEntity.getData().getHeadPicId());
					}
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

	/**
	 * 获取学生基本信息2
	 */
	private void loadInfo2() {
		progressDialog1 = new ProgressDialog(this);
		progressDialog1.setMessage("正在加载，请稍后...");
		progressDialog1.setCancelable(false);
		progressDialog1.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// Uses a different endpoint from loadInfo and supplies only the birthplace and
		// activity-circle rows.
		finalHttp.get(UrlUtil.GetXUserInfo, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel2>> typeToken = new TypeToken<ResponseEntity<XUserModel2>>() {
				};
				ResponseEntity<XUserModel2> responseEntity = GsonUtils.parseJson(t,
						typeToken.getType());
				if (responseEntity.isOk()) {
					if (!MTextUtils.isEmpty(responseEntity.getData().getPlaceOfBirth())) {
						tv_address.setText(responseEntity.getData().getPlaceOfBirth());
					}
					if (!MTextUtils.isEmpty(responseEntity.getData().getActivityCircle())) {
						tv_circle.setText("已设置");
					}
				}
				progressDialog1.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				progressDialog1.dismiss();
			}

		});
	}

	/**
	 * 获取学生头像
	 */
	private void loadHead() {
		// Requests the same current-user data as loadInfo but only refreshes the avatar; it is
		// called after a successful upload.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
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
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t,
						typeToken.getType());
				if (responseEntity.isOk()) {
					if (!MTextUtils.isEmpty(responseEntity.getData().getHeadPicId())) {
						finalBitmap.display(iv_headportrait, UrlUtil.DOWNLOAD_C_IMG_URL
								+ responseEntity.getData().getHeadPicId());
					}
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

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, not else-ifs, but because a view matches at most one of
		// them, each click runs a single branch.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == rl_chinesename) {
			Intent intent = new Intent(PersonaIinformationActivity.this, ModifyInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "中文名");
			bundle.putString("content", tv_chinesename.getText().toString());
			intent.putExtras(bundle);
			// All edit screens use request code 1; when they return result code 1,
			// onActivityResult reloads both info requests.
			startActivityForResult(intent, 1);
		}
		if (v == rl_englishname) {
			Intent intent = new Intent(PersonaIinformationActivity.this, ModifyInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "英文名");
			bundle.putString("content", tv_englishname.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if (v == rl_sex) {
			final GenderDialog genderdialog = new GenderDialog(PersonaIinformationActivity.this);
			// The picker's current value is used directly as an index into Gender, so index 0
			// gives "男" and index 1 gives "女".
			final QNumberPicker listpicker = (QNumberPicker) genderdialog.findViewById(R.id.listpicker);
			// Every picker dialog here is laid out the same way: anchored to the bottom, padding
			// removed, full width and wrapped height, with the mystyle animation.
			android.view.Window window = genderdialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle);
			genderdialog.setListener(new GenderDialog.GenderdialogListener() {

				@Override
				public void cancle() {
					genderdialog.dismiss();
				}

				@Override
				public void determine() {
					tv_sex.setText(Gender[listpicker.getValue()]);
					type = "sex";
					value = Gender[listpicker.getValue()];
					Submit();
					genderdialog.dismiss();
				}
			});
			genderdialog.show();
		}
		if (v == rl_grade) {
			final TwoChoiceDilog gradedialog = new TwoChoiceDilog(PersonaIinformationActivity.this);
			final QNumberPicker np_grade = (QNumberPicker) gradedialog.findViewById(R.id.np_grade);
			final QNumberPicker np_grade1 = (QNumberPicker) gradedialog.findViewById(R.id.np_grade1);
			final QNumberPicker np_grade2 = (QNumberPicker) gradedialog.findViewById(R.id.np_grade2);
			final QNumberPicker np_grade3 = (QNumberPicker) gradedialog.findViewById(R.id.np_grade3);
			final QNumberPicker np_grade4 = (QNumberPicker) gradedialog.findViewById(R.id.np_grade4);
			final QNumberPicker np_grade5 = (QNumberPicker) gradedialog.findViewById(R.id.np_grade5);
			android.view.Window window = gradedialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle);
			gradedialog.setListener(new TwoChoiceDilog.TwoListener() {

				@Override
				public void cancle() {
					gradedialog.dismiss();
				}

				@Override
				public void determine() {
					// The level from np_grade is set first, and each visible second picker then
					// overwrites the text; if more than one is visible, the last check wins. For
					// example, np_grade at 1 with np_grade2 at 2 gives "初中三年级".
					tv_grade.setText(type1[np_grade.getValue()]);
					if (np_grade1.getVisibility() == View.VISIBLE) {
						tv_grade.setText(type1[np_grade.getValue()] + grade1[np_grade1.getValue()]);
						value = type1[np_grade.getValue()] + grade1[np_grade1.getValue()];
					}
					if (np_grade2.getVisibility() == View.VISIBLE) {
						tv_grade.setText(type1[np_grade.getValue()] + grade2[np_grade2.getValue()]);
						value = type1[np_grade.getValue()] + grade2[np_grade2.getValue()];
					}
					if (np_grade3.getVisibility() == View.VISIBLE) {
						tv_grade.setText(type1[np_grade.getValue()] + grade3[np_grade3.getValue()]);
						value = type1[np_grade.getValue()] + grade3[np_grade3.getValue()];
					}
					if (np_grade4.getVisibility() == View.VISIBLE) {
						tv_grade.setText(type1[np_grade.getValue()] + grade4[np_grade4.getValue()]);
						value = type1[np_grade.getValue()] + grade4[np_grade4.getValue()];
					}
					if (np_grade5.getVisibility() == View.VISIBLE) {
						// When np_grade5 is visible, only the level name is sent, with no year
						// appended.
						tv_grade.setText(type1[np_grade.getValue()]);
						value = type1[np_grade.getValue()];
					}
					type = "grade";
					Submit();
					gradedialog.dismiss();
				}
			});
			gradedialog.show();

		}
		if (v == rl_school) {
			Intent intent = new Intent(PersonaIinformationActivity.this, ModifyInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "学校");
			bundle.putString("content", tv_school.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if (v == rl_phone) {
			Intent intent = new Intent(PersonaIinformationActivity.this, ModifyMobileActivity.class);
			startActivityForResult(intent, 1);
		}
		if (v == rl_address) {
			final TimeDialog timedialog = new TimeDialog(PersonaIinformationActivity.this);
			NumberPicker picker = (NumberPicker) timedialog.findViewById(R.id.np_hour);
			final CityPicker cityPicker = (CityPicker) timedialog.findViewById(R.id.citypicker);
			cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
				
				@Override
				public void selected(boolean selected) {
					// Keeps value up to date while the wheels scroll; determine() reads the picker
					// again anyway before it submits.
					value = cityPicker.getCity_string();
				}
			});
			Window window = timedialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle);
			timedialog.setListener(new TimeDialog.TimeDialogListener() {

				@Override
				public void cancle() {
					timedialog.dismiss();
				}

				@Override
				public void determine() {
					value = cityPicker.getCity_string();
					// An empty city string leaves the row unchanged and sends no request, but the
					// dialog still closes.
					if(!MTextUtils.isEmpty(value)){
						tv_address.setText(value);
						type = "Birth";
						Submit();
					}
					timedialog.dismiss();
				}
			});
			timedialog.show();
		}
		if (v == rl_circle) {
			Intent intent = new Intent(PersonaIinformationActivity.this, ModifyInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "活动圈");
			// The activity circle is always opened with empty content, because the text itself is
			// never kept here.
			bundle.putString("content", "");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if (v == rl_character) {
			Intent intent = new Intent(PersonaIinformationActivity.this, ModifyInformationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "我的范儿");
			// The hobby is concatenated onto "", so a hobby that was never loaded or is null
			// arrives at the edit screen as the text "null".
			bundle.putString("content", "" + hobby);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if (v == iv_headportrait) {
			dialog = new PhotographDialog(PersonaIinformationActivity.this);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle);
			dialog.setListener(new PhotographDialog.QuitListener() {
				@Override
				public void onQuit() {
					dialog.dismiss();
				}

				@Override
				public void photo() {
					// The gallery result comes back under REQUESTCODE_PICK and goes straight to
					// cropping.
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(pickIntent, REQUESTCODE_PICK);
				}

				@Override
				public void onLogoff() {
					// The camera writes its full-size image to the fixed getPhotopath() file
					// rather than returning it in the result intent; the TAKEPHOTO result then
					// reads that file back.
					Intent intentPhote = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentPhote.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					File out = new File(getPhotopath());
					Uri uri = Uri.fromFile(out);
					intentPhote.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intentPhote, REQUESTCODE_TAKEPHOTO);
				}
			});
			dialog.show();
		}
	}

	/**
	 * 提交
	 */
	private void Submit() {
		// Posts the current type/value pair as form fields; a successful response marks this
		// activity's result as RESULT_OK for whichever screen opened it.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("type", type);
		params.put("value", value);
		finalHttp.post(UrlUtil.StudentInfoFroType, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {
				};
				ResponseEntity<CacheModel> responseEntity = GsonUtils.parseJson(t,
						typeToken.getType());
				if (responseEntity.isOk()) {
					setResult(RESULT_OK);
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
	 * 获取拍照图片的保存路径
	 */
	private String getPhotopath() {
		// Creates the directory if needed and always returns the same file name, so each new
		// camera capture overwrites the previous one.
		String pathUrl = Environment.getExternalStorageDirectory() + "/data/com/";// 获取根目录
		String imageName = "userImage.jpg";
		File file = new File(pathUrl);
		file.mkdirs();
		return pathUrl + imageName;
	}

	/**
	 * 调用系统自带图片裁切工具
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a 1:1 crop of 360×360 pixels and, through return-data, for the
		// bitmap itself in the result extras under "data", which the REQUESTCODE_CUT branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);// 输出X方向的像素
		intent.putExtra("outputY", 360);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		startActivityForResult(intent, REQUESTCODE_CUT);
	}

	/**
	 * 根据url路径把图片转为bitmap
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getBitmapFromUrl(String url, double w, double h) {
		// The first decode only reads the image size; the second one does the actual loading with
		// the sample size worked out in between.
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;// 只返回图片的options
		opts.inSampleSize = 1;
		BitmapFactory.decodeFile(url, opts);// 获得图片的options
		opts.inJustDecodeBounds = false;
		// Doubles the sample size while the short side, halved once more, would still be at least
		// as large as the target. For a 3000×4000 photo and a 360 target the steps are 1500, 750
		// and 375, so it stops at 8 once 3000/16=187 falls below 360.
		while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= Math.max(w, h)) {
			opts.inSampleSize *= 2;
		}
		bitmap = BitmapFactory.decodeFile(url, opts);
		int width = bitmap.getWidth();// 获取图片的宽和高
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = 0;
		float scaleHeight = 0;
		// Each axis is scaled on its own to the exact target, so the output is w×h for portrait
		// and h×w for landscape, stretched if the aspect ratio differs. For example, 375×500
		// scales by 0.96 and 0.72 to reach 360×360.
		if (width <= height) {// 按比例缩放
			scaleWidht = (float) (w / width);
			scaleHeight = (float) (h / height);
		} else {
			scaleWidht = (float) (h / width);
			scaleHeight = (float) (w / height);
		}
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		// The downscaled copy now lives in newBitmap, so the intermediate bitmap is recycled to
		// free its pixel memory.
		bitmap.recycle();
		return newBitmap;
	}

	/**
	 * 保存图片至本地
	 * 
	 * @param bitmap
	 */
	private void saveScalePhoto(Bitmap bitmap) {
		// Uses the same directory and file name as getPhotopath, so the scaled image overwrites
		// the camera capture, and the crop step then reads the scaled version.
		String pathUrl = Environment.getExternalStorageDirectory().getPath() + "/data/com/";
		String imageName = "userImage.jpg";
		FileOutputStream outStream = null;
		File file = new File(pathUrl);
		file.mkdirs();// 创建文件夹
		String fileName = pathUrl + imageName;
		try {
			outStream = new FileOutputStream(fileName);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is flushed and closed in finally, so the file handle is released even
			// when opening it failed partway.
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存剪裁之后的图片
	 * 
	 * @param bm
	 */
	private void savePhoto(Bitmap bm) {
		// 判断sd卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The target directory comes from getPath(), which can differ from the external path
			// used for the camera file when storage is not writable.
			File picture = new File(getPath());
			if (!picture.exists()) {
				picture.mkdir();
			}

			// 记录头像保存路径
			SharedPreferences sharedPreferences = getSharedPreferences("schools", MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			path = getPath() + "/userImage.jpg";
			// The stored path lets other screens find the saved avatar under the "schools"
			// preferences key "userImg".
			edit.remove("userImg");
			edit.putString("userImg", path);
			edit.commit();
		}
		// The write happens whether or not storage is mounted; in the unmounted case it uses
		// whatever path last held.
		try {
			File photofile = new File(path);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photofile));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back in order: the external root if mounted and writable, then the download cache if
	 * writable, then the data directory plus "/data/com". Mounted but read-only storage returns
	 * "".
	 */
	public static String getPath() {
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断外存是否可以写
			boolean amotemounted = Environment.getExternalStorageDirectory().canWrite();
			if (amotemounted) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		} else if (Environment.getDownloadCacheDirectory().canWrite()) {
			path = Environment.getDownloadCacheDirectory().getAbsolutePath();
		} else {
			path = Environment.getDataDirectory().getAbsolutePath() + "/data/com";
		}
		return path;
	}

	// 将裁剪好的图片上传环信服务器
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The crop screen returns the bitmap in the "data" extra because startPhotoZoom asked
			// for return-data.
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(getResources(), photo);
			uploadUserAvatar(Bitmap2Bytes(photo));
		}
	}

	/**
	 * 修改头像
	 * 
	 * @param data
	 */
	private void uploadUserAvatar(final byte[] data) {
		// The SDK call returns the avatar URL directly and so blocks while it runs, which is why
		// it runs on a worker thread; only the result log goes back to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				final String avatarUrl = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager()
						.uploadUserAvatar(data);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null URL from the profile manager is treated as a failed upload.
						if (avatarUrl != null) {
							Log.i("chi", "环信头像更新成功");
						} else {
							Log.i("chi", "环信头像更新失败");
						}

					}
				});
			}
		}).start();
	}

	/**
	 * bitmap转化为二进制
	 * 
	 * @param bm
	 * @return
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// upLoadFiles 上传文件方法后台异步处理
	private String upLoadFiles(String uploadUrl, String userPic) {
		StringBuffer sb = new StringBuffer();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// If the file is missing, the exception is only logged and the request is still sent,
		// carrying just the token.
		try {
			params.put("file", new File(userPic));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The post is asynchronous, so this method returns "" at once and all outcome handling
		// happens in the callbacks below.
		finalHttp.post(uploadUrl, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Toast.makeText(PersonaIinformationActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
				ResponseEntity<Object> res = GsonUtils.parseJson(t, typeToken.getType());
				ImageUrl = res.getInfo();
				setResult(RESULT_OK);
				progressDialog.dismiss();
				// Closes the camera/gallery chooser opened by the avatar click, which has to have
				// set dialog before this point.
				dialog.dismiss();
				// loadHead assigns a new, showing dialog to progressDialog, so the isShowing check
				// that follows acts on that new dialog.
				loadHead();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(PersonaIinformationActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
				// A failed avatar upload closes this whole screen, not just the dialog.
				finish();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		});
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1 and the edit screens' result code 1 is a separate value, so at most one
		// of the two outer blocks runs.
		if (resultCode == RESULT_OK) {
			// The back key in a screen opened with request code 1 answers RESULT_OK without data
			// (BaseActivity.onKeyDown).
			if (requestCode == 1 && data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			// Camera path: shrink the captured file to 360 on its short side, write it back over
			// itself, then crop that file.
			if (requestCode == REQUESTCODE_TAKEPHOTO) {
				// 保存图片缩放成360x360
				Bitmap bit = getBitmapFromUrl(getPhotopath(), 360, 360);
				saveScalePhoto(bit);
				Uri uri = Uri.fromFile(new File(getPhotopath()));
				startPhotoZoom(uri);
			}
			if (requestCode == REQUESTCODE_CUT) {
				// The order matters here: savePhoto sets path, the server upload reads it, and
				// only then is the bitmap sent to the chat SDK.
				photo = data.getParcelableExtra("data");
				savePhoto(photo);
				// 上传头像
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在上传头像，请稍后...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				upLoadFiles(UrlUtil.POST_USER_HEAD, path);
				setPicToView(data);
				photo = null;
			}
			if (requestCode == REQUESTCODE_PICK) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
		}
		if (resultCode == 1) {
			loadInfo();
			loadInfo2();
		}
	}
	
	
	/**
	 * type1 indexes the level chosen on np_grade, and grade1 to grade4 give the year lists for the
	 * second pickers.
	 */
	private String[] type1 = {"小学","初中","高中","大学","成人"};
	private String[] grade1 = {"一年级","二年级","三年级","四年级","五年级","六年级"};
	private String[] grade2 = {"一年级","二年级","三年级"};
	private String[] grade3 = {"一年级","二年级","三年级"};
	private String[] grade4 = {"一年级","二年级","三年级","四年级"};
	private String[] grade5 = {"成人"};
	private String[] Gender = {"男","女"};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // The back key finishes the activity itself, and the event is then still passed on to the
	     // parent handler.
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	     finish();
	        }
	     return super.onKeyDown(keyCode, event);
	}

}
