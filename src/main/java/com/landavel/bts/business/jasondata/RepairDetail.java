/*
 * Response for a repair's detail, built around a nested Repair object. Repair holds the repair's
 * fields, three person objects (creator, taker and dispatcher), each with an id and a name, and a
 * list of result images.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class RepairDetail extends BaseGet {
    /**
     * Created up front, so it is non-null unless it is replaced.
     */
    public Repair repair = new Repair();

    public static class Repair {
        public long id;
        public int type;//维修类型
        /**
         * addUser, repairUser and disPatchUser are created empty, so their ids read 0 and their
         * names null until they are filled.
         */
        public AddUser addUser = new AddUser();//发起人信息;
        public String factoryTel;//厂家联系电话;
        public String factoryNo;//厂家售后单号
        public long custId;//客户id
        public String custName;//客户名
        public long reqTime;//提交时间
        public String addr;//维修地址
        public String cilent;//联系人信息
        public String content;//备注
        public int status;//状态
        public RepairUser repairUser = new RepairUser();//接单人信息
        public DisPatchUser disPatchUser = new DisPatchUser();
        public String telNO;
        public String cilentTelNO;
        public String phoneNo;
        public String dispatchRemark;
        /**
         * No initializer, so it stays null until assigned, unlike the nested user objects.
         */
        public ArrayList<Image> dealImages;
        public String dealInfo;
        public long dispatchTime;
        public long dealTime;

        public static class AddUser {
            public long id;
            public String name;

        }

        public static class RepairUser {
            public long id;
            public String name;

        }

        /**
         * Has the same shape as AddUser and RepairUser but is a distinct type, so values are not
         * interchangeable without copying.
         */
        public static class DisPatchUser {
            public long id;
            public String name;

        }

        /**
         * Each image pairs a long id with a url string.
         */
        public static class Image {
            public long id;
            public String url;
        }

    }
}
