/*
 * Edits the introducers attached to one customer, whose id arrives in the intent under CUSTOM_ID.
 * On creation it loads the customer's current introducers into dataList and builds one editable
 * row per entry in ll_list. The select button hands dataList to IntroducerSelectListActivity and
 * replaces it with the list that comes back. Fee and remark edits are written straight into the
 * matching dataList entry, and the total under the rows is recomputed on each fee edit or
 * deletion. The save button posts the whole list to the server and closes the screen on success.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustIntroducerList;
import com.landavel.bts.business.jasondata.IntroducerListGet;
import com.landavel.bts.business.jasondata.IntroducerSaveSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerIntroducerActivity extends DDZTitleActivity {

    /**
     * Request code by which onActivityResult recognises the result of the introducer selection
     * screen.
     */
    public final  int SELECT_INTRODUCER=123;

    @ViewInject(R.id.ll_list)
    LinearLayout ll_list;
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    /**
     * Customer id from the intent, 0 when the extra is missing; it is sent unchanged in both
     * requests.
     */
    private long cusId;


    /**
     * The one source for the rows: refreshView builds views from it, the text watchers and delete
     * buttons change it, and submit sends it.
     */
    private ArrayList<IntroducerListGet.Introducer> dataList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_introducer);
        x.view().inject(this);
        initIntent();
        initView();

    }


    private void initIntent() {
        Intent intent = getIntent();
        cusId = intent.getLongExtra("CUSTOM_ID", 0);

    }

    private void initView() {
        setTitleBarText("介绍人");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Proceeds only while isClicked is true and clears it first, so further taps start
                // no second save while the flag stays false.
                if (isClicked){
                    isClicked=false;
                    DDZGetJason.showShowProgress(CustomerIntroducerActivity.this);
                    submit();
                }

            }
        });

        getIntroducerDetail();
    }
    @Event(R.id.tv_button)
    private void onClick(View v) {
        if (v.getId() == R.id.tv_button) {
            Intent intent = new Intent(this, IntroducerSelectListActivity.class);
            // The current entries, with their edited fees and remarks, are passed so the selection
            // screen can start from them.
            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",dataList);
            startActivityForResult(intent,SELECT_INTRODUCER);

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== RESULT_OK&&requestCode==SELECT_INTRODUCER){
            if (data!=null) {
                // Empties the old list before taking the returned one as dataList; the rows are
                // then rebuilt from it.
                dataList.clear();
                dataList= data.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
                refreshView();
            }
        }
    }

    private void refreshView() {
        // Rows are rebuilt from scratch, so each view's index in ll_list equals its entry's index
        // in dataList.
        ll_list.removeAllViews();
        for (int i=0;i<dataList.size();i++){
            // Captured per row, so the watchers below write into this entry however the rows shift
            // later.
            final IntroducerListGet.Introducer select=dataList.get(i);
            View view = View.inflate(this, R.layout.view_introducer_edit, null);
            TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
            TextView tv_type=(TextView) view.findViewById(R.id.tv_type);
            TextView tv_work=(TextView) view.findViewById(R.id.tv_work);
            EditText et_fee=(EditText) view.findViewById(R.id.et_fee);
            EditText et_remark=(EditText) view.findViewById(R.id.et_remark);
            LinearLayout ll_delete=(LinearLayout) view.findViewById(R.id.ll_delete);

            // The tag holds the row's current index, and the delete handler removes by it.
            ll_delete.setTag(i);
            tv_name.setText(select.name);
            tv_type.setText(select.typeName);
            tv_work.setText(select.work);
            et_remark.setText(select.editRemark);
            // A fee of 0 shows as an empty box rather than "0.0".
            et_fee.setText(select.defaultFee==0?"":(select.defaultFee+""));
            // Attached after the initial setText, so filling the box does not fire the watcher.
            et_remark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    select.editRemark=s.toString();
                }
            });
            et_fee.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Text that is empty or not a number, such as "" or "abc", gives a fee of
                        // 0; "12.5" gives 12.5.
                        select.defaultFee = Float.parseFloat(s.toString());
                    } catch (Exception ex) {
                        select.defaultFee = 0;
                    }
                    totalMoney();
                }
            });
            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag= (int) v.getTag();
                    dataList.remove(tag);
                    // After removing index tag from both the list and the layout, every remaining
                    // row is renumbered: deleting row 1 of rows 0, 1 and 2 retags the old row 2 as
                    // 1, so later deletes hit the right entry.
                    ll_list.removeViewAt(tag);
                    for (int j=0;j<ll_list.getChildCount();j++){
                        View viewj= ll_list.getChildAt(j);
                        LinearLayout ll_delete_j=(LinearLayout)viewj.findViewById(R.id.ll_delete);
                        ll_delete_j.setTag(j);
                    }
                    totalMoney();
                }
            });

            ll_list.addView(view);

        }

        // Shows the total once after building, even when no fee is edited.
        totalMoney();
    }

    /**
     * Sums defaultFee over all entries and shows it with the yuan sign, e.g. fees 100 and 50.5
     * show "150.5元".
     */
    private void totalMoney(){
        if (dataList!=null){
            float totalMoney=0f;
            for (int i=0;i<dataList.size();i++){
                totalMoney+=dataList.get(i).defaultFee;
            }
            tv_totalmoney.setText(totalMoney+"元");
        }

    }



    /**
     * 查询单个客户的介绍人信息
     */
    private void getIntroducerDetail() {
        OnlyUserIdCustIdSend sendData = new OnlyUserIdCustIdSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.custId = cusId;
        String jasonString = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/introducer/custlist",jasonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonString) {
                        CustIntroducerList custIntroducerList = new Gson().fromJson(jasonString, CustIntroducerList.class);
                        if (custIntroducerList.rc == 0) {
                            // The server's list replaces whatever dataList held, and the stored
                            // fee and remark fill the editable fields.
                            dataList.clear();
                            for (CustIntroducerList.Introducer item:custIntroducerList.introducers){
                                IntroducerListGet.Introducer introducer=new IntroducerListGet.Introducer();
                                introducer.id=item.id;
                                introducer.name=item.name;
                                introducer.phoneNo=item.phoneNo;
                                introducer.typeName=item.typeName;
                                introducer.work=item.work;
                                introducer.defaultFee=item.fee;
                                introducer.editRemark=item.remark;
                                dataList.add(introducer);
                            }
                            refreshView();

                        } else {
                            ToastUtils.makeText(CustomerIntroducerActivity.this, DDZResponseUtils.GetReCode(custIntroducerList));
                        }


                    }
                });
    }

    /**
     * 保存客户介绍人
     */
    private void submit() {
        IntroducerSaveSend sendData = new IntroducerSaveSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.custId=cusId;
        for (IntroducerListGet.Introducer introducer:dataList){
            // Each entry sends only its id, the edited fee and the edited remark; its other fields
            // are for display only.
            IntroducerSaveSend.Introducer i=new IntroducerSaveSend.Introducer();
            i.introducerId = introducer.id;
            i.fee=introducer.defaultFee;
            i.remark=introducer.editRemark;
            sendData.introducers.add(i);
        }


        String jasonString = sendData.getJsonString();

        // The progress indicator was already shown by the save button handler before this call.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(),
                "/introducer/savetocust",jasonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonString) {
                        OnlyRc onlyRc=new Gson().fromJson(jasonString,OnlyRc.class);
                        if (onlyRc.rc==0){
                            ToastUtils.makeText(CustomerIntroducerActivity.this, "保存成功");
                            // Closes only after the server answers with rc 0; any other rc keeps
                            // the screen open and shows the message.
                            finish();
                        }else {
                            ToastUtils.makeText(CustomerIntroducerActivity.this, DDZResponseUtils.GetReCode(onlyRc));
                        }
                    }
                });
    }
}
