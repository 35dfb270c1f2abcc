/*
 * Holds one score record: staff name, status, date, reason and value, plus the rule and rule
 * detail it falls under and any attachments. RuleDetail carries the allowed score range, so the
 * value can be checked against minScore and maxScore.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;

import java.util.ArrayList;

public class IntegralDetail extends BaseGet {
    /**
     * score is not pre-initialised and is null when no record is present.
     */
    public Score score;

    /**
     * The value field is a boxed Float, so it is null rather than 0 when absent, and attachFiles
     * is not pre-initialised.
     */
    public static class Score {
        /**
         * id
         */
        public long id;
        /**
         * code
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
         * 修改说明
         */
        public String opinion;
        /**
         * 录分日期
         */
        public long getDate;
        /**
         * 录分原因
         */
        public String remark;
        /**
         * 分值
         */
        public Float score;
        /**
         * 获分细分
         */
        public Rule rule;
        /**
         * 收分方式
         */
        public RuleDetail ruleDetail;
        /**
         * 附件
         */
        public ArrayList<ImageIcon> attachFiles;

        /**
         * minScore and maxScore bound a score: with a range of 1 to 5, a value of 6 falls outside
         * it.
         */
        public static class RuleDetail {
            /**
             * 收分方式id
             */
            public long id;
            /**
             * 收分方式名称
             */
            public String name;
            /**
             * 收分范围上限
             */
            public float maxScore;
            /**
             * 收分范围下限
             */
            public float minScore;
        }

        public static class Rule {
            /**
             * 获分细分id
             */
            public long id;
            /**
             * 获分细分名称
             */
            public String name;
        }
    }
}
