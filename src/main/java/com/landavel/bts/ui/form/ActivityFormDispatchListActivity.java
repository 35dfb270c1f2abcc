/*
 * Shows a pageable, searchable list of work orders for dispatching, with tabs for pending
 * dispatch, pending close and all, and keeps the tab counts up to date. Each list load reads the
 * shared fields status, key and the four filter times, posts them to "/ActivityForm/GetList", and
 * refills or extends the list that backs the adapter. The adapter's convert picks each row's
 * action buttons from the current tab and the item's own status. Those buttons open the scheduling
 * dialog, send the delete request or start the dispatch, finish and close screens. onCreate builds
 * the views and list before listeners are attached, and onResume reloads both the list and the
 * counts each time the screen comes back.
 */
package com.landavel.bts.ui.form;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.ActivityFormDispatchGetlist;
import com.landavel.bts.business.jasondata.ActivityFormGetCount;
import com.landavel.bts.business.jasondata.ActivityFormListGetSend;
import com.landavel.bts.business.jasondata.ActivityFormPreTimeSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.DialogActivityFormPreView;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//派单列表
public class ActivityFormDispatchListActivity extends DDZTitleActivity {
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;

    /**
     * Backing list shared with taskCommonATAAdapter: it is created in loadView, replaced or
     * appended to by GetList responses, and read by the item-click listener at position - 1.
     */
    ArrayList<ActivityFormDispatchGetlist.ActivityForm> list;


    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    @ViewInject(R.id.tv_toclose)
    TextView tv_toclose;
    @ViewInject(R.id.tv_all)
    TextView tv_all;
    /**
     * Pull-to-refresh and load-more list; its refresh and load callbacks feed
     * getActivityFormDispatchList with 0 and 1, and its row positions start with a header at 0.
     */
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    /**
     * Appointment-time range written by the first filter's submit callback and sent with every
     * list request; both stay 0 until a date filter has been submitted.
     */
    private long preStartTime;
    private long preEndTime;

    /**
     * Completion-time range, set by the second filter's callback and sent the same way as the
     * appointment range.
     */
    private long finishStartTime;
    private long finishEndTime;



    /**
     * Popup built once in initFilter from popFilterView; the tv_screen click shows it and
     * dismisses it after submit.
     */
    private PopupWindow popupFilterWindow;
    private PopFilterView popFilterView;
    CommonATAAdapter<ActivityFormDispatchGetlist.ActivityForm> taskCommonATAAdapter;


    /**
     * Current search text, overwritten on every edit of et_searchview_text; inside
     * getActivityFormDispatchList the int parameter of the same name hides it, so that method
     * reads it as this.key.
     */
    public String key;
    public final int REQUEST_CODE_SCAN = 8;


    /**
     * Injection must happen right after setContentView, because the following lines already touch
     * the injected tab views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_dispatch_list);
        x.view().inject(this);

        ddzApplication = (DDZApplication) getApplication();
        right = ddzApplication.getDdzHelpUrlRight();

        // Highlights the pending-dispatch tab to match the default status value of 1, using the
        // same selected/white and unselected/dark colours as the tab click handler.
        tv_todispatch.setSelected(true);
        tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
        tv_toclose.setSelected(false);
        tv_toclose.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        tv_all.setSelected(false);
        tv_all.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        // loadView creates list and the adapter before loadEvent attaches listeners that index
        // into list, so this order must be kept.
        loadView();
        loadEvent();

    }

    /**
     * Runs after onCreate and again on every return from the add, detail, dispatch, finish and
     * close screens this one starts, so the first page (start 0) and the counts are always fetched
     * fresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivityFormDispatchList(0);
        getActivityFormDispatchCount();
    }

    /**
     * Holds the two date filters added in initFilter; PopFilterView is built from it, so filters
     * must be added before the view is created.
     */
    private FilterData filterData = new FilterData();

