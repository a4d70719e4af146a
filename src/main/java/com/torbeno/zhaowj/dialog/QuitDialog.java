/*
 * Offers log off and quit as two texts from the dialog_quit layout and forwards each tap to the
 * matching QuitListener method. Without a listener both taps are ignored, and onClick never closes
 * the dialog, so closing it is left to the caller.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 客户端的推出东西
 * 
 * 
 */
public class QuitDialog extends BaseDialog implements View.OnClickListener {

	@SuppressWarnings("unused")
	private Context context;
	private TextView tv_logoff;
	private TextView tv_quit;
	private QuitListener listener;

	public QuitDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		this.setContentView(R.layout.dialog_quit);
		tv_logoff = (TextView) this.findViewById(R.id.tv_logoff);
		tv_quit = (TextView) this.findViewById(R.id.tv_quit);
		tv_logoff.setOnClickListener(this);
		tv_quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each view maps to exactly one callback: tv_logoff to onLogoff and tv_quit to onQuit.
		if (v == tv_logoff && listener != null) {
			listener.onLogoff();
		}
		if (v == tv_quit && listener != null) {
			listener.onQuit();
		}
	}

	public interface QuitListener {
		void onLogoff();
		void onQuit();
	}

	public QuitListener getListener() {
		return listener;
	}

	public void setListener(QuitListener listener) {
		this.listener = listener;
	}

}
