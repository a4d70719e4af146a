/*
 * Binds one student of a pin per row: name, sex, price, picture, score, distance, mobile and
 * review count, plus delete, SMS and call actions. All rows share the pin passed to the
 * constructor or to setModel. That pin's location is the second point of every distance, and its
 * status decides whether the teacher price is shown. convert reads the pin's status on every row,
 * so the pin must be set before the list is drawn.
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
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.SysUtil;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class TeacherPinStudentListAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> {
	
	private CallbackListener<XUserModel> deleteListener;
	/**
	 * This is the pin whose students fill the list; it is read on each bind, so setModel followed
	 * by a refresh changes every row.
	 */
	private PinModel model;

	public TeacherPinStudentListAdapter(Context context, int layoutResId,
										List<XUserModel> data,PinModel model) {
		super(context, layoutResId, data);
		this.model = model;

	}

	@Override
	protected void convert(BaseAdapterHelper helper, final XUserModel item) {

		helper.setText(R.id.tv_name, item.getNickName());

		// The subject is fixed text and is not taken from the student.
		helper.setText(R.id.tv_subject, "英语");

		helper.setText(R.id.tv_intro, String.format("性别：%s", item.getSex()));

		helper.setText(R.id.tv_price, item.getPricePerHour()+"元");

		// With no head id the default picture is shown, so a recycled row drops its earlier one.
		if (!MTextUtils.isEmpty(item.getHeadPicId())) {
			helper.setImageUrl(
					R.id.iv_head,
					UrlUtil.DOWNLOAD_C_IMG_URL+item.getHeadPicId());
		} else {
			helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
		}
		
		helper.setText(R.id.tv_comment, item.getTotalScore()+"分");

		// With no student location a fixed message replaces the distance, and the pin's location
		// is not read.
		if (MTextUtils.isEmpty(item.getLastLocation())) {
			helper.setText(R.id.tv_juli, "GPS not available");
		}else{
			helper.setText(R.id.tv_juli, String.format("%s", MTextUtils.getTeacherDistatce(item.getLastLocation(), model.getLastLocation())));
		}
		

		helper.setText(R.id.tv_mobile, item.getMobile());
		
		helper.setText(R.id.tv_review, item.getTotalScoreNum());

		// The pin status is tested by containment, not equality. In the unprocessed state the
		// teacher price is hidden; otherwise it shows the pin's amount with a currency suffix.
		if (model.getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {
			helper.setVisible(R.id.tv_teacher_price, false);
		} else {
			helper.setVisible(R.id.tv_teacher_price, true);

			helper.setText(R.id.tv_teacher_price,
					model.getAmountPay()+"yuan");
		}

		if(deleteListener != null){
			// Each click passes the student bound to this row to the delete listener.
			helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteListener.onSuccess(item);
				}
			});
		}

		// With no mobile, both the SMS and call actions get a null listener, so a reused row
		// cannot text or call the previous student's number.
		if(!MTextUtils.isEmpty(item.getMobile())) {
			helper.setOnClickListener(R.id.iv_sendsms, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SysUtil.GoSms(context,item.getMobile());
				}
			});
		} else {
			helper.setOnClickListener(R.id.iv_sendsms, null);
		}

		if(!MTextUtils.isEmpty(item.getMobile())) {
			helper.setOnClickListener(R.id.iv_gotel, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SysUtil.GoTel(context,item.getMobile());
				}
			});
		} else {
			helper.setOnClickListener(R.id.iv_gotel, null);
		}
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		// Reuses or inflates the row view for layoutResId.
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

	public PinModel getModel() {
		return model;
	}

	public void setModel(PinModel model) {
		this.model = model;
	}

	public CallbackListener<XUserModel> getDeleteListener() {
		return deleteListener;
	}

	public void setDeleteListener(CallbackListener<XUserModel> deleteListener) {
		this.deleteListener = deleteListener;
	}
}
