/*
 * Binds payment orders to rows showing an avatar, nickname, order number, body text and a status
 * area. The status string picks one of four layouts. Only the status 教师已上课 shows button1, and
 * clicking it hands the order to each of three callbacks (demand, pin, appointment) whose matching
 * id the order carries. The callbacks are plain fields set from outside through setters and read
 * at click time, so setting one after rows are bound still takes effect.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.util.Log;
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

public class OrderListAdapter extends BaseQuickAdapter<OrderModel, BaseAdapterHelper>
{
	/**
	 * Each of the three listeners may stay null, and the click handler skips any listener that is
	 * null.
	 */
	private CallbackListener<OrderModel> demandPayListener = null;

	private CallbackListener<OrderModel> pinPayListener = null;

	private CallbackListener<OrderModel> appointmentListener = null;

	public OrderListAdapter(Context context, int layoutResId,
			List<OrderModel> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected void convert(BaseAdapterHelper helper,
			final OrderModel item) {
		// A non-empty head picture id is loaded from DOWNLOAD_C_IMG_URL followed by the id. The
		// drawable is cleared first, so a recycled row does not keep showing the previous avatar
		// while the new one loads; otherwise a bundled placeholder image is shown.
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

		helper.setText(R.id.iv_name, item.getNickName());
		helper.setText(R.id.tv_order, "订单号：" + item.getOutOrderNo());
		helper.setText(R.id.tv_body, item.getBody());

		// getBody() is passed to Log.i as a string, null included.
		Log.i("chi",String.valueOf(item.getBody()));

		// getStatus() must be non-null. Statuses are compared exactly, and any value not listed
		// here is shown as it is in textView1.
		if (item.getStatus().equals("学生已确认"))
		{
			helper.setText(R.id.button1, "已确认付款");
			helper.setText(R.id.textView1, "已确认付款");
			helper.setVisible(R.id.button1, false);
		}
		else if (item.getStatus().equals("已付款"))
		{
			helper.setText(R.id.button1, "外教未上课");
			helper.setText(R.id.textView1, "等待外教上课");
			helper.setVisible(R.id.button1, false);
		}
		else if (item.getStatus().equals("教师已上课"))
		{
			// In this branch the adapter's context must be a BaseActivity, or the cast throws
			// ClassCastException.
			BaseActivity context = (BaseActivity) this.context;

			// The three ids are checked independently, so an order carrying both a demand id and a
			// pin id fires the demand listener and then the pin listener.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!MTextUtils.isEmpty(item.getDemandId()))
					{
						if (demandPayListener != null)
							demandPayListener.onSuccess(item);
					}

					if (!MTextUtils.isEmpty(item.getPinId()))
					{
						if (pinPayListener != null)
							pinPayListener.onSuccess(item);
					}

					if (!MTextUtils.isEmpty(item.getAppointmentId()))
					{
						if (appointmentListener != null)
							appointmentListener.onSuccess(item);
					}
				}
			};

			helper.setText(R.id.button1, "未确认付款");
			helper.setText(R.id.textView1, "未确认付款");
			helper.setVisible(R.id.button1, true);
			helper.setOnClickListener(R.id.button1, clickListener);
		}
		else
		{
			helper.setText(R.id.textView1, item.getStatus());
			helper.setVisible(R.id.button1, false);
			// Clearing the listener keeps a recycled button1 from a 教师已上课 row from firing for this
			// order.
			helper.setOnClickListener(R.id.button1, null);
		}
	}


	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent,
				layoutResId);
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