    private void initFilter() {
        List<String> filterSubmitList = new ArrayList<>();

        // Submitting this filter only stores the range; nothing is fetched until the popup's
        // submit callback in onClick reloads the list.
        filterData.lstFilter.add(new FilterData.Filter("预约上门时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                ActivityFormDispatchListActivity.this.preStartTime = startTime;
                ActivityFormDispatchListActivity.this.preEndTime = endTime;
            }
        }));

        filterData.lstFilter.add(new FilterData.Filter("完成时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                ActivityFormDispatchListActivity.this.finishStartTime = startTime;
                ActivityFormDispatchListActivity.this.finishEndTime = endTime;
            }
        }));

        // The view is built after both filters are in filterData, and the popup window is taken
        // from that same view.
        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Selected tab, and the status sent with each list request. Per the tab handlers, 1 means
     * pending dispatch, 2 pending close and 0 all. convert also reads it to choose which action
     * buttons a row shows.
     */
    public int status = 1;
    //获取待派单、待关闭的数量
    private void getActivityFormDispatchCount() {
        // Fetches the badge counts for the two tabs; only the dispatch and close labels are
        // changed, and tv_all keeps its text.
        OnlyUserIdCodeOrIdSend param = new OnlyUserIdCodeOrIdSend();
        param.userId = getDdzCache().getAccountEncryId();
        param.type=1;
        String strPar = param.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/ActivityForm/GetCount", strPar, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final ActivityFormGetCount dd = new Gson().fromJson(result, ActivityFormGetCount.class);
                // When rc is non-zero the labels keep their previous text.
                if(dd.rc==0){
                    // A count of 3 gives "待派单(3)"; a count of 0 drops the bracket and shows just
                    // "待派单"; the close label follows the same rule.
                    tv_todispatch.setText(dd.dispatchCount!=0?("待派单(" + dd.dispatchCount + ")"):"待派单");
                    tv_toclose.setText(dd.closeCount!=0?("待关闭(" + dd.closeCount+ ")"):"待关闭");
                }
            }
        });
    }

    //获取派单列表
    private void getActivityFormDispatchList(int key) {
        // A key of 0 means refresh from the first record. A key of 1 means load more, starting
        // after the rows already held: with 20 rows loaded, the next request starts at 20.
        int nStart = 0;

        if (key == 1)//加载更多
            nStart = list.size();

        ActivityFormListGetSend param = new ActivityFormListGetSend();
        param.userId = getDdzCache().getAccountEncryId();
        // this.key is the search string field, not the int parameter key that chooses refresh or
        // load more.
        param.key = this.key;
        param.start = nStart;
        // Pages are requested 10 rows at a time, and start/count together select the window on the
        // server list.
        param.count = 10;
        param.preStartTime = this.preStartTime;
        param.preEndTime = this.preEndTime;
        param.finishStartTime = this.finishStartTime;
        param.finishEndTime = this.finishEndTime;
        // The tab value is captured when the request is built, so switching tabs changes only
        // later requests.
        param.status = this.status;


        String strPar = param.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, getDdzCache().getEnterpriseUrl(), "/ActivityForm/GetList", strPar, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                final ActivityFormDispatchGetlist dd = new Gson().fromJson(result, ActivityFormDispatchGetlist.class);
                // On success, load more appends to list, while refresh clears it first so the
                // previous tab, search or filter results don't remain.
                if (dd.rc == 0) {
                    ArrayList<ActivityFormDispatchGetlist.ActivityForm> listNew = dd.activityForms;
                    // The switch reads the int parameter, which the inner class captures; any
                    // other value neither finishes a spinner nor changes list.
                    switch (key) {
                        case 1://加载更多
                            alv_data.onLoadComplete();
                            list.addAll(listNew);
                            break;
                        case 0://准备刷新数据
                            alv_data.onRefreshComplete();
                            list.clear();
                            list.addAll(listNew);
                            break;
                    }
                    // Passes the number of rows just received (for example 7 of the 10 requested)
                    // to the list view after either branch.
                    alv_data.setResultSize(listNew.size());

                    taskCommonATAAdapter.notifyDataSetChanged();
                } else if (key == 0) {
                    alv_data.onRefreshComplete();
                } else if (key == 1) {
                    alv_data.onLoadComplete();
                }
            }
        });
    }


    /**
     * Wires pull-to-refresh, load more, row taps and live search to the fetch methods above.
     */
    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load more passes 1, so the request starts at list.size().
                getActivityFormDispatchList(1);

            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads both the first page and the tab counts.
                getActivityFormDispatchList(0);
                getActivityFormDispatchCount();
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the detail screen with the id under two extra keys, then clears the
                // inherited isClicked flag so later taps return early until that flag is set
                // again.
                if (!isClicked) return;
                if (i == 0) return;
                ActivityFormDispatchGetlist.ActivityForm dd = list.get(i - 1);
                Intent inta = new Intent(ActivityFormDispatchListActivity.this, ActivityFormDetailActivity.class);
                inta.putExtra("AFTER_CUSTOMER_REPAIRID", dd.id);
                inta.putExtra("ID", dd.id);
                startActivity(inta);
                isClicked = false;
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Each change to the search text immediately reloads from the first record with
                // the new key; the counts are not reloaded here.
                key = str.toString();
                getActivityFormDispatchList(0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This second item-click listener replaces the one set above, so only this one runs;
        // position 0 is the list header, so entries are at position - 1 and a tap on the header
        // is ignored.
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) return;
                // Rows whose item status is -1 or 0 open the add screen with their id; every other
                // status opens the detail screen.
                if (list.get(position - 1).status == -1||list.get(position-1).status==0) {//跳转到新增页面
                    Intent intent = new Intent(ActivityFormDispatchListActivity.this, ActivityFormAddActivity.class);
                    intent.putExtra("ID", list.get(position - 1).id);
                    startActivity(intent);
                } else {//跳转到详情页面
                    Intent intent = new Intent(ActivityFormDispatchListActivity.this, ActivityFormDetailActivity.class);
                    intent.putExtra("ID", list.get(position - 1).id);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Builds the title bar, the filter popup, the backing list and the row adapter, then attaches
     * the adapter to alv_data.
     */
    private void loadView() {
        setTitleBarText("工单派单列表");
        setTitleBarRightTextWithView("添加",new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick(3000)
            @Override
            public void onRightClickWithView(View v) {
                Intent intent = new Intent(ActivityFormDispatchListActivity.this, ActivityFormAddActivity.class);
                startActivity(intent);
            }
        });

        // initFilter runs here, so popupFilterWindow exists before any tv_screen click can use it.
        initFilter();

        // The adapter is given this same list instance. Fetches therefore clear and add to it in
        // place rather than replacing it, and then notify the adapter.
        list = new ArrayList<>();
        taskCommonATAAdapter = new CommonATAAdapter<ActivityFormDispatchGetlist.ActivityForm>
                (this, list, R.layout.item_activity_form_dispatch) {
            @Override
            public void convert(ViewATAHolder holder, final ActivityFormDispatchGetlist.ActivityForm item, int location) {
                holder.setText(R.id.tv_code, "工单号:" + item.code);

                // Items with status above 1 show their work-status name and colour; status 1 and
                // below show the plain status name and colour.
                if (item.status > 1) {
                    holder.setText(R.id.tv_status, item.getWorkStatusName(item.workStatus));
                    ((TextView) holder.getView(R.id.tv_status)).setTextColor(getResources().getColor(item.getWorkStatusColor(item.workStatus)));
                } else {
                    holder.setText(R.id.tv_status, item.getStatusName(item.status));
                    ((TextView) holder.getView(R.id.tv_status)).setTextColor(getResources().getColor(item.getstatusColor(item.status)));
                }

                //工单作业状态
                holder.setText(R.id.tv_workStatus, "");

                TextView tv_custName = holder.getView(R.id.tv_custName);
                // Loads the iconfont.ttf asset so that the icon string resources prefixed to the
                // customer, address and action labels render in that font; the same Typeface is
                // reused for all of them in this row.
                Typeface typefaceCust = Typeface.createFromAsset(ActivityFormDispatchListActivity.this.getAssets(), "iconfont.ttf");
                tv_custName.setTypeface(typefaceCust);
                tv_custName.setText(getResources().getString(R.string.iconfont_kehumingcheng) + " " + item.customer.custName);

                TextView tv_addr = holder.getView(R.id.tv_addr);
                tv_addr.setTypeface(typefaceCust);
                tv_addr.setText(getResources().getString(R.string.iconfont_dizhi) + " " + item.customer.addr);

                holder.setText(R.id.tv_typeName, "工单类型:" + item.typeName);
                holder.setText(R.id.tv_remark, "备注:" + item.remark);

                // Each optional line is hidden when its value is absent (0 for times and days,
                // empty for text), so a row only takes up space for the fields it has.
                if(item.preTime>0){
                    holder.setViewVisible(R.id.tv_preTime,View.VISIBLE);
                    holder.setText(R.id.tv_preTime, "预约上门时间：" +ATADateUtils.getStrTime(new Date(item.preTime), "yyyy-MM-dd HH:mm"));
                }else{
                    holder.setViewVisible(R.id.tv_preTime,View.GONE);
                }

                if(!TextUtils.isEmpty(item.preRemark)){
                    holder.setViewVisible(R.id.tv_preRemark,View.VISIBLE);
                    holder.setText(R.id.tv_preRemark, "预约备注:" + item.preRemark);
                }else{
                    holder.setViewVisible(R.id.tv_preRemark,View.GONE);
                }

                if(item.finishTime>0){
                    holder.setViewVisible(R.id.tv_finishTime,View.VISIBLE);
                    holder.setText(R.id.tv_finishTime, "完成时间：" + ATADateUtils.getStrTime(new Date(item.finishTime), "yyyy-MM-dd HH:mm"));
                }else{
                    holder.setViewVisible(R.id.tv_finishTime,View.GONE);
                }

                if(!TextUtils.isEmpty(item.finishRemark)){
                    holder.setViewVisible(R.id.tv_finishRemark,View.VISIBLE);
                    holder.setText(R.id.tv_finishRemark, "完成备注:" + item.finishRemark);
                }else{
                    holder.setViewVisible(R.id.tv_finishRemark, View.GONE);
                }

                if(!TextUtils.isEmpty(item.manager)){
                    holder.setViewVisible(R.id.tv_manager,View.VISIBLE);
                    holder.setText(R.id.tv_manager, "负责人:" + item.manager);
                }else{
                    holder.setViewVisible(R.id.tv_manager, View.GONE);
                }

                if(item.finishDay>0){
                    holder.setViewVisible(R.id.tv_finishDay,View.VISIBLE);
                    holder.setText(R.id.tv_finishDay, "剩余天数:" + item.finishDay);
                }else{
                    holder.setViewVisible(R.id.tv_finishDay, View.GONE);
                }

                // The manager/day container is hidden only when both children are hidden. For
                // example, an empty manager with finishDay 2 keeps it visible for the days line.
                if(TextUtils.isEmpty(item.manager)&&item.finishDay<=0){
                    holder.setViewVisible(R.id.rl_manager_day, View.GONE);
                }else{
                    holder.setViewVisible(R.id.rl_manager_day, View.VISIBLE);
                }

                //全隐藏
                holder.setViewVisible(R.id.tv_order, View.GONE);
                holder.setViewVisible(R.id.view_divider_order, View.GONE);
                holder.setViewVisible(R.id.tv_send, View.GONE);
                holder.setViewVisible(R.id.view_divider_send, View.GONE);
                holder.setViewVisible(R.id.tv_finish, View.GONE);
                holder.setViewVisible(R.id.view_divider_finish, View.GONE);
                holder.setViewVisible(R.id.tv_close, View.GONE);
                holder.setViewVisible(R.id.view_divider_close, View.GONE);
                holder.setViewVisible(R.id.tv_delete, View.GONE);

                // All action views were just set to GONE, so each branch below only has to turn on
                // the buttons it wants. Under tab 0 (all), no action button is shown.
                if(status==1) {  //待派单
                    // On the pending-dispatch tab, only items with status 2 or 20 get the schedule
                    // and dispatch buttons, plus the finish and delete buttons when the item
                    // allows them.
                    if (item.status==2||(item.status==20)) {
                        //显示预约
                        TextView tv_order = holder.getView(R.id.tv_order);
                        tv_order.setTypeface(typefaceCust);
                        tv_order.setText(getResources().getString(R.string.iconfont_yuyue) + " 预约");
                        tv_order.setVisibility(View.VISIBLE);
                        holder.setViewVisible(R.id.view_divider_order, View.VISIBLE);
                        holder.getView(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //先选择预约时间
                                final DialogActivityFormPreView preView = new DialogActivityFormPreView(ActivityFormDispatchListActivity.this);
                                // A new dialog and scheduling view are made on each tap; the view
                                // is added untitled at wrap-content size.
                                final Dialog dialog = new Dialog(ActivityFormDispatchListActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//dialog 去标题
                                dialog.addContentView(preView, new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                // Cancel closes the dialog; OK sends the chosen time and remark
                                // for this item's id to "/ActivityForm/PreTime".
                                preView.setOnClickCallBack(new DialogActivityFormPreView.IButtonCallback() {
                                    @Override
                                    public void onCancelClick() {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onOKClick(long preTime, String remark) {
                                        ActivityFormPreTimeSend param = new ActivityFormPreTimeSend();
                                        param.userId = getDdzCache().getAccountEncryId();
                                        param.id = item.id;
                                        param.preTime = preTime;
                                        param.remark = remark;

                                        String strPar = param.getJsonString();
                                        DDZGetJason.getEnterpriseJasonData(ActivityFormDispatchListActivity.this, getDdzCache().getEnterpriseUrl(), "/ActivityForm/PreTime", strPar, new IGetJason() {
                                            @Override
                                            public void onSuccess(String result) {
                                                final BaseGet dd = new Gson().fromJson(result, BaseGet.class);
                                                // The dialog closes only on success. On failure the
                                                // server message is shown and the dialog stays open
                                                // with its inputs, so the user can try again.
                                                if (dd.rc == 0) {
                                                    Toast.makeText(ActivityFormDispatchListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();
                                                } else {
                                                    Toast.makeText(ActivityFormDispatchListActivity.this, DDZResponseUtils.GetReCode(dd), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                });
                                //弹出对话框
                                dialog.show();
                            }
                        });

                        //显示派单
                        TextView tv_send = holder.getView(R.id.tv_send);
                        tv_send.setTypeface(typefaceCust);
                        tv_send.setText(getResources().getString(R.string.iconfont_paidan) + " 派单");
                        tv_send.setVisibility(View.VISIBLE);
                        holder.setViewVisible(R.id.view_divider_send, View.VISIBLE);
                        holder.getView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ActivityFormDispatchListActivity.this,ActivityFormDispatchSendActivity.class);
                                intent.putExtra("ID",item.id);
                                startActivity(intent);
                            }
                        });

                        //是否显示直接完成
                        if (item.canFinish) {
                            // The direct-finish button appears only when item.canFinish is set,
                            // and it opens the direct-finish screen with the item id.
                            TextView tv_finish = holder.getView(R.id.tv_finish);
                            tv_finish.setTypeface(typefaceCust);
                            tv_finish.setText(getResources().getString(R.string.iconfont_zhijiewancheng) + " 直接完成");
                            holder.setViewVisible(R.id.tv_finish, View.VISIBLE);
                            holder.setViewVisible(R.id.view_divider_finish, View.VISIBLE);
                            holder.getView(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ActivityFormDispatchListActivity.this,ActivityFormDispatchDirectFinishActivity.class);
                                    intent.putExtra("ID",item.id);
                                    startActivity(intent);
                                }
                            });
                        }

                        //是否显示删除
                        if (item.canDelete) {
                            // Delete appears only when item.canDelete is set; the request is sent
                            // only after the confirmation dialog's confirm callback.
                            TextView tv_delete = holder.getView(R.id.tv_delete);
                            tv_delete.setTypeface(typefaceCust);
                            tv_delete.setText(getResources().getString(R.string.iconfont_shanchu) + " 删除");
                            holder.setViewVisible(R.id.tv_delete, View.VISIBLE);
                            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //确认后调删除接口删除
                                    final DeleteLogUtil deleteLogUtil=new DeleteLogUtil(ActivityFormDispatchListActivity.this);
                                    // Confirming posts the item id to "/ActivityForm/Delete" with
                                    // the same parameter class that the count request uses.
                                    deleteLogUtil.setConfirmCallBack(new DeleteLogUtil.IButtonCallBack() {
                                        @Override
                                        public void confirmClick() {
                                            OnlyUserIdCodeOrIdSend param = new OnlyUserIdCodeOrIdSend();
                                            param.userId = getDdzCache().getAccountEncryId();
                                            param.id=item.id;

                                            String strPar = param.getJsonString();
                                            DDZGetJason.getEnterpriseJasonData(ActivityFormDispatchListActivity.this, getDdzCache().getEnterpriseUrl(), "/ActivityForm/Delete", strPar, new IGetJason() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    final BaseGet dd = new Gson().fromJson(result, BaseGet.class);
                                                    if (dd.rc == 0) {
                                                        Toast.makeText(ActivityFormDispatchListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                                        // After a successful delete, the list is reloaded
                                                        // from the start and the counts are refreshed, so
                                                        // the row and its badge count both update.
                                                        getActivityFormDispatchList(0);
                                                        getActivityFormDispatchCount();
                                                    } else {
                                                        Toast.makeText(ActivityFormDispatchListActivity.this, DDZResponseUtils.GetReCode(dd), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    deleteLogUtil.showDialog("确定删除吗？");
                                }
                            });
                        }

                    }
                }else if(status==2){ //待关闭
                    //是否显示点击关闭
                    TextView tv_close = holder.getView(R.id.tv_close);
                    // On the pending-close tab, every row gets a close button, whatever its
                    // status; it opens the close screen with the item id.
                    tv_close.setTypeface(typefaceCust);
                    tv_close.setText(getResources().getString(R.string.iconfont_guanbi) + " 关闭");
                    holder.setViewVisible(R.id.tv_close, View.VISIBLE);
                    holder.setViewVisible(R.id.view_divider_close, View.VISIBLE);
                    holder.getView(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ActivityFormDispatchListActivity.this,ActivityFormDispatchCloseActivity.class);
                            intent.putExtra("ID",item.id);
                            startActivity(intent);
                        }
                    });
                }

            }
        };

        // Attached last, after convert is defined; later changes come through notifyDataSetChanged
        // in the fetch callback.
        alv_data.setAdapter(taskCommonATAAdapter);
    }

    /**
     * Click handler registered through xUtils annotations. The three tab cases reset all three tab
     * styles, set status and reload from the start. The screen case opens the filter popup.
     */
    @Event({R.id.tv_todispatch,
            R.id.tv_toclose,
            R.id.tv_all,
            R.id.iv_scan,
            R.id.tv_screen,
            R.id.iv_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_todispatch:
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                tv_toclose.setSelected(false);
                tv_toclose.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_all.setSelected(false);
                tv_all.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                // The counts aren't refetched on a tab switch, because only the list depends on
                // status.
                status =1;
                getActivityFormDispatchList(0);
                break;
            case R.id.tv_toclose:
                tv_toclose.setSelected(true);
                tv_toclose.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_all.setSelected(false);
                tv_all.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                status =2;
                getActivityFormDispatchList(0);
                break;
            case R.id.tv_all:
                tv_all.setSelected(true);
                tv_all.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_toclose.setSelected(false);
                tv_toclose.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                status =0;
                getActivityFormDispatchList(0);
                break;
            case R.id.tv_screen:
                // The submit callback is set again on each open and replaces the previous one.
                // Submitting reloads the first page with whatever filter times the date callbacks
                // have stored, then closes the popup.
                popupFilterWindow.showAsDropDown(view, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getActivityFormDispatchList(0);
                        popupFilterWindow.dismiss();
                    }
                });
                break;
        }
    }

}
