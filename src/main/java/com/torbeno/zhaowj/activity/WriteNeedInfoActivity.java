/*
 * A generic single-choice list. The launching intent supplies index, title and serviceUrl; the
 * list is loaded from serviceUrl and shown with the class-location adapter. A tap returns the
 * entry's getChName() text together with the same index, so the caller can tell which of its
 * fields the value is for. Loading, refresh, dialog handling and cancel work the same way as in
 * WriteNeedAddressActivity.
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
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @des 填写需求-由前一个页面决定刷新什么内容
 */
public class WriteNeedInfoActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private TitleBarView titleBarView;
    private XListView xListView;

    private ProgressDialog progressDialog;

    private NeedClassLocationListAdapter adapter;
    private List<ClassLocationModel> classLocationList;

    /**
     * Defaults that getIndex replaces before any use; index is passed back unchanged in the
     * result.
     */
    private Integer index = 0;
    private String title = "";
    private String serviceUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_need_address);
        // Must run before initView, which uses title for the bar and, through refreshData,
        // serviceUrl for the request; the intent must carry extras, because getExtras is used
        // directly.
        getIndex();
        initView();

        Judge();
    }

    private void getIndex() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt yields 0 when "index" is absent, so a missing index looks the same as
        // index 0.
        index = bundle.getInt("index");
        title = bundle.getString("title");
        serviceUrl = bundle.getString("serviceUrl");
    }

    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText(title);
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
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        // Every response is parsed as ClassLocationModel items, whatever the URL, so each service
        // used here must return items of that shape.
        finalHttp.get(serviceUrl, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<ClassLocationModel>> typeToken = new TypeToken<ResponseEntity<ClassLocationModel>>() {
                };
                ResponseEntity<ClassLocationModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // A non-ok response shows the server info and keeps the previous list and adapter.
                if (responseEntity.isOk()) {
                    classLocationList = responseEntity.getDatas();
                    adapter = new NeedClassLocationListAdapter(WriteNeedInfoActivity.this, R.layout.item_subject, classLocationList);
                    xListView.setAdapter(adapter);
                } else {
                    alert(responseEntity.getInfo());
                }

                progressDialog.dismiss();
                // Ends the pull-refresh state on both outcomes.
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
            // Back reports RESULT_CANCELED with no data, so no index goes back.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result carries "index" and "value" but no "key" extra, unlike the address picker.
        bundle.putInt("index", index);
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
