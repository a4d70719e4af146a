/*
 * Renders one row per day of a booking table, with three slots (morning, afternoon, night), and
 * lets the user pick an hour for one open slot. convert first styles each slot from its own text,
 * then overrides that styling for any slot whose date key is in the shared
 * ZhaoWjApplication.CourseTableMap. Tapping a slot opens a CourseTableHourDialog, and its callback
 * rewrites the map or the item before asking the hosting CourseTableActivity to refresh. Because
 * each pick clears the map before adding its key, at most one slot in the whole table is shown as
 * selected at a time.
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
import com.torbeno.zhaowj.activity.CourseTableActivity;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.dialog.CourseTableHourDialog;
import com.torbeno.zhaowj.entity.CourseTableModel;
import com.torbeno.zhaowj.entity.WriteNeedInfoModel;

import java.util.List;

/**
 * Binds CourseTableModel rows through the BaseQuickAdapter helper, and keeps the selection in the
 * static ZhaoWjApplication.CourseTableMap rather than in the adapter, so the selection outlives
 * any single adapter instance.
 */
public class CourseTableAdapter extends BaseQuickAdapter<CourseTableModel, BaseAdapterHelper> {
    public CourseTableAdapter(Context context, int layoutResId, List<CourseTableModel> data) {
        super(context, layoutResId, data);
    }

