/*
 * Loads one wholesaler address from the enterprise server, using the id passed in the DEPART_ID
 * extra, and fills six rows with its contact name, address, phone, backup contact, backup phone
 * and default flag. The request starts from initIntent during onCreate, after view injection, so
 * the callback can write to the injected rows. A nonzero rc shows the server code's message
 * instead and leaves the rows unfilled.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressDetail;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderDemandAddrDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;
    @ViewInject(R.id.avltc_phone)
    LineTitleContentATAView avltc_phone;
    @ViewInject(R.id.avltc_customeraddress)
    LineTitleContentATAView avltc_customeraddress;
    @ViewInject(R.id.avltc_linkman2)
    LineTitleContentATAView avltc_linkman2;
    @ViewInject(R.id.avltc_phone2)
    LineTitleContentATAView avltc_phone2;
    @ViewInject(R.id.avltc_default)
    LineTitleContentATAView avltc_default;
    private long addrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdemand_addrdetail);
        // Must run before initIntent, because the address request it starts fills the injected
        // views in its callback.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initView() {
        setTitleBarText("地址明细");
    }

    private void initIntent() {
        // A missing extra gives -1, which is still sent to the server as the address id.
        addrId = getIntent().getLongExtra("DEPART_ID", -1);
        getAddrDetail();
    }

    private void getAddrDetail() {
        WholeSalerAddressDetailSend wholeSalerAddressDetailSend = new WholeSalerAddressDetailSend();
        wholeSalerAddressDetailSend.userId = ddzCache.getAccountEncryId();
        wholeSalerAddressDetailSend.addrId = addrId;
        String s = wholeSalerAddressDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/detail", s, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                WholeSalerAddressDetail wholeSalerAddressDetail = new Gson().fromJson(result, WholeSalerAddressDetail.class);
                if (wholeSalerAddressDetail.rc == 0) {
                    avltc_linkman.setEt_content(wholeSalerAddressDetail.record.linkName);
                    avltc_customeraddress.setEt_content(wholeSalerAddressDetail.record.address);
                    avltc_phone.setEt_content(wholeSalerAddressDetail.record.tellNo);
                    avltc_linkman2.setEt_content(wholeSalerAddressDetail.record.spareLinkName);
                    avltc_phone2.setEt_content(wholeSalerAddressDetail.record.spareTellNo);
                    // Any nonzero isDefault shows "是" and 0 shows "否"; for example, a value of 2
                    // still shows "是".
                    if (wholeSalerAddressDetail.record.isDefault != 0) {
                        avltc_default.setEt_content("是");
                    } else {
                        avltc_default.setEt_content("否");
                    }
                } else {
                    Toast.makeText(OrderDemandAddrDetailActivity.this, DDZResponseUtils.GetReCode(wholeSalerAddressDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
