/*
 * Shows the products handed over in the launching intent as editable rows, lets the user delete
 * rows or reopen product selection, and returns the edited list on confirm. onCreate injects views
 * and then initIntent copies the list and builds one row per product through refreshProductView.
 * checkFormat reads every row back into the matching Product, so the confirm action and the
 * selection button both call it first. Row i of ll_product always stands for products.get(i), and
 * each row's delete tag holds that index.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractCutProductActivity extends DDZTitleActivity {
    /**
     * Request code that onActivityResult matches to accept a list back from the selection screen.
     */
    final private int CODE_SELECT_PRODUCT = 1;
    /**
     * Is 0 when the launching intent has no CUSTOM_ID extra; it is only forwarded to the selection
     * screen.
     */
    private Long customId;
    /**
     * Kept index-aligned with the rows of ll_product; deleting, validating and rebuilding all rely
     * on that.
     */
    ArrayList<Product> products = new ArrayList<>();

    @ViewInject(R.id.ll_product) LinearLayout ll_product;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_cut_product);
        // Must run before initIntent, because refreshProductView writes into ll_product.
        x.view().inject(this);

        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0L);
        // "PRODUCES" is also the key under which the edited list is returned and passed to the
        // selection screen.
        ArrayList<Product> products = intent.getParcelableArrayListExtra("PRODUCES");
        this.products.addAll(products);
        refreshProductView();
    }


    private void initView() {
        setTitleBarText("减少产品");
        // Confirm validates first, so the returned Products carry the values typed into the rows.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override public void onRightClick() {
                if (checkFormat()) {
                    // Reusing the launching intent sends its other extras, such as CUSTOM_ID, back
                    // along with the result.
                    Intent result = getIntent();
                    result.putExtra("PRODUCES", products);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
    }

    @Event(value = { R.id.tv_cut_product }) private void onClick(View v) {
        if (v.getId() == R.id.tv_cut_product) {
            // Saves the rows' edits into products before they are sent on; otherwise typed values
            // would be lost when the returned list rebuilds the rows.
            if(checkFormat()) {
                Intent intent = new Intent(this, ContractProductSelectActivity2.class);
                intent.putExtra("CUSTOM_ID", customId);
                intent.putExtra("PRODUCES", products);
                startActivityForResult(intent, CODE_SELECT_PRODUCT);
            }
        }
    }

    /**
     * Rebuilds every row from products, dropping whatever was typed but not yet saved by
     * checkFormat.
     */
    private void refreshProductView() {
        ll_product.removeAllViews();
        for (int i = 0; i < products.size(); i++) {
            View productView = View.inflate(this, R.layout.view_product_edit, null);
            TextView tvType = (TextView) productView.findViewById(R.id.tv_type);
            TextView tvName = (TextView) productView.findViewById(R.id.tv_name);
            TextView tvBrand = (TextView) productView.findViewById(R.id.tv_brand);
            TextView tvModel = (TextView) productView.findViewById(R.id.tv_model);
            EditText etCount = (EditText) productView.findViewById(R.id.et_count);
            EditText etPrice = (EditText) productView.findViewById(R.id.et_price);
            EditText etBZQ = (EditText) productView.findViewById(R.id.et_product_bzq);
            // Warranty and remark are shown read-only, yet checkFormat still parses and stores
            // them.
            etBZQ.setEnabled(false);
            EditText etRemark = (EditText) productView.findViewById(R.id.et_remark);
            etRemark.setEnabled(false);
            etRemark.setHint("(空)");
            LinearLayout llDelete = (LinearLayout) productView.findViewById(R.id.ll_delete);
            // The tag is the row's current index; the delete handler renumbers it after each
            // removal.
            llDelete.setTag(i);
            tvType.setText(products.get(i).type.name);
            tvName.setText(products.get(i).name);
            tvBrand.setText(products.get(i).bland.name);
            tvModel.setText(products.get(i).model);
            etCount.setText(products.get(i).num + "");
            // A price of 0 leaves the field empty, so checkFormat stops at that row with the "not
            // entered" price toast until a price is typed.
            if (products.get(i).price != 0) {
                etPrice.setText(products.get(i).price + "");
            }
            EditText etInstallFee = (EditText) productView.findViewById(R.id.et_saleinstallfee);
            etInstallFee.setText(products.get(i).saleInstallFee + "");

            etBZQ.setText(products.get(i).warranty + "");
            etRemark.setText(products.get(i).remark);

            // Removes the same index from the list and the container, then renumbers every
            // remaining tag; with three rows, deleting row 0 turns the old tags 1 and 2 into 0 and
            // 1, so later deletes hit the right product.
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int index = (int) v.getTag();
                    products.remove(index);
                    ll_product.removeViewAt(index);
                    for (int j = 0; j < ll_product.getChildCount(); j++) {
                        LinearLayout llDelete = (LinearLayout) ll_product.getChildAt(j).findViewById(R.id.ll_delete);
                        llDelete.setTag(j);
                    }
                }
            });
            ll_product.addView(productView);
        }
    }

    /**
     * Walks the rows in order and writes each parsed field into products.get(i); it stops at the
     * first bad field with a toast and returns false, leaving earlier rows already updated. An
     * empty list returns true with no checks.
     */
    private boolean checkFormat() {
        try {
            for (int i = 0; i < ll_product.getChildCount(); i++) {
                View view = ll_product.getChildAt(i);
                EditText etCount = (EditText) view.findViewById(R.id.et_count);
                EditText etPrice = (EditText) view.findViewById(R.id.et_price);
                EditText etSaleInstallFee = (EditText) view.findViewById(R.id.et_saleinstallfee);
                EditText etBZQ = (EditText) view.findViewById(R.id.et_product_bzq);
                EditText etRemark = (EditText) view.findViewById(R.id.et_remark);
                String strCount = etCount.getText().toString().trim();
                String strPrice = etPrice.getText().toString().trim();
                String strSaleInstallFee = etSaleInstallFee.getText().toString().trim();
                String bzq = etBZQ.getText().toString().trim();
                String remark = etRemark.getText().toString().trim();

                if (!DDZCheckUtils.strIsNumber(strCount)) {
                    if ("".equals(strCount)) {
                        ToastUtils.makeText(this, "产品数量未输入");
                    }
                    else {
                        ToastUtils.makeText(this, "产品数量不正确");
                    }
                    return false;
                }
                // Parsing happens only after strIsNumber accepts the text; any parse exception
                // still falls to the catch below.
                products.get(i).num = Float.parseFloat(strCount);
                if (!DDZCheckUtils.strIsNumber(strPrice)) {
                    if ("".equals(strPrice)) {
                        ToastUtils.makeText(this, "产品价格未输入");
                    }
                    else {
                        ToastUtils.makeText(this, "产品价格不正确");
                    }
                    return false;
                }
                products.get(i).price = Float.parseFloat(strPrice);

                if (!DDZCheckUtils.strIsNumber(strSaleInstallFee)) {
                    if ("".equals(strSaleInstallFee)) {
                        ToastUtils.makeText(this, "安装费未输入");
                    }
                    else {
                        ToastUtils.makeText(this, "安装费不正确");
                    }
                    return false;
                }
                products.get(i).saleInstallFee = Float.parseFloat(strSaleInstallFee);

                // Warranty must pass the integer check, unlike the three number fields above it.
                if (!DDZCheckUtils.strIsInteger(bzq)) {
                    if ("".equals(bzq)) {
                        ToastUtils.makeText(this, "保质期未输入");
                    }
                    else {
                        ToastUtils.makeText(this, "保质期填写不正确");
                    }
                    return false;
                }
                products.get(i).warranty = Integer.parseInt(bzq);
                products.get(i).remark = remark;
            }
            return true;
        }
        catch (Exception e) {
            // Any exception in the loop, such as a parse failure, ends validation with one generic
            // toast.
            ToastUtils.makeText(this, "数据转换错误");
            return false;
        }


    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection keeps the current list and rows unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_SELECT_PRODUCT) {
                if (data != null) {
                    products.clear();
                    // products now points to the list returned by the selection screen, which is
                    // then drawn afresh.
                    products = data.getParcelableArrayListExtra("PRODUCES");
                    refreshProductView();
                }

            }
        }
    }
}
