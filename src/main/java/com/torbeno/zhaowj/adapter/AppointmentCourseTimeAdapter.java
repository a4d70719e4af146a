/*
 * Fills list rows with course time slots, each showing the slot text and its hour value, plus a
 * button that asks for confirmation before passing the row's item to a delete callback. The
 * adapter only reports which item was chosen. Removing it from the data and refreshing the list is
 * up to the code that registered the callback through setDeleteListener.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.DelettimeDialog;
import com.torbeno.zhaowj.entity.CourseTime;

import java.util.ArrayList;

public class AppointmentCourseTimeAdapter extends BaseQuickAdapter<CourseTime, BaseAdapterHelper> {
    private ArrayList<CourseTime> list;

    public AppointmentCourseTimeAdapter(Context context, int layoutResId, ArrayList<CourseTime> data) {
        super(context, layoutResId, data);
    }

    /**
     * Null until setDeleteListener is called. While it is null, confirming the dialog only closes
     * it.
     */
    private CallbackListener<CourseTime> deleteListener = null;

    @Override
    protected void convert(BaseAdapterHelper helper, final CourseTime item) {
        for (int i = 0; i < data.size(); i++) {
            if (i == data.size()) {
                helper.setVisible(R.id.view_line, false);
            }

        }
        helper.setText(R.id.tv_category, item.getTimeSlot());
        helper.setText(R.id.tv_classhour, item.getHour());
        // A new click listener is set on every bind and captures the final item. A recycled row's
        // button therefore acts on the item the row shows now.
        helper.setOnClickListener(R.id.iv_click, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built for each click. Confirm calls the delete callback first
                // and then dismisses; cancel only dismisses.
                final DelettimeDialog dialog = new DelettimeDialog(context);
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


    }

    //在adapter中实现viewholder的实例化
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Builds or reuses the row helper for layoutResId from convertView through the library's
        // factory.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }

    public CallbackListener<CourseTime> getDeleteListener() {
        return deleteListener;
    }

    public void setDeleteListener(CallbackListener<CourseTime> deleteListener) {
        this.deleteListener = deleteListener;
    }
}
