/*
 * Request body that asks the server to generate a quote for one house. The house carries fees, a
 * discount, a remark, a floor-and-room tree in which rooms list their products, and a flat product
 * list whose entries point to rooms by floor id and room id. Instance initializers create the
 * house and most of the lists up front, so building code can add entries straight away.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

/**
 * 报价 生成 请求
 */

public class QuoteGenerateSend extends JsondataSend {

    public String userId;
    /**
     * A boxed Long, unlike the primitive ids elsewhere, so it can be left null.
     */
    public Long quoteId;
    public int type;
    public House house;
    /**
     * No initializer, so file stays null until a list is assigned.
     */
    public ArrayList<Integer> file;

    {
        // The house is created with the request, so callers fill its fields instead of assigning a
        // new object.
        house = new House();
    }

    public static class House {
        public double discount;
        public double transFee;
        public double materialFee;
        public double installFee;
        public double taxFee;
        public String remark;
        public ArrayList<Floor> floors;
        public ArrayList<Product> products;

        {
            floors = new ArrayList<>();
            products = new ArrayList<>();
        }

        public static class Floor {
            public long id;
            public String name;
            /**
             * This list has no initializer, so a Floor needs a rooms list assigned before any room
             * can be added.
             */
            public ArrayList<Room> rooms;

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
                // Starts empty, so room references can be appended without a null check.
                refRooms = new ArrayList<>();
            }

            public static class RefRoom {
                /**
                 * id is the room id and floorId the id of the floor holding that room.
                 */
                public long id;
                public long floorId;
            }
        }
    }
}
