/*
 * Carries a list of model names; the list is not pre-initialised, so it is null until something
 * sets it.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class GetModelList extends BaseGet {
    public ArrayList<Model> modelList;

    public static class Model {
        public String model;
    }
}
