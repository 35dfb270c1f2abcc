/*
 * Bundles a user ID with one Review, which holds its own list of Image entries. Both the review
 * and its image list are created with each instance, so callers can add images without null
 * checks.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class DailyDailyReviewSend extends JsondataSend {// 日报点评
    public static class Review {
        public long id;//点评ID
        public long reviewTime;//点评日期
        public String content;//点评内容
        public ArrayList<Image> images = new ArrayList<>();

        public static class Image {
            public long id;//文件ID
            public String url;//文件URL
        }
    }

    public String userId;
    public Review review = new Review();
}
