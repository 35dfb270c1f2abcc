/*
 * Holds one order's detail: customer, contact, content, images, estimate, time and handler. order
 * starts null, as do images and the boxed preMoney.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class RepairPartsOrderDetail extends BaseGet{
    public static class Order{
        public long id;
        public String code;
        public String custName;//客户名称
        public String phoneNo;//联系电话
        public int status;//当前状态
        public String content;//内容
        public ArrayList<ImageIcon> images;//照片集
        public Float preMoney;//预估金额
        public long time;//申请时间
        public long repairId;
        public String userName;//经办人
    }

    public Order order;
}
