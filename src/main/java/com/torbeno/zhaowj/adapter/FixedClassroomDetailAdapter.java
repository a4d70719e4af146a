/*
 * Fills one row per class-detail record: title, enrolled and maximum counts, number of sessions, a
 * price behind "￥", a start-to-end date range, and the address from after its first "市".
 * getAdapterHelper reuses a recycled row or inflates layoutResId.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.FixedDetailModel;

import java.util.ArrayList;

public class FixedClassroomDetailAdapter extends BaseQuickAdapter<FixedDetailModel, BaseAdapterHelper> {

    private ArrayList<FixedDetailModel> list;
    private int defItem;

    public FixedClassroomDetailAdapter(Context context, int layoutResId, ArrayList<FixedDetailModel> data) {
        super(context, layoutResId, data);

    }

    @Override
    protected void convert(BaseAdapterHelper helper, final FixedDetailModel item) {
        //课程tv_coursetype,报名人数tv_registrationnumber，人数上限tv_upperbound，课次tv_classesnumber，课程费用tv_price，开课日期tv_time，上课地址tv_address
        helper.setText(R.id.tv_coursetype,item.getTitle());
        helper.setText(R.id.tv_registrationnumber,item.getEnrolNum());
        helper.setText(R.id.tv_upperbound,item.getMaxNum());
        helper.setText(R.id.tv_classesnumber,item.getCourseNum());
        helper.setText(R.id.tv_price,"￥"+item.getPriceHour());
        // Dates are joined with "-" as given; a null date appears as "null" through string
        // concatenation.
        helper.setText(R.id.tv_time,item.getStarDate()+"-"+item.getEndDate());
        // For "A市B区C路", indexOf("市") is 1 and the row shows "B区C路"; with no "市" the index is -1
        // and the whole address is kept.
        helper.setText(R.id.tv_address,item.getAddress().substring(item.getAddress().indexOf("市")+1,item.getAddress().length()));
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
