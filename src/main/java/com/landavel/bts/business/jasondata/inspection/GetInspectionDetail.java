/*
 * Response with the inspection detail of one construction stage: group, managers, status, review
 * remark, whether it may be rejected, and its photos.
 */
package com.landavel.bts.business.jasondata.inspection;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 施工阶段质检图片详情
 */
public class GetInspectionDetail extends BaseGet {
    public Record record;

    public static class Record {
        public String groupName;//组别
        public String managerNames;//项目经理
        public String stepName;//阶段名称
        public int stepStatus;//1-待审核，2-通过，3-驳回
        public String auditRemark;//审核意见
        public boolean rejectFlag;//能否驳回
        public ArrayList<Image> images;

        /**
         * Unlike the Image in the audit list, this Image is not Parcelable.
         */
        public static class Image {
            public long id;
            public String url;
            public String smallurl;
        }
    }
}
