/*
 * Lists a customer's contact records in pages of 10 fetched from /contact/getlist. onResume and
 * pull-to-refresh request from offset 0 and replace the list. Load-more requests from the current
 * list size and appends. The add button opens CustomerAddTouchRecordActivity, and coming back runs
 * onResume again, which reloads the list.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContactGetlist;
import com.landavel.bts.business.jasondata.ContactListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerTouchRecordActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_add_record)
    TextView tv_add_record;
    /**
     * Set in loadEvent during onCreate, so it is already set when onResume makes the first
     * request.
     */
    private long custId;
    CommonATAAdapter<ContactGetlist.Contact> adapter;
    /**
     * The adapter is bound to this exact list, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<ContactGetlist.Contact> contactList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_touch_record);
        x.view().inject(this);

        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //0是刷新 1是加载
        getRecordList(0);
    }

    private void loadEvent(){
        // A missing extra gives 0, which is sent as custId.
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
        //下拉刷新
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecordList(0);
            }
        });

        //上拉加载更多
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getRecordList(1);
            }
        });
    }

    private void loadView(){
        setTitleBarText("联系记录");
        adapter = new CommonATAAdapter<ContactGetlist.Contact>(this, contactList, R.layout.item_customer_touch_record) {
            @Override
            public void convert(ViewATAHolder holder, ContactGetlist.Contact item, int position) {
                holder.setText(R.id.tv_people, "联系人: "+item.user);
                // time and planDispatchTime are passed to Date as epoch milliseconds.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                TextView tv_type = holder.getView(R.id.tv_content);
                tv_type.setText("联系内容: "+item.content);
                // Only a positive planDispatchTime is formatted; 0 or a negative value shows "无".
                holder.setText(R.id.tv_planned_time,"计划派工时间:"+(item.planDispatchTime>0? ATADateUtils.getStrTime(new Date(item.planDispatchTime), "yyyy-MM-dd HH:mm"):"无"));
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void getRecordList(int type){
        // Load-more uses the current size as the offset. For example, with 23 records loaded the
        // request asks for start 23, count 10.
        int start = 0;
        if(type == 1){
            start  = contactList.size();
        }
        ContactListSend contactListSend = new ContactListSend();
        contactListSend.userId = ddzCache.getAccountEncryId();
        contactListSend.custId = custId;
        contactListSend.start = start;
        contactListSend.count = 10;
        // This request field is always 1; it is unrelated to the method's refresh/load parameter.
        contactListSend.type = 1;

        String jasonString = contactListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/getlist", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ContactGetlist getlist = new Gson().fromJson(result, ContactGetlist.class);
                // rc 0 means success; any other rc stops the matching indicator and shows a toast
                // with the mapped message.
                if (getlist.rc == 0) {
                    ArrayList<ContactGetlist.Contact> contacts = getlist.contacts;
                    // The matching refresh/load indicator is stopped whatever the rc.
                    switch (type){
                        // 刷新
                        case 0:
                            alv_data.onRefreshComplete();
                            // Clearing before adding stops the reload on every resume from
                            // duplicating records.
                            contactList.clear();
                            contactList.addAll(contacts);
                            break;
                        // 加载更多
                        case 1:
                            alv_data.onLoadComplete();
                            contactList.addAll(contacts);
                            break;
                    }
                    //监控是否还有数据
                    alv_data.setResultSize(contacts.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (type == 0) {
                        alv_data.onRefreshComplete();
                    } else if (type == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(CustomerTouchRecordActivity.this, DDZResponseUtils.GetReCode(getlist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * xUtils binds this method as the click handler for tv_add_record.
     */
    @Event({R.id.tv_add_record})
    private void onClick(View view){
        int id = view.getId();
        if(id == R.id.tv_add_record){
            Intent intent = new Intent(this, CustomerAddTouchRecordActivity.class);
            intent.putExtra("CUSTOM_ID", custId);
            startActivity(intent);
        }
    }
}
