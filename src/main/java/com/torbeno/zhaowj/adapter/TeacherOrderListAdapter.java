/*
 * Binds one teacher order per list row: convert fills the head picture, name, order number and
 * body, then branches on the order's status string to set the two status labels. Only the third
 * status branch attaches a click handler to button1. That handler passes the order to each
 * listener that is set and whose matching id on the order is non-empty. The listener fields are
 * set by the owner after construction and are read when the click happens, not when the row is
 * bound.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.OrderModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class TeacherOrderListAdapter extends BaseQuickAdapter<OrderModel, BaseAdapterHelper> {
	
	/**
	 * Each listener stays null until its setter is called, and a null listener is skipped on
	 * click.
	 */
	private CallbackListener<OrderModel> demandPayListener = null;
	private CallbackListener<OrderModel> pinPayListener = null;
	private CallbackListener<OrderModel> appointmentListener = null;
	

	public TeacherOrderListAdapter(Context context, int layoutResId,
			List<OrderModel> data) {
		super(context, layoutResId, data);

	}

	@Override
	protected void convert(BaseAdapterHelper helper, final OrderModel item) {
		// The old drawable is cleared before the URL load, so a recycled row does not show the
		// previous order's picture while the new one loads.
		if (!MTextUtils.isEmpty(item.getHeadPicId())) {
			helper.setImageDrawable(R.id.iv_head, null);
			helper.setImageUrl(
					R.id.iv_head,
					UrlUtil.DOWNLOAD_C_IMG_URL+item.getHeadPicId() );
		} else {
			helper.setImageResource(R.id.iv_head, R.drawable.ico_jiaoshitouxiang);
		}
		//设置姓名
		helper.setText(R.id.iv_name, item.getNickName());
		//设置订单信息
		helper.setText(R.id.tv_order, item.getOutOrderNo());
		helper.setText(R.id.tv_body, item.getBody());
				
		// getStatus() must not be null, because equals is called on it directly.
		if (item.getStatus().equals("学生已确认")) {
			helper.setText(R.id.button1, "paid");
			helper.setText(R.id.textView1, "paid");
			helper.setVisible(R.id.button1, false);
			
		}else if (item.getStatus().equals("已付款")) {
			helper.setText(R.id.button1, "unpaid");
			helper.setText(R.id.textView1, "unpaid");
			helper.setVisible(R.id.button1, false);
			
		}else if (item.getStatus().equals("教师已上课")) {
			BaseActivity context =(BaseActivity) this.context;
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The three checks are independent, so an order carrying both a demand id and
					// a pin id is passed to both listeners on one click.
					if (!MTextUtils.isEmpty(item.getDemandId())&&demandPayListener != null) {
						demandPayListener.onSuccess(item);
					}
					if (!MTextUtils.isEmpty(item.getPinId())&&pinPayListener != null) {
						pinPayListener.onSuccess(item);
					}
					if (!MTextUtils.isEmpty(item.getAppointmentId())&&appointmentListener != null) {
						appointmentListener.onSuccess(item);
					}
				}
			};
			helper.setText(R.id.button1, "unpaid");
			helper.setText(R.id.textView1, "unpaid");
			helper.setVisible(R.id.button1, false);
			helper.setOnClickListener(R.id.button1, click);
			
		}
		// This runs after every branch, so button1 ends up hidden on each row whatever the status.
		helper.setVisible(R.id.button1,false);
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		// Reuses convertView when one is given and otherwise inflates layoutResId, so convert gets
		// a helper bound to this row's views.
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

	
	
	public CallbackListener<OrderModel> getDemandPayListener() {
		return demandPayListener;
	}

	public void setDemandPayListener(
			CallbackListener<OrderModel> demandPayListener) {
		this.demandPayListener = demandPayListener;
	}

	public CallbackListener<OrderModel> getPinPayListener() {
		return pinPayListener;
	}

	public void setPinPayListener(CallbackListener<OrderModel> pinPayListener) {
		this.pinPayListener = pinPayListener;
	}

	public CallbackListener<OrderModel> getAppointmentListener() {
		return appointmentListener;
	}

	public void setAppointmentListener(
			CallbackListener<OrderModel> appointmentListener) {
		this.appointmentListener = appointmentListener;
	}

}
