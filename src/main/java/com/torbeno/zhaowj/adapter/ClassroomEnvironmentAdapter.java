/*
 * Shows pictures, one per row, loading each image from a download base URL followed by the model's
 * picture id. The image is the only thing bound.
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

public class ClassroomEnvironmentAdapter extends BaseQuickAdapter<TeacherPicModel, BaseAdapterHelper> {

    public ClassroomEnvironmentAdapter(Context context, int layoutResId, List<TeacherPicModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TeacherPicModel item) {
        // The URL is plain concatenation: an id of "abc" gives DOWNLOAD_IMG_URL followed directly
        // by "abc", with no separator added.
        helper.setImageUrl(R.id.image, UrlUtil.DOWNLOAD_IMG_URL + item.getPicId());
    }

    //在adapter中实现viewholder的实例化
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
