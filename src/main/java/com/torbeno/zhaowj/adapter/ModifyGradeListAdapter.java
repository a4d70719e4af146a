/*
 * Shows a list of GradeModel items, one row of the given layout per item, with each row showing
 * the item's getChName value in tv_name. BaseQuickAdapter calls getAdapterHelper to get a row
 * helper and then convert to fill it.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.GradeModel;

import java.util.List;

public class ModifyGradeListAdapter extends BaseQuickAdapter<GradeModel, BaseAdapterHelper> {
	public ModifyGradeListAdapter(Context context, int layoutResId,
							  List<GradeModel> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, final GradeModel item) {
		helper.setText(R.id.tv_name, item.getChName());
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		// The recycled convertView goes to BaseAdapterHelper.get together with layoutResId, so the
		// library can reuse that row or inflate a new one.
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}
}
