/*
 * Shows one repairer's name and list of scheduled visits. onCreate injects the views, reads the
 * repairer id from the launching intent and sets the title. Each onResume posts the account id and
 * repairer id to the repair-detail endpoint. The success callback parses the JSON with Gson and
 * either fills the name and schedule list or shows a toast built from the response.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairRepairerDetail;
import com.landavel.bts.business.jasondata.RepairRepairerDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MasterDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.lv_data)
    ListView lv_data;

    private ArrayList<RepairRepairerDetail.Repairer.Schedule> list = new ArrayList<>();
    private CommonATAAdapter<RepairRepairerDetail.Repairer.Schedule> adapter;

    private long repairerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_detail);
        // Injection has to follow setContentView so the annotated fields can find their views in
        // the inflated layout; until then they stay null.
        x.view().inject(this);
        initIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the data every time the screen comes back
        // to the foreground.
        getInfo();
    }

    private void getInfo() {
        RepairRepairerDetailSend sendData = new RepairRepairerDetailSend();
        sendData.userId = ddzCache.getAccountEncryId();
        // If the intent had no "CUST_ID" extra, this sends -1.
        sendData.repairerId=repairerId;
        String postData = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/repairerdetail", postData, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                Gson gson = new Gson();
                RepairRepairerDetail data = gson.fromJson(jasonData, RepairRepairerDetail.class);
                // Only rc 0 is treated as success; every other code goes to the toast branch.
                if (data.rc == 0) {
                    tv_name.setText(data.repairer.name);
                    // Clearing empties the old list object before the field is pointed at the new
                    // schedules. A fresh adapter is then built and set on each load instead of
                    // updating the previous one.
                    if (list.size() > 0) {
                        list.clear();
                    }
                    list = data.repairer.schedules;
                    adapter = new CommonATAAdapter<RepairRepairerDetail.Repairer.Schedule>(MasterDetailActivity.this, list, R.layout.item_master_detail) {
                        @Override
                        public void convert(ViewATAHolder holder, RepairRepairerDetail.Repairer.Schedule item, int position) {
                            // planTime is read as epoch milliseconds.
                            holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.planTime), "yyyy-MM-dd HH:mm"));
                            holder.setText(R.id.tv_addr, "客户地址：" + item.addr);
                        }
                    };
                    lv_data.setAdapter(adapter);
                } else {
                    Toast.makeText(MasterDetailActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initIntent() {
        repairerId = getIntent().getLongExtra("CUST_ID", -1L);
    }

    private void initView() {
        setTitleBarText("师傅详情");
    }
}
