/*
 * Holds the integer codes the app uses for modules, project and sales lists, plan-step stages,
 * report kinds, upload categories, customer types and acceptance states. It also offers static
 * lookups that turn some of these codes into display labels, color resource ids or icon resource
 * ids. Every lookup is a plain switch with a fallback: label methods return an empty string, color
 * methods a fixed color, the icon method 0 or a generic icon, and the module mapping 0. No state
 * is kept, so the methods can be called from anywhere in any order.
 */
package com.landavel.bts.business.util;

import com.elberio.platform.business.util.ATAStringUtils;
import com.landavel.bts.R;

public class DDZTypes {

    /**
     * Module codes run 1 to 19 and then 21, and 20 is not assigned.
     * getDDZProgramNameForMessageNotify translates only codes 1 to 10, so a new code here also
     * needs a case there if it must map to anything other than 0.
     */
    public static final int DDZPROGRAM_SIGNIN = 1;
    public static final int DDZPROGRAM_MESSAGENOTIFY = 2;
    public static final int DDZPROGRAM_CUSTOMERMANAGE = 3;
    public static final int DDZPROGRAM_TRACK = 4;
    public static final int DDZPROGRAM_AUDIT = 5;
    public static final int DDZPROGRAM_DISPATCH = 6;
    public static final int DDZPROGRAM_WORKPLAN = 7;
    public static final int DDZPROGRAM_INSPECTION = 8;
    public static final int DDZPROGRAM_ACCEPTANCE = 9;
    public static final int DDZPROGRAM_BOSSBOARD = 10;
    public static final int DDZPROGRAM_REPORT = 11;
    public static final int DDZPROGRAM_DAILY = 12;
    public static final int DDZPROGRAM_AFTER = 13;
    public static final int DDZPROGRAM_QUOTE = 14;
    public static final int DDZPROGRAM_SEND = 15;
    public static final int DDZPROGRAM_ORDER = 16;
    public static final int DDZPROGRAM_DECORADE = 17;
    public static final int DDZPROGRAM_OUTSIGN = 18;//外出签到
    public static final int DDZPROGRAM_FOLLOWUP = 19;//客户跟进
    public static final int DDZPROGRAM_TASK = 21;//待办任务

    //客户访问标识
    public static final int DDZPROGRAM_CUSTOMERZY = 31;//客户资源
    public static final int DDZPROGRAM_CUSTOMERZY_SHARE = 32;//客户资源共享
    public static final int DDZPROGRAM_CUSTOMER_QUICK = 33;//快速添加客户


    //我的排产类型
    public static final int MYPROJECT_TYPE_DKG = 1;//待开工队列
    public static final int MYPROJECT_TYPE_SGZ = 2;//施工中合同
    public static final int MYPROJECT_TYPE_WG = 3;//已完工合同
    public static final int MYPROJECT_TYPE_XJ = 4;//质检单新建
    public static final int MYPROJECT_TYPE_XJHG = 5;//质检单合格
    public static final int MYPROJECT_TYPE_XJBHG = 6;//质检单不合格

    /**
     * The reform codes and the flag codes below reuse small values, so each must be compared only
     * against its own group.
     */
    public static final int INSPECTION_REFORM_OK = 1;//质检单整改完成
    public static final int INSPECTION_REFORM_CONTINUE = 2;//质检单重新整改
    public static final int INSPECTION_REFORM_CHECKOK = 3;//重新质检并合格

    public static final int INSPECTION_REFORMFLAG_SHOWOK = 1;
    public static final int INSPECTION_REFORMFLAG_SHOWCHECK = 2;


    // 一般类型返回
    public static final int JUDGE_INT_FALSE = 1;//不是
    public static final int JUDGE_INT_TRUE = 2;//是


