/*
 * Binds scheduled classes to rows showing date, time and name, and makes iv_jump open a detail
 * screen for the demand or pin behind the class. The chosen model is passed as a Serializable
 * extra under the key item, which the opened activity reads.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.teacher.DemandDetailNoOperateActivity;
import com.torbeno.zhaowj.activity.teacher.PinDetailNoOperateActivity;
import com.torbeno.zhaowj.entity.ClassModel;

import java.util.List;

public class TeacherClassListAdapter extends BaseQuickAdapter<ClassModel, BaseAdapterHelper>
{

	public TeacherClassListAdapter(Context context, int layoutResId,
			List<ClassModel> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			final ClassModel item) {
		helper.setText(R.id.tv_date, item.getDate());
		helper.setText(R.id.tv_time, item.getTime());
		helper.setText(R.id.tv_name, item.getName());

		// A new listener is set on every bind, replacing any listener left on a recycled row, and
		// it captures this row's item.
		helper.setOnClickListener(R.id.iv_jump, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two checks are independent. A class with both a demand model and a pin model
				// starts both activities, one after the other, and a class with neither does
				// nothing.
				if (item.getDemandModel() != null)
				{
					Intent intent = new Intent(context,
							DemandDetailNoOperateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", item.getDemandModel());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				if (item.getPinModel() != null)
				{
					Intent intent = new Intent(context,
							PinDetailNoOperateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", item.getPinModel());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}				
			}
		});
	}


	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent,
				layoutResId);
	}
}
