/*
 * Request body for finishing a repair order: who worked on it, distance and hours, fault and
 * handling text, fees, location, images, the parts used and the services charged. The list fields
 * and location start non-null, so callers can add to them directly.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepairFinishSend extends JsondataSend {

    /**
     * userId : 1
     * distance : 0.0
     * errorName : 出现故障机型代码
     * repairerIds : [0]
     * warrantyTypeCode : 1
     * modelName : 导致本次故障机型名
     * exeRemark : 处理过程
     * errorCause : 故障原因描述
     * products : [{"code":"0","name":"0","model":"型号","brandName":"0","price":0,"costPrice":0,"num":1}]
     * productName : config.productName
     * materialFee : 0.0
     * location : {"addr":"1","latitude":0,"longitude":1.123}
     * faultMessage : 0
     * imageIds : [1,2]
     * brandName : 1
     * travelFee : 0.0
     * methodName : 暂时解决方法，永久解决方法
     * personFee : 0.0
     * repairId : 1
     * workingHours : 0.0
     */
    public String userId;
    public float distance;
    public String errorName;
    public String warrantyTypeCode;
    public String modelName;
    public String exeRemark;
    public String errorCause;
    public String productName;
    /**
     * Fees (materialFee, travelFee, personFee) are doubles, while distance and workingHours are
     * floats.
     */
    public double materialFee;
    public Location location=new Location();
    public String faultMessage;
    /**
     * repairerIds and imageIds start as empty lists of boxed Long ids.
     */
    public ArrayList<Long> repairerIds=new ArrayList<>();
    public ArrayList<Long> imageIds=new ArrayList<>();
    public String brandName;
    public double travelFee;
    public String methodName;
    public double personFee;
    public long repairId;
    public float workingHours;
    public int guarantee;
    public ArrayList<Product> products = new ArrayList<>();
    public ArrayList<Server> server=new ArrayList<>();

    public static class Location {
        /**
         * addr : 1
         * latitude : 0.0
         * longitude : 1.123
         */
        public String addr;
        public double latitude;
        public double longitude;
    }

    /**
     * A part used on the order: code, quantities num and returnNum as floats, and costPrice and
     * price as doubles.
     */
    public static class Product {
        /**
         * code : 0
         * name : 0
         * model : 型号
         * brandName : 0
         * price : 0.0
         * costPrice : 0.0
         * num : 1.0
         */
        public String code;
        public double costPrice;
        public float num;
        public float returnNum;
        public double price;
    }

    /**
     * A charged service, identified by an int id, with an int count num and a double money amount.
     */
    public static class Server {
        /**
         * id : 0
         * num : 1
         * money : 10.0
         */
        public int id;
        public int num;
        public double money;
    }
}
