/*
 * Collects search conditions for finding a teacher, then opens the online teacher list. onCreate
 * wires every view of the four condition rows (subject, learning situation, class location and
 * price range) and the submit button to onClick; loadInfo then fetches the current user's profile
 * for the header. Each row opens its own picker activity with request code 1, and onActivityResult
 * routes the returned value to the row named by its key. Submitting starts TeacherOnlineActivity
 * with no extras and closes this screen, so the chosen values remain only in the row texts.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 查询条件
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBarView;
    private Button btn_submit;

    // 科目
    private RelativeLayout rl_kemu;
    private ImageView iv_kemu;
    private TextView tv_kemu;
    private ImageView iv_kemu2;
    private TextView tv_kemu2;

    // 学习情况
    private RelativeLayout rl_xxqk;
    private ImageView iv_xxqk;
    private TextView tv_xxqk;
    private ImageView iv_xxqk2;
    private TextView tv_xxqk2;

    // 上课地点
    private RelativeLayout rl_skdd;
    private ImageView iv_skdd;
    private TextView tv_skdd;
    private ImageView iv_skdd2;
    private TextView tv_skdd2;

    // 期望价格
    private RelativeLayout rl_qwjg;
    private ImageView iv_qwjg;
    private TextView tv_qwjg;
    private ImageView iv_qwjg2;
    private TextView tv_qwjg2;

    /**
     * Header views showing the current user, filled by loadInfo.
     */
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_subject;

    private EditText et_remark;

    /* 网络模块 */
    private FinalHttp finalHttp = new FinalHttp();
    /**
     * Created only when the profile has a head picture id.
     */
    private FinalBitmap finalBitmap;
    private ProgressDialog progressDialog;
    private XUserModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        Judge();
        loadInfo();
    }

    /**
     * Five views per row share one listener, so a tap on the row, either icon or either label
     * opens that row's picker.
     */
    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("填写查询条件");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        rl_kemu = (RelativeLayout) findViewById(R.id.rl_kemu);
        iv_kemu = (ImageView) findViewById(R.id.iv_kemu);
        tv_kemu = (TextView) findViewById(R.id.tv_kemu);
        iv_kemu2 = (ImageView) findViewById(R.id.iv_kemu2);
        tv_kemu2 = (TextView) findViewById(R.id.tv_kemu2);

        rl_xxqk = (RelativeLayout) findViewById(R.id.rl_xxqk);
        iv_xxqk = (ImageView) findViewById(R.id.iv_xxqk);
        tv_xxqk = (TextView) findViewById(R.id.tv_xxqk);
        iv_xxqk2 = (ImageView) findViewById(R.id.iv_xxqk2);
        tv_xxqk2 = (TextView) findViewById(R.id.tv_xxqk2);

        rl_skdd = (RelativeLayout) findViewById(R.id.rl_skdd);
        iv_skdd = (ImageView) findViewById(R.id.iv_skdd);
        tv_skdd = (TextView) findViewById(R.id.tv_skdd);
        iv_skdd2 = (ImageView) findViewById(R.id.iv_skdd2);
        tv_skdd2 = (TextView) findViewById(R.id.tv_skdd2);

        rl_qwjg = (RelativeLayout) findViewById(R.id.rl_qwjg);
        iv_qwjg = (ImageView) findViewById(R.id.iv_qwjg);
        tv_qwjg = (TextView) findViewById(R.id.tv_qwjg);
        iv_qwjg2 = (ImageView) findViewById(R.id.iv_qwjg2);
        tv_qwjg2 = (TextView) findViewById(R.id.tv_qwjg2);

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subject = (TextView) findViewById(R.id.tv_subject);

        et_remark = (EditText) findViewById(R.id.et_remark);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        rl_kemu.setOnClickListener(this);
        iv_kemu.setOnClickListener(this);
        tv_kemu.setOnClickListener(this);
        iv_kemu2.setOnClickListener(this);
        tv_kemu2.setOnClickListener(this);

        rl_xxqk.setOnClickListener(this);
        iv_xxqk.setOnClickListener(this);
        tv_xxqk.setOnClickListener(this);
        iv_xxqk2.setOnClickListener(this);
        tv_xxqk2.setOnClickListener(this);

        rl_skdd.setOnClickListener(this);
        iv_skdd.setOnClickListener(this);
        tv_skdd.setOnClickListener(this);
        iv_skdd2.setOnClickListener(this);
        tv_skdd2.setOnClickListener(this);

        rl_qwjg.setOnClickListener(this);
        iv_qwjg.setOnClickListener(this);
        tv_qwjg.setOnClickListener(this);
        iv_qwjg2.setOnClickListener(this);
        tv_qwjg2.setOnClickListener(this);

        btn_submit.setOnClickListener(this);
    }

    /**
     * One GET for the current user. The progress dialog is dismissed in both callbacks, and the
     * header changes only when the response is ok, passes checkPermission and has data.
     */
    private void loadInfo() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The anonymous TypeToken keeps the generic ResponseEntity<XUserModel> type for
                // Gson.
                TypeToken<ResponseEntity<XUserModel>> token = new TypeToken<ResponseEntity<XUserModel>>() {
                };
                ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, token.getType());
                if (responseEntity.isOk() && checkPermission(responseEntity) && responseEntity.getData() != null) {
                    model = responseEntity.getData();
                    tv_name.setText(model.getNickName());
                    // Sex, grade and school are joined with two spaces on each side of every
                    // slash, as in "a  /  b  /  c".
                    String subject = String.format("%s  /  %s  /  %s", model.getSex(), model.getStudentGrade(),
                            model.getStudentSchoolName());
                    tv_subject.setText(subject);
                    if (!MTextUtils.isEmpty(model.getHeadPicId())) {
                        finalBitmap = FinalBitmap.create(SearchActivity.this);
                        finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + model.getHeadPicId());
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                super.onFailure(t, strMsg, errorMsg);
                alert(errorMsg);
                progressDialog.dismiss();
            }
        });
    }



    /** 提交查询条件 */
    private void submitSearch() {
        // No conditions are put on the intent; finish removes this screen, so going back from the
        // teacher list skips it.
        Intent intent = new Intent(SearchActivity.this,TeacherOnlineActivity.class);
        startActivity(intent);

        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The back key in a picker answers RESULT_OK without data (BaseActivity.onKeyDown).
        if (resultCode == RESULT_OK && data != null) {
            // All four pickers share request code 1, so the key in the result, not the code,
            // decides which row is updated.
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                // A result with data is expected to carry a key; a null key would throw on the
                // equals calls below.
                String key = bundle.getString("key");
                String value = bundle.getString("value");
                // Keys are checked independently; a key that matches none of the four leaves every
                // row unchanged.
                if (key.equals("SUBJECT")) {
                    tv_kemu2.setText(value);
                }
                if (key.equals("LEARN_SITUATION")) {
                    tv_xxqk2.setText(value);
                }
                if (key.equals("CLASS_LOCATION")) {
                    tv_skdd2.setText(value);
                }
                if (key.equals("PRICE_RANGE")) {
                    tv_qwjg2.setText(value);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the fields set in initView; the title bar's left
        // controls finish the screen.
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }
        // Each picker is started for a result and answers through onActivityResult.
        if (v == rl_kemu || v == iv_kemu || v == tv_kemu || v == iv_kemu2 || v == tv_kemu2) {
            Intent intent = new Intent(SearchActivity.this, WriteNeedSubjectActivity.class);
            startActivityForResult(intent, 1);
        }
        if (v == rl_xxqk || v == iv_xxqk || v == tv_xxqk || v == iv_xxqk2 || v == tv_xxqk2) {
            Intent intent = new Intent(SearchActivity.this, WriteNeedStudyActivity.class);
            startActivityForResult(intent, 1);
        }
        if (v == rl_skdd || v == iv_skdd || v == tv_skdd || v == iv_skdd2 || v == tv_skdd2) {
            Intent intent = new Intent(SearchActivity.this, WriteNeedAddressActivity.class);
            startActivityForResult(intent, 1);
        }
        if (v == rl_qwjg || v == iv_qwjg || v == tv_qwjg || v == iv_qwjg2 || v == tv_qwjg2) {
            Intent intent = new Intent(SearchActivity.this, WriteNeedPriceActivity.class);
            startActivityForResult(intent, 1);
        }
        if (v == btn_submit) {
            submitSearch();
        }
    }
}
