/*
 * A list of Track entries, each with content, author, type, time and a list of Reply entries; both
 * lists start empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomertrackGetlist extends BaseGet {

    public  static  class Track {

        /**
         * This Reply carries only user name, content and time, with no images, unlike the Reply in
         * CustomertrackDetail.
         */
        public static class Reply{
            public String userName;
            public String content;
            public long  addTime;
        }

        public long trackId;
        public String content;
        public String userName;


        public String trackType;

        public long addTime;
        public ArrayList< CustomertrackGetlist.Track.Reply > replys=new ArrayList<>();
    }

    public ArrayList<CustomertrackGetlist.Track> tracks=new ArrayList<>();

}
