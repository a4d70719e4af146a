/*
 * Collects a one-to-five star rating and a text comment, then posts them with the login token and
 * the attached pin or demand ids to UrlUtil.SEND_COMMENT. Star clicks set the shared score field,
 * and the send button checks that score and the comment text before building the request. Callers
 * attach a PinModel or DemandModel and an OnCommentListener before the user presses send, because
 * all three are read only when the request is built. Either way the request ends, the dialog
 * dismisses itself, and the listener hears ok() only when the server reports success.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommentDialog extends BaseDialog {

    /**
     * Callback for the result of the send request; ok() runs on a successful response the server
     * marks as OK, and fail() runs on a network failure.
     */
    public interface OnCommentListener {
        public void ok();

        public void fail();
    }

    private BaseActivity activity;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    private Button btn_comment;

    //score 评分
    private Integer score = 0;

    private EditText et_content;

    private TextView tv_score;

    private PinModel pinModel;
    private DemandModel demandModel;

    private Context context;

    private OnCommentListener commentListener;

    /**
     * The context is cast to BaseActivity for alert() and getValue(), so it must be a BaseActivity
     * or construction throws ClassCastException.
     */
    public CommentDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        this.activity = (BaseActivity) context;
        setContentView(R.layout.dialog_comment);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        initView();
    }

    /**
     * Looks up the views, wires the listeners, and starts the form empty: all five stars show
     * ico_starh, score is 0 and the score label is blank.
     */
    private void initView() {
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);

        star1.setOnClickListener(starListener);
        star2.setOnClickListener(starListener);
        star3.setOnClickListener(starListener);
        star4.setOnClickListener(starListener);
        star5.setOnClickListener(starListener);

        btn_comment = (Button) findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(sendCommentListener);

        et_content = (EditText) findViewById(R.id.et_content);

        tv_score = (TextView) findViewById(R.id.tv_score);

        star1.setImageResource(R.drawable.ico_starh);
        star2.setImageResource(R.drawable.ico_starh);
        star3.setImageResource(R.drawable.ico_starh);
        star4.setImageResource(R.drawable.ico_starh);
        star5.setImageResource(R.drawable.ico_starh);
        score = 0;
        tv_score.setText("");
    }


    /**
     * Clicking star N sets stars 1 to N to ico_star and the rest to ico_starh, then sets score to
     * N. For example, tapping star3 fills stars 1 to 3, sets score to 3, and the label shows "3分".
     */
    private View.OnClickListener starListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == star1) {
                star1.setImageResource(R.drawable.ico_star);
                star2.setImageResource(R.drawable.ico_starh);
                star3.setImageResource(R.drawable.ico_starh);
                star4.setImageResource(R.drawable.ico_starh);
                star5.setImageResource(R.drawable.ico_starh);
                score = 1;
            }
            if (v == star2) {
                star1.setImageResource(R.drawable.ico_star);
                star2.setImageResource(R.drawable.ico_star);
                star3.setImageResource(R.drawable.ico_starh);
                star4.setImageResource(R.drawable.ico_starh);
                star5.setImageResource(R.drawable.ico_starh);
                score = 2;
            }
            if (v == star3) {
                star1.setImageResource(R.drawable.ico_star);
                star2.setImageResource(R.drawable.ico_star);
                star3.setImageResource(R.drawable.ico_star);
                star4.setImageResource(R.drawable.ico_starh);
                star5.setImageResource(R.drawable.ico_starh);
                score = 3;
            }
            if (v == star4) {
                star1.setImageResource(R.drawable.ico_star);
                star2.setImageResource(R.drawable.ico_star);
                star3.setImageResource(R.drawable.ico_star);
                star4.setImageResource(R.drawable.ico_star);
                star5.setImageResource(R.drawable.ico_starh);
                score = 4;
            }
            if (v == star5) {
                star1.setImageResource(R.drawable.ico_star);
                star2.setImageResource(R.drawable.ico_star);
                star3.setImageResource(R.drawable.ico_star);
                star4.setImageResource(R.drawable.ico_star);
                star5.setImageResource(R.drawable.ico_star);
                score = 5;
            }
            // Runs after every star click, so the label always matches the score just chosen.
            tv_score.setText(String.valueOf(score) + "分");
        }
    };

    /**
     * Checks run in order: a score of 0 means no star was tapped and blocks sending first, then
     * empty comment text after trimming. Only when both pass is the request sent.
     */
    private View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (score == 0) {
                activity.alert("请选择评分！");
            } else if (MTextUtils.isEmpty(et_content.getText().toString().trim())) {
                activity.alert("请填写评论内容！");
            } else {
                // Each send builds a fresh client and parameter set; nothing is reused between
                // taps.
                FinalHttp fh = new FinalHttp();
                AjaxParams params = new AjaxParams();
                params.put("token", activity.getValue("Login_Token"));
                // If both models are set, demandModel's TeacherId is put second under the same key
                // and replaces this one. If neither is set, only token, Score and Content are
                // sent.
                if (pinModel != null) {
                    params.put("PinId", pinModel.getId());
                    params.put("TeacherId", pinModel.getTeacherId());
                }
                if (demandModel != null) {
                    params.put("DemandId", demandModel.getId());
                    params.put("TeacherId", demandModel.getTeacherId());
                }
                // Score is sent as its decimal string, "1" to "5".
                params.put("Score", score + "");
                // The text is sent as typed, with surrounding spaces kept, although the emptiness
                // check above used the trimmed text.
                params.put("Content", et_content.getText().toString());
                fh.post(UrlUtil.SEND_COMMENT, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // The server's info message is shown whether or not the response is OK,
                        // and the dialog closes in both cases.
                        ResponseEntity<Object> entity = GsonUtils.ConvertResponseEntity(t);
                        activity.alert(entity.getInfo());
                        if (entity.isOk() && getCommentListener() != null) {
                            getCommentListener().ok();
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (getCommentListener() != null) {
                            getCommentListener().fail();
                        }
                        dismiss();
                    }
                });

            }
        }
    };

    public OnCommentListener getCommentListener() {
        return commentListener;
    }

    public void setCommentListener(OnCommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * The pin and demand models decide which ids go into the request, so set them before the user
     * presses send.
     */
    public PinModel getPinModel() {
        return pinModel;
    }

    public void setPinModel(PinModel pinModel) {
        this.pinModel = pinModel;
    }

    public DemandModel getDemandModel() {
        return demandModel;
    }

    public void setDemandModel(DemandModel demandModel) {
        this.demandModel = demandModel;
    }
}
