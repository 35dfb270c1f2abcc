/*
 * Shows a searchable list of cities fetched from the enterprise server and returns the chosen
 * city's id and name to the caller. loadView binds the adapter to the shared cities list and makes
 * the first request. loadEvent reloads the list when a search is submitted or cleared. Every
 * request sends the search view's current text as the key, and a successful reply replaces the
 * whole list.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CityGet;
import com.landavel.bts.business.jasondata.CityGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CitySelectedActivity extends DDZTitleActivity {
    /**
     * Set on submit and cleared on close, but the request reads the search text straight from the
     * view.
     */
    private String searchContent;
    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;
    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    CommonATAAdapter<CityGet.City> adapter;
    ArrayList<CityGet.City> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selected);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadEvent() {

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Submitting runs a new request filtered by the text in the search view.
        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                searchContent = SearchATAView.getSearchviewText();
                getCityGet();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search reloads the list; the key sent is still whatever text the
                // view holds.
                searchContent = null;
                getCityGet();
                return false;
            }
        });
    }

    private void loadView() {
        alv_custom.setVisibility(View.VISIBLE);
        // Each row shows only the city name; the adapter reads the cities list, so it must be
        // refreshed after that list changes.
        adapter = new CommonATAAdapter<CityGet.City>(this, cities, R.layout.view_popline_dailytype) {
            @Override
            public void convert(ViewATAHolder holder, CityGet.City city, int position) {

                holder.setText(R.id.tv_title, city.name);
            }
        };
        alv_custom.setAdapter(adapter);
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳过第0项，其余项对应 cities 中 position - 1 的城市
                if (position != 0) {
                    // With the offset, tapping position 3 returns cities.get(2).
                    CityGet.City city = cities.get(position - 1);
                    Intent intent = new Intent();
                    // The caller reads the result from these two extras.
                    intent.putExtra("COMMUNITY_SELECTED_ID", city.id);
                    intent.putExtra("COMMUNITY_SELECTED_NAME", city.name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        getCityGet();
    }

    /**
     * Posts the user id and search key to /city/get; the reply callback swaps the list contents.
     */
    private void getCityGet() {
        CityGetSend sendArgument = new CityGetSend();
        sendArgument.userId = ddzCache.getAccountEncryId();
        sendArgument.key = SearchATAView.getSearchviewText();
        String jsonString = sendArgument.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CitySelectedActivity.this, ddzCache.getEnterpriseUrl(), "/city/get", jsonString, //
                new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        CityGet response = new Gson().fromJson(json, CityGet.class);

                        if (response.rc == 0) {
                            // Cleared and refilled in place so the adapter keeps the same list
                            // instance.
                            cities.clear();
                            cities.addAll(response.cities);

                            adapter.notifyDataSetChanged();
                            // An empty result hides the list.
                            if (cities.size() != 0) {

                                alv_custom.setVisibility(View.VISIBLE);
                            } else {
                                alv_custom.setVisibility(View.GONE);
                            }
                        } else {
                            // When rc is non-zero, the old list stays and only the server's
                            // message is shown.
                            Toast.makeText(CitySelectedActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
