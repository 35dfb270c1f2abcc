/*
 * Holds the permission code strings for each feature area, plus one mutable list of the codes
 * granted to a single instance. Sections group codes by letter prefix: Q and O for engineering, S
 * for complaints, W for boards, audits, attendance and reports, K for knowledge, D for demand
 * orders, M for storage, C for customers and P for projects. Callers fill `rights` first, then ask
 * `checkRight` about one of these constants. Matching is exact string equality, so a parent code
 * such as "S1" never implies a child such as "S11", and each must be granted on its own.
 */
package com.landavel.bts.business.util;

import java.util.ArrayList;

/**
 * 权限列表
 */
public class DDZRight {

    /*********** 工程人员 *******/
    public static final String RIGHT_QUOTE_MANAGER = "Q1";//管理报价
    /**
     * Engineering codes use the O prefix for demand features alongside Q for quotes. Each is an
     * independent entry with no implied relation between them.
     */
    public static final String RIGHT_ORDER_DEMAND = "O1";//我的需求单
    public static final String RIGHT_ORDER_DECODE = "O2";//需求解析

    /************投诉**********/
    public static final String RIGHT_AFTER_MANAGER = "S1";//投诉管理
    /**
     * Complaint sub-codes S11 to S25 share the S1 prefix only by convention. Holding S1 does not
     * grant any of them through `checkRight`.
     */
    public static final String RIGHT_AFTER_EDITE = "S11";//录入
    public static final String RIGHT_AFTER_DISPATCH = "S12";//派单
    public static final String RIGHT_AFTER_SERVICE = "S13";//客服
    public static final String RIGHT_AFTER_APPLY = "S14";//申请
    public static final String RIGHT_AFTER_AUDIT = "S15";//审核
    public static final String RIGHT_AFTER_PARTS = "S16";//处理
    public static final String RIGHT_AFTER_PURCHASE = "S17";//采购
    public static final String RIGHT_AFTER_ORDER = "S18";//追单
    public static final String RIGHT_AFTER_REDEPLOY = "S19";//重新指派
    public static final String RIGHT_AFTER_RECEIPT = "S20";//客户签收
    public static final String RIGHT_AFTER_INVOICE = "S21";//开票
    public static final String RIGHT_AFTER_RECEIPT_RECORD = "S22";//回访售后
    public static final String RIGHT_AFTER_EVALUATE = "S23";//服务态度评价
    /**
     * Payment uses S25 and reimbursement below uses S24, so declaration order does not follow code
     * order. Look up values by constant, not by position.
     */
    public static final String RIGHT_AFTER_PAYMENT = "S25";//付款
    public static final String RIGHT_AFTER_REIMBURSEMENT = "S24";//报销

    /************ 老板看板 ********/
    public static final String RIGHT_BOSSBOARD = "W2";//老板看板
    /**
     * Board sub-views W21 to W29 carry no comments of their own. Each must be present in `rights`
     * individually, whatever the state of W2.
     */
    public static final String RIGHT_BOSSBOARD_SALE = "W21";
    public static final String RIGHT_BOSSBOARD_PROJECT = "W22";
    public static final String RIGHT_BOSSBOARD_COMPLAIN = "W23";
    public static final String RIGHT_BOSSBOARD_WHOLESALE = "W24";
    public static final String RIGHT_BOSSBOARD_AFTER_SALE = "W25";
    public static final String RIGHT_BOSSBOARD_ACCOUNT_RECEIVABLE = "W26";
    public static final String RIGHT_BOSSBOARD_DEPOSIT = "W27";
    public static final String RIGHT_BOSSBOARD_SELL = "W28";
    public static final String RIGHT_BOSSBOARD_PERFORMANCE = "W29";
    /************ 知识库 ********/
    public static final String RIGHT_KNOWLEDGE_BASE = "W40";//知识库
    /**
     * The knowledge base entry above uses W40 in the W range, while its exam and public
     * sub-features use K codes.
     */
    public static final String RIGHT_KNOWLEDGE_EXAM = "K1";//在线考试
    public static final String RIGHT_KNOWLEDGE_PUBLIC = "K2";//知识库

