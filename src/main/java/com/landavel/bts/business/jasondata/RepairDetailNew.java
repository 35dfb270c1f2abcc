/*
 * Holds the response for one repair order's detail: a BaseGet subclass whose single field, repair,
 * nests the order data, customer and location, product data, the adding user, assigned users,
 * handling records, images and contacts. Nearly all nested classes are plain field holders; the
 * Product branch implements Parcelable, writing and reading its fields in one fixed order so a
 * product with its Type and Bland can go through a Parcel and come back intact. The products and
 * linkmans lists reuse classes from RepairEditSend.Repair, so their items are the same types that
 * request carries.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairDetailNew extends BaseGet {
    /**
     * Starts as an empty Repair when this object is built through its constructor, so repair
     * itself is not null before any data is set.
     */
    public Repair repair=new Repair();
    /**
     * Fields without an initializer (salesman, city, product, products, source, county) stay null
     * until assigned, while addUser, repairUsers, handles, images and linkmans start as an empty
     * object or list.
     */
    public static class Repair{
        public long id;
        public int status;//单据状态
        public int type;//维修类型
        public long reqTime;//上门时间
        public long installTime;//安装完成时间
        public String code;// 工单号
        public String factoryNo;// 产品序列号
        public Salesman salesman;// 业务员
        public City city;//城市
        public String addr;// 上门地址
        public String detaillAddr;//维修详细地址
        public Product product;//产品信息
        /**
         * Holds RepairEditSend.Repair.Product items, not the Product class nested below, so each
         * item also has installTime and that class's own parcel order.
         */
        public ArrayList<RepairEditSend.Repair.Product> products;//产品信息
        public Source source;// 报修来源
        public int urgency;// 紧急程度0：普通，1：紧急，2：非常紧急
        public String faultMessage;// 故障信息
        public String content;// 故障描述
        public int guarantee;//0非保修 1，保修
        public long checkTime;//终检完成时间
        public String dispatchRemark;//派工信息
        public double longitude;
        public double latitude;


        public String telNo;
        public String phoneNo;

        public int newStatus;//状态相关
        public String statuName;

        public String errorCode;//故障代码
        public String errorCodeCode;//故障代码相关信息
        public String warrantyTypeName;//保内保外描述
        /**
         * Uses the nested Country class, which like City holds only an id and a name.
         */
        public Country county;

        public String client;//客户相关信息
        public String clientTelNo;
        public String custName;//公司名称
        public int custType;
        public long custId;
        public AddUser addUser=new AddUser();//服务人员相关信息
        public ArrayList<RepairUser> repairUsers=new ArrayList<>();
        public ArrayList<Handle> handles=new ArrayList<>();

        public ArrayList<Image> images=new ArrayList<>();

        public static class City{
            public long id;
            public String name;
        }
        public static class Country{
            public long id;
            public String name;
        }
        public static class AddUser{
            public long id;
            public String name;
        }
        public static class RepairUser{
            public long id;
            public String name;
            public String phone;
            public String photoUrl;
        }
        /**
         * One handling record of the order; inside this class the simple name Product means
         * Handle.Product (name, code, num, brandName, model, price), because the nearer member
         * class shadows Repair.Product.
         */
        public static class Handle{
            public int type;
            public long time;
            public float workingHours;//工时
            public float distance;//服务路程
            public float materialFee;//材料费
            public float totalMony;//总费用
            public String remark;//处理信息
            public String locationAddr;
            /**
             * toUser and fromUser start as empty objects rather than null.
             */
            public ToUser toUser=new ToUser();
            public ArrayList<ToUser> toUsers=new ArrayList<>();
            public FromUser fromUser=new FromUser();
            /**
             * files has no initializer and stays null until assigned, unlike dealImages on the
             * next line, which starts as an empty list; both hold DealImage items.
             */
            public ArrayList<DealImage> files;
            public ArrayList<DealImage> dealImages =new ArrayList<>();
            public ArrayList<Product> products=new ArrayList<>();
            public ArrayList<Server> server=new ArrayList<>();
            public static class DealImage{
                public long id;
                public String name;
                public String url;
                public String ext;
                public String smallurl;
            }
            public static class ToUser{
                public long id;
                public String name;
                public String phone;
            }
            public static class FromUser{
                public long id;
                public String name;
                public String phone;
            }
            public static class Product{
                public String name;
                public String code;
                public float num;
                public String brandName;
                public String model;
                public float price;
            }
            public static class Server{
                public String name;
                public float num;
                public float money;
            }
        }
        public static class Image{
            public long id;
            public String name;
            public String url;
            public String ext;
            public String smallurl;
        }
        public static class Product implements Parcelable {//产品
            public String barCode;//条形码
            public String name;// 产品名称
            public String code;// 产品code
            /**
             * type and bland start as empty objects; after unparceling they hold whatever
             * readParcelable returned, which is null if null was written.
             */
            public Type type =new Type();//产品种类
            public Bland bland =new Bland();//产品品牌
            public String model;// 产品型号
            public String remark;// 备注

            public String blandCode;
            public String blandName;

            public static class Type implements Parcelable {
                public String code;
                public String name;

                /**
                 * Reads code then name, the order writeToParcel writes them; changing one order
                 * without the other swaps the two values.
                 */
                protected Type(Parcel in) {
                    code = in.readString();
                    name = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(code);
                    dest.writeString(name);
                }

                @Override
                public int describeContents() {
                    // Returns 0 because the parceled fields are plain strings with no file
                    // descriptors.
                    return 0;
                }

                /**
                 * Called by the field initializer on Product.type; it leaves code and name null.
                 */
                public Type() {
                }

                /**
                 * Android reads this static CREATOR field to rebuild a Type from a Parcel;
                 * newArray returns an array of the requested size filled with nulls.
                 */
                public static final Creator<Type> CREATOR = new Creator<Type>() {
                    @Override
                    public Type createFromParcel(Parcel in) {
                        return new Type(in);
                    }

                    @Override
                    public Type[] newArray(int size) {
                        return new Type[size];
                    }
                };
            }

            public static class Bland implements Parcelable {
                public String code;
                public String name;

                protected Bland(Parcel in) {
                    code = in.readString();
                    name = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(code);
                    dest.writeString(name);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public Bland() {
                }

                public static final Creator<Bland> CREATOR = new Creator<Bland>() {
                    @Override
                    public Bland createFromParcel(Parcel in) {
                        return new Bland(in);
                    }

                    @Override
                    public Bland[] newArray(int size) {
                        return new Bland[size];
                    }
                };
            }

            /**
             * Reads type, bland, then the seven strings code, name, blandCode, blandName, model,
             * barCode, remark, exactly as writeToParcel writes them; reading out of order would
             * put values into the wrong fields.
             */
            protected Product(Parcel in) {
                // readParcelable uses Type's class loader to find Type.CREATOR from the class name
                // that writeParcelable stored.
                type = in.readParcelable(Type.class.getClassLoader());
                bland = in.readParcelable(Bland.class.getClassLoader());
                code = in.readString();
                name = in.readString();
                blandCode = in.readString();
                blandName = in.readString();
                model = in.readString();
                barCode = in.readString();
                remark = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(type, flags);
                dest.writeParcelable(bland, flags);
                dest.writeString(code);
                dest.writeString(name);
                dest.writeString(blandCode);
                dest.writeString(blandName);
                dest.writeString(model);
                dest.writeString(barCode);
                dest.writeString(remark);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public Product() {
            }

            public static final Creator<Product> CREATOR = new Creator<Product>() {
                @Override
                public Product createFromParcel(Parcel in) {
                    return new Product(in);
                }

                @Override
                public Product[] newArray(int size) {
                    return new Product[size];
                }
            };
        }
        public static class Source{
            public String code;
            public String name;
        }
        public static class Salesman{
            public long id;
            public String name;
        }

        /**
         * Contacts use the Parcelable RepairEditSend.Repair.Linkman, whose id is a nullable Long;
         * the list starts empty.
         */
        public ArrayList<RepairEditSend.Repair.Linkman> linkmans=new ArrayList<>();
    }
}
