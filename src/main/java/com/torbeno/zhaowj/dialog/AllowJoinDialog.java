/*
 * Dialog with a single confirm button that forwards its click to an AllowJoinListener.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

/**
 * 
 * ClassName: AllowJoinDialog
 */
public class AllowJoinDialog extends BaseDialog implements View.OnClickListener {

    private AllowJoinListener listener;
    private TextView tv_confirm;
    private Context context;


    public AllowJoinDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        setContentView(R.layout.dialog_allowjoin);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only tv_confirm is wired, so the listener's cancel() is never called from this class;
        // with no listener set, the click is ignored.
        if (v == tv_confirm && listener != null) listener.confirm();
    }


    public AllowJoinListener getListener() {
        return listener;
    }

    public void setListener(AllowJoinListener listener) {
        this.listener = listener;
    }

    public interface AllowJoinListener {

        public void cancel();

        public void confirm();
    }
}
