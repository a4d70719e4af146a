/*
 * Renders demand rows: the creator's avatar and name, the address trimmed after 区, date, weekday,
 * class length and hours, a marker for next-day classes, and a status badge. The class time from
 * MTextUtils.getFormatClassTime is sliced by the characters 年, 月, 日, 期 and ':', so that text must
 * contain them. Today's date is formatted as text and compared against the class date to decide
 * the next-day marker.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DemandListAdapter extends BaseQuickAdapter<DemandModel, BaseAdapterHelper> {

    private CallbackListener<DemandModel> deleteListener = null;

    public DemandListAdapter(Context context, int layoutResId, List<DemandModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, DemandModel item) {
        if (!MTextUtils.isEmpty(item.getHeadPicId())) {
            // Clearing the drawable first stops a recycled row from showing the previous avatar
            // while the new URL loads.
            helper.setImageDrawable(R.id.iv_head, null);
            helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + item.getHeadPicId());
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
        }
        if (!MTextUtils.isEmpty(item.getAddress())) {
            // When 区 is present, only the text after its first occurrence is shown. Otherwise the
            // full address is shown.
            if (item.getAddress().indexOf("区") > -1) {
                helper.setText(R.id.tv_address, item.getAddress().substring(item.getAddress().indexOf("区") + 1, item.getAddress().length()));
            } else {
                helper.setText(R.id.tv_address, item.getAddress());
            }
        }
        helper.setText(R.id.tv_name, item.getCreateManChName());
        String str = MTextUtils.getFormatClassTime(item.getClassTimes());
        // Keeps the text from just after 年 through 日, so the year is dropped and 日 is kept.
        helper.setText(R.id.tv_data, str.substring(str.indexOf("年") + 1, str.indexOf("日") + 1));
        // Takes the single character after 期 and puts 周 in front, so 星期三 becomes 周三.
        helper.setText(R.id.tv_week, "周" + str.substring(str.indexOf("期") + 1, str.indexOf("期") + 2));
        helper.setText(R.id.tv_time, item.getLengthOfClassTime());
        // Everything after the last ':' becomes the hours text.
        helper.setText(R.id.tv_classhours, str.substring(str.lastIndexOf(":") + 1));

        // The pattern's leading space becomes part of yearmonth1, so the year-and-month comparison
        // below matches only when str starts the same way.
        SimpleDateFormat formatter = new SimpleDateFormat(" yyyy年MM月dd日");
        //获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        //将获取到的时间转换成String形式
        String time = formatter.format(curDate);
        String yearmonth1 = time.substring(0, time.indexOf("月") + 1);
        String day1 = time.substring(time.indexOf("月") + 1, time.indexOf("日"));
        String yearmonth2 = str.substring(0, str.indexOf("月") + 1);
        String day2 = str.substring(str.indexOf("月") + 1, str.indexOf("日"));
        // The marker shows only when the year-and-month texts are equal and the class day is
        // today's day plus one. For example, today 14 and class 15 shows it, while class 16 hides
        // it.
        if (yearmonth1.equals(yearmonth2)) {
            // parseInt reads "05" as 5 and throws if the day text is not numeric.
            int y1 = Integer.parseInt(day1) + 1;
            int y2 = Integer.parseInt(day2);
            if (y1 == y2) {
                helper.setVisible(R.id.tv_tomorrow, true);
            } else {
                helper.setVisible(R.id.tv_tomorrow, false);
            }
        } else {
            helper.setVisible(R.id.tv_tomorrow, false);
        }

        // Status is compared as exact text. "未开始" hides tv_join and shows 外教应答 unless the
        // teacher count is "0". Finished states show 课程结束, and anything else shows 冻结金额.
        helper.setVisible(R.id.tv_join, true);
        if (item.getStatus().equals("未开始")) {
            if (item.getTeacherCount().equals("0")) {
                helper.setVisible(R.id.tv_foreignteacher, false);
            } else {
                helper.setText(R.id.tv_foreignteacher, "外教应答");
                helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#01c59f"));
                helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background03);
                helper.setVisible(R.id.tv_foreignteacher, true);
            }
            helper.setVisible(R.id.tv_join, false);
        } else if (item.getStatus().equals("已完成")) {
            helper.setText(R.id.tv_foreignteacher, "课程结束");
            helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#01c59f"));
            helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background03);
            helper.setVisible(R.id.tv_foreignteacher, true);
        } else if (item.getStatus().contains("5-已完成-学生确认")) {
            helper.setText(R.id.tv_foreignteacher, "课程结束");
            helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#01c59f"));
            helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background03);
            helper.setVisible(R.id.tv_foreignteacher, true);
        } else {
            helper.setText(R.id.tv_foreignteacher, "冻结金额");
            helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#fe953a"));
            helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background06);
            helper.setVisible(R.id.tv_foreignteacher, true);
        }
    }

    //在adapter中实现viewholder的实例化
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }

    public CallbackListener<DemandModel> getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(CallbackListener<DemandModel> deleteListener) {
        this.deleteListener = deleteListener;
    }
}
