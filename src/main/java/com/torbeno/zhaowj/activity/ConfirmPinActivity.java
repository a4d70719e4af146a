/*
 * Confirms a teacher for a shared group class and forwards the amount to OnlinePinPaymentActivity.
 * The teacher, the group class record and the teacher id come from the intent extras. The cost is
 * the group class's hours times the passed teacher's hourly rate. Teacher details are then fetched
 * by teacher id together with the group class id, and they fill the header views. A red packet
 * chosen in SelectHongbaoActivity lowers the amount sent to payment, and a successful payment is
 * reported to this screen's caller with the processing status. The regular confirmation layout is
 * reused, so views such as tv_classhour and tv_cost hold the group class values here.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 *拼班的外教确认页
 */
public class ConfirmPinActivity extends BaseActivity implements  View.OnClickListener{
	private TitleBarView titleBarView = null;
	private String id;//老师id
	private String demandId="";
	private PinModel pinModel =null;//拼班对象
	private XUserModel model=null;//老师对象
	private FinalBitmap finalBitmap;//加载图片
	private ImageView iv_head,iv_country;
	private TextView tv_name,tv_price,tv_hongbao,tv_money,tv_time;
	private RelativeLayout rl_shiyonghongbao;
	/**
	 * Static handle to the most recently created group confirmation screen, set at the end of
	 * onCreate.
	 */
	public static ConfirmPinActivity instance = null;
	private Button btn_yuyue;
	/**
	 * Boxed cost computed in initView from the group class hours and the teacher's hourly price.
	 */
	private Double money;//课程费用
	/**
	 * Discount from the picker; it is 0 until one is chosen, which means the full cost is charged.
	 */
	private double hongbao;//红包金额
	private boolean isDemand=false;
	/**
	 * Chosen red packet id passed to payment; empty when no packet was selected.
	 */
	private String hongbaoid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_confirmteacher);
		// Both item and pinModel must be present in the extras, because initView and
		// loadteacherInfo dereference them.
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		isDemand=true;
		demandId=bundle.getString("demandId");
		model=(XUserModel)bundle.getSerializable("item");
		pinModel=(PinModel)bundle.getSerializable("pinModel");		
		// The views must be looked up before the request starts, because its callback fills them.
		initView();//初始化视图
		Judge();
		loadteacherInfo();///加载老师数据
		instance = this;
	}

	/**
	 * 初始化视图组件
	 */
	private void initView(){
		titleBarView = new TitleBarView(this);	
		titleBarView.getTv_center().setText("确认外教");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		btn_yuyue=(Button)findViewById(R.id.btn_fukuan);
		btn_yuyue.setOnClickListener(this);
		
		iv_head=(ImageView) findViewById(R.id.iv_head);	
		tv_time=(TextView) findViewById(R.id.tv_classhour);
		tv_time.setText("课时:"+pinModel.getClassHour()+"小时");
		tv_money=(TextView) findViewById(R.id.tv_cost);
		// For example, 1.5 hours at a rate of 200 gives 300.0, shown as 300.00; a null or
		// non-numeric string makes parseDouble throw.
		money=Double.parseDouble(pinModel.getClassHour())
				*Double.parseDouble(model.getPricePerHour());
		DecimalFormat df = new DecimalFormat(".00");
		df.format(money);
		tv_money.setText("￥"+df.format(money));
		rl_shiyonghongbao=(RelativeLayout) findViewById(R.id.rl_shiyonghongbao);
		rl_shiyonghongbao.setOnClickListener(this);
		tv_hongbao=(TextView) findViewById(R.id.tv_hongbao);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_country = (ImageView) findViewById(R.id.iv_country);
	}
	
	@Override
	public void onClick(View v) {
		if (v==titleBarView.getBtn_left() || v== titleBarView.getTv_left()) {
			finish();
		}
		if (v==btn_yuyue) {	
			Intent intent= new Intent(this, OnlinePinPaymentActivity.class);
			Bundle bundle = new Bundle();
			// Payment never gets a negative amount: a cost of 300 with a 120 packet sends 180, and
			// with a 500 packet it sends 0.
			if(hongbao >= money){//钱全报销啦
				bundle.putDouble("money",0.00);
			}else{
				bundle.putDouble("money",money-hongbao);
			}
			bundle.putSerializable("item", model);	
			bundle.putSerializable("pinModel", pinModel);
			bundle.putString("hongbaoid", hongbaoid);
			bundle.putString("id", id);
			intent.putExtras(bundle);			
			// Payment and the red packet picker both use request code 1; the result code decides
			// which one answered.
			startActivityForResult(intent,1);
		}
		if (v==rl_shiyonghongbao) {
			Intent intent= new Intent(this, SelectHongbaoActivity.class);
			startActivityForResult(intent,1);
		}
	}
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful payment (RESULT_OK, which is -1) sends the processing status from
		// ConstUtil.PinStatus back to the caller and closes this screen.
		if(resultCode==RESULT_OK){//支付成功
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("status",ConstUtil.PinStatus.Processing);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		// Result code 1 comes from the picker, carrying the amount as a string under hongbao and
		// the packet id under id.
		if(resultCode == 1){
			Bundle bundle=data.getExtras();
			String hongbao1= bundle.getString("hongbao");
			hongbaoid=bundle.getString("id");
			Log.i("hongbaoid1", hongbaoid);
			hongbao = Double.parseDouble(hongbao1);
			tv_hongbao.setVisibility(View.VISIBLE);
			tv_hongbao.setText("¥"+hongbao1);
		}
	}
	
	/**
	 * 加载老师数据
	 */
	private void loadteacherInfo(){	
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("id", id);//老师id
		Log.i("id", id);
		// Besides the teacher id, the group class id is sent, so pinModel must already be set when
		// this runs.
		params.put("pinId", pinModel.getId());
		Log.i("pinModel.getId()", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		// Asynchronous GET with the login token; the views are filled only when the response
		// contains teacher data.
		fh.get(UrlUtil.TEACHER_DETAIL_URL, params, new AjaxCallBack<String>() {		
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				Type type=new TypeToken<ResponseEntity<XUserModel>>(){}.getType();
				ResponseEntity<XUserModel> res = GsonUtils.parseJson(str,type);	
				if(res.getData()!=null &&res.getData()!=null ){
					finalBitmap = FinalBitmap.create(ConfirmPinActivity.this);//初始化图片工具

					if(!MTextUtils.isEmpty(res.getData().getHeadPicId())){
						finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL +res.getData().getHeadPicId());
					}
					tv_price.setText("¥"+res.getData().getPricePerHour()+"/时");
					tv_name.setText(res.getData().getChName()+" "+res.getData().getNickName());
					if(!MTextUtils.isEmpty(res.getData().getCountryImg())) {
						finalBitmap.display(iv_country, UrlUtil.DOWNLOAD_IMG_URL +res.getData().getCountryImg());
					}else{
						iv_country.setVisibility(View.GONE);
					}
				}
			}			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);			
				// A failed request only shows the message; the cost shown is still the value
				// computed from the intent data.
				alert(strMsg);
			}
		});
	}
	
	
	/**
	 * 响应按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes without setting a result, so the caller sees RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

}
