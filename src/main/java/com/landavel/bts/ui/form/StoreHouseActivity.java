/*
 * Loads the storage list from the enterprise server and lets the user pick one entry, handing the
 * choice back to the calling screen as an activity result. onCreate injects the views, then
 * getDetail sends the encrypted account id to "/storage/getlist" and, on a zero return code, binds
 * each storage name into the list. Tapping a row returns its id and name under the
 * COMMUNITY_SELECTED_ID and COMMUNITY_SELECTED_NAME extras; cancel returns id -1 under the same
 * keys; back closes without setting a result.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.StorageGetList;
import com.landavel.bts.business.jasondata.StorageGetListSend;
import com.landavel.bts.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：选择仓库
 * <p/>
 */
public class StoreHouseActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;
    @ViewInject(R.id.alv_custom)
    ListView alv_custom;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    /**
     * Created only after a successful response, so it stays null until then.
     */
    CommonATAAdapter<StorageGetList.Storage> ataAdapter;

    /**
     * Holds the storages from the last successful response; the adapter is built on this same
     * list, so a row position indexes it directly.
     */
    ArrayList<StorageGetList.Storage> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_house);
        // Injection must run before initView and initEvent, because both use the annotated view
        // fields.
        x.view().inject(this);
        initView();
        initEvent();
    }

    /**
     * 监听事件
     */
    private void initEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller gets the platform's default
                // canceled result.
                finish();
            }
        });

        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {

                return false;
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 返回空选择
                intent.putExtra("COMMUNITY_SELECTED_ID", -1);
                intent.putExtra("COMMUNITY_SELECTED_NAME", "");
                // RESULT_OK is sent even for cancel, so callers tell cancel apart by the id -1,
                // not by the result code.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a successful load, so list is set by the time a row can be
                // tapped.
                StorageGetList.Storage area = list.get(position);
                Intent intent = new Intent();
                // 将仓库名称和id存入返回数据中
                intent.putExtra("COMMUNITY_SELECTED_ID", area.id);
                intent.putExtra("COMMUNITY_SELECTED_NAME", area.name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    /**
     * 初始页面
     */
    private void initView() {
        getDetail();
    }

    public void getDetail() {
        StorageGetListSend send = new StorageGetListSend();
        // The request carries only the encrypted account id.
        send.userId = ddzCache.getAccountEncryId();
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/storage/getlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String postValue) {
                StorageGetList responseData = new Gson().fromJson(postValue, StorageGetList.class);
                // On a nonzero return code nothing is shown or reported, and list keeps its
                // previous value.
                if (responseData.rc == 0) {
                    list = responseData.storages;
                    ataAdapter = new CommonATAAdapter<StorageGetList.Storage>(StoreHouseActivity
                            .this, list, R.layout.view_popline_dailytype) {
                        @Override
                        public void convert(ViewATAHolder holder, final StorageGetList.Storage storage, int position) {
                            holder.setText(R.id.tv_title, storage.name);
                        }
                    };
                    alv_custom.setAdapter(ataAdapter);
                }
            }
        });
    }
}
