package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

/**
 * Product found by barcode lookup.
 */
public class BarcodeGetProduct extends BaseGet{
//    1	<product>	产品信息
//    2		<id>1</id>	id
//    3		<code>code</code>	编码
//    4		<name>name</name>	名称
//    5		<model>model</model>	规格型号
//    6		<typeName>类型名称</typeName>
//    7		<blandCode>12</blandCode>	品牌id
//    8     	<blandName>奥的</blandName>	品牌名称
//    9		<spec>规格</spec>
//    0	</product>
    public Product product;

    public static class Product {
        public long id;
        public String code;
        public String name;
        public String model;
        public String typeName;
        public String blandCode;
        public String blandName;
        public String spec;
    }
}
