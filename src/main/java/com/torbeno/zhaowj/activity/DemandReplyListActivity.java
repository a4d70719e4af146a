/*
 * Lists the teachers recommended for one demand, whose id comes from the launching intent's "id"
 * extra, in pages fetched with the login token into a pull-to-refresh list. loadList shows a
 * blocking progress dialog for each request, and onLoad dismisses it when a response or a failure
 * arrives. Tapping a teacher opens a detail screen for result, and a RESULT_OK from that screen is
 * passed back to this screen's caller before this screen closes.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.MainTeacherAdapter;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DemandReplyListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{
	private TitleBarView titleBarView=null;
	private XListView lv_teacher=null;
	/**
	 * One-based page sent with each request. Refresh resets it to 1 and load-more raises it.
	 */
	private int page=1;
	private List<XUserModel> list=new ArrayList<XUserModel>();
	private MainTeacherAdapter adapter=null;
	private ProgressDialog progressDialog = null;
	private String demandId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_reply_list);
		initView();
		Judge();
		loadList();
	}
	
	private void initView() {
		titleBarView=new TitleBarView(this);
		titleBarView.getTv_center().setText("推荐外教");
		lv_teacher=(XListView)this.findViewById(R.id.lv_teacher);
		lv_teacher.setRefreshTime("刚刚");
		lv_teacher.setXListViewListener(this);
		lv_teacher.setPullLoadEnable(true);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		lv_teacher.setOnItemClickListener(this);
		Intent intent = getIntent();
		// Requires an extras bundle from the launching intent. demandId is sent as the "id"
		// parameter on every request.
		demandId = intent.getExtras().getString("id");
	}
	
	/**
	 * Back finishes the screen and returns false, so the key is not reported as handled. All other
	 * keys go to the base class.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean result = false;  	
        switch (keyCode) {
	    	case KeyEvent.KEYCODE_BACK: {
	    		 this.finish();
	    		break;
	    	}
	    	default:  
                result = super.onKeyDown(keyCode, event);
	    	break;
        }
        return result;  
    }
	
	/**
	 * Dismisses progressDialog, so it depends on loadList having created and shown one first.
	 */
	private void onLoad() {
        lv_teacher.stopLoadMore();
        lv_teacher.stopRefresh();
        progressDialog.dismiss();
    }
	
	private void loadList() {
		progressDialog = new ProgressDialog(DemandReplyListActivity.this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("token", this.getValue("Login_Token"));
		ajaxParams.put("page",page+"");
		ajaxParams.put("id",demandId);
		finalHttp.get(UrlUtil.POST_DEMAND_REPLY_URL, ajaxParams, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken=new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> data = GsonUtils.parseJson(t, typeToken.getType());
				// Page 1 replaces the rows and later pages append them. Load-more turns off once
				// page reaches pagecount, for example on page 3 of 3.
				if(page<=1)list.clear();
				if(page>=data.getPagecount())lv_teacher.setPullLoadEnable(false);
	    		else lv_teacher.setPullLoadEnable(true);
				list.addAll(data.getDatas());
	    		adapter=new MainTeacherAdapter(DemandReplyListActivity.this,R.layout.item_home_teacher,list);
	    		lv_teacher.setAdapter(adapter);
	    		// Moves to the first newly added row, for example position 10 when 10 rows are
	    		// added to 10 already shown.
	    		lv_teacher.setSelection(adapter.getCount()-data.getDatas().size());
				onLoad();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				onLoad();
				alert(strMsg);
			}
		});
	}
	@Override
	public void onRefresh() {
		page=1;
		loadList();
	}

	@Override
	public void onLoadMore() {
		// page stays raised even when this request fails, so the next load-more asks for the page
		// after it.
		page+=1;
		loadList();
	}

	@Override
	public void onClick(View v) {
		if(v==titleBarView.getBtn_left()||v==titleBarView.getTv_left()){
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the child's result data on unchanged and closes, so a choice made in the detail
		// screen reaches this screen's caller. Any other result code leaves this screen open.
		if(resultCode==RESULT_OK){
			setResult(RESULT_OK,data);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Intent intent=new Intent(this,StudentDemandTeacherDetailActivity.class);
		Bundle bundle=new Bundle();
		// The list position is one ahead of the index into list, so position 1 maps to
		// list.get(0).
		bundle.putString("id", list.get(position-1).getId());
    	bundle.putBoolean("isDemand", true);
    	bundle.putString("demandId", demandId);
    	bundle.putSerializable("item", list.get(position-1));
    	intent.putExtras(bundle);
    	startActivityForResult(intent, 1);
	}
}
