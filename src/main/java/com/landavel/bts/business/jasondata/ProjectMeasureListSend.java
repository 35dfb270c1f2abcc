/*
 * Request naming a user, a key, a list type, and the start and count.
 */
package com.landavel.bts.business.jasondata;

public class ProjectMeasureListSend extends JsondataSend {

    public String userId;

    public String key;

    /**
     * 1.待测量 2.已测量 3.已量。。。
     */
    public int type;
    public int start;
    public int count;
}
