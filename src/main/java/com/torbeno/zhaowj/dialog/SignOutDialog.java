/*
 * Confirms a sign-out using the dialog_signout layout. The confirm text calls confirm() and the
 * cancel text calls cancel() on the SignOutListener set through setListener. Without a listener
 * taps do nothing, and onClick does not dismiss the dialog.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 注销的点击事件
 * 
 * 
 */
public class SignOutDialog extends BaseDialog implements View.OnClickListener {

	@SuppressWarnings("unused")
	private Context context;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private SignOutListener listener;

	public SignOutDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		this.setContentView(R.layout.dialog_signout);
		tv_confirm = (TextView) this.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);

		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	public interface SignOutListener {
		void confirm();

		void cancel();
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent, but a view can match only one of them, so each tap fires
		// at most one callback.
		if (v == tv_confirm && listener != null) {
			listener.confirm();
		}
		if (v == tv_cancel && listener != null) {
			listener.cancel();
		}

	}

	public SignOutListener getListener() {
		return listener;
	}

	public void setListener(SignOutListener listener) {
		this.listener = listener;
	}

}
