/*
 * Lets the user move one customer record between three status values (0, 1 and -1), with a
 * required remark, and sends the change to the server. onCreate injects the views, reads the
 * record id and current status from the intent, marks the matching image and installs a confirm
 * button in the title bar. Taps on an image or its label change the shared status field. Confirm
 * checks the remark and calls doSubmit, which posts id, status and remark to
 * "/wholesaler/chgstatus" and closes the screen when the reply code is 0.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.GeneralWholesalerChangeStatusSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.DDZTitleActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
    改变大名单客户状态
 */
public class GeneralWholesalerChangeStatusActivity extends DDZTitleActivity {
    @ViewInject(R.id.et_remark)
    EditText mText_Remark;
    @ViewInject(R.id.iv_yixiang)
    ImageView iv_yixiang;
    @ViewInject(R.id.iv_zhengshi)
    ImageView iv_zhengshi;
    @ViewInject(R.id.iv_diudan)
    ImageView iv_diudan;
    @ViewInject(R.id.tv_yixiang)
    TextView tv_yixiang;
    @ViewInject(R.id.tv_zhengshi)
    TextView tv_zhengshi;
    @ViewInject(R.id.tv_diudan)
    TextView tv_diudan;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    private long id;//大名单客户ID
    /**
     * Value that doSubmit sends: it starts as the status passed in the intent and is replaced by
     * each option tap in onClick.
     */
    private int status=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the remark field is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_general_wholesaler_change_status);
        // Injection fills the view fields, so it must run before initView, which dereferences
        // them.
        x.view().inject(this);

        initIntent();
        initView();
    }

    private void initIntent(){
        Intent intent=getIntent();
        // A missing CUSTOM_ID extra gives 0, and that 0 is sent as the record id.
        id= intent.getLongExtra("CUSTOM_ID",0);
        // A missing STATUS extra gives 0, so the option set by case 0 is preselected.
        status = intent.getIntExtra("STATUS",0);//原来的状态

    }

    private void initView(){
        setTitleBarText("修改客户状态");
        //控制原始状态
        switch(status){
            case -1:
                iv_diudan.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_select));
                iv_zhengshi.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                iv_yixiang.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                status=-1;
                break;
            case 0:
                iv_zhengshi.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_select));
                iv_yixiang.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                iv_diudan.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                status=0;
                break;
            case 1:
                iv_yixiang.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_select));
                iv_zhengshi.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                iv_diudan.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                status=1;
                break;
                default:break;
        }

        setTitleBarRightTextWithView("确定",new BarTitleATAView.IATATitleBarRightClickWithView() {
            @Override
            @SGSingleClick(1000)
            public void onRightClickWithView(View view) {
                // TextUtils.isEmpty only checks length, so a remark of spaces passes this check.
                if (TextUtils.isEmpty(mText_Remark.getText().toString())){
                    Toast.makeText(GeneralWholesalerChangeStatusActivity.this,"请填写备注",Toast.LENGTH_SHORT).show();
                    return;
                }
                // isClicked is inherited; clearing it before the request means a later tap skips
                // doSubmit while it stays false.
                if(isClicked) {
                    isClicked=false;
                    // The progress indicator is shown here, before doSubmit builds and sends the
                    // request.
                    DDZGetJason.showShowProgress(GeneralWholesalerChangeStatusActivity.this);
                    doSubmit();
                }
            }
        });
    }



    /*
    提交数据
     */
    final void doSubmit(){
        // The payload uses the encrypted account id from the cache, the id from the intent, the
        // current remark text and the status selected at the moment of confirming.
        GeneralWholesalerChangeStatusSend send=new GeneralWholesalerChangeStatusSend();
        send.userId=getDdzCache().getAccountEncryId();
        send.id=id;
        send.remark=mText_Remark.getText().toString();
        send.status=status;

        String jsonData = send.getJsonString();
        // The JSON is posted to the enterprise base URL from the cache plus the
        // "/wholesaler/chgstatus" path; the callback runs with the raw reply text.
        DDZGetJason.getEnterpriseJasonDataHideProgress(GeneralWholesalerChangeStatusActivity.this, getDdzCache().getEnterpriseUrl(), "/wholesaler/chgstatus", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String jsonData) {
                Gson gson = new Gson();
                BaseGet getData = gson.fromJson(jsonData, BaseGet.class);

                // A reply code of 0 means success: a toast is shown and finish returns to the
                // previous screen. Any other code is turned into a message by DDZResponseUtils and
                // the screen stays open.
                if (getData.rc == 0) {
                    Toast.makeText(GeneralWholesalerChangeStatusActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String errorStr = DDZResponseUtils.GetReCode(getData);
                    Toast.makeText(GeneralWholesalerChangeStatusActivity.this, errorStr, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /*
        事件处理
     */
    @Event({R.id.iv_diudan, R.id.tv_diudan, R.id.iv_yixiang,
            R.id.tv_yixiang, R.id.iv_zhengshi, R.id.tv_zhengshi})
    private void onClick(View view ) {
        // Each image and its label share a case, so tapping either one picks the same option: 0, 1
        // or -1. Only the status field and the images change here; nothing is sent until confirm.
        switch (view.getId()) {
            case R.id.tv_zhengshi:
            case R.id.iv_zhengshi:
                iv_zhengshi.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_select));
                iv_yixiang.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                iv_diudan.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                status=0;
                break;
            case R.id.tv_yixiang:
            case R.id.iv_yixiang:
                iv_yixiang.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_select));
                iv_zhengshi.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                iv_diudan.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                status=1;
                break;
            case R.id.tv_diudan:
            case R.id.iv_diudan:
                iv_diudan.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_select));
                iv_zhengshi.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                iv_yixiang.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_after_notselect));
                status=-1;
                break;
            default: break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result to the superclass; this screen handles no results of its own.
        super.onActivityResult(requestCode, resultCode, data);


    }
}
