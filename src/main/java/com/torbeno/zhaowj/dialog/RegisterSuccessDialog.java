/*
 * Shows the dialog_register_success layout centered in its window, with one confirm button that
 * only dismisses the dialog. No listener is involved, so the caller is not told about the tap.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.torbeno.zhaowj.R;

public class RegisterSuccessDialog extends BaseDialog {
	private Context context;
	private Button btn_confirm;
	public RegisterSuccessDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context=context;
		this.setContentView(R.layout.dialog_register_success);
		Window dialogWindow = this.getWindow();
		dialogWindow.getAttributes();
		// Setting the window gravity to CENTER keeps the dialog in the middle of the screen.
		dialogWindow.setGravity(Gravity.CENTER);
		initView();
	}

	private void initView() {
		btn_confirm=(Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(btnConfrimListener);
	}
	
	private View.OnClickListener btnConfrimListener=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			dismiss();
		}
	};

}
