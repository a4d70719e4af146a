/*
 * Binds one teacher profile record into a detail row: names, photo, flag, distance, rates, split
 * price, a five-star score, credential badges, free time slots and several tap actions. The phone,
 * SMS, chat and comment icons share the adapter's own onClick, which always reads the first
 * element of data rather than the row's item; the comment, photo and collect-status views also get
 * per-row listeners inside convert. Both convert and onClick cast the context to BaseActivity to
 * read stored login values and show alerts, so the adapter only works inside such an activity.
 * freeTimeList is set once at construction and rendered identically in every row.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.activity.CommentListActivity;
import com.torbeno.zhaowj.activity.TeacherPicActivity;
import com.torbeno.zhaowj.entity.FreeTimeModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.SysUtil;
import com.torbeno.zhaowj.util.UrlUtil;
import com.zhaowj.chatuidemo.activity.ChatActivity;
import com.zhaowj.chatuidemo.domain.User;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TeacherDetailNoAppointmentAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> implements View.OnClickListener {

	/**
	 * Stays null when the three-argument constructor is used, and convert then shows the
	 * no-available-time placeholder.
	 */
	private List<FreeTimeModel> freeTimeList = null;

	public TeacherDetailNoAppointmentAdapter(Context context, int layoutResId,
			List<XUserModel> data) {
		super(context, layoutResId, data);
	}

	public TeacherDetailNoAppointmentAdapter(Context context, int layoutResId,
			List<XUserModel> data, List<FreeTimeModel> freeTimeList) {
		super(context, layoutResId, data);
		this.freeTimeList = freeTimeList;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, final XUserModel item) {
		helper.setText(R.id.tv_name, item.getChName());
		helper.setText(R.id.tv_en_name, item.getNickName());
		helper.setText(R.id.tv_name2, item.getNickName());
		helper.setText(R.id.tv_sex, item.getSex());

		// All four icons go to onClick below, but iv_zan's listener is replaced later in this
		// method by its own anonymous one.
		helper.getView(R.id.iv_phone).setOnClickListener(this);
		helper.getView(R.id.iv_sendsms).setOnClickListener(this);
		helper.getView(R.id.iv_chat).setOnClickListener(this);
		helper.getView(R.id.iv_zan).setOnClickListener(this);

		if (!MTextUtils.isEmpty(item.getHeadPicId())) {
			helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL
					+ item.getHeadPicId());
		}
		// The flag is loaded when a country image id exists and hidden otherwise.
		if (!MTextUtils.isEmpty(item.getCountryImg())) {
			helper.setImageUrl(R.id.iv_country, UrlUtil.DOWNLOAD_IMG_URL
					+ item.getCountryImg());
		}else{
			helper.setVisible(R.id.iv_country, false);
		}
		helper.setText(R.id.tv_subject, String.format("教龄：%s", item.getTeacherAge()));
		helper.setText(R.id.tv_id, String.format("ID:%s", item.getId()));
		// A context that is not a BaseActivity throws ClassCastException here.
		BaseActivity baseActivity = (BaseActivity) this.context;
		// Distance needs both the teacher's last location and the stored Login_Location; if either
		// is empty the row says location is not enabled.
		if (MTextUtils.isEmpty(item.getLastLocation())
				|| MTextUtils.isEmpty(baseActivity
						.getValue("Login_Location"))) {
			helper.setText(R.id.tv_distance,
					String.format("未开启定位"));
		} else {
			helper.setText(
					R.id.tv_distance,
					String.format(
							"%s",
							MTextUtils.getDistatce(item.getLastLocation(),
									baseActivity.getValue("Login_Location"))));
		}
		helper.setText(R.id.tv_success_rate, item.getSuccessRate() + "%");
		helper.setText(R.id.tv_continue_rate, item.getContinueRate() + "%");
		helper.setText(R.id.tv_total_course_hour, item.getTotalCourseHour());
		helper.setText(R.id.tv_student_num, item.getStudentNum() + "人");
		helper.setText(R.id.tv_comment, item.getTotalScore() + "分");
		// Price is split into the integer part (with the dot) and the decimals
		helper.setText(R.id.tv_price,item.getPricePerHour().substring(0,item.getPricePerHour().lastIndexOf(".")+1));
		// With "120.50" the last dot is at index 3, so tv_price gets "120." and this view gets
		// "50". A price without a dot gives -1+1=0, leaving tv_price empty and putting the whole
		// string here; a null price throws.
		helper.setText(R.id.tv_pricespot,item.getPricePerHour().substring(item.getPricePerHour().lastIndexOf(".")+1));
		helper.setText(R.id.tv_review, item.getTotalScoreNum());
		helper.setText(R.id.tv_intro, item.getIntro());
		helper.setText(R.id.tv_experience, item.getExperience());
		// An empty score count is shown as zero comments.
		if(MTextUtils.isEmpty(item.getTotalScoreNum())){
			helper.setText(R.id.iv_zan, "评论0");
		}else{
			helper.setText(R.id.iv_zan, "评论"+item.getTotalScoreNum());
		}

		// Five stars in half-star steps for the total score
		Float score = MTextUtils.formatFloat(item.getTotalScore(), 0f);
		// Each band is half-open, [n, n+0.5), and sets all five stars. For example 3.7 lands in
		// [3.5, 4): three ico_star, banx on the fourth, ico_starh on the fifth. A negative score
		// matches no band, so the star images are left as they were.
		if (score>=0&&score<0.5f) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=0.5f&&score<1){
			helper.setImageResource(R.id.iv_score1, R.drawable.banx);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=1&&score<1.5f){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=1.5f&&score<2){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.banx);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=2&&score<2.5f){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=2.5f&&score<3){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.banx);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=3&&score<3.5f){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=3.5f&&score<4){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.banx);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=4&&score<4.5f){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if(score>=4.5f&&score<5){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.banx);
		}
		// Any score above 5 also lands here and shows five ico_star.
		if(score>=5){
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_star);
		}
		helper.setText(R.id.tv_country, "国籍：" + item.getCountry());
		helper.setText(R.id.tv_age, "年龄：" + item.getAge());
		Log.i("年龄", item.getAge() + "***");
		helper.setText(R.id.tv_teach_direct, item.getTeachDirect());
		helper.setText(R.id.tv_teach_usergroup, item.getTeachUserGroup());

		// equals is called on the field itself, so a null auth value throws; only the exact string
		// "1" shows the badge and label.
		if (item.getRealNameAuth().equals("1")) {
			helper.setVisible(R.id.iv_realauth, true);
			helper.setVisible(R.id.tv_realauth, true);
		} else {
			helper.setVisible(R.id.iv_realauth, false);
			helper.setVisible(R.id.tv_realauth, false);
		}

		if (item.getTeacherAuth().equals("1")) {
			helper.setVisible(R.id.iv_teacherauth, true);
			helper.setVisible(R.id.tv_teacherauth, true);
		} else {
			helper.setVisible(R.id.iv_teacherauth, false);
			helper.setVisible(R.id.tv_teacherauth, false);
		}

		if (item.getDegreeAuth().equals("1")) {
			helper.setVisible(R.id.iv_degreeauth, true);
			helper.setVisible(R.id.tv_degreeauth, true);
		} else {
			helper.setVisible(R.id.iv_degreeauth, false);
			helper.setVisible(R.id.tv_degreeauth, false);
		}

		// A View keeps a single click listener, so this replaces the adapter-wide one set above
		// for iv_zan. It still sends the first data element's id, not this row's.
		helper.setOnClickListener(R.id.iv_zan, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CommentListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("teacherId", data.get(0).getId());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// Each slot becomes "date range" and slots are joined by newlines, so two slots give "d1
		// r1\nd2 r2". Because the list is not tied to the item, every row gets the same text.
		if (freeTimeList != null && freeTimeList.size() > 0) {
			String freeTime = "";
			for (int i = 0; i < freeTimeList.size(); i++) {
				if (i == 0) {
					freeTime = freeTime + freeTimeList.get(i).getFreeDate()
							+ " " + freeTimeList.get(i).getFreeDateRange();
				} else {
					freeTime = freeTime + "\n"
							+ freeTimeList.get(i).getFreeDate() + " "
							+ freeTimeList.get(i).getFreeDateRange();
				}
			}
			helper.setText(R.id.tv_course_time, freeTime);
		} else {
			helper.setText(R.id.tv_course_time, "暂无可预约时间");
		}

		// Fixed text, independent of the item.
		helper.setText(R.id.tv_age_range, "小学、初中、高中、大学");

		// Unlike the other handlers, the photo tap uses this row's own item id.
		helper.setOnClickListener(R.id.iv_head,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								TeacherPicActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("teacherId", item.getId());
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
		
		// The tap only queries the collect status, using the stored login token and the first data
		// element's id, then relabels the view. An ok response shows "cancel collect" (取消收藏) and
		// anything else shows "collect" (收藏).
		helper.setOnClickListener(R.id.tv_shield, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinalHttp finalHttp = new FinalHttp();
				AjaxParams ajaxParams = new AjaxParams();
				BaseActivity baseActivity = (BaseActivity) context;
				ajaxParams.put("token", baseActivity.getValue("Login_Token"));
				ajaxParams.put("teacherId", data.get(0).getId());
				finalHttp.get(UrlUtil.GetTeacherCollectStatus, ajaxParams,
						new AjaxCallBack<String>() {
					@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								// The payload is parsed as Object because only isOk is read.
								TypeToken<ResponseEntity<Object>> token = new TypeToken<ResponseEntity<Object>>() {
								};
								ResponseEntity<Object> responseEntity = GsonUtils
										.parseJson(t, token.getType());
								if (responseEntity.isOk()) {
									helper.setText(R.id.tv_shield, "取消收藏");
								} else {
									helper.setText(R.id.tv_shield, "收藏");
								}
							}

							// On failure the label is left unchanged.
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}
		});

	}

	/**
	 * Builds or reuses the row helper from convertView and the layout id; position is not used.
	 */
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView,
			ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

	/**
	 * Dispatches on the clicked view's id. Every branch reads data.get(0), so an empty data list
	 * throws IndexOutOfBoundsException.
	 */
	@Override
	public void onClick(View v) {
		BaseActivity activity = (BaseActivity) this.context;

		// Phone and SMS share the same empty-mobile alert and otherwise hand the number to
		// SysUtil.
		if (v.getId() == R.id.iv_phone) {
			if (MTextUtils.isEmpty(data.get(0).getMobile())) {
				activity.alert("该老师暂无联系电话！");
			} else {
				SysUtil.GoTel(this.context, data.get(0).getMobile());
			}
		}

		if (v.getId() == R.id.iv_sendsms) {
			if (MTextUtils.isEmpty(data.get(0).getMobile())) {
				activity.alert("该老师暂无联系电话！");
			} else {
				SysUtil.GoSms(this.context, data.get(0).getMobile());
			}
		}

		// Chat needs a mobile because it becomes the chat user id. The nickname is the Chinese
		// name, the header is blank and the "tutor" extra is "no".
		if (v.getId() == R.id.iv_chat) {
			if (MTextUtils.isEmpty(data.get(0).getMobile())) {
				activity.alert("该老师暂无联系电话！");
			} else {
				User user = new User();
				user.setUsername(data.get(0).getMobile());
				user.setNick(data.get(0).getChName());
				user.setHeader("");
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId",
						user.getUsername());
				intent.putExtra("nickname", user.getNick());
				intent.putExtra("tutor", "no");
				context.startActivity(intent);
			}
		}

		// Reached only from a view that still carries this listener. convert replaces it on
		// iv_zan, though both paths open the same comment list.
		if (v.getId() == R.id.iv_zan) {
			Intent intent = new Intent(context, CommentListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("teacherId", data.get(0).getId());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
