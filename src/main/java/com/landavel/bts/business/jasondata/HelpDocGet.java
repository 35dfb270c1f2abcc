/*
 * Holds help documents, each with an id, title and content, in a list that starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class HelpDocGet extends BaseGet {
    public ArrayList<Doc> docs = new ArrayList<>();
    public static class Doc {
        public long id;
        public String title;
        public String content;
    }
}
