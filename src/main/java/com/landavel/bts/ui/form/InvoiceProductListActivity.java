/*
 * Lets the user pick products for an invoice from a list fetched from the server, starting from
 * the selection passed in under the PRODUCES extra. The incoming products and their codes are held
 * in listProducts and codes, which the row tap handlers keep in step: a tick adds the item to
 * both, and an untick removes it from both. Ticks are drawn by checking codes, so selection is
 * matched by product code rather than by object. Tapping the right title-bar button returns
 * listProducts under the same PRODUCES extra with RESULT_OK and closes the screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.InvoiceProduct;
import com.landavel.bts.business.jasondata.InvoiceProductGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvoiceProductListActivity extends DDZTitleActivity{
    @ViewInject(R.id.alv_product)
    AutoListView alv_product;
    /**
     * Rows shown by the adapter; emptied and refilled on each successful fetch.
     */
    ArrayList<InvoiceProduct> list;
    CommonATAAdapter<InvoiceProduct> ataAdapter;
    ArrayList<InvoiceProduct> listProducts;//从上个页面传过来的数据
    ArrayList<String> codes;//存code，以便判断是否存在

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_product_list);
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        // A missing extra gives null, which is replaced by an empty list so the later size and add
        // calls work.
        listProducts = (ArrayList<InvoiceProduct>) getIntent().getSerializableExtra("PRODUCES");
        codes = new ArrayList<>();
        if (listProducts == null){
            listProducts = new ArrayList<>();
        }
        // Seeds codes from the incoming products so fetched rows with matching codes show as
        // ticked, e.g. passing products with codes A and B ticks exactly those two rows.
        for (int i = 0;i<listProducts.size();i++){
            codes.add(listProducts.get(i).code);//记录上次选中的产品的code
        }
    }

    private void initView() {
        setTitleBarText("产品添加");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                Log.e("DDZTAG","onRightClick:这个长度类："+listProducts.size());
                // The result holds every product still selected, both ones passed in and ones
                // ticked on this screen.
                intent.putExtra("PRODUCES",listProducts);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        list = new ArrayList<>();
        // The adapter wraps the same list instance, so getProductList can clear and refill it and
        // then only needs notifyDataSetChanged.
        ataAdapter = new CommonATAAdapter<InvoiceProduct>(this,list,R.layout.item_invoice_product) {
            @Override
            public void convert(ViewATAHolder holder,final InvoiceProduct item, int index) {
                holder.setText(R.id.tv_name,item.name);
                holder.setText(R.id.tv_bland,item.blandName);
                holder.setText(R.id.tv_model,item.model);
                holder.setText(R.id.tv_price,item.price+"");
                holder.setText(R.id.tv_num,item.num+"");

                final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
                FrameLayout flRadio = (FrameLayout) holder.getView(R.id.fl_radio);
                // Compared by code because fetched rows are new objects, not the instances that
                // came in with the intent.
                if (codes.contains(item.code)){
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                }else {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }
                flRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle follows the code list, so a row ticked from an earlier
                        // visit is deselected on its first tap.
                        item.selected = !codes.contains(item.code);
                        if (item.selected) {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            //删除重复，单数组集合没有判重机制，唯一的code做标记，以防添加重复
                            if (!codes.contains(item.code)){
                                listProducts.add(item);
                                codes.add(item.code);
                            }
                        } else {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            if (codes.contains(item.code)){//判断是否存在
                                listProducts.remove(item);
                                if (!listProducts.remove(item)){
                                    //如果listProducts中不存在这个对象
                                    for (int i = 0; i < listProducts.size(); i++) {
                                        InvoiceProduct data = listProducts.get(i);
                                        if(data.code.equals(item.code)){
                                            listProducts.remove(data);
                                        }
                                    }
                                }
                                // The code is removed last so the row renders as unticked on its
                                // next bind.
                                codes.remove(item.code);
                            }
                        }
                    }
                });
            }
        };
        alv_product.setAdapter(ataAdapter);
        // Loads the first list when the screen opens; the refresh listener below repeats the same
        // request.
        getProductList();
        alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductList();
            }
        });
    }

    //获取产品列表
    private void getProductList() {
        OnlyUserIdSend send=new OnlyUserIdSend();
        send.userId=ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(), "/wholesaler/billproducts", send.getJsonString(),new IGetJason() {
            @Override
            public void onSuccess(String s) {
                Gson gson=new Gson();
                InvoiceProductGet get =gson.fromJson(s,InvoiceProductGet.class);
                // An rc of 0 marks success; any other value shows the message DDZResponseUtils
                // derives from the response.
                if (get.rc==0){
                    // Each successful fetch replaces the whole list.
                    list.clear();
                    list.addAll(get.products);
                    ataAdapter.notifyDataSetChanged();
                    // Both branches end the refresh indicator so the list can be pulled again
                    // after success or failure.
                    alv_product.onRefreshComplete();
                }else {
                    alv_product.onRefreshComplete();
                    ToastUtils.makeText(InvoiceProductListActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }
}
