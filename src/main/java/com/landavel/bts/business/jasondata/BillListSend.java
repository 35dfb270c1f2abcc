package com.landavel.bts.business.jasondata;

/**
 * Invoice list for one customer; a count of -1 returns every record.
 */
public class BillListSend extends JsondataSend{
//    0	    <params>	参数
//    1	<userId></userId>	登录用户id
//2	    <custId></custId>	客户id
//3		<count></count>	条数
//4		<start>0</start>	从某一条记录开始
    //  老用户没有代开票按钮 ，禁止用户访问代开票 <count>-1</count>  表示返回所有数据

    public String userId;

    public long custId;
    public int count;
    public int start;
}
