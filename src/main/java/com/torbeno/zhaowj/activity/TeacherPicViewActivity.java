/*
 * Pages through a teacher's pictures at full size. The pictures arrive in the static list, which
 * the caller must set before starting this activity; onCreate reads its size for the counter and
 * then builds one TeacherPicFragment per picture id, in list order. The pager starts at the
 * "index" extra, or at 0, and a counter shows the one-based position out of the total.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.TeacherPicModel;
import com.torbeno.zhaowj.fragment.TeacherPicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: TeacherPicViewActivity
 * @Description: 浏览教师相册大图
 */
public class TeacherPicViewActivity extends BaseActivity {
	/**
	 * Set by TeacherPicActivity before launch and read in initView and initViewPagerAdapter, so it
	 * must be non-null by the time onCreate runs.
	 */
	public static List<TeacherPicModel> list;
	private List<TeacherPicFragment> fragments;
	private ViewPager viewpager;
	private TextView tv_current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_pic_view);
		initView();
		Judge();
		initViewPagerAdapter();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化View
	 * @return void 返回类型
	 */
	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tv_current = (TextView) findViewById(R.id.tv_current);
		// Starts at 1 of the total; scrolling updates it.
		tv_current.setText("1/" + list.size());
	}

	/**
	 * @Title: initViewPagerAdapter
	 * @Description: 初始化viewPager适配器
	 * @return void 返回类型
	 */
	private void initViewPagerAdapter() {
		fragments = new ArrayList<TeacherPicFragment>();
		for (TeacherPicModel m : list) {
			// Fragment i shows picture i, so pager positions match the grid positions passed as
			// index.
			fragments.add(new TeacherPicFragment(m.getPicId()));
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Defaults to the first page when the intent carries no index.
		Integer current = 0;
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("index")) {
			current = getIntent().getExtras().getInt("index");
		}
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
				// Updated while scrolling rather than on selection; arg0 is the zero-based
				// position of the page being scrolled from, so page 0 of 5 shows 1/5.
				tv_current.setText((arg0 + 1) + "/" + list.size());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Called after the adapter is set so that the index refers to an existing page.
		viewpager.setCurrentItem(current);
	}
}
