package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Delivery note detail; delivery is made up front so reading it does not hit null.
 */
public class DeliVeryDetail extends BaseGet {
    public static class DeliVery {

        public static class Product {

            /**
             * code is regular for normal goods and condition for customer-supplied material.
             */
            public static class Type {
                public String name;//拓印厂家,客供料
                public String code;//regular 常规，condition 客供料
            }

            public static class Bland {
                public String name;//产品品牌
                public String code;//产品的ERPCOde
            }
            public String name;//"产品名称",
            public String model;//"产品型号",
            public String code;//"产品编号",
            /**
             * Despite its comment, this holds the product type, not a colour.
             */
            public Type type = new Type();//"颜色",
            public Bland bland = new Bland();//"品牌",
            /**
             * Quantity is a float, so fractional amounts are allowed.
             */
            public float num;//"数量"

        }

        public static class Image {
            public long id;//文件ID
            public String name;//文件名
            public String ext;//文件类型
            public String url;//文件路径
            public String smallurl;//缩略路径，暂未用
        }
        public ArrayList<Product> products = new ArrayList<>();
        public String phoneNo;//送货人电话
        public double longitude;
        public double latitude;
        public String custName;//客户名称
        /**
         * custConfirm 0 unsigned, 1 front photo taken, 2 back photo taken.
         */
        public int custConfirm;//客户签署状态,0未签署1，正面拍照 2反面拍照
        public String custConfirmImg;//客户签署照片
        public String salesman;//业务员
        /**
         * distance is computed against the position sent in the request.
         */
        public float distance;//当前位置和客户位置之间的距离
        public long id;//发货单ID
        /**
         * custType 0 non-partner, 1 partner.
         */
        public int custType;//客户类型 0:非合作 1:合作
        public String remark;//发货单备注
        public String deliveryRemark;//签收备注
        public float money;//发货单金额
        public long sendTime;//下单时间
        public String addr;//客户地址
        /**
         * Both image lists have no default and can be null.
         */
        public ArrayList<Image> files;//附件，暂未用
        public ArrayList<Image> images;//签收照片

    }


    public DeliVery delivery = new DeliVery();
}
