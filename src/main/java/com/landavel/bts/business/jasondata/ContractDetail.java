/*
 * Describes the response for one contract's detail as a single Contract object. That object holds
 * money fields, type, pay and install types, salesman, payment steps with users to notify,
 * construction templates, photos, product lines, and stock-out, pick-out and purchase records. The
 * nested classes only hold values, and their field names match the keys in the sample comments.
 * Contract-level totals use BigDecimal, while per-product amounts use double. Lists that start as
 * empty ArrayLists can be iterated on a new object without a null check, but producttypes has no
 * initial value.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ContractDetail extends BaseGet {
    public Contract contract;

    public static class Contract {
        /**
         * code : string
         * status : 0
         * totalMoney : 0
         * remark : string
         * opinion : string
         * type : {"code":"string","name":"string"}
         * salesman : {"salesmanId":0,"salesmanName":"string"}
         * transFee : 0
         * companyMan :  //公司方
         * custMan :  //客户方
         * addTime : 648172800
         * viewMoney : true
         * needBilling : 0
         * needConstruction : 1
         * specialSetmealModel : {"totalMoney":5,"endTime":643507200,"startTime":643507200,"name":"套餐名称","num":1,"canSellNum":1}
         * marketFee :
         * profitFee :
         * installFee :
         * introductionfee :
         * viewInstallMoney : true
         * viewIntroductionMoney : true
         * producttypes : [{"code":"string","installtypeid":0}]
         * totalOriginalPrice :
         * totalCostPrice :
         * disCountRate :
         * productMoneyInfo :
         * disCountRateInfo :
         * paySteps : [{"name":"string","money":0,"moneyType":0,"timeType":0,"time":10000000,"delayType":0,"delayTime":0,"stepId":0,"stepName":"string"}]
         * constructionTemplate : [{"id":0,"name":"string"}]
         */

        public int id;
        /**
         * addTime is a boxed Long, so it can be null when absent, while startTime and endTime
         * default to 0.
         */
        public Long addTime;
        public int status;
        /**
         * Contract-level money amounts are BigDecimal, so decimals are kept exactly; equals also
         * compares scale, so 5.0 and 5.00 differ under equals but match under compareTo. Each
         * amount is null until set.
         */
        public BigDecimal totalMoney;
        public String remark;
        public String opinion;
        public Type type;
        public long startTime;
        public long endTime;
        public PayType payType;
        public InstallType installType;
        public Salesman salesman;
        public BigDecimal transFee;
        public BigDecimal maintainFee;
        public String companyMan;
        public String custMan;
        public SpecialSetmealModel specialSetmealModel;
        public boolean viewMoney;
        public int needBilling;
        public int needConstruction;
        public BigDecimal marketFee;
        public BigDecimal profitFee;
        public BigDecimal installFee;
        public BigDecimal introductionfee;
        public boolean viewInstallMoney;
        public boolean viewIntroductionMoney;
        /**
         * Reuses ProductBigType.ProductType for the product types; this list starts null, unlike
         * the other lists in Contract.
         */
        public ArrayList<ProductBigType.ProductType> producttypes;
        /**
         * Price totals and discount rates are plain doubles and read 0 when not set.
         */
        public double totalOriginalPrice;
        public double totalCostPrice;
        public double disCountRate;
        public double disCountRate2;
        public String productMoneyInfo;
        public String disCountRateInfo;
        /**
         * Started empty, so a new Contract reports zero steps, templates, photos, products and
         * records instead of null.
         */
        public ArrayList<PayStep> paySteps = new ArrayList<>();
        public ArrayList<ContrustionTemplate> constructionTemplate = new ArrayList<>();
        public ArrayList<Photo> photos = new ArrayList<>();
        public ArrayList<Product> products = new ArrayList<>();
        public ArrayList<StockOutList> stockOutList = new ArrayList<>();
        public ArrayList<PickOutList> pickOutList = new ArrayList<>();
        public ArrayList<PurchaseList> purchaseList = new ArrayList<>();

        public String code;
        public String contractNo;

        /**
         * Pick-out record with the same fields as StockOutList; type and status are boxed, so a
         * missing value is null rather than 0.
         */
        public static class PickOutList {
            public String code;
            public String deliveryCode;
            public long id;
            public long time;
            public Integer type;
            public String remark;
            public Integer status;
            public double money;
            public String storeName;
            public long deliveryId;
        }

        /**
         * Purchase record shaped like the other two record types but without deliveryCode or
         * deliveryId.
         */
        public static class PurchaseList {

            public String code;
            public String remark;
            public Integer status;
            public double money;
            public long time;
            public Integer type;
            public long id;
            public String storeName;
        }

        public static class StockOutList {

            public String code;
            public String deliveryCode;
            public long id;
            public long time;
            public Integer type;
            public String remark;
            public Integer status;
            public double money;
            public String storeName;
            public long deliveryId;
        }

        /**
         * One product line of the contract. type and bland start as empty objects; amounts such as
         * price, costPrice, discount and totalPrice are doubles, while num and singleNum are
         * floats.
         */
        public static class Product {
            /**
             * name : 标准定制色选择
             * type : {"code":"string","name":"string"}
             * model : string
             * costPrice : 0
             * discount:0
             * spec : string
             * num : 0
             * code : string
             * price : 0
             * totalPrice : 0
             * bland : {"code":"string","name":"string"}
             * productFrom : 0
             * singleNum : 0
             * remark : string
             * specialId : 0
             * specialNum : 0
             */

            public String code;
            public Type type = new Type();

            public String model, name;
            public float num;
            public double totalPrice;
            public float singleNum;
            public String remark;
            public int productFrom;
            public String spec;
            public double price;
            public double costPrice;
            public long specialId;
            public int specialNum;
            public int warranty;
            public double discount;
            public double saleInstallFee;
            public double originalPrice;
            public Bland bland = new Bland();

            public static class Type {
                /**
                 * code : string
                 * name : string
                 */

                public String code;
                public String name;
            }

            public static class Bland {
                /**
                 * code : string
                 * name : string
                 */

                public String code;
                public String name;
            }
        }

        /**
         * Photo reference with a full and a small image url; id is a boxed Long and may be null.
         */
        public static class Photo {
            public String url;
            public String smallurl;
            public Long id;
            public String ext;
        }

        /**
         * Maps each entry of the constructionTemplate list as an id and a name.
         */
        public static class ContrustionTemplate {
            /**
             * id : 0
             * name : string
             */

            public long id;
            public String name;
        }

        /**
         * Payment step. Most values are boxed, so an absent one stays null, while delayTime is a
         * float that defaults to 0; notifyUser starts empty.
         */
        public static class PayStep {
            /**
             * name : string
             * money : 0
             * moneyType : 0
             * timeType : 0
             * time : 10000000
             * delayType : 0
             * delayTime : 0
             * stepId : 0
             * stepName : string
             */

            public String name;
            public Double money;
            public Integer moneyType;
            public Long id;
            public Integer timeType;
            public Long time;
            public Integer delayType;
            public float delayTime;
            public Long stepId;
            public String stepName;
            public ArrayList<NotifyUser> notifyUser = new ArrayList<>();

            /**
             * User to notify for the step; userId is an int here, while ContractEditSend sends
             * these ids as strings.
             */
            public static class NotifyUser {
                public int userId;
                public String userName;
            }
        }

        public static class Salesman {
            /**
             * salesmanId : 0
             * salesmanName : string
             */

            public long salesmanId;
            public String salesmanName;
        }

        /**
         * Special package attached to the contract, with its name, total money as a double, start
         * and end times as longs, and the int counts num and canSellNum.
         */
        public static class SpecialSetmealModel {
            /**
             * totalMoney : 5
             * endTime : 643507200
             * startTime : 643507200
             * name : 套餐名称
             * num : 1
             * canSellNum : 1
             */

            public double totalMoney;
            public long endTime;
            public long startTime;
            public String name;
            public int num;
            public int canSellNum;
        }

        public static class InstallType {
            /**
             * code : string
             * name : string
             */

            public String code;
            public String name;
        }

        public static class PayType {
            /**
             * code : string
             * name : string
             */

            public String code;
            public String name;
        }

        /**
         * Contract type as a code and name pair, the same shape as PayType and InstallType.
         */
        public static class Type {
            /**
             * code : string
             * name : string
             */

            public String code;
            public String name;
        }
    }

}
