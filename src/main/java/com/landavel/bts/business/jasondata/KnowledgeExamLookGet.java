/*
 * Response model for reviewing an answered exam: summary counts plus every subject with its
 * options, the correct answer, the answer given and the points. The counts are boxed Integers, so
 * an absent count is null rather than 0.
 */
package com.landavel.bts.business.jasondata;

import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class KnowledgeExamLookGet extends BaseGet {

    /**
     * totalNum : 0
     * correct : 0
     * wrongNum : 0
     * subjectList : [{"Id":0,"content":"string","isRadio":0,"number":0,"optionList":[{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"}],"answer":"string","examinerAnswer":"string","fraction":0},{"Id":0,"content":"string","isRadio":0,"number":0,"optionList":[{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"}],"answer":"string","examinerAnswer":"string","fraction":0},{"Id":0,"content":"string","isRadio":0,"number":0,"optionList":[{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"}],"answer":"string","examinerAnswer":"string","fraction":0}]
     */


    public Integer totalNum;


    public Integer correct;


    public Integer wrongNum;

    public ArrayList<Subject> subjectList = new ArrayList<>();


    /**
     * Keeps a capitalized Id field to match the Id key shown above, since name-based binding would
     * miss a lowercase id.
     */
    public static class Subject {
        /**
         * Id : 0
         * content : string
         * isRadio : 0
         * number : 0
         * optionList : [{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"}]
         * answer : string
         * examinerAnswer : string
         * fraction : 0
         */

        public int Id;

        public String content;

        public int isRadio;

        /**
         * A fully qualified java.lang.Integer, the same boxed type as Integer elsewhere, and null
         * when absent.
         */
        public java.lang.Integer number;

        public String answer;

        public String examinerAnswer;

        /**
         * Boxed Float points, null when absent, so unbox only after a null check.
         */
        public Float fraction;
        /**
         * Starts empty, so iterating the options never meets null when the key is absent and the
         * constructor has run.
         */
        public ArrayList<Subject.Option> optionList = new ArrayList<>();


        public static class Option {
            /**
             * optionContent : string
             * serialNumber : string
             */

            public String optionContent;

            public String serialNumber;

        }
    }
}
