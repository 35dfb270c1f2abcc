/*
 * Shows a searchable, paged list of wholesaler delivery addresses from the enterprise server and
 * returns the tapped address to the caller through setResult. getAddressList drives the screen.
 * onResume, pull-to-refresh, every edit of the search box and a successful return from the
 * add-address screen call it with flag 0, which reloads from the start. Scrolling to the end calls
 * it with flag 1, which appends the next page of 10. The list field is shared with the adapter,
 * and the key field filters every request. When no address comes back and no keyword is set, a
 * dialog offers to open the add-address screen for a result.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressGetList;
import com.landavel.bts.business.jasondata.OrderDemand.WholeSalerAddressGetListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WholeSalerAddressListActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    /**
     * Stays null until the first text change and is sent unchanged in every request, so the first
     * load runs unfiltered.
     */
    private String key;// 编辑框查询关键字

    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;// 增加收货地址布局

    private View mView;

    /**
     * The adapter holds this list by reference, so it is only changed in place with clear and
     * addAll, followed by notifyDataSetChanged.
     */
    ArrayList<WholeSalerAddressGetList.Record> list = new ArrayList<>();
    CommonATAAdapter<WholeSalerAddressGetList.Record> taskCommonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_saler_address_list);
        x.view().inject(this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list after returning from the add-address screen
        // started by ll_add, which is launched without a request code.
        getAddressList(0);
    }

    /**
     * 初始化标题和地址列表
     */
    private void initView() {
        setTitleBarText("地址选择");

        taskCommonATAAdapter = new CommonATAAdapter<WholeSalerAddressGetList.Record>(this, list, R.layout.item_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder holder, final WholeSalerAddressGetList.Record item, int position) {
                holder.setText(R.id.tv_task_content, "客户名称：" + item.linkName);
                holder.setText(R.id.tv_addr, item.address);

                TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                // Any type other than 1 or 2 leaves tv_type as the row already had it.
                if (item.type == 1) {// 经销商
                    tv_type.setVisibility(View.VISIBLE);
                    tv_type.setText("（经销商）");
                } else if (item.type == 2) {// 报备客户
                    tv_type.setVisibility(View.VISIBLE);
                    tv_type.setText("（报备客户）");
                }

                // Tapping a row packs its id, address, contact name and phone, and spare contact
                // name and phone into the result under these keys, then closes the screen so the
                // caller receives them.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("ID", item.id);
                        intent.putExtra("ADDRESS", item.address);
                        intent.putExtra("NAME", item.linkName);
                        intent.putExtra("PHONE", item.tellNo);
                        intent.putExtra("CUST_NAME", item.spareLinkName);
                        intent.putExtra("AFTER_CUSTOMER_PHONE", item.spareTellNo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Flag 1 makes the request start at the current list size, so the new page is
                // appended after the rows already shown.
                getAddressList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAddressList(0);
            }
        });


        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change, deletions included, stores the trimmed text and sends its own
                // page-0 request. Clearing the box sends an empty key.
                key = s.toString().trim();
                getAddressList(0);
            }
        });

        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with startActivity rather than for a result, so only onResume reloads
                // the list afterwards.
                Intent intent = new Intent(WholeSalerAddressListActivity.this, OrderDemandAddrOpeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 商户地址查询
     */
    private void getAddressList(final int falg) {
        // Flag 1 pages from the loaded count and any other flag starts from 0. For example, with
        // 20 rows loaded, a load-more asks for start 20 and count 10, while a refresh asks for
        // start 0 and count 10.
        int start = falg == 1 ? list.size() : 0;
        WholeSalerAddressGetListSend send = new WholeSalerAddressGetListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.key = key;

        String strjson = send.getJsonString();
        // The JSON body is posted to the enterprise URL plus this path, and the reply is parsed in
        // onSuccess.
        DDZGetJason.getEnterpriseJasonData(WholeSalerAddressListActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaleraddress/getlist", strjson, new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                WholeSalerAddressGetList result = (new Gson()).fromJson(strJason, WholeSalerAddressGetList.class);
                // rc 0 means success; any other code only ends the pending indicator and shows the
                // response text in a toast, leaving list untouched.
                if (result.rc == 0) {
                    ArrayList<WholeSalerAddressGetList.Record> curList = result.records;
                    // An empty page ends the pending refresh or load, and a refresh also empties
                    // list. With no keyword, the add-address prompt is shown as well.
                    if (curList.size() <= 0) {// 没有地址记录
                        if (falg == 0) {
                            alv_data.onRefreshComplete();
                            list.clear();
                        } else if (falg == 1) {
                            alv_data.onLoadComplete();
                        }
                        if (ATAStringUtils.isNullOrEmpty(key)) {// 查询关键字为空
                            // Confirming opens the add-address screen with the FROM extra for
                            // ADD_ADDRESS, whose RESULT_OK return triggers a reload in
                            // onActivityResult.
                            new DeleteLogUtil(WholeSalerAddressListActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    Intent intent = new Intent(WholeSalerAddressListActivity.this, OrderDemandAddrOpeActivity.class);
                                    intent.putExtra("FROM", "from");
                                    startActivityForResult(intent, ADD_ADDRESS);
                                }
                            }).showDialog("地址选项为空！是否增加地址？");
                        }
                    } else {
                        // A refresh replaces the whole list with this page, while a load appends
                        // it after the existing rows.
                        switch (falg) {
                            case 0:
                                alv_data.onRefreshComplete();
                                list.clear();
                                list.addAll(curList);
                                break;
                            case 1:
                                alv_data.onLoadComplete();
                                list.addAll(curList);
                                break;
                        }
                    }
                    // Receives this page's record count, 0 when the page was empty, after either
                    // branch has finished.
                    alv_data.setResultSize(curList.size());
                    taskCommonATAAdapter.notifyDataSetChanged();
                } else {
                    if (falg == 0) {
                        alv_data.onRefreshComplete();
                    } else if (falg == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(WholeSalerAddressListActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Request code shared by the dialog's startActivityForResult and the check in
     * onActivityResult.
     */
    public static final int ADD_ADDRESS = 111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the add-address request reloads here. onResume runs
        // afterwards too, so a successful add sends a second page-0 request.
        if (requestCode == ADD_ADDRESS && resultCode == RESULT_OK) {
            getAddressList(0);
        }
    }
}
