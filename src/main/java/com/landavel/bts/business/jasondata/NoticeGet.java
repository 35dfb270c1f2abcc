/*
 * BaseGet subclass holding notice summaries with id, title, top flag, time and read state.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class NoticeGet extends BaseGet {

    public ArrayList<Notice> notices = new ArrayList<Notice>();

    public static class Notice {

        public long id;
        public String title;
        /**
         * An int flag, while isRead below is a boolean.
         */
        public int isTop;
        public long time;
        public boolean isRead;
    }
}