    /********** 需求单 ***********/
    public static final String RIGHT_DELIVERY_MANAGER = "D1";//需求单管理
    /************ 仓库 *********/
    public static final String RIGHT_STORAGE_SCAN_INTO = "M01";
    /**
     * Storage codes are zero-padded, so a granted value must be exactly "M02"; "M2" would not
     * match.
     */
    public static final String RIGHT_STORAGE_SCAN_EXIT = "M02";
    public static final String RIGHT_STORAGE_PICKING = "M03";
    public static final String RIGHT_STORAGE_BACK = "M04";
    /***********考勤日常*************/
    public static final String DAILY_MANAGER = "W4";

    /**
     * These daily-attendance constants lack the `RIGHT_` prefix used elsewhere but are checked the
     * same way.
     */
    public static final String DAILY_REIMBURSEMENT = "W5";
    public static final String DAILY_INTEGRAL = "W6";
    public static final String DAILY_REPAYMENT = "W7";
    public static final String DAILY_PAYMENTFROM = "W9";
    /************审核************/
    public static final String RIGHT_ADUIT = "W1";//审核

    /**
     * Audit sub-codes run W11 to W20 and then continue at W110. Under exact matching, W110, W11
     * and W1 are three unrelated entries.
     */
    public static final String RIGHT_ADUIT_CONTRACT = "W11";
    public static final String RIGHT_ADUIT_PAYMENT = "W12";
    public static final String RIGHT_ADUIT_ACCEPTANCE = "W13";
    public static final String RIGHT_ADUIT_PREPAYMENT = "W14";
    public static final String RIGHT_ADUIT_STOCKDEMAND = "W15";
    public static final String RIGHT_ADUIT_PIC = "W16";
    public static final String RIGHT_ADUIT_ADDCUT = "W17";
    public static final String RIGHT_ADUIT_PROJECTPAY = "W18";
    public static final String RIGHT_ADUIT_REIMBURSEMENT = "W19";
    public static final String RIGHT_ADUIT_INTEGRAL = "W20";
    public static final String RIGHT_ADUIT_REPAYMENT = "W110";
    public static final String RIGHT_ADUIT_COMMON = "W111";
    public static final String RIGHT_ADUIT_AFTER_RECEIPT = "W112";
    /**
     * The purchase-related audit codes are not declared in numeric order: W114, W116, W118, then
     * W115.
     */
    public static final String RIGHT_ADUIT_PURCHASING_PAYMENT = "W114";
    public static final String RIGHT_ADUIT_PURCHASE_LETTE = "W116";
    public static final String RIGHT_ADUIT_PURCHASE_PAYMENTFROM = "W118";
    public static final String RIGHT_ADUIT_PURCHASE_ORDER = "W115";


    /**
     * 影像审批
     */
    public static final String RIGHT_COMMON_AUDIT = "W41";
    /**
     * 智能报表
     */

    public static final String RIGHT_INTELLIGENCE_REPORTS = "W42";


    /**
     * 资源库
     */
    public static final String RIGHT_REPORT = "W3";
    /**
     * Report sub-codes W31 to W39 follow the resource-library entry W3.
     */
    public static final String RIGHT_REPORT_MYSALE = "W31";
    public static final String RIGHT_REPORT_MYPROJECT = "W32";
    public static final String RIGHT_REPORT_MONEY = "W33";
    public static final String RIGHT_REPORT_CONTRACT_SELECT = "W34";
    public static final String RIGHT_REPORT_CONTRACT_PRODUCT = "W35";
    public static final String RIGHT_REPORT_SIGN_SELECT = "W36";
    public static final String RIGHT_REPORT_PRODUCT_SELECT = "W37";
    public static final String RIGHT_REPORT_SALES_COUNT= "W38";
    public static final String RIGHT_REPORT_PROJECT_CASE= "W39";
    /**
     * The wholesaler code sits at the end of the report section but uses the C prefix. Its detail
     * codes C801 to C805 and the report code C820 appear further down.
     */
    public static final String RIGHT_WHOLESALER = "C80";
    /**
     * 客户
     */
    /**
     * 客户主权限
     */
    public static final String RIGHT_CUSTOMER_MANAGE = "C1";
    /**
     * 客户 自创
     */
    public static final String RIGHT_CUSTOMER_MANAGE_ADD = "C11";
    /**
     * Top-level customer features use single-digit C codes. Two-digit codes such as C31 are
     * separate entries even when they follow a parent's number.
     */
    public static final String RIGHT_CUSTOMER_FOLLOWUP = "C2";
    public static final String RIGHT_CUSTOMER_OPERATE = "C3";
    public static final String RIGHT_CUSTOMER_DETAIL = "C4";
    public static final String RIGHT_CUSTOMER_TRACK = "C5";
    public static final String RIGHT_CUSTOMER_ZYCUSTOMER = "C6";
    public static final String RIGHT_CUSTOMER_ZYCUSTOMER_ADD = "C61";
    public static final String RIGHT_CUSTOMER_ZYCUSTOMER_ALLOT = "C62";
    public static final String RIGHT_CUSTOMER_SIGNIN = "C7";
    public static final String RIGHT_CUSTOMER_NOTIFY = "C8";
    public static final String RIGHT_CUSTOMER_TASK = "C9";

