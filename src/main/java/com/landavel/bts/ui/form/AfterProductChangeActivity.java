/*
 * Screen for editing the product of a repair: fields are filled from the product passed in, the
 * guarantee choice shows as two mutually exclusive check images, and a barcode scan can fetch
 * product details from /repair/getproduct. The confirm button posts the fields and guarantee to
 * /repair/editproduct and, on success, hands the updated product back to the caller in a
 * PARCELABLE extra. repairEditProductSend lives as long as the activity; initView and the
 * check-image clicks set its guarantee, and changeProduct fills the rest just before sending.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairDetailNew;
import com.landavel.bts.business.jasondata.RepairEditProduct;
import com.landavel.bts.business.jasondata.RepairEditProductSend;
import com.landavel.bts.business.jasondata.RepairGetProduct;
import com.landavel.bts.business.jasondata.RepairGetProductSend;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterProductChangeActivity extends DDZTitleActivity {
    /**
     * Product from the caller; when null the fields start empty and a new product is built after a
     * successful save.
     */
    private RepairDetailNew.Repair.Product product;
    /**
     * Guarantee code from the caller: 1 marks iv_bao, 2 marks iv_notbao, 0 marks neither; it
     * defaults to 0 when the extra is absent.
     */
    private int guarantee;
    private long repairId;
    @ViewInject(R.id.et_product_name)
    EditText et_product_name;
    @ViewInject(R.id.et_product_bland)
    EditText et_product_bland;
    @ViewInject(R.id.et_product_type)
    EditText et_product_type;
    @ViewInject(R.id.iv_bao)
    ImageView iv_bao;
    @ViewInject(R.id.iv_notbao)
    ImageView iv_notbao;
    @ViewInject(R.id.et_product_tm)
    EditText et_product_tm;
    /**
     * Kept across the screen so the guarantee picked by clicks is still there when changeProduct
     * sends it.
     */
    private RepairEditProductSend repairEditProductSend = new RepairEditProductSend();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_productchange);
        x.view().inject(this);

        initIntent();
        initView();
    }
    private void initIntent(){
        product =getIntent().getParcelableExtra("PARCELABLE");
        guarantee = getIntent().getIntExtra("AFTER_GUARANTEE",0);
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID",-1);
    }

    private void initView(){
        setTitleBarText("修改产品");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                changeProduct();
            }
        });

        if(product!=null){
            et_product_name.setText(product.name);
            et_product_bland.setText(product.blandName);
            et_product_type.setText(product.model);
            et_product_tm.setText(product.barCode);

        }
        // A code other than 0, 1 or 2 leaves the images as the layout has them and does not touch
        // repairEditProductSend.guarantee.
        switch (guarantee){
            case 1:
                iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select,null));
                iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                repairEditProductSend.guarantee = 1;
                break;
            case 2:
                iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select,null));
                repairEditProductSend.guarantee = 2;
                break;
            case 0:
                iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                repairEditProductSend.guarantee = 0;
                break;
        }
    }

    /**
     * The four text fields are read at send time; the guarantee has already been set by initView
     * or the clicks.
     */
    private void changeProduct(){
        repairEditProductSend.userId = ddzCache.getAccountEncryId();
        repairEditProductSend.repairId = repairId;
        repairEditProductSend.product.barCode = et_product_tm.getText().toString();
        repairEditProductSend.product.model = et_product_type.getText().toString();
        repairEditProductSend.product.blandName = et_product_bland.getText().toString();
        repairEditProductSend.product.name = et_product_name.getText().toString();

        String data = repairEditProductSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/editproduct", data, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                RepairEditProduct editProduct =  new Gson().fromJson(jasonString,RepairEditProduct.class);
                // The product object is only updated after the server accepts, so a failed save
                // returns no result and the screen stays open.
                if(editProduct.rc==0){
                    Toast.makeText(AfterProductChangeActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    if(product==null){
                        product = new RepairDetailNew.Repair.Product();
                    }
                    product.barCode = et_product_tm.getText().toString();
                    product.blandName = et_product_bland.getText().toString();
                    product.model = et_product_type.getText().toString();
                    product.name = et_product_name.getText().toString();
                    // The caller gets the edited product under PARCELABLE with RESULT_OK.
                    intent.putExtra("PARCELABLE",product);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    Toast.makeText(AfterProductChangeActivity.this,DDZResponseUtils.GetReCode(editProduct),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Event({R.id.iv_bao,R.id.iv_notbao,R.id.iv_scan})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_notbao:
                if(repairEditProductSend.guarantee==1||repairEditProductSend.guarantee==0){
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select,null));
                    repairEditProductSend.guarantee = 2;
                }else{
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                    repairEditProductSend.guarantee = 0;
                }

                break;
            case R.id.iv_bao:
                if(repairEditProductSend.guarantee==2||repairEditProductSend.guarantee==0){
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select,null));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                    repairEditProductSend.guarantee = 1;
                }else{
                    iv_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                    iv_notbao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect,null));
                    repairEditProductSend.guarantee = 0;
                }

                break;
            case R.id.iv_scan:
                Intent intent = new Intent(AfterProductChangeActivity.this, CaptureActivity.class);
                // Request code 100 is matched in onActivityResult to pick up the scanned text.
                startActivityForResult(intent, 100);
                break;
        }
    }
    /**
     * 二维码activity回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned string goes into the barcode field first and is then looked up on the
        // server.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 扫描二维码回传
            String result = data.getStringExtra("codedContent");
            //二维码获取成功
            et_product_tm.setText(result);

            getProductInfo(result);

        }
    }

    private void getProductInfo(String tm){
        RepairGetProductSend getProductSend = new RepairGetProductSend();
        getProductSend.barCode = tm;
        getProductSend.userId = ddzCache.getAccountEncryId();
        String data = getProductSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getproduct", data, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                RepairGetProduct getProduct = new Gson().fromJson(jasonString,RepairGetProduct.class);

                if(getProduct.rc==0){
                    // A known barcode replaces all four fields, barcode included; when no product
                    // comes back, name, brand and model are cleared but the scanned barcode stays.
                    if(getProduct.product!=null){
                        et_product_name.setText(getProduct.product.name);
                        et_product_bland.setText(getProduct.product.blandName);
                        et_product_type.setText(getProduct.product.model);
                        et_product_tm.setText(getProduct.product.barCode);
                    }else{
                        et_product_name.setText("");
                        et_product_bland.setText("");
                        et_product_type.setText("");
                    }
                }else {
                    // On an error code the fields keep the scanned barcode and their earlier
                    // values.
                    Toast.makeText(AfterProductChangeActivity.this,DDZResponseUtils.GetReCode(getProduct),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