    /**
     * Called for every row the list binds, including recycled views, so every slot's background,
     * color and text is set on every call. Otherwise a reused view would keep the previous row's
     * styling. getCourseMorning, getCourseAfternoon, getCourseNight and getToday must be non-null,
     * because equals is called on each of them.
     */
    @Override
    protected void convert(final BaseAdapterHelper helper, final CourseTableModel item) {
        // Only some of these color lists are applied below; the slot backgrounds are set from
        // color resource ids instead.
        ColorStateList TodayTextColor = context.getResources().getColorStateList(R.color.course_table_today);
        ColorStateList NotTodayTextColor = context.getResources().getColorStateList(R.color.course_table_nottoday);
        ColorStateList UnableTextColor = context.getResources().getColorStateList(R.color.course_table_unable);
        ColorStateList SelectTextColor = context.getResources().getColorStateList(R.color.course_table_select);
        ColorStateList NotSelectTextColor = context.getResources().getColorStateList(R.color.course_table_notselect);

        ColorStateList BorderColor = context.getResources().getColorStateList(R.color.course_table_border);
        ColorStateList SelectBackgroudColor = context.getResources().getColorStateList(R.color.bg_course_table_select);
        ColorStateList UnableBackgroudColor = context.getResources().getColorStateList(R.color.bg_course_table_unable);

        final TextView tv_day = helper.getView(R.id.tv_day);
        final RelativeLayout rl_morning = helper.getView(R.id.rl_morning);
        final RelativeLayout rl_afternoon = helper.getView(R.id.rl_afternoon);
        final RelativeLayout rl_night = helper.getView(R.id.rl_night);
        final TextView tv_morning = helper.getView(R.id.tv_morning);
        final TextView tv_afternoon = helper.getView(R.id.tv_afternoon);
        final TextView tv_night = helper.getView(R.id.tv_night);

        // The slot text is the default label, and the selection check further down may replace it.
        tv_morning.setText(item.getCourseMorning());
        tv_afternoon.setText(item.getCourseAfternoon());
        tv_night.setText(item.getCourseNight());

        // Only the exact string "1" marks today; any other value, such as "0" or an empty string,
        // gets the not-today color.
        if (item.getToday().equals("1")) {
            tv_day.setTextColor(TodayTextColor);
        } else {
            tv_day.setTextColor(NotTodayTextColor);
        }

        // Base styling: a slot whose text is "无法预约" gets the unable background and text color, and
        // any other text gets a white background and the not-selected color.
        if (item.getCourseMorning().equals("无法预约")) {
            rl_morning.setBackgroundResource(R.color.bg_course_table_unable);
            tv_morning.setTextColor(UnableTextColor);
        } else {
            rl_morning.setBackgroundResource(R.color.bg_white);
            tv_morning.setTextColor(NotSelectTextColor);
        }

        // Runs after the base styling so that a selected slot overrides it. For example, if the
        // map holds the morning date key with value "9:00", the morning cell turns to the select
        // background and reads "已选择(9:00)".
        if (ZhaoWjApplication.CourseTableMap.containsKey(item.getCourseDateMorning())) {
            rl_morning.setBackgroundResource(R.color.bg_course_table_select);
            tv_morning.setTextColor(SelectTextColor);
            tv_morning.setText("已选择(" + ZhaoWjApplication.CourseTableMap.get(item.getCourseDateMorning()) + ")");
        }

        if (item.getCourseAfternoon().equals("无法预约")) {
            rl_afternoon.setBackgroundResource(R.color.bg_course_table_unable);
            tv_afternoon.setTextColor(UnableTextColor);
        } else {
            rl_afternoon.setBackgroundResource(R.color.bg_white);
            tv_afternoon.setTextColor(NotSelectTextColor);
        }

        if (ZhaoWjApplication.CourseTableMap.containsKey(item.getCourseDateAfternoon())) {
            rl_afternoon.setBackgroundResource(R.color.bg_course_table_select);
            tv_afternoon.setTextColor(SelectTextColor);
            tv_afternoon.setText("已选择(" + ZhaoWjApplication.CourseTableMap.get(item.getCourseDateAfternoon()) + ")");
        }

        if (item.getCourseNight().equals("无法预约")) {
            rl_night.setBackgroundResource(R.color.bg_course_table_unable);
            tv_night.setTextColor(UnableTextColor);
        } else {
            rl_night.setBackgroundResource(R.color.bg_white);
            tv_night.setTextColor(NotSelectTextColor);
        }

        if (ZhaoWjApplication.CourseTableMap.containsKey(item.getCourseDateNight())) {
            rl_night.setBackgroundResource(R.color.bg_course_table_select);
            tv_night.setTextColor(SelectTextColor);
            tv_night.setText("已选择(" + ZhaoWjApplication.CourseTableMap.get(item.getCourseDateNight()) + ")");
        }

        // The cast runs on every bind, so constructing this adapter with any context that is not a
        // CourseTableActivity throws ClassCastException as soon as the first row is drawn.
        final CourseTableActivity activity = (CourseTableActivity) context;

        // The slot text is read at click time, not bind time, so a slot whose text was changed to
        // "无法预约" after binding still ignores taps.
        final View.OnClickListener morningClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getCourseMorning().equals("无法预约")) {
                    return;
                }
                final CourseTableHourDialog dialog = new CourseTableHourDialog(context, new CourseTableHourDialog.OnSelectListener() {
                    @Override
                    public void onSelect(WriteNeedInfoModel model) {
                        activity.updateList(item);
                        if(!model.getChName().equals("取消")){
                            ZhaoWjApplication.CourseTableMap.clear();
                            ZhaoWjApplication.CourseTableMap.put(item.getCourseDateMorning(), model.getChName());
                        }else {
                            item.setCourseMorning("请选择该时段");
                        }
                        activity.updateList(item);
                    }
                });
                dialog.show();
            }
        };

        // Same flow as the morning listener, keyed by the afternoon text and
        // getCourseDateAfternoon.
        final View.OnClickListener afternoonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getCourseAfternoon().equals("无法预约")) {
                    return;
                }
                final CourseTableHourDialog dialog = new CourseTableHourDialog(context, new CourseTableHourDialog.OnSelectListener() {
                    @Override
                    public void onSelect(WriteNeedInfoModel model) {
                        activity.updateList(item);
                        if(!model.getChName().equals("取消")){
                            ZhaoWjApplication.CourseTableMap.clear();
                            ZhaoWjApplication.CourseTableMap.put(item.getCourseDateAfternoon(), model.getChName());
                        }else {
                            item.setCourseAfternoon("请选择该时段");
                        }
                        activity.updateList(item);
                    }
                });
                dialog.show();
            }
        };

        // Same flow as the morning listener, keyed by the night text and getCourseDateNight.
        final View.OnClickListener nightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getCourseNight().equals("无法预约")) {
                    return;
                }
                final CourseTableHourDialog dialog = new CourseTableHourDialog(context, new CourseTableHourDialog.OnSelectListener() {
                    @Override
                    public void onSelect(WriteNeedInfoModel model) {
                        activity.updateList(item);
                        if(!model.getChName().equals("取消")){
                            ZhaoWjApplication.CourseTableMap.clear();
                            ZhaoWjApplication.CourseTableMap.put(item.getCourseDateNight(), model.getChName());
                        }else {
                            item.setCourseNight("请选择该时段");
                        }
                        activity.updateList(item);
                    }
                });
                dialog.show();
            }
        };

        // Each listener is attached to both the slot's layout and its text view, so a tap on the
        // text counts the same as a tap on the cell around it.
        helper.setOnClickListener(R.id.rl_morning, morningClickListener);
        helper.setOnClickListener(R.id.tv_morning, morningClickListener);
        helper.setOnClickListener(R.id.rl_night, nightClickListener);
        helper.setOnClickListener(R.id.rl_afternoon, afternoonClickListener);
        helper.setOnClickListener(R.id.tv_afternoon, afternoonClickListener);
        helper.setOnClickListener(R.id.tv_night, nightClickListener);
        // The day label uses the raw course date string unchanged; the arrange adapter, by
        // contrast, rewrites weekday names.
        helper.setText(R.id.tv_day, item.getCourseDate());
    }

    /**
     * Rows are built with the library's helper from layoutResId, and the helper reuses convertView
     * when the list recycles a view.
     */
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
