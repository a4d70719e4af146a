/*
 * Loads one server image into a pager page. The id is kept in the fragment arguments, so a
 * re-created fragment still knows which image to load.
 */
package com.torbeno.zhaowj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import net.tsz.afinal.FinalBitmap;

/**
 * One page of the picture viewer: the server image with the given id.
 */
public class TeacherPicFragment extends Fragment {
	private static final String ARG_PIC_ID = "picId";

	/** Used when the system re-creates the fragment; the image id comes from the arguments. */
	public TeacherPicFragment() {
	}

	public TeacherPicFragment(String picId) {
		Bundle args = new Bundle();
		args.putString(ARG_PIC_ID, picId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_pic, container, false);
		Bundle args = getArguments();
		// Null when the fragment has no arguments or no id in them.
		String picId = args == null ? null : args.getString(ARG_PIC_ID);
		// An empty or missing id leaves the image view as the layout has it, and no request is
		// made.
		if (!MTextUtils.isEmpty(picId)) {
			// The address is the base URL followed directly by the raw id, with no separator added
			// here.
			FinalBitmap.create(getActivity()).display((ImageView) view.findViewById(R.id.image),
					UrlUtil.DOWNLOAD_IMG_URL + picId);
		}
		return view;
	}
}
