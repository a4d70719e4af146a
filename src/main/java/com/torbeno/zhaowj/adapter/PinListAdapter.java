/*
 * Shows PinModel group classes as rows: creator avatar and name, a shortened address, date,
 * weekday, length and class hours taken from the formatted class time, and a tomorrow badge. It
 * also shows two status labels, tv_foreignteacher and tv_join, whose text, colour, background and
 * visibility depend on the pin's status, teacher count, student count and allow flag.
 * deleteListener is only stored and exposed through its getter and setter, and convert does not
 * use it.
 */
package com.torbeno.zhaowj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.BaseQuickAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PinListAdapter extends BaseQuickAdapter<PinModel, BaseAdapterHelper> {
	public PinListAdapter(Context context, int layoutResId,
				  List<PinModel> data) {
		super(context, layoutResId, data);
	}


	private CallbackListener<PinModel> deleteListener = null;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void convert(BaseAdapterHelper helper, final PinModel item) {
		// The image is cleared before the URL load starts, so a recycled row does not show the
		// previous pin's avatar while the new one loads.
		if (!MTextUtils.isEmpty(item.getHeadPicId())) {
			helper.setImageDrawable(R.id.iv_head, null);
			helper.setImageUrl(R.id.iv_head, UrlUtil.DOWNLOAD_C_IMG_URL+item.getHeadPicId());
		} else {
			helper.setImageResource(R.id.iv_head, R.drawable.default_avatar);
		}
		// When the address contains 区, only the text after the first 区 is shown, so A区B路 becomes
		// B路. An empty address leaves tv_address as it was.
		if (!MTextUtils.isEmpty(item.getAddress())) {
			if (item.getAddress().indexOf("区") > -1) {
				helper.setText(R.id.tv_address, item.getAddress().substring(item.getAddress().indexOf("区") + 1, item.getAddress().length()));
			} else {
				helper.setText(R.id.tv_address, item.getAddress());
			}
		}
		helper.setText(R.id.tv_name, item.getCreateManChName());
		// str must contain 年, 月, 日 and 期 for the substrings below. tv_data gets the text after 年
		// up to and including 日. tv_week gets 周 plus the one character after 期. tv_classhours gets
		// everything after the last colon. If 日 is missing, the end index becomes 0, which throws
		// unless 年 is missing too.
		String str = MTextUtils.getFormatClassTime(item.getClassTimeText());
		helper.setText(R.id.tv_data, str.substring(str.indexOf("年") + 1, str.indexOf("日") + 1));
		helper.setText(R.id.tv_week, "周" + str.substring(str.indexOf("期")  + 1, str.indexOf("期") + 2));
		helper.setText(R.id.tv_time, item.getLengthOfClassTime() );
		helper.setText(R.id.tv_classhours, str.substring(str.lastIndexOf(":") + 1));


		// The pattern starts with a space, so timeYearMonth1 also starts with one. The check below
		// therefore uses endsWith, which lets str's year-and-month prefix match without that
		// space.
		SimpleDateFormat formatter = new SimpleDateFormat(" yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);

		String timeYearMonth1 = time.substring(0, time.indexOf("月") + 1);
		String timeDay1 = time.substring(time.indexOf("月") + 1, time.indexOf("日"));

		String timeYearMonth2 = str.substring(0, str.indexOf("月") + 1);
		String timeDay2 = str.substring(str.indexOf("月") + 1, str.indexOf("日"));

		// The tomorrow badge shows only when today and the class share the same year-and-month
		// text and the class day is today's day plus one. For example, on day 14 a class on day 15
		// shows it. A class on the first day of next month never shows it, because the month text
		// differs.
		if(timeYearMonth1.endsWith(timeYearMonth2)){
			// parseInt ignores leading zeros, so a day written 05 compares equal to 5.
			int i = Integer.parseInt(timeDay1);
			i=i+1;
			int x = Integer.parseInt(timeDay2);
			if (i==x) {
				helper.setVisible(R.id.tv_tomorrow, true);
			} else {
				helper.setVisible(R.id.tv_tomorrow, false);
			}
		} else {
			helper.setVisible(R.id.tv_tomorrow, false);
		}
		// A not-started pin shows its join count. The count goes on tv_foreignteacher when there
		// are no teachers, or on tv_join when teachers exist, with 外教应答 on tv_foreignteacher.
		if (item.getStatus().equals("未开始")) {

			if (item.getTeacherCount().equals("0") || MTextUtils.isEmpty(item.getTeacherCount())) {
				if (item.getStudentNum().equals("0") || MTextUtils.isEmpty(item.getStudentNum())) {
					helper.setVisible(R.id.tv_foreignteacher, false);
					helper.setVisible(R.id.tv_join, false);
				} else {
					helper.setVisible(R.id.tv_foreignteacher, true);
					helper.setVisible(R.id.tv_join, false);
					// The count is reparsed as an int before display, so 03 shows as 3人加入. A
					// non-numeric count throws NumberFormatException.
					helper.setText(R.id.tv_foreignteacher, Integer.parseInt(item.getStudentNum()) + "人加入");
					helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#01c59f"));
					helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background03);
				}

			} else {
				helper.setText(R.id.tv_foreignteacher, "外教应答");
				helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#01c59f"));
				helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background03);
				helper.setVisible(R.id.tv_foreignteacher, true);
				if (item.getStudentNum().equals("0") || MTextUtils.isEmpty(item.getStudentNum())) {
					helper.setVisible(R.id.tv_join, false);
				} else {
					helper.setVisible(R.id.tv_join, true);
					helper.setText(R.id.tv_join, Integer.parseInt(item.getStudentNum()) + "人加入");
					helper.setTextColor(R.id.tv_join, Color.parseColor("#01c59f"));
					helper.setBackgroundRes(R.id.tv_join, R.drawable.background03);
				}
			}
		} else if (item.getStatus().equals("已完成")) {
			helper.setText(R.id.tv_foreignteacher, "课程结束");
			helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#01c59f"));
			helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background03);
			helper.setVisible(R.id.tv_foreignteacher, true);

			// With allow equal to 0, the headcount is studentNum plus one: the int addition
			// happens before the string concatenation, so 3 becomes 4人上课. Any other allow value
			// shows maxNum instead.
			if (item.getAllow().equals("0")) {
				helper.setText(R.id.tv_join, Integer.parseInt(item.getStudentNum()) + 1 + "人上课");

			} else {
				helper.setText(R.id.tv_join, Integer.parseInt(item.getMaxNum()) + "人上课");

			}
			helper.setTextColor(R.id.tv_join, Color.parseColor("#a25d02"));
			helper.setBackgroundRes(R.id.tv_join, R.drawable.background07);
			helper.setVisible(R.id.tv_join, true);
		} else if (item.getStatus().equals(ConstUtil.PinStatus.ProcessedStudentConfirm)) {
			helper.setText(R.id.tv_foreignteacher, "课程结束");
			helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#01c59f"));
			helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background03);
			helper.setVisible(R.id.tv_foreignteacher, true);

			if (item.getAllow().equals("0")) {
				helper.setText(R.id.tv_join, Integer.parseInt(item.getStudentNum()) + 1 + "人上课");

			} else {
				helper.setText(R.id.tv_join, Integer.parseInt(item.getMaxNum()) + "人上课");

			}
			helper.setTextColor(R.id.tv_join, Color.parseColor("#a25d02"));
			helper.setBackgroundRes(R.id.tv_join, R.drawable.background07);
			helper.setVisible(R.id.tv_join, true);

		} else {
			// Any status not matched above shows 冻结金额 in orange on background06.
			helper.setText(R.id.tv_foreignteacher, "冻结金额");
			helper.setTextColor(R.id.tv_foreignteacher, Color.parseColor("#fe953a"));
			helper.setBackgroundRes(R.id.tv_foreignteacher, R.drawable.background06);
			helper.setVisible(R.id.tv_foreignteacher, true);

			// Here a zero student count hides tv_join. Any other count shows the same allow-based
			// headcount as the completed branches.
			if (item.getStudentNum().equals("0")) {

				helper.setVisible(R.id.tv_join, false);
			} else {
				if (item.getAllow().equals("0")) {
					helper.setText(R.id.tv_join, Integer.parseInt(item.getStudentNum())+1 + "人上课");
				} else {
					helper.setText(R.id.tv_join, Integer.parseInt(item.getMaxNum()) + "人上课");
				}
				helper.setTextColor(R.id.tv_join, Color.parseColor("#a25d02"));
				helper.setBackgroundRes(R.id.tv_join, R.drawable.background07);
				helper.setVisible(R.id.tv_join, true);

			}

		}
	}

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		return BaseAdapterHelper.get(context, convertView, parent, layoutResId);
	}

	public CallbackListener<PinModel> getDeleteListener() {
		return deleteListener;
	}

	public void setDeleteListener(
			CallbackListener<PinModel> deleteListener) {
		this.deleteListener = deleteListener;
	}
}
