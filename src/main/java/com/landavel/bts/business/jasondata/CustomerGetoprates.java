/*
 * A list of strings under oprates, empty rather than null on construction.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerGetoprates  extends BaseGet {
    public ArrayList<String> oprates=new ArrayList<>();
}
