/*
 * Holds a parsed response for one quote: a numeric type, attached files and a single house. The
 * house holds discount and fee amounts, a remark, a floor-and-room tree, and a flat product list.
 * Each house-level product points to the rooms it serves through RefRoom entries, and each room
 * lists its own products with price, quantity and power. The two product classes share the simple
 * name Product but are separate nested types, so code must qualify them by their enclosing class.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 报价 单个详情 响应
 */

public class QuoteDetail extends BaseGet {

    public Quote quote;

    public static class Quote {
        public int                              type;
        public ArrayList<File>                  files;
        public House                            house;

        public static class House {
            public float                            discount;
            public float                            transFee;
            public float                            materialFee;
            public float                            installFee;
            public float                            taxFee;
            public String                           remark;
            public ArrayList<Floor>                 floors;
            public ArrayList<Product>               products;

            public static class Product {
                public String                           code;
                /**
                 * num is an int here but a float in Room.Product, so quantities from the two lists
                 * need a conversion before they can be combined.
                 */
                public int                              num;
                public float                            price;
                public String                           rate;
                public float                            kw;
                public String                           model;
                public String                           blandName;
                public ArrayList<RefRoom>               refRooms;

                {
                    // Empty by default, so a product whose JSON has no room references still has a
                    // list that can be iterated.
                    refRooms = new ArrayList<>();
                }
                public static class RefRoom{
                    /**
                     * floorId and id together locate a room in the floors list, and the names let
                     * the reference be shown without searching that list.
                     */
                    public long   floorId;
                    public long   id;
                    public String name;
                    public String floorName;
                }
            }

            public static class Floor {
                public long id;
                public String name;
                /**
                 * Floor and Room have no initializers, so their rooms and products lists are null
                 * when the JSON leaves them out.
                 */
                public ArrayList<Room>                  rooms;

                public static class Room {
                    public long id;
                    public String name;
                    public float                            area;
                    public float                            standard;
                    public ArrayList<Product>               products;
                    public static class Product {
                        public String                           code;
                        public String                           model;
                        public String                           blandName;
                        public float                            price;
                        public float                            num;
                        public float                            kw;
                    }
                }
            }
        }

        public static class File {
            public String               url;
            public String               ext;
            public int                  id;
            public long                 size;
        }
    }
}
