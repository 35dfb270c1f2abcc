/*
 * Shows the parts orders of one repair, or every order when no repair id is passed, as a
 * pull-to-refresh list that pages ten rows at a time. onResume, pull-to-refresh and load-more all
 * go through getDatalist, which posts to the orderlist endpoint and either replaces or appends to
 * the shared list that backs the adapter. Rows with status 0 expose delete and edit actions. A
 * confirmed delete posts to the orderdelete endpoint and then reloads from the first row. Tapping
 * a row opens its detail screen, and the title button opens the add screen for the same repair.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairPartsDeleteOrderSend;
import com.landavel.bts.business.jasondata.RepairPartsOrderGetList;
import com.landavel.bts.business.jasondata.RepairPartsOrderGetListSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity rebuilds its list from the server each time it is resumed, so it keeps no order
 * state of its own beyond what is currently loaded.
 */
public class AfterProductOrderActivity extends DDZTitleActivity {
   
    /**
     * 维修ID
     */
    private long repairId = -1;
    /**
     * 客户名字
     */
    private String name;
    /**
     * 配件订购单列表
     */
    @ViewInject(R.id.atlv_data)
    AutoListView atlv_data;
    /**
     * Both the adapter and the paging code share this list; the start offset of the next page is
     * taken from its size.
     */
    CommonATAAdapter<RepairPartsOrderGetList.Order> adapter;
    ArrayList<RepairPartsOrderGetList.Order> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_product_order);
        // Injection has to run before initView, because initView uses atlv_data, which stays null
        // until it is injected.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        // A value of -1 means no repair was passed, and getDatalist then leaves the repairId
        // filter off the request.
        repairId = getIntent().getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
        name = getIntent().getStringExtra("AFTER_CUSTOMER_NAME");
	}

	private void initView() {
		setTitleBarText("订购配件");
		setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
			@Override
			public void onRightClick() {
				// The add screen receives the same repair id and customer name that this screen
				// was opened with.
				Intent intent = new Intent(AfterProductOrderActivity.this,AfterRepairPartsAddOrderActivity.class);
				intent.putExtra("AFTER_CUSTOMER_REPAIRID", repairId);
		        intent.putExtra("AFTER_CUSTOMER_NAME", name);
		        startActivity(intent);
			}
		});
		// The adapter holds this same list object, so later clear or addAll calls followed by
		// notifyDataSetChanged update the screen without creating a new adapter.
		list = new ArrayList<RepairPartsOrderGetList.Order>();
        adapter = new CommonATAAdapter<RepairPartsOrderGetList.Order>(this,list,R.layout.item_after_repair_order) {
            @Override
            public void convert(ViewATAHolder holder, final RepairPartsOrderGetList.Order item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_reason, item.content);
                // item.time is treated as epoch milliseconds and shown to the minute, for example
                // "2020-01-05 14:30".
                holder.setText(R.id.tv_time,ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_userName, item.userName);
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                tv_status.setText(getType(item.status));
                tv_status.setTextColor(getStatusColor(item.status));
                // Only new orders (status 0) show the operation panel, so orders that are being
                // purchased or are finished can be neither deleted nor edited from here.
                if (item.status != 0) {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete runs only when the dialog's OK button is pressed; cancel does
                        // nothing.
                        AlertOpeUtil alert = new AlertOpeUtil(AfterProductOrderActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doDeleteOrder(item.id);
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        });
                        alert.showDialog("提示", "确认删除？"); 
                    }
                });
                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// A launch happens only while the inherited isClicked flag is true, and
						// the flag is cleared right after, so repeated taps start nothing until
						// the flag is true again.
						if (isClicked) {
							Intent intent = new Intent(AfterProductOrderActivity.this,
									AfterRepairPartsAddOrderActivity.class);
							// The order id is sent under the key CUST_ID, which is the key the add
							// screen is opened with for editing.
							intent.putExtra("CUST_ID", item.id);
							startActivity(intent);
							isClicked = false;
						}
                    }
                });
            }
        };
        atlv_data.setAdapter(adapter);
	}

    /**
     * 配件订购单：每次回到页面时刷新列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }
    
	private void loadInfo() {
		// A reload always fetches from offset 0 and replaces the shown rows.
		getDatalist(0);
	}

    private void doDeleteOrder(long orderId) {
        RepairPartsDeleteOrderSend send = new RepairPartsDeleteOrderSend();
        send.userId = ddzCache.getAccountEncryId();
        send.orderId = orderId;
        String jsonString = send.getJsonString();
        // The response arrives in the IGetJason callback, so the list refresh below happens only
        // after the server answers.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/orderdelete", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String Json) {
                BaseGet rspInfo = new Gson().fromJson(Json, BaseGet.class);
                if(rspInfo.rc == 0){
                    ToastUtils.makeText(AfterProductOrderActivity.this, "删除成功");
                    // After a successful delete the list is fetched again from the start rather
                    // than having the row removed locally.
                    getDatalist(0);
                } else {
                    ToastUtils.makeText(AfterProductOrderActivity.this, DDZResponseUtils.GetReCode(rspInfo));
                }
            }
        });
    }

    /**
     * 
     * 方法名: getDatalist
     * 功能说明: 获取订购单列表（刷新）
     * 参数及说明:
     * @param what 1,加载更多 0,刷新
     */
    private void getDatalist(final int what) {
        // For load-more the offset is the number of rows already held; with 20 rows shown the
        // request asks for start=20, count=10.
        int start = 0;
        if(what == 1){
            start = list.size();
        }
        RepairPartsOrderGetListSend send = new RepairPartsOrderGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        if (repairId != -1) {
            send.repairId = repairId;
        }
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/orderlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String Json) {
                RepairPartsOrderGetList rspInfo = new Gson().fromJson(Json, RepairPartsOrderGetList.class);
                if(rspInfo.rc == 0){
                    ArrayList<RepairPartsOrderGetList.Order> orders = rspInfo.orders;
                    switch (what){
                        case 0:
                            //刷新
                            atlv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(orders);
                            break;
                        case 1:
                            //加载更多
                            atlv_data.onLoadComplete();
                            list.addAll(orders);
                            break;
                        default:
                            break;
                    }
                    // The list view is given the size of this page alone, not the total number of
                    // rows held.
                    atlv_data.setResultSize(orders.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if(what == 0){
                        atlv_data.onRefreshComplete();
                    } else if(what == 1){
                        atlv_data.onLoadComplete();
                    }
                    ToastUtils.makeText(AfterProductOrderActivity.this, DDZResponseUtils.GetReCode(rspInfo));
                }
            }
        });
    }

	private void initEvent() {
		atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getDatalist(1);
			}
		});
		atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDatalist(0);
			}
		});
		atlv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row in this list view, so position n maps to list index
				// n-1.
				if (isClicked && position != 0) {
					Intent intent = new Intent(AfterProductOrderActivity.this, AfterRepairPartsOrderDetailActivity.class);
					intent.putExtra("DEPART_ID", list.get(position - 1).id);
					startActivity(intent);
					isClicked = false;
				}
			}
		});

	}
    
    /**
     * 
     * 方法名: getType 
     * 功能说明: 根据type获取对应的类型 
     * 参数及说明:
     * 
     * @param type
     * @return 类型名称，未知类型为null
     */
    private String getType(int type) {
        // Any status other than 0, 1 or 2 returns null.
        String strType = null;
        switch (type) {
        case 0:
            strType = "新增";
            break;
        case 1:
            strType = "采购中";
            break;
        case 2:
            strType = "已完成";
            break;
        }
        return strType;
    }
    
    public int getStatusColor(int type) {
        switch (type) {
        case 0:
            return Color.rgb(91, 191, 99);
        case 1:
            return Color.rgb(255, 69, 0);
        case 2:
            return Color.rgb(255, 158, 30);
        }
        // Unknown statuses get the same color as status 2, rgb(255,158,30); status 0 is
        // rgb(91,191,99) and status 1 is rgb(255,69,0).
        return Color.rgb(255, 158, 30);
    }
}
