/*
 * Shows the after-sale menu as a two-column grid of tiles, one for each after-sale function the
 * user holds a right for, and each tile opens its own screen. onCreate takes the shared rights and
 * help-URL holders from the application object. If the rights list is still empty, it fetches the
 * rights from the enterprise server and builds the grid only when that call succeeds. Otherwise it
 * builds the grid at once and then asks for the count of repair orders waiting to be received.
 * That count is written into the tile with id 3, and the adapter shows it as a badge.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ReportType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.RepairCountGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSaleActivity extends DDZTitleActivity {
    @ViewInject(R.id.gv_report)
    GridView gv_report;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    DDZApplication ddzApplication;
    DDZHelpUrlRight right;
    /**
     * Each haveRightOpe call replaces this list, and the adapter, the click listener and the count
     * callback all read it; gettypelist changes its entries in place rather than rebuilding it.
     */
    ArrayList<ReportType> lstReportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale);
        x.view().inject(this);
        ddzApplication = (DDZApplication) this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("售后管理");
        // An empty rights list means the rights were never loaded. gettypelist is only called on
        // the cached branch, so after a fresh fetch no badge count is requested.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
            gettypelist();
        }
    }

    private void getBasedataGetrights() {
        BasedataGetrightsSend send = new BasedataGetrightsSend();
        send.userId = ddzCache.getAccountEncryId();
        String jsonNet = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", jsonNet, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetrights jason = new Gson().fromJson(result, BasedataGetrights.class);
                // An rc of 0 means success; storing the rights on the application object lets
                // later visits take the cached branch in loadView, and any other rc only shows the
                // server message.
                if (jason.rc == 0) {
                    ddzApplication.getDdzRight().rights = jason.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(jason.rights, jason.docUrls);
                    haveRightOpe();
                } else {
                    Toast.makeText(AfterSaleActivity.this, DDZResponseUtils.GetReCode(jason), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the tile list from scratch; each right code that checkRight accepts adds one tile
     * with a menu id, the same drawable for both icon fields and the screen to open, in a fixed
     * order.
     */
    public void haveRightOpe() {
        lstReportType = new ArrayList<>();
        //售后登记
        if (ddzApplication.getDdzRight().checkRight("S11")) {
            lstReportType.add(new ReportType("售后登记", 1, R.drawable.ic_after_edit, R.drawable.ic_after_edit, RepairListShowActivity.class));
        }
        //售后派工
        if (ddzApplication.getDdzRight().checkRight("S12")) {
            lstReportType.add(new ReportType("售后派工", 2, R.drawable.ic_after_dispatch, R.drawable.ic_after_dispatch, AfterDispatchActivity.class));
        }
        //售后服务
        if (ddzApplication.getDdzRight().checkRight("S13")) {
            lstReportType.add(new ReportType("售后服务", 3, R.drawable.ic_after_service, R.drawable.ic_after_service, AfterServiceActivity.class));
        }
        //配件领退
        if (ddzApplication.getDdzRight().checkRight("S14")) {
            lstReportType.add(new ReportType("配件领退", 4, R.drawable.ic_after_sqbj, R.drawable.ic_after_sqbj, AfterRepairPartsActivity.class));
        }
        //配件审批
        if (ddzApplication.getDdzRight().checkRight("S15")) {
            lstReportType.add(new ReportType("配件审批", 5, R.drawable.ic_after_pjsp, R.drawable.ic_after_pjsp, AfterRepairExamineActivity.class));
        }
        //我的配件
        if (ddzApplication.getDdzRight().checkRight("S16")) {
            lstReportType.add(new ReportType("我的配件", 6, R.drawable.ic_after_wdpj, R.drawable.ic_after_wdpj, AfterMyProductActivity.class));
        }
        //自购件管理
        if (ddzApplication.getDdzRight().checkRight("S17")) {
            lstReportType.add(new ReportType("自购件管理", 7, R.drawable.ic_after_zgjgl, R.drawable.ic_after_zgjgl, AfterProductSelflistActivity.class));
        }
        //订购配件
        if (ddzApplication.getDdzRight().checkRight("S18")) {
            lstReportType.add(new ReportType("订购配件", 7, R.drawable.ic_after_dgpj, R.drawable.ic_after_dgpj, AfterProductOrderActivity.class));
        }
        // 补一个空格子，使网格两列对齐
        if (lstReportType.size() % 2 == 1) {
            // Example: five granted rights give five tiles, so a blank sixth tile with no target
            // class is added; tapping it does nothing because its class is null.
            lstReportType.add(new ReportType("", 0, 0, 0, null));
        }
        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {
            @Override
            public void convert(ViewATAHolder holder, ReportType info, int position) {
                // INVISIBLE rather than GONE keeps the badge's space in the layout, so titles line
                // up whether or not a count is shown.
                if (info.messageCount > 0) {
                    holder.setText(R.id.tv_messagesum, info.messageCount + "");
                    holder.getView(R.id.tv_messagesum).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_messagesum).setVisibility(View.INVISIBLE);
                }
                holder.setText(R.id.tv_title, info.name);
                holder.setImageViewResource(R.id.iv_icon, info.icRes);
            }
        };
        gv_report.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
        gv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int postion, long id) {
                // isClicked, from the base class, gates navigation; it is cleared only after a
                // real screen is started, so tapping the blank tile leaves it set.
                if (isClicked) {
                    ReportType info = lstReportType.get(postion);
                    Intent intent;
                    if (info.activityClass != null) {
                        intent = new Intent(AfterSaleActivity.this, info.activityClass);
                        startActivity(intent);

                        isClicked = false;
                    }
                }
            }
        });

    }

    private void loadEvent() {
        // The help icon is shown only when the help-URL holder has an entry for "S1"; the click
        // listener is attached either way.
        if (right.checkUrl("S1")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(AfterSaleActivity.this, "S1");
            }
        });
    }

    /**
     * Assigned in haveRightOpe, which on the cached path always runs before gettypelist, so the
     * count callback finds it set.
     */
    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;

    //得到待接收的售后单数，显示在售后服务上
    private void gettypelist() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        String parameter = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/gettobereceivedcount", parameter, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                RepairCountGet jason = new Gson().fromJson(result, RepairCountGet.class);

                if (jason.rc == 0) {
                    int more = 0;
                    if (jason.count > 0) {
                        more = jason.count;
                    }
                    // Example: a count of 4 sets the badge to 4 on the tile with id 3 (present
                    // only with right S13), while a zero or negative count changes nothing and
                    // skips the refresh.
                    if (more > 0) {
                        for (ReportType info : lstReportType) {
                            if (info.id == 3) {
                                info.messageCount = more;
                            }
                        }
                        reportTypeCommonATAAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.makeText(AfterSaleActivity.this, DDZResponseUtils.GetReCode(jason));
                }
            }
        });
    }

}
