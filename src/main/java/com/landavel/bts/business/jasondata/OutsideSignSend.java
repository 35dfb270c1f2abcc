/*
 * JsondataSend subclass carrying user id, custId with custType, double coordinates, address,
 * remark, place name and Integer photos.
 */
package com.landavel.bts.business.jasondata;

import java.util.List;

public class OutsideSignSend extends JsondataSend {

    public String userId;

    public long custId;
    public int custType;
    public double latitude;
    public double longitude;
    public String addr;
    public String remark;
    public String placeName;
    /**
     * Stays null until assigned, unlike list fields elsewhere that start empty.
     */
    public List<Integer> photos;
}
