/*
 * Response listing entries, each with content, a type name, a long add time and a list of images
 * by id and url.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ComplainGetlist extends BaseGet {

    public ArrayList<Complain> complains = new ArrayList<>();
    public static class Complain {
        public String content;
        /**
         * Starts empty so each entry's images can be looped without a null check.
         */
        public ArrayList<Image> images = new ArrayList<>();
        public String typeName;
        public long addtime;
        public static class Image {
            public long id;
            public String url;
        }
    }
}
