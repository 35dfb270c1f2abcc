/*
 * Builds an approval menu split into sections and shows only the entries whose right code the
 * current user holds. Each entry also carries a pending count fetched from the server. onCreate
 * injects views and calls setFunction once to fill modules. Each onResume posts the user's
 * encrypted id to the count endpoint, writes the count for each function id into messageSum, and
 * only then calls showFunction to rebuild the grids. Tapping an entry opens a dedicated screen for
 * ids 7 and 5, and the generic list screen, given the entry's label and id, for every other id.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetcount;
import com.landavel.bts.business.jasondata.AuditGetcountSend;
import com.landavel.bts.business.jasondata.MainHomeFunctions;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.HomepageProgram2Adapter;
import com.landavel.bts.ui.widget.GridViewInScrollView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Uses ddzApplication, ddzCache, isClicked and setTitleBarText from DDZTitleActivity; none of them
 * is declared in this class.
 */
public class AuditActivity extends DDZTitleActivity {

    /**
     * Vertical container that receives one inflated group view per section. It is null until
     * x.view().inject runs in onCreate.
     */
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    /**
     * Sections in display order, filled once by setFunction and never cleared here, so a second
     * setFunction call would append duplicate sections. The Function objects inside are reused on
     * every resume, and only their messageSum is overwritten.
     */
    private ArrayList<MainHomeFunctions.Module> modules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit);
        // Must run before loadView and before any showFunction call, because both rely on injected
        // views such as ll_content.
        x.view().inject(this);

        // loadView only builds the section data and title. Nothing is drawn until the first
        // successful count response reaches showFunction.
        loadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched again each time the screen comes to the foreground, including when
        // the user returns from a screen opened by this one. Each successful fetch redraws the
        // grids.
        getAuditGetlist();
    }

    private void loadView() {
        setTitleBarText("业务审批");
        setFunction();
    }

    /**
     * Every section is built the same way. Each right code is checked with checkRight, and if it
     * is held, a Function with a label, a numeric id and an icon is appended in code order. A
     * section is added to modules only when at least one entry was appended. For example, a user
     * holding only W122 and W19 gets a single first section with two entries, id 22 then id 11,
     * because of code order; all other sections are left out.
     */
    private void setFunction() {
        // First section. Its entries are collected here and wrapped in a Module only if the list
        // ends up non-empty.
        ArrayList<MainHomeFunctions.Function> assistFunction_list = new ArrayList<>();
        //======补卡审批==========================================================================
        if (ddzApplication.getDdzRight().checkRight("W123")) {//补卡
            assistFunction_list.add(new MainHomeFunctions.Function("补卡",
                    23, R.drawable.ic_audit_after_audit));
        }
        //======加班审批==========================================================================
        if (ddzApplication.getDdzRight().checkRight("W122")) {//加班
            assistFunction_list.add(new MainHomeFunctions.Function("加班",
                    22, R.drawable.ic_audit_after_audit));
        }
        //======请假审批==========================================================================
        if (ddzApplication.getDdzRight().checkRight("W120")) {//请假
            assistFunction_list.add(new MainHomeFunctions.Function("请假",
                    20, R.drawable.ic_audit_after_audit));
        }
        //======出差审批==========================================================================
        if (ddzApplication.getDdzRight().checkRight("W121")) {//出差
            assistFunction_list.add(new MainHomeFunctions.Function("出差",
                    21, R.drawable.ic_audit_after_audit));
        }
        //======报销审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W19")) {//报销审批
            assistFunction_list.add(new MainHomeFunctions.Function("报销",
                    11, R.drawable.ic_audit_reimbursement_normal));
        }

        //======付款单审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W118")) {//付款单审批
            assistFunction_list.add(new MainHomeFunctions.Function("付款单",
                    19, R.drawable.ic_audit_prepayment_2));
        }

        //======通用审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W111")) {//通用审批
            assistFunction_list.add(new MainHomeFunctions.Function("通用",
                    13, R.drawable.ic_audit_common));
        }
        //======借还款审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W110")) {//借还款审批
            assistFunction_list.add(new MainHomeFunctions.Function("借还款",
                    12, R.drawable.ic_audit_repayment));
        }
        //======厂家返利审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W140")) {//厂家返利审批
            assistFunction_list.add(new MainHomeFunctions.Function("厂家返利",
                    39, R.drawable.ic_audit_repayment));
        }
        // Skipping empty lists keeps the menu free of section headers that have no entries under
        // them.
        if (assistFunction_list.size() > 0) {
            modules.add(new MainHomeFunctions.Module("日常相关审批", assistFunction_list));
        }


        // Second section, built the same way; its ids continue to serve as both count keys and
        // list type codes.
        ArrayList<MainHomeFunctions.Function> aboutCustomerFunction_list = new ArrayList<>();
        //======合同审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W11")) {//合同审批
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("合同",
                    1, R.drawable.ic_audit_contact_2));
        }
        //======回款审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W12")) {//回款审批
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("回款",
                    2, R.drawable.ic_audit_payment_2));
        }
        //=====预收款审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W14")) {//预收款审批
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("预收款",
                    4, R.drawable.ic_audit_prepayment_2));
        }
        //====增减单审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W17")) {//增减单审批
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("增减单",
                    8, R.drawable.ic_audit_addcut_2));
        }
        //====项目支出========================================================================
        if (ddzApplication.getDdzRight().checkRight("W18")) {//项目支出审批
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("项目支出",
                    9, R.drawable.ic_audit_projectpay_2));
        }
        //======验收审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W13")) {//验收审批
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("验收",
                    3, R.drawable.ic_audit_acceptanc_2));
        }
        //======施工日记========================================================================
        if (ddzApplication.getDdzRight().checkRight("W126")) {//施工日记
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("施工日记",
                    25, R.drawable.ic_audit_projectpay_2));
        }

        //======分包合同========================================================================
        if (ddzApplication.getDdzRight().checkRight("W127")) {//分包合同
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("分包合同",
                    26, R.drawable.ic_audit_projectpay_2));
        }
        //======分包付款========================================================================
        if (ddzApplication.getDdzRight().checkRight("W128")) {//分包付款
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("分包付款",
                    27, R.drawable.ic_audit_projectpay_2));
        }
        //=====分包增减单审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W130")) {//分包增减单审批
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("分包增减单",
                    35, R.drawable.ic_audit_projectpay_2));
        }
        //=====工单========================================================================
        if (ddzApplication.getDdzRight().checkRight("W141")) {//工单
            aboutCustomerFunction_list.add(new MainHomeFunctions.Function("工单",
                    40, R.drawable.ic_audit_after_audit));
        }

        if (aboutCustomerFunction_list.size() > 0) {
            modules.add(new MainHomeFunctions.Module("客户相关审批", aboutCustomerFunction_list));
        }

        // Third section. Its ids 28 to 38 are matched against the count response in
        // getAuditGetlist the same way as the others.
        ArrayList<MainHomeFunctions.Function> aboutMoneyFunction_list = new ArrayList<>();
        //======批发返利审核========================================================================
        if (ddzApplication.getDdzRight().checkRight("W129")) {//批发返利审核
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("批发返利",
                    28, R.drawable.ic_audit_projectpay_2));
        }
        //======销售提成结算========================================================================
        if (ddzApplication.getDdzRight().checkRight("W131")) {//销售提成结算
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("销售提成结算",
                    29, R.drawable.ic_audit_prepayment_2));
        }
        //======安装费用结算========================================================================
        if (ddzApplication.getDdzRight().checkRight("W132")) {//安装费用结算
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("安装费用结算",
                    30, R.drawable.ic_audit_payment_2));
        }
        //======介绍费结算========================================================================
        if (ddzApplication.getDdzRight().checkRight("W133")) {//介绍费结算
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("介绍费结算",
                    31, R.drawable.ic_audit_addcut_2));
        }
        //======施工费结算========================================================================
        if (ddzApplication.getDdzRight().checkRight("W134")) {//施工费结算
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("施工费结算",
                    32, R.drawable.ic_audit_projectpay_2));
        }
        //======售后提成结算========================================================================
        if (ddzApplication.getDdzRight().checkRight("W135")) {//售后提成结算
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("售后提成结算",
                    33, R.drawable.ic_audit_acceptanc_2));
        }
        //======开票申请========================================================================
        if (ddzApplication.getDdzRight().checkRight("W136")) {//开票申请
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("开票申请",
                    34, R.drawable.ic_audit_projectpay_2));
        }
        //=====日常支出========================================================================
        if (ddzApplication.getDdzRight().checkRight("W137")) {//日常支出
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("日常支出",
                    36, R.drawable.ic_audit_projectpay_2));
        }
        //=====日常收入========================================================================
        if (ddzApplication.getDdzRight().checkRight("W138")) {//日常收入
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("日常收入",
                    37, R.drawable.ic_audit_projectpay_2));
        }
        //======设计师提成结算========================================================================
        if (ddzApplication.getDdzRight().checkRight("W139")) {//设计师提成结算
            aboutMoneyFunction_list.add(new MainHomeFunctions.Function("设计师提成结算",
                    38, R.drawable.ic_audit_contact_2));
        }
        if (aboutMoneyFunction_list.size() > 0) {
            modules.add(new MainHomeFunctions.Module("财务相关审批", aboutMoneyFunction_list));
        }


        // Fourth section. Entries appear in the order checked here (6, 16, 15, 17, 24), not in id
        // order.
        ArrayList<MainHomeFunctions.Function> stockFunction_list = new ArrayList<>();
        //=====订货审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W15")) {//订货审批
            stockFunction_list.add(new MainHomeFunctions.Function("订货",
                    6, R.drawable.ic_audit_stockdemand_2));
        }
        //=====采购订单========================================================================
        if (ddzApplication.getDdzRight().checkRight("W115")) {//采购订单
            stockFunction_list.add(new MainHomeFunctions.Function("采购订单",
                    16, R.drawable.ic_audit_contact_2));
        }
        //=====采购付款========================================================================
        if (ddzApplication.getDdzRight().checkRight("W114")) {//采购付款
            stockFunction_list.add(new MainHomeFunctions.Function("采购付款",
                    15, R.drawable.ic_audit_purchasing_payment));
        }
        //=====发货通知单========================================================================
        if (ddzApplication.getDdzRight().checkRight("W116")) {//发货通知单
            stockFunction_list.add(new MainHomeFunctions.Function("发货通知单",
                    17, R.drawable.ic_audit_stockdemand_2));
        }
        //=====领料单========================================================================
        if (ddzApplication.getDdzRight().checkRight("W125")) {//领料单
            stockFunction_list.add(new MainHomeFunctions.Function("领料单",
                    24, R.drawable.ic_audit_stockdemand_2));
        }

        if (stockFunction_list.size() > 0) {

            modules.add(new MainHomeFunctions.Module("库存相关审批", stockFunction_list));
        }

        // Fifth section. It is the only one that checks a right code starting with S instead of W.
        ArrayList<MainHomeFunctions.Function> afterSaleFunction_list = new ArrayList<>();
        //=====配件审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("S15")) {//配件审批
            // Id 5 is special-cased in showFunction and opens AfterRepairExamineActivity instead
            // of the generic list.
            afterSaleFunction_list.add(new MainHomeFunctions.Function("配件",
                    5, R.drawable.ic_audit_after_audit));
        }
        //=====售后收款审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W112")) {//售后收款审批
            afterSaleFunction_list.add(new MainHomeFunctions.Function("售后收款",
                    14, R.drawable.ic_audit_after_receipt));
        }
        if (afterSaleFunction_list.size() > 0) {
            modules.add(new MainHomeFunctions.Module("售后相关审批", afterSaleFunction_list));
        }

        // Last section. Like every other section, it is appended only when the user holds at least
        // one of its rights.
        ArrayList<MainHomeFunctions.Function> otherFunction_list = new ArrayList<>();
        //=====图片审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W16")) {//图片审批
            // Id 7 is special-cased in showFunction and opens AuditPicActivity instead of the
            // generic list.
            otherFunction_list.add(new MainHomeFunctions.Function("图片",
                    7, R.drawable.ic_audit_picdemand_2));
        }
        //=====积分审批========================================================================
        if (ddzApplication.getDdzRight().checkRight("W20")) {//积分审批
            otherFunction_list.add(new MainHomeFunctions.Function("积分",
                    10, R.drawable.ic_audit_integral_normal));
        }
        if (otherFunction_list.size() > 0) {
            modules.add(new MainHomeFunctions.Module("其他审批", otherFunction_list));
        }
    }

    /**
     * Redraws the whole menu from modules. Each section becomes one inflated group with a title
     * and a grid, and each grid gets a click handler bound to that section.
     */
    private void showFunction() {
        // showFunction runs after every successful count fetch, so without clearing, each resume
        // would stack another full copy of every section below the old one.
        ll_content.removeAllViews();
        for (final MainHomeFunctions.Module module : modules) {
            View view_group = View.inflate(this, R.layout.view_main_home_group, null);
            TextView tv_module_name = (TextView) view_group.findViewById(R.id.tv_module_name);
            GridViewInScrollView grid_view = (GridViewInScrollView) view_group.findViewById(R.id.gv_functions);
            // Five entries per row: a section with 9 entries shows as a row of 5 and a row of 4.
            grid_view.setNumColumns(5);

            tv_module_name.setText(module.moduleName);
            // The adapter is given module.functions itself, so it sees the messageSum values
            // written just before this call.
            grid_view.setAdapter(new HomepageProgram2Adapter(this, module.functions, R.layout.audit_gridview_program));
            // A transparent selector suppresses the default pressed and selection highlight on
            // grid cells.
            grid_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            //给grid_view 添加 onItemClickListener
            grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
                    // isClicked gates the handler. Each branch clears it right after starting an
                    // activity, so further taps do nothing until the flag is set to true again
                    // outside this class.
                    if (isClicked) {
                        // The position is used as a direct index into module.functions, which is
                        // valid because the adapter was built on the same list.
                        MainHomeFunctions.Function item = module.functions.get(position);
                        // Routing depends only on the numeric id, not on the label, so changing an
                        // id in setFunction changes the screen that opens.
                        if (item.id == 7) {
                            Intent intent;
                            intent = new Intent(AuditActivity.this, AuditPicActivity.class);
                            startActivity(intent);
                            isClicked = false;
                        } else if(item.id == 5){
                            Intent intent = new Intent(AuditActivity.this, AfterRepairExamineActivity.class);

                            startActivity(intent);
                            isClicked = false;
                        } else {
                            // All ids other than 7 and 5 share one list screen, which is told what
                            // to show through the two extras below.
                            Intent intent = new Intent(AuditActivity.this, AuditListActivity.class);
                            intent.putExtra("ITEM_NAME", item.programName);
                            // Passed as an int. AuditListActivity reads it with getIntExtra and
                            // falls back to 0 when it is missing.
                            intent.putExtra("ITEM_CODE", item.id);
                            startActivity(intent);
                            isClicked = false;
                        }

                    }
                }
            });
            ll_content.addView(view_group);
        }
    }


    /**
     * Asks the server for pending counts per record type and pushes them into the menu entries.
     * This requires modules to be filled already, which onCreate guarantees by running before
     * onResume.
     */
    private void getAuditGetlist() {
        AuditGetcountSend sendInfo = new AuditGetcountSend();
        // The request identifies the user by the encrypted account id held in ddzCache.
        sendInfo.userId = ddzCache.getAccountEncryId();
        String urlpath = "/audit/getcount";
        String jsonSend = sendInfo.getJsonString();
        // The call goes to the enterprise base URL from ddzCache with the relative path above.
        // Only an onSuccess callback is supplied here.
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                urlpath, jsonSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                AuditGetcount json = new Gson().fromJson(result, AuditGetcount.class);
                // An rc of 0 is treated as success. Any other value leaves the counts and the
                // grids untouched.
                if (json.rc == 0) {
                    for (MainHomeFunctions.Module module : modules) {
                        for (MainHomeFunctions.Function func : module.functions) {
                            // The ids assigned in setFunction double as keys for this lookup. For
                            // example, the entry with id 22 shows whatever getRecordTypeNum(22)
                            // returns.
                            func.messageSum = json.getRecordTypeNum(func.id);
                        }
                    }
                    // Drawing happens only after every count is written, so the grids never show a
                    // mix of old and new counts.
                    showFunction();
                } else {
                    // On failure, only a short toast with the text from DDZResponseUtils.GetReCode
                    // appears. On the very first resume this means no sections are drawn at all.
                    Toast.makeText(AuditActivity.this, DDZResponseUtils.GetReCode(json), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
