/*
 * Response model listing exams, each with its id, name, start and end times, release time, status
 * and userName.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class KnowledgeExamListGet extends BaseGet {

    public ArrayList<KnowledgeExam> list = new ArrayList<>();

    public static class KnowledgeExam {
        /**
         * id : 5
         * name : 电商（计算机事业部规划事业）
         * endTime : 1560402000
         * startTime : 1560364800
         * releaseTime : 1558407988391
         * status : 1
         * userName : 系统管理员
         */


        public int id;
        public String name;


        /**
         * A boxed Long, so a missing time stays null. Unbox only after a null check.
         */
        public Long endTime;

        public Long startTime;

        public Long releaseTime;

        public int status;

        public String userName;
    }
}
