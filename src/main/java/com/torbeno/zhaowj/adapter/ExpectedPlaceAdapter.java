/*
 * Lists saved addresses and marks the one whose id equals the addressid given at construction with
 * the duihao image. Each row shows its address from after the first "区". Taps on rl_select and
 * iv_edit go to two optional callbacks set through setDeleteListener and setEditListener. Both
 * callbacks are null until set, and a tap with no listener does nothing.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.CommonAddress;

import java.util.ArrayList;

public class ExpectedPlaceAdapter extends BaseQuickAdapter<CommonAddress, BaseAdapterHelper> {

    private Context context;
    private ArrayList<CommonAddress> list;

    private BaseActivity activity;

    private CallbackListener<CommonAddress> deleteListener = null;
    private CallbackListener<CommonAddress> editListener = null;
    private String addressid;

    public ExpectedPlaceAdapter(Context context, int layoutResId, ArrayList<CommonAddress> data, String addressid) {
        super(context, layoutResId, data);
        this.context = context;
        this.addressid = addressid;

    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final CommonAddress item) {
        // Only the row matching addressid is given the check mark here. Other rows have it cleared.
        if (item.getId().equals(addressid)){
            helper.setImageResource(R.id.iv_address, R.drawable.duihao);
        } else {
            helper.setImageDrawable(R.id.iv_address, null);
        }
        // Show the address from after the district ("区") onwards
        helper.setText(R.id.tv_address, item.getAddress().substring(item.getAddress().indexOf("区") + 1, item.getAddress().length()));
        helper.setOnClickListener(R.id.rl_select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select tap is passed to the listener held as deleteListener, and the check
                // mark is drawn only when that listener is set.
                if (deleteListener != null) {
                    helper.setImageResource(R.id.iv_address, R.drawable.duihao);
                    deleteListener.onSuccess(item);
                }
            }
        });

        helper.setOnClickListener(R.id.iv_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null)
                    editListener.onSuccess(item);

            }
        });

    }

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
