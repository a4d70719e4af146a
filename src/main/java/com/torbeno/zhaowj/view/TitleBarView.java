/*
 * Gathers the seven controls of a title bar by resource id: left and right image buttons, a second
 * right-hand Button, two arrow image buttons, and left and centre TextViews. A constructor fills
 * every field once from a View's subtree or through an activity, and the getters and setters then
 * only read or replace those cached references.
 */
package com.torbeno.zhaowj.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;

public class TitleBarView {

	private ImageButton btn_left;
	private TextView tv_left;
	private TextView tv_center;
	private ImageButton btn_right;
	/**
	 * A plain Button, unlike the ImageButton fields, so the layout must use a Button-compatible
	 * widget under btn_right2 or the cast fails.
	 */
	private Button btn_right2;
	private ImageButton btn_arrow_left;
	private ImageButton btn_arrow_right;

	/**
	 * Each id missing from this view's subtree leaves its field null. Callers must check for null
	 * before using a control that a given layout may omit.
	 */
	public TitleBarView(View view) {
		this.btn_left = (ImageButton) view.findViewById(R.id.btn_left);
		this.tv_left = (TextView) view.findViewById(R.id.tv_left);
		this.tv_center = (TextView) view.findViewById(R.id.tv_center);
		this.btn_right = (ImageButton) view.findViewById(R.id.btn_right);
		this.btn_right2 = (Button) view.findViewById(R.id.btn_right2);
		this.btn_arrow_left = (ImageButton) view.findViewById(R.id.btn_arrow_left);
        this.btn_arrow_right = (ImageButton) view.findViewById(R.id.btn_arrow_right);
	}

	/**
	 * Uses the activity's lookup instead, so the activity's layout must already contain these ids
	 * when this constructor runs.
	 */
	public TitleBarView(BaseActivity activity) {
		this.btn_left = (ImageButton) activity.findViewById(R.id.btn_left);
		this.tv_left = (TextView) activity.findViewById(R.id.tv_left);
		this.tv_center = (TextView) activity.findViewById(R.id.tv_center);
		this.btn_right = (ImageButton) activity.findViewById(R.id.btn_right);
		this.btn_right2 = (Button) activity.findViewById(R.id.btn_right2);
		this.btn_arrow_left = (ImageButton) activity.findViewById(R.id.btn_arrow_left);
		this.btn_arrow_right = (ImageButton) activity.findViewById(R.id.btn_arrow_right);
	}

	public ImageButton getBtn_left() {
		return btn_left;
	}

	public void setBtn_left(ImageButton btn_left) {
		this.btn_left = btn_left;
	}

	public TextView getTv_left() {
		return tv_left;
	}

	public void setTv_left(TextView tv_left) {
		this.tv_left = tv_left;
	}

	public TextView getTv_center() {
		return tv_center;
	}

	public void setTv_center(TextView tv_center) {
		this.tv_center = tv_center;
	}

	public ImageButton getBtn_right() {
		return btn_right;
	}

	public void setBtn_right(ImageButton btn_right) {
		this.btn_right = btn_right;
	}

	public Button getBtn_right2() {
		return btn_right2;
	}

	public void setBtn_right2(Button btn_right2) {
		this.btn_right2 = btn_right2;
	}

	public ImageButton getBtn_arrow_left() {
		return btn_arrow_left;
	}

	public void setBtn_arrow_left(ImageButton btn_arrow_left) {
		this.btn_arrow_left = btn_arrow_left;
	}

	public ImageButton getBtn_arrow_right() {
		return btn_arrow_right;
	}

	/**
	 * Swapping the reference here neither removes the old button from the layout nor adds the new
	 * one.
	 */
	public void setBtn_arrow_right(ImageButton btn_arrow_right) {
		this.btn_arrow_right = btn_arrow_right;
	}

	
	
}
