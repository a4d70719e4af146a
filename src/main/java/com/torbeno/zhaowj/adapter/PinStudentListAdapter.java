/*
 * Shows the students of one pin as XUserModel rows with names, sex, price, avatar, score, distance
 * and mobile number, plus delete, SMS and call buttons. The delete button reports the row's user
 * to deleteListener. The SMS and call buttons pass the mobile number to SysUtil. The PinModel
 * given at construction is held for callers through getModel and setModel, and convert does not
 * read it.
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
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.SysUtil;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class PinStudentListAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> {
	/**
	 * The pin whose students are listed. It can be replaced through setModel without rebinding
	 * rows, since convert does not use it.
	 */
	private PinModel model;
    public PinStudentListAdapter(Context context, int layoutResId,
                                 List<XUserModel> data,PinModel model) {
        super(context, layoutResId, data);
        this.model = model;
    }

    /**
     * The delete click handler is attached only when this field is non-null at bind time. A
     * listener set later affects only rows bound after that, for example after the adapter is
     * refreshed.
     */
    private CallbackListener<XUserModel> deleteListener;

    @Override
    protected void convert(BaseAdapterHelper helper, final XUserModel item) {

        helper.setText(R.id.tv_name, item.getChName());
        helper.setText(R.id.tv_enname, item.getNickName());
        helper.setText(R.id.tv_subject, "英语");
        // Sex is written twice, with the same 性别： text on tv_intro and on tv_sex.
        helper.setText(R.id.tv_intro, String.format("性别：%s",item.getSex()));
        helper.setText(R.id.tv_price, item.getPricePerHour() + "元");

		if (!MTextUtils.isEmpty(item.getHeadPicId())){
			// The previous avatar is cleared before the URL load, so a recycled row does not
			// briefly show another student's picture.
			helper.setImageDrawable(R.id.iv_head, null);
			helper.setImageUrl(R.id.iv_head,UrlUtil.DOWNLOAD_C_IMG_URL+item.getHeadPicId());
		} else {
			helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
		}

        helper.setText(R.id.tv_comment,item.getTotalScore()+"分");
        final BaseActivity baseActivity = (BaseActivity) context;
        // Unlike the teacher list, this distance comes from MTextUtils.getTeacherDistatce. It uses
        // the student's last location and the Login_Location value from the hosting BaseActivity.
        if (MTextUtils.isEmpty(item.getLastLocation())) {
            helper.setText(R.id.tv_juli,"未开启定位");
        } else {
            helper.setText(R.id.tv_juli,String.format("%s", MTextUtils.getTeacherDistatce(item.getLastLocation(), baseActivity.getValue("Login_Location"))));
        }

        helper.setText(R.id.tv_mobile,item.getMobile());
        helper.setText(R.id.tv_review, item.getTotalScoreNum());
        helper.setText(R.id.tv_sex,String.format("性别：%s",item.getSex()));
        if (deleteListener != null) {
            helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteListener.onSuccess(item);
                }
            });
        }
        // An empty mobile sets the SMS and call handlers to null, so a recycled row cannot keep a
        // previous student's number.
        if (!MTextUtils.isEmpty(item.getMobile())) {

            helper.setOnClickListener(R.id.iv_sendsms, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
					// The mobile is read from the captured item when clicked, so the message goes
					// to this row's student.
					SysUtil.GoSms(context,item.getMobile());
                }
            });
        } else {
            helper.setOnClickListener(R.id.iv_sendsms, null);
        }
        if (!MTextUtils.isEmpty(item.getMobile())) {
            helper.setOnClickListener(R.id.iv_gotel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The call also uses the captured row's mobile, so the call goes to the
                    // student shown on that row.
                    SysUtil.GoTel(context,item.getMobile());
                }
            });
        } else {
            helper.setOnClickListener(R.id.iv_gotel, null);
        }

    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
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

    public void setDeleteListener(
            CallbackListener<XUserModel> deleteListener) {
        this.deleteListener = deleteListener;
    }
}
