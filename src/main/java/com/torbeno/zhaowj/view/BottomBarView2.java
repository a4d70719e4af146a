/*
 * Caches six widgets of a two-part bar, looked up by resource id: a RelativeLayout, an ImageView
 * and a TextView for each of the wzf and yzf parts. The lookup runs once in either constructor,
 * against a View's subtree or through an activity. Getters hand out the cached references, and
 * setters replace them without touching the layout.
 */
package com.torbeno.zhaowj.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;

public class BottomBarView2 {
	
	/**
	 * Two parallel groups with the same three roles each. An id missing from the searched
	 * hierarchy leaves the matching field null.
	 */
	private RelativeLayout rl_wzf;
	private RelativeLayout rl_yzf;
	private ImageView btn_wzf;
	private ImageView btn_yzf;
	private TextView tv_wzf;
	private TextView tv_yzf;
    
	/**
	 * Searches only this view and its children. A widget of another type under one of these ids
	 * makes the cast throw ClassCastException.
	 */
	public BottomBarView2(View view){
    	this.rl_wzf      =  (RelativeLayout) view.findViewById(R.id.rl_wzf);
    	this.rl_yzf      =  (RelativeLayout) view.findViewById(R.id.rl_yzf);
    	this.btn_wzf     =  (ImageView) view.findViewById(R.id.btn_wzf);
    	this.btn_yzf     =  (ImageView) view.findViewById(R.id.btn_yzf);
    	this.tv_wzf      =  (TextView) view.findViewById(R.id.tv_wzf);
    	this.tv_yzf      =  (TextView) view.findViewById(R.id.tv_yzf);
    }
    
    /**
     * Same six lookups resolved through the activity, so those ids must already be present when
     * the constructor is called.
     */
    public BottomBarView2(BaseActivity activity){
    	this.rl_wzf      =  (RelativeLayout) activity.findViewById(R.id.rl_wzf);
    	this.rl_yzf      =  (RelativeLayout) activity.findViewById(R.id.rl_yzf);
    	this.btn_wzf     =  (ImageView) activity.findViewById(R.id.btn_wzf);
    	this.btn_yzf     =  (ImageView) activity.findViewById(R.id.btn_yzf);
    	this.tv_wzf      =  (TextView) activity.findViewById(R.id.tv_wzf);
    	this.tv_yzf      =  (TextView) activity.findViewById(R.id.tv_yzf);
    }

	public RelativeLayout getRl_wzf() {
		return rl_wzf;
	}

	/**
	 * Changes only the stored reference, not the widget shown on screen.
	 */
	public void setRl_wzf(RelativeLayout rl_wzf) {
		this.rl_wzf = rl_wzf;
	}

	public RelativeLayout getRl_yzf() {
		return rl_yzf;
	}

	public void setRl_yzf(RelativeLayout rl_yzf) {
		this.rl_yzf = rl_yzf;
	}

	public ImageView getBtn_wzf() {
		return btn_wzf;
	}

	public void setBtn_wzf(ImageView btn_wzf) {
		this.btn_wzf = btn_wzf;
	}

	public ImageView getBtn_yzf() {
		return btn_yzf;
	}

	public void setBtn_yzf(ImageView btn_yzf) {
		this.btn_yzf = btn_yzf;
	}

	public TextView getTv_wzf() {
		return tv_wzf;
	}

	public void setTv_wzf(TextView tv_wzf) {
		this.tv_wzf = tv_wzf;
	}

	public TextView getTv_yzf() {
		return tv_yzf;
	}

	public void setTv_yzf(TextView tv_yzf) {
		this.tv_yzf = tv_yzf;
	}
	
}
