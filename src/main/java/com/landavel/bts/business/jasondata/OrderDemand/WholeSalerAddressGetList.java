/*
 * Maps a list of address records, each with a type, contact names and numbers, isDefault, id and
 * coordinates. Fields missing from a record stay null or 0, as address and isDefault would for the
 * second sample record.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * {"records":[{"isDefault":1,"latitude":22.63164742607341,"address":"收货地址",
 * "linkName":"联系人","longitude":108.9843468153928,"id":113,"type":2,"spareTellNo":"13000000001",
 * "tellNo":"13000000000","spareLinkName":"备用联系人"},
 * {"spareLinkName":"修改地址名称","linkName":"联系人","longitude":34.54235816481236,
 * "id":114,"type":2,"spareTellNo":"13000000001","tellNo":"13000000000"}],
 * "status":0,"message":"查询成功"}
 */
public class WholeSalerAddressGetList extends BaseGet {
    public ArrayList<Record> records;

    public static class Record {
        //    type	地址类型 0默认 1宝安仓库 2南山仓库 3华南仓库
        public int type;//":0,
        public String address;//":"收货地址",
        public String linkName;//": "联系人",
        public String tellNo;// "13000000000",
        public String spareLinkName;//": "备用联系人",
        public String spareTellNo;//": "13000000001",
        public int isDefault;//": 1,
        public long id;
        /**
         * Coordinates are floats of about seven significant digits, so the sample latitude
         * 22.63164742607341 is held as roughly 22.631647.
         */
        public float latitude;// 22.63164742607341,
        public float longitude;// 108.9843468153928,
    }
}
