/*
 * Response listing VR records with project, link, customer, contact data, image url, adder and add
 * time. The shared flag is a boxed Boolean, so it can be null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProjectVRList extends BaseGet {

    public ArrayList<Record> vrs = new ArrayList<>();

    public static class Record {
        public long id;
        public String prjName;

        /**
         * VR 云 链接
         */
        public String vrUrl;
        public String custName;
        /**
         * 真实客户
         */
        public long   custId;
        public String phoneNo;
        public String addr;
        public String imagUrl;
        public String addUserName;
        public long   addTime;
        /**
         * 默认是 false 外面看得到
         */
        public Boolean isShared;

    }
}
