package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * Finish request with a remark and photo ids grouped by typeId. The outer list and each PhotoId's
 * id list start empty, so callers add PhotoId entries and then add ids to them.
 */
public class ActivityFormHandleFinishSend extends JsondataSend {
    public String userId;
    public long userHandleId;
    public String remark;
    public ArrayList<PhotoId> photoIds=new ArrayList<>();

    public static class PhotoId {
        public long typeId;
        public ArrayList<Long> typePhotoIds=new ArrayList<>();
    }
}
