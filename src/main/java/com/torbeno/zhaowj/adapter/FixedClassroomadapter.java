/*
 * Binds one teacher per row: names, country, teaching hours with a "小时" suffix, score and student
 * count. A country flag and an avatar are loaded from URLs built on the UrlUtil prefixes. The flag
 * view is hidden when no flag image name is given, and the avatar falls back to default_avatar.
 * Each convert call also stores the item's detail list in fixedDetaillist, so that field holds the
 * list of whichever row was bound last.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.FixedModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.ArrayList;

public class FixedClassroomadapter extends BaseQuickAdapter<FixedModel, BaseAdapterHelper> {

    private ArrayList<FixedModel> list;
    private ArrayList<FixedModel> fixedDetaillist = new ArrayList<>();
    private int defItem;
    private FixedClassroomDetailAdapter adapter = null;

    public FixedClassroomadapter(Context context, int layoutResId, ArrayList<FixedModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, FixedModel item) {

        helper.setText(R.id.tv_chname, item.getTeacherChName());
        helper.setText(R.id.tv_enname, item.getTeacherEnName());
        helper.setText(R.id.tv_nationality, item.getCountry());
        helper.setText(R.id.tv_teachingtime, item.getClassHover() + "小时");
        helper.setText(R.id.tv_score, item.getScore());
        helper.setText(R.id.tv_studentnumber, item.getStudentNum());

        if (!MTextUtils.isEmpty(item.getCountryImg())) {
            helper.setImageUrl(R.id.iv_country, UrlUtil.DOWNLOAD_IMG_URL + item.getCountryImg());
        } else {
            helper.setVisible(R.id.iv_country, false);
        }
        if (!MTextUtils.isEmpty(item.getHidePic())) {
            // The image is cleared first so the recycled row shows no earlier avatar until the URL
            // load sets the new one.
            helper.setImageDrawable(R.id.iv_head, null);
            helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + item.getHidePic());
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
        }

        // The raw cast needs getFixedDetailModel to return an ArrayList at runtime, otherwise it
        // throws ClassCastException.
        fixedDetaillist = (ArrayList) item.getFixedDetailModel();

    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
