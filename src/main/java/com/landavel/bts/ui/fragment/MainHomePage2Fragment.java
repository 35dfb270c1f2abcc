/*
 * Builds the app's home screen and fills it from several enterprise-server requests, then sends
 * taps to the matching screens. The root view is inflated and wired once and kept in mView. Each
 * onCreateView reloads the banner ads and two numeric parameters. Each onResume refreshes rights,
 * the unread-message badge, the notice line and the function grid. The grid follows a fixed chain:
 * getHomeFunction stores the modules in mainHomeFunctions, getFunctionGettaskcount adds names,
 * icons and task counts to those same objects, and setHomeFunction rebuilds the views from them. A
 * scan button starts a capture screen, and onActivityResult routes the decoded text by its prefix.
 */
package com.landavel.bts.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.elberio.platform.business.util.ATADateUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.AdvertisementGet;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.jasondata.FunctionGettaskcount;
import com.landavel.bts.business.jasondata.FunctionGettaskcountSend;
import com.landavel.bts.business.jasondata.HomeFunctions;
import com.landavel.bts.business.jasondata.HomeFunctionsend;
import com.landavel.bts.business.jasondata.MainHomeFunctions;
import com.landavel.bts.business.jasondata.MessageGetcount;
import com.landavel.bts.business.jasondata.MessageGetcountSend;
import com.landavel.bts.business.jasondata.NoticeGet;
import com.landavel.bts.business.jasondata.NoticeGetSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.ScanLogin;
import com.landavel.bts.business.jasondata.WholesalerReportStatLinkGet;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZGlobals;
import com.landavel.bts.business.util.DDZHomeFunction;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ScanZxingUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.HomeAdvertisementAdapter;
import com.landavel.bts.ui.adapter.HomepageProgram2Adapter;
import com.landavel.bts.ui.form.AcceptanceActivity;
import com.landavel.bts.ui.form.ActivityFormDispatchListActivity;
import com.landavel.bts.ui.form.ActivityFormHandleListActivity;
import com.landavel.bts.ui.form.AfterDispatchActivity;
import com.landavel.bts.ui.form.AfterMyProductActivity;
import com.landavel.bts.ui.form.AfterProductOrderActivity;
import com.landavel.bts.ui.form.AfterProductSelflistActivity;
import com.landavel.bts.ui.form.AfterReceiptActivity;
import com.landavel.bts.ui.form.AfterRepairExamineActivity;
import com.landavel.bts.ui.form.AfterRepairPartsActivity;
import com.landavel.bts.ui.form.AfterServiceActivity;
import com.landavel.bts.ui.form.AttendanceActivity;
import com.landavel.bts.ui.form.AuditActivity;
import com.landavel.bts.ui.form.BannerActivity;
import com.landavel.bts.ui.form.BossboardAccountReceivableActivity;
import com.landavel.bts.ui.form.BossboardAfterSaleActivity;
import com.landavel.bts.ui.form.BossboardComplainActivity;
import com.landavel.bts.ui.form.BossboardDepositActivity;
import com.landavel.bts.ui.form.BossboardProjectActivity;
import com.landavel.bts.ui.form.BossboardSaleActivity;
import com.landavel.bts.ui.form.BossboardSellActivity;
import com.landavel.bts.ui.form.BossboardWholesaleActivity;
import com.landavel.bts.ui.form.CommonAuditActivity;
import com.landavel.bts.ui.form.ConstructionInspectionListActivity;
import com.landavel.bts.ui.form.CustomerFollowUpActivity;
import com.landavel.bts.ui.form.CustomerGHActivity;
import com.landavel.bts.ui.form.CustomerManagerActivity;
import com.landavel.bts.ui.form.CustomerTrackActivity;
import com.landavel.bts.ui.form.CustomerZYActivity;
import com.landavel.bts.ui.form.DailyListShowActivity;
import com.landavel.bts.ui.form.HomeScanActivity;
import com.landavel.bts.ui.form.HomeScanCaptureActivity;
import com.landavel.bts.ui.form.IntegralActivity;
import com.landavel.bts.ui.form.IntelligenceReportsActivity;
import com.landavel.bts.ui.form.KnowledgeBaseActivity;
import com.landavel.bts.ui.form.KnowledgeExamActivity;
import com.landavel.bts.ui.form.KnowledgePublicActivity;
import com.landavel.bts.ui.form.LookHelpActivity;
import com.landavel.bts.ui.form.MessageActivity;
import com.landavel.bts.ui.form.MessageNotifyActivity;
import com.landavel.bts.ui.form.NoticeActivity;
import com.landavel.bts.ui.form.OrderDemandDecodeActivity;
import com.landavel.bts.ui.form.OrderDemandOperateActivity;
import com.landavel.bts.ui.form.PaymentfromActivity;
import com.landavel.bts.ui.form.PlanStartApplyActivity;
import com.landavel.bts.ui.form.ProductAddListActivity;
import com.landavel.bts.ui.form.ProductStatActivity;
import com.landavel.bts.ui.form.ProjectDispatchActivity;
import com.landavel.bts.ui.form.ProjectLogListActivity;
import com.landavel.bts.ui.form.ProjectMeasureListActivity;
import com.landavel.bts.ui.form.ProjectScheduleActivity;
import com.landavel.bts.ui.form.ProjectServeListActivity;
import com.landavel.bts.ui.form.ProjectVRListActivity;
import com.landavel.bts.ui.form.QuoteGetTypeListActivity;
import com.landavel.bts.ui.form.ReimbursementActivity;
import com.landavel.bts.ui.form.RepairListShowActivity;
import com.landavel.bts.ui.form.RepaymentActivity;
import com.landavel.bts.ui.form.ReportContractActivity;
import com.landavel.bts.ui.form.ReportContractSelectActivity;
import com.landavel.bts.ui.form.ReportMyProjectActivity;
import com.landavel.bts.ui.form.ReportMySaleActivity;
import com.landavel.bts.ui.form.ReportProjectCaseActivity;
import com.landavel.bts.ui.form.SaleContractActivity;
import com.landavel.bts.ui.form.SalePerformanceGoalActivity;
import com.landavel.bts.ui.form.SendManagerActivity;
import com.landavel.bts.ui.form.SignInActivity;
import com.landavel.bts.ui.form.StoragePickBackActivity;
import com.landavel.bts.ui.form.StoragePickingActivity;
import com.landavel.bts.ui.form.StorageScanExitActivity;
import com.landavel.bts.ui.form.StorageScanIntoActivity;
import com.landavel.bts.ui.form.SystemNotifyActivity;
import com.landavel.bts.ui.form.TaskListActivity;
import com.landavel.bts.ui.form.TestActivity;
import com.landavel.bts.ui.form.VipInterestsActivity;
import com.landavel.bts.ui.form.WaterParamActivity;
import com.landavel.bts.ui.form.WorkSignGetActivity;
import com.landavel.bts.ui.form.generalWholesaler.GeneralWholesalerActivity;
import com.landavel.bts.ui.widget.GlideRoundTransform;
import com.landavel.bts.ui.widget.GridViewInScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_homepage_2)
public class MainHomePage2Fragment extends DDZFragment{
    /**
     * Root view from the first injection. It is kept so that later onCreateView calls reuse the
     * same view tree, listeners and banner lists instead of inflating and wiring them again.
     */
    private View mView;
    /**
     * Pager that shows the banner images. Its adapter is built on lstAdvertiseImageView, so the
     * pages change when that list is edited in place and the adapter is notified.
     */
    @ViewInject(R.id.vp_advertisement)
    ViewPager vp_advertisement;
    /**
     * Row of indicator dots. getAdvertisementGet adds one dot per banner, in the same order as the
     * pages.
     */
    @ViewInject(R.id.ll_advertisement)
    LinearLayout ll_advertisement;
    /**
     * Created once in loadView around the lstAdvertiseImageView instance. Replacing that list
     * object instead of clearing it would cut the adapter off from later banner data.
     */
    HomeAdvertisementAdapter homeAdvertisementAdapter;
    /**
     * Scan button. Its click opens the capture screen for a result, which onActivityResult
     * handles.
     */
    @ViewInject(R.id.fl_scan)
    FrameLayout fl_scan;
    /**
     * Mail button. Its click opens the message screen.
     */
    @ViewInject(R.id.fl_mail)
    FrameLayout fl_mail;
    @ViewInject(R.id.tv_appname)
    TextView tv_appname;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    /**
     * Unread-count badge. getMessage hides it for zero, shows the count up to 99, and shows "99+"
     * for 100 or more.
     */
    @ViewInject(R.id.tv_messagesum)
    TextView tv_messagesum;
    /**
     * Notice strip. Tapping it opens the notice list, and getNoticeGet writes the latest notice
     * title into tv_notice.
     */
    @ViewInject(R.id.ll_notice)
    LinearLayout ll_notice;
    @ViewInject(R.id.tv_notice)
    TextView tv_notice;
    /**
     * Banner page views shared with homeAdvertisementAdapter. The list is created once and only
     * cleared and refilled after that.
     */
    ArrayList<View> lstAdvertiseImageView;
    /**
     * Indicator dots kept parallel to lstAdvertiseImageView, so the dot at index i belongs to page
     * i. onPageSelected depends on that match.
     */
    List<ImageView> lstAdvertisePoint;
    /**
     * Function modules from the last successful /app/gethomefunction reply. The field stays null
     * until that reply arrives, and both getFunctionGettaskcount and setHomeFunction loop over it.
     */
    MainHomeFunctions mainHomeFunctions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection, view setup and listener wiring run only when no cached view exists. That
        // keeps the expiry dialog in loadView and the click listeners from being created again on
        // each call.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadEvent();
        }
        // A cached view can still be attached to the container from an earlier creation. Android
        // will not add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent!=null){
            parent.removeView(mView);
        }
        // Runs on every call, including when the cached view is reused. The banner and the two
        // global parameters are therefore fetched again each time the view is created.
        loadInfo();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("DDZTAG", "onResume:fragment");
        getBasedataGetrights();
        getMessage();
        getHomeFunction();
        getNoticeGet();
    }

    /**
     * Posts the encrypted account id to /basedata/getrights. On rc 0 it replaces the rights held
     * on the application object and merges them with the returned help-document URLs. A non-zero
     * rc is ignored without a message.
     */
    private void getBasedataGetrights() {
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String JsonData = basedataGetrightsSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/getrights", JsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetrights basedataGetrights = new Gson().fromJson(result, BasedataGetrights.class);
                if (basedataGetrights.rc == 0) {
                    ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights, basedataGetrights.docUrls);
                }
            }
        });
    }

    /**
     * Asks /param/get for parameter type 59 and stores the parsed value in
     * DDZGlobals.GLOBAL_VIDEO_TIME_MAX. A value of "30" stores 30. A value of "0" stores 15
     * instead. A null value leaves the global unchanged. A non-numeric value makes
     * Integer.parseInt throw inside the callback.
     */
    private void getTimeMax(){
        final ParamGetSend paramGetSend = new ParamGetSend();
        paramGetSend.type = 59;
        String JsonData = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/param/get", JsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ParamGet paramGet = new Gson().fromJson(result, ParamGet.class);
                // Any non-zero rc shows the server's error text as a toast, and the stored global
                // keeps its previous value.
                if (paramGet.rc == 0){
                    if (paramGet.paramValue != null){
                        if (Integer.parseInt(paramGet.paramValue) != 0){
                            DDZGlobals.GLOBAL_VIDEO_TIME_MAX = Integer.parseInt(paramGet.paramValue);
                        }
                        else {
                            DDZGlobals.GLOBAL_VIDEO_TIME_MAX = 15;
                        }
                    }
                }
                else {
                    Toast.makeText(getContext(),DDZResponseUtils.GetReCode(paramGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks /param/get for parameter type 64 and stores it in
     * DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE. Unlike getTimeMax, a null value resets the global to
     * 0 and a value of "0" is stored as 0. For example, "80" stores 80.
     */
    private void getImageCompressScale(){
        final ParamGetSend paramGetSend = new ParamGetSend();
        paramGetSend.type = 64;
        String JsonData = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/param/get", JsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ParamGet paramGet = new Gson().fromJson(result, ParamGet.class);
                if (paramGet.rc == 0){
                    if (paramGet.paramValue != null){
                        DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE = Integer.parseInt(paramGet.paramValue);
                    }
                    else {
                        DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE = 0;
                    }
                }
                else {
                    Toast.makeText(getContext(),DDZResponseUtils.GetReCode(paramGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the grid modules for the current user. It is the only entry point of the chain that
     * ends in setHomeFunction, so the grid is rebuilt only after this request succeeds.
     */
    private void getHomeFunction() {
        HomeFunctionsend send = new HomeFunctionsend();
        send.userId = ddzCache.getAccountEncryId();
        String JsonData = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/app/gethomefunction", JsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                // The local variable shadows the field of the same name, so the assignment below
                // qualifies the field with MainHomePage2Fragment.this.
                MainHomeFunctions mainHomeFunctions = new Gson().fromJson(result, MainHomeFunctions.class);
                if (mainHomeFunctions.rc == 0) {
                    MainHomePage2Fragment.this.mainHomeFunctions = mainHomeFunctions;
                    // Called only after the field is set, because the task-count callback loops
                    // over mainHomeFunctions.modules and would fail if the field were still null.
                    // On error, a toast is shown and the grid keeps whatever it displayed before.
                    getFunctionGettaskcount();
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(mainHomeFunctions));
                }
            }
        });
    }

    /**
     * One-time setup from onCreateView. It sets the app name and ties the banner pager to its
     * shared list, and for a boss account whose service is close to or past its end, it shows a
     * renewal dialog.
     */
    private void loadView() {
        tv_appname.setText(ddzCache.getAppName());
        //广告
        lstAdvertiseImageView = new ArrayList<View>();
        lstAdvertisePoint = new ArrayList<ImageView>();
        //适配器
        homeAdvertisementAdapter = new HomeAdvertisementAdapter(lstAdvertiseImageView);
        vp_advertisement.setAdapter(homeAdvertisementAdapter);

        // Only boss accounts see the reminder. With getLeftDay() from 0 to 15 the dialog shows the
        // end date. Below 0 it shows the overdue text. Above 15 no dialog is shown.
        if(ddzCache.isBoss()){
            // With 10 days left, the end date is now plus 10 × 86,400,000 ms, formatted as
            // yyyy-MM-dd. The (long) cast on the next line keeps the product in long arithmetic.
            // At the 15-day limit the product is 1,296,000,000 ms.
            if(ddzCache.getLeftDay()>= 0 && ddzCache.getLeftDay() <= 15){
                //服务到期提醒,弹出informationDialog:刷新页面不重新弹出
                Date date = new Date(System.currentTimeMillis() + ((long) ddzCache.getLeftDay() * 24 * 60 * 60 * 1000));
                String strTime = ATADateUtils.getStrTime(date,"yyyy-MM-dd");
                // Confirming the dialog opens VipInterestsActivity when isClicked is set, then
                // clears the flag so a repeated confirm does not start a second copy.
                new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        if(isClicked){
                            Intent intent = new Intent(getActivity(), VipInterestsActivity.class);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                }).showServerDialog("服务到期提醒","您的软件即将于"+strTime+"到期，到期后将不能正常登陆使用，请及时续费！");
            }else if(ddzCache.getLeftDay()<0){
                // Same dialog and confirm action as the near-expiry case, but the text says the
                // service has already ended and no date is shown.
                new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        if(isClicked){
                            Intent intent = new Intent(getActivity(), VipInterestsActivity.class);
                            startActivity(intent);
                            isClicked = false;
                        }
                    }
                }).showServerDialog("服务到期提醒","您的软件已超期，请及时续费！");
            }
        }
    }

    /**
     * Clears ll_content and inflates one group view per module, in the order the server sent them.
     * Each group gets a title and a grid whose adapter shows that module's functions. The method
     * expects mainHomeFunctions to be non-null, and it is only reached from the task-count
     * callback once the field has been set.
     */
    public void setHomeFunction() {
        ll_content.removeAllViews();
        // The module is final so the item listener created for this group can look up the tapped
        // function in its own module.functions list.
        for (final MainHomeFunctions.Module module :mainHomeFunctions.modules) {
            View moduleView = View.inflate(getActivity(), R.layout.view_main_home_group,null);
            TextView tv_module_name = moduleView.findViewById(R.id.tv_module_name);
            GridViewInScrollView gv_functions = moduleView.findViewById(R.id.gv_functions);

            tv_module_name.setText(module.moduleName);
            // The adapter receives the same Function objects whose programName, programImageSource
            // and messageSum were filled in by getFunctionGettaskcount. The labels, icons and
            // badges come from those fields.
            HomepageProgram2Adapter programAdapter = new HomepageProgram2Adapter(getActivity(), module.functions, R.layout.gridview_homepage_program);
            gv_functions.setAdapter(programAdapter);

            // A transparent selector stops the grid from drawing its default highlight behind a
            // pressed cell.
            gv_functions.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv_functions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The position indexes module.functions directly, because the adapter was built on
                // that list. The functionKey then picks the screen to open. A key with no matching
                // case does nothing. Most cases check isClicked, start one activity and clear the
                // flag, so a second tap before the flag is reset is ignored.
                @SGSingleClick(1000)
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //防止快速点击多次进入Activity
                    String functionKey = module.functions.get(position).functionKey;
                    switch (functionKey){
                        case "C7"://考勤
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), AttendanceActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "C71"://签到
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), SignInActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "C8"://通知公告
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), MessageNotifyActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W124"://系统通知
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), SystemNotifyActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "C9"://工作任务
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), TaskListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        // Opens the customer manager without a TYPE extra. Compare C101 below,
                        // which opens the same screen with TYPE 1.
                        case "C1":
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), CustomerManagerActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "C2"://客户跟进
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), CustomerFollowUpActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "C102":
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), CustomerGHActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "C6"://我的客户
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), CustomerZYActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        // Same target as C1, plus the integer extra TYPE = 1. That extra is the
                        // only difference between the two keys.
                        case "C101":
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), CustomerManagerActivity.class);
                                intent.putExtra("TYPE", 1);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        // Opens the general wholesaler screen with the integer extra TYPE = 1.
                        case "C80":
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), GeneralWholesalerActivity.class);
                                intent.putExtra("TYPE", 1);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        // Unlike the other keys, this first requests
                        // /wholesalerReport/getWholesalerStat. Only a successful reply opens
                        // LookHelpActivity, which shows the returned link under a fixed title. A
                        // non-zero rc shows the server's error text instead.
                        case "C820":
                            if ((isClicked)) {
                                OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
                                onlyUserIdSend.userId = ddzCache.getAccountEncryId();
                                String JsonData = onlyUserIdSend.getJsonString();
                                DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/wholesalerReport/getWholesalerStat", JsonData, new IGetJason() {
                                    @Override
                                    public void onSuccess(String result) {
                                        WholesalerReportStatLinkGet wholesalerReportStatLinkGet = new Gson().fromJson(result, WholesalerReportStatLinkGet.class);
                                        if (wholesalerReportStatLinkGet.rc == 0) {
                                            Intent intent = new Intent(getActivity(), LookHelpActivity.class);
                                            intent.putExtra("HELP_URL", wholesalerReportStatLinkGet.link);
                                            intent.putExtra("FRAGMENT_TITLE", "批发统计");
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(wholesalerReportStatLinkGet), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                // The flag is cleared as soon as the request is sent, not when the
                                // reply arrives. A second tap while the request is pending is
                                // therefore ignored.
                                isClicked = false;
                            }
                            break;
                        case "C5"://客户追踪
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), CustomerTrackActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W1"://审批
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), AuditActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "P1"://工程派工
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ProjectDispatchActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        // Opens the schedule screen with the work-plan program id and an int array
                        // of three customer types. That array sets which customers the screen is
                        // given.
                        case "P2"://施工排期
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ProjectScheduleActivity.class);
                                intent.putExtra("PROGRAM_ID", DDZTypes.DDZPROGRAM_WORKPLAN);
                                intent.putExtra("CUSTTYPES", new  int[]{DDZTypes.CUSTOMERTYPE_DKG,DDZTypes.CUSTOMERTYPE_SGZ,DDZTypes.CUSTOMERTYPE_YWG});
                                startActivity(intent);
                                isClicked = false;
                            }
                        case "P6":
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ProjectVRListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "P7"://工程日志
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ProjectLogListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "P3"://施工检查
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ConstructionInspectionListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "P4"://验收模块
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), AcceptanceActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "P32"://测量模块
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ProjectMeasureListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                        case "P33"://售后维护
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ProjectServeListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "P34"://活动登记表-派工
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ActivityFormDispatchListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "P35"://活动登记表-处理
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), ActivityFormHandleListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "P5"://开工申请
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), PlanStartApplyActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W4"://工作日报
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), DailyListShowActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "Q1"://报价管理
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), QuoteGetTypeListActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "C200":
                            if ((isClicked)){
                                Intent intent = new Intent(getActivity(), WaterParamActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "D1"://发货管理
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), SendManagerActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "O1"://客户需求录入
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), OrderDemandOperateActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "O2"://客户需求解析
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), OrderDemandDecodeActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W5"://我的报销
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), ReimbursementActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W9"://回款管理
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), PaymentfromActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W6"://公司福利
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), IntegralActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W7"://客户还款
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), RepaymentActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W41"://审批申请
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), CommonAuditActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W42"://智能报表
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), IntelligenceReportsActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W40":
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), KnowledgeBaseActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "K1"://知识考试
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), KnowledgeExamActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "K2"://知识库公开
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), KnowledgePublicActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S11"://报修
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), RepairListShowActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S12"://售后派工
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), AfterDispatchActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S13"://售后维护
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), AfterServiceActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S20"://售后收款
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), AfterReceiptActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S14"://维修配件
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), AfterRepairPartsActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S18":
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), AfterProductOrderActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S17"://我的产品查询
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), AfterProductSelflistActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S15"://返修审核
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), AfterRepairExamineActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "S16"://我的产品
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), AfterMyProductActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "M01"://入库扫码
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), StorageScanIntoActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "M02"://出库扫码
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), StorageScanExitActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "M03"://拣货管理
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), StoragePickingActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "M04"://退货管理
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), StoragePickBackActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W21"://销售业绩
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), BossboardSaleActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W22"://工程业绩
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), BossboardProjectActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W23"://客户投诉
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), BossboardComplainActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W24"://批发供货
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), BossboardWholesaleActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W25"://售后服务
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), BossboardAfterSaleActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W26"://应收还款
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), BossboardAccountReceivableActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W27":
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), BossboardDepositActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W28"://销售经理
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), BossboardSellActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W29"://业绩目标
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), SalePerformanceGoalActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W31"://我的销售
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), ReportMySaleActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W32"://我的工程
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), ReportMyProjectActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W36"://运行轨迹
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), WorkSignGetActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W34":
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), ReportContractSelectActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W33"://销售合同
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), ReportContractActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W35"://产品查询
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), ProductStatActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W38":
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), SaleContractActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        // Passes TYPE as the string "CPCX". Other cases pass TYPE as an int, so
                        // the receiving screen must read it with the matching type.
                        case "W37"://产品录入
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), ProductAddListActivity.class);
                                intent.putExtra("TYPE", "CPCX");
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        case "W39"://工程案例
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), ReportProjectCaseActivity.class);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                        // Opens TestActivity with a fixed quote id of 38 and a quote URL that ends
                        // in that same id.
                        case "TEST"://方案查看
                            if ((isClicked)) {
                                Intent intent = new Intent(getActivity(), TestActivity.class);
                                int quoteId = 38;
                                intent.putExtra("SEND_QUOTEID", quoteId);
                                intent.putExtra("SEND_QUOTEURL", "http://quote.example/CRM/QuoteManager/ViewPageNew?ID=" + quoteId);
                                startActivity(intent);
                                isClicked = false;
                            }
                            break;
                    }
                }
            });
            // Groups are appended in module order, so the order of modules from the server is the
            // order on screen.
            ll_content.addView(moduleView);
        }
    }

    /**
     * Runs on every onCreateView. It reloads the banner and the two numeric parameters that other
     * screens read from DDZGlobals.
     */
    private void loadInfo(){
        getAdvertisementGet();
        getTimeMax();
        getImageCompressScale();
    }

    /**
     * Wired once with the cached view. All three handlers share the inherited isClicked guard, so
     * one tap clears it and blocks the others until it is set again.
     */
    private void loadEvent(){
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClicked){
                    //跳转通知界面
                    Intent intent = new Intent(getActivity(), NoticeActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });

        // Opens the scanner with the shared zxing config and HOME_REQUEST_SCAN as the request
        // code. That code is what makes onActivityResult process the returned text.
        fl_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((isClicked)){
                    Intent intent = new Intent(getActivity(), HomeScanCaptureActivity.class);
                    intent.putExtra("zxingConfig", ScanZxingUtil.getZxingConfig());
                    startActivityForResult(intent, DDZConsts.HOME_REQUEST_SCAN);
                    isClicked = false;
                }
            }
        });

        fl_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isClicked){
                    //跳转消息界面
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }

    /**
     * Posts an empty body to /advertisement/get. On rc 0 it rebuilds every banner page and every
     * indicator dot in one pass, refreshes the adapter and attaches the page listener. A non-zero
     * rc shows the server's error text and leaves the old banner in place.
     */
    private void getAdvertisementGet(){
        String JsonData = "";
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/advertisement/get", JsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                AdvertisementGet advertisementGet = new Gson().fromJson(result, AdvertisementGet.class);
                if (advertisementGet.rc == 0){
                    //清除旧视图和集合
                    lstAdvertiseImageView.clear();
                    //清除原点
                    lstAdvertisePoint.clear();
                    ll_advertisement.removeAllViews();
                    //添加到集合
                    ArrayList<AdvertisementGet.AdImage> lstAdvertiseData = advertisementGet.adImages;
                    for (int i=0;i < lstAdvertiseData.size();i++){
                        AdvertisementGet.AdImage advertisementData = lstAdvertiseData.get(i);
                        //控件
                        ImageView iv_advertise = new ImageView(getActivity());
                        iv_advertise.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Glide loads each image asynchronously into its view, with
                        // GlideRoundTransform rounding the corners using the value 5. FIT_XY
                        // stretches the image to fill the page.
                        Glide.with(getActivity()).load(advertisementData.imgUrl)
                                .transform(new GlideRoundTransform(getActivity(), 5))
                                .into(iv_advertise);
                        //点击后会打开链接
                        final String linkUrl = advertisementData.linkUrl;
                        iv_advertise.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null or empty link makes the tap do nothing. Otherwise
                                // BannerActivity opens with the URL in the "url" extra.
                                if (linkUrl != null && !linkUrl.isEmpty() && linkUrl.length() != 0) {
                                    Intent intent = new Intent(getActivity(), BannerActivity.class);
                                    intent.putExtra("url",linkUrl);
                                    startActivity(intent);
                                }
                            }
                        });
                        lstAdvertiseImageView.add(iv_advertise);
                        //原点
                        ImageView iv_point = createAdvertisePoint();
                        // The pager starts on page 0, so only the first dot starts in the light
                        // state. Every other dot keeps the gray image that createAdvertisePoint
                        // gives it.
                        if (i == 0) {
                            iv_point.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_point_light));
                        }
                        lstAdvertisePoint.add(iv_point);
                        ll_advertisement.addView(iv_point);
                    }

                    // Tells the adapter that the shared list it was built on now holds the new
                    // pages.
                    homeAdvertisementAdapter.notifyDataSetChanged();

                    // Moves the light dot to follow the selected page. Each selection first sets
                    // every dot to gray and then lights the dot at the selected index. With three
                    // banners and page 2 selected, dots 0 and 1 turn gray and dot 2 turns light.
                    vp_advertisement.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            //取消原点选中状态
                            for (ImageView iv_point:lstAdvertisePoint  ) {
                                iv_point.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_point_gray));
                            }
                            //设置选中的原点
                            lstAdvertisePoint.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_common_point_light));

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                }
                else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(advertisementGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds one gray indicator dot. LinearLayout.LayoutParams takes raw pixels, so the dot is 15
     * × 15 px with 5 px margins on its left and right.
     */
    private ImageView createAdvertisePoint(){
        ImageView iv_point = new ImageView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15,15);
        layoutParams.setMargins(5,0,5,0);
        iv_point.setLayoutParams(layoutParams);
        iv_point.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_point_gray));
        iv_point.setVisibility(View.VISIBLE);
        return iv_point;
    }

    /**
     * Requests the notice list starting at 0 with a count of 1, which gets just the latest notice.
     * A successful but empty list leaves tv_notice unchanged. A non-zero rc shows the server's
     * error text.
     */
    private void getNoticeGet(){
        NoticeGetSend noticeGetSend = new NoticeGetSend();
        noticeGetSend.userId = ddzCache.getAccountEncryId();
        noticeGetSend.start = 0;
        noticeGetSend.count = 1;
        String jsonData = noticeGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/notice/get", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                NoticeGet noticeGet = new Gson().fromJson(result,NoticeGet.class);
                if (noticeGet.rc == 0){
                    if(noticeGet.notices.size() > 0){
                        NoticeGet.Notice notice = noticeGet.notices.get(0);
                        tv_notice.setText("公告: " + notice.title);
                    }
                }
                else {
                    Toast.makeText(getActivity(),DDZResponseUtils.GetReCode(noticeGet),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取消息数量
     */
    private void getMessage() {
        // Sets the badge from msgCount. A count of 0 hides it. A count of 42 shows "42". A count
        // of 150 shows "99+". A non-zero rc shows the server's error text and leaves the badge as
        // it was.
        MessageGetcountSend messageGetcountSend=new MessageGetcountSend();
        messageGetcountSend.userId = ddzCache.getAccountEncryId();
        String JsonData = messageGetcountSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/message/getcount", JsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                MessageGetcount messageGetcount = new Gson().fromJson(result, MessageGetcount.class);
                if (messageGetcount.rc == 0) {
                    if (messageGetcount.msgCount == 0) {
                        tv_messagesum.setVisibility(View.GONE);
                    } else if (messageGetcount.msgCount < 100) {
                        tv_messagesum.setText(messageGetcount.msgCount + "");
                        tv_messagesum.setVisibility(View.VISIBLE);
                    } else {
                        tv_messagesum.setText("99+");
                        tv_messagesum.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(messageGetcount), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取功能任务数量
     */
    private void getFunctionGettaskcount() {
        // Last step of the grid chain. It posts the user id to /function/gettaskcount and copies
        // counts into the Function objects already stored in mainHomeFunctions. After that it
        // calls setHomeFunction whatever the rc, so the grid is redrawn even when the counts fail.
        FunctionGettaskcountSend functionGettaskcountSend=new FunctionGettaskcountSend();
        functionGettaskcountSend.userId = ddzCache.getAccountEncryId();
        String JsonData = functionGettaskcountSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/function/gettaskcount", JsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionGettaskcount functionGettaskcount = new Gson().fromJson(result, FunctionGettaskcount.class);
                if (functionGettaskcount.rc == 0) {
                    List<FunctionGettaskcount.Function> functions = functionGettaskcount.functions;
                    if (functions != null) {
                        // For each returned entry, the functionId is turned into a grid key, and
                        // every function in every module is checked against it. Functions with a
                        // match get taskCount copied into messageSum. A functionId of 14 maps to
                        // "W27", so that cell's badge becomes the entry's taskCount.
                        for (FunctionGettaskcount.Function function : functions) {
                            String key = getFunctionKeyForMessageNotify(function.functionId);
                            for (MainHomeFunctions.Module module : mainHomeFunctions.modules) {
                                for (MainHomeFunctions.Function function1 : module.functions) {
                                    // Local name and image for the key, taken from
                                    // DDZHomeFunction. They are copied only when the lookup
                                    // returns an entry, so keys it doesn't know keep the server's
                                    // values.
                                    HomeFunctions.Function function2 = DDZHomeFunction.getFunctionNameAndImage(function1.functionKey);
                                    if (function2 != null) {
                                        function1.programName = function2.programName;
                                        function1.programImageSource = function2.programImageSource;
                                    }
                                    // An id with no mapping gives a null key. The null check then
                                    // skips it, so no messageSum changes for that entry.
                                    if (key != null && key.equals(function1.functionKey)) {
                                        function1.messageSum = function.taskCount;
                                    }
                                }
                            }

                        }
                    }
                    // The grid is rebuilt even when counts are present, so the new names, icons
                    // and badges take effect.
                    setHomeFunction();
                } else {
                    // On a non-zero rc no counts are applied and no toast is shown, but the grid
                    // is still built from the stored modules.
                    setHomeFunction();
                }
            }
        });
    }
    /**
     * Handles only the result of the scanner started by fl_scan. Any other request code, or a
     * result that isn't RESULT_OK, returns right away.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || requestCode != DDZConsts.HOME_REQUEST_SCAN){
            return;
        }
        // The decoded text is read from the "codedContent" extra and split on ':'. The first piece
        // picks the action.
        String data1 = data.getStringExtra("codedContent");
        String[] split = data1.split(":");
        // "login:abc" goes to scanLogin with the full text. Text starting with "http:" or "https:"
        // only shows a toast that web pages can't be opened. Anything else, including text with no
        // colon, which splits into a single element, opens HomeScanActivity with the full text in
        // HOME_SCAN_DATA.
        switch (split[0]) {
            case "login":
                scanLogin(data1);
                break;
            case "http":
            case "https":
                ToastUtils.makeText(getActivity(), "不支持打开网页");
                break;
            default:
                Intent intent = new Intent(getActivity(), HomeScanActivity.class);//默认操作
                intent.putExtra("HOME_SCAN_DATA", data1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the whole scanned string, including its "login:" prefix, as authCode to
     * /employee/authorize under the current user id. The reply is read only for rc: 0 shows a
     * success toast, and anything else shows the server's error text.
     */
    private void scanLogin(String qrcode) {
        ScanLogin scanLogin = new ScanLogin();
        scanLogin.userId = ddzCache.getAccountEncryId();
        scanLogin.authCode = qrcode;
        String jsonData = scanLogin.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/employee/authorize", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                OnlyRc onlyRc = new Gson().fromJson(result, OnlyRc.class);
                if (onlyRc.rc == 0) {
                    Toast.makeText(getActivity(), "扫描成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the stop event under the same tag as onResume, so the two can be matched in the
        // log.
        Log.e("DDZTAG", "onStop:fragment");
    }

    /**
     * Maps a task-count functionId to the grid key that shows its badge. Ids 1 to 16 each map to
     * one key, and any other id returns null. getFunctionGettaskcount skips a null key. For
     * example, id 1 gives "C2" and id 12 gives "W124".
     */
    private String getFunctionKeyForMessageNotify(int functionId) {
        switch (functionId) {
            case 1:
                return "C2";
            case 2:
                return "W1";
            case 3:
                return "P1";
            case 4:
                return "P2";
            case 5:
                return "P3";
            case 6:
                return "P4";
            case 7:
                return "C8";
            case 8:
                return "C9";
            case 9:
                return "W4";
            case 10:
                return "D1";
            case 11:
                return "S12";
            case 12:
                return "W124";
            case 13:
                return "S13";
            case 14:
                return "W27";
            case 15:
                return "P34";
            case 16:
                return "P35";
        }
        // Reached for any id outside 1 to 16. The null result means no grid cell gets that entry's
        // count.
        return null;
    }
}
