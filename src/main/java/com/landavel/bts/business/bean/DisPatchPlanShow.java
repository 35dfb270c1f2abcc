package com.landavel.bts.business.bean;

public class DisPatchPlanShow {
    public String name;//巡检名称
    /**
     * Dates are stored as yyyymmdd numbers in a long, not as epoch millis.
     */
    public long startData;//计划开始时间(获取到的是yyyymmdd格式的日期)
    public long endData;//计划结束时间
    public long realStartDate;//实际开始时间
    public long realEndDate;//实际结束时间
    /**
     * Status 1 is done and any other value is not done.
     */
    public int status;//进度状态1是已完成，目前只有完成和未完成两种状态
    public String remark;//备注
    public boolean needHandle = false;//是否需要处理
    public boolean canTurn = false;//是否可以转派
    public String empName;//经办人名字
}
