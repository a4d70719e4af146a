/*
 * Shows each OrderModel as one row of an order history, with the order type, creation time,
 * nickname, class hours and amount paid. The row helper comes from getAdapterHelper, and convert
 * writes the five text fields.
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

public class OrderDetailsAdapter extends BaseQuickAdapter<OrderModel, BaseAdapterHelper> {
	public OrderDetailsAdapter(Context context, int layoutResId,
				   List<OrderModel> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final OrderModel item) {
		helper.setText(R.id.tv_type, item.getOrderType());
		helper.setText(R.id.tv_time, item.getCreateTime());
		helper.setText(R.id.tv_name, item.getNickName());
		// The class time gets the unit 小时 appended, so a class time of 2 shows as 2小时.
		helper.setText(R.id.tv_hour, item.getClassTime()+"小时");
		// The amount is shown as a charge: an amount of 150 becomes -￥150.
		helper.setText(R.id.tv_money, "-￥"+item.getAmountPay());
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}
}
