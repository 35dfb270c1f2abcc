package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * List of orders assigned from one salesman to another.
 */
public class AssignedListGet extends BaseGet {

//    Params
//    1	    <userId></userId>    用uid
//
//    2	    <result></result>    成功失败 true：成功 false：失败
//
//    3	    <retmsg></retmsg>    返回信息
//
//
//    4	    <retList>指派订单  Return
//        5		<id>12</id>   日志ID
//
//6			<custName>123</custName>   客户名称
//
//7			<createName>创建人</createName>   创建人
//
//8			<saleManName>测试1</saleManName>   指派方
//
//9			<assignedSaleManName>123</assignedSaleManName>   被指派方

    public ArrayList<Assigned> retList;

    /**
     * createTime is a long timestamp and reads 0 when absent.
     */
    public static class Assigned{
        public int id;
        public String saleManName;
        public String assignedSaleManName;
        public String custName;
        public long createTime;
        public String createName;
    }
}
