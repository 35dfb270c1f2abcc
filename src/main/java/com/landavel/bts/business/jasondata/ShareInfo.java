/*
 * Response holding one share payload of desc, imgUrl, link and tilte strings.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class ShareInfo extends BaseGet{

    /**
     * Null until assigned.
     */
    public ShareData shareData;

    public static class ShareData {

        public String desc;
        public String imgUrl;
        public String link;
        public String tilte;
    }
}
