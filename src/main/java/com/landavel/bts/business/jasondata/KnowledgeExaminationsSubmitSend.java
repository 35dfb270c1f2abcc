/*
 * Request body submitting answers for exam id. It holds one Subject entry per question, pairing
 * subjectId with the chosen answer string, and getJsonString turns it all into JSON.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class KnowledgeExaminationsSubmitSend extends JsondataSend {

    /**
     * subject : [{"subjectId":0,"answer":"string"},{"subjectId":0,"answer":"string"},{"subjectId":0,"answer":"string"}]
     * userId : string
     * id : 0
     */

    public String userId;
    public int id;
    public ArrayList<Subject> subject = new ArrayList<>();

    public static class Subject {
        /**
         * subjectId : 0
         * answer : string
         */

        public int subjectId;

        public String answer;

    }
}
