/*
 * Response listing counties as id and name pairs; the list starts empty, so an answer with no
 * counties reads as zero entries.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CountyGet extends BaseGet {

    public ArrayList<County> counties = new ArrayList<>();

    public static class County {
        /**
         * id : 0
         * name : string
         */

        public long id;
        public String name;
    }
}
