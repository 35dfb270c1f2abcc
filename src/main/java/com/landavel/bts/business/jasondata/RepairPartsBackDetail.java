/*
 * Holds one returned-parts record: a header with store, times, agent and money, plus a list of
 * Product lines. Each line carries quantities, price, unit, type and barcodes. products,
 * barCodeList and repairpart itself start null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairPartsBackDetail extends BaseGet {

    public static class RepairPart{
        public static class Product{
            public String code;
            public String name;
            public String model;
            public String blandName;
            public String barcodes;
            public float num;
            public double price;
            public float unnum;
            /**
             * Defaults to an empty string, so it is non-null even when no value is set, unlike the
             * other String fields here.
             */
            public String unitName = "";
            public String remark;
            public String typeName;
            public boolean showBarCode;//显示条码
            public ArrayList<String> barCodeList;
        }
        public long backInTime;//退库时间
        public String agentName;//代办人
        public String pickingOutName;//领料名称
        public String code;//领料编号
        public long id;//领料单ID
        public ArrayList<Product> products;
        public String remark;
        public long storeId;
        public String storeName;
        public double money;

    }

    public RepairPart repairpart;
}
