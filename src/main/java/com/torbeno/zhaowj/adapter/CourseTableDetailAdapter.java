/*
 * Binds one day of a course timetable to a row with a date label and three slots: morning,
 * afternoon and night. Each slot first shows the item's own status text. It is then checked
 * against the static ZhaoWjApplication.CourseTableDetailMap, which is keyed by per-slot date
 * strings and is also read by the teacher timetable adapter. A slot whose key is present gets the
 * selected background and colour, plus a label holding the map's value. The base adapter calls
 * convert for each row it binds and getAdapterHelper to obtain that row's view holder.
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

public class CourseTableDetailAdapter extends BaseQuickAdapter<CourseTableModel, BaseAdapterHelper>
{

	public CourseTableDetailAdapter(Context context, int layoutResId,
			List<CourseTableModel> data) {
		super(context, layoutResId, data);
	}

	/**
	 * Runs on every bind, including when a recycled row view is rebound to another item, so every
	 * slot's text, colour and background is written on each call rather than only when it changes.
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

		// 设置当日

		if (item.getToday().equals("1"))
		{
			// Only the exact string "1" from getToday() picks the today colour, and any other
			// value picks the other one. getToday() must not be null, since equals is called on
			// it.
			tv_day.setTextColor(course_table_today);
		}
		else
		{
			tv_day.setTextColor(course_table_nottoday);
		}

		// Resetting to the unselected look before the map check keeps a recycled row from keeping
		// the selected background and colour of a previous item.
		rl_morning.setBackgroundResource(R.color.bg_white);
		tv_morning.setTextColor(course_table_notselect);
		if (ZhaoWjApplication.CourseTableDetailMap
						.containsKey(item.getCourseDateMorning()))
		{
			rl_morning
					.setBackgroundResource(R.color.bg_course_table_select);
			tv_morning.setTextColor(course_table_select);
			// Replaces the status text set above with the map value in parentheses, so a value of
			// 3 gives 已选择(3). A key mapped to null shows the word null there, through string
			// concatenation.
			tv_morning.setText("已选择(" + ZhaoWjApplication.CourseTableDetailMap
							.get(item.getCourseDateMorning()) + ")");
		}

		// Afternoon and night repeat the morning reset-then-select steps, each keyed by its own
		// date string from the item.
		rl_afternoon.setBackgroundResource(R.color.bg_white);
		tv_afternoon.setTextColor(course_table_notselect);
		if (ZhaoWjApplication.CourseTableDetailMap
						.containsKey(item.getCourseDateAfternoon()))
		{
			rl_afternoon
					.setBackgroundResource(R.color.bg_course_table_select);
			tv_afternoon.setTextColor(course_table_select);
			tv_afternoon.setText("已选择(" + ZhaoWjApplication.CourseTableDetailMap
							.get(item.getCourseDateAfternoon()) + ")");
		}

		rl_night.setBackgroundResource(R.color.bg_white);
		tv_night.setTextColor(course_table_notselect);
		if (ZhaoWjApplication.CourseTableDetailMap
						.containsKey(item.getCourseDateNight()))
		{
			rl_night
					.setBackgroundResource(R.color.bg_course_table_select);
			tv_night.setTextColor(course_table_select);
			tv_night.setText("已选择(" + ZhaoWjApplication.CourseTableDetailMap
							.get(item.getCourseDateNight()) + ")");
		}

		// The date text is set through the helper after the colour has been chosen; the two steps
		// touch separate properties, so their order does not matter.
		helper.setText(R.id.tv_day, item.getCourseDate());
	}


	/**
	 * Returns a holder that reuses convertView when the library can, otherwise inflating
	 * layoutResId into parent.
	 */
	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent,
				layoutResId);
	}
}
