/*
 * A dialog built from the dialog_update layout that reports the user's choice to an optional
 * UpdateListener. Tapping the update text calls update(), and tapping either the defer text or the
 * close image calls stop(). onClick reads the listener at tap time, so it can be set before or
 * after the dialog is created. With no listener set, taps do nothing, and onClick never dismisses
 * the dialog itself.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 自定义版本更新框
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private TextView tv_gengxin;
	private TextView tv_zanbugengxin;
	private ImageView iv_close;
	private UpdateListener listener;
	
	public UpdateDialog(Context context) {
		// setContentView must run before the findViewById lookups below, because until the layout
		// is inflated the lookups find no views.
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		setContentView(R.layout.dialog_update);
		tv_gengxin = (TextView) findViewById(R.id.textview_gengxin);
		tv_zanbugengxin = (TextView) findViewById(R.id.textview_zanbugengxin);
		iv_close = (ImageView) findViewById(R.id.imageview_close);
		tv_gengxin.setOnClickListener(this);
		tv_zanbugengxin.setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == tv_gengxin) {
			if(listener != null){
				listener.update();
			}
		}
		if (v == tv_zanbugengxin) {
			if(listener != null){
				listener.stop();
			}
		}
		// The close image reports the same stop() as the defer text, so a listener cannot tell the
		// two apart.
		if (v == iv_close) {
			if(listener != null){
				listener.stop();
			}
		}
	}
	
	/**
	 * updateListener 接口
	 */
	public interface UpdateListener {
		public void update();
		public void stop();
	}

	public UpdateListener getListener() {
		return listener;
	}

	/**
	 * 设置listener
	 * @param listener
	 */
	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}
}
