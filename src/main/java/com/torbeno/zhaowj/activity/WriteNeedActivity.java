/*
 * Builds the requirement form for a student. On start it loads the current user with the login
 * token and fills the header with the nickname, a sex/grade/school line and a head picture. Each
 * of the four rows (subject, learning situation, class location, price range) opens a picker with
 * request code 1. onActivityResult writes the returned value into that row's second label, chosen
 * by the returned "key". submitDemand reads those labels plus the remark, checks three of them and
 * sends them with the token; on an ok response it reports RESULT_OK and closes, so the labels are
 * the only store of the chosen values.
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
import com.torbeno.zhaowj.entity.DemandModel;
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
 * @des 发布需求
 */
public class WriteNeedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initView; both its left button and its left text close the screen in onClick.
     */
    private TitleBarView titleBarView;

    /**
     * Each row has a layout, two icons and two labels, and all five views share one click branch;
     * the second label (tv_kemu2 and its peers) holds the chosen value that gets submitted.
     */
    private RelativeLayout rl_kemu;
    private ImageView iv_kemu;
    private TextView tv_kemu;
    private ImageView iv_kemu2;
    private TextView tv_kemu2;

    private RelativeLayout rl_xxqk;
    private ImageView iv_xxqk;
    private TextView tv_xxqk;
    private ImageView iv_xxqk2;
    private TextView tv_xxqk2;

    private RelativeLayout rl_skdd;
    private ImageView iv_skdd;
    private TextView tv_skdd;
    private ImageView iv_skdd2;
    private TextView tv_skdd2;

    private RelativeLayout rl_qwjg;
    private ImageView iv_qwjg;
    private TextView tv_qwjg;
    private ImageView iv_qwjg2;
    private TextView tv_qwjg2;

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_subject;

    private EditText et_remark;

    private Button btn_submit;

    /**
     * Reassigned for each request (the user load and every submit), so it always refers to the
     * latest dialog; each one is non-cancelable and is dismissed in both callbacks.
     */
    private ProgressDialog progressDialog;
    private FinalBitmap finalBitmap;

    /**
     * Used only for the user lookup in initView; submitDemand builds its own instance.
     */
    private FinalHttp finalHttp = new FinalHttp();

    /**
     * Current user from the lookup; stays null unless the response is ok, passes checkPermission
     * and carries data, and is only read inside that callback.
     */
    private XUserModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since initView looks up every view by id.
        setContentView(R.layout.activity_write_need);

        initView();

        Judge();
    }

    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("填写需求单");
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

        // Blocks the form until the user request ends; both callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AjaxParams params = new AjaxParams();
        // Token looked up under "Login_Token"; the same key is sent with the submit request.
        params.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
                };
                ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // The header is filled only when the response is ok, passes checkPermission and
                // carries data; in any other case the header keeps its layout text and only the
                // dialog is dismissed.
                if (responseEntity.isOk()) {
                    if (checkPermission(responseEntity)) {
                        if (responseEntity.getData() != null) {
                            model = responseEntity.getData();
                            tv_name.setText(model.getNickName());
                            // Joins three fields with spaced slashes, e.g. sex A, grade B and
                            // school C give "A  /  B  /  C"; String.format prints a null field as
                            // "null".
                            String subject = String.format("%s  /  %s  /  %s", model.getSex(), model.getStudentGrade(), model.getStudentSchoolName());
                            tv_subject.setText(subject);
                            // The picture is loaded only for a non-empty id, from
                            // DOWNLOAD_C_IMG_URL followed by the id; FinalBitmap is created here
                            // only when needed.
                            if (!MTextUtils.isEmpty(model.getHeadPicId())) {
                                finalBitmap = FinalBitmap.create(WriteNeedActivity.this);
                                finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + model.getHeadPicId());
                            }
                        }
                    }
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure shows the library message and still dismisses the dialog.
                alert(strMsg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Checks learning situation, class location and price range in that order; the first one that
     * is empty or still shows "请选择" gets its own alert and stops the submit before any request is
     * made. For example, with the situation picked but the location untouched, only the location
     * alert appears. The subject label is sent without a check.
     */
    private void submitDemand() {
        if (MTextUtils.isEmpty(tv_xxqk2.getText().toString()) || tv_xxqk2.getText().toString().equals("请选择")) {
            alert("请选择学生的学习情况！");
            return;
        }
        if (MTextUtils.isEmpty(tv_skdd2.getText().toString()) || tv_skdd2.getText().toString().equals("请选择")) {
            alert("请选择期望上课地点！");
            return;
        }
        if (MTextUtils.isEmpty(tv_qwjg2.getText().toString()) || tv_qwjg2.getText().toString().equals("请选择")) {
            alert("请选择期望价格区间！");
            return;
        }

        // A new dialog is assigned to the shared field and shown until this request ends.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Values are taken straight from the labels and the remark, so what is sent is exactly
        // what the screen shows; the remark may be empty.
        params.put("SubjectName", tv_kemu2.getText().toString());
        params.put("LearnSituation", tv_xxqk2.getText().toString());
        params.put("HopeClass_Location", tv_skdd2.getText().toString());
        params.put("PriceRange", tv_qwjg2.getText().toString());
        params.put("OtherDemand", et_remark.getText().toString());
        params.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.POST_DEMAND_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                TypeToken<ResponseEntity<DemandModel>> typeToken = new TypeToken<ResponseEntity<DemandModel>>() {
                };
                ResponseEntity<DemandModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // The server info is alerted for both outcomes; only an ok response reports
                // RESULT_OK and finishes, while other responses leave the form open for another
                // try.
                alert(responseEntity.getInfo());
                if (responseEntity.isOk()) {
                    setResult(RESULT_OK);
                    finish();
                }

                // Runs after finish() as well, so the dialog is closed on every success path.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * All pickers use request code 1, so the "key" extra decides which label changes: SUBJECT,
     * LEARN_SITUATION, CLASS_LOCATION or PRICE_RANGE; any other key changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The back key in a picker answers RESULT_OK without data (BaseActivity.onKeyDown).
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            // The extras must hold "key", since equals is called on it; the value replaces the
            // label text as is, e.g. key CLASS_LOCATION with a place name sets tv_skdd2.
            String key = bundle.getString("key");
            String value = bundle.getString("value");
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

    @Override
    public void onClick(View view) {
        // Branches are tested independently rather than with else; since each view belongs to one
        // branch, one click triggers one action.
        if (view == titleBarView.getBtn_left() || view == titleBarView.getTv_left()) {
            finish();
        }
        if (view == rl_kemu || view == iv_kemu || view == tv_kemu || view == iv_kemu2 || view == tv_kemu2) {
            Intent intent = new Intent(this, WriteNeedSubjectActivity.class);
            startActivityForResult(intent, 1);
        }
        if (view == rl_xxqk || view == iv_xxqk || view == tv_xxqk || view == iv_xxqk2 || view == tv_xxqk2) {
            Intent intent = new Intent(this, WriteNeedStudyActivity.class);
            startActivityForResult(intent, 1);
        }
        if (view == rl_skdd || view == iv_skdd || view == tv_skdd || view == iv_skdd2 || view == tv_skdd2) {
            // The location row opens GaodeMapActivity; its result changes tv_skdd2 only if it
            // comes back with key CLASS_LOCATION.
            Intent intent = new Intent(this, GaodeMapActivity.class);
            startActivityForResult(intent, 1);
        }
        if (view == rl_qwjg || view == iv_qwjg || view == tv_qwjg || view == iv_qwjg2 || view == tv_qwjg2) {
            Intent intent = new Intent(this, WriteNeedPriceActivity.class);
            startActivityForResult(intent, 1);
        }
        if (view == btn_submit) {
            submitDemand();
        }
    }
}
