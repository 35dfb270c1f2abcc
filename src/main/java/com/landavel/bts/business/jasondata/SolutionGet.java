/*
 * Response with solution and price file lists, reusing the File type from
 * CustomerFolderRemarkListGet, and quotes that each hold an id, files and a URL.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.ui.form.CustomerFolderRemarkListGet;

import java.util.ArrayList;

//方案设计
public class SolutionGet extends BaseGet {
    public ArrayList<CustomerFolderRemarkListGet.File> solutions = new ArrayList<>();
    public ArrayList<CustomerFolderRemarkListGet.File> prices = new ArrayList<>();

    /**
     * Starts empty rather than null.
     */
    public ArrayList<Quote> quotes = new ArrayList<>();

    public static class Quote{
        public long id;
        public ArrayList<CustomerFolderRemarkListGet.File> files = new ArrayList<>();
        public String url;

    }
}