    // 计划阶段类型：-6 客户申请开工审核、-5 待客户申请开工、-4待业主验收、-3待客户付款、-2待客户确认、-1待排产、0-其他未完成 1:待开工 2:已开工 3:已完工
    public static final int PLANSTEP_STATUS_KGSQSH = -6;
    public static final int PLANSTEP_STATUS_DKGSQ = -5;
    public static final int PLANSTEP_STATUS_DYS = -4;
    public static final int PLANSTEP_STATUS_DFK = -3;
    public static final int PLANSTEP_STATUS_DKHQR = -2;
    public static final int PLANSTEP_STATUS_DPG = -1;
    public static final int PLANSTEP_STATUS_QZWWC = 0;
    public static final int PLANSTEP_STATUS_DKG = 1;
    public static final int PLANSTEP_STATUS_YKG = 2;
    public static final int PLANSTEP_STATUS_YWG = 3;

    //日报类型 1日报 2周报 3：月报
    public static final int DAILYTYPE_DAY=1;
    public static final int DAILYTYPE_WEEK=2;
    public static final int DAILYTYPE_MONTH =3;

    //工地和销售图片操作参数
    public static final int APP_UPLOAD_PARAM_ALL = -1;//所有
    public static final int APP_UPLOAD_PARAM_SGJD = 1;//施工阶段
    public static final int APP_UPLOAD_PARAM_SGXJ = 2;//质检
    public static final int APP_UPLOAD_PARAM_SHWG = 3;
    public static final int APP_UPLOAD_PARAM_SHQR = 4;
    public static final int APP_UPLOAD_PARAM_WQQD = 5;
    public static final int APP_UPLOAD_PARAM_KHGJ = 6;
    public static final int APP_UPLOAD_PARAM_BXGL = 7;//报修管理
    public static final int APP_UPLOAD_PARAM_FKGL = 8;
    public static final int APP_UPLOAD_PARAM_RZGL = 9;
    public static final int APP_UPLOAD_PARAM_JHK = 10;
    public static final int APP_UPLOAD_PARAM_RWGL = 11;//任务管理
    public static final int APP_UPLOAD_PARAM_TYSP = 12;//通用审批
    public static final int APP_UPLOAD_PARAM_HTQD = 13;
    public static final int APP_UPLOAD_PARAM_YWHK = 14;
    public static final int APP_UPLOAD_PARAM_SGRJ = 15;
    public static final int APP_UPLOAD_PARAM_SGYS = 16;
    public static final int APP_UPLOAD_PARAM_GDPD = 17;
    public static final int APP_UPLOAD_PARAM_GDCL = 18;
    public static final int APP_UPLOAD_PARAM_SHDJ = 19;
    public static final int APP_UPLOAD_PARAM_SHSK = 20;
    public static final int APP_UPLOAD_PARAM_XMXC = 21;
    public static final int APP_UPLOAD_PARAM_GCPG = 22;
    public static final int APP_UPLOAD_PARAM_LRKH=2024;//录入客户

    //客户类型 0丢单 1资源 2意向 3签约 4待开工 5施工中 6已完工
    public static final int CUSTOMERTYPE_ZY =1;
    public static final int CUSTOMERTYPE_YX = 2;
    public static final int CUSTOMERTYPE_QY = 3;
    public static final int CUSTOMERTYPE_DKG = 4;
    public static final int CUSTOMERTYPE_SGZ = 5;
    public static final int CUSTOMERTYPE_YWG = 6;

    public static final int CUSTOMERTYPE_DD= 0;
    public static final int CUSTOMERTYPE_WB= 9;


    /**
     * These sale-list codes are a separate numbering from CUSTOMERTYPE: DD is 3 here but 0 there,
     * so a value from one set must not be passed where the other is expected.
     */
    public static final int MYSALE_TYPE_ZY = 1;
    public static final int MYSALE_TYPE_YX = 2;
    public static final int MYSALE_TYPE_DD = 3;
    public static final int MYSALE_TYPE_CONTRACT = 4;
    public static final int MYSALE_TYPE_TS = 5;

    public static final int CLIENTSHOWTYPE_ZYK =1;
    public static final int CLIENTSHOWTYPE_BASE =2;
    public static final int CLIENTSHOWTYPE_GC =3;
    public static final int CLIENTSHOWTYPE_DD =4;
    public static final int CLIENTSHOWTYPE_AL =5;
    public static final int CLIENTSHOWTYPE_GHK =6;

