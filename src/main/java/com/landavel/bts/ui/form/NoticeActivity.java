/*
 * Lists notices in a pull-to-refresh, load-more list, filtered by a search key and by a notice
 * category picked from a popup under the title. Every query goes through getNoticeGet, which posts
 * page parameters, the key and the chosen category code to /notice/get, then either replaces the
 * list (what 0) or appends to it (what 1). Categories come from getNoticeType, which rebuilds the
 * popup on each successful reply, so tapping the title does nothing until that first reply
 * arrives. Both requests are issued on every onResume, so coming back from a detail screen reloads
 * page one with the current filter.
 */
package com.landavel.bts.ui.form;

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
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetNewSend;
import com.landavel.bts.business.jasondata.NoticeGet;
import com.landavel.bts.business.jasondata.NoticeGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeActivity extends DDZTitleActivity {
    @ViewInject(R.id.alv_notice)
    AutoListView alv_notice;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.iv_help)
    ImageView im_type;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    TextView tv_tpye_title;
    /**
     * Search key sent with every request; it stays null until the first search submit, and closing
     * the search sets it to an empty string.
     */
    private String key;

    ArrayList<NoticeGet.Notice> lstNotice;
    CommonATAAdapter<NoticeGet.Notice> noticeCommonATAAdapter;

    /**
     * Read once from the launching intent's TYPE extra, 0 when absent, and sent unchanged as the
     * request type.
     */
    private int type;
    private ArrayList<CustType> lstCustType = new ArrayList<>();
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;
    /**
     * Sentinel category placed first in the popup list; while it is selected the request carries
     * an empty typeCode instead of a code.
     */
    private CustType allType = new CustType("无", "全部");
    private CustType selectCustType = allType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        x.view().inject(this);
        loadView();
        loadEvent();
    }

    private void loadView() {
        type = getIntent().getIntExtra("TYPE",0);
        setTitleBarText("全部");
        im_type.setVisibility(View.VISIBLE);
        // The help icon is reused as a 10 dp dropdown arrow beside the title; applyDimension
        // converts 10 dp to pixels for the device density, e.g. 30 px at density 3.0.
        im_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_ddown));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_type.getLayoutParams();
        layoutParams.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        layoutParams.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        im_type.setLayoutParams(layoutParams);

        lstNotice = new ArrayList<>();
        noticeCommonATAAdapter = new CommonATAAdapter<NoticeGet.Notice>(NoticeActivity.this, lstNotice, R.layout.view_notice) {
            @Override
            public void convert(ViewATAHolder vh, NoticeGet.Notice notice, int pos) {
                // notice.time goes to Date(long), so it is read as milliseconds since the epoch
                // and shown to the minute.
                vh.setText(R.id.tv_date, ATADateUtils.getStrTime(new Date(notice.time), "yyyy-MM-dd HH:mm"));
                // Unread notices get a red dot and read ones a gray dot.
                if(!notice.isRead)
                    vh.setImageViewResource(R.id.iv_read, R.drawable.ic_common_redcircle);
                else
                    vh.setImageViewResource(R.id.iv_read, R.drawable.ic_common_graycircle);
                vh.setText(R.id.tv_ntitle, notice.title);
                // Only an isTop of exactly 1 shows the pinned label; any other value hides it.
                if(notice.isTop == 1)
                    vh.setViewVisible(R.id.tv_istop, View.VISIBLE);
                else
                    vh.setViewVisible(R.id.tv_istop, View.GONE);
            }
        };
        alv_notice.setAdapter(noticeCommonATAAdapter);
    }

    private void loadInfo() {
        getNoticeType();
        getNoticeGet(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadEvent() {
        alv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one against lstNotice: position 0 is ignored and
                // position 1 opens lstNotice.get(0).
                if (position == 0) return;
                // isClicked gates repeated taps; this class only clears it after launching the
                // detail screen and never sets it back to true.
                if(isClicked) {
                    Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                    // The notice id travels under the ITEM_NAME extra, which NoticeDetailActivity
                    // reads as a long.
                    intent.putExtra("ITEM_NAME", lstNotice.get(position-1).id);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        alv_notice.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more passes 1, so the request starts at the current list size and its reply
                // is appended.
                getNoticeGet(1);
            }
        });
        alv_notice.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNoticeGet(0);
            }
        });
        // The whole title bar, not just the arrow, opens or closes the category popup.
        rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The key is read from the view rather than from the query argument, then page one
                // is reloaded with it.
                NoticeActivity.this.key = sav_search.getSearchviewText();
                getNoticeGet(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search reloads only when a key was in effect; a null or empty key
                // leaves the list as it is, and both paths return false.
                if (ATAStringUtils.isNullOrEmpty(NoticeActivity.this.key))
                    return false;
                else {
                    NoticeActivity.this.key = "";
                    getNoticeGet(0);
                }
                return false;
            }
        });

    }

    private void showPopupWindow() {
        // the popup is only created once the notice types have loaded
        if (popupWindow == null)
            return;
        // A tap while the popup is showing dismisses it instead.
        if (!popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchored under the title text and shifted 50 px to the left.
            popupWindow.showAsDropDown(tv_tpye_title,-50,0);
            // The selection callback is set again on every opening; a selection stores the
            // category, reloads page one with that filter, shows its name in the title and closes
            // the popup.
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {
                    selectCustType = custType;
                        getNoticeGet(0);
                    tv_tpye_title.setText(selectCustType.name);
                    popupWindow.dismiss();
                }
            });
        } else
            popupWindow.dismiss();
    }

    private void getNoticeGet(final int what) {
        Log.i("DDZTAG", "getCustomerGetlist " + what);
        // what 1 starts at the number already loaded, e.g. 23 notices shown gives start 23 and
        // asks for the next 10; any other value starts at 0.
        int start = 0;
        if(what == 1)
            start = lstNotice.size();
        NoticeGetSend send = new NoticeGetSend();
        send.userId = ddzCache.getAccountEncryId();
        send.start = start;
        send.count = 10;
        send.type = type;
        send.key = key;
        // The all-categories sentinel maps to an empty typeCode; any other selection sends its own
        // code.
        if(selectCustType.equals(allType))
            send.typeCode = "";
        else
            send.typeCode = selectCustType.codeString;
        String sendSring = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),"/notice/get", sendSring, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                Gson gson = new Gson();
                NoticeGet noticeGet = gson.fromJson(jasonString,NoticeGet.class);
                // Only an rc of 0 touches the list.
                if(noticeGet.rc == 0) {
                    switch (what) {
                        case 0:
                            // The refresh or load indicator is ended on success and after an rc
                            // error alike.
                            alv_notice.onRefreshComplete();
                            lstNotice.clear();
                            lstNotice.addAll(noticeGet.notices);
                            break;
                        case 1:
                            alv_notice.onLoadComplete();
                            lstNotice.addAll(noticeGet.notices);
                            break;
                    }
                    // The number of notices in this reply, at most the 10 requested, is reported
                    // to the list after either kind of load.
                    alv_notice.setResultSize(noticeGet.notices.size());
                    noticeCommonATAAdapter.notifyDataSetChanged();
                } else {
                    // On an rc error the list is kept, the matching indicator is stopped and the
                    // code is shown as a toast through DDZResponseUtils.
                    if(what == 0) {
                        alv_notice.onRefreshComplete();
                    } else if(what == 1) {
                        alv_notice.onLoadComplete();
                    }
                    Toast.makeText(NoticeActivity.this, DDZResponseUtils.GetReCode(noticeGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getNoticeType(){
        // Requests up to 100 categories from /basedata/getnew, starting at 0.
        BasedataGetNewSend send = new BasedataGetNewSend();
        //type=528 公告分类
        send.type = "528";
        send.count = 100;
        send.start = 0;
        String sendSring =  send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),"/basedata/getnew", sendSring, new IGetJason() {
            @Override
            public void onSuccess(String jasonString) {
                BasedataGet basedataGet = new Gson().fromJson(jasonString, BasedataGet.class);
                if (basedataGet.rc == 0){
                    // The list is rebuilt from scratch on each reply with allType first, so
                    // repeated onResume calls never duplicate entries.
                    lstCustType.clear();
                    lstCustType.add(allType);
                    for (BasedataGet.Data custTypeGet : basedataGet.datas) {
                        CustType custType = new CustType(custTypeGet.code,custTypeGet.name);
                        lstCustType.add(custType);
                    }
                    // A new popup and view replace the previous ones on each success, while the
                    // current choice in selectCustType is kept.
                    popCustTypeView = new PopCustTypeView(NoticeActivity.this);
                    popCustTypeView.refreshCustTypes(lstCustType);
                    popupWindow = new PopupWindow(popCustTypeView);
                    // The background drawable together with outside-touchable lets a touch outside
                    // the popup dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                } else {
                    Toast.makeText(NoticeActivity.this, DDZResponseUtils.GetReCode(basedataGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
