/*
 * Renders comment rows: avatar, author name, content, time, the score followed by 分, and a
 * five-star bar. The avatar comes from a URL built from the head picture id, or falls back to the
 * bundled default avatar. The star bar is chosen by an exact text match on the score. It lights
 * that many stars with ico_star and leaves the rest as ico_starh.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.CommentModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<CommentModel, BaseAdapterHelper> {

    public CommentListAdapter(Context context, int layoutResId, List<CommentModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CommentModel item) {
        // Without a head picture id the image view shows the default avatar.
        if (!MTextUtils.isEmpty(item.getHeadPicId())) {
            helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + item.getHeadPicId());
        } else {
            // The image is set on every bind, whichever branch runs, so a recycled row never keeps
            // another comment's avatar.
            helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
        }
        helper.setText(R.id.tv_name, item.getCreateManName());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_time, item.getCreateTime());
        // The score is shown exactly as returned, so "4.0" appears as 4.0分.
        helper.setText(R.id.tv_comment, item.getScore() + "分");
        // Only the exact texts "5.0", "4.0", "3.0", "2.0" and "1.0" light any stars. A score such
        // as "4.5" or "4" falls through to the last branch. getScore must not return null here, or
        // equals throws.
        if (item.getScore().equals("5.0")) {
            helper.setImageResource(R.id.star1, R.drawable.ico_star);
            helper.setImageResource(R.id.star2, R.drawable.ico_star);
            helper.setImageResource(R.id.star3, R.drawable.ico_star);
            helper.setImageResource(R.id.star4, R.drawable.ico_star);
            helper.setImageResource(R.id.star5, R.drawable.ico_star);
        } else if (item.getScore().equals("4.0")) {
            helper.setImageResource(R.id.star1, R.drawable.ico_star);
            helper.setImageResource(R.id.star2, R.drawable.ico_star);
            helper.setImageResource(R.id.star3, R.drawable.ico_star);
            helper.setImageResource(R.id.star4, R.drawable.ico_star);
            helper.setImageResource(R.id.star5, R.drawable.ico_starh);
        } else if (item.getScore().equals("3.0")) {
            helper.setImageResource(R.id.star1, R.drawable.ico_star);
            helper.setImageResource(R.id.star2, R.drawable.ico_star);
            helper.setImageResource(R.id.star3, R.drawable.ico_star);
            helper.setImageResource(R.id.star4, R.drawable.ico_starh);
            helper.setImageResource(R.id.star5, R.drawable.ico_starh);
        } else if (item.getScore().equals("2.0")) {
            // For "2.0", star1 and star2 are lit and star3 to star5 stay hollow.
            helper.setImageResource(R.id.star1, R.drawable.ico_star);
            helper.setImageResource(R.id.star2, R.drawable.ico_star);
            helper.setImageResource(R.id.star3, R.drawable.ico_starh);
            helper.setImageResource(R.id.star4, R.drawable.ico_starh);
            helper.setImageResource(R.id.star5, R.drawable.ico_starh);
        } else if (item.getScore().equals("1.0")) {
            helper.setImageResource(R.id.star1, R.drawable.ico_star);
            helper.setImageResource(R.id.star2, R.drawable.ico_starh);
            helper.setImageResource(R.id.star3, R.drawable.ico_starh);
            helper.setImageResource(R.id.star4, R.drawable.ico_starh);
            helper.setImageResource(R.id.star5, R.drawable.ico_starh);
        } else {
            // Any unmatched score, including "0.0", shows all five stars as ico_starh.
            helper.setImageResource(R.id.star1, R.drawable.ico_starh);
            helper.setImageResource(R.id.star2, R.drawable.ico_starh);
            helper.setImageResource(R.id.star3, R.drawable.ico_starh);
            helper.setImageResource(R.id.star4, R.drawable.ico_starh);
            helper.setImageResource(R.id.star5, R.drawable.ico_starh);
        }
    }

    //在adapter中实现viewholder的实例化
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Builds or reuses the row helper for layoutResId from convertView through the library's
        // factory.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
