/*
 * Lists files, each with an int id, name, extension and URL, and with selected starting false.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class DocumentGetlist extends BaseGet {
    public static class File {
        public int id;
        public String name;
        public String ext;
        public String url;
        public boolean selected = false;

    }
    public ArrayList<File> files = new ArrayList<>();
}
