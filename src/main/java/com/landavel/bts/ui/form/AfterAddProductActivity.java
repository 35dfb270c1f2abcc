/*
 * Adds a self-purchased part. The user fills in name, brand, model, quantity, prices and remark,
 * and may pick a supplier from a list screen. Saving posts one product to /repairparts/addpart; on
 * success it returns RESULT_OK and finishes so the caller can refresh.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairPartsAddPart;
import com.landavel.bts.business.jasondata.RepairPartsAddPartSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加自购配件材料
 */
public class AfterAddProductActivity extends DDZTitleActivity {

    private static final int REQUEST_SUPPLIER = 1;

    @ViewInject(R.id.et_part_name)
    EditText et_part_name;
    @ViewInject(R.id.et_part_bland)
    EditText et_part_bland;
    @ViewInject(R.id.et_part_model)
    EditText et_part_model;
    @ViewInject(R.id.et_part_num)
    EditText et_part_num;
    @ViewInject(R.id.et_part_price)
    EditText et_part_price;
    @ViewInject(R.id.et_part_sale_price)
    EditText et_part_sale_price;
    @ViewInject(R.id.tv_part_supplier)
    TextView tv_part_supplier;
    @ViewInject(R.id.et_part_remark)
    EditText et_part_remark;

    /**
     * Stays 0 until a supplier is picked, and is sent as it stands.
     */
    private long supplierId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_add_part);
        x.view().inject(this);
        setTitleBarText("添加自购");
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });
    }

    @Event(R.id.tv_part_supplier)
    private void onClick(View view) {
        // The supplier list returns AFTER_SUPPLIER_ID and AFTER_SUPPLIER_NAME, which
        // onActivityResult reads.
        startActivityForResult(new Intent(this, AfterSupplierListActivity.class), REQUEST_SUPPLIER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUPPLIER && resultCode == RESULT_OK) {
            supplierId = data.getLongExtra("AFTER_SUPPLIER_ID", 0);
            tv_part_supplier.setText(data.getStringExtra("AFTER_SUPPLIER_NAME"));
        }
    }

    /**
     * Converts a field to a float, mapping empty or non-numeric text to 0. For example, "" gives 0
     * and "2.5" gives 2.5, so price fields left blank are sent as 0.
     */
    private static float toFloat(EditText editText) {
        try {
            return Float.parseFloat(editText.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void doSubmit() {
        // The name is trimmed both for this check and when it is sent, so whitespace-only input
        // counts as empty.
        if (TextUtils.isEmpty(et_part_name.getText().toString().trim())) {
            Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
            return;
        }
        // The quantity must parse to a value above 0. Blank input, text and "0" all give 0 and
        // stop submission here.
        if (toFloat(et_part_num) <= 0) {
            Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }
        RepairPartsAddPartSend send = new RepairPartsAddPartSend();
        send.userId = ddzCache.getAccountEncryId();
        send.product.name = et_part_name.getText().toString().trim();
        send.product.blandName = et_part_bland.getText().toString();
        send.product.model = et_part_model.getText().toString();
        send.product.num = toFloat(et_part_num);
        send.product.price = toFloat(et_part_price);
        send.product.salePrice = toFloat(et_part_sale_price);
        send.product.supplierId = supplierId;
        send.product.remark = et_part_remark.getText().toString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/addpart", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepairPartsAddPart get = new Gson().fromJson(result, RepairPartsAddPart.class);
                // Only rc is read from the parsed response; 0 means the part was added.
                if (get.rc == 0) {
                    Toast.makeText(AfterAddProductActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(AfterAddProductActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
