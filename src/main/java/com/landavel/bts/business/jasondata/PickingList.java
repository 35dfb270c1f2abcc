/*
 * Response holding a pick list of Data records. picklist starts as an empty ArrayList, so callers
 * can iterate it before any entries are added.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PickingList extends BaseGet {
    public ArrayList<Data> picklist = new ArrayList<>();
    public static class Data{
        public long id;
        public String code;
        public String custName;
        public String userName;
        public String remark;
        public int status;
        public String storeName;
        public long time;

    }
}
