/*
 * Request adding a VR record with a link, project name, customer, image ids, shared flag and image
 * names.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class ProjectVRAddSend extends JsondataSend {
    public String userId;
    /**
     * Created up front, so callers can fill the fields of vr directly.
     */
    public VR vr = new VR();
    public static class VR {
        public String linkUrl; // HTTP://....,
        public String projectName; // 项目名称,
        /**
         * 真实客户
         */
        public long custId; // 客户Id,
        public String imageIds;  // 缩略图Ids：4,5,6
        public boolean isShared;
        public ArrayList<String> imageNames = new ArrayList<>();
    }



}
