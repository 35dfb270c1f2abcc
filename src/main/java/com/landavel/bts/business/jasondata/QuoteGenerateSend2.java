/*
 * Request body for generating a quote over several houses. The top level has a remark and file
 * ids, and a list of houses, each with its own type, fees, floor-and-room tree, products that
 * point to rooms, and materials. Every list inside house, floor, room and product is created by an
 * instance initializer, so building code can append at once. Only the top-level file list starts
 * null.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * 报价 生成 请求 2
 */

public class QuoteGenerateSend2 extends JsondataSend {

    public String userId;
    public Long quoteId;
    public ArrayList<House> house;
    public String remark;
    public ArrayList<Integer> file;

    {
         // Starts empty, so houses are appended rather than assigned.
         house = new ArrayList<>();
    }

    public static class House {
        /**
         * A boxed Long, unlike the int type in QuoteGenerateSend, so it may stay null.
         */
        public Long type;
        public double discount;
        public double transFee;
        public double materialFee;
        public double installFee;
        public double taxFee;

        public ArrayList<Product> products;
        public ArrayList<Material> materials;
        public ArrayList<Floor> floors;

        {
            floors = new ArrayList<>();
            products = new ArrayList<>();
            // All three house lists exist from construction, so a house with no entries is sent
            // with empty lists.
            materials = new ArrayList<>();
        }

        public static class Floor {
            public long id;
            public String name;
            public ArrayList<Room> rooms;
            {
                // Unlike QuoteGenerateSend.Floor, rooms is created here, so rooms can be added to
                // a new floor directly.
                rooms = new ArrayList<>();
            }
            public static class Room {
                public long id;
                public String name;
                public float area;
                public ArrayList<Product> products;
                {
                    products = new ArrayList<>();
                }

                public static class Product {
                    public String code;
                    public int num;
                    public double price;
                    public String remark;
                }
            }
        }

        public static class Product {
            public String code;
            public int num;
            public double price;
            public ArrayList<RefRoom> refRooms;
            public String remark;
            {
                // Starts empty; each RefRoom added here pairs a room id with its floor id.
                refRooms = new ArrayList<>();
            }

            public static class RefRoom {
                public long id;
                public long floorId;
            }
        }

        /**
         * Materials carry code, quantity, price and remark, but no room references.
         */
        public static class Material {
            public String remark;
            public String code;
            public int num;
            public double price;
        }
    }
}
