/*
 * Holds the string keys for Intent extras, along with status, mode, type and attendance codes, the
 * reminder function IDs and a set of flow codes used across the app. It also turns a reminder
 * function ID and an id string into an Intent for the matching screen. getAimIntent is the only
 * method. It switches on the function ID, picks one of the imported activity classes, and parses
 * the id string into long or int extras that the target screen reads back under the same key
 * strings. A function ID with no target, including any value outside the declared constants,
 * yields null, so every caller has to handle a null result.
 */
package com.landavel.bts.business.util;

import android.content.Context;
import android.content.Intent;

import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.ui.form.AcceptanceActivity;
import com.landavel.bts.ui.form.ActivityFormDetailActivity;
import com.landavel.bts.ui.form.ActivityFormHandleListActivity;
import com.landavel.bts.ui.form.AddAfterReceiptActivity;
import com.landavel.bts.ui.form.AddBorrowingOrRepaymentActivity;
import com.landavel.bts.ui.form.AddCommonAuditActivity;
import com.landavel.bts.ui.form.AddIntegralActivity;
import com.landavel.bts.ui.form.AddPaymentfromActivity;
import com.landavel.bts.ui.form.AddProjectLogActivity;
import com.landavel.bts.ui.form.AddReimbursementActivity;
import com.landavel.bts.ui.form.AddStoragePickingActivity;
import com.landavel.bts.ui.form.AfterDispatchActivity;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;
import com.landavel.bts.ui.form.AfterReceiptDetailActivity;
import com.landavel.bts.ui.form.AfterRepairExamineActivity;
import com.landavel.bts.ui.form.AfterRepairPartsAddActivity;
import com.landavel.bts.ui.form.AfterRepairPartsDetailActivity;
import com.landavel.bts.ui.form.AfterServiceActivity;
import com.landavel.bts.ui.form.ApplyInvoiceManageActivity;
import com.landavel.bts.ui.form.AttendanceDetailActivity;
import com.landavel.bts.ui.form.AuditDetailActivity;
import com.landavel.bts.ui.form.AuditListActivity;
import com.landavel.bts.ui.form.BorrowingOrRepaymentDetailActivity;
import com.landavel.bts.ui.form.CommonAuditDetailActivity;
import com.landavel.bts.ui.form.ConstructionInspectionListActivity;
import com.landavel.bts.ui.form.ConstructionPayApplyActivity;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.CustomerPaymentActivity;
import com.landavel.bts.ui.form.CustomerPrePaymentActivity;
import com.landavel.bts.ui.form.CustomerSelectForWorkPlanActivity;
import com.landavel.bts.ui.form.CustomerSolutionPriceAdd2Activity;
import com.landavel.bts.ui.form.CustomerTrackActivity;
import com.landavel.bts.ui.form.CustomerTrackDetailActivity;
import com.landavel.bts.ui.form.DailyListShowActivity;
import com.landavel.bts.ui.form.DeliveryDetailFinishActivity;
import com.landavel.bts.ui.form.DeliveryGetListActivity;
import com.landavel.bts.ui.form.DetailFragmentActivity;
import com.landavel.bts.ui.form.FactoryRebateDetailActivity;
import com.landavel.bts.ui.form.FollowUpDetailActivity;
import com.landavel.bts.ui.form.InspectionRecordActivity;
import com.landavel.bts.ui.form.InspectionRejectActivity;
import com.landavel.bts.ui.form.IntegralDetailActivity;
import com.landavel.bts.ui.form.InvoiceManageForDealerActivity;
import com.landavel.bts.ui.form.LetteDetailActivity;
import com.landavel.bts.ui.form.MessageNotifyActivity;
import com.landavel.bts.ui.form.MessageNotifyDetailActivity;
import com.landavel.bts.ui.form.NoticeDetailActivity;
import com.landavel.bts.ui.form.OrderDemandDetailActivity;
import com.landavel.bts.ui.form.OrderDemandOpeActivity;
import com.landavel.bts.ui.form.PlanStartApplyActivity;
import com.landavel.bts.ui.form.ProgressConstructionActivity;
import com.landavel.bts.ui.form.ProjectDispatchActivity;
import com.landavel.bts.ui.form.ProjectLogDetailActivity;
import com.landavel.bts.ui.form.ProjectServeDetailActivity;
import com.landavel.bts.ui.form.ReimbursementDetailActivity;
import com.landavel.bts.ui.form.StoragePickingDetailActivity;
import com.landavel.bts.ui.form.TaskListActivity;
import com.landavel.bts.ui.form.WholesaleRebateDetailActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerPaymentAddActivity;

/**
 * A static holder with no instance state. Every field is a compile-time constant, so other classes
 * that use one get the value inlined at compile time. Changing a value here only reaches those
 * classes once they are recompiled. Two extras collide when their string values are equal,
 * whatever the constant names are. Several constants differ from their names, for example
 * INTENT_EXTRA_CONTRACT_TYPE holds "CONTRACT_PARAM_TYPE", so check the string value before adding
 * a key.
 */
