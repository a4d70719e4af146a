/*
 * Fills each red-packet row from a RechargeGiftModel with a whole-number amount, its source, its
 * validity period and a coloured status label. BaseQuickAdapter calls convert for every row after
 * getAdapterHelper supplies its holder.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.RechargeGiftModel;

import java.util.List;

/**
 * 类名   红包列表
 */
public class HongbaolistAdapter extends BaseQuickAdapter<RechargeGiftModel, BaseAdapterHelper> {

    public HongbaolistAdapter(Context c, int layoutResId, List<RechargeGiftModel> data) {
        super(c, layoutResId, data);
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, RechargeGiftModel item) {
       // The amount string is parsed as a double and cast to int, which drops the fraction, so
       // "12.80" shows as 12; a non-numeric value throws NumberFormatException.
       double p=Double.parseDouble(item.getPosition());
        int postion=(int)p;
        helper.setText(R.id.tv_money, postion+"");
        helper.setText(R.id.tv_hongbaoleixing, "红包来源："+item.getSource());
        // A failed time of exactly 0 marks a packet with no end date; any other integer shows the
        // span from creation to expiry, and a non-integer string throws.
        if(Integer.parseInt(item.getFailedTime())==0){
            helper.setText(R.id.tv_youxiaoqixian, "使用期限：永久");
        }else {
            helper.setText(R.id.tv_youxiaoqixian, item.getCreateTime()+ "至" + item.getExpiredTime());
        }

        // The three status checks are separate ifs on the same text, so a status matching none of
        // them leaves the label as a reused row last set it.
        if(item.getIsExpired().equals("已使用")){
            helper.setVisible(R.id.tv_state,true);
            helper.setBackgroundColor(R.id.tv_state,Color.parseColor("#FF8247"));
            helper.setText(R.id.tv_state,item.getIsExpired());
        }
        if(item.getIsExpired().equals("已过期")){
            helper.setVisible(R.id.tv_state,true);
            helper.setBackgroundColor(R.id.tv_state,Color.parseColor("#87CEEB"));
            helper.setText(R.id.tv_state,item.getIsExpired());
        }
        if(item.getIsExpired().equals("未使用")){
            helper.setVisible(R.id.tv_state,false);
        }

    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
