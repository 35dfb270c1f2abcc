/*
 * Holds one project Detail extending BaseGet: contact and sales fields, status and reason, photos,
 * and city, county and customer source, each nested as an id or code plus a name.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class ProgrameeInfo extends BaseGet {

    public Detail detail;

    public static class Detail {
        public String linkName;
        public String reason;
        public int status;
        public ArrayList<ImageIcon> photos;
        public City city;
        /**
         * Named custFrom with a CustFrom type, while ProGrameeEditSend sends custForm as a plain
         * string.
         */
        public CustFrom custFrom;
        public String generalContractor;
        public String salesTellNo;
        /**
         * builtArea, latitude, proProjectAmount and longitude are boxed Float, so each can be null
         * when absent rather than defaulting to 0.
         */
        public Float builtArea;
        public String salesman;
        public String fisrtparty;
        public String industry;
        public String code;
        public String name;
        public String bidCompany;
        public Float latitude;
        public String tellNo;
        public String amassPurchase;
        public String hqAddr;
        /**
         * A Float here, while ProGrameeEditSend sends proProjectAmount as a String, so moving a
         * value between them needs parsing or formatting.
         */
        public Float proProjectAmount;
        public Float longitude;
        public String addr;
        public County county;

        public static class County {
            public long id;
            public String name;
        }

        public static class City {
            public long id;
            public String name;
        }

        public static class CustFrom {
            public String code;
            public String name;
        }
    }
}
