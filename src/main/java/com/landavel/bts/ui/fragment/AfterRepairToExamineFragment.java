/*
 * Shows pending audit records from "/audit/getlist" with a checkbox on each row and approves the
 * checked ones in one batch through "/audit/pass". Selection state lives in selectedItemCodes. The
 * adapter reads it when drawing a row and changes it on taps, and its size decides whether the
 * pass button bar is visible. Refresh, load-more, search submit, search close and onResume all
 * call the same getAuditGetlist, which reloads the whole list and keeps only type 5 records. A
 * confirmed batch approval that succeeds clears the selection and reloads the list.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.business.jasondata.AuditGetlistSend;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AfterExamineDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_toexamin)
public class AfterRepairToExamineFragment extends DDZFragment {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.btn_pass)
    Button btn_pass;
    /**
     * Container of the pass button; it is shown only while at least one record is selected.
     */
    @ViewInject(R.id.ll_btn_pass)
    LinearLayout ll_btn_pass;

    /**
     * Changed only in place by getAuditGetlist, so the adapter built in loadView keeps drawing
     * this same instance.
     */
    ArrayList<AuditGetlist.Record> lstRecord;
    CommonATAAdapter<AuditGetlist.Record> recordCommonATAAdapter;
    /**
     * Cached root view, so a re-created fragment view reuses the layout, adapter and listeners.
     */
    private View mView;
    /**
     * Codes of the checked records in the order they were checked; the contains checks before
     * adding keep each code in the list at most once.
     */
    ArrayList<String> selectedItemCodes;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null)
        {
            mView= x.view().inject( this,inflater, container);
            loadView();
            loadEvent();
        }
        // Recreated on every onCreateView, even when the cached view is reused, so any earlier
        // selection is dropped whenever the view is created again.
        selectedItemCodes = new ArrayList<>();
        // A View can have only one parent, so the cached view is detached from its old container;
        // otherwise Android throws IllegalStateException when it is added again.
        ViewGroup p = (ViewGroup) mView.getParent();
        if (p != null) {
            p.removeView(mView);
        }
        return mView;
    }



    private void loadEvent() {
        // Load-more does not page here: it triggers the same full reload as refresh.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAuditGetlist();
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist();
            }
        });

        // Submitting a search or closing the search view triggers the same full reload.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getAuditGetlist();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener(){


            @Override
            public boolean onClose() {
                getAuditGetlist();
                return false;
            }
        });

        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The batch approval runs only after the user confirms the dialog; cancelling does
                // nothing.
                new AlertOpeUtil(getContext(), new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        AuditPassSend data = new AuditPassSend();
                        data.userId = ddzCache.getAccountEncryId();
                        // Joins the selected codes with commas and then drops the trailing comma;
                        // e.g. codes A12 and B34 become "A12,B34," and then "A12,B34".
                        String codes = "";
                        for (String code : selectedItemCodes) {
                            codes += code + ",";
                        }
                        if (codes.endsWith(",")) {
                            codes = codes.substring(0, codes.length() - 1);
                        }
                        data.code = codes;
                        String jason = data.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/pass", jason, new IGetJason() {
                            @Override
                            public void onSuccess(String str) {
                                AuditPass recv = new Gson().fromJson(str, AuditPass.class);
                                if (recv.rc == 0) {
                                    Toast.makeText(getContext(), "审批完成", Toast.LENGTH_SHORT).show();
                                    // After a successful approval the selection is cleared and
                                    // the list is reloaded.
                                    selectedItemCodes.clear();
                                    ll_btn_pass.setVisibility(View.GONE);
                                    getAuditGetlist();
                                } else {
                                    // On failure the selection and the pass bar are kept, so the
                                    // same batch can be sent again.
                                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(recv), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog("提示", "确定批量审批通过吗？");

            }
        });

    }

    private void loadView() {
        lstRecord=new ArrayList<>();
        recordCommonATAAdapter=new CommonATAAdapter<AuditGetlist.Record>(getActivity(),lstRecord,R.layout.item_after_toexamine) {
            @Override
            public void convert(final ViewATAHolder holder, final AuditGetlist.Record item, int position) {
                // The selection area is shown on every row, and the icon is set from
                // selectedItemCodes on each bind, so a recycled row view shows the state of the
                // record it now holds.
                holder.getView(R.id.ll_select).setVisibility(View.VISIBLE);
                if (selectedItemCodes.contains(item.code)) {
                    ((ImageView)holder.getView(R.id.iv_select)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_selected));
                } else {
                    ((ImageView)holder.getView(R.id.iv_select)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_unselected));
                }
                // A tap flips the code in selectedItemCodes and sets the icon directly; iv_select
                // is looked up inside the tapped ll_select view, so it has to be a child of that
                // view.
                holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItemCodes.contains(item.code)) {
                            selectedItemCodes.remove(item.code);
                            ((ImageView)v.findViewById(R.id.iv_select)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_unselected));
                        } else {
                            selectedItemCodes.add(item.code);
                            ((ImageView)v.findViewById(R.id.iv_select)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_selected));
                        }
                        // The pass bar follows the selection size: it is visible for one or more
                        // codes and hidden at zero.
                        if (selectedItemCodes.size() > 0) {
                            ll_btn_pass.setVisibility(View.VISIBLE);
                        } else {
                            ll_btn_pass.setVisibility(View.GONE);
                        }
                    }
                });
                holder.setText(R.id.tv_name,item.createUser);
                holder.setText(R.id.tv_time,ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd"));
                holder.setText(R.id.tv_code,item.code);
                holder.setText(R.id.tv_reason,"申请原因："+item.remark);
                // The status area is hidden in this list.
                holder.getView(R.id.rl_sign).setVisibility(View.GONE);
                // Tapping the row body opens the detail screen, while the checkbox area above
                // handles selection on its own.
                holder.getView(R.id.ll_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(), AfterExamineDetailActivity.class);
                        intent.putExtra("CUST_ID",item.code);
                        intent.putExtra("CUSTOM_NAME",item.createUser);
                        intent.putExtra("FRAGMENT_TITLE","审批详情");
                        startActivity(intent);
                    }
                });
            }
        };
        alv_data.setAdapter(recordCommonATAAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAuditGetlist();
    }

    /**
     * Sends only userId and type 5 with no paging fields, then rebuilds lstRecord from the whole
     * response.
     */
    private void getAuditGetlist( ) {

        AuditGetlistSend data = new AuditGetlistSend();
        data.userId=ddzCache.getAccountEncryId();
        data.type = 5;
        String jason = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),ddzCache.getEnterpriseUrl(),"/audit/getlist", jason, new IGetJason() {
            @Override
            public void onSuccess(String str) {
                AuditGetlist recv= new Gson().fromJson(str, AuditGetlist.class);
                if (recv.rc==0){
                    ArrayList<AuditGetlist.Record> list= recv.records;
                    // Ends the refresh header state on success; a non-zero rc ends it in the else
                    // branch.
                    alv_data.onRefreshComplete();
                    lstRecord.clear();
                    // Records of any type other than 5 in the response are skipped.
                    for(AuditGetlist.Record item : list){
                        if(item.type == 5){

                            lstRecord.add(item);
                        }
                    }
                    // Rows are redrawn with the current selection, so codes still in
                    // selectedItemCodes show as checked if those records come back.
                    recordCommonATAAdapter.notifyDataSetChanged();
                }else {
                    alv_data.onRefreshComplete();
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(recv),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
