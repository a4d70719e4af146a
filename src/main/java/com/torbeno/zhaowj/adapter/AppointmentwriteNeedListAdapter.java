/*
 * Binds each need item to a form row whose visible widget depends on the item's select type, and
 * draws rounded group borders by grouping consecutive rows. Each constructor records one context
 * source (a Bundle of entered values keyed by item id, a PinModel, a DemandModel or a date
 * string), then calcMinMax builds the group ranges once. On each bind, convert resets the row and
 * styles its border from those ranges. It then fills the row from the item and the Bundle, and
 * lets a pin or demand overwrite fields with stored values and lock some of them.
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

import java.util.ArrayList;
import java.util.List;

public class AppointmentwriteNeedListAdapter extends BaseQuickAdapter<NeedItemModel, BaseAdapterHelper> {

    /**
     * Each constructor sets exactly one of these four fields and leaves the rest at their
     * defaults. convert tests bundle, pin and demand for null, but shows Time as-is on date rows,
     * so that value is null unless the String constructor was used.
     */
    private Bundle bundle = null;
    private PinModel pin = null;
    private DemandModel demand = null;
    private String Time;

    /**
     * Parallel lists: entry i holds group i's first position (inclusive) and its end position
     * (exclusive). They are filled only from the item count at construction time.
     */
    private List<Integer> minList = new ArrayList<>();
    private List<Integer> maxList = new ArrayList<>();

    public AppointmentwriteNeedListAdapter(Context context, int layoutResId, List<NeedItemModel> data, Bundle bundle) {
        super(context, layoutResId, data);
        this.bundle = bundle;
        calcMinMax();
    }

    public AppointmentwriteNeedListAdapter(Context context, int layoutResId, List<NeedItemModel> data, DemandModel demand) {
        super(context, layoutResId, data);
        this.demand = demand;
        calcMinMax();
    }

    public AppointmentwriteNeedListAdapter(Context context, int layoutResId, List<NeedItemModel> data, PinModel pin) {
        super(context, layoutResId, data);
        this.pin = pin;
        calcMinMax();
    }


    public AppointmentwriteNeedListAdapter(Context context, int layoutResId, List<NeedItemModel> data,
                                           String Time) {
        super(context, layoutResId, data);
        this.Time = Time;
        calcMinMax();
    }

    // Splits the items into groups of two; with an odd count the last group takes three
    private void calcMinMax() {
        // Example: 5 items give group = 2, so i = 0 yields [0, 2) and the last i = 1 yields [2,
        // 5). With 4 items the ranges are [0, 2) and [2, 4).
        int group = data.size() / 2;
        if (data.size() % 2 == 0) {
            for (int i = 0; i < group; i++) {
                minList.add(i * 2);
                maxList.add((i * 2) + 2);
            }
        } else {
            for (int i = 0; i < group; i++) {
                if (i == group - 1) {
                    minList.add(i * 2);
                    maxList.add((i * 2) + 2 + 1);
                } else {
                    minList.add(i * 2);
                    maxList.add((i * 2) + 2);
                }
            }
        }
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final NeedItemModel item) {

        // Row views are recycled, so all three containers are hidden first, and only the one for
        // this item's select type is shown again below.
        helper.getView(R.id.rl_text).setVisibility(View.GONE);
        helper.getView(R.id.rl_select).setVisibility(View.GONE);
        helper.getView(R.id.et_textarea).setVisibility(View.GONE);

        int position = 0;
        int group = 0;//圆角排序
        // The item's position is found by matching ids, not from the adapter position. If ids
        // repeat, the first match wins; an id that is not found leaves position at 0.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId().equals(item.getId())) {
                position = i;
                break;
            }
        }
        // Finds the range that contains position. With the 5-item ranges above, position 3 falls
        // in group 1 ([2, 5)), so min = 2 and max = 5.
        for (int i = 0; i < minList.size(); i++) {
            if (position >= minList.get(i) && position < maxList.get(i)) {
                group = i;
                break;
            }
        }
        int min = minList.get(group);
        int max = maxList.get(group);
        // The first row of a group gets the top-rounded border and no bottom margin, and the last
        // row gets the bottom-rounded border with the margin. A middle row of a three-row group
        // (position 3 in [2, 5)) matches neither branch and keeps its current background.
        if (min == position) {
            helper.setVisible(R.id.short_border_top, false);
            helper.setBackgroundRes(R.id.content, R.drawable.border_left_top_right);
            helper.setVisible(R.id.marginBottom, false);
        } else if (max - 1 == position) {
            helper.setBackgroundRes(R.id.content, R.drawable.border_left_bottom_right);
            helper.setVisible(R.id.marginBottom, true);
        }

        // Text and text-area items ("文本", "文本域") show an EditText with the item hint. It is
        // pre-filled from the Bundle when the Bundle holds a value under the item id.
        if (item.getSelecttype().equals("文本")) {
            helper.getView(R.id.rl_text).setVisibility(View.VISIBLE);
            EditText et = helper.getView(R.id.et_text);
            et.setHint(item.getHint());
            if (bundle != null && bundle.containsKey(item.getId())) {
                et.setText(bundle.getString(item.getId()));
            }
        } else if (item.getSelecttype().equals("文本域")) {
            helper.getView(R.id.et_textarea).setVisibility(View.VISIBLE);
            EditText et = helper.getView(R.id.et_textarea);
            et.setHint(item.getHint());
            if (bundle != null && bundle.containsKey(item.getId())) {
                et.setText(bundle.getString(item.getId()));
            }
        }

        // Date rows ("日期") show the constructor's Time string as the value. The other select types
        // show the item's own selecttext, which a Bundle value under the item id then replaces.
        if (item.getSelecttype().equals("日期")) {
            helper.setText(R.id.tv_select, item.getHint());
            helper.setText(R.id.tv_select2, Time);
            helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);

            if (!MTextUtils.isEmpty(item.getIcon())) {
                helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL + item.getIcon());
            }
        } else if (item.getSelecttype().equals("地图") || item.getSelecttype().equals("单选") || item.getSelecttype().equals("时间")) {
            helper.setText(R.id.tv_select, item.getHint());
            helper.setText(R.id.tv_select2, item.getSelecttext());
            helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
            if (!MTextUtils.isEmpty(item.getIcon())) {
                helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL + item.getIcon());
            }

            if (bundle != null && bundle.containsKey(item.getId())) {
                helper.setText(R.id.tv_select2, bundle.getString(item.getId()));
            }
        }

        // Read-only display of an existing pin
        if (pin != null) {

            // Text id "7" shows the pin's class hour and is disabled. Any other text row found
            // disabled is cleared and re-enabled; in this adapter, only an id-"7" row sets that
            // disabled state, and it can reach this row through view recycling.
            if (item.getSelecttype().equals("文本")) {
                EditText et = helper.getView(R.id.et_text);
                if (item.getId().equals("7"))
                {
                    et.setText(pin.getClassHour());
                    et.setEnabled(false);
                } else if (!et.isEnabled()) {
                    et.setText("");
                    et.setEnabled(true);
                }

            } else if (item.getSelecttype().equals("文本域")) {

            } else if (item.getSelecttype().equals("地图") || item.getSelecttype().equals("单选") || item.getSelecttype().equals("日期")
                    || item.getSelecttype().equals("时间")) {
                // Re-applies the select row for all four select types, including "日期", so pin rows
                // show selecttext instead of Time. iv_select2 becomes INVISIBLE, which keeps its
                // space in the layout.
                helper.setText(R.id.tv_select, item.getHint());
                helper.setText(R.id.tv_select2, item.getSelecttext());
                helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
                if (!MTextUtils.isEmpty(item.getIcon())) {
                    helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL + item.getIcon());
                }
                helper.getView(R.id.iv_select2).setVisibility(View.INVISIBLE);

                if (bundle != null && bundle.containsKey(item.getId())) {
                    helper.setText(R.id.tv_select2, bundle.getString(item.getId()));
                }

                // These fixed values run after the Bundle value, so they win over it. Ids "3" and
                // "8" show the "点击查看" prompt, and ids 6, 9, 10 and 11 show the matching pin field.
                if (item.getId().equals("3")) {
                    helper.setText(R.id.tv_select2, "点击查看");
                }

                if (item.getId().equals("8")) {
                    helper.setText(R.id.tv_select2, "点击查看");
                }
                if (item.getId().equals("6")) {
                    helper.setText(R.id.tv_select2, pin.getMaxNum());
                } else if (item.getId().equals("9")) {
                    helper.setText(R.id.tv_select2, pin.getChineseAbility());
                } else if (item.getId().equals("10")) {
                    helper.setText(R.id.tv_select2, pin.getGoodAt());
                } else if (item.getId().equals("11")) {
                    helper.setText(R.id.tv_select2, pin.getLearnSituation());
                }
            }

        }

        // Read-only display of an existing demand
        if (demand != null) {


            if (item.getSelecttype().equals("文本")) {
                EditText et = helper.getView(R.id.et_text);
                // Same locking rule as in the pin block: only id "7" is filled from the demand and
                // disabled.
                if (item.getId().equals("7")) {
                    et.setText(demand.getClassHours());
                    et.setEnabled(false);
                } else if (!et.isEnabled()) {
                    et.setText("");
                    et.setEnabled(true);
                }

            } else if (item.getSelecttype().equals("文本域")) {
                // Every demand text area is disabled, and id "5" also shows the demand's
                // other-demand text. No text area is re-enabled in this block.
                if (item.getId().equals("5")) {
                    helper.setText(R.id.et_textarea, demand.getOtherDemand());
                }
                EditText et = helper.getView(R.id.et_textarea);
                et.setEnabled(false);

            } else if (item.getSelecttype().equals("地图") || item.getSelecttype().equals("单选") || item.getSelecttype().equals("日期")
                    || item.getSelecttype().equals("时间")) {
                helper.setText(R.id.tv_select, item.getHint());
                helper.setText(R.id.tv_select2, item.getSelecttext());
                helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
                if (!MTextUtils.isEmpty(item.getIcon())) {
                    helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL + item.getIcon());
                }
                helper.getView(R.id.iv_select2).setVisibility(View.INVISIBLE);


                // Bundle values are not applied in this block. Ids 3, 4, 7, 9, 10 and 11 take
                // their value from the demand, and other ids keep selecttext.
                if (item.getId().equals("3")) {
                    helper.setText(R.id.tv_select2, demand.getAddress());
                } else if (item.getId().equals("4")) {
                    helper.setText(R.id.tv_select2, demand.getPriceRange());
                } else if (item.getId().equals("7")) {
                    helper.setText(R.id.tv_select2, demand.getClassHours());
                } else if (item.getId().equals("9")) {
                    helper.setText(R.id.tv_select2, demand.getChineseAbility());
                } else if (item.getId().equals("10")) {
                    helper.setText(R.id.tv_select2, demand.getAgeRange());
                } else if (item.getId().equals("11")) {
                    helper.setText(R.id.tv_select2, demand.getLearnSituation());
                }
            }


        }

    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Passing convertView lets the helper reuse an existing row view, which is why convert
        // resets visibility first on each bind.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }


    private void alert(String string) {

    }


}
