/*
 * Holds a page of score summaries, each with rule names, date, code, staff name, status and value,
 * in a list that starts empty.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class IntegralListGet extends BaseGet {
    public ArrayList<Score> scores = new ArrayList<>();

    /**
     * Unlike IntegralDetail, the value here is a primitive float, so a missing value reads as 0
     * rather than null.
     */
    public static class Score {
        /**
         * id
         */
        public long id;
        /**
         * 录分细分名称
         */
        public String ruleName;
        /**
         * 收分方式名称
         */
        public String ruleDetailName;
        /**
         * 录分日期
         */
        public long getDate;
        /**
         * 单号
         */
        public String code;
        /**
         * 员工
         */
        public String userName;
        /**
         * 状态
         */
        public int status;
        /**
         * 分值
         */
        public float score;
    }
}
