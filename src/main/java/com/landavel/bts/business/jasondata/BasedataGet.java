/*
 * Holds two lists, datas and steps, of the same Data type: id, code, name and three float
 * standards. Both lists start empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BasedataGet extends BaseGet {
    public ArrayList<Data> datas = new ArrayList<>();
    public ArrayList<Data> steps = new ArrayList<>();

    public static class Data {
        public long id;
        public String code;
        public String name;
        public float warmStandard;
        public float coolStandard;
        public float windStandard;
    }
}
