/*
 * Shows XUserModel teachers as rows with names, sex, hourly price, country, student count, score,
 * review count, avatar and distance. The distance is computed from the teacher's last location and
 * the Login_Location value read from the hosting BaseActivity. Because of that, the adapter's
 * context must be a BaseActivity.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class PinDetailTeacherListAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> {

    public PinDetailTeacherListAdapter(Context context, int layoutResId,
                                       List<XUserModel> data) {
        super(context, layoutResId, data);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, final XUserModel item) {

        helper.setText(R.id.tv_name, item.getChName());
        helper.setText(R.id.tv_en_name, item.getNickName());
        // The subject is the fixed text 英语 on every row, whatever the item holds.
        helper.setText(R.id.tv_subject, "英语");
        helper.setText(R.id.tv_intro, String.format("性别：%s", item.getSex()));
        // The price gets the unit 元 and the student count gets 人, so 80 and 5 show as 80元 and 5人.
        helper.setText(R.id.tv_price, item.getPricePerHour() + "元");
        helper.setText(R.id.tv_country,"国籍："+ item.getCountry() );
        helper.setText(R.id.tv_student_num,item.getStudentNum()+"人");

        // A non-empty picture id loads from DOWNLOAD_C_IMG_URL plus the id. Otherwise the default
        // avatar is set, which replaces any picture left on a recycled row.
        if (!MTextUtils.isEmpty(item.getHeadPicId())) {
            helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL+item.getHeadPicId());
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
        }

        final BaseActivity baseActivity = (BaseActivity) context;

        helper.setText(R.id.tv_comment, item.getTotalScore() + "分");
        // An empty last location shows 未开启定位. Otherwise MTextUtils.getDistatce receives the
        // teacher's location and the stored Login_Location, and its result is shown as text.
        if (MTextUtils.isEmpty(item.getLastLocation())) {
            helper.setText(R.id.tv_juli, "未开启定位");
        } else {
            helper.setText(R.id.tv_juli, String.format("%s", MTextUtils.getDistatce(item.getLastLocation(), baseActivity.getValue("Login_Location"))));
        }
        helper.setText(R.id.tv_review,item.getTotalScoreNum());
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }


}
