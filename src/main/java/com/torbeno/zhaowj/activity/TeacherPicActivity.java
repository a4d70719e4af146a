/*
 * Shows the photos of one teacher in a grid. The teacher id is read from the launching intent's
 * "teacherId" extra and sent with the login token in a single request during initView; the rows in
 * the response become list and back the grid adapter. Tapping a picture stores that same list in
 * TeacherPicViewActivity's static field and opens the viewer at the tapped position.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.TeacherPicAdapter;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.TeacherPicModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * @ClassName: TeacherPicActivity
 * @Description: 教师相册
 */
public class TeacherPicActivity extends BaseActivity {
	private TitleBarView titleBarView;
	private GridView gv_pic;
	private String teacherId;
	private ProgressDialog progressDialog;
	List<TeacherPicModel> list = new ArrayList<TeacherPicModel>();
	private TeacherPicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_pic);
		initView();
		Judge();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化
	 * @return void 返回类型
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("教师相册");
		titleBarView.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBarView.getTv_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// If the extra is missing, teacherId stays null and is still put into the parameters.
		if (bundle != null && bundle.containsKey("teacherId")) {
			teacherId = bundle.getString("teacherId");
		}
		// Unlike the teacher list screen, this dialog is left cancelable.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("teacherId", teacherId);
		finalHttp.get(UrlUtil.TEACHER_PIC_LIST, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<TeacherPicModel>> typeToken = new TypeToken<ResponseEntity<TeacherPicModel>>() {
				};
				ResponseEntity<TeacherPicModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// list is replaced by the response's list rather than filled, so this is the
				// reference later handed to the viewer.
				list = responseEntity.getDatas();
				adapter = new TeacherPicAdapter(TeacherPicActivity.this, R.layout.item_teacher_pic, list);
				gv_pic.setAdapter(adapter);
				// The click listener is attached only after data arrives, so it never runs before
				// list has been replaced.
				gv_pic.setOnItemClickListener(gridClickListener);
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed load only closes the dialog; the grid stays empty and no message is
				// shown.
				progressDialog.dismiss();
			}
		});
	}

	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The picture list goes through a static field rather than the intent, and it must be
			// set before startActivity because the viewer reads it in onCreate.
			TeacherPicViewActivity.list = list;
			Intent intent = new Intent(TeacherPicActivity.this, TeacherPicViewActivity.class);
			Bundle bundle = new Bundle();
			// The grid position becomes the viewer's starting page, and both index the same list.
			bundle.putInt("index", arg2);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
