/*
 * Shows city names in a list where the adapter itself remembers one highlighted position.
 * setDefSelect stores that position and redraws. getView then paints that row light blue with the
 * marker image visible, and every other row white with the marker gone.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.City;

import java.util.ArrayList;

public class CitySelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<City> list;// 声明数据

    public CitySelectAdapter(Context context, ArrayList<City> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the backing list without a redraw. Call setDefSelect or notifyDataSetChanged
     * afterwards.
     */
    public void setList(ArrayList<City> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The highlighted position defaults to 0, so the first row is highlighted until setDefSelect
     * is called. A value outside 0 to count-1 highlights no row.
     */
    private int defItem;

    public void setDefSelect(int position) {
        this.defItem = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        viewholder vh = null;
        if (convertview == null) {
            vh = new viewholder();
            convertview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_cityselect, null);
            vh.tv_ctiy = (TextView) convertview.findViewById(R.id.tv_ctiy);

            vh.iv_city1 = (ImageView) convertview.findViewById(R.id.iv_city1);


            convertview.setTag(vh);

        } else {
            vh = (viewholder) convertview.getTag();
        }

        vh.tv_ctiy.setText(list.get(position).getName());
        // For example, after setDefSelect(2) only position 2 matches. Both branches reset the
        // background and the marker because row views are recycled.
        if (defItem == position) {
            convertview.setBackgroundResource(R.color.lightblue);
            vh.iv_city1.setVisibility(View.VISIBLE);

        } else {
            convertview.setBackgroundResource(R.color.white);
            vh.iv_city1.setVisibility(View.GONE);
        }

        return convertview;
    }

    static class viewholder {
        TextView tv_ctiy;
        ImageView iv_city1;

    }


}
