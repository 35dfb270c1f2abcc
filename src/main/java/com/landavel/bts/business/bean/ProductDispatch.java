/*
 * Plain holder pairing a product type id with lists of project manager and supervision ids and
 * names, plus a type string.
 */
package com.landavel.bts.business.bean;

import java.util.ArrayList;

public class ProductDispatch {
    public String productTypeId;
    public ArrayList<Long> projectManagerIds;
    public ArrayList<Long> supervisionIds;
    public ArrayList<String> projectManagers;
    public ArrayList<String> supervisions;
    public String type;
}
