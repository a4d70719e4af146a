/*
 * Shows one drawable across the screen. The drawable goes through the fragment arguments rather
 * than a field, so it survives re-creation.
 */
package com.torbeno.zhaowj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbeno.zhaowj.R;

/**
 * One page of the first-start guide: a single picture filling the screen.
 */
public class AppStartFragment extends Fragment {
	private static final String ARG_DRAWABLE = "drawable";

	/** Used when the system re-creates the fragment; the picture comes from the arguments. */
	public AppStartFragment() {
	}

	/**
	 * The id is stored in the arguments, so a copy the system re-creates with the empty
	 * constructor still finds it.
	 */
	public AppStartFragment(int drawableRes) {
		Bundle args = new Bundle();
		args.putInt(ARG_DRAWABLE, drawableRes);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_appstart, container, false);
		Bundle args = getArguments();
		// A missing bundle or an id of 0 leaves the layout's own image in place; getInt returns 0
		// when the key is absent.
		if (args != null && args.getInt(ARG_DRAWABLE) != 0) {
			((ImageView) view.findViewById(R.id.image)).setImageResource(args.getInt(ARG_DRAWABLE));
		}
		return view;
	}
}
