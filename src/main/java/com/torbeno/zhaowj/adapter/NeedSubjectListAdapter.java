/*
 * Shows a list of SubjectModel items, one row of the given layout per item, with each row showing
 * the subject's getChName value in tv_name. BaseQuickAdapter obtains each row's helper from
 * getAdapterHelper and then passes it to convert.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.SubjectModel;

import java.util.List;

public class NeedSubjectListAdapter extends BaseQuickAdapter<SubjectModel, BaseAdapterHelper>{
    public NeedSubjectListAdapter(Context context, int layoutResId,
                              List<SubjectModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final SubjectModel item) {

        // This is the only view the row sets, so every other view in the layout keeps what the
        // layout itself defines.
        helper.setText(R.id.tv_name, item.getChName());

    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
