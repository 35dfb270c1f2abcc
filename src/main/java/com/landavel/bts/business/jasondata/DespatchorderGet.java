/*
 * Lists dispatch orders, each with its own image list created empty, its sign-off state, its codes
 * and its delivery time. The outer list starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class DespatchorderGet extends BaseGet {
    public static class Despatchorder {

        public static class Image {
            public long id;//文件ID
            public String url;
            public String smallurl;//缩略路径，暂未用

        }
        public ArrayList<Image> images = new ArrayList<>();

        public String remark;
        public String storename;
        /**
         * custConfirm 1 means signed face to face, which is when custConfirmImg applies; 2 and 3
         * refer to delivery attachments.
         */
        public int custConfirm;//0 未签收 1 已面对面签收(customersign) 2、3货单附件(deliverysign)
        //customersign deliverysign
        public String code;
        /**
         * status is a String, so its codes are compared as text.
         */
        public String status;//(:驳回|0同意|1废单|2)
        public String deliveryname;
        public String custConfirmImg;//客户签收照片 当签收类型1时可显示
        public String deliveryRemark;//签收备注
        public String outcode;//出货单编号,
        public long deliverydate;//发货时间,
    }
    public ArrayList<Despatchorder> despatchorder;
}
