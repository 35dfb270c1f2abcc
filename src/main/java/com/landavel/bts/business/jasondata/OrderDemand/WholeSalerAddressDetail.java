package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

/**
 * {
 * "status": 0,
 * "record": {"type": 2,
 * "address": "收货地址",
 * "linkName": "联系人",
 * "tellNo": "13000000000",
 * "spareLinkName": "备用联系人",
 * "spareTellNo": "13000000001",
 * "isDefault": 0},
 * "message": "查询成功"
 * }
 */

public class WholeSalerAddressDetail extends BaseGet{
    /**
     * The sample carries a "type" key that this Record has no field for, so that value is dropped.
     */
    public Record record;
    public static class  Record{

        public String address;//"收货地址",
        public String linkName;//": "联系人",
        public String tellNo;// "13000000000",
        public String spareLinkName;//": "备用联系人",
        public String spareTellNo;//": "13000000001",
        /**
         * isDefault is 1 for the default address and 0 otherwise, as the two samples show.
         */
        public int  isDefault;//": 0
    }


}
