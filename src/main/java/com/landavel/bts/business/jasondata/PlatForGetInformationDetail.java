/*
 * Response holding one Info record with an id, title, content and addTime. info is null until set.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

public class PlatForGetInformationDetail extends BaseGet {
    public Info info;

    public static class Info{
        public long id;
        public String title;
        public String content;
        public long addTime;
    }
}
