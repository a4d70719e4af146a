/*
 * Shows one tutoring demand to a teacher and lets the teacher act on it according to its status.
 * onCreate reads the demand and an optional teacher id from the launching intent, then sets up the
 * views and picks the action button's text and handler in initView. It then fetches the demand's
 * item list and its creator's profile over HTTP, and a background thread asks the main-thread
 * handler every five seconds to repeat both fetches until the activity is destroyed. The button
 * leads to one of three confirm dialogs (accept or refuse, apply, end class); each posts to the
 * server and, on success, calls pushInfo with the demand's creator id.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.activity.GaodeDetailMapActivity;
import com.torbeno.zhaowj.adapter.TeacherWriteNeedDetailListAdapter;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.SysUtil;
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

public class DemandDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	// ——————————————————————控件———————————————————————————

	private ImageView iv_head = null;
	private TextView tv_name = null;

	private TextView tv_sex = null;

	private TextView tv_grade = null;
	private TextView tv_distance = null;

	private NoScrollListView listView;

	private Button btn_submit = null;

	private TextView tv_note;

	private LinearLayout ll_call;

	private TextView tv_call;

	private ImageView iv_call;

	private ImageView iv_dh;

	private ImageView iv_dx;

	// ——————————————————————变量———————————————————————————
	private DemandModel demandModel;
	/**
	 * Set only when the launching intent carries it; when present, a not-started demand gets the
	 * accept-or-refuse flow instead of the apply flow.
	 */
	private String TeacherId;
	private FinalHttp finalHttp = new FinalHttp();
	private FinalBitmap finalBitmap;
	private TeacherWriteNeedDetailListAdapter adapter;
	/**
	 * Profile of the demand's creator, replaced on every successful loadInfo. The call and SMS
	 * listeners read it at click time, so they use the mobile number from the latest refresh.
	 */
	private XUserModel model = null;
	private TitleBarView titleBarView;
	/**
	 * Items from the last loadDemand, after filtering. onItemClick indexes this list by adapter
	 * position, so it must stay the same list that was handed to the adapter.
	 */
	private List<NeedItemModel> list = new ArrayList<NeedItemModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_demand_detail);

		initView();
		JudgeTeacher();
		loadDemand();
		// Both loads are asynchronous and may finish in either order; each only touches its own
		// views.
		loadInfo();
		// 每5秒刷新一次需求和用户信息
		Thread thread = new Thread() {
			public void run() {
				super.run();
				// The thread holds no reference of its own to stop it, so the isDestroyed checks
				// are what end the loop. The second check skips the message when the activity was
				// destroyed during the sleep.
				while (!isDestroyed()) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isDestroyed()) {
						// Posting through the handler moves the reloads onto the main thread,
						// because the callbacks update views.
						handler.sendEmptyMessage(0);
					}
				}
			}
		};
		thread.start();
	}

	private void initView() {
		// demandModel starts as null, so the intent extras are read here; getExtras() must not be
		// null, meaning the caller has to supply at least the "item" extra.
		if (demandModel == null) {
			demandModel = (DemandModel) getIntent().getExtras().getSerializable(
					"item");
			TeacherId = getIntent().getExtras().getString("TeacherId");
		}
		titleBarView = new TitleBarView(DemandDetailActivity.this);
		titleBarView.getTv_center().setText("Group Details");

		// 点击事件
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		listView = (NoScrollListView) findViewById(R.id.listView);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_note.setText(demandModel.getOtherDemand());
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		tv_call = (TextView) findViewById(R.id.tv_call);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_dh = (ImageView) findViewById(R.id.iv_dh);
		iv_dx = (ImageView) findViewById(R.id.iv_dx);

		ll_call.setOnClickListener(csListener);
		tv_call.setOnClickListener(csListener);
		iv_call.setOnClickListener(csListener);

		// The button depends on two inputs. For a not-started demand, a present TeacherId selects
		// agree-or-refuse, an empty detail status selects apply, and any other detail status only
		// shows a waiting label with no listener. Otherwise the checks below run in sequence, so a
		// later matching status overwrites the text set by an earlier one.
		if (demandModel.getStatus().contains("未开始")) {
			if (!MTextUtils.isEmpty(TeacherId)) {
				btn_submit.setText("Will you take this reservation?");
				btn_submit.setOnClickListener(AgreeClassListener);
			} else {
				if (MTextUtils.isEmpty(demandModel.getDetailStatus())) {
					btn_submit.setText("Apply");
					btn_submit.setOnClickListener(applyListener);
				} else {
					btn_submit.setText("Wait For Apply");
				}
			}
		} else {
			if ("申请中".equals(demandModel.getDetailStatus())) {
				btn_submit.setText("Wait For Apply");
			}

			// Only this status attaches a listener; every other status leaves the button with a
			// label and no click handler.
			if (demandModel.getStatus().equals("3-进行中-学生选择教师")) {
				btn_submit.setText("Class Completed");
				btn_submit.setOnClickListener(endClassListener);
			}
			if (demandModel.getStatus().equals("4-进行中-教师结束上课")) {
				btn_submit.setText("Waiting For Student Payment");
			}
			if (demandModel.getStatus().equals("5-已完成-学生确认")) {
				btn_submit.setText("Students Have Paid");
			}
			if (demandModel.getStatus().equals("已完成")) {
				btn_submit.setText("Completed");
			}
		}
	}

	private void loadDemand() {
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("belongto", "需求单");
		// Asks for every need item belonging to the demand form, then keeps only the ones this
		// screen displays.
		finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Type entityType = new TypeToken<ResponseEntity<NeedItemModel>>() {
						}.getType();
						ResponseEntity<NeedItemModel> responseEntity = GsonUtils
								.parseJson(t, entityType);
						// An empty response leaves the old list and adapter in place, so the
						// screen keeps its previous content until a later refresh succeeds.
						if (responseEntity.getDatas() == null) {
							return;
						}
						list = responseEntity.getDatas();
						List<NeedItemModel> tmpList = new ArrayList<NeedItemModel>();

						for (NeedItemModel model : list) {
							// Drops the item with id "5" and all items of the text-area select
							// type. getId and getSelecttype must not return null here, or equals
							// would fail.
							if (!model.getId().equals("5")
									&& !(model.getSelecttype().equals("文本域"))) {
								tmpList.add(model);
							}
						}
						list = tmpList;

						if (responseEntity.isOk()
								&& checkPermission(responseEntity)) {
							// A new adapter is created on each successful refresh, which rebinds
							// the list view to the freshly filtered items and the current
							// demandModel.
							adapter = new TeacherWriteNeedDetailListAdapter(
									DemandDetailActivity.this,
									R.layout.item_teacher_select_detail, list,
									demandModel);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(DemandDetailActivity.this);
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

	private void loadInfo() {
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// Looks up the demand's creator by id; the response fills the header views and supplies
		// the phone number for the call and SMS icons.
		params.put("id", demandModel.getCreateMan());
		finalHttp.get(UrlUtil.GET_USER_BY_ID, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Type entityType = new TypeToken<ResponseEntity<XUserModel>>() {
						}.getType();
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, entityType);

						if (responseEntity.isOk()
								&& checkPermission(responseEntity)) {
							if (responseEntity.getData() != null) {
								model = responseEntity.getData();
								tv_name.setText(model.getNickName());
								tv_sex.setText(model.getSex());
								tv_grade.setText(model.getStudentGrade());
								// Distance is computed from the stored login location and the
								// user's last reported location, both handed to MTextUtils as they
								// are.
								tv_distance.setText(MTextUtils.getTeacherDistatce(getValue("Login_Location"), model.getLastLocation()));

								// The avatar is only requested when a picture id exists; the URL
								// is the download prefix with that id appended.
								if (!MTextUtils.isEmpty(model.getHeadPicId())) {
									finalBitmap = FinalBitmap
											.create(DemandDetailActivity.this);
									finalBitmap.display(iv_head,
											UrlUtil.DOWNLOAD_C_IMG_URL
													+ model.getHeadPicId());
								}

								// The listeners are re-attached on every refresh, each replacing
								// the previous one.
								iv_dh.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										SysUtil.GoTel(
												DemandDetailActivity.this,
												model.getMobile());
									}
								});

								iv_dx.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										SysUtil.GoSms(DemandDetailActivity.this, model.getMobile());
									}
								});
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
	 * Both buttons send a request: Agree posts the accept call and Disagree posts the refuse call,
	 * so dismissing with Disagree is not a plain cancel.
	 */
	private void AgreeDemand() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Prompt");
		builder.setMessage("Will you take this reservation?");
		builder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				AjaxParams params = new AjaxParams();
				params.put("token", getValue("Login_Token"));
				params.put("DemandId", demandModel.getId());
				finalHttp.post(UrlUtil.TeacherAcceptDemand, params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Type entityType = new TypeToken<ResponseEntity<Object>>() {
								}.getType();
								ResponseEntity<Object> responseEntity = GsonUtils
										.parseJson(t, entityType);
								alert(responseEntity.getInfo());
								if (responseEntity.isOk()) {
									Intent intent = new Intent();
									Bundle data = new Bundle();
									// The caller receives this status in the result extras and can
									// update its own row without reloading.
									data.putString("status", "进行中");
									intent.putExtras(data);
									DemandDetailActivity.this.setResult(RESULT_OK,intent);
									DemandDetailActivity.this.finish();
									// pushInfo runs after finish(); finish only schedules the
									// close, so the call still executes.
									pushInfo("教师同意预约了", "教师同意预约了",
											demandModel.getCreateMan(),
											"学生需求单未开始");
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}

						});
			}
		});

		builder.setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AjaxParams params = new AjaxParams();
				params.put("token", getValue("Login_Token"));
				params.put("DemandId", demandModel.getId());
				finalHttp.post(UrlUtil.TeacherRefuseDemand, params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Type entityType = new TypeToken<ResponseEntity<Object>>() {
								}.getType();
								ResponseEntity<Object> responseEntity = GsonUtils
										.parseJson(t, entityType);
								alert(responseEntity.getInfo());
								if (responseEntity.isOk()) {
									// Unlike the accept path, no status extra is returned, only
									// RESULT_OK.
									DemandDetailActivity.this.setResult(RESULT_OK);
									DemandDetailActivity.this.finish();
									pushInfo("教师拒绝了您的预约", "教师拒绝了您的预约",
											demandModel.getCreateMan(),
											"学生需求单未开始");
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}

						});
			}
		});

		builder.show();
	}
	/**
	 * Applies the current teacher to the demand after confirmation. On success the screen stays
	 * open and the button is disabled, so the teacher cannot apply twice from this view.
	 */
	private void applyDemand() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Prompt");
		builder.setMessage("Are you sure you want to do this? Once the operation can not be modified!");
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				AjaxParams params = new AjaxParams();
				params.put("token", getValue("Login_Token"));
				params.put("DemandId", demandModel.getId());
				finalHttp.post(UrlUtil.POST_DEMAND_DETAIL, params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Type entityType = new TypeToken<ResponseEntity<Object>>() {
								}.getType();
								ResponseEntity<Object> responseEntity = GsonUtils
										.parseJson(t, entityType);
								alert(responseEntity.getInfo());
								if (responseEntity.isOk()) {
									btn_submit.setText("Wait For Apply");
									btn_submit.setEnabled(false);
									pushInfo("有老师接单了", "有老师接单了",demandModel.getCreateMan(), "学生需求单未开始");
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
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
	/**
	 * Asks the teacher to confirm the end of class and, on success, closes the screen with
	 * RESULT_OK.
	 */
	private void endClass() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notice");
		// The dialog text is built from the demand's class hours, and their product with its price
		// per hour as the total income.
		builder.setMessage("Class time:"
				+ demandModel.getClassHours()
				+ "hours"
				+ "\nTotal income:"
				+ Double.parseDouble(demandModel.getClassHours()) * Double.parseDouble(demandModel.getPricePerHour())
				+ "yuan"
				+ "\nBy clicking “OK” you agree to make a teaching appointment with the student.");
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				
						AjaxParams params = new AjaxParams();
						params.put("token", getValue("Login_Token"));
						// This endpoint takes the demand under the key "id", while the accept,
						// refuse and apply calls use "DemandId".
						params.put("id", demandModel.getId());
						finalHttp.post(UrlUtil.TEACHER_END_DEMAND, params,
								new AjaxCallBack<String>() {
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										Type entityType = new TypeToken<ResponseEntity<Object>>() {
										}.getType();
										ResponseEntity<Object> responseEntity = GsonUtils
												.parseJson(t, entityType);
										alert(responseEntity.getInfo());
										if (responseEntity.isOk()) {
											btn_submit.setText("Waiting for student payment");
											btn_submit.setEnabled(false);
											pushInfo("老师结束上课了", "老师结束上课了,请确认付款！",
													demandModel.getCreateMan(), "学生需求单进行中");
											DemandDetailActivity.this.setResult(RESULT_OK);
											DemandDetailActivity.this.finish();
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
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

	private OnClickListener applyListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			applyDemand();
		}
	};
	private OnClickListener endClassListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			endClass();
		}
	};
	private OnClickListener AgreeClassListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AgreeDemand();
		}
	};

	/**
	 * Shared by the whole call row, its label and its icon, so a tap on any of them opens the
	 * customer contact screen.
	 */
	private OnClickListener csListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DemandDetailActivity.this, ContactCustomerActity.class);
			DemandDetailActivity.this.startActivity(intent);
		}
	};

	@Override
	public void onClick(View arg0) {
		// Both back controls in the title bar return RESULT_OK, so the caller cannot tell a plain
		// back from a finished action by result code alone.
		if (arg0 == titleBarView.getBtn_left()
				|| arg0 == titleBarView.getTv_left()) {
			this.setResult(RESULT_OK);
			this.finish();
		} 
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there; any message triggers both reloads, and the message's content is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			loadDemand();
			loadInfo();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Map items need addressPoint in "lon,lat" form; "120.1,30.2" gives lon "120.1" and lat
		// "30.2". A value without a comma would make the index 1 lookup fail.
		if (list.get(position).getSelecttype().equals("地图")) {
			if (!MTextUtils.isEmpty(demandModel.getAddressPoint())) {
				Intent intent = new Intent(DemandDetailActivity.this,
						GaodeDetailMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lon", demandModel.getAddressPoint()
						.split(",")[0]);
				bundle.putString("lat", demandModel.getAddressPoint()
						.split(",")[1]);
				bundle.putString("address", demandModel.getAddress());
				intent.putExtras(bundle);
				// REORDER_TO_FRONT brings an existing map screen forward instead of stacking a
				// second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}

		if (list.get(position).getSelecttype().equals("日期")) {
			if (!MTextUtils.isEmpty(demandModel.getClassTimes())) {
				Intent intent = new Intent(DemandDetailActivity.this,
						CourseTableDetailActivity.class);
				// The shared map is cleared first so the detail screen only sees this demand's
				// times; it is static application state that CourseTableDetailActivity reads.
				ZhaoWjApplication.CourseTableDetailMap.clear();
				String[] str = demandModel.getClassTimes().split(",");
				for (String s : str) {
					// Each comma-separated entry is split on ":00:" and the ":00" is put back on
					// the key. For example, "08:00:Math" becomes key "08:00" and value "Math".
					// Each entry must contain ":00:" for temp[1] to exist.
					String[] temp = s.split(":00:");
					ZhaoWjApplication.CourseTableDetailMap.put(temp[0] + ":00",
							temp[1]);
				}
				startActivity(intent);
			}
		}
	}
}
