package com.landavel.bts.business.jasondata;

/**
 * Refuse request for a handling entry with a remark; fileIds is a single String.
 */
public class ActivityFormRefuseSend extends JsondataSend {
    public String userId;
    public long userHandleId;
    public String remark;
    public String fileIds;
}
