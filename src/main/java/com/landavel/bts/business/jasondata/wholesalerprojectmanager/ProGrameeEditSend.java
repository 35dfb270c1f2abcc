package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.jasondata.JsondataSend;

import java.util.ArrayList;

/**
 * Create or edit a programme project. id 0 means create.
 */
public class ProGrameeEditSend extends JsondataSend {
    public long id = 0;// 编辑时带，新增时为0
    public String userId;
    public String name;//客户名称
    public String generalContractor;//总承包商
    public String hqAddr;//总部地址
    /**
     * Area in square metres.
     */
    public float builtArea;//建筑面积,按平方米计算
    public String tellNo;//联系方式(办公)
    /**
     * Amounts are sent as strings, while ProgrameeInfo returns proProjectAmount as a Float.
     */
    public String proProjectAmount;//累计预测项目金额
    public String industry;//所属行业
    public String  salesman;//负责商务
    public String salesTellNo;//负责商务方式
    public String amassPurchase;//累计预计集团采购额
    public String bidCompany;//中标集团
    public String custForm;//客户来源
    public String linkName;//创建人
    public String fisrtparty;//甲乙方结算人员
    public String addr;//项目地址
    public long cityId;
    public long countyId;
    /**
     * Project category code, as in the other decorationeType fields.
     */
    public int decorationeType;//装修类型； 家装，精装 ，工装，普装
    public ArrayList<Long> photoIds; //项目照片
}
