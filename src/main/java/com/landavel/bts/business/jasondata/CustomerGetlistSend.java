/*
 * Filter, paging and sort inputs. Time bounds, orderItem and orderType are boxed and start null,
 * the int filters start at 0, and custType starts as a null array.
 */
package com.landavel.bts.business.jasondata;

public class CustomerGetlistSend extends JsondataSend {
    public int count;  // 默认分页条目
    public int start;
    public String  key; // 搜索关键字
    public String classify; //分类

    public String status;

    public Long  startTime; //客户添加日期
    public Long endTime;

    public String userId;

    public  String custFromCode; // 客户来源

    /**
     * latitude, longitude and distance are primitives, so they default to 0 and cannot signal that
     * a value is absent.
     */
    public double latitude;

    public double longitude;

    public int distance;  // 获取指定范围内的客户

    public int isBirthday; // 是否是生日

    public int newOrder;

    public Long beginTime;
    public Long  entryBeginTime; //工程项目里面的日期搜索
    public Long entryEndTime;

    public Long dispatchStartTime;  //下发时间查询搜索
    public Long dispatchEndTime;

    public Long signEndTime;
    public Long signBeginTime;

    public int onlyMySelf;


    public int newOrderType;

    public int surplusLinkDay; // 剩余还天联系


    public int  isMoneyClear;  //筛选收款干净


    public int[] custType;

    public Integer  orderItem;

    public Integer orderType;


    public String order;


}
