/*
 * Shows the user's reimbursements in a paged pull-to-refresh list and lets them add, edit, delete,
 * open or filter entries. onCreate injects the views, then loadView builds the adapter over
 * lstReimburse, loadEvent wires the list, title and search listeners, and loadInfo fetches the
 * first page; the listeners and the fetch depend on the adapter and list made in loadView, so that
 * order matters. Every fetch goes through getReimbursementGet, which sends the current
 * searchContent and selectTypeCode and either replaces or extends lstReimburse. Screens started
 * for a result come back through onActivityResult, which reloads from the start when they report a
 * change.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReimbursementDeleteSend;
import com.landavel.bts.business.jasondata.ReimbursementGet;
import com.landavel.bts.business.jasondata.ReimbursementGetSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on the DDZTitleActivity base for the title bar helpers, ddzCache and the isClicked flag
 * used below.
 */
public class ReimbursementActivity extends DDZTitleActivity {

    /**
     * These fields are filled by x.view().inject(this) in onCreate, so they are null until
     * setContentView and injection have run.
     */
    @ViewInject(R.id.alv_reimbursement)
    AutoListView alv_reimbursement;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    /**
     * Shows the chosen type filter's name; only the SELECT_TYPE result changes it.
     */
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;
    /**
     * Reused as a small dropdown arrow beside the title, next to rl_title, which opens the type
     * picker when tapped.
     */
    @ViewInject(R.id.iv_help)
    ImageView im_type;

