/*
 * Shows the class locations loaded from GET_CLASS_LOCATION_LIST_URL in a pull-to-refresh list and
 * returns the tapped entry's getChName() text to the caller. refreshData runs on start and on each
 * pull. Its success callback replaces classLocationList and the adapter together, so the rows
 * shown and the indices used in onItemClick come from the same response. A tap returns RESULT_OK
 * with key CLASS_LOCATION; the back control returns RESULT_CANCELED.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.NeedClassLocationListAdapter;
import com.torbeno.zhaowj.entity.ClassLocationModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @des 填写需求-期望上课地点
 */
public class WriteNeedAddressActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private TitleBarView titleBarView;
    /**
     * Only pull-to-refresh is enabled; onRefresh reloads the whole list.
     */
    private XListView xListView;

    private ProgressDialog progressDialog;

    private NeedClassLocationListAdapter adapter;
    /**
     * Null until the first ok response; each refresh replaces it rather than adding to it.
     */
    private List<ClassLocationModel> classLocationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_need_address);
        initView();

        Judge();
    }

    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("期望上课地点");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setOnItemClickListener(this);
        xListView.setXListViewListener(this);
        refreshData();
    }

    private void refreshData() {
        // Every load, including each pull, shows a new non-cancelable dialog that both callbacks
        // dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get(UrlUtil.GET_CLASS_LOCATION_LIST_URL, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<ClassLocationModel>> typeToken = new TypeToken<ResponseEntity<ClassLocationModel>>() {
                };
                ResponseEntity<ClassLocationModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // A non-ok response shows the server info and keeps the previous list and adapter.
                if (responseEntity.isOk()) {
                    classLocationList = responseEntity.getDatas();
                    adapter = new NeedClassLocationListAdapter(WriteNeedAddressActivity.this, R.layout.item_subject, classLocationList);
                    xListView.setAdapter(adapter);
                } else {
                    alert(responseEntity.getInfo());
                }

                progressDialog.dismiss();
                // Called on both outcomes so that a pull refresh does not stay active after the
                // request ends.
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
    public void onClick(View view) {
        if (view == titleBarView.getBtn_left() || view == titleBarView.getTv_left()) {
            // Back reports RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("key", "CLASS_LOCATION");
        // List position i is one past the data index: tapping position 1 returns element 0 of
        // classLocationList.
        bundle.putString("value", classLocationList.get(i - 1).getChName());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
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
}
