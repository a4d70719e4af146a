/*
 * Shows one group order to a teacher and lets the teacher apply for it or end the class. loadInfo
 * reads the PinModel from the launching intent's "item" extra. It sets the submit button and loads
 * the requirement rows. loadCreateMan fills the creator's header, and loadTeacherInfo loads the
 * teacher replies and then chains into loadStudentInfo. A background thread asks the handler every
 * five seconds to rerun the same three loads on the UI thread until the activity is destroyed. A
 * successful apply or end-class finishes the page and sends push notices to the creator and to
 * each loaded student.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.activity.GaodeDetailMapActivity;
import com.torbeno.zhaowj.adapter.PinDetailTeacherListAdapter;
import com.torbeno.zhaowj.adapter.TeacherPinStudentListAdapter;
import com.torbeno.zhaowj.adapter.TeacherWriteNeedDetailListAdapter;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.SysUtil;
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
 * Teacher-side detail page of a group order (拼单)
 */
public class PinDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout ll_call;
	private TextView tv_call;
	private ImageView iv_call;
	private ImageView iv_dh;
	private ImageView iv_dx;

	private FinalBitmap finalBitmap;
	private RelativeLayout rl_yjpd;
	private Button btn_yjpd;

	private TitleBarView titleBarView;
	private FinalHttp finalHttp = new FinalHttp();
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_sex = null;
	private TextView tv_grade = null;
	private TextView tv_distance = null;
	private Button btn_submit;

	private NoScrollListView listView;
	private NoScrollListView listView2;
	private List<NeedItemModel> list = new ArrayList<NeedItemModel>();
	private TeacherWriteNeedDetailListAdapter adapter;
	private TeacherPinStudentListAdapter studentAdapter;
	private NoScrollListView listView3;
	private List<XUserModel> teacherList = new ArrayList<XUserModel>();
	private PinDetailTeacherListAdapter teacherAdapter;
	private PinModel pinModel;

	private XUserModel model;
	private double Money;

	/**
	 * Shared by the three call widgets bound in initView; each opens the customer-contact page.
	 */
	private View.OnClickListener csListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(PinDetailActivity.this,
					ContactCustomerActity.class);
			startActivity(i);
		}
	};

	/**
	 * Created on the main thread, so the polling thread's empty messages rerun the loads where
	 * touching views is allowed; the message content is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadInfo();
			loadCreateMan();
			loadTeacherInfo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_pin_detail);
		initView();
		
		JudgeTeacher();

		// loadInfo must run first because it assigns pinModel, which loadCreateMan and
		// loadTeacherInfo dereference for their request ids.
		loadInfo();
		loadCreateMan();
		loadTeacherInfo();

		// Polls every 5000 ms; isDestroyed is checked again after the sleep so that, in the usual
		// case, no refresh is posted once the page is gone. An interrupt only logs and the loop
		// continues.
		Thread thread = new Thread() {

			@Override
			public void run() {
				super.run();
				while (!isDestroyed()) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isDestroyed()) {
						handler.sendEmptyMessage(0);
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Both one-click group-order views start hidden and nothing here shows them. btn_submit gets
	 * this activity as its listener, which loadInfo may later replace with endClassListener.
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("Student Details");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		btn_yjpd = (Button) findViewById(R.id.btn_yjpd);
		btn_yjpd.setVisibility(View.GONE);

		rl_yjpd = (RelativeLayout) findViewById(R.id.rl_yjpd);
		rl_yjpd.setVisibility(View.GONE);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		listView = (NoScrollListView) findViewById(R.id.listView);
		listView2 = (NoScrollListView) findViewById(R.id.listView2);
		listView3 = (NoScrollListView) findViewById(R.id.listView3);

		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		tv_call = (TextView) findViewById(R.id.tv_call);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_dh = (ImageView) findViewById(R.id.iv_dh);
		iv_dx = (ImageView) findViewById(R.id.iv_dx);

		ll_call.setOnClickListener(csListener);
		tv_call.setOnClickListener(csListener);
		iv_call.setOnClickListener(csListener);
	}

	/**
	 * pinModel is reassigned from the intent extras on every call, including each five-second
	 * poll, before any status check reads it.
	 */
	private void loadInfo() {
		pinModel = (PinModel) getIntent().getExtras().getSerializable("item");

		// UnProcessed is matched as a substring, while the other statuses below must match
		// exactly. A teacher with no teacherStatus yet sees "Apply"; any value shows the waiting
		// text.
		if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {
			if (MTextUtils.isEmpty(pinModel.getTeacherStatus())) {
				btn_submit.setText("Apply");
			} else {
				btn_submit.setText("Wait For Apply");
			}
		} else {
			// These checks run in sequence and are not exclusive, so a later match overwrites the
			// text set by an earlier one.
			if (ConstUtil.PinStatus.Processing.equals(pinModel.getTeacherStatus())) {
				btn_submit.setText("Wait For Apply");
			}
			if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)) {
				btn_submit.setText("Class Completed");
				// Only this status swaps in endClassListener, so the button then opens the income
				// dialog instead of reaching apply through onClick.
				btn_submit.setOnClickListener(endClassListener);
			}
			if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherEndClass)) {
				btn_submit.setText("Waiting For Student Payment");
			}
			if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessedStudentConfirm)) {
				btn_submit.setText("Students Have Paid");
			}
			if (pinModel.getStatus().equals(ConstUtil.PinStatus.Processed)) {
				btn_submit.setText("Students Have Paid");
			}
		}

		// Requests the requirement items whose belongto value is the group-order label; the rows
		// are shown in the first list.
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("belongto", "拼单");
		finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<NeedItemModel>> typeToken = new TypeToken<ResponseEntity<NeedItemModel>>() {
						};
						ResponseEntity<NeedItemModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						// The list is replaced only after the response is checked. onItemClick indexes
						// into it by row position, so it must match the adapter's rows.
						if (responseEntity.isOk()
								&& PinDetailActivity.this
										.checkPermission(responseEntity)) {
							list = responseEntity.getDatas();
							if (pinModel != null) {
								adapter = new TeacherWriteNeedDetailListAdapter(
										PinDetailActivity.this,
										R.layout.item_teacher_select_detail,
										list, pinModel);
							} else {
								adapter = new TeacherWriteNeedDetailListAdapter(
										PinDetailActivity.this,
										R.layout.item_teacher_select_detail,
										list);
							}
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(PinDetailActivity.this);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});

	}

	/**
	 * Fetches the order creator by id and fills the name, sex, grade, distance and avatar. Nothing
	 * changes unless the response is ok, passes checkPermission and carries data.
	 */
	private void loadCreateMan() {
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getCreateMan());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_USER_BY_ID, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()
								&& PinDetailActivity.this
										.checkPermission(responseEntity)
								&& responseEntity.getData() != null) {
							model = responseEntity.getData();
							tv_name.setText(model.getNickName());
							tv_sex.setText(model.getSex());
							tv_grade.setText(model.getStudentGrade());
							// Distance is computed by MTextUtils from the location stored at login
							// and the user's last reported location.
							tv_distance
									.setText(MTextUtils.getTeacherDistatce(
											getValue("Login_Location"),
											model.getLastLocation()));
							if (!MTextUtils.isEmpty(model.getHeadPicId())) {
								// The avatar loads only when a head picture id exists, and the
								// download URL is the image base URL with that id appended.
								finalBitmap = FinalBitmap
										.create(PinDetailActivity.this);
								finalBitmap
										.display(iv_head,
												UrlUtil.DOWNLOAD_C_IMG_URL
														+ model.getHeadPicId());
							}

							// 点击打电话事件
							iv_dh.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SysUtil.GoTel(PinDetailActivity.this,
											model.getMobile());
								}
							});
							// 点击发信息事件
							iv_dx.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SysUtil.GoSms(PinDetailActivity.this,
											model.getMobile());
								}
							});
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}

	/**
	 * Loads the teacher replies for this order into the third list. The response is used without
	 * an isOk check.
	 */
	private void loadTeacherInfo() {
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_PIN_REPLY_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						teacherList = responseEntity.getDatas();
						teacherAdapter = new PinDetailTeacherListAdapter(
								PinDetailActivity.this, R.layout.item_pin_teacher,
								teacherList);
						listView3.setAdapter(teacherAdapter);
						// Student loading is chained here rather than started in parallel so that
						// teacherList is already set when loadStudentInfo prices the order.
						loadStudentInfo();
					};

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}

	/**
	 * Filled by loadStudentInfo and read by apply and the end-class flow to notify each student.
	 */
	List<XUserModel> studentList = new ArrayList<>();

	private void loadStudentInfo() {
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_PIN_STUDENT_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						studentList = responseEntity.getDatas();
						// Once the order has left the unprocessed state, the teacher's hourly
						// share is recomputed. The inputs are the first reply's hourly price, the
						// number of students and the class hours. The result is stored on pinModel
						// before the student adapter receives it.
						if (!pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {
							if (teacherList != null && teacherList.size() > 0
									&& studentList != null) {
								pinModel.setTeacherPricePerHour(MTextUtils
										.getTeacherPricePerHour(teacherList
												.get(0).getPricePerHour(),
												studentList.size(),
												pinModel.getClassHour()));
							}
						}

						studentAdapter = new TeacherPinStudentListAdapter(
								PinDetailActivity.this,
								R.layout.item_teacher_pin_student,
								responseEntity.getDatas(), pinModel);
						listView2.setAdapter(studentAdapter);

					};

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}

	/**
	 * Sends the teacher's application for this order and always shows the server's info text.
	 */
	private void apply() {
		AjaxParams params = new AjaxParams();
		params.put("PinId", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.POST_PIN_TEACHER_DETAIL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
						};
						ResponseEntity<Object> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						alert(responseEntity.getInfo());
						if (responseEntity.isOk()) {
							// finish only schedules the page to close, so the notifications below
							// still run in this callback.
							PinDetailActivity.this.finish();
							// The creator is notified first, then every student in the most
							// recently loaded studentList; a null list skips the students.
							pushInfo("有外教接单了", "有外教接单了",
									pinModel.getCreateMan(), "学生拼单未开始");

							if (studentList != null) {
								for (XUserModel item : studentList) {
									pushInfo("有外教接单了", "有外教接单了", item.getId(),
											"学生拼单未开始");
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}

	/**
	 * 结课
	 */
	private android.view.View.OnClickListener endClassListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(PinDetailActivity.this);
			// Computes the teacher's income shown in the dialog. With several students each pays
			// 20% of the hourly price plus an equal share of it. Example: price 100, 4 students, 2
			// hours gives Money = 20 + 25 = 45 and a total of 45 * 2 * 4 = 360. One student gives
			// price * hours.
			double price = Double.parseDouble(pinModel.getPricePerHour());
			double shijian = Double.parseDouble(pinModel.getClassHour());
			int num = Integer.parseInt(pinModel.getStudentNum());
			if (num > 1) {
				Money = price * 0.2 + price / num;
			} else {
				Money = price;
			}
			double money = Money * shijian * num;
			builder.setTitle("Notice");
			builder.setMessage("Class time:" + pinModel.getClassHour()
					+ "hours\nTotal income:" + money
					+ "yuan\nBy clicking “OK” you agree to make a teaching appointment with the student.");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the OK button posts the token and order id to END_PIN; Cancel
							// closes the dialog without a request.
							AjaxParams params = new AjaxParams();
							params.put("token",
									getValue("Login_Token"));
							params.put("id", pinModel.getId());
							finalHttp.post(UrlUtil.END_PIN, params,
									new AjaxCallBack<String>() {

										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
											};
											ResponseEntity<Object> responseEntity = GsonUtils
													.parseJson(t,
															typeToken.getType());
											alert(responseEntity.getInfo());
											if (responseEntity.isOk()) {
												// The result is set before finish so the calling
												// screen receives RESULT_OK and can refresh.
												setResult(RESULT_OK);
												PinDetailActivity.this.finish();
												// As in apply, the creator and then each loaded
												// student get a push asking them to confirm payment.
												pushInfo("老师结束上课了",
														"老师结束上课了,请确认付款！",
														pinModel.getCreateMan(),
														"学生拼单进行中");
												if (studentList != null) {
													for (XUserModel item : studentList) {
														pushInfo("老师结束上课了",
																"老师结束上课了，请确认付款！",
																item.getId(),
																"学生拼单进行中");
													}
												}
											}
										}

										@Override
										public void onFailure(Throwable t,
												int errorNo, String strMsg) {
											super.onFailure(t, errorNo,
													strMsg);
											alert(strMsg);
										}
									});
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.show();
		}
	};

	/**
	 * 点击 按钮
	 */
	@Override
	public void onClick(View v) {
		// Either title-bar back control closes the page.
		if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
			finish();
		}
		if (v.getId() == R.id.btn_submit) {
			// apply is reached only while the teacher has no teacherStatus on this order.
			if (MTextUtils.isEmpty(pinModel.getTeacherStatus())) {
				apply();
			} else if (!MTextUtils.isEmpty(pinModel.getTeacherId())) {
				pinModel.getTeacherId().equals(getValue("Login_Id"));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens a map or a timetable for a requirement row. Rows whose rl_select view is not visible
	 * ignore the tap. The tap position indexes into list, the same list given to the row adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view.findViewById(R.id.rl_select).getVisibility() != View.VISIBLE) {
			return;
		}
		NeedItemModel item = list.get(position);
		if (item.getSelecttype().equals("地图")) {
			Bundle bundle = new Bundle();
			// AddressPoint is split on the comma as longitude then latitude; for example
			// "116.3,39.9" gives lon "116.3" and lat "39.9". The loaded user's coordinates are
			// added under the teacher keys only when model has arrived.
			if (!MTextUtils.isEmpty(pinModel.getAddressPoint())) {
				if (model != null) {
					bundle.putString("teacherlon", model.getLongitude());
					bundle.putString("teacherlat", model.getLatitude());
				}
				bundle.putString("lon", pinModel.getAddressPoint().split(",")[0]);
				bundle.putString("lat", pinModel.getAddressPoint().split(",")[1]);
				bundle.putString("address", pinModel.getAddress());
			} else {
				// Without an address point, empty strings are passed for all three keys.
				bundle.putString("lon", "");
				bundle.putString("lat", "");
				bundle.putString("address", "");
			}
			Intent intent = new Intent(this, GaodeDetailMapActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}

		if (item.getSelecttype().equals("日期")) {
			Intent intent = new Intent(this, CourseTableDetailActivity.class);
			// The shared map is cleared first so entries from an earlier tap do not carry over
			// into the timetable page.
			ZhaoWjApplication.CourseTableDetailMap.clear();
			if (!MTextUtils.isEmpty(pinModel.getClassTimeText())) {
				String[] arr1 = pinModel.getClassTimeText().split(",");

				for (String s : arr1) {
					// Each comma-separated entry is split on ":00:", and ":00" is added back to
					// the key. For example, "08:00:Mon" stores key "08:00" with value "Mon".
					String[] arr2 = s.split(":00:");
					ZhaoWjApplication.CourseTableDetailMap.put(arr2[0] + ":00",
							arr2[1]);
				}
			}
			startActivityForResult(intent, 1);
		}
	}
}
