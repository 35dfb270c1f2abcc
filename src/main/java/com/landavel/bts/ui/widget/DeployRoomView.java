/*
 * Renders one room tile and turns clicks on it into a select/deselect toggle. refreshData shows
 * the area and name, sums the cooling power of the room's products, and stores the room id, floor
 * name, floor id and that sum on the name view. The click handler reads those values back and
 * passes them to IdAddCallBack on select or IdRemoveCallBack on deselect, and it swaps the
 * background and text colors.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.FloorAndRooms;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeployRoomView extends FrameLayout {
    private Context mContext;

    @ViewInject(value = R.id.tv_roomarea)
    TextView tv_roomarea;

    @ViewInject(value = R.id.ll_room_info)
    LinearLayout ll_room_info;

    @ViewInject(value = R.id.tv_roomname)
    TextView tv_roomname;

    private FloorAndRooms.Room room;

    IdAddCallBack idCallBack;
    IdRemoveCallBack idRemoveCallBack;

    public DeployRoomView(Context context) {
        super(context);
        init(context, null);
    }

    public DeployRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeployRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_deploy_room, this, true);
        x.view().inject(view);
    }

    public void refreshData(final FloorAndRooms.Room room, final String floorName, final long floorId) {
        this.room = room;
        float coolStandard = 0;

        // A zero area hides the label with INVISIBLE, which keeps its space in the layout; any
        // other area is shown followed by the ㎡ sign.
        if (room.area == 0) {
            tv_roomarea.setVisibility(INVISIBLE);
        } else {
            tv_roomarea.setText(room.area + "㎡");
        }
        // Sums the coolKw of every product, so products of 2.5 and 3.5 give 6.0, and a room with
        // no products gives 0.
        for (int i = 0; i < room.products.size(); i++) {
            coolStandard += room.products.get(i).coolKw;
        }

        // The room name view carries the room id, floor name, floor id and summed cooling power
        tv_roomname.setText(room.name);
        // The room id is narrowed to int here and widened back to long when it reaches the
        // callbacks.
        tv_roomname.setId((int) room.id);
        tv_roomname.setTag(floorName);
        tv_roomname.setTag(R.id.tag_floorid, floorId);
        // coolStandard is autoboxed to Float and floorId to Long, which matches the casts the
        // click handler uses when it reads them back.
        tv_roomname.setTag(R.id.tag_id, coolStandard);

        ll_room_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tile starts unselected, so the first click selects it and fires the add
                // callback, and the next click deselects it and fires the remove callback. A
                // callback that is not set is skipped, but the colors still toggle.
                if (!ll_room_info.isSelected()) {
                    ll_room_info.setSelected(true);
                    ll_room_info.setBackground(getResources().getDrawable(R.drawable.bg_roomselectview));
                    tv_roomarea.setTextColor(getResources().getColor(R.color.background));
                    tv_roomname.setTextColor(getResources().getColor(R.color.background));

                    if (idCallBack != null) {
                        idCallBack.sendInfo(tv_roomname.getId(), tv_roomname.getText().toString(), (String) tv_roomname.getTag(), ((Float) tv_roomname.getTag(R.id.tag_id)), ((Long) tv_roomname.getTag(R.id.tag_floorid)));
                    }
                } else {
                    ll_room_info.setSelected(false);
                    ll_room_info.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                    tv_roomarea.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    tv_roomname.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

                    if (idRemoveCallBack != null) {
                        idRemoveCallBack.sendInfo(tv_roomname.getId(), tv_roomname.getText().toString(), (String) tv_roomname.getTag(), ((Float) tv_roomname.getTag(R.id.tag_id)), ((Long) tv_roomname.getTag(R.id.tag_floorid)));
                    }
                }
            }
        });
    }

    public void setIdCallBack(IdAddCallBack idCallBack) {
        this.idCallBack = idCallBack;
    }

    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
        this.idRemoveCallBack = idRemoveCallBack;
    }

    /**
     * Returns the clickable container. Setting its selected flag from outside changes which branch
     * the next click takes, but not the colors.
     */
    public LinearLayout getRoomInfo() {
        return ll_room_info;
    }

    public interface IdAddCallBack {
        void sendInfo(long id, String name, String floorName, float coolStandard, long floorId);
    }

    public interface IdRemoveCallBack {
        void sendInfo(long id, String name, String floorName, float coolStandard, long floorId);
    }
}
