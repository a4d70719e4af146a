/*
 * Shows scheduled class rows with date, times, status and class hours. All values are displayed as
 * the model returns them, and only the hours get a suffix.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.FixedModel;

import java.util.ArrayList;

public class CourseArrangementAdapter extends BaseQuickAdapter<FixedModel, BaseAdapterHelper> {

    private ArrayList<FixedModel> list;
    private int defItem;
    private FixedClassroomDetailAdapter adapter=null;
    public CourseArrangementAdapter(Context context, int layoutResId, ArrayList<FixedModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, FixedModel item) {
        helper.setText(R.id.tv_data, item.getClassDate());
        helper.setText(R.id.tv_hour, item.getClassTimes());
        helper.setText(R.id.tv_state, item.getStatus());
        // The hours value is concatenated with 小时, so a class hour of "2" shows as 2小时.
        helper.setText(R.id.tv_classhour, item.getClassHour()+"小时");

    }

    //在adapter中实现viewholder的实例化
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Builds or reuses the row helper for layoutResId from convertView through the library's
        // factory.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }

}
