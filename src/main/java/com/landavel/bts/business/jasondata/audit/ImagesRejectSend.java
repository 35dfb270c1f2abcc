/*
 * Plain data holder extending JsondataSend, carrying a step id, an agree-or-disagree type with an
 * opinion, and whether the next step starts.
 */
package com.landavel.bts.business.jasondata.audit;

import com.landavel.bts.business.jasondata.JsondataSend;

public class ImagesRejectSend extends JsondataSend {
    //施工阶段ID
    public long id;
    public String userId;
    public int type;//1-同意/2-不同意
    public String opinion;//不同意意见
    public int isStart;//是否开始下一步阶段(1-开始/2-不开始)
    public int stepStatus;//1-主材告警/2-使用阶段
}