    /**
     * Holds C90, distinct from `RIGHT_CUSTOMER_TASK` (C9) declared just above. The two names
     * differ by one letter, so check which constant a caller passes.
     */
    public static final String RIGHY_CUSTOMER_TASK = "C90";

    /**
     * Operation and detail codes C31 to C52 continue from the operate code C3, but nothing in this
     * class links them to it.
     */
    public static final String RIGHT_CUSTOMER_TURNYX= "C31";
    public static final String RIGHT_CUSTOMER_ADDSOLUTION = "C32";
    public static final String RIGHT_CUSTOMER_ADDCONTRACT = "C33";
    public static final String RIGHT_CUSTOMER_ADDPAYMENT = "C34";
    public static final String RIGHT_CUSTOMER_TURNDD = "C35";
    public static final String RIGHT_CUSTOMER_QRCODE = "C36";
    public static final String RIGHT_CUSTOMER_DIOSPATCH = "C37";
    public static final String RIGHT_CUSTOMER_LINK = "C38";
    public static final String RIGHT_CUSTOMER_MESSAGE = "C39";
    public static final String RIGHT_CUSTOMER_PREPAYMENTDETAIL = "C40";
    public static final String RIGHT_CUSTOMER_CONTRACTDETAIL = "C41";
    public static final String RIGHT_CUSTOMER_PAYMENTDETAIL = "C42";
    public static final String RIGHT_CUSTOMER_SOLUTIONDETAIL = "C43";
    public static final String RIGHT_CUSTOMER_PRICEDETAIL = "C44";
    public static final String RIGHT_CUSTOMER_WORKPLANDETAIL = "C45";
    public static final String RIGHT_CUSTOMER_INSPECTIONDETAIL = "C46";
    public static final String RIGHT_CUSTOMER_ACCEPTANCEDETAIL = "C47";
    public static final String RIGHT_CUSTOMER_EVALUATEDETAIL = "C48";
    /**
     * Two of the constants in this block use the `RIGHY_` spelling. They are ordinary codes like
     * their neighbours and must be referenced by that exact name.
     */
    public static final String RIGHY_CUSTOMER_CONTACTMSG = "C49";
    public static final String RIGHY_CUSTOMER_FILEDATA = "C50";
    public static final String RIGHT_CUSTOMER_FILEDATA_EDIT = "C51";
    public static final String RIGHT_CUSTOMER_CONTRACT_PRODUCT = "C52";

    public static final String RIGHT_CUSTOMER_INVOICE_INFO = "C53";

    public static final String RIGHT_CUSTOMER_AFTER_SERVICE = "C54";

    public static final String RIGHT_CUSTOMER_REIMBURSEMENT = "C55";
    /**
     * C56 and C58 have no constant here, so the C5x numbering is not contiguous.
     */
    public static final String RIGHT_CUSTOMER_DETAIL_INTENT_PRODUCT = "C57";

    public static final String RIGHT_CUSTOMER_PAYMENT = "C59";

    public static final String RIGHT_CUSTOMER_SUBCONTRACT = "C60";

