/*
 * Renders one teacher record per list row: names, course hours, a fixed subject label, sex, a
 * price split at its decimal point, country and avatar images, the score, the distance to the
 * stored login location, and a five-image star rating. The base quick adapter calls
 * getAdapterHelper to get a row helper, then convert to fill it. Rows are reused, so convert sets
 * each image on every call rather than relying on what a row showed before. The context given to
 * the constructor must be a BaseActivity, since convert casts it to read the login location.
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

import java.util.ArrayList;

public class TeacherOnlineAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> {

	private int defItem;
	private ArrayList<XUserModel> list;

    public TeacherOnlineAdapter(Context context, int layoutResId, ArrayList<XUserModel> data) {
        super(context, layoutResId, data);
    }

	@Override
	protected void convert(BaseAdapterHelper helper, XUserModel item) {

		// tv_name and tv_en_name are looked up first and only filled when present, so layouts that
		// lack these ids can share this adapter; the other ids are set without a check.
		if (helper.getView(R.id.tv_name) != null){
			helper.setText(R.id.tv_name, item.getChName());
		}
		if (helper.getView(R.id.tv_en_name) != null){
			helper.setText(R.id.tv_en_name, item.getNickName());
		}
		helper.setText(R.id.tv_enname, item.getNickName());
		helper.setText(R.id.tv_classhours, item.getTotalCourseHour());
		helper.setText(R.id.tv_subject, "英语");
		helper.setText(R.id.tv_intro, String.format("性别：%s", item.getSex()));
		helper.setText(R.id.tv_sex, String.format("性别：%s", item.getSex()));

		// The price is split at its last dot, with the dot kept in the first part: "120.00" gives
		// lastIndexOf 3, so tv_price shows "120." and tv_pricespot shows "00". With no dot,
		// lastIndexOf is -1, so tv_price gets "" and tv_pricespot gets the whole string.
		helper.setText(R.id.tv_price, item.getPricePerHour().substring(0,item.getPricePerHour().lastIndexOf(".") + 1));
		helper.setText(R.id.tv_pricespot, item.getPricePerHour().substring(item.getPricePerHour().lastIndexOf(".") + 1));

		if (!MTextUtils.isEmpty(item.getCountryImg())) {
			helper.setImageUrl(R.id.iv_country, UrlUtil.DOWNLOAD_IMG_URL  + item.getCountryImg());
		} else {
			helper.setVisible(R.id.iv_country, false);
		}
		if (!MTextUtils.isEmpty(item.getHeadPicId())) {
			// Clearing the drawable first removes the avatar a reused row showed before, so it
			// does not stay visible while the new URL loads.
			helper.setImageDrawable(R.id.iv_head, null);
			helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL
					+ item.getHeadPicId());
		} else {
			helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);

		}

		// A ClassCastException is thrown here if the adapter was built with a context that is not
		// a BaseActivity.
		BaseActivity baseAct = (BaseActivity) this.context;
		helper.setText(R.id.tv_comment,item.getTotalScore() + "分");
		// With no last location the row shows a fixed label instead of a distance. Otherwise the
		// distance comes from MTextUtils.getDistatce using the item's location and the value
		// stored under "Login_Location", and "%s" turns the result into text.
		if (MTextUtils.isEmpty(item.getLastLocation())){
			helper.setText(R.id.tv_juli, "未开启定位");
		}else{
			helper.setText(R.id.tv_juli,
					String.format("%s", MTextUtils.getDistatce(
							item.getLastLocation(),
							baseAct.getValue("Login_Location"))));
		}
		helper.setText(R.id.tv_review, "国籍：" + item.getCountry());

		// The score maps to stars in half steps: each whole point below the score gives ico_star,
		// a remaining half gives banx, and the rest get ico_starh. For example, 3.7 falls in [3.5,
		// 4), so stars one to three get ico_star, star four gets banx and star five gets
		// ico_starh. A negative score matches no range, so the five images are left unchanged.
		Float totolScore = MTextUtils.formatFloat(item.getTotalScore(), 0.0F);
		if (totolScore >= 0 && totolScore < 0.5) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 0.5 && totolScore < 1) {
			helper.setImageResource(R.id.iv_score1, R.drawable.banx);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 1 && totolScore < 1.5) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 1.5 && totolScore < 2) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.banx);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 2 && totolScore < 2.5) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 2.5 && totolScore < 3) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.banx);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 3 && totolScore < 3.5) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 3.5 && totolScore < 4) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.banx);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 4 && totolScore < 4.5) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (totolScore >= 4.5 && totolScore < 5) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.banx);
		}
		// Every score of 5 or more, including values above 5, shows five ico_star images.
		if (totolScore >= 5) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_star);
		}
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
			ViewGroup parent) {
		// BaseAdapterHelper.get reuses convertView when one is passed in and otherwise inflates
		// layoutResId for a new row.
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}
}
