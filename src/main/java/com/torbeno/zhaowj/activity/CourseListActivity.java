/*
 * Lists the fixed classes for one teacher and grade and opens the details of the one that is
 * tapped. The teacher and grade ids come from the intent extras. They are sent with the login
 * token to the fixed class endpoint as soon as initView runs. Each successful response is appended
 * to the list and a new adapter is built over it, with a prompt shown when the list is empty. A
 * blocking progress dialog covers each request, and onLoad closes it after both success and
 * failure.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.FixedClassroomDetailAdapter;
import com.torbeno.zhaowj.entity.FixedDetailModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 班课列表
 * 
 */
public class CourseListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView lv_fixedclassroom = null;
	/**
	 * Shared across requests: each load appends to it, and item clicks index into it.
	 */
	private ArrayList<FixedDetailModel> list = new ArrayList<FixedDetailModel>();
	private ProgressDialog progressDialog = null;
	private FixedClassroomDetailAdapter adapter = null;
	public static CourseListActivity instance = null;
	private TitleBarView titleBarView;
	private TextView tv_prompt;
	/**
	 * Read once from the extras in onCreate, before initView starts the request that sends them.
	 */
	private String teacherid,gradeid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courselist);

		Bundle bundle=getIntent().getExtras();
		teacherid=bundle.getString("teacherid");
		gradeid=bundle.getString("gradeid");
		
		initView();
		Judge();
		instance = this;
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("班课列表");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		lv_fixedclassroom = (XListView) findViewById(R.id.lv_fixedclassroom);
		lv_fixedclassroom.setRefreshTime("刚刚");
		lv_fixedclassroom.setXListViewListener(this);
		// Pull-to-refresh and load-more are both switched off, so the load started here is
		// normally the only request.
		lv_fixedclassroom.setPullRefreshEnable(false);
		lv_fixedclassroom.setPullLoadEnable(false);
		lv_fixedclassroom.setOnItemClickListener(this);
		
		tv_prompt=(TextView)findViewById(R.id.tv_prompt);		
		loadList();
	}
	
	/**
	 * 加载班课列表
	 */
	private void loadList() {
		progressDialog = new ProgressDialog(CourseListActivity.this);
		progressDialog.setMessage("正在加载，请稍后...");
		// The dialog cannot be cancelled, so the screen stays blocked until onLoad dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("teacherid", teacherid);
		params.put("gradeid",gradeid);
		fh.get(UrlUtil.GetFixed, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				Type type = new TypeToken<ResponseEntity<FixedDetailModel>>() {
				}.getType();
				ResponseEntity<FixedDetailModel> res = GsonUtils.parseJson(str,	type);
				// When isOk is false nothing is added and no prompt is shown, but onLoad still
				// runs below.
				if (res.isOk()) {
					list.addAll(res.getDatas());
					adapter = new FixedClassroomDetailAdapter(CourseListActivity.this,R.layout.item_fixedclassroom_type,list);

					lv_fixedclassroom.setAdapter(adapter);
					// Scrolls to the first newly added row: with 10 rows already present and 5
					// received, the count is 15 and the selection is 10.
					lv_fixedclassroom.setSelection(adapter.getCount()- res.getDatas().size());
					// The prompt appears only when the list is still empty after a successful
					// response.
					if(list.size()==0) {
						tv_prompt.setVisibility(View.VISIBLE);
					}
				} 
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				onLoad();
			}
		});

	}

	/**
	 * Called from both callbacks, so the progress dialog and the list's refresh and load-more
	 * indicators are reset even when the request fails.
	 */
	private void onLoad() {
		lv_fixedclassroom.stopLoadMore();
		lv_fixedclassroom.stopRefresh();
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		Intent intent = new Intent(this,FixedClassroomDetailsActivity.class);
			Bundle bundle = new Bundle();
			// position is offset by the list header
			bundle.putString("id", list.get(position-1).getId());
			intent.putExtras(bundle);			
			startActivityForResult(intent,1);
	}

	/**
	 * 响应按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes the screen but returns false, so the key is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = false;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}


	@Override
	public void onRefresh() {
		// Refresh and load-more both call the same loader, which adds to the existing list instead
		// of clearing it first.
		loadList();
	}

	@Override
	public void onLoadMore() {

		loadList();
	}
}
