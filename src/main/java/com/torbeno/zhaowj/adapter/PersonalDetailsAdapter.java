/*
 * Shows CommentModel entries as rows with an avatar, author name, content and time, and a reply
 * button that opens a ReplyDialog. The num passed at construction decides for the whole adapter
 * whether the reply button is hidden. When a reply succeeds, the dialog's listener reports the
 * row's comment to deleteListener. When a reply fails, an alert is raised on the hosting
 * BaseActivity.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.ReplyDialog;
import com.torbeno.zhaowj.entity.CommentModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.List;

public class PersonalDetailsAdapter extends BaseQuickAdapter<CommentModel, BaseAdapterHelper> {

	/**
	 * num is fixed for the adapter's lifetime. A value of 0 hides tv_reply on every row, and any
	 * other value leaves its visibility as the layout has it.
	 */
	public PersonalDetailsAdapter(Context context, int layoutResId,
								  List<CommentModel> data,int num) {
		super(context, layoutResId, data);
		this.num = num;
	}

	/**
	 * Receives the row's comment when the reply dialog calls ok. While it is null, a successful
	 * reply does nothing here.
	 */
	private CallbackListener<CommentModel> deleteListener;

	private static final String Login_Id = null;
	private int num;

	@Override
	protected void convert(BaseAdapterHelper helper, final CommentModel item) {

		// A non-empty picture id is appended to DOWNLOAD_C_IMG_URL and loaded. Otherwise the
		// default avatar is set explicitly, so a recycled row does not keep the previous author's
		// picture.
		if (!MTextUtils.isEmpty(item.getHeadPicId())) {
			helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL+item.getHeadPicId());
		} else {
			helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
		}
		helper.setText(R.id.tv_name, item.getCreateManName());
		helper.setText(R.id.tv_evaluate, item.getContent());
		helper.setText(R.id.tv_time, item.getCreateTime());
		// Binding requires the adapter's context to be a BaseActivity, because the cast runs for
		// every row, not only on click.
		final BaseActivity baseActivity = (BaseActivity) context;
		if (num==0) {
			helper.setVisible(R.id.tv_reply,false);
		}
		helper.setOnClickListener(R.id.tv_reply, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {

					}
				};


				ReplyDialog.CommentListener listener = new ReplyDialog.CommentListener() {
					@Override
					public void ok() {
						if (deleteListener != null) {
							deleteListener.onSuccess(item);
						}
					}

					@Override
					public void fail() {
						baseActivity.alert("Evaluation of failure");
					}

				};

				// The dialog is keyed by this row's comment id through setStudentid. Its listener
				// captures the final item, so ok reports the comment whose button was pressed.
				ReplyDialog dialog = new ReplyDialog(context);
				dialog.setStudentid(item.getId());
				dialog.setCommentListener(listener);
				dialog.setOnCancelListener(cancelListener);
				dialog.show();

			}
		});

	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

}
