/*
 * Plain data holder extending JsondataSend with the editable fields of a decoration project;
 * places and photos go as ids, while DecorationInfo returns them as nested objects.
 */
package com.landavel.bts.business.jasondata.wholesalerprojectmanager;

import com.landavel.bts.business.jasondata.JsondataSend;

import java.util.ArrayList;

public class DecorationEditSend extends JsondataSend {
    public long id = 0;// 编辑时带，新增时为0
    public String userId;
    public String name;
    public String tellNo;
    public String houseType;
    public String period;
    public String unit;
    public String block;
    public long cityId;
    public long countyId;
    public long communityId;
    public String roomNo;
    public String addr;
    /**
     * Has no initializer, so it is null until the caller assigns a list.
     */
    public ArrayList<Long> photoIds;
    public String typeCode;//项目类型
    public String custForm;//客户来源
}
