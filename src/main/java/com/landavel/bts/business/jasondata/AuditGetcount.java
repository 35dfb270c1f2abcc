/*
 * Holds per-type counts in records and looks one up by type.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class AuditGetcount extends BaseGet {

    //    0	<records>
//    1			<type></type>	类型（编码）
//    2		</records>
    //        2	<count></count>    待审核数量
    public ArrayList<Record> records = new ArrayList<>();

    /**
     * Returns the count of the first record whose type matches, or 0 if none matches or the list
     * is empty. For example, records of types 3 and 5 queried with 4 give 0.
     */
    public int getRecordTypeNum(int type) {
        for (Record record : records) {
            if (record.type == type) {
                return record.count;
            }
        }
        return 0;
    }
    public static class Record {
        public int type;
        public int count;
    }
}
