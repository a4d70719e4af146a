/*
 * Collects fifteen widgets of a three-part bar by resource id: each part has a RelativeLayout, an
 * ImageView, a TextView, a second ImageView and a plain View. Either constructor runs every lookup
 * once, from a given View's subtree or through an activity, and caches the results. Callers then
 * reach the widgets through the getters. The setters only swap a cached reference and never change
 * the layout itself.
 */
package com.torbeno.zhaowj.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;

public class BottomBarView {
	
	/**
	 * Fields form three parallel groups, wks, jxz and ywc, each holding the same five roles, and
	 * both constructors fill them in this order.
	 */
	private RelativeLayout rl_wks;
	private RelativeLayout rl_jxz;
	private RelativeLayout rl_ywc;
	private ImageView btn_wks;
	private ImageView btn_jxz;
	private ImageView btn_ywc;
	private TextView tv_wks;
	private TextView tv_jxz;
	private TextView tv_ywc;
	/**
	 * These three are declared as ImageView despite the tv_ prefix, so the constructors' casts
	 * throw ClassCastException if the layout puts a different widget type under these ids.
	 */
	private ImageView tv_wksnumber;
	private ImageView tv_jxznumber;
	private ImageView tv_ywcnumber;
	/**
	 * Typed as plain View, so any widget found under these ids is accepted and the cast can never
	 * fail.
	 */
	private View view_wks;
	private View view_jxz;
	private View view_ywc;
	 
    
	
	/**
	 * 通过View找关联空间
	 * @param view
	 */
    public BottomBarView(View view){
    	// Searches only the given view and its descendants. An id missing there leaves its field
    	// null, and nothing fails until a caller uses that field.
    	this.rl_wks      =  (RelativeLayout) view.findViewById(R.id.rl_wks);
    	this.rl_jxz      =  (RelativeLayout) view.findViewById(R.id.rl_jxz);
    	this.rl_ywc      =  (RelativeLayout) view.findViewById(R.id.rl_ywc);
    	this.btn_wks     =  (ImageView) view.findViewById(R.id.btn_wks);
    	this.btn_jxz     =  (ImageView) view.findViewById(R.id.btn_jxz);
    	this.btn_ywc     =  (ImageView) view.findViewById(R.id.btn_ywc);
    	this.tv_wks      =  (TextView) view.findViewById(R.id.tv_wks);
    	this.tv_jxz      =  (TextView) view.findViewById(R.id.tv_jxz);
    	this.tv_ywc      =  (TextView) view.findViewById(R.id.tv_ywc);
    	this.tv_wksnumber     =  (ImageView)view.findViewById(R.id.tv_wksnumber);
    	this.tv_jxznumber     =  (ImageView)view.findViewById(R.id.tv_jxznumber);
    	this.tv_ywcnumber     =  (ImageView)view.findViewById(R.id.tv_ywcnumber);
    	this.view_wks     =  (View)view.findViewById(R.id.view_wks);
    	this.view_jxz     =  (View)view.findViewById(R.id.view_jxz);
    	this.view_ywc     =  (View)view.findViewById(R.id.view_ywc);
    }
    
