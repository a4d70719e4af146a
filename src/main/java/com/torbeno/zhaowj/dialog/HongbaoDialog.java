/*
 * Shows the dialog_hongbao layout with the DefaultDialog style, centred in its window, with a
 * close image that dismisses it. It exposes no listener, so callers learn of closing only through
 * the standard Dialog mechanisms.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.torbeno.zhaowj.R;

public class HongbaoDialog extends BaseDialog {
    private Context context;
    private ImageView iv_close;

    public HongbaoDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
        setContentView(R.layout.dialog_hongbao);
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes();
        // Gravity is set on the window after the content view, so the whole dialog sits in the
        // screen centre.
        dialogWindow.setGravity(Gravity.CENTER);
        iv_close = (ImageView) findViewById(R.id.hongbao_close);
        iv_close.setOnClickListener(btnConfrimListener);
    }

    /**
     * Dismisses the dialog; close is the only action this dialog handles itself.
     */
    private View.OnClickListener btnConfrimListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           dismiss();
        }
    };

}
