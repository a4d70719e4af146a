/*
 * Binds a teacher's demands to rows showing avatar, address and class times. When a delete
 * callback is set, a row whose status contains 未开始 hides the ll_fy price area and lets btn_delete
 * pass the demand to that callback. Every other row shows hours and amount instead and has no
 * delete action.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class TeacherDemandListAdapter extends BaseQuickAdapter<DemandModel, BaseAdapterHelper>
{
	private CallbackListener<DemandModel> deleteListener = null;

	public TeacherDemandListAdapter(Context context, int layoutResId,
			List<DemandModel> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			final DemandModel item) {
		// Avatar handling: the image is cleared and then loaded by id, or a bundled image is used
		// when the id is empty.
		if (!MTextUtils.isEmpty(item.getHeadPicId()))
		{
			helper.setImageDrawable(R.id.iv_head, null);
			helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL
					+ item.getHeadPicId());
		}
		else
		{
			helper.setImageResource(R.id.iv_head,
					R.drawable.ico_jiaoshitouxiang);
		}

			
		helper.setText(R.id.tv_address, item.getAddress());
		helper.setText(R.id.tv_time, item.getEnClassTimes());

		//未开始需要删除
		if (item.getStatus().contains("未开始") && deleteListener!=null)
		{
			// Reached only when getStatus(), which must be non-null, contains 未开始 and a delete
			// callback is set. With no callback, an unstarted row also falls to the price branch.
			helper.setVisible(R.id.ll_fy, false);
			helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback is checked again at click time, because it may be replaced or
					// cleared through the setter after the row was bound.
					if (deleteListener !=null)
						deleteListener.onSuccess(item);
				}
			});
		}
		else
		{
			// Removing the click listener stops a recycled btn_delete from deleting the demand it
			// was first bound to.
			helper.setOnClickListener(R.id.btn_delete, null);
			helper.setVisible(R.id.ll_fy, true);
			// For example, getClassHours() 2 and getAmountPay() 300 give "2hours  300yuan", with
			// two spaces after hours.
			helper.setText(R.id.tv_price, item.getClassHours()+"hours  " +item.getAmountPay()+ "yuan");
		}
	}


	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent,
				layoutResId);
	}

	public CallbackListener<DemandModel> getDeleteListener() {
		return deleteListener;
	}

	public void setDeleteListener(CallbackListener<DemandModel> deleteListener) {
		this.deleteListener = deleteListener;
	}
	
	
}
