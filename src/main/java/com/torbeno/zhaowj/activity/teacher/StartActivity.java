/*
 * Runs the teacher's home screen. On creation it starts an update check behind a blocking dialog,
 * loads the user's profile and two server counters, and starts location updates whose fixes are
 * posted back with the stored Login_Token. A background thread then asks the main-thread handler
 * every five seconds to reload both counters and the chat unread badge. Taps open other screens,
 * and the quit dialog either ends the process or clears stored credentials and returns to login;
 * both paths log out of the chat SDK. Location updates are removed in onDestroy.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.easemob.EMCallBack;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.dialog.ProgressbarDialog;
import com.torbeno.zhaowj.dialog.TeacherQuitDialog;
import com.torbeno.zhaowj.dialog.UpdateDialog;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.VersionModel;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.CurrentVersion;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.SlideMenu;
import com.torbeno.zhaowj.view.TitleBarView;
import com.zhaowj.applib.controller.HXSDKHelper;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;
import com.zhaowj.chatuidemo.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Type;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * Acts both as the click listener for every view wired in initView and as the location listener
 * passed to requestLocationUpdates.
 */
public class StartActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

	private SlideMenu slideMenu = null;
	private TitleBarView titleBarView = null;

	private TextView tv_head, tv_grade;
	private TextView tv_account;
	private TextView tv_pd;

	private TextView tv_txxqd;
	private TextView tv_txxqd2;
	private TextView tv_pd2;
	private RelativeLayout rl_txxqd;
	private RelativeLayout rl_pd;
	
	private Button btn_zhye;
	private Button btn_grzx;
	private Button btn_gywm;

	private Button btn_tc;
	private ImageView iv_head;

	private ImageView iv_txxqd;
	private ImageView iv_pd;

	private LocationManagerProxy aMapLocManager = null;
	/**
	 * True between onResume and onPause; being static, the flag is shared by every instance of
	 * this activity.
	 */
	public static boolean isForeground = false;

	/**
	 * Holds the most recent non-null fix received in onLocationChanged.
	 */
	private AMapLocation aMapLocation;

	/**
	 * Created again on every successful profile load, then used to show the head picture.
	 */
	private FinalBitmap finalBitmap;

	/**
	 * Read from the installed package in checkUpdate; versionCode is the value compared with the
	 * server's code.
	 */
	private String versionName;
	private Integer versionCode;
	private ImageView iv_chat;
	/**
	 * 未读消息textview
	 */
	private TextView unreadLabel;
	/**
	 * Polling thread started at the end of onCreate; its loop ends once the activity is destroyed.
	 */
	private Thread thread = null;
	/**
	 * Non-cancelable dialog shown while checkUpdate waits; both the success and failure callbacks
	 * dismiss it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Built on the main thread during construction, so handleMessage runs there even though the
	 * polling thread sends the messages; each message reloads both counters and the badge.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loadDemandCount();
			loadPinCount();
			refreshUI();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_start);
		// Started before the other requests, so its dialog covers the screen while they run; none
		// of these calls waits for another.
		checkUpdate();

		// Must come before the loads, because their callbacks write into the views looked up here.
		initView();
		loadInfo();
		loadDemandCount();
		loadPinCount();
		loadLocation();
		init();
		// Started last, so the first automatic refresh comes about five seconds after creation.
		initThread();
	}

	private void initThread() {
		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// isDestroyed is checked again after sleeping so no message is sent once the
				// activity is gone; an interrupt only prints its trace and the loop keeps going.
				while (!isDestroyed()) {
					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isDestroyed()) {
						handler.sendEmptyMessage(0);
					}
				}
			}
		};
		thread.start();
	}

	private void initView() {
		btn_zhye = (Button) findViewById(R.id.btn_zhye);// 账户余额
		btn_grzx = (Button) findViewById(R.id.btn_grzx);// 个人中心
		btn_gywm = (Button) findViewById(R.id.btn_gywm);// 关于我们
		btn_tc = (Button) findViewById(R.id.btn_tc);// 退出

		iv_head = (ImageView) findViewById(R.id.iv_head);

		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_grade = (TextView) findViewById(R.id.tv_grade);

		rl_txxqd = (RelativeLayout) findViewById(R.id.rl_txxqd);
		rl_pd = (RelativeLayout) findViewById(R.id.rl_pd);
		iv_txxqd = (ImageView) findViewById(R.id.iv_txxqd);
		iv_pd = (ImageView) findViewById(R.id.iv_pd);
		tv_txxqd = (TextView) findViewById(R.id.tv_txxqd);
		tv_txxqd2 = (TextView) findViewById(R.id.tv_txxqd2);
		tv_pd = (TextView) findViewById(R.id.tv_pd);
		tv_pd2 = (TextView) findViewById(R.id.tv_pd2);

		// The title bar is built in code against this activity; its left button toggles the slide
		// menu in onClick.
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("Find An English Teacher");
		titleBarView.getTv_left().setVisibility(View.GONE);
		titleBarView.getBtn_left().setBackgroundResource(R.drawable.ico_list);
		titleBarView.getBtn_right2().setText("QingDao");
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);

		slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		tv_account = (TextView) findViewById(R.id.tv_account);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		unreadLabel = (TextView) findViewById(R.id.chat_number);
		// All of these route to onClick, which tells them apart by object reference.
		iv_chat.setOnClickListener(this);
		titleBarView.getBtn_left().setOnClickListener(this);

		iv_head.setOnClickListener(this);
		tv_head.setOnClickListener(this);
		rl_txxqd.setOnClickListener(this);
		rl_pd.setOnClickListener(this);
		iv_txxqd.setOnClickListener(this);
		iv_pd.setOnClickListener(this);
		tv_txxqd.setOnClickListener(this);
		tv_txxqd2.setOnClickListener(this);
		tv_pd.setOnClickListener(this);
		tv_pd2.setOnClickListener(this);

		btn_zhye.setOnClickListener(this);
		btn_grzx.setOnClickListener(this);
		btn_gywm.setOnClickListener(this);
		btn_tc.setOnClickListener(this);

	}

	private void loadLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for fixes at most every 2000 ms or 10 m of movement; each fix
		// arrives in onLocationChanged(AMapLocation).
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
	}

	/**
	 * Posts the "lat,lng" string from onLocationChanged with the login token; both results are
	 * ignored and nothing is retried, the next fix simply sends a new post.
	 */
	private void updateUserInfo(String location) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("location", location);
		finalHttp.post(UrlUtil.POST_LOCATION_INFO, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}

		});

	}

	/**
	 * Fills head picture, nickname and mobile from the current user. A non-ok response clears the
	 * two texts but leaves any picture already shown. Called again from onActivityResult after a
	 * RESULT_OK.
	 */
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Type type = new TypeToken<ResponseEntity<XUserModel>>() {
				}.getType();
				ResponseEntity<XUserModel> entity = GsonUtils.parseJson(s, type);
				if (entity.isOk()) {
					finalBitmap = FinalBitmap.create(StartActivity.this);
					// The picture is requested only when a head picture id exists; the id is
					// appended to the download URL.
					if (!MTextUtils.isEmpty(entity.getData().getHeadPicId())) {
						finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + entity.getData().getHeadPicId());
					}
					tv_head.setText(entity.getData().getNickName());
					tv_account.setText(entity.getData().getMobile());
				} else {
					tv_head.setText("");
					tv_account.setText("");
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
	 * Shows the response's info field as the pin count; the data part is never read. Since the
	 * handler calls this every five seconds, a failing network shows an alert on each poll.
	 */
	private void loadPinCount() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.Teacher_Pin_List_Count, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Type listType = new TypeToken<ResponseEntity<Object>>() {
				}.getType();
				ResponseEntity<Object> entity = GsonUtils.parseJson(s, listType);
				tv_pd2.setText(entity.getInfo());

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}

		});
	}

	/**
	 * Same flow as loadPinCount, but fills the demand counter next to the demand row.
	 */
	private void loadDemandCount() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.Teacher_Demand_List_Count, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Type listType = new TypeToken<ResponseEntity<Object>>() {
				}.getType();
				ResponseEntity<Object> entity = GsonUtils.parseJson(s, listType);
				tv_txxqd2.setText(entity.getInfo());

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}

		});
	}

	/**
	 * Asks the server for the latest "teacher" version and offers an update only when its code is
	 * higher than the installed one and a file URL is present: server "12" against installed 11
	 * shows the dialog, "11" does not. Choosing update passes the URL to updateFile; skipping only
	 * closes the dialog.
	 */
	private void checkUpdate() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("check for update...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		versionCode = CurrentVersion.getVerionCode(this);
		versionName = CurrentVersion.getVersionName(this);
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("type", "teacher");
		finalHttp.get(UrlUtil.VERSION_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Type listType = new TypeToken<ResponseEntity<VersionModel>>() {
				}.getType();
				ResponseEntity<VersionModel> entity = GsonUtils.parseJson(s, listType);
				// Dismissed before the comparison, so the dialog closes whether or not an update
				// is offered.
				progressDialog.dismiss();
				if (entity.getData() != null) {
					final VersionModel info = entity.getData();
					// The server's code arrives as a string and is parsed here, while versionCode
					// is unboxed for the comparison.
					if (Integer.parseInt(info.getVersionCode()) > versionCode && !MTextUtils.isEmpty(info.getFileUrl())) {
						final UpdateDialog dialog = new UpdateDialog(StartActivity.this);
						TextView tv_update = (TextView) dialog.findViewById(R.id.textView_update);
						TextView lw_size = (TextView) dialog.findViewById(R.id.lw_size);
						TextView tv_size = (TextView) dialog.findViewById(R.id.textview_size);
						TextView tv_gengxin = (TextView) dialog.findViewById(R.id.textview_gengxin);
						TextView tv_zanbugengxin = (TextView) dialog.findViewById(R.id.textview_zanbugengxin);
						TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
						TextView tv_banbenhao = (TextView) dialog.findViewById(R.id.textview_banbenhao);
						tv_banbenhao.setText("Version:" + info.getVersionName());
						tv_tishi.setVisibility(View.INVISIBLE);
						tv_gengxin.setText("Update now");
						tv_zanbugengxin.setText("Skip the uersion");
						tv_size.setText("Build on:" + info.getCreateTime());
						lw_size.setVisibility(View.VISIBLE);
						lw_size.setText("Size:" + info.getFileSize() + "M");
						tv_update.setText("New version");
						dialog.setListener(new UpdateDialog.UpdateListener() {

							@Override
							public void update() {
								dialog.dismiss();
								updateFile(info.getFileUrl());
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

	/**
	 * Downloads the package to ZhaoWj.apk at the external storage root, deleting any earlier file
	 * first so the download starts clean. Progress is shown in a dialog that ignores outside
	 * touches; its cancel stops the transfer through the returned HttpHandler.
	 */
	private void updateFile(String url) {
		FinalHttp finalHttp = new FinalHttp();
		final ProgressbarDialog progressbarDialog = new ProgressbarDialog(this);
		final TextView tv_jindu = (TextView) progressbarDialog.findViewById(R.id.tv_jindu);
		final TextView tv_tv_zongjindu = (TextView) progressbarDialog.findViewById(R.id.tv_zongjindu);
		final TextView tv_title = (TextView) progressbarDialog.findViewById(R.id.tv_zhengzaigengxin);
		final TextView tv_quxiao = (TextView) progressbarDialog.findViewById(R.id.loading_close);
		tv_quxiao.setText("Cancel");
		tv_tv_zongjindu.setVisibility(View.GONE);
		tv_title.setText("Updating");
		final ProgressBar progressBar = (ProgressBar) progressbarDialog.findViewById(R.id.progressbar);
		String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZhaoWj.apk";
		final File file = new File(target);
		if (file.exists()) {
			file.delete();
		}
		// This local handler is the download's HttpHandler and hides the polling field of the same
		// name inside this method; the cancel listener below stops it.
		final HttpHandler handler = finalHttp.download(url, target, new AjaxCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Computed in float before truncating: 3,000 of 12,000 bytes gives 0.25 * 100 =
				// 25, shown as "   25%".
				int pro = (int) ((float) current / (float) count * 100);
				progressBar.setProgress(pro);
				String temp = pro + "%";
				tv_jindu.setText("   " + temp);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				// The activity finishes before the installer is opened with the package-archive
				// MIME type, so leaving the installer does not return to this screen.
				finish();
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivity(intent);
			}
		});
		progressbarDialog.setListener(new ProgressbarDialog.ProgressbarListener() {
			@Override
			public void stop() {
				progressbarDialog.dismiss();
				handler.stop();
			}
		});

		progressbarDialog.show();
		progressbarDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Each view is tested in its own if block by reference, so every tap runs all comparisons and
	 * at most one block matches.
	 */
	@Override
	public void onClick(View v) {

		if (v == titleBarView.getBtn_left()) {
			if (slideMenu.isMainScreenShowing()) {
				slideMenu.openMenu();
			} else {
				slideMenu.closeMenu();
			}
		}
		if (v == iv_head) {

		}
		if (v == btn_zhye) {
			Intent intent = new Intent(StartActivity.this,Account2Activity.class);
			startActivity(intent);
		}
		if(v == btn_tc){
			// onQuit clears the token and teacher login state, finishes, starts the chat logout
			// and then ends the process with System.exit(0). onLogoff instead clears token,
			// account, password and login state and opens LoginActivity with "number" set to "0".
			final TeacherQuitDialog teacherQuitDialog = new TeacherQuitDialog(this);
			teacherQuitDialog.setListener(new TeacherQuitDialog.QuitListener() {
				
				@Override
				public void onQuit() {
					setValue("Login_Token", "");
					setValue("Teacher_Login_State", "");
					finish();
					logout();
					System.exit(0);
					
				}

				@Override
				public void onLogoff() {
					setValue("Login_Token", "");
					setValue("Login_Account", "");
					setValue("Login_Password", "");
					setValue("Login_State", "");
					Intent intent = new Intent(StartActivity.this, LoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("number", "0");
					intent.putExtras(bundle);
					startActivity(intent);
					logout();
					finish();
					
				}
			});
			teacherQuitDialog.show();
		}
		
		if (v == btn_grzx) {
			Intent intent = new Intent(this, MySettingActivity.class);
			// Request code 1 is not checked in onActivityResult; any RESULT_OK result reloads the
			// profile.
			startActivityForResult(intent, 1);

		}
		if (v == btn_gywm) {
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
		}
		// The row, its icon and its label all open the same demand list; the pin block below
		// follows the same pattern.
		if (v == rl_txxqd || v == iv_txxqd || v == tv_txxqd) {
			Intent intent = new Intent(this, DemandListActivity.class);
			startActivity(intent);
		}
		if (v == rl_pd || v == iv_pd || v == tv_pd) {
			Intent intent = new Intent(this, PinListActivity.class);
			startActivity(intent);
		}

		if (v == iv_chat) {
			// 进入聊天页面
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			loadInfo();
		}

	}

	private void init() {
		// Initialized with the application context, so the push SDK does not keep a reference to
		// this activity.
		JPushInterface.init(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped here; the polling thread ends on its own once isDestroyed()
		// returns true.
		super.onDestroy();
		stopLocation();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	/**
	 * Only the AMapLocation overload below does work; these platform LocationListener callbacks
	 * are left empty.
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
		// A null fix is ignored; otherwise latitude and longitude are joined, e.g. 36.1 and 120.4
		// become "36.1,120.4", and posted.
		if (location != null) {
			this.aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String positionAddress = geoLat + "," + geoLng;
			updateUserInfo(positionAddress);
		}
	}

	/**
	 * Asks the chat SDK helper to log out, passing true as first argument; nothing in this
	 * activity waits for the result.
	 */
	private void logout() {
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
	 * Removes this listener before destroying the proxy, then nulls the field so a second call
	 * does nothing.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * A new message is handed to the chat notifier before the badge refresh; offline messages and
	 * conversation list changes only refresh the badge, and other events are ignored.
	 */
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: {
			EMMessage message = (EMMessage) event.getData();
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI();
			break;
		}

		case EventOfflineMessage: {
			refreshUI();
			break;
		}

		case EventConversationListChanged: {
			refreshUI();
			break;
		}

		default:
			break;
		}
	}

	/**
	 * runOnUiThread lets callers on any thread use this; from the main thread the update runs at
	 * once.
	 */
	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				updateUnreadLabel();
			}
		});
	}

	/**
	 * 获取未读消息数
	 * 
	 */
	public int getUnreadMsgCountTotal() {
		// Total unread messages minus those in chat rooms: 9 unread overall with 4 in chat rooms
		// gives 5.
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount + conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	/**
	 * update unread message count
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		// Zero or less hides the badge with INVISIBLE, which keeps its layout space; any positive
		// count is shown as text.
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation instead of leaving; super is not called for this key, so the
		// screen stays until Yes calls finish, and No only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(StartActivity.this);
			dialog.setMessage("Are you sure you want to quit looking for a foreign teacher?");
			dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog.show();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
