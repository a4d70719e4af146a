/*
 * Shows each teacher picture in a grid or list cell by loading the download image URL plus the
 * item's picture id into imageView1. Rows come from the same helper mechanism the other quick
 * adapters use.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.TeacherPicModel;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class TeacherPicAdapter extends BaseQuickAdapter<TeacherPicModel, BaseAdapterHelper> {
    public TeacherPicAdapter(Context context, int layoutResId, List<TeacherPicModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TeacherPicModel item) {
        // The picture id is appended to the download base URL as it is, with no empty check.
        helper.setImageUrl(R.id.imageView1, UrlUtil.DOWNLOAD_IMG_URL+item.getPicId());
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
