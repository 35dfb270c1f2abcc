/*
 * Holds a page of decoration project records extending BaseGet, along with two counts, infoNum and
 * totalNum.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class GetDecorationList extends BaseGet {
    public int infoNum;
    public int totalNum;
    /**
     * Has no initializer, so it is null until set.
     */
    public ArrayList<Record> records;

    public static class Record {
        public float longitude;
        public String code;
        public long id;
        public long preparationTime;
        public String address;
        public float latitude;
        public String name;
        public int status;
    }
}
