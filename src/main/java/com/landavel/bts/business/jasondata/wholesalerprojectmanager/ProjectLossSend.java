/*
 * Plain data holder extending JsondataSend that records a lost project: which project, who took
 * it, the reason and lossTime.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.jasondata.JsondataSend;

public class ProjectLossSend extends JsondataSend {
    public String userId;
    public long projectId;
    public int decorationeType;
    public String robbingDistributor;//抢单经销商
    public String robbingBrand;//抢单品牌
    public String lossReason;//丢单原因
    public long lossTime;//失单时间
}
