/*
 * Holds a list of brands, each with an id, a name, a hot flag and a first letter; brandList stays
 * null until assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 搜索品牌列表
 */

public class GetBrandList extends BaseGet {

    public ArrayList<Brand> brandList;

    /**
     * Static nested, so it can be created on its own.
     */
    public static class Brand {
        /**
         * 品牌id
         */
        public int id;

        /**
         * 品牌名
         */
        public String brandName;

        /**
         * 是否热门品牌
         */
        public boolean isHot;

        /**
         * 品牌首字母
         */
        public String firstLetter;

    }
}
