/*
 * Shows a customer's ratings as star rows in a grid and the customer's complaints in a container
 * below. The customer id is read from the arguments in onCreate, and the view and grid adapter are
 * built once. Each onCreateView sends two independent requests, "/rated/get" and
 * "/complain/getlist". Their callbacks fill the grid and the complaint container in whichever
 * order the responses arrive.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ComplainGetlist;
import com.landavel.bts.business.jasondata.ComplainGetlistSend;
import com.landavel.bts.business.jasondata.RatedGet;
import com.landavel.bts.business.jasondata.RatedGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.widget.ListLineComplain;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户评价
 */
@ContentView(R.layout.fragment_customerdetail_evaluate)
public class CustomerDetailEvaluateFragment extends DDZFragment {


    /**
     * Root view cached so injection and adapter setup run once; later calls only detach it from
     * its previous parent.
     */
    private View mView;
    @ViewInject(R.id.gv_evas)
    GridViewNoScroll gv_evas;
    /**
     * Grid adapter over lstRated; lstRated is refilled in place so the adapter keeps the same list
     * object.
     */
    CommonATAAdapter<RatedGet.Rated> ratedCommonATAAdapter;
    ArrayList<RatedGet.Rated> lstRated;
    /**
     * 客户id
     */
    Long customId;

    /**
     * 评价时间
     */
    @ViewInject(R.id.tv_evatime)
    TextView tv_evatime;

    /**
     * 评价备注
     */
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    /**
     * 客诉
     */
    @ViewInject(R.id.ll_complaindetail)
    LinearLayout ll_complaindetail;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreateView");
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "CustomerDetailPaymentFragment");
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Both requests are sent on every view creation, so returning to this page reloads ratings
        // and complaints.
        loadInfo();
        return mView;
    }

    /**
     * 加载界面
     */
    private void loadView() {
        lstRated = new ArrayList<>();
        ratedCommonATAAdapter = new CommonATAAdapter<RatedGet.Rated>(getActivity(),
                lstRated, R.layout.view_grid_eva) {
            @Override
            public void convert(ViewATAHolder helper, RatedGet.Rated item, int pisition) {
                // Each row shows the rating type followed by a colon and five star icons.
                helper.setText(R.id.tv_title, item.typeName + ":");
                // All five stars are reset to gray first because grid cells are recycled and could
                // still show red stars from another item.
                helper.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_gray);
                helper.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_gray);
                helper.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_gray);
                helper.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_gray);
                helper.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_gray);
                // The stars are filled from the left up to the value. For example, star 3 turns
                // stars 1 to 3 red and leaves 4 and 5 gray. A value of 5 or more fills all five,
                // and 0 or less leaves all gray.
                if (item.star > 4) {
                    helper.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_red);
                }
                if (item.star > 3) {
                    helper.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_red);
                }
                if (item.star > 2) {
                    helper.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_red);
                }
                if (item.star > 1) {
                    helper.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_red);
                }
                if (item.star > 0) {
                    helper.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_red);
                }
            }
        };
        gv_evas.setAdapter(ratedCommonATAAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        // Arguments are read before super.onCreate; getArguments is already available here.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        // getLong yields 0 for a missing key, and loadInfo treats 0 as "no customer".
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        // Both requests are skipped when customId is 0, leaving the grid and the complaint list
        // empty.
        if (customId != null && !customId.equals(0l)) {
            getRatedGet();
            getComplainGetlist();
        }
    }

    /**
     * 评估
     */
    private void getRatedGet() {
        RatedGetSend send = new RatedGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/rated/get", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                RatedGet get = gson.fromJson(json, RatedGet.class);
                // Only rc 0 updates the grid and remark; any other rc is ignored without a
                // message.
                if (get.rc == 0) {
                    lstRated.clear();
                    lstRated.addAll(get.rateds);
                    ratedCommonATAAdapter.notifyDataSetChanged();
                    // The overall remark comes from the same response as the per-type ratings.
                    tv_remark.setText(get.remark);
                }
            }
        });
    }

    /**
     * 客诉
     */
    private void getComplainGetlist() {
        ComplainGetlistSend send = new ComplainGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = customId;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/complain/getlist", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                ComplainGetlist get = gson.fromJson(json, ComplainGetlist.class);
                if (get.rc == 0) {
                    // Old complaint rows are removed first so each reload replaces the list
                    // instead of appending to it.
                    ll_complaindetail.removeAllViews();
                    // Each complaint becomes one ListLineComplain view, filled by refreshItem and
                    // added in response order.
                    for (ComplainGetlist.Complain complain : get.complains) {
                        ListLineComplain listLineComplain = new ListLineComplain(getActivity());
                        listLineComplain.refreshItem(complain);
                        ll_complaindetail.addView(listLineComplain);
                    }
                }
            }
        });
    }
}
