/*
 * Request with a remark, time, userId, planStepId and two groups of photo ids. photoIds is keyed
 * by a numeric typeId and customPhotoIds by typeName. Every list starts empty, so unused groups
 * stay empty rather than null.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PlanstepStartSend extends JsondataSend {
    public String remark;
    public long time;
    public String userId;
    public long planStepId;
    public ArrayList<PhotoId> photoIds = new ArrayList<>();
    public ArrayList<CustomPhotoId> customPhotoIds = new ArrayList<>();

    public static class PhotoId{
        public long typeId;
        public ArrayList<Long> typePhotoIds= new ArrayList<>();
    }

    public static class CustomPhotoId{
        public String typeName;
        public ArrayList<Long> typePhotoIds= new ArrayList<>();
    }
}
