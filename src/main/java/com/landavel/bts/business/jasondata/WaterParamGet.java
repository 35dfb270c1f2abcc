/*
 * Water and electricity standards response: Param groups Box and Slot price and coefficient pairs,
 * Water and Electric coefficients with Item lists, innerCoef and extra additems. Param creates
 * every nested object and list empty, but param itself starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 查看水电标准
 */
public class WaterParamGet extends BaseGet {

	public Param param;
	public static class Param{
		public Box box=new Box();
		public Slot slot=new Slot();
		public Water water = new Water();
		public Electric electric = new Electric();
		public float innerCoef;
		public ArrayList<Item> additems = new ArrayList<Item>();
	}
	public static class Box{
		public float price;
		public float coef;
	}
	public static class Slot{
		public float coef;
		public float price;
	}
	public static class Water{
		public float coef;
		public ArrayList<Item> items=new ArrayList<Item>();
	}
	public static class Electric{
		public float coef;
		public ArrayList<Item> items=new ArrayList<Item>();
	}
	public static class Item{
		public String name;
		public String unitName;
		public float price;
		public float num;
		public float money;
		public long id;
		/**
		 * Subitems reuse Item, so items form a tree of any depth.
		 */
		public ArrayList<Item> subitems = new ArrayList<>();
		public boolean select = false;
	}
}
