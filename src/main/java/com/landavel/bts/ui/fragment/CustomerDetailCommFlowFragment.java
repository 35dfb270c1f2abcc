/*
 * Lists one customer's communication-flow records, with search, a type filter, pull-to-refresh and
 * load-more. onCreate reads the customer id. onCreateView requests the filter types and page one,
 * then builds the adapter over lstData and wires the list, search and filter events. Every fetch
 * goes through getCommonAuditList, which sends the current searchContent and selectCustType with
 * the paging offset; its callback then replaces or appends to lstData. The filter popup exists
 * only after getNoticeType succeeds, and choosing a type refetches from the start.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetNewSend;
import com.landavel.bts.business.jasondata.CommonAuditGet;
import com.landavel.bts.business.jasondata.CommonAuditGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.CommonAuditDetailActivity;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_commflow)
public class CustomerDetailCommFlowFragment extends DDZFragment {
    /**
     * The inflated view is cached across onCreateView calls, so the injected views are reused
     * instead of being inflated again.
     */
    private View mView;
    Long customId;
    private final int DETAIL = 124;
    CommonATAAdapter<CommonAuditGet.Commflow> adapter;
    ArrayList<CommonAuditGet.Commflow> lstData;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.bt_condition)
    TextView bt_condition;

    @ViewInject(R.id.iv_help)
    ImageView im_type;

    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;
    /**
     * Search text sent as the key on every fetch. It is set only when a search is submitted and
     * cleared when the search view closes.
     */
    String searchContent = "";
    private ArrayList<CustType> lstCustType = new ArrayList<CustType>();//可选的类型
    /**
     * Sentinel "all" entry: it heads the type list, and while it is selected the request sends an
     * empty typeCode instead of a type code.
     */
    private CustType myType = new CustType("无", "全部");
    private CustType selectCustType = myType;//当前选中的类型

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        // A cached view still attached to a previous container is detached first, because Android
        // will not add a view that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // The filter types and the first page are requested on every onCreateView, and the adapter
        // is rebuilt each time.
        loadInfo();
        initEvent();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onPause");
        super.onPause();
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // If the CUSTOM_ID key is missing, Bundle.getLong returns 0L.
        customId = bundle.getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        // The refresh request reads no list size, so it can be built before lstData is created
        // below.
        getNoticeType();
        getCommonAuditList(0);

        lstData = new ArrayList<CommonAuditGet.Commflow>();
        adapter = new CommonATAAdapter<CommonAuditGet.Commflow>(getActivity(), lstData,
                R.layout.item_common_audit) {
            @Override
            public void convert(ViewATAHolder holder, CommonAuditGet.Commflow commflow, int position) {
                holder.setText(R.id.tv_user_name, commflow.userName);
                holder.setText(R.id.tv_content, commflow.content);
                // A record with no type shows an empty label, so the code never reads type.name on
                // a null type.
                holder.setText(R.id.tv_type, commflow.type == null ? "" : commflow.type.name);
                holder.setText(R.id.tv_remark, commflow.remark);
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(commflow.time), "yyyy-MM-dd HH:mm"));
                TextView temp = (TextView) holder.getView(R.id.tv_status);
                // Both the status colour and the status text come from DDZTypes, keyed on the same
                // status value.
                temp.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(commflow.status)));
                temp.setText(DDZTypes.getAcceptanceStatus(commflow.status));
                // The operation area of the shared row layout is hidden in every row of this list.
                holder.getView(R.id.rl_ope).setVisibility(View.GONE);
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void initEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getCommonAuditList(1);

            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCommonAuditList(0);
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked belongs to the base fragment and is cleared after launching, so
                // further taps are ignored until it is set again elsewhere.
                if(isClicked){
                    // position 0 is the list header
                    if (position != 0) {
                        // position - 1 skips the header. The detail screen receives the record id,
                        // its code and a flag marking that it was opened from customer details.
                        CommonAuditGet.Commflow commflow = lstData.get(position - 1);
                        Intent in = new Intent(getActivity(), CommonAuditDetailActivity.class);
                        in.putExtra("ID", commflow.id);
                        in.putExtra("BASEDATA_CODE", commflow.code);
                        in.putExtra("FROM_CUST_DETAIL", true);
                        startActivity(in);
                        isClicked = false;
                    }
                }
            }
        });

        bt_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });

        /***************************搜索控制*************************/
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The text is read from the view rather than the callback argument and stored so
                // later pages use it too. The list is then refetched from offset 0.
                searchContent = sav_search.getSearchviewText();
                getCommonAuditList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the view's default handling, so no request is
                // sent until submit.
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Only a close that clears an active search refetches; closing with no search term
                // sends no request.
                if (!ATAStringUtils.isNullOrEmpty(searchContent)) {
                    searchContent = "";
                    getCommonAuditList(0);
                }
                return false;
            }
        });
    }
    /**
     * 显示或关闭类型筛选弹窗
     */
    private void showPopupWindow() {
        // the popup is created only after the type list has loaded
        if (popupWindow == null) {
            return;
        }
        // Each call toggles the popup: it shows the popup if hidden and dismisses it if showing.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Opens below the filter button, shifted 50 pixels to the left.
            popupWindow.showAsDropDown(bt_condition, -50, 0);
            // The selection callback is set again on every show. A choice stores the type,
            // refetches from offset 0, puts the type's name on the button and closes the popup.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custtype) {
                    selectCustType = custtype;
                    getCommonAuditList(0);
                    bt_condition.setText(selectCustType.name);
                    popupWindow.dismiss();
                }
            });
        } else {
            popupWindow.dismiss();
        }
    }

    /*****************
     * 获取客户的流程记录
     ***********************/
    private void getCommonAuditList(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);

        // Load more starts at the current count and refresh starts at 0; with 30 rows loaded, load
        // more asks for start 30, count 10.
        int getstart = (what == 1 ? lstData.size() : 0);
        CommonAuditGetSend commonAuditGetSend = new CommonAuditGetSend();
        commonAuditGetSend.userId = ddzCache.getAccountEncryId();
        commonAuditGetSend.start = getstart;
        commonAuditGetSend.count = 10;
        commonAuditGetSend.key = searchContent;
        commonAuditGetSend.custId = customId;
        // When the selection equals the sentinel myType, the request sends an empty typeCode; any
        // other type sends its codeString.
        if(selectCustType.equals(myType)){
            commonAuditGetSend.typeCode = "";
        }else{
            commonAuditGetSend.typeCode = selectCustType.codeString;
        }
        String json = commonAuditGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/commflow/list", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonAuditGet temp = (new Gson()).fromJson(result, CommonAuditGet.class);
                if (temp.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            // A refresh replaces the whole list, while load more appends the new
                            // page to it.
                            lstData.clear();
                            lstData.addAll(temp.commflows);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(temp.commflows);
                            break;
                        default:
                            break;
                    }
                    // setResultSize gets the size of this page, not the running total, for example
                    // 10 for a full page.
                    alv_data.setResultSize(temp.commflows.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On a nonzero rc the list is left unchanged, the matching refresh or load
                    // indicator is ended, and the server's message is shown.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(temp), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getNoticeType() {
        BasedataGetNewSend basedataGetSend = new BasedataGetNewSend();
        // Up to 100 entries of base-data type 541 are requested in a single page starting at
        // offset 0.
        basedataGetSend.type = "541";
        basedataGetSend.count = 100;
        basedataGetSend.start = 0;
        String json = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/getnew", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet temp = (new Gson()).fromJson(result, BasedataGet.class);
                if (temp.rc == 0) {
                    // The type list is rebuilt with the "all" sentinel first, then one CustType
                    // per returned entry, built from that entry's code and name.
                    lstCustType.clear();
                    lstCustType.add(myType);
                    for (BasedataGet.Data data : temp.datas) {
                        CustType tmpcType = new CustType(data.code, data.name);
                        lstCustType.add(tmpcType);
                    }
                    // The popup and its view are created anew on each successful load, and only
                    // then can showPopupWindow act. On failure they stay as they were.
                    popCustTypeView = new PopCustTypeView(getActivity());
                    popCustTypeView.refreshCustTypes(lstCustType);
                    popupWindow = new PopupWindow(popCustTypeView);
                    // A background drawable is set together with outside-touchable and focusable,
                    // so a touch outside the popup or the back key can dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(temp), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
