/*
 * Shows the same day-by-three-slot table for arranging lessons, mapping each slot's status text to
 * an English label and a color, and forwarding taps to listeners the host installs. convert sets
 * the labels first, then sets backgrounds and colors in a second pass, so the later pass decides
 * the final look. A tap on a slot carries that slot's date key, either wrapped in a TeachTimeModel
 * for callbackListener or as a plain string for callbackListener2, depending on the slot's status.
 * setTeachTimeList rebuilds the shared ZhaoWjApplication.CourseTableArrangeMap from the list it
 * receives. Nothing in this adapter writes to the items; any state change happens in the
 * listeners.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.CourseTableModel;
import com.torbeno.zhaowj.entity.TeachTimeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only view of CourseTableModel rows: taps never change the items here, they only report
 * which slot was tapped.
 */
public class CourseTableArrangeAdapter extends BaseQuickAdapter<CourseTableModel, BaseAdapterHelper> {
    public CourseTableArrangeAdapter(Context context, int layoutResId, List<CourseTableModel> data) {
        super(context, layoutResId, data);
    }

    /**
     * Receives TeachTimeModel taps: onSuccess2 for "未预约" slots and onSuccess for "请选择该时段" slots.
     * While it is null, those taps do nothing.
     */
    private CallbackListener<TeachTimeModel> callbackListener = null;

    /**
     * Receives the raw date key of a tapped "已排课" slot; while it is null, such taps do nothing.
     */
    private CallbackListener<String> callbackListener2 = null;

    /**
     * Holds the list last passed to setTeachTimeList; it starts as an empty list, so the getter
     * never returns null unless a caller sets null.
     */
    private List<TeachTimeModel> teachTimeList = new ArrayList<TeachTimeModel>();

