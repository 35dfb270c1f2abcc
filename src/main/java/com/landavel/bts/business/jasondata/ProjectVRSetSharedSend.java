/*
 * Request setting the shared flag on one VR record, chosen by id.
 */
package com.landavel.bts.business.jasondata;

public class ProjectVRSetSharedSend extends JsondataSend {
    public String userId;
    /**
     * VR 的id
     */
    public Long id;

    public boolean isShared;

}
