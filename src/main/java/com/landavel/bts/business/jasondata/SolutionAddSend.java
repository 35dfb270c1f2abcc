/*
 * Request attaching price and solution entries to one customer, each entry an id, remarks and a
 * tag.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

//方案设计
public class SolutionAddSend extends JsondataSend {

    /**
     * userId : 8
     * custId : 533910
     * prices : [{"id":2,"remarks":"a1","tag":1}]
     * solutions = [{"id":2,"remarks":"a1","tag":1}]
     */

    public String userId;
    public long custId;
    public ArrayList<Price> prices = new ArrayList<>();
    public ArrayList<Solution> solutions = new ArrayList<>();

    public static class Price {
        public long id;
        public String remarks;
        /**
         * A String tag; the two entry types share their fields but stay separate classes.
         */
        public String tag;
    }
    public static class Solution {
        public long id;
        public String remarks;
        public String tag;
    }
}
