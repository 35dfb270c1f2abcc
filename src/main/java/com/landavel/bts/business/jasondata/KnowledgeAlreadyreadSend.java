/*
 * Request body that names one file by fileId for userId and is serialized via getJsonString.
 */
package com.landavel.bts.business.jasondata;

public class KnowledgeAlreadyreadSend extends JsondataSend {

    /**
     * userId : string
     * fileId : 0
     */

    public String userId;
    public long fileId;
}
