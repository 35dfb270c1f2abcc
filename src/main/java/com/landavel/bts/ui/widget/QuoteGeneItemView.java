/*
 * Extends DeployMachineView to track which rooms of one floor the user has picked. The
 * constructors register add and remove id callbacks. Each callback maps the reported id back to a
 * Room of the bound floor and updates selectRooms.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.landavel.bts.business.bean.FloorAndRooms;

import java.util.ArrayList;

/**
 * 快速报价选房间: 一层楼及其房间(同 DeployMachineView), 记下点选的房间
 */
public class QuoteGeneItemView extends DeployMachineView {
    private FloorAndRooms floorAndRooms;
    private final ArrayList<FloorAndRooms.Room> selectRooms = new ArrayList<>();

    public QuoteGeneItemView(Context context) {
        super(context);
        listenSelect();
    }

    public QuoteGeneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listenSelect();
    }

    private void listenSelect() {
        setIdCallBack(new IdAddCallBack() {
            @Override
            public void sendInfo(LstInfo lstInfo) {
                FloorAndRooms.Room room = findRoom(lstInfo.id);
                // Ids that match no room are ignored, and a room that is already selected is not
                // added twice.
                if (room != null && !selectRooms.contains(room)) {
                    selectRooms.add(room);
                }
            }
        });
        setIdRemoveCallBack(new IdRemoveCallBack() {
            @Override
            public void sendInfo(LstInfo lstInfo) {
                // An id with no matching room gives null. Removing null changes nothing, because
                // null is never added to the list.
                selectRooms.remove(findRoom(lstInfo.id));
            }
        });
    }

    // DeployRoomView 回传的房间 id 是转成 int 的
    private FloorAndRooms.Room findRoom(long id) {
        for (FloorAndRooms.Room room : floorAndRooms.rooms) {
            if ((int) room.id == id) {
                return room;
            }
        }
        return null;
    }

    @Override
    public void refreshData(FloorAndRooms floorAndRooms) {
        this.floorAndRooms = floorAndRooms;
        // The selection is cleared on every refresh. floorAndRooms is stored before the parent
        // shows the rooms, so findRoom searches the new floor.
        selectRooms.clear();
        super.refreshData(floorAndRooms);
    }

    public FloorAndRooms getFloorAndRooms() {
        return floorAndRooms;
    }

    public ArrayList<FloorAndRooms.Room> getSelectRooms() {
        // Returns the live list, not a copy, so changes made by the caller alter the selection.
        return selectRooms;
    }
}
