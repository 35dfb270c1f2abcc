/*
 * Lists the enterprise's salesmen and assigns the current customer to one of them. onCreate binds
 * an adapter over lstSalesman that marks the row whose name equals the current salesman passed in.
 * It then calls getSalesmanList, which fills the list from "/customer/getsalesmanlist". Tapping a
 * row asks for confirmation. On confirm, setSalesman posts the customer and salesman ids to
 * "/customer/setsalesman" and finishes with RESULT_OK when the response code is 0.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGetsalesmanlist;
import com.landavel.bts.business.jasondata.CustomerGetsalesmanlistSend;
import com.landavel.bts.business.jasondata.CustomerSetsalesman;
import com.landavel.bts.business.jasondata.CustomerSetsalesmanSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户指派：CUSTOM_ID 客户，CUSTOM_SALESMAN 当前业务员；选中业务员后提交指派
 */
public class DistribSalemanActivity extends DDZTitleActivity {

    @ViewInject(R.id.lv_data)
    ListView lv_data;

    /**
     * Backing list shared with the adapter. It is changed in place and never reassigned, so the
     * adapter always sees the same instance.
     */
    private final ArrayList<CustomerGetsalesmanlist.Salesman> lstSalesman = new ArrayList<>();
    private CommonATAAdapter<CustomerGetsalesmanlist.Salesman> adapter;
    private long custId;
    /**
     * Name of the current salesman; rows are matched against it by name, not by id.
     */
    private String salesman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saleman_select);
        x.view().inject(this);
        setTitleBarText("指派业务员");
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
        salesman = getIntent().getStringExtra("CUSTOM_SALESMAN");
        adapter = new CommonATAAdapter<CustomerGetsalesmanlist.Salesman>(this, lstSalesman, R.layout.item_after_selectmaster) {
            @Override
            public void convert(ViewATAHolder holder, CustomerGetsalesmanlist.Salesman item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_orgname, item.deptName);
                holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                // The check mark shows only on a name match. A null item name or a null current
                // salesman marks nothing, and two salesmen with the same name would both be
                // marked.
                holder.setViewVisible(R.id.iv_selected, item.name != null && item.name.equals(salesman) ? View.VISIBLE : View.GONE);
            }
        };
        lv_data.setAdapter(adapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // item is final so the dialog callback can read its id after this method returns.
                final CustomerGetsalesmanlist.Salesman item = lstSalesman.get(position);
                new DeleteLogUtil(DistribSalemanActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        // Nothing is sent until the user confirms; cancelling leaves the
                        // assignment unchanged.
                        setSalesman(item.id);
                    }
                }).showDialog("确定将客户指派给" + item.name + "？");
            }
        });
        // Runs after the adapter is attached so the response has an adapter to notify.
        getSalesmanList();
    }

    private void getSalesmanList() {
        CustomerGetsalesmanlistSend send = new CustomerGetsalesmanlistSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/getsalesmanlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String response) {
                CustomerGetsalesmanlist get = new Gson().fromJson(response, CustomerGetsalesmanlist.class);
                if (get.rc == 0) {
                    // Clearing first makes a repeated load replace the rows rather than append to
                    // them.
                    lstSalesman.clear();
                    lstSalesman.addAll(get.salesmans);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(DistribSalemanActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setSalesman(int salesmanId) {
        CustomerSetsalesmanSend send = new CustomerSetsalesmanSend();
        send.userId = ddzCache.getAccountEncryId();
        // custId is held as a long from the intent and narrowed to int here.
        send.custId = (int) custId;
        send.salesmanId = salesmanId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/setsalesman", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String response) {
                CustomerSetsalesman get = new Gson().fromJson(response, CustomerSetsalesman.class);
                if (get.rc == 0) {
                    Toast.makeText(DistribSalemanActivity.this, "指派成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the launching screen that the assignment changed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(DistribSalemanActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
