/*
 * Request with userId, custId, a remark, file ids and two lists. items pairs a templateId with
 * manager and checker ids, and details gives a stepId its start and end dates and its ids.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class PrjDispatchnewSend extends JsondataSend {
    public String userId;
    public long custId;
    public String remark;
    /**
     * filesIds is null until set. Each Item also leaves its id lists null, while each Detail
     * starts both of its id lists empty.
     */
    public ArrayList<Integer> filesIds;
    public ArrayList<Item> items = new ArrayList<>();
    public ArrayList<Detail> details = new ArrayList<>();


    public static class Item
    {
        public long templateId;
        public ArrayList<Long> managerIds;
        public ArrayList<Long> checkerIds;
    }

    public static class Detail
    {
        public long stepId;
        public long startDate;
        public long endDate;
        public ArrayList<Long> managerIds = new ArrayList<>();
        public ArrayList<Long> checkerIds = new ArrayList<>();
    }
}
