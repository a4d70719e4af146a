/*
 * Shows each charge-amount entry as a single row whose tv_money text is the entry's money value;
 * getAdapterHelper reuses a recycled row view or inflates layoutResId.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.CharageAmountModel;

import java.util.List;

public class DialogChargeAmountAdapter extends BaseQuickAdapter<CharageAmountModel, BaseAdapterHelper> {


    public DialogChargeAmountAdapter(Context context, int layoutResId, List<CharageAmountModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CharageAmountModel item) {

        // The money string is shown as the model returns it, with no symbol or formatting added.
        helper.setText(R.id.tv_money, item.getMoney());
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
