/*
 * Holds a list of modules, each an int id and a name; the list is not pre-initialised and can be
 * null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class HomeGroups extends BaseGet {
    public ArrayList<Module> modules;

    public static class Module {
        public int id;
        public String moduleName;
    }
}
