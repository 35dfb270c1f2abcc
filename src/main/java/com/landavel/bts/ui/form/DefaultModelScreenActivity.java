/*
 * Shows a pageable, pull-to-refresh list of device models fetched from the server, and returns the
 * model the user taps to the caller. The request object comes from the launching intent.
 * getModelList fills in that object's user id and paging window before every call, so refreshes
 * and page loads share it. Each reply is parsed with Gson into the same list the adapter renders.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GetModelList;
import com.landavel.bts.business.jasondata.GetModelListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc: 按适用机型筛选型号
 */
public class DefaultModelScreenActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_list)
    AutoListView alv_list;
   /**
    * The adapter renders list by reference, so changes to list only show after
    * notifyDataSetChanged.
    */
   CommonATAAdapter<GetModelList.Model> adapter;
   GetModelListSend send = new GetModelListSend();
   ArrayList<GetModelList.Model> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_model_screen);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        // Replaces the default request with the caller's; getModelList later overwrites userId,
        // count and start, so only the caller's other fields carry through to the server.
        send = getIntent().getParcelableExtra("PARCELABLE");
    }


    private void initView() {
        setTitleBarText("按适用机型筛选");
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<GetModelList.Model>(this,list,R.layout.item_default_model) {
            @Override
            public void convert(ViewATAHolder holder, GetModelList.Model model, int position) {
                holder.setText(R.id.tv_model,model.model);
            }
        };
        alv_list.setAdapter(adapter);
        // The first load uses mode 0, the same path as a pull refresh.
        getModelList(0);
    }

    private void initEvent() {
        alv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so data rows are shifted by one: row 1 maps to
                // list.get(0).
                if(position==0){
                    return;
                }
                // Reuses the launching intent as the result, so the caller's own extras come back
                // alongside EXTRA_DATA.
                Intent intent = getIntent();
                intent.putExtra("EXTRA_DATA",list.get(position-1).model);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        alv_list.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getModelList(1);
            }
        });

        alv_list.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getModelList(0);
            }
        });
    }
    /**
     * what selects the mode: 0 refreshes from offset 0, 1 appends the next page. With 20 models
     * shown, a load-more asks for start 20, count 10.
     */
    private void getModelList(final int what) {
        int start = 0;
        switch (what){
            case 1:
                start = list.size();
                break;
        }
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        DDZGetJason.getEnterpriseJasonData(this, "http://kb.service.example","/troublecode/getmodellist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String Json) {
                Gson gson = new Gson();
                GetModelList getModelList = gson.fromJson(Json, GetModelList.class);
                if(getModelList.rc ==0){
                    switch (what) {
                        case 0:
                            // Refresh replaces the rows and load-more appends them; each mode ends
                            // its own indicator on the list view.
                            alv_list.onRefreshComplete();
                            list.clear();
                            list.addAll(getModelList.modelList);
                            break;
                        case 1:
                            alv_list.onLoadComplete();
                            list.addAll(getModelList.modelList);
                            break;
                    }
                    // Passes the size of the page just received, not the total number of rows
                    // held.
                    alv_list.setResultSize(getModelList.modelList.size());
                    adapter.notifyDataSetChanged();
                }else{
                    // The indicator is ended on failure too, so the list leaves its loading state
                    // before the server's return code is shown as a toast.
                    if (what == 0) {
                        alv_list.onRefreshComplete();
                    } else if (what == 1) {
                        alv_list.onLoadComplete();
                    }
                    Toast.makeText(DefaultModelScreenActivity.this, DDZResponseUtils.GetReCode(getModelList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
