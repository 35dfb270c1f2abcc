/*
 * Lets the user pick products from a customer's contract and returns the picked ones to the
 * caller. onCreate reads the customer id from the intent, sets up the title bar and row click
 * handling, then posts a request to the enterprise server. On a zero result code, the returned
 * products become both the list behind the rows and the adapter's data. Row clicks flip each
 * product's isSelect flag and its radio icon in place. The confirm button gathers every flagged
 * product into the result intent and finishes.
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

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractContractProduct;
import com.landavel.bts.business.jasondata.ContractContractProductSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractProductSelectActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_product)
    ListView alv_product;
    /**
     * Customer id from the CUST_ID extra, -1 when the extra is absent; it is sent unchanged as the
     * request's custId.
     */
    private long custId;

    /**
     * Products from the last successful response. Row clicks and doConfirm read their isSelect
     * flags directly, so this list holds the selection state.
     */
    private ArrayList<ContractContractProduct.Product> list;
    CommonATAAdapter<ContractContractProduct.Product> adapter;
    /**
     * Reused result buffer filled by doConfirm; it is cleared first so a repeated confirm does not
     * add the same products twice.
     */
    private ArrayList<ContractContractProduct.Product> lstlist=new ArrayList<ContractContractProduct.Product>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_product_select);
        x.view().inject(this);

        initIntent();
        initView();
        initEvent();
        // Loading runs last and the list view stays empty until the response sets the adapter, so
        // row clicks, which index into list, can only happen after list is assigned.
        getDataInfo();

    }

    private void initIntent(){
        custId=getIntent().getLongExtra("CUST_ID",-1);
    }


    private void initView(){
        setTitleBarText("合同产品");
        // The right-hand title-bar button triggers doConfirm, the only place in this class that
        // sets a result.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doConfirm();
            }
        });
    }

    private void doConfirm(){

        if(lstlist.size()>0)
            lstlist.clear();
        // list is only assigned after a successful response, so confirming before it arrives
        // returns an empty list.
        for(int i=0;list!=null&&i<list.size();i++){
            if(list.get(i).isSelect){
                lstlist.add(list.get(i));
            }
        }
        // Flagged products are returned in list order under the PARCELABLE key with RESULT_OK; an
        // empty selection is still returned as a success.
        Intent intent=new Intent();
        intent.putExtra("PARCELABLE",lstlist);
        setResult(RESULT_OK,intent);
        finish();
    }
    private void initEvent(){
        alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The icon is looked up in the clicked row view so the change shows at once
                // without refreshing the adapter; convert later redraws the same state from
                // isSelect.
                ImageView iv_radio= (ImageView) view.findViewById(R.id.iv_radio);
                // Rows with a zero beforeStockOutNum hide only the icon, so they are ignored here.
                if(list.get(position).beforeStockOutNum==0){
                    return;
                }
                if(list.get(position).isSelect){
                    list.get(position).isSelect=false;
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }else{
                    list.get(position).isSelect=true;
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                }
            }
        });
    }

    private void getDataInfo() {
        // The request body carries the customer id and the account id from ddzCache, serialized to
        // JSON and posted to /contract/contractproduct under the enterprise base URL.
        ContractContractProductSend data = new ContractContractProductSend();
        data.custId = custId;
        data.userId = ddzCache.getAccountEncryId();
        String jason = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ContractProductSelectActivity.this, ddzCache.getEnterpriseUrl(),
                "/contract/contractproduct", jason, new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        Gson gson = new Gson();
                        ContractContractProduct myinfo = gson.fromJson(strJason, ContractContractProduct.class);
                        // rc 0 means success. Any other value shows a toast with the text
                        // DDZResponseUtils.GetReCode derives from the response, and the list stays
                        // unset.
                        if (myinfo.rc == 0) {
                            list = myinfo.products;
                            // A new adapter is built on each successful response and bound to list
                            // itself, so flag changes on its items are what the rows draw.
                            adapter = new CommonATAAdapter<ContractContractProduct.Product>(ContractProductSelectActivity.this, list, R.layout.view_produce_add_list_new) {
                                @Override
                                public void convert(final ViewATAHolder holder, final ContractContractProduct.Product info,final int postion) {
                                    // The brand prefix is added only for a non-empty brand name:
                                    // brand A, name B and code C give 名称：A-B, with 编码：C on a
                                    // second line. With no brand, it is 名称：B.
                                    holder.setText(R.id.tv_name, "名称：" + (info.bland != null && info.bland.name != null && !info.bland.name.equals("") ? info.bland.name + "-" : "") + info.name+ "\n编码：" + info.code);
                                    holder.setText(R.id.tv_model, info.model);
                                    // Shows stock before outbound and the contract quantity split
                                    // by an orange bar, so 3 and 5 render as 3|5.
                                    holder.setText(R.id.tv_num,Html.fromHtml(info.beforeStockOutNum+"<font color=\"#ff6900\">|</font>"+info.num));

                                    ImageView ivSpecial= (ImageView) holder.getView(R.id.iv_special);
                                    // fromProduct 2 and 1 pick different badges. Any other value
                                    // clears the badge so a recycled row does not keep the
                                    // previous one.
                                    if(info.fromProduct==2){
                                        ivSpecial.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                                    }else if(info.fromProduct==1){
                                        ivSpecial.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                                    }else{
                                        ivSpecial.setImageDrawable(null);
                                    }

                                    final ImageView ivRadio= (ImageView) holder.getView(R.id.iv_radio);
                                    // convert runs again whenever a row is recycled or redrawn, so
                                    // the icon is drawn from the item's current selection.
                                    ivRadio.setImageDrawable(getResources().getDrawable(info.isSelect?R.drawable.ic_common_selected:R.drawable.ic_common_unselected));
                                    // products without stock before outbound cannot be selected
                                    if(info.beforeStockOutNum==0){
                                        ivRadio.setVisibility(View.INVISIBLE);
                                    }else{
                                        ivRadio.setVisibility(View.VISIBLE);
                                    }
                                }
                            };
                            alv_product.setAdapter(adapter);
                        } else {
                            Toast.makeText(ContractProductSelectActivity.this, DDZResponseUtils.GetReCode(myinfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
