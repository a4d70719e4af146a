/*
 * Shows a course table for a period the user steps through, then returns the chosen class times to
 * the screen that opened it. onCreate builds the views, requests the table at offset change = 0,
 * and then reads the caller's "index" extra. The arrow buttons and the today label move or reset
 * change and request again; each successful reply replaces list and its adapter. Confirm reads the
 * app-wide ZhaoWjApplication.CourseTableMap, filled outside this class, and returns it together
 * with index as the activity result.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.CourseTableAdapter;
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

/**
 * 课程表主页
 */
public class CourseTableActivity extends BaseActivity implements View.OnClickListener{
	
	private NoScrollListView listview;
	private TitleBarView titleBarView;
	private CourseTableAdapter adapter;
	private TextView tv_today;
	private Button btn_confirm;
	
	/**
	 * Replaced as a whole by each successful reply; updateList rebinds from whatever it holds at
	 * that moment.
	 */
	private List<CourseTableModel> list = new ArrayList<CourseTableModel>();
	/**
	 * Offset sent as "change": 0 is the period shown at start, the left arrow subtracts 1 and the
	 * right arrow adds 1, with no bound either way.
	 */
	private Integer change = 0;
	/**
	 * Copied from the caller's extras and put back unchanged under the same key in the confirm
	 * result.
	 */
	private Integer index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_table);
		initView();
		Judge();
		loadData();
		// Runs after loadData has only started the request; index is read only when confirm is
		// clicked, so this order does not change the result.
		getData();
	}
	
	private void getData() {
		// With no extras, or no "index" key, index keeps its initial 0.
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	if (bundle.containsKey("index")) {
        		index = bundle.getInt("index");
        	}
        }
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
		listview = (NoScrollListView) findViewById(R.id.listview);
		tv_today = (TextView) findViewById(R.id.tv_today);
		tv_today.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		Date date = new Date();
		// The label shows today's month and day in the "MM月dd日" pattern; clicking it resets the
		// offset to 0.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		tv_today.setText(format.format(date));
	}
	
	/**
	 * 加载网络数据
	 */
	private void loadData(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// Sent as an empty string here and on the detail screen: the signed-in student's own table.
		params.put("teacherId", "");
		params.put("change", "" + change);
		// The request is asynchronous, so list and adapter change only when a reply arrives, after
		// onCreate has returned.
		finalHttp.get(UrlUtil.GET_COURSE_TABLE,params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<CourseTableModel>> typeToken = new TypeToken<ResponseEntity<CourseTableModel>>() {};
				// The reply is parsed as a ResponseEntity. Its datas become the new list behind a
				// fresh adapter, and its info string becomes the title.
				ResponseEntity<CourseTableModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				list = responseEntity.getDatas();
				adapter = new CourseTableAdapter(CourseTableActivity.this, R.layout.item_course_table, list);
				listview.setAdapter(adapter);
				titleBarView.getTv_center().setText(responseEntity.getInfo());
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the library's message is shown, and the list and title keep whatever
				// the last success set.
				alert(strMsg);
			}
		});
	}
	
	/**
	 * 重新绑定列表适配器
	 * @param item
	 */
	public void updateList(CourseTableModel item) {
		for (CourseTableModel model:list) {
			if (item.getCourseDate().equals(model.getCourseDate())) {
			}
		}
		// Binding a new adapter over the same list makes the list view build all its rows again
		// from list.
		adapter = new CourseTableAdapter(CourseTableActivity.this, R.layout.item_course_table, list);
		listview.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_arrow_left) {
			// Each click sends a new request at once with the updated offset; two left clicks from
			// the start send change=-2.
			change -= 1;
			loadData();
		}
		if (v.getId() == R.id.btn_arrow_right) {
			change += 1;
			loadData();
		}
		if (v.getId() == R.id.tv_today) {
			change = 0;
			loadData();
		}
		if (v.getId() == R.id.btn_confirm) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			String value = "";
			// Confirm proceeds only when the shared map has entries. Otherwise an alert is shown
			// and the activity stays open.
			if (ZhaoWjApplication.CourseTableMap.keySet().size() > 0) {
				Set<String> keys = ZhaoWjApplication.CourseTableMap.keySet();
				for (String key:keys) {
					// The comma is added only after value is non-empty, so the map {a→1, b→2}
					// yields "a:1,b:2", in the map's keySet order. Every value must be non-null,
					// because toString is called on it.
					if (!MTextUtils.isEmpty(value)) {
						value += "," + key + ":" + ZhaoWjApplication.CourseTableMap.get(key).toString();
					} else {
						value += key + ":" + ZhaoWjApplication.CourseTableMap.get(key).toString();
					}
				}
				bundle.putInt("index", index);
				bundle.putString("value", value);
				intent.putExtras(bundle);
				// RESULT_OK carries index and the joined string back to the caller before the
				// activity closes.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				alert("请选择上课时间！");
			}
		}
		// The title-bar back controls close the activity without setting a result, so the caller
		// receives Android's default RESULT_CANCELED.
		if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
			finish();
		}
	}

	/**
	 * 重写 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also closes the activity without a result, matching the title-bar back
		// controls.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
