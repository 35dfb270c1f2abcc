/*
 * Shows one customer's inspection records as a paged list that can be refreshed by pulling, under
 * a customer summary header. onCreate reads the customer id and project type from the intent, then
 * takes the user's rights from the application cache or fetches them first, and only then builds
 * the list adapter and, with right P31, a title-bar button that opens InspectionAddActivity. Every
 * onResume reloads the first page and the header, and load-more requests append pages of 10 to
 * lstInspection, which is the adapter's backing list. Tapping a record row opens
 * InspectionRecordDetailActivity for that record.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.jasondata.InspectionGetlist;
import com.landavel.bts.business.jasondata.InspectionGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InspectionRecordActivity extends DDZTitleActivity {

    @ViewInject(R.id.csdv_customer)
    CustomerSimpleDetailView csdv_customer;
    @ViewInject(R.id.alv_inspection)
    AutoListView alv_inspection;
    /**
     * Boxed, but filled from getLongExtra with default 0, so it is 0 rather than null when the
     * extra is absent.
     */
    Long customId;
    int prjType;
    /**
     * Shared by the adapter, the item-click handler and both list callbacks; it is the adapter's
     * backing list, so responses clear and append to it in place instead of replacing it.
     */
    ArrayList<InspectionGetlist.Inspection> lstInspection = new ArrayList<>();
    CommonATAAdapter<InspectionGetlist.Inspection> inspectionCommonATAAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_record);
        // Injection has to run before loadView and loadEvent, which use the injected csdv_customer
        // and alv_inspection.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return from the add or detail screens, so the
        // first page and the header are re-fetched every time the screen shows.
        loadInfo();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        prjType = intent.getIntExtra("PRJTYPE", 0);
    }

    private void loadView() {
        setTitleBarText("巡检记录");
        // An empty cached rights list is taken as not yet fetched: rights are requested and
        // haveRightOpe runs from the response; otherwise it runs at once from the cache.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }
    }


    private void getBasedataGetrights() {
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String json = basedataGetrightsSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights",
                json, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        BasedataGetrights basedataGetrights = new Gson().fromJson(json, BasedataGetrights.class);
                        // Only rc 0 stores the rights; on any other code nothing is shown and
                        // haveRightOpe does not run, so no adapter or add button is created.
                        if (basedataGetrights.rc == 0) {
                            // Rights are kept on the application object, so later screens find
                            // them non-empty and skip this request.
                            InspectionRecordActivity.this.ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                            InspectionRecordActivity.this.ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights, basedataGetrights.docUrls);
                            InspectionRecordActivity.this.haveRightOpe();
                        }
                    }
                });
    }

    private void haveRightOpe() {
        // The add button appears only when the user holds right P31.
        if (ddzApplication.getDdzRight().checkRight("P31")) {
            setTitleBarRightText("新增", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(InspectionRecordActivity.this, InspectionAddActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    // Name and address are read from the header view at tap time, so they are
                    // whatever it has loaded by then.
                    intent.putExtra("CUSTOM_NAME", csdv_customer.getCustName());
                    intent.putExtra("PRJTYPE", prjType);
                    intent.putExtra("ADDRESS", csdv_customer.getCustAddr());
                    startActivity(intent);
                }
            });
        }
        // The adapter is created here, not in onCreate, so when rights must be fetched first it
        // exists only after that response arrives; a list response answered before then fills
        // lstInspection only, and the adapter shows those rows once it is set.
        inspectionCommonATAAdapter = new CommonATAAdapter<InspectionGetlist.Inspection>(this, lstInspection, R.layout.view_listline_inspection_record) {
            @Override
            public void convert(ViewATAHolder holder, InspectionGetlist.Inspection inspection, int position) {
                // Rows are numbered from their position, 1-based: position 0 shows 第1次.
                holder.setText(R.id.tv_noname, "第" + (position + 1) + "次  " + inspection.typeName);
                // time is treated as epoch milliseconds and shown as a date without time of day.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(inspection.time), "yyyy-MM-dd"));
                holder.setText(R.id.tv_xunjianyuan, "巡检员:" + inspection.userName);
                // The four branches add the to-rectify and to-confirm counts only when they are
                // non-zero. For example, failureCount 3, unFinishCount 2 and waitConfirmed 0 take
                // the second branch and give 不合格3项，待整改2项.
                if (inspection.unFinishCount == 0 && inspection.waitConfirmed == 0) {
                    holder.setText(R.id.tv_failcount, "不合格" + inspection.failureCount + "项");
                } else if (inspection.unFinishCount != 0 && inspection.waitConfirmed == 0) {
                    holder.setText(R.id.tv_failcount, "不合格" + inspection.failureCount + "项，待整改" + inspection.unFinishCount + "项");
                } else if (inspection.unFinishCount == 0 && inspection.waitConfirmed != 0) {
                    holder.setText(R.id.tv_failcount, "不合格" + inspection.failureCount + "项，待确认" + inspection.waitConfirmed + "项");
                } else {
                    holder.setText(R.id.tv_failcount, "不合格" + inspection.failureCount + "项，待整改" + inspection.unFinishCount + "项，待确认" + inspection.waitConfirmed + "项");
                }
                // With no images the photo frame is set to GONE, so it takes no space in the row.
                if (inspection.imageCount > 0) {
                    holder.setViewVisible(R.id.fl_photo, View.VISIBLE);
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
                    Glide.with(InspectionRecordActivity.this).load(inspection.imageUrl).into(imageView);
                    holder.setText(R.id.tv_photonum, String.valueOf(inspection.imageCount));
                } else {
                    holder.setViewVisible(R.id.fl_photo, View.GONE);
                }
                if (inspection.rated != null) {
                    holder.setViewVisible(R.id.ll_rated, View.VISIBLE);
                    // All five stars are reset to gray first because row views are reused. Each
                    // test then turns one star red, so star 3 passes the >2, >1 and >0 tests and
                    // reddens stars 1 to 3 only.
                    holder.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_gray);
                    holder.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_gray);
                    holder.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_gray);
                    holder.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_gray);
                    holder.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_gray);
                    if (inspection.rated.star > 4) {
                        holder.setImageViewResource(R.id.iv_star5, R.drawable.ic_common_star_red);
                    }
                    if (inspection.rated.star > 3) {
                        holder.setImageViewResource(R.id.iv_star4, R.drawable.ic_common_star_red);
                    }
                    if (inspection.rated.star > 2) {
                        holder.setImageViewResource(R.id.iv_star3, R.drawable.ic_common_star_red);
                    }
                    if (inspection.rated.star > 1) {
                        holder.setImageViewResource(R.id.iv_star2, R.drawable.ic_common_star_red);
                    }
                    if (inspection.rated.star > 0) {
                        holder.setImageViewResource(R.id.iv_star1, R.drawable.ic_common_star_red);
                    }
                    holder.setText(R.id.tv_ratecontent, inspection.rated.remark);
                } else {
                    // A null rating hides the whole rating block, stars and remark included.
                    holder.setViewVisible(R.id.ll_rated, View.GONE);
                }
            }
        };
        alv_inspection.setAdapter(inspectionCommonATAAdapter);
    }

    private void loadEvent() {
        alv_inspection.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more uses what 1, so the request starts after the rows already held.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 0 as a row before the data, so position 1 maps to
                // lstInspection index 0 and a tap at position 0 does nothing.
                if(position!=0){
                    Intent intent = new Intent(InspectionRecordActivity.this, InspectionRecordDetailActivity.class);
                    intent.putExtra("CUSTOM_ID", customId);
                    intent.putExtra("INSPECTION_ID", lstInspection.get(position-1).id);
                    intent.putExtra("INSPECTION_NAME", lstInspection.get(position - 1).typeName);
                    intent.putExtra("PRJTYPE", prjType);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadInfo() {
        getInspectionGetlist(0);
        // flag and prjType are set before loadInfo so that the header load uses them.
        csdv_customer.flag = 1;
        csdv_customer.prjType = prjType;
        csdv_customer.loadInfo(this, ddzCache, customId);
    }

    private void getInspectionGetlist(final int what) {
        // Load-more starts at the current row count and refresh starts at 0. For example, 20 rows
        // held gives start 20 and asks for rows 20 to 29.
        int start = what == 1 ? lstInspection.size() : 0;
        InspectionGetlistSend inspectionGetlistSend = new InspectionGetlistSend();
        inspectionGetlistSend.userId = ddzCache.getAccountEncryId();
        inspectionGetlistSend.custId = customId;
        inspectionGetlistSend.prjType = prjType;
        inspectionGetlistSend.start = start;
        inspectionGetlistSend.count = 10;
        String json = inspectionGetlistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/inspection/getlist",
                json, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        InspectionGetlist inspectionGetlist = new Gson().fromJson(json, InspectionGetlist.class);
                        if (inspectionGetlist.rc == 0) {
                            switch (what) {
                                case 0:
                                    // A refresh replaces every row, while load-more appends the
                                    // new page after the existing rows.
                                    alv_inspection.onRefreshComplete();
                                    lstInspection.clear();
                                    lstInspection.addAll(inspectionGetlist.inspections);
                                    break;
                                case 1:
                                    alv_inspection.onLoadComplete();
                                    lstInspection.addAll(inspectionGetlist.inspections);
                                    break;
                            }
                            // The number of rows in this page, not the list total, is passed to
                            // the list view.
                            alv_inspection.setResultSize(inspectionGetlist.inspections.size());
                            // The adapter is null while the rights request is still pending.
                            if (inspectionCommonATAAdapter != null) {
                                inspectionCommonATAAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Non-zero result codes end the list's indicator, are shown as a
                            // short toast, and the list is left as it was.
                            if (what == 0) {
                                alv_inspection.onRefreshComplete();
                            } else if (what == 1) {
                                alv_inspection.onLoadComplete();
                            }
                            Toast.makeText(InspectionRecordActivity.this, DDZResponseUtils.GetReCode(inspectionGetlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
