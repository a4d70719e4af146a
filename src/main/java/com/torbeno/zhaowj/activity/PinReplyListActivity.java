/*
 * Shows a paged, pull-to-refresh list of users returned for the id passed in the starting intent,
 * and opens a detail screen for a tapped row. onCreate reads the id in initView, then loadList
 * requests the current page. onRefresh and onLoadMore only change page before calling loadList
 * again. Each response is parsed into list, which the adapter and the item click handler share,
 * and onLoad ends the list's refresh state and closes the progress dialog.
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

/**
 * 推荐回复列表
 */
public class PinReplyListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleBarView titleBarView = null;
    private XListView lv_teacher = null;
    /**
     * 1-based number of the page being requested; it is changed before loadList runs, so the
     * callbacks compare against the page that was asked for.
     */
    private int page = 1;
    private List<XUserModel> list = new ArrayList<XUserModel>();
    private MainTeacherAdapter adapter = null;
    private ProgressDialog progressDialog = null;

    /**
     * Sent as the id request parameter and passed on to the detail screen; set once in initView.
     */
    private String pinId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_reply);
        initView();
        Judge();
        loadList();
    }

    private void initView() {
        titleBarView = new TitleBarView(PinReplyListActivity.this);
        titleBarView.getTv_center().setText("推荐外教");

        lv_teacher = (XListView) findViewById(R.id.lv_teacher);
        lv_teacher.setRefreshTime("刚刚");
        lv_teacher.setXListViewListener(this);
        lv_teacher.setPullLoadEnable(true);

        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        lv_teacher.setOnItemClickListener(this);

        Intent intent = this.getIntent();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle that holds id.
        pinId = intent.getExtras().getString("id");
    }

    private void onLoad() {
        lv_teacher.stopLoadMore();
        lv_teacher.stopRefresh();
        // Called only from loadList's callbacks, which run after progressDialog was created and
        // shown, so it is set here.
        progressDialog.dismiss();
    }

    private void loadList() {
        // A new dialog is made for every load, including refresh and load-more, so onLoad always
        // closes the one for the current request.
        progressDialog = new ProgressDialog(PinReplyListActivity.this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("page", new StringBuilder().append(page).toString());
        params.put("id", pinId);
        finalHttp.get(UrlUtil.POST_PIN_REPLY_URL, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<XUserModel>> type = new TypeToken<ResponseEntity<XUserModel>>() {
                };
                final ResponseEntity<XUserModel> modelList = GsonUtils.parseJson(t, type.getType());
                // Page 1 replaces the rows and later pages append to them.
                if (page <= 1) {
                    list.clear();
                }
                // Load-more stays available only while pages remain: with a pagecount of 3, the
                // response for page 3 turns it off.
                if (page >= modelList.getPagecount()) {
                    lv_teacher.setPullLoadEnable(false);
                } else {
                    lv_teacher.setPullLoadEnable(true);
                }

                if (modelList.getDatas() != null) {
                    list.addAll(modelList.getDatas());
                }
                // The adapter is rebuilt over the same list on each response, which resets the
                // scroll position, so the next line restores it.
                adapter = new MainTeacherAdapter(PinReplyListActivity.this, R.layout.item_home_teacher, list);
                lv_teacher.setAdapter(adapter);
                // Scrolls to the first newly added row. With 30 rows after adding a page of 10,
                // the selection is 20; on page 1 with 10 rows it is 0.
                lv_teacher.setSelection(adapter.getCount() - (modelList.getDatas() == null ? 0 : modelList.getDatas().size()));
                onLoad();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Undoes onLoadMore's increment so the next load-more asks for the same page
                // again; page never drops below 1 here.
                if (page > 1) {
                    page--;
                }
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
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(PinReplyListActivity.this, TeacherDetailActivity.class);
        Bundle bundle = new Bundle();
        // position is offset by the list header
        bundle.putString("id", list.get(position - 1).getId());
        bundle.putBoolean("isPin", true);
        bundle.putString("pinId", pinId);
        bundle.putSerializable("item", list.get(position - 1));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Back closes the screen and reports the key as not consumed.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
