package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

/**
 * Response with inspection summaries; inspections defaults to empty.
 */
public class InspectionGetlist extends BaseGet {
    public ArrayList<Inspection> inspections = new ArrayList<>();

    public static class Inspection {
        public long time;
        public String userName;
        public String imageUrl;
        public String typeName;
        public String typeCode;//* 预检类型
        public int failureCount;// 发现问题的个数
        /**
         * Null when the inspection has no rating.
         */
        public Rated rated;// 评分
        public int unFinishCount;// 未解决的个数
        public long id;
        public int imageCount;// 检查项图片总数
        public int waitConfirmed;//* 待确认数量

        public static class Rated {
            public long time;// 评价时间戳
            /**
             * Defaults to 0 when the reply has no star value.
             */
            public int star = 0;//分数
            public String remark;
        }
    }
}


/*
{
 "rated":{              //没有评价 rated 节点为空
 	  "remark":"评价内容",
 	  "star":5,
 	  "time":11641616982441
 },

 "time":11641616982441,
 "messageCount":1,
 "waitConfirmed":1,     //待确认数量
 "failureCount":0,
 "typeCode":"",
 "imageUrl":"",
 "typeName":"电热水器安装",
 "id":6,
 "imageCount":0
}
 */
