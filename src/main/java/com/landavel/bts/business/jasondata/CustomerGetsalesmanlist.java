/*
 * A list of Salesman entries with an int id, name, deptName and a selected flag that starts false;
 * id is an int here, not a long.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerGetsalesmanlist extends BaseGet {
    public static class  Salesman
    {

        public boolean selected;

        public int id;
        public String name;  //业务员姓名

        public String deptName;  //部门
    }

    public ArrayList<Salesman> salesmans=new ArrayList<>();

}
