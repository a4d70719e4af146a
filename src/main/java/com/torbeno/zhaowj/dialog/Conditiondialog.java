/*
 * Shows a picker whose entries come from the server: the constructor sends a GET to the caller's
 * URL at once. When that request succeeds, the entries' names replace the picker's displayed
 * values. Cancel and confirm taps are passed to an optional ConditiondialogListener, and the
 * dialog does not close itself.
 */
package com.torbeno.zhaowj.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.WriteNeedInfoModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class Conditiondialog extends BaseDialog implements View.OnClickListener{


    private Context context;
    private TextView tv_cancel;

    private TextView tv_determine;

    private String serviceUrl = "";
    /**
     * Optional; if it is null, taps on cancel and confirm do nothing.
     */
    private ConditiondialogListener listener;
    public interface ConditiondialogListener{
           public void cancle();
            public void determine();
    }

    private QNumberPicker select;

    private List<WriteNeedInfoModel> list = new ArrayList<WriteNeedInfoModel>();
   private String[] type={"不限","小学","初中","高中","大学","成人"};


    /**
     * Construction starts the network request at once, through initView calling loadData, so
     * serviceUrl must be valid before the dialog is built.
     */
    public Conditiondialog(Context context,String serviceUrl) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        this.context = context;
        this.serviceUrl = serviceUrl;
        initView();
    }

    private void initView(){
       setContentView(R.layout.dialog_condition);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        tv_determine=(TextView)findViewById(R.id.tv_determine);
        tv_cancel.setOnClickListener(this);
        tv_determine.setOnClickListener(this);
        select=(QNumberPicker) findViewById(R.id.listpicker);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling and not by typing.
        select.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        loadData();
    }

    /**
     * Asynchronous: the picker stays as the layout defines it until the response arrives, and it
     * is left that way when the request fails or returns no entries.
     */
    private void loadData() {
        FinalHttp fh = new FinalHttp();

        fh.get(serviceUrl, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                TypeToken<ResponseEntity<WriteNeedInfoModel>> token = new TypeToken<ResponseEntity<WriteNeedInfoModel>>(){};
                ResponseEntity<WriteNeedInfoModel> entity = GsonUtils.parseJson(t, token.getType());
                 list=entity.getDatas();
                if (list.isEmpty()) {
                    return;
                }
                // The type array is rebuilt to hold the server's Chinese names, one per entry and
                // in the same order.
                type=new String[list.size()];
                for (int i=0;i<list.size();i++){
                    type[i]=list.get(i).getChName();
                }
                select.setDisplayedValues(type);//设置要显示的数据
                setNumberPickerDividerColor(select);
                // The range is the indexes into type; for example, four entries give 0 to 3.
                select.setMaxValue(type.length - 1);
                select.setMinValue(0);
                select.setWrapSelectorWheel(false);
                // Starts on the second entry, index 1, not the first.
                select.setValue(1);
                select.setOnValueChangedListener(mOnHourChangedListener);
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
}

    /**
     * Scans NumberPicker's declared fields for one named "select", makes it accessible and stores
     * a ColorDrawable in it. The scan stops at the first match, and nothing changes if no field
     * has that name. Reflection errors are printed and ignored.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        NumberPicker picker = numberPicker;
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("select")) {
                pf.setAccessible(true);

                try {
                    pf.set(picker, new ColorDrawable(R.color.gray));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            select.setValue(newVal);
        }
    };


    /**
     * Only forwards the tap; whoever implements the listener must dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
      if (v==tv_cancel&&listener!=null){
          listener.cancle();
      }
        if (v==tv_determine&&listener!=null){
          listener.determine();
      }

    }

    public ConditiondialogListener getListener() {
        return listener;
    }

    public void setListener(ConditiondialogListener listener) {
        this.listener = listener;
    }
}
