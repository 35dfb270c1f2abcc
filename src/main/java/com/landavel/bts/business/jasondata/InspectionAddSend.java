/*
 * Describes inspection records to create: the check items, the inspection type code, and either
 * one customer and project type or lists of several.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class InspectionAddSend extends JsondataSend {
    public String userId;
    public ArrayList<Item> items = new ArrayList<>();
    public String type;//预检的类型code
    public long custId;
    public long inspectionId;
    public ArrayList<Long> custIds = new ArrayList<>();//考虑到需要创建多个预检单(对应多个客户)
    public int prjType;//* 检查项类型 0 安装 1 维修 2 回访
    public ArrayList<Integer> prjTypes = new ArrayList<>();//考虑到需要创建多个不同类型的预检单

    /**
     * Each item keeps its image ids and users to notify in lists that start empty, so entries can
     * be appended without setup.
     */
    public static class Item {
        public String name;//* 检查项内容
        public int result;// 必填 检查结果 0 未发现问题 1 发现问题
        public String remark;//* 检查说明
        public ArrayList<Long> imageIds = new ArrayList<>();// 图片id
        public ArrayList<Id> notifyUsers = new ArrayList<>();// 发现问题需要通知的工程师id
        public long limitTime;// 要求完成时间

        /**
         * Id wraps a single long, so notifyUsers holds objects with an id field rather than bare
         * longs.
         */
        public static class Id {
            public long id;
        }
    }
}
