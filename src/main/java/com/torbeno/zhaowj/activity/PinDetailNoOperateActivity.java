/*
 * Shows a read-only detail screen for a pin passed in the launching intent, with the action
 * buttons hidden, and fills it from four independent asynchronous GET requests: the need items,
 * the creator's profile, the joined students and the replying teachers. pinModel is assigned
 * synchronously at the start of loadInfo and read right away by the other loaders, so loadInfo
 * must stay first. When the pin status contains UnProcessed and the logged-in user is its creator,
 * the student and teacher lists use swipe layouts whose callbacks open a confirmation dialog and
 * then POST a refuse or accept request. Every successful action, and every child screen returning
 * RESULT_OK, ends this screen with RESULT_OK so the caller can refresh.
 */
package com.torbeno.zhaowj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.PinStudentListAdapter;
import com.torbeno.zhaowj.adapter.PinTeacherListAdapter;
import com.torbeno.zhaowj.adapter.WriteNeedDetailListAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.CommentDialog;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PinDetailNoOperateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TitleBarView titleBarView;
    private Button btn_yjpd;
    private RelativeLayout rl_yjpd;
    private TextView tv_distance;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_subject;
    private Button btn_submit;
    private NoScrollListView listView;
    private NoScrollListView listView2;
    private NoScrollListView listView3;
    private ProgressDialog progressDialog;
    private WriteNeedDetailListAdapter adapter;
    /**
     * Replaced wholesale by the need-item response in loadInfo; onItemClick indexes it by row
     * position, so it must stay in step with the adapter on listView.
     */
    private List<NeedItemModel> list = new ArrayList<NeedItemModel>();
    /**
     * Replaced by the student-list response; the student adapter is built on the same list
     * instance.
     */
    private List<XUserModel> studentList = new ArrayList<>();
    /**
     * Replaced by the teacher reply response; teacherItemClickListener reads it by position, so it
     * must match the adapter on listView3.
     */
    private List<XUserModel> teacherList = new ArrayList<>();
    private PinModel pinModel;
    private FinalHttp finalHttp = new FinalHttp();
    private FinalBitmap finalBitmap;
    private PinStudentListAdapter studentAdapter;
    private PinTeacherListAdapter teacherAdapter;
    /**
     * Creator profile from loadCreateMan, set only when the response is ok and carries data.
     */
    private XUserModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_detail);
        initView();
        Judge();
        // Views must be bound before the requests start because their callbacks write into them,
        // and loadInfo must run before the others because it is where pinModel is read from the
        // intent.
        loadInfo();
        loadCreateMan();
        loadStudentInfo();
        loadTeacherInfo();
    }

    private void initView() {
        titleBarView = new TitleBarView(this);
        titleBarView.getTv_center().setText("拼单详情");
        titleBarView.getBtn_left().setOnClickListener(this);
        titleBarView.getTv_left().setOnClickListener(this);

        btn_yjpd = (Button) findViewById(R.id.btn_yjpd);
        // The one-key action button and its container are hidden, so this screen offers no such
        // action.
        btn_yjpd.setVisibility(View.GONE);
        rl_yjpd = (RelativeLayout) findViewById(R.id.rl_yjpd);
        rl_yjpd.setVisibility(View.GONE);

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        btn_submit = (Button) findViewById(R.id.btn_yuyue);
        // onClick only has cases for the two back controls, so a tap on this button matches no
        // case there.
        btn_submit.setOnClickListener(this);

        listView = (NoScrollListView) findViewById(R.id.listView);
        listView2 = (NoScrollListView) findViewById(R.id.listView2);
        listView3 = (NoScrollListView) findViewById(R.id.listView3);

        // Hides the whole bottom action bar; the join, quit and comment listeners declared below
        // are not attached to any view in this class.
        findViewById(R.id.bottom_btns).setVisibility(View.GONE);
        tv_distance= (TextView) findViewById(R.id.tv_distance);
    }

    private void loadInfo() {
        // Precondition: the intent must carry extras with a Serializable PinModel under "item",
        // because every later loader dereferences pinModel.
        pinModel = (PinModel) getIntent().getExtras().getSerializable("item");
        AjaxParams params = new AjaxParams();
        params.put("token", getValue("Login_Token"));
        // Restricts the need-item list to entries belonging to the "拼单" category.
        params.put("belongto", "拼单");
        finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Type type = new TypeToken<ResponseEntity<NeedItemModel>>() {
                }.getType();
                ResponseEntity<NeedItemModel> responseEntity = GsonUtils.parseJson(t, type);
                // The list is replaced before the ok check, so it holds the response's datas even
                // when no adapter is built from them.
                list = responseEntity.getDatas();
                // The adapter and click handler are attached only when the response is ok and
                // checkPermission also passes; otherwise listView keeps whatever adapter it had.
                if (responseEntity.isOk() && checkPermission(responseEntity)) {
                    if (pinModel != null) {
                        // When a pin is present the adapter also receives it, alongside the same
                        // item layout and list.
                        adapter = new WriteNeedDetailListAdapter(PinDetailNoOperateActivity.this, R.layout.item_select_detail, list, pinModel);
                    } else {
                        adapter = new WriteNeedDetailListAdapter(PinDetailNoOperateActivity.this, R.layout.item_select_detail, list);
                    }
                    listView.setAdapter(adapter);
                    // Row taps go to this activity's own onItemClick, which handles the map item.
                    listView.setOnItemClickListener(PinDetailNoOperateActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }

    private void loadCreateMan() {
        AjaxParams params = new AjaxParams();
        // The pin's createMan value is sent as the user id, so the header shows the pin's creator.
        params.put("id", pinModel.getCreateMan());
        params.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.GET_USER_BY_ID, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Type type = new TypeToken<ResponseEntity<XUserModel>>() {
                }.getType();
                ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, type);
                // Requires ok status, passing checkPermission and a non-null data object before
                // any header view is touched.
                if (responseEntity.isOk() && checkPermission(responseEntity) && responseEntity.getData() != null) {
                    model = responseEntity.getData();
                    tv_name.setText(model.getNickName());
                    // The pattern has two placeholders, so the text is sex and grade separated by
                    // a padded slash; for example sex "F" and grade "G3" give "F  /  G3".
                    String subject = String.format("%s  /  %s", model.getSex(), model.getStudentGrade(), model.getStudentSchoolName());
                    tv_subject.setText(subject);
                    // The avatar is fetched only when the user has a head picture id; otherwise
                    // iv_head keeps its layout image.
                    if (!MTextUtils.isEmpty(model.getHeadPicId())) {
                        // The FinalBitmap loader is created here, on first use, and reused through
                        // the field.
                        finalBitmap = FinalBitmap.create(PinDetailNoOperateActivity.this);
                        // The image URL is the download base URL with the picture id appended.
                        finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + model.getHeadPicId());
                    }
                    // Distance text comes from MTextUtils.getDistatce, given the stored login
                    // location and the creator's last reported location.
                    tv_distance.setText(MTextUtils.getDistatce(getValue("Login_Location"),model.getLastLocation()));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }


    private void loadTeacherInfo() {
        AjaxParams params = new AjaxParams();
        // Replies are looked up by the pin id, not the creator id.
        params.put("id", pinModel.getId());
        params.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.GET_PIN_REPLY_LIST, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Type type = new TypeToken<ResponseEntity<XUserModel>>() {
                }.getType();
                ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, type);
                // Assigned before the ownership check, so both layouts below share this list.
                teacherList = responseEntity.getDatas();
                // The creator of a pin whose status contains UnProcessed gets the swipe layout
                // with an accept callback; everyone else gets the plain teacher row.
                if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed) && pinModel.getCreateMan().equals(getValue("Login_Id"))) {
                    teacherAdapter = new PinTeacherListAdapter(PinDetailNoOperateActivity.this, R.layout.item_home_teacher_swipe, teacherList, pinModel);
                    teacherAdapter.setAcceptListener(new CallbackListener<XUserModel>() {
                        @Override
                        public void onSuccess(XUserModel t) {
                            // Swiping to accept goes through a confirmation dialog in
                            // acceptTeacher before any request is sent.
                            acceptTeacher(t);
                        }

                        @Override
                        public void onSuccess2(XUserModel t) {

                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
                } else {
                    teacherAdapter = new PinTeacherListAdapter(PinDetailNoOperateActivity.this, R.layout.item_home_teacher, teacherList, pinModel);
                }
                listView3.setAdapter(teacherAdapter);
                // Teacher rows use their own click listener, not the activity's onItemClick,
                // because they open teacher screens instead of the map.
                listView3.setOnItemClickListener(teacherItemClickListener);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }

    private void loadStudentInfo() {
        AjaxParams params = new AjaxParams();
        params.put("id", pinModel.getId());
        params.put("token", getValue("Login_Token"));
        finalHttp.get(UrlUtil.GET_PIN_STUDENT_LIST, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Type type = new TypeToken<ResponseEntity<XUserModel>>() {
                }.getType();
                ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, type);
                studentList = responseEntity.getDatas();
                // Same ownership and status test as for teachers: only the creator of a pin still
                // in UnProcessed state can swipe students away.
                if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed) && pinModel.getCreateMan().equals(getValue("Login_Id"))) {
                    studentAdapter = new PinStudentListAdapter(PinDetailNoOperateActivity.this, R.layout.item_pin_student_swipe, studentList, pinModel);
                    studentAdapter.setDeleteListener(new CallbackListener<XUserModel>() {
                        @Override
                        public void onSuccess(XUserModel t) {
                            // The delete swipe routes to refuseStudent, which confirms before
                            // posting.
                            refuseStudent(t);
                        }

                        @Override
                        public void onSuccess2(XUserModel t) {

                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
                } else {
                    studentAdapter = new PinStudentListAdapter(PinDetailNoOperateActivity.this, R.layout.item_pin_student, studentList, pinModel);
                }
                // No item click listener is set on the student list, so tapping a student row
                // opens nothing.
                listView2.setAdapter(studentAdapter);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                alert(strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the back text close the screen with RESULT_OK and no extras, so
        // the caller always gets a result.
        switch (v.getId()) {
            case R.id.btn_left:
            case R.id.tv_left:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows that show their rl_select area respond; rows with that view hidden ignore
        // taps.
        if (view.findViewById(R.id.rl_select).getVisibility() == View.VISIBLE) {
            NeedItemModel item = list.get(position);
            // A "地图" item opens the map screen centred on the pin's address point, given as
            // "lon,lat"; for example "120.1,30.2" gives lon "120.1" and lat "30.2".
            if (item.getSelecttype().equals("地图")) {
                Bundle bundle = new Bundle();
                if (!MTextUtils.isEmpty(pinModel.getAddressPoint())) {
                    // The point is split on the comma, and the first part is used as longitude and
                    // the second as latitude.
                    bundle.putString("lon", pinModel.getAddressPoint().split(",")[0]);
                    bundle.putString("lat", pinModel.getAddressPoint().split(",")[1]);
                    bundle.putString("address", pinModel.getAddress());
                } else {
                    // Without an address point, empty strings are passed so the map screen still
                    // receives all three keys.
                    bundle.putString("lon", "");
                    bundle.putString("lat", "");
                    bundle.putString("address", "");
                }
                Intent intent = new Intent(this, GaodeDetailMapActivity.class);
                intent.putExtras(bundle);
                // Request code 1; if the map screen returns RESULT_OK, onActivityResult closes
                // this screen too.
                startActivityForResult(intent, 1);
            } else if (item.getSelecttype().equals("日期")) {
            }
        }
    }

    /**
     * Shows a confirmation dialog; only the positive button sends the accept request for the pin
     * and the chosen teacher.
     */
    private void acceptTeacher(final XUserModel teacher) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("选择该教师后相应课时费将冻结在账号中，一旦确定不可更改！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog = new ProgressDialog(PinDetailNoOperateActivity.this);
                // The progress dialog cannot be cancelled, so the user cannot act again until the
                // request succeeds or fails.
                progressDialog.setCancelable(false);
                progressDialog.setMessage("正在加载，请稍后...");
                progressDialog.show();
                AjaxParams params = new AjaxParams();
                params.put("token", getValue("Login_Token"));
                params.put("id", pinModel.getId());
                params.put("teacherId", teacher.getId());
                finalHttp.post(UrlUtil.ACCEPT_PIN_TEACHER_DETAIL, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Type type = new TypeToken<ResponseEntity<Object>>() {
                        }.getType();
                        ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, type);
                        // The remaining-balance check runs on every response, ok or not, before
                        // the server's info message is shown.
                        checkRemainAccount(responseEntity);
                        alert(responseEntity.getInfo());
                        // Dismissed before finish so the dialog is not left attached to a
                        // finishing activity.
                        progressDialog.dismiss();
                        if (responseEntity.isOk()) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The caller receives status "进行中" so it can update the pin without
                            // reloading.
                            bundle.putString("status", "进行中");
                            intent.putExtras(bundle);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            // finish() does not stop the method, so the push notice to the
                            // accepted teacher is still sent after the result is set.
                            pushInfo("a student choose you", "a student choose you", teacher.getId(), "教师拼单进行中");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        alert(strMsg);
                        progressDialog.dismiss();
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    /**
     * Same confirm-then-post pattern as acceptTeacher, but it sends the studentId and finishes
     * without a status extra.
     */
    private void refuseStudent(final XUserModel student) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要选择移除该学生吗？一旦选择不可更改！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new progress dialog is created for each confirmation and stored in the shared
                // field that the callbacks dismiss.
                progressDialog = new ProgressDialog(PinDetailNoOperateActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("正在加载，请稍后...");
                progressDialog.show();
                AjaxParams params = new AjaxParams();
                params.put("token", getValue("Login_Token"));
                params.put("id", pinModel.getId());
                params.put("studentId", student.getId());
                finalHttp.post(UrlUtil.REFUSE_PIN_STUDENT_DETAIL, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Type type = new TypeToken<ResponseEntity<Object>>() {
                        }.getType();
                        ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, type);
                        alert(responseEntity.getInfo());
                        progressDialog.dismiss();
                        if (responseEntity.isOk()) {
                            // On success only RESULT_OK is returned, so the caller must reload to
                            // see the student removed.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        alert(strMsg);
                        progressDialog.dismiss();
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private AdapterView.OnItemClickListener teacherItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The detailed teacher screen is opened for a result (request code 1) only when the
            // pin status contains "未开始" and createMan equals the logged-in user's id.
            // Otherwise a plain teacher profile opens and no result is expected.
            if (pinModel.getStatus().contains("未开始") && pinModel.getCreateMan().equals(getValue("Login_Id"))) {
                Intent intent = new Intent(PinDetailNoOperateActivity.this, StudentPinTeacherDetailActivity.class);
                Bundle bundle = new Bundle();
                // Position indexes teacherList, which is the same list instance that backs the
                // adapter on listView3.
                bundle.putString("id", teacherList.get(position).getId());
                bundle.putSerializable("item", teacherList.get(position));
                // Only the detailed screen gets the pin, since it may act on it; the plain profile
                // gets only the teacher.
                bundle.putSerializable("pinModel", pinModel);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(PinDetailNoOperateActivity.this, TeacherDetailNoAppintmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", teacherList.get(position).getId());
                bundle.putSerializable("item", teacherList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };
    /**
     * Confirms joining, then posts the pin id under the key "PinId" (not "id" as the other
     * requests use) and finishes with RESULT_OK on success.
     */
    private View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PinDetailNoOperateActivity.this);
            builder.setTitle("提示");
            builder.setMessage("您确定要加入吗？加入后一旦选择教师将会冻结余额，一旦余额不足将无法开课！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The shared progressDialog field is replaced here as well, so only the latest
                    // dialog is dismissed by the callbacks.
                    progressDialog = new ProgressDialog(PinDetailNoOperateActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("正在加载，请稍后...");
                    progressDialog.show();
                    AjaxParams params = new AjaxParams();
                    params.put("token", getValue("Login_Token"));
                    params.put("PinId", pinModel.getId());
                    finalHttp.post(UrlUtil.ADD_PIN_STUDENT_DETAIL, params, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            Type type = new TypeToken<ResponseEntity<Object>>() {
                            }.getType();
                            ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, type);
                            alert(responseEntity.getInfo());
                            progressDialog.dismiss();
                            if (responseEntity.isOk()) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            alert(strMsg);
                            progressDialog.dismiss();
                        }
                    });
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    };

    /**
     * Mirrors the join listener, posting the same "PinId" key to the quit URL and finishing with
     * RESULT_OK on success.
     */
    private View.OnClickListener quitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PinDetailNoOperateActivity.this);
            builder.setTitle("提示");
            builder.setMessage("您确定要退出该拼单吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog = new ProgressDialog(PinDetailNoOperateActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("正在加载，请稍后...");
                    progressDialog.show();
                    AjaxParams params = new AjaxParams();
                    params.put("token", getValue("Login_Token"));
                    params.put("PinId", pinModel.getId());
                    finalHttp.post(UrlUtil.QUIT_PIN_STUDENT_DETAIL, params, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            Type type = new TypeToken<ResponseEntity<Object>>() {
                            }.getType();
                            ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, type);
                            alert(responseEntity.getInfo());
                            progressDialog.dismiss();
                            // The server's info is shown whether or not the request succeeded; the
                            // screen closes only when it did.
                            if (responseEntity.isOk()) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            alert(strMsg);
                            progressDialog.dismiss();
                        }
                    });
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    };


    /**
     * Opens a CommentDialog bound to this pin; both finishing paths close this screen with
     * RESULT_OK.
     */
    private View.OnClickListener commentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This local variable has the same name as the enclosing field; inside onClick the
            // name refers to the comment callback, not the click listener.
            CommentDialog.OnCommentListener commentListener = new CommentDialog.OnCommentListener() {
                @Override
                public void ok() {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // A successful comment reports status Processed to the caller.
                    bundle.putString("status", ConstUtil.PinStatus.Processed);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void fail() {

                }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog still finishes with RESULT_OK but without a status
                    // extra, so the caller can only reload.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            };
            CommentDialog dialog = new CommentDialog(PinDetailNoOperateActivity.this);
            dialog.setPinModel(pinModel);
            dialog.setCommentListener(commentListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
        }
    };

    /**
     * requestCode is not checked, so RESULT_OK from either child screen (map or teacher detail,
     * both request 1) closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The child's data intent is not forwarded; the caller receives RESULT_OK with no
            // extras.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
