/*
 * Renders a course timetable where each row is one day, split into morning, afternoon and night
 * slots, and lets the user pick one open slot. A slot's text decides its state: "请选择该时段" marks it
 * open, "已排课" booked, and other values unavailable. The pending pick lives in the shared static
 * ZhaoWjApplication.CourseTableMap, keyed by the slot's date string, so every row reads the same
 * selection. Tapping an open slot opens an hour dialog, whose result is stored in that map around
 * calls that refresh the row in the hosting activity. Tapping a booked slot reports its date
 * through the callback listener.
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
import com.torbeno.zhaowj.activity.CourseAppointmentTableActivity;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.CourseTableHourDialog;
import com.torbeno.zhaowj.entity.CourseTableModel;
import com.torbeno.zhaowj.entity.WriteNeedInfoModel;

import java.util.List;

public class CourseAppointmentTableAdapter extends BaseQuickAdapter<CourseTableModel, BaseAdapterHelper> {

    public CourseAppointmentTableAdapter(Context context, int layoutResId, List<CourseTableModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final CourseTableModel item) {

        final ColorStateList course_table_today = context.getResources().getColorStateList(R.color.course_table_today);//今天日期颜色
        final ColorStateList course_table_nottoday = context.getResources().getColorStateList(R.color.course_table_nottoday);//正常日期颜色
        final ColorStateList course_table_unable = context.getResources().getColorStateList(R.color.course_table_unable);
        final ColorStateList course_table_select = context.getResources().getColorStateList(R.color.course_table_select);
        final ColorStateList course_table_notselect = context.getResources().getColorStateList(R.color.course_table_notselect);

        context.getResources().getColorStateList(R.color.course_table_border);
        context.getResources().getColorStateList(R.color.bg_course_table_select);
        context.getResources().getColorStateList(R.color.bg_course_table_unable);


        TextView tv_day = helper.getView(R.id.tv_day);
        RelativeLayout rl_morning = helper.getView(R.id.rl_morning);
        RelativeLayout rl_afternoon = helper.getView(R.id.rl_afternoon);
        RelativeLayout rl_night = helper.getView(R.id.rl_night);

        final TextView tv_morning = helper.getView(R.id.tv_morning);
        final TextView tv_afternoon = helper.getView(R.id.tv_afternoon);
        final TextView tv_night = helper.getView(R.id.tv_night);

        tv_morning.setText(item.getCourseMorning());
        tv_afternoon.setText(item.getCourseAfternoon());
        tv_night.setText(item.getCourseNight());

        // Today is flagged only by the string "1"; any other value gets the normal day color.
        if (item.getToday().equals("1")) {
            tv_day.setTextColor(course_table_today);
        } else {
            tv_day.setTextColor(course_table_nottoday);
        }

        // Each slot is styled in two passes. First it is styled open (white) or unavailable (gray)
        // from its text. It then switches to selected styling when CourseTableMap holds its date
        // key, and its text becomes "已选择(" plus the stored hour plus ")".
        if (item.getCourseMorning().equals("请选择该时段")) {
            rl_morning.setBackgroundResource(R.color.bg_white);
            tv_morning.setTextColor(course_table_notselect);
        } else {
            rl_morning.setBackgroundResource(R.color.bg_course_table_unable);
            tv_morning.setTextColor(course_table_unable);
        }

        // Example: if the map stores "2" under this row's morning key, the morning slot reads
        // "已选择(2)" whatever its original text was.
        if(ZhaoWjApplication.CourseTableMap.containsKey(item.getCourseDateMorning())){
            rl_morning.setBackgroundResource(R.color.bg_course_table_select);
            tv_morning.setTextColor(course_table_select);
            tv_morning.setText("已选择("+ZhaoWjApplication.CourseTableMap.get(item.getCourseDateMorning())+")");

        }

        if (item.getCourseAfternoon().equals("请选择该时段")) {
            rl_afternoon.setBackgroundResource(R.color.bg_white);
            tv_afternoon.setTextColor(course_table_notselect);
        } else {
            rl_afternoon.setBackgroundResource(R.color.bg_course_table_unable);
            tv_afternoon.setTextColor(course_table_unable);
        }

        if(ZhaoWjApplication.CourseTableMap.containsKey(item.getCourseDateAfternoon())){
            rl_afternoon.setBackgroundResource(R.color.bg_course_table_select);
            tv_afternoon.setTextColor(course_table_select);
            tv_afternoon.setText("已选择("+ZhaoWjApplication.CourseTableMap.get(item.getCourseDateAfternoon())+")");

        }

        if (item.getCourseNight().equals("请选择该时段")) {
            rl_night.setBackgroundResource(R.color.bg_white);
            tv_night.setTextColor(course_table_notselect);
        } else {
            rl_night.setBackgroundResource(R.color.bg_course_table_unable);
            tv_night.setTextColor(course_table_unable);
        }

        if(ZhaoWjApplication.CourseTableMap.containsKey(item.getCourseDateNight())){
            rl_night.setBackgroundResource(R.color.bg_course_table_select);
            tv_night.setTextColor(course_table_select);
            tv_night.setText("已选择("+ZhaoWjApplication.CourseTableMap.get(item.getCourseDateNight())+")");

        }

        // The adapter requires its context to be a CourseAppointmentTableActivity. The cast runs
        // on every bind and throws ClassCastException for any other context.
        final CourseAppointmentTableActivity activity = (CourseAppointmentTableActivity) context;

        View.OnClickListener onClickListenerMorning = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an open slot opens the hour dialog. A booked ("已排课") slot forwards its date
                // key to callbackListener, and any other state ignores the tap.
                if (item.getCourseMorning().equals("请选择该时段")) {
                    CourseTableHourDialog dialog = new CourseTableHourDialog(context, new CourseTableHourDialog.OnSelectListener() {
                        @Override
                        public void onSelect(WriteNeedInfoModel option) {
                            // updateList is called with this item both before and after the map or
                            // slot text changes.
                            activity.updateList(item);
                            // Any choice other than "取消" clears the whole map before storing this
                            // slot, so at most one slot across all days is selected at a time.
                            // Choosing "取消" sets the slot text back to the open marker.
                            if(!option.getChName().equals("取消")){
                               ZhaoWjApplication.CourseTableMap.clear();
                               ZhaoWjApplication.CourseTableMap.put(item.getCourseDateMorning(),option.getChName());
                            }else{
                                item.setCourseMorning("请选择该时段");
                            }
                            activity.updateList(item);

                        }
                    });
                    dialog.show();

                } else {
                    if(item.getCourseMorning().equals("已排课")){
                        if(callbackListener != null){
                            callbackListener.onSuccess(item.getCourseDateMorning());
                        }
                    }
                }
            }
        };

        // Same flow as the morning listener, using the afternoon text and date key.
        View.OnClickListener onClickListenerAfternoon = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getCourseAfternoon().equals("请选择该时段")) {
                    CourseTableHourDialog dialog = new CourseTableHourDialog(context, new CourseTableHourDialog.OnSelectListener() {
                        @Override
                        public void onSelect(WriteNeedInfoModel option) {
                            activity.updateList(item);
                            if(!option.getChName().equals("取消")){
                                ZhaoWjApplication.CourseTableMap.clear();
                                ZhaoWjApplication.CourseTableMap.put(item.getCourseDateAfternoon(),option.getChName());
                            }else{
                                item.setCourseAfternoon("请选择该时段");
                            }
                            activity.updateList(item);
                        }
                    });
                    dialog.show();
                } else {
                    if(item.getCourseAfternoon().equals("已排课")){
                        if(callbackListener != null){
                            callbackListener.onSuccess(item.getCourseDateAfternoon());
                        }
                    }
                }
            }
        };

        // Same flow as the morning listener, using the night text and date key.
        View.OnClickListener onClickListenerNight = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getCourseNight().equals("请选择该时段")) {
                    CourseTableHourDialog dialog = new CourseTableHourDialog(context, new CourseTableHourDialog.OnSelectListener() {
                        @Override
                        public void onSelect(WriteNeedInfoModel option) {
                            activity.updateList(item);
                            if(!option.getChName().equals("取消")){
                                ZhaoWjApplication.CourseTableMap.clear();
                                ZhaoWjApplication.CourseTableMap.put(item.getCourseDateNight(),option.getChName());
                            }else{
                                item.setCourseNight("请选择该时段");
                            }
                            activity.updateList(item);
                        }
                    });
                    dialog.show();
                } else {
                    if(item.getCourseNight().equals("已排课")){
                        if(callbackListener != null ) {
                            callbackListener.onSuccess(item.getCourseDateNight());
                        }
                    }
                }
            }
        };


        // Each listener is attached to both the slot container and its text, so a tap on either
        // one starts the same flow.
        helper.setOnClickListener(R.id.rl_morning, onClickListenerMorning);
        helper.setOnClickListener(R.id.tv_morning, onClickListenerMorning);

        helper.setOnClickListener(R.id.rl_afternoon, onClickListenerAfternoon);
        helper.setOnClickListener(R.id.tv_afternoon, onClickListenerAfternoon);

        helper.setOnClickListener(R.id.rl_night, onClickListenerNight);
        helper.setOnClickListener(R.id.tv_night, onClickListenerNight);

        // This final pass runs after the map check, so a booked slot always ends with selected
        // colors. A "未预约" slot keeps the unavailable colors, but its text is replaced with
        // "无法预约该时段". The listeners read the item's field, not the view text, so they still see
        // "未预约".
        if(item.getCourseMorning().equals("已排课")){
            rl_morning.setBackgroundResource(R.color.bg_course_table_select);
            tv_morning.setTextColor(course_table_select);
        }
        if(item.getCourseMorning().equals("未预约")){
            tv_morning.setText("无法预约该时段");

        }
        if(item.getCourseAfternoon().equals("已排课")){
            rl_afternoon.setBackgroundResource(R.color.bg_course_table_select);
            tv_afternoon.setTextColor(course_table_select);

        }
        if(item.getCourseAfternoon().equals("未预约")){
            tv_afternoon.setText("无法预约该时段");

        }
        if(item.getCourseNight().equals("已排课")){
            rl_night.setBackgroundResource(R.color.bg_course_table_select);
            tv_night.setTextColor(course_table_select);
        }
        if(item.getCourseNight().equals("未预约")){
            tv_night.setText("无法预约该时段");

        }

        // The day label text is set last from the course date; its color was decided earlier.
        helper.setText(R.id.tv_day, item.getCourseDate());


    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
    /**
     * Null until setCallbackListener is called; while it is null, taps on booked slots do nothing.
     */
    private CallbackListener<String> callbackListener;

    public CallbackListener<String> getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(CallbackListener<String> callbackListener) {
        this.callbackListener = callbackListener;
    }
}
