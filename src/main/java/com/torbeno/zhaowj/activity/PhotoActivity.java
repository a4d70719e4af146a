/*
 * Lets the user take or pick a new avatar, crops it to a 360 by 360 square, and uploads it both to
 * the app server and to the chat SDK's user profile. onCreate opens the chooser dialog, and camera
 * and gallery results both pass through startPhotoZoom. The crop result is written to disk by
 * savePhoto, posted by upLoadFiles and sent as PNG bytes by setPicToView. A non-OK result from any
 * step reopens the chooser, while cancelling the chooser ends the activity. The server's reply is
 * kept in the static ImageUrl, and the upload callback finishes the activity.
 */
package com.torbeno.zhaowj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.zhaowj.applib.controller.HXSDKHelper;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PhotoActivity extends BaseActivity {
	/* 请求识别码 */
	private static final int REQUESTCODE_PHOTOGALLERY = 1; // 相册
	private static final int REQUESTCODE_TAKEPHOTO = 2;// 相机
	private static final int REQUESTCODE_CUT = 3; // 结果
	private static final int REQUESTCODE_PICK = 4; // 相册选择
	/**
	 * Static, so the image address taken from the server reply stays readable after this activity
	 * finishes.
	 */
	public static String ImageUrl = "";
	/**
	 * Holds the cropped bitmap only from the crop result until the uploads have started; it is
	 * then set back to null.
	 */
	public static Bitmap photo = null;
	private static String sysUserId = "";
	private static String sysAppCodeId = "";
	/**
	 * File that savePhoto writes and upLoadFiles sends; it stays empty unless external storage was
	 * mounted when savePhoto ran.
	 */
	private String path = "";// 图片本地全路径
	private ProgressDialog progressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		intent.getExtras();
		Judge();
		chooseImage();
	}

	private void chooseImage() {
		String[] imageMethod = { "相机", "从相册选择" };

		// Item 0 starts the camera, which writes its full-size shot to the getPhotopath file; item
		// 1 starts the gallery picker. Both return to onActivityResult.
		AlertDialog alertDialog = new AlertDialog.Builder(PhotoActivity.this).setTitle("设置头像")
				.setItems(imageMethod, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentPhote = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intentPhote.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							File out = new File(getPhotopath());
							Uri uri = Uri.fromFile(out);
							// Because EXTRA_OUTPUT is set, the camera writes to the file instead
							// of returning a bitmap, which is why the take-photo branch reads the
							// file back.
							intentPhote.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intentPhote, REQUESTCODE_TAKEPHOTO);// 采用ForResult打开
							break;
						case 1:
							Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
							pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(pickIntent, REQUESTCODE_PICK);
							break;
						}
					}
				}).show();
		// Cancelling the chooser, e.g. with back, ends the activity; touching outside the dialog
		// does not cancel it.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();

			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/* 手机拍照所得的图片的保存路径 */
	public static String getPath() {
		// Prefers the root of external storage when it is mounted and writable, and a mounted but
		// read-only card yields an empty string. When external storage is not mounted, it falls
		// back to the download cache directory or to a fixed path under the data directory.
		String rootPath = "";
		// 如果存在SD卡
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			if (Environment.getExternalStorageDirectory().canWrite()) {
				rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();// sd卡的路径
			}
		} else {
			if (Environment.getDownloadCacheDirectory().canWrite()) {
				rootPath = Environment.getDownloadCacheDirectory().getAbsolutePath();
			} else {
				rootPath = Environment.getDataDirectory().getAbsolutePath() + "/data/com";
			}
		}
		return rootPath;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to userImage.jpg in the getPath root and records
	 * that path under userImg in the schools preferences. When storage is not mounted, path is not
	 * updated and the write goes to whatever path already held.
	 */
	private void savePhoto(Bitmap bm) {
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			File picture = new File(getPath());
			if (!picture.exists()) {
				picture.mkdir();
			}
			SharedPreferences sp = getSharedPreferences("schools", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			path = getPath() + "/" + "userImage.jpg";
			editor.remove("userImg");
			editor.putString("userImg", path);
			editor.commit();
		}
		try {
			File photoFile = new File(path);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 切图片
	private void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 360 by 360. Because return-data is true, the bitmap comes
		// back in the result's data extra, under REQUESTCODE_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUESTCODE_CUT);// 切图结果
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_PHOTOGALLERY) // 相册结果
			{
				// 切图
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			// The shot is decoded at reduced size and written over the same file, so the crop
			// screen opens a 360-pixel image rather than the full-size original.
			if (requestCode == REQUESTCODE_TAKEPHOTO)// 相机
			{
				Bitmap bmpScale;
				bmpScale = getBitmapFromUrl(getPhotopath(), 360, 360);
				saveScalePhoto(bmpScale);
				Uri uri = Uri.fromFile(new File(getPhotopath()));
				startPhotoZoom(uri);
			}
			if (requestCode == REQUESTCODE_CUT) // 图片缩放结果
			{
				// A crop that returns no bitmap sends the user back to the chooser.
				photo = (Bitmap) data.getParcelableExtra("data");
				if (photo == null) {
					chooseImage();
					return;
				}

				// The bitmap must be on disk before upLoadFiles runs, because the upload sends the
				// file at path and not the bitmap.
				savePhoto(photo);

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在上传头像，请稍后...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				upLoadFiles(UrlUtil.POST_USER_HEAD, path);
				// setPicToView reads the bitmap from the intent again, so clearing photo
				// afterwards does not affect the chat SDK upload.
				setPicToView(data);
				photo = null;
			}

			if (requestCode == REQUESTCODE_PICK) // 相册结果
			{
				// 切图
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}

		} else {
			// Any step that ends without RESULT_OK, including the crop, reopens the chooser.
			chooseImage();
		}
		// Camera results are excluded because their image arrives through the output file, so a
		// missing intent is expected there.
		if (data == null && resultCode == RESULT_OK && requestCode != REQUESTCODE_TAKEPHOTO) {
			chooseImage();
		}
	}

	private void setPicToView(Intent picData) {
		Bundle bundle = picData.getExtras();
		if (bundle != null) {
			// The cropped bitmap is read from the extras a second time; if the result carries no
			// extras, nothing is sent to the chat SDK.
			Bitmap photo = bundle.getParcelable("data");
			new BitmapDrawable(getResources(), photo);
			byte[] data = Bitmap2Bytes(photo);
			uploadUserAvatar(data);
		}
	}

	/**
	 * The SDK upload returns the avatar URL synchronously, so it runs on a new thread, and the
	 * outcome is logged back on the UI thread. A null URL means the update failed.
	 */
	private void uploadUserAvatar(final byte[] data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String avatarUrl = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager()
						.uploadUserAvatar(data);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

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
	 * PNG is lossless, so the quality argument has no effect here.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Posts the file at userPic with the login token to the URL passed as path. The request is
	 * asynchronous, so the returned empty string carries no result. A missing file is only logged,
	 * and the request is still sent without the file part.
	 */
	private String upLoadFiles(String path, String userPic) {
		StringBuffer sb = new StringBuffer();
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		try {
			params.put("file", new File(userPic));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		fh.post(path, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				Toast.makeText(PhotoActivity.this, "上传成功！", 0).show();

				TypeToken<ResponseEntity<Object>> type = new TypeToken<ResponseEntity<Object>>() {
				};
				ResponseEntity<Object> entity = GsonUtils.parseJson(t, type.getType());
				// The reply's info field is kept as the new image address.
				ImageUrl = entity.getInfo();

				// The caller receives RESULT_OK only on success; on failure the activity finishes
				// without setting a result.
				setResult(RESULT_OK);
				finish();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}

			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(PhotoActivity.this, "上传失败！", 0).show();
				finish();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		});
		return "";
	}

	/**
	 * Decodes the image at url and stretches it to exactly w by h for portrait, or h by w for
	 * landscape. The first decode reads only the size. The sample size then doubles while the
	 * shorter side divided by twice the sample is at least max(w, h). E.g. for 3000 by 4000 with
	 * 360 by 360, 1500, 750 and 375 pass but 187 fails, so sampling is 8. The decoded 375 by 500
	 * image is then scaled by 0.96 and 0.72 to 360 by 360.
	 */
	private Bitmap getBitmapFromUrl(String url, double w, double h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		options.inSampleSize = 1;
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Math.max(w, h)) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap img = BitmapFactory.decodeFile(url, options);
		int mw = img.getWidth();
		int mh = img.getHeight();
		float scaleWidth = 0;
		float scaleHeight = 0;
		Matrix matrix = new Matrix();
		if (mw <= mh) {
			scaleWidth = (float) (w / mw);
			scaleHeight = (float) (h / mh);
		} else {
			scaleWidth = (float) (h / mw);
			scaleHeight = (float) (w / mh);
		}
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(img, 0, 0, mw, mh, matrix, true);
		img.recycle();
		return resizedBitmap;
	}

	/**
	 * Overwrites the same userImage.jpg under external storage /data/com that the camera wrote,
	 * replacing the full-size shot with the scaled one.
	 */
	private void saveScalePhoto(Bitmap bmpScale) {
		String pathUrl = Environment.getExternalStorageDirectory().getPath() + "/data/com/";
		String imageName = "userImage.jpg";
		FileOutputStream fos = null;
		File file = new File(pathUrl);
		file.mkdirs();// 创建文件夹
		String fileName = pathUrl + imageName;
		try {
			fos = new FileOutputStream(fileName);
			if (null != fos) {
				bmpScale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// 关闭输出流
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the folder if needed and returns the fixed file path shared by the camera output,
	 * saveScalePhoto and the crop input.
	 */
	private String getPhotopath() {
		String pathUrl = Environment.getExternalStorageDirectory() + "/data/com/";
		String imageName = "userImage.jpg";

		File file = new File(pathUrl);
		file.mkdirs();// 创建文件夹
		String fileName = pathUrl + imageName;
		return fileName;
	}

	// 圆形图
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		Log.i("chi", "圆形");
		Bitmap output;
		Rect src;
		Rect dst;

		// Cuts a centred square from the bitmap and returns it masked to a circle. E.g. for 400 by
		// 300, clip is 50 and the source rectangle spans 50 to 350 across and 0 to 300 down. The
		// output is then 300 by 300, with a circle of radius 150.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;

		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;

			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(color);

		// The opaque circle acts as a mask: under SRC_IN, the bitmap drawn next keeps only the
		// pixels over the circle, so the corners stay transparent.
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}
}
