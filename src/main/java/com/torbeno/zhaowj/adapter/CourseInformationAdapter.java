/*
 * Shows order rows with class hours, status, a time span cut out of the class times text plus the
 * class length, a type icon, and a button that passes the row's order to a callback. The icon is
 * the huangse drawable when pinId is empty and the lanse drawable otherwise.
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
import com.torbeno.zhaowj.util.MTextUtils;

import java.util.List;

public class CourseInformationAdapter extends BaseQuickAdapter<OrderModel, BaseAdapterHelper> {
    public CourseInformationAdapter(Context context, int layoutResId, List<OrderModel> data) {
        super(context, layoutResId, data);
    }


    private CallbackListener<OrderModel> deleteListener = null;

    @Override
    protected void convert(BaseAdapterHelper helper, final OrderModel item) {
        helper.setText(R.id.tv_hour, item.getClassHour() + "小时");
        helper.setText(R.id.tv_state, item.getStatus());
        // The text runs from two characters after the last 期 up to the last space, followed by a
        // space and the class length. For "星期三09:00 x", it starts at index 3 and ends at index 8,
        // giving "09:00". The class times text needs a space after that point, or substring
        // throws.
        helper.setText(R.id.tv_curriculatime, item.getClassTimes().substring(item.getClassTimes().lastIndexOf("期") + 2, item.getClassTimes().lastIndexOf(" ")) + ' ' + item.getLengthOfClassTime());
        helper.setOnClickListener(R.id.iv_click, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No confirmation is asked here. With no listener set, the click is ignored.
                if (deleteListener != null) {
                    deleteListener.onSuccess(item);
                }

            }
        });
        // The icon is set on every bind, so recycled rows never keep another order's icon.
        if (MTextUtils.isEmpty(item.getPinId())) {
            helper.setImageResource(R.id.iv_type, R.drawable.huangse);
        } else {
            helper.setImageResource(R.id.iv_type, R.drawable.lanse);
        }


    }

    //在adapter中实现viewholder的实例化
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }

    public CallbackListener<OrderModel> getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(CallbackListener<OrderModel> deleteListener) {
        this.deleteListener = deleteListener;
    }
}
