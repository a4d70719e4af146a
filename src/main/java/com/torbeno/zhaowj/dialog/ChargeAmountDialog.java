/*
 * Dialog listing charge amounts fetched from the server as soon as it is built; tapping an entry
 * hands that CharageAmountModel to the OnSelectListener given at construction and closes the
 * dialog. The list view stays empty until the GET succeeds. At that point the JSON is parsed into
 * a ResponseEntity, its data list replaces list and an adapter is attached. The separately stored
 * ChargeAmountdialogListener is not called by this class, and onClick is empty.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.DialogChargeAmountAdapter;
import com.torbeno.zhaowj.entity.CharageAmountModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * Description：交易金额
 */
public class ChargeAmountDialog extends BaseDialog implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ChargeAmountdialogListener listener;
    private Context context;
    private ListView listView;
    /**
     * Holds the rows shown by the adapter; onItemClick indexes into it, so it must be the same
     * list the adapter was built from.
     */
    private List<CharageAmountModel> list = new ArrayList<>();
    private DialogChargeAmountAdapter adapter = null;

    private OnSelectListener selectlistener;

    public ChargeAmountDialog(Context context,OnSelectListener listener) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        this.selectlistener=listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_chargeamount);
        listView = (ListView) findViewById(R.id.listView);
        // Called from the constructor, so the request starts when the dialog is created, not when
        // it is shown.
        loadData();
    }

    public interface OnSelectListener{
        void onSelect(CharageAmountModel m);
    }

    private void loadData() {
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.get(UrlUtil.host("http://tutor-service.example/service/other/ReplyList"), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The TypeToken keeps ResponseEntity's generic element type so Gson can build
                // CharageAmountModel entries.
                TypeToken<ResponseEntity<CharageAmountModel>> typeToken = new TypeToken<ResponseEntity<CharageAmountModel>>() {
                };
                ResponseEntity<CharageAmountModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
                // Replacing list before building the adapter keeps click positions aligned with
                // the rows displayed.
                list = responseEntity.getDatas();
                adapter = new DialogChargeAmountAdapter(context, R.layout.item_chagreamount, list);
                listView.setAdapter(adapter);
                // Items become clickable only after the data arrives.
                listView.setOnItemClickListener(ChargeAmountDialog.this);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure no adapter is set, so the list stays empty.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }


    public interface ChargeAmountdialogListener {
        public void cancle();
        public void determine();
    }


    public ChargeAmountdialogListener getListener() {
        return listener;
    }

    public void setListener(ChargeAmountdialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(selectlistener!=null){
            selectlistener.onSelect(list.get(position));
        }
        // Dismisses after a tap even when no selection listener was given.
        dismiss();
    }
}
