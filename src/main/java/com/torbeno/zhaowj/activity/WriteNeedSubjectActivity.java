/*
 * Offers a refreshable list of subjects fetched from the server and returns the chosen subject's
 * name to the caller. initView sets up the title bar and list, then triggers the first fetch;
 * onRefresh repeats it. refreshData swaps in a new subjectList and adapter only when the server
 * reports success. Tapping a row sets RESULT_OK with the name, and the back button or label sets
 * RESULT_CANCELED.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.NeedSubjectListAdapter;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.SubjectModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 填写需求中选择科目界面
 * 
 *
 */
public class WriteNeedSubjectActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private TitleBarView titleBarView;
	private XListView xListView;

	/**
	 * Holds the most recent successfully loaded subjects; onItemClick relies on it matching the
	 * shown rows.
	 */
	private List<SubjectModel> subjectList;
	private NeedSubjectListAdapter adapter;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_write_need_subject);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("想补习的科目");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		xListView = (XListView) this.findViewById(R.id.xListView);
		// Pulling up does nothing because load-more is disabled.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);

		refreshData();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void refreshData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		// Blocks input until the request finishes, which keeps a second load from starting.
		progressDialog.setCancelable(false);
		progressDialog.show();

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(UrlUtil.GET_SUBJECT_LIST_URL, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				TypeToken<ResponseEntity<SubjectModel>> typeToken = new TypeToken<ResponseEntity<SubjectModel>>() {
				};
				// The TypeToken's type tells Gson to parse the data items as SubjectModel objects.
				ResponseEntity<SubjectModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if (responseEntity.isOk()) {
					subjectList = responseEntity.getDatas();
					adapter = new NeedSubjectListAdapter(WriteNeedSubjectActivity.this, R.layout.item_subject, subjectList);
					xListView.setAdapter(adapter);
				} else {
					// Shows the server's message and leaves any earlier list untouched.
					alert(responseEntity.getInfo());
				}
				progressDialog.dismiss();
				// Called after every reply so the refresh state ends even when nothing was loaded.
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

	/**
	 * Shared by both callbacks to stop the refresh and load-more indicators.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// "key" marks the result as a subject, and "value" carries its Chinese name.
		bundle.putString("key", "SUBJECT");
		// Row positions are one higher than list indices, so tapping position 1 returns element 0.
		bundle.putString("value", subjectList.get(position - 1).getChName());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
