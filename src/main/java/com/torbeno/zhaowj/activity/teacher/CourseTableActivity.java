/*
 * Shows a teacher's course table for a server-side period offset and lets the teacher add or
 * remove teaching-time arrangements from it. onCreate reads the "index" extra and calls
 * loadArrange, which fetches the arrangement list and, on success, chains into loadData. loadData
 * fetches the course table for the current `change` offset and builds an adapter that receives
 * both lists. The adapter's callbacks add or delete an arrangement, each of which reloads
 * arrangements and then the table, or load the classes for a chosen time into the second list.
 * Arrow and today clicks shift or reset `change` and reload, while confirm packs the shared
 * CourseTableMap into the activity result.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.adapter.CourseTableArrangeAdapter;
import com.torbeno.zhaowj.adapter.TeacherClassListAdapter;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.ClassModel;
import com.torbeno.zhaowj.entity.CourseTableModel;
import com.torbeno.zhaowj.entity.FreeTimeModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.TeachTimeModel;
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
 * 教师课表编辑
 */
public class CourseTableActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the course-table rows, while classListView below holds the classes returned for a time
     * picked in that table.
     */
    private NoScrollListView listview;
    private NoScrollListView classListView;

    /**
     * Replaced wholesale by each loadData response; updateList reuses it.
     */
    private List<CourseTableModel> list = new ArrayList<CourseTableModel>();
    private TitleBarView titleBarView;
    private CourseTableArrangeAdapter adapter;
    private TextView tv_today;
    /**
     * Offset sent as the "change" request parameter: the arrows step it by one and tv_today resets
     * it to 0, so two left clicks send -2.
     */
    private Integer change = 0;
    /**
     * Taken from the launching intent's "index" extra and returned unchanged in the confirm result
     * bundle.
     */
    private Integer index = 0;
    private Button btn_confirm;
    /**
     * Filled by loadArrange before loadData runs, because loadData hands it to each new adapter
     * through setTeachTimeList.
     */
    private List<TeachTimeModel> arrangeList = new ArrayList<TeachTimeModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_course_table);
        initView();
        JudgeTeacher();
        // Only sets index, which no request uses, so its place before loadArrange does not matter.
        getData();
        // Starts with loadArrange rather than loadData, because loadData is only reached from
        // loadArrange's success handler once arrangeList is filled.
        loadArrange();
    }

    /**
     * Leaves index at 0 when there are no extras or the "index" key is absent.
     */
    private void getData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("index")) {
            index = bundle.getInt("index");
        }
    }

    /**
     * Routes both title-bar arrows, the back button, the back text and tv_today to this activity's
     * onClick.
     */
    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_left().setText("Back");
        titleBarView.getBtn_arrow_left().setVisibility(View.VISIBLE);
        titleBarView.getBtn_arrow_right().setVisibility(View.VISIBLE);
        titleBarView.getBtn_arrow_left().setOnClickListener(this);
        titleBarView.getBtn_arrow_right().setOnClickListener(this);

        titleBarView.getBtn_arrow_left().setFocusable(true);
        titleBarView.getBtn_arrow_right().setFocusable(true);

        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        listview = (NoScrollListView) findViewById(R.id.listview);
        classListView = (NoScrollListView) findViewById(R.id.classListView);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_today.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // Hidden at start; it still gets the click listener below.
        btn_confirm.setVisibility(View.GONE);
        btn_confirm.setOnClickListener(this);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // The pattern gives a four-digit year, then a two-digit month and a two-digit day,
        // separated by slashes.
        tv_today.setText(sdf.format(date));

    }

    /********************* 查询教师安排的上课时间 *******************************************/
    private void loadArrange() {
        FinalHttp fh = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", getValue("Login_Token"));
        fh.get(UrlUtil.TEACHER_ARRANGE_LIST, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<TeachTimeModel>> typeToken = new TypeToken<ResponseEntity<TeachTimeModel>>() {
                };
                ResponseEntity<TeachTimeModel> listResult = GsonUtils.parseJson(t,
                        typeToken.getType());
                arrangeList = listResult.getDatas();
                // Refreshes the table after every arrangement load, so add and delete also redraw
                // the table with the new arrangement list.
                loadData();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }

    /************************ 根据安排加载教师课程表 ****************************************/
    private void loadData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", getValue("Login_Token"));
        ajaxParams.put("teacherId", getValue("Login_Id"));
        ajaxParams.put("change", change + "");

        fh.get(UrlUtil.GET_COURSE_TABLE, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<CourseTableModel>> typeToken = new TypeToken<ResponseEntity<CourseTableModel>>() {
                };
                ResponseEntity<CourseTableModel> listResult = GsonUtils.parseJson(t,
                        typeToken.getType());
                list = listResult.getDatas();
                adapter = new CourseTableArrangeAdapter(CourseTableActivity.this, R.layout.item_teacher_course_table,
                        list);
                adapter.setTeachTimeList(arrangeList);
                adapter.setCallbackListener(new CallbackListener<TeachTimeModel>() {
                    @Override
                    public void onSuccess2(TeachTimeModel t) {//增加
                        // Wraps the clicked item's typeInfo as the FreeDateRange that addArrange
                        // sends.
                        FreeTimeModel ft = new FreeTimeModel();
                        ft.setFreeDateRange(t.getTypeInfo());
                        addArrange(ft);
                    }

                    @Override
                    public void onSuccess(TeachTimeModel t) {//删除
                        FreeTimeModel ft = new FreeTimeModel();
                        // Sends the same typeInfo-to-FreeDateRange conversion to the delete
                        // request.
                        ft.setFreeDateRange(t.getTypeInfo());
                        deleteArrange(ft);
                    }

                    @Override
                    public void onFailure(String strMsg) {
                    }
                });
                adapter.setCallbackListener2(new CallbackListener<String>() {
                    @Override
                    public void onSuccess(String t) {
                        // Passes the string from the adapter as the classTime of the class-list
                        // request.
                        loadClassList(t);
                    }

                    @Override
                    public void onSuccess2(String t) {
                    }

                    @Override
                    public void onFailure(String strMsg) {
                    }
                });
                listview.setAdapter(adapter);
                // Sets the title text from the response's info field.
                titleBarView.getTv_center().setText(listResult.getInfo());
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }

    /**
     * On success it calls loadArrange, which then calls loadData, so one add costs three requests.
     * On failure it only alerts, and the table stays as it was.
     */
    private void addArrange(FreeTimeModel t) {
        FinalHttp fh = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", getValue("Login_Token"));
        ajaxParams.put("FreeDateRange", t.getFreeDateRange());
        fh.get(UrlUtil.TEACHER_ARRANGE_ADD, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                loadArrange();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }

    /**
     * Mirrors addArrange with the delete URL, and success triggers the same reload chain.
     */
    private void deleteArrange(FreeTimeModel t) {
        FinalHttp fh = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", getValue("Login_Token"));
        ajaxParams.put("FreeDateRange", t.getFreeDateRange());
        fh.get(UrlUtil.TEACHER_ARRANGE_DELETE, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                loadArrange();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }

    /**
     * Rebuilds the adapter from the current list with layout item_course_table. Unlike loadData,
     * it attaches neither arrangeList nor any callbacks.
     */
    public void updateList(CourseTableModel item) {
        for (CourseTableModel model : list) {
            if (item.getCourseDate().equals(model.getCourseDate())) {

            }
        }
        adapter = new CourseTableArrangeAdapter(CourseTableActivity.this, R.layout.item_course_table, list);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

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

        // Joins the shared map into "key:value" pairs separated by commas, adding a comma only
        // once value is non-empty. For example, entries A→1 and B→2 give "A:1,B:2", in the map's
        // key order.
        if (v.getId() == R.id.btn_confirm) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            String value = "";
            if (ZhaoWjApplication.CourseTableMap.keySet().size() > 0) {
                Set<String> set = ZhaoWjApplication.CourseTableMap.keySet();
                for (String key : set) {
                    if (!MTextUtils.isEmpty(value)) {
                        value += "," + key + ":" + ZhaoWjApplication.CourseTableMap.get(key).toString();
                    } else {
                        value += key + ":" + ZhaoWjApplication.CourseTableMap.get(key).toString();
                    }
                }
                bundle.putInt("index", index);
                bundle.putString("value", value);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                alert("请选择上课时间！");
            }

        }

        if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
            finish();
        }

    }

    /****************************** 查询某时间内的班级列表 ************************************/
    private void loadClassList(String classTime) {
        FinalHttp fh = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", getValue("Login_Token"));
        ajaxParams.put("classTime", classTime);

        fh.post(UrlUtil.Get_Class_List, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<ClassModel>> typeToken = new TypeToken<ResponseEntity<ClassModel>>() {
                };
                ResponseEntity<ClassModel> listResult = GsonUtils.parseJson(t,
                        typeToken.getType());
                TeacherClassListAdapter adapter = new TeacherClassListAdapter(CourseTableActivity.this,
                        R.layout.item_arrange_content, listResult.getDatas());
                classListView.setAdapter(adapter);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
