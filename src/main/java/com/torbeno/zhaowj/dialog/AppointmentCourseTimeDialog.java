/*
 * Dialog for booking a class: a date picker over the next fourteen days, start hour and minute
 * pickers, and a class-length picker, plus cancel and confirm buttons that notify an
 * AppointmentCourseTimeListener. The date picker's values are indexes into two parallel arrays
 * built by updateDateControl, one with short labels for the wheel and one with the weekday
 * appended, which feeds tv_week. Only the date picker's listener does anything; the others share a
 * no-op listener, and the callbacks carry no selections.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.util.Calendar;

/**
 * 
 * Description：预约上课时间
 */
public class AppointmentCourseTimeDialog extends BaseDialog implements View.OnClickListener {

    private AppointmentCourseTimeListener listener;
    private TextView tv_cancel,tv_determine,tv_week;
    private Context context;
    private QNumberPicker np_data,np_starttime_hour,np_starttime_minute,np_classhour;
    private Calendar mDate;
    /**
     * Short "MM月dd日" labels for the date wheel, one per day starting today.
     */
    private String[] mDateDisplayValues = new String[14];
    /**
     * The same days with the weekday name added; only the part after the last space is used, for
     * tv_week.
     */
    private String[] mDateDisplayValue = new String[14];
    /**
     * Class lengths in hours shown by np_classhour, whose value is an index 0..2 into this array.
     */
    private  String[] classhour = {"1.5", "2.0","3.0"};

    public AppointmentCourseTimeDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_appointmentcoursetime);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_determine = (TextView) findViewById(R.id.tv_determine);
        tv_week = (TextView) findViewById(R.id.tv_week);

        tv_cancel.setOnClickListener(this);
        tv_determine.setOnClickListener(this);


        //////////date
        np_data = (QNumberPicker) findViewById(R.id.np_data);
        // The range 0..13 matches the fourteen entries of each array, so a picker value is a day
        // offset from today.
        np_data.setMaxValue(13);
        np_data.setMinValue(0);
        // Must run after np_data and tv_week are found, since it writes to both.
        updateDateControl();
        np_data.setOnValueChangedListener(mOnHourChangedListener);
        np_data.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出
        //////////hour
        np_starttime_hour = (QNumberPicker) findViewById(R.id.np_starttime_hour);
        // Start hours run from 8 to 18 and minutes from 0 to 59.
        np_starttime_hour.setMaxValue(18);
        np_starttime_hour.setMinValue(8);
        np_starttime_hour.setValue(0);
        np_starttime_hour.setOnValueChangedListener(mOnMinuteChangedListener);
        np_starttime_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出
        ////////minute
        np_starttime_minute = (QNumberPicker) findViewById(R.id.np_starttime_minute);
        np_starttime_minute.setMaxValue(59);
        np_starttime_minute.setMinValue(0);
        np_starttime_minute.setValue(0);
        np_starttime_minute.setOnValueChangedListener(mOnMinuteChangedListener);
        np_starttime_minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出
        ////////class hour
        np_classhour = (QNumberPicker) findViewById(R.id.np_classhour);
        np_classhour.setDisplayedValues(classhour);
        np_classhour.setMaxValue(2);
        np_classhour.setMinValue(0);
        np_classhour.setValue(0);
        np_classhour.setOnValueChangedListener(mOnMinuteChangedListener);
        np_classhour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//禁止键盘弹出

    }
    private void updateDateControl() {
        mDate=Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mDate.getTimeInMillis());
        // Stepping back one day first lets the loop add a day before each format, so index 0 is
        // today and index 13 is thirteen days later.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        np_data.setDisplayedValues(null);
        for (int i = 0; i < 14; ++i) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            mDateDisplayValues[i] = (String) DateFormat.format("MM月dd日", cal);
            mDateDisplayValue[i] = (String) DateFormat.format("MM月dd日 EEEE", cal);
        }
        // Takes the text after the last space, the EEEE weekday name, so tv_week matches the
        // preselected index 0.
        tv_week.setText(mDateDisplayValue[0].substring(mDateDisplayValue[0].lastIndexOf(" ")+1,mDateDisplayValue[0].length()));
        np_data.setDisplayedValues(mDateDisplayValues);
        np_data.setValue(0);
        np_data.invalidate();
    }

    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // newVal is the day index 0..13 and picks the matching weekday.
            tv_week.setText(mDateDisplayValue[newVal].substring(mDateDisplayValue[newVal].lastIndexOf(" ")+1,mDateDisplayValue[newVal].length()));

        }
    };

    private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        }
    };

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here; with no listener set, a click does nothing.
        if (v == tv_cancel && listener != null) listener.cancle();
        if (v == tv_determine && listener != null) listener.determine();
    }


    public AppointmentCourseTimeListener getListener() {
        return listener;
    }

    public void setListener(AppointmentCourseTimeListener listener) {
        this.listener = listener;
    }

    public interface AppointmentCourseTimeListener {

        public void cancle();

        public void determine();
    }
}
