/*
 * Runs the app's home screen: it builds the side menu, feature buttons and a two-page banner, then
 * fires several independent HTTP requests on creation for the update check, user profile, banner
 * images, vouchers and push settings, and starts network location updates. The update path goes
 * UpdatePatch, then updateFile, which either downloads a full apk or hands off to Toupdate, then
 * mixPatch, then PatchApkTask, which merges the patch natively and compares signatures before
 * installing. Callbacks share state through fields such as nettype, IsForced, id, bannerlist and
 * patchPath, so the order of calls in onCreate matters. A Handler posting message 1 drives the
 * banner auto-scroll and keeps the home picture in step with the current page.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.cundong.utils.ApkUtils;
import com.cundong.utils.PatchUtils;
import com.easemob.EMCallBack;
import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.MyAdapter;
import com.torbeno.zhaowj.dialog.GpsDialog;
import com.torbeno.zhaowj.dialog.HongbaoDialog;
import com.torbeno.zhaowj.dialog.ProgressbarDialog;
import com.torbeno.zhaowj.dialog.QuitDialog;
import com.torbeno.zhaowj.dialog.SeletCityDialog;
import com.torbeno.zhaowj.dialog.SignOutDialog;
import com.torbeno.zhaowj.dialog.UpdateDialog;
import com.torbeno.zhaowj.entity.BannerPicModel;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.City;
import com.torbeno.zhaowj.entity.HongBaoModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.VersionModel;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.CurrentVersion;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.ResideMenu;
import com.torbeno.zhaowj.view.ResideMenuItem;
import com.torbeno.zhaowj.wxapi.WXEntryActivity;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;
import com.zhaowj.chatuidemo.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * The activity is its own click listener, AMap location listener and pager listener, so onClick,
 * onLocationChanged and onPageSelected all receive callbacks for views and services registered
 * below.
 */
@SuppressLint("ResourceAsColor")
public class HomeActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener,ViewPager.OnPageChangeListener {

    static
    {
        // Runs once when the class loads, before any instance exists; PatchUtils.patch in
        // PatchApkTask needs this native library. If loading fails, the class never initialises.
        System.loadLibrary("ApkPatchLibrary");
    }
    
	private ResideMenu resideMenu;
	
	private Button leftMenu,city_btn;
	private ImageView btn_wks,btn_jxz,btn_ywc,iv_number, iv_homepicture;
	private RelativeLayout rl_singlecourse,rl_manypeoplecourse,rl_fixedpointcourse,rl_jointhecourse;

	private TextView tv_myteacher,tv_nearby,tv_timetable,edition_tv;
	private ImageView btn_myteacher,btn_nearby,btn_timetable;
	/**
	 * Written by menuListener each time the side menu opens or closes.
	 */
	private boolean is_closed=false;
	private ResideMenuItem itemHuiyuan;
	private ResideMenuItem itemQianbao;
	private ResideMenuItem itemZhuangban;
	private ResideMenuItem itemShoucang;
	private ResideMenuItem itemshare;
	private ResideMenuItem itemXiangce;
	private ResideMenuItem itemFile;
	/**
	 * The non-cancelable "checking for updates" dialog shown by UpdatePatch. UpdatePatch runs
	 * before initView, so this is already set when loadbanner's failure callback dismisses it.
	 */
	private ProgressDialog progressDialog = null; // 进度条对话框
	/**
	 * Download destination for a full-package update. updateFile deletes any existing file here
	 * before downloading.
	 */
	private String apkPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZhaoWj.apk";
	/**
	 * Output path for the apk that PatchApkTask produces by merging the installed apk with the
	 * downloaded patch.
	 */
	private String NewapkPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/NewZhaoWj.apk";
	
	/**
	 * Set by Toupdate and read later by PatchApkTask, so Toupdate must run first.
	 */
	private String patchPath;
	/**
	 * The downloaded patch file; mixPatch checks that it exists before starting the merge.
	 */
	private File file;
	/**
	 * Spinner dialog shown while PatchApkTask merges. It is created at the end of onCreate and
	 * only shown after a patch download finishes.
	 */
	private ProgressDialog mProgressDialog;
	  /**
	   * Result codes returned by PatchApkTask.doInBackground and switched on in onPostExecute.
	   */
	  private static final int WHAT_SUCCESS = 1; // 合成成功
	    private static final int WHAT_FAIL_SING = -1; // 新旧应用签名不一样
	    private static final int WHAT_FAIL_ERROR = -2; // 合成失败
	    private static final int WHAT_FAIL_GET_SOURCE = -3; // 旧应用找不到
	/**
	 * Application context, assigned in onCreate and used by mixPatch and getApkSignature. Both run
	 * only after a patch download completes, so it is set by then.
	 */
	private Context mContext = null;
	
	private ViewPager viewPager;
	/**
	 * Field index shared by hongbaoUpdate's loop and UpdateVoucher. UpdateVoucher reads
	 * list.get(i) synchronously inside each iteration, so it always sees the voucher being shown.
	 */
	private int i=0;
	private Integer versionCode;//版本号
	private  String versionName;//版本名称
	/**
	 * Update flag from the server: "1" makes the update mandatory and hides the cancel controls,
	 * and "0" lets the user dismiss the prompt. It is set in UpdatePatch's callback before
	 * updateFile or Toupdate read it.
	 */
	private String IsForced;	
	private String Position;
	private ViewGroup viewGroup;
	/**
	 * "1" only on Wi-Fi, "0" otherwise. It is computed by networkstatte before the update request
	 * is sent.
	 */
	private String nettype;
	private ImageView imageView;
	private ArrayList<View> viewlist;
	/**
	 * One page indicator per banner page, built in initView and recoloured by onPageSelected.
	 */
	private ImageView[] imageViews;
	private MyAdapter adapter;
	private LayoutInflater inflater;
	
