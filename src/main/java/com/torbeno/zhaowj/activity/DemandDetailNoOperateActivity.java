/*
 * Shows one demand order's details in read-only form: it hides the dispatch controls and the
 * bottom buttons, then fills three lists from the server. onCreate builds the views and then
 * starts three independent async requests on the shared FinalHttp: the item template list, the
 * creator's profile, and either the replying teachers or the assigned teacher. loadInfo must run
 * first, because it is where demandModel is read from the intent, and the later loaders use it at
 * once. Tapping a replying teacher opens the teacher's detail screen for a result, which either
 * updates a row here or is passed up to the caller before finishing. Confirming payment posts the
 * confirmation, then opens a comment dialog and pushes a notice to the teacher.
 */
package com.torbeno.zhaowj.activity;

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
import com.torbeno.zhaowj.adapter.MainTeacherAdapter;
import com.torbeno.zhaowj.adapter.PinStudentListAdapter;
import com.torbeno.zhaowj.adapter.WriteNeedDetailListAdapter;
import com.torbeno.zhaowj.dialog.CommentDialog;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DemandDetailNoOperateActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private TitleBarView titleBarView;
	private DemandModel demandModel;
	private WriteNeedDetailListAdapter adapter;
	private PinStudentListAdapter studentAdapter;
	private MainTeacherAdapter teacherAdapter;
	private NoScrollListView listView,listView2,listView3;
	private ProgressDialog progressDialog;
	private Button btn_submit,btn_yjpd;
	private RelativeLayout rl_yjpd;
	private ImageView iv_head;
	private FinalBitmap finalBitmap;
	private TextView tv_name,tv_subject;
	private XUserModel model;
	private FinalHttp finalHttp;
	private List<XUserModel> studentList;
	 private List<XUserModel> teacherList;
	private List<NeedItemModel> list;
	
	 /**
	  * The lists are created up front so they exist before any response replaces them and before
	  * any click handler reads them.
	  */
	 public DemandDetailNoOperateActivity() {
			super();
			finalHttp = new FinalHttp();
			list = new ArrayList<NeedItemModel>();
			studentList = new ArrayList<XUserModel>();
			teacherList=new ArrayList<XUserModel>();
		}
	
	 //确认支付   
	 private View.OnClickListener confirmPayListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Hands the tap to confirmPay, which asks the user to confirm before any request is
			// sent.
			confirmPay();
		}
	};
	/*
	 * 老师选项点击监听
	 */
	private AdapterView.OnItemClickListener teacherItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes teacherList, the same list handed to listView3's adapter, so
			// the row and the model line up.
			XUserModel teacherModel=teacherList.get(position);
			Intent intent=new Intent(DemandDetailNoOperateActivity.this, StudentDemandTeacherDetailActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("id", teacherModel.getId());
			bundle.putBoolean("isDemand", true);
			// isDemand and demandId tell the detail screen which demand the teacher is viewed for;
			// request code 1 routes its answer back through onActivityResult.
			bundle.putString("demandId", demandModel.getId());
			bundle.putSerializable("item", teacherModel);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	};
	
	private View.OnClickListener commentClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancelling the dialog still returns RESULT_OK, so the caller gets the same result
			// whether the comment is sent or dismissed.
			DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					setResult(RESULT_OK);
					finish();
				}
			};
			CommentDialog.OnCommentListener listener=new CommentDialog.OnCommentListener() {

				@Override
				public void ok() {
					btn_submit.setText("已评价");
					setResult(RESULT_OK);
					finish();
				}

				@Override
				public void fail() {
					// On failure the activity stays open so the comment can be tried again.
					alert("评价失败");
				}
			};
			CommentDialog dialog=new CommentDialog(DemandDetailNoOperateActivity.this);
			dialog.setDemandModel(demandModel);
			dialog.setCommentListener(listener);
			dialog.setOnCancelListener(cancelListener);
			dialog.show();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_detail);
		initView();
		Judge();
		// The three loaders below send their requests without waiting on each other; responses may
		// arrive in any order, and each fills only its own views.
		loadInfo();
		loadCreateMan();
		loadTeacherInfo();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("需求单详情");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		btn_yjpd=(Button) findViewById(R.id.btn_yjpd);
		// Both dispatch controls and the bottom button bar are hidden because this screen offers
		// no actions on the demand.
		btn_yjpd.setVisibility(View.GONE);
		rl_yjpd=(RelativeLayout) findViewById(R.id.rl_yjpd);
		rl_yjpd.setVisibility(View.GONE);
		iv_head=(ImageView) findViewById(R.id.iv_head);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_subject=(TextView) findViewById(R.id.tv_subject);
		btn_submit=(Button) findViewById(R.id.btn_yuyue);
		btn_submit.setOnClickListener(this);
		listView=(NoScrollListView) findViewById(R.id.listView);
		listView2=(NoScrollListView) findViewById(R.id.listView2);
		listView3=(NoScrollListView) findViewById(R.id.listView3);
		findViewById(R.id.bottom_btns).setVisibility(View.GONE);
	}

	

	/*
	 * 需求单详情项
	 */
	private void loadInfo() {
		// The demand comes from the serializable "item" extra; if the intent has no extras bundle,
		// this line throws.
		demandModel = (DemandModel) getIntent().getExtras().getSerializable("item");
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// belongto selects which set of item templates the server returns.
		params.put("belongto", "需求单");
		finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<NeedItemModel>> typeToken = new TypeToken<ResponseEntity<NeedItemModel>>(){};
				ResponseEntity<NeedItemModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if (!responseEntity.isOk()) {
					return;
				}
				// list is replaced by the server's item list once the response is ok.
				list = responseEntity.getDatas();
				List<NeedItemModel> list2 = new ArrayList<NeedItemModel>();
				// When the demand has no other-demand text, items of type "文本域" are dropped so no
				// empty text row shows. For example, five items with one "文本域" become four rows;
				// otherwise all items are kept.
				if (MTextUtils.isEmpty(demandModel.getOtherDemand())) {
					for (NeedItemModel model : list) {
						if (!model.getSelecttype().equals("文本域")) {
							list2.add(model);
						}
					}
				} else {
					list2 = list;
				}
				if (responseEntity.isOk() && checkPermission(responseEntity)) {
				// list is set to the filtered list so onItemClick positions index the same rows
				// the adapter shows. If the permission check fails, list keeps the unfiltered
				// server items.
				list = list2;
				adapter = new WriteNeedDetailListAdapter(DemandDetailNoOperateActivity.this, R.layout.item_select_detail, list2, demandModel);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(DemandDetailNoOperateActivity.this);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});		
	}
	
	/*
	 * 提出人信息
	 */
	private void loadCreateMan(){
		AjaxParams params=new AjaxParams();
		// The creator lookup sends only the id, unlike the assigned-teacher lookup, which also
		// sends the token.
		params.put("id", demandModel.getCreateMan());
		finalHttp.get(UrlUtil.GET_USER_BY_ID, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if (responseEntity.isOk() && checkPermission(responseEntity)&&responseEntity.getData()!=null) {
					model=responseEntity.getData();
					tv_name.setText(model.getNickName());
					// The three fields are joined with spaced slashes; values A, B and C display
					// as "A  /  B  /  C".
					String subString=String.format("%s  /  %s  /  %s", model.getSex(),model.getStudentGrade(),model.getStudentSchoolName());
					tv_subject.setText(subString);
					// The head image is fetched only when an id exists; its URL is the download
					// base followed by that id.
					if (!MTextUtils.isEmpty(model.getHeadPicId())) {
						finalBitmap = FinalBitmap.create(DemandDetailNoOperateActivity.this);
						finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL+model.getHeadPicId());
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
		
	/*
	 * 未开始时显示应答的老师，否则显示需求单的老师
	 */
	private void loadTeacherInfo(){
		
		// A demand whose status is "未开始" shows every teacher who replied; any other status shows
		// only the assigned teacher by teacherId.
		if(demandModel.getStatus().equals("未开始")){
			AjaxParams params = new AjaxParams();
			params.put("token", getValue("Login_Token"));
			params.put("page", "1");
			// Page 1 with a page size of Integer.MAX_VALUE asks for all replies in a single page.
			params.put("pagesize", "2147483647");
			params.put("id", demandModel.getId());
			finalHttp.get(UrlUtil.POST_DEMAND_REPLY_URL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>(){};
					ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
					// teacherList is replaced by the response's list without an isOk check, and
					// the adapter is rebuilt on that new list so item clicks index it.
					teacherList = responseEntity.getDatas();
					teacherAdapter = new MainTeacherAdapter(DemandDetailNoOperateActivity.this, R.layout.item_home_teacher, teacherList);
					listView3.setAdapter(teacherAdapter);
					listView3.setOnItemClickListener(teacherItemClickListener);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					alert(strMsg);
				}
			});
		}else{
			AjaxParams params=new AjaxParams();
			params.put("id",demandModel.getTeacherId());
			params.put("token", getValue("Login_Token"));
			finalHttp.get(UrlUtil.GET_USER_BY_ID, params,new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>(){};
					ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
					if(responseEntity.getData()!=null){
						// Clearing and then adding leaves teacherList holding exactly the one
						// assigned teacher. No item listener is set in this branch, so tapping
						// that row opens nothing.
						teacherList.clear();
						teacherList.add(responseEntity.getData());
						teacherAdapter = new MainTeacherAdapter(DemandDetailNoOperateActivity.this, R.layout.item_home_teacher, teacherList);
						listView3.setAdapter(teacherAdapter);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					alert(strMsg);
				}
			});
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back button and back text both close the screen.
		case R.id.btn_left:
		case R.id.tv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without "index" is forwarded unchanged and the screen finishes, passing the
		// teacher detail's outcome to the caller. A result with "index" writes "value" into that
		// row's tv_select2.
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle=data.getExtras();
			if(bundle==null||!bundle.containsKey("index")){
				setResult(RESULT_OK, data);
				finish();
			}else {
				if (bundle!=null) {
					// index is used as a child position inside listView to find the row view to
					// update.
					Integer index=bundle.getInt("index");
					String value=bundle.getString("value");
					TextView tv_select2 = (TextView)listView.getChildAt(index).findViewById(R.id.tv_select2);
					tv_select2.setText(value);
				}
			}
		}
	}
	
	/*
	 * 地图跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list, which after loadInfo matches the adapter's filtered rows.
		if (list.get(position).getSelecttype().equals("地图")) {
			if(!MTextUtils.isEmpty(demandModel.getAddressPoint())){
			Intent intent = new Intent(DemandDetailNoOperateActivity.this,
					GaodeDetailMapActivity.class);
			Bundle bundle = new Bundle();
			// addressPoint holds "lon,lat"; for example "120.1,30.2" gives lon "120.1" and lat
			// "30.2".
			bundle.putString("lon", demandModel.getAddressPoint().split(",")[0]);
			bundle.putString("lat", demandModel.getAddressPoint().split(",")[1]);
			bundle.putString("address", demandModel.getAddress());
			intent.putExtras(bundle);
			startActivity(intent);
			}
		}
		if (list.get(position).getSelecttype().equals("日期")) {
			if (MTextUtils.isEmpty(demandModel.getClassTimes())) {
			}
		}
	}

	/*
	 * 确认支付
	 */
	private void confirmPay() {
		// Payment takes two steps: this confirmation dialog, then the POST inside its positive
		// button.
		AlertDialog.Builder builder=new AlertDialog.Builder(DemandDetailNoOperateActivity.this);
		builder.setTitle("提示");
		builder.setMessage("您确定要付款给该老师吗？一旦操作不可修改！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AjaxParams params=new AjaxParams();
				params.put("token", getValue("Login_Token"));
				params.put("id", demandModel.getId());
				finalHttp.post(UrlUtil.STUDENT_CONFIRM_DEMAND, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>(){};
						ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
						// The server's info text is shown whether or not the confirmation
						// succeeded.
						alert(responseEntity.getInfo());
						if (responseEntity.isOk()) {
							// Both comment outcomes finish with RESULT_OK because the payment has
							// already gone through by this point.
							CommentDialog.OnCommentListener listener=new CommentDialog.OnCommentListener() {
								@Override
								public void ok() {
									setResult(RESULT_OK);
									finish();
								}
								@Override
								public void fail() {
									setResult(RESULT_OK);
									finish();
								}
							};
							DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									setResult(RESULT_OK);
									finish();
								}
							};
							CommentDialog dialog=new CommentDialog(DemandDetailNoOperateActivity.this);
							dialog.setDemandModel(demandModel);
							dialog.setCommentListener(listener);
							dialog.setOnCancelListener(cancelListener);
							dialog.show();
						//pushInfo推送,已支付,向教师发送提示信息
					pushInfo(
							"Students paid",
							"Students paid",
							demandModel.getTeacherId(),
							"教师需求单已结束");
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
		// Cancelling only closes the dialog; no request is sent.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}