    //验收状态
    public static final int ACCEPTANCE_CUSTOMER_STATUS_NEW =-2;//新增
    public static final int ACCEPTANCE_CUSTOMER_STATUS_REJECT = -1;//被驳回
    public static final int ACCEPTANCE_CUSTOMER_STATUS_WAIT =0;//待审批
    public static final int ACCEPTANCE_CUSTOMER_STATUS_DOING = 1;//审批中
    public static final int ACCEPTANCE_CUSTOMER_STATUS_OK = 2;//已审核
    public static final int ACCEPTANCE_CUSTOMER_STATUS_YWC=20;//已完成
    public static final int ACCEPTANCE_CUSTOMER_STATUS_OUTED=3;//已过账


    /**
     * Returns one label per acceptance status and an empty string (never null) for unknown codes.
     */
    public static String getAcceptanceStatus(int acceptanceStatus){
        switch (acceptanceStatus) {
            case ACCEPTANCE_CUSTOMER_STATUS_NEW:
                return "\u65b0\u589e";
            case ACCEPTANCE_CUSTOMER_STATUS_REJECT:
                return "\u88ab\u9a73\u56de";
            case ACCEPTANCE_CUSTOMER_STATUS_WAIT:
                return "\u5f85\u5ba1\u6279";
            case ACCEPTANCE_CUSTOMER_STATUS_DOING:
                return "\u5ba1\u6279\u4e2d";
            case ACCEPTANCE_CUSTOMER_STATUS_OK:
                return "\u5df2\u5ba1\u6838";
            case ACCEPTANCE_CUSTOMER_STATUS_OUTED:
                return "\u5df2\u8fc7\u8d26";
            case ACCEPTANCE_CUSTOMER_STATUS_YWC:
                return "\u5df2\u5b8c\u6210";
            default:
                return "";
        }
    }

    /**
     * Maps each acceptance status to a color resource id. WAIT and DOING share one color. OK, YWC
     * and any unknown code all fall to the default base_red, so status 20 returns base_red.
     */
    public static int getAcceptanceStatusColorResId(int acceptanceStatus){
        switch (acceptanceStatus) {
            case ACCEPTANCE_CUSTOMER_STATUS_REJECT:
                return R.color.assist_blue;
            case ACCEPTANCE_CUSTOMER_STATUS_NEW:
                return R.color.type_dwg;
            case ACCEPTANCE_CUSTOMER_STATUS_WAIT:
            case ACCEPTANCE_CUSTOMER_STATUS_DOING:
                return R.color.assist_green2;
            case ACCEPTANCE_CUSTOMER_STATUS_OUTED:
                return R.color.assist_green3;
            default:
                return R.color.base_red;
        }
    }

    /**
     * Returns a color resource id for a stock-out status, following the code list below. Codes 1
     * and 3 share assist_green, and -1 shares assist_green2 with any unlisted code, so 5 also
     * gives assist_green2.
     */
    public static int getStockOutColor(int status){
        //仓库出单状态  0未出库 1送货中 2已送达 3已出库 -1 退回
        switch (status) {
            case -1:
                return R.color.assist_green2;
            case 0:
                return R.color.type_ywg;
            case 1:
                return R.color.assist_green;
            case 2:
                return R.color.base_red;
            case 3:
                return R.color.assist_green;
            default:
                return R.color.assist_green2;
        }
    }

    /**
     * The case order with 3 before 2 has no effect in a switch. Any code outside -1 to 3 yields an
     * empty string.
     */
    public static String getStockOutString(int status){
        //仓库出单状态  0未出库 1送货中 2已送达 3已出库 -1 退回
        switch (status) {
            case -1:
                return "\u9000\u56de";
            case 0:
                return "\u672a\u51fa\u5e93";
            case 1:
                return "\u9001\u8d27\u4e2d";
            case 3:
                return "\u5df2\u51fa\u5e93";
            case 2:
                return "\u5df2\u9001\u8fbe";
            default:
                return "";
        }

    }

