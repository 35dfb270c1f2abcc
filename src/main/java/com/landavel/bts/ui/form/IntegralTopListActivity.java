/*
 * Shows a score leaderboard filtered by time range, rule type and user group. loadView builds the
 * rule-type popup from a fixed list and the row adapter, and loadEvent wires the time selector,
 * both popups and the search button. Each time the screen resumes, getUserGroup fetches the user's
 * groups from "/score/usergroup" and builds the group popup, prefixed with an "全部" entry whose
 * code is -1. Every filter change and the search button call getData(0), which posts the current
 * time type, rule type, begin and end times and, unless it is -1, the group id to "/score/toplist"
 * and replaces the whole list. Load-more is switched off, so the list always holds exactly one
 * response.
 */
package com.landavel.bts.ui.form;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.LineTimehorizonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntegralTopGet;
import com.landavel.bts.business.jasondata.IntegralTopGetSend;
import com.landavel.bts.business.jasondata.IntegralUserGroup;
import com.landavel.bts.business.jasondata.IntegralUserGroupSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralTopListActivity  extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.ltav_timeselect)
    LineTimehorizonATAView ltav_timeselect;
    @ViewInject(R.id.ll_searchview_type)
    LinearLayout ll_searchview_type;
    @ViewInject(R.id.tv_searchview_type)
    TextView tv_searchview_type;
    @ViewInject(R.id.ll_searchview_group)
    LinearLayout ll_searchview_group;
    @ViewInject(R.id.tv_searchview_group)
    TextView tv_searchview_group;
    @ViewInject(R.id.tv_search)
    TextView tv_search;

    PopCustTypeView popTypeView;
    /**
     * Built once in loadView, whereas popupGroupWindow stays null until the first successful group
     * response and is rebuilt after each later one.
     */
    PopupWindow popupTypeWindow;
    PopCustTypeView popGroupView;
    PopupWindow popupGroupWindow;


    ArrayList<IntegralTopGet.ScoreTop> lstData;
    CommonATAAdapter<IntegralTopGet.ScoreTop> adapter;

    /**
     * Set only by a custom range pick; choosing a preset time type resets both to 0.
     */
    long beginTime;
    long endTime;
    /**
     * Starting value sent as the time type until the time selector reports a choice.
     */
    int timeType = 3;
    /**
     * -1 means no group filter: getData then leaves the request's groupId unset, and the "全部"
     * entry carries the same -1 so picking it clears the filter.
     */
    private  long groupId = -1;
    private int ruleType = 0;

    /**
     * Cleared and refilled on every successful group response, so repeated resumes never pile up
     * duplicate entries.
     */
    private ArrayList<CustType> lstGroup = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_top_list);
        x.view().inject(this);

        loadView();
        loadEvent();

    }

    private void loadView() {

        setTitleBarText("积分榜");

        popTypeView = new PopCustTypeView(IntegralTopListActivity.this);
        popTypeView.refreshCustTypes(CustType.getIntegralRuleType());
        popupTypeWindow = new PopupWindow(popTypeView);
        // A background drawable together with outside touch and focus lets a touch outside the
        // popup dismiss it.
        popupTypeWindow.setBackgroundDrawable(new BitmapDrawable());
        popupTypeWindow.setOutsideTouchable(true);
        popupTypeWindow.setFocusable(true);

        lstData = new ArrayList<IntegralTopGet.ScoreTop>();
        adapter = new CommonATAAdapter<IntegralTopGet.ScoreTop>(this, lstData, R.layout.item_integral_top) {
            @Override
            public void convert(ViewATAHolder holder, IntegralTopGet.ScoreTop item, int pos) {

                ImageView iv_icon = (ImageView)holder.getView(R.id.iv_icon);
                // Loads the user photo as a circle and falls back to the default portrait if
                // loading fails.
                x.image().bind(iv_icon, item.user.photoUrl,
                        new ImageOptions.Builder()
                                .setCircular(true)
                                .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                                .build());
                //名次图标
                ImageView im_rankings = (ImageView)holder.getView(R.id.im_rankings);
                TextView tv_rankings = (TextView)holder.getView(R.id.tv_rankings);
                // Rank comes from list position, so it depends on the server's order. Positions 0
                // to 2 show a medal icon and hide the number; position 3 onward shows the 1-based
                // number.
                if ((pos == 0)) {
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_1));
                } else if (pos == 1) {
                    //设置第二名
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_2));
                } else if (pos == 2) {
                    //设置第三名
                    im_rankings.setVisibility(View.VISIBLE);
                    tv_rankings.setVisibility(View.GONE);
                    im_rankings.setImageDrawable(getResources().getDrawable(R.drawable.ic_top_3));
                } else {
                    //第4名及以后
                    im_rankings.setVisibility(View.GONE);
                    tv_rankings.setVisibility(View.VISIBLE);
                    // Addition runs before the concatenation, so pos 3 gives 3 + 1 = 4 and then
                    // "4".
                    tv_rankings.setText(pos + 1 + "");
                }

                holder.setText(R.id.tv_user_name, item.user.name);
                holder.setText(R.id.tv_organ_name, item.user.deptName);
                // Concatenating with "" turns the score into text before it reaches the holder.
                holder.setText(R.id.tv_score, "" + item.score);

            }
        };
        alv_data.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Group data is fetched again on every resume, including the first one right after
        // onCreate, so the group popup reflects the latest server list.
        loadInfo();
    }

    private void loadInfo(){
        getUserGroup();
    }

    private void loadEvent() {

        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });

        // Only refreshes are possible here; every getData call in this class passes mode 0.
        alv_data.setLoadEnable(false);

        ltav_timeselect.setOnClickCallBack(new LineTimehorizonATAView.ICallback() {
            @Override
            public void onCustomClick(int _timeType, long _beginTime, long _endTime) {
                // A custom range keeps the chosen begin and end times, then reloads with them.
                timeType = _timeType;
                beginTime = _beginTime;
                endTime = _endTime;
                getData(0);
            }

            @Override
            public void onTypeClick(int _timeType) {
                timeType = _timeType;
                // A preset range sends zero times together with the chosen type.
                beginTime = 0;
                endTime = 0;
                getData(0);
            }
        });
        ltav_timeselect.firstLoad();

        ll_searchview_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowType();
            }
        });

        ll_searchview_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowGroup();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(0);
            }
        });

    }

    private void showPopupWindowType() {

        // Acts as a toggle: a second tap on the filter while the popup is open closes it.
        if (!popupTypeWindow.isShowing()) {
            popupTypeWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupTypeWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Opens under the filter row, shifted 50 pixels to the left.
            popupTypeWindow.showAsDropDown(ll_searchview_type, -50, 0);
            //设置选中回调
            popTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {

                    // The rule type is stored before getData so the request already carries the
                    // new value; the label and dismissal follow.
                    ruleType =custType.code;
                    getData(0);
                    tv_searchview_type.setText(custType.name);
                    popupTypeWindow.dismiss();
                }
            });
        } else {
            popupTypeWindow.dismiss();
        }

    }

    private void showPopupWindowGroup() {

        // 分组尚未加载完成
        if (popupGroupWindow == null) {
            // Tapping before the groups have loaded, or after a failed first load, does nothing.
            return;
        }
        if (!popupGroupWindow.isShowing()) {
            popupGroupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupGroupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupGroupWindow.showAsDropDown(ll_searchview_group, -50, 0);
            //设置选中回调
            popGroupView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType custType) {

                    // Picking "全部" sets groupId back to -1, which drops the group from the next
                    // request.
                    groupId =custType.code;
                    getData(0);
                    tv_searchview_group.setText(custType.name);
                    popupGroupWindow.dismiss();
                }
            });
        } else {
            popupGroupWindow.dismiss();
        }

    }

    /**
     * Mode 0 replaces the list and stops the refresh indicator; mode 1 appends and stops the load
     * indicator.
     */
    private void getData(final int what) {

        IntegralTopGetSend entity = new IntegralTopGetSend();
        entity.userId = ddzCache.getAccountEncryId();
        entity.timeType = timeType;
        entity.ruleType = ruleType;
        entity.beginTime = beginTime;
        entity.endTime = endTime;
        // Only a real group id is written; with -1 the field keeps whatever default the request
        // class gives it.
        if(groupId != -1){
            entity.groupId =groupId;
        }
        String jsonData = entity.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/toplist", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                IntegralTopGet result = new Gson().fromJson(json, IntegralTopGet.class);
                if (result.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            lstData.clear();
                            lstData.addAll(result.scoreTops);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            lstData.addAll(result.scoreTops);
                            break;
                    }
                    alv_data.setResultSize(result.scoreTops.size());
                    adapter.notifyDataSetChanged();
                } else {
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(IntegralTopListActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getUserGroup(){

        IntegralUserGroupSend entity = new IntegralUserGroupSend();
        entity.userId = ddzCache.getAccountEncryId();
        String jsonData =entity.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/score/usergroup", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                IntegralUserGroup result = new Gson().fromJson(json, IntegralUserGroup.class);
                if (result.rc == 0) {
                    lstGroup.clear();
                    CustType type = new CustType(-1, "全部",0);
                    lstGroup.add(type);
                    for (IntegralUserGroup.ScoreUserGroup scoreUserGroup : result.scoreUserGroups) {
                        // The long group id is narrowed to int for CustType, and that int is what
                        // later lands in groupId.
                        CustType itemCustType = new CustType((int) scoreUserGroup.id, scoreUserGroup.name);
                        lstGroup.add(itemCustType);
                    }

                    // A fresh view and window replace the previous ones on every successful
                    // response.
                    popGroupView = new PopCustTypeView(IntegralTopListActivity.this);
                    popGroupView.refreshCustTypes(lstGroup);
                    popupGroupWindow = new PopupWindow(popGroupView);
                    popupGroupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupGroupWindow.setOutsideTouchable(true);
                    popupGroupWindow.setFocusable(true);

                } else {
                    // On failure the group popup keeps its earlier state, which is still null if
                    // no load has succeeded yet.
                    Toast.makeText(IntegralTopListActivity.this, DDZResponseUtils.GetReCode(result), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
