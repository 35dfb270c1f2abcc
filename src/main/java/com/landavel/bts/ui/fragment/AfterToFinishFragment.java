/*
 * Shows a paged list of repair orders awaiting completion from /repair/getdeallist, ten rows per
 * request. The query values (key, barcode, repairer, sort, time type and range) are not entered
 * here. They are pushed in through refreshParam, which stores them and reloads only while the
 * fragment is visible, and onResume reloads the first page with whatever was stored last. Refresh
 * and load-more share one request builder, and the response callback clears or appends the shared
 * list before notifying the adapter. Each row binds order fields into a recycled item view and
 * opens a completion screen when tapped.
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
import com.landavel.bts.ui.form.AfterServiceCompailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_tofinish)
public class AfterToFinishFragment extends DDZFragment {

    final public int REQUEST_CODE_SCAN = 8;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;


    /**
     * Shared with the adapter built in loadView, so the response callback must change this
     * instance rather than replace it.
     */
    ArrayList<RepairGetDealList.Repair> list;
    CommonATAAdapter<RepairGetDealList.Repair> taskCommonATAAdapter;

    private View mView;

    /**
     * Query values last stored by refreshParam. Until its first call they are null or 0, and they
     * are sent that way.
     */
    private String key;
    private String barcode;
    private int repairerId;
    private int sortType;
    private int timType;
    private long startTime;
    private long endTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the list. Later calls hand back the cached view
        // with its rows intact.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }

        ViewGroup parent = (ViewGroup) mView.getParent();//缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        if (parent != null)
            parent.removeView(mView);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the last stored query from offset 0 whenever the fragment returns to the
        // foreground.
        getAfterServiceList(0);
    }


    /**
     * Overwrites all seven query values together. When the fragment is not visible only the values
     * change, and the next onResume performs the load.
     */
    public void refreshParam(String key, String barcode, int repairerId, int sortType, int timType, long startTime, long endTime) {
        this.key = key;
        this.barcode = barcode;
        this.repairerId = repairerId;
        this.sortType = sortType;
        this.timType = timType;
        this.startTime = startTime;
        this.endTime = endTime;
        // isVisible is false before the view is attached, which also keeps this call from using
        // the list before loadView has created it.
        if (isVisible()) {
            getAfterServiceList(0);
        }
    }

    // what: 0 = refresh, 1 = load more
    private void getAfterServiceList(final int what) {
        // For load more the offset is the current row count. With 30 rows shown, the request
        // starts at 30 and asks for 10.
        int start = 0;
        if (what == 1) {
            start = list.size();
        }
        RepairGetDealListSend repairGetDealListSend = new RepairGetDealListSend();
        repairGetDealListSend.userId = ddzCache.getAccountEncryId();
        repairGetDealListSend.key = key;
        repairGetDealListSend.start = start;
        repairGetDealListSend.count = 10;
        // Sent as 0 on every request from this list.
        repairGetDealListSend.status = 0;
        repairGetDealListSend.barcode = barcode;
        repairGetDealListSend.repairerId = repairerId;
        repairGetDealListSend.timType = timType;
        repairGetDealListSend.startTime = startTime;
        repairGetDealListSend.endTime = endTime;
        repairGetDealListSend.sortType = sortType;
        String jsonString = repairGetDealListSend.getJsonString();
        // Only the success callback is handled. It parses the raw response into RepairGetDealList.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/repair/getdeallist", jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        RepairGetDealList deallist = gson.fromJson(result, RepairGetDealList.class);
                        // When rc is nonzero the response is ignored and only the list indicators
                        // are completed.
                        if (deallist.rc == 0) {
                            ArrayList<RepairGetDealList.Repair> repairs = deallist.repairs;
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    // The list is cleared and refilled rather than replaced,
                                    // because the adapter keeps a reference to this object.
                                    list.clear();
                                    list.addAll(repairs);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    list.addAll(repairs);
                                    break;
                            }
                            // Reports this page's row count to the list widget, for example 4 when
                            // the last page is short.
                            alv_data.setResultSize(repairs.size());
                            taskCommonATAAdapter.notifyDataSetChanged();
                        } else if (what == 0) {
                            alv_data.onRefreshComplete();
                        } else if (what == 1) {
                            alv_data.onLoadComplete();
                        }
                    }
                }
        );
    }

    private void loadEvent() {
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
        list = new ArrayList<>();
        // Rows use item_repair_show. Each bind sets every conditional field in both branches
        // because views are recycled.
        taskCommonATAAdapter = new CommonATAAdapter<RepairGetDealList.Repair>(getActivity(), list, R.layout.item_repair_show) {
            @Override
            public void convert(ViewATAHolder holder, final RepairGetDealList.Repair item, int position) {

                if (item.urgency == 1) {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_after_jinji).setVisibility(View.GONE);
                }

                // A null factoryNo hides the field. Clearing the text prevents a stale value on a
                // recycled row.
                if (item.factoryNo != null && !TextUtils.isEmpty(item.factoryNo.toString())) {
                    holder.getView(R.id.tv_factoryNo).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_factoryNo, "厂家单号：" + item.factoryNo);
                } else {
                    holder.getView(R.id.tv_factoryNo).setVisibility(View.GONE);
                    holder.setText(R.id.tv_factoryNo, "");
                }
                holder.setText(R.id.tv_task_content, "客户名称：" + item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                if (item.code != null && item.code.length() > 0) {
                    holder.getView(R.id.rl_code).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_code)).setText(item.code);
                } else {
                    holder.getView(R.id.rl_code).setVisibility(View.GONE);
                }
                // The repairer row appears only when a non-empty name is present.
                if (item.repairer != null && item.repairer.length() > 0) {//受理人
                    holder.getView(R.id.rl_code_2).setVisibility(View.VISIBLE);
                    ((EditText) holder.getView(R.id.tv_repairer)).setText(item.repairer);
                } else {
                    holder.getView(R.id.rl_code_2).setVisibility(View.GONE);
                }

                TextView tv_clone = (TextView) holder.getView(R.id.tv_clone);
                // A guarantee value other than 0, 1 or 2 matches no branch, so tv_clone keeps the
                // visibility, text and colour from the previous bind of this view.
                if (item.guarantee == 0) {//0不显示   1内   2外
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
                // A null remark is shown as an empty description instead of the text "null".
                holder.setText(R.id.tv_remark, "问题描述：" + (item.remark == null ? "" : item.remark));
                holder.setViewVisible(R.id.tv_dispacthTime, View.VISIBLE);
                // A dispatch time of 0 leaves the label with no date. Other values are epoch
                // milliseconds formatted to the minute.
                holder.setText(R.id.tv_dispacthTime, "派单时间：" + ((item.dispacthTime == 0) ? "" : ATADateUtils.getStrTime(new Date(item.dispacthTime), "yyyy-MM-dd HH:mm")));
                TextView tv_time = (TextView) holder.getView(R.id.tv_time);
                // A modified visit time takes precedence and is drawn in red. Otherwise the
                // required visit time is shown in the normal colour, or just the label when
                // reqTime is 0 or less.
                if (item.checkTime > 0) {
                    tv_time.setTextColor(getResources().getColor(R.color.base_red));
                    holder.setText(R.id.tv_time, "修改上门时间：" + ATADateUtils.getStrTime(new Date(item.checkTime), "yyyy-MM-dd HH:mm"));
                } else {
                    tv_time.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    if (item.reqTime > 0) {
                        holder.setText(R.id.tv_time, "要求上门时间：" + ATADateUtils.getStrTime(new Date(item.reqTime), "yyyy-MM-dd HH:mm"));
                    } else {
                        holder.setText(R.id.tv_time, "要求上门时间：");
                    }
                }
                holder.setViewVisible(R.id.tv_addtime, View.VISIBLE);
                // addTime is formatted only when positive; 0 shows the label alone.
                holder.setText(R.id.tv_addtime, "录入时间：" + ((item.addTime > 0) ? ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd HH:mm") : ""));
                ((TextView) holder.getView(R.id.tv_status)).setVisibility(View.GONE);
                // A tap opens the completion screen for this row's repair id. The listener is
                // re-attached on each bind so a recycled view opens the order it currently shows.
                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AfterServiceCompailActivity.class);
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
