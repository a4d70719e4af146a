/*
 * Shows a single-button layout whose confirm tap calls stop() on a ForgetPasswordListener. With no
 * listener set the tap does nothing, and the dialog leaves dismissal to the listener.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torbeno.zhaowj.R;

public class ForgetPasswordDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private Button btn_confirm;
	private ForgetPasswordListener listener;

	public ForgetPasswordDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		setContentView(R.layout.dialog_forgetpassword);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_confirm && listener != null) {
			listener.stop();
		}
	}

	public ForgetPasswordListener getListener() {
		return listener;
	}

	public void setListener(ForgetPasswordListener listener) {
		this.listener = listener;
	}

	public interface ForgetPasswordListener {
		public void stop();
	}

}