	/**
	 * 通过Activity找关联空间
	 * @param activity
	 */
    public BottomBarView(BaseActivity activity){
    	// Makes the same lookups through activity.findViewById. The ids must already be reachable
    	// when this runs, because the fields are never re-read later.
    	this.rl_wks      =  (RelativeLayout) activity.findViewById(R.id.rl_wks);
    	this.rl_jxz      =  (RelativeLayout) activity.findViewById(R.id.rl_jxz);
    	this.rl_ywc      =  (RelativeLayout) activity.findViewById(R.id.rl_ywc);
    	this.btn_wks     =  (ImageView) activity.findViewById(R.id.btn_wks);
    	this.btn_jxz     =  (ImageView) activity.findViewById(R.id.btn_jxz);
    	this.btn_ywc     =  (ImageView) activity.findViewById(R.id.btn_ywc);
    	this.tv_wks      =  (TextView) activity.findViewById(R.id.tv_wks);
    	this.tv_jxz      =  (TextView) activity.findViewById(R.id.tv_jxz);
    	this.tv_ywc      =  (TextView) activity.findViewById(R.id.tv_ywc);
    	this.tv_wksnumber     =  (ImageView)activity.findViewById(R.id.tv_wksnumber);
    	this.tv_jxznumber     =  (ImageView)activity.findViewById(R.id.tv_jxznumber);
    	this.tv_ywcnumber     =  (ImageView)activity.findViewById(R.id.tv_ywcnumber);
    	this.view_wks     =  (View)activity.findViewById(R.id.view_wks);
    	this.view_jxz     =  (View)activity.findViewById(R.id.view_jxz);
    	this.view_ywc     =  (View)activity.findViewById(R.id.view_ywc);
    }

	public RelativeLayout getRl_wks() {
		return rl_wks;
	}

	/**
	 * Replaces only the cached reference: the old widget stays where it is in the layout, and
	 * later getter calls return the new object.
	 */
	public void setRl_wks(RelativeLayout rl_wks) {
		this.rl_wks = rl_wks;
	}

	public RelativeLayout getRl_jxz() {
		return rl_jxz;
	}

	public void setRl_jxz(RelativeLayout rl_jxz) {
		this.rl_jxz = rl_jxz;
	}

	public RelativeLayout getRl_ywc() {
		return rl_ywc;
	}

	public void setRl_ywc(RelativeLayout rl_ywc) {
		this.rl_ywc = rl_ywc;
	}

	public ImageView getBtn_wks() {
		return btn_wks;
	}

	public void setBtn_wks(ImageView btn_wks) {
		this.btn_wks = btn_wks;
	}

	public ImageView getBtn_jxz() {
		return btn_jxz;
	}

	public void setBtn_jxz(ImageView btn_jxz) {
		this.btn_jxz = btn_jxz;
	}

	public ImageView getBtn_ywc() {
		return btn_ywc;
	}

	public void setBtn_ywc(ImageView btn_ywc) {
		this.btn_ywc = btn_ywc;
	}

	public TextView getTv_wks() {
		return tv_wks;
	}

	public void setTv_wks(TextView tv_wks) {
		this.tv_wks = tv_wks;
	}

	public TextView getTv_jxz() {
		return tv_jxz;
	}

	public void setTv_jxz(TextView tv_jxz) {
		this.tv_jxz = tv_jxz;
	}

	public TextView getTv_ywc() {
		return tv_ywc;
	}

	public void setTv_ywc(TextView tv_ywc) {
		this.tv_ywc = tv_ywc;
	}

	public View getView_wks() {
		return view_wks;
	}

	public void setView_wks(View view_wks) {
		this.view_wks = view_wks;
	}

	public View getView_jxz() {
		return view_jxz;
	}

	public void setView_jxz(View view_jxz) {
		this.view_jxz = view_jxz;
	}

	public View getView_ywc() {
		return view_ywc;
	}

	public void setView_ywc(View view_ywc) {
		this.view_ywc = view_ywc;
	}
	
	/**
	 * Returns whatever the constructor found under tv_wksnumber, or null if that id was absent
	 * from the searched hierarchy.
	 */
	public ImageView getTv_wksnumber() {
		return tv_wksnumber;
	}

	public void setTv_wksnumber(ImageView tv_wksnumber) {
		this.tv_wksnumber = tv_wksnumber;
	}

	public ImageView getTv_jxznumber() {
		return tv_jxznumber;
	}

	public void setTv_jxznumber(ImageView tv_jxznumber) {
		this.tv_jxznumber = tv_jxznumber;
	}

	public ImageView getTv_ywcnumber() {
		return tv_ywcnumber;
	}

	public void setTv_ywcnumber(ImageView tv_ywcnumber) {
		this.tv_ywcnumber = tv_ywcnumber;
	}

	


}
