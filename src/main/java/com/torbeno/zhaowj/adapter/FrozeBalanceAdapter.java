/*
 * Shows frozen-balance orders as list rows. For each OrderModel, convert writes the order type,
 * creation time, creator nickname, class hours and paid amount into the row's text views.
 * BaseQuickAdapter drives the flow: it asks getAdapterHelper for a row holder, then passes that
 * holder and the item to convert. Three CallbackListener fields are held for callers through
 * getters and setters.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.OrderModel;

import java.util.List;

/**
 * 类名   FrozeBalanceAdapter
 * 描述：冻结金额
 */
public class FrozeBalanceAdapter extends BaseQuickAdapter<OrderModel, BaseAdapterHelper> {
    /**
     * All three listeners start as null, so each getter returns null until its setter has been
     * called.
     */
    private CallbackListener<OrderModel> demandPayListener=null;
    private CallbackListener<OrderModel> pinPayListener=null;
    private CallbackListener<OrderModel> appointmentListener=null;

    public FrozeBalanceAdapter(Context c, int layoutResId, List<OrderModel> data) {
        super(c, layoutResId, data);
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, OrderModel item) {
        helper.setText(R.id.tv_type, item.getOrderType());

        helper.setText(R.id.tv_time, item.getCreateTime());
        helper.setText(R.id.tv_creatman,item.getNickName());
        // Hours and money get a fixed suffix and prefix: a class time of 2 shows as "2小时" and an
        // amount of 50.00 as "￥50.00".
        helper.setText(R.id.tv_hour,item.getClassTime()+"小时");
        helper.setText(R.id.tv_money,"￥"+item.getAmountPay());

    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }

    public CallbackListener<OrderModel> getDemandPayListener() {
        return demandPayListener;
    }

    public void setDemandPayListener(CallbackListener<OrderModel> demandPayListener) {
        this.demandPayListener = demandPayListener;
    }

    public CallbackListener<OrderModel> getPinPayListener() {
        return pinPayListener;
    }

    public void setPinPayListener(CallbackListener<OrderModel> pinPayListener) {
        this.pinPayListener = pinPayListener;
    }

    public CallbackListener<OrderModel> getAppointmentListener() {
        return appointmentListener;
    }

    public void setAppointmentListener(CallbackListener<OrderModel> appointmentListener) {
        this.appointmentListener = appointmentListener;
    }
}
