/*
 * Holds two string lists, rights and docUrls, both starting empty rather than null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class BasedataGetrights extends BaseGet {
    public ArrayList<String> rights = new ArrayList<>();
    public ArrayList<String> docUrls = new ArrayList<>();
}
