/*
 * Holds an order's content, image ids, linked job and estimate. imageIds starts as an empty list,
 * and the boxed ids and the estimate start null.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class RepairPartsOrderEditSend extends JsondataSend {
    public String userId;
    public String content;//申请内容
    public ArrayList<Long> imageIds = new ArrayList<Long>();//照片Id集合
    public Long repairId ;//工单ID
    public Float preMoney;//预估金额
    public Long orderId;//修改的时传入，新增不传
}
