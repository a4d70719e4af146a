/*
 * Builds the form for starting a one-to-one course demand and shows the logged-in user's profile
 * above it. The form rows come from the server as NeedItemModel items and are shown through
 * WriteNeedListAdapter. Tapping a row opens a picker dialog, ExpectedPlaceActivity or
 * AppointmentCourseTimeActivity, depending on the item's select type. Their results are written
 * into that row's tv_select2 view or into the address, addressPoint, value and list1–list5 fields.
 * Submitting walks the items alongside the list's child views by position and posts each value
 * under its control id. The title bar's right button copies the same values into a bundle for
 * PinAddActivity instead.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.WriteNeedListAdapter;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.dialog.Conditiondialog;
import com.torbeno.zhaowj.dialog.ExpectedClassTimeDialog;
import com.torbeno.zhaowj.entity.CourseTime;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.WriteNeedInfoModel;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DemandAddActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TitleBarView titleBarView;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_subject;
	private Button btn_submit;
	
	private FinalHttp finalHttp = new FinalHttp();
	private ProgressDialog progressDialog;
	private NoScrollListView listView;
	private WriteNeedListAdapter adapter;
	private RelativeLayout rl_yjpd;
	/**
	 * Items loaded by loadInfo, keyed by position: item i is read together with
	 * listView.getChildAt(i) in onClick and onItemClick.
	 */
	private List<NeedItemModel> list = new ArrayList<NeedItemModel>();
	private XUserModel model;
	private FinalBitmap finalBitmap;

	/**
	 * Start as empty strings, so the MTextUtils.isEmpty checks treat "no place picked yet" the
	 * same as a blank result.
	 */
	private String address = "";
	private String addressPoint = "";
	private String addressid = "";
	private String time = "";
	/**
	 * Set only by the resultCode 1 branch of onActivityResult, so it stays null until a course
	 * time is chosen; it is sent as dateTimes and for date items.
	 */
	private String value;
	/**
	 * Filled asynchronously by the single-choice request in onItemClick and read when the picker
	 * dialog is confirmed.
	 */
	private List<WriteNeedInfoModel> picklist = new ArrayList<WriteNeedInfoModel>();
	/**
	 * Course-time selections handed to AppointmentCourseTimeActivity and replaced by what it
	 * returns, so reopening it shows the earlier choices.
	 */
	private ArrayList<CourseTime> list1 = new ArrayList<CourseTime>();
	private ArrayList<CourseTime> list2 = new ArrayList<CourseTime>();
	private ArrayList<CourseTime> list3 = new ArrayList<CourseTime>();
	private ArrayList<CourseTime> list4 = new ArrayList<CourseTime>();
	private ArrayList<CourseTime> list5 = new ArrayList<CourseTime>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_demand_add);
		initView();
		Judge();
		// Runs after initView because both request callbacks write into listView, tv_name,
		// tv_subject and iv_head.
		loadInfo();
	}
	
	private void initView(){
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("发起单人课程");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("多人课程");
		titleBarView.getBtn_right2().setOnClickListener(this);
		rl_yjpd = (RelativeLayout)findViewById(R.id.rl_yjpd);
		rl_yjpd.setVisibility(View.GONE);
		iv_head = (ImageView)findViewById(R.id.iv_head);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_subject = (TextView)findViewById(R.id.tv_subject);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		listView = (NoScrollListView)findViewById(R.id.listView);
	}
	
	/**
	 * Shows a non-cancelable progress dialog, then fires two GETs on the same FinalHttp: one
	 * builds the form rows, the other fills the profile header. Only the profile callbacks dismiss
	 * the dialog.
	 */
	private void loadInfo(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("belongto", "需求单");
		this.finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<NeedItemModel>> typeToken = new TypeToken<ResponseEntity<NeedItemModel>>(){};
				ResponseEntity<NeedItemModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// list is replaced before isOk is checked, but the adapter and click listener are
				// only attached on an ok response.
				list = responseEntity.getDatas();
				if(responseEntity.isOk()){
					// When the activity was opened with extras, address and addressPoint are
					// restored from them and the whole bundle goes to the adapter to prefill rows;
					// onClick's multi-person branch writes these same keys.
					if (getIntent().getExtras() != null) {
						Bundle bundle = getIntent().getExtras();
						if (bundle.containsKey("address")) {
							address = bundle.getString("address");
						}
						if (bundle.containsKey("addressPoint")) {
							addressPoint = bundle.getString("addressPoint");
						}
						adapter = new WriteNeedListAdapter(DemandAddActivity.this,
								R.layout.item_select, list, bundle);
					} else {
						adapter = new WriteNeedListAdapter(DemandAddActivity.this,
								R.layout.item_select, list);
					}
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(DemandAddActivity.this);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
		// Reuses the params object from the first request, so this request also carries belongto,
		// and the token is put again under the same key.
		params.put("token", getValue("Login_Token"));
		this.finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// The header is filled only when the response is ok, passes checkPermission and
				// carries data; otherwise the views keep their layout defaults.
				if(responseEntity.isOk() && checkPermission(responseEntity) && responseEntity.getData() != null){
					model = responseEntity.getData();
					tv_name.setText(model.getNickName());
					// Joins three profile fields with spaced slashes, e.g. sex "F", grade "G3",
					// school "S" gives "F  /  G3  /  S".
					String subject = String.format("%s  /  %s  /  %s", 
							model.getSex(),
							model.getStudentGrade(),
							model.getStudentSchoolName());
					tv_subject.setText(subject);
					if(!MTextUtils.isEmpty(model.getHeadPicId())){
						finalBitmap = FinalBitmap.create(DemandAddActivity.this);
						finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + model.getHeadPicId());
					}
				}
				// Dismissed whatever the response held, so the loading dialog never outlives this
				// request.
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

	@Override
	public void onClick(View v) {
		int i;
		// The three checks are separate ifs, not else-ifs; a view matches at most one of them.
		if(v.getId()==R.id.btn_left || v.getId()==R.id.tv_left){
			finish();
		}
		if (v.getId() == R.id.btn_submit) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在提交，请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			if (v.getId() == R.id.btn_submit) {
			AjaxParams params;
			View view;
				params = new AjaxParams();
				params.put("token", getValue("Login_Token"));
				// Collects one value per item by type. Text items use their EditText, and
				// single-choice and time items use the tv_select2 label. Map items use the address
				// fields, and date items use the value field.
				for (i = 0; i < list.size(); i++) {
					NeedItemModel item = list.get(i);
					view = listView.getChildAt(i);
					if (item.getSelecttype().equals("文本")) {
						EditText et_text = (EditText) view.findViewById(R.id.et_text);
						params.put(item.getControlId(), et_text.getText().toString());
					}else if (item.getSelecttype().equals("文本域")){
						// text areas are not submitted
					}else if (item.getSelecttype().equals("地图")){
						// The map value is sent only when both parts are known, joined as
						// address|point, e.g. "A" and "B" give "A|B".
						if (!MTextUtils.isEmpty(address)
								&& !MTextUtils.isEmpty(addressPoint)) {
							params.put(item.getControlId(),
										address + "|" + addressPoint);
								}
						
					}else if (item.getSelecttype().equals("单选")) {
						TextView tv_select2 = (TextView) view.findViewById(R.id.tv_select2);
						params.put(item.getControlId(), tv_select2.getText().toString());
					}else if (item.getSelecttype().equals("日期")){
						TextView tv_select2 = (TextView) view.findViewById(R.id.tv_select2);
						params.put(item.getControlId(), value);
					}else if (item.getSelecttype().equals("时间")){
						TextView tv_select2 = (TextView) view.findViewById(R.id.tv_select2);
						params.put(item.getControlId(), tv_select2.getText().toString());
					}
				}
				// Sent in addition to any date item, so the chosen course times always travel
				// under dateTimes.
				params.put("dateTimes", value);
				finalHttp.post(UrlUtil.POST_DEMAND_URL, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>(){};
						ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
						// The server's info message is shown whether or not the post succeeded.
						alert(responseEntity.getInfo());
						// On success the caller gets RESULT_OK with status "未开始", the shared
						// course table is cleared, and pushInfo announces the new demand.
						if(responseEntity.isOk()){
							Intent intent1 = new Intent();
								Bundle data = new Bundle();
								data.putString("status", "未开始");
								intent1.putExtras(data);
								setResult(RESULT_OK, intent1);
								finish();
								ZhaoWjApplication.CourseTableMap.clear();
								pushInfo("new demand", "new demand", "", "教师需求单未开始");
						}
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

		}

		// Switches to the multi-person form, carrying over what has been entered; items are read
		// exactly as in the submit branch.
		if (v == titleBarView.getBtn_right2()) {
			View view;
			Intent intent = new Intent(DemandAddActivity.this,
					PinAddActivity.class);
			Bundle bundle = new Bundle();
			for (i = 0; i < list.size(); i++) {
				NeedItemModel item = list.get(i);
				view = listView.getChildAt(i);
				if (item.getSelecttype().equals("文本")) {
					EditText et_text = (EditText) view.findViewById(R.id.et_text);
					bundle.putString(item.getControlId(), et_text.getText()
							.toString());
				} else if (item.getSelecttype().equals("文本域")) {
					// text areas are not passed on
				}else if (item.getSelecttype().equals("地图")) {
					// The map item's key holds only the address. The address and point also go
					// under the fixed keys address and addressPoint, which loadInfo reads back
					// when a form is opened with extras.
					bundle.putString(item.getControlId(), address);
					if (!MTextUtils.isEmpty(address)
							&& !MTextUtils.isEmpty(addressPoint)) {
							bundle.putString("address", address);
							bundle.putString("addressPoint", addressPoint);
					}

				} else if(item.getSelecttype().equals("单选")) {
					TextView tv_select2 = (TextView) view.findViewById(R.id.tv_select2);
					bundle.putString(item.getControlId(), tv_select2.getText().toString());
				}else if (item.getSelecttype().equals("日期")){
					TextView tv_select2 = (TextView) view.findViewById(R.id.tv_select2);
					bundle.putString(item.getControlId(), value);
				}else if (item.getSelecttype().equals("时间")){
					TextView tv_select2 = (TextView) view.findViewById(R.id.tv_select2);
					bundle.putString(item.getControlId(), tv_select2.getText().toString());
				}
			}
			intent.putExtras(bundle);
			startActivity(intent);
			return;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle;
			Integer index;
			// This local value shadows the field, so a place result never changes the field used
			// for dateTimes.
			String value;
			View view;
			TextView tv_select2;
			bundle = data.getExtras();
			// index is the row position sent by onItemClick, used to find the row whose label is
			// updated.
			index = bundle.getInt("index");
			value = bundle.getString("value");
			view = listView.getChildAt(index);
			tv_select2 = (TextView) view.findViewById(R.id.tv_select2);
			// A point key marks a place result: the address, its coordinates and addressid are
			// kept for the submit and for the next place pick.
			if (bundle.containsKey("point")) {
				address = value;
				// The label shows only the text after the first 区, e.g. "X区Y" shows "Y"; addresses
				// without it are shown whole.
				if (address.indexOf("区") > -1) {
					tv_select2.setText(address.substring(
							address.indexOf("区") + 1, address.length()));
				} else {
					tv_select2.setText(value);
				}
				addressPoint = bundle.getString("point");
				addressid = bundle.getString("addressid");
				Log.i("****************************", addressPoint);
			} else {
				tv_select2.setText(value);
			}

		}
		// The course-time result: it stores the chosen times in value and marks the row "已选择" or
		// "请选择" depending on whether value is empty.
		if(resultCode == 1){
			TextView tv_select2;
			Bundle bundle = data.getExtras();
			Integer index = bundle.getInt("index");
			value = bundle.getString("value");
			View view = listView.getChildAt(index);
			tv_select2 = (TextView) view.findViewById(R.id.tv_select2);
			if (!MTextUtils.isEmpty(value)) {
				tv_select2.setText("已选择");
			} else {
				tv_select2.setText("请选择");
			}
			getIntent();
			// The five course-time lists are taken back, so the next time the picker opens it
			// starts from this selection.
			list1 = (ArrayList<CourseTime>)data.getSerializableExtra("list1");
			list2 = (ArrayList<CourseTime>)data.getSerializableExtra("list2");
			list3 = (ArrayList<CourseTime>)data.getSerializableExtra("list3");
			list4 = (ArrayList<CourseTime>)data.getSerializableExtra("list4");
			list5 = (ArrayList<CourseTime>)data.getSerializableExtra("list5");
			if (list1.size() > 0) {
				Log.i("********************************", list1.size()+"");
			}else {
				alert("list为空");
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, final int index, long arg3) {
		// Rows react only when their rl_select part is visible (0 is View.VISIBLE).
		if (view.findViewById(R.id.rl_select).getVisibility() == 0) {
			NeedItemModel item = list.get(index);
			if (item.getSelecttype().equals("单选")) {
				// picklist is reset before the request, so a confirm made before the new options
				// arrive finds an empty list and leaves the label unchanged.
				picklist = new ArrayList<WriteNeedInfoModel>();
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.get(item.getServiceUrl(), new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<WriteNeedInfoModel>> typeToken = new TypeToken<ResponseEntity<WriteNeedInfoModel>>() {};
						ResponseEntity<WriteNeedInfoModel> responseEntity = GsonUtils.parseJson(t,
								typeToken.getType());
						picklist = responseEntity.getDatas();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}

				});
				// The dialog gets the same service URL; its listpicker index is mapped to picklist
				// entries in determine.
				final Conditiondialog conditionialog = new Conditiondialog(DemandAddActivity.this, item.getServiceUrl());
				final QNumberPicker listpicker = (QNumberPicker)conditionialog.findViewById(R.id.listpicker);
				Window window = conditionialog.getWindow();
				// Shows the dialog as a full-width sheet anchored to the bottom of the screen.
				window.setGravity(Gravity.BOTTOM);
				window.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				window.setWindowAnimations(R.style.mystyle);// 设置窗口弹出动画
				conditionialog.setListener(new Conditiondialog.ConditiondialogListener() {
					@Override
					public void determine() {
						TextView tv_select2 = (TextView) listView.getChildAt(index).findViewById(R.id.tv_select2);
						// The range check covers a picker index outside the loaded options,
						// including while picklist is still empty.
						if (picklist != null && listpicker.getValue() >= 0 && listpicker.getValue() < picklist.size()) {
							tv_select2.setText(picklist.get(listpicker.getValue()).getChName());
						}
						conditionialog.dismiss();
					}
					
					@Override
					public void cancle() {
						conditionialog.dismiss();
					}
				});
				conditionialog.show();
		} else if (item.getSelecttype().equals("地图")) {
				// Passes the row's hint as title, its service URL, the row index, and any earlier
				// address and addressid to the place picker.
				Bundle bundle = new Bundle();
				bundle.putString("title", item.getHint());
				bundle.putString("serviceUrl", item.getServiceUrl());
				bundle.putInt("index", index);
				bundle.putString("addressid", addressid);
				if (!MTextUtils.isEmpty(address)) {
					bundle.putString("location", address);
				} else {
					bundle.putString("location", "");
				}
				// Coordinates are sent only when the user has a last location; otherwise both are
				// empty strings.
				if (model != null && !MTextUtils.isEmpty(model.getLastLocation())) {
					bundle.putString("lon", model.getLongitude());
					bundle.putString("lat", model.getLatitude());
				} else {
					bundle.putString("lon", "");
					bundle.putString("lat", "");
				}
				Intent intent = new Intent(this, ExpectedPlaceActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
		} else if (item.getSelecttype().equals("日期")){
			// Row 0's label is taken as the class-time selection; whether is "yes" once it holds
			// something other than "请选择".
			TextView tv_select = (TextView) listView.getChildAt(0).findViewById(R.id.tv_select2);
			String strClassTime  = tv_select.getText().toString();
			Bundle bundle = new Bundle();
			bundle.putInt("index",index);
			if (!MTextUtils.isEmpty(strClassTime) && !strClassTime.equals("请选择")) {
				bundle.putString("whether","yes");
			}else {
				bundle.putString("whether","no");
			}
			Intent intent = new Intent(this, AppointmentCourseTimeActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("list1", list1);
			intent.putExtra("list2", list2);
			intent.putExtra("list3", list3);
			intent.putExtra("list4", list4);
			intent.putExtra("list5", list5);
			startActivityForResult(intent, 1);
		}else if (item.getSelecttype().equals("时间")) {
			// A time can be picked only after row 0 has a class time. The dialog starts from this
			// row's current text and that class time, and onSelect writes the chosen time back
			// into the row.
			TextView tv_select = (TextView) listView.getChildAt(0).findViewById(R.id.tv_select2);
			String strClassTime = tv_select.getText().toString();
			if (!MTextUtils.isEmpty(strClassTime) && !strClassTime.equals("请选择")) {
				TextView tv_select2 = (TextView) listView.getChildAt(index)
						.findViewById(R.id.tv_select2);
				ExpectedClassTimeDialog dialog = new ExpectedClassTimeDialog(this,
						new ExpectedClassTimeDialog.OnSelectListener() {

							@Override
							public void onSelect(String time) {
								TextView tv_select2 = (TextView) listView.getChildAt(index)
									.findViewById(R.id.tv_select2);
								tv_select2.setText(time);
							}
						}, tv_select2.getText().toString(), strClassTime);
				dialog.setCurrentTime(strClassTime);
				dialog.show();
			}else {
				alert("请选择上课时间！");
			}
		}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the application-wide course table so the next form starts without stale entries.
		ZhaoWjApplication.CourseTableMap.clear();
		super.onDestroy();
	}
}
