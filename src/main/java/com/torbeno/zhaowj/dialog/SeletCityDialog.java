/*
 * Lets the user pick a city from a list fetched over HTTP as soon as the dialog is built. The
 * constructor sets up the title row, and then loadData requests the city list with the login token
 * taken from the hosting BaseActivity. On success the parsed cities replace the list field and
 * feed a new DialogCityAdapter. A tap on a row hands that City to the OnSelectListener given to
 * the constructor and dismisses the dialog.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.adapter.DialogCityAdapter;
import com.torbeno.zhaowj.entity.City;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 城市选择弹出框
 */
public class SeletCityDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	private Context context;
	private ListView listView;
	private TextView tv_title;
	private ImageView iv_title_ico;
	private List<City> list = new ArrayList<City>();
	private DialogCityAdapter adapter = null;
	private OnSelectListener listener;
	private BaseActivity activity;
	public SeletCityDialog(Context context,OnSelectListener listener) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		// The cast requires the dialog to be created from a BaseActivity, which supplies the
		// stored token.
		activity = (BaseActivity) context;
		this.listener = listener;
		// initView has to run first because loadData's callback writes into listView.
		initView();
		loadData();
	}

	private void initView() {
		this.setContentView(R.layout.dialog_write_need_info);
		listView = (ListView) this.findViewById(R.id.listView);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		iv_title_ico = (ImageView) this.findViewById(R.id.iv_title_ico);
		iv_title_ico.setVisibility(View.GONE);
		tv_title.setText("请选择您的城市");

	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", activity.getValue("Login_Token"));
		finalHttp.get(UrlUtil.GetCityForToken, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
	        	  TypeToken<ResponseEntity<City>> typeToken = new TypeToken<ResponseEntity<City>>() {};
		          ResponseEntity<City> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
		          list = responseEntity.getDatas();
		          adapter = new DialogCityAdapter(context, R.layout.item_city, list);
				listView.setAdapter(adapter);
				// Item clicks are wired only here, and onItemClick indexes the same list that was
				// given to the adapter, so row positions match list entries.
				listView.setOnItemClickListener(SeletCityDialog.this);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the list stays empty and the dialog shows only its title.
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(listener != null){
			listener.onSelect(list.get(arg2));
		}
		dismiss();
	}
	
	public interface OnSelectListener{
		void onSelect(City city);
	}

}
