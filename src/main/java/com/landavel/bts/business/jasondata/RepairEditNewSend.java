/*
 * Request body for creating or editing a repair order: userId plus a repair object carrying
 * customer data, visit time, address and coordinates, urgency, guarantee, fault description,
 * images, one product and target user ids.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepairEditNewSend extends JsondataSend {
    /**
     * repair : {"custId":0,"custType":12345,"custName":"公司信息","cilent":"客户信息","cilentTelNo":"客户电话","telNO":"客户座机
     * ","phoneNo":"客户手机","reqTime":3123123,"type":12346,"addr":"地址","latitude":16.32434,"longitude":332.2352,"factoryNo":
     * "机器编号","umergency":2,"guarantee":1,"content":"故障描述","images":[{"id":346111,"url":"图片URL"}],"products":[{"code":
     * "产品CODE","name":"产品名称","model":"型号","blandCode":"品牌CODE","blandName":"品牌名字","barCode":"条形码"}],toUserIds:[0]
     * }
     */

    public RepairEditSend.Repair repair=new RepairEditSend.Repair();
    public String userId;

    /**
     * This nested Repair is a separate type from the RepairEditSend.Repair held by the repair
     * field above, so values set on one are never seen through the other.
     */
    public static class Repair{
        /**
         * custId : 0
         * custType : 12345
         * custName : 公司信息
         * cilent : 客户信息
         * cilentTelNo : 客户电话
         * telNO : 客户座机
         * phoneNo : 客户手机
         * reqTime : 3123123
         * type : 12346
         * addr : 地址
         * latitude : 16.32434
         * longitude : 332.2352
         * factoryNo : 机器编号
         * umergency : 2
         * guarantee : 1
         * content : 故障描述
         * images : [{"id":346111,"url":"图片URL"}]
         * products : [{"code":"产品CODE","name":"产品名称","model":"型号","blandCode":"品牌CODE","blandName":"品牌名字","barCode":
         * "条形码"}]
         * toUserIds : [0]
         */

        public long id; //请求编辑单时增加字段服务单ID
        public long custId;
        public int custType;
        public String custName;
        public String cilent;
        public String cilentTelNo;
        public String telNO;
        public String phoneNo;
        public long reqTime;
        public int type;
        public String addr;
        public double latitude;
        public double longitude;
        public String factoryNo;
        public int urgency;
        public int guarantee;
        public String content;
        /**
         * images and product use RepairEditSend.Repair's Image and Product classes, not the
         * Product and Image declared inside this Repair below.
         */
        public ArrayList<RepairEditSend.Repair.Image> images=new ArrayList<>();
        public RepairEditSend.Repair.Product product =new RepairEditSend.Repair.Product();
        /**
         * Starts as an empty list of boxed Long user ids.
         */
        public ArrayList<Long> toUserIds =new ArrayList<>();

        /**
         * Flat product whose brand is given as the blandCode and blandName strings, unlike
         * RepairEditSend.Repair.Product, which nests Type and Bland objects.
         */
        public static class Product {
            /**
             * code : 产品CODE
             * name : 产品名称
             * model : 型号
             * blandCode : 品牌CODE
             * blandName : 品牌名字
             * barCode : 条形码
             */

            public String code;
            public String name;
            public String model;
            public String blandCode;
            public String blandName;
            public String barCode;

        }
        /**
         * Image reference by id and url only.
         */
        public static class Image{
            /**
             * id : 346111
             * url : 图片URL
             */

            public long id;
            public String url;
        }
    }
}
