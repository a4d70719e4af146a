/*
 * Offers a fixed list of lesson lengths in a ListView and hands the tapped entry to the listener
 * given at construction. The list and its adapter are built locally without any network call, and
 * every tap closes the dialog.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.DialogWriteNeedInfoListAdapter;
import com.torbeno.zhaowj.entity.WriteNeedInfoModel;

import java.util.ArrayList;
import java.util.List;

public class CourseTableHourDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private Context context;

    private Integer index = 0;

    private String title = "";

    private String serviceUrl = "";

    private ImageView iv_title_ico;
    private TextView tv_title;

    private ListView listView;

    private List<WriteNeedInfoModel> list = new ArrayList<>();
    private DialogWriteNeedInfoListAdapter adapter = null;

    public interface OnSelectListener {
        public void onSelect(WriteNeedInfoModel model);
    }

    private OnSelectListener listener;

    public CourseTableHourDialog(Context context, OnSelectListener listener) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        this.listener = listener;
        initView();
        loadData();
    }


    private void initView() {
        setContentView(R.layout.dialog_write_need_info);
        listView = (ListView) findViewById(R.id.listView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title_ico = (ImageView) findViewById(R.id.iv_title_ico);
        tv_title.setText("选择课时数");
        iv_title_ico.setImageResource(R.drawable.ico_call);
    }

    /**
     * Builds four entries that have only a display name: three durations followed by a "取消" entry.
     * That last entry is delivered to onSelect like the others, so the listener must tell it apart
     * by its name.
     */
    private void loadData() {
        list = new ArrayList<>();
        WriteNeedInfoModel model = new WriteNeedInfoModel();
        model.setChName("1.5小时");
        list.add(model);

        model = new WriteNeedInfoModel();
        model.setChName("2小时");
        list.add(model);

        model = new WriteNeedInfoModel();
        model.setChName("3小时");
        list.add(model);

        model = new WriteNeedInfoModel();
        model.setChName("取消");
        list.add(model);

        adapter = new DialogWriteNeedInfoListAdapter(context, R.layout.item_write_need_info, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    /**
     * The position indexes the same list the adapter was built from, so it maps directly to the
     * tapped model. The dialog closes even when the listener is null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onSelect(list.get(position));
        }
        dismiss();
    }
}
