/*
 * Builds fixed option lists used as filters and action menus. Each static method creates new
 * CustType entries, each with a numeric code, a display label and a drawable resource id, and
 * returns them in a fresh ArrayList in display order. An entry carries either the int code or the
 * String codeString, depending on which constructor made it, and iconSrc stays null when a
 * two-argument constructor is used. In several lists codes and positions do not match, so a caller
 * mapping a selection back to its meaning should read code rather than the index.
 */
package com.landavel.bts.business.bean;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;

public class CustType {
    public String name;
    public int code;
    public String codeString;
    /**
     * Boxed, so it stays null when a two-argument constructor is used; that differs from the 0
     * which getProductType passes.
     */
    public Integer iconSrc;

    /**
     * Sets code and leaves codeString null; the String overload below does the opposite, so a
     * reader must know which field a given list fills.
     */
    public CustType(int code, String name, int iconSrc) {
        this.iconSrc = iconSrc;
        this.name = name;
        this.code = code;
    }

    public CustType(String code, String name, int iconSrc) {
        this.iconSrc = iconSrc;
        this.name = name;
        this.codeString = code;
    }

    public CustType(int code, String name) {
        this.name = name;
        this.code = code;
    }

    public CustType(String code, String name) {
        this.name = name;
        this.codeString = code;
    }
    //全部客户
// -1(全部),1-资源客户 2-意向客户 3-签约客户 4-待开工客户 5-待完工客户 6-已完工客户 0-丢单客户
    public static ArrayList<CustType> getLstCustTypeSelect() {
        // Position 0 is the -1 all-customers entry. The other codes come from DDZTypes and run in
        // stage order from resource customer to completed, with the lost-order entry last.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType typeAll = new CustType(-1, "全部客户", R.drawable.ic_common_customtypeicon_all);
        CustType typeZy = new CustType(DDZTypes.CUSTOMERTYPE_ZY, "资源客户", R.drawable.ic_common_customtypeicon_zy);
        CustType typeYx = new CustType(DDZTypes.CUSTOMERTYPE_YX, "意向客户", R.drawable.ic_common_customtypeicon_yx);
        CustType typeQy = new CustType(DDZTypes.CUSTOMERTYPE_QY, "签约客户", R.drawable.ic_common_customtypeicon_qy);
        CustType typeDkg = new CustType(DDZTypes.CUSTOMERTYPE_DKG, "待开工客户", R.drawable.ic_common_customtypeicon_qy);
        CustType typeDwg = new CustType(DDZTypes.CUSTOMERTYPE_SGZ, "待完工客户", R.drawable.ic_common_customtypeicon_dwg);
        CustType typeYwg = new CustType(DDZTypes.CUSTOMERTYPE_YWG, "已完工客户", R.drawable.ic_common_customtypeicon_ywg);
        CustType typeOut = new CustType(DDZTypes.CUSTOMERTYPE_DD, "丢单客户", R.drawable.ic_common_customtypeicon_dd);

        lstReturn.add(typeAll);
        lstReturn.add(typeZy);
        lstReturn.add(typeYx);
        lstReturn.add(typeQy);
        lstReturn.add(typeDkg);
        lstReturn.add(typeDwg);
        lstReturn.add(typeYwg);
        lstReturn.add(typeOut);
        return lstReturn;
    }


    /**
     * Uses its own codes rather than DDZTypes: -3 for all, and -2 up to 2 for the states.
     */
    public static ArrayList<CustType> getLstCustTypeDecode() {
        ArrayList<CustType> lstReturn = new ArrayList<>();
        //审批状态 -3全部 -2丢单 -1 0 1 2为各审核状态
        CustType typeAll = new CustType(-3, "全部", R.drawable.ic_common_customtypeicon_all);
        CustType typeReject = new CustType(-2, "丢单", R.drawable.ic_common_customtypeicon_ywg);
        CustType typeFail = new CustType(-1, "登录失败", R.drawable.ic_common_customtypeicon_dwg);
        CustType typeCheck = new CustType(0, "登录中", R.drawable.ic_common_customtypeicon_yx);
        CustType typeYes = new CustType(1, "登录成功", R.drawable.ic_common_customtypeicon_qy);
        CustType typeLoan = new CustType(2, "签约成功", R.drawable.ic_common_customtypeicon_dd);
        // Entries are added in a different order from their codes, giving -3, 1, -1, 0, -2, 2.
        // Index 1 holds code 1, but index 2 holds code -1.
        lstReturn.add(typeAll);
        lstReturn.add(typeYes);
        lstReturn.add(typeFail);
        lstReturn.add(typeCheck);
        lstReturn.add(typeReject);
        lstReturn.add(typeLoan);
        return lstReturn;
    }

