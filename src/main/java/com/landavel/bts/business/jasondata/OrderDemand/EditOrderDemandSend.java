/*
 * Request body for saving an order demand. It carries the delivery address and contacts, needTime,
 * remark, customer and address ids, optional boxed entryinfoId and flowId, file ids, and product
 * lines. Each product line gives a code, price, num and remark. products starts as an empty list
 * so lines can be appended at once, while fileIds starts null.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.jasondata.JsondataSend;

import java.util.ArrayList;

/**
 * 需求提交 添加
 * {"code":"1010002121124","totalMoney":12.21,"products":
 * [{"code":"1007","num":3,"price":4.07,"remark":""}],
 * "address":"收货地址","tellNo":"13000000000","orderId":10,
 * "linkName":"联系人","spareLinkName":"备用联系人","spareTellNo":"13000000001",
 * "remark":"备注","needTime":1477930981337,"userId":1}
 * orderId是修改的时候传入，为订单的id，添加的时候没有此字段
 *
 *
 * 需求订单提交
 * products
 * {
 * "origin":2,//产品供应来源(传入广普零对应的key):0传统只产品，1广普零，2四云比
 * "id":10,//订单id
 * "demandId":1,"fileIds":[],
 * "userId":2,
 * "products":[
 * {
 * "code":"2553233243",//编号
 * "price":2.32,//单价
 * "num":1.00,//数量
 * "remark":"213123"//备注
 * }
 * ]
 * }
 */

public class EditOrderDemandSend extends JsondataSend {
    /**
     * orderId is a primitive long, so it is 0 unless set, whereas entryinfoId and flowId can stay
     * null.
     */
    public long orderId;
    public String address;
    public String tellNo;
    public String spareTellNo;
    public String linkName;
    public String spareLinkName;
    public long needTime;
    public String remark;
    public long custId;
    public long demandAddId;
    public Long entryinfoId;
    public Long flowId;

    public ArrayList<Product> products = new ArrayList<>();
    public ArrayList<Integer> fileIds;
    public String userId;

    public static class Product {
        public String code;
        /**
         * price is a double but num is a float, so num keeps fewer significant digits.
         */
        public double price;
        public float num;
        public String remark;//":"",
    }


}
