/*
 * Lists students who joined, showing each name followed by a joined suffix, together with the join
 * time minus its leading year part.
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

public class StudentInterAdapter  extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> {

	public StudentInterAdapter(Context context, int layoutResId, ArrayList<XUserModel> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, XUserModel item) {
		helper.setText(R.id.tv_studentname, item.getChName() + "加入");// 姓名
		if (!MTextUtils.isEmpty(item.getStudentIntoTime())) {
			// Drops everything up to and including the first dash, so "YYYY-MM-DD hh:mm" becomes
			// "MM-DD hh:mm". With no dash, indexOf gives -1 and the whole string is shown.
			helper.setText(R.id.tv_teachersentertime, item.getStudentIntoTime().substring(item.getStudentIntoTime().indexOf("-") + 1, item.getStudentIntoTime().length()));// 加入时间
		}
	}

}
