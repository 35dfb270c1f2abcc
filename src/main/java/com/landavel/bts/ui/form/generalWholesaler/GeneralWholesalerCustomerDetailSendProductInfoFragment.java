/*
 * Shows one customer's wholesale delivery records in a pull-to-refresh, paged list and opens a
 * record's detail screen when a row is tapped. onCreate reads the customer id from the fragment
 * arguments. onResume and pull-to-refresh request the first page, and scrolling to the end
 * requests the next page, using the current list size as its offset. Each server reply is parsed
 * with Gson and either replaces or extends lstData. The adapter renders lstData directly, so the
 * list, the adapter, the click handler and the paging logic all share that one ArrayList.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.GeneralWholesalerLetteList;
import com.landavel.bts.business.jasondata.OnlyUserIdCustIdSCListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.LetteDetailActivity;
import com.landavel.bts.ui.fragment.DDZFragment;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_general_wholesaler_customerdetail_sendproductinfo)
public class GeneralWholesalerCustomerDetailSendProductInfoFragment extends DDZFragment {
    /**
     * Filled by xUtils during x.view().inject in onCreateView, so it is null until the view has
     * been created.
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * The adapter is built around this exact list object, so it must be changed in place with
     * clear and addAll. Assigning a new list would leave the adapter showing the old rows.
     */
    ArrayList<GeneralWholesalerLetteList.Lette> lstData;
    CommonATAAdapter<GeneralWholesalerLetteList.Lette> adapter;

    private View mView;
    private long custId;
    private String salesman;
    private String custName;
    private int widthSpace;// 列的宽度

    DDZApplication ddzApplication;// 全局应用实例
    DDZHardwareInfo ddzHardwareInfo;// 硬件信息；


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and injected only once per fragment instance. Later calls reuse it,
        // so rows that are already loaded survive when the fragment is shown again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }

        // An Android view can have only one parent, so the cached view is detached from its
        // previous container. Otherwise returning it would throw IllegalStateException when it is
        // added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        ddzApplication = (DDZApplication) getActivity().getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();

        // One sixth of the screen width; for example, 1080 px gives 180.
        widthSpace = ddzHardwareInfo.getScreenWidth() / 6;

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read here, before onCreateView and onResume, so custId is already set
        // when the first request is sent.
        loadIntent();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment becomes visible it fetches page one again, replacing the rows it
        // holds.
        this.loadInfo();
    }

    private void loadIntent() {
        Bundle bundle = this.getArguments();
        custId = bundle.getLong("CUSTOM_ID");
        custName = bundle.getString("CUSTOM_NAME");
        salesman = bundle.getString("CUSTOM_SALESMAN");
    }

    /**
     * 加载页面内容；
     */
    private void loadView() {

        lstData = new ArrayList<>();
        // 初始化adapter
        adapter = new CommonATAAdapter<GeneralWholesalerLetteList.Lette>(this.getContext(), lstData, R.layout.item_general_wholesaler_lette) {
            @Override
            public void convert(ViewATAHolder holder, GeneralWholesalerLetteList.Lette item, int position) {
                holder.setText(R.id.tv_user_name, item.userName);
                holder.setText(R.id.tv_salesman, item.salesman);
                holder.setText(R.id.tv_code, item.code);
                // money is turned into text by string concatenation, and date is treated as epoch
                // milliseconds and formatted down to the day.
                holder.setText(R.id.tv_money, item.money + "");
                holder.setText(R.id.tv_store, item.storeName);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.date), "yyyy-MM-dd"));

                TextView statusTv = holder.getView(R.id.tv_status);
                // Status 3 overrides the DDZTypes mapping with fixed red text; every other status
                // takes both its colour and its label from DDZTypes.
                if (item.status == 3)
                {
                    statusTv.setTextColor(getResources().getColor(R.color.base_red));
                    statusTv.setText("已出库");
                } else {
                    statusTv.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    statusTv.setText(DDZTypes.getAcceptanceStatus(item.status));
                }

                // Hides the per-row operation area, so rows in this tab offer only tap-to-open.
                holder.getView(R.id.rl_ope).setVisibility(View.GONE);

            }
        };
        // 绑定adapter;
        alv_data.setAdapter(adapter);

        loadEvent();
    }

    /**
     * 刷新数据；
     */
    private void loadInfo() {
        this.getData(0);
    }

    private void loadEvent() {
        // 绑定点击事件；
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击后显示详情
                // 控制快速点击首项
                if (position != 0 && isClicked) {
                    Intent intent = new Intent(getContext(), LetteDetailActivity.class);
                    intent.putExtra("ID", lstData.get(position - 1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        // 加载更多
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends the next page after the rows already shown.
                getData(1);
            }
        });

        // 刷新操作；
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
    }

    /**
     * 获取数据；
     *
     * @param what 0：刷新，1：加载更多
     */
    private void getData(final int what) {
        // Builds the paged request: at most 20 rows, starting at offset start, for this user and
        // customer.
        OnlyUserIdCustIdSCListSend sl = new OnlyUserIdCustIdSCListSend();
        sl.userId = getDdzCache().getAccountEncryId();
        sl.custId = custId;
        sl.count = 20;// 每页20条数据；
        sl.start = 0;
        // For load-more with 40 rows already loaded, start becomes 40 and the server is asked for
        // rows 40 to 59. A refresh always starts at 0.
        if (what == 1) {
            sl.start = lstData.size();
        }

        String jasonStr = sl.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), this.getDdzCache().getEnterpriseUrl(),
                "/wholesalelette/getlist", jasonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        GeneralWholesalerLetteList slt = new Gson().fromJson(result, GeneralWholesalerLetteList.class);
                        if (slt.rc == 0) {
                            // Each case stops the spinner that matches the kind of request. A
                            // refresh replaces the rows and a load-more appends them.
                            switch (what) {
                                case 0:
                                    alv_data.onRefreshComplete();
                                    lstData.clear();
                                    lstData.addAll(slt.lettes);
                                    break;
                                case 1:
                                    alv_data.onLoadComplete();
                                    lstData.addAll(slt.lettes);
                                    break;
                            }

                            // 添加结束标志；
                            alv_data.setResultSize(slt.lettes.size());
                            // 数据绑定；
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-zero rc the matching spinner is still stopped, so the list
                            // does not stay in a loading state. lstData is left untouched, and the
                            // error text from DDZResponseUtils is shown as a toast.
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(getContext(), DDZResponseUtils.GetReCode(slt), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
