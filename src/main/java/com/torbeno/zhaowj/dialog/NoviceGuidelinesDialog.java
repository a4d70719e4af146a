/*
 * Shows a centered step-by-step help dialog. Each tap on the confirm image advances a counter and
 * swaps the guide container's background to the next picture, and the dialog closes after the last
 * picture. The skip image closes it at any step. Both images share one listener, which reads and
 * advances step.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbeno.zhaowj.R;

/**
 * 新手指导
 */
public class NoviceGuidelinesDialog extends BaseDialog {

    private Context context;

    private ImageView determine_iv, tioaguo_iv;
    private LinearLayout zhiyin;
    /**
     * Ranges from 0 to 6. Each confirm tap raises it by one, until the tap at 6 closes the dialog
     * and resets it to 0.
     */
    private int step = 0;//当前指导页的序号

    public NoviceGuidelinesDialog(Context context) {
        super(context, R.style.DefaultDialog);
        this.context = context;
        setContentView(R.layout.dialog_zhiyin01);
        Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        determine_iv = (ImageView) findViewById(R.id.determine_iv);
        tioaguo_iv = (ImageView) findViewById(R.id.tioaguo_iv);
        zhiyin = (LinearLayout) findViewById(R.id.zhiyin);
        determine_iv.setOnClickListener(btnConfrimListener);
        tioaguo_iv.setOnClickListener(btnConfrimListener);
    }

    private View.OnClickListener btnConfrimListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The branch is chosen by the tapped view together with the current step. For example,
            // at step 3 a confirm tap shows bangzhu07 and sets step to 4, so the pictures appear
            // in the order 02, 03, 04, 07, 05, 06.
            if (view == determine_iv & step == 0) {
                zhiyin.setBackgroundResource(R.drawable.bangzhu02);
                step = 1;
            } else if (view == determine_iv & step == 1) {
                zhiyin.setBackgroundResource(R.drawable.bangzhu03);
                step = 2;
            } else if (view == determine_iv & step == 2) {
                zhiyin.setBackgroundResource(R.drawable.bangzhu04);
                step = 3;
            } else if (view == determine_iv & step == 3) {
                zhiyin.setBackgroundResource(R.drawable.bangzhu07);
                step = 4;
            } else if (view == determine_iv & step == 4) {
                zhiyin.setBackgroundResource(R.drawable.bangzhu05);
                step = 5;
            } else if (view == determine_iv & step == 5) {
                zhiyin.setBackgroundResource(R.drawable.bangzhu06);
                step = 6;
            } else if (view == determine_iv & step == 6) {
                // The seventh confirm tap closes the guide and sets step back to 0, so a later
                // confirm sequence on this instance starts from the first branch again.
                NoviceGuidelinesDialog.this.dismiss();
                step=0;
            } else if (view == tioaguo_iv) {
                NoviceGuidelinesDialog.this.dismiss();
            }
        }
    };

}
