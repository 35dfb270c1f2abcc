package com.landavel.bts.business.jasondata;

/**
 * Paged base data query; type 1 is customer contacts, 2 is zone templates.
 */
public class BasedataGetNewSend extends JsondataSend {

    public String key;
    public int count;
    public int start;
    public String type;
//0	    <params>	参数
//
//1		<type></type>
//0		<key></key>
//3		<count></count>
//4		<start></start>
//</params>


    //    type
//1 客户联系人
//2 分区模板
}
