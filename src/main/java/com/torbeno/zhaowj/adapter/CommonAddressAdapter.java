/*
 * Lists saved addresses, each with a delete button and an edit button that report the row's
 * address to callbacks set by the owner. Delete first opens a confirmation dialog whose prompt
 * text is replaced, while edit reports at once. The shown text is the part of the address after
 * its first 区.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.DelettimeDialog;
import com.torbeno.zhaowj.entity.CommonAddress;

import java.util.ArrayList;

public class CommonAddressAdapter extends BaseQuickAdapter<CommonAddress, BaseAdapterHelper> {
    private BaseActivity activity;
    /**
     * Set in the constructor to the same context given to the superclass. The delete dialog and
     * getAdapterHelper read this field.
     */
    private Context context;
    private ArrayList<CommonAddress> list;

    public CommonAddressAdapter(Context context, int layoutResId, ArrayList<CommonAddress> data) {
        super(context, layoutResId, data);
        this.context = context;
    }

    /**
     * Both callbacks are null until their setters are called, and a null callback makes its button
     * do nothing beyond closing the dialog.
     */
    private CallbackListener<CommonAddress> deleteListener = null;

    private CallbackListener<CommonAddress> editListener = null;

    @Override
    protected void convert(BaseAdapterHelper helper, final CommonAddress item) {

        // Keeps the text after the first 区. For "甲市乙区丙路5号", indexOf gives 3, so "丙路5号" is shown.
        // With no 区, indexOf returns -1 and substring(0) shows the whole address. getAddress must
        // be non-null.
        helper.setText(R.id.tv_address, item.getAddress().substring(item.getAddress().indexOf("区") + 1, item.getAddress().length()));

        helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DelettimeDialog dialog = new DelettimeDialog(context);
                // The prompt TextView inside the dialog is looked up and its text overwritten
                // before the dialog is shown, so this dialog reads differently from the one in the
                // course time list.
                TextView tv_tishi = (TextView) dialog.findViewById(R.id.tv_tishi);
                tv_tishi.setText("删除该地址!");
                // Confirm calls the delete callback and then dismisses; cancel only dismisses.
                dialog.setListener(new DelettimeDialog.DelettimeListener() {
                    @Override
                    public void confirm() {
                        if (deleteListener != null) {
                            deleteListener.onSuccess(item);
                        }
                        dialog.dismiss();

                    }

                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Edit has no confirmation step and hands the row's address straight to editListener.
        helper.setOnClickListener(R.id.iv_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onSuccess(item);
                }

            }
        });
    }

    //在adapter中实现viewholder的实例化
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }

    public CallbackListener<CommonAddress> getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(CallbackListener<CommonAddress> deleteListener) {
        this.deleteListener = deleteListener;
    }

    public CallbackListener<CommonAddress> getEditListener() {
        return editListener;
    }

    public void setEditListener(CallbackListener<CommonAddress> editListener) {
        this.editListener = editListener;
    }

}
