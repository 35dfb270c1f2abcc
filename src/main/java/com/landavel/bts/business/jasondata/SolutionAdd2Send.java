package com.landavel.bts.business.jasondata;

/**
 * 方案设计
 */
public class SolutionAdd2Send extends JsondataSend {

    /**
     * userId : 8
     * custId : 518600
     * fafiles : b2,fe
     * remark : 测试2
     */

    public String userId;
    public long custId;

    //次中文件  格式  id,id,id
    public String fafiles;

    //次中类型
    public String fatags;

    //价格文件  格式  id,id,id
    public String bjfiles;

    //价格类型
    public String bjtags;

    //备注
    public String remark;
}
