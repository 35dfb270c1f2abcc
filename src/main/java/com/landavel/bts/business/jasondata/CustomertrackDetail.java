/*
 * Holds one Track with content, author, type, time, a list of Reply entries and a list of images,
 * and each Reply has its own image list. The track and every list start as fresh objects rather
 * than null, so reading into a new instance does not throw.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomertrackDetail extends BaseGet {

    public static class Track {

        /**
         * Reply.Image and Track.Image have the same three fields but are distinct classes, so one
         * cannot be stored in the other's list.
         */
        public static class Reply{
            public static class Image{
                public long id;

                public String smallurl;
                public String url;
            }

            public String userName;

                public String content;

                 public long  addTime;
                public ArrayList<Reply.Image> images=new ArrayList<>();
        }

        public static  class Image{
            public long id;
            public String smallurl;
            public String url;
        }

        public long trackId;
        public String content;
        public String userName;


        public String trackType;

        public long addTime;
        public ArrayList< Reply > replys=new ArrayList<>();
        public ArrayList<CustomertrackDetail.Track.Image> images=new ArrayList<>();
    }


    public Track track =new Track() ;
}
