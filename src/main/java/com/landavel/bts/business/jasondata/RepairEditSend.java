/*
 * Request body for saving a repair order: userId plus a Repair holding order, customer, location,
 * fault and guarantee fields, images, a single product and a product list, target user ids and
 * contacts. The nested Product (with its Type and Bland) and Linkman implement Parcelable, each
 * writing and reading its fields in one fixed order so an instance can pass through a Parcel and
 * come back with the same values. RepairDetailNew, RepairEditNewSend, RepairEditLinkmanSend and
 * RepairEditProductSend reuse Repair.Product, Repair.Image or Repair.Linkman, so a change to those
 * classes' fields or parcel order reaches them too.
 */
package com.landavel.bts.business.jasondata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RepairEditSend extends JsondataSend {
    /**
     * repair : {"id":0,"type":0,"reqTime":0,"addr":"addr","longitude":0,"latitude":0,"content":"描述信息","cityId":0,"countyId":0,
     * "source":"来源","salesmanId":null,"custType":0,"custId":0,"custName":"公司名字","client":"客户名字","clientTelNo":
     * "客户座机号","telNo":"客户手机号","phoneNo":"客户联系人座机号","urgency":0,"guarantee":0,"factoryNo":"机器编号","errorCode":
     * "故障代码code","errorCodeCode":"故障代码描述","images":[{"id":0,"url":"图片路径"}],"products":[],"product":
     * {"installTime":3123223,"code":"CODE","name":"名称","model":"型号","blandName":"品牌名字","type":{"code":"产品类型code","name":"产品
     * 类型名字"},"bland":{"code":"品牌code","name":"品牌名字"},"barCode":"条形码","remark":"备注信息"}}
     */

    public String userId;
    /**
     * Starts as an empty Repair, so callers can set its fields right after constructing the
     * request.
     */
    public Repair repair =new Repair();

    public static class Repair {
        /**
         * id : 0
         * type : 0
         * reqTime : 0
         * addr : addr
         * longitude : 0.0
         * latitude : 0.0
         * content : 描述信息
         * cityId : 0
         * countyId : 0
         * source : 来源
         * salesmanId : null
         * custType : 0
         * custId : 0
         * custName : 公司名字
         * client : 客户名字
         * clientTelNo : 客户座机号
         * telNo : 客户手机号
         * phoneNo : 客户联系人座机号
         * urgency : 0
         * guarantee : 0
         * factoryNo : 机器编号
         * errorCode : 故障代码code
         * errorCodeCode : 故障代码描述
         * images : [{"id":0,"url":"图片路径"}]
         * products : []
         * product : {"installTime":3123223,"code":"CODE","name":"名称","model":"型号","blandName":"品牌名字","type":{"code":"产品类
         * 型code","name":"产品类型名字"},"bland":{"code":"品牌code","name":"品牌名字"},"barCode":"条形码","remark":"备注信息"}
         */

        public long id;
        public int type;
        public long reqTime;
        public String addr;
        public double longitude;
        public double latitude;
        public String content;
        public long cityId;
        public long countyId;
        public String source;
        /**
         * Boxed Long so the value can be null, as in the sample above; a primitive long would
         * default to 0 and always send a number.
         */
        public Long salesmanId;
        public int custType;
        public long custId;
        public String custName;
        public String client;
        public String clientTelNo;
        public String telNo;
        public String phoneNo;
        public int urgency;
        public int guarantee;
        public String factoryNo;
        public String errorCode;
        public String errorCodeCode;

        /**
         * images, products and toUserIds start as empty lists and product as an empty Product, so
         * adding to them needs no null check first.
         */
        public ArrayList<Image> images =new ArrayList<>();
        public ArrayList<Product> products =new ArrayList<>();
        /**
         * A single product kept alongside the products list; both use the Parcelable Product class
         * below.
         */
        public Product product =new Product();
        public ArrayList<Long> toUserIds =new ArrayList<>();

        public static class Image{
            public long id;
            public String url;
        }
        /**
         * Its parcel order is code, name, model, blandName, type, bland, barCode, remark, then
         * installTime last; this order belongs to this class and differs from
         * RepairDetailNew.Repair.Product's.
         */
        public static class Product implements Parcelable {
            /**
             * installTime : 3123223
             * code : CODE
             * name : 名称
             * model : 型号
             * blandName : 品牌名字
             * type : {"code":"产品类型code","name":"产品类型名字"}
             * bland : {"code":"品牌code","name":"品牌名字"}
             * barCode : 条形码
             * remark : 备注信息
             */

            public long installTime;
            public String code;
            public String name;
            public String model;
            public String blandName;
            public Type type =new Type();
            public Bland bland =new Bland();
            public String barCode;
            public String remark;

            public static class Type implements Parcelable {
                /**
                 * code : 产品类型code
                 * name : 产品类型名字
                 */

                public String code;
                public String name;

                /**
                 * Reads code then name, matching writeToParcel.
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
                    // Returns 0: no file descriptors among the parceled fields.
                    return 0;
                }

                /**
                 * Called by the type field initializer; leaves both strings null.
                 */
                public Type() {
                }


                /**
                 * Static CREATOR that Android uses to rebuild a Type; newArray gives a null-filled
                 * array of the given size.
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
                /**
                 * code : 品牌code
                 * name : 品牌名字
                 */

                public String code;
                public String name;

                /**
                 * Same two-string order as Type: code first, then name.
                 */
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
             * Must mirror writeToParcel step by step: a string read where a Parcelable or long was
             * written would shift every later field.
             */
            protected Product(Parcel in) {
                code = in.readString();
                name = in.readString();
                model = in.readString();
                blandName = in.readString();
                // A null type written by writeParcelable comes back as null here, replacing the
                // empty default from the field initializer.
                type = in.readParcelable(Type.class.getClassLoader());
                bland = in.readParcelable(Bland.class.getClassLoader());
                barCode = in.readString();
                remark = in.readString();
                // Read last with readLong because writeToParcel writes it last with writeLong.
                installTime = in.readLong();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(code);
                dest.writeString(name);
                dest.writeString(model);
                dest.writeString(blandName);
                dest.writeParcelable(type, flags);
                dest.writeParcelable(bland, flags);
                dest.writeString(barCode);
                dest.writeString(remark);
                dest.writeLong(installTime);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Plain constructor; type and bland keep the empty objects from their field
             * initializers.
             */
            public Product() {
            }

            /**
             * Static CREATOR that Android uses to rebuild a Product from a Parcel.
             */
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
        /**
         * linkmans holds a list of contacts and linkman a single one; both start non-null.
         */
        public ArrayList<Linkman> linkmans=new ArrayList<>();
        public Linkman linkman=new Linkman();
        public static class Linkman implements Parcelable {
            public Long id;// 联系人id，修改的时候需要，添加的时候可以不传
            public String name;// 联系人名称
            public String phoneNo;// 联系人电话

            protected Linkman(Parcel in) {
                // writeValue stores a type tag with the value, so a null id comes back as null
                // through readValue; writeLong has no way to carry a missing id.
                id = (Long) in.readValue(Long.class.getClassLoader());
                name = in.readString();
                phoneNo = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeValue(id);
                dest.writeString(name);
                dest.writeString(phoneNo);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public Linkman() {
            }


            public static final Creator<Linkman> CREATOR = new Creator<Linkman>() {
                @Override
                public Linkman createFromParcel(Parcel in) {
                    return new Linkman(in);
                }

                @Override
                public Linkman[] newArray(int size) {
                    return new Linkman[size];
                }
            };
        }
    }
}
