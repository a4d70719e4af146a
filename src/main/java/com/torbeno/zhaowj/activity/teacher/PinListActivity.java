/*
 * Shows a teacher's paged list of PinModel entries, fetched from the server for one of three
 * statuses that are chosen from the bottom bar or preset by an Intent extra "status". The fields
 * page, status and list are shared state: tab clicks, pull gestures, detail results and deletes
 * set page (and sometimes status) and then call loadInfo, whose callback clears or appends to list
 * and binds a new adapter. A background thread posts to a main-thread Handler every five seconds,
 * which reloads only while page is 1 and asks loadInfo to keep the scroll position. Tapping a row
 * opens PinDetailActivity, and in the UnProcessed status a row can be deleted through deletePin,
 * which then reloads from page 1.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.adapter.TeacherPinListAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.PinModel;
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

/**
 * 老师 拼课列表
 */
public class PinListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private TitleBarView titleBarView;
    private Button btn_badd;
    private XListView lv_need = null;
    private TeacherPinListAdapter adapter = null;
    /**
     * Current page number sent to the server. It is set to 1 for a fresh list, incremented by
     * onLoadMore, and rolled back by one when a later page fails, so a failed page 3 leaves it at
     * 2 for the next attempt.
     */
    private Integer page = 1;
    /**
     * Backing data for the adapter and for onItemClick. It is cleared only when a page-1 response
     * arrives; otherwise new pages are appended.
     */
    private List<PinModel> list = new ArrayList<>();
    /**
     * Status filter sent as the "status" parameter. loadInfo also uses it to pick the row layout
     * and to decide whether rows get a delete listener.
     */
    private String status = ConstUtil.PinStatus.UnProcessed;
    private BottomBarView bottomBarView;

    /**
     * Dialog shown while deletePin's request runs; each call replaces the field with a new dialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * One-shot flag that loadInfo reads and resets. Only the poll handler sets it, so only a
     * reload started by a timer tick restores the previous scroll row.
     */
    private boolean keepPosition = false;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_teacher_pin_list);
        this.initView();
        this.JudgeTeacher();
        // When the launching Intent carries a "status" extra, the matching branch repaints the
        // bottom bar so all three tabs are normal and then its own tab is active, resets page to
        // 1, sets status and loads. If the extra equals none of the three constants, no branch
        // runs and no request is made here.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("status") != null) {
            Resources resource = (Resources) getBaseContext().getResources();
            ColorStateList active = (ColorStateList) resource.getColorStateList(R.color.common_bottom_bar_active);
            ColorStateList normal = (ColorStateList) resource.getColorStateList(R.color.common_bottom_bar);
            if (getIntent().getExtras().getString("status").equals(ConstUtil.PinStatus.UnProcessed)) {
                bottomBarView.getTv_wks().setTextColor(normal);
                bottomBarView.getTv_jxz().setTextColor(normal);
                bottomBarView.getTv_ywc().setTextColor(normal);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                bottomBarView.getTv_wks().setTextColor(active);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
                page = 1;
                status = ConstUtil.PinStatus.UnProcessed;
                loadInfo();
                titleBarView.getBtn_right2().setVisibility(View.GONE);
            }
            if (getIntent().getExtras().getString("status").equals(ConstUtil.PinStatus.Processing)) {
                bottomBarView.getTv_wks().setTextColor(normal);
                bottomBarView.getTv_jxz().setTextColor(normal);
                bottomBarView.getTv_ywc().setTextColor(normal);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                bottomBarView.getTv_jxz().setTextColor(active);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
                page = 1;
                status = ConstUtil.PinStatus.Processing;
                loadInfo();
                titleBarView.getBtn_right2().setVisibility(View.GONE);
            }


            if (getIntent().getExtras().getString("status").equals(ConstUtil.PinStatus.Processed)) {
                bottomBarView.getTv_wks().setTextColor(normal);
                bottomBarView.getTv_jxz().setTextColor(normal);
                bottomBarView.getTv_ywc().setTextColor(normal);
                bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
                bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
                bottomBarView.getTv_ywc().setTextColor(active);
                bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
                page = 1;
                status = ConstUtil.PinStatus.Processed;
                loadInfo();
                titleBarView.getBtn_right2().setVisibility(View.GONE);
            }
        } else {
            // Without the extra, the first load uses the field defaults: page 1 and UnProcessed.
            loadInfo();

        }
        // reload the list every 5 seconds while only the first page is shown
        Thread thread = new Thread() {
            public void run() {
                super.run();
                // isDestroyed is checked both before and after each sleep, so no message is posted
                // once the activity is gone. An interrupt is only printed, and the loop goes on.
                while (!isDestroyed()) {
                    try {
                        sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isDestroyed()) {
                        // sendEmptyMessage hands the tick to handler, whose handleMessage runs on
                        // the main thread, where the list view and loadInfo may be used.
                        handler.sendEmptyMessage(0);
                    }
                }
            }

        };
        thread.start();

    }

    /**
     * Builds the title and bottom bars and registers this activity as the click listener for the
     * title's left button and text, for the hidden right2 button, and for the container, image and
     * text of each of the three bottom tabs, so a tap anywhere on a tab reaches onClick.
     */
    private void initView() {
        btn_badd = (Button) this.findViewById(R.id.btn_badd);
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("Available Students");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);
        titleBarView.getBtn_right2().setVisibility(View.GONE);
        titleBarView.getBtn_right2().setOnClickListener(this);
        lv_need = (XListView) this.findViewById(R.id.lv_need);
        lv_need.setXListViewListener(this);
        lv_need.setOnItemClickListener(this);
        // Both pull gestures start enabled; loadInfo later turns load-more off once the last page
        // has arrived.
        lv_need.setPullLoadEnable(true);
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
    }

    /**
     * Requests one page for the current page and status. All list and paging state changes happen
     * in the asynchronous callback.
     */
    private void loadInfo() {
        btn_badd.setVisibility(View.GONE);
        // The flag is copied and cleared before the request is sent, so a later call made before
        // this one returns does not inherit it.
        final boolean keep = keepPosition;
        keepPosition = false;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("page", page + "");
        params.put("status", status);
        finalHttp.get(UrlUtil.GET_TEACHER_PIN_LIST, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<PinModel>> typeToken = new TypeToken<ResponseEntity<PinModel>>() {
                };
                ResponseEntity<PinModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                if (responseEntity.isOk()) {
                    // A response for page 1 replaces the list; responses for later pages append to
                    // it.
                    if (page <= 1) {
                        list.clear();
                    }
                    // Load-more stays enabled only while pages remain. With a pagecount of 3, a
                    // response for page 3 turns it off, while a response for page 2 leaves it on.
                    if (page >= responseEntity.getPagecount()) {
                        lv_need.setPullLoadEnable(false);
                    } else {
                        lv_need.setPullLoadEnable(true);
                    }
                    list.addAll(responseEntity.getDatas());
                    // A new adapter is built over the same list on every successful load. Only the
                    // UnProcessed status uses the swipe row layout and wires the delete callback
                    // to deletePin with the row's id.
                    if (status.equals(ConstUtil.PinStatus.UnProcessed)) {
                        adapter = new TeacherPinListAdapter(PinListActivity.this, R.layout.item_teacher_demand_swipe,
                                list);
                        adapter.setDeleteListener(new CallbackListener<PinModel>() {
                            @Override
                            public void onSuccess(PinModel t) {
                                deletePin(t.getId());
                            }

                            @Override
                            public void onSuccess2(PinModel t) {

                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });
                    } else {
                        adapter = new TeacherPinListAdapter(PinListActivity.this, R.layout.item_teacher_demand, list);
                    }
                    // The first visible row is read before setAdapter so that a poll reload can
                    // restore it afterwards.
                    int first = lv_need.getFirstVisiblePosition();
                    lv_need.setAdapter(adapter);
                    // A poll reload keeps the row that was at the top. Otherwise this scrolls to
                    // the first row of the page just added; e.g. 20 rows kept plus 10 new gives
                    // 30 - 10 = 20. On page 1 this is row 0.
                    if (keep)
                        lv_need.setSelection(first);
                    else
                        lv_need.setSelection(adapter.getCount() - responseEntity.getDatas().size());
                    onLoad();
                } else {
                    // When the server reports not ok, a failed later page is undone so the next
                    // load-more asks for it again. The list and adapter stay as they were.
                    if (page > 1) page--;
                    onLoad();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure shows the message, rolls back page the same way, and stops the
                // indicators.
                alert(strMsg);
                if (page > 1) page--;
                onLoad();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button and the back text both close the activity.
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            this.finish();
        }
        Resources resource = (Resources) getBaseContext().getResources();
        ColorStateList active = (ColorStateList) resource.getColorStateList(R.color.common_bottom_bar_active);
        ColorStateList normal = (ColorStateList) resource.getColorStateList(R.color.common_bottom_bar);
        // Each tab is matched by identity against the three views that make it up. The tab sets
        // its title, repaints the bar with every icon and text normal before marking itself
        // active, and restarts at page 1 with its own status.
        if (v == bottomBarView.getRl_wks() || v == bottomBarView.getBtn_wks() || v == bottomBarView.getTv_wks()) {
            titleBarView.getTv_center().setText("Available Students");
            bottomBarView.getTv_wks().setTextColor(normal);
            bottomBarView.getTv_jxz().setTextColor(normal);
            bottomBarView.getTv_ywc().setTextColor(normal);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_wks().setTextColor(active);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
            page = 1;
            status = ConstUtil.PinStatus.UnProcessed;
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.GONE);
        }
        if (v == bottomBarView.getRl_jxz() || v == bottomBarView.getBtn_jxz() || v == bottomBarView.getTv_jxz()) {
            titleBarView.getTv_center().setText("Confirmed Students");
            bottomBarView.getTv_wks().setTextColor(normal);
            bottomBarView.getTv_jxz().setTextColor(normal);
            bottomBarView.getTv_ywc().setTextColor(normal);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_jxz().setTextColor(active);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
            page = 1;
            status = ConstUtil.PinStatus.Processing;
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.GONE);
        }
        if (v == bottomBarView.getRl_ywc() || v == bottomBarView.getBtn_ywc() || v == bottomBarView.getTv_ywc()) {
            titleBarView.getTv_center().setText("Complete Students");
            bottomBarView.getTv_wks().setTextColor(normal);
            bottomBarView.getTv_jxz().setTextColor(normal);
            bottomBarView.getTv_ywc().setTextColor(normal);
            bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
            bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
            bottomBarView.getTv_ywc().setTextColor(active);
            bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
            page = 1;
            status = ConstUtil.PinStatus.Processed;
            loadInfo();
            titleBarView.getBtn_right2().setVisibility(View.GONE);
        }
    }

    /**
     * Stops both the load-more and refresh indicators. Every callback path in loadInfo ends here,
     * whichever gesture started the request.
     */
    private void onLoad() {
        lv_need.stopLoadMore();
        lv_need.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1, so the response replaces the list.
        page = 1;
        loadInfo();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before loading; loadInfo decrements it again if that page fails.
        page++;
        loadInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
        Intent intent = new Intent(this, PinDetailActivity.class);
        Bundle bundle = new Bundle();
        // The clicked position is offset by one from list, so position 1 reads list entry 0. Both
        // the id and the whole entry are passed to PinDetailActivity.
        bundle.putString("id", list.get(i - 1).getId());
        bundle.putSerializable("item", list.get(i - 1));
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any RESULT_OK return, whatever the request code, reloads from page 1 with the current
        // status.
        if (resultCode == RESULT_OK) {
            page = 1;
            loadInfo();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and sends the pin id to the AddNeglectOrder
     * endpoint. On an ok response it reports success and reloads page 1 of the current status.
     */
    private void deletePin(String id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Is being submitted, please later...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("PinId", id);
        finalHttp.get(UrlUtil.AddNeglectOrder, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<PinModel>> typeToken = new TypeToken<ResponseEntity<PinModel>>() {
                };
                ResponseEntity<PinModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // The dialog is always dismissed; the list is reloaded only when isOk() is true.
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
                // On a network failure, the message is shown and the dialog is closed; the list is
                // left unchanged.
                alert(strMsg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Receives each five-second tick. Reloading only while page is 1 means a user who has loaded
     * more pages is not reset to the first page and keeps the appended rows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (page <= 1) {
                keepPosition = true;
                loadInfo();
            }

        }
    };

}
