/*
 * Response listing contacts, each with text, user, customer, phone, photos, times, address, stage
 * name and a review list whose records may carry one reply; every nested class is Serializable so
 * a Contact can be serialized whole.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactGetlist extends BaseGet {

    public ArrayList<Contact> contacts = new ArrayList<>();

    /**
     * Serializable, as are Photo, Record and Reply below; if one of them were not, serializing a
     * Contact holding it would throw NotSerializableException.
     */
    public static class Contact implements Serializable {
        public long id;
        public String content;
        public String user;
        public String custName;
        public String phoneNo;
        /**
         * Both photos and reviewlist start as empty lists, so iteration needs no null check.
         */
        public ArrayList<Photo> photos = new ArrayList<>();
        public long time;
        public long custId;
        public ArrayList<Record> reviewlist = new ArrayList<>();
        public String addr;
        public int isremark;
        // 下次联络时间
        public long nextStageTime;
        // 下次联络内容
        public String nextStageRemark;
        // 计划分配时间
        public long planDispatchTime;
        // 地址
        public String addrStr;

        public String stageName;

        public static class Photo implements Serializable {
            public String url;
            public String name;
            public String ext;
            /**
             * Boxed Long, so a photo without an id keeps null.
             */
            public Long id;
            public String smallurl;
        }

        public static class Reply implements Serializable {
            public long id;
            public String username;
            public long time;
            public String content;
        }

        public static class Record implements Serializable {
            public int canchange;
            public int canReplay;
            public long id;
            public String username;
            public String content;
            public long time;
            /**
             * A single reply per record, null when none is set.
             */
            public Reply reply;
        }
    }
}
