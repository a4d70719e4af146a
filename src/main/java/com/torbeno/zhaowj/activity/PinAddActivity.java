/*
 * Builds a form for starting a multi-person course, fills it from the server and posts it back.
 * loadInfo fetches the form's item definitions, which become the list rows, and the current user's
 * profile, which fills the header; the two requests run at the same time. Row taps open a picker
 * that fits each item's selecttype: a server-backed dialog, a place-picking activity, a
 * course-time activity or a class-time dialog. Their results come back through onActivityResult
 * into the row views and into the fields address, addressPoint, addressid, value and list1 to
 * list5. Submitting reads every row view back into request parameters.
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
import com.torbeno.zhaowj.dialog.AllowJoinDialog;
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

/**
 * Handles the title bar, the join toggle and submit clicks through onClick, and row taps through
 * onItemClick, so one instance is the listener for all of them.
 */
public class PinAddActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener{

	private TitleBarView titleBarView;
	private FinalHttp finalHttp=new FinalHttp() ;
	private FinalBitmap finalBitmap;
	private WriteNeedListAdapter adapter;
	private NoScrollListView listView;
	private Button btn_yjpd,btn_submit;
	private ImageView iv_head,iv_join;
	private TextView tv_name,tv_subject;
	private RelativeLayout rl_yjpd;
	private ProgressDialog progressDialog;
	/**
	 * Form item definitions from the server; index i here is assumed to match child view i of
	 * listView when rows are read or updated.
	 */
	private List<NeedItemModel> list=new ArrayList<NeedItemModel>();
	/**
	 * Chosen address text and its coordinate string, seeded from intent extras and updated by the
	 * place picker; both must be non-empty for a map item to be submitted.
	 */
	private String address="",addressPoint="";
	private String time="";
	private List<WriteNeedInfoModel> picklist=new ArrayList<WriteNeedInfoModel>();
	private XUserModel model;
	/**
	 * Join-permission flag sent as "allow": "0" or "1", flipped only when the toggle dialog is
	 * confirmed.
	 */
	private String allow="0";
	/**
	 * Course-time selection returned with result code 1; sent as dateTimes and decides whether the
	 * date row shows its chosen or unchosen label.
	 */
	private String value;
	/**
	 * These five lists are passed to the course-time activity and replaced by the lists it
	 * returns, so earlier choices survive reopening it.
	 */
	private ArrayList<CourseTime> list1 = new ArrayList<CourseTime>();
	private ArrayList<CourseTime> list2 = new ArrayList<CourseTime>();
	private ArrayList<CourseTime> list3 = new ArrayList<CourseTime>();
	private ArrayList<CourseTime> list4 = new ArrayList<CourseTime>();
	private ArrayList<CourseTime> list5 = new ArrayList<CourseTime>();
	/**
	 * Address id returned by the place picker and passed back to it on the next open.
	 */
	private String addressid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_add);
		initView();
		// Runs between view setup and loading, after the views it could touch already exist.
		Judge();
		loadInfo();
	}
	private void initView() {
		titleBarView=new TitleBarView(this);
		titleBarView.getTv_center().setText("发起多人课程");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		btn_yjpd=(Button) findViewById(R.id.btn_yjpd);
		// The button and its row start hidden, and nothing in this class shows them again.
		btn_yjpd.setVisibility(View.GONE);
		rl_yjpd=(RelativeLayout) findViewById(R.id.rl_yjpd);
		rl_yjpd.setVisibility(View.GONE);
		iv_head=(ImageView) findViewById(R.id.iv_head);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_subject=(TextView)findViewById(R.id.tv_subject);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		iv_join=(ImageView) findViewById(R.id.iv_join);
		iv_join.setOnClickListener(this);
		listView=(NoScrollListView) findViewById(R.id.listView);
	}
	/**
	 * Starts both network requests. The progress dialog is tied only to the item-list request, so
	 * the header may still fill in after it closes.
	 */
	private void loadInfo() {
		progressDialog = new ProgressDialog(PinAddActivity.this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		AjaxParams params=new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("belongto", "拼单");
		finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params,new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<NeedItemModel>> typeToken = new TypeToken<ResponseEntity<NeedItemModel>>() {};
				ResponseEntity<NeedItemModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// Assigned before the status check, so list holds whatever the response carried
				// even when isOk or checkPermission fails and no adapter is set.
				list=responseEntity.getDatas();
				if(responseEntity.isOk()&&checkPermission(responseEntity)){
					// When the activity was opened with extras, the address pair is copied out for
					// submission and the whole bundle goes to the adapter, so rows can show the
					// preset values.
					if(getIntent().getExtras()!=null){
						Bundle bundle=getIntent().getExtras();
						if(bundle.containsKey("address")){
							address=bundle.getString("address");
						}
						if(bundle.containsKey("addressPoint")){
							addressPoint=bundle.getString("addressPoint");
						}
						adapter=new WriteNeedListAdapter(PinAddActivity.this,R.layout.item_select, list,bundle);
					}else{
						adapter=new WriteNeedListAdapter(PinAddActivity.this,R.layout.item_select, list);
					}
					listView.setAdapter(adapter);
					// The click listener is attached only after a valid item list arrives, so
					// onItemClick never runs against an empty or stale list.
					listView.setOnItemClickListener(PinAddActivity.this);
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
		
		// The same params object is sent again, so any key already added above, such as belongto,
		// goes with this request too.
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params,new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if(responseEntity.isOk()&&checkPermission(responseEntity)){
					if(responseEntity.getData()!=null){
						model=responseEntity.getData();
						tv_name.setText(model.getNickName());
						// Header line joins sex, grade and school name with spaced slashes; a null
						// field is formatted as the text "null".
						String subject=String.format("%s  /  %s  /  %s", 
								model.getSex(),
								model.getStudentGrade(),
								model.getStudentSchoolName());
						tv_subject.setText(subject);
						// The avatar is only loaded when a picture id exists; otherwise the
						// layout's default image stays.
						if(!MTextUtils.isEmpty(model.getHeadPicId())){							
							finalBitmap=FinalBitmap.create(PinAddActivity.this);
							finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL+model.getHeadPicId());
						}
					}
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
		if(v.getId()==R.id.btn_left||v.getId()==R.id.tv_left){
			this.finish();
		}
		// The toggle is confirmed through a dialog; each confirm flips allow and swaps the icon,
		// so the icon and allow stay in step, and cancel leaves both unchanged.
		if(v.getId()==R.id.iv_join){
			if(allow.equals("0")){
				final AllowJoinDialog dialog=new AllowJoinDialog(PinAddActivity.this);
				dialog.setListener(new AllowJoinDialog.AllowJoinListener() {
					
					@Override
					public void confirm() {
						iv_join.setImageResource(R.drawable.close);
						allow="1";
						dialog.dismiss();
						
					}
					public void cancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else{
				final AllowJoinDialog dialog=new AllowJoinDialog(PinAddActivity.this);
				// The dialog's explanatory text is replaced only when turning joining off; the
				// text warns that the course will be listed publicly and the teacher fee split.
				TextView tv_1=(TextView) dialog.findViewById(R.id.tv_1);
				tv_1.setText("如果开启Ta人加入，您的多人课程将会加入课程列表显示，用户可自行加入，外教费用会与加入学生平分");
				dialog.setListener(new AllowJoinDialog.AllowJoinListener() {
					
					@Override
					public void confirm() {
						iv_join.setImageResource(R.drawable.open);
						allow="0";
						dialog.dismiss();
					}
					public void cancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		}
		if(v.getId()==R.id.btn_submit){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在提交，请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			if(v.getId()==R.id.btn_submit){
				AjaxParams params = new AjaxParams();
				params.put("token", getValue("Login_Token"));
				// Reads each row's current input back from its view by item type. Types with no
				// matching branch add no parameter.
				for(int i = 0; i != list.size(); ++i)
				{
					NeedItemModel item = (NeedItemModel)list.get(i);
					View view = listView.getChildAt(i);
			        if (item.getSelecttype().equals("文本")) 
			        {
			        	EditText et_text= (EditText) view.findViewById(R.id.et_text);
			            params.put(item.getControlId(), et_text.getText().toString());
			        }
			        else if (item.getSelecttype().equals("文本域")) 
			        {
			        	EditText et_textarea=(EditText) view.findViewById(R.id.et_textarea);
			            params.put(item.getControlId(), et_textarea.getText().toString());
			        }
			        else if (item.getSelecttype().equals("单选")) 
			        {
			        	TextView tv_select2=(TextView) view.findViewById(R.id.tv_select2);
			            params.put(item.getControlId(), tv_select2.getText().toString());
			        }else if (item.getSelecttype().equals("地图")) 
			        {
			        	// Sent as "address|point", for example "X|116.3,39.9", and left out
			        	// altogether if either part is empty.
			        	if(!MTextUtils.isEmpty(address)&&!MTextUtils.isEmpty(addressPoint)){
			        		params.put(item.getControlId(), address+"|"+addressPoint);
				        	Log.i("************************", address+addressPoint);
			        	}
			        }else if (item.getSelecttype().equals("日期"))
			        {
			        	TextView tv_select2=(TextView) view.findViewById(R.id.tv_select2);
			        	params.put(item.getControlId(), tv_select2.getText().toString());
			        	params.put(item.getControlId(), value);
			        }else if (item.getSelecttype().equals("时间"))
			        {
			        	TextView tv_select2=(TextView) view.findViewById(R.id.tv_select2);
			        	params.put(item.getControlId(), tv_select2.getText().toString());
			        }
				}
				// value is null until a course-time result comes back, so dateTimes may be sent
				// empty.
				params.put("dateTimes", value);
				params.put("allow", allow);
				finalHttp.post(UrlUtil.POST_PIN_URL, params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());

						// The server's info message is shown whether or not the post succeeded;
						// only success sets RESULT_OK, closes the screen and sends the push
						// notice.
						alert(responseEntity.getInfo());
						if (responseEntity.isOk()) {
							setResult(RESULT_OK);
							PinAddActivity.this.finish();
							pushInfo("new group teaching","new group teaching", "", "教师拼单未开始");
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
						progressDialog.dismiss();
					}
				});
			}
		}
		if(v.getId()==R.id.btn_yjpd){
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK carries a picked value for row "index". When a "point" extra is present it is
		// a place: text up to and including the first "区" is cut for display. For example,
		// "海淀区中关村大街" has "区" at index 2, so the row shows "中关村大街", while address keeps the full
		// text.
		if(resultCode==RESULT_OK){
			Bundle bundle=data.getExtras();
    		Integer index=bundle.getInt("index");
    		String value=bundle.getString("value");
    		View view=listView.getChildAt(index);
    		TextView tv_select2=(TextView) view.findViewById(R.id.tv_select2);
    		if(bundle.containsKey("point")){
    			address=value;
    			if(address.indexOf("区")>-1){
    				tv_select2.setText(address.substring((address.indexOf("区")+1), address.length()));
    			}else{
    				tv_select2.setText(value);
    			}
    			
    			addressPoint=bundle.getString("point");
    			addressid = bundle.getString("addressid");
    		}else{
    			tv_select2.setText(value);
    		}
		}
		// Result code 1 carries the course-time selection. The row shows a chosen or unchosen
		// label by whether value is empty, and the five time lists are replaced for the next
		// launch.
		if(resultCode==1){
			Bundle bundle=data.getExtras();
    		Integer index=bundle.getInt("index");
    		value=bundle.getString("value");
    		View view=listView.getChildAt(index);
    		TextView tv_select2=(TextView) view.findViewById(R.id.tv_select2);
    		if(!MTextUtils.isEmpty(value)){
    			tv_select2.setText("已选择");
    		}else{
    			tv_select2.setText("请选择");
    		}
    		Intent intent = getIntent();
			list1 = (ArrayList<CourseTime>) data.getSerializableExtra("list1");
			list2 = (ArrayList<CourseTime>) data.getSerializableExtra("list2");
			list3 = (ArrayList<CourseTime>) data.getSerializableExtra("list3");
			list4 = (ArrayList<CourseTime>) data.getSerializableExtra("list4");
			list5 = (ArrayList<CourseTime>) data.getSerializableExtra("list5");
			
			// getSerializableExtra can give null here, and size() is then called on null.
			if(list1.size()>0){
				Log.i("********************************",list1.size()+"");
			}else{
				alert("list为空");
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
		// Only rows whose rl_select area is visible are pickable; other rows, such as text inputs,
		// ignore taps.
		View view=arg1.findViewById(R.id.rl_select);
		if(view.getVisibility()==View.VISIBLE){
			NeedItemModel item=list.get(index);
			if (item.getSelecttype().equals("单选"))
			{
				FinalHttp fh = new FinalHttp();
				// Options load without blocking while the dialog opens at once; picklist is reset
				// first so a tap cannot show the previous item's options.
				picklist=new ArrayList<WriteNeedInfoModel>();
				fh.get(item.getServiceUrl(), new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<WriteNeedInfoModel>> typeToken = new TypeToken<ResponseEntity<WriteNeedInfoModel>>() {};
						ResponseEntity<WriteNeedInfoModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
						picklist = responseEntity.getDatas();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						picklist=new ArrayList<WriteNeedInfoModel>();
						alert(strMsg);
					}
				});

				final Conditiondialog conditionialog = new Conditiondialog(this,item.getServiceUrl());
				final QNumberPicker listpicker = (QNumberPicker) conditionialog
						.findViewById(R.id.listpicker);
				Window window = conditionialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				window.setWindowAnimations(R.style.mystyle);
				conditionialog.setListener(new Conditiondialog.ConditiondialogListener() {

					@Override
					public void cancle() {
						conditionialog.dismiss();
					}

					@Override
					public void determine() {
						View view=listView.getChildAt(index);
						TextView tv_select2=(TextView) view.findViewById(R.id.tv_select2);
						// Confirming before the options arrive, or with the wheel out of range,
						// leaves the row unchanged because of this bounds check against picklist.
						if(picklist!=null&&listpicker.getValue()>=0&&listpicker.getValue()<picklist.size()){
							tv_select2.setText(picklist.get(listpicker.getValue()).getChName());
						}
						conditionialog.dismiss();
					}
				});
				conditionialog.show();
			} else if (item.getSelecttype().equals("地图"))
			{
				Bundle bundle=new Bundle();
				bundle.putString("title", item.getHint());
				bundle.putString("serviceUrl", item.getServiceUrl());
				bundle.putInt("index", index);
				bundle.putString("addressid", addressid);
				// Passes the current address, or an empty string, so the place picker can start
				// from the previous choice.
				if(!MTextUtils.isEmpty(address)){
					bundle.putString("location", address);
				}else {
					bundle.putString("location", "");
				}
				// Coordinates are sent only when the user profile has loaded and has a last
				// location; otherwise both are empty strings.
				if(model!=null&&!MTextUtils.isEmpty(model.getLastLocation())){
					bundle.putString("lon", model.getLongitude());
					bundle.putString("lat", model.getLatitude());
				}else{
					bundle.putString("lon", "");
					bundle.putString("lat", "");
				}
				Intent intent=new Intent(PinAddActivity.this,ExpectedPlaceActivity.class);
	    		intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}else if (item.getSelecttype().equals("日期"))
			{
				Bundle bundle=new Bundle();
				bundle.putInt("index", index);
				// whether is "yes" when the item hint is set to something other than the unchosen
				// label, else "no".
				if(!MTextUtils.isEmpty(item.getHint())&&!item.getHint().equals("请选择")){
					bundle.putString("whether", "yes");
				}else{
					bundle.putString("whether", "no");
				}
				
				Intent intent = new Intent(PinAddActivity.this, AppointmentCourseTimeActivity.class);
		        intent.putExtras(bundle);
		        intent.putExtra("list1",list1);//课程表时间的集合
				intent.putExtra("list2",list2);
				intent.putExtra("list3",list3);
				intent.putExtra("list4",list4);
				intent.putExtra("list5",list5);
		        startActivityForResult(intent, 1);
			}else if (item.getSelecttype().equals("时间"))
			{
				// Class time depends on row 0, read here as the course-time row; until it shows a
				// real choice, the time dialog is refused with a prompt.
				String strClassTime=((TextView) listView.getChildAt(0).findViewById(R.id.tv_select2)).getText().toString();
				if(!MTextUtils.isEmpty(strClassTime)&&!strClassTime.equals("请选择")){
					final TextView tv_select2=(TextView) listView.getChildAt(index).findViewById(R.id.tv_select2);
					final ExpectedClassTimeDialog dialog = new ExpectedClassTimeDialog(
							PinAddActivity.this, new ExpectedClassTimeDialog.OnSelectListener() {
								@Override
								public void onSelect(String time) {
									View view=listView.getChildAt(index);
									TextView tv_select2=(TextView) view.findViewById(R.id.tv_select2);
									tv_select2.setText(time);
								}
							},tv_select2.getText().toString(),strClassTime);
					dialog.setCurrentTime(strClassTime);
					dialog.show();
				}else{
					alert("请选择课程时间！");
				}
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		//释放内存，退出时清空缓存
		ZhaoWjApplication.CourseTableMap.clear();
		super.onDestroy();
	}
	
}
