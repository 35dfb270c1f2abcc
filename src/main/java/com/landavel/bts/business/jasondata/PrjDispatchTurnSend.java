/*
 * Request with userId, planStepId, an isTransfer flag, a remark, managerIds, start and end times,
 * and custId.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PrjDispatchTurnSend extends JsondataSend {

    public String userId;
    public long planStepId;
    public boolean isTransfer;
    public String remark;
    public ArrayList<Long> managerIds;
    public long startTime;
    public long endTime;
    public long custId;

}
