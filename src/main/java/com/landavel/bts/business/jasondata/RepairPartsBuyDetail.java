/*
 * Holds one purchase order with its content, images, linked job, estimate and status. order and
 * its images list are created up front, so neither is null by default, while the boxed repairId
 * and preMoney start null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairPartsBuyDetail extends BaseGet{
    public static class Order{
        public String content;//申请内容
        public ArrayList<Image> images = new ArrayList<Image>();//图片集
        public Long repairId ;//关联工单ID
        public Float preMoney;//预估金额
        public int status;//修理单状态
        public static class Image{
            public String smallurl;
            public String url;
            public Long id;
        }
    }

    public Order order = new Order();
}