    public static final int  APP_UPLOAD_IMAGES=101;

    /**
     * Picks a file-type icon resource id from an extension given without the dot. Null or empty
     * input returns 0 before the switch runs.
     */
    public static int getExtIc(String extString) {
        if (ATAStringUtils.isNullOrEmpty(extString))
            return 0;

        // Starts as the presentation icon, so the ppt and pptx cases can break without assigning.
        int resId = R.drawable.ic_common_datum_ppt;

        // String matching in a switch is case-sensitive: "pdf" gets the PDF icon, but "PDF" falls
        // to default and gets the generic icon.
        switch (extString) {
            case "doc":
            case "docx":
                resId = R.drawable.ic_common_datum_word;
                break;
            case "xls":
            case "xlsx":
                resId = R.drawable.ic_common_datum_excel;
                break;
            case "ppt":
            case "pptx":
                break;
            case "pdf":
                resId = R.drawable.ic_common_datum_pdf;
                break;
            // Image extensions return 0, the same value as for empty input, and mp4 and bmp below
            // do the same.
            case "png":
            case "jpg":
            case "gif":
            case "jpeg":
            case "heic":
                resId = 0;
                break;
            case "txt":
                resId = R.drawable.ic_common_datum_txt;
                break;
            case "ksbj":
                resId=R.drawable.ic_quote_icon;
                break;
            case "dwt":
            case "dxf":
            case "dwg":
            case "dws":
                resId = R.drawable.ic_common_datum_cad;
                break;
            case "mp3":
            case "aac":
            case "wav":
                resId=R.drawable.ic_record_finish;
                break;
            case "mp4":
                resId=0;
                break;
            case "bmp":
                resId=0;
                break;
            // Any extension not listed, including one passed with its dot such as ".pdf", gets the
            // generic icon.
            default:
                resId = R.drawable.ic_common_datum_other;
        }

        return resId;
    }

    public static String getStrCustomerType(int customertype) {
        switch (customertype) {
            case CUSTOMERTYPE_DD:
                return "\u4e22\u5355";
            case CUSTOMERTYPE_ZY:
                return "\u8d44\u6e90";
            case CUSTOMERTYPE_YX:
                return "\u610f\u5411";
            case CUSTOMERTYPE_QY:
                return "\u7b7e\u7ea6";
            case CUSTOMERTYPE_DKG:
                return "\u5f85\u5f00\u5de5";
            case CUSTOMERTYPE_SGZ:
                return "\u65bd\u5de5\u4e2d";
            case CUSTOMERTYPE_YWG:
                return "\u5df2\u5b8c\u5de5";
            default:
                return "";
        }
    }

    public static String getStrDailyType(int dailytype) {
        switch (dailytype) {
            case DAILYTYPE_DAY:
                return "\u65e5\u62a5";
            case DAILYTYPE_WEEK:
                return "\u5468\u62a5";
            case DAILYTYPE_MONTH:
                return "\u6708\u62a5";
            default:
                return "";
        }
    }

    /**
     * Translates a module code into another number from a fixed table. For example,
     * DDZPROGRAM_WORKPLAN (7) gives 2 and DDZPROGRAM_INSPECTION (8) gives 21. Only codes 1 to 10
     * are mapped, and codes 11 and above, or unknown codes, give 0.
     */
    public static int getDDZProgramNameForMessageNotify(int moduleCode){
        switch (moduleCode){
            case DDZPROGRAM_SIGNIN: return 4;
            case DDZPROGRAM_MESSAGENOTIFY: return 5;
            case DDZPROGRAM_CUSTOMERMANAGE: return 6;
            case DDZPROGRAM_TRACK: return 7;
            case DDZPROGRAM_AUDIT: return 8;
            case DDZPROGRAM_DISPATCH: return 9;
            case DDZPROGRAM_WORKPLAN: return 2;
            case DDZPROGRAM_INSPECTION: return 21;
            case DDZPROGRAM_ACCEPTANCE: return 12;
            case DDZPROGRAM_BOSSBOARD: return 15;
            default: return 0;
        }
    }

}
