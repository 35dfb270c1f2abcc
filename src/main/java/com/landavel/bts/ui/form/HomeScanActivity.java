/*
 * Shows the business documents linked to a scanned barcode. onCreate inflates the layout, injects
 * the annotated views, builds the list adapter over lstResult, then reads the barcode from the
 * launching intent and posts it with the user id to the enterprise "/app/scan" endpoint. A
 * successful response fills the product header fields, replaces the contents of lstResult and
 * redraws the list. Each row is drawn by the adapter's convert, which picks labels and visible
 * sections by formType and colours a circle through getCircleColor. initView has to run before
 * initIntent because the response callback reaches the adapter that initView creates.
 */
package com.landavel.bts.ui.form;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.HomeScanList;
import com.landavel.bts.business.jasondata.HomeScanSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * setTitleBarText and ddzCache are used here without being declared in this class, so they come
 * from the DDZTitleActivity hierarchy.
 */
public class HomeScanActivity extends DDZTitleActivity {

    @ViewInject(R.id.rsv_form)
    RecycleSwipeView rsv_form;
    @ViewInject(R.id.tv_brand)
    TextView tv_brand;
    @ViewInject(R.id.tv_model)
    TextView tv_model;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_type_name)
    TextView tv_type_name;
    /**
     * The adapter is handed this same list instance, so the response handler changes it in place
     * with clear and addAll; assigning a new list to the field would leave the adapter reading the
     * old one.
     */
    ArrayList<HomeScanList.BarcodeResult> lstResult = new ArrayList<>();
    /**
     * Created once in initView and reused for every refresh.
     */
    CommonSwipeRecycleViewAdapter<HomeScanList.BarcodeResult> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_scan);
        // Injection looks views up by id in the current content view, so it must follow
        // setContentView.
        x.view().inject(this);
        // initView sets up the adapter before initIntent starts the request whose callback calls
        // refreshListview.
        initView();
        initIntent();
    }

    private void initIntent() {
        // If the extra is absent, barCode is null and is sent as the request key unchanged.
        String barCode = getIntent().getStringExtra("HOME_SCAN_DATA");
        getBarcodeResult(barCode);
    }

    private void initView() {
        setTitleBarText("结果信息");
        // Binds lstResult to the row layout; convert is called for each visible row with that
        // row's BarcodeResult.
        adapter = new CommonSwipeRecycleViewAdapter<HomeScanList.BarcodeResult>(this, lstResult, R.layout.item_barcode_result_form) {
            @Override
            public void convert(ViewHolder holder, HomeScanList.BarcodeResult barcodeResult, int position) {
                // Casts the background of tv_circle, so the row layout must give that view a
                // GradientDrawable background or the cast throws ClassCastException.
                GradientDrawable gd = (GradientDrawable) ((TextView) holder.getRootView().findViewById(R.id.tv_circle)).getBackground();
                gd.setColor(getCircleColor(barcodeResult.formType));

                TextView tv_title = (TextView) holder.getRootView().findViewById(R.id.tv_form_type);

                View v_line1 = holder.getRootView().findViewById(R.id.v_line1);
                View v_line2 = holder.getRootView().findViewById(R.id.v_line2);
                LinearLayout ll_0 = (LinearLayout) holder.getRootView().findViewById(R.id.ll_0);
                LinearLayout ll_1 = (LinearLayout) holder.getRootView().findViewById(R.id.ll_1);
                LinearLayout ll_2 = (LinearLayout) holder.getRootView().findViewById(R.id.ll_2);
                LinearLayout ll_3 = (LinearLayout) holder.getRootView().findViewById(R.id.ll_3);
                LinearLayout ll_4 = (LinearLayout) holder.getRootView().findViewById(R.id.ll_4);

                // Rows are recycled, so sections hidden for an earlier item (the default case
                // hides all of them, several cases hide tv_4) are made visible again before the
                // switch decides. ll_1 and ll_4 are not reset here because every case sets them
                // itself.
                ll_0.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.VISIBLE);
                v_line1.setVisibility(View.VISIBLE);
                v_line2.setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_4).setVisibility(View.VISIBLE);
                // Types 1, 8 and 10 show ll_1 and write formCode to tv_form_code, then use tv_1
                // for the agent. The other known types hide ll_1 and put a labelled formCode in
                // tv_1. ll_4 is shown only for types 2 and 5, which are also the only ones that
                // set tv_cust_addr.
                switch (barcodeResult.formType) {
                    case -1://初始化单
                        tv_title.setText("初始化单");

                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_1, "单据号:" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        // formTime is a boxed value checked for null, then passed to new Date,
                        // which reads it as milliseconds since the epoch, and formatted as
                        // year-month-day.
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        // The initialization form has only three detail lines, so tv_4 is hidden.
                        holder.getView(R.id.tv_4).setVisibility(View.GONE);
                        break;
                    case 1://采购入库单
                        tv_title.setText("采购入库单");

                        ll_1.setVisibility(View.VISIBLE);
                        ll_4.setVisibility(View.GONE);

                        // formCode goes straight to tv_form_code without the null-to-empty
                        // substitution the labelled lines use.
                        holder.setText(R.id.tv_form_code, barcodeResult.formCode);
                        holder.setText(R.id.tv_1, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "仓库:" + (barcodeResult.storeName == null ? "" : barcodeResult.storeName));
                        holder.setText(R.id.tv_4, "供应商:" + (barcodeResult.supplier == null ? "" : barcodeResult.supplier));
                        break;
                    case 2://销售退货单
                        tv_title.setText("销售退货单");
                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.VISIBLE);

                        holder.setText(R.id.tv_1, "单据号：" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.setText(R.id.tv_4, "客户名称:" + (barcodeResult.custName == null ? "" : barcodeResult.custName));
                        // custAddr is set as is, without a prefix or null substitution.
                        holder.setText(R.id.tv_cust_addr, barcodeResult.custAddr);
                        break;
                    case 3://退料入库单
                        tv_title.setText("退料入库单");

                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_1, "单据号:" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        // tv_4 carries refUser here and in types 7 and 13, each under its own
                        // label.
                        holder.setText(R.id.tv_4, "退料人:" + (barcodeResult.refUser == null ? "" : barcodeResult.refUser));
                        break;
                    case 5://销售出库单
                        tv_title.setText("销售出库单");

                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.VISIBLE);

                        holder.setText(R.id.tv_1, "单据号:" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.setText(R.id.tv_4, "客户名称:" + (barcodeResult.custName == null ? "" : barcodeResult.custName));
                        holder.setText(R.id.tv_cust_addr, barcodeResult.custAddr);
                        break;
                    case 7://领料出库单
                        tv_title.setText("领料出库单");

                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_1, "单据号:" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.setText(R.id.tv_4, "领料人:" + (barcodeResult.refUser == null ? "" : barcodeResult.refUser));
                        break;
                    case 8://采购退货单
                        tv_title.setText("采购退货单");

                        ll_1.setVisibility(View.VISIBLE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_form_code, barcodeResult.formCode);
                        holder.setText(R.id.tv_1, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "仓库:" + (barcodeResult.storeName == null ? "" : barcodeResult.storeName));
                        holder.setText(R.id.tv_4, "供应商:" + (barcodeResult.supplier == null ? "" : barcodeResult.supplier));
                        break;
                    case 10://调拨单
                        tv_title.setText("调拨单");

                        ll_1.setVisibility(View.VISIBLE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_form_code, barcodeResult.formCode);
                        holder.setText(R.id.tv_1, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        // For transfers, tv_3 and tv_4 show the outgoing and incoming store
                        // instead of a single store and a supplier.
                        holder.setText(R.id.tv_3, "调出仓库:" + (barcodeResult.outStoreName == null ? "" : barcodeResult.outStoreName));
                        holder.setText(R.id.tv_4, "调入仓库:" + (barcodeResult.inStoreName == null ? "" : barcodeResult.inStoreName));
                        break;
                    case 13://报损单
                        tv_title.setText("报损单");

                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_1, "单据号:" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.setText(R.id.tv_4, "责任人:" + (barcodeResult.refUser == null ? "" : barcodeResult.refUser));
                        break;
                    case 15://配件申请单
                        tv_title.setText("配件申请单");

                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_1, "单据号:" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        // Like the initialization form, this type shows only three detail lines.
                        holder.getView(R.id.tv_4).setVisibility(View.GONE);
                        break;
                    // Types 91 and 92 are rendered identically, with the same title.
                    case 91://盘点单
                        tv_title.setText("盘点单");

                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_1, "单据号:" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.getView(R.id.tv_4).setVisibility(View.GONE);
                        break;
                    // Same layout and title as type 91.
                    case 92://盘点单
                        tv_title.setText("盘点单");

                        ll_1.setVisibility(View.GONE);
                        ll_4.setVisibility(View.GONE);

                        holder.setText(R.id.tv_1, "单据号:" + (barcodeResult.formCode == null ? "" : barcodeResult.formCode));
                        holder.setText(R.id.tv_2, "时间:" + (barcodeResult.formTime == null ? "" : ATADateUtils.getStrTime(new Date(barcodeResult.formTime), "yyyy-MM-dd")));
                        holder.setText(R.id.tv_3, "经办人:" + (barcodeResult.agentUser == null ? "" : barcodeResult.agentUser));
                        holder.getView(R.id.tv_4).setVisibility(View.GONE);
                        break;
                    // Any unlisted formType hides every detail section and both divider lines; the
                    // circle is still coloured, by getCircleColor's default branch.
                    default:
                        ll_0.setVisibility(View.GONE);
                        v_line1.setVisibility(View.GONE);
                        v_line2.setVisibility(View.GONE);
                        ll_1.setVisibility(View.GONE);
                        ll_2.setVisibility(View.GONE);
                        ll_3.setVisibility(View.GONE);
                        ll_4.setVisibility(View.GONE);
                        break;
                }

            }
        };
        // The adapter is attached before any data arrives, so the list starts empty until the scan
        // response comes back.
        rsv_form.setAdapter(adapter);
        // Passes false to the view's refresh/load switch; the list is filled only by the single
        // scan request.
        rsv_form.setRefreshLoadStatus(false);
        rsv_form.setDividerHeight(1);
    }

    /**
     * Builds the scan request from the cached encrypted account id and the scanned key, serialises
     * it with getJsonString, and posts it to "/app/scan" under the enterprise URL from the cache.
     * Only onSuccess is implemented, so this class adds no handling of its own for a failed
     * request.
     */
    private void getBarcodeResult(String barCode) {
        HomeScanSend homeScanSend = new HomeScanSend();
        homeScanSend.userId = ddzCache.getAccountEncryId();
        homeScanSend.key = barCode;

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/scan", homeScanSend.getJsonString(), new IGetJason() {

            @Override
            public void onSuccess(String json) {
                // Parses the whole response into HomeScanList; rc, product and barcodeResults
                // decide which of the three outcomes below applies.
                HomeScanList homeScanList = new Gson().fromJson(json, HomeScanList.class);
                // An rc of 0 means success; any other value shows the message that
                // DDZResponseUtils.GetReCode derives from the response and leaves the screen open
                // and empty.
                if (homeScanList.rc == 0) {
                    // A missing product shows a toast and closes the screen. A product with no
                    // documents shows a different toast but keeps the screen open, with the header
                    // fields left unfilled.
                    if (homeScanList.product != null) {
                        if (homeScanList.barcodeResults == null || homeScanList.barcodeResults.size() == 0) {
                            ToastUtils.makeText(HomeScanActivity.this, "未找到相关单据");
                        } else {
                            // The header is filled only when there is at least one document to
                            // list.
                            tv_name.setText(homeScanList.product.name);
                            tv_brand.setText(homeScanList.product.brand);
                            tv_model.setText(homeScanList.product.model);
                            tv_type_name.setText(homeScanList.product.typeName);

                            // Clearing first means a repeated response replaces the rows rather
                            // than appending to them.
                            lstResult.clear();
                            lstResult.addAll(homeScanList.barcodeResults);
                            refreshListview();
                        }
                    } else {
                        ToastUtils.makeText(HomeScanActivity.this, "未找到相关产品信息");
                        finish();
                    }
                } else {
                    ToastUtils.makeText(HomeScanActivity.this, DDZResponseUtils.GetReCode(homeScanList));
                }
            }
        });

    }

    /**
     * notifyDataSetChanged makes the adapter re-run convert for every visible row.
     */
    private void refreshListview() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a formType to the circle colour of its row. Types 1 and 8 return the same blue as the
     * default branch, so -1, 15, 91, 92 and any unknown type also get that blue. Each listed type
     * returns a fixed RGB triple, for example type 10 returns rgb(245, 95, 52).
     */
    public int getCircleColor(int formType) {
        switch (formType) {
            case 1:
                return Color.rgb(49, 97, 209);
            case 2:
                return Color.rgb(57, 171, 233);
            case 3:
                return Color.rgb(91, 191, 99);
            case 5:
                return Color.rgb(72, 210, 83);
            case 7:
                return Color.rgb(19, 93, 46);
            case 8:
                return Color.rgb(49, 97, 209);
            case 10:
                return Color.rgb(245, 95, 52);
            case 13:
                return Color.rgb(194, 86, 92);
            default:
                return Color.rgb(49, 97, 209);
        }
    }
}