public class DDZConsts {
    /**
     * A path segment that starts with a slash, so it is meant to be appended to a storage root
     * path. No code in this class joins it to any directory.
     */
    public static final String APP_SD_ROOT_DIR = "/landavel";
    /**
     * The AFTER_* keys move after-sales data between screens. Inside getAimIntent only
     * AFTER_CUSTOMER_REPAIRID is written. The function ID 22 branch writes it as a literal with id
     * parsed as a long, and the function ID 84 branch writes it through this constant. Both
     * spellings address the same Bundle entry because the strings match.
     */
    public static final String INTENT_EXTRA_AFTER_CUSTOMER_REPAIRID = "AFTER_CUSTOMER_REPAIRID";
    public static final String INTENT_EXTRA_AFTER_CUSTOMER_NAME = "AFTER_CUSTOMER_NAME";
    public static final String INTENT_EXTRA_AFTER_CUSTOMER_PHONE = "AFTER_CUSTOMER_PHONE";
    public static final String INTENT_EXTRA_AFTER_CUSTOMER_ADDR = "AFTER_CUSTOMER_ADDR";
    /**
     * This value and the next two drop the AFTER_ prefix that their constant names carry. A screen
     * that reads "WARRANTY_TYPE", "REQ_TIME" or "CUSTOMER_ID" under another constant would read
     * the same entry.
     */
    public static final String INTENT_EXTRA_AFTER_WARRANTY_TYPE = "WARRANTY_TYPE";
    public static final String INTENT_EXTRA_AFTER_CUSTOMER_REQ_TIME = "REQ_TIME";
    public static final String INTENT_EXTRA_AFTER_CUSTOMER_ID = "CUSTOMER_ID";
    public static final String INTENT_EXTRA_AFTER_DISPATCH_FROM = "AFTER_DISPATCH_FROM";
    public static final String INTENT_EXTRA_AFTER_GUARANTEE = "AFTER_GUARANTEE";
    /**
     * The keys below are generic flags and routing hints, such as refresh, status, type and
     * origin. They are shared by many screens, so one Intent can carry several of them at once as
     * long as their string values stay distinct.
     */
    public static final String INTENT_EXTRA_REFRESH = "REFRESH";
    /**
     * getAimIntent writes this key with one of the STATUS_* ints below. The invoice branches use
     * STATUS_LOOK (4) for 68 and 85 and STATUS_EDIT (2) for 83 and 84.
     */
    public static final String INTENT_EXTRA_STATUS = "STATUS";
    public static final String INTENT_EXTRA_ACCEPTANCE_STATUS = "ACCEPTANCE_STATUS";
    public static final String INTENT_EXTRA_SEARCH_DAILY = "SEARCH_DAILY";
    public static final String INTENT_EXTRA_CAMERA_TEMPLATE_TYPE = "CAMERA_TEMPLATE_TYPE";
    /**
     * The attendance branches of getAimIntent store an ATTENDANCE_TYPE_* int, 1 to 4, under this
     * key. That is how one attendance detail screen serves four record kinds.
     */
    public static final String INTENT_EXTRA_TYPE = "TYPE";
    /**
     * The audit-detail branches of getAimIntent put the string "DETAIL" under this key. The
     * daily-expense and daily-income audit branches (147 and 150) leave it out, and that is the
     * only difference between their Intents and the view or edit Intents.
     */
    public static final String INTENT_EXTRA_FROM = "FROM";
    /**
     * Unlike the upper-case keys around it, this value is in lower camel case. Bundle keys are
     * case-sensitive, so readers must use exactly "userHandlerId".
     */
    public static final String INTENT_EXTRA_USERHANDLERID = "userHandlerId";
    /**
     * The payment-sheet view branch (92) stores its own function ID as an int under this key. The
     * generic detail screen therefore receives the number 92 together with the record id.
     */
    public static final String INTENT_EXTRA_FROM_DETAIL = "FROM_DETAIL";
    public static final String INTENT_EXTRA_IS_FROM_CUST_DETAIL = "FROM_CUST_DETAIL";
    public static final String INTENT_EXTRA_FROM_NOTAUDIT = "FROM_NOTAUDIT";
    public static final String INTENT_EXTRA_FROM_AUDIT = "FROM_AUDIT";
    public static final String INTENT_EXTRA_FROM_QUICK = "FROM_QUICK";
    public static final String INTENT_EXTRA_FROM_ACTIVIATY = "FROM_ACTIVIATY";
    public static final String INTENT_EXTRA_KEYINFOR = "KEYINFOR";
    public static final String INTENT_EXTRA_KIND = "KIND";
    /**
     * This is the most widely shared key in getAimIntent. Some branches write it as the literal
     * "ID" and others through this constant, and all of them store id parsed as a long. The only
     * exception is function ID 160, which also uses this key with the audit list screen.
     */
    public static final String INTENT_EXTRA_ID = "ID";
    public static final String INTENT_EXTRA_DATA = "EXTRA_DATA";
    public static final String INTENT_EXTRA_AFTER_SUPPLIER_NAME = "AFTER_SUPPLIER_NAME";
    public static final String INTENT_EXTRA_AFTER_SUPPLIER_ID = "AFTER_SUPPLIER_ID";
    public static final String INTENT_EXTRA_AFTER_MASTER_ID = "AFTER_MASTER_ID";
    public static final String INTENT_EXTRA_AFTER_MASTER_NAME = "AFTER_MASTER_NAME";
    public static final String INTENT_EXTRA_ALREADY_HAVEVIDEO = "ALREADY_HAVEVIDEO";
    public static final String INTENT_EXTRA_TAOCAN = "TAOCAN";
    public static final String INTENT_EXTRA_PRODUCES = "PRODUCES";
    public static final String INTENT_EXTRA_PRODUCES_TYPES = "PRODUCES_TYPES";
    public static final String INTENT_EXTRA_FINISHCODE = "FINISHCODE";
    public static final String INTENT_EXTRA_GALLERY_FILENAME = "GALLERY_FILENAME";
    public static final String INTENT_EXTRA_FUNCTION_FLOW_DATA = "FUNCTION_FLOW_DATA";
    public static final String INTENT_EXTRA_FUNCTION_FLOW_ID = "FUNCTION_FLOW_ID";
    /**
     * The general wholesaler payment branches (106 and 107) store a title string under
     * INTENT_EXTRA_FRAGMENT_TITLE. The edit and view screens share one activity class, and this
     * title is the only thing that tells them apart in the Intent.
     */
    public static final String INTENT_EXTRA_FRAGMENT_NAME = "FRAGMENT_NAME";
    public static final String INTENT_EXTRA_FRAGMENT_TITLE = "FRAGMENT_TITLE";
    public static final String INTENT_RECENT_CONTACT_CONTENT = "RECENT_CONTACT_CONTENT";
    /**
     * getAimIntent writes DEPART_ID as a literal for function IDs 33, 37 and 38, which put the
     * whole id there. It writes it through this constant for the comma form of 13 and 72, which
     * put the first comma-separated part there.
     */
    public static final String INTENT_EXTRA_DEPART_ID = "DEPART_ID";
    public static final String INTENT_EXTRA_DEPART_NAME = "DEPART_NAME";
    public static final String INTENT_EXTRA_BAR_CODE = "BAR_CODE";
    public static final String INTENT_EXTRA_BASEDATA_CODE = "BASEDATA_CODE";
    public static final String INTENT_EXTRA_BASEDATA_TYPE = "BASEDATA_TYPE";
    public static final String INTENT_EXTRA_PRODUCT_TYPE = "PRODUCT_TYPE";
    public static final String INTENT_EXTRA_PRODUCT_TYPE_ID = "PRODUCT_TYPE_ID";
    public static final String INTENT_EXTRA_PRODUCT_TYPE_LOCATION = "PRODUCT_TYPE_LOCATION";
    public static final String INTENT_EXTRA_PRODUCT_BIG_TYPECODE = "PRODUCT_BIG_TYPECODE";
    public static final String INTENT_EXTRA_PRODUCT_BIG_TYPENAME = "PRODUCT_BIG_TYPENAME";
    public static final String INTENT_EXTRA_PRODUCT_DISPATCH = "PRODUCT_DISPATCH";
    public static final String INTENT_EXTRA_QUOTE_TYPE_ID = "INTENT_EXTRA_QUOTE_TYPE_ID";
    public static final String INTENT_EXTRA_WORKPLAN_STYPEID = "WORKPLAN_STYPEID";
    public static final String INTENT_EXTRA_WORKPLAN_STYPENAME = "WORKPLAN_STYPENAME";
    public static final String INTENT_EXTRA_WORKPLAN_STARTTIME = "WORKPLAN_STARTTIME";
    public static final String INTENT_EXTRA_WORKPLAN_ENDTIME = "WORKPLAN_ENDTIME";
    public static final String INTENT_EXTRA_WORKPLAN_REMARK = "WORKPLAN_REMARK";
    public static final String INTENT_EXTRA_WORKPLAN_TEMPLATEID = "WORKPLAN_TEMPLATEID";
    public static final String INTENT_EXTRA_WORKPLAN_PLANGENERATE = "WORKPLAN_PLANGENERATE";
    public static final String INTENT_EXTRA_WORKPLAN_PLANGET_PLANSTEP = "WORKPLAN_PLANGET_PLANSTEP";
    public static final String INTENT_EXTRA_WORKPLAN_PLANGET = "WORKPLAN_PLANGET";
    public static final String INTENT_EXTRA_CUSTOMER_SEARCH = "CUSTOMER_SEARCH";
    public static final String INTENT_EXTRA_CUSTOMER_ACTION = "CUSTOMER_ACTION";
    public static final String INTENT_EXTRA_CUSTOMER_TYPE = "CUSTOMER_TYPE";
    public static final String INTENT_EXTRA_CUSTOMER_IMGURL = "CUSTOMER_IMGURL";
    public static final String INTENT_EXTRA_CUSTOMER_IMGID = "CUSTOMER_IMGID";
    /**
     * Function ID 71 fills this key with a program constant from DDZTypes. That class is in this
     * same package, so it needs no import here.
     */
    public static final String INTENT_EXTRA_PROGRAM_ID = "PROGRAM_ID";
    public static final String INTENT_EXTRA_MESSAGE_STATUS = "MESSAGE_STATUS";
    public static final String INTENT_EXTRA_MESSAGE_KEY = "MESSAGE_KEY";
    public static final String INTENT_EXTRA_MESSAGE_FUNCTIONID = "MESSAGE_FUNCTIONID";
    public static final String INTENT_EXTRA_MESSAGE_DATA = "EXTRA_MESSAGE_DATA";
    public static final String INTENT_EXTRA_MESSAGE_STARTTIME = "MESSAGE_STARTTIME";
    public static final String INTENT_EXTRA_MESSAGE_ENDTIME = "MESSAGE_ENDTIME";
    public static final String INTENT_EXTRA_LOCALPIC_SELECTED = "LOCALPIC_SELECTED";
    /**
     * The COMMUNITY_SELECTED keys come as a set: a flag or object plus the id and name of the
     * selected entry. A screen reading one of them usually needs the matching id and name keys
     * from the same Intent.
     */
    public static final String INTENT_EXTRA_COMMUNITY_SELECTED = "COMMUNITY_SELECTED";
    public static final String INTENT_EXTRA_COMMUNITY_SELECTED_ID = "COMMUNITY_SELECTED_ID";
    public static final String INTENT_EXTRA_COMMUNITY_SELECTED_NAME = "COMMUNITY_SELECTED_NAME";
    /**
     * Two base web address constants kept next to the extra keys. They are not Intent keys, and
     * nothing in this class builds requests from them.
     */
    public static final String urlsungu = "http://www.vendor.example";
    public static final String KnowledgePublicUrl = "http://knowledge.vendor.example";
    public static final String INTENT_EXTRA_COOLSTANDARD = "COOLSTANDARD";
    public static final String INTENT_EXTRA_PRODUCTS = "PRODUCTS";
    public static final String INTENT_EXTRA_WEBURL = "WEBURL";
    public static final String INTENT_EXTRA_USER_ID = "USER_ID";
    public static final String INTENT_EXTRA_ROOM_ID = "ROOM_ID";
    public static final String INTENT_EXTRA_CODE = "CODE";
    public static final String INTENT_EXTRA_NAME = "NAME";
    public static final String INTENT_EXTRA_PHONE = "PHONE";
    public static final String INTENT_EXTRA_PLACENAME = "PLACENAME";
    public static final String INTENT_EXTRA_ADDRESS = "ADDRESS";
    public static final String INTENT_EXTRA_LONGITUDE = "LONGITUDE";
    public static final String INTENT_EXTRA_LATITUDE = "LATITUDE";
    public static final String INTENT_EXTRA_CONTRACT_ID = "CONTRACT_ID";
    public static final String INTENT_EXTRA_CONTRACT_CHANGE_ID = "CONTRACT_CHANGE_ID";
    public static final String INTENT_EXTRA_PAYMENT = "PAYMENT";
    public static final String INTENT_EXTRA_VIEW_LOCATION = "VIEW_LOCATION";
    public static final String INTENT_EXTRA_HOME_SCAN_DATA = "HOME_SCAN_DATA";
    /**
     * An int code kept next to the string keys. It is not an extra key, so it must never be passed
     * as the name argument to putExtra.
     */
    public static final int HOME_REQUEST_SCAN = 1215;
    public static final String INTENT_EXTRA_PIC_FROM = "PIC_FROM";
    public static final String INTENT_EXTRA_HELP_URL = "HELP_URL";
    public static final String INTENT_EXTRA_GPS_URL = "GPS_URL";
    /**
     * The CONTRACT_PARAM_* keys carry discount settings for contract screens. Each key is compared
     * by its exact string value, so keep the three discount keys distinct from one another and
     * from every other key.
     */
    public static final String INTENT_EXTRA_CONTRACT_PARAM_USEDISCOUNT = "CONTRACT_PARAM_USEDISCOUNT";
    public static final String INTENT_EXTRA_CONTRACT_PARAM_DEFAULTDISCOUNT = "";
    public static final String INTENT_EXTRA_CONTRACT_PARAM_LOWDISCOUNT = "CONTRACT_PARAM_LOWDISCOUNT";
    public static final String INTENT_EXTRA_CONTRACT_TYPE = "CONTRACT_PARAM_TYPE";
    /**
     * Keys for lists of image paths and a position index. A screen that opens a gallery at a given
     * index reads both entries from the same Intent.
     */
    public static final String INTENT_EXTRA_IMAGE_PATHS = "IMAGE_PATHS";
    public static final String INTENT_EXTRA_POSITION = "POSITION";
    public static final String INTENT_EXTRA_BITMAP = "BITMAP";
    public static final String INTENT_EXTRA_REMARK = "REMARK";
    public static final String INTENT_EXTRA_LL_TAG = "LL_TAG";
    public static final String INTENT_EXTRA_VIDEO_FROM = "VIDEO_FROM";
    public static final String INTENT_EXTRA_VIDEO_LOCAL_PATH = "VIDEO_LOCAL_PATH";
    public static final String INTENT_EXTRA_INSPECTION_URLS = "INSPECTION_URLS";
    /**
     * getAimIntent stores an AuditGetlist.Record under this key in every branch that opens the
     * audit detail screen. Record must therefore be a type that one of the putExtra object
     * overloads accepts.
     */
    public final static String INTENT_EXTRA_PARCELABLE = "PARCELABLE";
    public final static String INTENT_EXTRA_PARCELABLE_CHECKERS = "PARCELABLE_CHECKERS";
    public final static String INTENT_EXTRA_PARCELABLE_MANAGERS = "PARCELABLE_MANAGERS";
    public final static String INTENT_EXTRA_PARCELABLE_ARRAYLIST = "PARCELABLE_ARRAYLIST";
    public static final String INTENT_EXTRA_FILTER_USER_IDS = "FILTER_USER_IDS";
    /**
     * The IS_* keys hold flags. The three existing inline notes describe them, and no branch of
     * getAimIntent writes any of them.
     */
    public static final String INTENT_EXTRA_IS_SINGLE = "IS_SINGLE"; // 是否单一项目 不分类
    public static final String INTENT_EXTRA_IS_MULTI = "IS_MULTI"; // 是否一对多
    public static final String INTENT_EXTRA_IS_SIGN_OUT = "IS_SIGN_OUT"; //是否签退
    public static final String INTENT_EXTRA_IS_SCREEN = "IS_SCREEN";
    public static final String INTENT_EXTRA_IS_START = "IS_START";
    public static final String INTENT_DEPART_IDS = "DEPART_IDS";
    /**
     * Keys for dispatch managers, supervisors and inspection data. They are paired with the
     * PARCELABLE_CHECKERS and PARCELABLE_MANAGERS keys above, which carry object lists for the
     * same screens.
     */
    public static final String INTENT_EXTRA_DISPATCH_MANAGER = "DISPATCH_MANAGER";
    public static final String INTENT_EXTRA_DISPATCH_SUPER = "DISPATCH_SUPER";
    public static final String INTENT_EXTRA_INSPECTION_ID = "INSPECTION_ID";
    public static final String INTENT_EXTRA_INSPECTION_NAME = "INSPECTION_NAME";
    public static final String INTENT_EXTRA_INSPECTION_REMARK = "INSPECTION_REMARK";
    public static final String INTENT_EXTRA_EMPLOYEE = "EMPLOYEE";
    public static final String INTENT_EXTRA_PRODUCT_REPONSE = "PRODUCT_REPONSE";
    public static final String INTENT_EXTRA_MANAGER_TYPE = "MANAGER_TYPE";
    // 合同支付项
    public static final String INTENT_EXTRA_PAYNODES = "PAYNODES";
    /**
     * Holds the reply that goes with the PAYNODES key above. It follows the same naming as
     * PRODUCT_REPONSE, so request and response data for a screen travel under separate keys.
     */
    public static final String INTENT_EXTRA_PAYNODES_REPONSE = "PAYNODES_REPONSE";
    //库存货物
    public static final String INTENT_EXTRA_STORAGES_ID = "STORAGES_ID";
    /**
     * getAimIntent only uses ITEM_CODE and ITEM_NAME, always as literals. ITEM_CODE is an int
     * picking the audit list category. ITEM_NAME is a String label in most branches, but it is a
     * long in the function ID 4 comma case and in function ID 26. A reader must fetch it with the
     * getter that matches the branch that built the Intent.
     */
    public static final String INTENT_EXTRA_STORAGES_NAME = "STORAGES_NAME";
    public static final String INTENT_EXTRA_ITEM_CODE = "ITEM_CODE";
    public static final String INTENT_EXTRA_ITEM_NAME = "ITEM_NAME";
    public static final String INTENT_EXTRA_CLIENTSHOWTYPE = "CLIENTSHOWTYPE";
    //选择工单任务
    public static final String INTENT_EXTRA_TASK_ID = "TASK_ID";
    /**
     * Key for a flag that sets whether a client detail is shown. Like the other flags here, it is
     * just a name string, and the reading screen decides its default when the key is absent.
     */
    public static final String INTENT_EXTRA_ISCLIENTDETAILSHOW = "ISCLIENTDETAILSHOW";
    public static final String INTENT_EXTRA_MSG_ID = "MSG_ID";
    public static final String INTENT_EXTRA_ISBUILD = "ISBUILD";
    public static final String INTENT_EXTRA_QUOTE_MESSAGE = "QUOTE_MESSAGE";
    /**
     * A key for Base64 text, set next to bundle and image keys. Large payloads under these keys
     * count toward the size limit of the Intent transaction.
     */
    public static final String INTENT_EXTRA_BASE64 = "BASE64";
    public static final String INTENT_EXTRA_BUNDLE = "BUNDLE";
    public static final String INTENT_EXTRA_IMAGES = "IMAHES";
    public static final String INTENT_EXTRA_DAILY_TYPE = "DAILY_TYPE";
    /**
     * The CUSTOM_* keys and the CUST_* keys below are two separate sets with different string
     * values. getAimIntent writes CUSTOM_ID for most customer branches but CUST_ID for function
     * IDs 31 and 39. A receiver must read whichever set its sender used.
     */
    public static final String INTENT_EXTRA_CUSTOM_NAME = "CUSTOM_NAME";
    public static final String INTENT_EXTRA_CUSTOM_ADDR = "CUSTOM_ADDR";
    public static final String INTENT_EXTRA_CUSTOM_SALESMAN = "CUSTOM_SALESMAN";
    public static final String INTENT_EXTRA_CUSTOM_ID = "CUSTOM_ID";
    public static final String INTENT_EXTRA_CUSTOM_TYPE = "CUSTOM_TYPE";
    public static final String INTENT_EXTRA_CUSTOM_PHONE = "CUSTOM_PHONE";

