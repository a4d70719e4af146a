/*
 * Renders one form row per NeedItemModel, choosing between an editable text row and a tappable
 * selection row from the item's selecttype, and fills values from whichever context object the
 * adapter was built with. Each constructor sets at most one of bundle, pin and demand, so an
 * instance works in one mode: plain, restoring saved values by item id, or showing an existing pin
 * or demand record. In convert the generic pass runs first, and the pin or demand pass then
 * overwrites row text for known item ids and locks some fields.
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

/**
 * Items are matched by getId() throughout, and equals is called on it, so every item id must be
 * non-null.
 */
public class WriteNeedListAdapter extends BaseQuickAdapter<NeedItemModel, BaseAdapterHelper> {
    /**
     * Saved form values keyed by item id and read as strings; null unless the Bundle constructor
     * was used.
     */
    private Bundle bundle = null;
    public WriteNeedListAdapter(Context context, int layoutResId, List<NeedItemModel> data) {
        super(context, layoutResId, data);
    }
    public WriteNeedListAdapter(Context context, int layoutResId, List<NeedItemModel> data,Bundle b) {
        super(context, layoutResId, data);
        bundle = b;
    }
    /**
     * Existing pin record whose fields fill rows by item id; null unless the PinModel constructor
     * was used.
     */
    private PinModel pin = null;
    public WriteNeedListAdapter(Context context, int layoutResId, List<NeedItemModel> data,PinModel p) {
        super(context, layoutResId, data);
        pin = p;
    }

    /**
     * Same role as pin, for a DemandModel record with its own id-to-field mapping.
     */
    private DemandModel demand = null;
    public WriteNeedListAdapter(Context context, int layoutResId, List<NeedItemModel> data,DemandModel d) {
        super(context, layoutResId, data);
        demand = d;
    }
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Every position uses the single layoutResId passed to the constructor, and the helper
        // reuses convertView when one is given.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, NeedItemModel item) {
        // Finds the item's index by id to decide whether it is the first or last row; with three
        // items, those at index 0 and 2 lose their divider while index 1 is left untouched.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId().equals(item.getId())) {
                if (i == 0 || i == data.size() - 1) {
                    helper.setVisible(R.id.vw_line,false);
                }
            }
        }



        // Both rows start hidden so a recycled view from an item of the other type does not show
        // its row as well.
        helper.getView(R.id.rl_text).setVisibility(View.GONE);
        helper.getView(R.id.rl_select).setVisibility(View.GONE);
        // Types other than the four named here, such as 文本域, leave both rows hidden.
        if (item.getSelecttype().equals("文本")) {
            helper.getView(R.id.rl_text).setVisibility(View.VISIBLE);
            EditText editText = helper.getView(R.id.et_text);
            editText.setHint(item.getHint());
            // Re-enabled because the pin or demand pass below disables the field for id "7", and a
            // recycled view may still carry that state.
            editText.setEnabled(true);

            // Restores the value saved under the item's id, and otherwise clears any text a
            // recycled EditText may still hold.
            if(bundle!=null&&bundle.containsKey(item.getId()))editText.setText(bundle.getString(item.getId()));
            else editText.setText("");
        } else if (item.getSelecttype().equals("地图") || item.getSelecttype().equals("单选") || item.getSelecttype().equals("日期")) {
            helper.setText(R.id.tv_select, item.getHint());
            // tv_select shows the hint as a label and tv_select2 the current choice, defaulting to
            // the item's selecttext until a saved value replaces it.
            helper.setText(R.id.tv_select2, item.getSelecttext());
            helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
            if(!MTextUtils.isEmpty(item.getIcon()))helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL + item.getIcon());
            if(bundle!=null&&bundle.containsKey(item.getId())){
                helper.setText(R.id.tv_select2,bundle.getString(item.getId()));
            }

        }


        if (pin != null) {
            if (item.getSelecttype().equals("文本")) {
                EditText editText = helper.getView(R.id.et_text);

                // Id "7" holds the class hour, shown from the pin and made read-only.
                if(item.getId().equals("7")){
                    editText.setText(pin.getClassHour());
                    editText.setEnabled(false);
                }

            }
            else if (item.getSelecttype().equals("文本域")) {
                // text areas are not prefilled

            }

            else if (item.getSelecttype().equals("地图") || item.getSelecttype().equals("单选") || item.getSelecttype().equals("日期")) {
                // Repeats the generic setup so the id cases below start from the item's default
                // text; the arrow iv_select2 is hidden with INVISIBLE, so it keeps its space in
                // the layout.
                helper.setText(R.id.tv_select, item.getHint());
                helper.setText(R.id.tv_select2, item.getSelecttext());
                helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
                if(!MTextUtils.isEmpty(item.getIcon()))helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL + item.getIcon());
                helper.getView(R.id.iv_select2).setVisibility(View.INVISIBLE);

                if(bundle!=null&&bundle.containsKey(item.getId())){
                    helper.setText(R.id.tv_select2,bundle.getString(item.getId()));
                }


                // Ids "3" and "8" show a fixed prompt instead of a value, while the remaining
                // cases copy pin fields; any other id keeps its default text.
                if(item.getId().equals("3")){
                    helper.setText(R.id.tv_select2, "点击查看");
                }
                if(item.getId().equals("8")){
                    helper.setText(R.id.tv_select2, "点击查看");
                }
                if(item.getId().equals("6")){
                    helper.setText(R.id.tv_select2, pin.getMaxNum());
                }

                if(item.getId().equals("9")){
                    helper.setText(R.id.tv_select2, pin.getChineseAbility());
                }
                if(item.getId().equals("10")){
                    helper.setText(R.id.tv_select2, pin.getGoodAt());
                }

                if(item.getId().equals("11")){
                    helper.setText(R.id.tv_select2, pin.getLearnSituation());
                }

            }
        }


        // Demand mode mirrors pin mode, but ids "3", "4", "7", "9", "10" and "11" copy demand
        // fields and no fixed prompt is used.
        if (demand != null) {
            if (item.getSelecttype().equals("文本")) {
                EditText editText = helper.getView(R.id.et_text);

                // Text id "7" and select id "7" both read getClassHours(), so the value appears
                // whichever row type the item uses.
                if(item.getId().equals("7")){
                    editText.setText(demand.getClassHours());
                    editText.setEnabled(false);
                }

            }

            else if (item.getSelecttype().equals("地图") || item.getSelecttype().equals("单选") || item.getSelecttype().equals("日期")) {
                helper.setText(R.id.tv_select, item.getHint());
                // Resetting to selecttext here means ids without a case below show the item's
                // default text.
                helper.setText(R.id.tv_select2, item.getSelecttext());
                helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
                if(!MTextUtils.isEmpty(item.getIcon()))helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL + item.getIcon());
                helper.getView(R.id.iv_select2).setVisibility(View.INVISIBLE);



                if(item.getId().equals("3")){
                    helper.setText(R.id.tv_select2, demand.getAddress());
                }
                if(item.getId().equals("4")){
                    helper.setText(R.id.tv_select2, demand.getPriceRange());
                }

                if(item.getId().equals("7")){
                    helper.setText(R.id.tv_select2, demand.getClassHours());
                }

                if(item.getId().equals("9")){
                    helper.setText(R.id.tv_select2, demand.getChineseAbility());
                }
                if(item.getId().equals("10")){
                    helper.setText(R.id.tv_select2, demand.getAgeRange());
                }

                if(item.getId().equals("11")){
                    helper.setText(R.id.tv_select2, demand.getLearnSituation());
                }

            }
        }
    }

    private void alert(String hint) {
    }
}
