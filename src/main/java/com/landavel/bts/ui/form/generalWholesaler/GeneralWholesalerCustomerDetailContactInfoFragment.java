/*
 * Shows one customer's follow-up records as a list that can be searched, filtered by stage,
 * refreshed and paged, loaded from the enterprise server. onCreate reads the customer id from the
 * arguments. onCreateView injects the views once and calls loadView, which builds the row adapter,
 * asks for the first page, builds the stage filter popup and wires the events.
 * getContactList(mode) handles every load: mode 0 reloads from offset 0 and replaces the rows, and
 * mode 1 appends the next page. Both the search text and the stageCode picked in the popup are
 * read when a request is built, so they take effect only on the next load.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetNewSend;
import com.landavel.bts.business.jasondata.GeneralWholesalerContactGetlist;
import com.landavel.bts.business.jasondata.GeneralWholesalerContactListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts.ui.fragment.DDZFragment;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_general_wholesaler_customerdetail_contactinfo)
public class GeneralWholesalerCustomerDetailContactInfoFragment extends DDZFragment {

    DDZApplication ddzApplication;

    private View mView;

    DDZHardwareInfo ddzHardwareInfo;

    private int widthSpace;

    @ViewInject(R.id.rsv_followup)
    RecycleSwipeView rsv_followup;

    @ViewInject(R.id.iv_add)
    ImageView iv_add;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @ViewInject(R.id.tv_screen)
    TextView tv_screen;

    CommonSwipeRecycleViewAdapter<GeneralWholesalerContactGetlist.Contact> adapter;

    ImageIconGridViewDynAdapter solutionAdapter;

    ArrayList<GeneralWholesalerContactGetlist.Contact> contactList = new ArrayList<>();

    /** Search text that the rows currently in contactList were loaded with. */
    private String listKey;
    /**
     * Set nowhere in this class.
     */
    private long startTime = 0;
    private long endTime = 0;

    private Long custId;
    private static final int REFERSH = 5;

    private int hasSub = 1, custType = 0;

    // region =====================filter=====================
    private FilterData filterData = new FilterData();

    private PopFilterView popFilterView;

    private PopupWindow popupFilterWindow;

    private String stageCode;

    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in mView, so injection and loadView run once per fragment instance
        // and later calls reuse the same view and list.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        ddzApplication = (DDZApplication) getActivity().getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        // One sixth of the screen width, for example 1080 px gives 180.
        widthSpace = ddzHardwareInfo.getScreenWidth() / 6;
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so custId is set before loadView sends its first request;
        // Bundle.getLong gives 0 if "CUSTOM_ID" is absent.
        loadIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the add and detail screens. On first
        // display this is a second reload, after the one from loadView.
        loadInfo();
    }

    private void loadIntent() {
        this.custId = this.getArguments().getLong("CUSTOM_ID");
    }

    private void loadView() {
        // The adapter keeps a reference to contactList, so getContactList changes that list in
        // place and then calls notifyDataSetChanged.
        adapter = new CommonSwipeRecycleViewAdapter<GeneralWholesalerContactGetlist.Contact>(getContext(), contactList, R.layout.item_customer_followup) {
            @Override
            public void convert(final ViewHolder holder, final GeneralWholesalerContactGetlist.Contact item, int position) {
                holder.setText(R.id.tv_customer, item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_stageName, item.stageName);
                holder.setText(R.id.tv_content, item.content);
                // Rows are recycled, so the location line is hidden explicitly when addrStr is
                // null or empty; otherwise a previous row's visibility would carry over.
                if (item.addrStr != null && item.addrStr.length() > 0) {
                    holder.getView(R.id.tv_addr).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_addr, "定位地址：" + item.addrStr);
                } else {
                    holder.getView(R.id.tv_addr).setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_name, item.user);
                // item.time is taken as epoch milliseconds by the Date(long) constructor.
                holder.setText(R.id.tv_time, "创建于 " + ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));
                holder.getView(R.id.tv_remark).setVisibility(View.GONE);
                holder.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), WholesaleCustomerDetailActivity.class);
                        intent.putExtra("DEPART_ID", item.custId);
                        startActivity(intent);
                    }
                });
                //图片展示
                ArrayList<ImageIcon> iconList = new ArrayList<ImageIcon>();
                // A null photos list would throw NullPointerException in this for-each.
                for (GeneralWholesalerContactGetlist.Contact.Photo photo : item.photos) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = photo.url;
                    icon.ext = photo.ext;
                    icon.id = photo.id;
                    icon.smallUrl = photo.smallurl;
                    icon.name = photo.name;
                    iconList.add(icon);
                }

                GridViewNoScroll gridView_solution = (GridViewNoScroll) holder.getView(R.id.gv_solution);
                // A new grid adapter is made for every bound row, so the solutionAdapter field
                // holds only the one bound most recently.
                solutionAdapter = new ImageIconGridViewDynAdapter(getContext(), iconList, R.layout.view_image_icon, gridView_solution, false, 130);
                gridView_solution.setAdapter(solutionAdapter);

                holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), GeneralWholesalerFollowUpDetailActivity.class);
                        intent.putExtra("ID", item.id);
                        // When the detail screen closes, onResume runs and reloads the list.
                        startActivityForResult(intent, REFERSH);
                    }
                });
            }
        };
        rsv_followup.setAdapter(adapter);
        getContactList(0);
        initFilter();
        loadEvent();
    }

    private void loadInfo() {
        getContactList(0);
    }

    private void loadEvent() {
        rsv_followup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getContactList(0);
            }
        });
        rsv_followup.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                // Reaching the bottom asks for the next page (mode 1), which is appended after the
                // rows already loaded.
                getContactList(1);
            }
        });
        iv_add.setVisibility(View.GONE);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClicked is cleared after the launch, so repeated taps open only one add screen
                // until the flag is set again.
                if (isClicked) {
                    Intent intent = new Intent(getContext(), GeneralWholesalerFollowUpAddActivity.class);
                    intent.putExtra("CUSTOM_ID", custId);
                    startActivityForResult(intent, REFERSH);
                    isClicked = false;
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Only a submit reloads. Text changes return false and send no request.
                getContactList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submit callback is set again each time the popup opens, replacing the
                // previous one. On submit, the list reloads with the stageCode the filter has just
                // stored, then the popup closes.
                popupFilterWindow.showAsDropDown(v, 0, 0);

                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getContactList(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
    }

    // region --------------------filter-------------------

    private void initFilter() {
        // getStage is asynchronous. Its reply uses popFilterView, which the next line assigns, so
        // the stage filter reaches an already built popup through refreshFilterData.
        getStage();
        popFilterView = new PopFilterView(getActivity(), filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * 获取跟进阶段
     */
    private void getStage() {
        BasedataGetNewSend request = new BasedataGetNewSend();
        request.type = "540";
        // Asks for up to 100 stage entries, starting from the first.
        request.count = 100;
        request.start = 0;

        String param = request.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), getDdzCache().getEnterpriseUrl(), "/basedata/getnew", param, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                BasedataGet stageGet = new Gson().fromJson(resultJason, BasedataGet.class);
                if (stageGet.rc == 0) {
                    ArrayList<FilterData.Filter.ListData> lstdata = new ArrayList<FilterData.Filter.ListData>();
                    // An entry with an empty code comes first, so picking it sets stageCode to "".
                    lstdata.add(new FilterData.Filter.ListData("全部", "", true));
                    for (int i = 0; i < stageGet.datas.size(); i++) {
                        lstdata.add(new FilterData.Filter.ListData(stageGet.datas.get(i).name, stageGet.datas.get(i).code));
                    }
                    FilterData.Filter filter0 = new FilterData.Filter("跟进阶段", FilterData.TYPE_LIST, lstdata, new FilterData.Filter.ListSingleSubmitCallback() {
                        @Override
                        public void onSubmit(FilterData.Filter.ListData returnData) {
                            // Only stores the code. Nothing is requested until the popup's submit.
                            stageCode = returnData.stCode;
                        }
                    });
                    // Inserted at index 0, so the stage filter comes before any filters already in
                    // filterData.
                    filterData.lstFilter.add(0, filter0);
                    popFilterView.refreshFilterData(filterData);
                } else {
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(stageGet), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void getContactList(final int mode) {
        int start = 0;
        if (mode == 1) {
            // Paging offset is the row count already held. For example, with 23 rows loaded, mode
            // 1 asks for start 23 and count 10.
            start = contactList.size();
        }
        GeneralWholesalerContactListSend request = new GeneralWholesalerContactListSend();

        request.count = 10;
        request.start = start;
        request.userId = getDdzCache().getAccountEncryId();
        request.custId = this.custId;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (mode == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        request.key = key;
        // Stays null until a stage is picked in the filter.
        request.stageCode = this.stageCode;

        String param = request.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), getDdzCache().getEnterpriseUrl(), "/wholesalecontact/list", param, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                GeneralWholesalerContactGetlist fullVisitGet = new Gson().fromJson(resultJason, GeneralWholesalerContactGetlist.class);
                if (fullVisitGet.rc == 0) {
                    // On a reload, listKey and the list change only when the reply succeeds.
                    // Clearing before addAll makes the reload replace the rows instead of adding
                    // to them.
                    if (mode == 0) {
                        listKey = key;
                        contactList.clear();
                    }
                    contactList.addAll(fullVisitGet.contacts);
                    // Passes the number of rows this reply held, for example 4 on a final short
                    // page.
                    rsv_followup.setResultSize(fullVisitGet.contacts.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the rows are left unchanged, and the view is given 10, the page
                    // size, instead of a count from the reply.
                    rsv_followup.setResultSize(10);
                    ToastUtils.makeText(getContext(), DDZResponseUtils.GetReCode(fullVisitGet));
                }
            }
        });
    }
// endregion-------------------filter-----------------------------
}
