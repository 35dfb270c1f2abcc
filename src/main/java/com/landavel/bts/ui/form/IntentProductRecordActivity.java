/*
 * Shows the intent-product history of one customer as a vertical stack of record cards. initView
 * reads the customer id and sets the title, then calls getData, which posts the user and customer
 * ids to "/custproduct/getlist". On a zero result code, refershView inflates one card per record,
 * with its title, a product-type list and a product list, and appends it to ll_records. Any other
 * result code is ignored and shows no message, leaving the page empty.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntentProductRecord;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.widget.ListviewInListview;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntentProductRecordActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_records)
    LinearLayout ll_records;

    /**
     * Defaults to 0 when the "CUSTOM_ID" extra is missing, and that 0 is then sent in the request.
     */
    private long custId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intentproduct_records);
        x.view().inject(this);

        initView();

    }

    private void initView(){

        custId = getIntent().getLongExtra("CUSTOM_ID",0);

        setTitleBarText("历史记录");

        getData();

    }

    private void getData(){

        OnlyUserIdCustIdSend entity = new OnlyUserIdCustIdSend();
        entity.custId = custId;
        entity.userId = ddzCache.getAccountEncryId();
        String jsonData = entity.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/custproduct/getlist", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                IntentProductRecord result = new Gson().fromJson(json, IntentProductRecord.class);
                if (result.rc == 0) {
                    // Only a zero result code is handled; any other code silently leaves the page
                    // as it was.
                    refershView(result.records);
                }
            }
        });
    }

    private void refershView(ArrayList<IntentProductRecord.Record> records){
        // A null record list adds nothing and leaves the page empty.
        if(records != null){
            for(int i =0; i< records.size();i++){

                // ll_records is never cleared, so each call appends new cards after any already
                // shown.
                View view = View.inflate(this, R.layout.view_intentproduct_record, null);

                TextView tv_name = view.findViewById(R.id.tv_name);
                ListviewInListview lvilv_product = view.findViewById(R.id.lvilv_product);
                ListviewInListview lvilv_type = view.findViewById(R.id.lvilv_type);
                LinearLayout ll_type = view.findViewById(R.id.ll_type);

                tv_name.setText(records.get(i).title);
                // The type section is hidden when the list is null or empty, so cards with no
                // types show only the products.
                if(records.get(i).producttypes != null && records.get(i).producttypes.size()>0){
                    // Type rows reuse the product row layout, override its title colour and 16sp
                    // sizes, and put the install type name where products show the quantity.
                    lvilv_type.setAdapter(new CommonATAAdapter<IntentProductRecord.Record.Producttype>(this, records.get(i).producttypes, R.layout.item_intentproduct_record) {
                        @Override
                        public void convert(ViewATAHolder holder, IntentProductRecord.Record.Producttype item, int pos) {
                            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                            TextView tv_num = (TextView) holder.getView(R.id.tv_num);
                            tv_name.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            tv_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                            tv_name.setText(item.name);
                            tv_num.setText(item.installtypename);
                        }
                    });
                }else{
                    ll_type.setVisibility(View.GONE);
                }
                // Unlike the types, a null product list leaves its section visible without an
                // adapter, and an empty list still gets one.
                if(records.get(i).products != null){
                    lvilv_product.setAdapter(new CommonATAAdapter<Product>(this, records.get(i).products, R.layout.item_intentproduct_record) {
                        @Override
                        public void convert(ViewATAHolder holder, Product item, int pos) {
                            // Each row reads "brand name-product name", with the model and
                            // quantity in their own fields.
                            holder.setText(R.id.tv_name,item.bland.name+"-"+item.name);
                            holder.setText(R.id.tv_model,item.model);
                            holder.setText(R.id.tv_num,item.num+"");
                        }
                    });
                }

                ll_records.addView(view);

            }
        }
    }
}
