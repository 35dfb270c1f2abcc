/*
 * Shows a paged, searchable list of construction log entries fetched from the enterprise server,
 * and lets the user add, open, edit or delete them. Every fetch goes through getProjectLogGetList.
 * It builds a request from the search box and from filter state held in fields (typeCode,
 * filterUserIds, custId), then either replaces the list or appends to it. The filter popup is
 * filled from a base-data request, and its callbacks write those fields before a reload. A
 * successful delete, pull-to-refresh, search submit, filter submit and an OK result from the add
 * or edit screen all end in a reload from the first row.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.ProjectLogListGet;
import com.landavel.bts.business.jasondata.ProjectLogListGetSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectLogListActivity extends DDZTitleActivity {

    /**
     * Request code for the add and edit screens; onActivityResult reloads the list only when one
     * of them returns RESULT_OK.
     */
    private final int REFRESH = 123;
    private final int SELECT_TYPE = 234;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.alv_projectlog)
    AutoListView alv_projectlog;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    String searchContent = "";
    /**
     * Backing list shared with the adapter: it is cleared and refilled in place, never reassigned
     * after loadView, so the adapter keeps seeing the same instance; its size is the start offset
     * for the next page.
     */
    ArrayList<ProjectLogListGet.ProjectLog> lstProjectLog;
    CommonATAAdapter<ProjectLogListGet.ProjectLog> adapter;
    /** Search text that the rows currently in lstProjectLog were loaded with. */
    private String listKey;
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    /**
     * Filter definitions shown by the popup; the type and person filters are inserted at positions
     * 0 and 1 once the base-data request succeeds.
     */
    private FilterData filterData = new FilterData();
    private String filterUserIds; //筛选的人员Id列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_log_list);
        // Injection must run before loadView and loadEvent, which dereference the annotated view
        // fields.
        x.view().inject(this);
        loadView();
        initFilter();
        loadEvent();
        // The first load runs last, after the adapter and listeners are in place.
        loadInfo();
    }

    private String typeCode = "";
    private long custId;

    private void loadView() {
        setTitleBarText("施工日记");
        setTitleBarRightText("添加日记", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Double-tap guard: the screen opens only while the inherited isClicked flag is
                // true, and the flag is cleared as soon as the intent is sent.
                if (isClicked) {
                    Intent intent = new Intent(ProjectLogListActivity.this, AddProjectLogActivity.class);
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });

        lstProjectLog = new ArrayList<>();
        adapter = new CommonATAAdapter<ProjectLogListGet.ProjectLog>(ProjectLogListActivity.this, lstProjectLog, R.layout.view_project_listline_log) {
            @Override
            public void convert(ViewATAHolder holder, final ProjectLogListGet.ProjectLog item, final int position) {
                // Loads the avatar as a circle, falling back to the default portrait drawable when
                // loading fails.
                x.image().bind((ImageView) holder.getView(R.id.iv_icon), item.user.photoUrl,
                        new ImageOptions.Builder().setCircular(true).
                                setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                holder.setText(R.id.tv_username, item.user.name);
                // logTime is taken as epoch milliseconds and shown as a date only, so any time of
                // day collapses to its yyyy-MM-dd day.
                holder.setText(R.id.tv_logTime, ATADateUtils.getStrTime(new Date(item.logTime), "yyyy-MM-dd"));
                holder.setText(R.id.tv_typeName, item.typeName);
                TextView view = (TextView) holder.getView(R.id.tv_status);
                // Status 3 gets a fixed red settled label; every other status takes its colour and
                // text from DDZTypes.
                if (item.status != 3) {
                    view.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    view.setText(DDZTypes.getAcceptanceStatus(item.status));
                } else {
                    view.setTextColor(getResources().getColor(R.color.base_red));
                    view.setText("已结算");
                }
                holder.setText(R.id.tv_address, item.customer.addr);
                holder.setText(R.id.tv_remark, item.remark);
                // Listeners are set on every bind, so a recycled row view always points at the row
                // it now shows rather than the one it showed before.
                holder.getView(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClicked) {
                            Intent intent = new Intent(ProjectLogListActivity.this, ProjectLogDetailActivity.class);
                            intent.putExtra("ID", lstProjectLog.get(position).id);
                            intent.putExtra("CODE", lstProjectLog.get(position).code);
                            ProjectLogListActivity.this.startActivity(intent);
                            isClicked = false;
                        }
                    }
                });

                // Converts the row's images into icons without a delete button; a null or empty
                // image list gives an empty grid rather than an error.
                ArrayList<ImageIcon> lstImage = new ArrayList<>();
                if(item.images != null && item.images.size() > 0) {
                    for(ProjectLogListGet.ProjectLog.Image image : item.images) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.id = image.id;
                        imageIcon.url = image.url;
                        imageIcon.showDelete = false;
                        lstImage.add(imageIcon);
                    }
                }
                GridViewNoScroll gridView = (GridViewNoScroll) holder.getView(R.id.gv_photos);
                // A fresh grid adapter is built on each bind, so the thumbnails always match the
                // current row.
                gridView.setAdapter(new ImageIconGridViewDynAdapter(
                        mContext, lstImage, R.layout.view_image_icon, gridView, false, 130));

                // Only rows with status -1, 0 or 20 show the edit and delete bar; other rows hide
                // it, so they cannot be changed from this list.
                if(item.status == -1 || item.status == 0 || item.status == 20) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion waits for confirmation in a dialog; cancelling does
                            // nothing.
                            final AlertOpeUtil alertOpeUtil = new AlertOpeUtil(ProjectLogListActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alertOpeUtil.showDialog("提示", "确认删除？");
                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(ProjectLogListActivity.this, AddProjectLogActivity.class);
                                intent.putExtra("ID", item.id);
                                intent.putExtra("CODE", item.code);
                                // Edit opens the add screen with the row's ID and CODE and uses
                                // the REFRESH request code, so an OK result from there reloads
                                // this list.
                                startActivityForResult(intent, REFRESH);
                                isClicked = false;
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };
        alv_projectlog.setAdapter(adapter);
    }

    private void loadInfo() {
        // Always starts from row 0, replacing whatever is shown.
        getProjectLogGetList(0);
    }

    private void loadEvent() {
        alv_projectlog.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends the next page, while pull-to-refresh reloads from the start.
                getProjectLogGetList(1);
            }
        });
        alv_projectlog.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProjectLogGetList(0);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only submitting the search reloads; typing alone returns false and fetches
                // nothing.
                getProjectLogGetList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is set again each time the popup opens. On submit the list
                // reloads from the start using whatever the filter callbacks have written into
                // typeCode and filterUserIds, and then the popup closes.
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getProjectLogGetList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    private void initFilter() {
        // Sends the base-data request first; its callback refers to popFilterView, which is
        // assigned just after the request is sent.
        initPaymentType();

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    private void initPaymentType() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        // Asks for the project-log base-data type, whose entries become the choices of the type
        // filter.
        basedataGetSend.type = SelectBasedataTypeActivity.TYPE_PROJECT_LOG;
        String jsonData = basedataGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ProjectLogListActivity.this
                , ddzCache.getEnterpriseUrl(), "/basedata/get", jsonData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BasedataGet basedataGet = new Gson().fromJson(result, BasedataGet.class);
                        if (basedataGet.rc == 0) {
                            ArrayList<FilterData.Filter.ListData> lstListData = new ArrayList<FilterData.Filter.ListData>();
                            // The leading all entry is preselected and carries a null code, so
                            // choosing it clears the type filter.
                            lstListData.add(new FilterData.Filter.ListData("全部", null, true));
                            for (BasedataGet.Data data : basedataGet.datas) {
                                FilterData.Filter.ListData listData =
                                        new FilterData.Filter.ListData(data.name, data.code);
                                lstListData.add(listData);
                            }
                            FilterData.Filter type = new FilterData.Filter("日记类别", FilterData.TYPE_LIST, lstListData, new FilterData.Filter.ListSingleSubmitCallback() {
                                @Override
                                public void onSubmit(FilterData.Filter.ListData selData) {
                                    // Selecting a type only stores its code; the list is not
                                    // reloaded until the popup's submit callback runs.
                                    if(selData != null) {
                                        typeCode = selData.stCode;
                                    } else {
                                        typeCode = null;
                                    }
                                }
                            });
                            filterData.lstFilter.add(0, type);

                            FilterData.Filter person = new FilterData.Filter("选择人员", FilterData.TYPE_SELECT_PERSON,
                                    "请选择", "请选择", new ArrayList<PortraitInfo>(), new FilterData.Filter.SelectPersonSubmitCallback() {
                                @Override
                                public void onSubmit(ArrayList<PortraitInfo> arrayList) {
                                    // Joins the chosen ids with commas and drops the trailing one,
                                    // so ids 5 and 9 give 5,9; an empty selection gives an empty
                                    // string. Unlike the type filter, this callback reloads the
                                    // list at once.
                                    if (arrayList.size() > 0) {
                                        StringBuilder sb = new StringBuilder();
                                        for (PortraitInfo dyncSearch : arrayList) {
                                            sb.append(dyncSearch.id);
                                            sb.append(",");
                                        }
                                        sb.deleteCharAt(sb.length() - 1);
                                        filterUserIds = sb.toString();
                                    } else {
                                        filterUserIds = "";
                                    }
                                    getProjectLogGetList(0);
                                }
                            });
                            // Inserting at fixed positions keeps type first and person second,
                            // ahead of any filters already in the list; refreshFilterData then
                            // makes the popup show them.
                            filterData.lstFilter.add(1, person);
                            popFilterView.refreshFilterData(filterData);
                        } else {
                            // A non-zero rc shows the server's error text and leaves the filter
                            // list without these two entries.
                            Toast.makeText(ProjectLogListActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts the row id with the encrypted account id. On success it shows a toast and reloads from
     * the start so the deleted row disappears; on failure it shows the server message and leaves
     * the list as it is.
     */
    private void doDelete(long id) {
        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
        onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCodeOrIdSend.id = id;
        final String jsonData = onlyUserIdCodeOrIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ProjectLogListActivity.this,
                ddzCache.getEnterpriseUrl(), "/prjlog/del", jsonData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                        if (baseGet.rc == 0) {
                            Toast.makeText(ProjectLogListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getProjectLogGetList(0);
                        } else {
                            Toast.makeText(ProjectLogListActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fetches a page of project logs: 0 reloads from the start, 1 appends the next page.
     */
    private void getProjectLogGetList(final int what) {
        Log.i("DDZTAG", "getProjectLogGetList " + what);
        // After a first load of 10 rows, a load-more sends start 10 and count 10. If 7 rows come
        // back, the list holds 17 and the next load-more sends start 17.
        int startIndex = 0;
        if (what == 1) {
            startIndex = lstProjectLog.size();
        }

        ProjectLogListGetSend projectLogListGetSend = new ProjectLogListGetSend();
        projectLogListGetSend.userId = ddzCache.getAccountEncryId();
        projectLogListGetSend.start = startIndex;
        projectLogListGetSend.count = 10;
        // Search text, the customer id, the person filter and the type filter are all read at
        // request time. A refresh therefore always uses the current search and filter state.
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        projectLogListGetSend.key = key;
        projectLogListGetSend.custId = custId;
        projectLogListGetSend.filterUserIds = filterUserIds;
        projectLogListGetSend.typeCode = typeCode;
        final String jsonData = projectLogListGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(ProjectLogListActivity.this
                , ddzCache.getEnterpriseUrl(), "/prjlog/list", jsonData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ProjectLogListGet projectLogListGet = new Gson().fromJson(result, ProjectLogListGet.class);
                        if (projectLogListGet.rc == 0) {
                            switch (what) {
                                case 0:
                                    alv_projectlog.onRefreshComplete();
                                    // Remembers the key this reload used, so later pages ask for
                                    // rows under the same search text.
                                    listKey = key;
                                    // The old rows are replaced only once a successful response
                                    // arrives, so a failed reload keeps them visible.
                                    lstProjectLog.clear();
                                    lstProjectLog.addAll(projectLogListGet.prjlogs);
                                    break;
                                case 1:
                                    alv_projectlog.onLoadComplete();
                                    lstProjectLog.addAll(projectLogListGet.prjlogs);
                                    break;
                            }
                            // Passes the size of this page alone, not of the whole list, to the
                            // list view.
                            alv_projectlog.setResultSize(projectLogListGet.prjlogs.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // The pending refresh or load is ended on failure too, as on the
                            // success path, before the server's error text is shown.
                            if (what == 0) {
                                alv_projectlog.onRefreshComplete();
                            } else if (what == 1) {
                                alv_projectlog.onLoadComplete();
                            }
                            Toast.makeText(ProjectLogListActivity.this, DDZResponseUtils.GetReCode(projectLogListGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add and edit screens opened with REFRESH trigger a reload, and only when they
        // report RESULT_OK; the detail screen is started without a result.
        if(resultCode == RESULT_OK) {
            if(requestCode == REFRESH) {
                loadInfo();
            }
        }
    }
}
