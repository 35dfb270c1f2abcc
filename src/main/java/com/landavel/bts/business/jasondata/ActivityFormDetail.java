/*
 * Response holder for one activity form's detail: its customer, photo templates, attached files
 * and handling history. Each handle has its own files and finished photos grouped by type. The
 * model also turns a work status code into a display label and into a color resource id. Both
 * lookups take the code as an argument and do not read the workStatus field, so the caller must
 * pass it in.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class ActivityFormDetail extends BaseGet {


    public ActivityFormModel activityForm;

    public static class ActivityFormModel {


        public long id;
        public long addTime;
        public long preTime;
        public long finishTime;
        public int status;
        public int workStatus;
        public String code;

        public String addUser;
        public String typeName;
        public String remark;
        public String preRemark;
        public String finishRemark;
        public String manager;
        public long typeId;


        public Customer customer;

        /**
         * photosTemplate, files and handles have no initializer, so they are null until they are
         * filled.
         */
        public ArrayList<PhotoTemplate> photosTemplate;
        public ArrayList<ImageIcon> files;

        public ArrayList<Handle> handles;

        /**
         * 获取状态的名称
         */
        public String getWorkStatusName(int status) {
            // Codes 0, 2, 4, 5 and -1 have labels; any other code, such as 1 or 3, gets the
            // unknown-status label.
            switch (status) {
                case 0:
                    //待派
                    return "待派";
                case 2:
                    //处理中
                    return "处理中";
                case 5:
                    //关闭
                    return "关闭";

                // Case 4 comes after case 5 in the source, but the order has no effect because
                // every case returns.
                case 4:
                    //完成
                    return "已完成";
                case -1:
                    //退回
                    return "退回";
                default:
                    return "未知状态";
            }
        }

        /**
         * 获取状态的颜色
         */
        public int getWorkStatusColorResId(int status) {
            // Returns R.color ids, not color values, so they must be resolved through resources.
            // For example, code 4 has a label but no case here, so it falls to default and gets
            // base_red.
            switch (status) {
                // Case 0 has no return and falls through to case 2, so codes 0 and 2 share
                // assist_green2.
                case 0:
                    //待派
                case 2:
                    //处理中
                    return R.color.assist_green2;
                case 5:
                    //关闭
                    return R.color.assist_green3;
                case -1:
                    //退回
                    return R.color.assist_blue;
                default:
                    return R.color.base_red;
            }

        }


        public static class Customer {
            public long custId;
            public String custName;
            public String addr;
            public long contractTime;
            public String phoneNo;
            public String salesman;
            public double longitude;
            public double latitude;
        }


        /**
         * One photo type: its name and id, a must-upload flag, a standard description, the type's
         * photos and its standard images.
         */
        public static class PhotoTemplate {
            public String typeName;
            public long typeId;
            public boolean mustUpload;
            public String standardDes;
            public ArrayList<ImageIcon> typePhotos;
            public ArrayList<ImageIcon> standardImags;

        }

        public static class Handle {

            public long time;
            public String fromUser;
            public String remark;
            public long addtime;
            public String toUsers;
            public int type;
            public ArrayList<ImageIcon> handleFiles;
            public ArrayList<FinishPhoto> finishPhotos;

            /**
             * Has the same typeName, typeId and typePhotos as PhotoTemplate, but no must-upload
             * flag or standard fields.
             */
            public static class FinishPhoto {

                public String typeName;
                public long typeId;
                public ArrayList<ImageIcon> typePhotos;
            }
        }
    }
}
