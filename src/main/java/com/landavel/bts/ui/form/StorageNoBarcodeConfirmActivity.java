/*
 * Confirms a stock-in against a purchase order, or a stock-out against a delivery notice, without
 * scanning and using the quantities the order lists. The TYPE extra fixes the direction in isInto.
 * Tapping the voucher label opens the matching picker; its result sets voucherId and triggers
 * getProducts. The title-bar button runs doSubmit, which sends every listed product with its
 * listed quantity. A voucher must be picked and its products loaded before confirming.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.JsondataSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.StorageExitScanConfirmSend;
import com.landavel.bts.business.jasondata.StorageExitSelectLetteList;
import com.landavel.bts.business.jasondata.StorageIntoPurchaseOrLetteProductList;
import com.landavel.bts.business.jasondata.StorageIntoScanConfirmSend;
import com.landavel.bts.business.jasondata.StorageIntoSelectPurchaseList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 无条码出入库：选择采购单（TYPE 111 入库）或发货通知单（TYPE 222 出库），按单据数量确认
 */
public class StorageNoBarcodeConfirmActivity extends DDZTitleActivity {
    /**
     * Request code for the voucher picker, checked in onActivityResult.
     */
    private static final int REQUEST_VOUCHER = 1;
    @ViewInject(R.id.tv_voucher)
    TextView tv_voucher;
    @ViewInject(R.id.tv_info)
    TextView tv_info;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.lv_data)
    ListView lv_data;

    /**
     * True unless TYPE holds something other than INTO_STORAGE, so a missing TYPE counts as
     * stock-in.
     */
    private boolean isInto;
    private String title;
    /**
     * Stays 0 until a voucher is chosen; doSubmit treats 0 as nothing selected.
     */
    private long voucherId;
    private ArrayList<StorageIntoPurchaseOrLetteProductList.Product> products = new ArrayList<>();
    private CommonATAAdapter<StorageIntoPurchaseOrLetteProductList.Product> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_no_barcode);
        x.view().inject(this);
        isInto = getIntent().getIntExtra("TYPE", StorageScanConfirmFastActivity.INTO_STORAGE) == StorageScanConfirmFastActivity.INTO_STORAGE;
        // title is reused in the title bar, the confirm button and the success toast.
        title = isInto ? "入库" : "出库";
        setTitleBarText("无条码" + title);
        tv_voucher.setText(isInto ? "选择采购单〉" : "请选择发货通知单〉");
        adapter = new CommonATAAdapter<StorageIntoPurchaseOrLetteProductList.Product>(this, products, R.layout.item_select_check) {
            @Override
            public void convert(ViewATAHolder holder, StorageIntoPurchaseOrLetteProductList.Product item, int position) {
                holder.setViewVisible(R.id.iv_check, View.GONE);
                holder.setText(R.id.tv_title, item.name);
                holder.setText(R.id.tv_content, "编码：" + item.code + "  型号：" + item.model + "\n数量：" + item.num + item.unitName);
            }
        };
        lv_data.setAdapter(adapter);
        setTitleBarRightText("确认" + title, new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    @Event(R.id.tv_voucher)
    private void onVoucherClick(View v) {
        // The picker class must match isInto, because onActivityResult casts the returned row to a
        // purchase or a notice based on the same flag.
        Intent intent = new Intent(this, isInto ? StorageIntoSelectPurchaseActivity.class : StorageExitSelectLetteActivity.class);
        // Forwards TYPE with the same stock-in default, and the picker returns it in the same
        // intent.
        intent.putExtra("TYPE", getIntent().getIntExtra("TYPE", StorageScanConfirmFastActivity.INTO_STORAGE));
        startActivityForResult(intent, REQUEST_VOUCHER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request, leaves the current voucher and
        // product list untouched.
        if (resultCode != RESULT_OK || requestCode != REQUEST_VOUCHER) {
            return;
        }
        if (isInto) {
            StorageIntoSelectPurchaseList.Purchase purchase = data.getParcelableExtra("PARCELABLE");
            voucherId = purchase.id;
            tv_voucher.setText(purchase.code);
            tv_info.setText("供应商：" + purchase.supplierName + "\n仓库：" + purchase.storeName + "\n客户：" + purchase.custName);
        } else {
            StorageExitSelectLetteList.Lette lette = data.getParcelableExtra("PARCELABLE");
            voucherId = lette.id;
            tv_voucher.setText(lette.code);
            tv_info.setText("类型：" + lette.typeName + "\n仓库：" + lette.storeName + "\n联系人：" + lette.linkMan);
        }
        // Fetches products for the newly chosen voucher. If that request fails, the previous
        // voucher's products stay in the list.
        getProducts();
    }

    private void getProducts() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = voucherId;
        // The endpoint follows isInto, and the voucher id goes in the id field.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), isInto ? "/stockin/purchaseproduct" : "/stockout/letteproduct",
                send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        StorageIntoPurchaseOrLetteProductList get = new Gson().fromJson(result, StorageIntoPurchaseOrLetteProductList.class);
                        if (get.rc == 0) {
                            // Replaces rather than appends, so switching vouchers does not mix
                            // their products.
                            products.clear();
                            products.addAll(get.products);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(StorageNoBarcodeConfirmActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void doSubmit() {
        // Only checks that a voucher was picked; an empty products list still submits.
        if (voucherId == 0) {
            Toast.makeText(this, isInto ? "请选择采购单" : "请选择发货通知单", Toast.LENGTH_SHORT).show();
            return;
        }
        JsondataSend send;
        if (isInto) {
            StorageIntoScanConfirmSend into = new StorageIntoScanConfirmSend();
            into.userId = ddzCache.getAccountEncryId();
            into.purchaseId = voucherId;
            into.remark = et_remark.getText().toString();
            // Each product is sent with only its code and the quantity from the voucher; nothing
            // on this screen edits num.
            for (StorageIntoPurchaseOrLetteProductList.Product product : products) {
                StorageIntoScanConfirmSend.Product p = new StorageIntoScanConfirmSend.Product();
                p.code = product.code;
                p.num = product.num;
                into.products.add(p);
            }
            send = into;
        } else {
            StorageExitScanConfirmSend exit = new StorageExitScanConfirmSend();
            exit.userId = ddzCache.getAccountEncryId();
            exit.letteId = voucherId;
            exit.remark = et_remark.getText().toString();
            // The same copy for stock-out, keyed by letteId instead of purchaseId.
            for (StorageIntoPurchaseOrLetteProductList.Product product : products) {
                StorageExitScanConfirmSend.Product p = new StorageExitScanConfirmSend.Product();
                p.code = product.code;
                p.num = product.num;
                exit.products.add(p);
            }
            send = exit;
        }
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), isInto ? "/stockin/edit" : "/stockout/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String data) {
                BaseGet get = new Gson().fromJson(data, BaseGet.class);
                // On success the caller gets RESULT_OK with no data and this screen closes. On
                // failure it stays open so the user can retry.
                if (get.rc == 0) {
                    Toast.makeText(StorageNoBarcodeConfirmActivity.this, title + "成功！", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(StorageNoBarcodeConfirmActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
