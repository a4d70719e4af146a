/*
 * Shows a teacher a read-only view of one group order. The order arrives as a PinModel in the
 * launching Intent, and four GET requests fill the screen from their callbacks: the order's need
 * items, the creator's profile card, the enrolled students and the teachers' replies. Every
 * request carries the stored login token, and the callbacks write into views that initView looked
 * up, so initView has to run before any loader. loadInfo has to run before the other loaders
 * because it is what assigns pinModel, and they read it straight away. Tapping a selectable need
 * item opens either a map screen or a course-table screen.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.torbeno.zhaowj.activity.CustomerServiceActivity;
import com.torbeno.zhaowj.activity.GaodeDetailMapActivity;
import com.torbeno.zhaowj.adapter.PinDetailTeacherListAdapter;
import com.torbeno.zhaowj.adapter.TeacherPinStudentListAdapter;
import com.torbeno.zhaowj.adapter.TeacherWriteNeedDetailListAdapter;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.PinModel;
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
 * 老师拼单详情
 */
public class PinDetailNoOperateActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private TitleBarView titleBarView;
	/**
	 * One FinalHttp instance is shared by every request on this screen, including apply and the
	 * end-class confirmation.
	 */
	private FinalHttp	finalHttp = new FinalHttp();
	/**
	 * loadInfo replaces this with the server's item list, and onItemClick indexes it by row
	 * position, so it must stay the same list that the adapter was built from.
	 */
	private List<NeedItemModel> list = new ArrayList<NeedItemModel>();
	/**
	 * Read from the Intent in loadInfo and dereferenced without a null check by every later loader
	 * and click handler.
	 */
	private PinModel pinModel;
	private Button	btn_submit;
	//列表数据
	private NoScrollListView listView;
	private TeacherWriteNeedDetailListAdapter adapter;
	//创建者信息
	private XUserModel model;
	private NoScrollListView listView2;
	private LinearLayout ll_call;
	private TextView tv_call;
	private ImageView iv_call;
	private NoScrollListView listView3;
	private TeacherPinStudentListAdapter studentAdapter;
	private PinDetailTeacherListAdapter teacherAdapter;
	private ImageView iv_head;
	private TextView tv_name = null;
	private TextView tv_sex = null;
	private TextView tv_grade = null;
	private TextView tv_distance = null;
	private FinalBitmap finalBitmap ;
	private ImageView iv_dh,iv_dx;
	private Button btn_yjpd;
	private RelativeLayout rl_yjpd;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_teacher_pin_detail);
		initView();
		//更改显示
		JudgeTeacher();
		// loadInfo assigns pinModel synchronously before it sends its request, and that is what
		// lets the next three loaders call pinModel.getCreateMan() and getId() right away.
		loadInfo();
		loadCreateMan();
		loadStudentInfo();
		loadTeacherInfo();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("Student Details");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		btn_yjpd = (Button)findViewById(R.id.btn_yjpd);
		// Both the button and its container are hidden, so this read-only screen never shows them.
		btn_yjpd.setVisibility(View.GONE);
		rl_yjpd = (RelativeLayout)findViewById(R.id.rl_yjpd);
		rl_yjpd.setVisibility(View.GONE);
		iv_head = (ImageView)findViewById(R.id.iv_head);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_grade = (TextView)findViewById(R.id.tv_grade);
		tv_distance = (TextView)findViewById(R.id.tv_distance);
		
		
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		listView = (NoScrollListView)findViewById(R.id.listView);
		listView2 = (NoScrollListView)findViewById(R.id.listView2);
		listView3 = (NoScrollListView)findViewById(R.id.listView3);
		ll_call = (LinearLayout)findViewById(R.id.ll_call);
		tv_call = (TextView)findViewById(R.id.tv_call);
		iv_call = (ImageView)findViewById(R.id.iv_call);
		
		iv_dh = (ImageView)findViewById(R.id.iv_dh);
		iv_dx = (ImageView)findViewById(R.id.iv_dx);
		
		// Every part of the call row opens the customer-service screen.
		ll_call.setOnClickListener(csListener);
		tv_call.setOnClickListener(csListener);
		iv_call.setOnClickListener(csListener);
		
		
		// Hiding the bottom button bar is what makes this screen read-only.
		findViewById(R.id.bottom_btns).setVisibility(View.GONE);
	}
	
	/**加载其他信息*/
	private void loadInfo(){
		// The launcher must put a Serializable PinModel under "item", because getExtras() returns
		// null when the Intent has no extras.
		pinModel = (PinModel)getIntent().getExtras().getSerializable("item");
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("belongto", "拼单");
		finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<NeedItemModel>> typeToken = new TypeToken<ResponseEntity<NeedItemModel>>() {};
				ResponseEntity<NeedItemModel> response = GsonUtils.parseJson(t, typeToken.getType());
				// list is assigned before the ok and permission check, so even a rejected response
				// replaces the field that onItemClick reads.
				list = response.getDatas();
				if(!response.isOk() || !checkPermission(response)) return;
				// When the order is known, the adapter receives it so that each need row can show
				// the order's own values; otherwise the list-only constructor is used.
				if(pinModel!=null){
					adapter = new TeacherWriteNeedDetailListAdapter(PinDetailNoOperateActivity.this, R.layout.item_teacher_select_detail, list,pinModel);
				}else{
					adapter = new TeacherWriteNeedDetailListAdapter(PinDetailNoOperateActivity.this, R.layout.item_teacher_select_detail, list);
				}
				listView.setAdapter(adapter) ;
				// The item click handler is attached only after the adapter exists, so rows cannot
				// be tapped before data arrives.
				listView.setOnItemClickListener(PinDetailNoOperateActivity.this);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	
	
	/**加载创建人*/
	private void loadCreateMan(){
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getCreateMan());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_USER_BY_ID, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
				ResponseEntity<XUserModel> response = GsonUtils.parseJson(t, typeToken.getType());
				if(!response.isOk() || !checkPermission(response)) return;
				// The profile fields stay as the layout left them when the response carries no
				// user.
				if(response.getData()!=null){
					model = response.getData();
					tv_name.setText(model.getNickName());
					tv_sex.setText(model.getSex());
					tv_grade.setText(model.getStudentGrade());
					// Distance is worked out from the stored login location and the creator's last
					// reported location.
					tv_distance.setText(MTextUtils.getTeacherDistatce(getValue("Login_Location"), model.getLastLocation()));
					// The head image is fetched only when there is a picture id; its URL is the
					// download base URL followed by that id.
					if(!MTextUtils.isEmpty(model.getHeadPicId())){
						finalBitmap = FinalBitmap.create(PinDetailNoOperateActivity.this);
						finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL+model.getHeadPicId());
					}
					
					// Dial and SMS taps do nothing until the creator has loaded, because these
					// listeners are attached only here.
					iv_dh.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SysUtil.GoTel(PinDetailNoOperateActivity.this, model.getMobile());
						}
					});
					iv_dx.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							SysUtil.GoSms(PinDetailNoOperateActivity.this, model.getMobile());
						}
					});
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
		
	}
	
	
	/**拼单老师评论*/
	private void loadTeacherInfo(){
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_PIN_REPLY_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
				ResponseEntity<XUserModel> response = GsonUtils.parseJson(t, typeToken.getType());
				// Unlike the other loaders, this one has no isOk or permission check; whatever
				// getDatas() returns goes straight into the teacher list.
				teacherAdapter = new PinDetailTeacherListAdapter(PinDetailNoOperateActivity.this, R.layout.item_pin_teacher, response.getDatas());
				listView3.setAdapter(teacherAdapter);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	
	/**
	 * 加载拼单学生
	 */
	private void loadStudentInfo(){
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_PIN_STUDENT_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
				ResponseEntity<XUserModel> response = GsonUtils.parseJson(t, typeToken.getType());
				// The order is passed to the student adapter along with the returned users.
				studentAdapter = new TeacherPinStudentListAdapter(PinDetailNoOperateActivity.this, R.layout.item_teacher_pin_student, response.getDatas(), pinModel);
				listView2.setAdapter(studentAdapter);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	
	
	
	/**
	 * 申请报名
	 */
	private void apply(){
		AjaxParams params = new AjaxParams();
		// Only the order id and the token are sent.
		params.put("PinId", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.POST_PIN_TEACHER_DETAIL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
				ResponseEntity<Object> response = GsonUtils.parseJson(t, typeToken.getType());
				// The server's info message is shown whether the request succeeded or not.
				alert(response.getInfo());
				if(response.isOk()){
					//成功
					finish();
					pushInfo("有外教接单了", "有外教接单了",
							pinModel.getCreateMan(), "学生拼单未开始");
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
	public void onClick(View v) {
		if(v.getId()==R.id.btn_left || v.getId()==R.id.tv_left){
			finish();
		}
		//取消或者确定
		if(v.getId()==R.id.btn_submit){
			// When the order has no teacher status, tapping submit applies for it. When a teacher
			// is already set and that teacher is the logged-in user, the branch takes no action.
			if(MTextUtils.isEmpty(pinModel.getTeacherStatus())){
				apply();
			}else{
				if(!MTextUtils.isEmpty(pinModel.getTeacherId()) && pinModel.getTeacherId().equals(getValue("Login_Id"))){
					//是自己
				}
			}
		}
	}
	
	

	
	
	private View.OnClickListener csListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PinDetailNoOperateActivity.this, CustomerServiceActivity.class);
			startActivity(intent);
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only rows whose adapter made the rl_select area visible respond to taps.
		if(view.findViewById(R.id.rl_select).getVisibility()==View.VISIBLE){
			NeedItemModel model = list.get(position);
			// The select-type literal decides the target: one value opens the map screen and the
			// other opens the course table.
			if(model.getSelecttype().equals("地图")){
				Bundle bundle = new Bundle();
				if(!MTextUtils.isEmpty(pinModel.getAddressPoint())){
					// addressPoint must hold "lon,lat". For example, "116.4,39.9" puts "116.4"
					// under lon and "39.9" under lat.
					bundle.putString("lon", pinModel.getAddressPoint().split(",")[0]);
					bundle.putString("lat", pinModel.getAddressPoint().split(",")[1]);
					bundle.putString("address", pinModel.getAddress());
				}else{
					// Without a point, empty strings are passed so that the map screen still
					// receives all three keys.
					bundle.putString("lon", "");
					bundle.putString("lat", "");
					bundle.putString("address", "");
				}
				Intent intent = new Intent(PinDetailNoOperateActivity.this, GaodeDetailMapActivity.class);
				intent.putExtras(bundle);
				// Request code 1 is used for both screens, and onActivityResult only calls super,
				// so nothing returned by them changes this screen.
				startActivityForResult(intent, 1);
			}else if(model.getSelecttype().equals("日期")){
				//需要选择日期
				Intent intent = new Intent(PinDetailNoOperateActivity.this, CourseTableDetailActivity.class);
				// The shared static map is cleared first, so entries from a previously viewed
				// order cannot leak into the course table.
				ZhaoWjApplication.CourseTableDetailMap.clear();
				if(!MTextUtils.isEmpty(pinModel.getClassTimeText())){
					// classTimeText is a comma list in which each entry must contain ":00:"
					// followed by a value. For example, "Mon 08:00:1,Tue 09:00:2" yields the keys
					// "Mon 08:00" and "Tue 09:00" with the values "1" and "2".
					String[] arr = pinModel.getClassTimeText().split(",");
					for(String cc : arr){
						String[] arr2 = cc.split(":00:");
						// Splitting on ":00:" removes that token, so ":00" is added back to
						// rebuild the time key.
						ZhaoWjApplication.CourseTableDetailMap.put(arr2[0]+":00", arr2[1]);
					}
				}
				startActivityForResult(intent, 1);
				
			}
		}
	}
	 
	 
	 /**
	  * Asks for confirmation first and then posts END_PIN with the order id. Nothing is sent
	  * unless OK is chosen.
	  */
	 private View.OnClickListener endClassListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PinDetailNoOperateActivity.this);
				builder.setTitle("Notice");
				builder.setMessage("By clicking “OK” you agree to make a teaching appointment with the student.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {  
					AjaxParams params = new AjaxParams();
					params.put("token", getValue("Login_Token"));
					params.put("id", pinModel.getId());
					finalHttp.post(UrlUtil.END_PIN, params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
							ResponseEntity<Object> response = GsonUtils.parseJson(t, typeToken.getType());
							alert(response.getInfo());
							if(response.isOk()){
								//成功
								setResult(RESULT_OK);
								finish();
								pushInfo("老师结束上课了", "老师结束上课了",
										pinModel.getCreateMan(), "学生拼单进行中");
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							alert(strMsg);
						}
					});
					
					}	
				});
				
				// Cancel only dismisses the dialog; no request is made.
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {  
					     //点击取消后的操作,这里不设置也没有问题  
					    }  
				});
				builder.show();
			}
		}; 
	 
	 

}
