/*
 * Maps a function key string to a display name and a drawable resource id. The single static
 * method builds a fresh HomeFunctions.Function on each call, stores the key on it, then fills
 * programName and programImageSource from a string switch over fixed codes. A null key returns
 * null. Any other key that no case matches still yields an entry, named with a fixed prefix plus
 * the key and given a generic report icon, so every non-null input gets a non-null result.
 */
package com.landavel.bts.business.util;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.HomeFunctions;

/**
 * Stateless holder for the lookup: with no fields, concurrent calls share nothing.
 */
public class DDZHomeFunction {

    /**
     * Returns a newly allocated Function each time, so a caller may change its fields without
     * affecting other lookups. Keys must match a case exactly, because a String switch compares
     * with equals; case or whitespace differences such as "w4" or "W4 " land in the default
     * branch.
     */
    public static HomeFunctions.Function getFunctionNameAndImage(String functionKey) {
        // The object is created before the null check, so for a null key this allocation is simply
        // dropped and never returned.
        HomeFunctions.Function function = new HomeFunctions.Function();
        // The key is stored before the switch so the default branch can append it to its fallback
        // name.
        function.functionKey = functionKey;
        // Checked ahead of the switch because switching on a null String throws
        // NullPointerException; returning null instead means callers must handle a null result.
        if (function.functionKey == null) {
            return null;
        }
        // Each matched branch sets both programName and programImageSource and then breaks;
        // without a break the next case would overwrite both fields.
        switch (function.functionKey) {
            case "C7":              //考勤
                function.programName = "考勤";
                function.programImageSource = R.drawable.ic_homepage_signin;
                break;
            case "C71":              //外勤
                function.programName = "外勤签到";
                function.programImageSource = R.drawable.ic_homepage_signout;
                break;
            case "C8":              //个人提醒
                function.programName = "个人提醒";
                // C8 and W124 share this drawable, so these two entries differ only by name.
                function.programImageSource = R.drawable.ic_homepage_messagenotify;
                break;
            case "W124":            //系统提醒
                function.programName = "系统提醒";
                function.programImageSource = R.drawable.ic_homepage_messagenotify;
                break;
            case "W4":              //日志
                function.programName = "日志管理";
                // ic_dailylogo is reused by W4, P6, P7 and C80, so changing that drawable changes
                // all four entries.
                function.programImageSource = R.drawable.ic_dailylogo;
                break;
            case "W5":              //报销
                function.programName = "报销";
                function.programImageSource = R.drawable.ic_reimbursement;
                break;
            case "S11":           // 售后登记
                function.programName = "售后登记";
                // The after-sales keys run S11 to S18 and then S20; an S19 key gets the default
                // fallback.
                function.programImageSource = R.drawable.ic_home_after_edite;
                break;
            case "S12":           // 售后派工
                function.programName = "售后派工";
                function.programImageSource = R.drawable.ic_home_after_dispatch;
                break;
            case "S13":           // 售后服务
                function.programName = "售后服务";
                function.programImageSource = R.drawable.ic_hone_after_service;
                break;
            case "S14":           // 配件领退
                function.programName = "配件领退";
                function.programImageSource = R.drawable.ic_home_after_apply;
                break;
            case "S15":           // 配件审批
                function.programName = "配件审批";
                function.programImageSource = R.drawable.ic_after_audit;
                break;
            case "S16":           // 我的配件
                function.programName = "我的配件";
                function.programImageSource = R.drawable.ic_after_parts;
                break;
            case "S17":           // 自购件管理
                function.programName = "自购件管理";
                function.programImageSource = R.drawable.ic_home_after_purchase;
                break;
            case "S18":           // 配件订购
                function.programName = "配件订购";
                function.programImageSource = R.drawable.ic_hoem_after_order;
                break;
            case "S20":           //售后收款
                function.programName = "售后收款";
                function.programImageSource = R.drawable.ic_home_after_receipt;
                break;
            case "W6":              //积分
                function.programName = "积分";
                function.programImageSource = R.drawable.ic_home_integral;
                break;
            case "W7":              //借还款
                function.programName = "借还款";
                function.programImageSource = R.drawable.ic_homepage_repayment;
                break;
            case "W9":              //付款管理
                function.programName = "付款管理";
                // Shared with W33 further down, so both entries show the same icon.
                function.programImageSource = R.drawable.ic_homepage_report_money;
                break;
            case "C9":              //任务管理
                function.programName = "任务管理";
                // Shared with P35.
                function.programImageSource = R.drawable.ic_homepage_task;
                break;
            case "C101":              //快捷录单
                function.programName = "快捷录单";
                function.programImageSource = R.drawable.ic_homepage_custom_quick;
                break;
            case "C6":          //   资源客户
                function.programName = "资源客户";
                function.programImageSource = R.drawable.ic_homepage_customzy;
                break;
            case "C102":          //  公海客户
                function.programName = "公海客户";
                function.programImageSource = R.drawable.ic_homepage_customer_share;
                break;
            case "C5":              //项目沟通
                function.programName = "项目沟通";
                // Shared with P32, which has a different name.
                function.programImageSource = R.drawable.ic_homepage_track;
                break;
            case "Q1":             //快速报价
                function.programName = "快速报价";
                function.programImageSource = R.drawable.ic_homepage_quote;
                break;
            case "C200":             //水电报价
                function.programName = "水电报价";
                // C200 uses the same receivable drawable as W26.
                function.programImageSource = R.drawable.ic_homepage_bossboard_account_receivable;
                break;
            case "D1":             //送货管理
                function.programName = "送货管理";
                function.programImageSource = R.drawable.ic_homepage_send;
                break;
            case "W1":             //业务审批
                function.programName = "业务审批";
                function.programImageSource = R.drawable.ic_homepage_examineapprove;
                break;
            case "P5":             //开工审核
                function.programName = "开工审核";
                // Shared with W36.
                function.programImageSource = R.drawable.ic_homepage_report_sign_select;
                break;
            case "P1":             //工程派工
                function.programName = "工程派工";
                function.programImageSource = R.drawable.ic_homepage_dispatch;
                break;
            case "P2":             //施工进度
                function.programName = "施工进度";
                function.programImageSource = R.drawable.ic_homepage_workplan;
                break;
            case "P3":              //施工巡检
                function.programName = "施工巡检";
                function.programImageSource = R.drawable.ic_homepage_workpolling;
                break;
            case "P6":              //施工VR
                function.programName = "施工VR";
                function.programImageSource = R.drawable.ic_dailylogo;
                break;
            case "P7":              //施工日记
                function.programName = "施工日记";
                // P6, P7, W4 and C80 all resolve to ic_dailylogo.
                function.programImageSource = R.drawable.ic_dailylogo;
                break;
            case "P4":              //施工验收
                function.programName = "施工验收";
                function.programImageSource = R.drawable.ic_homepage_checkaccept;
                break;
            case "P32":             //量风口
                function.programName = "量风口";
                function.programImageSource = R.drawable.ic_homepage_track;
                break;
            case "P33":             //项目服务
                function.programName = "项目服务";
                // Shared with S13.
                function.programImageSource = R.drawable.ic_hone_after_service;
                break;
            case "P34":             //工单派工
                function.programName = "工单派工";
                // Shared with C2.
                function.programImageSource = R.drawable.ic_homepage_customfollowup;
                break;
            case "P35":             //工单处理
                function.programName = "工单处理";
                // Shared with C9.
                function.programImageSource = R.drawable.ic_homepage_task;
                break;
            case "O1":              //订货管理
                function.programName = "订货管理";
                function.programImageSource = R.drawable.ic_order_demand;
                break;
            case "O2":              //项目报备
                function.programName = "项目报备";
                function.programImageSource = R.drawable.ic_order_report;
                break;
            case "C1":              //客户管理
                function.programName = "客户管理";
                function.programImageSource = R.drawable.ic_homepage_custommanage;
                break;
            case "C2":              //客户跟进
                function.programName = "客户跟进";
                function.programImageSource = R.drawable.ic_homepage_customfollowup;
                break;
            // W21 to W28 each have their own bossboard drawable, except W26, whose drawable C200
            // also uses.
            case "W21":              //销售看板
                function.programName = "销售看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_sale;
                break;
            case "W22":              //工程看板
                function.programName = "工程看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_project;
                break;
            case "W23":              //投诉看板
                function.programName = "投诉看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_complain;
                break;
            case "W24":              //批发看板
                function.programName = "批发看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_wholesale;
                break;
            case "W25":              //售后看板
                function.programName = "售后看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_after_sale;
                break;
            case "W26":              //余款看板
                function.programName = "余款看板";
                function.programImageSource = R.drawable.ic_homepage_bossboard_account_receivable;
                break;
            case "W27":              //保证金
                function.programName = "保证金";
                function.programImageSource = R.drawable.ic_homepage_bossboard_deposit;
                break;
            case "W28":              //销售排行
                function.programName = "销售排行";
                function.programImageSource = R.drawable.ic_homepage_bossboard_sell;
                break;
            case "W29":              //销售业绩目标
                function.programName = "销售业绩目标";
                // The sales-count drawable is reused by W29, W38 and C820.
                function.programImageSource = R.drawable.ic_homepage_report_sales_count;
                break;
            // Keys jump from W29 to W31, so a W30 key gets the default fallback.
            case "W31":               //我的销售
                function.programName = "我的销售";
                function.programImageSource = R.drawable.ic_homepage_report_mysale;
                break;
            case "W32":              //我的工程
                function.programName = "我的工程";
                function.programImageSource = R.drawable.ic_homepage_report_myproject;
                break;
            case "W33":              //合同余款
                function.programName = "合同余款";
                // Shared with W9.
                function.programImageSource = R.drawable.ic_homepage_report_money;
                break;
            case "W34":              //合同查询
                function.programName = "合同查询";
                function.programImageSource = R.drawable.ic_homepage_report_contract_select;
                break;
            case "W35":              //合同产品
                function.programName = "合同产品";
                function.programImageSource = R.drawable.ic_homepage_report_contract_product;
                break;
            case "W36":              //签到查询
                function.programName = "签到查询";
                // Shared with P5.
                function.programImageSource = R.drawable.ic_homepage_report_sign_select;
                break;
            case "W37":              //产品查询
                function.programName = "产品查询";
                function.programImageSource = R.drawable.ic_homepage_report_product_select;
                break;
            case "W38":              //销售统计
                function.programName = "销售统计";
                function.programImageSource = R.drawable.ic_homepage_report_sales_count;
                break;
            case "W39":              //工程案例
                function.programName = "工程案例";
                function.programImageSource = R.drawable.ic_homepage_report_project_case;
                break;
            case "W40":              //知识库
                function.programName = "知识库";
                function.programImageSource = R.drawable.ic_knowledge_base_2;
                break;
            case "W41":              //通用审批
                function.programName = "通用审批";
                function.programImageSource = R.drawable.ic_homepage_common_audit;
                break;
            case "W42":              //智能报表
                function.programName = "智能报表";
                function.programImageSource = R.drawable.ic_homepage_intelligence_reports;
                break;
            case "K1":              //考试
                function.programName = "考试";
                function.programImageSource = R.drawable.ic_homepage_knowledge_exam;
                break;
            case "K2":              //公开课
                function.programName = "公开课";
                function.programImageSource = R.drawable.ic_knowledge_public;
                break;
            case "C80":              //批发客户
                function.programName = "批发客户";
                function.programImageSource = R.drawable.ic_dailylogo;
                break;
            case "C820":              //批发统计
                function.programName = "批发统计";
                // Same sales-count drawable as W29 and W38.
                function.programImageSource = R.drawable.ic_homepage_report_sales_count;
                break;
            case "TEST":              //测试
                function.programName = "测试功能";
                // TEST is matched literally like any other key. Its drawable, ic_knowledge_base,
                // differs from ic_knowledge_base_2, which W40 uses.
                function.programImageSource = R.drawable.ic_knowledge_base;
                break;
            // The M0x cases are listed out of numeric order. Order does not matter in a switch,
            // because each label is unique and Java rejects duplicate labels at compile time.
            case "M04":               //退料
                function.programName = "退料";
                function.programImageSource = R.drawable.ic_home_storage_back;
                break;
            case "M03":               //领料
                function.programName = "领料";
                function.programImageSource = R.drawable.ic_home_storage_picking;
                break;
            case "M01":               //入库
                function.programName = "入库";
                function.programImageSource = R.drawable.ic_home_storage_scan_into;
                break;
            case "M02":               //出库
                function.programName = "出库";
                function.programImageSource = R.drawable.ic_home_storage_scan_exit;
                break;
            // Fallback for any non-null key that no case matches. For example, key "X9" yields the
            // name "未知功能X9" with ic_homepage_report, so an unknown code stays visible instead of
            // being dropped.
            default:
                function.programName = "未知功能" + function.functionKey;
                function.programImageSource = R.drawable.ic_homepage_report;
                break;
        }


        // Reached for every non-null key, so the result always has the key, a name and a drawable
        // id set.
        return function;
    }
}
