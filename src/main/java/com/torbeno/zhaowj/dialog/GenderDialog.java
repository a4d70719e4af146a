/*
 * Offers a two-entry picker and reports cancel or determine taps to a GenderdialogListener.
 * initView loads the layout, wires both buttons and fills the picker: index 0 shows the first
 * label, index 1 the second, and the picker starts on index 1. setNumberPickerDividerColor uses
 * reflection to put a ColorDrawable into a NumberPicker field named "select", if one exists. The
 * callbacks carry no arguments, so a listener must get the choice elsewhere.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.lang.reflect.Field;

public class GenderDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Display labels for the picker, indexed 0 to 1 to match its min and max values.
	 */
	private String[] type = { "男", "女" };
	private TextView tv_cancel;
	private TextView tv_determine;
	private GenderdialogListener listener;
	private QNumberPicker select;
	private Context context;

	public GenderDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		initView();
	}

	private void initView() {
		setContentView(R.layout.dialog_condition);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_determine = (TextView) findViewById(R.id.tv_determine);
		tv_cancel.setOnClickListener(this);
		tv_determine.setOnClickListener(this);

		select = (QNumberPicker) findViewById(R.id.listpicker);
		// Blocks descendant focus so the picker's inner text field does not take focus or open a
		// keyboard.
		select.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		select.setDisplayedValues(type);
		setNumberPickerDividerColor(select);
		select.setMaxValue(type.length - 1);
		select.setMinValue(0);
		// Must follow setMaxValue and setMinValue so that 1 lies within the range 0..1.
		select.setValue(1);
		select.setOnValueChangedListener(mOnHourChangedListener);
	}

	/**
	 * Scans the fields declared on NumberPicker and overwrites only the first one named "select";
	 * reflection errors are printed and otherwise ignored, leaving the picker unchanged.
	 */
	private void setNumberPickerDividerColor(NumberPicker numberPicker) {
		NumberPicker picker = numberPicker;
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("select")) {
				pf.setAccessible(true);
				ColorDrawable colorDrawable = new ColorDrawable(
						R.color.gray);
				try {
					pf.set(picker, colorDrawable);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Writes the new index straight back to the same picker.
			select.setValue(newVal);
		}
	};

	@Override
	public void onClick(View v) {
		if (v == tv_cancel && listener != null) {
			listener.cancle();
		}
		if (v == tv_determine && listener != null) {
			listener.determine();
		}

	}

	public GenderdialogListener getListener() {
		return listener;
	}

	public void setListener(GenderdialogListener listener) {
		this.listener = listener;
	}

	public interface GenderdialogListener {
		public void cancle();

		public void determine();
	}

}