    //接收页面客户类型,跟客户档案页面类型数据对应(客户选择时，用到此类型)
    public static final String INTENT_EXTRA_CUST_NAME = "CUST_NAME";
    public static final String INTENT_EXTRA_CUST_ADDR = "CUST_ADDR";
    public static final String INTENT_EXTRA_CUST_ID = "CUST_ID";
    public static final String INTENT_EXTRA_CUST_TYPE = "CUST_TYPE";
    /**
     * START_TIME and END_TIME use underscores, while the customer-manager BEGINTIME and ENDTIME
     * keys below do not. That keeps them separate entries even when one Intent carries both.
     */
    public static final String INTENT_EXTRA_START_TIME = "START_TIME";
    public static final String INTENT_EXTRA_END_TIME = "END_TIME";
    public static final String INTENT_EXTRA_ROOM_AREA = "ROOM_AREA";
    /**
     * These customer-manager values are short generic words such as "KEY" and "TYPE_SELECT". They
     * stay unique only as long as no other constant in this class takes the same string.
     */
    public static final String INTENT_EXTRA_CUSTOMERMANAGER_CONTAINSUB = "CONTAINSUB";
    public static final String INTENT_EXTRA_CUSTOMERMANAGER_BEGINTIME = "BEGINTIME";
    public static final String INTENT_EXTRA_CUSTOMERMANAGER_ENDTIME = "ENDTIME";
    public static final String INTENT_EXTRA_CUSTOMERMANAGER_TIMETYPE = "TIMETYPE";
    public static final String INTENT_EXTRA_CUSTOMERMANAGER_KEY = "KEY";
    public static final String INTENT_EXTRA_CUSTOMERMANAGER_TYPE_SELECT = "TYPE_SELECT";
    public static final String INTENT_EXTRA_CUSTOMERMANAGER_RETURN = "CUSTOMERMANAGER_RETURN";
    /**
     * DISPATCH_STARTTIME and DISPATCH_ENDTIME keep their own prefix, so a dispatch time range can
     * travel next to the generic START_TIME and END_TIME without overwriting them.
     */
    public static final String INTENT_EXTRA_DISPATCH_STARTTIME = "DISPATCH_STARTTIME";
    public static final String INTENT_EXTRA_DISPATCH_ENDTIME = "DISPATCH_ENDTIME";
    /**
     * Function ID 71 stores an int array of three customer type constants from DDZTypes under this
     * key. A receiver reads it as an int array, not as a single int.
     */
    public static final String INTENT_EXTRA_CUSTTYPES = "CUSTTYPES";
    /**
     * The constant names carry PAYMENTFROM_, but the stored values start with REMITTEE_. A
     * receiver must use these constants rather than build the key from the name.
     */
    public static final String INTENT_EXTRA_PAYMENTFROM_REMITTEE_NAME = "REMITTEE_NAME";  //汇款人
    public static final String INTENT_EXTRA_PAYMENTFROM_REMITTEE_BANKNAME = "REMITTEE_BANKNAME"; //开户行
    public static final String INTENT_EXTRA_PAYMENTFROM_REMITTEE_BANKNO = "REMITTEE_BANKNO";//账号
    public static final String INTENT_EXTRA_PAYMENTFROM_REMITTEE_REMARK = "REMITTEE_REMARK";//备注
    public static final String INTENT_EXTRA_PAYMENTFROM_REMITTEE_ID = "REMITTEE_ID";
    /**
     * Keys for a clone flag and for sending a quote, with its id, address and time. Each one is
     * set and read only by the screens involved in that exchange.
     */
    public static final String INTENT_EXTRA_IS_CLONE = "IS_CLONE";
    public static final String INTENT_EXTRA_SEND_QUOTEID = "SEND_QUOTEID";
    public static final String INTENT_EXTRA_SEND_QUOTEURL = "SEND_QUOTEURL";
    public static final String INTENT_EXTRA_SEND_TIME = "SEND_TIME";
    /**
     * MODE_DETAIL (5) and MODE_SIMPLE (6) below are picked from a separate range from the STATUS
     * values 1, 2 and 4. A field that may hold either kind of value can still tell them apart.
     */
    public static final int MODE_DETAIL = 5;
    /**
     * Keys tied to product or pay-node choice, type codes, ratio flags and the project type.
     * getAimIntent writes PRJTYPE as the int 1 for function IDs 70 and 72 only.
     */
    public static final String INTENT_EXTRA_PRODUCT_ORPAYNODE = "PRODUCT_ORPAYNODE";
    public static final String INTENT_EXTRA_TYPECODE = "TYPECODE";
    public static final String INTENT_EXTRA_ISRATIO = "ISRATIO";
    public static final String INTENT_EXTRA_PRJTYPE = "PRJTYPE";
    /**
     * The INTEGRAL_MAXSCORE and INTEGRAL_MINSCORE constants store the bare strings "MAXSCORE" and
     * "MINSCORE". They bound a score range sent to a points screen.
     */
    public static final String INTENT_EXTRA_INTEGRAL_MAXSCORE = "MAXSCORE";
    public static final String INTENT_EXTRA_INTEGRAL_MINSCORE = "MINSCORE";
    /**
     * Repair keys for brand, warranty flag and model. They are plain strings and are not written
     * by any branch of getAimIntent.
     */
    public static final String INTENT_EXTRA_REPAIR_BRAND = "REPAIR_BRAND";
    public static final String INTENT_EXTRA_REPAIR_IS_GUARANTEE = "REPAIR_IS_GUARANTEE";
    public static final String INTENT_EXTRA_REPAIR_MODEL = "REPAIR_MODEL";

    /**
     * 设置请假、出差、加班、补卡字段
     */
    public static final int ATTENDANCE_TYPE_ASK_OFF = 1;
    public static final int ATTENDANCE_TYPE_ON_BUSINESS = 2;
    public static final int ATTENDANCE_TYPE_OVER_TIME = 3;
    public static final int ATTENDANCE_TYPE_ADD_CARD = 4;

    /**
     * The value repeats the constant name in full, unlike most keys here. Searching for the string
     * finds the constant itself.
     */
    public static final String INTENT_EXTRA_QUOTE_WARM_OR_COLD = "INTENT_EXTRA_QUOTE_WARM_OR_COLD";
    /**
     * 区分详情和简略
     **/
    public static final int MODE_SIMPLE = 6;
    /**
     * 从客户经营过来的
     **/
    public static final String INTENT_EXTRA_FROM_CUST_OPERATE = "INTENT_EXTRA_FROM_CUST_OPERATE";
    /**
     * An origin flag key with the value "FROM_GENERAL_WHOLESALER". Note that it has no
     * INTENT_EXTRA_ prefix, unlike the INTENT_EXTRA_FROM_CUST_OPERATE value just above it.
     */
    public static final String INTENT_EXTRA_FROM_GENERAL_WHOLESALER = "FROM_GENERAL_WHOLESALER";
    /**
     * 支持上传视频
     */
    public static final String INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO = "INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO";
    /**
     * STATUS_NEW, STATUS_EDIT and STATUS_LOOK are 1, 2 and 4, so the value 3 is not used.
     * getAimIntent writes STATUS_EDIT for invoice function IDs 83 and 84 and STATUS_LOOK for 68
     * and 85, all under the STATUS key.
     */
    public static final int STATUS_NEW = 1;
    public static final int STATUS_EDIT = 2;
    public static final int STATUS_LOOK = 4;
    /**
     * Four consecutive type codes, 1 to 4. getAimIntent does not use them, and they share values
     * with the ATTENDANCE_TYPE_* constants. Code that compares an int against both sets needs
     * outside context to know which set it belongs to.
     */
    public static final int TYPE_SERVER = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_SMS = 3;
    public static final int TYPE_KNOWLEDGE = 4;
    /**
     * 提醒功能ID
     */
    public static final int REMINDER_FUNCTIONID_NULL = 0;
    /**
     * The REMINDER_FUNCTIONID_* values are the case labels of getAimIntent. Each must be distinct,
     * or the switch fails to compile with a duplicate case label. Values are not assigned in
     * order: 74, 75 and 79 appear beside 10 to 16, 38 and 39 are declared swapped, and 80 to 82
     * come after 83 to 86. Read the number, not the position. No constant uses 87 to 89, 109, 117,
     * 118, 120 or 121, so those values reach no case and return null.
     */
    public static final int REMINDER_FUNCTIONID_SOLUTION_EDIT = 1; /** 方案 **/
    public static final int REMINDER_FUNCTIONID_CONTRACT_EDIT = 2; /** 合同编辑 **/
    public static final int REMINDER_FUNCTIONID_GETMONEY_EDIT = 3; /** 业务回款编辑 **/
    public static final int REMINDER_FUNCTIONID_TRACK = 4; /** 客户回访 **/
    public static final int REMINDER_FUNCTIONID_SOLUTION = 5;
    public static final int REMINDER_FUNCTIONID_CONTRACT = 6;
    public static final int REMINDER_FUNCTIONID_GETMONEY = 7; /** 业务回款 **/
    public static final int REMINDER_FUNCTIONID_ADUITCONTRACT = 8; /** 合同审批 **/
    public static final int REMINDER_FUNCTIONID_ADUITRETURNMONEY = 9; /** 回款审批 **/
    public static final int REMINDER_FUNCTIONID_ADUITACCEPTANCE = 10; /** 验收单 审批 **/
    /**
     * Function ID 79 builds exactly the same Intent as 10: the audit list with ITEM_CODE 3.
     */
    public static final int REMINDER_FUNCTIONID_ADUITACCEPTANCE_PRJTYPE = 79; /** 验收单 审批 **/
    public static final int REMINDER_FUNCTIONID_WORKPLAN_EDIT = 11; /** 施工进度编辑 **/
    public static final int REMINDER_FUNCTIONID_WORKPLAN = 12; /** 施工进度 **/
    public static final int REMINDER_FUNCTIONID_INSPECTION_EDIT = 13; /** 巡检记录 **/
    public static final int REMINDER_FUNCTIONID_INSPECTION = 14; /** 施工巡检 **/

    public static final int REMINDER_FUNCTIONID_ACCEPTANCE_EDIT = 15; /** 施工验收编辑，新建，详情 **/
    /**
     * Function IDs 15, 74 and 75 all open the acceptance screen with POSITION 2 and ignore id.
     * Function ID 16 instead opens the customer detail screen for id.
     */
    public static final int REMINDER_FUNCTIONID_ACCEPTANCE_EDIT_PRJTYPE = 74; /** 施工验收编辑，新建**/
    public static final int REMINDER_FUNCTIONID_ACCEPTANCE = 16; /** 施工验收 **/
    public static final int REMINDER_FUNCTIONID_ACCEPTANCE_PRJTYPE = 75; /** 施工验收 **/

