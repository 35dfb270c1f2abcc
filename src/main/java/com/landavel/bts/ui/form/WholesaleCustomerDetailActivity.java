/*
 * Displays the details of one wholesale customer in read-only rows. onCreate injects the views,
 * reads the customer id from the DEPART_ID extra, sets the titles and then posts the id with the
 * account's user id to /wholesaler/detail. The response fills every row on success, and otherwise
 * shows the response code text in a toast.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.WholesalerDetail;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.HaveCallImageView;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WholesaleCustomerDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.avltc_name)
    LineTitleContentATAView avltc_name;

    @ViewInject(R.id.avltc_type)
    LineTitleContentATAView avltc_type;

    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;

    @ViewInject(R.id.havecall_tellno)
    HaveCallImageView havecall_tellno;

    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;

    @ViewInject(R.id.avltc_validtime)
    LineTitleContentATAView avltc_validtime;

    @ViewInject(R.id.avltc_addr)
    LineTitleContentATAView avltc_addr;

    @ViewInject(R.id.avltc_salesman)
    LineTitleContentATAView avltc_salesman;

    @ViewInject(R.id.avltc_remark)
    LineTitleContentATAView avltc_remark;

    /**
     * Defaults to 0 when the DEPART_ID extra is missing, and that 0 is still sent to the server.
     */
    private long id;// 客户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wholesale_customer_detail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("DEPART_ID", 0);
    }

    private void initView() {
        setTitleBarText("批发客户详情");
        // Only the row title is set here; the number itself arrives with the detail response.
        havecall_tellno.setTv_title("联系人电话");
    }

    private void initData() {
        OnlyUserIdCodeOrIdSend sendModel = new OnlyUserIdCodeOrIdSend();
        sendModel.userId = ddzCache.getAccountEncryId();
        sendModel.id = id;
        String strJason = sendModel.getJsonString();

        DDZGetJason.getEnterpriseJasonData(WholesaleCustomerDetailActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/detail", strJason, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                WholesalerDetail result = (new Gson()).fromJson(strJason, WholesalerDetail.class);
                if (result.rc == 0) {
                    avltc_name.setEt_content(result.wholesaler.name);
                    avltc_type.setEt_content(result.wholesaler.typeName);
                    avltc_linkman.setEt_content(result.wholesaler.linkman);
                    // A non-empty phone number is handed to the call view; a null or empty one
                    // hides the call icon instead.
                    if(!ATAStringUtils.isNullOrEmpty(result.wholesaler.telno)){
                        havecall_tellno.setmContext(result.wholesaler.telno);
                    }else{
                        havecall_tellno.hidenImage_Call();
                    }
                    // Concatenating with an empty string turns the numeric amount into text, for
                    // example 1500.0 becomes "1500.0".
                    avltc_money.setEt_content("" + result.wholesaler.money);
                    // validtime is read as epoch milliseconds by the Date constructor and shown
                    // down to the minute, for example "2020-01-05 14:30".
                    avltc_validtime.setEt_content(ATADateUtils.getStrTime(new Date(result.wholesaler.validtime), "yyyy-MM-dd HH:mm"));
                    avltc_addr.setEt_content(result.wholesaler.addr);
                    avltc_salesman.setEt_content(result.wholesaler.salesman);
                    avltc_remark.setEt_content(result.wholesaler.remark);
                } else {
                    // On a non-zero rc every row keeps its layout default and only the toast
                    // appears.
                    Toast.makeText(WholesaleCustomerDetailActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
