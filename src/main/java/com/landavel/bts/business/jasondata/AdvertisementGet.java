package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Response holding ad images, each an image URL paired with a link URL; the list starts empty.
 */
public class AdvertisementGet extends BaseGet {
    public ArrayList<AdImage> adImages = new ArrayList<>();

    public static class AdImage {
        public String imgUrl;
        public String linkUrl;
    }
}
