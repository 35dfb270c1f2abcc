/*
 * Shows a pageable list of spare-part bills (requests and returns) fetched from the enterprise
 * server, and lets the user open, edit or delete them. onCreate injects views, then initView
 * builds the title-bar popup menu and the list adapter, and initEvent wires the list callbacks;
 * every onResume reloads the first page. getDatalist posts a JSON request with an offset and page
 * size and merges the parsed page into the shared list behind the adapter. Row actions and menu
 * items start other activities, and both delete helpers call the server and then reload from the
 * first page. Row taps and edit buttons only act while the inherited isClicked flag is set.
 */
package com.landavel.bts.ui.form;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairPartsDelete;
import com.landavel.bts.business.jasondata.RepairPartsDeleteSend;
import com.landavel.bts.business.jasondata.RepairPartsGetList;
import com.landavel.bts.business.jasondata.RepairPartsGetListSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.MenuItemView;
import com.landavel.bts.ui.widget.PopRightTopView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRepairPartsActivity extends DDZTitleActivity {
    /**
     * Filled by the xUtils injection in onCreate, so it is null until x.view().inject(this) has
     * run.
     */
    @ViewInject(R.id.atlv_data)
    AutoListView    atlv_data;
    /**
     * Built near the end of initView; the title-bar click listener only reads it once a click
     * happens, after initView has finished.
     */
    private PopupWindow pop_menubar;
    /**
     * Backing data for the adapter; getDatalist changes it in place with clear and addAll and then
     * notifies the adapter built over it.
     */
    ArrayList<RepairPartsGetList.RepairPart> list;
    CommonATAAdapter<RepairPartsGetList.RepairPart> adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_repairparts);
        // Must come before initView, which calls setAdapter and listeners on atlv_data and would
        // fail on a null view.
        x.view().inject(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        atlv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override public void onLoad() {
                // Passing 1 requests the next page starting at the current list size and appends
                // the result.
                getDatalist(1);
            }
        });
        atlv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override public void onRefresh() {
                // Passing 0 requests from offset 0 and replaces the whole list.
                getDatalist(0);
            }
        });
        atlv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is cleared right after an activity is started here, so a second tap is
                // ignored until something sets it again.
                if (isClicked) {
                    // Position 0 is skipped and the rest are shifted by one, so the row at
                    // position 1 reads list index 0.
                    if (position != 0) {
                        // billType 1 marks a request and opens its detail screen; any other value
                        // is treated as a return.
                        if (list.get(position - 1).billType == 1) {
                            Intent intent = new Intent(AfterRepairPartsActivity.this,
                                    AfterRepairPartsDetailActivity.class);
                            intent.putExtra("DEPART_ID", list.get(position - 1).id);
                            startActivity(intent);
                            isClicked = false;
                        } else {
                            Intent intent = new Intent(AfterRepairPartsActivity.this,
                                    AfterRepairPartsBackDetailActivity.class);
                            intent.putExtra("DEPART_ID", list.get(position - 1).id);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("配件管理");

        setTitleBarRightImage(R.drawable.ic_more, new BarTitleATAView.IATATitleBarRightClick() {
            @Override public void onRightClick() {
                // The isShowing check keeps a second tap from re-showing a popup that is already
                // open.
                if (!pop_menubar.isShowing()) {
                    pop_menubar.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
                    pop_menubar.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
                    // Anchored under the right title-bar image, shifted 20 pixels to the left.
                    pop_menubar.showAsDropDown(getRightIamgeView(), -20, 0);
                }
            }
        });
        PopRightTopView pop_top = new PopRightTopView(this);
        MenuItemView menu_item_money = new MenuItemView(this);
        menu_item_money.setName("配件申请").setOnclick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pop_menubar.dismiss();
                Intent intent = new Intent(AfterRepairPartsActivity.this, AfterRepairPartsAddActivity.class);
                startActivity(intent);
            }
        });

        MenuItemView menu_item_track = new MenuItemView(this);
        menu_item_track.setName("配件退还").setOnclick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pop_menubar.dismiss();
                Intent intent = new Intent(AfterRepairPartsActivity.this, AfterRepairPartsBackActivity.class);
                // The return screen is opened with a STATUS extra of 1, while the edit button
                // below passes CUST_ID instead.
                intent.putExtra("STATUS", 1);
                startActivity(intent);
            }
        });

        pop_top.addItem(menu_item_money).addItem(menu_item_track);

        pop_menubar = new PopupWindow(pop_top);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it, and setFocusable lets it take focus from the activity.
        pop_menubar.setBackgroundDrawable(new BitmapDrawable());
        pop_menubar.setOutsideTouchable(true);
        pop_menubar.setFocusable(true);

        list = new ArrayList<>();
        adapter = new CommonATAAdapter<RepairPartsGetList.RepairPart>(this, list, R.layout.item_after_repair) {
            // Runs for every bound row, so each branch sets the text, the visibility of rl_ope and
            // the click listeners again, and the listeners capture the final item of that bind.
            @Override public void convert(ViewATAHolder holder, final RepairPartsGetList.RepairPart item, int pos) {
                holder.setText(R.id.tv_code, item.code);
                holder.setText(R.id.tv_reason, item.remark);
                holder.setText(R.id.tv_money, "¥" + ATAStringUtils.format(item.money));
                // reqTime is read as epoch milliseconds through new Date(long) and formatted to
                // minute precision.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // The color always comes from the status through DDZTypes, even for the return
                // branch whose text is set by hand below.
                tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                if (item.billType == 1) {
                    holder.setText(R.id.tv_type, "配件申请");
                    holder.setText(R.id.tv_time_sign, "申领时间：");
                    tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
                    // For requests, status 3 replaces the text from DDZTypes with a fixed label
                    // while keeping its color.
                    if (item.status == 3) {
                        tv_status.setText("已确认");
                    }
                    // Only requests with status -1, 0 or 20 show the edit and delete bar; every
                    // other status hides it.
                    if (item.status == -1 || item.status == 0 || item.status == 20) {
                        holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AfterRepairPartsActivity.this,
                                        new IAlertCallBack() {
                                            @Override public void onOkCallBack() {
                                                // The delete request runs only after the user
                                                // confirms the dialog; cancel does nothing.
                                                doDeleteApply(item.id);
                                            }

                                            @Override public void onCancelBack() {

                                            }
                                        });
                                alertOpeUtil.showDialog("提示", "确认删除？");
                            }
                        });
                        holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                if (isClicked) {
                                    Intent intent = new Intent(AfterRepairPartsActivity.this,
                                            AfterRepairPartsAddActivity.class);
                                    // Edit reuses the add screen and passes the bill id as
                                    // CUST_ID.
                                    intent.putExtra("CUST_ID", item.id);
                                    startActivity(intent);
                                    isClicked = false;
                                }
                            }
                        });
                    } else {
                        holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                    }
                } else {
                    holder.setText(R.id.tv_type, "配件退还");
                    holder.setText(R.id.tv_time_sign, "申请时间：");
                    // For returns only status 3 counts as confirmed and hides the bar; any other
                    // status is shown with the draft label and stays editable.
                    if (item.status == 3) {
                        tv_status.setText("已确认");
                        holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                    } else {
                        tv_status.setText("草稿");
                        holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(AfterRepairPartsActivity.this,
                                        new IAlertCallBack() {
                                            @Override public void onOkCallBack() {
                                                // Returns are deleted through their own endpoint,
                                                // not the request one used by doDeleteApply.
                                                doDeleteBack(item.id);
                                            }

                                            @Override public void onCancelBack() {

                                            }
                                        });
                                alertOpeUtil.showDialog("提示", "确认删除？");
                            }
                        });
                        holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                if (isClicked) {
                                    Intent intent = new Intent(AfterRepairPartsActivity.this,
                                            AfterRepairPartsBackActivity.class);
                                    intent.putExtra("CUST_ID", item.id);
                                    startActivity(intent);
                                    isClicked = false;
                                }
                            }
                        });
                    }
                }
            }
        };
        atlv_data.setAdapter(adapter);
    }

    /**
     * deptId holds the id of the bill row, not a department.
     */
    private void doDeleteApply(long deptId) {
        RepairPartsDeleteSend reqBody = new RepairPartsDeleteSend();
        // Each request carries the cached account id along with the bill id, serialized to JSON by
        // getJsonString.
        reqBody.userId = ddzCache.getAccountEncryId();
        reqBody.id = deptId;
        String jsonData = reqBody.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/delete", jsonData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson = new Gson();
                        RepairPartsDelete data = gson.fromJson(jsonString, RepairPartsDelete.class);
                        // rc 0 means success; the list is then reloaded from offset 0 so the
                        // deleted row disappears.
                        if (data.rc == 0) {
                            Toast.makeText(AfterRepairPartsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getDatalist(0);
                        } else {
                            // On any other rc the toast shows the text DDZResponseUtils maps from
                            // the response, and the list is left as it is.
                            Toast.makeText(AfterRepairPartsActivity.this, DDZResponseUtils.GetReCode(data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Same flow as doDeleteApply; only the endpoint path differs.
     */
    private void doDeleteBack(long deptId) {
        RepairPartsDeleteSend reqBody = new RepairPartsDeleteSend();
        reqBody.userId = ddzCache.getAccountEncryId();
        reqBody.id = deptId;
        String jsonData = reqBody.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/getbackinstockdelete", jsonData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson = new Gson();
                        RepairPartsDelete data = gson.fromJson(jsonString, RepairPartsDelete.class);
                        if (data.rc == 0) {
                            Toast.makeText(AfterRepairPartsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getDatalist(0);
                        } else {
                            Toast.makeText(AfterRepairPartsActivity.this, DDZResponseUtils.GetReCode(data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloading here means edits and deletes made in the screens started from this one show up
        // on return, and it also performs the first load after onCreate.
        loadInfo();
    }

    private void loadInfo() {
        getDatalist(0);
    }

    /**
     * what selects the mode: 0 refreshes from the start and replaces, 1 loads more and appends;
     * other values send a request from offset 0 but change nothing in the list.
     */
    private void getDatalist(final int what) {
        int start = 0;
        if (what == 1) {
            // Offset is the number of rows already held, so with 20 rows loaded the request asks
            // for rows starting at 20.
            start = list.size();
        }
        RepairPartsGetListSend reqBody = new RepairPartsGetListSend();
        reqBody.userId = ddzCache.getAccountEncryId();
        // Page size is fixed at 10 rows per request.
        reqBody.count = 10;
        reqBody.start = start;
        String jsonData = reqBody.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairparts/getlist", jsonData,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson1 = new Gson();
                        RepairPartsGetList data = gson1.fromJson(jsonString, RepairPartsGetList.class);
                        if (data.rc == 0) {
                            ArrayList<RepairPartsGetList.RepairPart> tmplist = data.repairparts;
                            switch (what) {
                                case 0:
                                    // The completion call matching the mode is made before the
                                    // data changes, so the list view leaves its refreshing or
                                    // loading state.
                                    atlv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(tmplist);
                                    break;
                                case 1:
                                    atlv_data.onLoadComplete();
                                    list.addAll(tmplist);
                                    break;
                            }
                            // The row count of this page is passed to the list view; with a page
                            // size of 10, a page of 4 rows is the signal that no more data
                            // follows.
                            atlv_data.setResultSize(tmplist.size());
                            // Needed after the in-place changes above, or the list view would keep
                            // showing the old rows.
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-zero rc, the matching completion call is made and the list
                            // is left unchanged.
                            if (what == 0) {
                                atlv_data.onRefreshComplete();
                            } else if (what == 1) {
                                atlv_data.onLoadComplete();
                            }
                            Toast.makeText(AfterRepairPartsActivity.this, DDZResponseUtils.GetReCode(data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
