/*
 * Shows one floor as a title plus a set of room tiles. refreshData creates a DeployRoomView for
 * each room in floorAndRooms.rooms and adds it to the AutoBreakViewGroup. Each tile reports
 * selection and deselection as five separate values, which this view packs into a LstInfo and
 * forwards to its own add or remove callback. Callers reach the tiles through getAbvg_container.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.FloorAndRooms;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeployMachineView extends FrameLayout {
    private Context mContext;

    private FloorAndRooms floorAndRooms;

    @ViewInject(value = R.id.tv_floor)
    TextView tv_floor;

    @ViewInject(value = R.id.abvg_container)
    AutoBreakViewGroup abvg_container;

    IdAddCallBack idCallBack;
    IdRemoveCallBack idRemoveCallBack;

    public DeployMachineView(Context context) {
        super(context);
        init(context, null);
    }

    public DeployMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeployMachineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_deploy_machine, this, true);
        x.view().inject(view);
    }

    /**
     * New tiles are appended to the container's existing children. An empty room list adds nothing
     * and leaves setWeightCount uncalled, so only the floor name shows.
     */
    public void refreshData(FloorAndRooms floorAndRooms) {
        this.floorAndRooms = floorAndRooms;

        tv_floor.setText(floorAndRooms.name);

        for (int i = 0; i < floorAndRooms.rooms.size(); i++) {
            FloorAndRooms.Room room = floorAndRooms.rooms.get(i);

            DeployRoomView deployRoomView = new DeployRoomView(mContext);
            // Each tile receives the floor name and id and hands them back in its callbacks, so a
            // forwarded selection identifies its floor.
            deployRoomView.refreshData(room, floorAndRooms.name,floorAndRooms.id);
            deployRoomView.setIdCallBack(new DeployRoomView.IdAddCallBack() {
                @Override
                public void sendInfo(long id, String roomName, String floorName, float coolStandard,long floorId) {
                    LstInfo info = new LstInfo();
                    info.id = id;
                    info.name = roomName;
                    info.floorName = floorName;
                    info.coolStandard = coolStandard;
                    info.floorId = floorId;

                    if (idCallBack != null) {
                        idCallBack.sendInfo(info);
                    }
                }
            });
            deployRoomView.setIdRemoveCallBack(new DeployRoomView.IdRemoveCallBack() {
                @Override
                public void sendInfo(long id, String roomName, String floorName, float coolStandard,long floorId) {
                    LstInfo info = new LstInfo();
                    info.id = id;
                    info.name = roomName;
                    info.floorName = floorName;
                    info.coolStandard = coolStandard;
                    info.floorId = floorId;

                    if (idRemoveCallBack != null) {
                        idRemoveCallBack.sendInfo(info);
                    }
                }
            });
            abvg_container.addView(deployRoomView);
            // Runs once per room inside the loop, always with the same argument.
            abvg_container.setWeightCount(3);
        }
    }

    public void setIdCallBack(IdAddCallBack idCallBack) {
        this.idCallBack = idCallBack;
    }

    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
        this.idRemoveCallBack = idRemoveCallBack;
    }

    public AutoBreakViewGroup getAbvg_container() {
        return abvg_container;
    }

    /**
     * One room selection: id is the room id as stored on the tile's name view, coolStandard is the
     * summed cooling power of that room's products, and floorId is the id of its floor.
     */
    public static class LstInfo {
        public long id;
        public String name;
        public String floorName;
        public float coolStandard;
        public long floorId;
    }

    public interface IdAddCallBack {
        void sendInfo(LstInfo lstInfo);
    }

    public interface IdRemoveCallBack {
        void sendInfo(LstInfo lstInfo);
    }
}
