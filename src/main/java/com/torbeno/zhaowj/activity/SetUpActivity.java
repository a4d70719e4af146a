/*
 * Runs the settings screen: it opens sub-screens, shows whether GPS is on, and checks for and
 * installs app updates. `onCreate` records the network type first, so `nettype` is set before any
 * update check reads it. A background thread posts to `handler` every two seconds, and the handler
 * refreshes the GPS icon on the main thread. The update check calls `updateFile` either directly
 * or through a dialog, depending on the forced flag and the network type. The downloaded package
 * is installed only if `hasAppSignature` finds a matching package name and matching signatures.
 */
package com.torbeno.zhaowj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.ProgressbarDialog;
import com.torbeno.zhaowj.dialog.UpdateDialog;
import com.torbeno.zhaowj.dialog.VersionTipsDialog;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.VersionModel;
import com.torbeno.zhaowj.util.CurrentVersion;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private RelativeLayout rl_addresssetting,rl_resetpassword,rl_checkupdate,rl_personalinformation,rl_blacklist,rl_news;
	private ImageView gps;
	private TextView tv_banben;
	private Integer versionCode;
	private String versionName,nettype;
	/**
	 * Fixed download target on external storage; `updateFile` deletes any old file there before
	 * each download.
	 */
	private String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZhaoWj.apk";
	private int x = 0;
	/**
	 * Forced-update flag from the last server answer, with "1" meaning forced; both the dialogs
	 * and `updateFile` read it, so `UpdatePatch` must set it first.
	 */
	private String IsForced;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		networkstatte();
		
		initView();
		Judge();
		loadInfo();
		// 每两秒刷新一次GPS状态
		Thread th = new Thread() {

            @Override
            public void run() {
                super.run();
                // The loop ends once the activity reports itself destroyed, which stops the
                // polling after the screen closes.
                while (!isDestroyed()) {
                    try {
                        sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Sends message 0 every two seconds; the handler runs `GPS()` on the main
                    // thread, so the icon can be changed safely from this background loop.
                    handler.sendEmptyMessage(0);
                }

            }
        };
        th.start();
	}
	
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("设置");
		
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
		rl_addresssetting = (RelativeLayout) findViewById(R.id.rl_addresssetting);
		rl_resetpassword = (RelativeLayout) findViewById(R.id.rl_resetpassword);
		rl_checkupdate = (RelativeLayout) findViewById(R.id.rl_checkupdate);
		rl_personalinformation = (RelativeLayout) findViewById(R.id.rl_personalinformation);
		rl_blacklist = (RelativeLayout) findViewById(R.id.rl_blacklist);
		rl_news = (RelativeLayout) findViewById(R.id.rl_news);
		gps = (ImageView) findViewById(R.id.gps_open);
		tv_banben = (TextView) findViewById(R.id.tv_banben);
		tv_banben.setText("当前版本V"+CurrentVersion.getVersionName(this));
		
		rl_addresssetting.setOnClickListener(this);
		rl_resetpassword.setOnClickListener(this);
		rl_checkupdate.setOnClickListener(this);
		rl_personalinformation.setOnClickListener(this);
		rl_blacklist.setOnClickListener(this);
		rl_news.setOnClickListener(this);
		gps.setOnClickListener(this);
		
		// Sets the icon once at startup; after that it is kept current only by the two-second
		// poll.
		GPS();
	}
	
	private void loadInfo() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left()||v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == rl_addresssetting) {
			Intent intent = new Intent(SetUpActivity.this, CommonAddressActivity.class);
			startActivity(intent);
		}
		if (v == rl_resetpassword) {
			Intent intent = new Intent(SetUpActivity.this, ModifyPasswordActivity.class);
			startActivity(intent);
		}
		if (v == rl_checkupdate) {
			UpdatePatch();
		}
		if (v == rl_personalinformation) {
			Intent intent = new Intent(SetUpActivity.this, PersonaIinformationActivity.class);
			startActivity(intent);
		}
		if (v == rl_blacklist) {
			Intent intent = new Intent(SetUpActivity.this, ShieldTeacherActivity.class);
			startActivity(intent);
		}
		if (v == rl_news) {
			Intent intent = new Intent(SetUpActivity.this, MessageSettingActivity.class);
			startActivity(intent);
		}

		if (v == gps) {
			initGPS();
		}
	}
	
	/*
	 * 打开手机定位
	 */
	private void initGPS() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Both branches open the system location settings; when the user comes back, the next poll
		// redraws the icon.
		if (!isEnabled) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		} else {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 0);
		}
	}
	/**
	 * 判断GPS是否开启
	 */
	private void GPS(){
		// Shows the close or open icon according to the GPS provider only, not network location.
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!isEnabled) {
			gps.setImageResource(R.drawable.close);
		}else {
			gps.setImageResource(R.drawable.open);
		}
	}
	/**
	 * 判断网络制式类型
	 */
	private void networkstatte(){
		// With no active network `nettype` is "0"; Wi-Fi gives "1"; every other case, including
		// mobile data of any kind, also gives "0".
		ConnectivityManager mConnectivity=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info=mConnectivity.getActiveNetworkInfo();
		if (info == null) {
			nettype = "0";
			Log.i("nettype", nettype);
			return;
		}
		int netType = info.getType();
		int netSubtype = info.getSubtype();

		if (netType == ConnectivityManager.TYPE_WIFI) {
			nettype = "1";//wifi
		} else if (netType == ConnectivityManager.TYPE_MOBILE
				&& netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
				&& !mTelephony.isNetworkRoaming()) {
			nettype = "0";
		} else {
			nettype = "0";
		}
		Log.i("nettype", nettype);
	}
	/**
	 * 判断版本信息
	 */
	private void UpdatePatch() {
		// Sends the installed version code to the update endpoint; the reply's `data` is null when
		// no newer version exists.
		versionCode = CurrentVersion.getVerionCode(this);
		versionName = CurrentVersion.getVersionName(this);

		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("mobiletype", "Android");
		params.put("code", "" + versionCode);
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.Patch, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				TypeToken<ResponseEntity<VersionModel>> typeToken = new TypeToken<ResponseEntity<VersionModel>>() {};
				ResponseEntity<VersionModel> responseEntity = GsonUtils.parseJson(response, typeToken.getType());
				if (responseEntity.getData()!=null) {

					final VersionModel model = responseEntity.getData();
					IsForced = responseEntity.getData().getIsForced();
					Log.i("IsForced", IsForced);
					Log.i("nettype", nettype);
					//强制更新，wifi环境
					if (nettype.endsWith("1") && IsForced.endsWith("1")) {
						if (!MTextUtils.isEmpty(model.getFileUrl())) {
							updateFile(model.getFileUrl());
							
						}
					}else {
						if (!MTextUtils.isEmpty(model.getFileUrl())) {
							final UpdateDialog dialog = new UpdateDialog(SetUpActivity.this);
							TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
							TextView tv_versionName = (TextView) dialog.findViewById(R.id.textview_banbenhao);
							TextView tw_size = (TextView) dialog.findViewById(R.id.textview_size);
							
							//强制更新，流量环境
							if (IsForced.equals("1")) {
								tv_tishi.setText("检测到找外教有重大更新，需升级后才能使用！若暂不更新将直接退出找外教！");
							}
							tv_versionName.setText("最新版本："+model.getVersionName());
							Log.i("chi",model.getVersionName());
							tw_size.setText("更新大小："+model.getFileSize()+"M");
							Log.i("chi",model.getFileSize());
							dialog.setListener(new UpdateDialog.UpdateListener() {

								@Override
								public void update() {
									dialog.dismiss();
									updateFile(model.getFileUrl());
								}

								@Override
								public void stop() {
									// Declining an optional update just closes the dialog.
									// Declining a forced one clears the stored login state and
									// token, then ends the process.
									if (IsForced.equals("0")) {
										dialog.dismiss();
									}else {
										setValue("Login_State", "");
										setValue("Login_Token", "");
										finish();
										System.exit(0);
									}
									
								}
								});
							dialog.show();
							dialog.setCanceledOnTouchOutside(false);
						}
					}
				}else {
					// With no update data, a dialog reports that the installed version is already
					// the latest.
					final VersionTipsDialog dialog = new VersionTipsDialog(SetUpActivity.this);
					TextView view = (TextView) dialog.findViewById(R.id.tv_yes);
					TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
					tv_content.setText("当前已是最新版本V"+ versionName);
					dialog.setListener(new VersionTipsDialog.VersionTipsListener() {
						
						@Override
						public void stop() {
							dialog.dismiss();							
						}
					});
					dialog.show();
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
	 * Built as a field on the main thread, so `handleMessage` runs there and may touch the `gps`
	 * view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			GPS();
		};
	};
	private void updateFile(String fileUrl) {
		FinalHttp finalHttp = new FinalHttp();
		
		final ProgressbarDialog dialog = new ProgressbarDialog(SetUpActivity.this);
		TextView loading_close = (TextView) dialog.findViewById(R.id.loading_close);
		final TextView tv_jindu = (TextView) dialog.findViewById(R.id.tv_jindu);
		final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressbar);
		ImageView loadingbar_close = (ImageView) dialog.findViewById(R.id.loadingbar_close);
		
		// Forced updates hide both close controls, so the download cannot be cancelled from the
		// dialog.
		if (IsForced.equals("1")) {
			loading_close.setVisibility(View.GONE);
			loadingbar_close.setVisibility(View.GONE);
		}
		
		apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZhaoWj.apk";
		final File f = new File(apkPath);
		// Removes any earlier package so the download writes a fresh file to the same path.
		if (f.exists()) {
			f.delete();
		}
		final HttpHandler httpHandler = finalHttp.download(fileUrl, apkPath, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Percentage done: 512 of 2048 bytes gives 0.25 × 100, which is 25.
				int progress = (int) ((float) current / count * 100);
				progressBar.setProgress(progress);
				String percent = progress + "%";
				tv_jindu.setText(percent);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				
				// A package that fails the signature check is deleted and never offered for
				// installation.
				if (!hasAppSignature(f)) {
					f.delete();
					dialog.dismiss();
					alert("安装包校验失败");
					return;
				}

				// The activity closes before the system installer is launched on the checked file.
				finish();

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
				startActivity(intent);
			}
		});
		dialog.setListener(new ProgressbarDialog.ProgressbarListener() {

			@Override
			public void stop() {
				dialog.dismiss();
				// Cancelling closes the dialog and also stops the transfer through the handler
				// returned by `download`.
				httpHandler.stop();

			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	private boolean hasAppSignature(File apk) {
		PackageManager pm = getPackageManager();
		// Returns false if the archive cannot be parsed, carries no signatures, or declares a
		// different package name than this app.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// `Arrays.equals` needs the same number of signatures in the same order as the
			// installed app; a missing installed package also gives false.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
