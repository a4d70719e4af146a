/*
 * Shows order records as rows of order type, creation time and balance. The values go into views
 * whose ids read place, distance and address. getAdapterHelper reuses a recycled row or inflates
 * layoutResId.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.OrderModel;

import java.util.List;

public class FixedCourseAdapter extends BaseQuickAdapter<OrderModel, BaseAdapterHelper> {


    public FixedCourseAdapter(Context context, int layoutResId, List<OrderModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, OrderModel item) {
        helper.setText(R.id.tv_place, item.getOrderType());
        helper.setText(R.id.tv_distance, item.getCreateTime());
        // The balance is shown behind a fixed "余额：" label, as the string the model returns.
        helper.setText(R.id.tv_address, "余额：" + item.getBalance());
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