    /**
     * 客户进度计划所更多中的筛选数据
     */
    public static ArrayList<CustType> getLstCustTypeWorkPlanSelect() {
        // Keeps only the three construction stages after the -1 all entry. CUSTOMERTYPE_SGZ is
        // labelled 施工中 here but 待完工 in getLstCustTypeSelect, so the same code shows a different
        // label depending on the list.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType typeAll = new CustType(-1, "全部客户", R.drawable.ic_common_customtypeicon_all);
        CustType typeDkg = new CustType(DDZTypes.CUSTOMERTYPE_DKG, "待开工客户", R.drawable.ic_common_customtypeicon_qy);
        CustType typeDwg = new CustType(DDZTypes.CUSTOMERTYPE_SGZ, "施工中客户", R.drawable.ic_common_customtypeicon_dwg);
        CustType typeYwg = new CustType(DDZTypes.CUSTOMERTYPE_YWG, "已完工客户", R.drawable.ic_common_customtypeicon_ywg);
        lstReturn.add(typeAll);
        lstReturn.add(typeDkg);
        lstReturn.add(typeDwg);
        lstReturn.add(typeYwg);
        return lstReturn;
    }

    /**
     * 巡检更多中的筛选数据
     */
    public static ArrayList<CustType> getLstCustTypeInspectionSelect() {
        // A shorter form of the work-plan list without the DKG stage, giving codes -1, SGZ and
        // YWG.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType typeAll = new CustType(-1, "全部客户", R.drawable.ic_common_customtypeicon_all);
        CustType typeDkg = new CustType(DDZTypes.CUSTOMERTYPE_SGZ, "施工中客户", R.drawable.ic_common_customtypeicon_dwg);
        CustType typeDwg = new CustType(DDZTypes.CUSTOMERTYPE_YWG, "已完工客户", R.drawable.ic_common_customtypeicon_ywg);

        lstReturn.add(typeAll);
        lstReturn.add(typeDkg);
        lstReturn.add(typeDwg);

        return lstReturn;
    }


    /**
     * 巡检更多中的筛选数据
     */
    public static ArrayList<CustType> getLstCustTypeInsPecNew() {
        // Codes here are inspection states 0 to 3, not DDZTypes customer stages; -1 still means
        // all.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType typeAll = new CustType(-1, "全部客户", R.drawable.ic_common_customtypeicon_all);
        CustType typeWjj = new CustType(0, "未巡检客户", R.drawable.ic_common_customtypeicon_dwg);
        CustType typeYwg = new CustType(1, "已巡检客户", R.drawable.ic_common_customtypeicon_ywg);
        CustType typeDzg = new CustType(2, "待整改客户", R.drawable.ic_common_customtypeicon_qy);
        CustType typeDqr = new CustType(3, "待确认客户", R.drawable.ic_common_customtypeicon_dd);

        lstReturn.add(typeAll);
        lstReturn.add(typeWjj);
        lstReturn.add(typeYwg);
        lstReturn.add(typeDzg);
        lstReturn.add(typeDqr);
        return lstReturn;
    }


    /**
     * 首页里面任务更多的筛选数据
     */
    public static ArrayList<CustType> getLstCustTypeTaskSelect() {
        // Has no all entry. Codes 0 to 3 equal the list index, so index and code coincide in this
        // list.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType typeAll = new CustType(0, "待办任务", R.drawable.ic_common_customtypeicon_all);
        CustType typeDkg = new CustType(1, "已完成任务", R.drawable.ic_common_customtypeicon_dwg);
        CustType typeDwg = new CustType(2, "我创建的任务", R.drawable.ic_common_customtypeicon_ywg);
        CustType typeYwg = new CustType(3, "我转交的任务", R.drawable.ic_common_customtypeicon_qy);

        lstReturn.add(typeAll);
        lstReturn.add(typeDkg);
        lstReturn.add(typeDwg);
        lstReturn.add(typeYwg);
        return lstReturn;
    }

    /**
     * 售后工单中间部分
     */
    public static ArrayList<CustType> getAfterDeal() {
        // An action menu whose codes follow no display order. The list reads 7, 0, 5, 6, 1, 2, 4,
        // 3, so a tap at index 1 means code 0.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType beizhu = new CustType(7, "备注", R.drawable.ic_common_remark);
        CustType DUAN4 = new CustType(0, "转派", R.drawable.ic_after_turnpai);
        CustType DUAN3 = new CustType(5, "取消订单", R.drawable.ic_clientd_evaluate_selected);
        CustType DUAN2 = new CustType(6, "报价处理", R.drawable.ic_clientd_scheme_selected);
        CustType DUAN6 = new CustType(1, "无法完成", R.drawable.ic_after_cantfinish);
        CustType DUAN5 = new CustType(2, "延期处理", R.drawable.ic_after_later);
        CustType DUAN8 = new CustType(4, "阶段完成", R.drawable.ic_stepfinish_the_task);
        CustType DUAN7 = new CustType(3, "处理完成", R.drawable.ic_after_finish);


        lstReturn.add(beizhu);
        lstReturn.add(DUAN4);
        lstReturn.add(DUAN3);
        lstReturn.add(DUAN2);
        lstReturn.add(DUAN6);
        lstReturn.add(DUAN5);
        lstReturn.add(DUAN8);
        lstReturn.add(DUAN7);
        return lstReturn;
    }

