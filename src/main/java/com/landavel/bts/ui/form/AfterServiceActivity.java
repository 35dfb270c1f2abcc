/*
 * Shows the user's after-service orders in three tabs (awaiting acceptance, awaiting completion,
 * completed), each tab a fragment hosted by FragmentTabAdapter. A popup filter, the search box and
 * a barcode scan each write their choice into fields of this activity, and refreParam then pushes
 * all of those fields into the three fragments at once. At start-up it asks /repair/getdeallist
 * for the totals shown in two tab titles and asks /basedata/getroleman for a repairer list that
 * becomes one more filter. The views must be injected before loadView runs, and initFilter must
 * run before the tab adapter, whose change callback edits filterData and popFilterView.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetroleman;
import com.landavel.bts.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts.business.jasondata.RepairGetDealList;
import com.landavel.bts.business.jasondata.RepairGetDealListSend;
import com.landavel.bts.business.others.zxinglibrary.android.CaptureActivity;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.ui.adapter.FragmentTabAdapter;
import com.landavel.bts.ui.fragment.AfterFinishFragment;
import com.landavel.bts.ui.fragment.AfterOrderTakeFragment;
import com.landavel.bts.ui.fragment.AfterToFinishFragment;
import com.landavel.bts.ui.widget.ButtonCustomDetailView;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterServiceActivity extends DDZTitleActivity {

    DDZApplication ddzApplication;
    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    DDZHelpUrlRight right;
    Fragment[] tabFragment;
    int[] tabImageSrc;
    String[] tabTitles;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    FragmentTransaction ft;
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    @ViewInject(R.id.ll_screen)
    LinearLayout ll_screen;
    @ViewInject(R.id.tv_screen_status)
    TextView tv_screen_status;
    /**
     * Tab views in the same order as tabTitles, so index 1 is "待完工" and index 2 is "已完工"; the
     * count responses rename those two by index.
     */
    public List<ButtonCustomDetailView> buttonCustomDetailViews;
    AfterOrderTakeFragment afterOrderTakeFragment;
    AfterToFinishFragment afterToFinishFragment;
    AfterFinishFragment afterFinishFragment;
    /**
     * Search text and scanned barcode; both stay null until the user types or scans, and are sent
     * as they are in requests and to the fragments.
     */
    public String key, barcode;
    /**
     * Request code for the scanner activity; onActivityResult only reads a barcode when the result
     * carries this code.
     */
    public final int REQUEST_CODE_SCAN = 8;
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    /**
     * Filter groups in the order initFilter adds them: 0 time category, 1 time range, 2 sort, 3
     * collectable flag. The repairer group is appended in a response callback, so its place
     * depends on when that arrives.
     */
    private FilterData filterData = new FilterData();
    /**
     * Values chosen in the filter popup; each is set back to 0 when its group is submitted with
     * nothing selected.
     */
    private int timType, sortType, repairerId;
    public int moneyFlag;
    private long startTime, endTime;
    /**
     * Tab to open first, taken from the "position" extra and defaulting to 0.
     */
    private int showPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_service);
        // xUtils fills the @ViewInject fields and binds @Event clicks here; loadView and loadEvent
        // use those views, so this call must come first.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        showPostion = getIntent().getIntExtra("position", 0);
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("我的服务");
        afterOrderTakeFragment = new AfterOrderTakeFragment();
        afterToFinishFragment = new AfterToFinishFragment();
        afterFinishFragment = new AfterFinishFragment();

        // Builds filterData and popFilterView before the adapter below exists, because the
        // adapter's onChange reads filterData.lstFilter.get(0) and refreshes the popup.
        initFilter();
        // Both count requests run with the filter fields still at their defaults, so the tab
        // totals reflect the unfiltered lists.
        getAfterServiceToFinishList();
        getAfterServiceFinishList();

        tabImageSrc = new int[]{R.drawable.selector_after_ordertake, R.drawable.selector_after_tofinish,
                R.drawable.selector_after_finish};
        //文字
        tabTitles = new String[]{"待接单", "待完工", "已完工"};
        //Fragment列表
        tabFragment = new Fragment[]{afterOrderTakeFragment, afterToFinishFragment, afterFinishFragment};
        List<Fragment> list = new ArrayList<Fragment>();
        for (int i = 0; i < tabFragment.length; i++) {
            list.add(tabFragment[i]);
        }
        //底部标签View初始化
        buttonCustomDetailViews = new ArrayList<ButtonCustomDetailView>();

        // One bottom tab per title, using the icon at the same index, so tabImageSrc, tabTitles
        // and tabFragment must all have the same length.
        for (int i = 0; i < tabTitles.length; i++) {
            ButtonCustomDetailView buttonCustomDetailView = new ButtonCustomDetailView(this);
            buttonCustomDetailView.initBtnContent(tabImageSrc[i], tabTitles[i]);
            buttonCustomDetailViews.add(buttonCustomDetailView);
        }
        //底部标签Adapter初始化
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(this, list, buttonCustomDetailViews, R.id.fl_tabcontent, ll_content, 0,
                new FragmentTabAdapter.FragmentTabAdapterOnChange() {
            @Override
            public void onChange(int position) {
                Log.i("lhy", "" + position);
                // Only the completed tab offers "完成时间" (code 4) as a time category. The size
                // checks keep it to one copy: moving from tab 0 to tab 2 grows the list from 3 to
                // 4 entries, and moving back to tab 1 removes index 3 so it returns to 3.
                if (position == 2) {//已完工
                    if (filterData.lstFilter.get(0).lstData.size() < 4) {
                        //时间范围类别添加完工时间
                        filterData.lstFilter.get(0).lstData.add(new FilterData.Filter.ListData("完成时间", 4));
                        popFilterView.refreshFilterData(filterData);
                    }
                } else {
                    if (filterData.lstFilter.get(0).lstData.size() == 4) {
                        //时间范围类别去掉完工时间
                        filterData.lstFilter.get(0).lstData.remove(3);
                        popFilterView.refreshFilterData(filterData);
                    }
                }
            }
        });
        // Tab 0 is already shown, so only a nonzero position that is in range switches tabs; any
        // other value leaves the first tab open.
        if (showPostion != 0 && showPostion < fragmentTabAdapter.getCount()) {
            fragmentTabAdapter.showTab(showPostion);
        }
    }

    /**
     * Asks for the first 10 orders with status 0 under the current filters. Only the total count
     * is used here, to label tab 1.
     */
    private void getAfterServiceToFinishList() {
        RepairGetDealListSend send = new RepairGetDealListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = key;
        send.start = 0;
        send.count = 10;
        send.status = 0;//待完工
        send.barcode = barcode;
        send.repairerId = repairerId;
        send.timType = timType;
        send.startTime = startTime;
        send.endTime = endTime;
        send.sortType = sortType;
        String reqJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getdeallist", reqJson, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                RepairGetDealList getDealList = new Gson().fromJson(jasonString, RepairGetDealList.class);
                if (getDealList.rc == 0) {
                    // A count of 7 gives "待完工(7)", while a count of 0 gives "待完工()".
                    buttonCustomDetailViews.get(1).changeTitle("待完工(" + (getDealList.count == 0 ? "" : getDealList.count) + ")");
                }
            }
        });
    }

    /**
     * Same request with status 1 for tab 2. Unlike the status 0 request, it sets no time range,
     * time category or sort fields.
     */
    private void getAfterServiceFinishList() {
        RepairGetDealListSend send = new RepairGetDealListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = key;
        send.start = 0;
        send.count = 10;
        send.status = 1;//已完工
        send.barcode = barcode;
        send.repairerId = repairerId;
        String reqJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getdeallist", reqJson, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                RepairGetDealList getDealList = new Gson().fromJson(jasonString, RepairGetDealList.class);
                if (getDealList.rc == 0) {
                    buttonCustomDetailViews.get(2).changeTitle("已完工(" + (getDealList.count == 0 ? "" : getDealList.count) + ")");
                }
            }
        });
    }

    /**
     * Adds the filter groups in a fixed order and then builds the popup from them. Each group's
     * callback stores the selection in a field and stores 0 when nothing is selected; no request
     * is sent until refreParam runs.
     */
    private void initFilter() {
        ArrayList<FilterData.Filter.ListData> listData = new ArrayList<>();
        // Time category codes 1 to 3; code 4 is added and removed by the tab change callback.
        listData.add(new FilterData.Filter.ListData("录入时间", 1));
        listData.add(new FilterData.Filter.ListData("派单时间", 2));
        listData.add(new FilterData.Filter.ListData("要求上门时间", 3));
        FilterData.Filter filter = new FilterData.Filter("时间范围类别", FilterData.TYPE_LIST, listData, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData singleListData) {
                if (singleListData == null) {
                    timType = 0;
                } else {
                    timType = singleListData.code;
                }
            }
        });
        filterData.lstFilter.add(filter);

        FilterData.Filter filter1 = new FilterData.Filter("时间范围", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTim, long endTim) {
                startTime = startTim;
                endTime = endTim;
            }
        });
        filterData.lstFilter.add(filter1);

        // The sort codes 1, 3 and 5 are the descending codes from the comment below, and the
        // ascending code is one higher.
        ArrayList<FilterData.Filter.ListData> listData2 = new ArrayList<>();
        listData2.add(new FilterData.Filter.ListData("录入时间", 1));
        listData2.add(new FilterData.Filter.ListData("派单时间", 3));
        listData2.add(new FilterData.Filter.ListData("要求上门时间", 5));
        FilterData.Filter filter2 = new FilterData.Filter("排序选择", FilterData.TYPE_SORT_CHOCE, listData2, 0, new FilterData.Filter.SortSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData orderData, int orderType) {
                if (orderData == null) {
                    sortType = 0;
                } else {
                    // 升序倒序类型 : 0.无,1.录入时间倒序,2.录入时间升序,3.计划时间倒序,4.计划时间升序,5,要求上门时间倒序,6.要求上门时间升序
                    if (orderType == 0) {
                        // An orderType of 0 means ascending here: "要求上门时间" with code 5 gives
                        // sortType 6, and any other orderType keeps 5, which is descending.
                        sortType = orderData.code + 1;
                    } else {
                        sortType = orderData.code;
                    }
                }

            }
        });
        filterData.lstFilter.add(filter2);

        // This starts an asynchronous request. The repairer group is added only when the response
        // succeeds, not at this point in the list.
        initRepairer();

        ArrayList<FilterData.Filter.ListData> listData1 = new ArrayList<>();
        // Code 0 means all orders and 1 means only collectable ones; only the completed fragment
        // receives this value.
        listData1.add(new FilterData.Filter.ListData("全部", 0));
        listData1.add(new FilterData.Filter.ListData("可收款", 1));
        FilterData.Filter filter3 = new FilterData.Filter("是否可收款", FilterData.TYPE_LIST, listData1, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData singleListData) {
                if (singleListData == null) {
                    moneyFlag = 0;
                } else {
                    moneyFlag = singleListData.code;
                }
            }
        });
        filterData.lstFilter.add(filter3);

        popFilterView = new PopFilterView(this, filterData);
        // The popup is built from filterData as it is now, so groups added or removed later are
        // shown only after refreshFilterData.
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Loads the staff list for role type 4 and turns it into a "售后师傅" group: "全部" with code 0
     * comes first and is preselected by the true flag, followed by one entry per employee with
     * their id as the code. If rc is not 0 the group is never added.
     */
    private void initRepairer() {
        BasedataGetrolemanSend send = new BasedataGetrolemanSend();
        send.type = 4;
        String reqJson = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", reqJson, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                BasedataGetroleman getroleman = new Gson().fromJson(jasonString, BasedataGetroleman.class);
                if (getroleman.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> listData1 = new ArrayList<>();
                    listData1.add(new FilterData.Filter.ListData("全部", 0, true));
                    for (BasedataGetroleman.Employ employ :
                            getroleman.employs) {
                        listData1.add(new FilterData.Filter.ListData(employ.name, (int) employ.id));
                    }
                    FilterData.Filter filter4 = new FilterData.Filter("售后师傅", FilterData.TYPE_LIST, listData1, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData singleListData) {
                            if (singleListData == null) {
                                repairerId = 0;
                            } else {
                                repairerId = singleListData.code;
                            }
                        }
                    });
                    filterData.lstFilter.add(filter4);
                    // The popup already exists by now, so it has to be refreshed to show the newly
                    // appended group.
                    popFilterView.refreshFilterData(filterData);
                }
            }
        });
    }

    private void loadEvent() {
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, each keystroke included, updates key and refreshes all three fragments
            // at once.
            @Override
            public void afterTextChanged(Editable editable) {
                key = editable.toString();
                refreParam();
            }
        });
    }

    @Event(value = {R.id.iv_scan, R.id.iv_delete, R.id.tv_screen})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan: //调取摄像头
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            // Clearing sets barcode to "" rather than back to null, hides the barcode banner and
            // refreshes the lists.
            case R.id.iv_delete:
                ll_screen.setVisibility(View.GONE);
                barcode = "";
                tv_screen_status.setText("");
                refreParam();
                break;
            case R.id.tv_screen:
                popupFilterWindow.showAsDropDown(view, 0, 0);
                // A new submit callback is set each time the popup opens and replaces the earlier
                // one. On submit, refreParam reads the fields that the group callbacks wrote, and
                // then the popup closes.
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        refreParam();
                        popupFilterWindow.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * All three fragments get the same search and filter values; only the completed tab's fragment
     * also gets moneyFlag.
     */
    private void refreParam() {
        afterOrderTakeFragment.refreshParam(key, barcode, repairerId, sortType, timType, startTime, endTime);
        afterToFinishFragment.refreshParam(key, barcode, repairerId, sortType, timType, startTime, endTime);
        afterFinishFragment.refreshParam(key, barcode, repairerId, sortType, timType, startTime, endTime, moneyFlag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the UMeng share SDK so its share flows can finish, whatever
        // the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // The scanner returns the decoded text in the "codedContent" extra; it is shown in the
            // banner and applied to all three tabs.
            barcode = data.getStringExtra("codedContent");
            ll_screen.setVisibility(View.VISIBLE);
            tv_screen_status.setText("筛选条形码：" + barcode);
            refreParam();
        }
    }
}
