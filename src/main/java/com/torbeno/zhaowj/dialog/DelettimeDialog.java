/*
 * Shows a prompt with confirm and cancel text buttons and passes those taps to an optional
 * DelettimeListener. All three text views share one click handler, and the dialog never dismisses
 * itself.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;

public class DelettimeDialog extends BaseDialog implements View.OnClickListener {


 private TextView tv_tishi;

    private TextView tv_confirm;

    private TextView tv_cancel;
    private DelettimeListener listener;

    private Context context;
    public interface DelettimeListener{
        public void confirm();

        public void cancel();
    }

    public DelettimeDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context=context;
        setContentView(R.layout.dialog_delettime);
        tv_tishi=(TextView)findViewById(R.id.tv_tishi);
        tv_tishi.setOnClickListener(this);
        tv_confirm=(TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * Only tv_confirm and tv_cancel reach the listener; a tap on tv_tishi fails both checks and
     * does nothing. The listener must close the dialog.
     */
    @Override
    public void onClick(View v) {
        if(v==tv_confirm&& listener!=null){
            listener.confirm();
        }
        if (v==tv_cancel&&listener!=null){
            listener.cancel();
        }

    }

    public DelettimeListener getListener() {
        return listener;
    }

    public void setListener(DelettimeListener listener) {
        this.listener = listener;
    }
}
