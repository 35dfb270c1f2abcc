package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Product found by barcode; product is null when none is returned.
 */
public class RepairGetProduct extends BaseGet {
    /**
     * ret : 1
     * app_code : 0000
     * app_msg : 成功
     * product : {"code":"编号","name":"产品名称","model":"型号","blandCode":"品牌CODE","blandName":"品牌名称","barCode":"条形码"}
     * end:true
     */

    public Product product;

    public static class Product {
        /**
         * code : 编号
         * name : 产品名称
         * model : 型号
         * blandCode : 品牌CODE
         * blandName : 品牌名称
         * barCode : 条形码
         */

        public String code;
        public String name;
        public String model;
        public String blandCode;
        public String blandName;
        public String barCode;
    }
}
