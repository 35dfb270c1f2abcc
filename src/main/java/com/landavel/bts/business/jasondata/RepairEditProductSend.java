package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Request to save products on a repair order, either one product or a list.
 */
public class RepairEditProductSend extends JsondataSend {
    /**
     * repairId : 0
     * products : [{"code":"编号","name":"产品名称","model":"型号","barCode":"条形码","stricker":"贴纸","blandCode":"品牌code","
     * blandName":"品牌名称"}]
     * guarantee : 0：保内，1.保外
     * product : {"code":"编号","name":"产品名称","model":"型号","barCode":"条形码","stricker":"贴纸","blandCode":"品牌code","
     * blandName":"品牌名称"}
     */

    public String userId;
    public long repairId;
    /**
     * The sample notes 0 as in warranty and 1 as out of warranty.
     */
    public int guarantee;
    /**
     * Both product and products start non-null, so each is always serialized.
     */
    public Product product =new Product();
    public ArrayList<RepairEditSend.Repair.Product> products =new ArrayList<>();

    /**
     * Flat product form; the sample's stricker key has no field and is never sent.
     */
    public static class Product {
        /**
         * code : 编号
         * name : 产品名称
         * model : 型号
         * barCode : 条形码
         * stricker : 贴纸
         * blandCode : 品牌code
         * blandName : 品牌名称
         */
        public String code;
        public String name;
        public String model;
        public String barCode;
        public String blandCode;
        public String blandName;

    }
}
