/*
 * Shows the comments for one teacher in a paged list with pull-to-refresh. loadData reads
 * teacherId from the intent and fetches the page held in page; onRefresh resets page to 1 and
 * onLoadMore advances it before calling loadData again. Each successful reply adds its rows to
 * list, rebuilds the adapter and scrolls to the first new row, and onLoad stops the list's refresh
 * and load-more indicators.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.CommentListAdapter;
import com.torbeno.zhaowj.entity.CommentModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommentListActivity extends BaseActivity implements XListView.IXListViewListener{

    private TitleBarView titleBarView;
    private XListView listview;
    private String teacherId = "";
    /**
     * Current page, starting at 1; changed before each request and moved back by one when a
     * later-page request fails.
     */
    private Integer page = 1;
    private CommentListAdapter adapter = null;
    /**
     * All rows loaded so far; cleared only when page 1 loads.
     */
    private List<CommentModel> list = new ArrayList<>();
    private TextView tv_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		initView();
        Judge();
        loadData();
	}
	
	private void initView(){
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("课程评论");
		titleBarView.getBtn_left().setOnClickListener(backListener);
		titleBarView.getTv_left().setOnClickListener(backListener);

		listview = (XListView) findViewById(R.id.listview);
        listview.setXListViewListener(this);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
	}

    private void loadData(){
        Intent intent = getIntent();
        // teacherId is read again on every load, so the intent must carry an extras bundle;
        // without one this line throws.
        String str = intent.getExtras().getString("teacherId");
        teacherId = str;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token",getValue(Login_Token));
        ajaxParams.put("page",page+"");
        ajaxParams.put("teacherId", teacherId);
        finalHttp.get(UrlUtil.COMMENT_LIST, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                TypeToken<ResponseEntity<CommentModel>> token=new TypeToken<ResponseEntity<CommentModel>>(){};
                ResponseEntity<CommentModel> responseEntity=GsonUtils.parseJson(s,token.getType());
                if (responseEntity.isOk()){
                    // On page 1 the old rows are dropped, so a refresh replaces the list instead
                    // of adding to it.
                    if (page <= 1) {
                        list.clear();
                    }
                    list.addAll(responseEntity.getDatas());
                    if(list.size() > 0){
                        listview.setPullRefreshEnable(true);
                        // Load-more stays on only while pages remain: with pagecount 3, pages 1
                        // and 2 enable it and page 3 turns it off.
                        if (responseEntity.getPagecount() > page) {
                            listview.setPullLoadEnable(true);
                        } else {
                            listview.setPullLoadEnable(false);
                        }

                        adapter = new CommentListAdapter(CommentListActivity.this, R.layout.item_comment, list);
                        listview.setAdapter(adapter);
                        // Scrolls to the first new row: with 20 rows already shown and 10 new, the
                        // adapter holds 30 and the selection is 30 - 10 = 20.
                        listview.setSelection(adapter.getCount() - responseEntity.getDatas().size());
                        onLoad();
                    }else {
                        // The empty hint appears when no rows have been loaded at all.
                        tv_comment.setVisibility(View.VISIBLE);
                        onLoad();
                    }

                } else {
                    onLoad();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed later page rolls page back, so the next load-more asks for the same
                // page again; page 1 stays at 1.
                if (page > 1) {
                    page -= 1;
                }
                onLoad();
            }
        });

    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        page += 1;
        loadData();
    }

    private void onLoad(){
        // Both indicators are stopped whichever gesture started the load.
        listview.stopLoadMore();
        listview.stopRefresh();

    }
}
