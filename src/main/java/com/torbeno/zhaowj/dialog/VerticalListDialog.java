/*
 * A dialog subclass that only passes its context to BaseDialog's constructor.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;

/**
 * 带有列表的类型对话框
 */
public class VerticalListDialog extends BaseDialog {

    public VerticalListDialog(Context context) {
        super(context);
    }
}
