/*
 * Response carrying Picking records in retList. retList has no initializer, so it stays null until
 * something assigns it; check it before iterating.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class PickingListGet extends BaseGet {
    public ArrayList<Picking> retList;

    public static class Picking{
        public int id;
        public String code;
        public String storeName;
        public String partsApplyCode;
        public String userName;
        public String pickingUserName;
        public long pickingOutTime;
    }
}
