/*
 * Shows a paged, pull-to-refresh list of teachers for one order and lets the user pick up to three
 * of them to invite. The order comes from the ordertype and orderid intent extras. loadList
 * fetches page number `page`. onRefresh resets `page` to 1 before calling it, and onLoadMore
 * increments it first. Each response is appended to `list`, which is cleared when page 1 arrives.
 * Picked ids are collected in `teacherid` as a comma string with a leading comma, and
 * InviteTeacher sends them without that comma, closing the screen once the server accepts.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.InviteTeachersAdapter;
import com.torbeno.zhaowj.entity.HongBaoModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InviteTeachersActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private TitleBarView titleBarView = null;
	private XListView lv_teacher = null;
	/**
	 * Current page, starting at 1; it is compared with the server's page count to decide whether
	 * pull-up loading stays enabled.
	 */
	private int page = 1;
	/**
	 * Rows from every page loaded so far; it is cleared only when a response for page 1 or lower
	 * arrives.
	 */
	private ArrayList<XUserModel> list = new ArrayList<XUserModel>();
	private InviteTeachersAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	private String ordertype;
	private String orderid;
	/**
	 * Sent with every list request together with `esc`; nothing in this class gives either of them
	 * a value other than the empty string.
	 */
	private String type = "";
	private String esc = "";
	/**
	 * Sent as a list filter, but this class never assigns it.
	 */
	private String teachername;// 教师名称
	private Button btn_invitation;
	/**
	 * Selected teacher ids, each preceded by a comma, e.g. ",12,35"; an empty string means nothing
	 * is selected.
	 */
	private String teacherid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inviteteachers);
		initView();
		Judge();
	}

	private void initView() {
		// Requires the launching intent to carry extras; ordertype and orderid are read once and
		// reused by both requests.
		Bundle bundle = getIntent().getExtras();
		ordertype = bundle.getString("ordertype");
		orderid = bundle.getString("orderid");
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("邀请外教");
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("筛选");
		titleBarView.getBtn_right2().setOnClickListener(this);
		lv_teacher = (XListView) findViewById(R.id.lv_teacher);
		// Multiple-choice mode lets the list count the checked rows, which the three-teacher limit
		// relies on.
		lv_teacher.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_teacher.setRefreshTime("刚刚");
		lv_teacher.setXListViewListener(this);
		lv_teacher.setPullLoadEnable(true);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		btn_invitation = (Button) findViewById(R.id.btn_invitation);
		btn_invitation.setOnClickListener(this);
		loadList();
	}

	/**
	 * 操作完毕
	 */
	private void onLoad() {
		// Called on both success and failure, so the blocking dialog and the refresh or load-more
		// indicators never stay up after a request.
		lv_teacher.stopLoadMore();
		lv_teacher.stopRefresh();
		progressDialog.dismiss();
	}

	/**
	 * 加载列表
	 */
	private void loadList() {
		// A new non-cancelable dialog is created for each load and replaces the previous reference
		// that onLoad dismisses.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		params.put("token", getValue("Login_Token"));
		params.put("type", type);
		params.put("esc", esc);
		params.put("ordertype", ordertype);
		params.put("orderid", orderid);
		params.put("teachername", teachername);
		finalHttp.get(UrlUtil.GetInvitationTeacherList, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> type = new TypeToken<ResponseEntity<XUserModel>>() {
						};

						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, type.getType());

						// Clearing on the first page makes a refresh replace the rows instead of
						// appending duplicates.
						if (page <= 1) {
							list.clear();
						}
						// For example, with a page count of 3, pages 1 and 2 keep pull-up enabled
						// and page 3 turns it off.
						if (page >= responseEntity.getPagecount()) {
							lv_teacher.setPullLoadEnable(false);
						} else {
							lv_teacher.setPullLoadEnable(true);
						}
						// The adapter is rebuilt over the same shared list on every response and
						// attached again further down.
						adapter = new InviteTeachersAdapter(
								InviteTeachersActivity.this, list, lv_teacher);
						list.addAll(responseEntity.getDatas());

						// A reload drops the selection, and checked states are cleared to match.
						// List positions are offset by one for the header row, as the click
						// handler's position-1 shows.
						teacherid="";
						for (int i = 1; i < list.size(); i++) {
							lv_teacher.setItemChecked(i, false);
							adapter.notifyDataSetChanged();
						}

						lv_teacher.setAdapter(adapter);
						lv_teacher
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The checked count already includes the row just tapped,
										// so a fourth check is undone at once and `teacherid` is
										// left unchanged.
										if(lv_teacher.getCheckedItemCount()>3){
											lv_teacher.setItemChecked(position, false);
											alert("您最多同时邀请三位外教");
											return;
										}
										
										// Toggles the id. Padding with commas makes only whole ids
										// match. With ",12,35", tapping 12 gives ",12,35,", then
										// ",35,", then ",35" after the trailing comma is cut.
										// Tapping 7 instead appends to give ",12,35,7".
										if((teacherid+",").indexOf(","+list.get(position-1).getId()+",")!=-1){
											teacherid=(teacherid+",").replace(","+list.get(position-1).getId()+",", ",");
											teacherid=teacherid.substring(0, teacherid.length()-1);
										}else{
											teacherid+=","+list.get(position-1).getId();
										}
										adapter.notifyDataSetChanged();
										
										
									}
								});

						// Scrolls to the first newly added row: with 20 old rows and 10 new ones,
						// 30 - 10 = 20.
						lv_teacher.setSelection(adapter.getCount()
								- responseEntity.getDatas().size());

						onLoad();

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Failures close the dialog and show the message supplied by the HTTP
						// library.
						onLoad();
						alert(strMsg);
					}
				});
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadList();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadList();
	}

	@Override
	public void onClick(View v) {
		// These checks are separate ifs rather than else-ifs, so each one is tested on every
		// click.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == btn_invitation) {
			if(MTextUtils.isEmpty(teacherid)){
				alert("请选择教师");
				return;
			}
			// Drops the leading comma, e.g. ",12,35" becomes "12,35". When every pick has been
			// toggled off, the result is empty and the user is asked to choose again.
			String ids = teacherid.substring(teacherid.indexOf(",")+1);
			if(MTextUtils.isEmpty(ids)){
				alert("请选择教师");
				return;
			}
            InviteTeacher();
		}
		if (v == titleBarView.getBtn_right2()) {
			alert("筛选功能暂未开放");

		}
	}

	private void InviteTeacher() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("ordertype", ordertype);
		params.put("orderid", orderid);
		// Sends the same comma-free list that onClick validated.
		params.put("teacherids", teacherid.substring(teacherid.indexOf(",")+1));
		finalHttp.get(UrlUtil.InviteTeacher, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<HongBaoModel>> type = new TypeToken<ResponseEntity<HongBaoModel>>() {
						};
						ResponseEntity<HongBaoModel> responseEntity = GsonUtils
								.parseJson(t, type.getType());
						// The screen closes only when the server reports success; a parsed non-OK
						// reply shows nothing.
						if (responseEntity.isOk()) {
							alert("发送成功");
							finish();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}
}
