/*
 * Lists returned-material slips with paging and search. The user can add a slip, edit or delete a
 * draft, or open any slip's detail. Add and edit both open AddStoragePickBackActivity under
 * REFRESH. A RESULT_OK there, or a successful delete, reloads from the first page through
 * getList(0). lstData and listKey hold the rows on screen and the filter they were loaded with,
 * which getList reads when paging. Launches are guarded by the inherited isClicked flag, which is
 * cleared after each start.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GetPickBackListSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.PickBackList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 退料单列表：新增、编辑、删除草稿，点击查看详情
 */
public class StoragePickBackActivity extends DDZTitleActivity {
    /**
     * Request code shared by add and edit, so either result triggers the same reload.
     */
    private static final int REFRESH = 123;
    /**
     * Indexed by item.status; any status outside 0..1 is shown as blank.
     */
    private static final String[] STATUS = {"草稿", "已确认"};

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    ArrayList<PickBackList.Data> lstData = new ArrayList<>();
    CommonATAAdapter<PickBackList.Data> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_picking);
        x.view().inject(this);
        findViewById(R.id.tv_screen).setVisibility(View.GONE);
        setTitleBarText("退料单列表");
        setTitleBarRightText("添加", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Starts only while isClicked is set and clears it right after, so repeated taps
                // before it is set again do not stack screens.
                if (isClicked) {
                    startActivityForResult(new Intent(StoragePickBackActivity.this, AddStoragePickBackActivity.class), REFRESH);
                    isClicked = false;
                }
            }
        });
        adapter = new CommonATAAdapter<PickBackList.Data>(this, lstData, R.layout.item_storage_picking_list) {
            @Override
            public void convert(ViewATAHolder holder, final PickBackList.Data item, int position) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_storeName, item.storeName);
                holder.setText(R.id.tv_userName, item.userName);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_custName, item.custName);
                holder.setText(R.id.tv_remark, item.remark);
                // The bounds check keeps an unexpected status from throwing.
                holder.setText(R.id.tv_status, item.status >= 0 && item.status < STATUS.length ? STATUS[item.status] : "");
                // 只有草稿可以编辑和删除
                holder.getView(R.id.rl_ope).setVisibility(item.status == 0 ? View.VISIBLE : View.GONE);
                // Listeners are attached on every bind and capture that row's own item. A recycled
                // row view therefore acts on the slip it currently shows.
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only from the dialog's confirm callback; cancel does
                        // nothing.
                        new AlertOpeUtil(StoragePickBackActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doDelete(item.id);
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        }).showDialog("提示", "确认删除？");
                    }
                });
                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClicked) {
                            Intent intent = new Intent(StoragePickBackActivity.this, AddStoragePickBackActivity.class);
                            // Passing ID opens the add screen on the existing slip; the add button
                            // passes no ID.
                            intent.putExtra("ID", item.id);
                            startActivityForResult(intent, REFRESH);
                            isClicked = false;
                        }
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Data rows start at list position 1, so position 0 is ignored and the row index
                // is position - 1.
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(StoragePickBackActivity.this, StoragePickBackDetailActivity.class);
                    intent.putExtra("ID", lstData.get(position - 1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getList(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        getList(0);
    }

    /**
     * @param what 0 刷新，1 加载下一页
     */
    private void getList(final int what) {
        GetPickBackListSend send = new GetPickBackListSend();
        send.userId = ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        send.key = key;
        send.status = -1;
        // The next page starts after the rows already shown; for example, 10 loaded rows give
        // start 10, count 10.
        send.start = what == 1 ? lstData.size() : 0;
        send.count = 10;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/picking/backlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String content) {
                PickBackList get = new Gson().fromJson(content, PickBackList.class);
                if (get.rc == 0) {
                    // Only a successful reload updates listKey and clears the rows, so a failed
                    // reload keeps the old rows paired with their filter.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                        listKey = key;
                        lstData.clear();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    lstData.addAll(get.backlist);
                    alv_data.setResultSize(get.backlist.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // A failure still closes out the pending refresh or load on the list and keeps
                    // the current rows.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(StoragePickBackActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/picking/backdelete", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String content) {
                BaseGet get = new Gson().fromJson(content, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(StoragePickBackActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // Reloads from the first page with the current search text, so the deleted
                    // slip disappears and offsets restart at 0.
                    getList(0);
                } else {
                    Toast.makeText(StoragePickBackActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed add or edit reloads; backing out keeps the current list.
        if (resultCode == RESULT_OK && requestCode == REFRESH) {
            getList(0);
        }
    }
}
