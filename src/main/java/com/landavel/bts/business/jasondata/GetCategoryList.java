/*
 * Holds a list of id-and-name categories; categoryList stays null until assigned.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 搜索分类列表
 */

public class GetCategoryList extends BaseGet{

    public ArrayList<Category> categoryList;

    /**
     * Static nested record of an int id and a name.
     */
    public static class Category {
        /**
         * 分类id
         */
        public int id;
        /**
         * 分类名
         */
        public String categoryName;
    }

}
