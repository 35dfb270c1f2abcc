package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Response to a home scan. Type tells whether product (device code) or barcodeResults (install
 * card) applies.
 */
public class HomeScanList extends BaseGet {
    public Product product;
    public ArrayList<BarcodeResult> barcodeResults = new ArrayList<>();
    /**
     * Boxed, so it may be null when the reply omits it.
     */
    public Integer type;// 1 表示扫安装卡, 2 表示扫设备的二维码.

    /**
     * Product found by the scan; starred fields are required.
     */
    public static class Product {
        public String name;//* 产品名称
        public String code;//* 产品编码
        public String typeName;//* 产品类别
        public String model;//型号
        public String brand;//品牌
    }

    /**
     * One form linked to the scanned code. Which of the optional fields are set depends on
     * formType.
     */
    public static class BarcodeResult {
        public int formType; //* 1 销售发货单 2 安装起始单 3 售后维修单 4 退货发货单
        public String formCode;//* 单号
        /**
         * Boxed, so it may be null.
         */
        public Long formTime;//* 办理时间
        public String custName;//* 客户名字
        public String custAddr;//* 客户地址
        public String refUser;//推荐人
        public String storeName;//仓库
        public String agentUser;//业务员
        public String outStoreName;//出仓库
        public String inStoreName;//入仓库
        public String supplier;//供应商
    }
}
