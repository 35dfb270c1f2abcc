package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

/**
 * Detail of a supplementary or special order, with its products and images.
 */
public class BDLetteDetail extends BaseGet{
//    1	<model>	参数
//    2		<id></id>	id
//    3		<code></code>	code 编备
//    4		<reqId></reqId>	申请单id
//    5		<salesmanId></salesmanId>	业务员id
//    6		<salesman></salesman>	业务员
//    7		<custId></custId>	客商id
//    8    	<custType></custType>	客商类型
//    9		<custName></custName>	客商名称
//    10		<custPhoneNo></custPhoneNo>	联系方式
//
//    0     <custAddr></custAddr>	收货地址
//
//    1		<type></type>	类型（0 补单 1特批单）
//    2		<typeName></typeName>	0 补单 1特批单
//
//3    	<storeId>1</storeId>	调货直接仓库id ，为空则不直接调货，由仓管员安排.
//
//        4		<storeName>总仓</storeName>	仓库名称
//
//        6		<wholesaleName></wholesaleName>	批发商名称
//
//7		<remark></remark>	备注
//        8		<opinion></opinion>	审核意见
//        9		<status></status>	审核状态
//0		<payMoney></payMoney>	已提现(补单)
//        1		<totalMoney></totalMoney>	补单总金额
//2		<products>	产品
//        3			<code></code>	产品编码
//        4			<name></name>	产品名称
//        5			<model></model>	产品型号
//        6			<brandName></brandName>	品牌名称
//        8			<unitName></unitName>	单位
//        0			<num></num>	产品数量
//1			<price></price>	单价
//2			<money></money>	总额
//3			<storeNum></storeNum>	库存数量
//4		</products>
//        5		<images>	图片集合
//        6			<id>12</id>
//        7			<url></url>	大图
//        8			<smallUrl></smallUrl>	小图
//        9		</images>

    public Lette lette;

    public static class Lette {
        public long id;
        public String code;
        public long reqId;
        public long salesmanId;
        public String salesman;
        public long custId;//	<custId></custId>	客商id
        public int custType;// <custType></custType>	客商类型
        public String custName;//<custName></custName>	客商名称
        public String custPhoneNo;//<custPhoneNo></custPhoneNo>	联系方式
        public String custAddr;//	<custAddr></custAddr>	收货地址
        /**
         * 0 is a supplementary order, 1 a special-approval order.
         */
        public int type;//<type></type>	类型（0 补单 1特批单）
        public String typeName;//<typeName></typeName>	0 补单 1特批单
        /**
         * An int, so an empty value reads 0; the notes say empty means the warehouse keeper
         * arranges the transfer.
         */
        public int storeId;//<storeId>1</storeId>	调货直接仓库id ，为空则不直接调货，由仓管员安排.
        public String storeName;//<storeName>总仓</storeName>	仓库名称
        public String wholesaleName;//<wholesaleName></wholesaleName>	批发商名称
        public String remark;//<remark></remark>	备注
        public String opinion;//<opinion></opinion>	审核意见
        public int status;//<status></status>	审核状态
        /**
         * A float total, while payMoney is a double, so comparing them mixes precisions.
         */
        public float totalMoney;//<totalMoney></totalMoney>	补单总金额
        public double payMoney;;//<payMoney></payMoney>	已提现(补单)
        public ArrayList<Product> products = new ArrayList<>();
        public ArrayList<ImageIcon> images;//<images>	图片集合
        public long sendTime;//时间 发送日期 客户收货日期
    }

    /**
     * num, price and money are strings and must be parsed before arithmetic.
     */
    public static class Product {
        //<products> 产品
        //<code></code>	产品编码
        //<name></name>	产品名称
        //<model></model>	产品型号
        //<brandName></brandName>	品牌名称
        //<unitName></unitName>	单位
        //<num></num>	产品数量
        //<price></price>	单价
        //<money></money>	总额
        //<storeNum></storeNum>	库存数量
        //</products>
        public String code;
        public String name;
        public String model;
        public String brandName;
        public String unitName;
        public String num;
        public String price;
        public String money;
        public float storeNum;
    }
}
