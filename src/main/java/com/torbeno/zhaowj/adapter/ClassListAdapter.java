/*
 * Shows a list of class entries with date, time and name. Tapping an entry's jump icon opens a
 * read-only detail screen for the demand or pin behind that entry.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.DemandDetailNoOperateActivity;
import com.torbeno.zhaowj.activity.PinDetailNoOperateActivity;
import com.torbeno.zhaowj.entity.ClassModel;

import java.util.List;

public class ClassListAdapter extends BaseQuickAdapter<ClassModel, BaseAdapterHelper> {

    public ClassListAdapter(Context context, int layoutResId, List<ClassModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final ClassModel item) {

        helper.setText(R.id.tv_date, item.getDate());
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_name, item.getName());

        helper.setOnClickListener(R.id.iv_jump, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The model is put into the extras as a Serializable under the key "item". The two
                // checks are independent, so an entry carrying both a demand and a pin starts both
                // activities, demand first.
                if (item.getDemandModel() != null) {
                    Intent it = new Intent(context, DemandDetailNoOperateActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("item", item.getDemandModel());
                    it.putExtras(bd);
                    context.startActivity(it);
                }

                if (item.getPinModel() != null) {
                    Intent it = new Intent(context, PinDetailNoOperateActivity.class);
                    Bundle bd = new Bundle();
                    bd.putSerializable("item", item.getPinModel());
                    it.putExtras(bd);
                    context.startActivity(it);
                }

            }
        });
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Passing convertView lets the helper reuse recycled row views instead of inflating a new
        // one per bind.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
