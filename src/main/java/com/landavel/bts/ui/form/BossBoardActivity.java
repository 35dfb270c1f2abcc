/*
 * Shows the boss board menu as a grid of report entries, one per board the user has rights to,
 * each opening its own screen. onCreate injects the views, takes the shared rights and help-URL
 * objects from the application, then calls loadView and loadEvent in that order. loadView either
 * fetches the rights from the server, when the application's rights list is empty, or uses the
 * stored list; both paths end in haveRightOpe, which builds the grid. The fetch stores the rights
 * on the application, so a later loadView takes the direct path.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ReportType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Boss看板
 */
public class BossBoardActivity extends DDZTitleActivity {
    /**
     * Injected by x.view().inject(this) in onCreate, so it is null until that call.
     */
    @ViewInject(R.id.gv_bossboard)
    GridView gv_bossboard;

    /**
     * Replaced with a new adapter each time haveRightOpe runs.
     */
    CommonATAAdapter<ReportType> reportTypeCommonATAAdapter;
    /**
     * Backs the grid and is indexed directly by the click position, so it must stay the same list
     * the adapter was given.
     */
    ArrayList<ReportType> lstReportType;
    DDZApplication ddzApplication;
    /**
     * Help-URL rights object from the application; it decides whether the help icon shows and
     * handles taps on it.
     */
    DDZHelpUrlRight right;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_board);
        x.view().inject(this);
        // The cast requires the app's Application class to be DDZApplication.
        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        loadView();
        loadEvent();

    }

    /**
     * Runs after loadView. When rights were already stored, haveRightOpe has run first and this
     * method's visibility choice is the last one. When they are fetched, haveRightOpe runs later
     * in the callback and sets the icon visible.
     */
    private void loadEvent() {
        if (right.checkUrl("W2")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(BossBoardActivity.this,"W2");
            }
        });
    }

    private void loadView() {
        // An empty rights list means nothing has been loaded yet, so the server is asked first.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }
    }

    private void getBasedataGetrights() {
        BasedataGetrightsSend dataBaseSend = new BasedataGetrightsSend();
        // The request is keyed by the encrypted account id from ddzCache.
        dataBaseSend.userId = ddzCache.getAccountEncryId();
        String sendData = dataBaseSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", sendData, new IGetJason() {
            @Override
            public void onSuccess(String JasonData) {
                Gson gson = new Gson();
                BasedataGetrights basedataGetrights = gson.fromJson(JasonData, BasedataGetrights.class);
                // Only rc 0 is handled. On any other code nothing is stored and haveRightOpe is
                // not called, so the grid stays empty.
                if (basedataGetrights.rc == 0) {
                    ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                    // Combines the rights with the returned doc URLs, so checkUrl and
                    // judgeHelpInfo can find help links by right code.
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights,basedataGetrights.docUrls);
                    haveRightOpe();
                }

            }
        });
    }

    public void haveRightOpe() {
        setTitleBarText("Boss看板");
        iv_image.setVisibility(View.VISIBLE);
        lstReportType = new ArrayList<>();
        // Each right code adds one entry in a fixed order. For example, holding W21 and W23 gives
        // sale then complain.
        if (ddzApplication.getDdzRight().checkRight("W21")) {
            lstReportType.add(new ReportType("销售看板", 1, R.drawable.ic_bossboard_sale, R.drawable.ic_bossboard_sale, BossboardSaleActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("W22")) {
            lstReportType.add(new ReportType("工程看板", 2, R.drawable.ic_bossboard_project, R.drawable.ic_bossboard_project, BossboardProjectActivity.class));
        }
        if (ddzApplication.getDdzRight().checkRight("W23")) {
            lstReportType.add(new ReportType("投诉看板", 3, R.drawable.ic_bossboard_complain, R.drawable.ic_bossboard_complain, BossboardComplainActivity.class));
        }
        // Pads an odd count to an even one, so three entries become four. The padding entry has no
        // text, no icon and a null class, so tapping it does nothing.
        if (lstReportType.size()%2 == 1){
            lstReportType.add(new ReportType("", 0, 0, 0, null));
        }
        reportTypeCommonATAAdapter = new CommonATAAdapter<ReportType>(this, lstReportType, R.layout.gridview_horizontal_image_text) {
            @Override
            public void convert(ViewATAHolder holder, ReportType item, int position) {
                holder.setText(R.id.tv_title, item.name);
                holder.setImageViewResource(R.id.iv_icon, item.icRes);
            }
        };
        gv_bossboard.setAdapter(reportTypeCommonATAAdapter);
        reportTypeCommonATAAdapter.notifyDataSetChanged();
        gv_bossboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClicked is inherited. It gates the tap and is cleared once an activity starts,
                // so further taps are ignored until something sets it back to true.
                if(isClicked){
                    ReportType reportType = lstReportType.get(position);
                    if (reportType.activityClass!=null){
                        Intent intent = new Intent(BossBoardActivity.this,reportType.activityClass);
                    startActivity(intent);
                    isClicked=false;
                    }
                }
            }
        });
    }

}
