/*
 * Shows one teacher's course table and lets the user step it backward or forward, or jump back to
 * the table that includes today. The change offset is sent with every loadData request; the arrow
 * buttons move it by one and the today label resets it to 0. Tapping a slot in the table adapter
 * returns a time string, which loadClassList posts to fetch the classes at that time. Confirm
 * reads the chosen slot from ZhaoWjApplication.CourseTableMap and opens ReservationteacherActivity
 * for a result. When that screen returns RESULT_OK, this screen returns RESULT_OK to its own
 * caller and closes.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.ClassListAdapter;
import com.torbeno.zhaowj.adapter.CourseAppointmentTableAdapter;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.ClassModel;
import com.torbeno.zhaowj.entity.CourseTableModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 上课安排子页面
 */
public class CourseAppointmentTableActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBarView;
    private NoScrollListView listview;
    private NoScrollListView classListView;
    private TextView tv_today;
    private Button btn_confirm;
    private List<CourseTableModel> list = new ArrayList<CourseTableModel>();
    private CourseAppointmentTableAdapter adapter;
    /**
     * Offset sent as "change"; 0 is the value the today label restores, and each arrow tap moves
     * it by one.
     */
    private Integer change = 0;
    /**
     * Filled from the "teacherId" extra in loadData; loadClassList and appointment send it, so
     * they rely on loadData having run first, as onCreate ensures.
     */
    private String teacherId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_table);
        initView();
        Judge();
        loadData();

    }

    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getBtn_arrow_left().setVisibility(View.VISIBLE);
        titleBarView.getBtn_arrow_right().setVisibility(View.VISIBLE);
        titleBarView.getBtn_arrow_left().setOnClickListener(this);
        titleBarView.getBtn_arrow_right().setOnClickListener(this);
        titleBarView.getBtn_arrow_left().setFocusable(true);
        titleBarView.getBtn_arrow_right().setFocusable(true);

        //标头返回
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        listview = (NoScrollListView) findViewById(R.id.listview);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_today.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        Date d = new Date();
        // Today's date is shown as month and day in the "MM月dd日" pattern.
        SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
        tv_today.setText(sf.format(d));
        classListView = (NoScrollListView) findViewById(R.id.classListView);

    }
    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        // The extra is read again on every reload, so each arrow tap sends the same teacher.
        teacherId = bundle.getString("teacherId");
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", getValue("Login_Token"));
        ajaxParams.put("teacherId",teacherId);
        Log.i("chi",teacherId);
        ajaxParams.put("change", change + "");
        Log.i("chi",change + "");
        finalHttp.get(UrlUtil.GET_COURSE_TABLE,ajaxParams,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        TypeToken<ResponseEntity<CourseTableModel>> typeToken = new TypeToken<ResponseEntity<CourseTableModel>>() {
                        };
                        ResponseEntity<CourseTableModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                        // The list field is replaced by the response data rather than merged, so
                        // updateList later iterates over the latest table.
                        list = responseEntity.getDatas();
                        adapter = new CourseAppointmentTableAdapter(CourseAppointmentTableActivity.this, R.layout.item_course_table, list);
                        adapter.setCallbackListener(new CallbackListener<String>() {
                            @Override
                            public void onSuccess(String t) {
                                loadClassList(t);//加载所选时间的课程列表
                            }

                            @Override
                            public void onSuccess2(String t) {
                            }

                            @Override
                            public void onFailure(String msg) {
                            }
                        });
                        listview.setAdapter(adapter);
                        // The centre of the title bar shows the response's info text for the table
                        // being displayed.
                        titleBarView.getTv_center().setText(responseEntity.getInfo());
                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        alert(strMsg);
                    }
                });
    }



    public void updateList(CourseTableModel item) {
        for (CourseTableModel courseTableModel : list) {
            if (item.getCourseDate().equals(courseTableModel.getCourseDate())) {//时间相同
            }
        }
        // Rebuilds the adapter over the current list so the table view shows the current state of
        // its items.
        adapter = new CourseAppointmentTableAdapter(this, R.layout.item_course_table, list);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Each navigation branch changes change first and then reloads, so the request carries the
        // new offset. For example, two right taps from today send 2.
        if (v.getId() == R.id.btn_arrow_left) {
            change--;
            loadData();
        }
        if (v.getId() == R.id.btn_arrow_right) {
            change++;
            loadData();
        }
        if (v.getId() == R.id.tv_today) {
            change = 0;
            loadData();
        }
        if (v.getId() == R.id.btn_confirm) {
            appointment();
        }
        if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left){
            finish();
        }
    }

    private void appointment() {
        String AppointmentTime = "";
        String TotalHour = "";
        // The loop keeps only the last key it visits. With one entry, that entry is used; with
        // several, the result depends on the map's iteration order. The value has "课时" and "小时"
        // stripped, so "2课时" becomes "2".
        Set<String> keys = ZhaoWjApplication.CourseTableMap.keySet();
        for (String key : keys){
            AppointmentTime = key;
            TotalHour = ZhaoWjApplication.CourseTableMap.get(key).replace("课时","").replace("小时","");
        }
        // An empty map leaves AppointmentTime as "" and shows a prompt instead of opening the
        // reservation screen.
        if (MTextUtils.isEmpty(AppointmentTime)) {
            alert("请选择上课时间");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("TeacherId", teacherId);
            bundle.putString("AppointmentTime", AppointmentTime);
            bundle.putString("TotalHour", TotalHour);
            Intent intent = new Intent(this, ReservationteacherActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }
    private void loadClassList(String classTime) {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("teacherId", teacherId);
        params.put("classTime", classTime);
        finalHttp.post(UrlUtil.Get_Class_List, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<ClassModel>> typeToken = new TypeToken<ResponseEntity<ClassModel>>() {
                };
                ResponseEntity<ClassModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // An isLogin of 1 sends the user to log in again; any other value shows the
                // returned classes in the second list.
                if (responseEntity.getIsLogin() == 1) {
                    Relogin();
                } else {
                    ClassListAdapter adapter = new ClassListAdapter(CourseAppointmentTableActivity.this, R.layout.item_arrange_content, responseEntity.getDatas());
                    classListView.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            // Passes RESULT_OK with an empty bundle back to this screen's caller before closing,
            // so a finished reservation also closes this screen.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }

    }
}
