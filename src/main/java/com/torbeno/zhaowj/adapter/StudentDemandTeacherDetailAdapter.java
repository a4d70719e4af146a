/*
 * Binds one teacher profile per list row, filling names, ratings, price, star icons and the
 * available-time text. Taps on the phone, SMS, chat, comment and booking controls all go through
 * this adapter's own onClick. The hosting context must be a BaseActivity, since rows read stored
 * login values from it and the click handlers use its alert, setResult and finish methods. The
 * click handlers and the block request read the teacher from the first entry of the data list.
 * Booking posts the choice to the server behind a confirm dialog and a progress dialog, and closes
 * the activity when the server reports success.
 */
package com.torbeno.zhaowj.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.activity.CommentListActivity;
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

public class StudentDemandTeacherDetailAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> implements View.OnClickListener {
	/**
	 * Free time slots shared by all rows; it stays null with the three-argument constructor, so
	 * every row then shows the no-time placeholder.
	 */
	private List<FreeTimeModel> freeTimeList = null;
	/**
	 * Kept as a field so the asynchronous booking callbacks can dismiss the dialog that the
	 * confirm handler creates.
	 */
	private ProgressDialog progressDialog = null;

	public StudentDemandTeacherDetailAdapter(Context context, int layoutResId, List<XUserModel> list) {
		super(context, layoutResId, list);
	}

	public StudentDemandTeacherDetailAdapter(Context context, int layoutResId, List<XUserModel> list, List<FreeTimeModel> freeTimeList) {
		super(context, layoutResId, list);
		this.freeTimeList = freeTimeList;
	}

