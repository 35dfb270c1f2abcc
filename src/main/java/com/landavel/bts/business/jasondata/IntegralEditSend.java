/*
 * Carries a score record to save: a flow id plus a Score with rule, rule detail, date, value,
 * reason and attachment ids.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class IntegralEditSend extends JsondataSend {

    /**
     * userId
     */
    public String userId;
    /**
     * 流转Id
     */
    public Long flowId;
    /**
     * score is created eagerly so callers can fill its fields directly; its attachFileIds list is
     * not and starts null.
     */
    public Score score = new Score();

    public static class Score {
        /**
         * id
         */
        public long id;
        /**
         * 获分细分id
         */
        public long ruleId;
        /**
         * 收分方式id
         */
        public long ruleDetailId;
        /**
         * 录分日期
         */
        public long getDate;
        /**
         * 分值
         */
        public Float score;
        /**
         * 录分原因
         */
        public String remark;
        /**
         * 已上传的附件id集合
         */
        public ArrayList<Integer> attachFileIds;
    }
}
