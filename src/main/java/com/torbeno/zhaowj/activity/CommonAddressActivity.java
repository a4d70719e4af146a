/*
 * Manages the user's saved addresses by listing them from the server and letting the user add,
 * edit or delete entries. loadList fetches the addresses with the stored token, refills list,
 * builds a new adapter and wires its delete and edit callbacks. Deleting calls delete, which shows
 * the server's info and reloads; adding or editing opens AddAddressActivity for a result, and a
 * RESULT_OK reply triggers another loadList.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.CommonAddressAdapter;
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

public class CommonAddressActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBarView;
	private RelativeLayout btn_add;
	private CommonAddressAdapter adapter = null;
    private XListView lv_address = null;
	/**
	 * Backing list for the adapter; cleared and refilled on each successful load.
	 */
	private ArrayList<CommonAddress> list = new ArrayList<CommonAddress>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonaddress);
		initView();
        Judge();
	}
	
	private void initView(){
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("常用地址");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		btn_add = (RelativeLayout) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		lv_address = (XListView) findViewById(R.id.lv_address);
		// Paging and pull-to-refresh are off, so the list only changes through loadList.
		lv_address.setPullLoadEnable(false);
		lv_address.setPullRefreshEnable(false);
        loadList();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		
		if (v == btn_add) {
			Intent intent = new Intent(CommonAddressActivity.this, AddAddressActivity.class);
			// Request code 1 is shared with the edit path; onActivityResult checks only the result
			// code.
			startActivityForResult(intent, 1);
		}
	}
	
	private void loadList(){
	    FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token",getValue(Login_Token));
        finalHttp.get(UrlUtil.GetUserCommonAddress, ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
                TypeToken<ResponseEntity<CommonAddress>> token=new TypeToken<ResponseEntity<CommonAddress>>(){};
                ResponseEntity<CommonAddress> responseEntity=GsonUtils.parseJson(s,token.getType());
                // The list is replaced with the reply's data before a new adapter is built, so
                // rows from an earlier load are not kept.
                list.clear();
                list.addAll(responseEntity.getDatas());
                adapter = new CommonAddressAdapter(CommonAddressActivity.this,R.layout.item_address,list);
                lv_address.setAdapter(adapter);
				// Listeners are set again on each load because every load builds a fresh adapter.
				adapter.setDeleteListener(new CallbackListener<CommonAddress>() {

					@Override
					public void onSuccess(CommonAddress data) {
						// The delete request is sent at once with the row's id; no confirmation is
						// asked here.
						delete(data.getId());
					}

					@Override
					public void onFailure(String message) {
						alert("删除失败");
					}

					@Override
					public void onSuccess2(CommonAddress data) {
						alert("删除");
					}
				});
				adapter.setEditListener(new CallbackListener<CommonAddress>() {

					@Override
					public void onSuccess(CommonAddress data) {
                        Intent intent = new Intent(CommonAddressActivity.this, AddAddressActivity.class);
                        Bundle bundle = new Bundle();
                        // getLocotion holds "lon,lat": the text before the first comma becomes lon
                        // and the rest becomes lat, so "116.40,39.90" gives lon "116.40" and lat
                        // "39.90". The value must contain a comma, since an indexOf of -1 makes
                        // substring throw.
                        bundle.putString("lon",data.getLocotion().substring(0,data.getLocotion().indexOf(",")));
                        bundle.putString("lat",data.getLocotion().substring(data.getLocotion().indexOf(",")+1,data.getLocotion().length()));
                        bundle.putString("location", data.getAddress());
						// Only the edit path passes an id; the add button starts the same screen
						// with no extras.
						bundle.putString("id",data.getId());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
					}

					@Override
					public void onFailure(String message) {
						alert("编辑失败");
					}

					@Override
					public void onSuccess2(CommonAddress data) {
						alert("编辑");
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
                // Stops the list indicators before showing the error text.
                onLoad();
                alert(strMsg);
			}
		});
	}

    private void delete(String id){
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token",getValue(Login_Token));
        ajaxParams.put("id",id);
        finalHttp.get(UrlUtil.DeleteUserCommonAddress, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                TypeToken<ResponseEntity<CommonAddress>> token=new TypeToken<ResponseEntity<CommonAddress>>(){};
                ResponseEntity<CommonAddress> responseEntity=GsonUtils.parseJson(s,token.getType());
                // Shows the server's info text whatever the outcome, then reloads so a removed row
                // disappears.
                alert(responseEntity.getInfo());
                loadList();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }

    private void  onLoad(){
        lv_address.stopLoadMore();
        lv_address.stopRefresh();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The list is cleared at once; loadList clears it again when its reply arrives.
			list.clear();
			loadList();
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            // Returns false after finishing without a result, so the base class's back handling is
            // skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
