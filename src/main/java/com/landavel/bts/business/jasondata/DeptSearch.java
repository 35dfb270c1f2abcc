/*
 * Returns matching employees in a list created empty. Each Employ has both a numeric id and a
 * separate String userId.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class DeptSearch extends BaseGet {
    public static class Employ {
        public long id;
        public String userId;
        public String name;
        public String photoUrl;
        public String postName;
        public String phone;
        public String deptName;
        public boolean isCollection;
        public String code;
        public String shortNo;


        /**
         * selected starts false on each Employ and sits beside the received fields so choices can
         * be marked.
         */
        public boolean selected = false;

    }
    public ArrayList<Employ> employs = new ArrayList<>();

}
