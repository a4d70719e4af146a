/*
 * Binds each LearnSituationModel to a single-line row that shows only its getChName() text in
 * tv_name, while the base adapter handles binding and view reuse.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.LearnSituationModel;

import java.util.List;

public class NeedLearnSituationListAdapter extends BaseQuickAdapter<LearnSituationModel, BaseAdapterHelper>
{

	public NeedLearnSituationListAdapter(Context context, int layoutResId,
			List<LearnSituationModel> data) {
		super(context, layoutResId, data);
	}

	/**
	 * Writes the name alone, so the layout passed as layoutResId must contain a tv_name TextView.
	 */
	@Override
	protected void convert(BaseAdapterHelper helper,
			final LearnSituationModel item) {
		helper.setText(R.id.tv_name, item.getChName());
	}


	/**
	 * Returns a holder that recycles convertView when the library allows it, otherwise inflating
	 * layoutResId.
	 */
	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent,
				layoutResId);
	}
}