	@Override
	protected void convert(final BaseAdapterHelper helper, XUserModel item) {
		helper.setText(R.id.tv_name, item.getChName())// 姓名
		      .setText(R.id.tv_en_name, item.getNickName())// 英文名
		      .setText(R.id.tv_sex, "性别：" + item.getSex());// 性别

		// The adapter itself is the listener for these views, so onClick has to tell taps apart by
		// view id.
		helper.getView(R.id.iv_phone).setOnClickListener(this);
		helper.getView(R.id.iv_sendsms).setOnClickListener(this);
		helper.getView(R.id.iv_chat).setOnClickListener(this);

		// The booking button exists only in some row layouts; the null check lets this adapter
		// bind layouts that lack it.
		if (helper.getView(R.id.btn_yuyue) != null)
			helper.getView(R.id.btn_yuyue).setOnClickListener(this);
		// 头像
		if (!MTextUtils.isEmpty(item.getHeadPicId()))
			helper.setImageUrl(R.id.iv_head,UrlUtil.DOWNLOAD_C_IMG_URL + item.getHeadPicId());
		// 国旗
		if (!MTextUtils.isEmpty(item.getCountryImg()))
			helper.setImageUrl(R.id.iv_country, UrlUtil.DOWNLOAD_IMG_URL + item.getCountryImg());
		else
			helper.setVisible(R.id.iv_country, false);
		helper.setText(R.id.tv_subject, String.format("教龄：%s", item.getTeacherAge()));// 教龄
		helper.setText(R.id.tv_id, String.format("ID:%s", item.getId()));// ID
		// Throws ClassCastException unless the adapter was created with a BaseActivity, which
		// supplies the stored login values read below.
		final BaseActivity context = (BaseActivity) this.context;
		// Distance needs both the teacher's last location and the saved login location; if either
		// is empty the row shows the location-off text instead.
		if (!MTextUtils.isEmpty(item.getLastLocation()) && !MTextUtils.isEmpty(context.getValue("Login_Location"))) {
		  helper.setText(R.id.tv_distance, String.format("距离：%s", MTextUtils.getDistatce(item.getLastLocation(), context.getValue("Login_Location")))); // 距离
		} else {
		  helper.setText(R.id.tv_distance, String.format("未开启定位"));
		}
		helper.setText(R.id.tv_success_rate, item.getSuccessRate() + "%");// 成功率
		helper.setText(R.id.tv_continue_rate, item.getContinueRate() + "%");// 续课率
		helper.setText(R.id.tv_total_course_hour, item.getTotalCourseHour()); // 总课时
		helper.setText(R.id.tv_student_num, item.getStudentNum() + "人"); // 学生人数
		helper.setText(R.id.tv_comment, item.getTotalScore() + "分");
		// Splits the price at its last dot, so the first view keeps the integer part with the dot
		// and the second gets the decimals: "120.50" gives "120." and "50". With no dot,
		// lastIndexOf returns -1, so the first view gets "" and the second gets the whole string.
		helper.setText(R.id.tv_price, item.getPricePerHour().substring(0, item.getPricePerHour().lastIndexOf(".") + 1));
		helper.setText(R.id.tv_pricespot, item.getPricePerHour().substring(item.getPricePerHour().lastIndexOf(".") + 1));
		helper.setText(R.id.tv_review, item.getTotalScoreNum());


		helper.setText(R.id.tv_intro, item.getIntro());// 个人介绍/我的教学理念
		helper.setText(R.id.tv_country, "国籍：" + item.getCountry());// 国籍
		helper.setText(R.id.tv_age, "年龄：" + item.getAge());// 年龄
		helper.setText(R.id.tv_age_range, "小学、初中、高中、大学");
		// The score picks one of eleven half-star steps below, and each branch sets all five
		// icons. For 3.7 the 3.5 to 4 branch applies, giving three full stars, one half star and
		// one empty star.
		Float score = MTextUtils.formatFloat(item.getTotalScore(), 0f);
		if (score >= 0 && score<0.5) {
			// 零颗
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 0.5 && score<1) {
			// 半颗
			helper.setImageResource(R.id.iv_score1, R.drawable.banx);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 1 && score<1.5) {
			// 一颗
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 1.5 && score<2) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.banx);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 2 && score<2.5) {
			// 二颗
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 2.5 && score<3) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.banx);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 3 && score<3.5) {
			// 三颗
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 3.5 && score<4) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.banx);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 4 && score<4.5) {
			// 四颗
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
		}
		if (score >= 4.5 && score<5) {
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.banx);
		}
		// Any score of 5 or more shows five full stars; a negative score matches no branch and
		// leaves the icons as they were.
		if (score >= 5) {
			// 五颗
			helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
			helper.setImageResource(R.id.iv_score5, R.drawable.ico_star);
		}

		// Like the booking button, tv_experience is optional in the layout.
		if (helper.getView(R.id.tv_experience) != null)
			helper.setText(R.id.tv_experience, item.getExperience());

		// 预约开始时间start
		if (freeTimeList != null && freeTimeList.size() > 0) {
			// Joins every free slot as its date, a space and its range, one slot per line, so two
			// slots give "dateA rangeA\ndateB rangeB". All rows get the same text because the list
			// is held once for the whole adapter.
			String freeTime = "";
			for (int j = 0; j < freeTimeList.size(); j++) {
				if (j == 0) {
					freeTime += freeTimeList.get(j).getFreeDate() + " " + freeTimeList.get(j).getFreeDateRange();
				} else {
					freeTime += "\n" + freeTimeList.get(j).getFreeDate() + " " + freeTimeList.get(j).getFreeDateRange();
				}
			}
			helper.setText(R.id.tv_course_time, freeTime);
		} else {
			helper.setText(R.id.tv_course_time, "暂无可预约时间");
		}

 

		// 预约开始时间end

		helper.setText(R.id.iv_zan, "评论" + item.getTotalScoreNum());
		// The comment link is handled by onClick, which opens the comment list.
		helper.setOnClickListener(R.id.iv_zan, this);
		
		// 屏蔽老师
		helper.setOnClickListener(R.id.tv_shield, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a GET with the login token and the id of the first teacher in the list.
				// The label changes to the blocked text only when the server reports success;
				// otherwise it is set back to the block text.
				FinalHttp finalHttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("token", ((BaseActivity) context).getValue("Login_Token"));
				params.put("teacherId", data.get(0).getId());
				finalHttp.get(UrlUtil.ShieldTeacher, params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<Object>> type = new TypeToken<ResponseEntity<Object>>() {
						};
						ResponseEntity<Object> result = GsonUtils.parseJson(t, type.getType());
						if (result.isOk()) {
							helper.setText(R.id.tv_shield, "已屏蔽");
						} else {
							helper.setText(R.id.tv_shield, "屏蔽");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A failed request leaves the label as it was and shows no message.
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}
		});
		

	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		// Gets or reuses the row holder for convertView, using the layout passed to the
		// constructor.
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

	// 拨打电话
	@Override
	public void onClick(View v) {
		// Each id is tested in its own if, so a tap runs only the branch whose id matches. Phone,
		// SMS and chat all need a non-empty mobile number and alert the user when it is missing.
		final BaseActivity activity = (BaseActivity) context;
		if (v.getId() == R.id.iv_phone) {
			if (MTextUtils.isEmpty(data.get(0).getMobile())) {
				activity.alert("该老师暂无联系电话！");
			} else
				SysUtil.GoTel(context, data.get(0).getMobile());
		}
		// 发送短信
		if (v.getId() == R.id.iv_sendsms) {
			if (MTextUtils.isEmpty(data.get(0).getMobile())) {
				activity.alert("该老师暂无联系电话！");
			} else
				SysUtil.GoSms(context, data.get(0).getMobile());
		}

		if (v.getId() == R.id.iv_chat) {

			// 以老师的手机号作为聊天账号进入聊天页面
			if (MTextUtils.isEmpty(data.get(0).getMobile())) {
				activity.alert("该老师暂无联系电话！");
			} else {
				// The chat account is the teacher's mobile number. Only the username and nick
				// reach ChatActivity, as the userId and nickname extras, with tutor set to "no".
				User user = new User();
				user.setUsername(data.get(0).getMobile());
				user.setNick(data.get(0).getChName());
				user.setHeader("");
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", user.getUsername());
				intent.putExtra("nickname", user.getNick());
				intent.putExtra("tutor", "no");
				context.startActivity(intent);
			}

		}
		if (v.getId() == R.id.iv_zan) {
			Intent intent = new Intent(context, CommentListActivity.class);
			Bundle bundle = new Bundle();
			// CommentListActivity receives the teacher id in a Bundle under the key "teacherId".
			bundle.putString("teacherId", data.get(0).getId());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		if (v.getId() == R.id.btn_yuyue) {
			// 预约按钮
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Booking asks for confirmation first; only the positive button sends the request, and
			// the negative one just closes the dialog.
			builder.setMessage("您确定要选择该教师吗？一旦选择不可更改！");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("正在提交，请稍后...");
					// The dialog cannot be cancelled, so it stays up while the POST is pending;
					// each callback dismisses it.
					progressDialog.setCancelable(false);
					progressDialog.show();
					// 发去服务器
					FinalHttp finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("token", activity.getValue("Login_Token"));
					params.put("teacherId", data.get(0).getId());
					params.put("demandId", data.get(0).getDemandId());
					// The token, teacher id and demand id are posted together in one request.
					finalHttp.post(UrlUtil.POST_APPOINTMENT_DEMAND, params, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							TypeToken<ResponseEntity<Object>> type = new TypeToken<ResponseEntity<Object>>() {
							};
							ResponseEntity<Object> result = GsonUtils.parseJson(t, type.getType());
							// The result is passed to checkRemainAccount before the server message
							// is shown. On success the activity returns RESULT_OK to its caller
							// and finishes.
							activity.checkRemainAccount(result);
							activity.alert(result.getInfo());
							if (result.isOk()) {
								activity.setResult(Activity.RESULT_OK);
								activity.finish();
							}
							progressDialog.dismiss();
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// On a network failure the library's message is shown and the activity
							// stays open.
							activity.alert(strMsg);
							progressDialog.dismiss();
						}
					});
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
		}
	}
}
