/*
 * Groups the int codes that label kinds of basic data as static constants, so callers pass and
 * compare codes by name rather than as bare numbers. The values fall in three bands: 1 to 5, 501
 * to 569, and 1110 to 1111. Every constant has a distinct value, but the declaration order does
 * not follow numeric order; for example, 514 is declared before 513, and 569 before 538. The
 * payment type label appears on both 506 and 525, so a caller must pick the constant by the value
 * it needs, not by the label.
 */
package com.landavel.bts.business.jasondata.BasedataInfo;

/**
 * 类型
 */
public class BasedataTypes {
    /**
     * 项目经理
     */
    public final static int BASEDATA_TYPE_GETROLEMAN_MANAGER = 1;
    /**
     * 计划员
     */
    public final static int BASEDATA_TYPE_GETROLEMAN_CHECKER = 2;
    /**
     * 设计员
     */
    public final static int BASEDATA_TYPE_GETROLEMAN_DESIGNER = 3;
    /**
     * 售后组长
     */
    public final static int BASEDATA_TYPE_GETROLEMAN_AFTER = 4;

    /**
     * 橙色等级
     */
    public final static int BASEDATA_TYPE_CETROLEMAN_MANAGER_LOWER = 5;
    /**
     * 客户来源
     */
    public final static int BASEDATA_TYPE_CUSTFROM = 501;

    /**
     * 户型结构
     */
    public final static int BASEDATA_TYPE_HOUSELAYOUT = 502;

    /**
     * 户型类型
     */
    public final static int BASEDATA_TYPE_HOUSETYPE = 503;

    /**
     * 专业Id
     */
    public final static int BASEDATA_TYPE_PROFESSIONID = 504;

    /**
     * 合同类型
     */
    public final static int BASEDATA_TYPE_CONTRACTTYPE = 505;

    /**
     * 付款类型
     */
    public final static int BASEDATA_TYPE_PAYTYPE = 506;
    /**
     * 跟踪类型
     */
    public final static int BASEDATA_TYPE_TRACKTYPE = 507;
    /**
     * 考察类型
     */
    public static final int BASEDATA_TYPE_INSPECTIONTYPE = 508;

    /**
     *方案标签
     */
    public final static int BASEDATA_TYPE_SOLUTIONTAG = 514;
    /**
     * 标准单位（设计/新材料）
     */
    public static final int BASEDATA_TYPE_DD = 513;
    /**
     * 资料（设计/新材料）
     */
    public static final int BASEDATA_TYPE_DATUM = 515;

    /**
     * Code 516 is declared here without a label of its own. It falls between BASEDATA_TYPE_DATUM
     * at 515 and BASEDATA_TYPE_BRAND at 517.
     */
    public final static int BASEDATA_TYPE_PRICETAG = 516;
    /**
     * 品牌
     */
    public final static int BASEDATA_TYPE_BRAND = 517;
    /**
     * 产品
     */
    public final static int BASEDATA_TYPE_PRODUCT = 518;

    /**
     * 产品单位
     */
    public static final int BASEDATA_TYPE_PRODUCT_UNIT = 519;


    /**
     * 供应商
     */
    public static final int BASEDATA_TYPE_SUPPLIER = 520;
    /**
     * 安装服务
     */
    public final static int BASEDATA_TYPE_INSTALL = 521;

    /**
     * 付款类型
     */
    public final static int BASEDATA_TYPE_PAYTYPES = 525;
    /**
     * 客户类型
     */
    public static final int BASEDATA_TYPE_CUSTTYPE = 526;

    /**
     * 客户发生日志类型
     */
    public static final int BASEDATA_TYPE_CUSTMILLTYPE = 569;
    /**
     * 客户介绍人
     */
    public final static int BASEDATA_TYPE_INTRODUCER = 538;
    /**
     * 分销类型
     */
    public static final int BASEDATA_TYPE_DISTYPE = 555;
    /**
     * 售后故障类型
     */
    public static final int BASEDATA_TYPE_AFTER_ERRORTYPE = 545;
    /**
     * 售后质保节点
     */
    public static final int BASEDATA_TYPE_AFTER_WARRANTY = 562;

    /**
     * 项目日志-项目阶段
     */
    public final static int BASEDATA_TYPE_PROJECT_LOG = 556;
    /**
     * 计划任务-任务主题
     */
    public final static int BASEDATA_TYPE_TASK = 558;
    /**
     * These two codes sit in a separate high band, 1110 and 1111, well above the 501 to 569 range
     * used by the other data kinds.
     */
    public final static int BASEDATA_TYPE_JUDGESOLU = 1110;
    //现在实测的数量为 1110 1111
    public final static int BASEDATA_TYPE_JUDGESOLUBAOJIA = 1111;

}
