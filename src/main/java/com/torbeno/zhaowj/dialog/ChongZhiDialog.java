/*
 * Builds a dialog themed with R.style.DefaultDialog, fills it with the dialog_hongbao layout and
 * centers its window; it sets no listeners and loads no data of its own.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torbeno.zhaowj.R;

public class ChongZhiDialog extends BaseDialog {

    private Context context;

    public ChongZhiDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
        setContentView(R.layout.dialog_hongbao);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
    }

}
