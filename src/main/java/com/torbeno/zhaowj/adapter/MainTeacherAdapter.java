/*
 * Builds teacher cards for the main page on BaseQuickAdapter. convert writes names, a fixed
 * subject, sex, price, country, student count, score, review count and a distance, loads the
 * avatar by URL and draws the score as five star images. The distance reads a location stored by
 * the hosting screen, so the adapter's context has to be a BaseActivity. getAdapterHelper supplies
 * a reused or new row holder before each convert call.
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

/**
 * 类名   主页面老师
 */
public class MainTeacherAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> {

    public MainTeacherAdapter(Context c, int layoutResId, List<XUserModel> data) {
        super(c, layoutResId, data);
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, XUserModel item) {
        helper.setText(R.id.tv_name, item.getChName());
        helper.setText(R.id.tv_en_name, item.getNickName());
        // The subject is the same literal "英语" for every teacher and is not taken from the item.
        helper.setText(R.id.tv_subject,"英语");
        helper.setText(R.id.tv_sex,"性别："+item.getSex());
        // Price gets a "元" suffix and student count a "人" suffix, so a price of 120 shows as
        // "120元".
        helper.setText(R.id.tv_price, item.getPricePerHour()+"元");
        helper.setText(R.id.tv_country,"国籍："+item.getCountry());
        helper.setText(R.id.tv_student_num,item.getStudentNum()+"人");


        // The old drawable is cleared before the URL load so a reused card does not show the
        // previous teacher while the new picture arrives; without a picture id the default avatar
        // is used.
        if(!MTextUtils.isEmpty(item.getHeadPicId())){
            helper.setImageDrawable(R.id.iv_head,null);
            helper.setImageUrl(R.id.iv_head,(UrlUtil.DOWNLOAD_C_IMG_URL+ item.getHeadPicId()));
        }else {
            helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
        }

        // Casting the context throws ClassCastException if the adapter was created with a Context
        // that is not a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) context;

        helper.setText(R.id.tv_comment,item.getTotalScore()+"分");
        // With no last location for the teacher, the card says location is off. Otherwise
        // MTextUtils.getDistatce takes the teacher's location and the value stored under
        // "Login_Location", and "%s" turns the result into text.
        if(MTextUtils.isEmpty(item.getLastLocation())){
            helper.setText(R.id.tv_juli,"未开启定位");
        }else {
            helper.setText(R.id.tv_juli,String.format("%s", MTextUtils.getDistatce(
                    item.getLastLocation(), baseActivity.getValue("Login_Location"))));
        }
        helper.setText(R.id.tv_review,item.getTotalScoreNum());

        // Same scoring as the invite list: the score string passes through MTextUtils.formatFloat
        // with 0 and picks one of eleven bands.
        Float totlescore= MTextUtils.formatFloat(item.getTotalScore(), 0);
        // Full stars use ico_star, a half step banx and the rest ico_starh: 2.6 falls in [2.5, 3)
        // and gives two ico_star, banx on the third and two ico_starh. A score below 0 matches no
        // band, so the reused card keeps its old stars.
        if(totlescore>=0&&totlescore<0.5){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }if(totlescore>=0.5&&totlescore<1){
            helper.setImageResource(R.id.iv_score1,R.drawable.banx);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if(totlescore>=1&&totlescore<1.5){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if(totlescore>=1.5&&totlescore<2){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.banx);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if(totlescore>=2&&totlescore<2.5){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }if(totlescore>=2.5&&totlescore<3){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.banx);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if(totlescore>=3&&totlescore<3.5){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if(totlescore>=3.5&&totlescore<4){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.banx);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if(totlescore>=4&&totlescore<4.5){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if(totlescore>=4.5&&totlescore<5){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5,R.drawable.banx);
        }
        // Any score of 5 or more, including above 5, shows five full stars.
        if(totlescore>=5){
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_star);
        }



    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // BaseAdapterHelper.get is given the recycled view and the layout id passed to the
        // constructor, and returns the holder that convert fills.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
