/*
 * Holds records, each with a title, version, product types and products, plus an int rc. It does
 * not extend BaseGet and declares its own rc.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.Product;

import java.util.ArrayList;

public class IntentProductRecord {

    /**
     * Field names match the keys in the sample below, including the lower-case producttypes.
     */
    public ArrayList<Record> records;
    public int rc;

    public static class Record {
        public ArrayList<Producttype> producttypes;
        public ArrayList<Product> products;
        public String title;
        public int version;

        /**
         * Producttype is its own type, distinct from the ProductBigType.ProductType that
         * IntentProduct uses.
         */
        public static class Producttype {
            public String name;
            public String code;
            public long installtypeid;
            public String installtypename;
        }
    }
}
/*{
  "rc": 0,
  "records": [
    {
      "title": "总安费:0",
      "version": 3,
      "producttypes": [],
      "products": []
    }
  ]
}*/
