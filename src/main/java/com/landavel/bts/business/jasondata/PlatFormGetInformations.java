/*
 * Response listing Info summaries with an id, title and addTime. infos is null until set.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PlatFormGetInformations extends BaseGet {
    public ArrayList<Info> infos;

    public static class Info{
        public long id;
        public String title;
        public long addTime;
    }

}
