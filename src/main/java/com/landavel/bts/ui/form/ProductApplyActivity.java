/*
 * Lets the user pick contract products for a purchase or shipping request and passes the chosen
 * lines to ContractProductManActivity. onCreate reads the customer and the screen title from the
 * launching intent and puts that title on the title bar and the button. It then asks the
 * enterprise server for the customer's contract products. Each returned product that still has an
 * unpurchased or un-shipped quantity, depending on the title, becomes an ApplyProductView added to
 * both ll_container and productViewList. The title-bar toggle works on productViewList. The apply
 * button walks ll_container's children, checks each line's quantity and starts the next screen
 * only when at least one line passes.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractContractProduct;
import com.landavel.bts.business.jasondata.ContractContractProductSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.ApplyProductView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProductApplyActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.bt_apply)
    Button bt_apply;

    /**
     * Customer id from the CUSTOM_ID extra, 0 when absent; sent in the product query and forwarded
     * as CUST_ID.
     */
    public long custId;
    private String custName;
    private String salesman;
    /**
     * Comes from the server response, not the intent; stays 0 until a successful load and is
     * forwarded as BASEDATA_CODE.
     */
    private long contractId;
    /**
     * Serves as both the screen label and the mode switch: only the exact purchase-request or
     * shipping-request strings make products appear, and they also choose the wording of the error
     * messages.
     */
    private String title;
    /**
     * Rebuilt on every apply press from the container's views; holds the product objects those
     * views return, which are then sent in the intent.
     */
    private ArrayList<ContractContractProduct.Product> lst_product = new ArrayList<>();

    /**
     * Holds the same views as ll_container in the same order; only the select toggle reads it.
     */
    private ArrayList<ApplyProductView> productViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_apply);
        x.view().inject(this);

        // initIntent must run first so custId is set for the request and title is set for the
        // label and the product filter.
        initIntent();
        initView();
        getProductInfo();
    }

    private void getProductInfo() {
        ContractContractProductSend send = new ContractContractProductSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        String sendJson = send.getJsonString();
        // Only the success callback is handled here; an rc other than 0 shows the server's message
        // and leaves the container empty.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/contractproduct", sendJson,
                new IGetJason() {
                    @Override
                    public void onSuccess(String responseJson) {
                        ContractContractProduct getJason = new Gson().fromJson(responseJson, ContractContractProduct.class);
                        if (getJason.rc == 0) {
                            contractId = getJason.contractId;
                            if (getJason.products.size() > 0) {
                                for (int i = 0; i < getJason.products.size(); i++) {
                                    // Example: under the purchase title, a product with
                                    // unPurchaseNum 0 is skipped even if its unStockOutNum is 5;
                                    // any other title adds no views at all.
                                    if ("采购申请".equals(title) && getJason.products.get(i).unPurchaseNum != 0) {
                                        ApplyProductView productView = new ApplyProductView(ProductApplyActivity.this);
                                        productView.refreshInfo(getJason.products.get(i), title, ddzCache.getEnterpriseNo());
                                        ll_container.addView(productView);
                                        productViewList.add(productView);
                                    } else if ("发货申请".equals(title) && getJason.products.get(i).unStockOutNum != 0) {
                                        ApplyProductView productView = new ApplyProductView(ProductApplyActivity.this);
                                        productView.refreshInfo(getJason.products.get(i), title, ddzCache.getEnterpriseNo());
                                        ll_container.addView(productView);
                                        productViewList.add(productView);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(ProductApplyActivity.this, DDZResponseUtils.GetReCode(getJason), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void initIntent() {
        Intent intent = getIntent();
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        title = intent.getStringExtra("FRAGMENT_TITLE");
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
    }

    private void initView() {
        setTitleBarText(title);
        bt_apply.setText(title);

        // The toggle starts in the deselect-all state, so the first press clears every view's
        // radio and switches the button to select-all.
        setTitleBarRight(false);
    }

    /**
     * Re-registers the right-hand text and listener on each call, so every press flips both the
     * label and the action for the next press.
     */
    private void setTitleBarRight(boolean isFullSelect) {
        if (isFullSelect) {
            setTitleBarRightText("全选", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // isClicked is inherited; a press is ignored while it is false.
                    if (isClicked) {
                        for (int i = 0; i < productViewList.size(); i++) {
                            productViewList.get(i).setRadio(true);
                        }

                        setTitleBarRight(false);
                    }
                }
            });
        } else {
            setTitleBarRightText("全不选", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    if (isClicked) {
                        for (int i = 0; i < productViewList.size(); i++) {
                            productViewList.get(i).setRadio(false);
                        }

                        setTitleBarRight(true);
                    }
                }
            });
        }
    }

    @Event(value = {R.id.bt_apply})
    private void onClick(View v) {
        if (v.getId() == R.id.bt_apply) {
            applyProduct();
        }
    }

    private void applyProduct() {
        if (ll_container.getChildCount() > 0) {
            if (lst_product.size() > 0) {
                lst_product.clear();
            }
            // Casts every child, so ll_container must hold only ApplyProductView instances.
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                ApplyProductView productView = (ApplyProductView) ll_container.getChildAt(i);
                ContractContractProduct.Product product = productView.getProduct();

                // Only lines whose isSelect is false are checked and collected; the others are
                // skipped without any check.
                if (!product.isSelect) {
                    // Example: num 12 against a total-count string "10" parses to 10 and fails,
                    // which aborts the whole apply with nothing collected.
                    if (product.num > Float.parseFloat(productView.getTotalCount())) {
                        if ("采购申请".equals(title)) {
                            Toast.makeText(ProductApplyActivity.this, "输入的数据超出了可采购数量的范围", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProductApplyActivity.this, "输入的数据超出了可申请数量的范围", Toast.LENGTH_SHORT).show();
                        }
                        lst_product.clear();
                        return;
                    }
                    // Zero or negative quantities abort the same way, after the upper-bound check.
                    if (product.num <= 0) {
                        if ("采购申请".equals(title)) {
                            Toast.makeText(ProductApplyActivity.this, "本次采购数量不能为0或不填写", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProductApplyActivity.this, "本次申请数量不能为0或不填写", Toast.LENGTH_SHORT).show();
                        }
                        lst_product.clear();
                        return;
                    }
                    lst_product.add(product);

                    // An extra rule for one enterprise number: a non-purchase line may not exceed
                    // canuseNum. The line is added before this check runs; returning skips the
                    // intent, and the list is cleared at the start of the next press.
                    if (ddzCache.getEnterpriseNo() != null && ddzCache.getEnterpriseNo().equals("qjssj")) {
                        Log.i("dev", "applyProduct: " + product.num + "---" + product.canuseNum);
                        if (product.num > product.canuseNum && !"采购申请".equals(title)) {
                            Toast.makeText(ProductApplyActivity.this, "本次申请数量不能大于可用库存数量, 请修改", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        }

        // Reached when every checked line passed, or when the container is empty; in the empty
        // case the list stays empty and the select-first message appears.
        if (lst_product.size() > 0) {

            Intent intent = new Intent(this, ContractProductManActivity.class);
            // An ArrayList matches the Serializable overload of putExtra, so the Product objects
            // must be serializable for this extra to be written.
            intent.putExtra("PARCELABLE", lst_product);
            intent.putExtra("CUST_ID", custId);
            // These keys differ from the ones initIntent reads: the customer id goes out as
            // CUST_ID and the contract id as BASEDATA_CODE.
            intent.putExtra("BASEDATA_CODE", contractId);
            intent.putExtra("FRAGMENT_TITLE", title);
            intent.putExtra("CUSTOM_NAME", custName);
            intent.putExtra("CUSTOM_SALESMAN", salesman);
            startActivity(intent);
        } else {
            Toast.makeText(ProductApplyActivity.this, "请先选择产品", Toast.LENGTH_SHORT).show();
        }
    }
}
