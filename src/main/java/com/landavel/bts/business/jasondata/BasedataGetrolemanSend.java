package com.landavel.bts.business.jasondata;

/**
 * type 0 is all on the left, 1 is region left with city right, 2 is the visit target list.
 */
public class BasedataGetrolemanSend extends JsondataSend {
    public String userId;
    public String key;
    public int type;

    //    0	<params>	参数
//0		<type></type>	类型:0:全部左 1:区域左城市右 2:拜访对象列表
//1		<key></key>  关键字
}
