/*
 * Request body asking for one exam's questions by id for userId.
 */
package com.landavel.bts.business.jasondata;

public class KnowledgeExaminationsContentSend extends JsondataSend {

    /**
     * userId : string
     * id : 5
     */

    public String userId;
    public int id;
}
