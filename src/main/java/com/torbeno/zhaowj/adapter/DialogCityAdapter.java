/*
 * Lists cities by name and colors each name blue (#39a1e8) when the city's user-city flag is "1"
 * and grey otherwise. Rows are recycled through getAdapterHelper, which reuses convertView or
 * inflates layoutResId.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.City;

import java.util.List;

public class DialogCityAdapter extends BaseQuickAdapter<City, BaseAdapterHelper> {


    public DialogCityAdapter(Context context, int layoutResId, List<City> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, City item) {
        helper.setText(R.id.tv_name, item.getName());
        // equals is called on getUserCity, so a null flag throws NullPointerException; any value
        // other than "1" takes the grey branch.
        if (item.getUserCity().equals("1")) {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#39a1e8"));
        } else {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#999999"));
        }
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