	/**
	 * Location client created in loadLocation and released and cleared by stopLocation.
	 */
	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;
	/**
	 * Vouchers from the last hongbaoUpdate response, indexed by the shared field i.
	 */
	private List<HongBaoModel> list;
	/**
	 * In-memory state of the GPS dialog's checkbox; it mirrors the "content" preference that
	 * decides whether the dialog appears at all.
	 */
	private  int gps=0;
	
	/**
	 * Starts empty, so the auto-scroll handler uses its 5000 ms default and skips the picture swap
	 * until loadbanner replaces it with a non-empty list.
	 */
	List<BannerPicModel> bannerlist = new ArrayList<BannerPicModel>();
	private FinalBitmap finalBitmap;
	/**
	 * Image id currently shown in iv_homepicture; homepicturelickListener compares it to decide
	 * whether a tap does anything.
	 */
	private String homepicture;
	/**
	 * Current user's id from loadInfo. It stays null until that request succeeds, and
	 * updateAddress and the "my teacher" button send it as is.
	 */
	private String id;
	/**
	 * Keeps is_closed in step with the side menu's open and closed state.
	 */
	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {
			is_closed=false;
		}

		@Override
		public void closeMenu() {
			is_closed=true;
			
		}
	};
	
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the banner auto-scroll 5 s after the screen becomes visible; the handler
        // reschedules itself after each step.
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any pending scroll message so the loop stops while the screen is hidden. Without
        // this, each onResume would add another self-repeating chain.
        mHandler.removeMessages(1);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Must run before UpdatePatch, whose response callback reads nettype to decide whether to
		// skip the update prompt.
		networkstatte();
		// Shows the progress dialog that loadbanner's failure path dismisses, so this call has to
		// come before initView.
		UpdatePatch();
		initView();
		setListener();
		loadInfo();
		hongbaoUpdate();
		loadLocation();
		Jpush();
		// "content" is 1 once the user ticks the GPS dialog's checkbox; while it is 0 (the
		// default), the GPS check runs on every creation.
		SharedPreferences preferences = getSharedPreferences("zhaowj", Context.MODE_PRIVATE);
		int data = preferences.getInt("content", 0);
		if (data==0) {
			initGPS();
		}
		
		
		
		// The patch-merge spinner is prepared here, ahead of time. Being non-cancelable keeps the
		// user from leaving while the merge runs.
		mContext = getApplicationContext();
	    mProgressDialog = new ProgressDialog(this);
	    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialog.setMessage("正在更新，请稍后！");
	    mProgressDialog.setCancelable(false);
	}

	/**
	 * 批量初始化控件
	 */
	private void initView() {
		leftMenu = (Button) findViewById(R.id.title_bar_left_menu);
		// 城市
		city_btn=(Button)findViewById(R.id.city_btn);
        btn_myteacher=(ImageView)findViewById(R.id.btn_myteacher);
        tv_myteacher=(TextView)findViewById(R.id.tv_myteacher);
        btn_nearby=(ImageView)findViewById(R.id.btn_nearby);
        tv_nearby=(TextView)findViewById(R.id.tv_nearby);
        btn_timetable=(ImageView)findViewById(R.id.btn_timetable);
        tv_timetable=(TextView)findViewById(R.id.tv_timetable);
        
        rl_singlecourse=(RelativeLayout)findViewById(R.id.rl_singlecourse);
        rl_manypeoplecourse=(RelativeLayout)findViewById(R.id.rl_manypeoplecourse);
        rl_fixedpointcourse=(RelativeLayout)findViewById(R.id.rl_fixedpointcourse);
        rl_jointhecourse=(RelativeLayout)findViewById(R.id.rl_jointhecourse);
        btn_wks=(ImageView)findViewById(R.id.btn_wks);
        btn_wks.setOnClickListener(this);
        btn_jxz=(ImageView)findViewById(R.id.btn_jxz);
        btn_jxz.setOnClickListener(this);
        btn_ywc=(ImageView)findViewById(R.id.btn_ywc);
        btn_ywc.setOnClickListener(this);
        // iv_number
        iv_number=(ImageView)findViewById(R.id.iv_number);

		// 侧滑菜单
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menubg);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// valid scale factor is between 0.0f and 1.0f.
		resideMenu.setScaleValue(0.8f);
		resideMenu.setDirectionDisable(1);
		
		// create menu items;
		itemHuiyuan = new ResideMenuItem(this, R.drawable.homescreen,"首页");
		itemQianbao = new ResideMenuItem(this, R.drawable.aboutus, "关于我们");
		itemZhuangban = new ResideMenuItem(this,R.drawable.helpcenter, "帮助中心");
		itemShoucang = new ResideMenuItem(this,R.drawable.feedback, "意见反馈");
		itemshare=new ResideMenuItem(this, R.drawable.yqyl, "邀请有礼");
		itemXiangce=new ResideMenuItem(this, R.drawable.setup, "设置");
		itemFile=new ResideMenuItem(this, R.drawable.signout, "退出");
		resideMenu.addMenuItem(itemHuiyuan, 0);
		resideMenu.addMenuItem(itemQianbao, 0);
		resideMenu.addMenuItem(itemZhuangban, 0);
		resideMenu.addMenuItem(itemShoucang, 0);
		resideMenu.addMenuItem(itemshare, 0);
		resideMenu.addMenuItem(itemXiangce, 0);
		resideMenu.addMenuItem(itemFile, 0);
		if (getIntent()!=null&&getIntent().getExtras()!=null) {
            Bundle bundle=getIntent().getExtras();
            bundle.containsKey("Firstentry");
        }

		 viewPager=(ViewPager)findViewById(R.id.banner_viewpager);
		 viewGroup=(ViewGroup)findViewById(R.id.viewGroup);
		 viewlist=new ArrayList<View>();
		 inflater=getLayoutInflater();
		 // The banner has exactly two static pages, so both the indicator array and the handler's
		 // wrap-around work with a count of 2.
		 viewlist.add(inflater.inflate(R.layout.lay1, null));
		 viewlist.add(inflater.inflate(R.layout.lay2, null));
		 imageViews=new ImageView[viewlist.size()];
		 
		 for (int i = 0; i < viewlist.size(); i++) {
	            imageView = new ImageView(this);
	            imageView.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
	            imageView.setPadding(20, 0, 20, 0);
	            imageViews[i] = imageView;
	            // The first indicator starts large to match the initially selected page; the
	            // others start small.
	            if (i == 0) {
	                imageViews[i].setBackgroundResource(R.drawable.potbig);
	            } else {
	                imageViews[i].setBackgroundResource(R.drawable.pot);
	            }
	            viewGroup.addView(imageView);
	        }
		 adapter=new MyAdapter(HomeActivity.this, viewlist);
		 viewPager.setAdapter(adapter);
		 viewPager.setOnPageChangeListener(this);
		 // Starts the pager at item 300. onPageSelected reduces such positions modulo the page
		 // count, so 300 % 2 = 0 highlights the first dot.
		 viewPager.setCurrentItem(300);
		 
		 // 首页图
		 iv_homepicture=(ImageView)findViewById(R.id.iv_homepicture);
		 iv_homepicture.setOnClickListener(homepicturelickListener);
		 // Shared image loader, used both by loadbanner and by the auto-scroll handler to swap the
		 // home picture.
		 finalBitmap = FinalBitmap.create(this);
		 loadbanner();
	}
	/**
	    * 首页图
	    */
	   private void loadbanner() {
	       FinalHttp finalHttp = new FinalHttp();
	       AjaxParams params = new AjaxParams();
	       finalHttp.get(UrlUtil.GetAppBanner, params, new AjaxCallBack<String>() {

	           @Override
	           public void onSuccess(String t) {
	               super.onSuccess(t);
	               TypeToken<ResponseEntity<BannerPicModel>> typeToken = new TypeToken<ResponseEntity<BannerPicModel>>() {
	               };
	               ResponseEntity<BannerPicModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
	               List<BannerPicModel> datas = responseEntity.getDatas();
	               if (datas == null || datas.isEmpty()) {
	                   return;
	               }
	               bannerlist = datas;
	               finalBitmap.display(iv_homepicture,
	       	            UrlUtil.DOWNLOAD_IMG_URL + bannerlist.get(0).getImgId());
	               homepicture = bannerlist.get(0).getImgId();
	               
	           }

	           @Override
	           public void onFailure(Throwable t, int errorNo, String strMsg) {
	               super.onFailure(t, errorNo, strMsg);
	               // Dismisses the update-check dialog from UpdatePatch, so a failed banner
	               // request also clears that spinner.
	               progressDialog.dismiss();
	           }
	       });
	   }
	
	/**
	 * Routes every menu item and home button to this activity's onClick, which tells them apart by
	 * identity.
	 */
	private void setListener() {
		itemHuiyuan.setOnClickListener(this);
		itemQianbao.setOnClickListener(this);
		itemZhuangban.setOnClickListener(this);
		itemShoucang.setOnClickListener(this);
		itemshare.setOnClickListener(this);
		itemXiangce.setOnClickListener(this);
		itemFile.setOnClickListener(this);
		city_btn.setOnClickListener(this);
		btn_myteacher.setOnClickListener(this);
		tv_myteacher.setOnClickListener(this);
		btn_nearby.setOnClickListener(this);
		tv_nearby.setOnClickListener(this);
		btn_timetable.setOnClickListener(this);
		tv_timetable.setOnClickListener(this);
		rl_singlecourse.setOnClickListener(this);
		rl_manypeoplecourse.setOnClickListener(this);
		rl_fixedpointcourse.setOnClickListener(this);
		rl_jointhecourse.setOnClickListener(this);
		leftMenu.setOnClickListener(this);
	}

	private void NoviceGuidelines() {
    }
    @SuppressLint("NewApi")
    private void loadInfo(){
	    FinalHttp finalHttp = new FinalHttp();
	    AjaxParams params = new AjaxParams();
	    params.put("token", getValue("Login_Token"));
	    
	    finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
	        @Override
	        public void onSuccess(String t) {
	            super.onSuccess(t);
	     
	            TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {   
	            };
	            ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
	            if (responseEntity.isOk()){
	            	if (MTextUtils.isEmpty(responseEntity.getData().getChName())) {
	            		Intent intent2 = new Intent(HomeActivity.this, ModifyInfoOtherActivity.class);
						startActivityForResult(intent2, 1);
					}
	            	else {
	            		city_btn.setText(responseEntity.getData().getCityName());
					}
	            	id=responseEntity.getData().getId();
	            } else {
	            	city_btn.setText("青岛");
	                
	            }
	        }
	        
	        @Override
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	            super.onFailure(t, errorNo, strMsg);
	            alert(strMsg);
	        }
	    });
	}
    private void loadLocation() {
		// Location updates arrive in onLocationChanged(AMapLocation) about every 2000 ms or every
		// 10 m of movement. They continue until stopLocation runs in onDestroy.
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// 每隔固定时间发起一次网络定位请求，在onDestroy中调用stopLocation()取消
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
    }
    /**
     * Posts a location string with the login token and ignores the response in both callbacks.
     */
    private void updateUserInfo(String location){
	    FinalHttp finalHttp = new FinalHttp();
	    AjaxParams params=new AjaxParams();
	    params.put("token", getValue("Login_Token"));
	    params.put("location", location);
    	finalHttp.post(UrlUtil.POST_LOCATION_INFO, params, new AjaxCallBack<String>() {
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

  //判断当前网络状态：WIFI为"1"，其他为"0"
  private void networkstatte(){
	    // 获得网络状态管理器
	    ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    
	    NetworkInfo info = mConnectivity.getActiveNetworkInfo();
	    if (info == null) {
	    	nettype="0";
	    	Log.i("nettype", nettype);
	    	return;
	    }
	    int netType = info.getType();
	    int netSubtype = info.getSubtype();
	    if (netType == ConnectivityManager.TYPE_WIFI) {
	    	nettype="1";
	    } else if (netType == ConnectivityManager.TYPE_MOBILE
	            && netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
	            && !mTelephony.isNetworkRoaming()) {
	    	nettype="0";
	    }else {
	    	nettype="0";
	    }
	    Log.i("nettype", nettype);
  }

//检查安装包的更新
  private void UpdatePatch()
  {
      progressDialog = new ProgressDialog(HomeActivity.this);
      progressDialog.setMessage("正在检测最新版本，请稍后...");
      progressDialog.setCancelable(false);
      progressDialog.show();
      
    versionCode = CurrentVersion.getVerionCode(this);
    versionName = CurrentVersion.getVersionName(this);

    FinalHttp finalHttp = new FinalHttp();
    AjaxParams params = new AjaxParams();
         
          params.put("mobiletype", "Android");
          params.put("code", versionCode + "");
          params.put("token", getValue("Login_Token"));
    
    finalHttp.get(UrlUtil.Patch, params, new AjaxCallBack<String>(){

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);

            TypeToken<ResponseEntity<VersionModel>> typeToken = new TypeToken<ResponseEntity<VersionModel>>() {
            };
            ResponseEntity<VersionModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
            progressDialog.dismiss();
            if (responseEntity.getData() != null) {
                final VersionModel model = responseEntity.getData();
                IsForced = responseEntity.getData().getIsForced();
                // Both flags are single-character strings, so endsWith("1") means equal to "1".
                // Only a forced update on Wi-Fi skips the prompt.
                if (nettype.endsWith("1") && IsForced.endsWith("1")) {//WIFI下的强制更新，直接下载
                	if (!MTextUtils.isEmpty(model.getFileUrl())) {
                		updateFile(model.getFileUrl());
                	}
					
				}else {//提示更新
					if (!MTextUtils.isEmpty(model.getFileUrl())) {
						final UpdateDialog dialog = new UpdateDialog(HomeActivity.this);
						TextView tv_tishi=(TextView)dialog.findViewById(R.id.tv_tishi);
						TextView tv_versionName=(TextView)dialog.findViewById(R.id.textview_banbenhao);
						TextView tw_size=(TextView)dialog.findViewById(R.id.textview_size);
						// Only forced updates change the prompt text to the warning that declining
						// will exit the app.
						if (IsForced.equals("1")) {
							tv_tishi.setText("检测到找外教有重大更新，需升级后才能使用！若暂不更新将直接退出找外教！");
						}
						tv_versionName.setText("最新版本：V"+model.getVersionName());
						tw_size.setText("更新大小："+model.getFileSize()+"M");
						dialog.setListener(new UpdateDialog.UpdateListener() {
							
							@Override
							public void update() {
								dialog.dismiss();
								updateFile(model.getFileUrl());
							}
							
							@Override
							public void stop() {
								
								// Declining an optional update only closes the dialog. Declining a
								// forced one clears the stored login state and token, logs out of
								// chat, and ends the process so the old version cannot be used.
								if (IsForced.equals("0")) {
									dialog.dismiss();
								}else {
								    setValue("Login_State", "");
								    setValue("Login_Token", "");
								    logout();
								    finish();
									System.exit(0);
								}
							}
						});
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
					}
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
   * Chooses the update route by URL suffix: a ".patch" URL goes to Toupdate for a differential
   * merge, and anything else is downloaded as a full apk to apkPath and handed to the system
   * installer.
   */
  private void updateFile(String url) {
	    if (url.endsWith(".patch")) {// 差分包：下载后与旧apk合成
	    	Toupdate(url);
	    	return;
	    }
	    FinalHttp finalHttp = new FinalHttp();
	    final ProgressbarDialog dialog = new ProgressbarDialog(this);
	    TextView loading_close=(TextView)dialog.findViewById(R.id.loading_close);
	    final TextView tv_jindu=(TextView)dialog.findViewById(R.id.tv_jindu);
	    final ProgressBar progressBar=(ProgressBar)dialog.findViewById(R.id.progressbar);
	    ImageView loadingbar_close=(ImageView)dialog.findViewById(R.id.loadingbar_close);
	    // For forced updates both close controls are hidden, so the download cannot be cancelled
	    // from the dialog.
	    if (IsForced.equals("1")) {
	    	loading_close.setVisibility(View.GONE);
	    	loadingbar_close.setVisibility(View.GONE);
		}
	    apkPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ZhaoWj.apk";
	    final File f = new File(apkPath);
	    // Removes any earlier download so the new file is written from scratch.
	    if (f.exists()) {
	        f.delete();
	    }
	    final HttpHandler handler = finalHttp.download(url, apkPath,
	        new AjaxCallBack<File>() {

	            @Override
	            public void onStart() {
	                super.onStart();
	            }

	            @Override
	            public void onLoading(long count, long current) {
	                super.onLoading(count, current);
	                // The float cast avoids integer division; for example, 500000 of 2000000 bytes
	                // gives 0.25 * 100 = 25, shown as "25%".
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
	                
	                // Finishes the home screen and opens the downloaded file with the apk MIME
	                // type, which hands it to the package installer.
	                HomeActivity.this.finish();
	                Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	                intent.setDataAndType(Uri.fromFile(f),
	                    "application/vnd.android.package-archive");
	                startActivity(intent);
	            }
	        });
	    dialog.setListener(new ProgressbarDialog.ProgressbarListener() {
	        @Override
	        public void stop() {
	            dialog.dismiss();
	            // Cancels the running download through the handle returned by download.
	            handler.stop();
	        }
	    });
	    dialog.show();
	    dialog.setCanceledOnTouchOutside(false);
	}
    /**
     * Downloads the patch to ZhaoWj.patch in external storage with the same progress UI as
     * updateFile. It stores the path and File in fields for mixPatch and PatchApkTask, then starts
     * the merge once the download succeeds.
     */
    private void Toupdate(String url) {
      FinalHttp finalHttp = new FinalHttp();
      final ProgressbarDialog dialog = new ProgressbarDialog(this);
      TextView loading_close=(TextView)dialog.findViewById(R.id.loading_close);
      final TextView tv_jindu=(TextView)dialog.findViewById(R.id.tv_jindu);
      final ProgressBar progressBar=(ProgressBar)dialog.findViewById(R.id.progressbar);
      ImageView loadingbar_close=(ImageView)dialog.findViewById(R.id.loadingbar_close);
      if (IsForced.equals("1")) {
	    	loading_close.setVisibility(View.GONE);
	    	loadingbar_close.setVisibility(View.GONE);
	  }
      patchPath=Environment.getExternalStorageDirectory()+File.separator+"ZhaoWj.patch";
      file = new File(patchPath);
      if (file.exists()) {
    	  file.delete();
      }
      final HttpHandler handler = finalHttp.download(url, patchPath,
          new AjaxCallBack<File>() {

              @Override
              public void onStart() {
                  super.onStart();
              }

              @Override
              public void onLoading(long count, long current) {
                  super.onLoading(count, current);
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
                  
                  // The merge starts before the progress dialog is dismissed; PatchApkTask then
                  // shows its own spinner.
                  mixPatch();
                  dialog.dismiss();
              }
          });
      dialog.setListener(new ProgressbarDialog.ProgressbarListener() {
          @Override
          public void stop() {
              dialog.dismiss();
              handler.stop();
          }
      });
      dialog.show();
      dialog.setCanceledOnTouchOutside(false);
  }
    
    /**
     * Checks both merge inputs, the installed package and the downloaded patch, and alerts instead
     * of merging if either is missing. The merge itself runs in an AsyncTask to keep the main
     * thread free.
     */
    private void mixPatch() {
  		if (!ApkUtils.isInstalled(mContext, "com.torbeno.zhaowj")) {
  			alert("找外教旧版本不存在");
  			return;
  		}
  		if (!file.exists()) {
  			alert("差包文件不存在");
  			return;
  		}

  		new PatchApkTask().execute();
  	}

  /**
   * Fetches this user's pending vouchers. For each one it shows a separate HongbaoDialog with the
   * amount and immediately reports that voucher to the server, so n vouchers open n stacked
   * dialogs. A null list shows nothing.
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
              ResponseEntity<HongBaoModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
              if (responseEntity.isOk()) {
                  list = responseEntity.getDatas();
                  if (list!=null) {
                	  int size = list.size();//判断当前List有几个元素
					// Uses the field i, not a local, because UpdateVoucher reads list.get(i) to
					// find which voucher to report.
					for (i = 0; i < size; i++) {
						final HongbaoDialog hongbaoDialog = new HongbaoDialog(HomeActivity.this);
						TextView tv_Position = (TextView)hongbaoDialog.findViewById(R.id.hongbao_yuan);
						Position = list.get(i).getPosition();
						tv_Position.setText("获得"+Position+"元红包~");
						hongbaoDialog.show();
						//更改后台红包状态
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

  /**
   * Posts the id of voucher list.get(i). It is only valid while hongbaoUpdate's loop holds i at
   * the voucher being shown.
   */
  private void UpdateVoucher() {
     
      FinalHttp finalHttp = new FinalHttp();
      AjaxParams params = new AjaxParams();
      params.put("token", getValue("Login_Token"));
      params.put("Id", list.get(i).getId());
      finalHttp.post(UrlUtil.UpdateVoucher, params, new AjaxCallBack<String>() {
          
          @Override
          public void onSuccess(String t) {
              super.onSuccess(t);

              TypeToken<ResponseEntity<HongBaoModel>> typeToken = new TypeToken<ResponseEntity<HongBaoModel>>() {
              };
              ResponseEntity<HongBaoModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
              responseEntity.isOk();
      
          }
          
          @Override
          public void onFailure(Throwable t, int errorNo, String strMsg) {
              super.onFailure(t, errorNo, strMsg);
              alert(strMsg);
          }
      });
}

  //GPS打开操作

  private void initGPS() {
	   LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	   if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
		   final GpsDialog dialog = new GpsDialog(HomeActivity.this);
		   final ImageView iv_select=(ImageView)dialog.findViewById(R.id.iv_select);
		   dialog.setListener(new GpsDialog.GpsListener() {
			
			@Override
			public void confirm() {
				Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS  );//跳转到GPS打开界面
				// Request code 0 distinguishes this settings screen from the profile editor
				// started with code 1.
				startActivityForResult( intent, 0 );
				dialog.dismiss();
			}
			
			@Override
			public void cancel() {
				dialog.dismiss();
			}
			
			@Override
			public void select() {
				SharedPreferences sharedata = getSharedPreferences("zhaowj", 0);
				
				SharedPreferences.Editor edit = sharedata.edit();
				// Toggles both the in-memory flag and the persisted "content" value. Storing 1
				// stops onCreate from calling initGPS again, and storing 0 re-enables it.
				if (gps==0) {
			        edit.putInt("content", 1);
			        edit.commit();
					iv_select.setImageResource(R.drawable.gouxuan);
					gps=1;
				}else {
					edit.putInt("content", 0);
					edit.commit();
					gps=0;
					iv_select.setImageResource(R.drawable.weigouxuan);
				}
			}
		});
		   
			dialog.show();
	   }
}


  /**
   * Applies the user's server-side notification settings to JPush. When push is "0", push is
   * resumed and builder 2 is configured from the voice and shock flags; any other push value stops
   * push entirely.
   */
  private void Jpush() {
      FinalHttp finalHttp = new FinalHttp();
      AjaxParams params = new AjaxParams();
      params.put("token", getValue("Login_Token"));
      
      finalHttp.get(UrlUtil.GetJpush, params, new AjaxCallBack<String>() {
          
          @Override
          public void onSuccess(String t) {
              super.onSuccess(t);

              TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
              };
              ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
              if (responseEntity.isOk()) {
            	  if (responseEntity.getData().getPush().equals("0")) {
            		  JPushInterface.resumePush(getApplicationContext());
            	        // Flag mapping as coded: voice "0" with shock "1" sets the sound default,
            	        // voice "1" with shock "0" sets the vibrate default, both "0" sets only
            	        // auto-cancel, and any other combination sets no defaults. Every branch
            	        // registers its builder under id 2.
            	        if (responseEntity.getData().getVoice().equals("0")&&responseEntity.getData().getShock().equals("0")) {
                         	BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(HomeActivity.this.getApplicationContext());
                        	builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
                            JPushInterface.setPushNotificationBuilder(2, builder);
						}else if (responseEntity.getData().getVoice().equals("0")&&responseEntity.getData().getShock().equals("1")) {
							BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(HomeActivity.this.getApplicationContext());
							builder.statusBarDrawable = R.drawable.ic_launcher;
                            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
                            builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
                          JPushInterface.setPushNotificationBuilder(2, builder);
						}else if (responseEntity.getData().getVoice().equals("1")&&responseEntity.getData().getShock().equals("0")) {
							BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(HomeActivity.this.getApplicationContext());
							builder.statusBarDrawable = R.drawable.ic_launcher;
                            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
                            builder.notificationDefaults = Notification.DEFAULT_VIBRATE;  //设置为震动
                          JPushInterface.setPushNotificationBuilder(2, builder);
						}else {
							BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(HomeActivity.this.getApplicationContext());
							builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
                            builder.notificationDefaults = 0;  //铃声与震动都不要
                          JPushInterface.setPushNotificationBuilder(2, builder);
						}
               	  
            		
				}else {
					JPushInterface.stopPush(getApplicationContext());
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
	/**
	 * Handles every click registered in initView and setListener by comparing the view to each
	 * field. Menu items open their screens, and the first menu item only closes the menu.
	 */
	public void onClick(View view) {
        if (view == btn_wks) {
        	Intent intent = new Intent(this, MainActivity.class);
    		Bundle b = new Bundle();
    		// MainActivity receives type "student" in its extras.
    		b.putString("type", "student");
    		intent.putExtras(b);
    		startActivity(intent);
    		
		}else if(view == btn_jxz){
			Intent intent = new Intent(this, ContactCustomerActity.class);
			startActivity(intent);
		}else if (view==btn_ywc) {
			Intent intent = new Intent(this, AccountActivity.class);
	    	startActivity(intent);
		}
        else if (view == itemHuiyuan) {
            resideMenu.closeMenu();
            
        }else if (view == itemQianbao) {

        	Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			
        }else if (view == itemZhuangban) {

        	Intent intent = new Intent(this, HelpCenterActivity.class);
			startActivity(intent);
        	
        }else if (view == itemShoucang) {

        	Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
        }else if (view==itemshare) {
			
			Intent intent = new Intent(this, WXEntryActivity.class);
			startActivity(intent);
		}
        else if (view == itemXiangce) {

        	Intent intent = new Intent(this, SetUpActivity.class);
			startActivity(intent);
        	
        }else if (view == itemFile) {

        	QuitDialog dialog = new QuitDialog(this);
        	dialog.setListener(new QuitDialog.QuitListener() {
				
				@Override
				public void onQuit() {
				    setValue("Login_State", "");
				    setValue("Login_Token", "");
                    logout();
					finish();
					System.exit(0);
				}

				@Override
				public void onLogoff() {
                    setValue("Login_Token", "");
                    setValue("Login_Account", "");
                    setValue("Login_Password", "");
                    setValue("Login_State", "");
                    logout();
					finish();
					
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					Bundle bundle=new Bundle();
        			bundle.putString("number", "0");
        			intent.putExtras(bundle);
					startActivity(intent);
				}
			});
        	dialog.show();
        	
        }else if (view==city_btn) {
            SeletCityDialog.OnSelectListener listener=new SeletCityDialog.OnSelectListener() {
				
				@Override
				public void onSelect(final City model) {
					// The button label changes right away, before the server confirms the new city
					// code. A failed post shows an alert but keeps the new label.
					String value = model.getName();
					city_btn.setText(value);
					FinalHttp finalHttp = new FinalHttp();
	                AjaxParams params = new AjaxParams();
	                
	                params.put("token", getValue("Login_Token"));
	                params.put("Code", model.getCode()+"");
	                
	                finalHttp.post(UrlUtil.UpdateUserCity, params, new AjaxCallBack<String>() {
	                    @Override
	                    public void onSuccess(String t) {
	                        super.onSuccess(t);
	                        TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {   
	    	                };
	        	        	ResponseEntity<CacheModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
	        	        	if(responseEntity.isOk()) {
	        	        		// Marks this activity's result as OK once the server accepts the
	        	        		// city change.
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
			};
	    	SeletCityDialog dialog=new SeletCityDialog(this, listener);
	    	dialog.show();
        }else if (view==btn_myteacher||view==tv_myteacher) {
        	Intent intent = new Intent(this, PersonalDetailsActivity.class);
    		Bundle bundle=new Bundle();
			// Passes the user id from loadInfo, which is still null if that request has not
			// returned.
			bundle.putString("id", id);
			intent.putExtras(bundle);
			startActivity(intent);
			
        }else if (view==btn_nearby||view==tv_nearby) {
        	alert("附近模块暂未开放");
        }else if (view==btn_timetable||view==tv_timetable) {
        	
           Intent intent = new Intent(this, TimetableAnotherActivity.class);
           startActivity(intent);
        }else if (view==rl_singlecourse) {
        	
        	Intent intent = new Intent(this, DemandListActivity.class);
 			startActivity(intent);
         }else if (view==rl_manypeoplecourse) {
        	 
        	 Intent intent = new Intent(this, PinListActivity.class);
  			startActivity(intent);
        	 
         }else if (view==rl_fixedpointcourse) {
        	 
        	 Intent intent = new Intent(this, FixedClassroomActivity.class);
   			startActivity(intent);
        	 
         }else if (view==rl_jointhecourse) {
        	 
        	 Intent intent = new Intent(this, TeacherOnlineActivity.class);
   			startActivity(intent);
        	 
         }else if(view==leftMenu){
        	
        	
        	// Opens the side menu in direction 0.
        	resideMenu.openMenu(0);
            
        }
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client so no updates arrive after the activity is gone.
		stopLocation();
	}
	/**
	 * Required by the platform listener interface; the AMap client reports positions through the
	 * AMapLocation overload below.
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
	/**
	 * Stores the latest fix and uploads it in "longitude,latitude" order; for example, latitude
	 * 36.07 and longitude 120.38 are sent as "120.38,36.07" together with the readable address.
	 * Null fixes are ignored.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			String positionAddress = geoLng + "," + geoLat;
			String address=location.getAddress();
			
			updateAddress(positionAddress, address);
		}
	}
	/**
	 * Posts the coordinates and address under the current user id and ignores the response.
	 */
	private void updateAddress(String location,String address){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		
		params.put("userid", id);
		params.put("loco", location);
		params.put("address", address);
				
		finalHttp.post(UrlUtil.InsertMap, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Clearing the field makes a second call a no-op.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	/**
	 * Message 1 drives one auto-scroll step on the main thread: it advances the pager, reschedules
	 * itself, and swaps the home picture to match the new page.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    
                    int totalCount = viewlist.size();
                       int currentItem = viewPager.getCurrentItem();
                       // Wraps to 0 only when the next index equals the page count (2); from item
                       // 300 the next item is 301.
                       int toItem = currentItem + 1 == totalCount ? 0 : currentItem + 1;
                       
                       viewPager.setCurrentItem(toItem, true);
                       // With no banner data the delay is 5000 ms; otherwise it is the first
                       // banner's times value in seconds, so "3" gives 3000 ms. A non-numeric
                       // value throws NumberFormatException.
                       sendEmptyMessageDelayed(1, bannerlist.isEmpty() ? 5000 : Integer.parseInt(bannerlist.get(0).getTimes()) * 1000);
                       // For lists of 2 to 6 banners, the picture index is toItem modulo the list
                       // size; with 3 banners, toItem 301 gives 301 % 3 = 1, the second image. A
                       // list of 1 or more than 6 leaves the picture unchanged.
                       if (bannerlist.size()==2) {
                           if (toItem%2==0) {
                           	finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL + bannerlist.get(0).getImgId());
                       		homepicture = bannerlist.get(0).getImgId();
    					}else {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(1).getImgId());
    						homepicture = bannerlist.get(1).getImgId();
    					}
    				}
                       if (bannerlist.size()==3) {
                           if (toItem%3==0) {
                           	finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL + bannerlist.get(0).getImgId());
                       		homepicture = bannerlist.get(0).getImgId();
    					}else if (toItem%3==1) {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(1).getImgId());
    						homepicture = bannerlist.get(1).getImgId();
    					}else {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(2).getImgId());
    						homepicture = bannerlist.get(2).getImgId();
    					}
    				}
                       if (bannerlist.size()==4) {
                           if (toItem%4==0) {
                           	finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL + bannerlist.get(0).getImgId());
                       		homepicture = bannerlist.get(0).getImgId();
    					}else if (toItem%4==1) {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(1).getImgId());
    						homepicture = bannerlist.get(1).getImgId();
    					}else if(toItem%4==2){
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(2).getImgId());
    						homepicture = bannerlist.get(2).getImgId();
    					}else {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(3).getImgId());
    						homepicture = bannerlist.get(3).getImgId();
    					}
    				}
                       if (bannerlist.size()==5) {
                           if (toItem%5==0) {
                           	finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL + bannerlist.get(0).getImgId());
                       		homepicture = bannerlist.get(0).getImgId();
    					}else if (toItem%5==1) {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(1).getImgId());
    						homepicture = bannerlist.get(1).getImgId();
    					}else if(toItem%5==2){
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(2).getImgId());
    						homepicture = bannerlist.get(2).getImgId();
    					}else if(toItem%5==3){
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(3).getImgId());
    						homepicture = bannerlist.get(3).getImgId();
    					}else {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(4).getImgId());
    						homepicture = bannerlist.get(4).getImgId();
    					}
    				}
                       if (bannerlist.size()==6) {
                           if (toItem%6==0) {
                           	finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL + bannerlist.get(0).getImgId());
                       		homepicture = bannerlist.get(0).getImgId();
    					}else if (toItem%6==1) {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(1).getImgId());
    						homepicture = bannerlist.get(1).getImgId();
    					}else if(toItem%6==2){
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(2).getImgId());
    						homepicture = bannerlist.get(2).getImgId();
    					}else if(toItem%6==3){
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(3).getImgId());
    						homepicture = bannerlist.get(3).getImgId();
    					}else if(toItem%6==4){
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(4).getImgId());
    						homepicture = bannerlist.get(4).getImgId();
    					}else {
    						finalBitmap.display(iv_homepicture, UrlUtil.DOWNLOAD_IMG_URL +bannerlist.get(5).getImgId());
    						homepicture = bannerlist.get(5).getImgId();
    					}
    				}
                    break;
            }
        }
    };
    public void onPageScrollStateChanged(int arg0) {

	}
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}
	/**
	 * Positions above 2 are reduced modulo the page count, so 301 with two pages highlights dot 1;
	 * positions 0 to 2 index the array directly. The selected dot gets the large drawable and all
	 * others the small one.
	 */
	public void onPageSelected(int position) {
		if (position>2) {
			position = position%viewlist.size();
		}
		for (int i = 0; i < imageViews.length; i++) {
             imageViews[position].setBackgroundResource(R.drawable.potbig);
            if (position != i) {
                 imageViews[i].setBackgroundResource(R.drawable.pot);
            }
        }
	}
	/**
	 * Responds only when the displayed image id equals one fixed id: it opens WXEntryActivity and
	 * then calls onStop, which removes pending scroll messages.
	 */
	private View.OnClickListener homepicturelickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

           if ("29726".equals(homepicture)){
        	Intent intent = new Intent(HomeActivity.this, WXEntryActivity.class);
			startActivity(intent);
			onStop();
         }
		}
	};
	/**
	 * Sends every touch event to ResideMenu first and returns its result, so the side menu can
	 * intercept swipes before the screen's views see them.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return resideMenu.dispatchTouchEvent(ev);
	}

	/**
	 * Returns the menu created in initView; it is null before that.
	 */
	public ResideMenu getResideMenu() {
		return resideMenu;
	}
    /**
     * Ends the chat SDK session through DemoHXSDKHelper. Callers finish or exit right after and do
     * not wait for these callbacks.
     */
    private void logout() {
        DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                new Runnable() {

                    @Override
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

                    @Override
                    public void run() {
                        Log.i("chi", "环信退出异常");
                    }
                };
            }
        });
    }
    /**
     * Reads the signing certificates from an apk file without installing it and returns the first
     * one as a character string. It returns null when the archive cannot be parsed or has no
     * signatures.
     */
    private String getApkSignature(String path) {
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        return info.signatures[0].toCharsString();
    }
/**
 * Merges the downloaded patch with the installed apk off the main thread. The merge is accepted
 * only if PatchUtils returns 0 and the merged and installed apks carry identical non-empty first
 * signatures.
 */
private class PatchApkTask extends AsyncTask<String, Void, Integer> {
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            Integer resultValue;
            // Path of the currently installed apk for this package; empty means it cannot be
            // found, and then no merge is attempted.
            String oldApkSource = ApkUtils.getSourceApkPath(mContext,"com.torbeno.zhaowj");
            if (!TextUtils.isEmpty(oldApkSource)) {
                // 旧应用存在的情况下，进行合成
                int patchResult = PatchUtils.patch(oldApkSource,NewapkPath, patchPath);

                if (patchResult == 0) {
                    String signatureNew = getApkSignature(NewapkPath);
                    String signatureSource = getApkSignature(oldApkSource);
                    if (!TextUtils.isEmpty(signatureNew)
                            && !TextUtils.isEmpty(signatureSource)
                            && signatureNew.equals(signatureSource)) {
                        resultValue = WHAT_SUCCESS;
                    } else {
                        resultValue = WHAT_FAIL_SING;
                    }
                } else {
                    resultValue = WHAT_FAIL_ERROR;
                }
            } else {
                resultValue = WHAT_FAIL_GET_SOURCE;
            }
            return resultValue;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            switch (result) {
                case WHAT_SUCCESS:
                    // On success it starts an ACTION_DELETE intent built from apkPath, then
                    // installs the merged apk from NewapkPath.
                    Uri packageURI = Uri.parse("package:" + apkPath);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                    // 安装合成后的新应用
                    ApkUtils.installApk(HomeActivity.this,NewapkPath);
                    break;
                case WHAT_FAIL_SING:
                    alert("新apk已合成失败，签名不一致");
                    break;
                case WHAT_FAIL_ERROR:
                    alert("新apk已合成失败");
                    break;
                case WHAT_FAIL_GET_SOURCE:
                    alert("无法获取packageName为com.torbeno.zhaowj的源apk文件，只能整包更新了！");
                    break;
            }
        }
 	}

/**
 * Intercepts Back to show a confirmation dialog; only confirm finishes the activity. Because super
 * is skipped for this key, the default Back handling never closes the screen; other keys go to the
 * default handling.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        final SignOutDialog dialog=new SignOutDialog(this);
        dialog.setListener(new SignOutDialog.SignOutListener() {
			
			@Override
			public void confirm() {
				finish();
			}
			
			@Override
			public void cancel() {
				dialog.dismiss();
			}
		});
        dialog.show();
        return false;
    }
    return super.onKeyDown(keyCode, event);
}
}
