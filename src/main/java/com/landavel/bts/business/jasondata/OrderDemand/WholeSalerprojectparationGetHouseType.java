/*
 * Maps a list of house type options as id/value pairs, kept in the order the response gives them.
 */
package com.landavel.bts.business.jasondata.OrderDemand;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * {"record":[{"id":25,"value":"阁楼"},{"id":24,"value":"错层"},{"id":22,"value":"松下"},
 * {"id":20,"value":"TTTE"},{"id":19,"value":"复式"},{"id":18,"value":"一厅一厨"},
 * {"id":17,"value":"六厅五厨"},{"id":16,"value":"五厅四厨"},{"id":15,"value":"四厅三厨"},
 * {"id":14,"value":"三厅两厨"},{"id":13,"value":"通厅通厨"},{"id":12,"value":"元旦"},
 * {"id":9,"value":"结构"},{"id":8,"value":"套内面积"},{"id":7,"value":"小区名称"},
 * {"id":6,"value":"楼号"},{"id":5,"value":"房间号"},{"id":4,"value":"单元号"},
 * {"id":3,"value":"楼层号"},{"id":2,"value":"几室几厅几卫"},{"id":1,"value":"建筑面积"}],
 * "status":0,"message":"查询成功"}
 */

public class WholeSalerprojectparationGetHouseType extends BaseGet {
    /**
     * The field name matches the JSON key record, even though the field holds the whole list; it
     * is null when that key is absent.
     */
    public ArrayList<Record> record;

    public static class Record {
        public int id;
        public String value;//": "松下",
    }

}
