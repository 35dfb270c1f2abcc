/*
 * Holds a list of FloorAndRooms extending BaseGet; the list has no initializer here.
 */
package com.landavel.bts.business.jasondata.quote;

import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.FloorAndRooms;

import java.util.ArrayList;

public class GetRoomList extends BaseGet {
    public ArrayList<FloorAndRooms> floors;
}
