/*
 * Lists FreeTimeModel items one per row, each as a single line of text in tv_time.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.FreeTimeModel;

import java.util.List;

public class StudentDemandAppointmentListAdapter extends BaseQuickAdapter<FreeTimeModel,BaseAdapterHelper> {

    public StudentDemandAppointmentListAdapter(Context context, int layoutResId, List<FreeTimeModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, FreeTimeModel item) {
        // Joins the free date and its date range with one space; no other view in the row is set.
        helper.setText(R.id.tv_time,item.getFreeDate()+" "+item.getFreeDateRange());
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Builds or reuses the row holder for convertView from the adapter's single layoutResId.
        return BaseAdapterHelper.get(context,convertView,parent,layoutResId);
    }
}
