/*
 * Request body that saves a contract. It holds header values such as type, dates, pay and install
 * types, salesman and fees, plus lists of payment steps, product lines, construction templates,
 * photo ids and product types. Each list starts empty, so callers can add to it directly. Type,
 * pay type and install type are sent as string codes rather than the code-and-name objects in
 * ContractDetail, and the money fields are floats rather than BigDecimal.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ContractEditSend extends JsondataSend {
    /**
     * startTime : 0
     * endTime : 0
     * payType : Bank
     * paySteps : [{"time":0,"money":0,"name":"string","notifyUserIds":["string"]}]
     * products : [{"code":"string","num":0,"price":0,"remark":"string"}]
     * userId : string
     */
    public String userId;
    public long contractId;
    public long custId;
    public String type;
    public long startTime;
    public long endTime;
    public Long flowId = null;//流程定义id，如果不需要传空
    public String payType;
    public String companyMan;
    public String custMan;
    public String installType;
    /**
     * salesmanId is a boxed Long, so it stays null when not set, while the fee fields below
     * default to 0.
     */
    public Long salesmanId;
    public float transFee;
    public float maintainFee;
    public ArrayList<PayStep> paySteps = new ArrayList<>();
    /**
     * Floats keep only about seven significant digits, so a large amount stored here is rounded;
     * for example, 1234567.89 is held as 1234567.875.
     */
    public float totalMoney;
    public ArrayList<Product> products = new ArrayList<>();
    public int needBilling;
    public float marketFee;
    public float profitFee;
    public float installFee;
    public float introductionfee;
    public ArrayList<ConstructionTemplate> constructionTemplate = new ArrayList<>();
    public ArrayList<Long> photoIds = new ArrayList<>();
    public long addTime;
    public String contractNo;
    public String remark;
    public int needConstruction;
    public ArrayList<ProductType> producttypes=new ArrayList<>();


    /**
     * Payment step to save. Boxed fields stay null when not given, and notifyUserIds holds user
     * ids as strings, unlike the int userId in ContractDetail's NotifyUser.
     */
    public static class PayStep {
        /**
         * time : 0
         * money : 0
         * moneyType : 0
         * timeType : 0
         * name : string
         * notifyUserIds : ["string"]
         * stepId : 0
         * stepName : string
         */

        public Long time;
        public Double money;
        public Integer moneyType;
        public Integer timeType;
        public String name;
        public Integer delayType;
        public Double delayTime;
        public Long stepId;
        public String stepName;
        public Long id;
        public ArrayList<String> notifyUserIds = new ArrayList<>();
    }

    /**
     * Product line to save, keyed by product code, with quantity, sale, cost and original prices,
     * productFrom, warranty, and the specialId and specialNum values.
     */
    public static class Product {
        /**
         * code : string
         * num : 0
         * price : 0
         * remark : string
         * productFrom : 0
         * specialId : 0
         * specialNum : 0
         * costPrice : 0
         */

        public String code;
        public float num;
        public double price;
        public String remark;
        public int productFrom;
        public long specialId;
        public int specialNum;
        public double costPrice;
        public double saleInstallFee;
        public int warranty;
        public double originalPrice;
    }

    public static class ConstructionTemplate {
        /**
         * id : 0
         * name : string
         */

        public long id;
        public String name;
    }

    /**
     * Pairs a product type code with an install type id.
     */
    public static class ProductType{
        public String code;
        public long installtypeid;
    }
}
