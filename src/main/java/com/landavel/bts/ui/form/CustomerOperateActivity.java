/*
 * Shows a grid of actions for one customer and opens the matching screen when a tile is tapped.
 * The actions shown come from one of two sources: for general-wholesaler customers, the app's
 * cached permission codes are mapped locally to action codes; for other customers, the server
 * returns the action codes for this user and customer. The shared lstRight list holds the allowed
 * codes, and refreshOperateRights turns each code into a CustomerOperateType tile in
 * lstCustomerOperateType, which the adapter renders. Every onResume rebuilds both lists, and child
 * screens report back through onActivityResult. The isFresh flag is handed to the caller as
 * CUSTOMERMANAGER_RETURN whenever this screen closes with a result.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGetoprates;
import com.landavel.bts.business.jasondata.CustomerGetopratesSend;
import com.landavel.bts.business.jasondata.CustomerTurn;
import com.landavel.bts.business.jasondata.CustomerTurnSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.CustomerOperateAdapter;
import com.landavel.bts.ui.adapter.CustomerOperateType;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerChangeStatusActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerFollowUpActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerPaymentActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerProductApplyListActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomerOperateActivity extends DDZTitleActivity {
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.gv_customeroperate)
    GridView gv_customeroperate;

    /**
     * Tiles backing the grid, rebuilt from lstRight on every load. The adapter holds this same
     * instance, so it is cleared and refilled in place and never reassigned.
     */
    ArrayList<CustomerOperateType> lstCustomerOperateType;

    CustomerOperateAdapter customerOperateAdapter;
    private String salesman;
    /**
     * Customer whose actions are shown. It is forwarded as CUSTOM_ID to every child screen and
     * sent in both server requests, and it falls back to 0 when the extra is absent.
     */
    private Long customId;
    private String custName;
    /**
     * Read from the intent only for wholesaler customers, otherwise it stays 0. It is forwarded as
     * STATUS only with the wholesaler "025" action.
     */
    private int status;
    /**
     * Chooses the source of the action codes, the tile set built from them, and the extras a tap
     * adds. It is fixed for the life of the screen.
     */
    private Boolean isfromwholesaler;
    /**
     * Request code used for every child screen started from the grid.
     */
    private int REQUESTOPE_CONTENT = 555;
    /**
     * Set once a child result or a restore shows that the caller's customer list is stale. It is
     * reported back as CUSTOMERMANAGER_RETURN.
     */
    private boolean isFresh = false;
    /**
     * Makes the "015" clone tile open CustomerQuickAddActivity instead of CustomerAddActivity.
     */
    private boolean isQuick = false;
    /**
     * Action codes allowed for this customer, in the order the tiles are built. The same instance
     * is passed to the adapter, so it too is only cleared and refilled.
     */
    ArrayList<String> lstRight = new ArrayList<String>();
    /**
     * When true, leaving through back or the back frame closes the screen without setting a result
     * here.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_operate);
        // Fills the @ViewInject fields. It must run after setContentView and before loadView,
        // which dereferences tv_title, fl_back and the grid.
        x.view().inject(this);
        loadIntent();
        // Creates the tile list and adapter. onResume runs after onCreate and clears that list, so
        // this call cannot move out of onCreate.
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the grid before reloading, so tiles from the previous visit do not stay on
        // screen while the server call is pending. If that call fails, the grid stays empty.
        lstCustomerOperateType.clear();
        customerOperateAdapter.notifyDataSetChanged();
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
        isQuick = intent.getBooleanExtra("FROM_QUICK",false);

        isfromwholesaler = intent.getBooleanExtra("FROM_GENERAL_WHOLESALER", false);
        // STATUS is read only on the wholesaler path, because only that path forwards it to a
        // child screen.
        if (isfromwholesaler) {
            status = intent.getIntExtra("STATUS", 0);
        }
        refresh = intent.getBooleanExtra("REFRESH", false);

    }

    private void loadInfo() {
        getCustomerGetoprates();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back frame's listener. Without refresh, the caller receives RESULT_OK with
        // the current isFresh value before the screen finishes.
        if (refresh) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("CUSTOMERMANAGER_RETURN", isFresh);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    private void loadView() {
        tv_title.setText("客户操作");
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refresh) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("CUSTOMERMANAGER_RETURN", isFresh);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The list and adapter are created here rather than in onResume, so later reloads reuse
        // one adapter and only notify it of changes.
        lstCustomerOperateType = new ArrayList<>();
        customerOperateAdapter = new CustomerOperateAdapter(this, lstCustomerOperateType, lstRight);
        gv_customeroperate.setAdapter(customerOperateAdapter);
        gv_customeroperate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The two branches match except for the extras they add. The wholesaler branch
                // marks the child with CUST_TYPE 1 and can forward the wholesaler flag and STATUS.
                if (isfromwholesaler) {
                    // The inherited isClicked flag gates taps. It is cleared once a child screen
                    // starts, so further taps are ignored while it stays false.
                    if (isClicked) {
                        CustomerOperateType item = lstCustomerOperateType.get(position);
                        // Checks the tapped tile's code against the latest lstRight. Tiles are
                        // built from that list, so a tile with no matching code gets a toast and
                        // nothing opens.
                        if (!checkRight(item.right)) {
                            Toast.makeText(CustomerOperateActivity.this, "您不具备当前项目操作权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // "017" opens no screen. It asks for confirmation and then calls doSubmit
                        // to restore the customer on the server.
                        switch (lstCustomerOperateType.get(position).right) {
                            case "017":
                                new DeleteLogUtil(CustomerOperateActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                    @Override
                                    public void confirmClick() {
                                        doSubmit();
                                    }
                                }).showDialog("确定要恢复该客户？");
                                break;
                            default:
                                // Every other code opens the tile's activityClass, passing the
                                // customer id, name and salesman, plus per-code extras.
                                Intent intent = new Intent(CustomerOperateActivity.this, item.activityClass);
                                // Only this branch sends CUST_TYPE 1, so child screens can tell
                                // they were opened for a wholesaler customer.
                                intent.putExtra("CUST_TYPE", 1);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("CUSTOM_NAME", custName);
                                intent.putExtra("CUSTOM_SALESMAN", salesman);
                                if (lstCustomerOperateType.get(position).right.equals("011")) {
                                    intent.putExtra("FRAGMENT_TITLE", "采购申请");
                                } else if (lstCustomerOperateType.get(position).right.equals("015")) {
                                    intent.putExtra("IS_CLONE", true);
                                    intent.putExtra("ITEM_NAME", true);
                                } else if (lstCustomerOperateType.get(position).right.equals("021")) {
                                    intent.putExtra("TYPE", -1);
                                }
                                // These checks run independently of the if/else chain above. For
                                // example, "009" forwards FROM_GENERAL_WHOLESALER and "025"
                                // forwards STATUS.
                                if (lstCustomerOperateType.get(position).right.equals("009")) {
                                    intent.putExtra("FROM_GENERAL_WHOLESALER", isfromwholesaler);
                                }
                                if (lstCustomerOperateType.get(position).right.equals("025")) {
                                    intent.putExtra("STATUS", status);
                                }
                                startActivityForResult(intent, REQUESTOPE_CONTENT);
                                // Cleared only after startActivityForResult, so a tap denied for
                                // lacking the right, or the "017" dialog, leaves further taps
                                // enabled.
                                isClicked = false;
                        }
                    }

                } else {
                    // Same gate and right check as the wholesaler branch, but this branch sends no
                    // CUST_TYPE.
                    if (isClicked) {
                        CustomerOperateType item = lstCustomerOperateType.get(position);
                        if (!checkRight(item.right)) {
                            Toast.makeText(CustomerOperateActivity.this, "您不具备当前项目操作权限", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        switch (lstCustomerOperateType.get(position).right) {
                            case "017":
                                new DeleteLogUtil(CustomerOperateActivity.this, new DeleteLogUtil.IButtonCallBack() {
                                    @Override
                                    public void confirmClick() {
                                        doSubmit();
                                    }
                                }).showDialog("确定要恢复该客户？");
                                break;
                            default:
                                Intent intent = new Intent(CustomerOperateActivity.this, item.activityClass);
                                intent.putExtra("CUSTOM_ID", customId);
                                intent.putExtra("CUSTOM_NAME", custName);
                                intent.putExtra("CUSTOM_SALESMAN", salesman);
                                if (lstCustomerOperateType.get(position).right.equals("011")) {
                                    intent.putExtra("FRAGMENT_TITLE", "采购申请");
                                } else if (lstCustomerOperateType.get(position).right.equals("015")) {
                                    intent.putExtra("IS_CLONE", true);
                                    intent.putExtra("ITEM_NAME", true);
                                } else if (lstCustomerOperateType.get(position).right.equals("021")) {
                                    intent.putExtra("TYPE", -1);
                                }else if (lstCustomerOperateType.get(position).right.equals("026")) {
                                    intent.putExtra("INTENT_EXTRA_FROM_CUST_OPERATE", true);
                                }
                                startActivityForResult(intent, REQUESTOPE_CONTENT);
                                isClicked = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the tiles from scratch, one refreshData call per code in lstRight order. An empty
     * lstRight leaves an empty grid.
     */
    private void refreshOperateRights() {
        lstCustomerOperateType.clear();
        if (lstRight.size() > 0) {
            for (int i = 0; i < lstRight.size(); i++) {
                refreshData(lstRight.get(i));
            }
        }
    }

    /**
     * Appends the tile for one code, choosing the wholesaler or regular tile set. Unknown codes
     * are skipped by the default case, and a duplicate code adds a duplicate tile.
     */
    private void refreshData(String right) {
        // Wholesaler tiles reuse some codes with different targets. For example, "004" opens
        // GeneralWholesalerPaymentActivity here but CustomerPaymentActivity on the regular path,
        // and "025" means change status here but installation fee there.
        if (isfromwholesaler) {
            switch (right) {
                case "004":
                    lstCustomerOperateType.add(new CustomerOperateType("业务回款", R.drawable.ic_customerop_payment, R.drawable.ic_customerop_payment_gray, GeneralWholesalerPaymentActivity.class, "004"));
                    break;
                case "009":
                    lstCustomerOperateType.add(new CustomerOperateType("预收款", R.drawable.ic_customerop_prepayment, R.drawable.ic_customerop_prepayment_gray, CustomerPrePaymentActivity.class, "009"));
                    break;
                case "016":
                    lstCustomerOperateType.add(new CustomerOperateType("发票申请", R.drawable.ic_customerop_fpsq, R.drawable.ic_customerop_fpsq, ApplyInvoiceListActivity.class, "016"));
                    break;
                case "012":
                    lstCustomerOperateType.add(new CustomerOperateType("发货申请", R.drawable.ic_customerop_afo, R.drawable.ic_customerop_afo_gray, GeneralWholesalerProductApplyListActivity.class, "012"));
                    break;
                case "025":
                    lstCustomerOperateType.add(new CustomerOperateType("变更状态", R.drawable.ic_customerop_ddhf, R.drawable.ic_customerop_ddhf, GeneralWholesalerChangeStatusActivity.class, "025"));
                    break;
                case "018":
                    lstCustomerOperateType.add(new CustomerOperateType("跟进记录", R.drawable.ic_customerop_gjjl, R.drawable.ic_customerop_gjjl, GeneralWholesalerFollowUpActivity.class, "018"));
                    break;
                case "028":
                    lstCustomerOperateType.add(new CustomerOperateType("订货需求", R.drawable.ic_customerop_rfp, R.drawable.ic_customerop_rfp_gray, OrderDemandActivity.class, "028"));
                    break;
                default:
                    break;
            }
        } else {
            switch (right) {
                case "001":
                    lstCustomerOperateType.add(new CustomerOperateType("转为意向客户", R.drawable.ic_customerop_turnyx, R.drawable.ic_customerop_turnyx_gray, CustomerTurnYXActivity.class, "001"));
                    break;
                case "002":
                    lstCustomerOperateType.add(new CustomerOperateType("上传方案报价", R.drawable.ic_customerop_solution, R.drawable.ic_customerop_solution_gray, CustomerSolutionPriceAdd2Activity.class, "002"));
                    break;
                case "003":
                    lstCustomerOperateType.add(new CustomerOperateType("签订合同", R.drawable.ic_customerop_contract, R.drawable.ic_customerop_contract_gray, CustomerContractAddActivity.class, "003"));
                    break;
                case "004":
                    lstCustomerOperateType.add(new CustomerOperateType("业务回款", R.drawable.ic_customerop_payment, R.drawable.ic_customerop_payment_gray, CustomerPaymentActivity.class, "004"));
                    break;
                case "005":
                    lstCustomerOperateType.add(new CustomerOperateType("丢单处理", R.drawable.ic_customerop_turndd, R.drawable.ic_customerop_turndd_gray, CustomerTurnDDActivity.class, "005"));
                    break;
                case "006":
                    lstCustomerOperateType.add(new CustomerOperateType("完善资料", R.drawable.ic_customerop_editcust, R.drawable.ic_customerop_editcust_gray, CustomerAddActivity.class, "006"));
                    break;
                case "007":
                    lstCustomerOperateType.add(new CustomerOperateType("指派", R.drawable.ic_customerop_dispatchturn, R.drawable.ic_customerop_dispatchturn_gray, DistribSalemanActivity.class, "007"));
                    break;
                case "008":
                    lstCustomerOperateType.add(new CustomerOperateType("提醒事项", R.drawable.ic_customerop_message, R.drawable.ic_customerop_message_gray, MessageNotifyAddActivity.class, "008"));
                    break;
                case "009":
                    lstCustomerOperateType.add(new CustomerOperateType("预收款", R.drawable.ic_customerop_prepayment, R.drawable.ic_customerop_prepayment_gray, CustomerPrePaymentActivity.class, "009"));
                    break;
                case "010":
                    lstCustomerOperateType.add(new CustomerOperateType("产品质保期", R.drawable.ic_customerop_qgp, R.drawable.ic_customerop_qgp_gray, QualitySetActivity.class, "010"));
                    break;
                case "011":
                    lstCustomerOperateType.add(new CustomerOperateType("采购申请", R.drawable.ic_customerop_rfp, R.drawable.ic_customerop_rfp_gray, PurchaseDemandListActivity.class, "011"));
                    break;
                case "012":
                    lstCustomerOperateType.add(new CustomerOperateType("发货申请", R.drawable.ic_customerop_afo, R.drawable.ic_customerop_afo_gray, ProductApplyListActivity.class, "012"));
                    break;
                case "013":
                    lstCustomerOperateType.add(new CustomerOperateType("意向产品", R.drawable.ic_customerop_intent, R.drawable.ic_customerop_intent_gray, IntentionalProductActivity.class, "013"));
                    break;
                case "014":
                    lstCustomerOperateType.add(new CustomerOperateType("产品增减单", R.drawable.ic_customerop_addcut, R.drawable.ic_customerop_addcut_gray, ContractAddCutListActivity.class, "014"));
                    break;
                case "015":
                    CustomerOperateType item;
                    // The clone target depends on isQuick: FROM_QUICK true gives
                    // CustomerQuickAddActivity, otherwise CustomerAddActivity.
                    lstCustomerOperateType.add(item = new CustomerOperateType("克隆", R.drawable.ic_customerop_kl, R.drawable.ic_customerop_kl, isQuick ? CustomerQuickAddActivity.class : CustomerAddActivity.class, "015"));
                    break;
                case "016":
                    lstCustomerOperateType.add(new CustomerOperateType("发票申请", R.drawable.ic_customerop_fpsq, R.drawable.ic_customerop_fpsq, ApplyInvoiceListActivity.class, "016"));
                    break;
                case "017":
                    lstCustomerOperateType.add(new CustomerOperateType("丢单恢复", R.drawable.ic_customerop_ddhf, R.drawable.ic_customerop_ddhf, ContractAddCutListActivity.class, "017"));
                    break;
                case "018":
                    lstCustomerOperateType.add(new CustomerOperateType("跟进记录", R.drawable.ic_customerop_gjjl, R.drawable.ic_customerop_gjjl, CustomerOperateFollowUpActivity.class, "018"));
                    break;
                case "020":
                    lstCustomerOperateType.add(new CustomerOperateType("客户文件", R.drawable.ic_customerop_wjzl, R.drawable.ic_customerop_wjzl, CustomerFileManageActivity.class, "020"));
                    break;
                case "021":
                    lstCustomerOperateType.add(new CustomerOperateType("转为公海客户", R.drawable.ic_customerop_turngh, R.drawable.ic_customerop_turngh_gray, CustomerTurnYXActivity.class, "021"));
                    break;
                case "023":
                    lstCustomerOperateType.add(new CustomerOperateType("介绍人", R.drawable.ic_customerop_turngh, R.drawable.ic_customerop_turngh_gray, CustomerIntroducerActivity.class, "023"));
                    break;
                case "024":
                    lstCustomerOperateType.add(new CustomerOperateType("申请派工", R.drawable.ic_customerop_dispatchturn, R.drawable.ic_customerop_dispatchturn_gray, CustomerOperateDispatchApplyListActivity.class, "024"));
                    break;
                case "025":
                    lstCustomerOperateType.add(new CustomerOperateType("安装费", R.drawable.ic_customerop_ddhf, R.drawable.ic_customerop_ddhf, CustomerOperateInstallFeeActivity.class, "025"));
                    break;
                case "026":
                    lstCustomerOperateType.add(new CustomerOperateType("下任务", R.drawable.ic_customerop_gjjl, R.drawable.ic_customerop_gjjl, TaskAddActivity.class, "026"));
                    break;
                case "027":
                    lstCustomerOperateType.add(new CustomerOperateType("量风口", R.drawable.ic_customerop_gjjl, R.drawable.ic_customerop_gjjl, ProjectMeasureApplyActivity.class, "027"));
                    break;
                default:
                    break;
            }
        }
        // Runs after every single code, so a list of n codes notifies the adapter n times.
        customerOperateAdapter.notifyDataSetChanged();
    }

    /**
     * 获取客户操作列表
     */
    private void getCustomerGetoprates() {
        // Wholesaler codes come from the app's cached permissions with no network call, so the
        // grid is rebuilt before this method returns.
        if (isfromwholesaler) {
            lstRight.clear();
            // Maps permission codes to action codes in permission order. For example, rights
            // ["C86", "C81", "C99"] give lstRight ["018", "012"], so the follow-up tile comes
            // before the delivery tile and C99 is dropped.
            for (String right : ddzApplication.getDdzRight().rights) {
                if (right.equals("C81")) {
                    lstRight.add("012");
                } else if (right.equals("C82")) {
                    lstRight.add("004");
                } else if (right.equals("C83")) {
                    lstRight.add("009");
                } else if (right.equals("C87")) {
                    lstRight.add("025");
                } else if (right.equals("C86")) {
                    lstRight.add("018");
                } else if (right.equals("C407")) {
                    lstRight.add("016");
                } else if (right.equals("C821")) {
                    lstRight.add("028");
                }
            }
            refreshOperateRights();
        } else {
            // Regular customers get their action codes from the server, based on the encrypted
            // account id and the customer id.
            CustomerGetopratesSend customerGetopratesSend = new CustomerGetopratesSend();
            customerGetopratesSend.userId = ddzCache.getAccountEncryId();
            customerGetopratesSend.custId = customId;
            String json = customerGetopratesSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/Customer/getopratesnew", json,
                    new IGetJason() {
                        @Override
                        public void onSuccess(String resultJason) {
                            final CustomerGetoprates customerGetoprates = new Gson().fromJson(resultJason, CustomerGetoprates.class);
                            // rc 0 means success. Only then is lstRight replaced with the returned
                            // oprates list, in server order.
                            if (customerGetoprates.rc == 0) {
                                lstRight.clear();
                                lstRight.addAll(customerGetoprates.oprates);
                                // More than six codes switch the grid to three columns. For
                                // example, 7 codes fill rows of 3, 3 and 1, while 6 or fewer leave
                                // the column count unchanged.
                                if (lstRight.size() > 6) {
                                    gv_customeroperate.setNumColumns(3);
                                }
                                refreshOperateRights();
                            } else {
                                // On failure, lstRight keeps its previous codes, but the tiles
                                // cleared in onResume are not rebuilt.
                                Toast.makeText(CustomerOperateActivity.this, DDZResponseUtils.GetReCode(customerGetoprates), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Returns true only if the code is in the current lstRight. Comparison uses String equals
     * through ArrayList.contains.
     */
    public boolean checkRight(String right) {
        if (lstRight.contains(right)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUESTOPE_CONTENT) {
            salesman = data.getStringExtra("CUSTOM_SALESMAN");
        }

        // A child result of 1 marks the list as stale for the caller. A result of 2 also closes
        // this screen at once and reports the refresh. Any other result, RESULT_OK (-1) included,
        // leaves a refresh flag that an earlier child may have set.
        if (resultCode == 1) {
            // Only the flag changes here. It is reported later when this screen closes with a
            // result.
            isFresh = true;
        } else if (resultCode == 2) {
            isFresh = true;
            // Result 2 closes this screen too, sending the same CUSTOMERMANAGER_RETURN result as
            // the back path.
            Intent intent = new Intent();
            intent.putExtra("CUSTOMERMANAGER_RETURN", isFresh);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * turnType 3 is the request sent for the "017" restore action. After a successful restore the
     * screen sets CUSTOMERMANAGER_RETURN to true as its result and closes.
     */
    private void doSubmit() {
        final CustomerTurnSend customerTurnSend = new CustomerTurnSend();
        customerTurnSend.userId = ddzCache.getAccountEncryId();
        customerTurnSend.custId = customId;
        customerTurnSend.turnType = 3;

        String json = customerTurnSend.getJsonString();
        // The restore request goes to the "/customer/turn" endpoint. Only the success callback is
        // handled here.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/turn", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String resultJason) {
                        CustomerTurn customerTurn = new Gson().fromJson(resultJason, CustomerTurn.class);
                        // On rc 0, the caller's list is flagged as stale and this screen closes.
                        // Otherwise a toast shows the server's error and the screen stays open.
                        if (customerTurn.rc == 0) {
                            Toast.makeText(CustomerOperateActivity.this, "客户恢复成功", Toast.LENGTH_SHORT).show();
                            isFresh = true;
                            Intent intent = new Intent();
                            intent.putExtra("CUSTOMERMANAGER_RETURN", isFresh);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(CustomerOperateActivity.this, DDZResponseUtils.GetReCode(customerTurn), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
