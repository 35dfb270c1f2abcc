/*
 * Shows a searchable, paged list of dispatched customers fetched from "/prj/dispatchedlist", and
 * lets the user open a customer's detail, start a new dispatch, or cancel a dispatch. The root
 * view is inflated and wired once and then reused, and onResume reloads the first page. Every load
 * goes through getProjectDispatchedlist: mode 0 replaces lstCustomer and mode 1 appends to it, and
 * the row adapter renders that shared list. Cancelling asks for confirmation, posts to
 * "/prj/resetdispatch" and, on success, reloads from the first page. Each customer row holds a
 * nested list of groups, and each group shows its managers and checkers in two grids.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProjectDispatchedlist;
import com.landavel.bts.business.jasondata.ProjectDispatchedlistSend;
import com.landavel.bts.business.jasondata.ResetDispatch;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.CheckerAdapter;
import com.landavel.bts.ui.adapter.ManagerAdapter;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;
import com.landavel.bts.ui.form.DecodeCustomerDetailActivity;
import com.landavel.bts.ui.form.ProjectDispatchNewPaiActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_project_dispatched)
public class ProjectDispatchedFragment extends DDZFragment {

    /**
     * Cached root view. Keeping it means loadView and loadEvent run only on the first
     * onCreateView, and the same adapter and listeners serve every later call.
     */
    private View mView;
    @ViewInject(R.id.alv_dispatched)
    AutoListView alv_dispatched;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    /**
     * Rows behind customerCommonATAAdapter; only getProjectDispatchedlist changes them, and their
     * count is the start offset for the next page.
     */
    ArrayList<ProjectDispatchedlist.Customer> lstCustomer;
    CommonATAAdapter<ProjectDispatchedlist.Customer> customerCommonATAAdapter;
    /** Search text that the rows currently in lstCustomer were loaded with. */
    private String listKey;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, injection and wiring happen only when no root is cached; a second call skips
        // them and returns the same view.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list is reloaded from page 0 after
        // returning from any screen opened from a row.
        loadInfo();
    }

    /*****加载界面*****/
    private void loadView() {
        lstCustomer =new ArrayList<>();
        // Rows are recycled, so each view that convert touches is set in both branches of its
        // conditions, or a row would keep the previous customer's state.
        customerCommonATAAdapter=new CommonATAAdapter<ProjectDispatchedlist.Customer>(getActivity(),lstCustomer, R.layout.item_listline_project_dispatched) {
            @Override
            public void convert(ViewATAHolder holder, final ProjectDispatchedlist.Customer item, int position) {
                // Only prjType 0 gets the dispatch button and its divider; every other type hides
                // both.
                if (item.prjType ==0) {
                    holder.setViewVisible(R.id.ll_pai, View.VISIBLE);
                    holder.setViewVisible(R.id.view_line, View.VISIBLE);
                    holder.getView(R.id.ll_pai).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The flag is cleared after launching, so further taps do nothing
                            // until it is set true again, which prevents one tap from opening the
                            // screen twice.
                            if(isClicked){
                                Intent intent = new Intent(getActivity(), ProjectDispatchNewPaiActivity.class);
                                intent.putExtra("CUSTOM_ID", item.custId);
                                intent.putExtra("FROM","dis");
                                startActivity(intent);
                                isClicked =false;
                            }
                        }
                    });
                } else {
                    holder.setViewVisible(R.id.ll_pai, View.GONE);
                    holder.setViewVisible(R.id.view_line, View.GONE);
                }
                // Cancel is wired for every type, and the row's prjType goes with custId to the
                // reset request.
                holder.getView(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelPai(item.custId,item.prjType);
                    }
                });
                holder.setText(R.id.tv_name,item.custName);
                holder.setText(R.id.tv_dispatcher,item.dispatcher);
                TextView view = (TextView) holder.getView(R.id.tv_money_status);
                // The status text is shown only when paymentInfo is non-empty; otherwise it is
                // cleared so a recycled row does not keep the previous customer's status.
                if (item.paymentInfo != null && item.paymentInfo.length() > 0) {
                    // A status equal to "款已清" gets the title text color; any other non-empty
                    // status gets the type_yx color. Both are shown in parentheses.
                    if (item.paymentInfo.equals("款已清")) {
                        view.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                    } else {
                        view.setTextColor(getResources().getColor(R.color.type_yx));
                    }
                    view.setText("(" + item.paymentInfo + ")");
                } else {
                    view.setText("");
                }
                holder.setText(R.id.tv_address,item.addr);
                holder.setText(R.id.tv_area,item.area+"㎡");
                holder.getView(R.id.tv_customerdetail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // prjType 0 opens CustomerDetailSlideActivity with the id under CUSTOM_ID.
                        // Any other type opens DecodeCustomerDetailActivity with the same custId
                        // under DEPART_ID.
                        if (item.prjType == 0) {
                            Intent intent = new Intent(getActivity(), CustomerDetailSlideActivity.class);
                            intent.putExtra("CUSTOM_ID", item.custId);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), DecodeCustomerDetailActivity.class);
                            intent.putExtra("DEPART_ID", item.custId);
                            startActivity(intent);
                        }
                    }
                });
                ListViewNoScroll lv_data = (ListViewNoScroll) holder.getView(R.id.list_data);
                // A fresh nested adapter over item.groupNames is built on every bind. Each group
                // row in turn builds new ManagerAdapter and CheckerAdapter instances for its two
                // grids.
                final CommonATAAdapter<ProjectDispatchedlist.Customer.GroupName > adapter = new CommonATAAdapter<ProjectDispatchedlist.Customer.GroupName>(getActivity(),item.groupNames, R.layout.item_manager_checker) {

                    @Override
                    public void convert(ViewATAHolder holder, ProjectDispatchedlist.Customer.GroupName item, int position) {
                        holder.setText(R.id.tv_project_name, item.groupName);
                        GridViewNoScroll gv_manager = (GridViewNoScroll) holder.getView(R.id.gv_manager);
                        GridViewNoScroll gv_checker = (GridViewNoScroll) holder.getView(R.id.gv_checker);
                        gv_manager.setAdapter(new ManagerAdapter(getActivity(), item.manager));
                        gv_checker.setAdapter(new CheckerAdapter(getActivity(), item.checker));
                    }
                };
                lv_data.setAdapter(adapter);
            }
        };
        alv_dispatched.setAdapter(customerCommonATAAdapter);
    }
    /**
     * Public entry that reloads the first page with the current search text.
     */
    public void loadInfo(){
        getProjectDispatchedlist(0);
    }
    /*****加载事件*****/
    private void loadEvent() {
        // Submitting a search and closing the search box both reload page 0, so the list always
        // starts over under the new filter.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                getProjectDispatchedlist(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getProjectDispatchedlist(0);
                return false;
            }
        });
        // Loading more appends with mode 1, while pull-to-refresh replaces the list with mode 0.
        alv_dispatched.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                        getProjectDispatchedlist(1);
            }
        });
        alv_dispatched.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                        getProjectDispatchedlist(0);
            }
        });
    }

    /**
     * what selects the mode. For example, with 40 rows shown, mode 1 sends start 40 and count 20
     * and appends the returned page. Mode 0 sends start 0 and replaces the rows. Any other value
     * sends start 0, and neither completion call nor list change is made.
     */
    private void getProjectDispatchedlist(final int what){
        int start=0;
        if(what==1){
            start=lstCustomer.size();
        }
        ProjectDispatchedlistSend send=new ProjectDispatchedlistSend();
        send.userId=ddzCache.getAccountEncryId();
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key=(what==1&&listKey!=null)?listKey:sav_search.getSearchviewText();
        send.key=key;
        send.start=start;
        // Page size is fixed at 20 rows per request.
        send.count=20;
        String strSend =send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/prj/dispatchedlist",strSend,new IGetJason(){
            @Override
            public void onSuccess(String result) {
                ProjectDispatchedlist response=new Gson().fromJson(result,ProjectDispatchedlist.class);
                // On a non-zero rc onRefreshComplete or onLoadComplete is still called, so the
                // list's loading indicator is ended.
                if(response.rc==0){
                    switch (what){
                        case 0:
                            alv_dispatched.onRefreshComplete();
                            // listKey changes only on a successful reload, so after a failed
                            // reload, paging keeps the filter of the rows still on screen.
                            listKey=key;
                            lstCustomer.clear();
                            lstCustomer.addAll(response.customers);
                            break;
                        case 1:
                            alv_dispatched.onLoadComplete();
                            lstCustomer.addAll(response.customers);
                            break;
                    }
                    // The widget is given the size of the page just received, not the total list
                    // size.
                    alv_dispatched.setResultSize(response.customers.size());
                    customerCommonATAAdapter.notifyDataSetChanged();
                }else{
                    if(what==0){
                        alv_dispatched.onRefreshComplete();
                    }else if(what==1){
                        alv_dispatched.onLoadComplete();
                    }
                    // The failure text is taken from the response by DDZResponseUtils.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(response),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Nothing is sent until the user confirms the dialog. On rc 0 a toast is shown and the list
     * reloads from page 0, which also resets the paging offset.
     */
    private void cancelPai(final long id,final int type){
        DeleteLogUtil deletePurchasePlanUtil=new DeleteLogUtil(getActivity(),new DeleteLogUtil.IButtonCallBack(){
            @Override
            public void confirmClick() {
                ResetDispatch resetDispatch=new ResetDispatch();
                resetDispatch.userId=ddzCache.getAccountEncryId();
                resetDispatch.custId= id;
                resetDispatch.prjType= type;
                String strSend=resetDispatch.getJsonString();
                DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/prj/resetdispatch",strSend,new IGetJason(){
                    @Override
                    public void onSuccess(String result) {
                        OnlyRc reCode=new Gson().fromJson(result,OnlyRc.class);
                        if(reCode.rc==0){
                            ToastUtils.makeText(getActivity(),"撤销成功");
                            getProjectDispatchedlist(0);
                        }else{
                            ToastUtils.makeText(getActivity(),DDZResponseUtils.GetReCode(reCode));
                        }
                    }
                });
            }
        });
        deletePurchasePlanUtil.showDialog("确定要撤销吗？");
    }

}
