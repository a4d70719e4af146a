/*
 * Shows a screen with a grade list and a list of fixed-class teachers for the chosen grade, both
 * fetched over HTTP with the stored login token. Creating the activity builds the views, which
 * starts both requests. Tapping a grade stores its id in gradeid and reloads the teacher list.
 * Tapping a teacher opens CourseListActivity with that teacher's id and the current gradeid. Each
 * teacher load shows a progress dialog that onLoad closes when the request succeeds or fails.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.FixedClassroomadapter;
import com.torbeno.zhaowj.adapter.FixedpointGradeListAdapter;
import com.torbeno.zhaowj.entity.FixedModel;
import com.torbeno.zhaowj.entity.GradeModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FixedClassroomActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    private XListView lv_fixedclassroom = null;
    private XListView lv_grade = null;
    /**
     * Replaced by a new list at the start of every teacher load, so onItemClick always indexes the
     * results for the grade shown last.
     */
    private ArrayList<FixedModel> list = new ArrayList<FixedModel>();
    private ArrayList<GradeModel> gradeList = new ArrayList<GradeModel>();
    private ProgressDialog progressDialog = null;
    private FixedClassroomadapter adapter = null;
    private FixedpointGradeListAdapter gradeadapter = null;
    private TitleBarView titleBarView;
    /**
     * Starts as "1" so the first teacher request has a grade before any grade is tapped; the grade
     * tap handler overwrites it.
     */
    private String gradeid = "1";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_fixedclassroom);
        initView();
        Judge();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("定点班课");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        lv_fixedclassroom = (XListView) findViewById(R.id.lv_fixedclassroom);
        lv_fixedclassroom.setRefreshTime("刚刚");
        lv_fixedclassroom.setXListViewListener(this);
        // Both pull gestures are switched off, so the listener methods are reached only if the
        // list calls them itself.
        lv_fixedclassroom.setPullLoadEnable(false);
        lv_fixedclassroom.setPullRefreshEnable(false);
        lv_fixedclassroom.setOnItemClickListener(this);


        lv_grade = (XListView) findViewById(R.id.lv_grade);
        lv_grade.setRefreshTime("刚刚");
        lv_grade.setXListViewListener(this);
        lv_grade.setPullLoadEnable(false);
        lv_grade.setPullRefreshEnable(false);

        // The grade request must be started before loadList but still works with this order: its
        // failure handler calls onLoad, which dismisses progressDialog, and that field is only
        // assigned inside loadList, which runs synchronously right after.
        loadgradeList();
        loadList();
    }


    private void loadgradeList() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        fh.get(UrlUtil.GetFixedGrade, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<GradeModel>> token = new TypeToken<ResponseEntity<GradeModel>>() {
                };
                ResponseEntity<GradeModel> map = GsonUtils.parseJson(t, token.getType());
                if (map.isOk()) {
                    // Appends to gradeList, which is filled only from this single call in
                    // initView, so no grade appears twice.
                    gradeList.addAll(map.getDatas());
                    gradeadapter = new FixedpointGradeListAdapter(FixedClassroomActivity.this, gradeList);
                    lv_grade.setAdapter(gradeadapter);
                    // The grade click listener is attached only once grades have arrived, so taps
                    // before then do nothing.
                    lv_grade.setOnItemClickListener(gradeItemClickListener);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
                onLoad();
            }
        });

    }

    /**
     * 加载列表
     */
    private void loadList() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A fresh list keeps teachers of the previously selected grade from mixing with the new
        // results.
        list = new ArrayList<FixedModel>();

        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        params.put("gradeid", gradeid);
        fh.get(UrlUtil.GetFixedTeacher, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<FixedModel>> token = new TypeToken<ResponseEntity<FixedModel>>() {
                };
                ResponseEntity<FixedModel> map = GsonUtils.parseJson(t, token.getType());
                if (map.isOk()) {
                    list.addAll(map.getDatas());
                    adapter = new FixedClassroomadapter(FixedClassroomActivity.this,
                            R.layout.item_fixedclassroomtwo, list);
                    lv_fixedclassroom.setAdapter(adapter);
                    // Scrolls to the first newly added row; because the list was just emptied, a
                    // result of 8 teachers gives 8 - 8 = 0, the top.
                    lv_fixedclassroom.setSelection(adapter.getCount() - map.getDatas().size());
                    onLoad();
                } else {
                    onLoad();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
                onLoad();
            }
        });


    }

    /**
     * Shared finish step for every teacher request, on success, failure or a rejected response, so
     * the blocking dialog never stays open.
     */
    private void onLoad() {
        lv_fixedclassroom.stopLoadMore();
        lv_fixedclassroom.stopRefresh();
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FixedClassroomActivity.this, CourseListActivity.class);
        Bundle bundle = new Bundle();
        // Subtracting one maps the tapped position to the data index, so position 1 opens the
        // teacher at list entry 0.
        bundle.putString("teacherid", list.get(position - 1).getTeacherId());
        bundle.putString("gradeid", gradeid);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and reports the key as not consumed.
        if (keyCode == event.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private AdapterView.OnItemClickListener gradeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Uses the same one-position offset as the teacher list; the same index is passed to
            // setDefSelect so the highlighted row matches the grade used.
            GradeModel model = (GradeModel) gradeList.get(position - 1);
            gradeid = model.getId();
            gradeadapter.setDefSelect(position - 1);
            // Reloads teachers for the newly stored gradeid, replacing the previous list and
            // adapter.
            loadList();
        }
    };

    @Override
    public void onRefresh() {
        loadList();
    }

    @Override
    public void onLoadMore() {
        loadList();
    }


}
