/*
 * Lets the user edit one profile field, chosen by the "type" extra, and posts the new value to the
 * server. initView switches the screen among a sex choice, a free-text input, a two-plus-two hobby
 * and character tag grid, and an activity-circle picker of a city and up to two areas. Each mode
 * is filled from the "content" extra, or for the activity circle from user info fetched by
 * loadInfo2, which then starts loadList and loadareaList. Taps and list listeners update shared
 * fields (sex, c1, c2, h1, h2, areacode1, areacode2). The right title button validates, sends
 * typecontent plus the chosen value, and on success finishes with result code 1.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.AreaAdapter;
import com.torbeno.zhaowj.adapter.CitySelectAdapter;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.City;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel2;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements the click listener itself, so initView registers this activity on the title buttons,
 * the sex rows, the delete icon, the input and all twelve tag views, and onClick tells them apart
 * by comparing view references.
 */
public class ModifyInformationActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private LinearLayout ll_sex, ll_myfan,ll_activitycircle;
	private EditText et_input;
	/**
	 * Field label taken from the launching intent; every branch in initView and onClick compares
	 * against its exact Chinese text, so an unknown label falls through to plain text input.
	 */
	private String type = "";
	/**
	 * Current value of the field from the intent; for the style mode it is parsed as four
	 * comma-separated integers.
	 */
	private String content = "";
	private RelativeLayout rl_nv, rl_nan,rl_input;
	private ImageView iv_nv, iv_nan,iv_delete;
	private ListView listview_city,listview_area;
	private AreaAdapter adapter2;
	private CitySelectAdapter adapter;
	/**
	 * Number of hobby tags currently selected, kept between 0 and 2 by onClick; character_num does
	 * the same for character tags.
	 */
	private int hobby_num = 0;
	private int character_num = 0;
	/**
	 * Field key posted as the "type" parameter; it stays empty for any label that none of the
	 * branches in initView match.
	 */
	private String typecontent = "";
	private String sex = "";
	/**
	 * Per-tag flags, 1 when the matching hobby or character view is highlighted and 0 otherwise;
	 * they decide whether a tap selects or deselects.
	 */
	private int hobby1 = 0, hobby2 = 0, hobby3 = 0, hobby4 = 0, hobby5 = 0,
			hobby6 = 0;
	private int character1 = 0, character2 = 0, character3 = 0, character4 = 0,
			character5 = 0, character6 = 0;
	/**
	 * The two hobby slots, each holding a selected tag number 1 to 6 or 0 when empty; they become
	 * the first two numbers of the posted style value.
	 */
	private int c1 = 0, c2 = 0;
	/**
	 * The two character slots, same scheme as c1 and c2; they become the last two numbers of the
	 * posted style value.
	 */
	private int h1 = 0, h2 = 0;
	/**
	 * Evaluated once while all slots are still 0; onClick rebuilds it from the current slots
	 * before sending, so this initial value is never posted.
	 */
	private String style = c1 + "," + c2 + "," + h1 + h2;
	protected static final String True = null;
	private TextView hobby_tv1, hobby_tv2, hobby_tv3, hobby_tv4, hobby_tv5,
			hobby_tv6, character_tv1, character_tv2, character_tv3,
			character_tv4, character_tv5, character_tv6;
	/**
	 * Cities from the GetCity request; loadList replaces this with the server list and the city
	 * click handler reads codes from it by position.
	 */
	private ArrayList<City> list = new ArrayList<City>();
	/**
	 * Areas of the current city; both area loaders replace it, and the area click handlers read
	 * codes from it by row position.
	 */
	private ArrayList<City> list2 = new ArrayList<City>();
	/**
	 * Code of the city whose areas are listed; starts as "101", is replaced by the saved city code
	 * from loadInfo2, and changes when a city row is tapped.
	 */
	private String code = "101";
	/**
	 * The up to two chosen area codes, empty when a slot is free; they make up the posted
	 * activity-circle value.
	 */
	private String areacode1 = "";
	private String areacode2 = "";
	/**
	 * Row indexes of the saved areas, set while loadareaList checks them.
	 */
	private int area1,area2;

	/**
	 * The launching intent must carry extras with non-null "type" and "content", since initView
	 * calls methods on both strings.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_modifyinformation);

		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		content = bundle.getString("content");

		initView();
		
		Judge();
	}

	/**
	 * Binds views and configures the screen for one mode from type, setting typecontent and
	 * filling the controls from content. Runs before any click can arrive, so the listeners always
	 * see bound views.
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText(type);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		rl_input = (RelativeLayout) findViewById(R.id.rl_input);
		ll_myfan = (LinearLayout) findViewById(R.id.ll_myfan);
		ll_activitycircle = (LinearLayout) findViewById(R.id.ll_activitycircle);
		et_input = (EditText) findViewById(R.id.et_input);
		iv_nv = (ImageView) findViewById(R.id.iv_nv);
		iv_nan = (ImageView) findViewById(R.id.iv_nan);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		
		listview_city = (ListView) findViewById(R.id.listview_city);
		listview_area = (ListView) findViewById(R.id.listview_area);
		// Multiple choice mode makes the ListView keep its own checked state, which the area click
		// handlers read back through getCheckedItemCount.
		listview_area.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		hobby_tv1 = (TextView) findViewById(R.id.hobby_tv1);
		hobby_tv2 = (TextView) findViewById(R.id.hobby_tv2);
		hobby_tv3 = (TextView) findViewById(R.id.hobby_tv3);
		hobby_tv4 = (TextView) findViewById(R.id.hobby_tv4);
		hobby_tv5 = (TextView) findViewById(R.id.hobby_tv5);
		hobby_tv6 = (TextView) findViewById(R.id.hobby_tv6);
		character_tv1 = (TextView) findViewById(R.id.character_tv1);
		character_tv2 = (TextView) findViewById(R.id.character_tv2);
		character_tv3 = (TextView) findViewById(R.id.character_tv3);
		character_tv4 = (TextView) findViewById(R.id.character_tv4);
		character_tv5 = (TextView) findViewById(R.id.character_tv5);
		character_tv6 = (TextView) findViewById(R.id.character_tv6);
		hobby_tv1.setOnClickListener(this);
		hobby_tv2.setOnClickListener(this);
		hobby_tv3.setOnClickListener(this);
		hobby_tv4.setOnClickListener(this);
		hobby_tv5.setOnClickListener(this);
		hobby_tv6.setOnClickListener(this);
		character_tv1.setOnClickListener(this);
		character_tv2.setOnClickListener(this);
		character_tv3.setOnClickListener(this);
		character_tv4.setOnClickListener(this);
		character_tv5.setOnClickListener(this);
		character_tv6.setOnClickListener(this);

		// A literal "null" string is treated like no value, so the input is left blank rather than
		// showing the word.
		if (!MTextUtils.isEmpty(content.trim())) {
			if(!content.equals("null")){
				et_input.setText(content);
			}
		}
		et_input.setOnClickListener(this);
		rl_nv = (RelativeLayout) findViewById(R.id.rl_nv);
		rl_nv.setOnClickListener(this);
		rl_nan = (RelativeLayout) findViewById(R.id.rl_nan);
		rl_nan.setOnClickListener(this);

		// Sex mode: only the two sex rows are shown, and the check mark and sex field are preset
		// from content, which must be exactly "女" or "男" to preselect either.
		if (type.equals("性别")) {
			titleBarView.getBtn_right2().setVisibility(View.GONE);
			rl_input.setVisibility(View.GONE);
			ll_sex.setVisibility(View.VISIBLE);
			ll_myfan.setVisibility(View.GONE);
			ll_activitycircle.setVisibility(View.GONE);
			typecontent = "sex";
			if (content.equals("女")) {
				iv_nv.setVisibility(View.VISIBLE);
				iv_nan.setVisibility(View.GONE);
				sex = "女";
			}
			if (content.equals("男")) {
				iv_nv.setVisibility(View.GONE);
				iv_nan.setVisibility(View.VISIBLE);
				sex = "男";
			}

		}
		// Style mode: shows the tag grid; the placeholder text in the hidden input keeps the
		// emptiness check in onClick from stopping the save.
		if (type.equals("我的范儿")) {
			rl_input.setVisibility(View.GONE);
			ll_sex.setVisibility(View.GONE);
			ll_activitycircle.setVisibility(View.GONE);
			titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
			titleBarView.getBtn_right2().setText("保存");
			ll_myfan.setVisibility(View.VISIBLE);
			typecontent = "hobby";
			et_input.setText("hobby");

			if (!MTextUtils.isEmpty(content)) {
				if(!content.equals("null")){
					// Content must hold at least four comma-separated integers; fewer parts throw
					// ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
					// Example: "2,5,0,3" gives c1=2, c2=5, h1=0, h2=3.
					c1 = Integer.parseInt(content.split(",")[0]);
					c2 = Integer.parseInt(content.split(",")[1]);
					h1 = Integer.parseInt(content.split(",")[2]);
					h2 = Integer.parseInt(content.split(",")[3]);
					
					// Each non-zero slot counts as a selected tag; for "2,5,0,3" hobby_num becomes
					// 2 and character_num 1, so the limit checks in onClick start from the saved
					// state.
					if (c1 != 0) {
						hobby_num++;
					}
					if (c2 != 0) {
						hobby_num++;
					}
					if (h1 != 0) {
						character_num++;
					}
					if (h2 != 0) {
						character_num++;
					}
					
					// A tag is highlighted when either slot of its group holds its number; for
					// "2,5,0,3" hobby_tv2, hobby_tv5 and character_tv3 are highlighted and their
					// flags set to 1.
					if(c1 == 1 || c2 == 1){
						hobby_tv1.setTextColor(Color.parseColor("#FFFFFF"));
						hobby_tv1.setBackgroundResource(R.drawable.hobby);
						hobby1 = 1;
					}
					if(c1 == 2 || c2 == 2){
						hobby_tv2.setTextColor(Color.parseColor("#FFFFFF"));
						hobby_tv2.setBackgroundResource(R.drawable.hobby);
						hobby2 = 1;
					}
					if(c1 == 3 || c2 == 3){
						hobby_tv3.setTextColor(Color.parseColor("#FFFFFF"));
						hobby_tv3.setBackgroundResource(R.drawable.hobby);
						hobby3 = 1;
					}
					if(c1 == 4 || c2 == 4){
						hobby_tv4.setTextColor(Color.parseColor("#FFFFFF"));
						hobby_tv4.setBackgroundResource(R.drawable.hobby);
						hobby4 = 1;
					}
					if(c1 == 5 || c2 == 5){
						hobby_tv5.setTextColor(Color.parseColor("#FFFFFF"));
						hobby_tv5.setBackgroundResource(R.drawable.hobby);
						hobby5 = 1;
					}
					if(c1 == 6 || c2 == 6){
						hobby_tv6.setTextColor(Color.parseColor("#FFFFFF"));
						hobby_tv6.setBackgroundResource(R.drawable.hobby);
						hobby6 = 1;
					}
					if(h1 == 1 || h2 == 1){
						character_tv1.setTextColor(Color.parseColor("#FFFFFF"));
						character_tv1.setBackgroundResource(R.drawable.character);
						character1 = 1;
					}
					if(h1 == 2 || h2 == 2){
						character_tv2.setTextColor(Color.parseColor("#FFFFFF"));
						character_tv2.setBackgroundResource(R.drawable.character);
						character2 = 1;
					}
					if(h1 == 3 || h2 == 3){
						character_tv3.setTextColor(Color.parseColor("#FFFFFF"));
						character_tv3.setBackgroundResource(R.drawable.character);
						character3 = 1;
					}
					if(h1 == 4 || h2 == 4){
						character_tv4.setTextColor(Color.parseColor("#FFFFFF"));
						character_tv4.setBackgroundResource(R.drawable.character);
						character4 = 1;
					}
					if(h1 == 5 || h2 == 5){
						character_tv5.setTextColor(Color.parseColor("#FFFFFF"));
						character_tv5.setBackgroundResource(R.drawable.character);
						character5 = 1;
					}
					if(h1 == 6 || h2 == 6){
						character_tv6.setTextColor(Color.parseColor("#FFFFFF"));
						character_tv6.setBackgroundResource(R.drawable.character);
						character6 = 1;
					}
				}
				
			}

		}
		
		// Activity-circle mode: the placeholder text again satisfies the emptiness check, and the
		// lists are filled asynchronously by loadInfo2.
		if(type.equals("活动圈")){
			rl_input.setVisibility(View.GONE);
			ll_sex.setVisibility(View.GONE);
			titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
			titleBarView.getBtn_right2().setText("保存");
			titleBarView.getBtn_right2().setOnClickListener(this);
			ll_myfan.setVisibility(View.GONE);
			ll_activitycircle.setVisibility(View.VISIBLE);
			typecontent = "Circle";
			et_input.setText("circle");
			
			//设置地区列表
			loadInfo2();
			
		}else {
			// Every type other than 活动圈 reaches this branch, including 性别 and 我的范儿, so this is
			// where the right title button gets its click listener for those modes.
			titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
			titleBarView.getBtn_right2().setText("确认");
			titleBarView.getBtn_right2().setOnClickListener(this);
			et_input.setHint("请输入您的" + type);
			if(type.equals("中文名")){
				typecontent = "name";
			}
			if(type.equals("英文名")){
				typecontent = "enname";
			}
			if(type.equals("学校")){
				typecontent = "school";
			}
		}
		
	}
	
	/**
	 * 设置地区列表
	 */
	private void loadInfo2() {
		// Fetches the user's saved info with the login token. On an ok response it takes the saved
		// city code and area codes, then starts loadList and loadareaList; those two requests run
		// independently, so either may finish first.
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		ap.put("token", getValue("Login_Token"));
		fh.get(UrlUtil.GetXUserInfo, ap, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel2>> typeToken = new TypeToken<ResponseEntity<XUserModel2>>() {
				};
				ResponseEntity<XUserModel2> responseEntity = GsonUtils.parseJson(
						t, typeToken.getType());

				// A response that is not ok leaves code at its default and the area slots empty,
				// and neither list is loaded.
				if (responseEntity.isOk()) {
					if(!MTextUtils.isEmpty(responseEntity.getData().getCirclePCode())){
						code = responseEntity.getData().getCirclePCode();
					}
					if(!MTextUtils.isEmpty(responseEntity.getData().getActivityCircle())){
						String info = responseEntity.getData().getActivityCircle();
						// A value shorter than four characters is taken as one area code;
						// otherwise it is split at the first comma, e.g. "1011,1012" gives
						// areacode1 "1011" and areacode2 "1012". A longer value without a comma
						// makes indexOf return -1 and substring throw.
						if(info.length()<4){
							areacode1 = info;
						}else{
							areacode1 = info.substring(0, info.indexOf(","));
							areacode2 = info.substring(info.indexOf(",") + 1, info.length());
						}
					}
					
					// Started only after code and the area slots are set, so the city highlight
					// and the area check marks reflect the saved values.
					loadList();
					loadareaList();
				} 
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});

	}
	
	/**
	 * Handles all taps on views registered with this listener; each block tests one view, so
	 * exactly one block acts per tap.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		// Save path: checks run in order and the first failing one alerts and returns without any
		// request.
		if (v == titleBarView.getBtn_right2()) {
			// Blocks an empty input for every mode; the non-text modes pass because initView put
			// placeholder text or the old content into the hidden input.
			if (MTextUtils.isEmpty(et_input.getText().toString())) {
				alert("请输入您的" + type + "!");
				return;
			}

			// strIsEnglish accepts only ASCII letters, so "Tom" passes while "Tom Lee" fails on
			// the space.
			if (type.equals("英文名")) {
				if(!strIsEnglish(et_input.getText().toString())){
					alert("请输入英文名");
					return;
				}
			}
			
			if (type.equals("英文名")) {
				if(et_input.getText().toString().length() > 15){
					alert("英文名不能超过15个字符");
					return;
				}
			}
			
			// Chinese names must be 2 to 6 characters that isChinese accepts; "张三" passes, a
			// single character or seven characters are rejected.
			if (type.equals("中文名")) {
				if(!checkNameChese(et_input.getText().toString())){
					alert("请输入中文名");
					return;
				}
			}
			
			if (type.equals("中文名")) {
				if(et_input.getText().toString().length() < 2){
					alert("姓名至少两个汉字");
					return;
				}
			}
			
			if (type.equals("中文名")) {
				if(et_input.getText().toString().length() > 6){
					alert("姓名不能超过六个汉字");
					return;
				}
			}
			
			// A school name must consist only of characters that isChinese accepts.
			if (type.equals("学校")) {
				if(!checkNameChese(et_input.getText().toString())){
					alert("学校名称请用汉字填写");
					return;
				}
			}
			
			// The request carries the login token, the field key and one "value" whose form
			// depends on the mode.
			FinalHttp fh = new FinalHttp();
			AjaxParams ap = new AjaxParams();
			ap.put("token", getValue("Login_Token"));
			ap.put("type", typecontent);
			
			Log.i("*******************", typecontent);
			if (type.equals("性别")) {
				ap.put("value", sex);
			} else if (type.equals("我的范儿")) {
				// Rebuilt here from the current slots as four numbers; e.g. tags 2 and 5 plus
				// character 3 give "2,5,3,0" or "2,5,0,3" depending on which character slot holds
				// the 3.
				style = c1 + "," + c2 + "," + h1 + "," + h2;
				ap.put("value", style);
			} else if (type.equals("活动圈")){
				// Sends whichever area slots are filled: both as "a,b", one alone, or an empty
				// string when none are chosen.
				if(!MTextUtils.isEmpty(areacode1)){
					if(!MTextUtils.isEmpty(areacode2)){
						ap.put("value", areacode1 + "," + areacode2);
						Log.i("********************************4", areacode1 + "," + areacode2);
					}else{
						ap.put("value", areacode1);
						Log.i("********************************3", areacode1);
					}
				}else{
					if(!MTextUtils.isEmpty(areacode2)){
						ap.put("value", areacode2);
						Log.i("********************************2", areacode2);
					}else{
						ap.put("value", "");
						Log.i("********************************1", "");
					}
				}
			}else {
				// Text modes send the trimmed input.
				ap.put("value", et_input.getText().toString().trim());
			}
			fh.post(UrlUtil.StudentInfoFroType, ap, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {
					};
					ResponseEntity<CacheModel> responseEntity = GsonUtils
							.parseJson(t, typeToken.getType());
					// On success the second setResult replaces the first, so the caller gets
					// result code 1 with an intent holding an empty bundle. A response that is not
					// ok leaves the screen open with no message.
					if (responseEntity.isOk()) {
						setResult(RESULT_OK);
						Intent i = new Intent(ModifyInformationActivity.this,PersonaIinformationActivity.class);
						Bundle bundle = new Bundle();
						i.putExtras(bundle);
						setResult(1,i);
						finish();
					} 
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					alert(strMsg);
				}
			});
		}

		// Clears the text input.
		if (v == iv_delete) {
			et_input.setText("");
		}
		
		// Sex rows act as a radio pair: tapping one shows its check mark, hides the other and sets
		// sex for the save request.
		if (v == rl_nv) {
			iv_nv.setVisibility(View.VISIBLE);
			iv_nan.setVisibility(View.GONE);
			sex = "女";
		}
		if (v == rl_nan) {
			iv_nv.setVisibility(View.GONE);
			iv_nan.setVisibility(View.VISIBLE);
			sex = "男";
		}
		
		// Tag toggle, repeated for each hobby tag with its own number. Below two selections a tap
		// flips the tag; at two, only deselection is allowed and a new selection alerts.
		if(v == hobby_tv1){
			if(hobby_num <= 1){
				if(hobby1 == 0){
					hobby_tv1.setTextColor(Color.parseColor("#FFFFFF"));
					hobby_tv1.setBackgroundResource(R.drawable.hobby);
					hobby1 = 1;
					hobby_num ++;
					// A selection goes into the first empty slot: with c1=0 and c2=5, tapping tag
					// 1 sets c1=1.
					if(c1 == 0){
						c1 = 1;
					}else if(c2 == 0){
						c2 = 1;
					}
				}else{
					hobby_tv1.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv1.setBackgroundResource(R.drawable.but);
					hobby1 = 0;
					hobby_num--;
					// Deselection clears whichever slot holds this tag's number, checking c1
					// first.
					if(c1 == 1){
						c1 = 0;
					}else if(c2 == 1){
						c2 = 0;
					}
				}
			}else{
				if(hobby1 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					hobby_tv1.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv1.setBackgroundResource(R.drawable.but);
					hobby1 = 0;
					hobby_num--;
					if(c1 == 1){
						c1 = 0;
					}else if(c2 == 1){
						c2 = 0;
					}
				}
			}
		}
		if(v == hobby_tv2){
			if(hobby_num <= 1){
				if(hobby2 == 0){
					hobby_tv2.setTextColor(Color.parseColor("#FFFFFF"));
					hobby_tv2.setBackgroundResource(R.drawable.hobby);
					hobby2 = 1;
					hobby_num++;
					if(c1 == 0){
						c1 = 2;
					}else if(c2 == 0){
						c2 = 2;
					}
				}else{
					hobby_tv2.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv2.setBackgroundResource(R.drawable.but);
					hobby2 = 0;
					hobby_num--;
					if(c1 == 2){
						c1 = 0;
					}else if(c2 == 2){
						c2 = 0;
					}
				}
			}else{
				if(hobby2 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					hobby_tv2.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv2.setBackgroundResource(R.drawable.but);
					hobby2 = 0;
					hobby_num--;
					if(c1 == 2){
						c1 = 0;
					}else if(c2 == 2){
						c2 = 0;
					}
				}
			}
		}
		if(v == hobby_tv3){
			if(hobby_num <= 1){
				if(hobby3 == 0){
					hobby_tv3.setTextColor(Color.parseColor("#FFFFFF"));
					hobby_tv3.setBackgroundResource(R.drawable.hobby);
					hobby3 = 1;
					hobby_num++;
					if(c1 == 0){
						c1 = 3;
					}else if(c2 == 0){
						c2 = 3;
					}
				}else{
					hobby_tv3.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv3.setBackgroundResource(R.drawable.but);
					hobby3 = 0;
					hobby_num--;
					if(c1 == 3){
						c1 = 0;
					}else if(c2 == 3){
						c2 = 0;
					}
				}
			}else{
				if(hobby3 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					hobby_tv3.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv3.setBackgroundResource(R.drawable.but);
					hobby3 = 0;
					hobby_num--;
					if(c1 == 3){
						c1 = 0;
					}else if(c2 == 3){
						c2 = 0;
					}
				}
			}
		}
		if(v == hobby_tv4){
			if(hobby_num <= 1){
				if(hobby4 == 0){
					hobby_tv4.setTextColor(Color.parseColor("#FFFFFF"));
					hobby_tv4.setBackgroundResource(R.drawable.hobby);
					hobby4 = 1;
					hobby_num++;
					if(c1 == 0){
						c1 = 4;
					}else if(c2 == 0){
						c2 = 4;
					}
				}else{
					hobby_tv4.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv4.setBackgroundResource(R.drawable.but);
					hobby4 = 0;
					hobby_num--;
					if(c1 == 4){
						c1 = 0;
					}else if(c2 == 4){
						c2 = 0;
					}
				}
			}else{
				if(hobby4 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					hobby_tv4.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv4.setBackgroundResource(R.drawable.but);
					hobby4 = 0;
					hobby_num--;
					if(c1 == 4){
						c1 = 0;
					}else if(c2 == 4){
						c2 = 0;
					}
				}
			}
		}
		if(v == hobby_tv5){
			if(hobby_num <= 1){
				if(hobby5 == 0){
					hobby_tv5.setTextColor(Color.parseColor("#FFFFFF"));
					hobby_tv5.setBackgroundResource(R.drawable.hobby);
					hobby5 = 1;
					hobby_num++;
					if(c1 == 0){
						c1 = 5;
					}else if(c2 == 0){
						c2 = 5;
					}
				}else{
					hobby_tv5.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv5.setBackgroundResource(R.drawable.but);
					hobby5 = 0;
					hobby_num--;
					if(c1 == 5){
						c1 = 0;
					}else if(c2 == 5){
						c2 = 0;
					}
				}
			}else{
				if(hobby5 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					hobby_tv5.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv5.setBackgroundResource(R.drawable.but);
					hobby5 = 0;
					hobby_num--;
					if(c1 == 5){
						c1 = 0;
					}else if(c2 == 5){
						c2 = 0;
					}
				}
			}
		}
		if(v == hobby_tv6){
			if(hobby_num <= 1){
				if(hobby6 == 0){
					hobby_tv6.setTextColor(Color.parseColor("#FFFFFF"));
					hobby_tv6.setBackgroundResource(R.drawable.hobby);
					hobby6 = 1;
					hobby_num++;
					if(c1 == 0){
						c1 = 6;
					}else if(c2 == 0){
						c2 = 6;
					}
				}else{
					hobby_tv6.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv6.setBackgroundResource(R.drawable.but);
					hobby6 = 0;
					hobby_num--;
					if(c1 == 6){
						c1 = 0;
					}else if(c2 == 6){
						c2 = 0;
					}
				}
			}else{
				if(hobby6 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					hobby_tv6.setTextColor(Color.parseColor("#00B2EE"));
					hobby_tv6.setBackgroundResource(R.drawable.but);
					hobby6 = 0;
					hobby_num--;
					if(c1 == 6){
						c1 = 0;
					}else if(c2 == 6){
						c2 = 0;
					}
				}
			}
		}
		// Character tags follow the same toggle and two-slot rules as the hobby tags, using
		// character_num, character1 to character6 and the slots h1 and h2.
		if(v == character_tv1){
			if(character_num <= 1){
				if(character1 == 0){
					character_tv1.setTextColor(Color.parseColor("#FFFFFF"));
					character_tv1.setBackgroundResource(R.drawable.character);
					character1 = 1;
					character_num ++;
					if(h1 == 0){
						h1 = 1;
					}else if(h2 == 0){
						h2 = 1;
					}
				}else{
					character_tv1.setTextColor(Color.parseColor("#00B2EE"));
					character_tv1.setBackgroundResource(R.drawable.but);
					character1 = 0;
					character_num--;
					if(h1 == 1){
						h1 = 0;
					}else if(h2 == 1){
						h2 = 0;
					}
				}
			}else{
				if(character1 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					character_tv1.setTextColor(Color.parseColor("#00B2EE"));
					character_tv1.setBackgroundResource(R.drawable.but);
					character1 = 0;
					character_num--;
					if(h1 == 1){
						h1 = 0;
					}else if(h2 == 1){
						h2 = 0;
					}
				}
			}
		}
		if(v == character_tv2){
			if(character_num <= 1){
				if(character2 == 0){
					character_tv2.setTextColor(Color.parseColor("#FFFFFF"));
					character_tv2.setBackgroundResource(R.drawable.character);
					character2 = 1;
					character_num ++;
					if(h1 == 0){
						h1 = 2;
					}else if(h2 == 0){
						h2 = 2;
					}
				}else{
					character_tv2.setTextColor(Color.parseColor("#00B2EE"));
					character_tv2.setBackgroundResource(R.drawable.but);
					character2 = 0;
					character_num--;
					if(h1 == 2){
						h1 = 0;
					}else if(h2 == 2){
						h2 = 0;
					}
				}
			}else{
				if(character2 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					character_tv2.setTextColor(Color.parseColor("#00B2EE"));
					character_tv2.setBackgroundResource(R.drawable.but);
					character2 = 0;
					character_num--;
					if(h1 == 2){
						h1 = 0;
					}else if(h2 == 2){
						h2 = 0;
					}
				}
			}
		}
		if(v == character_tv3){
			if(character_num <= 1){
				if(character3 == 0){
					character_tv3.setTextColor(Color.parseColor("#FFFFFF"));
					character_tv3.setBackgroundResource(R.drawable.character);
					character3 = 1;
					character_num ++;
					if(h1 == 0){
						h1 = 3;
					}else if(h2 == 0){
						h2 = 3;
					}
				}else{
					character_tv3.setTextColor(Color.parseColor("#00B2EE"));
					character_tv3.setBackgroundResource(R.drawable.but);
					character3 = 0;
					character_num--;
					if(h1 == 3){
						h1 = 0;
					}else if(h2 == 3){
						h2 = 0;
					}
				}
			}else{
				if(character3 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					character_tv3.setTextColor(Color.parseColor("#00B2EE"));
					character_tv3.setBackgroundResource(R.drawable.but);
					character3 = 0;
					character_num--;
					if(h1 == 3){
						h1 = 0;
					}else if(h2 == 3){
						h2 = 0;
					}
				}
			}
		}
		if(v == character_tv4){
			if(character_num <= 1){
				if(character4 == 0){
					character_tv4.setTextColor(Color.parseColor("#FFFFFF"));
					character_tv4.setBackgroundResource(R.drawable.character);
					character4 = 1;
					character_num ++;
					if(h1 == 0){
						h1 = 4;
					}else if(h2 == 0){
						h2 = 4;
					}
				}else{
					character_tv4.setTextColor(Color.parseColor("#00B2EE"));
					character_tv4.setBackgroundResource(R.drawable.but);
					character4 = 0;
					character_num--;
					if(h1 == 4){
						h1 = 0;
					}else if(h2 == 4){
						h2 = 0;
					}
				}
			}else{
				if(character4 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					character_tv4.setTextColor(Color.parseColor("#00B2EE"));
					character_tv4.setBackgroundResource(R.drawable.but);
					character4 = 0;
					character_num--;
					if(h1 == 4){
						h1 = 0;
					}else if(h2 == 4){
						h2 = 0;
					}
				}
			}
		}
		if(v == character_tv5){
			if(character_num <= 1){
				if(character5 == 0){
					character_tv5.setTextColor(Color.parseColor("#FFFFFF"));
					character_tv5.setBackgroundResource(R.drawable.character);
					character5 = 1;
					character_num ++;
					if(h1 == 0){
						h1 = 5;
					}else if(h2 == 0){
						h2 = 5;
					}
				}else{
					character_tv5.setTextColor(Color.parseColor("#00B2EE"));
					character_tv5.setBackgroundResource(R.drawable.but);
					character5 = 0;
					character_num--;
					if(h1 == 5){
						h1 = 0;
					}else if(h2 == 5){
						h2 = 0;
					}
				}
			}else{
				if(character5 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					character_tv5.setTextColor(Color.parseColor("#00B2EE"));
					character_tv5.setBackgroundResource(R.drawable.but);
					character5 = 0;
					character_num--;
					if(h1 == 5){
						h1 = 0;
					}else if(h2 == 5){
						h2 = 0;
					}
				}
			}
		}
		if(v == character_tv6){
			if(character_num <= 1){
				if(character6 == 0){
					character_tv6.setTextColor(Color.parseColor("#FFFFFF"));
					character_tv6.setBackgroundResource(R.drawable.character);
					character6 = 1;
					character_num ++;
					if(h1 == 0){
						h1 = 6;
					}else if(h2 == 0){
						h2 = 6;
					}
				}else{
					character_tv6.setTextColor(Color.parseColor("#00B2EE"));
					character_tv6.setBackgroundResource(R.drawable.but);
					character6 = 0;
					character_num--;
					if(h1 == 6){
						h1 = 0;
					}else if(h2 == 6){
						h2 = 0;
					}
				}
			}else{
				if(character6 == 0){
					alert("该选项最多只能选择两个标签！");
				}else{
					character_tv6.setTextColor(Color.parseColor("#00B2EE"));
					character_tv6.setBackgroundResource(R.drawable.but);
					character6 = 0;
					character_num--;
					if(h1 == 6){
						h1 = 0;
					}else if(h2 == 6){
						h2 = 0;
					}
				}
			}
		}
	}
	
	/**
	 * Loads the city list, highlights the city matching code and installs the city click handler
	 * that reloads areas through loadareaList2.
	 */
	private void loadList() {
		FinalHttp fh = new FinalHttp();
		fh.get(UrlUtil.GetCity, new AjaxCallBack<String>() {
		
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			TypeToken<ResponseEntity<City>> typeToken = new TypeToken<ResponseEntity<City>>() {
			};
			ResponseEntity<City> responseEntity = GsonUtils.parseJson(
					t, typeToken.getType());
			list = (ArrayList<City>) responseEntity.getDatas();
			adapter = new CitySelectAdapter(ModifyInformationActivity.this, list);
			// The scan starts at index 1, so a match at index 0 is not marked; when several rows
			// match, the last one stays selected.
			for (int i = 1; i < list.size(); i++) {
				if(list.get(i).getCode().equals(code)){
					adapter.setDefSelect(i);
				}
			}
			listview_city.setAdapter(adapter);
			listview_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					
					// Picking a city changes code and reloads the areas for it. areacode1 and
					// areacode2 are cleared once the new areas arrive.
					adapter.setDefSelect(position);
					code = list.get(position).getCode();
					loadareaList2();
				}
			});
			
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

	});
		
}
	
	/**
	 * Loads the areas of the current city once at start-up, checks the rows matching the saved
	 * codes, and installs the click handler that keeps areacode1 and areacode2 in step with the
	 * check marks.
	 */
	private void loadareaList() {
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		ap.put("code", code);
		fh.get(UrlUtil.GetCityName, ap,  new AjaxCallBack<String>() {
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					TypeToken<ResponseEntity<City>> typeToken = new TypeToken<ResponseEntity<City>>() {
					};
					ResponseEntity<City> responseEntity = GsonUtils.parseJson(
							t, typeToken.getType());
					// The response data is cast to ArrayList, so the parsed list must be of that
					// type or the cast throws.
					list2 = (ArrayList<City>) responseEntity.getDatas();
					adapter2 = new AreaAdapter(ModifyInformationActivity.this, list2, listview_area);
					listview_area.setAdapter(adapter2);
					
					// The two passes are independent, so each saved code checks its own row; a
					// code not in the list checks nothing and leaves its index field unchanged.
					for (int i = 0; i < list2.size(); i++) {
						if(list2.get(i).getCode().equals(areacode1)){
							listview_area.setItemChecked(i, true);
							adapter2.notifyDataSetChanged();
							area1 = i;
						}
					}
					for (int i = 0; i < list2.size(); i++) {
						if(list2.get(i).getCode().equals(areacode2)){
							listview_area.setItemChecked(i, true);
							adapter2.notifyDataSetChanged();
							area2 = i;
						}
					}
					
					// In multiple choice mode the ListView flips the row's checked state before
					// this handler runs, so the count already includes the tap.
					listview_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
							// A third check is undone at once and no code changes, keeping at most
							// two rows checked.
							if (listview_area.getCheckedItemCount() > 2) {
								listview_area.setItemChecked(position, false);
								alert("最多只能选择两个标签");
							} else {
								adapter2.notifyDataSetChanged();
								// A row whose code fills a slot is being unchecked, so that slot
								// is freed; any other row fills the first free slot. Example:
								// areacode1 "1011", areacode2 empty, tapping "1012" sets
								// areacode2.
								if(list2.get(position).getCode().equals(areacode1)){
									areacode1 = "";
								}else if(list2.get(position).getCode().equals(areacode2)){
									areacode2 = "";
								}else{
									if(MTextUtils.isEmpty(areacode1)){
										areacode1 = list2.get(position).getCode();
									}else{
										if(MTextUtils.isEmpty(areacode2)){
											areacode2 = list2.get(position).getCode();
										}
									}
								}
		                   }
						}
					});
					
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}

			});
				
		}
	
	/**
	 * Reloads the areas after a city tap, with every area choice dropped, and installs a click
	 * handler like the one in loadareaList.
	 */
	private void loadareaList2() {
			FinalHttp fh = new FinalHttp();
			AjaxParams ap = new AjaxParams();
			ap.put("code", code);
			fh.get(UrlUtil.GetCityName, ap,  new AjaxCallBack<String>() {
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<City>> typeToken = new TypeToken<ResponseEntity<City>>() {
						};
						ResponseEntity<City> responseEntity = GsonUtils.parseJson(
								t, typeToken.getType());
						list2 = (ArrayList<City>) responseEntity.getDatas();
						adapter2 = new AreaAdapter(ModifyInformationActivity.this, list2, listview_area);
						// Every row is unchecked before the new adapter is set, so check marks
						// from the previous city do not carry over to this city's rows. The
						// saved codes are cleared with them.
						areacode1 = "";
						areacode2 = "";
						for (int i = 0; i < list2.size(); i++) {
							listview_area.setItemChecked(i, false);
							adapter2.notifyDataSetChanged(); 
						}
						listview_area.setAdapter(adapter2);
						listview_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
								// Same three-check limit as in loadareaList; the count includes
								// the row just toggled.
								if (listview_area.getCheckedItemCount() > 2) {
									listview_area.setItemChecked(position, false);
									alert("最多只能选择两个标签");
								} else {
									adapter2.notifyDataSetChanged();
									if(list2.get(position).getCode().equals(areacode1)){
										areacode1 = "";
									}else if(list2.get(position).getCode().equals(areacode2)){
										areacode2 = "";
									}else{
										// Slots are cleared on toggle-off and otherwise filled
										// first-empty. Switching city unchecks every row and clears
										// the previous codes. If both slots are full here, the new
										// code replaces areacode1 and areacode2 is emptied.
										if(MTextUtils.isEmpty(areacode1) && MTextUtils.isEmpty(areacode2)){
											areacode1 = list2.get(position).getCode();
										}else if(MTextUtils.isEmpty(areacode1) && !MTextUtils.isEmpty(areacode2)){
											areacode1 = list2.get(position).getCode();
										}else if(!MTextUtils.isEmpty(areacode1) && MTextUtils.isEmpty(areacode2)){
											areacode2 = list2.get(position).getCode();
										}else if(!MTextUtils.isEmpty(areacode1) && !MTextUtils.isEmpty(areacode2)){
											areacode1 = list2.get(position).getCode();
											areacode2 = "";
										}
										
									}
		                        }
							}
						});
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	
	}

	
	 /**
	  * Returns true only when every character is an ASCII letter A-Z or a-z; an empty string
	  * returns true because the loop never runs.
	  */
	 private boolean strIsEnglish(String word) {  
	        boolean flag = true;  
	        for (int i = 0; i < word.length(); i++) {  
	            if (!((word.charAt(i) >= 'A' && word.charAt(i) <= 'Z') || (word  
	                    .charAt(i) >= 'a' && word.charAt(i) <= 'z'))) {  
	                flag = false;  
	                break;  
	            }  
	        }  
	        return flag;  
	    } 
	 
	 
	   /**
	    * Returns false at the first character isChinese rejects; an empty name returns true.
	    */
	   public boolean checkNameChese(String name) {    
	        boolean res=true;    
	        char [] cTemp = name.toCharArray();    
	        for(int i = 0 ; i< name.length() ; i++){    
	            if(!isChinese(cTemp[i])){    
	                res=false;    
	                break;    
	            }    
	        }    
	        return res;    
	    }    
	   
	   /**
	    * Accepts CJK ideographs (unified, compatibility and extension A) as well as general
	    * punctuation, CJK symbols and punctuation, and halfwidth/fullwidth forms, so fullwidth
	    * letters and punctuation also count.
	    */
	   public boolean isChinese(char c) {    
	        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);    
	        if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS    
	                ||ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS    
	                ||ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A    
	                ||ub == Character.UnicodeBlock.GENERAL_PUNCTUATION    
	                ||ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION    
	                ||ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {    
	            return true;    
	        }    
	        return false;    
	    }   
	/**
	 * The back key finishes without saving, then the event is still passed to the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下键盘上返回按钮
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
