/*
 * Lists a customer's expenditure applications page by page and lets the user open, edit, change,
 * delete or newly apply for them. getList fetches from /expenditure/getlist into the shared list
 * that the adapter renders, either replacing it or appending to it. onResume, pull-to-refresh and
 * load-more all go through getList. Each row's buttons depend on its status and launch
 * ConstructionPayApplyActivity or ConstructionPayDetailActivity with the customer id. Delete goes
 * through a confirm dialog and then reloads the first page.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.multiselectimage.utils.TimeUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeleteByIdSend;
import com.landavel.bts.business.jasondata.ExpenditureGetlistGet;
import com.landavel.bts.business.jasondata.ExpenditureGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConstructionPayManageActivity extends DDZTitleActivity {

    @ViewInject(R.id.csdv_customer) CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.rsv_manage) RecycleSwipeView rsv_manage;

    CommonSwipeRecycleViewAdapter<ExpenditureGetlistGet.Expendditure> adapter;

    private long custId;
    /**
     * Backing rows for the adapter; getList clears and appends to this same instance and then
     * calls notifyDataSetChanged.
     */
    ArrayList<ExpenditureGetlistGet.Expendditure> list = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_paymanage);
        x.view().inject(this);

        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        setTitleBarText("支出管理");
        // The listener reads custId when it is tapped, not now, so registering it before custId is
        // read from the intent below still sends the right id.
        setTitleBarRightText("申请", new BarTitleATAView.IATATitleBarRightClick() {
            @Override public void onRightClick() {
                Intent startForm = new Intent(ConstructionPayManageActivity.this, ConstructionPayApplyActivity.class);
                startForm.putExtra("CUSTOM_ID", custId);
                startActivity(startForm);
            }
        });

        Intent intent = getIntent();
        // A missing extra gives 0, which is then sent as-is in list requests and in every launch
        // from this screen.
        custId = intent.getLongExtra("CUSTOM_ID", 0);
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs after onCreate on first launch and again on return from any screen started here, so
        // the first page is fetched again each time and new or edited applications appear.
        getList(0);
    }

    private void initView() {
        csdv_customer.loadInfo(this, ddzCache, custId);

        adapter = new CommonSwipeRecycleViewAdapter<ExpenditureGetlistGet.Expendditure>(this, list, R.layout.item_construction_info) {

            // Called for each bound row; every listener is set anew on each bind so it captures
            // this row's item rather than one a recycled holder showed before.
            @Override public void convert(ViewHolder holder, final ExpenditureGetlistGet.Expendditure item, int position) {
                // Rows that carry a change show a link that opens the detail of item.changeId, not
                // of the row's own id.
                if (item.isChange) {
                    holder.getView(R.id.rl_change).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_last).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent startForm = new Intent(ConstructionPayManageActivity.this, ConstructionPayDetailActivity.class);
                        startForm.putExtra("ID", item.changeId);
                        startForm.putExtra("CUSTOM_ID", custId);
                        startActivity(startForm);
                    }
                });
                }else{
                    holder.getView(R.id.rl_change).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_type, item.typeName);
                holder.setText(R.id.tv_money, item.money + "");
                holder.setText(R.id.tv_time, TimeUtils.timeFormat(item.happenTime, "yyyy-MM-dd"));
                holder.setText(R.id.tv_agent, item.agentUserName);
                holder.setText(R.id.tv_status, DDZTypes.getAcceptanceStatus(item.status));
                // Rejected, waiting and YWC rows may still be edited or deleted; DOING hides all
                // three actions; OK offers only the change action.
                if (item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_REJECT || item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_WAIT || item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_YWC) {
                    holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_edit).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_change).setVisibility(View.GONE);

                } else if (item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_DOING) {
                    holder.getView(R.id.ll_delete).setVisibility(View.GONE);
                    holder.getView(R.id.ll_edit).setVisibility(View.GONE);
                    holder.getView(R.id.ll_change).setVisibility(View.GONE);

                } else if (item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_OK) {
                    holder.getView(R.id.ll_delete).setVisibility(View.GONE);
                    holder.getView(R.id.ll_edit).setVisibility(View.GONE);
                    holder.getView(R.id.ll_change).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Tapping the row body opens the detail screen for item.id, passing the
                        // record code along with the customer id.
                        Intent startForm = new Intent(ConstructionPayManageActivity.this, ConstructionPayDetailActivity.class);
                        startForm.putExtra("ID", item.id);
                        startForm.putExtra("CUSTOM_ID", custId);
                        startForm.putExtra("CODE", item.code);

                        startActivity(startForm);
                    }
                });
                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent startForm = new Intent(ConstructionPayManageActivity.this, ConstructionPayApplyActivity.class);
                        startForm.putExtra("ID", item.id);
                        startForm.putExtra("CUSTOM_ID", custId);
                        startForm.putExtra("CODE", item.code);

                        startActivity(startForm);
                    }
                });
                holder.getView(R.id.ll_change).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Same extras as the edit action, plus STATUS set to true, which is the
                        // only difference between the two launches.
                        Intent startForm = new Intent(ConstructionPayManageActivity.this, ConstructionPayApplyActivity.class);
                        startForm.putExtra("ID", item.id);
                        startForm.putExtra("CUSTOM_ID", custId);
                        startForm.putExtra("CODE", item.code);
                        startForm.putExtra("STATUS", true);
                        startActivity(startForm);
                    }
                });
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Nothing is removed yet; detele first asks the user to confirm.
                        detele(item.id);
                    }
                });
            }
        };
        rsv_manage.setAdapter(adapter);
    }

    private void initEvent() {
        rsv_manage.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh() {
                getList(0);
            }
        });
        rsv_manage.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore() {
                getList(1);
            }
        });
    }

    /**
     * what 0 reloads from the first record and replaces the list; what 1 asks for the next page
     * starting at the current size and appends it. Pages hold 10 records: with 20 rows loaded,
     * load-more sends start 20 and count 10, and the reply is added after row 19.
     */
    private void getList(final int what) {
        ExpenditureGetlistSend expGetlistSend = new ExpenditureGetlistSend();
        if(what == 0){
            expGetlistSend.start = 0;
        }else if(what == 1){
            expGetlistSend.start = list.size();
        }
        expGetlistSend.userId = ddzCache.getAccountEncryId();
        expGetlistSend.custId = custId;
        expGetlistSend.count = 10;

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/getlist",
                expGetlistSend.getJsonString(), new IGetJason() {
                    @Override public void onSuccess(String s) {
                        ExpenditureGetlistGet expGetlistGet = new Gson().fromJson(s, ExpenditureGetlistGet.class);
                        if (expGetlistGet.rc == 0) {
                            // Clearing only here, inside the success path, keeps the old rows on
                            // screen when a refresh fails.
                            if(what == 0){
                                list.clear();
                            }
                            list.addAll(expGetlistGet.expenditures);
                            // The swipe view is told how many records this reply held, and 0 on an
                            // error code.
                            rsv_manage.setResultSize(expGetlistGet.expenditures.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            rsv_manage.setResultSize(0);
                            ToastUtils.makeText(ConstructionPayManageActivity.this, DDZResponseUtils.GetReCode(expGetlistGet));
                        }
                    }
                });
    }

    /**
     * Builds the confirm dialog first, and /expenditure/delete is sent only from confirmClick. A
     * successful reply reloads the first page, so the removed record disappears, and then shows a
     * toast.
     */
    private void detele(final long id) {
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(ConstructionPayManageActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override public void confirmClick() {
                DeleteByIdSend deleteByIdSend = new DeleteByIdSend();
                deleteByIdSend.userId = ddzCache.getAccountEncryId();
                deleteByIdSend.id = id;
                DDZGetJason.getEnterpriseJasonData(ConstructionPayManageActivity.this, ddzCache.getEnterpriseUrl(),
                        "/expenditure/delete", deleteByIdSend.getJsonString(), new IGetJason() {
                            @Override public void onSuccess(String s) {
                                BaseGet baseGet = new Gson().fromJson(s, BaseGet.class);
                                if (baseGet.rc == 0) {
                                    getList(0);
                                    ToastUtils.makeText(ConstructionPayManageActivity.this, "成功删除");
                                } else {
                                    ToastUtils.makeText(ConstructionPayManageActivity.this, DDZResponseUtils.GetReCode(baseGet));
                                }
                            }
                        });
            }
        });
        deleteLogUtil.showDialog("确认要删除吗?");

    }

}
