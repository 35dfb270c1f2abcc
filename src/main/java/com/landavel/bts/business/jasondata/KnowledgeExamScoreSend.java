/*
 * Request body asking for an exam's score by id for userId.
 */
package com.landavel.bts.business.jasondata;

public class KnowledgeExamScoreSend extends JsondataSend {


    /**
     * userId : string
     * id : 0
     */

    public String userId;
    public int id;
}
