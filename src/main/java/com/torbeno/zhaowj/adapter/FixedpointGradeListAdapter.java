/*
 * Adapter that shows grade names from a list it holds and highlights the row at defItem with
 * lightblue. setDefSelect moves the highlight and redraws the list. setList swaps the data without
 * notifying, so the list redraws only on a later notifyDataSetChanged or setDefSelect. Rows use a
 * view holder: a new view inflates item_grade and caches its TextView in the tag, and a recycled
 * view reads it back.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.GradeModel;

import java.util.ArrayList;

public class FixedpointGradeListAdapter extends BaseAdapter {
    private ArrayList<GradeModel> list;
    private Context context;
    /**
     * defItem starts at 0, so the first row is highlighted until setDefSelect is called.
     */
    private int defItem;

    public FixedpointGradeListAdapter(Context mContext, ArrayList<GradeModel> list){
        this.context = mContext;
        this.list = list;
    }

    public void setList(ArrayList<GradeModel> list) {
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

    public void setDefSelect(int position) {
        this.defItem = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        final viewholder vh;
        if (convertview == null) {

            vh = new viewholder();
            convertview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_grade, null);
            vh.tv_grade = (TextView) convertview
                    .findViewById(R.id.tv_grade);
            convertview.setTag(vh);
        } else {
            vh = (viewholder) convertview.getTag();
        }
        vh.tv_grade.setText(list.get(position).getName());
        // Highlight the selected row
        if (defItem == position) {
            convertview.setBackgroundResource(R.color.lightblue);
        } else {
            // Both branches set the background, because a recycled view may still carry the
            // highlight from another position.
            convertview.setBackgroundResource(R.color.Fill_color);
        }
        return convertview;
    }

    static class viewholder {
        TextView tv_grade;
    }


}
