/*
 * A list of Record entries with id, remark, addtime and template names in one string; the list
 * starts null.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class CustomerOperateDispatchApplyList extends BaseGet{

    public static class Record {
        public long id;
        public String remark;
        public long addtime;
        public String templateNames; // 	模板名
    }

    public ArrayList<Record> records;

}
