/*
 * Lets the user group a quote's rooms into outdoor machines. Rooms are picked floor by floor, a
 * product is chosen for them, and each resulting machine is listed with its rooms greyed out so
 * they cannot be picked again. initIntent builds one DeployMachineView per floor, wires its add
 * and remove callbacks to lstInfos, and restores machines passed in by the caller. The bottom bar
 * opens ProductAddListActivity, and onActivityResult turns the returned products into an
 * OutMachineView row. Removing a row re-enables its rooms, and the title-bar confirm returns every
 * listed row under PRODUCES.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.FloorAndRooms;
import com.landavel.bts.business.bean.OutMachineInfo;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.ui.widget.AutoBreakViewGroup;
import com.landavel.bts.ui.widget.DeployMachineView;
import com.landavel.bts.ui.widget.DeployRoomView;
import com.landavel.bts.ui.widget.OutMachineView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeployOutMachineActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_room_container)
    LinearLayout ll_room_container;

    @ViewInject(R.id.ll_info_container)
    LinearLayout ll_info_container;

    /**
     * Bottom bar that opens the product picker for the currently picked rooms.
     */
    @ViewInject(R.id.rl_bottom)
    RelativeLayout rl_bottom;

    /**
     * Floors with their rooms as passed in QUOTE_MESSAGE. Each becomes one DeployMachineView in
     * ll_room_container, in the same order.
     */
    private ArrayList<FloorAndRooms> floorAndRoomses;

    /**
     * Rooms picked since the last machine was added. The floor views' callbacks fill it, and it is
     * cleared once a product has been bound to these rooms.
     */
    private ArrayList<DeployMachineView.LstInfo> lstInfos = new ArrayList<>();
    /**
     * Machines already configured by the caller. Each is shown as a row, and its rooms are greyed
     * out at start.
     */
    private ArrayList<OutMachineInfo> OutMachines = new ArrayList<>();
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * Request code for the product picker. onActivityResult ignores results carrying any other
     * code.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Warm or cold type read from the launching intent, 0 when absent, and forwarded unchanged to
     * the product picker.
     */
    private float warmOrCold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deploy_outmachine);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initEvent() {
        rl_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one room must be picked before a product can be chosen. Otherwise a
                // toast asks the user to pick rooms first.
                if (lstInfos.size() > 0) {
                    ArrayList<Product> produces = new ArrayList<Product>();
                    Intent intent = new Intent(DeployOutMachineActivity.this, ProductAddListActivity.class);
                    // The picker starts from an empty product list.
                    intent.putExtra("PRODUCES", produces);
                    // Total cooling standard of the picked rooms, passed to the picker as
                    // COOLSTANDARD. For example, rooms with 2.5 and 3.0 give 5.5.
                    float coolStandard = 0;
                    for (int i = 0; i < lstInfos.size(); i++) {
                        coolStandard += lstInfos.get(i).coolStandard;
                    }
                    intent.putExtra("COOLSTANDARD", coolStandard);
                    intent.putExtra("FROM", true);
                    // Fixed quote type id passed as a long, alongside FROM set to true.
                    intent.putExtra("INTENT_EXTRA_QUOTE_TYPE_ID",11L);
                    // 主机配置中的冷暖类型传递
                    intent.putExtra("INTENT_EXTRA_QUOTE_WARM_OR_COLD", warmOrCold);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    Toast.makeText(DeployOutMachineActivity.this, "请先选择房间", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void initIntent() {
        Intent intent = getIntent();
        // The floors are rendered before the machines are restored, because greying out a restored
        // machine's rooms searches the room views built in this loop.
        floorAndRoomses = intent.getParcelableArrayListExtra("QUOTE_MESSAGE");
        warmOrCold = intent.getFloatExtra("INTENT_EXTRA_QUOTE_WARM_OR_COLD", 0);
        for (int i = 0; i < floorAndRoomses.size(); i++) {
            FloorAndRooms floorAndRooms = floorAndRoomses.get(i);
            DeployMachineView deployMachineView = new DeployMachineView(this);
            deployMachineView.refreshData(floorAndRooms);
            deployMachineView.setIdCallBack(new DeployMachineView.IdAddCallBack() {
                @Override
                public void sendInfo(DeployMachineView.LstInfo lstinfo) {
                    // Each room picked in a floor view is appended to lstInfos.
                    lstInfos.add(lstinfo);
                }
            });
            deployMachineView.setIdRemoveCallBack(new DeployMachineView.IdRemoveCallBack() {
                @Override
                public void sendInfo(DeployMachineView.LstInfo lstinfo) {
                    if (lstInfos.size() > 0) {
                        for (int i = 0; i < lstInfos.size(); i++) {
                            // An entry is removed when its id, name, floorName and coolStandard
                            // all match the unpicked room. The name and floorName strings are
                            // compared by reference.
                            if (lstInfos.get(i).id == lstinfo.id && lstInfos.get(i).name == lstinfo.name && lstInfos.get(i).floorName == lstinfo.floorName && lstInfos.get(i).coolStandard == lstinfo.coolStandard) {
                                lstInfos.remove(i);
                            }
                        }
                    }
                }
            });
            ll_room_container.addView(deployMachineView);

        }
        // Machines configured earlier. If this extra is absent or empty, nothing is restored.
        OutMachines = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        if (OutMachines != null && OutMachines.size() > 0) {
            for (int i = 0; i < OutMachines.size(); i++) {
                // machineInfo lists a machine's rooms as name/id pairs joined by a plus sign. For
                // example, "A/12+B/13" gives names [A, B] and ids [12, 13], and a single room such
                // as "A/12" takes the else branch. The plus is escaped because split takes a
                // regular expression.
                String info = OutMachines.get(i).machineInfo;
                String[] roomName;
                String[] roomId;
                if (info.contains("+")) {
                    String[] split = info.split("\\+");
                    roomName = new String[split.length];
                    roomId = new String[split.length];
                    for (int j = 0; j < split.length; j++) {
                        roomName[j] = split[j].split("/")[0];
                        roomId[j] = split[j].split("/")[1];
                    }
                } else {
                    roomName = new String[1];
                    roomName[0] = info.split("/")[0];
                    roomId = new String[1];
                    roomId[0] = info.split("/")[1];
                }
                // Searches every room view on every floor. In a room's info layout, child 0 is the
                // name TextView, whose text and tag must equal a parsed name and id, and child 1
                // is the code TextView.
                for (int j = 0; j < ll_room_container.getChildCount(); j++) {
                    DeployMachineView floorView = (DeployMachineView) ll_room_container.getChildAt(j);
                    AutoBreakViewGroup abvg_container = floorView.getAbvg_container();
                    for (int k = 0; k < abvg_container.getChildCount(); k++) {
                        DeployRoomView roomView = (DeployRoomView) abvg_container.getChildAt(k);
                        LinearLayout ll_view = roomView.getRoomInfo();
                        for (int l = 0; l < roomName.length; l++) {
                            TextView tv_Code = (TextView) ll_view.getChildAt(1);
                            TextView tv_name = (TextView) ll_view.getChildAt(0);
                            if (roomName[l].equals(tv_name.getText()) && roomId[l].equals(tv_name.getTag())) {
                                // A matched room is dimmed to half opacity, made unclickable and
                                // unselected, so it cannot join another machine.
                                ll_view.setAlpha(0.5f);
                                ll_view.setClickable(false);
                                ll_view.setSelected(false);
                                ll_view.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                                tv_Code.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                tv_name.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                            }
                        }
                    }
                }
                OutMachineView outmachineView = new OutMachineView(this);
                // Builds the row from the stored machine info.
                outmachineView.refreshData2(OutMachines.get(i), true);
                // Removal handler for restored rows. It deletes every row whose message equals
                // info, then parses info the same way as above to find the machine's rooms.
                outmachineView.setIdRemoveCallBack(new OutMachineView.IdRemoveCallBack() {
                    @Override
                    public void sendInfo(String info) {
                        for (int i = 0; i < ll_info_container.getChildCount(); i++) {
                            OutMachineView outMachineView = (OutMachineView) ll_info_container.getChildAt(i);
                            if (info.equals(outMachineView.getMessage())) {
                                ll_info_container.removeView(outMachineView);
                            }
                        }
                        String[] roomName;
                        String[] roomId;
                        if (info.contains("+")) {
                            String[] split = info.split("\\+");
                            roomName = new String[split.length];
                            roomId = new String[split.length];
                            for (int j = 0; j < split.length; j++) {
                                roomName[j] = split[j].split("/")[0];
                                roomId[j] = split[j].split("/")[1];
                            }
                        } else {
                            roomName = new String[1];
                            roomName[0] = info.split("/")[0];
                            roomId = new String[1];
                            roomId[0] = info.split("/")[1];
                        }
                        for (int j = 0; j < ll_room_container.getChildCount(); j++) {
                            DeployMachineView floorView = (DeployMachineView) ll_room_container.getChildAt(j);
                            AutoBreakViewGroup abvg_container = floorView.getAbvg_container();
                            for (int k = 0; k < abvg_container.getChildCount(); k++) {
                                DeployRoomView roomView = (DeployRoomView) abvg_container.getChildAt(k);
                                LinearLayout ll_view = roomView.getRoomInfo();
                                for (int l = 0; l < roomName.length; l++) {
                                    TextView tv_Code = (TextView) ll_view.getChildAt(1);
                                    TextView tv_name = (TextView) ll_view.getChildAt(0);
                                    if (roomName[l].equals(tv_name.getText()) && roomId[l].equals(tv_name.getTag())) {
                                        // Reverses the greying applied when the machine was added:
                                        // full opacity, clickable again, and left unselected.
                                        ll_view.setAlpha(1.0f);
                                        ll_view.setClickable(true);
                                        ll_view.setSelected(false);
                                        ll_view.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                                        tv_Code.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                        tv_name.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                    }
                                }
                            }
                        }
                    }
                });
                ll_info_container.addView(outmachineView);
            }
        }
    }


    private void initView() {
        setTitleBarText("配置主机");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Rebuilds the result from the rows currently shown, restored and new alike,
                // copying each row's fields. With no rows the list is empty, so the caller
                // receives exactly what remains on screen.
                ArrayList<OutMachineInfo> outMachineInfos = new ArrayList<>();
                if (ll_info_container.getChildCount() > 0) {
                    for (int i = 0; i < ll_info_container.getChildCount(); i++) {
                        OutMachineView view = (OutMachineView) ll_info_container.getChildAt(i);
                        OutMachineInfo outMachineInfo = new OutMachineInfo();
                        outMachineInfo.machineInfo = view.getMessage();
                        outMachineInfo.model = view.getModel();
                        outMachineInfo.price = view.getPrice();
                        outMachineInfo.remark = view.getRemark();
                        outMachineInfo.productCode = (String) view.getProductCode();
                        outMachineInfo.rongliang = view.getRongLiang();
                        outMachineInfo.roomIds = view.getRoomIds();
                        outMachineInfo.installFee = view.getInstall();
                        outMachineInfo.lowerPrice = view.getLowerPrice();
                        outMachineInfos.add(outMachineInfo);
                    }
                }
                Intent data = new Intent();
                // Returned under PRODUCES with RESULT_OK, after which the screen closes.
                data.putParcelableArrayListExtra("PRODUCES",outMachineInfos);
                setResult(RESULT_OK, data);
                finish();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the product picker is handled. A cancel keeps the current
        // room picks in lstInfos.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                products.clear();
                // products is replaced by the list the picker returned.
                products = data.getParcelableArrayListExtra("PRODUCES");
                // An empty choice adds no row and leaves the picked rooms as they are.
                if (products.size() > 0) {
                    OutMachineView outMachineView = new OutMachineView(this);
                    // The new row takes the currently picked rooms together with the chosen
                    // products.
                    outMachineView.refreshData(lstInfos, products);
                    // Same removal handling as for restored rows: matching rows are dropped and
                    // their rooms are re-enabled.
                    outMachineView.setIdRemoveCallBack(new OutMachineView.IdRemoveCallBack() {
                        @Override
                        public void sendInfo(String info) {
                            for (int i = 0; i < ll_info_container.getChildCount(); i++) {
                                OutMachineView outMachineView = (OutMachineView) ll_info_container.getChildAt(i);
                                if (info.equals(outMachineView.getMessage())) {
                                    ll_info_container.removeView(outMachineView);
                                }
                            }
                            String[] roomName;
                            String[] roomId;
                            if (info.contains("+")) {
                                String[] split = info.split("\\+");
                                roomName = new String[split.length];
                                roomId = new String[split.length];
                                for (int j = 0; j < split.length; j++) {
                                    roomName[j] = split[j].split("/")[0];
                                    roomId[j] = split[j].split("/")[1];
                                }
                            } else {
                                roomName = new String[1];
                                roomName[0] = info.split("/")[0];
                                roomId = new String[1];
                                roomId[0] = info.split("/")[1];
                            }
                            for (int j = 0; j < ll_room_container.getChildCount(); j++) {
                                DeployMachineView floorView = (DeployMachineView) ll_room_container.getChildAt(j);
                                AutoBreakViewGroup abvg_container = floorView.getAbvg_container();
                                for (int k = 0; k < abvg_container.getChildCount(); k++) {
                                    DeployRoomView roomView = (DeployRoomView) abvg_container.getChildAt(k);
                                    LinearLayout ll_view = roomView.getRoomInfo();
                                    for (int l = 0; l < roomName.length; l++) {
                                        TextView tv_Code = (TextView) ll_view.getChildAt(1);
                                        TextView tv_name = (TextView) ll_view.getChildAt(0);
                                        if (roomName[l].equals(tv_name.getText()) && roomId[l].equals(tv_name.getTag())) {
                                            ll_view.setAlpha(1.0f);
                                            ll_view.setClickable(true);
                                            ll_view.setSelected(false);
                                            ll_view.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                                            tv_Code.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                            tv_name.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                        }
                                    }
                                }
                            }
                        }
                    });

                    ll_info_container.addView(outMachineView);
                    // Greys out every room now bound to the new row. Here a room matches when a
                    // lstInfos entry's id equals the name view's view id, its name equals the
                    // view's text, and its floorName equals the view's tag.
                    for (int i = 0; i < ll_room_container.getChildCount(); i++) {
                        DeployMachineView floorView = (DeployMachineView) ll_room_container.getChildAt(i);
                        AutoBreakViewGroup abvg_container = floorView.getAbvg_container();
                        for (int j = 0; j < abvg_container.getChildCount(); j++) {
                            DeployRoomView roomView = (DeployRoomView) abvg_container.getChildAt(j);
                            LinearLayout ll_view = roomView.getRoomInfo();
                            for (int k = 0; k < lstInfos.size(); k++) {
                                TextView tv_Code = (TextView) ll_view.getChildAt(1);
                                TextView tv_name = (TextView) ll_view.getChildAt(0);
                                if (lstInfos.get(k).id == tv_name.getId() && lstInfos.get(k).name.equals(tv_name.getText()) && lstInfos.get(k).floorName.equals(tv_name.getTag())) {
                                    ll_view.setAlpha(0.5f);
                                    ll_view.setClickable(false);
                                    ll_view.setBackground(getResources().getDrawable(R.drawable.bg_roomview));
                                    tv_Code.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                    tv_name.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                                }
                            }
                        }
                    }
                    // Cleared only after the matching above has used it, so the next machine
                    // starts with no picked rooms.
                    lstInfos.clear();
                }

            }

        }

    }
}
