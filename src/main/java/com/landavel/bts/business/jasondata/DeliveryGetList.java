/*
 * Holds a list of delivery summaries, created empty with each instance, plus a float total amount.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class DeliveryGetList extends BaseGet {
    public static class Delivery {
        /**
         * sendToTime carries the previous record's timestamp.
         */
        public long sendToTime;//上一条记录的时间戳
        public String salesman;//业务员
        public long id;//发货单ID
        public String custName;
        public String addr;
        public float money;
        public float distance;//距离
        public long sendTime;
        /**
         * type uses 0 for all, 1 for signing in progress and -1 for signing complete.
         */
        public int type;//0所有,1:签收中，-1:签收完成
        public int custType;//客户类型0:非合作 1:合作
        public String phoneNo;//手机号码
        public String storeName;
    }
    public ArrayList<Delivery> deliverys = new ArrayList<>();
    public float totalMoney;//合计金额
}
