/*
 * Response model listing Lette summaries with id, store, user, code, date, money and status. The
 * list starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class LetteList extends BaseGet {


    public ArrayList<Lette> lettes = new ArrayList<>();

    public static class Lette {
        /**
         * id : 0
         * storeName : string
         * userName : string
         * code : string
         * date : 0
         * money : 0
         * status : 0
         */

        public long id;

        public String storeName;

        public String userName;

        public String code;

        /**
         * A primitive long, so a missing date reads as 0.
         */
        public long date;

        public double money;

        public int status;

    }
}
