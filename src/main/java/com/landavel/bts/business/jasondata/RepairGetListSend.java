package com.landavel.bts.business.jasondata;

/**
 * Paged repair list query; type and status are strings so several codes can be passed.
 */
public class RepairGetListSend extends JsondataSend {
    /**
     * userId : 1
     * start : 0
     * count : 0
     * type : 1.上门安装  2, 维护保养 3,设备调试 4, 检查设备 7,返厂维修 12,巡检
     * status : 1.未处理 ，3.处理，6.结单
     * isGuarantee : 0 ,1
     * beginTime : 1456502400
     * endTime : 1456502400
     * key : key
     * brand:model,
     *
     * moneyFlag:0 //是否查询费用：0:不查询费用，1:保内时包含配件费用和服务费用，2:保外时包含配件费用为0，服务费用不为0
     */


    public String userId;
    public int start;
    public int count;
    public String type;
    public String status;
    public int isGuarantee;
    public long beginTime;
    public long endTime;
    public String key;
    public String brand;
    public String model;
    /**
     * 0 skips costs; 1 and 2 pick how in-warranty and out-of-warranty costs are included.
     */
    public int moneyFlag;
}
