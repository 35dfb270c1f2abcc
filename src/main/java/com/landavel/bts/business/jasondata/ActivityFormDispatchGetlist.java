/*
 * Response holder for a page of activity forms on the dispatch side. Each form carries two status
 * codes, status and workStatus. Four helpers turn a code passed in into either a label or an
 * R.color id. The helpers read no fields, so callers must pass the matching field themselves. A
 * code without a case gets the unknown label or the default color.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ActivityFormDispatchGetlist extends BaseGet {
    public ArrayList<ActivityForm> activityForms = new ArrayList<>();

    public static class ActivityForm {

        public int status;
        public String dispacthRemark;
        public String finishRemark;
        public String preRemark;
        public String code;
        public String manager;

        public long preTime;
        public long dispacthTime;
        public long finishTime;
        public long id;
        public int finishDay;

        public String remark;
        public Customer customer;
        public boolean canDelete;
        public boolean canFinish;
        public String typeName;

        /**
         * Approval status labels exist for 0, 1, 2, 20 and -1; for example, 20 returns the
         * completed label and 3 returns the unknown one.
         */
        public String getStatusName(int status) {
            switch (status) {
                case 0:
                    //待批
                    return "待批";
                case 1:
                    //审批中
                    return "审批中";
                case 2:
                    //已审核
                    return "已审核";
                case 20:
                    //派工完成
                    return "已完成";

                case -1:
                    //驳回
                    return "驳回";
                default:
                    return "未知状态";
            }

        }


        /**
         * Only 0, 1 and -1 have colors; 2 and 20 fall to the default black4_all, the same as any
         * unknown code.
         */
        public int getstatusColor(int status) {
            switch (status) {
                case 0:
                    //待批
                    return R.color.assist_green2;
                case 1:
                    //审批中
                    return R.color.assist_blue;
                case -1:
                    //驳回
                    return R.color.text_sticker_red_easy_photos;
                default:
                    return R.color.black4_all;
            }

        }

        /**
         * 获取状态的名称
         */
        public String getWorkStatusName(int status) {
            // Gives the same label for each code as ActivityFormDetail's getWorkStatusName.
            switch (status) {
                case 0:
                    //待派
                    return "待派";
                case 2:
                    //处理中
                    return "处理中";
                case 4:
                    //完成
                    return "已完成";
                case 5:
                    //关闭
                    return "关闭";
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
        public int getWorkStatusColor(int status) {
            // Colors differ from ActivityFormDetail's mapping: here 0 gets assist_orange, 2 gets
            // assist_blue, -1 gets the red sticker color, and 4, 5 and any unknown code get
            // black4_all.
            switch (status) {
                case 0:
                    //待派
                    return R.color.assist_orange;
                case 2:
                    //处理中
                    return R.color.assist_blue;
                case -1:
                    //退回
                    return R.color.text_sticker_red_easy_photos;
                default:
                    return R.color.black4_all;
            }

        }

        /**
         * workStatus is declared after the helpers, but where a field sits in the class has no
         * effect on how it is filled or read.
         */
        public int workStatus;


        /**
         * latitude and longitude are primitive doubles, so they read as 0.0 when they are never
         * set.
         */
        public static class Customer {

            public long custId;
            public String addr;
            public String custName;
            public String phoneNo;
            public String salesman;
            public double latitude;
            public double longitude;
        }
    }
}
