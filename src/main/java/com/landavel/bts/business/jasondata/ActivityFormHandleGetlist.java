/*
 * Response holder for a page of handler-side activity forms. It resembles the dispatch list, but
 * each form has userHandlerId, canTurn and canChgTime instead of canDelete and canFinish, and
 * there are no approval status helpers. Its two helpers map a work status code passed in, not the
 * workStatus field, to a color id or a label.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class ActivityFormHandleGetlist extends BaseGet {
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
        public String typeName;
        /**
         * Named userHandlerId here, while the accept, refuse and finish requests name their field
         * userHandleId.
         */
        public long userHandlerId;
        public int workStatus;
        public boolean canTurn;
        public boolean canChgTime;

        /**
         * Same mapping as the dispatch list's getWorkStatusColor: 0 gets assist_orange, 2 gets
         * assist_blue, -1 gets the red sticker color, and every other code, including 4 and 5,
         * gets black4_all.
         */
        public int getWorkStatusColor(int workStatus) {
            switch (workStatus) {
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
         * Codes 0, 2, 4, 5 and -1 have labels; for example, 3 returns the unknown-status label.
         */
        public String getWorkStatusName(int status) {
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
