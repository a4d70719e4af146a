/*
 * Hosts a CityPicker and two text actions from the dialog_shellbreaking layout. Each selection
 * change in the picker copies its current city string into cityname. The cancel and determine
 * texts call cancle() and determine() on the TimeDialogListener when one is set.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.zihao.city.CityPicker;

public class TimeDialog extends BaseDialog implements View.OnClickListener {

	private Context context;
	private TextView tv_cancel;
	private TextView tv_determine;
	private CityPicker cityPicker;
	private TimeDialogListener listener;
	private String cityname;

	public TimeDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		initView();
	}

	private void initView() {
		this.setContentView(R.layout.dialog_shellbreaking);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_determine = (TextView) this.findViewById(R.id.tv_determine);
		tv_cancel.setOnClickListener(this);
		tv_determine.setOnClickListener(this);
		cityPicker = (CityPicker) this.findViewById(R.id.citypicker);
		// cityname stays null until the picker reports a selection, because this callback is the
		// only place that fills it.
		cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
			@Override
			public void selected(boolean selected) {
				cityname = cityPicker.getCity_string();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == tv_cancel && listener != null) {
			listener.cancle();
		}
		// determine() takes no arguments, so the listener gets no picked value through this call.
		if (v == tv_determine && listener != null) {
			listener.determine();
		}
	}

	public TimeDialogListener getListener() {
		return listener;
	}

	public void setListener(TimeDialogListener listener) {
		this.listener = listener;
	}

	public interface TimeDialogListener {
		void cancle();

		void determine();
	}

}
