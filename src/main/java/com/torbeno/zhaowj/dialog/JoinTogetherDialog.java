/*
 * Shows a determine/cancel layout and forwards each tap to a JoinTogetherDialogListener set after
 * construction. The dialog does not dismiss itself, and taps do nothing while no listener is set.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

public class JoinTogetherDialog extends BaseDialog implements View.OnClickListener {

	private Context context;
	private JoinTogetherDialogListener listener;
	private TextView tv_determine;
	private TextView tv_cancel;

	public JoinTogetherDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		setContentView(R.layout.dialog_jointogether);
		tv_determine = (TextView) findViewById(R.id.tv_determine);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_determine.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_determine && listener != null) {
			listener.determine();
		}

		if (v == tv_cancel && listener != null) {
			listener.cancel();
		}
	}

	public JoinTogetherDialogListener getListener() {
		return listener;
	}

	public void setListener(JoinTogetherDialogListener listener) {
		this.listener = listener;
	}

	public interface JoinTogetherDialogListener {
		public void determine();

		public void cancel();
	}

}
