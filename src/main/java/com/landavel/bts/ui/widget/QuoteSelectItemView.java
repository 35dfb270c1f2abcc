/*
 * Represents one room row in a quote. It inflates view_quote_select_item, shows the floor title,
 * room name, area and cooling standard, and keeps the floor and room identity for the host. The
 * host attaches its own click handling to getSelectView and fills getContainer with product views;
 * this class never touches either. The area lives only in the EditText and is read back as raw
 * text. The cooling standard is also kept in a field, so it can be read without parsing.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报价中的一个房间: 楼层标题(每层第一个房间显示)、房间名、面积、制冷量标准、"选择产品"入口,
 * 以及已选产品的容器(QuoteProductView 或主机行的 OutMachineView)
 */
public class QuoteSelectItemView extends FrameLayout {
    @ViewInject(R.id.tv_floor)
    TextView tv_floor;
    @ViewInject(R.id.ll_room)
    LinearLayout ll_room;
    @ViewInject(R.id.tv_room)
    TextView tv_room;
    @ViewInject(R.id.et_area)
    EditText et_area;
    @ViewInject(R.id.tv_standard)
    TextView tv_standard;
    @ViewInject(R.id.tv_select)
    TextView tv_select;
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    private String floorName;
    private long floorId;
    private String roomName;
    private long roomId;
    /**
     * Holds the value last passed to setCoolStandard, whether directly or through refreshData or
     * setStandart.
     */
    private float coolStandard;

    public QuoteSelectItemView(Context context) {
        super(context);
        init(context);
    }

    public QuoteSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_quote_select_item, this, true);
        x.view().inject(view);
    }

    /**
     * @param showFloor 0 显示楼层标题(该层第一个房间), 1 不显示
     */
    public void refreshData(long typeId, int showFloor, String floorName, long floorId, String roomName, long roomId, float coolStandard) {
        this.floorName = floorName;
        this.floorId = floorId;
        this.roomName = roomName;
        this.roomId = roomId;
        tv_floor.setText(floorName);
        // Any showFloor value other than 0 hides the title, not just 1.
        tv_floor.setVisibility(showFloor == 0 ? VISIBLE : GONE);
        tv_room.setText(roomName);
        setCoolStandard(coolStandard);
    }

    /**
     * 显示楼层标题(主机、其他行用作标题)
     */
    public void setTv_floorShow() {
        tv_floor.setVisibility(VISIBLE);
    }

    /**
     * 隐藏房间信息(名称、面积、标准), 只留选择产品
     */
    public void hidenView() {
        // INVISIBLE rather than GONE keeps the room block's space, so the select entry stays in
        // the same place as in the other rows.
        ll_room.setVisibility(INVISIBLE);
    }

    public void setArea(float area) {
        et_area.setText(String.valueOf(area));
    }

    public String getArea() {
        // Returned unparsed, so it may be empty or hold text the caller has to check.
        return et_area.getText().toString();
    }

    public void setStandart(int type, float standard) {
        // The type argument is not used; only the standard is applied.
        setCoolStandard(standard);
    }

    public void setCoolStandard(float coolStandard) {
        this.coolStandard = coolStandard;
        // The float is shown as Java prints it, so 3.5 gives "制冷量：3.5kW" and 4 gives "制冷量：4.0kW".
        tv_standard.setText("制冷量：" + coolStandard + "kW");
    }

    public float getCoolStandard() {
        return coolStandard;
    }

    public String getFloorName() {
        return floorName;
    }

    public long getFloorId() {
        return floorId;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getRoomId() {
        return roomId;
    }

    public View getSelectView() {
        return tv_select;
    }

    public LinearLayout getContainer() {
        return ll_container;
    }
}
