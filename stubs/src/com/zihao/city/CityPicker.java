// Stand-in for the zihao CityPicker widget: a province wheel and a city wheel from a small built-in list.
package com.zihao.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Two NumberPickers side by side. Turning the province wheel loads its cities into the city wheel
 * and selects the first one. Every change made by the user calls the listener's selected(true);
 * setting the listener does not. getCity_string() gives the province followed by the city, or the
 * city alone when both names are the same (the municipalities).
 */
public class CityPicker extends LinearLayout {
	private static final String[] PROVINCES = { "北京", "上海", "天津", "重庆", "广东", "江苏", "浙江", "四川", "湖北",
			"山东" };
	private static final String[][] CITIES = {
			{ "北京" },
			{ "上海" },
			{ "天津" },
			{ "重庆" },
			{ "广州", "深圳", "珠海", "佛山", "东莞" },
			{ "南京", "苏州", "无锡", "常州", "扬州" },
			{ "杭州", "宁波", "温州", "绍兴", "嘉兴" },
			{ "成都", "绵阳", "乐山", "宜宾" },
			{ "武汉", "宜昌", "襄阳", "荆州" },
			{ "济南", "青岛", "烟台", "潍坊" } };

	private final NumberPicker provincePicker;
	private final NumberPicker cityPicker;
	private OnSelectingListener onSelectingListener;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		provincePicker = new NumberPicker(context);
		provincePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(PROVINCES.length - 1);
		provincePicker.setDisplayedValues(PROVINCES);
		provincePicker.setValue(0);

		cityPicker = new NumberPicker(context);
		cityPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		showCities(0);

		addView(provincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCities(newVal);
				notifySelected();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifySelected();
			}
		});
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getCity_string() {
		String province = PROVINCES[provincePicker.getValue()];
		String city = CITIES[provincePicker.getValue()][cityPicker.getValue()];
		return province.equals(city) ? city : province + city;
	}

	private void showCities(int province) {
		String[] cities = CITIES[province];
		// Displayed values must be cleared first: a shorter list would not fit the old range.
		cityPicker.setDisplayedValues(null);
		cityPicker.setMinValue(0);
		cityPicker.setMaxValue(cities.length - 1);
		cityPicker.setDisplayedValues(cities);
		cityPicker.setValue(0);
	}

	private void notifySelected() {
		if (onSelectingListener != null) {
			onSelectingListener.selected(true);
		}
	}

	public interface OnSelectingListener {
		void selected(boolean selected);
	}
}
