/*
 * Marks a customer as a lost order, with a chosen reason and a required remark. If the intent
 * carries a non-zero customer id, the list of reasons is fetched from the base-data service as
 * type 513. The reasons are kept in bdDD and drawn as numbered radio rows in ll_reasons. Tapping a
 * row clears every row, selects that one and stores its code in selectCode. The confirm button
 * sends the code and remark as turn type 2, then returns result code 1 and closes on success.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.CustomerTurn;
import com.landavel.bts.business.jasondata.CustomerTurnSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.LineSimpleRadioView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerTurnDDActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_reasons)
    LinearLayout ll_reasons;
    @ViewInject(R.id.et_reason)
    EditText et_reason;

    Long customId;


    /**
     * Code of the chosen reason, read from the tapped row's tag. It stays null until a row is
     * tapped, which blocks submit.
     */
    String selectCode;

    /**
     * Holds type 513 with its label. The fetched reason data is stored into it before the rows are
     * drawn.
     */
    BasedataType bdDD=new BasedataType(513,"丢单");
    /**
     * Mirrors the rows in ll_reasons so that a tap can deselect all of them.
     */
    ArrayList<LineSimpleRadioView> lineSimpleRadioViews =new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_turn_dd);
        x.view().inject(this);
        loadIntent();
        loadInfo();
        loadView();
    }

    private void loadIntent(){
        Intent intent=getIntent();
        customId=intent.getLongExtra("CUSTOM_ID",0);
    }

    private void loadInfo(){
        // getLongExtra returns 0 for a missing extra, so without a customer id no reasons are
        // requested and the screen stays empty.
        if (customId==null||customId.equals(0L)){
            return;
        }
        getBasedataGetDD();
    }

    private void loadView(){
        setTitleBarText("丢单");

        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    private void getBasedataGetDD() {

        BasedataGetSend bgs =new BasedataGetSend();
        bgs.userId= ddzCache.getAccountEncryId();
        bgs.type=513;

        Gson gson=new Gson();
        String jason =bgs.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerTurnDDActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/get", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                BasedataGet bg=gson.fromJson(jason,BasedataGet.class);
                if(bg.rc==0){
                    bdDD.setDatas(bg.datas);
                    showDDInfo(bdDD);
                }else{
                    Toast.makeText(CustomerTurnDDActivity.this,DDZResponseUtils.GetReCode(bg) , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showDDInfo(final BasedataType bd){
        // Both the layout and the mirror list are cleared first, so a second call replaces the
        // rows instead of adding to them.
        ll_reasons.removeAllViews();
        lineSimpleRadioViews.clear();
        ArrayList<BasedataGet.Data> lstData = bd.getDatas();
        for (int j = 0; j < lstData.size(); j++) {
           final LineSimpleRadioView lv = new LineSimpleRadioView(this);
            // The row tag carries the reason code. String.valueOf turns it back into the text sent
            // as the phrase.
            lv.setTag(lstData.get(j).code);
            lv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    for (LineSimpleRadioView l : lineSimpleRadioViews) {
                        l.setSelectRadio(false);
                    }
                    lv.setSelectRadio(true);
                    selectCode =String.valueOf(lv.getTag());
                }
            });
            // Rows are numbered from 1, so the reason at index 0 is shown as "1".
            lv.setSources(String.valueOf((j + 1) ),
                    lstData.get(j).name,
                    false);

            lineSimpleRadioViews.add(lv);
            ll_reasons.addView(lv);
        }
    }

    private void doSubmit(){
        // A reason must be chosen before the remark is checked; an empty remark stops the submit
        // with a prompt.
        if (selectCode!=null&&selectCode.length()>0){
            if (et_reason.getText().toString()==null||et_reason.getText().toString().length()==0){
                Toast.makeText(CustomerTurnDDActivity.this, "请输入备注信息", Toast.LENGTH_SHORT).show();
                return;
            }

            CustomerTurnSend cs =new CustomerTurnSend();
            cs.userId=ddzCache.getAccountEncryId();
            cs.custId=customId;
            // turnType 2 is the lost-order kind of customer turn, the same endpoint the intent and
            // public-pool screen uses with other types.
            cs.turnType=2;//丢单类型
            cs.phrase=selectCode;
            cs.remark=et_reason.getText().toString();

            Gson gson=new Gson();
            String jason =cs.getJsonString();
            DDZGetJason.getEnterpriseJasonData(CustomerTurnDDActivity.this, ddzCache.getEnterpriseUrl(),"/customer/turn", jason, new IGetJason() {
                @Override
                public void onSuccess(String jason) {
                    CustomerTurn ct =gson.fromJson(jason,CustomerTurn.class);
                    if (ct.rc==0){
                        Toast.makeText(CustomerTurnDDActivity.this,"转丢单客户成功" , Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // Result code 1 tells the caller that the turn succeeded before this
                        // screen closes.
                        setResult(1, intent);
                        finish();
                    }else{
                        Toast.makeText(CustomerTurnDDActivity.this,DDZResponseUtils.GetReCode(ct) , Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }else{
            Toast.makeText(CustomerTurnDDActivity.this, "至少选择一个丢单原因", Toast.LENGTH_SHORT).show();
        }
    }

}
