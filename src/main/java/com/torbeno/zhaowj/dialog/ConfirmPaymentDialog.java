/*
 * Asks the user to confirm a payment with two text buttons and passes each tap to an optional
 * ConfirmPaymentDialogListener. The dialog never closes itself.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

public class ConfirmPaymentDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    private TextView tv_determine;
    private TextView tv_cancel;

    private ConfirmPaymentDialogListener listener;

    public interface ConfirmPaymentDialogListener{
        public void determine();
        public void cancel();
    }

    public ConfirmPaymentDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context=context;
        setContentView(R.layout.dialog_confirmpayment);
        tv_determine=(TextView)findViewById(R.id.tv_determine);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        tv_determine.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Without a listener, taps do nothing; with one, the listener must dismiss the dialog because
     * this method does not.
     */
    @Override
    public void onClick(View v) {
        if (v==tv_determine&&listener!=null){
            listener.determine();
        }
        if (v==tv_cancel&&listener!=null){
            listener.cancel();
        }

    }

    public ConfirmPaymentDialogListener getListener() {
        return listener;
    }

    public void setListener(ConfirmPaymentDialogListener listener) {
        this.listener = listener;
    }
}
