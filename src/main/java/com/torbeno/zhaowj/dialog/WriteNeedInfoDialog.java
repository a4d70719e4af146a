/*
 * A selection dialog that fills its list from a server and hands the tapped item back to the
 * caller. The constructor stores its arguments and then runs initView and loadData in that order.
 * initView shows the title and loads the title icon from DOWNLOAD_IMG_URL plus iconId. loadData
 * sends an asynchronous GET to serviceUrl, parses the reply into
 * ResponseEntity<WriteNeedInfoModel> and binds its datas to the list view. A tap passes the
 * matching model to OnSelectListener and then dismisses the dialog.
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
import com.torbeno.zhaowj.adapter.DialogWriteNeedInfoListAdapter;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.WriteNeedInfoModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 填写需求信息 dialog
 */
public class WriteNeedInfoDialog extends BaseDialog implements AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView tv_title;
	private ImageView iv_title_ico;
	private Context context;
	private Integer index = 0;
	private String title = "";
	private String serviceUrl = "";
	private List<WriteNeedInfoModel> list = new ArrayList<WriteNeedInfoModel>();
	private DialogWriteNeedInfoListAdapter adapter = null;
	private OnSelectListener listener;
	/**
	 * Appended to UrlUtil.DOWNLOAD_IMG_URL to build the icon address; a null value would be
	 * concatenated as the text null.
	 */
	private String iconId;
	
	/**
	 * 创建对象需传入index和title
	 * @param context
	 */
	public WriteNeedInfoDialog(Context context, Integer index, String title, String serviceUrl, OnSelectListener listener, String iconId) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		//为index赋值
		this.index = index;
		//为title赋值
		this.title = title;
		this.serviceUrl = serviceUrl;
		this.listener = listener;
		this.iconId = iconId;
		// The assignments above must come first, because initView reads title and iconId and
		// loadData reads serviceUrl.
		initView();
		loadData();
	}
	
	
	private void initView(){
		setContentView(R.layout.dialog_write_need_info);
		//获得listview控件
		listView = (ListView) findViewById(R.id.listView);
		//获得title控件
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_ico = (ImageView) findViewById(R.id.iv_title_ico);
		//为title赋值
		tv_title.setText(title);
		
		FinalBitmap finalBitmap = FinalBitmap.create(context);
		String u = UrlUtil.DOWNLOAD_IMG_URL + iconId;
		finalBitmap.display(iv_title_ico, u);
	}
	
	
	/**
	 * 为listview加载数据
	 */
	private void loadData(){
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(serviceUrl, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<WriteNeedInfoModel>> token = new TypeToken<ResponseEntity<WriteNeedInfoModel>>(){};
				ResponseEntity<WriteNeedInfoModel> entity = GsonUtils.parseJson(t, token.getType());
				// The field is replaced by the parsed list, so onItemClick indexes exactly the
				// list the adapter displays.
				list = entity.getDatas();

				adapter = new DialogWriteNeedInfoListAdapter(context, R.layout.item_write_need_info, list);
				listView.setAdapter(adapter);
				// Item clicks are registered only after a successful load, so before the reply
				// arrives, or after a failure, tapping rows does nothing.
				listView.setOnItemClickListener(WriteNeedInfoDialog.this);
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure only calls the base callback, so the list stays empty and no message
				// is shown.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(listener != null){
			listener.onSelect(list.get(position));			
		}
		// Runs on every tap, whether or not a listener was given.
		this.dismiss();
	}
	
	public interface OnSelectListener{
		public void onSelect(WriteNeedInfoModel model);
	}
	
	
}
