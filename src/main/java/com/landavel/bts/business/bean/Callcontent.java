package com.landavel.bts.business.bean;

/**
 * Contact entry for a call, with record id, phone number, person's name and customer name.
 */
public class Callcontent {

    public long id;//编号
    public String phone;//电话号码
    public String name;//姓名
    public String title;//客户名称
}
