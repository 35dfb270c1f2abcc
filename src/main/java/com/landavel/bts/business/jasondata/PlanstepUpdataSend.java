/*
 * Request carrying startRemark, endRemark, and photo ids for the start and end grouped by typeId,
 * plus custom photo groups. Each CustomPhotoId adds an integer type next to its typeName. All
 * lists start empty.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PlanstepUpdataSend extends JsondataSend {
    public String userId;
    public long planStepId;
    public String startRemark;
    public String endRemark;
    public ArrayList<PhotoId> startPhotoIds = new ArrayList<>();
    public ArrayList<PhotoId> endPhotoIds = new ArrayList<>();
    public ArrayList<CustomPhotoId> customPhotoIds = new ArrayList<>();

    public static class PhotoId {
        public long typeId;
        public ArrayList<Long> typePhotoIds = new ArrayList<>();
    }

    public static class CustomPhotoId {
        public int type;
        public String typeName;
        public ArrayList<Long> typePhotoIds = new ArrayList<>();
    }

}
