/*
 * Offers two text choices, log off and quit, and forwards a tap on either to an optional
 * QuitListener. The dialog itself takes no other action on these taps.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;

/**
 * 老师退出
 */
public class TeacherQuitDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView tv_logoff, tv_quit = null;
    private QuitListener listener;

    public interface QuitListener {
        void onLogoff();

        void onQuit();
    }

    public TeacherQuitDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        setContentView(R.layout.dialog_quit);
        tv_logoff = (TextView)findViewById(R.id.tv_logoff);
        tv_quit = (TextView)findViewById(R.id.tv_quit);
        // These labels replace whatever text the layout gives the two views.
        tv_logoff.setText("Log Off");
        tv_quit.setText("Quit");
        tv_logoff.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        BaseActivity baseActivity = (BaseActivity) context;

        // With no listener set, taps on either option do nothing.
        if (v == tv_logoff) {
            if(listener != null){
                listener.onLogoff();
            }
        }

        if (v == tv_quit) {
            if(listener != null){
                listener.onQuit();
            }
        }
    }

    public QuitListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; null turns both options into no-ops.
     */
    public void setListener(QuitListener listener) {
        this.listener = listener;
    }
}