    /**
     * 售后工单中间部分没有权限
     */
    public static ArrayList<CustType> getAfterDealNoPermission() {
        // The same as getAfterDeal without code 0, so every entry after the first sits one index
        // earlier here; only the codes stay the same between the two lists.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType beizhu = new CustType(7, "备注", R.drawable.ic_common_remark);
        CustType DUAN3 = new CustType(5, "取消订单", R.drawable.ic_clientd_evaluate_selected);
        CustType DUAN2 = new CustType(6, "报价处理", R.drawable.ic_clientd_scheme_selected);
        CustType DUAN6 = new CustType(1, "无法完成", R.drawable.ic_after_cantfinish);
        CustType DUAN5 = new CustType(2, "延期处理", R.drawable.ic_after_later);

        CustType DUAN8 = new CustType(4, "阶段完成", R.drawable.ic_stepfinish_the_task);
        CustType DUAN7 = new CustType(3, "处理完成", R.drawable.ic_after_finish);


        lstReturn.add(beizhu);
        lstReturn.add(DUAN3);
        lstReturn.add(DUAN2);
        lstReturn.add(DUAN6);
        lstReturn.add(DUAN5);
        lstReturn.add(DUAN8);
        lstReturn.add(DUAN7);
        return lstReturn;
    }

    public static ArrayList<CustType> getProductType() {
        // Passes 0 as the icon id, so iconSrc is a non-null 0 here. Code 0 is added first, so
        // index equals code.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType bdSellFrom1 = new CustType(1, "合同产品", 0);
        CustType bdSellFrom0 = new CustType(0, "产品库", 0);
        lstReturn.add(bdSellFrom0);
        lstReturn.add(bdSellFrom1);
        return lstReturn;
    }
    public static ArrayList<CustType> getTimeType() {
        // Codes start at 1 for all, so code is index plus 1. Selecting index 2 gives code 3, three
        // months.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType all = new CustType(1, "全部",R.drawable.ic_common_customtypeicon_all);
        CustType monthO = new CustType(2, "一个月内",R.drawable.ic_common_customtypeicon_yx);
        CustType threeMonth = new CustType(3, "三个月内",R.drawable.ic_common_customtypeicon_zy);
        CustType sixMonth = new CustType(4, "六个月内",R.drawable.ic_common_customtypeicon_qy);
        CustType oneYear = new CustType(5, "一年内",R.drawable.ic_common_customtypeicon_ywg);
        CustType oneYearTwo = new CustType(6, "一年以上",R.drawable.ic_common_customtypeicon_dwg);

        lstReturn.add(all);
        lstReturn.add(monthO);
        lstReturn.add(threeMonth);
        lstReturn.add(sixMonth);
        lstReturn.add(oneYear);
        lstReturn.add(oneYearTwo);
        return lstReturn;
    }

    public static ArrayList<CustType> getIntegralRuleType() {
        // Here 0 means all, and codes 1 to 5 equal their index.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType all = new CustType(0, "全部",R.drawable.ic_common_customtypeicon_dwg);
        CustType jbjf = new CustType(1, "基础积分",R.drawable.ic_common_customtypeicon_all);
        CustType gljf = new CustType(2, "工龄积分",R.drawable.ic_common_customtypeicon_yx);
        CustType gdjf = new CustType(3, "固定积分",R.drawable.ic_common_customtypeicon_zy);
        CustType xwjf = new CustType(4, "行为积分",R.drawable.ic_common_customtypeicon_qy);
        CustType xmjf = new CustType(5, "项目积分",R.drawable.ic_common_customtypeicon_ywg);

        lstReturn.add(all);
        lstReturn.add(jbjf);
        lstReturn.add(gljf);
        lstReturn.add(gdjf);
        lstReturn.add(xwjf);
        lstReturn.add(xmjf);
        return lstReturn;
    }

    public static ArrayList<CustType> getAddProductOrCombineType() {
        // Two choices whose index equals their code: 0 adds a single product and 1 adds a
        // combination.
        ArrayList<CustType> lstReturn = new ArrayList<>();
        CustType addProduct = new CustType(0, "添加产品",R.drawable.ic_common_customtypeicon_dwg);
        CustType addCombine = new CustType(1, "添加组合",R.drawable.ic_common_customtypeicon_all);
        lstReturn.add(addProduct);
        lstReturn.add(addCombine);
        return lstReturn;
    }
}
