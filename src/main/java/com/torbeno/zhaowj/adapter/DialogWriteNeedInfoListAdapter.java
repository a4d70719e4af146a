/*
 * Binds one choice per row: the getChName value in tv_name and, when the model has one, an icon
 * loaded from its getSelectImageUrl value into iv_ico. getAdapterHelper reuses a recycled row or
 * inflates layoutResId.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.WriteNeedInfoModel;
import com.torbeno.zhaowj.util.MTextUtils;

import java.util.List;

public class DialogWriteNeedInfoListAdapter extends BaseQuickAdapter<WriteNeedInfoModel, BaseAdapterHelper> {


    public DialogWriteNeedInfoListAdapter(Context context, int layoutResId, List<WriteNeedInfoModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, WriteNeedInfoModel model) {


        // With no URL, iv_ico is not touched, so the icon stays as the view already had it.
        if (!MTextUtils.isEmpty(model.getSelectImageUrl())) {
            helper.setImageUrl(R.id.iv_ico, model.getSelectImageUrl());
        }
        helper.setText(R.id.tv_name, model.getChName());
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
