/*
 * Describes one customer's full record as a BaseGet subtype: a nested Customer carrying identity,
 * contact, address, house, product, staff and custom fields, with small nested types for coded or
 * linked items. The customer field, setCustomer and getCustomer all read and write the same
 * reference. No field has an initializer, so objects and lists stay null and numbers stay zero
 * until something assigns them.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.Product;

import java.util.ArrayList;

public class CustomerDetail extends BaseGet {

    /**
     * Plain holder with public fields and no logic. Several values come in pairs: a raw field and
     * a String with the same name plus a _name suffix, for example sex (a long) with sex_name and
     * houseType with houseType_name.
     */
    public static class  Customer
    {
        public long custId;
        public long photoId;
        public String photoId_name;
        public String custNo;
        public int custType;
        public CustFrom custFrom;
        public String custCode;
        public double longitude;
        public double latitude;
        public String custName;
        public long sex;
        public String sex_name;
        /**
         * birthday, like defTime1 to defTime5, is a long rather than a date type, so its unit is
         * set by whatever fills it, not by this class.
         */
        public long birthday;
        public String profession;
        public String profession_name;
        public ArrayList<Product> products;

        /**
         * The element type is ProductType nested in ProductBigType, a different class from the
         * Product held by products above.
         */
        public ArrayList<ProductBigType.ProductType> producttypes;

        public String addr;
        public String brandCode;
        public String brandCode_name;
        public String otherAddr;
        public String model;
        public String houseType;
        public String houseType_name;
        public String unit;
        public String block;
        public String roomNo;
        public String telNo;
        public String phoneNo;
        public String area;
        public String period;
        public int needConstruction;
        public Community community;
        /**
         * designerId is a String, while the nested Designer object keeps a long id, so comparing
         * the two needs a conversion.
         */
        public String designerId;
        public String designerId_name;
        public Designer designer;
        public String contractTime;

        /**
         * This is a single Salesman object despite the plural name, unlike partners, checkers and
         * managers, which are lists.
         */
        public  Salesman salesmans;

        public double money;

        public String linkMan;

        public ArrayList<Partener>  partners;

        public String prompt;

        public String remark;
        public String defString1;
        public String defString2;
        public String defString3;

        public String defString4;

        public String defString5;

        public String defImage1;
        public String defImage1_name;
        public String defImage2;
        public String defImage2_name;

        public String defImage3;
        public String defImage3_name;
        public String defImage4;
        public String defImage4_name;
        public String defImage5;
        public String defImage5_name;

        public long defTime1;
        public long defTime2;
        public long defTime3;
        public long defTime4;

        public long defTime5;

        /**
         * MillType, ContractType, InstallType and CustFrom all share the code plus name shape but
         * are separate classes, so a value of one cannot be assigned to another.
         */
        public MillType millType;
        public ContractType  contractType;
        public InstallType installType;

        public ArrayList<Checker>  checkers;
        public ArrayList<Manager> managers;

        public City city;

        public County county;

        public  static class InstallType{
            public String code;
            public String name;
        }

        public  static class ContractType{
            public String code;
            public String name;
        }
        public  static class Community{
            public long id;
            public String name;
        }
        public static class County{
            public long id;
            public String name;
        }

        public static class City{
            public long id;
            public String name;
        }

        public static class Checker
        {
            public long id;
            public String name;
            public String phone;
        }

        public static class Manager
        {
            public long id;
            public String name;
            public String phone;
        }

        public static  class Designer
        {
            public long id;
            public String name;
            public String phone;
        }

        public static class Partener
        {
            public long id;
            public String name;
            public String phone;
        }

        public static class Salesman
        {
            public long id;
            public String name;
            public String phone;
            public String organName;
        }

        public static class CustFrom
        {
           public String code;
           public String name;
        }


        public static class MillType
        {
            public String code;
            public String name;

        }

    }

    /**
     * getCustomer returns this field as it is, so it stays null until setCustomer or a direct
     * write assigns it.
     */
    public  Customer customer;

    /**
     * Stores the given reference without copying, so later changes made through the caller's
     * Customer show up here.
     */
    public  void setCustomer(Customer post)
    {
        this.customer=post;
    }

    public Customer getCustomer()
    {
        return this.customer;
    }


}
