/*
 * Lists, page by page, the customers with outstanding balances for one entry, chosen by the ID,
 * TYPE and TIMETYPE intent extras, and shows the total amount. onResume, pull-to-refresh and
 * scrolling to the end all call getData: 0 reloads the first page and 1 appends the next. getData
 * posts to /report/receivablesdetail. Its callback replaces or extends lstData, which the adapter
 * reads, then notifies the adapter. Tapping a row opens that customer's detail screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BossboardAccountReceivableDepartmenEmployee;
import com.landavel.bts.business.jasondata.BossboardAccountReceivableDepartmenEmployeeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 余款看板
 */
public class BossboardAccountReceivableDepartmenEmployeeActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_total_money)
    TextView tv_total_money;

    /**
     * Shared by the adapter and the click handler. Only the getData callback changes it.
     */
    ArrayList<BossboardAccountReceivableDepartmenEmployee.Customer> lstData = new ArrayList<>();
    CommonATAAdapter<BossboardAccountReceivableDepartmenEmployee.Customer> adapter;
    private int id;
    /**
     * Report type from the intent. It is sent to the server as this.type, because getData's
     * parameter uses the same name.
     */
    int type;
    int timeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_account_receivable_departmen_employee);
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page every time the screen comes to the foreground, including right
        // after onCreate.
        getData(0);
    }

    private void loadIntent() {
        // Missing extras default to 0.
        id = this.getIntent().getIntExtra("ID", 0);
        type = this.getIntent().getIntExtra("TYPE", 0);
        timeType = getIntent().getIntExtra("TIMETYPE", 0);
    }

    private void loadView() {
        setTitleBarText("详情");

        adapter = new CommonATAAdapter<BossboardAccountReceivableDepartmenEmployee.Customer>(this, lstData, R.layout.item_bossboard_account_receivable_departmen_employee) {
            @Override
            public void convert(ViewATAHolder holder, BossboardAccountReceivableDepartmenEmployee.Customer item, int position) {
                holder.setText(R.id.tv_name, "业务员：" + (item.userName == null ? "" : item.userName));
                holder.setText(R.id.tv_over_date, item.overDate);
                // longValue drops any fraction, so 1234.56 shows as "1234元".
                holder.setText(R.id.tv_money, item.money.longValue() + "元");
                holder.setText(R.id.tv_rest_money, item.restMoney.longValue() + "元");
                // item.date is taken as epoch milliseconds and shown as a day only.
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.date), "yyyy-MM-dd"));
                holder.setText(R.id.tv_customer,"客户姓名：" + (item.custName != null ? item.custName : ""));
                holder.setText(R.id.tv_address, item.addr);
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isClicked){
                    // Row positions are one ahead of lstData indexes, so position 1 maps to
                    // lstData.get(0).
                    BossboardAccountReceivableDepartmenEmployee.Customer customer = lstData.get(position - 1);
                Intent intent = new Intent(BossboardAccountReceivableDepartmenEmployeeActivity.this, CustomerDetailSlideActivity.class);
                intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
                intent.putExtra("CUSTOM_ID", customer.custId);
                startActivity(intent);
                isClicked=false;
                }
            }
        });
    }

    /**
     * The parameter type is the load mode, 0 for refresh and 1 for load more. It hides the type
     * field, which holds the report type.
     */
    private void getData(final int type) {

        int start = 0;
        if (type == 1) {
            // Loading more starts after the rows already held. For example, with 20 rows held the
            // request asks for start 20 and count 10.
            start = lstData.size();
        } else {
            start = 0;
        }
        BossboardAccountReceivableDepartmenEmployeeSend dataSend = new BossboardAccountReceivableDepartmenEmployeeSend();
        dataSend.userId = ddzCache.getAccountEncryId();
        dataSend.id = id;
        dataSend.type = this.type;
        dataSend.timeType = timeType;
        dataSend.start = start;
        // The page size is fixed at 10 for both refresh and load more.
        dataSend.count = 10;
        String sendData = dataSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/receivablesdetail", sendData, new IGetJason() {
            @Override
            public void onSuccess(String JasonData) {
                Gson gson = new Gson();
                BossboardAccountReceivableDepartmenEmployee bossboardAccountReceivableDepartmenEmployee = gson.fromJson(JasonData, BossboardAccountReceivableDepartmenEmployee.class);
                if (bossboardAccountReceivableDepartmenEmployee.rc == 0) {
                    switch (type) {
                        case 0:// refresh

                            // The list is cleared only once the reply arrives, so old rows stay
                            // visible until the new page replaces them.
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(bossboardAccountReceivableDepartmenEmployee.customers);
                            break;
                        case 1:// load more
                            alv_data.onLoadComplete();
                            lstData.addAll(bossboardAccountReceivableDepartmenEmployee.customers);
                            break;
                    }
                    // Passes the size of the page just returned to the list view, not the total
                    // row count.
                    alv_data.setResultSize(bossboardAccountReceivableDepartmenEmployee.customers.size());
                    adapter.notifyDataSetChanged();
                    // The total is cut to whole units in the same way as the row amounts.
                    tv_total_money.setText(bossboardAccountReceivableDepartmenEmployee.totalMoney.longValue() + "元");
                } else {
                    // A nonzero rc shows the server's error text and leaves the list untouched; the
                    // refresh or load indicator is still stopped on this path.
                    if (type == 0) {
                        alv_data.onRefreshComplete();
                    } else if (type == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(BossboardAccountReceivableDepartmenEmployeeActivity.this, DDZResponseUtils.GetReCode(bossboardAccountReceivableDepartmenEmployee), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
