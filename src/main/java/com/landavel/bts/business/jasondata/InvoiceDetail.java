/*
 * Response model for one invoice application. The Invoice object holds the request details, the
 * issuing org, the invoiced products, attached images, the tax and bank details, and separate
 * finance and rejection remarks. Product lines reuse InvoiceCustInfo.Product, so they carry its
 * local selected flag as well.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class InvoiceDetail extends BaseGet {


    /**
     * invoice : {"code":"string","id":0,"remark":"string","money":0,"invoiceType":0,"invoiceTitle":"string","dutyParagraph":"string","invoiceRise":0,"invoiceCode":"string","requireTime":0,"status":0,"custId":0,"org":{"id":0,"name":"string"},"products":[{"code":"string","name":"string","productCode":"string","model":"string","brandName":"string","price":0,"num":0,"totalMoney":0,"bland":{"code":"string","name":"string"}},{"code":"string","name":"string","productCode":"string","model":"string","brandName":"string","price":0,"num":0,"totalMoney":0,"bland":{"code":"string","name":"string"}}]}
     */

    public Invoice invoice;

    public static class Invoice {
        /**
         * code : string
         * id : 0
         * remark : string
         * money : 0
         * invoiceType : 0
         * invoiceTitle : string
         * dutyParagraph : string
         * invoiceRise : 0
         * invoiceCode : string
         * requireTime : 0
         * status : 0
         * custId : 0
         * org : {"id":0,"name":"string"}
         * products : [{"code":"string","name":"string","productCode":"string","model":"string","brandName":"string","price":0,"num":0,"totalMoney":0,"bland":{"code":"string","name":"string"}},{"code":"string","name":"string","productCode":"string","model":"string","brandName":"string","price":0,"num":0,"totalMoney":0,"bland":{"code":"string","name":"string"}}]
         */

        public String code;
        public String remark;
        public float money;
        public int invoiceType;
        public String invoiceTitle;
        public String dutyParagraph;
        /**
         * invoiceRise and invoiceType are primitive ints that default to 0 when absent, so a
         * missing value cannot be told apart from an explicit 0.
         */
        public int invoiceRise;
        public String invoiceCode;
        public long requireTime;
        public int status;
        public long custId;
        public Org org;
        /**
         * Each product row comes from InvoiceCustInfo.Product, with price, num and totalMoney per
         * line.
         */
        public ArrayList<InvoiceCustInfo.Product> products;
        /**
         * These images use the local Image class, which has only id and url. Photos in
         * InvoiceDetailNew also carry smallurl and ext.
         */
        public ArrayList<Image> images;

        public String financeRemark;
        //拒绝原因
        public String rejectRemark;
        //客户类型.
        public int custType;
        //纳税人识别号
        public String tax;

        //开户银行
        public String taxBank;
        //银行账号
        public String taxAccount;
        //公司地址
        public String taxAddr;
        //电话号码
        public String taxPhoneNo;

        /**
         * The issuing organization, reduced to id and name.
         */
        public static class Org {
            /**
             * id : 0
             * name : string
             */

            public long id;
            public String name;
        }

        public static class Image {
            public long id;
            public String url;
        }
    }
}
