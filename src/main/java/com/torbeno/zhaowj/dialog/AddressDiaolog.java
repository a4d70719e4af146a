/*
 * Dialog offering a year picker and a month picker, both preset to the current year and month,
 * with cancel and confirm buttons that notify a TwoChoiceListener. Each picker's change listener
 * copies its value into the year or mouth field. The listener's callbacks take no arguments, so
 * those fields are not passed out by this class.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * Description：选择年月
 */
public class AddressDiaolog extends BaseDialog implements View.OnClickListener {

    private TwoChoiceListener listener;
    private TextView tv_cancel,tv_determine;
    private Context context;
    private QNumberPicker mYearSpinner;
    private QNumberPicker mMonthSpinner;

    /**
     * Current selection; mouth holds a month from 1 to 12.
     */
    private int year, mouth;

    public AddressDiaolog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_address);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_determine = (TextView) findViewById(R.id.tv_determine);
        // Formats the current time as year and month joined by "-" and splits on it; a month part
        // such as "03" parses to 3, inside the month picker's 1..12 range.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        String yyyy = time.split("-")[0];
        String MM = time.split("-")[1];
        year = Integer.parseInt(yyyy);
        mouth = Integer.parseInt(MM);

        tv_cancel.setOnClickListener(this);
        tv_determine.setOnClickListener(this);

        // The layout's np_hour picker holds the year and np_minute the month.
        mYearSpinner = (QNumberPicker) findViewById(R.id.np_hour);
        // Year choices run from 2015 to 2020 or the current year, whichever is later; month choices run from 1 to 12 below.
        mYearSpinner.setMaxValue(Math.max(2020, year));
        // The max is set first through Math.max, so a current year beyond 2020 still lies inside
        // the range before setValue.
        mYearSpinner.setMinValue(2015);
        mYearSpinner.setValue(year);
        mYearSpinner.setOnValueChangedListener(mOnYearChangedListener);
        mYearSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出

        mMonthSpinner = (QNumberPicker) findViewById(R.id.np_minute);
        mMonthSpinner.setMaxValue(12);
        mMonthSpinner.setMinValue(1);
        mMonthSpinner.setValue(mouth);
        mMonthSpinner.setOnValueChangedListener(mOnMonthChangedListener);
        mMonthSpinner.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出


    }

    private NumberPicker.OnValueChangeListener mOnYearChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // NumberPicker.setValue does not call the change listener, so writing the value back
            // causes no loop.
            year = mYearSpinner.getValue();
            mYearSpinner.setValue(year);
        }
    };

    private NumberPicker.OnValueChangeListener mOnMonthChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            mouth = mMonthSpinner.getValue();
            mMonthSpinner.setValue(mouth);
        }
    };

    @Override
    public void onClick(View v) {
        // Each button is checked separately; with no listener a click does nothing, and onClick
        // itself never dismisses the dialog.
        if (v == tv_cancel && listener != null) listener.cancle();
        if (v == tv_determine && listener != null) listener.determine();
    }


    public TwoChoiceListener getListener() {
        return listener;
    }

    public void setListener(TwoChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks carry no values, so a caller only learns which button was pressed.
     */
    public interface TwoChoiceListener {

        public void cancle();

        public void determine();
    }
}
