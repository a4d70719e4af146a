/*
 * Collects reply text in the dialog_reply layout and posts it to the comment endpoint with the
 * login token read from the hosting activity. The hosting BaseActivity also supplies alerts and
 * stored values. Blank input only raises an alert. Otherwise the server answer is parsed and its
 * info message shown. CommentListener.ok() is called when the response reports success and fail()
 * on a network failure, and the dialog closes in both cases.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ReplyDialog extends BaseDialog implements View.OnClickListener {
	private Button btn_comment;
	private Context context;
	private ReplyListener listener;
	private CommentListener commentListener;
	private EditText et_content;
	private PinModel pinModel;
	private DemandModel demandModel;
	private String studentid;
	private BaseActivity activity;

	public ReplyDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		this.context = context;
		// The cast means the dialog must be created from a BaseActivity; any other Context throws
		// ClassCastException here.
		activity = (BaseActivity) context;
		this.setContentView(R.layout.dialog_reply);

		Window dialogWindow = this.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		initView();
	}

	private void initView() {
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(sendCommentListener);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	private View.OnClickListener starListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private View.OnClickListener sendCommentListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Trimming makes a reply of only spaces count as empty, while the untrimmed text is
			// what gets sent.
			if (MTextUtils.isEmpty(et_content.getText().toString().trim())) {
				activity.alert("请输入回复内容！");
			} else {
				FinalHttp finalHttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("token", activity.getValue("Login_Token"));
				params.put("Content", et_content.getText().toString());
				finalHttp.post(UrlUtil.Comment, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						ResponseEntity<Object> responseEntity = GsonUtils.ConvertResponseEntity(t);
						activity.alert(responseEntity.getInfo());
						// An unsuccessful server response still shows its info message and closes
						// the dialog, but calls neither ok() nor fail().
						if (responseEntity.isOk() && getCommentListener() != null) {
							getCommentListener().ok();
						}
						dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// fail() covers only failures reported by FinalHttp, not error codes
						// inside a successful response.
						if (getCommentListener() != null) {
							getCommentListener().fail();
						}
						dismiss();
					}
				});
			}
		}
	};

	public interface ReplyListener {
		void confirm();

		void cancel();
	}

	public CommentListener getCommentListener() {
		return commentListener;
	}

	public void setCommentListener(CommentListener commentListener) {
		this.commentListener = commentListener;
	}

	/**
	 * The listener is read through getCommentListener when the response arrives, so whichever
	 * listener is set by then is the one called.
	 */
	public interface CommentListener {
		void ok();

		void fail();
	}

	public String getStudentid() {
		return studentid;
	}

	public void setStudentid(String studentid) {
		this.studentid = studentid;
	}

	public PinModel getPinModel() {
		return pinModel;
	}

	public void setPinModel(PinModel pinModel) {
		this.pinModel = pinModel;
	}

	public DemandModel getDemandModel() {
		return demandModel;
	}

	public void setDemandModel(DemandModel demandModel) {
		this.demandModel = demandModel;
	}

	public ReplyListener getListener() {
		return listener;
	}

	public void setListener(ReplyListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_comment && listener != null) {
			listener.confirm();
		}
	}
}
