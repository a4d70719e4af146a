/*
 * Binds one day of the course timetable to a row with morning, afternoon and night slots, all
 * shown with English labels. Each slot first shows the item's raw status string. If that string
 * equals one of four known values, it is replaced by an English label; unknown values stay as they
 * are. A slot whose per-slot date string is a key in the static
 * ZhaoWjApplication.CourseTableDetailMap is then shown as selected, and its label is the map value
 * with 小时 turned into hours. The day label has Chinese weekday names replaced by three-letter
 * English ones.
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
import com.torbeno.zhaowj.entity.CourseTableModel;

import java.util.List;

public class CourseTableTeacherDetailAdapter extends BaseQuickAdapter<CourseTableModel, BaseAdapterHelper>
{

	public CourseTableTeacherDetailAdapter(Context context, int layoutResId,
			List<CourseTableModel> data) {
		super(context, layoutResId, data);
	}

	/**
	 * Runs on every bind, recycled rows included, so each slot's text, colour and background is
	 * rewritten each time.
	 */
	@Override
	protected void convert(BaseAdapterHelper helper,
			final CourseTableModel item) {
		ColorStateList course_table_today = context
				.getResources().getColorStateList(
						R.color.course_table_today);
		ColorStateList course_table_nottoday = context
				.getResources().getColorStateList(
						R.color.course_table_nottoday);
		context
				.getResources().getColorStateList(
						R.color.course_table_unable);
		ColorStateList course_table_select = context
				.getResources().getColorStateList(
						R.color.course_table_select);
		ColorStateList course_table_notselect = context
				.getResources().getColorStateList(
						R.color.course_table_notselect);
		context
				.getResources().getColorStateList(
						R.color.course_table_border);
		context
				.getResources().getColorStateList(
						R.color.bg_course_table_select);
		context
				.getResources().getColorStateList(
						R.color.bg_course_table_unable);
		// 日期
		TextView tv_day = helper.getView(R.id.tv_day);
		// 已选
		RelativeLayout rl_morning = helper
				.getView(R.id.rl_morning);
		RelativeLayout rl_afternoon = helper
				.getView(R.id.rl_afternoon);
		RelativeLayout rl_night = helper
				.getView(R.id.rl_night);
		// 可否排课
		TextView tv_morning = helper.getView(R.id.tv_morning);
		TextView tv_afternoon = helper.getView(R.id.tv_afternoon);
		TextView tv_night = helper.getView(R.id.tv_night);
		// 设置可否
		tv_morning.setText(item.getCourseMorning());
		tv_afternoon.setText(item.getCourseAfternoon());
		tv_night.setText(item.getCourseNight());

		// Each test reads the item's value, not the TextView, so the four ifs are independent and
		// at most one of them matches. getCourseMorning() must be non-null, or equals throws.
		if (item.getCourseMorning().equals("已排课"))
		{
			tv_morning.setText("Reserved");
		}
		if (item.getCourseMorning().equals("未预约"))
		{
			tv_morning.setText("Unreserved");
		}
		if (item.getCourseMorning().equals("可排课"))
		{
			tv_morning.setText("Avail");
		}
		if (item.getCourseMorning().equals("无法预约"))
		{
			tv_morning.setText("Unavailable");
		}
		// The afternoon slot uses the same four-way mapping, so getCourseAfternoon() must also be
		// non-null.
		if (item.getCourseAfternoon().equals("已排课"))
		{
			tv_afternoon.setText("Reserved");
		}
		if (item.getCourseAfternoon().equals("未预约"))
		{
			tv_afternoon.setText("Unreserved");
		}
		if (item.getCourseAfternoon().equals("可排课"))
		{
			tv_afternoon.setText("Avail");
		}
		if (item.getCourseAfternoon().equals("无法预约"))
		{
			tv_afternoon.setText("Unavailable");
		}

		// The night slot uses the same four-way mapping, so getCourseNight() must also be
		// non-null.
		if (item.getCourseNight().equals("已排课"))
		{
			tv_night.setText("Reserved");
		}
		if (item.getCourseNight().equals("未预约"))
		{
			tv_night.setText("Unreserved");
		}
		if (item.getCourseNight().equals("可排课"))
		{
			tv_night.setText("Avail");
		}
		if (item.getCourseNight().equals("无法预约"))
		{
			tv_night.setText("Unavailable");
		}

		// 设置当日
		if (item.getToday().equals("1"))
		{
			// Only the exact string "1" from getToday() gets the today colour, and getToday() must
			// be non-null.
			tv_day.setTextColor(course_table_today);
		}
		else
		{
			tv_day.setTextColor(course_table_nottoday);
		}

		// The slot is reset to unselected first, so a recycled row does not keep the selected look
		// of an earlier item.
		rl_morning.setBackgroundResource(R.color.bg_white);
		tv_morning.setTextColor(course_table_notselect);
		if (ZhaoWjApplication.CourseTableDetailMap
						.containsKey(item.getCourseDateMorning()))
		{
			rl_morning
					.setBackgroundResource(R.color.bg_course_table_select);
			tv_morning.setTextColor(course_table_select);
			// Overrides the English status label set above with the map value; for example, a
			// value of 2小时 becomes 2hours. A key mapped to null throws here, because replace is
			// called on the value.
			tv_morning.setText(ZhaoWjApplication.CourseTableDetailMap
					.get(item.getCourseDateMorning()).replace("小时", "hours") );
		}

		// Afternoon and night repeat the morning reset-then-select steps with their own date keys
		// and the same 小时 replacement.
		rl_afternoon.setBackgroundResource(R.color.bg_white);
		tv_afternoon.setTextColor(course_table_notselect);
		if (ZhaoWjApplication.CourseTableDetailMap
						.containsKey(item.getCourseDateAfternoon()))
		{
			rl_afternoon
					.setBackgroundResource(R.color.bg_course_table_select);
			tv_afternoon.setTextColor(course_table_select);
			tv_afternoon.setText(ZhaoWjApplication.CourseTableDetailMap
					.get(item.getCourseDateAfternoon()).replace("小时", "hours"));
		}

		rl_night.setBackgroundResource(R.color.bg_white);
		tv_night.setTextColor(course_table_notselect);
		if (ZhaoWjApplication.CourseTableDetailMap
						.containsKey(item.getCourseDateNight()))
		{
			rl_night
					.setBackgroundResource(R.color.bg_course_table_select);
			tv_night.setTextColor(course_table_select);
			tv_night.setText(ZhaoWjApplication.CourseTableDetailMap
					.get(item.getCourseDateNight()).replace("小时", "hours"));
		}

		// Weekday names are replaced one after another: each occurrence of 星期三 becomes WED, for
		// example, and the rest of the text is left unchanged. Text matching none of the seven
		// names is shown as it is, and getCourseDate() must be non-null.
		helper.setText(R.id.tv_day, item.getCourseDate().replace("星期一", "MON")
							.replace("星期二", "TUE")
							.replace("星期三", "WED")
							.replace("星期四", "THU")
							.replace("星期五", "FRI")
							.replace("星期六", "SAT")
							.replace("星期日", "SUN"));
	}


	/**
	 * Reuses convertView when the library can, otherwise inflating layoutResId into parent.
	 */
	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent,
				layoutResId);
	}
}