    /**
     * Function ID 17 puts id as CUSTOM_ID on the message list screen. Function ID 25 puts it the
     * same way on the message detail screen.
     */
    public static final int REMINDER_FUNCTIONID_MESSAGENOTIFY = 17; /** 消息通知 **/
    public static final int REMINDER_FUNCTIONID_COMPLAIN = 18; /** 处理投诉 **/
    /**
     * Function IDs 19 and 20 open the same task list with no extras. Nothing in the Intent tells
     * the screen which of the two reminders fired.
     */
    public static final int REMINDER_FUNCTIONID_TASK_WAIT = 19; /** 待处理工单 **/
    public static final int REMINDER_FUNCTIONID_TASK_COMPLETE = 20; /** 工单已处理**/
    public static final int REMINDER_FUNCTIONID_DAILY_MANAGER = 21; /** 日报 **/

    /**
     * Function ID 22 opens after-sales content with id as the repair id. Function ID 23 opens
     * dispatch with no extras. Function ID 24 opens the service screen with no position, while
     * function ID 64 opens the same screen with the lower-case position key set to 1.
     */
    public static final int REMINDER_FUNCTIONID_AFTER_EDITE = 22;  /** 提交售后 **/
    public static final int REMINDER_FUNCTIONID_AFTER_DISPATCH = 23; /** 售后派工 **/
    public static final int REMINDER_FUNCTIONID_AFTER_DEAL = 24;/** 售后处理 **/
    public static final int REMINDER_FUNCTIONID_MESSAGE_SUCCESS = 25;/** 消息成功部分字段显示 **/
    public static final int REMINDER_FUNCTIONID_NOTICE_LOOK = 26; /** 通知详情  **/
    /**
     * Function ID 27 opens the delivery list with no extras. Function ID 31 opens the delivery
     * finish screen with id stored under CUST_ID.
     */
    public static final int REMINDER_FUNCTIONID_SENDGOODS_NOTICE = 27; /** 送货通知  **/
    public static final int REMINDER_FUNCTIONID_ADUITPREPAYMENT = 28; /** 预收款审批 **/
    public static final int REMINDER_FUNCTIONID_PREPAYMENT_LOOK = 29;  /** 查看预收款  **/
    public static final int REMINDER_FUNCTIONID_PREPAYMENT_EDIT = 30;  /** 编辑预收款  **/
    public static final int REMINDER_FUNCTIONID_SENDGOODS_GAIPAI = 31;  /** 盖牌发货  **/
    /**
     * Function ID 32 opens the parts review screen without an id. Function ID 33 puts id under
     * DEPART_ID, and function ID 39 puts it under CUST_ID on the parts-add screen.
     */
    public static final int REMINDER_FUNCTIONID_ADUITPARTS = 32;  /** 配件审批  **/
    public static final int REMINDER_FUNCTIONID_DETAILPARTS = 33;  /** 配件穿梭详情  **/
    public static final int REMINDER_FUNCTIONID_LINKEDINFO = 34;  /** 关联信息  **/
    /**
     * Function ID 35 has a case label but an empty body, so it always returns null. The same holds
     * for 40, 41, 44, 46 and 47.
     */
    public static final int REMINDER_FUNCTIONID_PROJECTMONEY = 35;  /** 项目回款相关  **/
    public static final int REMINDER_FUNCTIONID_AUDITORDER = 36;  /** 内贸订单审批  **/
    public static final int REMINDER_FUNCTIONID_AUDITORDER_DETAIL = 37;  /** 内贸订单审批详情  **/
    /**
     * Declared before 38 even though its value is larger. The switch matches by value, so
     * declaration order has no effect.
     */
    public static final int REMINDER_FUNCTIONID_DETAILPARTS_DEFEAT = 39;  /** 配件穿梭审批详情 退回状态  **/
    public static final int REMINDER_FUNCTIONID_AUDITORDER_DEFEAT = 38;  /** 内贸订单审批 退回状态 **/
    /**
     * Among the add/cut codes 40 to 42, only the audit code 42 builds an Intent, using ITEM_CODE
     * 8.
     */
    public static final int REMINDER_FUNCTIONID_ADDCUT_EDIT = 40;  /** 编辑增减单  **/
    public static final int REMINDER_FUNCTIONID_ADDCUT_LOOK = 41;  /** 查看增减单  **/
    public static final int REMINDER_FUNCTIONID_ADDCUT_ADUIT = 42;  /** 审核增减单  **/
    /**
     * Function ID 43 opens the expense apply screen with id as ID. Function ID 44 has no target.
     * Function ID 45 opens the audit list with ITEM_CODE 9.
     */
    public static final int REMINDER_FUNCTIONID_EXPENDITURE_EDIT = 43;  /** 编辑项目支出  **/
    public static final int REMINDER_FUNCTIONID_EXPENDITURE_LOOK = 44;  /** 查看项目支出 **/
    public static final int REMINDER_FUNCTIONID_EXPENDITURE_ADUIT = 45;  /** 审核项目支出 **/
    public static final int REMINDER_FUNCTIONID_LOG_EVALUATION = 46;  /** 工单评价编辑  **/
    public static final int REMINDER_FUNCTIONID_LOG_ORDER = 47;  /** 派工单 **/
    /**
     * The points, reimbursement, loan and general codes from 48 to 59 follow one pattern. The edit
     * code opens an add screen, the look code opens a detail screen, and both pass id as ID. The
     * audit code opens the audit list with ITEM_CODE 10, 11, 12 or 13 and no id.
     */
    public static final int REMINDER_FUNCTIONID_Integral_EDIT = 48;  /** 积分编辑  **/
    public static final int REMINDER_FUNCTIONID_Integral_LOOK = 49;  /** 积分查看 **/
    public static final int REMINDER_FUNCTIONID_Integral_ADUIT = 50;  /** 积分审核 **/
    public static final int REMINDER_FUNCTIONID_Reimbursement_EDIT = 51;  /** 报销编辑  **/
    public static final int REMINDER_FUNCTIONID_Reimbursement_LOOK = 52;  /** 报销查看 **/
    public static final int REMINDER_FUNCTIONID_Reimbursement_ADUIT = 53;  /** 报销审核 **/
    public static final int REMINDER_FUNCTIONID_REPAYMENT_LOOK = 54;  /** 借还款查看  **/
    public static final int REMINDER_FUNCTIONID_REPAYMENT_EDIT = 55;  /** 借还款编辑 **/
    public static final int REMINDER_FUNCTIONID_REPAYMENT_ADUIT = 56;  /** 借还款审批 **/
    public static final int REMINDER_FUNCTIONID_COMMON_AUDIT_ADUIT = 57;  /** 通用 审核  **/
    public static final int REMINDER_FUNCTIONID_COMMON_AUDIT_LOOK = 58;  /** 通用查看 **/
    public static final int REMINDER_FUNCTIONID_COMMON_AUDIT_EDIT = 59;  /** 通用编辑 **/
    /**
     * For function IDs 60 to 62, the audit code uses ITEM_CODE 14 and the look and edit codes pass
     * id as ID to their own screens.
     */
    public static final int REMINDER_FUNCTIONID_AFTER_RECEIPT_ADUIT = 60;  /** 售后收款 审核  **/
    public static final int REMINDER_FUNCTIONID_AFTER_RECEIPT_LOOK = 61;  /** 售后收款查看 **/
    public static final int REMINDER_FUNCTIONID_AFTER_RECEIPT_EDIT = 62;  /** 售后收款编辑 **/
    /**
     * Function IDs 63, 81 and 82 are stacked labels on one branch, so each of them opens the
     * letter detail screen with id as ID.
     */
    public static final int REMINDER_FUNCTIONID_LETTE_MESSAGE = 63;  /** 函时限到**/
    public static final int REMINDER_FUNCTIONID_AFTER_SERVICE_TO_FINISH = 64;  /** 服务申报已完成**/
    /**
     * The purchasing payment codes 65 to 67 and the purchase order codes 76 to 78 pair an
     * audit-list ITEM_CODE with a Record type of the same value: 15 for purchasing payment and 16
     * for purchase orders.
     */
    public static final int REMINDER_FUNCTIONID_PURCHASING_PAYMENT_ADUIT = 65; /**采购付款审批**/
    public static final int REMINDER_FUNCTIONID_PURCHASING_PAYMENT_LOOK = 66; /**采购付款加查看申请  **/
    public static final int REMINDER_FUNCTIONID_PURCHASING_PAYMENT_EDIT = 67;  /**采购付款编辑申请**/
    /**
     * Function ID 68 opens the invoice screen in look status with id under INVOICE_ID. The edit
     * variants 83 and 84 use the same screen in edit status. The variant 85 goes to a dealer
     * invoice screen and puts id under ID instead.
     */
    public static final int REMINDER_FUNCTIONID_APPLY_INVOICE_LOOK = 68;  /**申请发票查看**/
    public static final int REMINDER_FUNCTIONID_PROJECT_DISPATCH = 69;  /**施工派工**/
    /**
     * The four _PRJTYPE codes from 70 to 73 mirror 11 to 14. Function IDs 70 and 72 add PRJTYPE 1,
     * but 72 adds it only when id has no comma. Function IDs 71 and 73 open selection and list
     * screens that do not read id.
     */
    public static final int REMINDER_FUNCTIONID_WORKPLAN_EDIT_PRJTYPE = 70;  /**工程进度 编辑（新建客户进入）**/
    public static final int REMINDER_FUNCTIONID_WORKPLAN_PRJTYPE = 71;  /**工程进度（新建客户进入）**/
    public static final int REMINDER_FUNCTIONID_INSPECTION_EDIT_PRJTYPE = 72;/**工程巡检编辑（新建客户进入）**/
    public static final int REMINDER_FUNCTIONID_INSPECTION_PRJTYPE = 73;/**工程巡检（新建客户进入）**/
    public static final int REMINDER_FUNCTIONID_PURCHASE_ORDER_ADUIT = 76; /**采购订单审批**/
    public static final int REMINDER_FUNCTIONID_PURCHASE_ORDER_LOOK = 77; /**采购订单查看**/
    public static final int REMINDER_FUNCTIONID_PURCHASE_ORDER_EDIT = 78; /**采购订单编辑**/
    public static final int REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_HT = 83; /**合同申请发票编辑**/
    public static final int REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_SH = 84; /**售后申请发票编辑**/
    public static final int REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_PF = 85; /**批发申请发票编辑**/
    public static final int REMINDER_FUNCTIONID_PLAN_START_APPLY = 86; /**统计施工开始申请**/
    /**
     * Declared after 83 to 86, but the values 80 to 82 fill the gap below 83. Function ID 80 opens
     * the audit list with ITEM_CODE 17.
     */
    public static final int REMINDER_FUNCTIONID_LETTE_LOOK = 81; /**函件查看**/
    public static final int REMINDER_FUNCTIONID_LETTE_EDIT = 82; /**函件编辑**/
    public static final int REMINDER_FUNCTIONID_LETTE_ADUIT = 80; /**审核发货**/
    /**
     * Function IDs 90 to 92 are payment sheets. Audit uses ITEM_CODE 19, and ITEM_CODE 18 appears
     * in no branch. Edit opens the add screen with id as ID, and look opens the generic detail
     * screen with the extra FROM_DETAIL value.
     */
    public static final int REMINDER_FUNCTIONID_PAYMENTFROM_ADUIT = 90; /**付款单审核**/
    public static final int REMINDER_FUNCTIONID_PAYMENTFROM_EDIT = 91; /**付款单编辑**/
    public static final int REMINDER_FUNCTIONID_PAYMENTFROM_LOOK = 92; /**付款单查看**/
    //出勤考核
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ASK_OFF_ADUIT = 93; /**请假审核**/
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ASK_OFF_EDIT = 94; /**请假编辑**/
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ASK_OFF_LOOK = 95; /**请假查看**/

    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ON_BUSINESS_ADUIT = 96; /**出差审核**/
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ON_BUSINESS_EDIT = 97; /**出差编辑**/
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ON_BUSINESS_LOOK = 98; /**出差查看**/

