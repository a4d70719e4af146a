/*
 * Sets the teacher's avatar. A dialog offers the camera or the album, and the chosen image goes
 * through the system crop screen as an 80x80 square. The cropped bitmap is saved as a JPEG and
 * then uploaded with the login token on a background thread. A Handler on the main thread shows
 * the outcome, sets the result and finishes the activity. A back-out with no data, or a non-OK
 * result, reopens the chooser, while cancelling the chooser closes the activity.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*

 老师上传头像*/
public class PhotoActivity extends BaseActivity {
	/**
	 * The album picker is launched with the literal 1, so this value must stay 1 for gallery
	 * results to be recognised.
	 */
	private static final int REQUESTCODE_PHOTOGALLERY = 1;// 相册选取
	private static final int REQUESTCODE_TAKEPHOTO = 2;// 拍照
	private static final int REQUESTCODE_CUT = 3;// 裁剪
	/**
	 * Holds the camera or crop bitmap between results and is set back to null once the upload
	 * thread has started.
	 */
	public static Bitmap photo = null;// 图片的保存
	public static String ImageUrl = "";
	/**
	 * Holds the location of the saved JPEG that upLoadFiles sends. It is set only in savePhoto,
	 * and only when external storage is mounted.
	 */
	private String path = "";
	private ProgressDialog progressDialog = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JudgeTeacher();
		Intent intent = getIntent();
		intent.getExtras();
		chooseImage();
	}

	private void chooseImage() {
		String[] imageMethod = new String[] { "Camera", "Select from album"};
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("Set Avatar")
				.setItems(imageMethod, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// The index follows the order of imageMethod: 0 is the camera and 1 is the
						// album.
						switch (arg1) { // 注意先后顺序，可能排序会出错
						case 0:// 拍照
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, REQUESTCODE_TAKEPHOTO);
							break;
						case 1:// 从相册选择
							Intent intent1 = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent1, 1);
							break;
						default:
							break;
						}
					}
				}).show();
		// 取消对话框时关闭当前Activity
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		// 当点击屏幕时使Dialog不消失
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Tries the external storage root if it is mounted and writable, and returns "" if it is
	 * mounted but read-only. If it is not mounted, tries the download cache directory, then the
	 * data directory plus "/data/com".
	 */
	public static String getPath() {
		String path = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (Environment.getExternalStorageDirectory().canWrite()) {
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
		} else if (Environment.getDownloadCacheDirectory().canWrite()) {
			path = Environment.getDownloadCacheDirectory().getAbsolutePath();
		} else {
			path = Environment.getDataDirectory().getAbsolutePath() + "/data/"
					+ "com";
		}
		return path;
	}

	private void savePhoto(Bitmap bm) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File picture = new File(getPath());
			if (!picture.exists()) {
				picture.mkdir();
			}
			SharedPreferences preferences = getSharedPreferences("schools",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The file name is fixed, so each save overwrites the previous avatar, and the same
			// path is recorded under "userImg" in the "schools" preferences.
			path = getPath() + "/userImage" + ".jpg";

			editor.remove("userImg");
			editor.putString("userImg", path);
			editor.commit();
		}
		try {
			File photoFile = new File(path);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(photoFile));
			// Saved as JPEG at quality 80 (out of 100).
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the crop screen for a 1:1 crop scaled to 80x80, returned as a bitmap in the "data"
	 * extra rather than as a file. REQUESTCODE_CUT reads that extra.
	 */
	private void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");

		startActivityForResult(intent, REQUESTCODE_CUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as when the user backs out of the camera or the crop screen, reopens the
		// chooser instead of finishing.
		if (data == null) {
			chooseImage();
		} else if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_PHOTOGALLERY) {
				Uri dataUri = data.getData();
				startPhotoZoom(dataUri);
			}
			if (requestCode == REQUESTCODE_TAKEPHOTO) {
				// The camera returns only a small bitmap in the "data" extra. It is inserted into
				// MediaStore to get a content Uri that the crop screen can open.
				photo = (Bitmap) data.getExtras().get("data");
				// 做图片的裁剪工作
				Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
						getContentResolver(), photo, null, null));
				startPhotoZoom(uri);
			}
			if (requestCode == REQUESTCODE_CUT) {
				photo = (Bitmap) data.getParcelableExtra("data");
				savePhoto(photo);
				//上传头像
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				// 在子线程中上传
				new Thread(new Runnable() {
					public void run() {
						PhotoActivity.this.upLoadFiles(path);
					}
				}).start();
				// Clearing this is safe for the upload because the upload reads the saved file at
				// path, not the bitmap.
				photo = null;
			}
		} else {
			chooseImage();
		}
	}
	private void upLoadFiles(String userPic) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		try {
			// If the file is missing, the error is only printed and the request still goes out
			// with the token but no file.
			params.put("file", new File(userPic));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		params.put("token",getValue("Login_Token"));
		finalHttp.post(UrlUtil.POST_USER_HEAD, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Sends 1 when the server reports ok and 0 otherwise, so the result is handled on
				// the main thread that created the handler.
				handler.sendEmptyMessage(GsonUtils.ConvertResponseEntity(t).isOk() ? 1 : 0);
			};

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				handler.sendEmptyMessage(0);
			}
		});
	}
	/**
	 * Both branches finish the activity. Only case 1 sets RESULT_OK, which is what makes
	 * MySettingActivity reload the profile.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(PhotoActivity.this, "upload success！",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			default:
				Toast.makeText(PhotoActivity.this, "upload fail！",
						Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
				finish();
				break;
			}
			// The progress dialog is still dismissed after finish, because finish only schedules
			// the activity to close.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}
	};

}
