/*
 * Binds one teacher profile record into a list row and wires that row's buttons. convert fills
 * names, rates, authentication badges, bookable times, distance and a five-star strip derived from
 * the total score. The phone, SMS, chat and review buttons all use the adapter itself as their
 * click listener, and onClick reads the first element of data rather than the bound row. Tapping
 * the head image or the shield label starts a screen or an HTTP GET for the bound or first
 * teacher; loadHhieldStatus writes into the same shield label. The context must be a BaseActivity,
 * since it is cast to read stored login values and show alerts.
 */
package com.torbeno.zhaowj.adapter;

import android.content.Context;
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

/**
 * Implements View.OnClickListener so one instance handles the button taps of every row; the
 * context, data and layoutResId fields it uses come from BaseQuickAdapter.
 */
public class TeacherDetailAdapter extends BaseQuickAdapter<XUserModel, BaseAdapterHelper> implements
        View.OnClickListener {

    /**
     * Use this constructor to show bookable times; the list is kept by reference and read again on
     * every bind.
     */
    public TeacherDetailAdapter(Context context, int layoutResId, List<XUserModel> data, List<FreeTimeModel> freeTimeList) {
        super(context, layoutResId, data);
        this.freeTimeList = freeTimeList;
    }

    /**
     * Null unless the four-argument constructor ran; null or empty makes convert show the
     * no-bookable-time text.
     */
    private List<FreeTimeModel> freeTimeList = null;

    /**
     * Leaves freeTimeList null, so every row shows 暂无可预约时间 as its course time.
     */
    public TeacherDetailAdapter(Context context, int layoutResId, List<XUserModel> data) {
        super(context, layoutResId, data);
    }

    /**
     * Runs for each row shown, recycled views included, so item-dependent views are set on every
     * call; the badge and star branches set the hidden state as well as the shown state for that
     * reason.
     */
    @Override
    protected void convert(final BaseAdapterHelper helper, final XUserModel item) {
        // 老师姓名用中文名
        helper.setText(R.id.tv_name, item.getChName());
        helper.setText(R.id.tv_en_name, item.getNickName());
        helper.setText(R.id.tv_name2, item.getNickName());
        helper.setText(R.id.tv_sex, "性别：" + item.getSex());
        // These four buttons register the adapter itself, and onClick tells them apart only by
        // view id, not by row.
        helper.getView(R.id.iv_phone).setOnClickListener(this);
        helper.getView(R.id.iv_sendsms).setOnClickListener(this);
        helper.getView(R.id.iv_chat).setOnClickListener(this);
        helper.getView(R.id.iv_zan).setOnClickListener(this);
        // With an empty head picture id no URL is set, and the image view keeps whatever it held
        // before.
        if (!MTextUtils.isEmpty(item.getHeadPicId())) {
            helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + item.getHeadPicId());
        }

        helper.setText(R.id.tv_subject, String.format("教龄：%s", item.getTeacherAge()));
        helper.setText(R.id.tv_id, String.format("ID:%s", item.getId()));

        // Throws ClassCastException unless the adapter was built with a BaseActivity context; the
        // cast gives access to values stored under keys such as Login_Location.
        BaseActivity baseActivity = (BaseActivity) context;
        // Distance is computed only when both the teacher's last location and the user's stored
        // Login_Location are non-empty; otherwise the row reads 未开启定位.
        if (!MTextUtils.isEmpty(item.getLastLocation()) && !MTextUtils.isEmpty(baseActivity.getValue("Login_Location"))) {
            helper.setText(R.id.tv_distance, String.format("%s",
                    MTextUtils.getDistatce(item.getLastLocation(), baseActivity.getValue("Login_Location"))));
        } else {
            helper.setText(R.id.tv_distance, String.format("未开启定位"));
        }


        helper.setText(R.id.tv_success_rate, item.getSuccessRate() + "%");
        helper.setText(R.id.tv_continue_rate, item.getContinueRate() + "%");
        helper.setText(R.id.tv_total_course_hour, item.getTotalCourseHour());
        helper.setText(R.id.tv_student_num, item.getStudentNum() + "人");
        helper.setText(R.id.tv_comment, item.getTotalScore() + "分");
        helper.setText(R.id.tv_price, item.getPricePerHour() + "元");
        helper.setText(R.id.tv_review, item.getTotalScoreNum());
        helper.setText(R.id.tv_intro, item.getIntro());
        helper.setText(R.id.tv_experience, item.getExperience());
        // The review button label repeats the score count, so a count of 12 gives 评价12条.
        helper.setText(R.id.iv_zan, "评价" + item.getTotalScoreNum() + "条");

        helper.setText(R.id.tv_country, "国籍：" + item.getCountry());
        helper.setText(R.id.tv_age, "年龄：" + item.getAge());
        helper.setText(R.id.tv_teach_direct, item.getTeachDirect());
        helper.setText(R.id.tv_teach_usergroup, item.getTeachUserGroup());
        // Each badge pair, icon and text, is shown only when the flag is exactly the string "1";
        // any other value hides both.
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
        // 设置课程时间
        if (freeTimeList != null && freeTimeList.size() > 0) {
            // Entries are joined as date, space, range, with a newline between entries and none
            // after the last; for example, two entries give "d1 r1\nd2 r2".
            String freeTime = "";
            for (int i = 0; i < freeTimeList.size(); i++) {
                if (i == 0) {
                    freeTime = freeTime + freeTimeList.get(i).getFreeDate() + " " + freeTimeList.get(i).getFreeDateRange();
                } else {
                    freeTime = freeTime + "\n" + freeTimeList.get(i).getFreeDate() + " " + freeTimeList.get(i).getFreeDateRange();
                }
            }
            helper.setText(R.id.tv_course_time, freeTime);
        } else {
            helper.setText(R.id.tv_course_time, "暂无可预约时间");
        }
        // Fixed text that does not depend on the item.
        helper.setText(R.id.tv_age_range, "小学、初中、高中、大学");

        // 查看图片
        helper.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bound row's own item id under key teacherId, unlike the buttons handled
                // in onClick, which read the first teacher.
                Intent intent = new Intent(context, TeacherPicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("teacherId", item.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Parses the total score with 0.0F passed as the second argument; the half-point bands
        // below map the result to five star images.
        Float score = MTextUtils.formatFloat(item.getTotalScore(), 0.0F);
        // Each band sets all five images: floor(score) full ico_star, then one banx half star if
        // the fraction is at least 0.5, and the rest ico_starh. For example, 3.7 falls in [3.5,
        // 4), giving three full stars, a half fourth and a grey fifth. A negative score matches no
        // band, so the images stay as they were.
        if (score >= 0 && score < 0.5) {
            //灰色
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }
        if (score >= 0.5 && score < 1) {
            //半黄
            helper.setImageResource(R.id.iv_score1, R.drawable.banx);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }

        if (score >= 1 && score < 1.5) {
            //1黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }

        if (score >= 1.5 && score < 2) {
            //半黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.banx);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }

        if (score >= 2 && score < 2.5) {
            //2黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }

        if (score >= 2.5 && score < 3) {
            //半黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.banx);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }
        if (score >= 3 && score < 3.5) {
            //3黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_starh);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }
        if (score >= 3.5 && score < 4) {
            //半黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.banx);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }

        if (score >= 4 && score < 4.5) {
            //4黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_starh);
        }

        if (score >= 4.5 && score < 5) {
            //半黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5, R.drawable.banx);
        }

        // Any score of 5 or more shows five full stars.
        if (score >= 5) {
            //全黄
            helper.setImageResource(R.id.iv_score1, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score2, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score3, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score4, R.drawable.ico_star);
            helper.setImageResource(R.id.iv_score5, R.drawable.ico_star);
        }

        // The shield tap sends the login token and data.get(0)'s id, not the bound item's, to
        // UrlUtil.ShieldTeacher.
        helper.setOnClickListener(R.id.tv_shield, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 屏蔽老师
                FinalHttp finalHttp = new FinalHttp();
                AjaxParams params = new AjaxParams();
                params.put("token", ((BaseActivity) context).getValue("Login_Token"));
                params.put("teacherId", data.get(0).getId());
                finalHttp.get(UrlUtil.ShieldTeacher, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // The anonymous TypeToken subclass keeps the generic
                        // ResponseEntity<Object> type so Gson can parse into it.
                        TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
                        };
                        ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                        // The label is written through the helper captured when this row was
                        // bound.
                        if (responseEntity.isOk()) {
                            helper.setText(R.id.tv_shield, "已屏蔽");
                        } else {
                            helper.setText(R.id.tv_shield, "屏蔽");
                        }
                    }

                    // On failure only the base handler runs, and the label keeps its current text.
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
            }
        });
    }

    /**
     * Queries UrlUtil.GetTeacherCollectStatus for the first teacher and writes the result into the
     * tv_shield label that the shield tap also updates; here the not-shielded text is 屏蔽外教, while
     * the shield response uses 屏蔽.
     */
    public void loadHhieldStatus(final BaseAdapterHelper helper) {
        // 查询屏蔽状态
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("token", ((BaseActivity) context).getValue("Login_Token"));
        params.put("teacherId", data.get(0).getId());
        finalHttp.get(UrlUtil.GetTeacherCollectStatus, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
                };
                ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                if (responseEntity.isOk()) {
                    helper.setText(R.id.tv_shield, "已屏蔽");
                } else {
                    helper.setText(R.id.tv_shield, "屏蔽外教");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        // Passes convertView so BaseAdapterHelper.get can reuse an existing row view, inflated
        // from the layoutResId given to the constructor.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
    }

    /**
     * Shared handler for the four row buttons; it branches on view id and always acts on
     * data.get(0), so with several rows every row reaches the first teacher.
     */
    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) context;

        // Phone, SMS and chat each need a non-empty mobile number, and each shows the same
        // no-number alert otherwise.
        if (v.getId() == R.id.iv_phone) {
            if (MTextUtils.isEmpty(data.get(0).getMobile())) {
                activity.alert("该老师暂无联系电话！");
            } else {
                SysUtil.GoTel(context, data.get(0).getMobile());
            }
        }
        if (v.getId() == R.id.iv_sendsms) {
            if (MTextUtils.isEmpty(data.get(0).getMobile())) {
                activity.alert("该老师暂无联系电话！");
            } else {
                SysUtil.GoSms(context, data.get(0).getMobile());
            }
        }
        if (v.getId() == R.id.iv_chat) {
            if (MTextUtils.isEmpty(data.get(0).getMobile())) {
                activity.alert("该老师暂无联系电话！");
            } else {
                // The mobile number doubles as the chat user name and is passed as userId, with
                // the Chinese name as nickname.
                User user = new User();
                user.setUsername(data.get(0).getMobile());
                user.setNick(data.get(0).getChName());
                user.setHeader("");
                // 进入聊天页面
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("userId", user.getUsername());
                intent.putExtra("nickname", user.getNick());
                intent.putExtra("tutor", "no");  // 非导师
                context.startActivity(intent);
            }
        }

        // 老师评价
        if(v.getId()==R.id.iv_zan){
            // Reviews need no phone number; CommentListActivity receives the first teacher's id
            // under key teacherId.
            Intent intent = new Intent(context, CommentListActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("teacherId", data.get(0).getId());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
