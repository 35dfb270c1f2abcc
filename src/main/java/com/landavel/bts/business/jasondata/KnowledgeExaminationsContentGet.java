/*
 * Response model for taking an exam: paperID, the question count and the list of questions, each
 * with its options. Option adds a local checked flag that records the user's choice and starts
 * false.
 */
package com.landavel.bts.business.jasondata;

import com.google.gson.annotations.SerializedName;
import com.landavel.bts.business.bean.BaseGet;

import java.util.ArrayList;

public class KnowledgeExaminationsContentGet extends BaseGet {


    /**
     * paperID : 0
     * totalNum : 0
     * list : [{"optionList":[{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"}],"id":0,"content":"string","number":0,"isRadio":0,"fraction":0},{"optionList":[{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"}],"id":0,"content":"string","number":0,"isRadio":0,"fraction":0}]
     */


    public Integer totalNum;
    public ArrayList<KnowledgeExaminationsContentGet.KnowledgeExam> list = new ArrayList<>();
    /**
     * paperID is a primitive int, so a missing key reads as 0.
     */
    public int paperID;

    public static class KnowledgeExam {
        /**
         * optionList : [{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"},{"optionContent":"string","serialNumber":"string"}]
         * id : 0
         * content : string
         * number : 0
         * isRadio : 0
         * fraction : 0
         */


        public String content;


        public Integer number;


        /**
         * Boxed Double points, null when the question omits them.
         */
        public Double fraction;
        public int id;
        public int isRadio;

        public ArrayList<Option> optionList = new ArrayList<>();

        public static class Option {
            /**
             * optionContent : string
             * serialNumber : string
             */

            @SerializedName("optionContent")
            public String optioncontent;

            public String serialNumber;
            public boolean checked = false;
        }
    }
}
