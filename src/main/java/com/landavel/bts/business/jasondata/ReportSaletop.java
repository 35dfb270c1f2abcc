/*
 * Response ranking rows with an int id, organisation and user names, a photo URL and an amount
 * held as a String.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ReportSaletop extends BaseGet {
    public ArrayList<Result> results = new ArrayList<>();

    public static class Result {
        public int id;
        public String organName;
        public String userName;
        public String money;
        public String photoUrl;
    }
}
