/*
 * Request body for submitting an acceptance, with image ids grouped by type code in both items and
 * datas.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class AcceptanceSubmitSend extends JsondataSend {

    public String userId;
    //公司客户id
    public long custId;
    /**
     * flowId, plandetailId and addTime are boxed, so they can be left null, while the primitive
     * ids default to 0.
     */
    public Long flowId;
    //计划id
    public Integer plandetailId;
    //id不为0为修改
    public long id;
    public int prjType;
    public Long addTime;
    public String remark;
    public ArrayList<Item> items = new ArrayList<>();
    public ArrayList<Data> datas = new ArrayList<>();

    /**
     * Data and Item have the same shape, a type code plus the ids of its images, and both start
     * with an empty id list.
     */
    public static class Data {
        public String typeCode;
        public ArrayList<Long> imageIds = new ArrayList<>();
    }

    public static class Item {
        public String typeCode;
        public ArrayList<Long> imageIds = new ArrayList<>();

    }

}
