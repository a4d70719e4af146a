/*
 * Entry screen that shows a three-page intro pager the first time each app version runs, then
 * routes the user to login. onCreate looks up a flag stored under a key built from the version
 * code; if it is "1" it goes straight to startLogin without inflating any layout, otherwise it
 * builds the pager and its dot indicators. startLogin stores that flag so the intro is skipped
 * next time, then either replays saved credentials against the teacher login endpoint or opens
 * LoginActivity. A successful replay saves the returned id and token and opens StartActivity;
 * every path finishes this activity.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.fragment.AppStartFragment;
import com.torbeno.zhaowj.util.CurrentVersion;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AppStartActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Progress dialog shown by startLogin; dismissed by the login callbacks, or by onDestroy if
	 * still showing.
	 */
	ProgressDialog dialog;

	private List<AppStartFragment> fragments;
	private ViewPager viewpager;
	private ImageView point1, point2, point3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key includes the version code, e.g. version code 5 reads "version5", so a new
		// version shows the intro again.
		String versionCode = getValue("version" + CurrentVersion.getVerionCode(this));
		if (versionCode.equals("1")) {
			// No layout is set in this branch, so the pager and dot views are never created.
			startLogin();
		} else {
			setContentView(R.layout.activity_appstart);
			initView();
			initViewPagerAdapter();
		}
	}

	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		point1 = (ImageView) findViewById(R.id.point1);
		point2 = (ImageView) findViewById(R.id.point2);
		point3 = (ImageView) findViewById(R.id.point3);
		point1.setOnClickListener(this);
		point2.setOnClickListener(this);
		point3.setOnClickListener(this);
		findViewById(R.id.immediate).setOnClickListener(this);
	}

	private void initViewPagerAdapter() {
		fragments = new ArrayList<AppStartFragment>();
		// The list order fixes the page indices 0 to 2 that the dots and onClick refer to.
		fragments.add(new AppStartFragment(R.drawable.app_start1));
		fragments.add(new AppStartFragment(R.drawable.app_start2));
		fragments.add(new AppStartFragment(R.drawable.app_start3));

		FragmentManager fragmentManager = getSupportFragmentManager();
		viewpager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the index of the leftmost page in view while scrolling, so a dot follows
				// the page being dragged from; any index above 1 lights the third dot.
				if (arg0 == 0) {
					point1.setBackgroundResource(R.drawable.app_ico_current);
					point2.setBackgroundResource(R.drawable.app_ico);
					point3.setBackgroundResource(R.drawable.app_ico);
				} else if (arg0 == 1) {
					point1.setBackgroundResource(R.drawable.app_ico);
					point2.setBackgroundResource(R.drawable.app_ico_current);
					point3.setBackgroundResource(R.drawable.app_ico);
				} else {
					point1.setBackgroundResource(R.drawable.app_ico);
					point2.setBackgroundResource(R.drawable.app_ico);
					point3.setBackgroundResource(R.drawable.app_ico_current);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 登陆
	 */
	private void startLogin() {

		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("loading...");
		dialog.show();

		// The flag is saved before the login result, so even a failed login skips the intro on the
		// next launch of this version.
		setValue("version" + CurrentVersion.getVerionCode(this), "1");

		// A non-empty login state means account and password were saved earlier and can be
		// replayed without showing the login screen.
		if (!MTextUtils.isEmpty(getValue("Teacher_Login_State"))) {
			AjaxParams params = new AjaxParams();
			params.put("account", getValue("Login_Account"));
			params.put("password", getValue("Login_Password"));

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(UrlUtil.TEACHER_LOGIN_URL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);

					TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {};
					ResponseEntity<CacheModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
					// A type of "data" marks a successful login; the cache value is kept as
					// Login_Id and the cache key as Login_Token, which other screens send with
					// their requests.
					if (responseEntity.getType().equals("data")) {
						setValue("Login_Id", responseEntity.getData().getCacheValue());
						setValue("Login_Token", responseEntity.getData().getCacheKey());
						Intent intent = new Intent(AppStartActivity.this, StartActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(AppStartActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					finish();
					dialog.dismiss();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					alert(strMsg);

					Intent intent = new Intent(AppStartActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
					dialog.dismiss();
				}

			});
		} else {
			// The progress dialog is still showing here; finish leads to onDestroy, which
			// dismisses it.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Activity消失
	 */
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity when it finishes
		// with the dialog still up.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * 事件
	 */
	@Override
	public void onClick(View v) {
		// Each dot jumps to its matching page index; the immediate button skips the rest of the
		// intro and starts login.
		if (v == point1) {
			viewpager.setCurrentItem(0);
		}
		if (v == point2) {
			viewpager.setCurrentItem(1);
		}
		if (v == point3) {
			viewpager.setCurrentItem(2);
		}
		if (v.getId() == R.id.immediate) {
			startLogin();
		}
	}
}
