/*
 * Lets the user pick a grade from a server list and returns it to the calling screen. initView
 * sets up a pull-to-refresh list and calls refreshData, which fetches the grades, rebuilds the
 * adapter and then stops the refresh indicators. Tapping a row puts its grade name into the result
 * under key "GRADE" and closes; the back controls close with RESULT_CANCELED.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.ModifyGradeListAdapter;
import com.torbeno.zhaowj.entity.GradeModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ModifyGradeActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private TitleBarView titleBarView;
	private ProgressDialog progressDialog;
	private ModifyGradeListAdapter adapter;
	private List<GradeModel> gradeList;
	private XListView xListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the subject-picking layout; only the list with id xListView is used from it.
		setContentView(R.layout.activity_write_need_subject);
		initView();
	}
	
	/**
	 * 描述：初始化数据
	 **/
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("请选择年级");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xListView);
		// Only pull-to-refresh is active, so onLoadMore is never needed.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getTv_left() || v == titleBarView.getBtn_left()) {
			setResult(RESULT_CANCELED);
			finish();
		}
		
	}
	
	/**
	 * 描述：读取数据列表
	 **/
	private void refreshData() {
		// A new non-cancelable dialog is made for each load and dismissed on both success and
		// failure, so it cannot stay open after a response.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(UrlUtil.GET_GRADE_LIST_URL, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<GradeModel>> token = new TypeToken<ResponseEntity<GradeModel>>() {
				};
				ResponseEntity<GradeModel> responseEntity = GsonUtils.parseJson(t,
						token.getType());
				if (responseEntity.isOk()) {
					// gradeList backs the adapter and is read again in onItemClick, so it must
					// match the rows shown.
					gradeList = responseEntity.getDatas();
					adapter = new ModifyGradeListAdapter(ModifyGradeActivity.this, R.layout.item_subject, gradeList);
					xListView.setAdapter(adapter);
				} else {
					alert(responseEntity.getInfo());
				}
				progressDialog.dismiss();
				// Stops the pull-to-refresh indicator whether the load came from initView or from
				// a pull.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				progressDialog.dismiss();
				onLoad();
			}
		});
	}
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	/**
	 * Left empty because pull-to-load is disabled in initView.
	 */
	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The caller receives key "GRADE" and the chosen name as "value"; tapping the first grade
		// row gives position 1, which reads gradeList index 0.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("key", "GRADE");
		// position 0 is the list header
		bundle.putString("value", gradeList.get(position - 1).getChName());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
