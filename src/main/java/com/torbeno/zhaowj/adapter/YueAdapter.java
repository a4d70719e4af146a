/*
 * Binds each OrderModel to a row showing its order type, creation time and paid amount as a
 * charge.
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

public class YueAdapter extends BaseQuickAdapter<OrderModel, BaseAdapterHelper> {
    public YueAdapter(Context context, int layoutResId, List<OrderModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, OrderModel item) {
        helper.setText(R.id.tv_type, item.getOrderType());
        helper.setText(R.id.tv_time, item.getCreateTime());
        // The amount is shown as a debit: an amountPay of "25.00" becomes "-￥25.00", with no
        // number formatting applied.
        helper.setText(R.id.tv_money, "-￥" + item.getAmountPay());
    }
}
