/*
 * Shows the teacher's course table filtered by the time keys held in the application-wide
 * CourseTableDetailMap, with no arrangement editing wired up. onCreate builds the views and calls
 * loadData, which sends a GET with the token, the teacher id, the `change` offset and the time
 * keys, and replaces the list and adapter with the result. The arrows step the offset, tv_today
 * resets it, and each of these reloads the table. The confirm branch packs the shared
 * CourseTableMap into the activity result in the same way as CourseTableActivity.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.adapter.CourseTableTeacherDetailAdapter;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.entity.CourseTableModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CourseTableDetailActivity extends BaseActivity implements View.OnClickListener {
	private NoScrollListView listview;
	private List<CourseTableModel> list = new ArrayList<CourseTableModel>();
	private TitleBarView titleBarView;
	private CourseTableTeacherDetailAdapter adapter;
	private TextView tv_today;
	/**
	 * Sent as the "change" parameter, and kept between reloads.
	 */
	private Integer change = 0;
	/**
	 * Nothing here assigns it, so the result bundle carries 0.
	 */
	private Integer index = 0;
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_course_table);
		initView();
		JudgeTeacher();
		// Calls loadData directly, because this screen needs no arrangement list first.
		loadData();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getBtn_arrow_left().setVisibility(View.VISIBLE);
		titleBarView.getBtn_arrow_right().setVisibility(View.VISIBLE);
		titleBarView.getBtn_arrow_left().setOnClickListener(this);
		titleBarView.getBtn_arrow_right().setOnClickListener(this);

		titleBarView.getBtn_arrow_left().setFocusable(true);
		titleBarView.getBtn_arrow_right().setFocusable(true);

		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getTv_left().setText("back");
		// Placeholder that stays until the response's info replaces it.
		titleBarView.getTv_center().setText("loading...");

		listview = (NoScrollListView) findViewById(R.id.listview);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_today.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// Hidden at start; it still gets the click listener above.
		btn_confirm.setVisibility(View.GONE);
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		tv_today.setText(sdf.format(date));

	}

	private void loadData() {
		FinalHttp fh = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token", getValue("Login_Token"));
		ajaxParams.put("teacherId", getValue("Login_Id"));
		ajaxParams.put("change", change + "");
		// Reads the shared map's keys on every call, so each reload uses the map's current
		// contents.
		Set<String> keySet = ZhaoWjApplication.CourseTableDetailMap.keySet();
		for (String key : keySet) {
			ajaxParams.put("time", key);
		}

		fh.get(UrlUtil.GET_COURSE_TABLE_BY_TIME, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<CourseTableModel>> typeToken = new TypeToken<ResponseEntity<CourseTableModel>>() {
				};
				ResponseEntity<CourseTableModel> listResult = GsonUtils.parseJson(
						t, typeToken.getType());
				list = listResult.getDatas();
				// Each success builds a new adapter over the freshly parsed list.
				adapter = new CourseTableTeacherDetailAdapter(CourseTableDetailActivity.this,
						R.layout.item_course_table, list);
				listview.setAdapter(adapter);
				titleBarView.getTv_center().setText(listResult.getInfo());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the list and title keep their last values, so the placeholder text
				// can remain.
				alert(strMsg);
			}
		});
	}

	/**
	 * Rebuilds the adapter from the current list with the same layout that loadData uses.
	 */
	public void updateList(CourseTableModel item) {
		for (CourseTableModel model : list) {
			if (item.getCourseDate().equals(model.getCourseDate())) {

			}
		}
		adapter = new CourseTableTeacherDetailAdapter(this, R.layout.item_course_table, list);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_arrow_left) {
			change--;
			loadData();
		}

		if (v.getId() == R.id.btn_arrow_right) {
			change++;
			loadData();
		}

		if (v.getId() == R.id.tv_today) {
			change = 0;
			loadData();
		}

		// Reads CourseTableMap, not CourseTableDetailMap, to build the "key:value" pairs separated
		// by commas.
		if (v.getId() == R.id.btn_confirm) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			String value = "";
			if (ZhaoWjApplication.CourseTableMap.keySet().size() > 0) {
				Set<String> set = ZhaoWjApplication.CourseTableMap.keySet();
				for (String key : set) {
					if (!MTextUtils.isEmpty(value)) {
						value += "," + key + ":" + ZhaoWjApplication.CourseTableMap.get(key).toString();
					} else {
						value += key + ":" + ZhaoWjApplication.CourseTableMap.get(key).toString();
					}
				}
				bundle.putInt("index", index);
				bundle.putString("value", value);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// With an empty map it alerts and keeps the activity open.
				alert("请选择上课时间！");
			}

		}

		if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
