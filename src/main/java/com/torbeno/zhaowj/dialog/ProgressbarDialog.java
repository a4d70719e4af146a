/*
 * Shows a loading dialog from the dialog_loadingbar layout with two close controls, a text and an
 * image, and routes a tap on either one to the registered ProgressbarListener. onClick does not
 * dismiss the dialog, so what stopping means is left to the listener.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

public class ProgressbarDialog extends BaseDialog implements View.OnClickListener{

	public interface ProgressbarListener{
		void stop();
	}
	
	private Context context;
	private ProgressbarListener listener;
	private ImageView iv_close;
	private TextView tv_cancle;
	public ProgressbarDialog(Context context) {
		super(context,android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		this.setContentView(R.layout.dialog_loadingbar);
		tv_cancle = (TextView) this.findViewById(R.id.loading_close);
		iv_close = (ImageView) this.findViewById(R.id.loadingbar_close);
		tv_cancle.setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both controls lead to the same stop() call, and the null check lets the dialog be shown
		// before a listener is attached.
		if(v == tv_cancle && listener != null){
			listener.stop();
		}
		if (v == iv_close && listener != null) {
			listener.stop();
		}
	}
	public ProgressbarListener getListener() {
		return listener;
	}
	public void setListener(ProgressbarListener listener) {
		this.listener = listener;
	}

}
