/*
 * A one-button notice dialog built from dialog_versiontips. Its confirm text calls stop() on an
 * optional VersionTipsListener, which is read at tap time. The dialog does not dismiss itself, so
 * closing it is left to the listener.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 新版本提示框
 */
public class VersionTipsDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private TextView tv_yes;
	private VersionTipsListener listener;
	
	public VersionTipsDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		setContentView(R.layout.dialog_versiontips);
		//背景透明
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		tv_yes.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// tv_yes is the only view wired to a click handler, so no other tap reaches the listener.
		if (v == tv_yes) {
			if(listener != null){
				listener.stop();
			}
		}
	}
	
	/**
	 * VersionTipsListener 接口
	 */
	public interface VersionTipsListener {
		public void stop();
	}

	public VersionTipsListener getListener() {
		return listener;
	}

	/**
	 * 设置listener
	 * @param listener
	 */
	public void setListener(VersionTipsListener listener) {
		this.listener = listener;
	}
}
