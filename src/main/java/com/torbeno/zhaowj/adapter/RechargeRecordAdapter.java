/*
 * Shows one RechargeRecordModel per row: its creation time, its amount with a leading "+", its
 * recharge type and its balance after a "余额：" label.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.RechargeRecordModel;

import java.util.List;

/**
 * 充值记录
 */

public class RechargeRecordAdapter extends BaseQuickAdapter<RechargeRecordModel,BaseAdapterHelper> {

    public RechargeRecordAdapter(Context context, int layoutResId, List<RechargeRecordModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, RechargeRecordModel item) {
        helper.setText(R.id.tv_time,item.getCreateTime());
        // The amount is joined as returned, so a money value of "50" shows as "+50".
        helper.setText(R.id.tv_chargeamount,"+"+item.getMoney());
        helper.setText(R.id.tv_type,item.getRechargeType());
        helper.setText(R.id.tv_balance,"余额："+item.getBalance());
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Builds or reuses the row holder for convertView from the one layoutResId used at every
        // position.
        return BaseAdapterHelper.get(context,convertView,parent,layoutResId);
    }
}
