/*
 * Shows a teacher's demands in a paged, pull-to-refresh list filtered by one of three status
 * strings, with a bottom bar of three tabs that switch between them. A tab tap, refresh,
 * load-more, poll or result from the detail screen first sets page and status, then calls
 * loadInfo. loadInfo fetches that page and rebuilds the adapter over the shared list. page, status
 * and keepPosition are shared state: loadInfo reads them when it builds the request and again when
 * the response arrives. A background thread posts to handler every 5 seconds, and the handler
 * reloads page 1 while keeping the scroll position.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.adapter.TeacherDemandListAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.BottomBarView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DemandListActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener,  AdapterView.OnItemClickListener {
    private TitleBarView titleBarView;
    private BottomBarView bottomBarView;
    private XListView lv_need = null;
    private TeacherDemandListAdapter adapter = null;
    /**
     * 1-based page sent to the server. onLoadMore raises it before the request, and a failed or
     * rejected load lowers it again, never below 1.
     */
    private Integer page = 1;
    /**
     * Rows from every loaded page in display order. A page 1 response clears it and later pages
     * append to it. onItemClick indexes into it, and each new adapter wraps this same list.
     */
    private List<DemandModel> list = new ArrayList<DemandModel>();
    /**
     * Sent as the status parameter. It also chooses the row layout and whether rows get a delete
     * listener.
     */
    private String status = "未开始";
    private ProgressDialog progressDialog = null;
    private DemandModel demandModel;
    private Button btn_badd;
    private String tid = null;
    /**
     * One-shot flag set by handler. loadInfo copies and clears it, so only the reload the handler
     * started keeps the scroll position.
     */
    private boolean keepPosition = false;

	@Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_teacher_demand_list);
        initView();
        JudgeTeacher();
        // A status extra highlights and loads the matching tab. An extra that matches none of the
        // three strings calls no load here, so the list stays empty until the first poll.
        if(getIntent().getExtras()!=null && getIntent().getExtras().getString("status")!=null)
        {    
          // csl is the active tab colour and dcs the inactive one. Each branch first resets all
          // three tabs to dcs and their inactive images, then marks one tab active.
          Resources resource = this.getBaseContext().getResources();
          ColorStateList csl = resource.getColorStateList(R.color.common_bottom_bar_active);
          ColorStateList dcs=resource.getColorStateList(R.color.common_bottom_bar);
          if(getIntent().getExtras().getString("status").equals("未开始")){
        		bottomBarView.getTv_wks().setTextColor(dcs);
                bottomBarView.getTv_jxz().setTextColor(dcs);
                bottomBarView.getTv_ywc().setTextColor(dcs);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                bottomBarView.getTv_wks().setTextColor(csl);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
                page = 1;
                status = "未开始";
                loadInfo();
                // Only the first status shows btn_right2; the other two hide it.
                titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
        	}
        	
        	if(getIntent().getExtras().getString("status").equals("进行中")){
          		bottomBarView.getTv_wks().setTextColor(dcs);
                  bottomBarView.getTv_jxz().setTextColor(dcs);
                  bottomBarView.getTv_ywc().setTextColor(dcs);
                  bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                  bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                  bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                  bottomBarView.getTv_jxz().setTextColor(csl);
                  bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
                  page = 1;
                  status = "进行中";
                  loadInfo();
                  titleBarView.getBtn_right2().setVisibility(View.GONE);
          	}
        	
        	if(getIntent().getExtras().getString("status").equals("已完成")){
          		bottomBarView.getTv_wks().setTextColor(dcs);
                  bottomBarView.getTv_jxz().setTextColor(dcs);
                  bottomBarView.getTv_ywc().setTextColor(dcs);
                  bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                  bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                  bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                  bottomBarView.getTv_ywc().setTextColor(csl);
                  bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
                  page = 1;
                  status = "已完成";
                  loadInfo();
                  titleBarView.getBtn_right2().setVisibility(View.GONE);
          	}
        }else
            loadInfo();
       // Polls every 5 seconds with the current status while page 1 is shown. The thread never touches views
       // itself; it only posts message 0 to the handler.
       Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                // reload the list every 5 seconds
                while (!isDestroyed()) {
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep so that nothing is posted if the activity was
                    // destroyed during the 5-second wait.
                    if (!isDestroyed()) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Must run after setContentView, since it looks up views in that layout. Every clickable view
     * of the title bar and the bottom bar is routed to onClick, which tells them apart by
     * identity.
     */
    private void initView() {
        btn_badd=(Button)findViewById(R.id.btn_badd);
    	titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("Available Students");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);
        // Starts hidden. The first-status branches in onCreate, onClick and onActivityResult make
        // it visible.
        titleBarView.getBtn_right2().setVisibility(View.GONE);
        titleBarView.getBtn_right2().setOnClickListener(this);

        lv_need = (XListView) findViewById(R.id.lv_need);
        lv_need.setXListViewListener(this);
        lv_need.setOnItemClickListener(this);
        // Starts enabled. loadInfo switches it off once page reaches the server's page count.
        lv_need.setPullLoadEnable(true);
        lv_need.setPullRefreshEnable(true);

        bottomBarView = new BottomBarView(this);
        // Each tab registers its container, image and text, so a tap on any of the three switches
        // the tab.
        bottomBarView.getRl_wks().setOnClickListener(this);
        bottomBarView.getBtn_wks().setOnClickListener(this);
        bottomBarView.getTv_wks().setOnClickListener(this);

        bottomBarView.getRl_jxz().setOnClickListener(this);
        bottomBarView.getBtn_jxz().setOnClickListener(this);
        bottomBarView.getTv_jxz().setOnClickListener(this);

        bottomBarView.getRl_ywc().setOnClickListener(this);
        bottomBarView.getBtn_ywc().setOnClickListener(this);
        bottomBarView.getTv_ywc().setOnClickListener(this);

    }

    /**
     * The request uses page and status as they are now. The callback reads them again on arrival,
     * so a tab switch made meanwhile changes how the response is treated.
     */
    private void loadInfo() {
      btn_badd.setVisibility(View.GONE);  
        // Copied and reset before the request. Any later call made before this response comes back
        // therefore starts with false, unless handler sets the flag again.
        final boolean keep = keepPosition;
        keepPosition = false;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("page", page + "");
        params.put("status", status);
        finalHttp.get(UrlUtil.GET_TEACHER_NEED_LIST, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<DemandModel>> typeToken = new TypeToken<ResponseEntity<DemandModel>>() {
                };
                ResponseEntity<DemandModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                if (responseEntity.isOk()) {
                    // Page 1 replaces the rows and later pages append to them.
                    if (page <= 1)
                        list.clear();

                    // Example: with a page count of 3, loading page 3 turns off pull-up loading,
                    // while page 2 leaves it on.
                    if (page >= responseEntity.getPagecount()) {
                        lv_need.setPullLoadEnable(false);
                    } else {
                        lv_need.setPullLoadEnable(true);
                    }

                    list.addAll(responseEntity.getDatas());

                    // Only the first status gets the swipe row layout with a delete listener, and
                    // that listener passes the row's id to deleteDemand. Only onSuccess of the
                    // listener does anything.
                    if(status.equals("未开始")){
                    	adapter = new TeacherDemandListAdapter(DemandListActivity.this, R.layout.item_teacher_demand_swipe, list);
                    	adapter.setDeleteListener(new CallbackListener<DemandModel>() {
    						@Override
    						public void onSuccess2(DemandModel t) {
    	
    						}
    	
    						@Override
    						public void onSuccess(DemandModel t) {
    							deleteDemand(t.getId());
    						}
    	
    						@Override
    						public void onFailure(String msg) {
    	
    						}
    					});	
                    }
                    else{
                      // The other statuses use the plain row layout and have no delete action.
                      adapter = new TeacherDemandListAdapter(DemandListActivity.this, R.layout.item_teacher_demand, list);
                    }
                    // Read while the old adapter is still set, so a poll reload can return to the
                    // same top row.
                    int first = lv_need.getFirstVisiblePosition();
                    lv_need.setAdapter(adapter);
                    // A poll reload keeps the row that was at the top. Otherwise this scrolls to
                    // the first row added by this load. Example: 20 rows plus 10 new
                    // gives count 30 and selection 20. On page 1, count equals the new size, so
                    // selection is 0.
                    if (keep)
                        lv_need.setSelection(first);
                    else
                        lv_need.setSelection(adapter.getCount() - responseEntity.getDatas().size());
                    // onLoad stops both the refresh and the load-more indicators, whichever one
                    // started this load.
                    onLoad();
                } else {
                    // Undoing the increment makes the next pull-up ask for the same page again.
                    // Example: page 3 is rejected, so page goes back to 2.
                    if (page > 1) page--;
                    onLoad();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
                if (page > 1) page--;
                onLoad();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity, but the method still runs on. None of the tab checks below
        // match the title-bar views, so nothing else happens.
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) finish();
        Resources resource = this.getBaseContext().getResources();
        ColorStateList csl = resource.getColorStateList(R.color.common_bottom_bar_active);
        ColorStateList dcs=resource.getColorStateList(R.color.common_bottom_bar);
        // Each tab branch sets the title, restyles the bar, goes back to page 1 with its status
        // and reloads, so the response replaces the list.
        if (v == bottomBarView.getRl_wks() || v == bottomBarView.getBtn_wks() || v == bottomBarView.getTv_wks()) {
            titleBarView.getTv_center().setText("Available Students");
       		bottomBarView.getTv_wks().setTextColor(dcs);
            bottomBarView.getTv_jxz().setTextColor(dcs);
            bottomBarView.getTv_ywc().setTextColor(dcs);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_wks().setTextColor(csl);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
            page = 1;
            status = "未开始";
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
        }
        if (v == bottomBarView.getRl_jxz() || v == bottomBarView.getBtn_jxz() || v == bottomBarView.getTv_jxz()) {
        	titleBarView.getTv_center().setText("Confirmed Students");
       		bottomBarView.getTv_wks().setTextColor(dcs);
            bottomBarView.getTv_jxz().setTextColor(dcs);
            bottomBarView.getTv_ywc().setTextColor(dcs);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_jxz().setTextColor(csl);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
            page = 1;
            status = "进行中";
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.GONE);
        }
        if (v == bottomBarView.getRl_ywc() || v == bottomBarView.getBtn_ywc() || v == bottomBarView.getTv_ywc()) {
            titleBarView.getTv_center().setText("Complete Students");
       		bottomBarView.getTv_wks().setTextColor(dcs);
            bottomBarView.getTv_jxz().setTextColor(dcs);
            bottomBarView.getTv_ywc().setTextColor(dcs);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_ywc().setTextColor(csl);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
            page = 1;
            status = "已完成";
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.GONE);
        }
    }

    /**
     * Stops both the refresh and the load-more indicators. Calling it after every response, good
     * or bad, keeps neither one spinning.
     */
    private void onLoad() {
        lv_need.stopLoadMore();
        lv_need.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response clear the list rather than append to it.
        page = 1;
        loadInfo();

    }

    @Override
    public void onLoadMore() {
        // Example: page goes from 2 to 3 and the new rows are appended. If the load fails, page
        // goes back to 2.
        page++;
        loadInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
        // Positions are offset by one from list: position 1 maps to list.get(0).
        DemandModel demandModel = list.get(i - 1);
        Intent intent = new Intent(this, DemandDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", demandModel);
        // The teacher id is sent as its own extra as well as inside the item.
        bundle.putSerializable("TeacherId",demandModel.getTeacherId());
        intent.putExtras(bundle);
        // onActivityResult ignores the request code and acts only on resultCode.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK always reloads page 1 with a single loadInfo call at the end. If a status
        // extra also comes back, status takes that value and the bar is restyled to match. A value
        // that matches no tab is still stored and sent.
        if (resultCode == RESULT_OK) {
            page = 1;
            if(data!=null){
            if(data.getExtras()!=null){
            if(data.getExtras().getString("status")!=null)
            {
            	status = data.getExtras().getString("status");
                Log.i("status1", status);
                Resources resource = this.getBaseContext().getResources();
                ColorStateList csl = resource.getColorStateList(R.color.common_bottom_bar_active);
                ColorStateList dcs=resource.getColorStateList(R.color.common_bottom_bar);
                if(status.equals("未开始")){
              		bottomBarView.getTv_wks().setTextColor(dcs);
                    bottomBarView.getTv_jxz().setTextColor(dcs);
                    bottomBarView.getTv_ywc().setTextColor(dcs);
                    bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                    bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                    bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                    bottomBarView.getTv_wks().setTextColor(csl);
                    bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
                    page = 1;
                    status = "未开始";
                    titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
            	}
            	
            	if(status.equals("进行中")){
              		bottomBarView.getTv_wks().setTextColor(dcs);
                    bottomBarView.getTv_jxz().setTextColor(dcs);
                    bottomBarView.getTv_ywc().setTextColor(dcs);
                    bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                    bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                    bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                    bottomBarView.getTv_jxz().setTextColor(csl);
                    bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
                    page = 1;
                    status = "进行中";
                    titleBarView.getBtn_right2().setVisibility(View.GONE);
              	}
            	
            	if(status.equals("已完成")){
              		bottomBarView.getTv_wks().setTextColor(dcs);
                    bottomBarView.getTv_jxz().setTextColor(dcs);
                    bottomBarView.getTv_ywc().setTextColor(dcs);
                    bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                    bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                    bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                    bottomBarView.getTv_ywc().setTextColor(csl);
                    bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
                    page = 1;
                    status = "已完成";
                    titleBarView.getBtn_right2().setVisibility(View.GONE);
              	}
            }
             }
          }
           loadInfo();
        }
    }

    /**
     * Shows a non-cancellable dialog while the request runs. An ok reply reloads page 1; a reply
     * that is not ok only closes the dialog, with no message.
     */
    private void deleteDemand(String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Is being submitted, please later...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("DemandId", id);
        finalHttp.get(UrlUtil.AddNeglectOrder, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<DemandModel>> typeToken = new TypeToken<ResponseEntity<DemandModel>>() {
                };
                ResponseEntity<DemandModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // Dismissed before the result is checked, so the dialog closes whether or not the
                // reply is ok.
                progressDialog.dismiss();
                if (responseEntity.isOk()) {
                    alert("Delete Success");
                    page = 1;
                    loadInfo();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Created in a field initializer as the activity is constructed, so its messages are handled
     * on that thread rather than on the polling thread. It does not check the message code.
     */
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Polls reload only while page 1 is shown, so pages added by load-more are not thrown
            // away. Example: after one load-more, page is 2 and polls skip until a refresh or tab
            // switch sets page back to 1.
            if (page <= 1) {
                keepPosition = true;
                loadInfo();
            }
        }
    };

}
