/*
 * Wraps one expense or income record in Model, with amounts, status, timestamps, the payer, the
 * payment account and two photo lists.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class DailyExpendOrEarnDetail extends BaseGet {
    public static class Model {

        /**
         * code : CPBX-2017-11-00009
         * id : 122511
         * money : 50.0
         * addTime : 1509875268000
         * status : 9
         * opinion : 测试测试测试测试多
         * payTime : 1510711886000
         * account : {"accountId":41,"accountName":"中国银行"}
         * payType : 2
         * remark : 备注信息
         */
        public static class AddUser {
            public long userId;
            public String userName;
        }

        public static class Account {
            public long accountId;
            public String accountName;
        }
        public String code;
        public long id;
        /**
         * money and postMoney are separate doubles; the example payload above gives money as 50.0.
         */
        public double money;
        public double postMoney;

        /**
         * addUser and account are created with each Model, while photos and postPhotos stay null
         * until set.
         */
        public AddUser addUser = new AddUser();
        public long addTime;
        public int status;//-1被驳回,0,新申请,1查帐中,2业务员核对中,3领导审批中,4驳回修改(重新提交)
        public String opinion;//审核通过时的记录信息，以最后一个为准.
        public long payTime;//应支付时间
        public long postingDate;//记账时间
        public Account account = new Account();
        /**
         * payType is a String even though the example shows the bare number 2, so compare it as
         * text, e.g. "2".
         */
        public String payType;//1-现金,2-银行转帐,3-其他
        public String remark;
        public String itemType;
        public ArrayList<ImageIcon> photos;
        public ArrayList<ImageIcon> postPhotos;
    }

    /**
     * model starts null and must be checked before any of its fields are read.
     */
    public Model model;
}
