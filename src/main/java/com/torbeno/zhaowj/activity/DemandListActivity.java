/*
 * Shows a paged, pull-to-refresh list of demands filtered by one of three status values, chosen
 * from tabs on a bottom bar, from the launching intent's "status" extra, or from a result returned
 * by a child screen. The fields page and status hold the current query, and each path that changes
 * them then calls loadInfo, which fetches that page with the login token and either replaces or
 * appends to list, building a new adapter each time. Tapping a row or an add control starts a
 * child screen for result. On return, RESULT_OK reloads page 1 under the returned status, and
 * result code 2 deletes a demand by id before reloading. The static instance points to the screen
 * created most recently.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.DemandListAdapter;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.ConstUtil;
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

@SuppressLint("ResourceAsColor")
public class DemandListActivity extends BaseActivity implements View.OnClickListener , XListView.IXListViewListener, AdapterView.OnItemClickListener{

    /**
     * Set at the end of onCreate, so it is null until a screen has been created and then holds the
     * latest one.
     */
    public static DemandListActivity instance = null;
    private TitleBarView titleBarView;
    private BottomBarView bottomBarView;
    private XListView lv_need = null;
    private DemandListAdapter adapter = null;
    /**
     * One-based page number sent to the server. It is reset to 1 for each fresh query and raised
     * only by onLoadMore, and the load callbacks step it back by one when a later page fails.
     */
    private Integer page = 1;
    /**
     * Current filter, sent as the "status" request parameter. It starts as the not-started value
     * unless the launching intent or a child result picks another.
     */
    private String status = "未开始";
    private ProgressDialog progressDialog = null;
    /**
     * Rows loaded so far for the current status. Each adapter is built over this same list, and it
     * is cleared only when page 1 arrives or page 1 fails.
     */
    private List<DemandModel> list = new ArrayList<>();
    private Button btn_badd;
    /**
     * Inflated once in initView and holding btn_badd. loadInfo attaches it to the list or detaches
     * it.
     */
    private View footerView;
    /**
     * Receives the empty message that the thread in onCreate posts every 5 seconds, and passes it
     * on to the base Handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before loadInfo, because loadInfo uses lv_need, footerView and the
        // status taken from the intent.
        setContentView(R.layout.activity_demand_list);
        initView();
        Judge();
        loadInfo();

        // Posts an empty message to handler every 5 seconds until the screen is destroyed. An
        // interrupt is only logged, and the loop keeps running.
        Thread thread =new Thread(){
            @Override
            public void run() {
                super.run();
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(1000 * 5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        };
        thread.start();

        instance = this;
    }

    /**
     * Builds the title and bottom bars and routes their clicks, the footer button's clicks and the
     * list's callbacks to this screen. It then applies the optional "status" extra both to the
     * bottom-bar highlight and to the status field.
     */
    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("单人课程");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);
        titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
        titleBarView.getBtn_right2().setOnClickListener(this);
        lv_need = (XListView) this.findViewById(R.id.lv_need);
        lv_need.setXListViewListener(this);
        lv_need.setOnItemClickListener(this);
        // Load-more starts off, and loadInfo turns it on only after a response whose pagecount is
        // above the current page.
        lv_need.setPullLoadEnable(false);
        lv_need.setPullRefreshEnable(true);
        bottomBarView = new BottomBarView(this);
        bottomBarView.getRl_wks().setOnClickListener(this);
        bottomBarView.getBtn_wks().setOnClickListener(this);
        bottomBarView.getTv_wks().setOnClickListener(this);
        bottomBarView.getRl_jxz().setOnClickListener(this);
        bottomBarView.getBtn_jxz().setOnClickListener(this);
        bottomBarView.getTv_jxz().setOnClickListener(this);
        bottomBarView.getRl_ywc().setOnClickListener(this);
        bottomBarView.getBtn_ywc().setOnClickListener(this);
        bottomBarView.getTv_ywc().setOnClickListener(this);

        // With no "status" extra, or one that matches none of the three values, status keeps its
        // default and the bar colours and images are not touched here.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("status") != null) {
            Resources resource = (Resources) getBaseContext().getResources();
            ColorStateList active = resource.getColorStateList(R.color.common_bottom_bar_active);
            ColorStateList bottomColor = resource.getColorStateList(R.color.common_bottom_bar);
            // Each branch first resets all three tabs to the plain colour and image and then
            // highlights one, so exactly one tab ends highlighted. The title-bar add button is
            // shown only for the not-started status.
            if (getIntent().getExtras().getString("status").equals("未开始")) {
                bottomBarView.getTv_wks().setTextColor(bottomColor);
                bottomBarView.getTv_jxz().setTextColor(bottomColor);
                bottomBarView.getTv_ywc().setTextColor(bottomColor);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                bottomBarView.getTv_wks().setTextColor(active);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
                page = 1;
                status = "未开始";
                titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
            }
            if (getIntent().getExtras().getString("status").equals("进行中")) {
                bottomBarView.getTv_wks().setTextColor(bottomColor);
                bottomBarView.getTv_jxz().setTextColor(bottomColor);
                bottomBarView.getTv_ywc().setTextColor(bottomColor);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                bottomBarView.getTv_jxz().setTextColor(active);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
                page = 1;
                status = "进行中";
                titleBarView.getBtn_right2().setVisibility(View.GONE);
            }
            if (getIntent().getExtras().getString("status").equals("已完成")) {
                bottomBarView.getTv_wks().setTextColor(bottomColor);
                bottomBarView.getTv_jxz().setTextColor(bottomColor);
                bottomBarView.getTv_ywc().setTextColor(bottomColor);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                bottomBarView.getTv_ywc().setTextColor(active);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
                page = 1;
                status = "已完成";
                titleBarView.getBtn_right2().setVisibility(View.GONE);
            }
        }
        // Inflated with no parent so that it can later be added as a list footer.
        footerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_footer, null);
        btn_badd = (Button) footerView.findViewById(R.id.btn_badd);
        btn_badd.setOnClickListener(this);
    }

    /**
     * Fetches page number page for the current status. The request is asynchronous, and the
     * callbacks read page and status when the response arrives, not when the request was sent.
     */
    private void loadInfo() {
        // only the not-started list shows the "add" footer
        if(status.equals(ConstUtil.PinStatus.UnProcessed)){
            // Removing before adding keeps the footer from being attached twice when loadInfo runs
            // again for the same status.
            lv_need.removeFooterView(footerView);
            lv_need.addFooterView(footerView);
        }else{
            lv_need.removeFooterView(footerView);
        }

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", this.getValue("Login_Token"));
        params.put("status", status);
        // Sent as a decimal string, for example "3" for the third page.
        params.put("page", page + "");

        finalHttp.get(UrlUtil.GET_NEED_LIST,params,new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<DemandModel>> typeToken = new TypeToken<ResponseEntity<DemandModel>>(){};
                ResponseEntity<DemandModel> entity = GsonUtils.parseJson(t, typeToken.getType());
                // When the response is not ok, the list is left as it is, a load-more page is
                // stepped back, and both indicators stop.
                if(entity.isOk())
                {
                    // Page 1 replaces the rows and later pages append them, so after two pages of
                    // 10 rows list holds 20.
                    if ((page <= 1)) list.clear();
                    list.addAll(entity.getDatas());
                    if(status.equals("未开始")){
                        adapter = new DemandListAdapter(DemandListActivity.this,R.layout.item_multiplayer_swipe,list);
                    }else{
                        adapter = new DemandListAdapter(DemandListActivity.this,R.layout.item_multiplayer_swipe,list);
                    }
                    // A new adapter is set on each response, which resets the scroll position, so
                    // the next line moves the selection back.
                    lv_need.setAdapter(adapter);
                    // Moves to the first newly added row. With 10 rows already shown and 10 new
                    // ones, the count is 20 and the selection goes to position 10. On page 1 the
                    // count equals the new rows, so the selection goes to 0.
                    lv_need.setSelection(adapter.getCount() - entity.getDatas().size());
                    // Load-more stays on only while pages remain. Page 2 of a pagecount of 3 turns
                    // it on, and page 3 turns it off.
                    if (page >= entity.getPagecount()) lv_need.setPullLoadEnable(false);
                    else
                        lv_need.setPullLoadEnable(true);
                    // Stops both pull indicators, whichever gesture started the request.
                    onLoad();
                } else {
                    if (page > 1) page -= 1;
                    onLoad();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed first page empties the list. A failed later page keeps the rows already
                // shown, and page goes back to the last page loaded.
                if ((page <= 1)) list.clear();
                else page -= 1;
                // Rebuilding the adapter over the rows that are kept makes the list redraw after a
                // failure as well.
                adapter = new DemandListAdapter(DemandListActivity.this,R.layout.item_demand,list);
                lv_need.setAdapter(adapter);
                onLoad();
            }
        });
    }

    /**
     * Handles the clicks of every control, comparing v by identity with the views this screen
     * owns. A bottom-bar tap resets page to 1, switches status, highlights that tab and reloads.
     */
    @Override
    public void onClick(View v) {
        // finish does not return, so the checks below still run, but none of them matches these
        // views.
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }
        // The title-bar button and the footer button both open the add screen. Request code 1
        // sends its result to onActivityResult.
        if (v == titleBarView.getBtn_right2() || v == btn_badd) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(DemandListActivity.this, DemandAddActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
        Resources resource = (Resources) getBaseContext().getResources();
        ColorStateList active = resource.getColorStateList(R.color.top_bar_bg);
        ColorStateList bottomColor = resource.getColorStateList(R.color.common_bottom_bar);
        if (v == bottomBarView.getRl_wks() || v == bottomBarView.getBtn_wks() || v == bottomBarView.getTv_wks()) {
            bottomBarView.getTv_wks().setTextColor(bottomColor);
            bottomBarView.getTv_jxz().setTextColor(bottomColor);
            bottomBarView.getTv_ywc().setTextColor(bottomColor);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_wks().setTextColor(active);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
            // page has to be reset before loadInfo so that the new status starts from its first
            // page and its response replaces the old rows.
            page = 1;
            status = "未开始";
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
        }
        if (v == bottomBarView.getRl_jxz() || v == bottomBarView.getBtn_jxz() || v == bottomBarView.getTv_jxz()) {
            bottomBarView.getTv_wks().setTextColor(bottomColor);
            bottomBarView.getTv_jxz().setTextColor(bottomColor);
            bottomBarView.getTv_ywc().setTextColor(bottomColor);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_jxz().setTextColor(active);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
            page = 1;
            status = "进行中";
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.GONE);
        }
        if (v == bottomBarView.getRl_ywc() || v == bottomBarView.getBtn_ywc() || v == bottomBarView.getTv_ywc()) {
            bottomBarView.getTv_wks().setTextColor(bottomColor);
            bottomBarView.getTv_jxz().setTextColor(bottomColor);
            bottomBarView.getTv_ywc().setTextColor(bottomColor);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_ywc().setTextColor(active);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
            page = 1;
            status = "已完成";
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.GONE);
        }
    }

    private void onLoad() {
        lv_need.stopLoadMore();
        lv_need.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1, so the first response clears list.
        page = 1;
        loadInfo();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request is sent, and the callbacks undo the raise if this page
        // fails.
        page += 1;
        loadInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the index into list, so position 1 maps to
        // list.get(0). The footer rows after the list open nothing.
        if (position > list.size()) {
            return;
        }
        DemandModel item = list.get(position - 1);
        Intent intent = new Intent(this, DemandDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen also uses request code 1, so its result goes through the same
        // onActivityResult as the add screen's.
        bundle.putSerializable("item",item);
        bundle.putSerializable("TeacherId",item.getTeacherId());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * requestCode is not checked. RESULT_OK reloads page 1, under a new status when the data
     * carries a "status" extra. Result code 2 carries a status and an id to delete. Any other
     * code, such as a cancel, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            page = 1;
            // Without a "status" extra the current status is kept and only page 1 is reloaded.
            if (data != null && data.getExtras() != null && data.getExtras().getString("status") != null) {
                status = data.getExtras().getString("status");
                Resources resource = (Resources) getBaseContext().getResources();
                ColorStateList active = resource.getColorStateList(R.color.top_bar_bg);
                ColorStateList bottomColor = resource.getColorStateList(R.color.common_bottom_bar);
                // A returned status that matches none of the three values leaves the bar
                // unchanged, but loadInfo still sends it to the server.
                if (status.equals("未开始")) {
                    bottomBarView.getTv_wks().setTextColor(bottomColor);
                    bottomBarView.getTv_jxz().setTextColor(bottomColor);
                    bottomBarView.getTv_ywc().setTextColor(bottomColor);
                    bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                    bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                    bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                    bottomBarView.getTv_wks().setTextColor(active);
                    bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
                    page = 1;
                    status = "未开始";
                    titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
                }
                if (status.equals("进行中")) {
                    bottomBarView.getTv_wks().setTextColor(bottomColor);
                    bottomBarView.getTv_jxz().setTextColor(bottomColor);
                    bottomBarView.getTv_ywc().setTextColor(bottomColor);
                    bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                    bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                    bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                    bottomBarView.getTv_jxz().setTextColor(active);
                    bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
                    page = 1;
                    status = "进行中";
                    titleBarView.getBtn_right2().setVisibility(View.GONE);
                }
                if (status.equals("已完成")) {
                    bottomBarView.getTv_wks().setTextColor(bottomColor);
                    bottomBarView.getTv_jxz().setTextColor(bottomColor);
                    bottomBarView.getTv_ywc().setTextColor(bottomColor);
                    bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                    bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                    bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                    bottomBarView.getTv_ywc().setTextColor(active);
                    bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
                    page = 1;
                    status = "已完成";
                    titleBarView.getBtn_right2().setVisibility(View.GONE);
                }
            }
            loadInfo();
        } else if (resultCode == 2) {
            page = 1;
            Bundle bundle = data.getExtras();
            // Only the status field changes here, not the bottom bar. The reload that follows a
            // successful delete uses this status from page 1.
            status = bundle.getString("status");
            String id = bundle.getString("id");

            deleteDemand(id);
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and sends the id with the login token. An
     * ok response reloads page 1. The server's info message is shown whether the delete succeeds
     * or not.
     */
    private void deleteDemand(final String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token",this.getValue("Login_Token"));
        params.put("id", id);

        finalHttp.get(UrlUtil.DELETE_DEMAND_URL,params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<DemandModel>> typeToken = new TypeToken<ResponseEntity<DemandModel>>(){};
                ResponseEntity<DemandModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());

                // The alert comes before the status check, so the user sees the server's message
                // even when no reload follows.
                alert(responseEntity.getInfo());
                progressDialog.dismiss();
                if(responseEntity.isOk()) {
                    page = 1;
                    loadInfo();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On a network failure nothing reloads, and list keeps its rows.
                alert(strMsg);
                progressDialog.dismiss();
            }
        });
    }
}
