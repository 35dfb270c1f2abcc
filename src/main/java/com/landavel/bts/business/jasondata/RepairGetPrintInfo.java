package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Print data for a repair slip; all values arrive preformatted as strings.
 */
public class RepairGetPrintInfo extends BaseGet {
    /**
     * ret : 1
     * app_code : 0000
     * hasMoreSubFiles : false
     * app_msg : 添加成功!
     */

    public RepairPrint repairPrint = new RepairPrint();

    /**
     * Text lines ready to print; times and money already carry their labels.
     */
    public static class RepairPrint {
        /**
         * subTitle : 本公司5年保修
         * code : 单号200416
         * custName : 效果验证
         * finishDes : 修了
         * acceptTime : 受理时间：2020-04-16 14:33
         * installTime : 安装时间：2020-04-16 14:34
         * finishTime : 结单时间：2020-04-29 13:54
         * warrantyTypeName : 保内
         * productCode : 机器编码：24526
         * totalMoney : 总费用
         * sign : 客户签字
         * materialFee : 材料费用：0.00
         * repairUsers : 张三
         * riseTest : 效果验证
         * riseUrl :
         * bottomUrl :
         * server : [{"name":"安装费用11","money":10},{"name":"安装费用2","money":10},{"name":"安装费用3","money":10}]
         */

        public String addr;
        public String subTitle;
        public String code;
        public String custName;
        public String hotline;
        public String finishDes;
        public String acceptTime;
        public String installTime;
        public String finishTime;
        public String phoneNo;
        public String warrantyTypeName;
        public String productCode;
        public String blandName;
        public String totalMoney;
        public String sign;
        public String materialFee;
        public String repairUsers;
        /**
         * Lower-case names differ from the sample's riseTest, riseUrl and bottomUrl keys; parsing
         * uses these exact names.
         */
        public String risetest;
        public String riseurl;
        public String bottomurl;
        public ArrayList<Server> server = new ArrayList<>();

        /**
         * Service line on the slip; money is a string here, not a number.
         */
        public static class Server {
            /**
             * name : 安装费用11
             * money : 10.0
             */

            public String name;
            public String money;
        }
    }
}
