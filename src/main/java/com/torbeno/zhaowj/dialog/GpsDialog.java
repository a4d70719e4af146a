/*
 * Shows a dialog whose confirm, cancel and rl_trixing taps map to the confirm, cancel and select
 * callbacks of a GpsListener. Five views are registered with this dialog as click handler, but
 * onClick routes only those three; with no listener set, every tap is ignored.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

public class GpsDialog extends BaseDialog implements View.OnClickListener {

	private Context context;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private GpsListener listener;
	private ImageView iv_select;
	private RelativeLayout rl_trixing;
	private TextView tv_tishi;

	public GpsDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		setContentView(R.layout.dialog_gps);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_tishi.setOnClickListener(this);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
		rl_trixing = (RelativeLayout) findViewById(R.id.rl_trixing);
		rl_trixing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_confirm && listener != null) {
			listener.confirm();
		}
		if (v == tv_cancel && listener != null) {
			listener.cancel();
		}
		if (v == rl_trixing && listener != null) {
			listener.select();
		}
	}

	public GpsListener getListener() {
		return listener;
	}

	public void setListener(GpsListener listener) {
		this.listener = listener;
	}

	public interface GpsListener {
		public void confirm();

		public void cancel();

		public void select();
	}

}
