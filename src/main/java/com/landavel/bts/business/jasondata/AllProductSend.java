package com.landavel.bts.business.jasondata;

/**
 * Product query; typeCode ALL asks for every type, start is the offset and count is the page size.
 */
public class AllProductSend extends JsondataSend {

//0	<params>	参数
//
//1	    <userId></userId>	登录用户ID
//
//2	    <key>key</key>	关键字
//3	    <typeCode>typeCode</typeCode>	类型编码(查询全部使用 ALL)
//4	    <count>2</count>	条数
//5	    <start>0</start>	起始条数


    public String userId;
    public String key;
    public String typeCode;
    public int count;
    public int start;

    /**
     * Restricts the result to special-price products.
     */
    public boolean onlySpecial;

}
