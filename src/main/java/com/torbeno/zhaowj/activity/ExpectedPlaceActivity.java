/*
 * Lets the user pick a meeting place from their saved common addresses and hands the choice back
 * to the caller. initView reads the caller's index and addressid extras and starts loadList.
 * loadList fetches the addresses, rebuilds ExpectedPlaceAdapter around the shared list and wires
 * two adapter callbacks. One returns the tapped address as the activity result; the other opens
 * AddAddressActivity to edit it. Adds and edits made in AddAddressActivity come back through
 * onActivityResult, which reloads the list on RESULT_OK.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.ExpectedPlaceAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.CommonAddress;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ExpectedPlaceActivity extends BaseActivity implements View.OnClickListener {

    private XListView lv_address = null;
    private TitleBarView titleBarView;
    private RelativeLayout btn_add;
    private ArrayList<CommonAddress> list = new ArrayList<CommonAddress>();
    private ExpectedPlaceAdapter adapter = null;
    //返回列表的索引
    private Integer index = 0;
    //当前选中的地址id
    private  String addressid="";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_commonaddress);
        initView();
        Judge();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // The extras are applied only after loadList has started, but loadList's request is
        // asynchronous and addressid is first read inside its success callback.
        Bundle extras = getIntent().getExtras();
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("期望见面地点");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);
        btn_add = (RelativeLayout) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        lv_address = (XListView) findViewById(R.id.lv_address);
        // Pull-to-refresh and load-more are both switched off, so the list reloads only through
        // onActivityResult.
        lv_address.setPullLoadEnable(false);
        lv_address.setPullRefreshEnable(false);
        loadList();




        if (extras != null && extras.containsKey("index")) {
            index = extras.getInt("index");
            addressid = extras.getString("addressid");
        }
    }

    @Override
    public void onClick(View v) {

        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }

        if (v == btn_add) {
            Intent intent = new Intent(this, AddAddressActivity.class);
            startActivityForResult(intent, 1);
        }

    }


    private void loadList() {

        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        // Each response clears and refills the shared list and creates a new adapter, so both
        // listeners are attached again on every load.
        fh.get(UrlUtil.GetUserCommonAddress, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<CommonAddress>> token = new TypeToken<ResponseEntity<CommonAddress>>() {
                };
                ResponseEntity<CommonAddress> map = GsonUtils.parseJson(t, token.getType());
                list.clear();
                list.addAll(map.getDatas());
                adapter = new ExpectedPlaceAdapter(ExpectedPlaceActivity.this,
                        R.layout.item_expectedplace, list,addressid);
                lv_address.setAdapter(adapter);

                // 实例化删除侦听器
                adapter.setDeleteListener(new CallbackListener<CommonAddress>() {
                    @Override
                    public void onSuccess(CommonAddress t) {
                        //返回选中的地址
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", index);
                        bundle.putString("value", t.getAddress());
                        bundle.putString("point", t.getLocotion());
                        bundle.putString("addressid", t.getId());
                        intent.putExtras(bundle);
                        setResult(-1, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        alert("删除失败");
                    }

                    @Override
                    public void onSuccess2(CommonAddress t) {
                        alert("删除");
                    }
                });

                // 实例化编辑侦听器
                adapter.setEditListener(new CallbackListener<CommonAddress>() {
                    @Override
                    public void onSuccess(CommonAddress t) {
                        // The location is expected as a "lon,lat" pair split at its first comma;
                        // "116.40,39.90" gives lon "116.40" and lat "39.90". Request code 1 is
                        // shared with the add button, so both results lead to the same reload.
                        Intent intent = new Intent(ExpectedPlaceActivity.this, AddAddressActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("lon",t.getLocotion().substring(0,t.getLocotion().indexOf(",")));
                        bundle.putString("lat",t.getLocotion().substring(t.getLocotion().indexOf(",") + 1, t.getLocotion().length()));
                        bundle.putString("location", t.getAddress());
                        bundle.putString("id", t.getId());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);

                    }

                    @Override
                    public void onFailure(String strMsg) {
                        alert("编辑失败");
                    }

                    @Override
                    public void onSuccess2(CommonAddress t) {
                        alert("编辑");

                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Stops the XListView's loading indicators before the server message is shown.
                onLoad();
                alert(strMsg);
            }
        });

    }


    private void onLoad() {

        lv_address.stopLoadMore();
        lv_address.stopRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新增或编辑地址返回后刷新列表
        if (resultCode == RESULT_OK) {
            // loadList clears the list again when its response arrives; this clear empties it as
            // soon as the result comes back.
            list.clear();
            loadList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly and returns false, so super's default back handling is
        // not run.
        if (keyCode == event.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
