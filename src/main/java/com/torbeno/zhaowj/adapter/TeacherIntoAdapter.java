/*
 * Fills a simple teacher row with the Chinese name and the join time, cutting the join time after
 * its first hyphen.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.MTextUtils;

import java.util.ArrayList;

public class TeacherIntoAdapter  extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> {
	
	public TeacherIntoAdapter(Context context, int layoutResId,
			ArrayList<XUserModel> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, XUserModel item) {
		
		helper.setText(R.id.tv_teachername, item.getChName());
		// "aaaa-bb-cc" shows as "bb-cc". Without a hyphen, indexOf returns -1, the cut starts at 0
		// and the whole string is kept. An empty time leaves the view untouched.
		if (!MTextUtils.isEmpty(item.getIntoTime())) {
			helper.setText(R.id.tv_teachersentertime,
					item.getIntoTime().substring(item.getIntoTime().indexOf("-")+1,(item.getIntoTime().length())));
			
		}
	}

	/**
	 * Position is ignored; the helper is built from convertView and layoutResId.
	 */
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView,
			ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

}
