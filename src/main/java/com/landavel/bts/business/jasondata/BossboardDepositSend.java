/*
 * Request payload with time range, key, user id, a list of ids, type and paging values.
 */
package com.landavel.bts.business.jasondata;

import java.util.ArrayList;

public class BossboardDepositSend extends JsondataSend {
    public int timeType;
    public String key;
    public String userId;
    /**
     * A list of ids, null until assigned, unlike the single int id in the other send classes.
     */
    public ArrayList<Integer> id;
    public int type;
    public int start;
    public int count;
}
