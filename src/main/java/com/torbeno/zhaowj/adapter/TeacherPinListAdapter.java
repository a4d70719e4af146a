/*
 * Binds one pin per list row: head picture, address and class time, then either a delete action or
 * a fee line. Which one depends on the pin's status and on whether a delete listener has been set.
 * The fee is the per-student amount times the student count, formatted by the shared
 * DecimalFormat.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.text.DecimalFormat;
import java.util.List;

public class TeacherPinListAdapter extends BaseQuickAdapter<PinModel, BaseAdapterHelper> {
	
	private CallbackListener<PinModel> deleteListener = null;
	/**
	 * The pattern ".00" forces exactly two decimals but no integer digit, so 240 formats as
	 * "240.00" and 0.5 as ".50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat(".00");

	public TeacherPinListAdapter(Context context, int layoutResId,
								 List<PinModel> data) {
		super(context, layoutResId, data);

	}

	@Override
	protected void convert(BaseAdapterHelper helper, final PinModel item) {
		
		if (!MTextUtils.isEmpty(item.getHeadPicId())) {
			helper.setImageDrawable(R.id.iv_head, null);
			helper.setImageUrl(
					R.id.iv_head,
					UrlUtil.DOWNLOAD_C_IMG_URL+item.getHeadPicId() );
		} else {
			helper.setImageResource(R.id.iv_head, R.drawable.ico_jiaoshitouxiang);
		}



		if (!MTextUtils.isEmpty(item.getAddress())) {
			helper.setText(R.id.tv_address, item.getAddress());
		}
		if (!MTextUtils.isEmpty(item.getClassTimeText())) {
			helper.setText(R.id.tv_time, item.getEnClassTimeText());
		}

		// The delete branch needs both the status text and a listener; with no listener set, every
		// pin falls through to the fee branch.
		if(item.getStatus().contains("未开始")&&deleteListener != null){
			helper.setVisible(R.id.ll_fy, false);
			helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is checked again because it may be set to null after the row
					// was bound.
					if(deleteListener != null){
						deleteListener.onSuccess(item);
					}

				}
			});
		}else{
			helper.setVisible(R.id.ll_fy, true);
			// Clearing the click stops a recycled row from deleting the pin it showed before.
			helper.setOnClickListener(R.id.btn_delete, null);
			// Example: class hour "2", amount "80" and student count "3" give "2hours
			// 240.00yuan". A non-numeric amount or count throws NumberFormatException.
			helper.setText(R.id.tv_price, item.getClassHour()+
					"hours  "+decimalFormat.format( Double.parseDouble(item.getAmountPay())*Double.parseDouble(item.getStudentNum()))+"yuan");

		}
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
                                                 ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

	public CallbackListener<PinModel> getDeleteListener() {
		return deleteListener;
	}

	public void setDeleteListener(CallbackListener<PinModel> deleteListener) {
		this.deleteListener = deleteListener;
	}

	
}