    public static final String RIGHT_CUSTOMER_DETAIL_PROJECT_VR = "C84";
    public static final String RIGHT_CUSTOMER_DETAIL_PROJECT_LOG = "C85";


    /**
     * Three-digit C codes such as C101 are unrelated to C1 or C10 under exact matching.
     */
    public static final String RIGHT_CUSTOMER_QUICK = "C101";
    public static final String RIGHT_CUSTOMER_SHARE = "C102";
    /**
     * 截流原因
     */
    public static final String RIGHT_CUSTOMER_ADDCUT = "C405";
    /**
     * 客户意向产品
     */
    public static final String RIGHT_CUSTOMER_INTENTPRODUCT = "C404";

    /**
     * The C4xx and C5xx codes in this area share only their prefix with the two-digit customer
     * codes.
     */
    public static final String RIGHT_CUSTOMER_FILE_DELETE = "C509";

    /**
     * Despite its placement among customer codes, this uses C200 and belongs to no neighbouring
     * group.
     */
    public static final String RIGHT_WATER_PARAM = "C200";

    /**
     * 截流
     * 外勤签到
     */
    public static final String RIGHT_CUSTOMER_OUTSIGNIN = "C71";

    /**
     * 安装费
     */
    public static final String RIGHT_CUSTOMER_INSTALL_FEE = "C507";

    /**
     * 删除解决方案
     */
    public static final String RIGHT_CUSTOMER_SOLUSTION_DELETE = "C88";

    /**
     * 添加项目日志
     */
    public static final String RIGHT_CUSTOMER_ADD_TASK = "C89";

    public static final String RIGHT_CUSTOMER_COMMONFLOW = "C91";

    /**
     * Wholesale customer detail tabs C801 to C805 extend the wholesaler code C80 by one digit.
     * They still need individual grants.
     */
    public static final String RIGHT_GENERAL_WHOLESALE_CUSTOMER_DETAIL_BASE = "C801";
    public static final String RIGHT_GENERAL_WHOLESALE_CUSTOMER_DETAIL_SEND = "C802";
    public static final String RIGHT_GENERAL_WHOLESALE_CUSTOMER_DETAIL_PAY = "C803";
    public static final String RIGHT_GENERAL_WHOLESALE_CUSTOMER_DETAIL_INVOICE = "C804";
    public static final String RIGHT_GENERAL_WHOLESALE_CUSTOMER_DETAIL_FOLLOW= "C805";

    public static final String RIGHT_WHOLESALE_REPORT = "C820";


    /**
     * 项目
     */
    /**
     * 项目主权限
     */
    public static final String RIGHT_PROJECT_WORKPLAN = "P2";
    /**
     * 项目改造费用
     */
    public static final String RIGHT_PROJECT_WORKPLAN_GT = "P21";
    /**
     * 项目备案费用
     */
    public static final String RIGHT_PROJECT_WORKPLAN_BG = "P22";
    /**
     * 项目调整费用
     */
    public static final String RIGHT_PROJECT_WORKPLAN_TZ = "P23";
    /**
     * 项目代扣费用
     */
    public static final String RIGHT_PROJECT_WORKPLAN_DK = "P24";
    /**
     * 项目勘察费用
     */
    public static final String RIGHT_PROJECT_WORKPLAN_XJ = "P25";
    /**
     * Project codes P1 to P7 are declared out of numeric order, with dispatch (P1) after
     * inspection and acceptance.
     */
    public static final String RIGHT_PROJECT_INSPECTION = "P3";
    public static final String RIGHT_PROJECT_ACCEPTANCE = "P4";
    public static final String RIGHT_PROJECT_DISPATCH = "P1";
    public static final String RIGHT_PROJECT_START_APPLY = "P5";
    public static final String RIGHT_PROJECT_VR = "P6";
    public static final String RIGHT_PROJECT_LOG = "P7";

    /**
     * 工程变更
     */
    public static final String RIGHT_PROJECT_PHOTO_CHANGE = "P27";
    //分解类所有共有权限
    public static final String RIGHT_PROJECT_REDEPLOY = "P26";

    /**
     * 客户巡检
     */
    public static final String RIGHT_PROJECT_INSPECTIONADD = "P31";
    /**
     * 测量
     */
    public static final String RIGHT_PROJECT_MEASURE = "P32";

