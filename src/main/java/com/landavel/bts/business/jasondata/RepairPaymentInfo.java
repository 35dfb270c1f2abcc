/*
 * Holds payment details for a job: contact info, parts fee, amount to pay and a list of Server
 * items. repairinfo starts null, while its server list starts as an empty list.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * 获取付款信息
 */
public class RepairPaymentInfo extends BaseGet{
    public static class Repairinfo{
        public static class Server{
            public String name;
            public float num;
            public float money;
        }
        public String linkman;//联系人
        public String addr;//联系地址
        public String telno;//联系电话
        public float materialFee;//配件费用
        public float payMoney;//支付金额
        public ArrayList<Server> server = new ArrayList<Server>();//服务项
    }

    public Repairinfo repairinfo;
}
