/*
 * Fetches the enterprise's floors and rooms from /quote/getroomlist and shows one
 * QuoteGeneItemView per floor for room selection. Confirming collects the floors that have
 * selected rooms and opens QuoteGenerateEditActivity with them and the type list received from the
 * launching Intent. The bottom bar instead reopens QuoteSelectActivity with that same type list.
 * Both routes finish this activity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.FloorAndRooms;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.QuoteGetTypeList;
import com.landavel.bts.business.jasondata.quote.GetRoomList;
import com.landavel.bts.business.jasondata.quote.GetRoomListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.QuoteGeneItemView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuoteGenerateActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    /**
     * Received under "PARCELABLE_ARRAYLIST". It is never read here, only forwarded to whichever
     * screen comes next.
     */
    private ArrayList<QuoteGetTypeList.Type> selectList;
    /**
     * Rebuilt from scratch on every confirm press.
     */
    public ArrayList<FloorAndRooms> selectFloorAndRooms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_generate);
        x.view().inject(this);

        initIntent();
        initView();
        getRoomsInfo();
    }

    private void getRoomsInfo() {
        GetRoomListSend getRoomListSend = new GetRoomListSend();
        getRoomListSend.userId = ddzCache.getAccountEncryId();
        String request = getRoomListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/quote/getroomlist", request, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                GetRoomList getRoomList = new Gson().fromJson(result, GetRoomList.class);
                if (getRoomList.rc == 0) {
                    // An empty floor list adds no views, so confirming then only shows the "select
                    // first" toast.
                    for (int i = 0; i < getRoomList.floors.size(); i++) {
                        QuoteGeneItemView quoteGeneItemView = new QuoteGeneItemView(QuoteGenerateActivity.this);
                        quoteGeneItemView.refreshData(getRoomList.floors.get(i));
                        // Each floor view is tagged with its floor id as a Long.
                        quoteGeneItemView.setTag(Long.valueOf(getRoomList.floors.get(i).id));
                        ll_container.addView(quoteGeneItemView);
                    }
                } else {
                    Toast.makeText(QuoteGenerateActivity.this, DDZResponseUtils.GetReCode(getRoomList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initIntent() {
        selectList = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void initView() {
        setTitleBarText("选择房间");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doConfirm();
            }
        });
    }

    @Event({R.id.rl_bottom})
    private void onClick(View view) {
        int resId = view.getId();
        // Returns to the type selection by starting QuoteSelectActivity afresh with selectList and
        // closing this screen.
        if (resId == R.id.rl_bottom) {
            Intent intent = new Intent(QuoteGenerateActivity.this, QuoteSelectActivity.class);
            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Copies the id, name and selected rooms of each floor view that has at least one selected
     * room; floors with nothing selected are left out. For example, with three floors and rooms
     * picked on the first and third, two FloorAndRooms are sent. If nothing is selected, it shows
     * a toast and stays open.
     */
    private void doConfirm() {
        // Clearing first keeps repeated confirm presses from piling up duplicate floors.
        selectFloorAndRooms.clear();
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            QuoteGeneItemView quoteGeneItemView = (QuoteGeneItemView) ll_container.getChildAt(i);
            if (quoteGeneItemView.getSelectRooms().size() > 0) {
                FloorAndRooms floorAndRooms = new FloorAndRooms();
                floorAndRooms.id = quoteGeneItemView.getFloorAndRooms().id;
                floorAndRooms.name = quoteGeneItemView.getFloorAndRooms().name;
                // A fresh list, so the forwarded floor carries only the selected rooms.
                floorAndRooms.rooms = new ArrayList<>();
                floorAndRooms.rooms.addAll(quoteGeneItemView.getSelectRooms());
                selectFloorAndRooms.add(floorAndRooms);
            }
        }
        if (selectFloorAndRooms.size() > 0) {
            Intent intent = new Intent(QuoteGenerateActivity.this, QuoteGenerateEditActivity.class);
            intent.putParcelableArrayListExtra("QUOTE_MESSAGE", selectFloorAndRooms);
            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "请先选择住房信息哦", Toast.LENGTH_SHORT).show();
        }
    }
}
