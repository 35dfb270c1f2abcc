/*
 * Lets the user request a dispatch for one customer. It loads that customer's plan templates from
 * the enterprise server and shows each template as a checkable row, keeping the checked ones in
 * productTypes. Tapping submit in the title bar sends the dispatch request. If a note has been
 * typed, the note is first posted as a contact record with the optional planned time from the date
 * dialog, and the request follows only after that post succeeds. The request carries the ids of
 * the checked templates. On success the screen sets RESULT_OK and closes; a nonzero rc is shown as
 * a toast.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ProductType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.ContactAddSend;
import com.landavel.bts.business.jasondata.CustomerTurn;
import com.landavel.bts.business.jasondata.PlanTemplate;
import com.landavel.bts.business.jasondata.PlanTemplateSend;
import com.landavel.bts.business.jasondata.ProjectDispatchApplySend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.ProductSelectTypeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerDispatchActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    @ViewInject(R.id.et_content)
    EditText et_content;

    @ViewInject(R.id.tv_time)
    TextView tv_time;
    /**
     * Planned dispatch time in epoch milliseconds, set by the date dialog and reset to null on
     * cancel; it is sent only with the contact record, so it may be null there.
     */
    private Long plannedTime;

    /**
     * Templates currently checked; doPai turns each entry's id into one templateIds value, so an
     * entry present twice is sent twice.
     */
    ArrayList<ProductType> productTypes = new ArrayList<>();
    /**
     * Customer id read from the intent extra CUSTOM_ID, 0 when absent; every request from this
     * screen carries it.
     */
    private long custId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dispatch);
        // Views must be injected before initView and the template callback touch them, and
        // initIntent must run before loadInfo so the template request already has custId.
        x.view().inject(this);
        initIntent();
        initView();
        loadInfo();
    }

    private void loadInfo() {
        getPlanTemplate();
    }

    private void initIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID",0);
    }

    private void initView() {
        setTitleBarText("申请派工");
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick(3000)
            @Override
            public void onRightClickWithView(View view) {
                // The isClicked flag must be true for a tap to proceed and is cleared on the first
                // accepted tap, so later taps do nothing while it stays false.
                if(isClicked){
                    isClicked = false;
                    DDZGetJason.showShowProgress(CustomerDispatchActivity.this);
                    // The emptiness test uses the trimmed text, so a note of only spaces goes
                    // straight to doPai with an empty remark; a real note is posted untrimmed.
                    if (et_content.getText().toString().trim().length() != 0) {
                        contentSubmit();
                    }else {
                        doPai("");
                    }
                }
            }
        });
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * Posts the note as a contact record of type 1 and chains into doPai only when the server
     * answers rc 0; on any other rc the dispatch request is never sent.
     */
    public void contentSubmit(){
        ContactAddSend contactAddSend = new ContactAddSend();
        contactAddSend.userId = ddzCache.getAccountEncryId();
        contactAddSend.custId = custId;
        contactAddSend.content = et_content.getText().toString();
        contactAddSend.type = 1;
        contactAddSend.planDispatchTime = plannedTime;
        String sendString = contactAddSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerDispatchActivity.this, ddzCache.getEnterpriseUrl(),
                "/contact/add", sendString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        CustomerTurn contactAdd = new Gson().fromJson(result, CustomerTurn.class);
                        if (contactAdd.rc == 0) {
                            // The note is read again from the field at callback time, so edits
                            // made while the request was in flight become the remark.
                            doPai(et_content.getText().toString());
                        } else {
                            Toast.makeText(CustomerDispatchActivity.this, DDZResponseUtils.GetReCode(contactAdd),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Event(R.id.rl_time)
    private void onClick(View v) {
        if (v.getId() == R.id.rl_time) {
            String launchTime = "选择日期";
            // The picker starts one minute ahead, System.currentTimeMillis() plus 60*1000 ms.
            DialogUIUtils.showDatePick(this, Gravity.CENTER,launchTime, System.currentTimeMillis()+60*1000, 2, 0,
                    new DialogUIDateTimeSaveListener() {
                        @Override
                        public void onSaveSelectedDate(int tag, String selectText) {
                            plannedTime = ATADateUtils.str2long(selectText,"yyyy-MM-dd HH:mm");
                            // The text is parsed and formatted with the same pattern, so the label
                            // shows the same minute that plannedTime holds, rendered in the
                            // default locale.
                            tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).
                                    format(new Date(ATADateUtils.str2long(selectText,"yyyy-MM-dd HH:mm"))));
                        }

                        @Override
                        public void onCancelSelectedDate() {
                            plannedTime = null;
                            tv_time.setText("");
                        }
                    }).show();
        }
    }

    /**
     * Sends the dispatch request, carrying the customer, the remark and the checked template ids,
     * and closes the screen when it succeeds.
     */
    final void doPai(String remark){
        ProjectDispatchApplySend sendData = new ProjectDispatchApplySend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.custId = custId;
        sendData.remark = remark;
        sendData.templateIds = new ArrayList<>();
        for(ProductType type  : productTypes){
            // Ids were stored as String.valueOf of the server's numeric id, so parsing them back
            // gives the original value; for example "42" becomes 42L.
            sendData.templateIds.add(Long.parseLong(type.id));
        }
        String sendString = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(CustomerDispatchActivity.this,
                ddzCache.getEnterpriseUrl(), "/prj/dispatchapply", sendString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                OnlyRc resultData = new Gson().fromJson(result,OnlyRc.class);
                if(resultData.rc == 0){
                    Toast.makeText(CustomerDispatchActivity.this, "派工申请成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK lets the calling screen know a dispatch was applied before this
                    // activity finishes.
                    CustomerDispatchActivity.this.setResult(RESULT_OK);
                    CustomerDispatchActivity.this.finish();
                }else{
                    Toast.makeText(CustomerDispatchActivity.this, DDZResponseUtils.GetReCode(resultData),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Requests the type 1 plan templates for custId and adds one row per template to ll_container,
     * seeding productTypes with those the server marks as chosen.
     */
    private void getPlanTemplate(){
        PlanTemplateSend sendData = new PlanTemplateSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.custId = custId;
        sendData.type = 1;
        String sendString = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerDispatchActivity.this,
                ddzCache.getEnterpriseUrl(),"/plan/template", sendString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        PlanTemplate resultData = new Gson().fromJson(result, PlanTemplate.class);
                        if(resultData.rc == 0){
                            for(int i = 0; i < resultData.templates.size(); i ++){
                                ProductSelectTypeView view = new ProductSelectTypeView(CustomerDispatchActivity.this);
                                final ProductType type = new ProductType();
                                type.id = String.valueOf(resultData.templates.get(i).id);
                                type.title = resultData.templates.get(i).name;
                                type.isChecked = resultData.templates.get(i).isChoose;
                                if(type.isChecked){
                                    productTypes.add(type);
                                }else{
                                    // A template not marked chosen is still shown checked when an
                                    // entry with the same id is already in productTypes; on the
                                    // first load the list starts empty.
                                    if(productTypes.size() > 0){
                                        for(int j = 0; j < productTypes.size(); j ++){
                                            if(type.id.equals(productTypes.get(j).id)){
                                                type.isChecked = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                view.refreshProductType(type);
                                // the check box is the third child of the row layout inside the type view
                                LinearLayout child = (LinearLayout) view.getChildAt(0);
                                final RelativeLayout child1 = (RelativeLayout) child.getChildAt(0);
                                final CheckBox check = (CheckBox) child1.getChildAt(2);
                                // This listener is attached only after refreshProductType, so any
                                // check state that call sets does not pass through it; templates
                                // already chosen are in productTypes by then.
                                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if(isChecked){
                                            productTypes.add(type);
                                        }else{
                                            // remove(type) drops this exact instance, and the id
                                            // loop then drops entries in the list that carry the
                                            // same id.
                                            productTypes.remove(type);
                                            if(productTypes.size() > 0){
                                                for(int i = 0; i < productTypes.size(); i ++){
                                                    if(type.id.equals(productTypes.get(i).id)){
                                                        productTypes.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                                // Tapping anywhere on the row flips the check box, and that change
                                // then runs the listener above, so row taps and box taps update
                                // productTypes the same way.
                                child1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(check.isChecked()){
                                            check.setChecked(false);
                                        }else{
                                            check.setChecked(true);
                                        }
                                    }
                                });

                                // Rows are appended in the order the server returns the templates.
                                ll_container.addView(view);
                            }
                        }else{
                            Toast.makeText(CustomerDispatchActivity.this, DDZResponseUtils.GetReCode(resultData),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
