/*
 * Shows three tappable rows and forwards each tap to a QuitListener. The takephoto row calls
 * onLogoff, the photo row calls photo and the quit row calls onQuit, so callers must go by this
 * mapping, not by the method names. No callback runs until setListener is called, and the dialog
 * never dismisses itself.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

public class PhotographDialog extends BaseDialog implements View.OnClickListener {
	private Context context;
	private TextView tv_takephoto;
	private TextView tv_photo;
	private TextView tv_quit;
	private QuitListener listener;

	public PhotographDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		setContentView(R.layout.dialog_photo);
		tv_takephoto = (TextView) findViewById(R.id.tv_takephoto);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_quit = (TextView) findViewById(R.id.tv_quit);
		tv_takephoto.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		tv_quit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_takephoto && listener != null) {
			listener.onLogoff();
		}
		if (v == tv_photo && listener != null) {
			listener.photo();
		}
		if (v == tv_quit && listener != null) {
			listener.onQuit();
		}
	}

	public QuitListener getListener() {
		return listener;
	}

	public void setListener(QuitListener listener) {
		this.listener = listener;
	}

	public interface QuitListener {
		public void onLogoff();

		public void onQuit();
		
		public void photo();
	}

}
