/*
 * Collects an expected class start time as separate hour and minute fields and checks it against a
 * window picked from the currentTime text. currentTime is matched by substring for a duration
 * (1.5, 2 or 3 hours) and a session range (08:30-12:00, 13:30-17:00 or 18:00-21:00). That pair
 * sets the hint label once in initView and bounds the check run on each OK tap. When the
 * applicable checks pass and a listener is set, the time is reported as zero-padded "HH:MM" and
 * the dialog dismisses itself.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.util.MTextUtils;

public class ExpectedClassTimeDialog extends BaseDialog {

	private TextView tv_title;
	private ImageView iv_title_ico;
	private EditText et_hour, et_minute;// 小时、分钟
	private TextView tv_shijiantishi;
	private Button btn_ok;
	private String time;// 期望时间 如 13:30
	private OnSelectListener listener;
	private BaseActivity baseActivity;
	private Context context;
	private String title = "";
	/**
	 * Text holding a duration marker and a session range, e.g. one containing "2小时" and
	 * "13:30-17:00"; read both for the hint and on every OK tap.
	 */
	private String currentTime;
	
	public ExpectedClassTimeDialog(Context context, OnSelectListener listener,
			String time, String currentTime) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		this.time = time;
		this.currentTime = currentTime;
		// initView runs before listener is assigned, but the click handler reads the field only
		// when tapped, so the listener set on the next line is the one used.
		initView();
		this.listener = listener;
	}

	private void initView() {
		setContentView(R.layout.dialog_expect_time);
		baseActivity=(BaseActivity) context;
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_ico = (ImageView) findViewById(R.id.iv_title_ico);
		tv_title.setText("期望开课时间");
		iv_title_ico.setImageResource(R.drawable.ico_expect_time);
		et_hour = (EditText) findViewById(R.id.et_hour);
		et_minute = (EditText) findViewById(R.id.et_minute);
		// Prefills only when the stored time has a colon, e.g. "13:30" splits into hour "13" and
		// minute "30".
		if (!MTextUtils.isEmpty(time) && time.contains(":")) {
			et_hour.setText(time.split(":")[0]);
			et_minute.setText(time.split(":")[1]);
		}
		tv_shijiantishi = (TextView) findViewById(R.id.tv_shijiantishi);
		
		// Within each duration block, the range checks are separate ifs, so if the text named two
		// ranges the last match would decide the hint.
		if(currentTime.contains("1.5小时"))
		{
			if(currentTime.contains("08:30-12:00"))
			{
				tv_shijiantishi.setText("请选择08:30-10:30之间的时间");
			}
			if(currentTime.contains("13:30-17:00"))
			{
				tv_shijiantishi.setText("请选择13:30-15:30之间的时间");
			}
			if(currentTime.contains("18:00-21:00"))
			{
				tv_shijiantishi.setText("请选择18:00-19:30之间的时间");
			}
		}
		
		if(currentTime.contains("2小时"))
		{
			if(currentTime.contains("08:30-12:00"))
			{
				tv_shijiantishi.setText("请选择08:30-10:00之间的时间");
			}
			if(currentTime.contains("13:30-17:00"))
			{
				tv_shijiantishi.setText("请选择13:30-15:00之间的时间");
			}
			if(currentTime.contains("18:00-21:00"))
			{
				tv_shijiantishi.setText("请选择18:00-19:00之间的时间");
			}
		}
		
		if(currentTime.contains("3小时"))
		{
			if(currentTime.contains("08:30-12:00"))
			{
				tv_shijiantishi.setText("请选择08:30-9:00之间的时间");
			}
			if(currentTime.contains("13:30-17:00"))
			{
				tv_shijiantishi.setText("请选择13:30-14:00之间的时间");
			}
			if(currentTime.contains("18:00-21:00"))
			{
				tv_shijiantishi.setText("请选择18:00");
			}
		}
		
		
		

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty hour or minute stops here with an alert, before any parsing.
				if (MTextUtils.isEmpty(et_hour.getText().toString())) {
					
					baseActivity.alert("请填写期望开课时间");
				} else if (MTextUtils
						.isEmpty(et_minute.getText().toString())) {
					baseActivity.alert("请填写期望开课时间");
				} else {
					Integer Hours=Integer.parseInt(et_hour.getText().toString());
					Integer Minutes=Integer.parseInt(et_minute.getText().toString());
					
					if(currentTime.contains("1.5小时"))
					{
						if(currentTime.contains("08:30-12:00"))
						{
							// Worked case for 1.5 hours in the morning: 10:45 has Hours==10 and
							// Minutes 45>30, so it is rejected; 08:30 fails neither bound and
							// passes.
							if(Hours>10||Hours==10&&Minutes>30)
							{
								baseActivity.alert("请选择08:30-10:30之间的时间");
								return;
							}
							else if(Hours<8||Hours==8&&Minutes<30)
							{
								baseActivity.alert("请选择08:30-10:30之间的时间");
								return;
							}
						}
						if(currentTime.contains("13:30-17:00"))
						{
							if(Hours>15||Hours==15&&Minutes>30)
							{
								baseActivity.alert("请选择13:30-15:30之间的时间");
								return;
							}
							else if(Hours<13||Hours==13&&Minutes<30)
							{
								baseActivity.alert("请选择13:30-15:30之间的时间");
								return;
							}
						}
						if(currentTime.contains("18:00-21:00"))
						{
							// The evening range starts on the hour, so the lower bound needs only
							// the hour test.
							if(Hours>19||Hours==19&&Minutes>30)
							{
								baseActivity.alert("请选择18:00-19:30之间的时间");
								return;
							}
							else if(Hours<18)
							{
								baseActivity.alert("请选择18:00-19:30之间的时间");
								return;
							}
						}
						
						// Runs after the window checks, so 09:75 in a 1.5-hour morning passes the
						// window (hour 9) and is rejected only here.
						if(Minutes>=60)
						{
							baseActivity.alert("开课时间分钟必须小于60");
							return;
						}
					}
					
					if(currentTime.contains("2小时"))
					{
						if(currentTime.contains("08:30-12:00"))
						{
							// Two-hour windows end on the hour, so any minute above 0 at hour 10
							// is out of range.
							if(Hours>10||Hours==10&&Minutes>00)
							{
								baseActivity.alert("请选择08:30-10:00之间的时间");
								return;
							}
							else if(Hours<8||Hours==8&&Minutes<30)
							{
								baseActivity.alert("请选择08:30-10:00之间的时间");
								return;
							}
						}
						if(currentTime.contains("13:30-17:00"))
						{
							if(Hours>15||Hours==15&&Minutes>00)
							{
								baseActivity.alert("请选择13:30-15:00之间的时间");
								return;
							}
							else if(Hours<13||Hours==13&&Minutes<30)
							{
								baseActivity.alert("请选择13:30-15:00之间的时间");
								return;
							}
						}
						if(currentTime.contains("18:00-21:00"))
						{
							if(Hours>19||Hours==19&&Minutes>00)
							{
								baseActivity.alert("请选择18:00-19:00之间的时间");
								return;
							}
							else if(Hours<18)
							{
								baseActivity.alert("请选择18:00-19:00之间的时间");
								return;
							}
						}
						
						if(Minutes>=60)
						{
							baseActivity.alert("开课时间分钟必须小于60");
							return;
						}
					}
					
					if(currentTime.contains("3小时"))
					{
						if(currentTime.contains("08:30-12:00"))
						{
							if(Hours>9||Hours==9&&Minutes>00)
							{
								baseActivity.alert("请选择08:30-09:00之间的时间");
								return;
							}
							else if(Hours<8||Hours==8&&Minutes<30)
							{
								baseActivity.alert("请选择08:30-09:00之间的时间");
								return;
							}
						}
						if(currentTime.contains("13:30-17:00"))
						{
							if(Hours>14||Hours==14&&Minutes>00)
							{
								baseActivity.alert("请选择13:30-14:00之间的时间");
								return;
							}
							else if(Hours<13||Hours==13&&Minutes<30)
							{
								baseActivity.alert("请选择13:30-14:00之间的时间");
								return;
							}
						}
						if(currentTime.contains("18:00-21:00"))
						{
							// For the 3-hour evening only 18:00 passes: the hour must be 18 and
							// the minutes 0.
							if(Hours>18||Hours==18&&Minutes>00)
							{
								baseActivity.alert("请选择18:00");
								return;
							}
							else if(Hours<18)
							{
								baseActivity.alert("请选择18:00");
								return;
							}
						}
						
						if(Minutes>=60)
						{
							baseActivity.alert("开课时间分钟必须小于60");
							return;
						}
					}
					
					
					if (listener != null) {
						// Single-digit parts get a leading zero: hour "9" and minute "5" give
						// "09:05", while "10" and "30" stay "10:30".
						listener.onSelect((et_hour.getText().toString()
								.length() == 1 ? "0"
								+ et_hour.getText().toString() : et_hour
								.getText().toString())
								+ ":"
								+ (et_minute.getText().toString().length() == 1 ? "0"
										+ et_minute.getText().toString() : et_minute
										.getText().toString()));
						// Dismissal happens only inside the listener check, so with no listener a
						// valid entry leaves the dialog open.
						dismiss();
					}
				}
			}
		});
	}

	public String getCurrentTime() {
		return currentTime;
	}

	/**
	 * Changing this after construction affects later OK checks but not the hint text already set
	 * in initView.
	 */
	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * Receives the accepted time as a zero-padded "HH:MM" string.
	 */
	public interface OnSelectListener {
		public void onSelect(String time);
	}

}