    CommonATAAdapter<ReimbursementGet.Reimburse> adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same object.
     */
    ArrayList<ReimbursementGet.Reimburse> lstReimburse;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: REFRESH for
     * the add screen, DETAIL for edit or detail screens, SELECT_TYPE for the type picker.
     */
    private final int REFRESH = 123;
    private final int DETAIL = 124;
    private final int SELECT_TYPE = 234;
    /**
     * Sent as the search key; it changes only when the search button is submitted, not while
     * typing.
     */
    String searchContent = "";
    /**
     * Type code sent with each list request; it starts empty and is replaced by the picker's
     * result.
     */
    private String selectTypeCode = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement);
        x.view().inject(this);
        loadView();
        loadEvent();
        loadInfo();
    }

    private void loadView() {
        setTitleBarText("我的报销");
        // The right-hand title button opens the add screen; isClicked is checked and cleared so
        // repeated taps don't start several copies.
        setTitleBarRightText("添加报销", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (isClicked) {
                    Intent intent = new Intent(ReimbursementActivity.this, AddReimbursementActivity.class);
                    startActivityForResult(intent, REFRESH);
                    isClicked = false;
                }
            }
        });
        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // 10 dp is converted to pixels for the current density, e.g. 20 px at a density of 2.0, so
        // the arrow keeps the same physical size on every screen.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);
        lstReimburse = new ArrayList<>();
        // Binds one reimbursement per row; rows are reused, so every view touched here is set on
        // each call, including hiding the operation strip.
        adapter = new CommonATAAdapter<ReimbursementGet.Reimburse>(this, lstReimburse, R.layout.item_reimbursement) {
            @Override
            public void convert(ViewATAHolder holder, final ReimbursementGet.Reimburse item, int position) {
                holder.setText(R.id.tv_user_name,item.userName);
                holder.setText(R.id.tv_money,ATAStringUtils.format(item.money));
                holder.setText(R.id.tv_type,item.typeName);
                holder.setText(R.id.tv_remark,item.remark);
                // item.date is taken as milliseconds since the epoch and shown as year-month-day
                // hour:minute.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.date),"yyyy-MM-dd HH:mm"));
                TextView tv = (TextView) holder.getView(R.id.tv_status);
                // Status 3 bypasses DDZTypes and gets a fixed red label; every other status takes
                // its colour and text from DDZTypes.
                if (item.status != 3) {
                    tv.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                    tv.setText(DDZTypes.getAcceptanceStatus(item.status));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.base_red));
                    tv.setText("已过账");
                }
                // Only statuses -1, 0 and 20 show the delete and edit controls; any other status
                // hides the strip, which also clears it from a recycled row that showed it before.
                if(item.status == -1 || item.status == 0 || item.status == 20){
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    // Delete asks for confirmation first; only the OK button calls doDelete, and
                    // cancel does nothing.
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IAlertCallBack alertCallBack = new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            };
                            AlertOpeUtil alert = new AlertOpeUtil(ReimbursementActivity.this, alertCallBack);
                            alert.showDialog("提示", "确认删除？");
                        }
                    });
                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(ReimbursementActivity.this, AddReimbursementActivity.class);
                                // The edit screen gets the row id under "ID" and reports back as
                                // DETAIL, so the list reloads only if it returns REFRESH=true.
                                intent.putExtra("ID",item.id);
                                startActivityForResult(intent,DETAIL);
                                isClicked = false;
                            }
                        }
                    });
                }else {
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
                }
            }
        };
        alv_reimbursement.setAdapter(adapter);
    }

    /**
     * Always refreshes from the first page; used at start and when an add screen returns OK.
     */
    private void loadInfo() {
        getReimbursementGet(0);
    }


    private void loadEvent() {
        alv_reimbursement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 belongs to the list view's own leading row, so data row N sits at
                // position N+1; e.g. tapping position 3 opens lstReimburse.get(2).
                if(position!= 0){
                    if (isClicked) {
                        Intent intent = new Intent(ReimbursementActivity.this, ReimbursementDetailActivity.class);
                        intent.putExtra("ID", lstReimburse.get(position -1).id);
                        startActivityForResult(intent, DETAIL);
                        isClicked = false;
                    }
                }
            }
        });
        // Load-more asks for the next page starting after the rows already held; pull-to-refresh
        // starts over from row 0.
        alv_reimbursement.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getReimbursementGet(1);
            }
        });
        alv_reimbursement.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReimbursementGet(0);
            }
        });
        // Tapping the title opens the type picker; isClicked is checked here but, unlike the other
        // launches, not cleared.
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClicked) {
                    Intent intent = new Intent(ReimbursementActivity.this, SelectBasedataTypeActivity.class);
                    intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_REIMBURSEMENT);
                    intent.putExtra("ISCLIENTDETAILSHOW", 1);
                    startActivityForResult(intent, SELECT_TYPE);
                }
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The text is read from the view rather than the callback argument, then the list
                // reloads from row 0 so paging restarts with the new key.
                searchContent = sav_search.getSearchviewText();
                getReimbursementGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to the view's default handling; no request is made
                // until submit.
                return false;
            }
        });
    }

    /**
     * 报销列表
     */
    private void getReimbursementGet(int mode) {
        // mode 0 refreshes from row 0 and replaces the list; mode 1 appends a page starting at the
        // current size. E.g. with 20 rows held, mode 1 sends start=20, count=10 and adds up to 10
        // more.
        Log.i("DDZTAG", "getCustomerGetlist " + mode);
        int start = 0;
        if (mode == 1)
            start = lstReimburse.size();
        ReimbursementGetSend send = new ReimbursementGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        send.typeCode = selectTypeCode;
        String str = send.getJsonString();
        // The mode is copied into a final local so the anonymous callback can read it.
        final int finalMode = mode;
        DDZGetJason.getEnterpriseJasonData(ReimbursementActivity.this, ddzCache.getEnterpriseUrl(), "/reimburse/getlist", str, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReimbursementGet get = new Gson().fromJson(result, ReimbursementGet.class);
                // rc 0 means success; on any other code the indicator for the matching mode is
                // still stopped so the list view does not stay in its loading state, and the
                // server's code is shown as a toast.
                if (get.rc == 0) {
                    if (finalMode == 0) {
                        alv_reimbursement.onRefreshComplete();
                        // Clearing happens only after a successful response, so a failed refresh
                        // keeps the old rows on screen.
                        lstReimburse.clear();
                        lstReimburse.addAll(get.reimbursements);
                    } else if (finalMode == 1) {
                        alv_reimbursement.onLoadComplete();
                        lstReimburse.addAll(get.reimbursements);
                    }
                    // The list view is told how many rows this response carried, not the total now
                    // held.
                    alv_reimbursement.setResultSize(get.reimbursements.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (finalMode == 0) {
                        alv_reimbursement.onRefreshComplete();
                    } else if (finalMode == 1) {
                        alv_reimbursement.onLoadComplete();
                    }
                    Toast.makeText(ReimbursementActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sends the row id with the user's encrypted id; on success it shows a toast and reloads from
     * the first page so the removed row disappears and paging restarts, and on failure it shows
     * the server's code.
     */
    private void doDelete(long id) {
        ReimbursementDeleteSend send = new ReimbursementDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String str = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ReimbursementActivity.this, ddzCache.getEnterpriseUrl(), "/reimburse/delete", str, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(ReimbursementActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getReimbursementGet(0);

                } else {
                    Toast.makeText(ReimbursementActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK and CANCELED results are handled; DETAIL reloads in both cases when the returned
        // intent carries REFRESH=true, since the detail screen may report a change whichever way
        // it closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REFRESH:
                    loadInfo();
                    break;
                case DETAIL:
                    if (null != data) {
                        boolean isrefresh = data.getBooleanExtra("REFRESH", false);
                        if (isrefresh) {
                            loadInfo();
                        }
                    }
                    break;
                case SELECT_TYPE:
                    // The picked code replaces the filter before the reload so the request carries
                    // it; an empty or null name puts the fixed label back in the title.
                    selectTypeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                    String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                    getReimbursementGet(0);
                    if (ATAStringUtils.isNullOrEmpty(typeName)) {
                        tv_tpye_title.setText("全部报销");
                    } else {
                        tv_tpye_title.setText(typeName);
                    }

                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case DETAIL:
                    if (null != data) {
                        boolean isrefresh = data.getBooleanExtra("REFRESH", false);
                        if (isrefresh) {
                            loadInfo();
                        }
                    }
                    break;
            }
        }
    }

}
