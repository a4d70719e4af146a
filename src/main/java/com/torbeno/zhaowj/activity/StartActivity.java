/*
 * Home screen that, on creation, shows a blocking progress dialog while it compares the installed
 * version code with the server's, then loads the signed-in user's profile, fetches pending
 * vouchers and starts location updates, each over FinalHttp. Server replies are parsed with Gson
 * into ResponseEntity wrappers, and their isOk flag or data decide what the views show. A newer
 * version is downloaded to external storage and handed to the system installer only when its
 * package name and signer set match this app. Location fixes are posted to the server until
 * onDestroy removes updates. Clicks toggle the slide menu, open other screens, or clear stored
 * login values on quit or log-off.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.easemob.EMCallBack;
import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.HongbaoDialog;
import com.torbeno.zhaowj.dialog.NoviceGuidelinesDialog;
import com.torbeno.zhaowj.dialog.ProgressbarDialog;
import com.torbeno.zhaowj.dialog.QuitDialog;
import com.torbeno.zhaowj.dialog.UpdateDialog;
import com.torbeno.zhaowj.entity.HongBaoModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.VersionModel;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.CurrentVersion;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.SlideMenu;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.wxapi.WXEntryActivity;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 首页
 */
public class StartActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener {

	private Button btn_zhye, btn_jfcx, btn_yqyl, btn_grzx, btn_gywm, btn_tc;
	private ImageView iv_head, iv_sstj, iv_txxqd, iv_pd, iv_ddkt;
	private TitleBarView titleBarView = null;
	private SlideMenu slideMenu = null;
	/**
	 * Latest fix received in onLocationChanged(AMapLocation).
	 */
	private AMapLocation aMapLocation;
	private TextView tv_head, tv_grade, tv_account, tv_sstj, tv_txxqd, tv_pd,
			tv_ddkt;
	private String userid;
	private String versionName;
	/**
	 * Installed version code, compared against the server's code in checkUpdate.
	 */
	private Integer versionCode;
	private FinalBitmap finalBitmap;
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Shown by checkUpdate and dismissed in both its success and failure callbacks.
	 */
	private ProgressDialog progressDialog = null;
	private RelativeLayout rl_sstj, rl_txxqd, rl_pd, rl_ddkt;
	private HongBaoModel hongBaoModel;
	/**
	 * Vouchers from the last successful fetch; UpdateVoucher reads the entry at index i from this
	 * list.
	 */
	private List<HongBaoModel> list;
	private String Position;
	/**
	 * Shared index: the loop in hongbaoUpdate writes it and UpdateVoucher reads it, so it must
	 * point at the voucher being shown when UpdateVoucher is called.
	 */
	private int i = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_start);
		// initView binds the view fields that the asynchronous loadInfo and voucher callbacks
		// later write to; the replies can arrive in any order.
		checkUpdate();
		initView();
		loadInfo();
		hongbaoUpdate();
		loadLocation();
	}

	private void initView() {
		btn_zhye = (Button) findViewById(R.id.btn_zhye);
		btn_jfcx = (Button) findViewById(R.id.btn_jfcx);
		btn_yqyl = (Button) findViewById(R.id.btn_yqyl);
		btn_grzx = (Button) findViewById(R.id.btn_grzx);
		btn_gywm = (Button) findViewById(R.id.btn_gywm);
		btn_tc = (Button) findViewById(R.id.btn_tc);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		rl_sstj = (RelativeLayout) findViewById(R.id.rl_sstj);
		rl_txxqd = (RelativeLayout) findViewById(R.id.rl_txxqd);
		rl_pd = (RelativeLayout) findViewById(R.id.rl_pd);
		rl_ddkt = (RelativeLayout) findViewById(R.id.rl_ddkt);
		iv_sstj = (ImageView) findViewById(R.id.iv_sstj);
		iv_txxqd = (ImageView) findViewById(R.id.iv_txxqd);
		iv_pd = (ImageView) findViewById(R.id.iv_pd);
		iv_ddkt = (ImageView) findViewById(R.id.iv_ddkt);
		tv_sstj = (TextView) findViewById(R.id.tv_sstj);
		tv_txxqd = (TextView) findViewById(R.id.tv_txxqd);
		tv_pd = (TextView) findViewById(R.id.tv_pd);
		tv_ddkt = (TextView) findViewById(R.id.tv_ddkt);
		tv_account = (TextView) findViewById(R.id.tv_account);
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("找外教");
		titleBarView.getTv_left().setVisibility(View.GONE); // 隐藏左边文字
		titleBarView.getBtn_left().setBackgroundResource(R.drawable.ico_list);
		titleBarView.getBtn_right2().setText("青岛");// 显示右边文字
		titleBarView.getBtn_right2().setOnClickListener(this);
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		titleBarView.getBtn_left().setOnClickListener(this);
		iv_head.setOnClickListener(this);
		tv_head.setOnClickListener(this);
		rl_sstj.setOnClickListener(this);
		rl_txxqd.setOnClickListener(this);
		rl_pd.setOnClickListener(this);
		rl_ddkt.setOnClickListener(this);
		iv_sstj.setOnClickListener(this);
		iv_txxqd.setOnClickListener(this);
		iv_pd.setOnClickListener(this);
		iv_ddkt.setOnClickListener(this);
		tv_sstj.setOnClickListener(this);
		tv_txxqd.setOnClickListener(this);
		tv_pd.setOnClickListener(this);
		tv_ddkt.setOnClickListener(this);
		btn_zhye.setOnClickListener(this);
		btn_jfcx.setOnClickListener(this);
		btn_yqyl.setOnClickListener(this);
		btn_grzx.setOnClickListener(this);
		btn_gywm.setOnClickListener(this);
		btn_tc.setOnClickListener(this);

		// The guide opens only when the launching intent carries a "Firstentry" extra; its value
		// is ignored.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("Firstentry")) {
				NoviceGuidelines();
			}
		}
	}

	private void loadLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for fixes at most every 2000 ms or every 10 m of movement; each
		// fix reaches onLocationChanged(AMapLocation), which posts it to the server.
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
	}

	// 修改位置
	private void updateUserInfo(String location) {
		// The result is not used: both callbacks only call super, so a failed post is not
		// reported.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("location", location);
		finalHttp.post(UrlUtil.POST_LOCATION_INFO, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										   String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * 加载个人信息
	 */
	@SuppressLint("NewApi")
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The anonymous TypeToken subclass keeps the generic type, so Gson can
						// build a ResponseEntity<XUserModel> rather than a raw map.
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()) {
							finalBitmap = FinalBitmap.create(StartActivity.this);
							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getHeadPicId())) {
								finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL
										+ responseEntity.getData()
										.getHeadPicId());
							}
							// A user with no Chinese name is sent to ModifyInfoOtherActivity with
							// request code 1; onActivityResult reloads the profile on RESULT_OK,
							// which fills in these fields after the user saves.
							if (MTextUtils.isEmpty(responseEntity.getData()
									.getChName())) {
								Intent intent = new Intent(StartActivity.this,
										ModifyInfoOtherActivity.class);
								startActivityForResult(intent, 1);
							} else {
								// Prefixing "" turns each value, such as the grade, into text for
								// setText.
								tv_head.setText(""
										+ responseEntity.getData().getChName());
								tv_grade.setText(""
										+ responseEntity.getData()
										.getStudentGrade());
								tv_account
										.setText(""
												+ responseEntity.getData()
												.getMobile());
							}
						} else {
							tv_head.setText("");
							tv_grade.setText("");
							tv_account.setText("");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										   String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure shows the message and clears name and grade; the
						// account text keeps its previous value.
						alert(strMsg);
						tv_head.setText("");
						tv_grade.setText("");
					}

				});
	}

	/**
	 * 加载红包，逐个显示并标记为已领取
	 */
	private void hongbaoUpdate() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("userid", getValue("Login_Id"));
		finalHttp.get(UrlUtil.GetVoucher, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<HongBaoModel>> typeToken = new TypeToken<ResponseEntity<HongBaoModel>>() {
				};
				ResponseEntity<HongBaoModel> responseEntity = GsonUtils
						.parseJson(t, typeToken.getType());
				if (responseEntity.isOk()) {
					// Vouchers arrive through getDatas as a list, not through the single getData
					// value.
					list = responseEntity.getDatas();
					if (list != null) {
						int size = list.size();
						// Each voucher gets its own dialog, so n vouchers stack n dialogs.
						// UpdateVoucher runs in the same iteration and so reads the same index.
						// For example, positions "5" and "10" give dialogs "获得5元红包~" and
						// "获得10元红包~", and each id is posted once.
						for (i = 0; i < size; i++) {
							HongbaoDialog hongbaoDialog = new HongbaoDialog(
									StartActivity.this);
							TextView tv_Position = (TextView) hongbaoDialog
									.findViewById(R.id.hongbao_yuan);
							Position = list.get(i).getPosition();
							tv_Position.setText("获得" + Position + "元红包~");
							hongbaoDialog.show();
							UpdateVoucher();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}

		});
	}
	
	private void UpdateVoucher() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// The id is read from list at the shared index i while the params are built, before the
		// request is sent. The caller must set i to the target voucher first.
		params.put("Id", list.get(i).getId());
		finalHttp.post(UrlUtil.UpdateVoucher, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<HongBaoModel>> typeToken = new TypeToken<ResponseEntity<HongBaoModel>>() {
				};
				ResponseEntity<HongBaoModel> responseEntity = GsonUtils
						.parseJson(t, typeToken.getType());
				// The reply is parsed, but nothing else depends on the result.
				if (responseEntity.isOk()) {

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}

		});
	}


	private void NoviceGuidelines() {
		NoviceGuidelinesDialog dialog = new NoviceGuidelinesDialog(this);
		dialog.show();
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在检测最新版本，请稍后...");
		// Not cancelable, so the user cannot dismiss it before the version reply or failure
		// arrives.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// 当前版本号
		versionCode = CurrentVersion.getVerionCode(this);
		Log.i("versionCode", versionCode + "");
		// 当前版本名
		versionName = CurrentVersion.getVersionName(this);

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(UrlUtil.VERSION_URL, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<VersionModel>> typeToken = new TypeToken<ResponseEntity<VersionModel>>() {
				};
				ResponseEntity<VersionModel> responseEntity = GsonUtils
						.parseJson(t, typeToken.getType());
				// Dismissed before the data check, so it also closes when no update is offered or
				// the data is missing.
				progressDialog.dismiss();
				if (responseEntity.getData() != null) {
					final VersionModel model = responseEntity.getData();
					// An update is offered only when the server's code, parsed from a string, is
					// strictly greater and a file URL is present. For example, installed 5 with
					// server "6" shows the dialog; server "5" shows nothing.
					if (Integer.parseInt(model.getVersionCode()) > versionCode
							&& !MTextUtils.isEmpty(model.getFileUrl())) {
						final UpdateDialog dialog = new UpdateDialog(
								StartActivity.this);
						TextView tv_versionName = (TextView) dialog
								.findViewById(R.id.textview_banbenhao);
						TextView tw_size = (TextView) dialog
								.findViewById(R.id.textview_size);

						tv_versionName.setText("最新版本："
								+ model.getVersionName());
						Log.i("chi", model.getVersionName());

						// The size is shown as returned by the server, with an "M" suffix added.
						tw_size.setText("版本大小：" + model.getFileSize() + "M");
						Log.i("chi", model.getFileSize());
						// "Update" closes the dialog and starts the download; "stop" only closes
						// it.
						dialog.setListener(new UpdateDialog.UpdateListener() {
							@Override
							public void update() {
								dialog.dismiss();
								updateFile(model.getFileUrl());
							}

							@Override
							public void stop() {
								dialog.dismiss();
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				progressDialog.dismiss();
				alert(strMsg);
			}

		});

	}

	private void updateFile(String url) {
		FinalHttp finalHttp = new FinalHttp();
		final ProgressbarDialog dialog = new ProgressbarDialog(
				StartActivity.this);
		final TextView tv_jindu = (TextView) dialog
				.findViewById(R.id.tv_jindu);
		final ProgressBar progressBar = (ProgressBar) dialog
				.findViewById(R.id.progressbar);
		// A fixed path at the root of external storage; any earlier file there is deleted so the
		// download starts fresh.
		String target = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ZhaoWj.apk";
		final File f = new File(target);
		if (f.exists()) {
			f.delete();
		}
		// The returned handler lets the progress dialog's stop listener cancel the transfer.
		final HttpHandler handler = finalHttp.download(url, target,
				new AjaxCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					// 下载失败时调用
					@Override
					public void onFailure(Throwable t, int errorNo,
										   String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						// The downloaded archive must pass the signer and package check before
						// installation; on a mismatch the file is removed and the progress dialog
						// closed.
						if (!isSignedLikeThisApp(f)) {
							f.delete();
							dialog.dismiss();
							alert("安装包校验失败");
							return;
						}
						finish();
						Intent intent = new Intent();
						// A VIEW intent with the package-archive MIME type hands the file Uri to
						// the system installer.
						intent.setAction("android.intent.action.VIEW");
						intent.setDataAndType(Uri.fromFile(f),
								"application/vnd.android.package-archive");
						StartActivity.this.startActivity(intent);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Percent is current/count as a float times 100, truncated to an int. For
						// example, 3,000,000 of 12,000,000 bytes gives 25.
						int progress = (int) (((float) current / count) * 100);
						progressBar.setProgress(progress);
						String percent = progress + "%";
						tv_jindu.setText(percent);
					}
				});
		dialog.setListener(new ProgressbarDialog.ProgressbarListener() {
			@Override
			public void stop() {
				dialog.dismiss();
				// Closes the dialog and stops the running download through its handler.
				handler.stop();
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and its signer set equals the installed app's. Comparing HashSets ignores
	 * order: installed {A} with archive {A} passes, and archive {A, B} fails.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles the side menu: it opens while the main screen is showing and closes otherwise.
		if (v == titleBarView.getBtn_left()) {
			if (slideMenu.isMainScreenShowing()) {
				slideMenu.openMenu();
			} else {
				slideMenu.closeMenu();
			}
		}

		if (v == iv_head) {
		}

		// The checks below are separate ifs, so every one is tested on each click; each compares
		// against a distinct view object.
		if (v == titleBarView.getBtn_right2()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					StartActivity.this);
			builder.setTitle("提示");
			builder.setMessage("该应用目前只支持青岛地区使用，其他地区正在准备中。");
			// The button has no action beyond the dialog's default dismissal.
			builder.setNegativeButton("确定", new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
		if (v == btn_zhye) {//账户余额
			Intent intent = new Intent(StartActivity.this,
					Account2Activity.class);
			startActivity(intent);
		}

		if (v == btn_jfcx) {//积分查询
			Intent intent = new Intent(StartActivity.this,
					TeacherCollectActivity.class);
			startActivity(intent);
		}
		if (v == btn_tc) {//退出登入
			QuitDialog dialog = new QuitDialog(StartActivity.this);
			dialog.setListener(new QuitDialog.QuitListener() {

				@Override
				public void onQuit() {
					// Quit clears login state and token but keeps the stored account and password,
					// logs out of the chat SDK, then ends the process with System.exit(0).
					setValue("Login_State", "");
					setValue("Login_Token", "");
					logout();
					finish();
					System.exit(0);
				}

				@Override
				public void onLogoff() {
					// Log-off clears all four stored login values and opens LoginActivity with the
					// extra "number" set to "0".
					setValue("Login_Token", "");
					setValue("Login_Account", "");
					setValue("Login_Password", "");
					setValue("Login_State", "");
					logout();
					finish();
					Intent intent = new Intent(StartActivity.this,
							LoginActivity.class);
					Bundle b = new Bundle();
					b.putString("number", "0");
					intent.putExtras(b);
					startActivity(intent);
				}
			});
			dialog.show();
		}
		if (v == btn_yqyl) {//邀请有礼
			Intent intent = new Intent(StartActivity.this,
					WXEntryActivity.class);
			startActivity(intent);
		}
		if (v == btn_grzx) {//个人中心
			Intent intent = new Intent(StartActivity.this,
					MySettingActivity.class);
			// Uses request code 1, the same code as the profile prompt, so a RESULT_OK from either
			// screen reloads the profile.
			startActivityForResult(intent, 1);
		}
		if (v == btn_gywm) {//关于我们
			Intent intent = new Intent(StartActivity.this,
					FeedBackActivity.class);
			startActivity(intent);
		}
		if (v == rl_sstj || v == iv_sstj || v == tv_sstj) {//实时特价
			Intent intent = new Intent(StartActivity.this,
					TeacherOnlineActivity.class);
			startActivity(intent);
		}
		if (v == rl_txxqd || v == iv_txxqd || v == tv_txxqd) {//提现需求单
			Intent intent = new Intent(StartActivity.this,
					DemandListActivity.class);
			startActivity(intent);
		}
		if (v == rl_pd || v == iv_pd || v == tv_pd) {//拼单
			Intent intent = new Intent(StartActivity.this,
					PinListActivity.class);
			startActivity(intent);
		}
		if (v == rl_ddkt || v == iv_ddkt || v == tv_ddkt) {
			Intent intent = new Intent(StartActivity.this,
					PinJoinListActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked; any child returning RESULT_OK triggers a profile reload.
		if (resultCode == RESULT_OK) {
			loadInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates so that no more positions are posted once the activity is
		// destroyed.
		stopLocation();
	}

	/**
	 * The platform LocationListener callbacks do nothing; only the AMapLocation overload acts on
	 * fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			Double geoLat = aMapLocation.getLatitude();
			Double geoLng = aMapLocation.getLongitude();
			// Formats the fix as "lat,lng"; for example, 10.5 and 20.25 become "10.5,20.25" before
			// the post.
			String positionAddress = geoLat + "," + geoLng;
			updateUserInfo(positionAddress);
		}
	}

	/**
	 * 登出环信
	 */
	private void logout() {
		// Quit and log-off call this and then finish at once, without waiting for these callbacks.
		DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				new Runnable() {
					public void run() {
						Log.i("chi", "环信成功退出");
					}
				};
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				new Runnable() {
					public void run() {
						Log.i("chi", "环信退出异常");
					}
				};
			}
		});
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// The null check and the reset below make calls after the first do nothing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is intercepted: the confirm dialog finishes the activity on "确定" and does
		// nothing on "取消".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					StartActivity.this);
			builder.setMessage("您确定要退出找外教吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
			return false;

		} else
			return super.onKeyDown(keyCode, event);
	}
}