    /**
     * The slot texts and getToday must be non-null, since equals is called on each of them. Every
     * bind sets the text, color and background again for each slot, so recycled views carry
     * nothing over from a previous row.
     */
    @Override
    protected void convert(final BaseAdapterHelper helper, final CourseTableModel item) {
        ColorStateList TodayTextColor = context.getResources().getColorStateList(R.color.course_table_today);
        ColorStateList NotTodayTextColor = context.getResources().getColorStateList(R.color.course_table_nottoday);
        ColorStateList UnableTextColor = context.getResources().getColorStateList(R.color.course_table_unable);
        ColorStateList SelectTextColor = context.getResources().getColorStateList(R.color.course_table_select);
        ColorStateList NotSelectTextColor = context.getResources().getColorStateList(R.color.course_table_notselect);

        final TextView tv_day = helper.getView(R.id.tv_day);
        final RelativeLayout rl_morning = helper.getView(R.id.rl_morning);
        final RelativeLayout rl_afternoon = helper.getView(R.id.rl_afternoon);
        final RelativeLayout rl_night = helper.getView(R.id.rl_night);
        final TextView tv_morning = helper.getView(R.id.tv_morning);
        final TextView tv_afternoon = helper.getView(R.id.tv_afternoon);
        final TextView tv_night = helper.getView(R.id.tv_night);

        // A status matching none of the mapped strings below stays displayed as the raw text.
        tv_morning.setText(item.getCourseMorning());
        tv_afternoon.setText(item.getCourseAfternoon());
        tv_night.setText(item.getCourseNight());

        // Label pass: "已排课" shows Reserved, "未预约" shows Unavail, "可排课" shows Avail, and "无法预约"
        // shows Unavailable. The select background set here does not last, because the style pass
        // below replaces it.
        if (item.getCourseMorning().equals("已排课")) {
            tv_morning.setText("Reserved");
            rl_morning.setBackgroundResource(R.color.bg_course_table_select);
        }
        if (item.getCourseMorning().equals("未预约")) {
            tv_morning.setText("Unavail");
        }
        if (item.getCourseMorning().equals("可排课")) {
            tv_morning.setText("Avail");
        }
        if (item.getCourseMorning().equals("无法预约")) {
            tv_morning.setText("Unavailable");
        }

        if (item.getCourseAfternoon().equals("已排课")) {
            tv_afternoon.setText("Reserved");
            rl_afternoon.setBackgroundResource(R.color.bg_course_table_select);
        }
        if (item.getCourseAfternoon().equals("未预约")) {
            tv_afternoon.setText("Unavail");
        }
        if (item.getCourseAfternoon().equals("可排课")) {
            tv_afternoon.setText("Avail");
        }
        if (item.getCourseAfternoon().equals("无法预约")) {
            tv_afternoon.setText("Unavailable");
        }

        if (item.getCourseNight().equals("已排课")) {
            tv_night.setText("Reserved");
            rl_night.setBackgroundResource(R.color.bg_course_table_select);
        }
        if (item.getCourseNight().equals("未预约")) {
            tv_night.setText("Unavail");
        }
        if (item.getCourseNight().equals("可排课")) {
            tv_night.setText("Avail");
        }
        if (item.getCourseNight().equals("无法预约")) {
            tv_night.setText("Unavailable");
        }

        // Only the exact string "1" gets the today color.
        if (item.getToday().equals("1")) {
            tv_day.setTextColor(TodayTextColor);
        } else {
            tv_day.setTextColor(NotTodayTextColor);
        }

        // Style pass: "无法预约" and "已排课" both end with the unable background and text color, and
        // every other status gets white with the not-selected color.
        if (item.getCourseMorning().equals("无法预约") || item.getCourseMorning().equals("已排课")) {
            rl_morning.setBackgroundResource(R.color.bg_course_table_unable);
            tv_morning.setTextColor(UnableTextColor);
        } else {
            rl_morning.setBackgroundResource(R.color.bg_white);
            tv_morning.setTextColor(NotSelectTextColor);
        }

        // Runs after the style pass, so a "请选择该时段" slot ends with the select2 background, the
        // select color and the label Avail.
        if (item.getCourseMorning().equals("请选择该时段")) {
            rl_morning.setBackgroundResource(R.color.bg_course_table_select2);
            tv_morning.setTextColor(SelectTextColor);
            tv_morning.setText("Avail");
        }

        if (item.getCourseAfternoon().equals("无法预约") || item.getCourseAfternoon().equals("已排课")) {
            rl_afternoon.setBackgroundResource(R.color.bg_course_table_unable);
            tv_afternoon.setTextColor(UnableTextColor);
        } else {
            rl_afternoon.setBackgroundResource(R.color.bg_white);
            tv_afternoon.setTextColor(NotSelectTextColor);
        }

        if (item.getCourseAfternoon().equals("请选择该时段")) {
            rl_afternoon.setBackgroundResource(R.color.bg_course_table_select2);
            tv_afternoon.setTextColor(SelectTextColor);
            tv_afternoon.setText("Avail");
        }

        if (item.getCourseNight().equals("无法预约") || item.getCourseNight().equals("已排课")) {
            rl_night.setBackgroundResource(R.color.bg_course_table_unable);
            tv_night.setTextColor(UnableTextColor);
        } else {
            rl_night.setBackgroundResource(R.color.bg_white);
            tv_night.setTextColor(NotSelectTextColor);
        }

        if (item.getCourseNight().equals("请选择该时段")) {
            rl_night.setBackgroundResource(R.color.bg_course_table_select2);
            tv_night.setTextColor(SelectTextColor);
            tv_night.setText("Avail");
        }

        // The date key is read from the item at click time, and the TeachTimeModel passed on
        // carries only that key in typeInfo. For example, tapping a morning slot whose text is
        // "未预约" calls callbackListener.onSuccess2 with typeInfo set to getCourseDateMorning().
        final View.OnClickListener morningClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeachTimeModel t = new TeachTimeModel();
                t.setTypeInfo(item.getCourseDateMorning());
                if (item.getCourseMorning().equals("未预约")) {
                    if (callbackListener != null) {
                        callbackListener.onSuccess2(t);
                    }
                } else if (item.getCourseMorning().equals("请选择该时段")) {
                    if (callbackListener != null) {
                        callbackListener.onSuccess(t);
                    }
                } else if (item.getCourseMorning().equals("已排课")) {
                    if (callbackListener2 != null) {
                        callbackListener2.onSuccess(item.getCourseDateMorning());
                    }
                }
            }
        };

        // Same dispatch as the morning listener, using the afternoon text and
        // getCourseDateAfternoon.
        final View.OnClickListener afternoonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeachTimeModel t = new TeachTimeModel();
                t.setTypeInfo(item.getCourseDateAfternoon());
                if (item.getCourseAfternoon().equals("未预约")) {
                    if (callbackListener != null) {
                        callbackListener.onSuccess2(t);
                    }
                } else if (item.getCourseAfternoon().equals("请选择该时段")) {
                    if (callbackListener != null) {
                        callbackListener.onSuccess(t);
                    }
                } else if (item.getCourseAfternoon().equals("已排课")) {
                    if (callbackListener2 != null) {
                        callbackListener2.onSuccess(item.getCourseDateAfternoon());
                    }
                }
            }
        };

        // Same dispatch as the morning listener, using the night text and getCourseDateNight.
        final View.OnClickListener nightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeachTimeModel t = new TeachTimeModel();
                t.setTypeInfo(item.getCourseDateNight());
                if (item.getCourseNight().equals("未预约")) {
                    if (callbackListener != null) {
                        callbackListener.onSuccess2(t);
                    }
                } else if (item.getCourseNight().equals("请选择该时段")) {
                    if (callbackListener != null) {
                        callbackListener.onSuccess(t);
                    }
                } else if (item.getCourseNight().equals("已排课")) {
                    if (callbackListener2 != null) {
                        callbackListener2.onSuccess(item.getCourseDateNight());
                    }
                }
            }
        };

        // The layout and the text view of each slot share one listener, so both areas of the cell
        // react the same way.
        helper.setOnClickListener(R.id.rl_morning, morningClickListener);
        helper.setOnClickListener(R.id.tv_morning, morningClickListener);
        helper.setOnClickListener(R.id.rl_night, nightClickListener);
        helper.setOnClickListener(R.id.rl_afternoon, afternoonClickListener);
        helper.setOnClickListener(R.id.tv_afternoon, afternoonClickListener);
        helper.setOnClickListener(R.id.tv_night, nightClickListener);
        // Each replace swaps one full weekday name for a three-letter English abbreviation, and
        // the rest of the date text is kept. For example, a date string containing "星期三" shows
        // "WED" in its place.
        helper.setText(R.id.tv_day, item.getCourseDate()
                .replace("星期一", "MON")
                .replace("星期二", "TUE")
                .replace("星期三", "WED")
                .replace("星期四", "THU")
                .replace("星期五", "FRI")
                .replace("星期六", "SAT")
                .replace("星期日", "SUN"));
    }

    /**
     * Same view construction as CourseTableAdapter: the helper reuses convertView or inflates
     * layoutResId.
     */
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }

    public CallbackListener<TeachTimeModel> getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(CallbackListener<TeachTimeModel> callbackListener) {
        this.callbackListener = callbackListener;
    }

    public List<TeachTimeModel> getTeachTimeList() {
        return teachTimeList;
    }

    /**
     * Also clears and refills the shared CourseTableArrangeMap, with one key per typeInfo and an
     * empty string as every value. Duplicate typeInfo values collapse into a single key, and
     * passing an empty list leaves the map empty. A null list throws in the loop after the field
     * has already been assigned.
     */
    public void setTeachTimeList(List<TeachTimeModel> teachTimeList) {
        this.teachTimeList = teachTimeList;
        ZhaoWjApplication.CourseTableArrangeMap.clear();
        for(TeachTimeModel t:teachTimeList){
            ZhaoWjApplication.CourseTableArrangeMap.put(t.getTypeInfo(), "");
        }
    }

    public CallbackListener<String> getCallbackListener2() {
        return callbackListener2;
    }

    public void setCallbackListener2(CallbackListener<String> callbackListener2) {
        this.callbackListener2 = callbackListener2;
    }
}
