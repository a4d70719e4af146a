package com.torbeno.zhaowj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.CourseModel;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a month grid of CourseModel cells: each cell shows its day number and a background colour
 * for selection, and two icons whose visibility depends on the class type. Until setDefSelect is
 * called, the cell whose day matches today's day of month is highlighted. After that, only the
 * chosen position is highlighted. Views are built once per row and cached in a viewholder stored
 * as the row's tag.
 */
public class TimeTableAdapter extends BaseAdapter{
	/**
	 * -1 means nothing is selected yet, which is also the condition that turns on today's
	 * highlight in getView.
	 */
	private int defItem = -1;
	private Context context;
	private ArrayList<CourseModel> list;
	private GridView mListView;
	private viewholder vh =null;
	public TimeTableAdapter(Context context, List<CourseModel> courselist,
			GridView listview) {
		this.context=context;
		// The list is cast, so callers must pass an ArrayList, or the constructor throws
		// ClassCastException.
		this.list=(ArrayList<CourseModel>) courselist;
		this.mListView=listview;
	}
	/**
	 * Replaces the backing list without redrawing; the caller has to call notifyDataSetChanged for
	 * the grid to show it.
	 */
	public void setList(ArrayList<CourseModel> list){
		this.list=list;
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
	 * Storing the position and notifying makes getView run again, which moves the highlight to
	 * this cell and turns off the today highlight.
	 */
	public void setDefSelect(int position) {
        this.defItem = position;
        notifyDataSetChanged();
    }

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		
		if(convertview==null){
			vh= new viewholder();
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertview=inflater.inflate(R.layout.item_timetable, null);
			vh.tv_one=(TextView)convertview.findViewById(R.id.tv_one);
			vh.iv_danren=(ImageView)convertview.findViewById(R.id.iv_danren);
			vh.iv_duoren=(ImageView)convertview.findViewById(R.id.iv_duoren);
			vh.rl_table=(RelativeLayout)convertview.findViewById(R.id.rl_table);
			convertview.setTag(vh);
		}else {
			vh=(viewholder) convertview.getTag();
		}
		// A day of "0" is shown blank, so those cells act as empty cells in the grid.
		if(list.get(position).getDay().equals("0")){
			vh.tv_one.setText("");
		}else{
		vh.tv_one.setText(list.get(position).getDay());
		}
		
		// The background is set on every call, because a reused cell may still carry the highlight
		// colour from another position.
		if (defItem == position) {
			vh.rl_table.setBackgroundColor(Color.parseColor("#FFD700"));
		} else {
			vh.rl_table.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		if(defItem == -1){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
			Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
			String str = formatter.format(curDate);
			// The month part is everything through 月, and the day is the two digits between 月 and
			// 日, for example "05".
			String month = str.substring(0,str.indexOf("月")+1);
			String day =str.substring(str.indexOf("月")+1,str.indexOf("日"));
			// single-digit days are zero-padded to match the formatted day
			if(list.get(position).getDay().equals("1")||list.get(position).getDay().equals("2")||list.get(position).getDay().equals("3")||list.get(position).getDay().equals("4")||list.get(position).getDay().equals("5")||list.get(position).getDay().equals("6")||list.get(position).getDay().equals("7")||list.get(position).getDay().equals("8")||list.get(position).getDay().equals("9")){
				// A cell day "5" becomes "05" and matches the formatted day "05"; two-digit days
				// such as "12" are compared directly.
				if( ("0"+list.get(position).getDay()).equals(day)){
					vh.rl_table.setBackgroundColor(Color.parseColor("#FFD700"));
					vh.tv_one.setTextColor(Color.parseColor("#FF0000"));
				}
			}else{
				if((list.get(position).getDay()).equals(day)){
					vh.rl_table.setBackgroundColor(Color.parseColor("#FFD700"));
					vh.tv_one.setTextColor(Color.parseColor("#FF0000"));
				}
			}
		}
	 
		// Class type "0" hides both icons, "1" shows only iv_danren, "2" shows only iv_duoren and
		// "3" shows both; any other value leaves the visibility the reused view already had.
		if(list.get(position).getClassType().equals("0")){
			vh.iv_danren.setVisibility(View.GONE);
			vh.iv_duoren.setVisibility(View.GONE);
		}else if(list.get(position).getClassType().equals("1")){
			vh.iv_danren.setVisibility(View.VISIBLE);
			vh.iv_duoren.setVisibility(View.GONE);
		}else if(list.get(position).getClassType().equals("2")){
			vh.iv_danren.setVisibility(View.GONE);
			vh.iv_duoren.setVisibility(View.VISIBLE);
		}else if(list.get(position).getClassType().equals("3")){
			vh.iv_danren.setVisibility(View.VISIBLE);
			vh.iv_duoren.setVisibility(View.VISIBLE);
		}
		return convertview;
	}
	/**
	 * Holds the four child views found when a row is first inflated, so later calls can skip
	 * findViewById.
	 */
	static class viewholder{
		TextView tv_one;
		ImageView iv_danren;
		ImageView iv_duoren;
		RelativeLayout rl_table;
	}
}
