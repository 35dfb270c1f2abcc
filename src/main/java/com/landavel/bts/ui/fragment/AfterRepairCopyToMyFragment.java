/*
 * Lists audit records copied to the current user, ten at a time, from /audit/getcclist with type 5
 * and status 0. The view, adapter and listeners are set up once on the first onCreateView.
 * onResume and pull-to-refresh reload from offset 0, while load-more appends from the current row
 * count. getAuditGetlist fills the shared lstRecord list that the adapter renders, and tapping a
 * row opens AfterExamineDetailActivity for that record.
 */
package com.landavel.bts.ui.fragment;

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
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.business.jasondata.AuditGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AfterExamineDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_after_toexamin)
public class AfterRepairCopyToMyFragment extends DDZFragment {

    private View mView;

    /**
     * Rows shown by the adapter; their count is the offset of the next page, and item clicks index
     * into this list.
     */
    ArrayList<AuditGetlist.Record> lstRecord;

    CommonATAAdapter<AuditGetlist.Record> recordCommonATAAdapter;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call injects and wires the view; later calls detach the cached view from
        // its old parent so it can be returned to a new container.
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


    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getAuditGetlist(1);
            }
        });

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist(0);
            }
        });

        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // isClicked gates the launch and is set to false after one, so further taps do
                // nothing while it stays false.
                if (isClicked) {
                    // Position 0 is not a record, and the record index is position minus one, so
                    // tapping position 3 opens lstRecord element 2.
                    if (position != 0) {
                        Intent intent = new Intent(getActivity(), AfterExamineDetailActivity.class);
                        // Passes the record code as CUST_ID and its creator as CUSTOM_NAME, with a
                        // fixed title and REFRESH set to true.
                        intent.putExtra("CUST_ID", lstRecord.get(position - 1).code);
                        intent.putExtra("CUSTOM_NAME", lstRecord.get(position - 1).createUser);
                        intent.putExtra("FRAGMENT_TITLE", "出库详情");
                        intent.putExtra("REFRESH", true);
                        startActivity(intent);
                        isClicked = false;
                    }
                }

            }
        });
    }

    private void loadView() {
        lstRecord = new ArrayList<AuditGetlist.Record>();

        // The adapter wraps lstRecord itself, so changes to that list appear after
        // notifyDataSetChanged.
        recordCommonATAAdapter = new CommonATAAdapter<AuditGetlist.Record>(
                getActivity(), lstRecord, R.layout.item_after_toexamine) {
            @Override
            public void convert(ViewATAHolder holder, AuditGetlist.Record record, int position) {

                holder.setText(R.id.tv_name, record.createUser);//申请人姓名

                // record.time is read as epoch milliseconds and shown as a date only.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(record.time), "yyyy-MM-dd"));//申请的时间

                holder.setText(R.id.tv_code, record.code);//单号

                holder.setText(R.id.tv_reason, "申请原因：" + record.remark);//申请的原因

                holder.getView(R.id.rl_sign).setVisibility(View.VISIBLE);

                //根据不同的status显示出库申请的状态
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 1 and status 2 each set their own label and color; any other value
                // changes neither here.
                if (record.status == 1) {//未出库
                    tv_status.setText("未出库");
                    tv_status.setTextColor(getResources().getColor(R.color.type_zy));
                } else if (record.status == 2) {
                    tv_status.setText("已出库");
                    tv_status.setTextColor(getResources().getColor(R.color.base_red));
                }

            }
        };

        alv_data.setAdapter(recordCommonATAAdapter);

    }

    private void getAuditGetlist(final int what) {

        int start = 0;
        // With 15 rows held, a load sends start 15 and asks for the next 10; a refresh always
        // starts at 0.
        start = (what == 1) ? lstRecord.size() : 0;

        AuditGetlistSend send = new AuditGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        // type is fixed at 5 on every request, alongside the fixed status 0.
        send.type = 5;
        send.start = start;
        send.count = 10;
        send.status=0;//抄送待我的status为0

        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(
                getActivity(), ddzCache.getEnterpriseUrl(),
                "/audit/getcclist", jsonString, new IGetJason() {

                    @Override
                    public void onSuccess(String result) {
                        AuditGetlist auditGetlist = new Gson().fromJson(result, AuditGetlist.class);

                        if (auditGetlist.rc == 0) {
                            ArrayList<AuditGetlist.Record> tmplist = auditGetlist.records;
                            // 0 replaces the list with the first page, 1 appends; the list view's
                            // matching refresh or load state is completed here, and in the else
                            // branch for a non-zero rc.
                            switch (what) {
                                case 0: {
                                    alv_data.onRefreshComplete();
                                    lstRecord.clear();
                                    lstRecord.addAll(tmplist);
                                }
                                break;
                                case 1: {
                                    alv_data.onLoadComplete();
                                    lstRecord.addAll(tmplist);
                                }
                                break;
                            }
                            // Reports how many rows this page returned, then redraws the adapter
                            // from the updated list.
                            alv_data.setResultSize(tmplist.size());
                            recordCommonATAAdapter.notifyDataSetChanged();

                        } else {
                            if (what == 0) {
                                alv_data.onRefreshComplete();
                            } else if (what == 1) {
                                alv_data.onLoadComplete();
                            }
                            // A non-zero rc also shows a toast with a message built from the
                            // response.
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(auditGetlist), Toast.LENGTH_SHORT).show();

                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page, so the list is fetched again when returning from the
        // detail screen.
        getAuditGetlist(0);
    }
}
