/*
 * Lets the user choose products from a customer's contract while keeping the products the caller
 * already chose, then hands the updated choice back. The incoming PRODUCES list seeds
 * selectProducts and the parallel codes list. Rows fetched from /contract/chgproduct are drawn as
 * selected when their code is in codes. A row click either adds a new Product built from the row
 * with quantity 1, or removes every entry with that code from both lists. Confirm puts
 * selectProducts back into the launching intent as the result.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractContractProduct;
import com.landavel.bts.business.jasondata.ContractContractProductSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractProductSelectActivity2 extends DDZTitleActivity {

    @ViewInject(R.id.alv_product)
    ListView alv_product;
    /**
     * Read from the CUSTOM_ID extra, -1 when absent.
     */
    private long custId;

    /**
     * Server rows. convert rewrites their isSelect flags from codes, so codes decides what a row
     * shows.
     */
    private ArrayList<ContractContractProduct.Product> list;
    CommonATAAdapter<ContractContractProduct.Product> adapter;
    private ArrayList<ContractContractProduct.Product> lstlist=new ArrayList<ContractContractProduct.Product>();
    /**
     * The running selection returned on confirm. It can hold passed-in products whose codes never
     * appear in the fetched rows; those stay unless removed through a row with a matching code.
     */
    private ArrayList<Product> selectProducts;
    /**
     * Codes of the products in selectProducts, kept in step with it on every add and remove so
     * convert can test membership by code.
     */
    ArrayList<String> codes=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_product_select);
        x.view().inject(this);

        initIntent();
        initView();
        initEvent();
        getDataInfo();

    }

    private void initIntent(){
        custId=getIntent().getLongExtra("CUSTOM_ID",-1);
        selectProducts= getIntent().getParcelableArrayListExtra("PRODUCES");
        // With no PRODUCES extra the selection starts empty, so doConfirm returns a non-null list
        // either way.
        if(selectProducts!=null){
            for(int i=0;i<selectProducts.size();i++){
                codes.add(selectProducts.get(i).code);
            }
        }else{
            selectProducts=new ArrayList<>();
        }
    }


    private void initView(){
        setTitleBarText("合同产品");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doConfirm();
            }
        });
    }

    private void doConfirm(){
        // The launching intent is reused, so any other extras it carried go back to the caller
        // along with the replaced PRODUCES list.
        final Intent intent=getIntent();
        intent.putExtra("PRODUCES",selectProducts);
        setResult(RESULT_OK,intent);
        finish();
    }
    private void initEvent(){
        alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView iv_radio= (ImageView) view.findViewById(R.id.iv_radio);
                // Relies on convert having set isSelect from codes when this row was drawn.
                if(list.get(position).isSelect){
                    list.get(position).isSelect=false;
                    iv_radio.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this,R.drawable.ic_common_unselected));
                    // Removes every entry with the row's code, not just the first. Stepping i back
                    // after a removal re-checks the element that shifted into place, so for codes
                    // A, A, B both A entries go.
                    for(int i=0;i<selectProducts.size();i++){
                        if(selectProducts.get(i).code.equals(list.get(position).code)){
                            selectProducts.remove(i);
                            i--;
                        }
                    }
                    // The same removal on codes keeps it matching selectProducts.
                    for(int i=0;i<codes.size();i++){
                        if(codes.get(i).equals(list.get(position).code)){
                            codes.remove(i);
                            i--;
                        }
                    }
                }else{
                    // No stock check applies here, so a row with zero stock before outbound can
                    // still be added, with stock 0.
                    list.get(position).isSelect=true;
                    iv_radio.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this,R.drawable.ic_common_selected));
                    final Product product=new Product();

                    // The new Product starts at quantity 1 with stock set to the row's stock
                    // before outbound; the remaining fields are copied from the row.
                    product.stock=list.get(position).beforeStockOutNum;
                    product.num=1;
                    // Relies on Product creating its type and bland objects, and on the list item
                    // having a non-null type; its bland may be absent.
                    product.type.code=list.get(position).type.code;
                    product.type.name=list.get(position).type.name;
                    if(list.get(position).bland!=null){
                        product.bland.code=list.get(position).bland.code;
                        product.bland.name=list.get(position).bland.name;
                    }
                    product.price=list.get(position).price;
                    product.saleInstallFee=list.get(position).saleInstallFee;
                    product.name=list.get(position).name;
                    product.remark=list.get(position).remark;
                    product.code=list.get(position).code;
                    product.model=list.get(position).model;
                    // The code and the product are added together so codes and selectProducts stay
                    // aligned.
                    codes.add(product.code);
                    selectProducts.add(product);
                }
            }
        });
    }

    private void getDataInfo() {
            // Posts the customer and account ids to /contract/chgproduct and reads the reply as a
            // ContractContractProduct.
            ContractContractProductSend data = new ContractContractProductSend();
            data.custId = custId;
            data.userId = ddzCache.getAccountEncryId();
            String jason = data.getJsonString();
            DDZGetJason.getEnterpriseJasonData(ContractProductSelectActivity2.this, ddzCache.getEnterpriseUrl(),
                    "/contract/chgproduct", jason, new IGetJason() {
                        @Override
                        public void onSuccess(String strJason) {
                            Gson gson = new Gson();
                            ContractContractProduct myinfo = gson.fromJson(strJason, ContractContractProduct.class);
                            // A non-zero rc shows a toast with text from
                            // DDZResponseUtils.GetReCode and sets no adapter, so no rows or clicks
                            // appear.
                            if (myinfo.rc == 0) {
                                list = myinfo.products;
                                adapter = new CommonATAAdapter<ContractContractProduct.Product>(ContractProductSelectActivity2.this, list, R.layout.view_produce_add_list_new) {
                                    @Override
                                    public void convert(final ViewATAHolder holder, final ContractContractProduct.Product info, final int postion) {
                                        holder.setText(R.id.tv_name, "名称：" + (info.bland != null &&info.bland.name!=null&& !info.bland.name.equals("") ? info.bland.name + "-" : "") + info.name + "\n编码：" + info.code);
                                        // The ternary keeps a null model from turning into the
                                        // text null through string concatenation.
                                        holder.setText(R.id.tv_model, "" + (info.model != null ? info.model : ""));
                                        // 3 before outbound and 5 contracted render as 3|5 with an
                                        // orange bar.
                                        holder.setText(R.id.tv_num, Html.fromHtml(info.beforeStockOutNum + "<font color=\"#ff6900\">|</font>" + info.num));

                                        ImageView ivSpecial = (ImageView) holder.getView(R.id.iv_special);
                                        // The badge depends on fromProduct: 2 and 1 get their own
                                        // drawables, and anything else clears it so recycled rows
                                        // do not keep an old badge.
                                        if (info.fromProduct == 2) {
                                            ivSpecial.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this, R.drawable.ic_product_tejia));
                                        } else if (info.fromProduct == 1) {
                                            ivSpecial.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this,R.drawable.ic_product_taocan));
                                        } else {
                                            ivSpecial.setImageDrawable(null);
                                        }

                                        // keep the selection state of products passed in or picked earlier
                                        final ImageView ivRadio = (ImageView) holder.getView(R.id.iv_radio);
                                        // Setting isSelect here as well as drawing the icon means
                                        // codes passed in by the caller show as selected rows the
                                        // first time they are drawn. The click handler then
                                        // toggles them off correctly.
                                        if(codes.contains(info.code)){
                                            ivRadio.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this,R.drawable.ic_common_selected));
                                            info.isSelect=true;
                                        }else{
                                            ivRadio.setImageDrawable(ContextCompat.getDrawable(ContractProductSelectActivity2.this,R.drawable.ic_common_unselected));
                                            info.isSelect=false;
                                        }
                                        float b=info.beforeStockOutNum;
                                    }
                                };
                            alv_product.setAdapter(adapter);
                        } else {
                            Toast.makeText(ContractProductSelectActivity2.this, DDZResponseUtils.GetReCode(myinfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
