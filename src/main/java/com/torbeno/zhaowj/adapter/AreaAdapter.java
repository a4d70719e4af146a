/*
 * Lists cities by name and highlights the rows the given ListView reports as checked: those get a
 * light blue background with the marker image shown, and the rest get white with the marker gone.
 * The selection lives in the ListView's checked state, not in this adapter, so the ListView passed
 * to the constructor decides which rows look selected.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.City;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<City> list;// 声明数据
    private ListView mListView;

    public AreaAdapter(Context context, ArrayList<City> list, ListView listview) {
        this.context = context;
        this.list = list;
        this.mListView = listview;
    }

    /**
     * Replaces the data reference without notifying, so the caller must call notifyDataSetChanged
     * to redraw.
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
        // The position doubles as the id, so ids change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        viewholder vh = null;
        // item_cityselect is inflated only for new rows, and its two views are cached in the tag;
        // recycled rows read them back from the tag.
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

        // Both branches set the background and the marker, because a recycled row still shows
        // whatever its last position left.
        if (mListView.isItemChecked(position)) {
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
