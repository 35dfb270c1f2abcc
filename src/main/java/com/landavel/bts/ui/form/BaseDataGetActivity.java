/*
 * Shows a searchable, pull-to-refresh list of named records fetched from the enterprise server,
 * and returns the tapped record to the calling screen as an activity result. The launching
 * intent's TYPE picks one of three sources: enterprise base data, custom options or project steps.
 * It also carries that source's parameters, and getBaseData dispatches to the matching request
 * method. Each request posts JSON; on rc 0 it either replaces the shared list (mode 0) or appends
 * to it (mode 1), then notifies the adapter. Search submit, search close and pull-down refresh all
 * funnel into getBaseData, and so does load-more, which is registered for TYPE 0 only. The
 * VIEW_LOCATION value received is echoed back in every result.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetNewSend;
import com.landavel.bts.business.jasondata.BasedataGetcustomoptionSend;
import com.landavel.bts.business.util.DDZGetJason;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公共选择界面
 */
public class BaseDataGetActivity extends DDZTitleActivity {

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;                               //搜索栏
    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;                                   //动态列表
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;                                   //取消
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;                                   //无数据

    /**
     * Binds each Data row's name into the popline layout; it wraps list directly, so mutating list
     * and calling notifyDataSetChanged is how every response reaches the screen.
     */
    CommonATAAdapter<BasedataGet.Data> adapter;          //适配器
    /**
     * Shared by all three request methods; for TYPE 0 its current size is also the offset sent for
     * the next page.
     */
    ArrayList<BasedataGet.Data> list = new ArrayList<>();//数据

    /**
     * Null until the first search submit and "" after the search box is closed; it is sent as the
     * request's key in every request type.
     */
    private String searchContent;                              //搜索内容

