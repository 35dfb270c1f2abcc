/*
 * Shows the current account's common approval records from the enterprise server, ten per page,
 * filtered by a search key and by a type picked from a popup. Each onResume calls loadInfo, which
 * fetches the type list (building the popup) and reloads the first page. getCommonAuditList with
 * what 0 replaces lstData and with what 1 appends to it; the adapter renders lstData, so every
 * server reply updates that list before notifyDataSetChanged. A confirmed delete posts to the
 * server and then reloads the first page. searchContent and selectCustType are kept between
 * requests and are read by every page request.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetNewSend;
import com.landavel.bts.business.jasondata.CommonAuditDeleteSend;
import com.landavel.bts.business.jasondata.CommonAuditGet;
import com.landavel.bts.business.jasondata.CommonAuditGetSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommonAuditActivity extends DDZTitleActivity {
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;

    CommonATAAdapter<CommonAuditGet.Commflow> adapter;
    ArrayList<CommonAuditGet.Commflow> lstData;

    String searchContent = "";

    /**
     * Filled by getNoticeType: the all-types entry first, then one entry per server record.
     */
    private ArrayList<CustType> lstCustType=new ArrayList<>();//类型列表
    /**
     * Sentinel meaning no type filter; getCommonAuditList sends an empty typeCode while it is
     * selected.
     */
    private CustType myType = new CustType("无", "全部");//全部
    private CustType selectCustType = myType;//选择的类型

    /**
     * Request code that onActivityResult matches to decide whether to reload.
     */
    private final int DETAIL = 124;
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_audit);
        x.view().inject(this);

        loadView();
        loadEvent();
    }

    private void loadView() {
        setTitleBarText("通用审批");
        setTitleBarRightText("添加审批", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The screen is launched only while isClicked is true, and the flag is then
                // cleared, so a fast second tap starts no second screen.
                if (isClicked) {
                    Intent intent = new Intent(CommonAuditActivity.this, AddCommonAuditActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        im_type.setVisibility(View.VISIBLE);
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));

        RelativeLayout.LayoutParams imLayoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        // Converts 10dp to pixels for the arrow icon; at density 2.0 this gives 20px, and the cast
        // drops any fraction.
        imLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        imLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());

        im_type.setLayoutParams(imLayoutParams);

        lstData = new ArrayList<>();
        // Binds each Commflow to a row; rows are reused, so every branch below must set every view
        // it touches.
        adapter = new CommonATAAdapter<CommonAuditGet.Commflow>(this, lstData, R.layout.item_common_audit) {
            @Override
            public void convert(ViewATAHolder holder, final CommonAuditGet.Commflow item, int position) {
                holder.setText(R.id.tv_user_name, item.userName);
                holder.setText(R.id.tv_content, item.content);
                // A record with no type shows an empty label instead of failing on null.
                holder.setText(R.id.tv_type, item.type == null ? "" : item.type.name);
                holder.setText(R.id.tv_remark, item.remark);
                // item.time is read as milliseconds since the epoch, since that is what the Date
                // constructor takes.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd HH:mm"));

                TextView tv_status = ((TextView) holder.getView(R.id.tv_status));
                // The status code picks both the text colour and the label through DDZTypes.
                tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
                tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));

                // Edit and delete appear only for the reject, wait and YWC statuses; the else
                // branch hides them again so a reused row keeps no buttons from a record in
                // another status.
                if (item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_REJECT || item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_WAIT || item.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_YWC) {
                    holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion runs only after the user confirms the dialog; cancel does
                            // nothing.
                            new AlertOpeUtil(CommonAuditActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doDelete(item.id);
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog("提示", "确认删除？");
                        }
                    });

                    holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClicked) {
                                Intent intent = new Intent(CommonAuditActivity.this, AddCommonAuditActivity.class);
                                // Passing the record ID opens the add screen to edit this record.
                                intent.putExtra("ID", item.id);
                                startActivity(intent);
                                isClicked = false;
                            }
                        }
                    });
                } else
                    holder.getView(R.id.rl_ope).setVisibility(View.GONE);
            }
        };

        alv_data.setAdapter(adapter);
    }

    private void loadInfo(){
        getNoticeType();
        getCommonAuditList(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one ahead of the lstData index; position 0 holds no
                // record, so position 3 opens lstData[2].
                if (position != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(CommonAuditActivity.this, CommonAuditDetailActivity.class);
                        intent.putExtra("ID", lstData.get(position - 1).id);
                        // The detail screen receives both the record ID and its code, which it
                        // passes on to its fragment.
                        intent.putExtra("BASEDATA_CODE", lstData.get(position - 1).code);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });

        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loading more appends the next page; refresh replaces the list with the first
                // page.
                getCommonAuditList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCommonAuditList(0);
            }
        });
        /**
         * 点击选择类型
         */
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The key is read from the search view, not from the callback argument.
                searchContent = sav_search.getSearchviewText();
                getCommonAuditList(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search reloads only if a key was in use; both paths return false.
                if (ATAStringUtils.isNullOrEmpty(searchContent)) {
                    return false;
                } else {
                    searchContent = "";
                    getCommonAuditList(0);
                    return false;
                }
            }
        });
    }

    private void showPopupWindow() {
        // 类型尚未加载完成
        if (popupWindow == null)
            return;
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Drops the popup below the type title, shifted 50 pixels to the left.
            popupWindow.showAsDropDown(tv_tpye_title, -50, 0);

            // The select callback is attached on every show; choosing a type reloads page one,
            // updates the title and closes the popup.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType item) {
                    selectCustType = item;
                    getCommonAuditList(0);
                    tv_tpye_title.setText(selectCustType.name);
                    popupWindow.dismiss();
                }
            });
        } else {
            // A second tap while the popup is open closes it.
            popupWindow.dismiss();
        }
    }

    private void getCommonAuditList(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        // A load-more request starts after the records already held; with 23 loaded, it asks for
        // start 23, count 10.
        int start = (what == 1 ? lstData.size() : 0);
        CommonAuditGetSend send = new CommonAuditGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.key = searchContent;
        // The match against the all-types sentinel uses CustType.equals; a real type sends its
        // codeString.
        if (selectCustType.equals(myType))
            send.typeCode = "";
        else
            send.typeCode = selectCustType.codeString;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/commflow/list", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                CommonAuditGet get = new Gson().fromJson(json, CommonAuditGet.class);
                if (get.rc == 0) {
                    // what 1 appends the new page and ends the load spinner; what 0 clears the
                    // list first and ends the refresh spinner.
                    switch (what) {
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(get.commflows);
                            break;

                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(get.commflows);
                            break;
                    }

                    // Passes only the size of the page just returned, not the size of the whole
                    // list.
                    alv_data.setResultSize(get.commflows.size());

                    adapter.notifyDataSetChanged();
                } else {
                    // On a server error the spinner for the same request type is stopped so the
                    // list does not stay busy.
                    if (what == 1)
                        alv_data.onLoadComplete();
                    else
                        alv_data.onRefreshComplete();
                    Toast.makeText(CommonAuditActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the record ID with the account's ID; on success it reloads page one so the removed row
     * disappears.
     */
    private void doDelete(long id) {
        CommonAuditDeleteSend send = new CommonAuditDeleteSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;

        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/commflow/delete", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet get = new Gson().fromJson(json, BaseGet.class);
                if (get.rc == 0) {
                    Toast.makeText(CommonAuditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getCommonAuditList(0);
                } else
                    Toast.makeText(CommonAuditActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 通用审批类型
     */
    private void getNoticeType() {
        // Fetches up to 100 base-data entries of type "541" from offset 0 and turns them into type
        // choices.
        BasedataGetNewSend send = new BasedataGetNewSend();
        send.type = "541";
        send.count = 100;
        send.start = 0;

        final String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", json, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BasedataGet get = new Gson().fromJson(json, BasedataGet.class);
                if (get.rc == 0) {
                    // Clearing first stops each onResume from appending duplicates; the all-types
                    // entry is added again so it stays first.
                    lstCustType.clear();
                    lstCustType.add(myType);//增加全部
                    for (BasedataGet.Data data : get.datas) {
                        CustType type = new CustType(data.code, data.name);
                        lstCustType.add(type);
                    }

                    // A fresh view and popup are built on each success, replacing any earlier
                    // pair.
                    popCustTypeView = new PopCustTypeView(CommonAuditActivity.this);
                    popCustTypeView.refreshCustTypes(lstCustType);

                    popupWindow = new PopupWindow(popCustTypeView);
                    // The background, outside-touch and focus settings together let a touch
                    // outside the popup close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                } else
                    Toast.makeText(CommonAuditActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With either RESULT_OK or RESULT_CANCELED, a DETAIL result reloads types and list only if
        // the returned intent carries REFRESH true; a null intent leads to no reload.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case DETAIL:
                        if (data!=null&&data.getBooleanExtra("REFRESH", false))
                            loadInfo();
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                switch (requestCode) {
                    case DETAIL:
                        if (data!=null&&data.getBooleanExtra("REFRESH", false))
                            loadInfo();
                        break;
                }
                break;
        }
    }
}
