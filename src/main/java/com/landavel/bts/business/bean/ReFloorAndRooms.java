/*
 * Plain, non-Parcelable variant of a floor with rooms, where each room has one standard value and
 * its own nested Product type carrying capacity, brand, code, model, quantity and price.
 */
package com.landavel.bts.business.bean;

import java.util.ArrayList;

public class ReFloorAndRooms {
    public long id;
    public String name;
    public ArrayList<Room> rooms = new ArrayList<>();


    public static class Room {
        public long id;
        public String name;
        public float area;
        public float standard;
        public ArrayList<Product> products = new ArrayList<>();

        public static class Product {
            public float kw;
            public String brand;
            public String code;
            public String model;
            public float num;
            public float price;
        }
    }
}
