/*
 * Builds the rows of a need form from NeedItemModel entries. Each row is shown as a single-line
 * text field, a multi-line text area or a select row, according to the item's select type. The
 * constructor chosen fixes the mode. A Bundle supplies saved values keyed by item id to refill the
 * inputs. A PinModel or DemandModel has its values written into the rows, and the inputs are
 * disabled. Each convert runs the generic fill for the item's type first and then the pin or
 * demand overrides, so the later setText calls win.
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

public class TeacherWriteNeedDetailListAdapter extends BaseQuickAdapter<NeedItemModel, BaseAdapterHelper> {
	/**
	 * Each constructor sets at most one of these three fields, so at most one mode is active per
	 * adapter.
	 */
	private Bundle bundle = null;
	private PinModel pin = null;
	private DemandModel demand = null;
	public TeacherWriteNeedDetailListAdapter(Context context, int layoutResId,
											 List<NeedItemModel> data) {
		super(context, layoutResId, data);

	}

	public TeacherWriteNeedDetailListAdapter(Context context, int layoutResId,
											 List<NeedItemModel> data,Bundle bundle) {
		super(context, layoutResId, data);
		this.bundle = bundle;

	}

	public TeacherWriteNeedDetailListAdapter(Context context, int layoutResId,
											 List<NeedItemModel> data,DemandModel demand) {
		super(context, layoutResId, data);
		this.demand = demand;

	}

	public TeacherWriteNeedDetailListAdapter(Context context, int layoutResId,
											 List<NeedItemModel> data, PinModel pin) {
		super(context, layoutResId, data);
		this.pin = pin;

	}

	@Override
	protected void convert(BaseAdapterHelper helper, final NeedItemModel item) {
		//第一项隐藏顶部边线
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getId().equals(item.getId())) {
				if (i == 0) {
					helper.setVisible(R.id.short_border_top, false);
				}
			}
		}
		//隐藏所有文本，选择，文本域
		helper.getView(R.id.rl_text).setVisibility(View.GONE);
		helper.getView(R.id.rl_select).setVisibility(View.GONE);
		helper.getView(R.id.et_textarea).setVisibility(View.GONE);

		// getSelecttype() must be non-null; a type matching none of the listed strings leaves all
		// three areas hidden.
		if (item.getSelecttype().equals("文本")) {
			helper.getView(R.id.rl_text).setVisibility(View.VISIBLE);
			EditText et_text = helper.getView(R.id.et_text);
			et_text.setHint(item.getHint());
			// Clearing the field when there is no saved value keeps a reused EditText from showing
			// another item's text.
			if (bundle != null && bundle.containsKey(item.getId())) {
				et_text.setText(bundle.getString(item.getId()));
			} else {
				et_text.setText("");
			}
		} else if (item.getSelecttype().equals("文本域")) {
			helper.getView(R.id.et_textarea).setVisibility(View.VISIBLE);
			EditText et_textarea = helper.getView(R.id.et_textarea);
			et_textarea.setHint(item.getHint());
			if (bundle != null) {
				if (bundle.containsKey(item.getId())) {
					et_textarea.setText(bundle.getString(item.getId()));
				}
			}
		} else if (item.getSelecttype().equals("地图")||item.getSelecttype().equals("单选")
				||item.getSelecttype().equals("日期")||item.getSelecttype().equals("时间")) {
			// The hint serves as the row label and the select text as the default value; a saved
			// bundle value replaces the default when one exists.
			helper.setText(R.id.tv_select, item.getHint());
			helper.setText(R.id.tv_select2, item.getSelecttext());
			helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
			if (!MTextUtils.isEmpty(item.getIcon())) {
				helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL+item.getIcon());
			}
			if (bundle != null) {
				if (bundle.containsKey(item.getId())) {
					helper.setText(R.id.tv_select2, bundle.getString(item.getId()));
				}
			}
		}
		// Pin mode repeats the select-row setup, then overwrites the value with pin fields chosen
		// by item id.
		if(pin != null){
			if (item.getSelecttype().equals("文本")) {
				EditText et_text = helper.getView(R.id.et_text);
				// Item 7 shows the pin's class hour and is disabled so it cannot be edited.
				if (item.getId().equals("7")) {
					et_text.setText(pin.getClassHour());
					et_text.setEnabled(false);
				}
			} else if (item.getSelecttype().equals("文本域")) {
				EditText et_textarea = helper.getView(R.id.et_textarea);
				et_textarea.setHint("");
				et_textarea.setEnabled(false);
			} else if (item.getSelecttype().equals("地图")||item.getSelecttype().equals("单选")
					||item.getSelecttype().equals("日期")||item.getSelecttype().equals("时间")) {
				helper.setText(R.id.tv_select, item.getHint());
				helper.setText(R.id.tv_select2, item.getSelecttext());
				helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
				if (!MTextUtils.isEmpty(item.getIcon())) {
					helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL+item.getIcon());
				}
				// INVISIBLE hides iv_select2 but keeps its layout space, unlike GONE.
				helper.getView(R.id.iv_select2).setVisibility(View.INVISIBLE);
				//编辑数据
				if (bundle != null) {
					if (bundle.containsKey(item.getId())) {
						helper.setText(R.id.tv_select2, bundle.getString(item.getId()));
					}
				}
				//新增数据
				if (item.getId().equals("3")) {
					if (!MTextUtils.isEmpty(pin.getAddress())) {
						helper.setText(R.id.tv_select2, "Click Here");
					}else{
						helper.setText(R.id.tv_select2, "-");
					}
				}
				if (item.getId().equals("8")) {
					if (!MTextUtils.isEmpty(pin.getClassTimeText())) {
						helper.setText(R.id.tv_select2, "Click Here");
					}else{
						helper.setText(R.id.tv_select2, "-");
					}
				}
				// For id 6, the select text set above is replaced by the pin's maximum number; an
				// id with no case here keeps its select text.
				if (item.getId().equals("6")) {
					helper.setText(R.id.tv_select2, pin.getMaxNum());
				}

				if (item.getId().equals("9")) {
					helper.setText(R.id.tv_select2, pin.getChineseAbility());
				}

				if (item.getId().equals("10")) {
					helper.setText(R.id.tv_select2, pin.getGoodAt());
				}

				if (item.getId().equals("11")) {
					helper.setText(R.id.tv_select2, pin.getLearnSituation());
				}

				if (item.getId().equals("12")) {
					helper.setText(R.id.tv_select2, pin.getExpectedClassTime());
				}
			}
		}
		// Demand mode mirrors pin mode using demand fields, but it never reads the bundle. Item
		// 5's text area is filled with the demand's other-demand text before being disabled.
		if(demand != null){
			if (item.getSelecttype().equals("文本")) {
				EditText et_text = helper.getView(R.id.et_text);
				if (item.getId().equals("7")) {
					et_text.setText(demand.getClassHours());
					et_text.setEnabled(false);
				}
			} else if (item.getSelecttype().equals("文本域")) {
				if (item.getId().equals("5")) {
					helper.setText(R.id.et_textarea, demand.getOtherDemand());
				}
				EditText et_textarea = helper.getView(R.id.et_textarea);
				et_textarea.setHint("");
				et_textarea.setEnabled(false);
			} else if (item.getSelecttype().equals("地图")||item.getSelecttype().equals("单选")
					||item.getSelecttype().equals("日期")||item.getSelecttype().equals("时间")) {
				helper.setText(R.id.tv_select, item.getHint());
				helper.setText(R.id.tv_select2, item.getSelecttext());
				helper.getView(R.id.rl_select).setVisibility(View.VISIBLE);
				if (!MTextUtils.isEmpty(item.getIcon())) {
					helper.setImageUrl(R.id.iv_select, UrlUtil.DOWNLOAD_IMG_URL+item.getIcon());
				}
					helper.getView(R.id.iv_select2).setVisibility(View.INVISIBLE);
				//新增数据

				if (item.getId().equals("3")) {
					if (!MTextUtils.isEmpty(demand.getAddress())) {
						helper.setText(R.id.tv_select2, "Click Here");
					}else{
						helper.setText(R.id.tv_select2, "-");
					}
				}

				if (item.getId().equals("4")) {
					helper.setText(R.id.tv_select2, demand.getPriceRange());
				}
				// Id 7 is handled both as a text item above and as a select item here, so it is
				// filled whichever type the list gives it.
				if (item.getId().equals("7")) {
					helper.setText(R.id.tv_select2, demand.getClassHours());
				}
				if (item.getId().equals("8")) {
					if (!MTextUtils.isEmpty(demand.getClassTimes())) {
						helper.setText(R.id.tv_select2, "Click Here");
					}else{
						helper.setText(R.id.tv_select2, "-");
					}
				}
				if (item.getId().equals("9")) {
					helper.setText(R.id.tv_select2, demand.getChineseAbility());
				}
				if (item.getId().equals("10")) {
					// Id 10 is filled from the demand's age range here, but from the pin's good-at
					// field in pin mode, so the same id shows different data depending on the
					// mode.
					helper.setText(R.id.tv_select2, demand.getAgeRange());
				}
				if (item.getId().equals("11")) {
					helper.setText(R.id.tv_select2, demand.getLearnSituation());
				}

				if (item.getId().equals("12")) {
					helper.setText(R.id.tv_select2, demand.getExpectedClassTime());
				}
			}
		}

	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int arg0, View convertView,
												 ViewGroup parent) {
		// Reuses or inflates the row view for layoutResId.
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

}