    public static final int REMINDER_FUNCTIONID_ATTENDANCE_OVER_TIME_ADUIT = 99; /**加班审核**/
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_OVER_TIME_EDIT = 100; /**加班编辑**/
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_OVER_TIME_LOOK = 101; /**加班查看**/

    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ADD_CARD_ADUIT = 102; /**补卡审核**/
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ADD_CARD_EDIT = 103; /**补卡编辑**/
    public static final int REMINDER_FUNCTIONID_ATTENDANCE_ADD_CARD_LOOK = 104; /**补卡查看**/
    /**
     * Function ID 105 opens the customer detail screen for id with its own ITEM_NAME label, in the
     * same way as 5, 6, 7, 12, 14, 16 and 18.
     */
    public static final int REMINDER_FUNCTIONID_CUSTOMER_FILE_LOOK = 105; /**文件资料**/

    //通用经销商  回款模块
    public static final int REMINDER_FUNCTIONID_GENERAL_WHOLESALER_PAYMENT_EDIT = 106;  /**回款编辑 **/
    public static final int REMINDER_FUNCTIONID_GENERAL_WHOLESALER_PAYMENT_LOOK = 107; /**回款查看  **/
    public static final int REMINDER_FUNCTIONID_GENERAL_WHOLESALER_PAYMENT_AUDIT = 108;  /**回款审核 **/

    /**
     * For the picking codes 110 to 112 and the project log codes 113 to 115, edit and look pass id
     * as ID to an add screen and a detail screen, and audit uses ITEM_CODE 24 or 25.
     */
    public static final int REMINDER_FUNCTIONID_STORAGE_PICKING_EDIT = 110; /**领料单编辑**/
    public static final int REMINDER_FUNCTIONID_STORAGE_PICKING_LOOK = 111;/**领料单查看**/
    public static final int REMINDER_FUNCTIONID_STORAGE_PICKING_AUDIT = 112;  /**领料单审核 **/

    public static final int REMINDER_FUNCTIONID_PROJECT_LOG_EDIT = 113; /**施工日记编辑**/
    public static final int REMINDER_FUNCTIONID_PROJECT_LOG_LOOK = 114;/**施工日记查看**/
    public static final int REMINDER_FUNCTIONID_PROJECT_LOG_ADUIT = 115;  /**施工日记审核 **/
    /**
     * Function ID 116 opens the customer detail screen with only CUSTOM_ID. The other customer
     * detail branches add an ITEM_NAME label, and this one does not.
     */
    public static final int REMINDER_FUNCTIONID_CUSTOMER_DETAIL = 116;  /**客户详情 新增 **/
    //分包合同  审核
    public static final int REMINDER_FUNCTIONID_SUBPACKAGE_CONTRACT_AUDIT = 119;  /**编辑  查看（新增服务） 审核**/
    //分包付款 审核
    public static final int REMINDER_FUNCTIONID_SUBPACKAGE_PAYMENT_AUDIT = 122;  /**编辑  查看（新增服务） 审核**/
    //批发返利 审核
    public static final int REMINDER_FUNCTIONID_WHOLESALE_REBATE_AUDIT = 123;  /**编辑  查看（新增服务） 审核**/
    /**
     * Function IDs 124 and 125 build the same Intent: the rebate detail screen with id as ID.
     * Function ID 123 uses ITEM_CODE 28.
     */
    public static final int REMINDER_FUNCTIONID_WHOLESALE_REBATE_VIEW = 124;  /**查看**/
    public static final int REMINDER_FUNCTIONID_WHOLESALE_REBATE_EDIT = 125;  /**编辑 **/

    // 销售提成 审核
    public static final int REMINDER_FUNCTIONID_SALE_FEE_AUDIT = 126;  /**编辑  查看（新增服务） 审核**/
    /**
     * The commission, billing, subcontract change and fee groups up to 155 pair an audit-list
     * ITEM_CODE with a Record type of the same value. For example, 126 lists with code 29, and 127
     * or 128 with id "42" open a Record with id 42 and type 29.
     */
    public static final int REMINDER_FUNCTIONID_SALE_FEE_VIEW = 127;  /**查看**/
    public static final int REMINDER_FUNCTIONID_SALE_FEE_EDIT = 128;  /**编辑**/

    // 开票申请 审核
    public static final int REMINDER_FUNCTIONID_BILL_AUDIT = 129;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_BILL_VIEW = 130;  /**查看**/
    public static final int REMINDER_FUNCTIONID_BILL_EDIT = 131;  /**编辑**/

    // 分包变更 审核
    public static final int REMINDER_FUNCTIONID_SUBPACKAGE_CONTRACT_CHANGE_AUDIT = 132;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_SUBPACKAGE_CONTRACT_CHANGE_VIEW = 133;  /**查看**/
    public static final int REMINDER_FUNCTIONID_SUBPACKAGE_CONTRACT_CHANGE_EDIT = 134;  /**编辑**/


    // 安装费 审核
    public static final int REMINDER_FUNCTIONID_INSTALL_FEE_AUDIT = 135;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_INSTALL_FEE_VIEW = 136;  /**查看**/
    public static final int REMINDER_FUNCTIONID_INSTALL_FEE_EDIT = 137;  /**编辑**/
    // 介绍费 审核
    public static final int REMINDER_FUNCTIONID_INTRODUCE_FEE_AUDIT = 138;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_INTRODUCE_FEE_VIEW = 139;  /**查看**/
    public static final int REMINDER_FUNCTIONID_INTRODUCE_FEE_EDIT = 140;  /**编辑**/
    // 施工费 审核
    public static final int REMINDER_FUNCTIONID_WORKLOG_FEE_AUDIT = 141;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_WORKLOG_FEE_VIEW = 142;  /**查看**/
    public static final int REMINDER_FUNCTIONID_WORKLOG_FEE_EDIT = 143;  /**编辑**/
    // 售后费 审核
    public static final int REMINDER_FUNCTIONID_ASS_FEE_AUDIT = 144;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_ASS_FEE_VIEW = 145;  /**查看**/
    public static final int REMINDER_FUNCTIONID_ASS_FEE_EDIT = 146;  /**编辑**/
    // 日常支出 费 审核
    public static final int REMINDER_FUNCTIONID_DAILY_EXPEND_AUDIT = 147;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_DAILY_EXPEND_VIEW = 148;  /**查看**/
    public static final int REMINDER_FUNCTIONID_DAILY_EXPEND_EDIT = 149;  /**编辑**/
    // 日常收入 费 审核
    public static final int REMINDER_FUNCTIONID_DAILY_EARN_AUDIT = 150;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_DAILY_EARN_VIEW = 151;  /**查看**/
    public static final int REMINDER_FUNCTIONID_DAILY_EARN_EDIT = 152;  /**编辑**/
    // 设计师提成费 费 审核
    public static final int REMINDER_FUNCTIONID_DESIGNER_COST_AUDIT = 153;  /**编辑  查看（新增服务） 审核**/
    public static final int REMINDER_FUNCTIONID_DESIGNER_COST_VIEW = 154;  /**查看**/
    public static final int REMINDER_FUNCTIONID_DESIGNER_COST_EDIT = 155;  /**编辑**/

    /**
     * 微信施工申报
     **/
    public static final int REMINDER_FUNCTIONID_WECHAT_SERVE_APPLY = 156;
    // 厂家返利 审核
    public static final int REMINDER_FUNCTIONID_FACTORY_REBATE_AUDIT = 157;  /**编辑  查看（新增服务） 审核**/
    /**
     * Function IDs 158 and 159 build the same Intent: the factory rebate detail screen with id as
     * ID. Function ID 157 uses ITEM_CODE 39.
     */
    public static final int REMINDER_FUNCTIONID_FACTORY_REBATE_VIEW = 158;  /**查看**/
    public static final int REMINDER_FUNCTIONID_FACTORY_REBATE_EDIT = 159;  /**编辑**/

    /**
     * 活动单
     **/
    public static final int REMINDER_FUNCTIONID_ACTIVITY_FORM_AUDIT = 160;
    public static final int REMINDER_FUNCTIONID_ACTIVITY_FORM_VIEW = 161;
    public static final int REMINDER_FUNCTIONID_ACTIVITY_FORM_EDIT = 162;
    public static final int REMINDER_FUNCTIONID_ACTIVITY_FORM_HANDLE = 163;


    /**
     * An int code that lies above both the function IDs, which reach 163, and the flow codes,
     * which reach 1103.
     */
    public static final int REQUEST_FUNCTION_FLOW = 3360;


    /**
     * The REMINDER_FUNCTION_FLOW_* codes are a separate numeric space from the function IDs. The
     * lowest, 552, is above the highest case label, 163, so passing any of them to getAimIntent
     * matches no case and returns null.
     */
    public static final int REMINDER_FUNCTION_FLOW_REPORT = 552;//统计报表
    public static final int REMINDER_FUNCTION_FLOW_PAYMENT = 554;//业务回款
    public static final int REMINDER_FUNCTION_FLOW_Lette = 809;//函件
    public static final int REMINDER_FUNCTION_FLOW_PARTS = 882;//配件
    public static final int REMINDER_FUNCTION_FLOW_AFTER_RECEIPT = 1007;//售后收款
    public static final int REMINDER_FUNCTION_FLOW_ORDER_DEMAND = 902;//内贸订单
    public static final int REMINDER_FUNCTION_FLOW_ADD_CARD = 1042;     /**补卡**/
    public static final int REMINDER_FUNCTION_FLOW_OVER_TIME = 1041;    /**加班**/
    public static final int REMINDER_FUNCTION_FLOW_ON_BUSINESS = 1040;  /**出差**/
    public static final int REMINDER_FUNCTION_FLOW_ASK_OFF = 1039;      /** 请假**/
    public static final int REMINDER_FUNCTION_FLOW_PRE_PAYMENT = 864;   /**预收款 **/
    public static final int REMINDER_FUNCTION_FLOW_PICK = 812;          /**领料单 **/
    public static final int REMINDER_FUNCTION_FLOW_PAYMENTFROM = 1038;  /**付款单**/
    public static final int REMINDER_FUNCTION_FLOW_WHOLESALE_PAYMENT = 979;     /** 批发回款单**/
    public static final int REMINDER_FUNCTION_FLOW_CONSTRUCTION_PAY = 1005;/**项目支出 **/
    public static final int REMINDER_FUNCTION_FLOW_ADD_CUT_PRODUCT = 956;/**增减单 **/
    public static final int REMINDER_FUNCTION_FLOW_REIMBURSEMENT = 989;    /** 报销单**/
    public static final int REMINDER_FUNCTION_FLOW_BORROWING_OR_REPAYMENT = 992;  /** 借还款**/
    public static final int REMINDER_FUNCTION_FLOW_COMMON_AUDIT = 1001;  /** 通用**/
    public static final int REMINDER_FUNCTION_FLOW_INTEGRAL = 987;  /** 积分**/
    public static final int REMINDER_FUNCTION_FLOW_ACCEPTANCE = 561;  /**验收单 **/
    public static final int REMINDER_FUNCTION_FLOW_PROJECT_LOG = 1061;  /**施工日记 **/
    /**
     * The invoice branches of getAimIntent write the literal "INVOICE_ID", which equals this
     * constant. Readers may use either form.
     */
    public static final String INTENT_EXTRA_INVOICE_ID = "INVOICE_ID";
    /**
     * 工程活动
     **/
    public static final int REMINDER_FUNCTION_FLOW_ACTIVITY_FORM_EDIT = 1103; //编辑


