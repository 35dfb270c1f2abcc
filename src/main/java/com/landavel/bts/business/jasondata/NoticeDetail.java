/*
 * BaseGet subclass wrapping one notice with type name, title, content or contentUrl, a time and
 * attached files.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class NoticeDetail extends BaseGet {

    /**
     * Created eagerly, so notice and its files list start non-null until replaced.
     */
    public Notice notice = new Notice();

    public static class Notice {

        public long id;
        public String typeName;
        public String title;
        public String contentUrl;
        public long time;
        public String content;
        public ArrayList<File> files = new ArrayList<File>();
    }

    public static class File {

        /**
         * Boxed Long, so a missing id can stay null, unlike Notice's primitive id.
         */
        public Long id;
        public String url;
        public String smallurl;
        public String ext;
    }
}
