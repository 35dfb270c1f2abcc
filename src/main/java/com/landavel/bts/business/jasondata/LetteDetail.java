/*
 * Response model for one Lette record. Lette carries the ids, customer, store and salesman
 * details, status, amounts, product lines and images, and the top-level Product class describes
 * each line. products starts as an empty list, while images stays null when absent.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class LetteDetail extends BaseGet {


    /**
     * lette : {"id":0,"reqId":0,"code":"string","custId":0,"custName":"string","custType":0,"custAddr":"string","custPhoneNo":"string","opinion":"string","remark":"string","status":0,"storeId":0,"storeName":"string","salesmanId":0,"salesman":"string","type":0,"typeName":"string","sendTime":0,"payMoney":0,"totalMoney":0,"products":[{"code":"string","name":"string","model":"string","brandName":"string","unitName":"string","storeNum":0,"num":0,"price":0,"money":0},{"code":"string","name":"string","model":"string","brandName":"string","unitName":"string","storeNum":0,"num":0,"price":0,"money":0}],"images":[{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}]}
     */

    public Lette lette;

    public static class Lette {
        /**
         * id : 0
         * reqId : 0
         * code : string
         * custId : 0
         * custName : string
         * custType : 0
         * custAddr : string
         * custPhoneNo : string
         * opinion : string
         * remark : string
         * status : 0
         * storeId : 0
         * storeName : string
         * salesmanId : 0
         * salesman : string
         * type : 0
         * typeName : string
         * sendTime : 0
         * payMoney : 0
         * totalMoney : 0
         * products : [{"code":"string","name":"string","model":"string","brandName":"string","unitName":"string","storeNum":0,"num":0,"price":0,"money":0},{"code":"string","name":"string","model":"string","brandName":"string","unitName":"string","storeNum":0,"num":0,"price":0,"money":0}]
         * images : [{"id":0,"url":"string","smallurl":"string","ext":"string"},{"id":0,"url":"string","smallurl":"string","ext":"string"}]
         */

        public long id;
        public long reqId;
        public String code;
        public long custId;
        public String custName;
        public int custType;
        public String custAddr;
        public String custPhoneNo;
        public String opinion;
        public String remark;
        public int status;
        /**
         * storeId is an int while the other ids in Lette are longs.
         */
        public int storeId;
        public String storeName;
        public long salesmanId;
        public String salesman;
        public int type;
        public String typeName;
        /**
         * A primitive long, so an absent sendTime reads as 0.
         */
        public long sendTime;
        /**
         * payMoney is a double but totalMoney is a float, so comparing them first widens the
         * float. For example, 0.1f becomes 0.10000000149011612 and no longer equals 0.1.
         */
        public double payMoney;
        public float totalMoney;
        public ArrayList<Product> products = new ArrayList<>();
        /**
         * Has no initializer, so images is null whenever the response omits it.
         */
        public ArrayList<ImageIcon> images;

    }

    /**
     * Declared at the top level of LetteDetail, not inside Lette, so it is referenced as
     * LetteDetail.Product.
     */
    public static class Product {
        /**
         * code : string
         * name : string
         * model : string
         * brandName : string
         * unitName : string
         * storeNum : 0
         * num : 0
         * price : 0
         * money : 0
         */

        public String code;
        public String name;
        public String model;
        public String brandName;
        public String unitName;
        /**
         * storeNum and num are floats, so quantities can be fractional. Nothing here checks that
         * num stays within storeNum.
         */
        public float storeNum;
        public float num;
        public float price;
        /**
         * money is kept as received. This class does not compute it from num and price.
         */
        public float money;

    }
}
