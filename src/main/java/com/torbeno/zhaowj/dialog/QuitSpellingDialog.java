/*
 * Asks the user to confirm leaving, using the dialog_quitspelling layout. The determine text calls
 * determine() and the cancel text calls cancel() on the QuitSpellingDialogListener. Taps are
 * dropped while no listener is set, and the dialog stays open after either tap unless the listener
 * closes it.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 客户端的推出拼题
 * 
 * 
 */
public class QuitSpellingDialog extends BaseDialog implements View.OnClickListener {

	@SuppressWarnings("unused")
	private Context context;
	private TextView tv_determine;
	private TextView tv_cancel;
	private QuitSpellingDialogListener listener;

	public QuitSpellingDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		this.setContentView(R.layout.dialog_quitspelling);
		tv_determine = (TextView) this.findViewById(R.id.tv_determine);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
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

	/**
	 * Neither callback receives the dialog, so an implementation that wants to close it needs its
	 * own reference to it.
	 */
	public interface QuitSpellingDialogListener {
		void determine();

		void cancel();
	}

	public QuitSpellingDialogListener getListener() {
		return listener;
	}

	public void setListener(QuitSpellingDialogListener listener) {
		this.listener = listener;
	}

}
