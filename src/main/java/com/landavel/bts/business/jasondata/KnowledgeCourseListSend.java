package com.landavel.bts.business.jasondata;

/**
 * Paged search of courses in one folder.
 */
public class KnowledgeCourseListSend extends JsondataSend {

    /**
     * count : 0
     * start : 0
     * userId : string
     * key : string
     * folderId : 0
     */

    public String userId;
    public String key;
    public int folderId;
    public int count;
    public int start;
}
