/*
 * Shows a paged list of prepayment records for one customer, using the customer id, customer type
 * and current record code from the fragment arguments. onCreate reads those arguments.
 * onCreateView reuses the injected view, requests the first page when the customer id is nonzero,
 * and then builds the adapter and the list listeners. Pull-to-refresh and load-more both call
 * getPaymentGetlist with mode 0 or 1. That method either replaces or appends to the single list
 * that backs the adapter.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.TextUpDownATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PrePaymentList;
import com.landavel.bts.business.jasondata.PrePaymentListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.view_fragment_prepayment)
public class PrePaymentFragment extends DDZFragment {

    @ViewInject(R.id.alv_payments)
    AutoListView alv_payments;
    /**
     * Binds each PrePayment row through convert; a new adapter is created on each onCreateView
     * call.
     */
    CommonATAAdapter<PrePaymentList.PrePayment> adapter;
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    /**
     * The one list shared by the adapter and getPaymentGetlist; its size is also the offset used
     * by load-more.
     */
    ArrayList<PrePaymentList.PrePayment> list = new ArrayList<>();
    ArrayList<ImageIcon> lstPhoto;
    /**
     * Filled by Bundle.getLong, which returns 0 when the key is missing, so loadInfo skips
     * fetching in that case.
     */
    Long customId;
    /**
     * Read from the DEPART_IDS argument and sent unchanged as custType in every page request.
     */
    int custType;
    /**
     * Code of the record to mark as current; rows whose code equals it show the tv_now label, and
     * a null code marks no row.
     */
    String code;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        loadInfo();
        initEvent();
        return mView;
    }

    private void initEvent() {
        adapter = new CommonATAAdapter<PrePaymentList.PrePayment>(getActivity(), list, R.layout.view_item_prepayment) {
            @Override
            public void convert(ViewATAHolder helper, PrePaymentList.PrePayment item, int position) {
                helper.setText(R.id.tv_remark, item.remark);
                TextUpDownATAView tudav_issue = (TextUpDownATAView) helper.getView(R.id.tudav_issue);
                tudav_issue.setTv_content(item.payType.name);
                TextUpDownATAView tudav_money = (TextUpDownATAView) helper.getView(R.id.tudav_money);
                tudav_money.setTv_content(item.money + "");
                TextUpDownATAView tudav_date = (TextUpDownATAView) helper.getView(R.id.tudav_date);
                tudav_date.setTv_content(ATADateUtils.getStrTime(new Date(item.payTime), "yyyy-MM-dd"));
                if (code != null && code.equals(item.code)) {
                    helper.getView(R.id.tv_now).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_now).setVisibility(View.GONE);
                }

                LinearLayout ll_paymentdelete = (LinearLayout) helper.getView(R.id.ll_paymentdelete);
                LinearLayout ll_paymentedit = (LinearLayout) helper.getView(R.id.ll_paymentedit);

                // Edit, delete, status and type views are hidden, so each row is display-only.
                ll_paymentdelete.setVisibility(View.GONE);
                ll_paymentedit.setVisibility(View.GONE);

                // Each bound row gets a fresh icon list without delete buttons and its own grid
                // adapter. The two fields therefore end up holding whichever row was bound last.
                lstPhoto = new ArrayList<>();
                if (item.images != null && item.images.size() > 0) {
                    for (PrePaymentList.PrePayment.Image img :
                            item.images) {
                        ImageIcon n = new ImageIcon();
                        n.id = img.id;
                        n.url = img.url;
                        n.showDelete = false;
                        lstPhoto.add(n);
                    }
                }

                GridViewNoScroll gvShowPhotos = (GridViewNoScroll) helper.getView(R.id.gv_photos);
                bitmapTagCommonATAAdapter = new ImageIconGridViewDynAdapter(mContext, lstPhoto, R.layout.view_image_icon, gvShowPhotos, false, 130);
                gvShowPhotos.setAdapter(bitmapTagCommonATAAdapter);

                helper.getView(R.id.tv_paymentstatus).setVisibility(View.GONE);
                helper.getView(R.id.tv_paymenttype).setVisibility(View.GONE);
            }
        };
        alv_payments.setAdapter(adapter);

        // Load-more uses mode 1 and appends; refresh uses mode 0 and replaces.
        alv_payments.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {

                getPaymentGetlist(1);
            }
        });

        alv_payments.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPaymentGetlist(0);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        Bundle ex = getArguments();
        customId = ex.getLong("CUSTOM_ID");
        custType = ex.getInt("DEPART_IDS");
        code = ex.getString("BASEDATA_CODE");
    }


    private void loadInfo() {

        // No request is made for a zero customer id, so the list stays empty until a refresh.
        if (customId != null && !customId.equals(0L)) {
            getPaymentGetlist(0);
        }
    }

    /**
     * Mode 0 requests from offset 0, and mode 1 requests from the current list size. For example,
     * with 20 records loaded, load-more sends start 20 and count 10, which asks for up to 10 more
     * records.
     */
    private void getPaymentGetlist(final int what) {

        int s = 0;
        if (what == 1) {
            s = list.size();
        }

        PrePaymentListSend ps = new PrePaymentListSend();
        ps.userId = ddzCache.getAccountEncryId();
        ps.custId = customId;
        ps.custType = custType;
        ps.count = 10;
        ps.start = s;

        String sendData = ps.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prepayment/getlist", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                PrePaymentList bt = gson.fromJson(result, PrePaymentList.class);
                if (bt.rc == 0) {
                    ArrayList<PrePaymentList.PrePayment> tmpList = bt.prePayments;
                    // Each mode ends its own list-widget spinner; on a nonzero rc it is ended too
                    // and a toast is shown.
                    switch (what) {
                        case 0:
                            alv_payments.onRefreshComplete();
                            // On refresh the old records are dropped before the new page is added;
                            // on load-more the page is appended after the existing records.
                            list.clear();
                            list.addAll(tmpList);
                            break;

                        case 1:
                            alv_payments.onLoadComplete();
                            list.addAll(tmpList);
                            break;
                    }

                    // The result size is the size of the page just received, which the list widget
                    // uses for its load-more state.
                    alv_payments.setResultSize(tmpList.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_payments.onRefreshComplete();
                    } else if (what == 1) {
                        alv_payments.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(bt), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
