/*
 * Shows a read-only view of one student demand for a teacher. onCreate binds the views from the
 * DemandModel passed in the intent, then starts two asynchronous GET requests: one for the
 * need-item list and one for the demand creator's profile. Each request sends the stored login
 * token and fills its views from its own success callback, so the two can finish in either order.
 * Item clicks open a map screen or a course-table screen, chosen by the item's select type. The
 * creator's phone and SMS icons start working only once the profile has arrived.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.torbeno.zhaowj.activity.CustomerServiceActivity;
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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as click listener for the title bar's back controls and as item-click listener for the need
 * list.
 */
public class DemandDetailNoOperateActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	private TitleBarView titleBarView = null;
	private DemandModel demandModel = null;
	private ImageView iv_head = null;
	private TextView tv_name = null;
	private TextView tv_sex = null;
	private TextView tv_grade = null;
	private TextView tv_distance = null;
	private NoScrollListView listView = null;
	private Button btn_submit = null;
	private FinalBitmap finalBitmap = null;
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * Creator profile from loadInfo; stays null until that request succeeds, and the phone and SMS
	 * listeners read it.
	 */
	private XUserModel model = null;
	/**
	 * Holds the filtered need items shown by the adapter; onItemClick indexes it by list position,
	 * so it must be the same list the adapter was given.
	 */
	private List<NeedItemModel> list = new ArrayList<NeedItemModel>();
	private TeacherWriteNeedDetailListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_demand_detail);
		initView();
		JudgeTeacher();
		// Both requests read demandModel, so initView must run first to take it from the intent.
		loadDemand();
		loadInfo();
	}

	private TextView tv_note = null;

	private void initView() {
		// Requires the launching intent to carry a serializable DemandModel under "item"; every
		// later method reads demandModel.
		demandModel = (DemandModel) getIntent().getExtras().getSerializable("item");
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("Group Details");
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
		// The same listener is attached to the row and to both of its children, so a tap anywhere
		// on the call row opens customer service.
		ll_call.setOnClickListener(csListener);
		tv_call.setOnClickListener(csListener);
		iv_call.setOnClickListener(csListener);
		findViewById(R.id.bottom_btns).setVisibility(View.GONE);
	}

	private OnClickListener applyListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			applyDemand();
		}
	};

	private OnClickListener endClassListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			endClass();
		}
	};

	// Opens the customer service screen
	private OnClickListener csListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DemandDetailNoOperateActivity.this, CustomerServiceActivity.class);
			startActivity(intent);
		}
	};
	private LinearLayout ll_call = null;
	private TextView tv_call = null;
	private ImageView iv_call = null;
	private ImageView iv_dh = null;
	private ImageView iv_dx = null;

	/**
	 * Shows a confirm dialog; only the positive button posts the login token and the demand id
	 * (key "DemandId") to POST_DEMAND_DETAIL.
	 */
	private void applyDemand() {
		AlertDialog.Builder builder = new Builder(this);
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
								TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
								};
								ResponseEntity<Object> responseEntity = GsonUtils
										.parseJson(t, typeToken.getType());
								alert(responseEntity.getInfo());
								// On an ok reply the button is relabelled and disabled so the same
								// demand cannot be submitted again from this screen.
								if (responseEntity.isOk()) {
									btn_submit.setText("wait for apply");
									btn_submit.setEnabled(false);
								}
								pushInfo("有老师接单了", "有老师接单了", demandModel.getCreateMan(), "学生需求单未开始");
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
		});

		// Empty handler: cancelling just dismisses the dialog and sends no request.
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.show();
	}

	/**
	 * Confirm-then-post like applyDemand, but sends the demand id under the key "id" to
	 * TEACHER_END_DEMAND.
	 */
	private void endClass() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle("Notice");
		builder.setMessage("By clicking “OK” you agree to make a teaching appointment with the student.");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AjaxParams params = new AjaxParams();
				params.put("token", getValue("Login_Token"));
				params.put("id", demandModel.getId());
				finalHttp.post(UrlUtil.TEACHER_END_DEMAND, params,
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
									btn_submit
											.setText("Waiting for student payment");
									btn_submit.setEnabled(false);
									pushInfo("老师结束上课了", "老师结束上课了", demandModel
											.getCreateMan(), "学生需求单进行中");
									// The result is set before finish so the caller receives
									// RESULT_OK when this screen closes after a successful end.
									setResult(RESULT_OK);
									finish();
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

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.show();
	}

	/**
	 * Requests the need items with belongto set to the literal "需求单", then builds the list adapter
	 * from the filtered result.
	 */
	private void loadDemand() {
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("belongto", "需求单");
		finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<NeedItemModel>> typeToken = new TypeToken<ResponseEntity<NeedItemModel>>() {
						};
						ResponseEntity<NeedItemModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						list = responseEntity.getDatas();
						// Leave out item "5" and text-area items
						List<NeedItemModel> tmpList = new ArrayList<NeedItemModel>();
						// Keeps only items whose id is not "5" and whose select type is not "文本域".
						// For example, six items where one has id "5" and another is of type 文本域
						// leave four rows.
						for (NeedItemModel need : list) {
							if (!need.getId().equals("5")
									&& !need.getSelecttype().equals("文本域")) {
								tmpList.add(need);
							}
						}

						// The filtered copy replaces the full list so that adapter positions and
						// onItemClick positions refer to the same items.
						list = tmpList;
						// The adapter and item listener are set only when the reply is ok and
						// passes checkPermission; otherwise the list stays empty and rows do
						// nothing.
						if (responseEntity.isOk()
								&& checkPermission(responseEntity)) {
							adapter = new TeacherWriteNeedDetailListAdapter(
									DemandDetailNoOperateActivity.this,
									R.layout.item_teacher_select_detail, list,
									demandModel);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(DemandDetailNoOperateActivity.this);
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
	 * Loads the profile of the user who created the demand (createMan) and shows name, sex, grade
	 * and distance.
	 */
	private void loadInfo() {
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("id", demandModel.getCreateMan());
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
								&& checkPermission(responseEntity)) {
							if (responseEntity.getData() != null) {
								model = responseEntity.getData();
								tv_name.setText(model.getNickName());
								tv_sex.setText(model.getSex());
								tv_grade.setText(model.getStudentGrade());
								// The distance comes from the stored Login_Location and the user's
								// last location, both passed to MTextUtils.getTeacherDistatce.
								tv_distance.setText(MTextUtils
										.getTeacherDistatce(
												getValue("Login_Location"),
												model.getLastLocation()));
								// The avatar request is made only for a non-empty picture id; the
								// URL is DOWNLOAD_C_IMG_URL followed by that id.
								if (!MTextUtils.isEmpty(model.getHeadPicId())) {
									finalBitmap = FinalBitmap
											.create(DemandDetailNoOperateActivity.this);
									finalBitmap
											.display(
													iv_head,
													UrlUtil.DOWNLOAD_C_IMG_URL
															+ model.getHeadPicId());
								}

								// The listeners are attached only here, after model is set, so the
								// phone and SMS icons do nothing until the profile loads and never
								// read a null model.
								iv_dh.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										SysUtil.GoTel(DemandDetailNoOperateActivity.this, model.getMobile());
									}
								});
								
								iv_dx.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										SysUtil.GoSms(DemandDetailNoOperateActivity.this, model.getMobile());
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
	 * The back button and back text both return RESULT_OK and close the screen.
	 */
	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// The two checks are independent ifs on the item's select type; each also needs its demand
		// field to be non-empty before opening a screen.
		if (list.get(position).getSelecttype().equals("地图")
				&& !MTextUtils.isEmpty(demandModel.getAddressPoint())) {
			Intent intent = new Intent(this, GaodeDetailMapActivity.class);
			Bundle bundle = new Bundle();
			// addressPoint is read as "lon,lat": "116.39,39.90" gives lon "116.39" and lat
			// "39.90".
			bundle.putString("lon", demandModel.getAddressPoint().split(",")[0]);
			bundle.putString("lat", demandModel.getAddressPoint().split(",")[1]);
			bundle.putString("address", demandModel.getAddress());
			intent.putExtras(bundle);
			startActivity(intent);
		}

		// Course times are passed through the shared static CourseTableDetailMap rather than the
		// intent, so the map is filled before the activity starts.
		if(list.get(position).getSelecttype().equals("日期") && !MTextUtils.isEmpty(demandModel.getClassTimes())){
			Intent intent = new Intent(this, CourseTableDetailActivity.class);
			// Clearing first removes entries left by a previously opened demand.
			ZhaoWjApplication.CourseTableDetailMap.clear();
			// Each entry is split at ":00:" into the time slot and its value
			String[] arr1 = demandModel.getClassTimes().split(",");
			for (String item : arr1) {
				String[] arr2 = item.split(":00:");
				// The ":00" removed by the split is added back to the key. For example, "08:00:x"
				// splits into "08" and "x", stored as key "08:00" with value "x".
				ZhaoWjApplication.CourseTableDetailMap.put(arr2[0]+":00", arr2[1]);
			}
			startActivity(intent);
		}
	}

}