    /**
     * 开工服务
     *
     */
    public static final String RIGHT_PROJECT_SERVE = "P33";

    /**
     * 活动报销单分单
     *
     */
    public static final String RIGHT_ACTIVITY_FORM_DISPATCH = "P34";

    /**
     * 活动报销单录入
     *
     */
    public static final String RIGHT_ACTIVITY_FORM_HANDLE = "P35";

    /***************** 考勤 ****************/
    /**
     * 系统通知
     */
    public static final String RIGHT_SYSTEM_NOTIFY = "W124";

    /**
     * 提货
     */
    public static final String RIGHT_AUDIT_PICKING = "W125";

    /**
     * 踏勘日志
     */
    public static final String RIGHT_AUDIT_PROJECT_LOG = "W126";

    /**
     * 分包合同
     */
    public static final String RIGHT_AUDIT_SUBPACKAGE_CONTRACT = "W127";

    /**
     * 分包回款
     */
    public static final String RIGHT_AUDIT_SUBPACKAGE_PAYMENT = "W128";

    /**
     * 批发返利
     */
    public static final String RIGHT_AUDIT_WHOLESALE_REBATE = "W129";

    /**
     * 分包合同变更
     */
    public static final String RIGHT_AUDIT_SUBPACKAGE_CONTRACT_CHANGE = "W130";

    /**
     * 消费券结算
     */
    public static final String RIGHT_AUDIT_SALE_KICKBACK_COST_SETTLE = "W131";

    /**
     * 安装结算
     */
    public static final String RIGHT_AUDIT_INSTALL_COST_SETTLE = "W132";

    /**
     * 介绍结算
     */
    public static final String RIGHT_AUDIT_INTRODUCE_COST_SETTLE = "W133";

    /**
     * 施工费结算
     */
    public static final String RIGHT_AUDIT_CONSTRUCTION_COST_SETTLE = "W134";

    /**
     * 售后返利结算
     */
    public static final String RIGHT_AUDIT_AFTERSALE_KICKBACK_COST_SETTLE = "W135";

    /**
     * 账单结算
     */
    public static final String RIGHT_AUDIT_BILLING_COST_SETTLE = "W136";

    /**
     * 日常报销单
     */
    public static final String RIGHT_AUDIT_DAILY_EXPEND = "W137";

    /**
     * 日常来款单
     */
    public static final String RIGHT_AUDIT_DAILY_EARN = "W138";

    /**
     * 设计费结算
     */
    public static final String RIGHT_AUDIT_DESIGNER_COST_SETTLE = "W139";

    /**
     * 厂商返利结算
     */
    public static final String RIGHT_ADUIT_Factory_Rebate = "W140";

    /**
     * 活动报销单审批
     */
    public static final String RIGHT_AUDIT_ACTIVITY_FORM = "W141";

    //分用户权限
    public final static String RIGHT_ADUIT_ATTENDANCE_ASK_OFF = "W120";

    /**
     * Attendance approval codes W120 to W123 fill the gap before the notification and audit codes
     * from W124 up.
     */
    public final static String RIGHT_ADUIT_ATTENDANCE_ON_BUSINESS = "W121";

    public final static String RIGHT_ADUIT_ATTENDANCE_OVER_TIME = "W122";

    public final static String RIGHT_ADUIT_ATTENDANCE_ADD_CARD = "W123";

    /**
     * Starts empty and public, so `checkRight` returns false for every code until callers add
     * entries. Duplicate entries do not change any result.
     */
    public ArrayList<String> rights=new ArrayList<String>();


    /**
     * Relies on `ArrayList.contains`, which compares with `equals`, so case and padding must match
     * exactly. A null argument returns true only if a null was added to `rights`.
     */
    public boolean checkRight(String myright){
        if (rights.contains(myright)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 测试权限
     */
    public static final String RIGHT_TEST_FUNCTION = "TEST";//测试功能
    /**
     * Unlike the codes above, this holds a message saying the user lacks permission for the
     * current project operation, not a permission code.
     */
    public static final String RIGHT_NOTICE = "您不具备当前项目操作权限";
}
