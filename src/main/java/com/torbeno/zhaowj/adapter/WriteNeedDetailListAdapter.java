/*
 * Renders a form made of NeedItemModel rows, where each item's selecttype picks one of three
 * widgets: a one-line text field, a text area, or a select row with a hint, a value and an
 * optional icon. A Bundle passed to the constructor supplies values keyed by item id to fill these
 * widgets. A PinModel or DemandModel instead turns the rows into a read-only display: certain item
 * ids get values from that model, some fields are disabled, and the select arrow is hidden. Each
 * constructor sets at most one of the three sources, so at most one of them is non-null for a
 * given adapter.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class WriteNeedDetailListAdapter extends BaseQuickAdapter<NeedItemModel, BaseAdapterHelper> {
    /**
     * These are the optional value sources; each one stays null unless its matching constructor
     * was used.
     */
    private Bundle bundle = null;
    private PinModel pin = null;
    private DemandModel demand = null;

    public WriteNeedDetailListAdapter(Context context, int layoutResId, List<NeedItemModel> data) {
        super(context, layoutResId, data);
    }

    public WriteNeedDetailListAdapter(Context context, int layoutResId, List<NeedItemModel> data, Bundle bundle) {
        super(context,layoutResId,data);
        this.bundle = bundle;
    }
    public WriteNeedDetailListAdapter(Context context, int layoutResId, List<NeedItemModel> data, DemandModel demand) {
        super(context,layoutResId,data);
        this.demand = demand;
    }
    public WriteNeedDetailListAdapter(Context context, int layoutResId, List<NeedItemModel> data, PinModel pin) {
        super(context,layoutResId,data);
        this.pin = pin;
    }
    @Override
    protected void convert(BaseAdapterHelper helper, NeedItemModel item) {

        // The loop finds this item's position by comparing ids across the whole list, and hides
        // the top border when the item is first or second, for example at indexes 0 and 1 of a
        // two-column grid. Every item needs a non-null id, or equals throws a
        // NullPointerException.
        for(int i=0;i<this.data.size();i++){
            if(this.data.get(i).getId().equals(item.getId())&&(i==0||i==1)){
                helper.setVisible(R.id.short_border_top,false);
            }
        }
        // All three widget groups are hidden first, so a reused row shows only the one that
        // matches this item's type.
        helper.getView(R.id.rl_text).setVisibility(View.GONE);
        helper.getView(R.id.rl_select).setVisibility(View.GONE);
        helper.getView(R.id.et_textarea).setVisibility(View.GONE);

        // The type strings "文本" (text), "文本域" (text area) and "地图", "单选", "日期" (map, single
        // choice, date) are compared exactly; an item with any other type shows none of the three
        // widgets.
        if(item.getSelecttype().equals("文本")){
            helper.getView(R.id.rl_text).setVisibility(View.VISIBLE);
            EditText et_text = helper.getView(R.id.et_text);
            et_text.setHint(item.getHint());
            if(bundle != null && bundle.containsKey(item.getId())){
                et_text.setText(bundle.getString(item.getId()));
            }else{
                // The text is cleared when the bundle has no value, so a reused EditText does not
                // keep text typed into another row.
                et_text.setText("");
            }
        }else if(item.getSelecttype().equals("文本域")){
            helper.getView(R.id.et_textarea).setVisibility(View.VISIBLE);
            EditText et_textarea = helper.getView(R.id.et_textarea);
            et_textarea.setHint(item.getHint());
            if(bundle != null && bundle.containsKey(item.getId())){
                et_textarea.setText(bundle.getString(item.getId()));
            }
        }else if(item.getSelecttype().equals("地图")||item.getSelecttype().equals("单选")||item.getSelecttype().equals("日期")){
            // tv_select shows the hint as a label, and tv_select2 starts with the item's
            // selecttext, which a bundle value for the same id then replaces.
            helper.setText(R.id.tv_select, item.getHint());
            helper.setText(R.id.tv_select2, item.getSelecttext());
            helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
            if(!MTextUtils.isEmpty(item.getIcon())){
                helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL+item.getIcon());
            }
            if(bundle != null && bundle.containsKey(item.getId())){
                helper.setText(R.id.tv_select2,bundle.getString(item.getId()));
            }
        }

        // In pin mode, text item "7" shows the pin's class hour and is disabled, text areas lose
        // their hint, and select rows hide the iv_select2 arrow and show pin values by item id.
        if(pin!=null){
            if(item.getSelecttype().equals("文本")){
                EditText et_text = helper.getView(R.id.et_text);
                if(item.getId().equals("7")){
                    et_text.setText(pin.getClassHour());
                    et_text.setEnabled(false);
                }
            }else if(item.getSelecttype().equals("文本域")){
                EditText et_textarea = helper.getView(R.id.et_textarea);
                et_textarea.setHint("");
            }else if(item.getSelecttype().equals("地图")||item.getSelecttype().equals("单选")||item.getSelecttype().equals("日期")){
                helper.setText(R.id.tv_select, item.getHint());
                helper.setText(R.id.tv_select2, item.getSelecttext());
                helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
                if(!MTextUtils.isEmpty(item.getIcon())){
                    helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL+item.getIcon());
                }
                // INVISIBLE keeps the arrow's space in the layout, so the value text stays aligned
                // with rows that still show the arrow.
                helper.getView(R.id.iv_select2).setVisibility(View.INVISIBLE);
                if(bundle != null && bundle.containsKey(item.getId())){
                    helper.setText(R.id.tv_select2,bundle.getString(item.getId()));
                }

                // Address and class-time rows show "点击查看" when the pin has data and "-" when it is
                // empty, rather than the value itself.
                if(item.getId().equals("3")){//具体地址
                    if(!MTextUtils.isEmpty(pin.getAddress())){
                        helper.setText(R.id.tv_select2,"点击查看");
                    }else{
                        helper.setText(R.id.tv_select2,"-");
                    }
                }
                if(item.getId().equals("8")){//课程时间
                    if(!MTextUtils.isEmpty(pin.getClassTimeText())){
                        helper.setText(R.id.tv_select2,"点击查看");
                    }else{
                        helper.setText(R.id.tv_select2,"-");
                    }
                }
                // Ids 6, 9, 10, 11 and 12 copy the matching pin field straight into the value
                // text.
                if(item.getId().equals("6")){//拼课人数
                    helper.setText(R.id.tv_select2,pin.getMaxNum());
                }
                if(item.getId().equals("9")){//中文能力
                    helper.setText(R.id.tv_select2,pin.getChineseAbility());
                }
                if(item.getId().equals("10")){//擅长题材
                    helper.setText(R.id.tv_select2,pin.getGoodAt());
                }
                if(item.getId().equals("11")){//学习情况
                    helper.setText(R.id.tv_select2,pin.getLearnSituation());
                }
                if(item.getId().equals("12")){//期望上课时间
                    helper.setText(R.id.tv_select2,pin.getExpectedClassTime());
                }
            }
        }
        // Demand mode follows the pin pattern: the text area is disabled and, for id "5", filled
        // with the other-demand text. Select rows show demand fields by id, so id "7" shows class
        // hours either as a disabled text field or as a select value, depending on the item's
        // selecttype.
        if(demand!=null){
            if(item.getSelecttype().equals("文本")){
                EditText et_text = helper.getView(R.id.et_text);
                if(item.getId().equals("7")){
                    et_text.setText(demand.getClassHours());
                    et_text.setEnabled(false);
                }

            }else if(item.getSelecttype().equals("文本域")){
                if(item.getId().equals("5")){
                    helper.setText(R.id.et_textarea,demand.getOtherDemand());
                }
                EditText et_textarea = helper.getView(R.id.et_textarea);
                et_textarea.setHint("");
                et_textarea.setEnabled(false);
            }else if(item.getSelecttype().equals("地图")||item.getSelecttype().equals("单选")||item.getSelecttype().equals("日期")){
                helper.setText(R.id.tv_select, item.getHint());
                helper.setText(R.id.tv_select2, item.getSelecttext());
                helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
                if(!MTextUtils.isEmpty(item.getIcon())){
                    helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL+item.getIcon());
                }
                helper.getView(R.id.iv_select2).setVisibility(View.INVISIBLE);

                // As in pin mode, address and class-time rows show "点击查看" or "-" instead of the
                // stored value.
                if(item.getId().equals("3")){//具体地址
                    if(!MTextUtils.isEmpty(demand.getAddress())){
                        helper.setText(R.id.tv_select2,"点击查看");
                    }else{
                        helper.setText(R.id.tv_select2,"-");
                    }
                }
                if(item.getId().equals("4")){//价格区间
                    helper.setText(R.id.tv_select2,demand.getPriceRange());
                }
                if(item.getId().equals("7")){//课时
                    helper.setText(R.id.tv_select2,demand.getClassHours());
                }
                if(item.getId().equals("8")){//课程时间
                    if(!MTextUtils.isEmpty(demand.getClassTimes())){
                        helper.setText(R.id.tv_select2,"点击查看");
                    }else{
                        helper.setText(R.id.tv_select2,"-");
                    }
                }
                if(item.getId().equals("9")){//中文能力
                    helper.setText(R.id.tv_select2,demand.getChineseAbility());
                }
                if(item.getId().equals("10")){//年龄范围
                    helper.setText(R.id.tv_select2,demand.getAgeRange());
                }
                if(item.getId().equals("11")){//学习情况
                    helper.setText(R.id.tv_select2,demand.getLearnSituation());
                }
                if(item.getId().equals("12")){//期望上课时间
                    helper.setText(R.id.tv_select2,demand.getExpectedClassTime());
                }
            }
        }
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView, ViewGroup parent) {
        // BaseAdapterHelper.get reuses the recycled convertView when there is one and otherwise
        // inflates layoutResId.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }
}
