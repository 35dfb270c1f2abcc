/*
 * Shows a paged list of repair orders waiting to be taken, fetched from the enterprise endpoint
 * /repair/getdeallist and filtered by the values set through refreshParam. onCreateView builds the
 * view, adapter and list listeners once and reuses the cached view afterwards. onResume,
 * pull-to-refresh and refreshParam reload the first page, while load-more appends the next page.
 * All of these go through getAfterServiceList, which fills the shared list that the adapter
 * renders. On success it also puts the server's total count in the first tab title of the host
 * AfterServiceActivity, and tapping a row opens AfterServiceReceiveActivity for that repair.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairGetDealList;
import com.landavel.bts.business.jasondata.RepairGetDealListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.form.AfterServiceActivity;
import com.landavel.bts.ui.form.AfterServiceReceiveActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_ordertake)
public class AfterOrderTakeFragment extends DDZFragment {

    /**
     * Root view inflated once and returned again on later onCreateView calls, so the list and its
     * loaded rows survive view recreation.
     */
    private View mView;

    /**
     * Search key; this and the filter fields below are copied into every request as they stand, so
     * until refreshParam runs the strings are null and the numbers are 0.
     */
    private String key;

    private String barcode;


    private int repairerId;
    private int sortType;
    private int timType;
    private long startTime;
    private long endTime;


    CommonATAAdapter<RepairGetDealList.Repair> taskCommonATAAdapter;

    /**
     * Backing rows for the adapter; a refresh replaces them and a load extends them, and their
     * count is the start offset of the next page.
     */
    ArrayList<RepairGetDealList.Repair> list;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    public final int REQUEST_CODE_SCAN = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection, adapter setup and listeners run only on the first call; the cached view is
        // then detached from any earlier parent so it can be added to the new container, since a
        // view may have only one parent.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);

            loadView();
            loadEvent();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment resumes, for example after returning from
        // the receive screen.
        getAfterServiceList(0);
    }

    public void refreshParam(String key, String barcode, int repairerId, int sortType, int timType, long startTime, long endTime) {
        this.key = key;
        this.barcode = barcode;
        this.repairerId = repairerId;
        this.sortType = sortType;
        this.timType = timType;
        this.startTime = startTime;
        this.endTime = endTime;

        // Only a visible fragment fetches at once; a hidden one keeps the new filters and uses
        // them on its next onResume.
        if(isVisible()){
            getAfterServiceList(0);
        }
    }


    private void getAfterServiceList(final int what) {
        int start = 0;
        // 0 means refresh from offset 0 and 1 means load more from the current row count, so with
        // 20 rows shown a load asks for 10 rows starting at 20.
        start = (what == 1) ? list.size() : 0;

        RepairGetDealListSend send = new RepairGetDealListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.key = key;
        send.start = start;
        send.count = 10;
        // Status is always sent as -1 here; every other filter comes from the fields set by
        // refreshParam.
        send.status = -1;
        send.barcode = barcode;
        send.repairerId = repairerId;
        send.timType = timType;
        send.startTime = startTime;
        send.endTime = endTime;
        send.sortType = sortType;
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(
                getActivity(), ddzCache.getEnterpriseUrl(),
                "/repair/getdeallist", jsonString, new IGetJason() {

                    @Override
                    public void onSuccess(String result) {
                        RepairGetDealList taskList = new Gson().fromJson(result, RepairGetDealList.class);

                        // On a non-zero rc nothing is shown and only the list view's refresh or
                        // load state is completed.
                        if (taskList.rc == 0) {
                            ArrayList<RepairGetDealList.Repair> tmplist = taskList.repairs;
                            // A refresh clears the rows before adding the page; a load appends the
                            // page after the existing rows.
                            switch (what) {
                                case 0: {
                                    alv_data.onRefreshComplete();
                                    list.clear();
                                    list.addAll(tmplist);
                                }
                                break;
                                case 1: {
                                    alv_data.onLoadComplete();
                                    list.addAll(tmplist);
                                }
                                break;
                            }

                            // Reports this page's row count to the list view, then redraws the
                            // adapter from the updated shared list.
                            alv_data.setResultSize(tmplist.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                            // Skipped once the fragment has no activity; otherwise the host is
                            // cast to AfterServiceActivity and its first tab shows the total, e.g.
                            // 待接单(12), or 待接单() when the count is 0.
                            if (getActivity() != null) {
                                ((AfterServiceActivity) getActivity()).buttonCustomDetailViews.get(0).changeTitle("待接单("+(taskList.count==0?"":taskList.count)+")");
                            }
                        }else if (what == 0) {
                            alv_data.onRefreshComplete();
                        }else if (what == 1) {
                            alv_data.onLoadComplete();
                        }
                    }
                });
    }

    private void loadEvent() {

        // Load-more appends the next page, and pull-to-refresh reloads from offset 0.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAfterServiceList(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAfterServiceList(0);
            }
        });
    }

    private void loadView() {


        // The adapter holds this same list instance, so the later clear and addAll calls on list
        // are what it displays after notifyDataSetChanged.
        list = new ArrayList<RepairGetDealList.Repair>();
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDealList.Repair>(
                getActivity(), list, R.layout.item_repair_show) {
            @Override
            public void convert(ViewATAHolder helper, final RepairGetDealList.Repair item, int position) {
                // Each visibility is set in both branches because row views are reused, so a value
                // left by an earlier item must be overwritten.
                if (item.urgency == 1) {
                    helper.getView(R.id.iv_after_jinji).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.iv_after_jinji).setVisibility(View.GONE);
                }
                // factoryNo is checked through its string form; a null or empty one hides the line
                // and clears its text.
                if (item.factoryNo != null && !TextUtils.isEmpty(item.factoryNo.toString())) {
                    helper.getView(R.id.tv_factoryNo).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_factoryNo, "厂家单号："+item.factoryNo);
                } else {
                    helper.getView(R.id.tv_factoryNo).setVisibility(View.GONE);
                    helper.setText(R.id.tv_factoryNo, "");

                }

                helper.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                helper.setText(R.id.tv_addr, item.addr);
                // The code and repairer values are put in their EditText fields only when
                // non-empty; otherwise their whole rows are hidden.
                if (item.code != null && item.code.length() > 0) {
                    helper.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText)helper.getView(R.id.tv_code)).setText(item.code);
                } else {
                    helper.getView(R.id.rl_code).setVisibility(View.GONE);
                }

                if (item.repairer != null && item.repairer.length() > 0) {
                    helper.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText)helper.getView(R.id.tv_repairer)).setText(item.repairer);
                } else {
                    helper.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }
                TextView tv_clone = ((TextView) helper.getView(R.id.tv_clone));
                // guarantee 0 hides the badge, 1 shows 保内 in green, and 2 shows 保外 in red.
                if (item.guarantee == 0) {
                    tv_clone.setVisibility(View.GONE);
                } else if (item.guarantee == 1) {
                    tv_clone.setVisibility(View.VISIBLE);
                    tv_clone.setText("保内");
                    tv_clone.setTextColor(getResources().getColor(R.color.assist_green3));
                } else if (item.guarantee == 2) {
                    tv_clone.setVisibility(View.VISIBLE);
                    tv_clone.setText("保外");
                    tv_clone.setTextColor(getResources().getColor(R.color.text_red));
                }
                helper.setText(R.id.tv_remark, "问题描述："+(item.remark == null ? "" : item.remark));

                helper.setViewVisible(R.id.tv_dispacthTime, View.VISIBLE);
                // A dispatch time of 0 leaves only the label; any other value is read as epoch
                // milliseconds and formatted to the minute.
                helper.setText(R.id.tv_dispacthTime, "派单时间："+(item.dispacthTime == 0? "" : ATADateUtils.getStrTime(new Date(item.dispacthTime), "yyyy-MM-dd HH:mm")));

                //有修改上门时间则以红色字体显示修改上门时间，否则以黑色字体显示要求上门时间，要求上门时间为空则只显示标签
                TextView tv_time =  ((TextView) helper.getView(R.id.tv_time));
                if(item.checkTime>0){
                    tv_time.setTextColor(getResources().getColor(R.color.base_red));
                    helper.setText(R.id.tv_time,"修改上门时间："+ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm"));
                }else{
                    tv_time.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

                    if(item.reqTime>0){
                        helper.setText(R.id.tv_time,"要求上门时间："+ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                    }else{
                        helper.setText(R.id.tv_time,"要求上门时间：");
                    }
                }

                helper.setViewVisible(R.id.tv_addtime, View.VISIBLE);
                // The entry time is formatted only when it is positive; otherwise the label stands
                // alone.
                helper.setText(R.id.tv_addtime,  "录入时间："+(item.addTime  > 0 ? ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd HH:mm") : ""));

                helper.getView(R.id.tv_status).setVisibility(View.GONE);

                if(item.redoFlag){
                    helper.getView(R.id.tv_redo).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.tv_redo).setVisibility(View.GONE);
                }
                // The listener captures this row's item, so each tap passes that repair's id to
                // the receive screen under AFTER_CUSTOMER_REPAIRID.
                helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AfterServiceReceiveActivity.class);
                        intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.id);
                        startActivity(intent);
                    }
                });
            }
        };
        alv_data.setAdapter(taskCommonATAAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
