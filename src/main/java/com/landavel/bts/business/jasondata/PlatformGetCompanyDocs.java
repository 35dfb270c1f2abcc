/*
 * Response listing Docs entries with an id, title, content and refUrl. docs starts as an empty
 * list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PlatformGetCompanyDocs extends BaseGet {
    public ArrayList<Docs> docs = new ArrayList<>();

    public static class Docs{
        public long id;
        public String title;
        public String content;
        public String refUrl;
    }
}
