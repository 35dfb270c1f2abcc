/*
 * Loads a customer's contract products and their warranty start times from the enterprise server
 * and builds one view per entry: QualityCommonView rows in ll_common and QualityProductView rows
 * in ll_container. The user can add products through ContractProductSelectActivity, scan bar codes
 * into a product through CaptureActivity, or delete products after a confirmation dialog. Saving
 * reads everything back out of the two containers' child views, so those views hold the only
 * working copy of the data between load and save. qualityProductViewOpe remembers which product
 * view started a scan, so the result returned to onActivityResult goes to that view.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractContractProduct;
import com.landavel.bts.business.jasondata.ContractGetProductExpiryTime;
import com.landavel.bts.business.jasondata.ContractGetProductExpiryTimeSend;
import com.landavel.bts.business.jasondata.ContractSetProductExpiryTime;
import com.landavel.bts.business.jasondata.ContractSetProductExpiryTimeSend;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.QualityCommonView;
import com.landavel.bts.ui.widget.QualityProductView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QualitySetActivity extends DDZTitleActivity {

    /**
     * The product view whose scan() callback fired last. It is assigned just before startScan, so
     * the REQUEST_CODE_SCAN branch of onActivityResult adds the scanned code to the product that
     * asked for it.
     */
    private QualityProductView qualityProductViewOpe;

    @ViewInject(R.id.ll_common)
    LinearLayout ll_common;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * Read from the launching Intent's "CUSTOM_ID" extra, with -1 when absent. It is sent in both
     * the load and save requests and passed on to the product picker.
     */
    private long custId;
    /**
     * Filled only by a successful load response and sent back unchanged in the save request.
     */
    private long contractId;

    /**
     * These request codes tell onActivityResult whether a result came from the product picker or
     * from the scanner.
     */
    public static final int REQUEST_CODE_PRODUCT = 0x01;
    public static final int REQUEST_CODE_SCAN = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_set);
        // Injection fills ll_common and ll_container before they are used. initIntent runs before
        // getDataInfo so custId is set when the load request is built.
        x.view().inject(this);

        initIntent();
        initView();
        getDataInfo();
    }

    /**
     * Posts custId and the encrypted account id to /contract/getproductexpiryTime. On rc 0 it
     * records contractId and adds views for every common entry and every other product. Any other
     * rc shows the text DDZResponseUtils derives from the response.
     */
    private void getDataInfo() {
        ContractGetProductExpiryTimeSend contractGetProductExpiryTimeSend = new ContractGetProductExpiryTimeSend();
        contractGetProductExpiryTimeSend.custId = custId;
        contractGetProductExpiryTimeSend.userId = ddzCache.getAccountEncryId();
        String request = contractGetProductExpiryTimeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/getproductexpiryTime", request, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ContractGetProductExpiryTime contractGetProductExpiryTime = new Gson().fromJson(result, ContractGetProductExpiryTime.class);
                if (contractGetProductExpiryTime.rc == 0) {
                    contractId = contractGetProductExpiryTime.contractId;
                    if (contractGetProductExpiryTime.common.size() > 0) {
                        for (int i = 0; i < contractGetProductExpiryTime.common.size(); i++) {
                            QualityCommonView qualityCommonView = new QualityCommonView(QualitySetActivity.this);
                            qualityCommonView.refreshData(contractGetProductExpiryTime.common.get(i));
                            ll_common.addView(qualityCommonView);
                        }
                    }
                    if (contractGetProductExpiryTime.otherProduct.size() > 0) {
                        for (int i = 0; i < contractGetProductExpiryTime.otherProduct.size(); i++) {
                            final QualityProductView qualityProductView = new QualityProductView(QualitySetActivity.this);
                            qualityProductView.refreshData(contractGetProductExpiryTime.otherProduct.get(i));
                            // The callback's scan() captures this particular view through the
                            // final local, which is how a scan result reaches the right product.
                            // delete() defers to DeleteView for the confirmation dialog.
                            qualityProductView.setiCallBackOpe(new QualityProductView.ICallBackOpe() {
                                @Override
                                public void delete(ContractGetProductExpiryTime.OtherProduct otherProduct) {
                                    DeleteView(otherProduct);
                                }

                                @Override
                                public void scan() {
                                    qualityProductViewOpe = qualityProductView;
                                    startScan();
                                }
                            });
                            ll_container.addView(qualityProductView);
                        }
                    }
                } else {
                    Toast.makeText(QualitySetActivity.this, DDZResponseUtils.GetReCode(contractGetProductExpiryTime), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        // Sets the title, and makes the right-hand title-bar button trigger doSave.
        setTitleBarText("质保开始时间设置");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSave();
            }
        });
    }

    /**
     * Builds the save request from the current child views rather than from the load response, so
     * additions, scanned codes and deletions are all included. Each common entry sends only its
     * type code and startTime. Each product sends its code and every bar code with its time. On rc
     * 0 it toasts and finishes; otherwise it stays open and shows the error text.
     */
    private void doSave() {
        ContractSetProductExpiryTimeSend contractSetProductExpiryTimeSend = new ContractSetProductExpiryTimeSend();
        contractSetProductExpiryTimeSend.userId = ddzCache.getAccountEncryId();
        contractSetProductExpiryTimeSend.contractId = contractId;
        contractSetProductExpiryTimeSend.custId = custId;
        if (ll_common.getChildCount() > 0) {
            for (int i = 0; i < ll_common.getChildCount(); i++) {
                // The cast relies on ll_common holding only QualityCommonView children, which is
                // all getDataInfo adds.
                ContractGetProductExpiryTime.Common common = ((QualityCommonView) ll_common.getChildAt(i)).getCommon();
                ContractSetProductExpiryTimeSend.Common common1 = new ContractSetProductExpiryTimeSend.Common();
                common1.code = common.type.code;
                common1.startTime = common.startTime;
                contractSetProductExpiryTimeSend.common.add(common1);
            }
        }
        if (ll_container.getChildCount() > 0) {
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                // This is the view's own OtherProduct, whose barCodes list grows through
                // addBarCode. The load-time object is not used here.
                QualityProductView.OtherProduct otherProduct = ((QualityProductView) ll_container.getChildAt(i)).getOtherProduct1();
                ContractSetProductExpiryTimeSend.OtherProduct otherProduct1 = new ContractSetProductExpiryTimeSend.OtherProduct();
                otherProduct1.code = otherProduct.code;
                // A product with no scanned codes is still sent, with an empty productBarCode
                // list.
                for (int j = 0; j < otherProduct.barCodes.size(); j++) {
                    BarCodeView.BarCode barCode = otherProduct.barCodes.get(j);
                    ContractSetProductExpiryTimeSend.OtherProduct.ProductBarCode productBarCodes = new ContractSetProductExpiryTimeSend.OtherProduct.ProductBarCode();
                    productBarCodes.barCode = barCode.code;
                    productBarCodes.startTime = barCode.time;
                    otherProduct1.productBarCode.add(productBarCodes);
                }
                contractSetProductExpiryTimeSend.otherProduct.add(otherProduct1);
            }
        }
        String request = contractSetProductExpiryTimeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/setproductexpiryTime", request, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ContractSetProductExpiryTime contractSetProductExpiryTime = new Gson().fromJson(result, ContractSetProductExpiryTime.class);
                if (contractSetProductExpiryTime.rc == 0) {
                    Toast.makeText(QualitySetActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    // The activity closes only after the server accepts the save.
                    finish();
                } else {
                    Toast.makeText(QualitySetActivity.this, DDZResponseUtils.GetReCode(contractSetProductExpiryTime), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", -1L);
    }

    /**
     * The add icon and its text label both open the product picker.
     */
    @Event({R.id.iv_add_product, R.id.tv_add_product})
    private void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.iv_add_product || resId == R.id.tv_add_product) {
            addProduct();
        }
    }

    private void addProduct() {
        Intent intent = new Intent(QualitySetActivity.this, ContractProductSelectActivity.class);
        // The picker reads the customer id under "CUST_ID".
        intent.putExtra("CUST_ID", custId);
        startActivityForResult(intent, REQUEST_CODE_PRODUCT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled picks and scans change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PRODUCT) {
                // Picked products arrive under "PARCELABLE". Each one is copied field by field
                // into the load response's OtherProduct type, so addProductView can render it
                // exactly like a loaded product.
                ArrayList<ContractContractProduct.Product> list = data.getParcelableArrayListExtra("PARCELABLE");
                if (list.size() > 0) {
                    for (ContractContractProduct.Product product : list) {
                        ContractGetProductExpiryTime.OtherProduct otherProduct = new ContractGetProductExpiryTime.OtherProduct();
                        otherProduct.bland.code = product.bland.code;
                        otherProduct.bland.name = product.bland.name;
                        otherProduct.code = product.code;
                        otherProduct.model = product.model;
                        otherProduct.name = product.name;
                        otherProduct.type.code = product.type.code;
                        otherProduct.type.name = product.type.name;
                        addProductView(otherProduct);
                    }
                }
            }
            if (requestCode == REQUEST_CODE_SCAN) {
                // The scanner returns the decoded text under "codedContent".
                String result = data.getStringExtra("codedContent");
                QualityProductView.OtherProduct otherProduct = qualityProductViewOpe.getOtherProduct1();
                // Rejects a code that the product already holds. With barCodes "A1" and "B2",
                // scanning "B2" shows a toast and returns, while scanning "C3" is added with time
                // 0L.
                if (otherProduct.barCodes.size() > 0) {
                    for (int i = 0; i < otherProduct.barCodes.size(); i++) {
                        if (otherProduct.barCodes.get(i).code.equals(result)) {
                            Toast.makeText(this, "您已添加过该产品", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    qualityProductViewOpe.addBarCode(result, 0L);
                } else {
                    qualityProductViewOpe.addBarCode(result, 0L);

                }
            }
        }
    }

    /**
     * Drops any product whose code matches a view already in ll_container. Picking a product
     * twice, or picking one that was loaded from the server, therefore never produces two rows.
     */
    private void addProductView(ContractGetProductExpiryTime.OtherProduct otherProduct) {
        if (ll_container.getChildCount() > 0) {
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                QualityProductView temp = (QualityProductView) ll_container.getChildAt(i);
                if (otherProduct.code.equals(temp.getCode())) {
                    return;
                }
            }
        }
        final QualityProductView qualityProductView = new QualityProductView(this);
        qualityProductView.refreshData(otherProduct);
        // Uses the same delete and scan wiring as the views built in getDataInfo.
        qualityProductView.setiCallBackOpe(new QualityProductView.ICallBackOpe() {
            @Override
            public void delete(ContractGetProductExpiryTime.OtherProduct otherProduct) {
                DeleteView(otherProduct);
            }

            @Override
            public void scan() {
                qualityProductViewOpe = qualityProductView;
                startScan();
            }
        });
        ll_container.addView(qualityProductView);
    }

    /**
     * Shows a confirmation dialog. Only when the user confirms does it remove views from
     * ll_container, matching them by product code.
     */
    private void DeleteView(final ContractGetProductExpiryTime.OtherProduct otherProduct) {
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(QualitySetActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                for (int i = 0; i < ll_container.getChildCount(); i++) {
                    QualityProductView qualityProductView = (QualityProductView) ll_container.getChildAt(i);
                    if (otherProduct.code.equals(qualityProductView.getCode())) {
                        ll_container.removeView(qualityProductView);
                    }
                }
            }
        });
        deleteLogUtil.showDialog("确认删除？");
    }

    /**
     * The scanner's result comes back through onActivityResult under REQUEST_CODE_SCAN.
     */
    private void startScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }
}
