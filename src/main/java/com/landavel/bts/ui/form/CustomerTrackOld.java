/*
 * Shows a customer's tracking records as a paged list backed by lstTrack. onResume reloads the
 * first page every time the screen becomes visible, so records added on the add screen appear on
 * return. Pull-to-refresh requests with mode 0, which replaces the list. Load-more uses mode 1,
 * which appends and starts from the number of rows already held. The title-bar button opens the
 * add screen for the same customer.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomertrackGetlist;
import com.landavel.bts.business.jasondata.CustomertrackGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.CustomerTrackAdapter;

import java.util.ArrayList;

public class CustomerTrackOld extends DDZTitleActivity {

    /**
     * Boxed customer id read from "CUSTOM_ID"; it is 0 when the extra is missing.
     */
    Long customId;

    private AutoListView alv_tracks;
    private ArrayList<CustomertrackGetlist.Track> lstTrack;
    private CustomerTrackAdapter customerTrackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_track_old);
        loadIntent();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadIntent() {
        Intent i = getIntent();
        customId = i.getLongExtra("CUSTOM_ID", 0);
    }

    private void loadView() {
        setTitleBarText("客户跟踪");
        setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(CustomerTrackOld.this, CustomerTrackAddActivity.class);
                intent.putExtra("CUSTOM_ID", customId);
                startActivity(intent);
            }
        });


        alv_tracks = findViewById(R.id.alv_tracks);
        lstTrack = new ArrayList<>();
        // The adapter holds the same lstTrack instance that the callbacks clear and fill, so
        // notifyDataSetChanged is enough to redraw.
        customerTrackAdapter = new CustomerTrackAdapter(this, lstTrack, ddzCache);
        alv_tracks.setAdapter(customerTrackAdapter);
    }

    private void loadEvent() {
        alv_tracks.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCustomertrackGetlist(1);
            }
        });

        alv_tracks.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomertrackGetlist(0);
            }
        });
    }

    private void loadInfo() {
        getCustomertrackGetlist(0);
    }

    /**
     * Mode 0 asks for rows from offset 0, and mode 1 from the current list size, ten at a time.
     * For example, with 20 rows loaded, a load-more sends start 20 and count 10.
     */
    private void getCustomertrackGetlist( final int mode) {
        int start=0;
        if (mode==1){
            start=lstTrack.size();
        }
        CustomertrackGetlistSend cds = new CustomertrackGetlistSend();
        cds.userId = ddzCache.getAccountEncryId();
        cds.custId = customId;
        cds.start=start;
        cds.count=10;

        Gson gson = new Gson();
        String jason = cds.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerTrackOld.this, ddzCache.getEnterpriseUrl(), "/customertrack/getlist", jason, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                CustomertrackGetlist cd = gson.fromJson(jason, CustomertrackGetlist.class);
                if (cd.rc == 0) {
                    // A refresh ends the pull indicator and swaps in the new page; a load-more
                    // ends the loading footer and appends.
                    switch (mode) {
                        case 0:
                            alv_tracks.onRefreshComplete();
                            lstTrack.clear();
                            lstTrack.addAll(cd.tracks);
                            break;
                        case 1:
                            alv_tracks.onLoadComplete();
                            lstTrack.addAll(cd.tracks);
                            break;
                    }
                    // The list view is told how many rows this page returned.
                    alv_tracks.setResultSize(cd.tracks.size());
                    customerTrackAdapter.notifyDataSetChanged();
                } else {
                    // On a server error the matching loading state is still ended, so the
                    // indicator stops before the message is shown.
                    if (mode == 1) alv_tracks.onLoadComplete(); else alv_tracks.onRefreshComplete();
                    Toast.makeText(CustomerTrackOld.this, DDZResponseUtils.GetReCode(cd), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
