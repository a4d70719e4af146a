/*
 * Lets the user pick a school stage and then a grade within it, using one stage wheel and five
 * grade wheels from the dialog_twochoice layout. Each grade wheel is filled from its own label
 * array. Changing the stage wheel shows only the grade wheel for that stage and hides the other
 * four. The cancel and determine texts call cancle() and determine() on the TwoListener when one
 * is set, and the chosen stage index is kept in typeIndex.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

public class TwoChoiceDilog extends BaseDialog implements View.OnClickListener {

	private Context context;
	private TextView tv_cancel;
	private TextView tv_determine;
	/**
	 * The stage wheel, whose index 0 to 4 selects which of np_grade1 to np_grade5 is visible.
	 */
	private QNumberPicker np_grade;
	private QNumberPicker np_grade1;
	private QNumberPicker np_grade2;
	private QNumberPicker np_grade3;
	private QNumberPicker np_grade4;
	private QNumberPicker np_grade5;

	private TwoListener listener;
	/**
	 * Stage labels. Their order fixes the mapping from typeIndex to grade wheel, so reordering
	 * them requires changing mOnHourChangedListener too.
	 */
	private String[] type = new String[] { "小学", "初中", "高中", "大学", "成人" };
	/**
	 * Grade labels, one array per grade wheel. grade5 has a single entry, which gives a wheel
	 * whose minimum and maximum are both 0.
	 */
	private String[] grade1 = new String[] { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
	private String[] grade2 = new String[] { "一年级", "二年级", "三年级" };
	private String[] grade3 = new String[] { "一年级", "二年级", "三年级" };
	private String[] grade4 = new String[] { "一年级", "二年级", "三年级", "四年级" };
	private String[] grade5 = new String[] { "成人" };
	private int gradeIndex;
	private int typeIndex;

	public TwoChoiceDilog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		initView();
	}

	private void initView() {
		this.setContentView(R.layout.dialog_twochoice);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_determine = (TextView) this.findViewById(R.id.tv_determine);
		tv_cancel.setOnClickListener(this);
		tv_determine.setOnClickListener(this);
		np_grade = (QNumberPicker) this.findViewById(R.id.np_grade);
		np_grade.setDisplayedValues(type);
		// The range runs from 0 to the label count minus one, so the five stage labels give
		// positions 0 to 4, one per stage.
		np_grade.setMaxValue(type.length - 1);
		np_grade.setMinValue(0);
		np_grade.setValue(0);
		np_grade.setWrapSelectorWheel(false);// 不允许循环滚动
		np_grade.setOnValueChangedListener(mOnHourChangedListener);
		// Blocking descendant focus keeps the wheel's inner text field from taking focus, so the
		// value changes only through the wheel.
		np_grade.setDescendantFocusability(QNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// Primary school grades use six labels, range 0 to 5, and the other grade wheels repeat
		// this setup with their own arrays.
		np_grade1 = (QNumberPicker) this.findViewById(R.id.np_grade1);
		np_grade1.setDisplayedValues(grade1);
		np_grade1.setMaxValue(grade1.length - 1);
		np_grade1.setMinValue(0);
		np_grade1.setWrapSelectorWheel(false);// 不允许循环滚动
		np_grade1.setValue(0);
		np_grade1.setOnValueChangedListener(mOnMinuteChangedListener);
		np_grade1.setDescendantFocusability(QNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		np_grade2 = (QNumberPicker) this.findViewById(R.id.np_grade2);
		np_grade2.setDisplayedValues(grade2);
		np_grade2.setMaxValue(grade2.length - 1);
		np_grade2.setMinValue(0);
		np_grade2.setWrapSelectorWheel(false);// 不允许循环滚动
		np_grade2.setValue(0);
		np_grade2.setOnValueChangedListener(mOnMinuteChangedListener);
		np_grade2.setDescendantFocusability(QNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		np_grade3 = (QNumberPicker) this.findViewById(R.id.np_grade3);
		np_grade3.setDisplayedValues(grade3);
		np_grade3.setMaxValue(grade3.length - 1);
		np_grade3.setMinValue(0);
		np_grade3.setWrapSelectorWheel(false);// 不允许循环滚动
		np_grade3.setValue(0);
		np_grade3.setOnValueChangedListener(mOnMinuteChangedListener);
		np_grade3.setDescendantFocusability(QNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		np_grade4 = (QNumberPicker) this.findViewById(R.id.np_grade4);
		np_grade4.setDisplayedValues(grade4);
		np_grade4.setMaxValue(grade4.length - 1);
		np_grade4.setMinValue(0);
		np_grade4.setWrapSelectorWheel(false);// 不允许循环滚动
		np_grade4.setValue(0);
		np_grade4.setOnValueChangedListener(mOnMinuteChangedListener);
		np_grade4.setDescendantFocusability(QNumberPicker.FOCUS_BLOCK_DESCENDANTS);

		// The adult stage has one label, so this wheel's range is 0 to 0 and it has nothing to
		// scroll to.
		np_grade5 = (QNumberPicker) this.findViewById(R.id.np_grade5);
		np_grade5.setDisplayedValues(grade5);
		np_grade5.setMaxValue(grade5.length - 1);
		np_grade5.setMinValue(0);
		np_grade5.setWrapSelectorWheel(false);// 不允许循环滚动
		np_grade5.setValue(0);
		np_grade5.setOnValueChangedListener(mOnMinuteChangedListener);
		np_grade5.setDescendantFocusability(QNumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Reads the wheel directly instead of using newVal; both hold the new stage index.
			typeIndex = np_grade.getValue();

			// Exactly one branch matches for each index from 0 to 4, which is the whole range of
			// the stage wheel. For example, index 3 shows np_grade4 with labels one to four and
			// hides the rest.
			if (typeIndex == 0) {
				np_grade1.setVisibility(View.VISIBLE);
				np_grade2.setVisibility(View.GONE);
				np_grade3.setVisibility(View.GONE);
				np_grade4.setVisibility(View.GONE);
				np_grade5.setVisibility(View.GONE);
			}

			if (typeIndex == 1) {
				np_grade2.setVisibility(View.VISIBLE);
				np_grade1.setVisibility(View.GONE);
				np_grade3.setVisibility(View.GONE);
				np_grade4.setVisibility(View.GONE);
				np_grade5.setVisibility(View.GONE);
			}

			if (typeIndex == 2) {
				np_grade3.setVisibility(View.VISIBLE);
				np_grade1.setVisibility(View.GONE);
				np_grade2.setVisibility(View.GONE);
				np_grade4.setVisibility(View.GONE);
				np_grade5.setVisibility(View.GONE);
			}

			if (typeIndex == 3) {
				np_grade4.setVisibility(View.VISIBLE);
				np_grade1.setVisibility(View.GONE);
				np_grade2.setVisibility(View.GONE);
				np_grade3.setVisibility(View.GONE);
				np_grade5.setVisibility(View.GONE);
			}

			if (typeIndex == 4) {
				np_grade5.setVisibility(View.VISIBLE);
				np_grade1.setVisibility(View.GONE);
				np_grade2.setVisibility(View.GONE);
				np_grade3.setVisibility(View.GONE);
				np_grade4.setVisibility(View.GONE);
			}
			np_grade.setValue(typeIndex);
		}
	};

	private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		}
	};

	@Override
	public void onClick(View v) {
		// A tap matches at most one of these views, so each tap fires at most one callback.
		if (v == tv_cancel && listener != null) {
			listener.cancle();
		}
		if (v == tv_determine && listener != null) {
			listener.determine();
		}
	}

	public TwoListener getListener() {
		return listener;
	}

	public void setListener(TwoListener listener) {
		this.listener = listener;
	}

	public interface TwoListener {
		void cancle();

		void determine();
	}

}
