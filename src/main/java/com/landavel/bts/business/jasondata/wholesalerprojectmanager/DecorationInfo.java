/*
 * Holds one decoration project Detail extending BaseGet: address parts, contact, status,
 * coordinates and photos. City, county, community, house type, customer source and project type
 * are each nested as a small code-or-id plus name object.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class DecorationInfo extends BaseGet {
    public Detail detail;

    public static class Detail {
        public String period;
        public ArrayList<ImageIcon> photos;
        /**
         * The field name custFrom differs from its type name CustForm and from
         * DecorationEditSend's custForm, so mapping by field name looks for custFrom here.
         */
        public CustForm custFrom;
        public String reason;
        public HouseType houseType;
        /**
         * latitude and longitude are primitive floats, so a missing value reads as 0 rather than
         * null, unlike the Float coordinates in ProgrameeInfo.
         */
        public float latitude;
        public int status;
        public String block;
        public String name;
        public String roomNo;
        public String unit;
        public float longitude;
        public String tellNo;
        public Community community;
        public County county;
        public City city;
        public ProjectType projectType;
        public String addr;

        public static class CustForm {
            public String code;
            public String name;
        }

        public static class HouseType {
            public String code;
            public String name;
        }

        public static class Community {
            public long id;
            public String name;
        }

        public static class County {
            public long id;
            public String name;
        }

        public static class City {
            public long id;
            public String name;
        }

        public static class ProjectType {
            public String code;
            public String name;
        }
    }

}
