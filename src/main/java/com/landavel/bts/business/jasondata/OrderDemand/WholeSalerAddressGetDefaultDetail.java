package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

/**
 * {
 * "status": 0,
 * "record": {"type": 0,
 * "address": "收货地址",
 * "linkName": "联系人",
 * "tellNo": "13000000000",
 * "spareLinkName": "备用联系人",
 * "spareTellNo": "13000000001",
 * "isDefault": 1,
 * "demandAddId": 1},
 * "message": "查询成功"
 * }
 */
public class WholeSalerAddressGetDefaultDetail extends BaseGet {
    /**
     * The sample includes "type", which this Record does not map.
     */
    public Record record;
    public static class  Record{

        public String address;//":"收货地址",
        public String linkName;//": "联系人",
        public String tellNo;// "13000000000",
        public String spareLinkName;//": "备用联系人",
        public String spareTellNo;//": "13000000001",
        public int  isDefault;//": 1,
        /**
         * demandAddId is the address id that EditOrderDemandSend.demandAddId takes.
         */
        public long  demandAddId;//": 1,

    }


}
