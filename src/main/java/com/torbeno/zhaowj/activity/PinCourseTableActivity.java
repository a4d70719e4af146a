/*
 * Lets the user page through a course timetable and confirm the chosen class times back to the
 * caller. The arrows shift the change offset by one and the today label resets it to zero. Each of
 * these refetches the table with the login token, rebuilds the list adapter and uses the server's
 * info text as the title. Confirm reads the selections from the application-wide CourseTableMap,
 * which this class only reads, joins them into one string and returns it with the caller's index.
 * The title-bar back controls finish without setting a result.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PinCourseTableActivity extends BaseActivity implements View.OnClickListener{

	private NoScrollListView listview;
	private List<CourseTableModel> list = new ArrayList<>();
	private TextView tv_today;
	private Button btn_confirm;
	private TitleBarView titleBarView;
	private CourseTableAdapter adapter;
	private  Integer change = 0;//左右滑动周时传的参数
	/**
	 * Passed in by the caller under "index" and handed back unchanged on confirm; it stays 0 when
	 * the extra is absent.
	 */
	private Integer index = 0;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_course_table);
		initView();
		super.Judge();
		loadData();
		// Reading the extras after starting the fetch is fine because index is only used when
		// confirm is tapped.
		getData();
	}
	
	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("index")) {
			index = bundle.getInt("index");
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
		listview = (NoScrollListView)findViewById(R.id.listview);
		tv_today = (TextView)findViewById(R.id.tv_today);
		tv_today.setOnClickListener(this);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}
	
	private void loadData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// teacherId is sent empty; change selects the period relative to the current one, so -1 is
		// one step back and 1 is one step forward.
		params.put("teacherId", "");
		params.put("change", change + "");
		finalHttp.get(UrlUtil.GET_COURSE_TABLE, params, new AjaxCallBack<String>() {
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<CourseTableModel>> typeToken = 
								new TypeToken<ResponseEntity<CourseTableModel>>() {};
						ResponseEntity<CourseTableModel> ResponseEntity = GsonUtils.parseJson(t, typeToken.getType());
						// The fetched list replaces the field, so updateList and the adapter work
						// on the latest page.
						list = ResponseEntity.getDatas();
						adapter = new CourseTableAdapter(PinCourseTableActivity.this,
										R.layout.item_course_table, list);
						listview.setAdapter(adapter);
						
						titleBarView.getTv_center().setText(ResponseEntity.getInfo());
					};
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}

	/**
	 * 重新绑定课表列表
	 */
	public void updateList(CourseTableModel courseTableModel) {
        for(CourseTableModel bean:list){
            if(courseTableModel.getCourseDate().equals(bean.getCourseDate())){

            }
        }
		// A fresh adapter is built over the current list and set on the view, rather than
		// notifying the old one.
		adapter = new CourseTableAdapter(PinCourseTableActivity.this, R.layout.item_course_table, list);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v){

		if(v.getId() == R.id.btn_arrow_left) {
			change--;
			loadData();
		}

		if(v.getId() == R.id.btn_arrow_right) {
			change++;
			loadData();
		}

		if(v.getId() == R.id.tv_today) {
			change = 0;
			loadData();
		}

		if(v.getId() == R.id.btn_confirm){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			String value = "";
			// With entries A->1 and B->2 the loop yields "A:1,B:2"; the order follows the map's
			// key set, and each value is written with toString.
			if(ZhaoWjApplication.CourseTableMap.keySet().size()>0){
			Set<String> set1 = ZhaoWjApplication.CourseTableMap.keySet();
            for(String set:set1){//以“，”隔开
                if(!MTextUtils.isEmpty(value)) {
                    value += "," + set + ":" + ZhaoWjApplication.CourseTableMap.get(set).toString();
                } else {
                    value += set + ":" + ZhaoWjApplication.CourseTableMap.get(set).toString();
                }
            }
            bundle.putInt("index",index);
            bundle.putString("value",value);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
			}else{
                alert("请选择上课时间！");
            }
		}
		
		// Leaving this way sets no result, so the caller receives the framework default
		// RESULT_CANCELED.
		if(v.getId() == R.id.btn_left || v.getId() == R.id.tv_left){	
			finish();
		}
	}
}
