/*
 * Response listing product changes, each with time, status, money, opinion, remark, operator name
 * and image urls.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ProductChangeList extends BaseGet {

    public ArrayList<ProductChange> productchanges;

    public static class ProductChange {
        public long id;
        public long chgTime;   // 修改时间
        public int status;
        public float money;
        public String opinion;
        public String remark;
        public String userName;    // 操作人
        public ArrayList<Image> images;

        /**
         * Static, unlike the Image in ProductChangeDetail, so it can be created without a
         * ProductChange instance.
         */
        public static class Image {
            public long id;
            public String url;
            public String smallurl;
        }
    }

}
