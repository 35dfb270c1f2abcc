/*
 * JsondataSend subclass carrying user id, signId, address, double coordinates, remark, place name
 * and Integer photos.
 */
package com.landavel.bts.business.jasondata;

import java.util.List;

public class OutsideSignOutSend extends JsondataSend {

    public String userId;
    public long signId;
    public String addr;
    public double latitude;
    public double longitude;
    public String remark;
    public String placeName;
    /**
     * Stays null until assigned; no empty list is created here.
     */
    public List<Integer> photos;

}