    private int type;                                          //0表示企业数据,1表示自定义选择数据,2表示步骤数据
    private String basedataType;                               //type为0时:基础数据类型
    private int kind;                                          //type为1时:自定义选择使用
    private String keyInfo;                                    //type为1时:自定义选择使用
    private String typeCode;                                   //type为1时:子编码,自定义选择使用
    /**
     * Defaults to -1 when the intent has no VIEW_LOCATION, or stays 0 if there is no intent at
     * all; it is returned unchanged in every result intent.
     */
    private int sign;                                          //控件位置标记


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_selected);
        // Injection has to come first, because every later step dereferences the annotated view
        // fields.
        x.view().inject(this);
        // The intent must be read before loadView, which checks type to decide whether load-more
        // is registered, and before loadConfig, whose request depends on type.
        loadIntent();
        loadConfig();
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
        //搜索框
        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is read from the widget rather than from the query argument, and a new
                // search always reloads from the first row.
                searchContent = SearchATAView.getSearchviewText();
                getBaseData(0);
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
                // Closing the search clears the filter and reloads page one with an empty key.
                searchContent = "";
                getBaseData(0);
                return false;
            }
        });
        // Cancel still finishes with RESULT_OK, carrying the caller's sign and an empty name,
        // rather than RESULT_CANCELED.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("VIEW_LOCATION", sign);
                intent.putExtra("COMMUNITY_SELECTED_ID", "");
                intent.putExtra("COMMUNITY_SELECTED_ID", -1);
                intent.putExtra("COMMUNITY_SELECTED_NAME", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadView() {
        alv_custom.setVisibility(View.VISIBLE);
        adapter = new CommonATAAdapter<BasedataGet.Data>(this, list, R.layout.view_popline_dailytype) {
            @Override
            public void convert(ViewATAHolder holder, BasedataGet.Data item, int position) {
                holder.setText(R.id.tv_title, item.name);
            }
        };
        alv_custom.setAdapter(adapter);
        // Only TYPE 0 sends start and count, so only it gets load-more; the other two requests
        // carry no paging fields and always return their whole filtered result.
        if (type == 0) {
            alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    getBaseData(1);
                }
            });
        }
        //下拉刷新
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBaseData(0);
            }
        });
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 is ignored, and a row's list index is its position minus one; tapping
                // position 3, for example, returns list.get(2).
                if (position != 0) {
                    String name = list.get(position - 1).name;
                    String code = list.get(position - 1).code;
                    long id = list.get(position - 1).id;

                    Intent intent = new Intent();
                    intent.putExtra("VIEW_LOCATION", sign);
                    // An id of 0 means the record is identified by its code, so the code is
                    // returned; otherwise the numeric id is returned as a decimal string (id 57
                    // gives "57"), so the extra is a String in both cases.
                    if (id == 0) {
                        intent.putExtra("COMMUNITY_SELECTED_ID", code);
                    } else {
                        intent.putExtra("COMMUNITY_SELECTED_ID", id + "");
                    }
                    intent.putExtra("COMMUNITY_SELECTED_NAME", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadConfig() {
        // Initial load of the first page, using a null search key.
        getBaseData(0);
    }

    private void loadIntent() {
        // With no intent, every field keeps its Java default: type 0, null strings and sign 0.
        // With an intent that lacks a key, the defaults given here apply instead.
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("TYPE", 0);
            basedataType = intent.getStringExtra("BASEDATA_TYPE");
            kind = intent.getIntExtra("KIND", 0);
            keyInfo = intent.getStringExtra("KEYINFOR");
            typeCode = intent.getStringExtra("TYPECODE");
            sign = intent.getIntExtra("VIEW_LOCATION", -1);
        }
    }

    /**
     * Mode 0 replaces the list and mode 1 appends to it. A type outside 0 to 2 sends no request,
     * so the list stays empty.
     */
    public void getBaseData(int mode) {
        if (type == 0) {
            basedataGetnew(mode);
        } else if (type == 1) {
            basedataGetcustomoption(mode);
        } else if (type == 2) {
            basedataGetStepInfo(mode);
        }

    }

    /**
     * 获取企业基础数据
     */
    private void basedataGetnew(final int mode) {
        // A refresh starts at row 0, and load-more starts at the current row count; after two
        // pages of 20, for example, the next request asks for rows starting at 40.
        int start = 0;
        if (mode == 1) {
            start = list.size();
        }
        BasedataGetNewSend basedataGetNewSend = new BasedataGetNewSend();
        basedataGetNewSend.start = start;
        basedataGetNewSend.type = basedataType;
        basedataGetNewSend.count = 20;
        basedataGetNewSend.key = searchContent;
        String jasonString = basedataGetNewSend.getJsonString();
        // Posts to /basedata/getnew under the enterprise URL held in ddzCache; the result arrives
        // in onSuccess.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", jasonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BasedataGet get = new Gson().fromJson(result, BasedataGet.class);
                        // On a nonzero rc only the refresh or load indicator is ended; nothing else
                        // is updated and no message is shown.
                        if (get.rc == 0) {
                            ArrayList<BasedataGet.Data> listDate = get.datas;
                            switch (mode) {
                                case 0:
                                    alv_custom.onRefreshComplete();
                                    list.clear();
                                    list.addAll(listDate);
                                    break;
                                case 1:
                                    alv_custom.onLoadComplete();
                                    list.addAll(listDate);
                                    break;
                            }
                            // Tells the list widget how many rows the latest response returned,
                            // for example fewer than the 20 requested on the last page.
                            alv_custom.setResultSize(listDate.size());
                            adapter.notifyDataSetChanged();
                        } else if (mode == 0) {
                            alv_custom.onRefreshComplete();
                        } else if (mode == 1) {
                            alv_custom.onLoadComplete();
                        }

                    }
                });
    }

    /**
     * 获取公用的自定义数据
     */
    private void basedataGetcustomoption(final int mode) {
        // Sends the kind, keyInfo and typeCode taken from the intent, plus the user id and search
        // key. No start or count is sent, and mode 1 never reaches this method because load-more
        // is registered only for TYPE 0.
        BasedataGetcustomoptionSend basedataGetcustomoptionSend = new
                BasedataGetcustomoptionSend();
        basedataGetcustomoptionSend.userId = ddzCache.getAccountEncryId();
        basedataGetcustomoptionSend.kind = kind;
        basedataGetcustomoptionSend.keyInfo = keyInfo;
        basedataGetcustomoptionSend.typeCode = typeCode;
        basedataGetcustomoptionSend.key = searchContent;
        String jasonString = basedataGetcustomoptionSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getcustomoption", jasonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BasedataGet get = new Gson().fromJson(result, BasedataGet.class);
                        // A nonzero rc only ends the active refresh or load indicator; the list is
                        // left as it was.
                        if (get.rc == 0) {
                            ArrayList<BasedataGet.Data> listDate = get.datas;
                            switch (mode) {
                                case 0:
                                    alv_custom.onRefreshComplete();
                                    list.clear();
                                    list.addAll(listDate);
                                    break;
                                case 1:
                                    alv_custom.onLoadComplete();
                                    list.addAll(listDate);
                                    break;
                            }
                            alv_custom.setResultSize(listDate.size());
                            adapter.notifyDataSetChanged();
                        } else if (mode == 0) {
                            alv_custom.onRefreshComplete();
                        } else if (mode == 1) {
                            alv_custom.onLoadComplete();
                        }
                    }
                });
    }

    /**
     * 获取项目步骤数据
     */
    private void basedataGetStepInfo(final int mode) {
        // Reuses the custom-option request class but fills only userId and key, so the step list
        // is filtered by search text alone.
        BasedataGetcustomoptionSend basedataGetcustomoptionSend = new
                BasedataGetcustomoptionSend();
        basedataGetcustomoptionSend.userId = ddzCache.getAccountEncryId();
        basedataGetcustomoptionSend.key = searchContent;
        String jasonString = basedataGetcustomoptionSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prj/getsteps", jasonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BasedataGet get = new Gson().fromJson(result, BasedataGet.class);
                        if (get.rc == 0) {
                            // Step responses deliver their rows in steps rather than datas, parsed
                            // into the same Data type so the shared adapter can show them.
                            ArrayList<BasedataGet.Data> listDate = get.steps;
                            switch (mode) {
                                case 0:
                                    alv_custom.onRefreshComplete();
                                    list.clear();
                                    list.addAll(listDate);
                                    break;
                                case 1:
                                    alv_custom.onLoadComplete();
                                    list.addAll(listDate);
                                    break;
                            }
                            alv_custom.setResultSize(listDate.size());
                            adapter.notifyDataSetChanged();
                        } else if (mode == 0) {
                            alv_custom.onRefreshComplete();
                        } else if (mode == 1) {
                            alv_custom.onLoadComplete();
                        }
                    }
                });
    }
}
