/*
 * Shows a customer's contract add/cut records from /productchange/getlist in one of two modes,
 * chosen by the FROM_ACTIVIATY extra. In record mode the customer header is hidden and rows only
 * open ContractChangeDetailActivity. In any other mode the header loads, a title button starts a
 * new record, and rows in an editable status offer edit and delete. The add and edit screens need
 * the contract parameters fetched from /contract/param, and both are started with
 * CODE_ADD_CONTRACT so that an OK result reloads the list. Deletion is confirmed by a dialog,
 * after which the list is fetched again.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractParam;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ProductChangeDeleteSend;
import com.landavel.bts.business.jasondata.ProductChangeList;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractAddCutListActivity extends DDZTitleActivity {
    /**
     * Values of the FROM_ACTIVIATY extra. A missing extra gives 0, which matches neither, so the
     * screen takes the non-record path with the add button.
     */
    public static final int FROM_RECORD = 1;
    public static final int FROM_ADD_CUT = 2;
    @ViewInject(R.id.csdv_customer) CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.rsv_contract_add_cut) RecycleSwipeView rsv_contract_add_cut;

    private String salesman;
    //记录1 or 增减2
    private int from;
    /**
     * Boxed Long, set from getLongExtra, which yields 0 when the extra is absent.
     */
    private Long customId;
    private String custName;
    /**
     * Null until a /contract/param reply with rc 0 arrives; a failed reply leaves it as it was.
     */
    private ContractParam contractParam;
    private ArrayList<String> tests = new ArrayList<>();
    private ArrayList<ProductChangeList.ProductChange> changeLists = new ArrayList<>();
    private CommonSwipeRecycleViewAdapter contractAdapter;
    /**
     * One request code is shared by the add and edit launches, so onActivityResult refreshes after
     * either.
     */
    private final int CODE_ADD_CONTRACT = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_add_cut_list);
        x.view().inject(this);

        // The contract parameters load asynchronously and contractParam stays null until the reply
        // arrives; the add and edit buttons use its fields, so tapping them before then, or after
        // a failed reply, requests the parameters again and opens nothing.
        loadInfo();
        initIntent();
        initView();
    }


    /**
     * Each call sends a fresh request. A later success overwrites contractParam, while an error
     * code only shows a toast.
     */
    private void loadInfo() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(ContractAddCutListActivity.this, ddzCache.getEnterpriseUrl(), "/contract/param",
                onlyUserIdSend.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String s) {

                        ContractParam param = new Gson().fromJson(s, ContractParam.class);
                        if (param.rc == 0) {
                            contractParam = param;
                        } else {
                            ToastUtils.makeText(ContractAddCutListActivity.this, DDZResponseUtils.GetReCode(param));
                        }
                    }
                });
    }

    private void initIntent() {
        Intent intent = getIntent();
        from = intent.getIntExtra("FROM_ACTIVIATY", 0);
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
    }

    private void initView() {
        setTitleBarText("合同增减单");
        if (from == FROM_RECORD) {
            //查看记录
            csdv_customer.setVisibility(View.GONE);
        } else {
            //新增
            csdv_customer.loadInfo(this, ddzCache, customId);
            setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
                @Override public void onRightClick() {
                    if (contractParam == null) {
                        loadInfo();
                        return;
                    }
                    Intent intent = new Intent(ContractAddCutListActivity.this, ContractAddCutProductActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    intent.putExtra("CUSTOM_NAME", custName);
                    intent.putExtra("CUSTOM_SALESMAN", salesman);
                    intent.putExtra("TYPE", ContractAddCutProductActivity.NEW_TYPE);
                    // The discount settings are read from contractParam at tap time, which is why
                    // the null guard above must come first.
                    intent.putExtra("CONTRACT_PARAM_USEDISCOUNT", contractParam.useDiscount);
                    intent.putExtra("CONTRACT_PARAM_LOWDISCOUNT", contractParam.lowDiscount);
                    intent.putExtra("", contractParam.defaultDiscount);
                    startActivityForResult(intent, CODE_ADD_CONTRACT);
                }
            });
        }
        // Passes false to setRefreshLoadStatus. No refresh or load-more listener is set on this
        // screen, so the list reloads only through getContractChange.
        rsv_contract_add_cut.setRefreshLoadStatus(false);

        contractAdapter = new CommonSwipeRecycleViewAdapter<ProductChangeList.ProductChange>(this, changeLists, R.layout.item_contract_cut_add_record) {
            @Override public void convert(ViewHolder holder, final ProductChangeList.ProductChange item, int position) {
                holder.setText(R.id.tv_status, DDZTypes.getAcceptanceStatus(item.status));
                holder.setText(R.id.tv_price, item.money + "");
                // The Date constructor reads chgTime as epoch milliseconds, and only the calendar
                // date is shown.
                holder.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(item.chgTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_remark, item.remark);
                holder.setText(R.id.tv_userName, item.userName);
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        skipDetailView(item.id);

                    }
                });
                // Edit and delete controls are handled only outside record mode; in record mode
                // this code never touches rl_edit.
                if (from != FROM_RECORD) {

                    // Rejected, waiting and YWC records show the edit row with delete and edit
                    // actions; every other status hides it.
                    if (item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_REJECT || item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_WAIT || item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_YWC) {
                        holder.getView(R.id.rl_edit).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_paymentdelete).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                DeleteLogUtil deleteLogUtil = new DeleteLogUtil(ContractAddCutListActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                    @Override public void confirmClick() {
                                        deleteContractChange(item.id);
                                    }
                                });
                                deleteLogUtil.showDialog("确认删除？");
                            }
                        });
                        holder.getView(R.id.ll_paymentedit).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                skipEditView(item.id);
                            }
                        });

                    } else {
                        holder.getView(R.id.rl_edit).setVisibility(View.GONE);
                    }
                }
            }
        };
        rsv_contract_add_cut.setAdapter(contractAdapter);
        getContractChange();

    }

    /**
     * Requests the customer's whole list in one call, with no paging, and replaces changeLists
     * with the reply. On an error code the current rows stay and a toast shows the message.
     */
    private void getContractChange() {
        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.custId = customId;
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        String s = onlyUserIdCustIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ContractAddCutListActivity.this, ddzCache.getEnterpriseUrl(), "/productchange/getlist", s,
                new IGetJason() {
                    @Override public void onSuccess(String s) {
                        ProductChangeList productChangeList = new Gson().fromJson(s, ProductChangeList.class);
                        if (productChangeList.rc == 0) {
                            changeLists.clear();
                            changeLists.addAll(productChangeList.productchanges);
                            contractAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.makeText(ContractAddCutListActivity.this, DDZResponseUtils.GetReCode(productChangeList));
                        }
                    }
                });
    }

    /**
     * On success the list is fetched again rather than the row being removed locally; a successful
     * delete shows no toast.
     */
    private void deleteContractChange(long changeid) {
        ProductChangeDeleteSend deleteSend = new ProductChangeDeleteSend();
        deleteSend.userId = ddzCache.getAccountEncryId();
        deleteSend.chgId = changeid;
        String s = deleteSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ContractAddCutListActivity.this, ddzCache.getEnterpriseUrl(), "/productchange/delete", s,
                new IGetJason() {
                    @Override public void onSuccess(String s) {
                        OnlyRc onlyRc = new Gson().fromJson(s, OnlyRc.class);
                        if (onlyRc.rc == 0) {
                            getContractChange();
                        } else {
                            ToastUtils.makeText(ContractAddCutListActivity.this, DDZResponseUtils.GetReCode(onlyRc));
                        }
                    }
                });
    }

    private void skipEditView(long id) {
        // Same guard as the add button: without parameters it requests them again and opens
        // nothing, so the user must tap again once they arrive.
        if (contractParam == null) {
            loadInfo();
            return;
        }
        Intent intent = new Intent(ContractAddCutListActivity.this, ContractAddCutProductActivity.class);
        intent.putExtra("CUSTOM_ID", customId);
        intent.putExtra("CUSTOM_NAME", custName);
        intent.putExtra("CUSTOM_SALESMAN", salesman);
        // Unlike the add path, this passes EDIT_TYPE and the record's id as CONTRACT_CHANGE_ID.
        intent.putExtra("TYPE", ContractAddCutProductActivity.EDIT_TYPE);
        intent.putExtra("CONTRACT_CHANGE_ID", id);
        intent.putExtra("CONTRACT_PARAM_USEDISCOUNT", contractParam.useDiscount);
        intent.putExtra("CONTRACT_PARAM_LOWDISCOUNT", contractParam.lowDiscount);
        intent.putExtra("", contractParam.defaultDiscount);

        startActivityForResult(intent, CODE_ADD_CONTRACT);
    }

    private void skipDetailView(long id) {
        // The detail screen gets only the record id and is opened without a request code, so
        // returning from it does not reload the list.
        Intent intent1 = new Intent(ContractAddCutListActivity.this, ContractChangeDetailActivity.class);
        intent1.putExtra("CONTRACT_CHANGE_ID", id);
        startActivity(intent1);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must hold, so a cancelled add or edit, or any other request code, leaves the
        // list untouched.
        if (Activity.RESULT_OK == resultCode && CODE_ADD_CONTRACT == requestCode) {
            getContractChange();
        }
    }
}
