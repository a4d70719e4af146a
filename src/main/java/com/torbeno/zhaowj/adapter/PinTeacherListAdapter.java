/*
 * Binds each XUserModel to one row of a teacher list tied to a single PinModel. The row shows
 * names, hours, sex, a price split at its last dot, an avatar, a score, a distance, the country, a
 * shield background and five star images. The base class calls getAdapterHelper for a row holder
 * and then convert to fill it. Most values come from the item; the distance also reads
 * "Login_Location" from the hosting BaseActivity. Whether btn_delete passes the item to
 * acceptListener depends on the PinModel status and on a listener being set when the row is bound.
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
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class PinTeacherListAdapter extends BaseQuickAdapter<XUserModel,BaseAdapterHelper> {

    /**
     * Receives the bound item when that row's btn_delete is tapped.
     */
    private CallbackListener<XUserModel> acceptListener;

    /**
     * Its status decides, for each row as it is bound, whether btn_delete gets a handler; it must
     * be non-null before the first bind, since convert calls getStatus on it.
     */
    private PinModel pinModel;

    /**
     * No acceptListener is set here, so rows bound before setAcceptListener get no tap handler.
     */
    public PinTeacherListAdapter(Context context, int layoutResId, List<XUserModel> data,PinModel pinModel) {
        super(context, layoutResId, data);
        this.pinModel=pinModel;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final XUserModel item) {
        // Guarded because the layout passed in may lack these two views; the other ids are set
        // without a check.
        if (helper.getView(R.id.tv_name)!=null)
            helper.setText(R.id.tv_name, item.getChName());
        if (helper.getView(R.id.tv_en_name)!=null)
            helper.setText(R.id.tv_en_name,item.getNickName());
        helper.setText(R.id.tv_enname, item.getNickName());
        helper.setText(R.id.tv_classhours, item.getTotalCourseHour());
        helper.setText(R.id.tv_subject, "英语");
        helper.setText(R.id.tv_intro, String.format("性别：%s", item.getSex()));
        helper.setText(R.id.tv_sex, String.format("性别：%s", item.getSex()));
        // Splits the price at its last dot. For "120.50", lastIndexOf gives 3, so tv_price shows
        // "120." and tv_pricespot shows "50". With no dot, lastIndexOf is -1, so tv_price gets ""
        // and tv_pricespot gets the whole string.
        helper.setText(R.id.tv_price, item.getPricePerHour().substring(0,item.getPricePerHour().lastIndexOf(".")+1));
        helper.setText(R.id.tv_pricespot, item.getPricePerHour().substring(item.getPricePerHour().lastIndexOf(".")+1));
        // A non-empty head picture id is appended to the image download base URL. Otherwise
        // default_avatar is set, which also replaces any image left in a reused row.
        if (!MTextUtils.isEmpty(item.getHeadPicId())) {
            helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + item.getHeadPicId());
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
        }
        // Requires that the adapter was built with a BaseActivity as its context; any other
        // context makes this cast throw ClassCastException.
        BaseActivity baseActivity=(BaseActivity) context;
        helper.setText(R.id.tv_comment, item.getTotalScore() + "分");
        if (MTextUtils.isEmpty(item.getLastLocation())){
            helper.setText(R.id.tv_juli, "未开启定位");
        }
        else{
            // The distance text comes from MTextUtils.getDistatce, given the teacher's last
            // location and the stored "Login_Location" value.
            helper.setText(R.id.tv_juli, String.format("%s",MTextUtils.getDistatce(item.getLastLocation(), baseActivity.getValue("Login_Location"))));
        }
        helper.setText(R.id.tv_review, "国籍：" + item.getCountry());
        helper.setVisible(R.id.iv_country,false);
        // The status and the listener are both checked at bind time. The else branch clears the
        // handler, so a reused row cannot keep one from an earlier item.
        if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)&&acceptListener!=null){
            helper.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because setAcceptListener can replace the listener with null
                    // after the row was bound.
                    if(acceptListener!=null){
                        acceptListener.onSuccess(item);
                    }
                }
            });
        } else {
            helper.setOnClickListener(R.id.btn_delete, null);
        }
        //是否遮挡资料
        if (!MTextUtils.isEmpty(item.getShield())) {
            if (item.getShield().equals("0")) {
                helper.setBackgroundColor(R.id.ll_top, Color.parseColor("#ffffff"));
            } else {
                helper.setBackgroundColor(R.id.ll_top, Color.parseColor("#01c59f"));
            }
        }
        //星级
        Float score = MTextUtils.formatFloat(item.getTotalScore(), 0F);
        // Example: a score of 3.7 falls in the 3.5-to-4 block, which gives ico_star for stars one
        // to three, banx for star four and ico_starh for star five. A negative score matches no
        // block, so the star images keep their earlier drawables.
        if (score >= 0F && score < 0.5) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 0.5 && score < 1) {
            helper.setImageResource(R.id.iv_score1,R.drawable.banx);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 1 && score < 1.5) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 1.5 && score < 2) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.banx);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 2 && score < 2.5) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 2.5 && score < 3) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.banx);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 3 && score < 3.5) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 3.5 && score < 4) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.banx);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 4 && score < 4.5) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_starh);
        }
        if (score >= 4.5 && score < 5) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5,R.drawable.banx);
        }
        if (score >= 5) {
            helper.setImageResource(R.id.iv_score1,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4,R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5,R.drawable.ico_star);
        }
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Builds or reuses the row holder for convertView from the same layoutResId at every
        // position.
        return BaseAdapterHelper.get(context,convertView,parent,layoutResId);
    }

    public CallbackListener<XUserModel> getAcceptListener() {
        return acceptListener;
    }

    /**
     * Only affects rows bound after this call; visible rows keep the handler state from their last
     * convert.
     */
    public void setAcceptListener(CallbackListener<XUserModel> acceptListener) {
        this.acceptListener = acceptListener;
    }

    public PinModel getPinModel() {
        return pinModel;
    }

    /**
     * The new status applies only to rows bound afterwards.
     */
    public void setPinModel(PinModel pinModel) {
        this.pinModel = pinModel;
    }
}
