package com.landavel.bts.business.jasondata;

/**
 * Base data query; type picks the catalogue in the list below.
 */
public class BasedataGetSend extends JsondataSend {
    //userId
    //type


    public String userId;
    public int type;



    //    type
//1 客户等级
//2 客户类型
//3 行业分类
//4 品牌管理
//5 客户状态
//6 客户分类
//7 销售区域及城市
//8 系数管理
//9 仓库管理
//10 流失原因
//11 请假种类
}