    /*** 获转1 转2 转3对应的activity  返回空时 不会跳转*/
    public static Intent getAimIntent(Context context, int type, String id, String msgFunc) {
        // Starts as null and stays null unless a branch assigns it. That covers 0, the empty
        // branches, and any int that matches no case label. The branches that parse id use
        // Long.valueOf, Long.parseLong or Integer.parseInt, and those throw NumberFormatException
        // for null, empty or non-numeric text, so id must be plain decimal digits there. Branches
        // that read no id, such as 19, 20, 21, 23 and 27, accept any id.
        Intent intent = null;
        // Every non-empty case ends in break, so no branch falls into the next one. The only
        // shared bodies come from stacked labels, such as 63, 81 and 82, or 94 and 95. The order
        // of the cases does not affect the result.
        switch (type) {
            case REMINDER_FUNCTIONID_NULL://0
                break;
            // Long.valueOf returns a boxed Long, so Java picks putExtra(String, Serializable),
            // while Long.parseLong in other branches picks putExtra(String, long). Either way the
            // Bundle holds a Long under "CUSTOM_ID", the same string as INTENT_EXTRA_CUSTOM_ID.
            case REMINDER_FUNCTIONID_SOLUTION_EDIT:
                intent = new Intent(context, CustomerSolutionPriceAdd2Activity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                break;
            // Opens the customer detail screen for id with the contract tab label. Function ID 6
            // builds the same Intent.
            case REMINDER_FUNCTIONID_CONTRACT_EDIT:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "合同详情");
                break;
            // Opens the customer payment screen directly, rather than a tab of the customer detail
            // screen, with id as CUSTOM_ID.
            case REMINDER_FUNCTIONID_GETMONEY_EDIT:
                intent = new Intent(context, CustomerPaymentActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                break;
            // A comma splits id into two numbers. For "12,34", CUSTOM_ID is 12 and ITEM_NAME
            // becomes the long 34 for the track detail screen. Without a comma, "12" opens the
            // track list with CUSTOM_ID 12. For "12,", split drops the trailing empty part, so
            // strings[1] throws ArrayIndexOutOfBoundsException. Any parts after the second are
            // ignored.
            case REMINDER_FUNCTIONID_TRACK://4
                if (id.contains(",")) {
                    intent = new Intent(context, CustomerTrackDetailActivity.class);
                    String[] strings = id.split(",");
                    intent.putExtra("ITEM_NAME", Long.valueOf(strings[1]));
                    intent.putExtra("CUSTOM_ID", Long.valueOf(strings[0]));
                } else {
                    intent = new Intent(context, CustomerTrackActivity.class);
                    intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                }
                break;
            // Function IDs 5, 6, 7, 12, 14, 16, 18, 29 and 105 all open the customer detail screen
            // and differ only in the ITEM_NAME label. Function IDs 7 and 29 send the same label.
            case REMINDER_FUNCTIONID_SOLUTION:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "方案报价");
                break;
            case REMINDER_FUNCTIONID_CONTRACT:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "合同详情");
                break;
            case REMINDER_FUNCTIONID_GETMONEY:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "业务回款");
                break;
            // The audit list branches send no id. ITEM_CODE picks the category and ITEM_NAME is a
            // label string. Two categories are reached by more than one function ID: code 2 comes
            // from 9 and 108, and code 3 comes from 10 and 79.
            case REMINDER_FUNCTIONID_ADUITCONTRACT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "合同");
                intent.putExtra("ITEM_CODE", 1);
                break;
            case REMINDER_FUNCTIONID_ADUITRETURNMONEY:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "回款");
                intent.putExtra("ITEM_CODE", 2);
                break;
            case REMINDER_FUNCTIONID_ADUITACCEPTANCE:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "验收");
                intent.putExtra("ITEM_CODE", 3);
                break;
            case REMINDER_FUNCTIONID_ADUITACCEPTANCE_PRJTYPE:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "验收");
                intent.putExtra("ITEM_CODE", 3);
                break;
            // Function IDs 74, 15 and 75 build the same Intent: the acceptance screen with
            // POSITION 2, ignoring id.
            case REMINDER_FUNCTIONID_ACCEPTANCE_EDIT_PRJTYPE://第三方的验收编辑
                intent = new Intent(context, AcceptanceActivity.class);
                intent.putExtra("POSITION", 2);
                break;
            // Uses parseLong, so the extra is a primitive long. Function ID 70 builds the same
            // Intent and also sets PRJTYPE to 1.
            case REMINDER_FUNCTIONID_WORKPLAN_EDIT://11
                intent = new Intent(context, ProgressConstructionActivity.class);
                intent.putExtra("CUSTOM_ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_WORKPLAN:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "施工进度");
                break;
            case REMINDER_FUNCTIONID_INSPECTION_EDIT:
                // The comma form "7,2" sends DEPART_ID 7 as a long and CUSTOM_TYPE 2 as an int to
                // the inspection reject screen. A plain "7" sends CUSTOM_ID 7 to the record
                // screen. A second part beyond int range makes Integer.parseInt throw
                // NumberFormatException.
                if (id.contains(",")) {
                    intent = new Intent(context, InspectionRejectActivity.class);
                    String[] strings = id.split(",");
                    intent.putExtra(DDZConsts.INTENT_EXTRA_DEPART_ID, Long.parseLong(strings[0]));
                    intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_TYPE, Integer.parseInt(strings[1]));
                } else {
                    intent = new Intent(context, InspectionRecordActivity.class);
                    intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(id));
                }
                break;
            case REMINDER_FUNCTIONID_INSPECTION:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "施工巡检");
                break;
            // Ignores id, so every reminder with code 15 opens the acceptance screen at the same
            // position.
            case REMINDER_FUNCTIONID_ACCEPTANCE_EDIT://15
                intent = new Intent(context, AcceptanceActivity.class);
                intent.putExtra("POSITION", 2);
                break;
            case REMINDER_FUNCTIONID_ACCEPTANCE:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "施工验收");
                break;
            case REMINDER_FUNCTIONID_MESSAGENOTIFY:
                intent = new Intent(context, MessageNotifyActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                break;
            // Uses the constant key for CUSTOM_ID and a literal for ITEM_NAME. The constant's
            // value is "CUSTOM_ID", so this matches the literal keys used in the sibling branches.
            case REMINDER_FUNCTIONID_COMPLAIN:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(id));
                intent.putExtra("ITEM_NAME", "评价投诉");
                break;
            // Identical to the next case: no extras, the same task list.
            case REMINDER_FUNCTIONID_TASK_WAIT:
                intent = new Intent(context, TaskListActivity.class);
                break;
            case REMINDER_FUNCTIONID_TASK_COMPLETE:
                intent = new Intent(context, TaskListActivity.class);
                break;
            // Opens the daily list with no extras, so id is not read.
            case REMINDER_FUNCTIONID_DAILY_MANAGER:
                intent = new Intent(context, DailyListShowActivity.class);
                break;
            // The literal "AFTER_CUSTOMER_REPAIRID" equals INTENT_EXTRA_AFTER_CUSTOMER_REPAIRID,
            // so a screen reading it through the constant finds the long parsed from id.
            case REMINDER_FUNCTIONID_AFTER_EDITE:
                intent = new Intent(context, AfterDispatchContentActivity.class);
                intent.putExtra("AFTER_CUSTOMER_REPAIRID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_AFTER_DISPATCH:
                intent = new Intent(context, AfterDispatchActivity.class);
                // 待派工
                break;
            // Opens the service screen with no position extra. The screen is reached again by
            // function ID 64 with position 1.
            case REMINDER_FUNCTIONID_AFTER_DEAL:
                intent = new Intent(context, AfterServiceActivity.class);
                break;
            case REMINDER_FUNCTIONID_MESSAGE_SUCCESS:
                intent = new Intent(context, MessageNotifyDetailActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                break;
            // Puts the parsed id under ITEM_NAME as a long, not as a label string, so the notice
            // screen must read that key as a long.
            case REMINDER_FUNCTIONID_NOTICE_LOOK:
                intent = new Intent(context, NoticeDetailActivity.class);
                intent.putExtra("ITEM_NAME", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_SENDGOODS_NOTICE:
                intent = new Intent(context, DeliveryGetListActivity.class);
                break;
            // ITEM_CODE 4. ITEM_CODE 5 and 7 appear in no branch of this method.
            case REMINDER_FUNCTIONID_ADUITPREPAYMENT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "预收款");
                intent.putExtra("ITEM_CODE", 4);
                break;
            // Builds the same Intent as function ID 7, the customer detail screen with the same
            // ITEM_NAME label.
            case REMINDER_FUNCTIONID_PREPAYMENT_LOOK:
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "业务回款");
                break;
            case REMINDER_FUNCTIONID_PREPAYMENT_EDIT:
                intent = new Intent(context, CustomerPrePaymentActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                break;
            // Writes id under the literal "CUST_ID", the same string as INTENT_EXTRA_CUST_ID, and
            // not under CUSTOM_ID.
            case REMINDER_FUNCTIONID_SENDGOODS_GAIPAI:
                intent = new Intent(context, DeliveryDetailFinishActivity.class);
                intent.putExtra("CUST_ID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_ADUITPARTS:
                intent = new Intent(context, AfterRepairExamineActivity.class);
                break;
            // Function IDs 33, 37 and 38 all send id under DEPART_ID, whatever kind of record the
            // id names.
            case REMINDER_FUNCTIONID_DETAILPARTS:
                intent = new Intent(context, AfterRepairPartsDetailActivity.class);
                intent.putExtra("DEPART_ID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_LINKEDINFO:
                intent = new Intent(context, FollowUpDetailActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                break;
            // No Intent is built, so 35 returns null.
            case REMINDER_FUNCTIONID_PROJECTMONEY:
                break;
            // ITEM_CODE 6 for domestic orders. Function ID 37 opens the order detail screen and 38
            // opens the order operation screen, both with id as DEPART_ID.
            case REMINDER_FUNCTIONID_AUDITORDER:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "订货");
                intent.putExtra("ITEM_CODE", 6);
                break;
            case REMINDER_FUNCTIONID_AUDITORDER_DETAIL:
                intent = new Intent(context, OrderDemandDetailActivity.class);
                intent.putExtra("DEPART_ID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_AUDITORDER_DEFEAT:
                intent = new Intent(context, OrderDemandOpeActivity.class);
                intent.putExtra("DEPART_ID", Long.valueOf(id));
                break;
            // Sends id under CUST_ID to the parts-add screen, the same key that function ID 31
            // uses.
            case REMINDER_FUNCTIONID_DETAILPARTS_DEFEAT:
                intent = new Intent(context, AfterRepairPartsAddActivity.class);
                intent.putExtra("CUST_ID", Long.valueOf(id));
                break;
            // Function IDs 40 and 41 return null, so only the audit code 42 of this group
            // navigates.
            case REMINDER_FUNCTIONID_ADDCUT_EDIT:
                break;
            case REMINDER_FUNCTIONID_ADDCUT_LOOK:
                break;
            case REMINDER_FUNCTIONID_ADDCUT_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "增减单");
                intent.putExtra("ITEM_CODE", 8);
                break;
            // Parses id with parseLong under "ID" for the expense apply screen. Function ID 44
            // just below returns null.
            case REMINDER_FUNCTIONID_EXPENDITURE_EDIT:
                intent = new Intent(context, ConstructionPayApplyActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_EXPENDITURE_LOOK:
                break;
            case REMINDER_FUNCTIONID_EXPENDITURE_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "项目支出");
                intent.putExtra("ITEM_CODE", 9);
                break;
            // Function IDs 46 and 47 also return null.
            case REMINDER_FUNCTIONID_LOG_EVALUATION:
                break;
            case REMINDER_FUNCTIONID_LOG_ORDER:
                break;
            // Edit and look open different screens, add and detail, but both pass id under "ID".
            case REMINDER_FUNCTIONID_Integral_EDIT:
                intent = new Intent(context, AddIntegralActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_Integral_LOOK:
                intent = new Intent(context, IntegralDetailActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_Integral_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "积分");
                intent.putExtra("ITEM_CODE", 10);
                break;
            case REMINDER_FUNCTIONID_Reimbursement_EDIT:
                intent = new Intent(context, AddReimbursementActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_Reimbursement_LOOK:
                intent = new Intent(context, ReimbursementDetailActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            // ITEM_CODE 11. The loan group below uses 12 and the general group uses 13, continuing
            // the sequence started by points at 10.
            case REMINDER_FUNCTIONID_Reimbursement_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "报销");
                intent.putExtra("ITEM_CODE", 11);
                break;
            case REMINDER_FUNCTIONID_REPAYMENT_LOOK:
                intent = new Intent(context, BorrowingOrRepaymentDetailActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_REPAYMENT_EDIT:
                intent = new Intent(context, AddBorrowingOrRepaymentActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_REPAYMENT_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "借还款");
                intent.putExtra("ITEM_CODE", 12);
                break;
            case REMINDER_FUNCTIONID_COMMON_AUDIT_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "通用");
                intent.putExtra("ITEM_CODE", 13);
                break;
            // Look opens the general detail screen and edit opens the general add screen, both
            // with id as ID.
            case REMINDER_FUNCTIONID_COMMON_AUDIT_LOOK:
                intent = new Intent(context, CommonAuditDetailActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_COMMON_AUDIT_EDIT:
                intent = new Intent(context, AddCommonAuditActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            // ITEM_CODE 14. The look and edit codes 61 and 62 pass id as ID to their own screens.
            case REMINDER_FUNCTIONID_AFTER_RECEIPT_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "售后收款");
                intent.putExtra("ITEM_CODE", 14);
                break;
            case REMINDER_FUNCTIONID_AFTER_RECEIPT_LOOK:
                intent = new Intent(context, AfterReceiptDetailActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_AFTER_RECEIPT_EDIT:
                intent = new Intent(context, AddAfterReceiptActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            // Three stacked labels, 63, 81 and 82, share this body, so the deadline reminder, look
            // and edit all open the letter detail screen for id.
            case REMINDER_FUNCTIONID_LETTE_MESSAGE:
            case REMINDER_FUNCTIONID_LETTE_LOOK:
            case REMINDER_FUNCTIONID_LETTE_EDIT:
                intent = new Intent(context, LetteDetailActivity.class);
                intent.putExtra("ID", Long.parseLong(id));
                break;
            // Uses the lower-case key "position", which is a separate Bundle entry from "POSITION"
            // because keys are case-sensitive. The value 1 selects a different state from the
            // plain open done by 24.
            case REMINDER_FUNCTIONID_AFTER_SERVICE_TO_FINISH:
                intent = new Intent(context, AfterServiceActivity.class);
                intent.putExtra("position", 1);
                break;
            // Function ID 80 opens the audit list with ITEM_CODE 17. No branch uses ITEM_CODE 18.
            case REMINDER_FUNCTIONID_LETTE_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "发货");
                intent.putExtra("ITEM_CODE", 17);
                break;
            // Builds a new Record, sets only id and type 16, and sends it under PARCELABLE with
            // FROM "DETAIL". Type 16 matches the ITEM_CODE used by 76, so the detail screen sees
            // the same category as the audit list.
            case REMINDER_FUNCTIONID_PURCHASE_ORDER_LOOK:
            case REMINDER_FUNCTIONID_PURCHASE_ORDER_EDIT:
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record = new AuditGetlist.Record();
                record.id = Long.parseLong(id);
                record.type = 16;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;
            case REMINDER_FUNCTIONID_PURCHASE_ORDER_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "采购订单");
                intent.putExtra("ITEM_CODE", 16);
                break;
            // ITEM_CODE 15. The look and edit codes below build a Record of type 15, matching it.
            case REMINDER_FUNCTIONID_PURCHASING_PAYMENT_ADUIT://采购付款审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "采购付款");
                intent.putExtra("ITEM_CODE", 15);
                break;
            case REMINDER_FUNCTIONID_PURCHASING_PAYMENT_LOOK:
            case REMINDER_FUNCTIONID_PURCHASING_PAYMENT_EDIT://采购付款查看编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record3 = new AuditGetlist.Record();
                record3.id = Long.parseLong(id);
                record3.type = 15;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record3);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;
            // Sends STATUS_LOOK (4) and id under the literal "INVOICE_ID", which equals
            // INTENT_EXTRA_INVOICE_ID.
            case REMINDER_FUNCTIONID_APPLY_INVOICE_LOOK://申请开票查看
                intent = new Intent(context, ApplyInvoiceManageActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_STATUS, DDZConsts.STATUS_LOOK);
                intent.putExtra("INVOICE_ID", Long.parseLong(id));
                break;
            // Opens project dispatch with no extras.
            case REMINDER_FUNCTIONID_PROJECT_DISPATCH://项目派工
                intent = new Intent(context, ProjectDispatchActivity.class);
                break;
            // The same screen and CUSTOM_ID as function ID 11, plus PRJTYPE set to the int 1.
            case REMINDER_FUNCTIONID_WORKPLAN_EDIT_PRJTYPE://工程进度 编辑（新建客户进入）
                intent = new Intent(context, ProgressConstructionActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(id));
                intent.putExtra(DDZConsts.INTENT_EXTRA_PRJTYPE, 1);
                break;
            // Sends a program constant and an int array of three DDZTypes customer type constants
            // to the selection screen. id is not read, so any value works.
            case REMINDER_FUNCTIONID_WORKPLAN_PRJTYPE://工程进度（新建客户进入）
                intent = new Intent(context, CustomerSelectForWorkPlanActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_PROGRAM_ID, DDZTypes.DDZPROGRAM_WORKPLAN);
                intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTTYPES, new int[]{DDZTypes.CUSTOMERTYPE_DKG, DDZTypes.CUSTOMERTYPE_SGZ, DDZTypes.CUSTOMERTYPE_YWG});
                break;
            // The same split as function ID 13. Only the no-comma path adds PRJTYPE 1, and the
            // comma path sends DEPART_ID and CUSTOM_TYPE just as 13 does.
            case REMINDER_FUNCTIONID_INSPECTION_EDIT_PRJTYPE://工程巡检编辑（新建客户进入）
                if (id.contains(",")) {
                    intent = new Intent(context, InspectionRejectActivity.class);
                    String[] strings = id.split(",");
                    intent.putExtra(DDZConsts.INTENT_EXTRA_DEPART_ID, Long.parseLong(strings[0]));
                    intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_TYPE, Integer.parseInt(strings[1]));
                } else {
                    intent = new Intent(context, InspectionRecordActivity.class);
                    intent.putExtra(DDZConsts.INTENT_EXTRA_CUSTOM_ID, Long.parseLong(id));
                    intent.putExtra(DDZConsts.INTENT_EXTRA_PRJTYPE, 1);
                }
                break;
            // Opens the inspection list with no extras.
            case REMINDER_FUNCTIONID_INSPECTION_PRJTYPE://工程巡检（新建客户进入）
                intent = new Intent(context, ConstructionInspectionListActivity.class);
                break;
            // Sends STATUS_EDIT (2) and INVOICE_ID. Function ID 84 below builds the same Intent
            // and also adds an AFTER_CUSTOMER_REPAIRID long.
            case REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_HT://申请开票编辑
                intent = new Intent(context, ApplyInvoiceManageActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_STATUS, DDZConsts.STATUS_EDIT);
                intent.putExtra("INVOICE_ID", Long.parseLong(id));
                break;
            case REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_SH://售后申请发票编辑
                intent = new Intent(context, ApplyInvoiceManageActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_STATUS, DDZConsts.STATUS_EDIT);
                intent.putExtra(DDZConsts.INTENT_EXTRA_AFTER_CUSTOMER_REPAIRID, 123L);
                intent.putExtra("INVOICE_ID", Long.parseLong(id));
                break;
            // Sends a different screen from 83 and 84, with id under ID instead of INVOICE_ID and
            // status STATUS_LOOK.
            case REMINDER_FUNCTIONID_APPLY_INVOICE_EDIT_PF://批发申请发票编辑
                intent = new Intent(context, InvoiceManageForDealerActivity.class);
                intent.putExtra(INTENT_EXTRA_ID, Long.parseLong(id));
                intent.putExtra(INTENT_EXTRA_STATUS, DDZConsts.STATUS_LOOK);
                break;
            // Opens the plan start screen with no extras.
            case REMINDER_FUNCTIONID_PLAN_START_APPLY://统计施工开始申请
                intent = new Intent(context, PlanStartApplyActivity.class);
                break;
            // Builds the same Intent as 15 and 74.
            case REMINDER_FUNCTIONID_ACCEPTANCE_PRJTYPE://第三方的验收编辑
                intent = new Intent(context, AcceptanceActivity.class);
                intent.putExtra("POSITION", 2);
                break;
            // ITEM_CODE 19 for payment sheets.
            case REMINDER_FUNCTIONID_PAYMENTFROM_ADUIT://付款单审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "付款单");
                intent.putExtra("ITEM_CODE", 19);
                break;
            // Opens the add screen with id as ID. The key is written through the constant, whose
            // value is "ID".
            case REMINDER_FUNCTIONID_PAYMENTFROM_EDIT:
                intent = new Intent(context, AddPaymentfromActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(id));
                break;
            // Stores 92 itself as an int under FROM_DETAIL, so the generic detail screen receives
            // both the record id and this function ID.
            case REMINDER_FUNCTIONID_PAYMENTFROM_LOOK:
                intent = new Intent(context, DetailFragmentActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(id));
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM_DETAIL, REMINDER_FUNCTIONID_PAYMENTFROM_LOOK);
                break;
            // The attendance audit codes 93, 96, 99 and 102 map to ITEM_CODE 20, 21, 22 and 23.
            case REMINDER_FUNCTIONID_ATTENDANCE_ASK_OFF_ADUIT://请假审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "请假");
                intent.putExtra("ITEM_CODE", 20);
                break;
            // Edit and look are stacked labels, so both open attendance detail with id as ID and
            // TYPE set to ATTENDANCE_TYPE_ASK_OFF (1). The Intent carries no edit flag.
            case REMINDER_FUNCTIONID_ATTENDANCE_ASK_OFF_EDIT:
            case REMINDER_FUNCTIONID_ATTENDANCE_ASK_OFF_LOOK:
                intent = new Intent(context, AttendanceDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(id));
                intent.putExtra(DDZConsts.INTENT_EXTRA_TYPE, ATTENDANCE_TYPE_ASK_OFF);

                break;
            case REMINDER_FUNCTIONID_ATTENDANCE_ON_BUSINESS_ADUIT://出差审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "出差");
                intent.putExtra("ITEM_CODE", 21);
                break;
            // The same stacked pattern, with TYPE set to ATTENDANCE_TYPE_ON_BUSINESS (2).
            case REMINDER_FUNCTIONID_ATTENDANCE_ON_BUSINESS_EDIT:
            case REMINDER_FUNCTIONID_ATTENDANCE_ON_BUSINESS_LOOK:
                intent = new Intent(context, AttendanceDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(id));
                intent.putExtra(DDZConsts.INTENT_EXTRA_TYPE, ATTENDANCE_TYPE_ON_BUSINESS);
                break;
            case REMINDER_FUNCTIONID_ATTENDANCE_OVER_TIME_ADUIT://加班审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "加班");
                intent.putExtra("ITEM_CODE", 22);
                break;
            // The same stacked pattern, with TYPE set to ATTENDANCE_TYPE_OVER_TIME (3).
            case REMINDER_FUNCTIONID_ATTENDANCE_OVER_TIME_EDIT:
            case REMINDER_FUNCTIONID_ATTENDANCE_OVER_TIME_LOOK:
                intent = new Intent(context, AttendanceDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(id));
                intent.putExtra(DDZConsts.INTENT_EXTRA_TYPE, ATTENDANCE_TYPE_OVER_TIME);
                break;
            case REMINDER_FUNCTIONID_ATTENDANCE_ADD_CARD_ADUIT://补卡审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "补卡");
                intent.putExtra("ITEM_CODE", 23);
                break;
            // The same stacked pattern, with TYPE set to ATTENDANCE_TYPE_ADD_CARD (4).
            case REMINDER_FUNCTIONID_ATTENDANCE_ADD_CARD_EDIT:
            case REMINDER_FUNCTIONID_ATTENDANCE_ADD_CARD_LOOK:
                intent = new Intent(context, AttendanceDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(id));
                intent.putExtra(DDZConsts.INTENT_EXTRA_TYPE, ATTENDANCE_TYPE_ADD_CARD);
                break;
            // Opens customer detail for id with the files label, like the other tab branches.
            case REMINDER_FUNCTIONID_CUSTOMER_FILE_LOOK: //文件资料
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                intent.putExtra("ITEM_NAME", "文件资料");
                break;
            // Uses ITEM_CODE 2, the same code as function ID 9, so both reminders open the same
            // audit category.
            case REMINDER_FUNCTIONID_GENERAL_WHOLESALER_PAYMENT_AUDIT: /**审核 **/
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "回款");
                intent.putExtra("ITEM_CODE", 2);
                break;
            // Function IDs 106 and 107 open the same screen with id as ID. The FRAGMENT_TITLE
            // string is the only thing that differs between them.
            case REMINDER_FUNCTIONID_GENERAL_WHOLESALER_PAYMENT_EDIT:
                intent = new Intent(context, GeneralWholesalerPaymentAddActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                intent.putExtra(INTENT_EXTRA_FRAGMENT_TITLE, "编辑回款");
                break;
            case REMINDER_FUNCTIONID_GENERAL_WHOLESALER_PAYMENT_LOOK:
                intent = new Intent(context, GeneralWholesalerPaymentAddActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                intent.putExtra(INTENT_EXTRA_FRAGMENT_TITLE, "回款明细");
                break;
            // Opens the handle list with no extras, so id is not read.
            case REMINDER_FUNCTIONID_ACTIVITY_FORM_HANDLE:
                intent = new Intent(context, ActivityFormHandleListActivity.class);
                break;
            // Edit and look open the add screen and the detail screen with id as ID. Audit uses
            // ITEM_CODE 24.
            case REMINDER_FUNCTIONID_STORAGE_PICKING_EDIT:
                intent = new Intent(context, AddStoragePickingActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_STORAGE_PICKING_LOOK:
                intent = new Intent(context, StoragePickingDetailActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_STORAGE_PICKING_AUDIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "领料单审批");
                intent.putExtra("ITEM_CODE", 24);
                break;
            // The same layout as the picking group, with audit ITEM_CODE 25.
            case REMINDER_FUNCTIONID_PROJECT_LOG_EDIT:
                intent = new Intent(context, AddProjectLogActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_PROJECT_LOG_LOOK:
                intent = new Intent(context, ProjectLogDetailActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_PROJECT_LOG_ADUIT:
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "施工日记");
                intent.putExtra("ITEM_CODE", 25);
                break;
            // Sends only CUSTOM_ID. With no ITEM_NAME, the customer detail screen gets no tab
            // label from this Intent.
            case REMINDER_FUNCTIONID_CUSTOMER_DETAIL://116
                // 客户详情
                intent = new Intent(context, CustomerDetailSlideActivity.class);
                intent.putExtra("CUSTOM_ID", Long.valueOf(id));
                break;
            // Function IDs 119 and 122 are the only subcontract codes here, with ITEM_CODE 26 and
            // 27.
            case REMINDER_FUNCTIONID_SUBPACKAGE_CONTRACT_AUDIT://分包合同审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "分包合同");
                intent.putExtra("ITEM_CODE", 26);
                break;
            case REMINDER_FUNCTIONID_SUBPACKAGE_PAYMENT_AUDIT://分包付款审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "分包付款");
                intent.putExtra("ITEM_CODE", 27);
                break;
            // ITEM_CODE 28. The view and edit codes below build the same Intent.
            case REMINDER_FUNCTIONID_WHOLESALE_REBATE_AUDIT://批发返利审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "批发返利");
                intent.putExtra("ITEM_CODE", 28);
                break;
            case REMINDER_FUNCTIONID_WHOLESALE_REBATE_VIEW://批发返利查看
                intent = new Intent(context, WholesaleRebateDetailActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_WHOLESALE_REBATE_EDIT:// 批发返利编辑
                intent = new Intent(context, WholesaleRebateDetailActivity.class);
                intent.putExtra("ID", Long.valueOf(id));
                break;
            // ITEM_CODE 29. The view and edit codes below each build a Record of type 29, the same
            // as this code.
            case REMINDER_FUNCTIONID_SALE_FEE_AUDIT://销售提成结算审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "销售提成结算单");
                intent.putExtra("ITEM_CODE", 29);
                break;

            // Written as two separate branches, but view and edit build the same Intent, just like
            // the stacked labels used for the other fee groups.
            case REMINDER_FUNCTIONID_SALE_FEE_VIEW://销售提成结算查看
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record7 = new AuditGetlist.Record();
                record7.id = Long.parseLong(id);
                record7.type = 29;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record7);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;
            case REMINDER_FUNCTIONID_SALE_FEE_EDIT:// 销售提成结算编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record8 = new AuditGetlist.Record();
                record8.id = Long.parseLong(id);
                record8.type = 29;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record8);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;


            // ITEM_CODE 34, and the records below use type 34. Codes 34 and 35 are used here,
            // before the fee groups at 30 to 33.
            case REMINDER_FUNCTIONID_BILL_AUDIT://开票申请审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "开票申请单");
                intent.putExtra("ITEM_CODE", 34);
                break;
            case REMINDER_FUNCTIONID_BILL_VIEW://开票申请查看
            case REMINDER_FUNCTIONID_BILL_EDIT:// 开票申请编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record9 = new AuditGetlist.Record();
                record9.id = Long.parseLong(id);
                record9.type = 34;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record9);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;
            // ITEM_CODE 35. The two branches below build the same Record of type 35 with FROM
            // "DETAIL".
            case REMINDER_FUNCTIONID_SUBPACKAGE_CONTRACT_CHANGE_AUDIT://分包合同变更审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "分包合同增减单");
                intent.putExtra("ITEM_CODE", 35);
                break;
            case REMINDER_FUNCTIONID_SUBPACKAGE_CONTRACT_CHANGE_VIEW:// 分包合同变更查看
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record10 = new AuditGetlist.Record();
                record10.id = Long.parseLong(id);
                record10.type = 35;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record10);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;
            case REMINDER_FUNCTIONID_SUBPACKAGE_CONTRACT_CHANGE_EDIT://分包合同变更编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record11 = new AuditGetlist.Record();
                record11.id = Long.parseLong(id);
                record11.type = 35;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record11);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;


            // Codes 30 to 33 serve the installation, introduction, construction and after-sales
            // fee groups. In each group, view and edit are stacked labels building a Record whose
            // type equals the audit code.
            case REMINDER_FUNCTIONID_INSTALL_FEE_AUDIT://安装费审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "安装费结算单");
                intent.putExtra("ITEM_CODE", 30);
                break;
            case REMINDER_FUNCTIONID_INSTALL_FEE_VIEW://安装费查看
            case REMINDER_FUNCTIONID_INSTALL_FEE_EDIT:// 安装费编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record12 = new AuditGetlist.Record();
                record12.id = Long.parseLong(id);
                record12.type = 30;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record12);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;

            // ITEM_CODE 31. View and edit below send a Record of type 31.
            case REMINDER_FUNCTIONID_INTRODUCE_FEE_AUDIT://介绍费审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "介绍费结算单");
                intent.putExtra("ITEM_CODE", 31);
                break;
            case REMINDER_FUNCTIONID_INTRODUCE_FEE_VIEW://介绍费查看
            case REMINDER_FUNCTIONID_INTRODUCE_FEE_EDIT:// 介绍费编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record13 = new AuditGetlist.Record();
                record13.id = Long.parseLong(id);
                record13.type = 31;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record13);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;


            // ITEM_CODE 32. View and edit below send a Record of type 32.
            case REMINDER_FUNCTIONID_WORKLOG_FEE_AUDIT://施工费审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "施工费结算单");
                intent.putExtra("ITEM_CODE", 32);
                break;
            case REMINDER_FUNCTIONID_WORKLOG_FEE_VIEW://施工费查看
            case REMINDER_FUNCTIONID_WORKLOG_FEE_EDIT:// 施工费编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record14 = new AuditGetlist.Record();
                record14.id = Long.parseLong(id);
                record14.type = 32;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record14);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;

            // ITEM_CODE 33. View and edit below send a Record of type 33.
            case REMINDER_FUNCTIONID_ASS_FEE_AUDIT://售后费审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "售后提成结算单");
                intent.putExtra("ITEM_CODE", 33);
                break;
            case REMINDER_FUNCTIONID_ASS_FEE_VIEW://售后费查看
            case REMINDER_FUNCTIONID_ASS_FEE_EDIT:// 售后费编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record15 = new AuditGetlist.Record();
                record15.id = Long.parseLong(id);
                record15.type = 33;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record15);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;

            // Unlike the other audit codes, this opens the audit detail screen directly with a
            // Record of type 36, not the audit list. It omits the FROM extra that the view and
            // edit branches below add.
            case REMINDER_FUNCTIONID_DAILY_EXPEND_AUDIT://日常支出审核
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record19 = new AuditGetlist.Record();
                record19.id = Long.parseLong(id);
                record19.type = 36;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record19);
                break;
            case REMINDER_FUNCTIONID_DAILY_EXPEND_VIEW://日常支出查看
            case REMINDER_FUNCTIONID_DAILY_EXPEND_EDIT:// 日常支出编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record16 = new AuditGetlist.Record();
                record16.id = Long.parseLong(id);
                record16.type = 36;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record16);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;
            // The same shape as 147. It also builds a type 36 Record for id and omits FROM.
            case REMINDER_FUNCTIONID_DAILY_EARN_AUDIT://日常收入审核
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record20 = new AuditGetlist.Record();
                record20.id = Long.parseLong(id);
                record20.type = 36;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record20);
                break;
            // Stacked labels build a type 36 Record with FROM "DETAIL", the same Intent as 148 and
            // 149 for the same id.
            case REMINDER_FUNCTIONID_DAILY_EARN_VIEW://日常收入查看
            case REMINDER_FUNCTIONID_DAILY_EARN_EDIT:// 日常收入编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record17 = new AuditGetlist.Record();
                record17.id = Long.parseLong(id);
                record17.type = 36;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record17);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;

            // ITEM_CODE 38, and the records below use type 38. ITEM_CODE 36 and 37 are not used by
            // any audit list branch.
            case REMINDER_FUNCTIONID_DESIGNER_COST_AUDIT://设计师费用审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "设计师提成结算单");
                intent.putExtra("ITEM_CODE", 38);
                break;
            case REMINDER_FUNCTIONID_DESIGNER_COST_VIEW://设计师费用查看
            case REMINDER_FUNCTIONID_DESIGNER_COST_EDIT:// 设计师费用编辑
                intent = new Intent(context, AuditDetailActivity.class);
                AuditGetlist.Record record18 = new AuditGetlist.Record();
                record18.id = Long.parseLong(id);
                record18.type = 38;
                intent.putExtra(DDZConsts.INTENT_EXTRA_PARCELABLE, record18);
                intent.putExtra(DDZConsts.INTENT_EXTRA_FROM, "DETAIL");
                break;
            // Opens the service detail screen with id parsed as ID.
            case REMINDER_FUNCTIONID_WECHAT_SERVE_APPLY://微信服务申请
                intent = new Intent(context, ProjectServeDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.parseLong(id));
                break;

            // ITEM_CODE 39. Both branches below open the rebate detail screen with id as ID.
            case REMINDER_FUNCTIONID_FACTORY_REBATE_AUDIT://厂家返利审核
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra("ITEM_NAME", "厂家返利");
                intent.putExtra("ITEM_CODE", 39);
                break;


            case REMINDER_FUNCTIONID_FACTORY_REBATE_VIEW://厂家返利查看
                intent = new Intent(context, FactoryRebateDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_FACTORY_REBATE_EDIT:// 厂家返利编辑
                intent = new Intent(context, FactoryRebateDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.valueOf(id));
                break;

            /**
             *  活动单
             */
            case REMINDER_FUNCTIONID_ACTIVITY_FORM_AUDIT: //审核活动单
                // Uses the ITEM_NAME constant, whose value is "ITEM_NAME", and passes id under ID.
                // It sends no ITEM_CODE, unlike every other audit list branch.
                intent = new Intent(context, AuditListActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ITEM_NAME, "工单");
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.valueOf(id));
                break;
            // View and edit build the same Intent: the form detail screen with id as a boxed Long
            // under ID.
            case REMINDER_FUNCTIONID_ACTIVITY_FORM_VIEW: //查看活动
                intent = new Intent(context, ActivityFormDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.valueOf(id));
                break;
            case REMINDER_FUNCTIONID_ACTIVITY_FORM_EDIT: //编辑活动单
                intent = new Intent(context, ActivityFormDetailActivity.class);
                intent.putExtra(DDZConsts.INTENT_EXTRA_ID, Long.valueOf(id));
                break;
        }

        // May be null. A caller must check it before calling startActivity, because passing null
        // there fails.
        return intent;
    }


}
