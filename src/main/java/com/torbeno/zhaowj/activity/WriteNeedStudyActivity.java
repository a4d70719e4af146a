/*
 * Lets the user pick the student's learning situation from a list downloaded from the server and
 * hands the choice back to the caller. The first load starts in initView, and pull-to-refresh
 * calls refreshData again. Each successful reply rebuilds learnSituationList and its adapter,
 * which onItemClick then reads. Choosing a row returns RESULT_OK with the item's Chinese name, and
 * the back controls return RESULT_CANCELED.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.NeedLearnSituationListAdapter;
import com.torbeno.zhaowj.entity.LearnSituationModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 填写需求中选择学生的学习情况界面
 *
 */
public class WriteNeedStudyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TitleBarView titleBarView;
	private XListView xListView;

	/**
	 * Replaced on every successful reply; stays null until the first one arrives.
	 */
	private List<LearnSituationModel> learnSituationList;
	private NeedLearnSituationListAdapter adapter;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_write_need_study);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("学生的学习情况");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		xListView = (XListView) this.findViewById(R.id.xListView);
		// Only refresh is enabled; the load-more callback does nothing.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);

		// Runs after the listeners are set, so the reply can stop the list's refresh state.
		refreshData();
	}

	private void refreshData() {
		// A new dialog is created on every refresh and dismissed by whichever callback answers.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(UrlUtil.GET_LEARN_SITUATION_LIST_URL, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				TypeToken<ResponseEntity<LearnSituationModel>> typeToken = new TypeToken<ResponseEntity<LearnSituationModel>>() {
				};
				ResponseEntity<LearnSituationModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// When isOk is false, the server's info text is shown and the old data is kept.
				if (responseEntity.isOk()) {
					learnSituationList = responseEntity.getDatas();
					adapter = new NeedLearnSituationListAdapter(WriteNeedStudyActivity.this, R.layout.item_subject, learnSituationList);
					xListView.setAdapter(adapter);
				} else {
					alert(responseEntity.getInfo());
				}
				progressDialog.dismiss();
				// Stops the list's refresh and load-more indicators once the reply is handled.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				// Network failures show the library's error message instead of a parsed response.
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
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			// Cancelling attaches no extras, so the caller gets only the result code.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// "key" tags this result as a learning situation, and only the name is sent, without an id
		// or bounds.
		bundle.putString("key", "LEARN_SITUATION");
		// Subtracting one maps the tapped position to the list index, so position 3 reads element
		// 2.
		bundle.putString("value", learnSituationList.get(position - 1).getChName());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
	}
}
