/*
 * Holds a parsed response for one quote that can contain several houses. The quote carries files
 * and a single remark. Each house carries its own type, fees, floor-and-room tree, product list
 * and material list. Products point to rooms through RefRoom entries of floor id and room id, and
 * rooms list their own products. House products, room products and materials each carry an
 * installation fee and a remark. Compared with QuoteDetail, type moves from the quote to each
 * house, and remark moves from the house to the quote.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 报价 单个详情 响应
 */

public class QuoteDetail2 extends BaseGet {

    public Quote quote;

    public static class Quote {
        public ArrayList<File>                  files;
        /**
         * A list, so one quote can describe several houses, each parsed on its own.
         */
        public ArrayList<House>                 house;
        /**
         * A single remark for the whole quote; houses here have no remark field.
         */
        public String                           remark;

        public static class House {
            /**
             * The type is stored per house, so houses of different types can share one quote.
             */
            public int                          type;
            public float                            discount;
            public float                            transFee;
            public float                            materialFee;
            public float                            installFee;
            public float                            taxFee;
            public ArrayList<Floor>                 floors;
            public ArrayList<Product>               products;
            /**
             * House has no initializer, so floors, products and materials stay null when the JSON
             * leaves them out, unlike Product.refRooms.
             */
            public ArrayList<Material>              materials;

            /**
             * Materials carry no room references: only code, quantity, price, model, brand,
             * install fee and remark.
             */
            public static class Material {
                public String                           code;
                public String                           remark;
                public int                              num;
                public float                            price;
                public String                           model;
                public String                           blandName;
                public float                            installFee;
            }

            public static class Product {
                public String                           code;
                /**
                 * num is an int here, but a float in Room.Product.
                 */
                public int                              num;
                public float                            price;
                public String                           rate;
                public float                            kw;
                public String                           model;
                public String                           blandName;
                public ArrayList<RefRoom>               refRooms;
                public float                            installFee;
                public String                           remark;

                {
                    // Empty by default, so a product with no room references still gives an empty
                    // list instead of null.
                    refRooms = new ArrayList<>();
                }
                public static class RefRoom{
                    /**
                     * floorId together with id identifies a room inside the floors list of the
                     * same house.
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
                public ArrayList<Room>                  rooms;

                public static class Room {
                    public long id;
                    public String name;
                    public float                            area;
                    public float                            standard;
                    public ArrayList<Product>               products;
                    /**
                     * A separate type from House.Product, with a float num and without refRooms.
                     */
                    public static class Product {
                        public String                           code;
                        public String                           model;
                        public String                           blandName;
                        public float                            price;
                        public float                            num;
                        public float                            kw;
                        public float                            installFee;
                        public String                           remark;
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
