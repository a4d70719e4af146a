/*
 * Lists the user's recharge records, fetched page by page from the server with the login token.
 * onCreate builds the title bar and the list, then loadOrder requests page 1. Each response fills
 * the shared list and decides whether pulling up for more is allowed. onRefresh resets page to 1
 * and onLoadMore advances it before calling loadOrder again, and onLoad ends whichever list
 * animation is running.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.RechargeRecordAdapter;
import com.torbeno.zhaowj.entity.RechargeRecordModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RechargeRecordActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private TitleBarView titleBarView = null;
    private XListView lv_rechargerecord = null;
    private List<RechargeRecordModel> list = new ArrayList<RechargeRecordModel>();
    private RechargeRecordAdapter adapter = null;
    /**
     * 1-based page number sent with each request; it is boxed, so the comparisons below unbox it.
     */
    private Integer page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rechargerecord);
        initView();
        Judge();
        loadOrder();
    }

    private void initView() {
        titleBarView = new TitleBarView(RechargeRecordActivity.this);
        titleBarView.getTv_center().setText("充值记录");

        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);
        titleBarView.getBtn_right2().setText("查询");
        titleBarView.getBtn_right2().setOnClickListener(this);
        titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
        lv_rechargerecord = (XListView) findViewById(R.id.lv_rechargerecord);
        lv_rechargerecord.setRefreshTime("刚刚");
        lv_rechargerecord.setXListViewListener(this);

        // Both pull gestures start disabled, so the first page comes only from onCreate; a
        // response turns load-more on when pages remain.
        lv_rechargerecord.setPullRefreshEnable(false);
        lv_rechargerecord.setPullLoadEnable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }
    }

    public void loadOrder() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("page", String.valueOf(page));
        finalHttp.get(UrlUtil.GetRechargeList, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<RechargeRecordModel>> type = new TypeToken<ResponseEntity<RechargeRecordModel>>() {
                };
                final ResponseEntity<RechargeRecordModel> modelList = GsonUtils.parseJson(t, type.getType());
                // Page 1 clears the earlier rows so a reload replaces them; later pages append.
                if (page <= 1) {
                    list.clear();
                }

                if (modelList.getDatas() != null) {
                    list.addAll(modelList.getDatas());
                }
                // A new adapter over the same list is set on every response, so the list is
                // redisplayed with all the rows loaded so far.
                adapter = new RechargeRecordAdapter(RechargeRecordActivity.this, R.layout.item_rechargerecord, list);
                lv_rechargerecord.setAdapter(adapter);
                // With a pagecount of 2, the response for page 1 turns load-more on and the
                // response for page 2 turns it off.
                if (page >= modelList.getPagecount()) {
                    lv_rechargerecord.setPullLoadEnable(false);
                } else {
                    lv_rechargerecord.setPullLoadEnable(true);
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

    private void onLoad() {
        lv_rechargerecord.stopLoadMore();
        lv_rechargerecord.stopRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadOrder();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so that loadOrder sends the next page number.
        page++;
        loadOrder();
    }

}
