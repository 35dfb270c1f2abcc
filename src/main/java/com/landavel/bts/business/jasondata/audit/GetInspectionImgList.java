/*
 * Holds a list of records extending BaseGet, each describing one construction step with its
 * customer, its people and the images attached to it. It has only public fields and no behavior.
 */
package com.landavel.bts.business.jasondata.audit;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class GetInspectionImgList extends BaseGet {
    public ArrayList<Record> records;

    public static class Record {
        public String custName;//客户名称
        public String addr;//客户地址
        public String groupName;//组别
        public String managerName;//项目经理
        public String supervisorName;//监理
        public long id;//施工阶段ID
        public long detailId;//施工阶段详情ID
        public String stepName;//阶段名称
        public int imagesNum;//提交审核图片数
        public int stepStatus;//返回1-待审核，2-通过，3-驳回
        /**
         * Has no initializer, so it stays null until set; imagesNum is a separate field, and
         * nothing here keeps it equal to this list's size.
         */
        public ArrayList<Image> images;

        public static class Image {
            public long id;
            public String url;
            public String smallurl;
        }
    }
}
