/*
 * Confirmation dialog with confirm and cancel buttons, each forwarding its click to a
 * Cancelorder1Listener; onClick does not dismiss the dialog.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 
 * ClassName: Cancelorder1Dialog
 * Description：取消成功
 */
public class Cancelorder1Dialog extends BaseDialog implements View.OnClickListener {

    private Cancelorder1Listener listener;
    private Context context;
    private TextView tv_confirm,tv_cancel;

    public Cancelorder1Dialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        setContentView(R.layout.dialog_cancelorder1);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent and each needs a listener; with none set, clicks are
        // ignored.
        if (v == tv_confirm && listener != null) listener.confirm();
        if (v == tv_cancel && listener != null) listener.cancel();
    }


    public Cancelorder1Listener getListener() {
        return listener;
    }

    public void setListener(Cancelorder1Listener listener) {
        this.listener = listener;
    }

    /**
     * Set through setListener, possibly after construction; until then, taps on either button have
     * no effect.
     */
    public interface Cancelorder1Listener {

        public void cancel();

        public void confirm();
    }
}
