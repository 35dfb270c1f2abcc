/*
 * Wraps one settlement document in Model. It holds header fields such as code, status and total
 * money, a list of customers with their amounts, and a list of posting records. Both lists start
 * empty, while model itself starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class DesignerCostSettleDetail extends BaseGet {
    public static class Model {
        public static class Post {//记账信息
            /**
             * Post stores postMoney and postingDate as Strings, unlike the double money and long
             * calDate on Model.
             */
            public String postMoney;//记账金额
            public ArrayList<ImageIcon> postPhotos;//上传图片
            public String postingDate;// 记账时间
        }

        public static class Customer {
            /**
             * The amounts are set to 0 explicitly, which is the same as Java's default for a
             * double.
             */
            public double money = 0;// "money":"专项基金提成",
            public double designerFee = 0;// "designerFee":"部门提成",
            public double hasPayFee = 0;// "hasPayFee":"审核结束后提交的记账信息",
            public String custName;// "custName":"客户名称",
            public long custId;// "custId":"测试分销商",
            public String addr;// "addr":"客户地址",
        }

        public long calDate;// "calDate":"1501407295103",
        public ArrayList<Customer> cust = new ArrayList<>();
        public ArrayList<Post> post = new ArrayList<>();
        public String userName;// "userName":"用户姓名",
        public String code;// "code":"单据编号",
        public long id;// "id":"单据id",
        public double money;// "money":"审核通过时的合计金额",
        public String opinion;// "opinion":"审核通过时的记录信息，以最后一个为准.",
        /**
         * status follows the codes listed beside it, from -1 for rejected up to 4 for resubmitted.
         */
        public int status;// "satus":"状态 -1被驳回,0,新申请,1查帐中,2,3领导审批中,4驳回修改(重新提交)",
        public String remark;
    }

    public Model model;
}
