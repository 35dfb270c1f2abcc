/*
 * Shows one customer's inspection records in a list that refreshes on pull and loads more records,
 * 10 per request. onCreate reads the customer id first. The first onCreateView call inflates the
 * layout, builds the adapter over lstInspection, requests the first page and wires the listeners,
 * while later calls only detach and return the cached view. getInspectionGetlist is the single
 * fetch path for refresh (mode 0, replacing the list) and paging (mode 1, appending), and each
 * success reports the page size to the list and redraws. Tapping a row opens the detail screen for
 * that record.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.InspectionGetlist;
import com.landavel.bts.business.jasondata.InspectionGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.InspectionRecordDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_inspection)
public class CustomerDetailInspectionFragment extends DDZFragment {
    private View mView;

    @ViewInject(R.id.alv_inspection)
    AutoListView alv_inspection;

    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    /**
     * Set from the arguments in onCreate, and Bundle.getLong gives 0 when the key is absent.
     */
    Long customId;
    /**
     * Created in loadView and shared with the adapter; the fetch callback changes this same
     * instance, and its size is the start offset for the next page.
     */
    ArrayList<InspectionGetlist.Inspection> lstInspection;
    CommonATAAdapter<InspectionGetlist.Inspection> inspectionCommonATAAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup runs only on first inflation, so returning to the fragment with the view kept
        // does not reload the list or add the listeners again.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "CustomerDetailPaymentFragment");
            // loadView must run first, because it creates lstInspection and the adapter that the
            // request callback started by loadInfo writes to.
            loadView();
            loadInfo();
            loadEvent();
        }
        ViewGroup vg = (ViewGroup) mView.getParent();
        if (vg != null) {
            vg.removeView(mView);
        }
        return mView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        // Read before super.onCreate so that customId is set before onCreateView sends the first
        // request.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        getInspectionGetlist(0);
    }

    private void loadView() {
        lstInspection = new ArrayList<>();
        inspectionCommonATAAdapter = new CommonATAAdapter<InspectionGetlist.Inspection>(getActivity(),lstInspection,R.layout.view_listline_inspection_record) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, InspectionGetlist.Inspection inspection, int i) {
                // The ordinal label comes from the row position, so position 0 reads as the first
                // inspection whatever the record's own data says.
                viewATAHolder.setText(R.id.tv_noname,"第"+ (i+1) + "次  " + inspection.typeName);
                // new Date(long) takes time as epoch milliseconds, and only the date part is
                // shown.
                viewATAHolder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(inspection.time),"yyyy-MM-dd"));
                viewATAHolder.setText(R.id.tv_failcount,  "不合格" + inspection.failureCount + "项");
                viewATAHolder.setText(R.id.tv_xunjianyuan, "巡检员:" + inspection.userName);
                // Both branches set the visibility, so a reused row view does not keep the photo
                // block of the record it showed before.
                if (inspection.imageCount > 0) {
                    viewATAHolder.setViewVisible(R.id.fl_photo, View.VISIBLE);
                    ImageView imageView = (ImageView) viewATAHolder.getView(R.id.iv_photo);
                    Glide.with(getActivity()).load(inspection.imageUrl).into(imageView);
                    viewATAHolder.setText(R.id.tv_photonum, String.valueOf(inspection.imageCount));
                } else {viewATAHolder.setViewVisible(R.id.fl_photo, View.GONE);}

                if (inspection.rated!= null) {
                    viewATAHolder.setViewVisible(R.id.ll_rated, View.VISIBLE);
                    // All five stars are reset to gray before the red pass, again so that a reused
                    // row does not keep an earlier rating.
                    viewATAHolder.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_gray);
                    viewATAHolder.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_gray);
                    viewATAHolder.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_gray);
                    viewATAHolder.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_gray);
                    viewATAHolder.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_gray);

                    // Each check paints one more star red, which fills from the first star. For
                    // example, star 3 makes stars 1 to 3 red and leaves 4 and 5 gray, 0 or less
                    // leaves all gray, and anything over 5 shows five red.
                    if (inspection.rated.star >4) viewATAHolder.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_red);
                    if (inspection.rated.star >3) viewATAHolder.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_red);
                    if (inspection.rated.star >2) viewATAHolder.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_red);
                    if (inspection.rated.star >1) viewATAHolder.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_red);
                    if (inspection.rated.star >0) viewATAHolder.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_red);

                    viewATAHolder.setText(R.id.tv_ratecontent, inspection.rated.remark);
                } else {
                    viewATAHolder.setViewVisible(R.id.ll_rated, View.GONE);
                }


            }
        };
        alv_inspection.setAdapter(inspectionCommonATAAdapter);
    }

    private void loadEvent() {
        alv_inspection.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getInspectionGetlist(1);
            }
        });
        alv_inspection.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInspectionGetlist(0);
            }
        });
        alv_inspection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header
                if (i != 0) {
                    Intent intent = new Intent(getActivity(), InspectionRecordDetailActivity.class);
                    // Subtracting 1 turns the list position into an lstInspection index, so a tap
                    // at position 1 opens record 0.
                    intent.putExtra("INSPECTION_ID",lstInspection.get(i - 1).id);
                    intent.putExtra("INSPECTION_NAME",lstInspection.get(i - 1).typeName);
                    intent.putExtra("ISCLIENTDETAILSHOW", 2);
                    startActivity(intent);
                }
            }
        });

    }

    // what: 0 refreshes the list, 1 loads the next page
    private void getInspectionGetlist(final int what) {
        // Paging continues from the number of records already held. With 20 loaded, mode 1 asks
        // for start 20 and count 10, while a refresh always restarts at 0.
        int start = 0;
        if (what == 1) {
            start = lstInspection.size();
        }
        InspectionGetlistSend httpSend = new InspectionGetlistSend();
        httpSend.userId = ddzCache.getAccountEncryId();
        httpSend.custId = customId;
        httpSend.start = start;
        httpSend.count = 10;
        String sendJson = httpSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/inspection/getlist", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String responseJson) {
                InspectionGetlist httpGet = new Gson().fromJson(responseJson, InspectionGetlist.class);
                if (httpGet.rc == 0) {
                    switch (what) {
                        case 0:
                            // The refresh or load spinner is stopped whatever the rc, so an error
                            // response does not leave it running.
                            alv_inspection.onRefreshComplete();
                            // A refresh replaces the whole list, which drops any pages loaded
                            // earlier.
                            lstInspection.clear();
                            lstInspection.addAll(httpGet.inspections);
                            // An empty first page swaps the list for the no-info placeholder.
                            if (httpGet.inspections.size() == 0) {
                                ll_noinfo.setVisibility(View.VISIBLE);
                                alv_inspection.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            alv_inspection.onLoadComplete();
                            lstInspection.addAll(httpGet.inspections);
                            break;
                    }
                    // Reports only the number of records in this response, in both modes.
                    alv_inspection.setResultSize(httpGet.inspections.size());
                    inspectionCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // An error leaves lstInspection and the adapter untouched, so the rows already
                    // shown stay visible under the toast.
                    if (what == 0) {
                        alv_inspection.onRefreshComplete();
                    } else if (what == 1) {
                        alv_inspection.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(httpGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
