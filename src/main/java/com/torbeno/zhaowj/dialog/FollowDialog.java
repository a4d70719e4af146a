/*
 * Shows a confirm/cancel layout and forwards each tap to a FollowListener set after construction.
 * Taps are ignored while no listener is set, and the dialog never dismisses itself, so the
 * listener decides what happens next.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

public class FollowDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private FollowListener listener;

	public FollowDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		setContentView(R.layout.dialog_follow);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_confirm && listener != null) {
			listener.confirm();
		}
		if (v == tv_cancel && listener != null) {
			listener.cancel();
		}
	}

	public FollowListener getListener() {
		return listener;
	}

	public void setListener(FollowListener listener) {
		this.listener = listener;
	}

	public interface FollowListener {
		public void confirm();

		public void cancel();
	}

}
