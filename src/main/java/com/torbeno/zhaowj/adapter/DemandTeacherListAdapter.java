/*
 * Binds one teacher record per list row: names, class hours, sex, country, a price split at its
 * last dot, an avatar, a score label, a distance, a top-bar color and a five-icon star rating. The
 * base adapter calls convert once for each row it shows. getAdapterHelper supplies the row helper,
 * reusing a recycled view or inflating layoutResId. The avatar is loaded from a URL when the item
 * has a picture id and falls back to a bundled drawable otherwise. The distance is worked out
 * against a location value read from the hosting activity.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.ArrayList;

public class DemandTeacherListAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> {

    private ArrayList<XUserModel> list;
    private int defItem;

    /**
     * The list is handed to the base adapter, which supplies the items passed to convert.
     */
    public DemandTeacherListAdapter(Context context, int layoutResId, ArrayList<XUserModel> data) {
        super(context, layoutResId, data);

    }

    @Override
    protected void convert(BaseAdapterHelper helper, final XUserModel item) {

        // Only tv_name and tv_en_name are null-checked, so layouts without them can reuse this
        // adapter; every other id below is set unconditionally and must exist in the row layout.
        if (helper.getView(R.id.tv_name) != null)
            helper.setText(R.id.tv_name, item.getChName());
        if (helper.getView(R.id.tv_en_name) != null)
            helper.setText(R.id.tv_en_name, item.getNickName());
        helper.setText(R.id.tv_enname, item.getNickName());
        helper.setText(R.id.tv_classhours, item.getTotalCourseHour());
        // The subject is a fixed label, not a field of the item, and tv_intro and tv_sex both
        // receive the same sex line.
        helper.setText(R.id.tv_subject, "英语");
        helper.setText(R.id.tv_intro, String.format("性别：%s", item.getSex()));
        helper.setText(R.id.tv_sex, String.format("性别：%s", item.getSex()));
        // The country flag is hidden for every row regardless of the item.
        helper.setVisible(R.id.iv_country, false);


        // Integer part (with the dot) and the digits after the dot are shown separately
        helper.setText(R.id.tv_price, item.getPricePerHour().substring(0, item.getPricePerHour().lastIndexOf(".") + 1));
        // For "120.50", lastIndexOf gives 3, so tv_price gets "120." and tv_pricespot gets "50";
        // with no dot the index is -1, tv_price gets an empty string and tv_pricespot the whole
        // price.
        helper.setText(R.id.tv_pricespot, item.getPricePerHour().substring(item.getPricePerHour().lastIndexOf(".") + 1));
        if (!MTextUtils.isEmpty(item.getHeadPicId())) {
            // The image is cleared first so the recycled row shows no earlier avatar until the URL
            // load sets the new one.
            helper.setImageDrawable(R.id.iv_head, null);
            helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + item.getHeadPicId());
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
        }
        // context is the base adapter's field; the cast requires the adapter to be built with a
        // BaseActivity, otherwise it throws ClassCastException.
        BaseActivity baseActivity = (BaseActivity) context;
        helper.setText(R.id.tv_comment, item.getTotalScore() + "分");
        if (MTextUtils.isEmpty(item.getLastLocation())) {
            helper.setText(R.id.tv_juli, "未开启定位");
        } else {
            // MTextUtils.getDistatce compares the item's last location with the value the activity
            // stores under "Login_Location"; an empty item location shows a fixed notice instead.
            helper.setText(R.id.tv_juli, String.format("%s", MTextUtils.getDistatce(item.getLastLocation(), baseActivity.getValue("Login_Location"))));
        }
        helper.setText(R.id.tv_review, "国籍：" + item.getCountry());
        // A shield value of "0" gives ll_top a white background and any other non-empty value the
        // color #01c59f; an empty value leaves the background as the view already had it.
        if (!MTextUtils.isEmpty(item.getShield())) {
            if (item.getShield().equals("0")) {
                helper.setBackgroundColor(R.id.ll_top, Color.parseColor("#ffffff"));
            } else {
                helper.setBackgroundColor(R.id.ll_top, Color.parseColor("#01c59f"));
            }
        }
        // Star rating: full, half (banx) or empty star per half point
        Float score = MTextUtils.formatFloat(item.getTotalScore(), 0);
        if (score >= 0 && score < 0.5) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 0.5 && score < 1) {
            helper.setImageResource(R.id.iv_score1, R.drawable.banx);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 1 && score < 1.5) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 1.5 && score < 2) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.banx);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 2 && score < 2.5) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 2.5 && score < 3) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.banx);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 3 && score < 3.5) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 3.5 && score < 4) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.banx);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 4 && score < 4.5) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);

        }
        if (score >= 4.5 && score < 5) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5, R.drawable.banx);

        }
        // Any score of 5 or more, including values above 5, shows five full stars.
        if (score >= 5) {
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_star);

        }
    }

    /**
     * position is not passed on; the library helper reuses convertView when one is given and
     * otherwise inflates layoutResId into parent.
     */
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
