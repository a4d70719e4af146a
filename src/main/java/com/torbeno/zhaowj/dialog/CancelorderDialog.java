/*
 * Order-cancel prompt whose confirm and cancel buttons forward to a CancelorderListener; the
 * dialog itself does not close on either click.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 
 * ClassName: CancelorderDialog
 * Description：取消订单
 */
public class CancelorderDialog extends BaseDialog implements View.OnClickListener {

    private CancelorderListener listener;
    private Context context;
    private TextView tv_confirm,tv_cancel;

    public CancelorderDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        setContentView(R.layout.dialog_cancelorder);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so setListener may be called any time before the
        // user taps; until then taps do nothing.
        if (v == tv_confirm && listener != null) listener.confirm();
        if (v == tv_cancel && listener != null) listener.cancel();
    }


    public CancelorderListener getListener() {
        return listener;
    }

    public void setListener(CancelorderListener listener) {
        this.listener = listener;
    }

    /**
     * cancel() answers tv_cancel and confirm() answers tv_confirm.
     */
    public interface CancelorderListener {

        public void cancel();

        public void confirm();
    }
}
