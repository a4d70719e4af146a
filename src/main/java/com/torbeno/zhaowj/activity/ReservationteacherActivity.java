/*
 * Builds a custom demand form for booking one teacher, then posts it. onCreate reads the teacher
 * id, appointment time and total hours from the launching intent. loadInfo then fetches the form's
 * item definitions, which become the rows of listView, and the current user's profile for the
 * header. Tapping a row opens a choice dialog, a map screen or a class-time dialog, depending on
 * its select type; map results come back through onActivityResult into address and addressPoint.
 * onClick walks the rows in list order, reads each row's view by position, and posts every value
 * to the demand endpoint.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.AppointmentwriteNeedListAdapter;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.dialog.ExpectedClassTimeDialog;
import com.torbeno.zhaowj.dialog.WriteNeedInfoDialog;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.WriteNeedInfoModel;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 自定义需求单
 *
 */
public class ReservationteacherActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private TitleBarView titleBarView;
    private RelativeLayout rl_yjpd;
    private AppointmentwriteNeedListAdapter adapter;
    private Button btn_submit;
    /* 网络模块 */
    private FinalHttp finalHttp = new FinalHttp();
    private ProgressDialog progressDialog;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_subject;
    private FinalBitmap finalBitmap;
    private NoScrollListView listView;
    private XUserModel model;
    /**
     * Form item definitions from the server; row i of listView is expected to show list.get(i),
     * and submit and the selection handlers both rely on that pairing by position.
     */
    private List<NeedItemModel> list = new ArrayList<>();
    /**
     * Address text and its coordinate string chosen on the map screen; addressPoint is split on a
     * comma into lon and lat, so it is held as "lon,lat". Both stay empty until a map result with
     * a point arrives.
     */
    private String address="";
    private String addressPoint="";
    private TextView tv_select2;

    /**
     * Copied from the launching intent's extras in initView; Time joins the appointment time and
     * hours for the adapter.
     */
    private String teacherId="";
    private String AppointmentTime = "";
    private String TotalHour="";
    private String Time="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_add);
        initView();
        Judge();
        loadInfo();
    }

    private void initView() {
        // Requires extras holding TeacherId, AppointmentTime and TotalHour; getExtras returns null
        // when the intent has no extras, and the Log.i calls below need non-null strings.
        Bundle bundle = this.getIntent().getExtras();
        teacherId=bundle.getString("TeacherId");//教师ID
        AppointmentTime=bundle.getString("AppointmentTime");
        Log.i("chi",AppointmentTime);
        TotalHour=bundle.getString("TotalHour");
        Log.i("chi",TotalHour);
        // For example, TotalHour "2" gives a Time ending in ":2小时"; the same string is rebuilt for
        // the date row on submit.
        Time=AppointmentTime+":"+TotalHour+"小时";
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("填写需求单");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        rl_yjpd = (RelativeLayout) findViewById(R.id.rl_yjpd);
        // The rl_yjpd section of the shared layout is hidden on this screen.
        rl_yjpd.setVisibility(View.GONE);

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        listView = (NoScrollListView) findViewById(R.id.listView);
    }

    /**
     * Starts two GET requests together; only the profile request's callbacks dismiss the progress
     * dialog, so the dialog can close before the item list has arrived.
     */
    private void loadInfo() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("belongto", "需求单");
        finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The anonymous TypeToken subclass keeps the generic type, so Gson parses datas as
                // NeedItemModel entries.
                TypeToken<ResponseEntity<NeedItemModel>> token = new TypeToken<ResponseEntity<NeedItemModel>>() {
                };
                ResponseEntity<NeedItemModel> responseEntity = GsonUtils.parseJson(t, token.getType());
                // On a failed status or a refused permission check, list keeps its initial empty
                // value and no rows are shown, so a submit then sends only the token, teacher id
                // and ClassHours.
                if (responseEntity.isOk() && checkPermission(responseEntity)) {
                    list = responseEntity.getDatas();
                    //给ListView填充数据
                    adapter = new AppointmentwriteNeedListAdapter(ReservationteacherActivity.this,
                            R.layout.item_select, list,Time);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(ReservationteacherActivity.this);
                }

            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                super.onFailure(t, strMsg, errorMsg);
                alert(errorMsg);
            }
        });

        // Reuses the same params object, so this request also carries the belongto value.
        params.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<XUserModel>> token = new TypeToken<ResponseEntity<XUserModel>>() {
                };
                ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, token.getType());
                // Header fields are filled only when data is present; sex, grade and school are
                // joined with slash separators.
                if (responseEntity.isOk() && checkPermission(responseEntity) && responseEntity.getData() != null) {
                    model = responseEntity.getData();
                    tv_name.setText(model.getNickName());
                    String subject = String.format("%s  /  %s  /  %s", model.getSex(), model.getStudentGrade(),
                            model.getStudentSchoolName());
                    tv_subject.setText(subject);
                    if (!MTextUtils.isEmpty(model.getHeadPicId())) {
                        finalBitmap = FinalBitmap.create(ReservationteacherActivity.this);
                        finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + model.getHeadPicId());
                    }
                }
                // Dismissed whether or not the response was accepted, so the dialog never stays up
                // after this request ends.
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

    @Override
    public void onClick(View v) {
        // The back controls finish the screen; the submit check below is a separate if, not an
        // else.
        if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
            finish();
        }
        if (v.getId() == R.id.btn_submit) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在提交，请稍后...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            if (v.getId() == R.id.btn_submit) {
                AjaxParams params = new AjaxParams();
                params.put("token", getValue("Login_Token"));
                params.put("TeacherId",teacherId);
                // Reads each row's current input by position, picks the widget from the item's
                // select type, and keys the value by the item's control id; a type outside the six
                // handled strings adds nothing.
                for (int i = 0; i < list.size(); i++) {
                    NeedItemModel item = list.get(i);
                    EditText et_text;
                    EditText et_textarea;
                    TextView view;
                    TextView tv_select2;
                    // getChildAt looks a child up by position, so this depends on every row having
                    // a child view at its own index.
                    View v2 = listView.getChildAt(i);
                    String value = item.getSelecttype();
                    if(value.equals("文本")){
                        et_text = (EditText) v2.findViewById(R.id.et_text);
                        params.put(item.getControlId(),et_text.getText().toString());
                    }else if(value.equals("文本域")){
                        et_textarea = (EditText) v2.findViewById(R.id.et_textarea);
                        params.put(item.getControlId(),et_textarea.getText().toString());
                    }else if(value.equals("地图")){
                        // The map value is sent only after a map result supplied both address and
                        // point, in the form "address|lon,lat".
                        if(!MTextUtils.isEmpty(address) && !MTextUtils.isEmpty(addressPoint)){
                            params.put(item.getControlId(),address+"|"+addressPoint);
                        }
                    }else if(value.equals("单选")){
                        tv_select2 = (TextView) v2.findViewById(R.id.tv_select2);
                        params.put(item.getControlId(),tv_select2.getText().toString());
                    }else if(value.equals("日期")){
                        view = (TextView) v2.findViewById(R.id.tv_select2);
                        // The date row sends the appointment built from the intent extras, not the
                        // text the row displays.
                        params.put(item.getControlId(),AppointmentTime+":"+TotalHour+"小时");
                    }else if(value.equals("时间")){
                        tv_select2 = (TextView) v2.findViewById(R.id.tv_select2);
                        params.put(item.getControlId(),tv_select2.getText().toString());
                    }
                }
                // ClassHours is always the TotalHour passed in by the intent.
                params.put("ClassHours",TotalHour);
                finalHttp.post(UrlUtil.AppDemand, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        TypeToken<ResponseEntity<XUserModel>> token = new TypeToken<ResponseEntity<XUserModel>>() {};
                        ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, token.getType());
                        // The server's info message is shown whatever the status; only an ok
                        // status closes the screen.
                        alert(responseEntity.getInfo());
                        if(responseEntity.isOk()){
                            // RESULT_OK tells the caller the demand was created; the push to the
                            // teacher is sent after finish is called, which only schedules the
                            // activity to close.
                            setResult(RESULT_OK);
                            finish();
                            pushInfo("new demand", "You have new reserved order.", teacherId, "教师需求单未开始");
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
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // The map screen is the only activity this class starts for a result, and the request code
        // is not checked; the result must carry index and value, plus point when a location was
        // picked.
        if (arg1 == RESULT_OK) {
            Bundle bundle = arg2.getExtras();
            Integer index = bundle.getInt("index");
            String value = bundle.getString("value");

            TextView tv_select2 = (TextView) listView.getChildAt(index).findViewById(R.id.tv_select2);

            // Only a result with a point updates address and addressPoint; otherwise just the row
            // text changes.
            if(bundle.containsKey("point")){
                tv_select2.setText(value);
                address = value;
                addressPoint = bundle.getString("point");
            }else{
                tv_select2.setText(value);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
        // Taps on rows whose rl_select area is not visible are ignored.
        if(view.findViewById(R.id.rl_select).getVisibility() == View.VISIBLE){
            final NeedItemModel item = list.get(index);
            final String value = item.getSelecttype();
            // The dialog gets the item's hint, service url and icon; the chosen model's getChName
            // value is written into the tapped row.
            if(value.equals("单选")){
                WriteNeedInfoDialog.OnSelectListener listener = new WriteNeedInfoDialog.OnSelectListener() {
                    @Override
                    public void onSelect(WriteNeedInfoModel model) {
                        String value = model.getChName();
                        TextView tv_select2 = (TextView) listView.getChildAt(index).findViewById(R.id.tv_select2);
                        tv_select2.setText(value);
                    }
                };
                WriteNeedInfoDialog dialog = new WriteNeedInfoDialog(this,
                        index,item.getHint(),item.getServiceUrl(),listener,item.getIcon());
                dialog.show();
            }else if(value.equals("地图")){
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getHint());
                bundle.putString("serviceUrl", item.getServiceUrl());
                bundle.putInt("index", index);
                // Passes the previously chosen address, lon and lat so the map can reopen at them,
                // or empty strings when nothing was chosen. For example, addressPoint "116.3,39.9"
                // gives lon "116.3" and lat "39.9".
                if (!MTextUtils.isEmpty(address)) {
                    bundle.putString("location", address);
                } else {
                    bundle.putString("location", "");
                }
                if (!MTextUtils.isEmpty(addressPoint)) {
                    bundle.putString("lon", addressPoint.split(",")[0]);
                    bundle.putString("lat", addressPoint.split(",")[1]);
                } else {
                    bundle.putString("lon", "");
                    bundle.putString("lat", "");
                }
                Intent intent = new Intent(this,GaodeMapActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }else if(value.equals("时间")) {
                // Row 0's selected text is handed to the dialog as the class time, so this assumes
                // the first row holds it; the tapped row's current text is the starting value.
                TextView tv_select = (TextView) listView.getChildAt(0).findViewById(R.id.tv_select2);
                final String strClassTime = tv_select.getText().toString();
                TextView tv_textview = (TextView) listView.getChildAt(index).findViewById(R.id.tv_select2);
                String time = tv_textview.getText().toString();
                ExpectedClassTimeDialog.OnSelectListener listener = new ExpectedClassTimeDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String time) {
                        // Looks the row up again when the dialog answers, since the selection
                        // arrives later.
                        TextView tv_textview = (TextView) listView.getChildAt(index).findViewById(R.id.tv_select2);
                        tv_textview.setText(time);
                    }
                };
                ExpectedClassTimeDialog dialog = new ExpectedClassTimeDialog(this, listener, time, strClassTime);
                dialog.setCurrentTime(strClassTime);
                dialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static CourseTableMap in ZhaoWjApplication whenever this screen is destroyed.
        ZhaoWjApplication.CourseTableMap.clear();
        super.onDestroy();
    }

}
