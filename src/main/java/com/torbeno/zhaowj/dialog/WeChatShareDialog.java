/*
 * A share-choice dialog built from dialog_wechatshare with three tappable texts. Each tap is
 * forwarded to an optional QuitListener that is read at tap time. The dialog does not dismiss
 * itself, and with no listener set, taps do nothing.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 微信分享自定义框
 */
public class WeChatShareDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private TextView tv_friends;
	private TextView tv_circle;
	private TextView tv_cancel;
	private QuitListener listener;
	
	public WeChatShareDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		setContentView(R.layout.dialog_wechatshare);
		tv_friends = (TextView) findViewById(R.id.tv_friends);
		tv_circle = (TextView) findViewById(R.id.tv_circle);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_friends.setOnClickListener(this);
		tv_circle.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The pairing is fixed here: tv_friends calls onLogoff, tv_circle calls onQuit and
		// tv_cancel calls onCancel, so implementers must handle each method in that sense.
		if (v == tv_friends) {
			if(listener != null){
				listener.onLogoff();
			}
		}
		if (v == tv_circle) {
			if(listener != null){
				listener.onQuit();
			}
		}
		if (v == tv_cancel) {
			if(listener != null){
				listener.onCancel();
			}
		}
	}
	
	/**
	 * QuitListener 接口
	 */
	public interface QuitListener {
		public void onLogoff();
		public void onQuit();
		public void onCancel();
	}

	public QuitListener getListener() {
		return listener;
	}

	/**
	 * 设置listener
	 * @param listener
	 */
	public void setListener(QuitListener listener) {
		this.listener = listener;
	}
}
