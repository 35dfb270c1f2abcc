/*
 * Lets the user pick salesmen from a list fetched from the enterprise server and hands the choice
 * back to the caller. onCreate reads the preselected list and the TYPE mode from the launching
 * intent, then sends the request; only on a successful reply does initView build the title bar and
 * adapter and mark the preselected rows. With TYPE 1 a tap returns one PortraitInfo at once and
 * the right-hand action returns a cleared entry. Any other mode toggles rows, and the confirm
 * action returns an ArrayList of the selected entries under the same "PARCELABLE" key.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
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
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGetsalesmanlist;
import com.landavel.bts.business.jasondata.CustomerGetsalesmanlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SalemanSelectActivity extends DDZTitleActivity {

    /**
     * Stays null until the salesman request succeeds; initView, initInfo and the click handler all
     * index into it, so they assume the reply has arrived.
     */
    ArrayList<CustomerGetsalesmanlist.Salesman> lstSalesman ;

    /**
     * Replaced in initIntent by the caller's extra, so it can become null when no preselection was
     * passed; initInfo checks for that.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<PortraitInfo>();

    @ViewInject(R.id.lv_data)
    ListView lv_data;

    CommonATAAdapter<CustomerGetsalesmanlist.Salesman> salesmanCommonATAAdapter;

    // 1 为单选模式，选中即返回
    private int type  = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saleman_select);
        // Injection has to run before anything touches lv_data.
        x.view().inject(this);
        // The intent is read before the request starts so that type and the preselection are ready
        // when initView runs in the reply callback.
        initIntent();
        getCustomerGetsalesmanlist();
        initEvent();
    }

    /**
     * 事件
     */
    private void initEvent() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row that is already selected is always deselected, in either mode, so in
                // single mode a row that initInfo marked is cleared rather than returned.
                if (lstSalesman.get(position).selected) {
                    lstSalesman.get(position).selected = false;
                } else {

                    if(type !=1) {
                        lstSalesman.get(position).selected = true;
                    }else {
                        PortraitInfo portraitInfo = new PortraitInfo();
                        portraitInfo.name = lstSalesman.get(position).name;
                        portraitInfo.id = Long.valueOf(lstSalesman.get(position).id);

                        // The result reuses the launching intent, so the caller also gets back the
                        // extras it sent in.
                        Intent intent = getIntent();
                        intent.putExtra("PARCELABLE", portraitInfo);
                        setResult(RESULT_OK, intent);
                        SalemanSelectActivity.this.finish();
                    }
                }
                // Redraws the row icons after a toggle.
                salesmanCommonATAAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 控件赋值
     */
    private void initView() {

        setTitleBarText("选择业务员");

        // Single mode gets a "清除" action; every other mode gets a "确定" action that collects the
        // ticked rows.
        if(type == 1) {
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    PortraitInfo portraitInfo = new PortraitInfo();
                    portraitInfo.name = "";
                    // An empty name with id -1 tells the caller that the selection was cleared.
                    portraitInfo.id = -1L;
                    Intent intent = getIntent();
                    intent.putExtra("PARCELABLE", portraitInfo);
                    setResult(RESULT_OK, intent);
                    SalemanSelectActivity.this.finish();
                }
            });
        }else {
            setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {

                    // This local list hides the field of the same name, so the preselection is
                    // left untouched and the result holds only the rows ticked now, in server
                    // order.
                    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<PortraitInfo>();
                    for (CustomerGetsalesmanlist.Salesman salesman : lstSalesman) {
                        if (salesman.selected) {
                            PortraitInfo portraitInfo = new PortraitInfo();
                            portraitInfo.name = salesman.name;
                            portraitInfo.id = Long.valueOf(salesman.id);
                            lstPortraitInfo.add(portraitInfo);
                        }
                    }
                    Intent intent = getIntent();
                    // In this mode "PARCELABLE" carries an ArrayList, while in single mode it
                    // carries one PortraitInfo, so the caller has to read it according to the TYPE
                    // it sent.
                    intent.putExtra("PARCELABLE", lstPortraitInfo);
                    setResult(RESULT_OK, intent);

                    SalemanSelectActivity.this.finish();
                }
            });
        }

        // The adapter is bound to lstSalesman itself, so flipping a selected flag and calling
        // notifyDataSetChanged is enough to redraw.
        salesmanCommonATAAdapter = new CommonATAAdapter<CustomerGetsalesmanlist.Salesman>(this, lstSalesman, R.layout.item_after_selectmaster) {
            @Override
            public void convert(ViewATAHolder holder, CustomerGetsalesmanlist.Salesman item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_orgname, item.deptName);
                // The tick icon is shown only in multi-select mode; in single mode it is hidden.
                if(type !=1) {
                    if (item.selected) {
                        holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                    } else {
                        holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                    }
                }else{
                    ImageView imageView =  (ImageView)holder.getView(R.id.iv_selected);
                    imageView.setVisibility(View.GONE);
                }
            }
        };

        lv_data.setAdapter(salesmanCommonATAAdapter);

        // initInfo calls notifyDataSetChanged on the adapter, so it has to run after the adapter
        // exists.
        initInfo();
    }

    /**
     * 添加已选的
     */
    private void initInfo() {
        // For each salesman, the inner loop marks the row selected if any preselected entry has a
        // matching id.
        if (lstPortraitInfo != null) {
            for (int i = 0; i < lstSalesman.size(); i++) {

                for (int j = 0; j < lstPortraitInfo.size(); j++) {
                    if (lstSalesman.get(i).id == lstPortraitInfo.get(j).id) {
                        lstSalesman.get(i).selected = true;
                    }
                }

            }
        }
        salesmanCommonATAAdapter.notifyDataSetChanged();
    }

    private void initIntent() {
        Intent intent = getIntent();
        lstPortraitInfo = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");

        // A missing TYPE extra defaults to 0, which is multi-select mode.
        type = intent.getIntExtra("TYPE" ,0);
    }

    private void getCustomerGetsalesmanlist() {
        CustomerGetsalesmanlistSend customerGetsalesmanlistSend = new CustomerGetsalesmanlistSend();
        // The only request parameter is the encrypted account id from the cache.
        customerGetsalesmanlistSend.userId = ddzCache.getAccountEncryId();
        String data = customerGetsalesmanlistSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl()
                , "/customer/getsalesmanlist", data, new IGetJason() {
                    @Override
                    public void onSuccess(String response) {
                        CustomerGetsalesmanlist getsalesmanlist = new Gson().fromJson(response, CustomerGetsalesmanlist.class);
                        // rc 0 means success; on any other code a toast shows the server message,
                        // and the view is never built, so the list stays empty.
                        if (getsalesmanlist.rc == 0) {

                            lstSalesman = getsalesmanlist.salesmans;
                            initView();
                        } else {
                            Toast.makeText(SalemanSelectActivity.this, DDZResponseUtils.GetReCode(getsalesmanlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
