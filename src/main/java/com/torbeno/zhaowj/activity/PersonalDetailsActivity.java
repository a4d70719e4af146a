/*
 * Shows a user profile page for the user id passed in the launching intent, and fills it from
 * three independent GET requests. One request loads the profile: head image, names, grade, sex
 * icon, school, birthplace, the hobby/character tags drawn by writelabel, and a five-star score.
 * Another loads that user's comments, showing at most five in the detail tab and all of them in
 * the evaluation tab. A third compares the logged-in user with the viewed id. Views are bound in
 * initView before any request starts, because every callback writes into those view fields and
 * reads `id`.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.PersonalDetailsAdapter;
import com.torbeno.zhaowj.dialog.FollowDialog;
import com.torbeno.zhaowj.entity.CommentModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The detail, evaluation and archive panels are switched by the three tab images in onClick. Both
 * comment loaders share the `list` field, so each one changes what the other last put there.
 */
public class PersonalDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private TextView tv_name;
	private TextView tv_ennanme;
	private TextView tv_grade;
	private TextView tv_school;
	private TextView tv_address;
	private TextView tv_comment;
	private ImageView iv_head;
	private ImageView iv_score1;
	private ImageView iv_score2;
	private ImageView iv_score3;
	private ImageView iv_score4;
	private ImageView iv_score5;
	private ImageView iv_sex;
	private TextView tv_prompt;
	private TextView tv_noevaluation;

	/**
	 * User id of the profile being shown, read from the intent extra "id". It is the key for the
	 * profile and comment requests and is compared with the logged-in id in two places.
	 */
	private String id;

	private TextView tv_loadmore;
	private RelativeLayout rl_pingjia;
	private NoScrollListView lv_evaluate;
	private ImageView btn_wks;
	private ImageView btn_jxz;
	private ImageView btn_ywc;
	private ScrollView sl_detail;
	private Integer page = 1;
	/**
	 * Holds the comments shown by whichever adapter was built last. loadOrderevaluate appends to
	 * it and may trim it to five; loadallOrderevaluate clears it and refills it.
	 */
	private List<CommentModel> list = new ArrayList<CommentModel>();
	private ProgressDialog progressDialog;
	private PersonalDetailsAdapter adapter;
	private XListView lv_allevaluate;
	private TextView tv_evaluatenumber;
	private TextView tv_label1; 
	private TextView tv_label2;
	private TextView tv_label3;
	private TextView tv_label4;
	/**
	 * The four tag codes split from the hobby string in loadInfo, kept as fields so writelabel can
	 * read them. The value "0" marks an empty slot.
	 */
	private String label1;
	private String label2;
	private String label3;
	private String label4;
	private String label;
	private RelativeLayout label_rl;
	private View view_line5;
	private View view_line6;
	private View view_line7;
	private RelativeLayout rl_archives;
	private FinalBitmap finalBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personaldetail);

		// Must run first: it reads `id` from the intent and binds every view that the request
		// callbacks below write to.
		initView();

		Judge();

		// The three requests below go out one after another without waiting, so their callbacks
		// may finish in any order; each one touches its own views.
		loadInformation();

		loadInfo();

		loadOrderevaluate();
	}

	private void initView() {
		// Needs an extras bundle that holds the key "id"; without the bundle, getExtras() returns
		// null and this line throws before any view is bound.
		id = this.getIntent().getExtras().getString("id");
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("个人主页");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		// The right title button is set up in full and then hidden at once. Its click listener
		// stays attached, so the follow dialog in onClick works whenever something makes the
		// button visible again.
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("关注");
		titleBarView.getBtn_right2().setOnClickListener(this);
		titleBarView.getBtn_right2().setVisibility(View.GONE);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ennanme = (TextView) findViewById(R.id.tv_ennanme);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		lv_evaluate = (NoScrollListView) findViewById(R.id.lv_evaluate);

		lv_allevaluate = (XListView) findViewById(R.id.lv_allevaluate);
		// Pull-to-refresh and load-more are both turned off, so the full comment list changes only
		// when loadallOrderevaluate runs.
		lv_allevaluate.setPullRefreshEnable(false);
		lv_allevaluate.setPullLoadEnable(false);
		tv_evaluatenumber = (TextView) findViewById(R.id.tv_number);
		tv_label1 = (TextView) findViewById(R.id.tv_label1);
		tv_label2 = (TextView) findViewById(R.id.tv_label2);
		tv_label3 = (TextView) findViewById(R.id.tv_label3);
		tv_label4 = (TextView) findViewById(R.id.tv_label4);
		iv_score1 = (ImageView) findViewById(R.id.iv_score1);
		iv_score2 = (ImageView) findViewById(R.id.iv_score2);
		iv_score3 = (ImageView) findViewById(R.id.iv_score3);
		iv_score4 = (ImageView) findViewById(R.id.iv_score4);
		iv_score5 = (ImageView) findViewById(R.id.iv_score5);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		btn_wks = (ImageView) findViewById(R.id.btn_wks);
		btn_wks.setOnClickListener(this);
		btn_jxz = (ImageView) findViewById(R.id.btn_jxz);
		btn_jxz.setOnClickListener(this);
		btn_ywc = (ImageView) findViewById(R.id.btn_ywc);
		btn_ywc.setOnClickListener(this);
		rl_pingjia = (RelativeLayout) findViewById(R.id.rl_pingjia);
		sl_detail = (ScrollView) findViewById(R.id.sl_detail);
		tv_loadmore = (TextView) findViewById(R.id.tv_loadmore);
		tv_loadmore.setOnClickListener(this);
		label_rl = (RelativeLayout) findViewById(R.id.label_rl);
		view_line5 = findViewById(R.id.view_line5);
		view_line6 = findViewById(R.id.view_line6);
		view_line7 = findViewById(R.id.view_line7);
		rl_archives = (RelativeLayout) findViewById(R.id.rl_archives);
		tv_noevaluation = (TextView) findViewById(R.id.tv_noevaluation);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
	}

	/**
	 * Asks the server for the logged-in user by login token. If that user is the one being viewed,
	 * it keeps the follow button hidden and resets the title. A response that is not ok changes
	 * nothing and shows nothing.
	 */
	private void loadInformation() {

		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()) {
							// The server id is compared with `equals` against the intent id, so
							// the two ids must match exactly as strings.
							if (responseEntity.getData().getId().equals(id)) {
								titleBarView.getBtn_right2().setVisibility(View.GONE);
								titleBarView.getTv_center().setText("个人主页");
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The checks below are separate ifs, not else-ifs. Each click is matched against every
		// known view, and only the one it equals acts.
		if (v.equals(titleBarView.getBtn_left())
				|| v.equals(titleBarView.getTv_left())) {
			finish();
		}

		// The detail tab shows the scroll view of profile fields and hides the other two panels.
		// Each tab image is swapped between a selected and an unselected drawable.
		if (v.equals(btn_wks)) {
			btn_wks.setImageResource(R.drawable.xiangqing);
			btn_jxz.setImageResource(R.drawable.pingjia);
			btn_ywc.setImageResource(R.drawable.dangan01);
			sl_detail.setVisibility(View.VISIBLE);
			rl_pingjia.setVisibility(View.GONE);
			rl_archives.setVisibility(View.GONE);
		}
		// The evaluation tab shows the comment panel and fetches the full comment list again on
		// every tap, replacing the list's contents.
		if (v.equals(btn_jxz)) {
			btn_wks.setImageResource(R.drawable.xiangqing01);
			btn_jxz.setImageResource(R.drawable.pingjia01);
			btn_ywc.setImageResource(R.drawable.dangan01);
			sl_detail.setVisibility(View.GONE);
			rl_pingjia.setVisibility(View.VISIBLE);
			rl_archives.setVisibility(View.GONE);
			loadallOrderevaluate();
		}
		// The archive tab only shows a notice. rl_archives is never made visible in this class.
		if (v.equals(btn_ywc)) {
			alert("档案功能暂未开放");
		}

		// The "load more" text opens the same evaluation panel as btn_jxz. Unlike that tab, it
		// leaves rl_archives' visibility as it is.
		if (v.equals(tv_loadmore)) {
			btn_wks.setImageResource(R.drawable.xiangqing01);
			btn_jxz.setImageResource(R.drawable.pingjia01);
			btn_ywc.setImageResource(R.drawable.dangan01);
			sl_detail.setVisibility(View.GONE);
			rl_pingjia.setVisibility(View.VISIBLE);
			loadallOrderevaluate();
		}

		// The follow dialog's confirm only changes the button text and shows a toast locally. No
		// request is sent from here.
		if (v.equals(titleBarView.getBtn_right2())) {

			final FollowDialog dialog = new FollowDialog(this);
			dialog.setListener(new FollowDialog.FollowListener() {

				@Override
				public void confirm() {
					alert("已关注");
					titleBarView.getBtn_right2().setText("已关注");
					dialog.dismiss();
				}

				@Override
				public void cancel() {
					dialog.dismiss();
				}
			});
			dialog.show();

		}
	}

	/**
	 * Loads the viewed user's profile by id behind a progress dialog that cannot be cancelled. The
	 * dialog is closed in both callbacks, and on success it is closed even when the response is
	 * not ok, so the screen never stays blocked.
	 */
	private void loadInfo() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("id", id);
		finalHttp.get(UrlUtil.GetCurrentUserById, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {

						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
						ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()) { 
							
							// The bitmap loader is created on each successful response. The head
							// image is requested only when the picture id is non-empty, as
							// DOWNLOAD_C_IMG_URL followed by that id; otherwise iv_head keeps its
							// layout image.
							finalBitmap = FinalBitmap.create(PersonalDetailsActivity.this);
							if (!MTextUtils.isEmpty(responseEntity.getData().getHeadPicId())) {
								finalBitmap.display(iv_head, UrlUtil.DOWNLOAD_C_IMG_URL + responseEntity.getData().getHeadPicId());
							} 
							tv_name.setText(responseEntity.getData().getChName());
							tv_ennanme.setText(responseEntity.getData().getNickName());
							tv_grade.setText(responseEntity.getData().getStudentGrade());
							// A sex value equal to the literal gets the men icon. Any other value,
							// including one the server did not expect, falls to the women icon.
							if (responseEntity.getData().getSex().equals("男")) {
								iv_sex.setImageResource(R.drawable.men);
							} else {
								iv_sex.setImageResource(R.drawable.women);
							}
							// Empty school and birthplace values are written as "" instead of
							// being left as they are, so no layout placeholder text stays visible.
							if (!MTextUtils.isEmpty(responseEntity.getData().getStudentSchoolName())) {
								tv_school.setText(responseEntity.getData().getStudentSchoolName());
							} else {
								tv_school.setText("");
							}

							if (!MTextUtils.isEmpty(responseEntity.getData().getPlaceOfBirth())) {
								tv_address.setText(responseEntity.getData().getPlaceOfBirth());
							} else {
								tv_address.setText("");
							}

							// The hobby string is read as comma-separated codes and must hold at
							// least four entries; only the first four are used. For example,
							// "0,3,5,0" gives label1="0", label2="3", label3="5", label4="0".
							if (!MTextUtils.isEmpty(responseEntity.getData().getStudentHobby())) {
								label = responseEntity.getData().getStudentHobby();
								String[] split = label.split(",");
								label1 = split[0];
								label2 = split[1];
								label3 = split[2];
								label4 = split[3];
								writelabel();	
							} else {
								// With no hobby string, the whole tag row and its three divider
								// lines are hidden, so no empty gap is left.
								label_rl.setVisibility(View.GONE);
								view_line5.setVisibility(View.GONE);
								view_line6.setVisibility(View.GONE);
								view_line7.setVisibility(View.GONE);
							}

							// The score text is shown as the server sent it, with the unit
							// appended. The star icons use a parsed float, passed to formatFloat
							// together with 0f as its second argument.
							if (!MTextUtils.isEmpty(responseEntity.getData().getTotalScore())) {
								tv_comment.setText(responseEntity.getData().getTotalScore() + "分");
								Float totalScore = MTextUtils.formatFloat(responseEntity.getData().getTotalScore(), 0f);
								// The ranges below split 0 to 5 into half-point steps. At most one
								// of them matches any value, and each sets all five stars.
								// Example: 3.7 falls in [3.5, 4), giving three full stars, a half
								// star (banx) in slot four and an empty star in slot five. A
								// negative value matches no range, so the stars keep their layout
								// images.
								if (totalScore >= 0f && totalScore < 0.5) {
									iv_score1.setImageResource(R.drawable.ico_starh);
									iv_score2.setImageResource(R.drawable.ico_starh);
									iv_score3.setImageResource(R.drawable.ico_starh);
									iv_score4.setImageResource(R.drawable.ico_starh);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 0.5 && totalScore < 1) {
									iv_score1.setImageResource(R.drawable.banx);
									iv_score2.setImageResource(R.drawable.ico_starh);
									iv_score3.setImageResource(R.drawable.ico_starh);
									iv_score4.setImageResource(R.drawable.ico_starh);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 1 && totalScore < 1.5) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.ico_starh);
									iv_score3.setImageResource(R.drawable.ico_starh);
									iv_score4.setImageResource(R.drawable.ico_starh);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 1.5 && totalScore < 2) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.banx);
									iv_score3.setImageResource(R.drawable.ico_starh);
									iv_score4.setImageResource(R.drawable.ico_starh);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 2 && totalScore < 2.5) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.ico_star);
									iv_score3.setImageResource(R.drawable.ico_starh);
									iv_score4.setImageResource(R.drawable.ico_starh);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 2.5 && totalScore < 3) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.ico_star);
									iv_score3.setImageResource(R.drawable.banx);
									iv_score4.setImageResource(R.drawable.ico_starh);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 3 && totalScore < 3.5) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.ico_star);
									iv_score3.setImageResource(R.drawable.ico_star);
									iv_score4.setImageResource(R.drawable.ico_starh);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 3.5 && totalScore < 4) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.ico_star);
									iv_score3.setImageResource(R.drawable.ico_star);
									iv_score4.setImageResource(R.drawable.banx);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 4 && totalScore < 4.5) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.ico_star);
									iv_score3.setImageResource(R.drawable.ico_star);
									iv_score4.setImageResource(R.drawable.ico_star);
									iv_score5.setImageResource(R.drawable.ico_starh);
								}
								if (totalScore >= 4.5 && totalScore < 5) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.ico_star);
									iv_score3.setImageResource(R.drawable.ico_star);
									iv_score4.setImageResource(R.drawable.ico_star);
									iv_score5.setImageResource(R.drawable.banx);
								}
								// A score of 5 or more is capped at five full stars.
								if (totalScore >= 5) {
									iv_score1.setImageResource(R.drawable.ico_star);
									iv_score2.setImageResource(R.drawable.ico_star);
									iv_score3.setImageResource(R.drawable.ico_star);
									iv_score4.setImageResource(R.drawable.ico_star);
									iv_score5.setImageResource(R.drawable.ico_star);
								}
							} else {
								// With no score, the text and stars are set INVISIBLE rather than
								// GONE, so they still take up their space in the layout.
								tv_comment.setVisibility(View.INVISIBLE);
								iv_score1.setVisibility(View.INVISIBLE);
								iv_score2.setVisibility(View.INVISIBLE);
								iv_score3.setVisibility(View.INVISIBLE);
								iv_score4.setVisibility(View.INVISIBLE);
								iv_score5.setVisibility(View.INVISIBLE);
							}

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

	/**
	 * Loads the viewed user's comments for the detail tab. It appends to `list` without clearing
	 * it first, so it expects to run once, at creation, before loadallOrderevaluate has filled the
	 * list.
	 */
	public void loadOrderevaluate() {
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("studentid", id);
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GetComment, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<CommentModel>> typeToken = new TypeToken<ResponseEntity<CommentModel>>() {
				};
				ResponseEntity<CommentModel> responseEntity = GsonUtils
						.parseJson(t, typeToken.getType());

				// A null data list leaves both the count text and `list` as they were. The count
				// is set before any trimming, so it shows the full number of comments.
				if (responseEntity.getDatas() != null) {
					list.addAll(responseEntity.getDatas());
					tv_evaluatenumber.setText(list.size() + "");
				}

				if (list.size() == 0) {
					tv_noevaluation.setVisibility(View.VISIBLE);
				}

				// Above five comments, the list is rebuilt from the first five server items and
				// the load-more link is shown. For example, 8 comments show "8" but list only
				// five. Exactly five show all five with no link.
				if (list.size() > 5) {
					list.clear();
					tv_loadmore.setVisibility(View.VISIBLE);
					for (int i = 0; i < 5; i++) {
						list.add(responseEntity.getDatas().get(i));
					}
				}

				// The adapter gets flag 1 when the viewed id equals the stored login id, meaning
				// the user is viewing their own page, and 0 otherwise. The same row layout is used
				// in both cases.
				if (id.equals(getValue("Login_Id"))) {
					adapter = new PersonalDetailsAdapter(
							PersonalDetailsActivity.this,
							R.layout.item_studentevaluation, list, 1);
				} else {
					adapter = new PersonalDetailsAdapter(
							PersonalDetailsActivity.this,
							R.layout.item_studentevaluation, list, 0);
				}
				lv_evaluate.setAdapter(adapter);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});

	}

	/**
	 * Loads every comment into the evaluation panel's list, using a different row layout and
	 * always flag 0. It clears the shared list first, so repeated tab taps do not add duplicates.
	 */
	public void loadallOrderevaluate() {
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("studentid", id);
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GetComment, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<CommentModel>> typeToken = new TypeToken<ResponseEntity<CommentModel>>() {
				};
				ResponseEntity<CommentModel> responseEntity = GsonUtils
						.parseJson(t, typeToken.getType());
				// The list is cleared before the null check, so a response with no data list
				// leaves it empty. That empty list then shows the prompt text.
				list.clear();
				if (responseEntity.getDatas() != null) {
					list.addAll(responseEntity.getDatas());
				}

				if (list.size() == 0) {
					tv_prompt.setVisibility(View.VISIBLE);
				}
				adapter = new PersonalDetailsAdapter(
						PersonalDetailsActivity.this,
						R.layout.item_studentvaluation_another, list, 0);
				lv_allevaluate.setAdapter(adapter);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});

	}

	/**
	 * Fills up to four tag views from the codes label1 to label4, packing each non-"0" code into
	 * the leftmost free view. Codes 1 to 6 in label1 or label2 pick from one set of six hobby
	 * texts. Codes 1 to 6 in label3 or label4 pick from a second set of six texts. The nesting
	 * below works out, from which earlier codes are "0", which view each code lands in. Views are
	 * only ever made VISIBLE here, never hidden.
	 */
	private void writelabel() {

		// A non-"0" code that is not in 1 to 6 still takes its slot but sets no text. For example,
		// label1="7" leaves tv_label1 untouched and still pushes label2 into tv_label2.
		if (label1.equals("0")) {

			if (label2.equals("0")) {

				// label1 and label2 are both empty here, so label3, or else label4, goes into
				// tv_label1.
				if (label3.equals("0")) {

					// All three earlier codes are "0", so label4 alone takes the first view, with
					// the character background.
					if (!label4.equals("0")) {
						if (label4.equals("1")) {
							tv_label1.setText("热情开放");
							tv_label1.setBackgroundResource(R.drawable.character);
							tv_label1.setVisibility(View.VISIBLE);
						}
						if (label4.equals("2")) {
							tv_label1.setText("内敛稳重");
							tv_label1.setBackgroundResource(R.drawable.character);
							tv_label1.setVisibility(View.VISIBLE);
						}
						if (label4.equals("3")) {
							tv_label1.setText("不善言辞");
							tv_label1.setBackgroundResource(R.drawable.character);
							tv_label1.setVisibility(View.VISIBLE);
						}
						if (label4.equals("4")) {
							tv_label1.setText("不拘小节");
							tv_label1.setBackgroundResource(R.drawable.character);
							tv_label1.setVisibility(View.VISIBLE);
						}

						if (label4.equals("5")) {
							tv_label1.setText("古灵精怪");
							tv_label1.setBackgroundResource(R.drawable.character);
							tv_label1.setVisibility(View.VISIBLE);
						}
						if (label4.equals("6")) {
							tv_label1.setText("成熟稳重");
							tv_label1.setBackgroundResource(R.drawable.character);
							tv_label1.setVisibility(View.VISIBLE);
						}
					}

				} else {
					// label3 takes tv_label1 and label4, if set, takes tv_label2. Second-set texts
					// get the character background whenever they land in tv_label1 or tv_label2.
					if (label3.equals("1")) {
						tv_label1.setText("热情开放");
						tv_label1.setBackgroundResource(R.drawable.character);
						tv_label1.setVisibility(View.VISIBLE);
					}
					if (label3.equals("2")) {
						tv_label1.setText("内敛稳重");
						tv_label1.setBackgroundResource(R.drawable.character);
						tv_label1.setVisibility(View.VISIBLE);
					}
					if (label3.equals("3")) {
						tv_label1.setText("不善言辞");
						tv_label1.setBackgroundResource(R.drawable.character);
						tv_label1.setVisibility(View.VISIBLE);
					}
					if (label3.equals("4")) {
						tv_label1.setText("不拘小节");
						tv_label1.setBackgroundResource(R.drawable.character);
						tv_label1.setVisibility(View.VISIBLE);
					}

					if (label3.equals("5")) {
						tv_label1.setText("古灵精怪");
						tv_label1.setBackgroundResource(R.drawable.character);
						tv_label1.setVisibility(View.VISIBLE);
					}
					if (label3.equals("6")) {
						tv_label1.setText("成熟稳重");
						tv_label1.setBackgroundResource(R.drawable.character);
						tv_label1.setVisibility(View.VISIBLE);
					}

					if (!label4.equals("0")) {
						if (label4.equals("1")) {
							tv_label2.setText("热情开放");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("2")) {
							tv_label2.setText("内敛稳重");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("3")) {
							tv_label2.setText("不善言辞");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("4")) {
							tv_label2.setText("不拘小节");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("5")) {
							tv_label2.setText("古灵精怪");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("6")) {
							tv_label2.setText("成熟稳重");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				// label1 is empty, so label2 moves into tv_label1. Hobby texts never get the
				// character background.
				if (label2.equals("1")) {
					tv_label1.setText("看电影");
					tv_label1.setVisibility(View.VISIBLE);
				}
				if (label2.equals("2")) {
					tv_label1.setText("听音乐");
					tv_label1.setVisibility(View.VISIBLE);
				}
				if (label2.equals("3")) {
					tv_label1.setText("运动");
					tv_label1.setVisibility(View.VISIBLE);
				}
				if (label2.equals("4")) {
					tv_label1.setText("爱自拍");
					tv_label1.setVisibility(View.VISIBLE);
				}
				if (label2.equals("5")) {
					tv_label1.setText("k歌");
					tv_label1.setVisibility(View.VISIBLE);
				}
				if (label2.equals("6")) {
					tv_label1.setText("睡觉");
					tv_label1.setVisibility(View.VISIBLE);
				}

				// With label3 empty, label4 moves up to tv_label2 and gets the character
				// background.
				if (label3.equals("0")) {

					if (!label4.equals("0")) {
						if (label4.equals("1")) {
							tv_label2.setText("热情开放");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("2")) {
							tv_label2.setText("内敛稳重");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("3")) {
							tv_label2.setText("不善言辞");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("4")) {
							tv_label2.setText("不拘小节");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}

						if (label4.equals("5")) {
							tv_label2.setText("古灵精怪");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("6")) {
							tv_label2.setText("成熟稳重");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
					}

				} else {
					// label2 holds tv_label1, so label3 takes tv_label2 with the background and
					// label4 takes tv_label3 without it. Example: "0,3,5,1" puts hobby code 3 in
					// tv_label1, code 5 from the second set in tv_label2, and code 1 from the
					// second set in tv_label3.
					if (label3.equals("1")) {
						tv_label2.setText("热情开放");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}
					if (label3.equals("2")) {
						tv_label2.setText("内敛稳重");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}
					if (label3.equals("3")) {
						tv_label2.setText("不善言辞");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}
					if (label3.equals("4")) {
						tv_label2.setText("不拘小节");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}

					if (label3.equals("5")) {
						tv_label2.setText("古灵精怪");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}
					if (label3.equals("6")) {
						tv_label2.setText("成熟稳重");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}

					// Second-set texts placed in tv_label3 or tv_label4 keep their layout
					// background, because no background is set in those branches.
					if (!label4.equals("0")) {
						if (label4.equals("1")) {
							tv_label3.setText("热情开放");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("2")) {
							tv_label3.setText("内敛稳重");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("3")) {
							tv_label3.setText("不善言辞");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("4")) {
							tv_label3.setText("不拘小节");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("5")) {
							tv_label3.setText("古灵精怪");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("6")) {
							tv_label3.setText("成熟稳重");
							tv_label3.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} else {
			// label1 is set, so its hobby text takes tv_label1 and every later code is placed from
			// tv_label2 onward.
			if (label1.equals("1")) {
				tv_label1.setText("看电影");
				tv_label1.setVisibility(View.VISIBLE);
			}
			if (label1.equals("2")) {
				tv_label1.setText("听音乐");
				tv_label1.setVisibility(View.VISIBLE);
			}
			if (label1.equals("3")) {
				tv_label1.setText("运动");
				tv_label1.setVisibility(View.VISIBLE);
			}
			if (label1.equals("4")) {
				tv_label1.setText("爱自拍");
				tv_label1.setVisibility(View.VISIBLE);
			}
			if (label1.equals("5")) {
				tv_label1.setText("k歌");
				tv_label1.setVisibility(View.VISIBLE);
			}
			if (label1.equals("6")) {
				tv_label1.setText("睡觉");
				tv_label1.setVisibility(View.VISIBLE);
			}

			// Only label1 holds a hobby, so the second-set codes start at tv_label2 and keep the
			// character background there.
			if (label2.equals("0")) {

				if (label3.equals("0")) {

					// label2 and label3 are both "0", so label4 goes straight into tv_label2.
					if (!label4.equals("0")) {
						if (label4.equals("1")) {
							tv_label2.setText("热情开放");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("2")) {
							tv_label2.setText("内敛稳重");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("3")) {
							tv_label2.setText("不善言辞");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("4")) {
							tv_label2.setText("不拘小节");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}

						if (label4.equals("5")) {
							tv_label2.setText("古灵精怪");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
						if (label4.equals("6")) {
							tv_label2.setText("成熟稳重");
							tv_label2.setBackgroundResource(R.drawable.character);
							tv_label2.setVisibility(View.VISIBLE);
						}
					}

				} else {
					// label3 takes tv_label2 with the background and label4 takes tv_label3
					// without it, the same placement as when only label2 held a hobby.
					if (label3.equals("1")) {
						tv_label2.setText("热情开放");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}
					if (label3.equals("2")) {
						tv_label2.setText("内敛稳重");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}
					if (label3.equals("3")) {
						tv_label2.setText("不善言辞");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}
					if (label3.equals("4")) {
						tv_label2.setText("不拘小节");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}

					if (label3.equals("5")) {
						tv_label2.setText("古灵精怪");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}
					if (label3.equals("6")) {
						tv_label2.setText("成熟稳重");
						tv_label2.setBackgroundResource(R.drawable.character);
						tv_label2.setVisibility(View.VISIBLE);
					}

					if (!label4.equals("0")) {
						if (label4.equals("1")) {
							tv_label3.setText("热情开放");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("2")) {
							tv_label3.setText("内敛稳重");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("3")) {
							tv_label3.setText("不善言辞");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("4")) {
							tv_label3.setText("不拘小节");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("5")) {
							tv_label3.setText("古灵精怪");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("6")) {
							tv_label3.setText("成熟稳重");
							tv_label3.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				// Both hobby codes are set, so label2's hobby text takes tv_label2 and the
				// second-set codes start at tv_label3.
				if (label2.equals("1")) {
					tv_label2.setText("看电影");
					tv_label2.setVisibility(View.VISIBLE);
				}
				if (label2.equals("2")) {
					tv_label2.setText("听音乐");
					tv_label2.setVisibility(View.VISIBLE);
				}
				if (label2.equals("3")) {
					tv_label2.setText("运动");
					tv_label2.setVisibility(View.VISIBLE);
				}
				if (label2.equals("4")) {
					tv_label2.setText("爱自拍");
					tv_label2.setVisibility(View.VISIBLE);
				}
				if (label2.equals("5")) {
					tv_label2.setText("k歌");
					tv_label2.setVisibility(View.VISIBLE);
				}
				if (label2.equals("6")) {
					tv_label2.setText("睡觉");
					tv_label2.setVisibility(View.VISIBLE);
				}

				// With label3 empty, label4 moves up into tv_label3, again without a background.
				if (label3.equals("0")) {

					if (!label4.equals("0")) {
						if (label4.equals("1")) {
							tv_label3.setText("热情开放");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("2")) {
							tv_label3.setText("内敛稳重");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("3")) {
							tv_label3.setText("不善言辞");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("4")) {
							tv_label3.setText("不拘小节");
							tv_label3.setVisibility(View.VISIBLE);
						}

						if (label4.equals("5")) {
							tv_label3.setText("古灵精怪");
							tv_label3.setVisibility(View.VISIBLE);
						}
						if (label4.equals("6")) {
							tv_label3.setText("成熟稳重");
							tv_label3.setVisibility(View.VISIBLE);
						}
					}

				} else {
					// All four codes are non-"0". This is the only path that writes tv_label4, for
					// example "1,2,3,4" filling tv_label1 through tv_label4 in order.
					if (label3.equals("1")) {
						tv_label3.setText("热情开放");
						tv_label3.setVisibility(View.VISIBLE);
					}
					if (label3.equals("2")) {
						tv_label3.setText("内敛稳重");
						tv_label3.setVisibility(View.VISIBLE);
					}
					if (label3.equals("3")) {
						tv_label3.setText("不善言辞");
						tv_label3.setVisibility(View.VISIBLE);
					}
					if (label3.equals("4")) {
						tv_label3.setText("不拘小节");
						tv_label3.setVisibility(View.VISIBLE);
					}

					if (label3.equals("5")) {
						tv_label3.setText("古灵精怪");
						tv_label3.setVisibility(View.VISIBLE);
					}
					if (label3.equals("6")) {
						tv_label3.setText("成熟稳重");
						tv_label3.setVisibility(View.VISIBLE);
					}

					if (!label4.equals("0")) {
						if (label4.equals("1")) {
							tv_label4.setText("热情开放");
							tv_label4.setVisibility(View.VISIBLE);
						}
						if (label4.equals("2")) {
							tv_label4.setText("内敛稳重");
							tv_label4.setVisibility(View.VISIBLE);
						}
						if (label4.equals("3")) {
							tv_label4.setText("不善言辞");
							tv_label4.setVisibility(View.VISIBLE);
						}
						if (label4.equals("4")) {
							tv_label4.setText("不拘小节");
							tv_label4.setVisibility(View.VISIBLE);
						}
						if (label4.equals("5")) {
							tv_label4.setText("古灵精怪");
							tv_label4.setVisibility(View.VISIBLE);
						}
						if (label4.equals("6")) {
							tv_label4.setText("成熟稳重");
							tv_label4.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
}
