/*
 * Displays one outdoor-unit row that covers several rooms. refreshData builds it from room entries
 * plus the first product in a list, joining room names and dividing total cooling standard by the
 * product's coolKw to get a capacity figure. refreshData2 restores a row from a saved
 * OutMachineInfo and can make it non-editable. The getters read the values back from the views,
 * the tag and the held fields. A delete tap passes the room-info text to IdRemoveCallBack.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.OutMachineInfo;
import com.landavel.bts.business.bean.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OutMachineView extends FrameLayout {
    private Context mContext;
    @ViewInject(R.id.tv_room_info)
    TextView tv_room_info;
    @ViewInject(R.id.tv_rongliang)
    TextView tv_rongliang;
    @ViewInject(R.id.tv_bland_type)
    TextView tv_bland_type;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.fl_delete)
    FrameLayout fl_delete;

    /**
     * Set only by refreshData; refreshData2 leaves it and products untouched, so getProduct needs
     * a prior refreshData.
     */
    private ArrayList<DeployMachineView.LstInfo> lstInfoss;
    private ArrayList<Product> products;
    /**
     * One Room per covered room, in display order; exposed as-is by getRoomIds.
     */
    private ArrayList<OutMachineInfo.Room> roomIds = new ArrayList<>();

    private double installFee;
    private double lowerPrice;

    IdRemoveCallBack idRemoveCallBack;

    public interface IdRemoveCallBack {
        void sendInfo(String _info);
    }

    public OutMachineView(Context context) {
        super(context);
        init(context, null);
    }

    public OutMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OutMachineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_out_machine, this, true);
        x.view().inject(view);
    }

    /**
     * showProductList must be non-empty, because only element 0 is read; its install fee and lower
     * price become this row's values.
     */
    public void refreshData(ArrayList<DeployMachineView.LstInfo> showList, ArrayList<Product> showProductList) {
        lstInfoss = showList;
        products = showProductList;
        installFee = products.get(0).installFee;
        lowerPrice = products.get(0).lowerPrice;

        StringBuilder roomInfo = new StringBuilder();
        float roomStandard = 0;
        // Example: entries 101/F1 and 102/F1 join as "101/F1+102/F1", and their coolStandard
        // values are summed.
        for (int i = 0; i < lstInfoss.size(); i++) {
            if (i == 0) {
                roomInfo.append(lstInfoss.get(i).name + "/" + lstInfoss.get(i).floorName);
            } else {
                roomInfo.append("+" + lstInfoss.get(i).name + "/" + lstInfoss.get(i).floorName);
            }
            roomStandard += lstInfoss.get(i).coolStandard;

            // Each entry is appended to roomIds without clearing it first.
            OutMachineInfo.Room _room = new OutMachineInfo.Room();
            // The id is narrowed to int by the cast.
            _room.id = (int) lstInfoss.get(i).id;
            _room.name = lstInfoss.get(i).name;
            _room.floorId = lstInfoss.get(i).floorId;
            roomIds.add(_room);
        }

        // The product code rides on the room-info view's tag and is read back by getProductCode.
        tv_room_info.setTag(showProductList.get(0).code);
        tv_room_info.setText(roomInfo.toString());
        tv_bland_type.setText(showProductList.get(0).model);
        if (showProductList.get(0).coolKw != 0) {
            // Example: standards 2.5 + 3.0 = 5.5 and coolKw 2.2 give 2.5, shown as "2.50". A zero
            // coolKw skips the division and shows "0.00".
            float kwStandard = roomStandard / showProductList.get(0).coolKw;
            String format1 = new DecimalFormat("0.00").format(kwStandard);
            tv_rongliang.setText(format1);
        } else {
            tv_rongliang.setText("0.00");
        }
        // Concatenating with an empty string turns the numeric price into text.
        et_price.setText("" + showProductList.get(0).price);
        et_remark.setText(showProductList.get(0).remark);

        fl_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (idRemoveCallBack != null) {
                    // The room-info text serves as the row's identifier for the remover.
                    idRemoveCallBack.sendInfo(tv_room_info.getText().toString());
                }
            }
        });
    }

    /**
     * isClick false makes the row display-only. True attaches the delete handler.
     */
    public void refreshData2(OutMachineInfo info, boolean isClick) {
        installFee = info.installFee;
        lowerPrice = info.lowerPrice;
        tv_room_info.setTag(info.productCode);
        tv_room_info.setText(info.machineInfo);
        tv_bland_type.setText(info.model);
        tv_rongliang.setText(info.rongliang);
        // Empties the list held so far, then adopts info's list object itself, so later getRoomIds
        // calls return info.roomIds.
        if (roomIds.size() > 0) {
            roomIds.clear();
        }
        roomIds = info.roomIds;
        et_price.setText(info.price);
        et_remark.setText(info.remark);
        if (!isClick) {
            et_price.setClickable(false);
            et_remark.setClickable(false);
            // INVISIBLE hides the delete control but keeps its space in the layout.
            fl_delete.setVisibility(INVISIBLE);
        } else {
            fl_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (idRemoveCallBack != null) {
                        idRemoveCallBack.sendInfo(tv_room_info.getText().toString());
                    }
                }
            });
        }
    }

    public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
        this.idRemoveCallBack = idRemoveCallBack;
    }

    public String getMessage() {
        return tv_room_info.getText().toString();
    }

    public String getModel() {
        return tv_bland_type.getText().toString();
    }

    /**
     * Returns the raw field text; it is not parsed into a number here.
     */
    public String getPrice() {
        return et_price.getText().toString();
    }

    public String getRemark() {
        return et_remark.getText().toString();
    }

    public String getRongLiang() {
        return tv_rongliang.getText().toString();
    }

    public Object getProductCode() {
        return tv_room_info.getTag();
    }

    public ArrayList<OutMachineInfo.Room> getRoomIds() {
        return roomIds;
    }

    public Product getProduct() {
        return products.get(0);
    }

    /**
     * Whichever refresh ran last supplies this value and getLowerPrice's value.
     */
    public double getInstall() {
        return installFee;
    }

    public double getLowerPrice() {
        return lowerPrice;
    }
}
