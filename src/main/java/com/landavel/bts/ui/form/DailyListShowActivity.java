/*
 * Shows a paged list of daily, weekly and monthly reports fetched from the enterprise server, with
 * a filter popup, a floating menu for creating reports, and long-press edit or delete. onCreate
 * builds the views, popups and listeners in a fixed order. A first-page reload via
 * getDailyListGet(0) follows pull-to-refresh, a filter submit, a successful delete and each
 * resume, while load-more calls getDailyListGet(1). The one dailyGetListSend object is shared
 * state: filter callbacks write its type, time range, key and isMy, and each fetch overwrites only
 * user, start and count. Results land in lstClient, which the adapter displays.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DailyDelete;
import com.landavel.bts.business.jasondata.DailyDeleteSend;
import com.landavel.bts.business.jasondata.DailyGetList;
import com.landavel.bts.business.jasondata.DailyGetListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.adapter.DailyShowAdapter;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzApplication and ddzCache are not declared here and come from DDZTitleActivity.
 */
public class DailyListShowActivity extends DDZTitleActivity {
    /**
     * These fields are filled by x.view().inject in onCreate and stay null until that call.
     */
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    @ViewInject(R.id.iv_float)
    ImageView iv_float;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Not injected; loadView looks it up with findViewById.
     */
    AutoListView alv_custom;
    DailyShowAdapter dailyShowAdapter;
    /**
     * Reused for every list request, so filter values set by the popup persist across refreshes
     * and page loads.
     */
    DailyGetListSend dailyGetListSend = new DailyGetListSend();
    /**
     * Holds all pages loaded so far; list position p maps to index p-1 in the long-click handler.
     */
    ArrayList<DailyGetList.Daily> lstClient = new ArrayList<>();

    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    PopupWindow popupWindow_float;
    ImageView ic_daily, ic_week, ic_month, ic_cancel;
    DDZHelpUrlRight right;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_list);
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        // Order matters: loadView needs right from the line above and creates alv_custom and the
        // filter popup, initPopView creates the ic_* views, and loadEvent then attaches listeners
        // to both, so reordering would hit null fields.
        loadView();
        initPopView();
        loadEvent();
        loadInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the floating button, which the create options below dismiss the menu without
        // restoring.
        iv_float.setVisibility(View.VISIBLE);
        // Reloads the first page on each return, so reports added or edited in DailyAddActivity or
        // DailyCompileActivity show up; it also runs right after onCreate.
        getDailyListGet(0);
    }

    private void loadInfo() {
        getDailyListGet(0);
    }

    private void initPopView() {
        pop_float = View.inflate(DailyListShowActivity.this, R.layout.activity_float, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.background));
        pop_float.setAlpha(0.9f);
        // The floating menu covers the whole screen at 0.9 alpha over the background colour.
        popupWindow_float = new PopupWindow(pop_float, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ic_daily = pop_float.findViewById(R.id.ic_daily);
        ic_week = pop_float.findViewById(R.id.ic_week);
        ic_month = pop_float.findViewById(R.id.ic_month);
        ic_cancel = pop_float.findViewById(R.id.ic_cancel);
    }

    View pop_float;

    /**
     * Three ids are given as raw numbers; the switch handles only fl_back, fl_right, iv_float and
     * iv_help, so a click on any other bound id does nothing.
     */
    @Event(value = {R.id.fl_back, 2131299273, 2131297172, R.id.iv_float, R.id.fl_right, 2131297522, R.id.iv_help})
    private void OnClick(View v) {
        switch (v.getId()) {

            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_right:
                popupFilterWindow.showAsDropDown(v, 0, 0);
                // The submit callback is set again each time the popup opens; it refreshes from
                // the first page with the filter values now on dailyGetListSend and closes the
                // popup.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getDailyListGet(0);
                        popupFilterWindow.dismiss();
                    }
                });
                break;
            case R.id.iv_float:
                popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
                // Hidden while the menu is shown; ic_cancel and onResume make it visible again.
                iv_float.setVisibility(View.GONE);
                break;
            case R.id.iv_help:
                right.judgeHelpInfo(this, "W4");
                break;
        }
    }

    private void loadEvent() {

        ic_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_float.setVisibility(View.VISIBLE);
                popupWindow_float.dismiss();
            }
        });

        alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i("DDZTAG", "alv_custom.setOnLoadListener");
                // Load-more appends the next page after the items already held.
                getDailyListGet(1);
            }
        });
        alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDailyListGet(0);
            }
        });

        ic_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyListShowActivity.this, DailyAddActivity.class);
                // The DAILY_TYPE extra is the only difference between the three create handlers.
                intent.putExtra("DAILY_TYPE", DDZTypes.DAILYTYPE_DAY);
                startActivity(intent);
                popupWindow_float.dismiss();
            }
        });

        ic_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyListShowActivity.this, DailyAddActivity.class);
                intent.putExtra("DAILY_TYPE", DDZTypes.DAILYTYPE_WEEK);
                startActivity(intent);
                popupWindow_float.dismiss();
            }
        });

        ic_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyListShowActivity.this, DailyAddActivity.class);
                intent.putExtra("DAILY_TYPE", DDZTypes.DAILYTYPE_MONTH);
                startActivity(intent);
                popupWindow_float.dismiss();
            }
        });
        alv_custom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 holds no report and is ignored; for example a long press at position
                // 3 reads lstClient.get(2).
                if(position!=0){
                    DailyGetList.Daily item = lstClient.get(position-1);
                    // Reports flagged isMy open the edit screen with their type and id; any other
                    // report goes to the delete confirmation.
                    if (item.isMy) {
                        Intent intent = new Intent(DailyListShowActivity.this, DailyCompileActivity.class);
                        intent.putExtra("DAILY_TYPE", item.type);
                        intent.putExtra("ITEM_CODE", item.id);
                        startActivity(intent);
                    } else {
                        showDelete(item.id);
                    }
                }
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    private void showDelete(final long id) {
        // The delete request is sent only when the user confirms the dialog.
        new DeleteLogUtil(DailyListShowActivity.this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                deleteDaily(id);
            }
        }).showDialog("确认删除该日志信息?");
    }

    private void deleteDaily(long dailyId) {
        DailyDeleteSend dailyDeleteSend = new DailyDeleteSend();
        dailyDeleteSend.userId = ddzCache.getAccountEncryId();
        dailyDeleteSend.dailyId = dailyId;
        String jsonStr = dailyDeleteSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DailyListShowActivity.this, ddzCache.getEnterpriseUrl(), "/daily/delete", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                DailyDelete getList = new Gson().fromJson(json, DailyDelete.class);
                // rc 0 means the server accepted the delete; any other code is turned into a
                // message by DDZResponseUtils.GetReCode.
                if (getList.rc == 0) {
                    Toast.makeText(DailyListShowActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // Reloads from the first page so the removed report disappears.
                    loadInfo();
                } else {
                    Toast.makeText(DailyListShowActivity.this, DDZResponseUtils.GetReCode(getList), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadView() {
        // The help icon is shown only when right.checkUrl reports a help entry for key W4, the
        // same key the help click uses.
        if (right.checkUrl("W4")) {
            iv_help.setVisibility(View.VISIBLE);
        } else {
            iv_help.setVisibility(View.GONE);
        }
        alv_custom = findViewById(R.id.alv_custom);
        // The adapter receives lstClient; getDailyListGet changes that list in place and then
        // calls notifyDataSetChanged.
        dailyShowAdapter = new DailyShowAdapter(DailyListShowActivity.this, lstClient);
        alv_custom.setAdapter(dailyShowAdapter);
        initFilter();
    }

    private void initFilter() {
        FilterData filterData = new FilterData();
        //完成情况
        ArrayList<FilterData.Filter.ListData> listDatas = new ArrayList<>();
        // The true flag marks the all option as preselected; each code is copied into the request
        // type on submit.
        listDatas.add(new FilterData.Filter.ListData("所有", 0, true));
        listDatas.add(new FilterData.Filter.ListData("日报", 1));
        listDatas.add(new FilterData.Filter.ListData("周报", 2));
        listDatas.add(new FilterData.Filter.ListData("月报", 3));
        FilterData.Filter filter = new FilterData.Filter("完成情况", FilterData.TYPE_LIST, listDatas, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData result) {
                // Choosing an option sets both the request type and the title; for example the
                // weekly option sets type 2 and shows its label.
                dailyGetListSend.type = result.code;
                tv_title.setText(result.name);
            }
        });
        filterData.lstFilter.add(filter);

        //时间筛选
        filter = new FilterData.Filter("时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                // Start and end times are stored on the request exactly as the filter passes them.
                dailyGetListSend.beginTime = startTime;
                dailyGetListSend.endTime = endTime;
            }
        });
        filterData.lstFilter.add(filter);

        //关键字筛选
        filter = new FilterData.Filter("关键字", FilterData.TYPE_KEY_SEARCH, new FilterData.Filter.KeySearchSubmitCallback() {
            @Override
            public void onSubmit(String result) {
                dailyGetListSend.key = result;
            }
        });
        filterData.lstFilter.add(filter);

        //只看我的
        filter = new FilterData.Filter("只看我的", FilterData.TYPE_RADIO, false, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean result) {
                dailyGetListSend.isMy = result;
            }
        });
        filterData.lstFilter.add(filter);

        // Built once here and reused each time fl_right opens the filter.
        popFilterView = new PopFilterView(DailyListShowActivity.this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);

    }

    /**
     * what is 0 for a refresh from the first item and 1 for loading the next page.
     */
    private void getDailyListGet(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        int start = 0;
        if (what == 1) {
            // Paging is offset based: with 20 reports held, start becomes 20 and the request asks
            // for the next 10.
            start = lstClient.size();
        }
        // Only user, start and count are set here; type, times, key and isMy keep whatever the
        // filter last submitted.
        dailyGetListSend.userId = ddzCache.getAccountEncryId();
        dailyGetListSend.start = start;
        dailyGetListSend.count = 10;
        String jsonStr = dailyGetListSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DailyListShowActivity.this, ddzCache.getEnterpriseUrl(), "/daily/getlist", jsonStr, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                DailyGetList getList = new Gson().fromJson(json, DailyGetList.class);
                // Any rc other than 0 leaves the list untouched and only ends the refresh or load.
                if (getList.rc == 0) {
                    ArrayList<DailyGetList.Daily> lstTemp = getList.dailys;
                    switch (what) {
                        case 0://刷新
                            // A refresh ends the pull spinner and replaces the whole list with the
                            // first page.
                            alv_custom.onRefreshComplete();
                            lstClient.clear();
                            lstClient.addAll(lstTemp);
                            break;
                        case 1://加载
                            // A load-more ends the footer spinner and appends the new page to the
                            // existing items.
                            alv_custom.onLoadComplete();
                            lstClient.addAll(lstTemp);
                            break;
                    }
                    // Tells AutoListView the size of the page just received.
                    alv_custom.setResultSize(lstTemp.size());
                    dailyShowAdapter.notifyDataSetChanged();
                } else if (what == 0) {
                    alv_custom.onRefreshComplete();
                } else if (what == 1) {
                    alv_custom.onLoadComplete();
                }
            }
        });
    }


}
