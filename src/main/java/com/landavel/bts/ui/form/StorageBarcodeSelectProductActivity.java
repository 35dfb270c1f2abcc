/*
 * Lets the user pick which product of a stock-in or stock-out document a scanned barcode belongs
 * to. It loads the document's products, drops those whose code is listed in FINISHCODE and marks
 * the row whose code equals CODE. It returns the tapped product's code under CODE. The TYPE extra
 * picks the endpoint: StorageScanConfirmFastActivity.INTO_STORAGE loads
 * "/stockin/purchaseproduct", and anything else loads "/stockout/letteproduct".
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.StorageIntoPurchaseOrLetteProductList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫到的条码不属于单据商品时，手动选择该条码对应单据中的哪个商品，返回商品编码CODE；
 * 数量已扫满的商品（FINISHCODE）不再列出，上次选择的商品（CODE）默认选中
 */
public class StorageBarcodeSelectProductActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.ll_noinfo)
    View ll_noinfo;

    private ArrayList<StorageIntoPurchaseOrLetteProductList.Product> lstProduct = new ArrayList<>();
    private CommonATAAdapter<StorageIntoPurchaseOrLetteProductList.Product> adapter;
    /**
     * Used only for the tick icon. Tapping any row, including this one, returns at once.
     */
    private String lastCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        x.view().inject(this);
        Intent intent = getIntent();
        lastCode = intent.getStringExtra("CODE");
        setTitleBarText("条码：" + intent.getStringExtra("BAR_CODE"));
        adapter = new CommonATAAdapter<StorageIntoPurchaseOrLetteProductList.Product>(this, lstProduct, R.layout.item_select_check) {
            @Override
            public void convert(ViewATAHolder holder, StorageIntoPurchaseOrLetteProductList.Product item, int position) {
                // TextUtils.equals treats two nulls as equal, so with no CODE extra, a product
                // with a null code appears ticked.
                holder.setImageViewResource(R.id.iv_check, TextUtils.equals(item.code, lastCode) ? R.drawable.ic_after_select : R.drawable.ic_after_notselect);
                holder.setText(R.id.tv_title, item.name);
                holder.setText(R.id.tv_content, "编码：" + item.code + "\n型号：" + item.model + "  品牌：" + item.brandName
                        + "\n数量：" + item.num + item.unitName);
            }
        };
        lv_data.setAdapter(adapter);
        lv_data.setEmptyView(ll_noinfo);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the starting intent, so the caller gets its extras back with CODE
                // overwritten by the choice.
                Intent result = getIntent();
                result.putExtra("CODE", lstProduct.get(position).code);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        getProducts();
    }

    private void getProducts() {
        Intent intent = getIntent();
        String finishCode = intent.getStringExtra("FINISHCODE");
        // FINISHCODE is a comma-separated list matched exactly, with no trimming. For example,
        // "A1,B2" hides products A1 and B2, while an empty or missing value hides nothing.
        final List<String> finishCodes = TextUtils.isEmpty(finishCode) ? new ArrayList<String>() : Arrays.asList(finishCode.split(","));
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = intent.getLongExtra("ID", 0);
        // A missing TYPE reads as 0 and goes through the same comparison.
        String command = intent.getIntExtra("TYPE", 0) == StorageScanConfirmFastActivity.INTO_STORAGE
                ? "/stockin/purchaseproduct" : "/stockout/letteproduct";
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), command, send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                StorageIntoPurchaseOrLetteProductList get = new Gson().fromJson(result, StorageIntoPurchaseOrLetteProductList.class);
                if (get.rc == 0) {
                    // Rebuilds the list from scratch on each successful fetch, so only products
                    // not yet finished are offered.
                    lstProduct.clear();
                    for (StorageIntoPurchaseOrLetteProductList.Product product : get.products) {
                        if (!finishCodes.contains(product.code)) {
                            lstProduct.add(product);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On an error the old rows stay, and the empty view shows if there are none.
                    Toast.makeText(StorageBarcodeSelectProductActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
