/*
 * Shows a customer's project progress plan and lets the user share it to WeChat. onCreateView runs
 * loadIntent to read the fragment arguments, then loadInfo, which starts three enterprise
 * requests: the plan, the customer detail and the share info. Once a plan with steps arrives,
 * loadView fills the header rows and builds one tab label and one ProjectTypeFragment per step.
 * HomeFragmentController then swaps those fragments inside fl_project_type. loadView also creates
 * the share popup. Its thumbnail can be replaced by picking and uploading a photo, which updates
 * shareImageUrl. shareLink, shareImageUrl and the popup fields are shared across these
 * asynchronous callbacks, so their values depend on which response arrives first.
 */
package com.landavel.bts.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomerDetail;
import com.landavel.bts.business.jasondata.CustomerDetailSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.PlanGetNew;
import com.landavel.bts.business.jasondata.PlanGetSend;
import com.landavel.bts.business.jasondata.ShareInfo;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.form.ProgressConstructionActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目进度
 */

@ContentView(R.layout.fragment_workplan_2)
public class WorkPlan2Fragment extends DDZFragment {

    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.fl_project_type)
    FrameLayout fl_project_type;

    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;


    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;
    @ViewInject(R.id.ll_constract_time)
    LinearLayout ll_constract_time;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.tv_constract_time)
    TextView tv_constract_time;
    @ViewInject(R.id.tv_constract_installtype)
    TextView tv_constract_installtype;
    @ViewInject(R.id.tv_share)
    TextView tv_share;
    @ViewInject(R.id.ll_constract_installtype)
    LinearLayout ll_constract_installtype;


    /**
     * Root view cached across onCreateView calls so the layout is inflated and the requests are
     * sent only once per fragment instance.
     */
    private View mView;

    /**
     * Customer type read from the arguments and forwarded to the step fragments; it stays 0 if the
     * argument is absent.
     */
    private int custType = 0;
    Long customId;

    /**
     * Screen width from the application's hardware info; loadView divides it among the step tabs.
     */
    public int widthSpace;

    /**
     * Link used by the two-argument shareCase; set only by a successful share-info response in
     * loadInfo.
     */
    private String shareLink;
    /**
     * Thumbnail URL for sharing: first set from the share-info response, then replaced by the
     * server URL of any photo uploaded through the popup.
     */
    public String shareImageUrl;
    /**
     * Starts as the plan passed in the arguments and is replaced by the server's plan when that
     * plan has at least one step.
     */
    PlanGetNew planGetNew = new PlanGetNew();
    ArrayList<ProjectTypeFragment> fragmentArrayList = new ArrayList<>();
    /**
     * Created anew in each loadView; null until the first plan with steps is shown, which is why
     * the tab click checks it.
     */
    ProgressConstructionActivity.HomeFragmentController fragmentController;
    /**
     * One argument Bundle shared by every ProjectTypeFragment this fragment creates; loadIntent
     * and loadView fill it.
     */
    Bundle bundle = new Bundle();

    boolean isShowCustomerDetail = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates, injects the xUtils views and starts loading; later calls
        // return the cached view.
        if (null == mView) {
            mView = x.view().inject(this, inflater, container);

            loadIntent();

            loadInfo();
            loadEvent();


        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        // The custom ID, customer type and plan are read from the arguments without defaults.
        customId = bundle.getLong("CUSTOM_ID");
        custType = bundle.getInt("CUSTOMER_TYPE");
        planGetNew = (PlanGetNew) bundle.getSerializable("WORKPLAN_PLANGET");


        // The flag is encoded as 2 for shown and anything else for hidden; when the key is absent
        // the default 1 means hidden.
        if (bundle.getInt("ISCLIENTDETAILSHOW", 1) == 2) {
            isShowCustomerDetail = true;
        } else {
            isShowCustomerDetail = false;

        }
        // Copies the customer ID, customer type and detail flag into the shared child Bundle so
        // that each step fragment receives them.
        this.bundle.putLong("CUSTOM_ID", customId);
        this.bundle.putInt("CUSTOMER_TYPE", custType);

        // Re-encodes the boolean into the same 2/1 form that was read above.
        this.bundle.putInt("ISCLIENTDETAILSHOW", isShowCustomerDetail == true ? 2 : 1);
    }

    private void loadInfo() {
        DDZApplication ddzApplication = (DDZApplication) getActivity().getApplicationContext();
        widthSpace = ddzApplication.getDdzHardwareInfo().getScreenWidth();
        // The plan, customer and share-info requests are independent, and their callbacks may
        // arrive in any order.
        getPlanGet();
        getCustomer();


        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = customId;

        String js = onlyUserIdCustIdSend.getJsonString();
        String serverUrl = ddzCache.getEnterpriseUrl();


        DDZGetJason.getEnterpriseJasonData(getActivity(), serverUrl, "/prj/getshareinfo", js, new IGetJason() {

            @Override
            public void onSuccess(String js) {


                Gson gson = new Gson();
                final ShareInfo shareInfo = gson.fromJson(js, ShareInfo.class);

                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast.
                if (shareInfo.rc == 0) {


                    shareLink = shareInfo.shareData.link;
                    shareImageUrl = shareInfo.shareData.imgUrl;

                    // The popup exists only after loadView has run. If this response arrives
                    // before the plan, the title and description fields are not prefilled, but
                    // shareLink and shareImageUrl are still stored.
                    if (pop_float_share != null) {
                        EditText et_title = pop_float_share.findViewById(R.id.et_title);
                        EditText et_desc = pop_float_share.findViewById(R.id.et_desc);

                        et_title.setText(shareInfo.shareData.tilte);
                        et_desc.setText(shareInfo.shareData.desc);
                    }


                } else {

                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(shareInfo), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    private void loadEvent() {
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow_float_share != null) {
                    // Opens the full-screen share popup centred on the activity's decor view.
                    // Nothing happens until loadView has created the popup.
                    popupWindow_float_share.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 7, 112);
                }
            }
        });
    }

    /**
     * Requests the newest plan for this customer and rebuilds the view when the plan has steps.
     */
    private void getPlanGet() {
        PlanGetSend planGetSend = new PlanGetSend();
        planGetSend.userId = ddzCache.getAccountEncryId();
        planGetSend.custId = customId;
        String js = planGetSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/plan/getnew", js, new IGetJason() {
            @Override
            public void onSuccess(String js) {
                Gson gson = new Gson();
                PlanGetNew pgn = gson.fromJson(js, PlanGetNew.class);
                if (pgn.rc == 0) {
                    // A null step list shows the no-info panel. An empty list leaves the view as
                    // it is, and so does a non-zero rc.
                    if (pgn.planSteps != null) {
                        if (pgn.planSteps.size() > 0) {
                            planGetNew = pgn;
                            loadView();


                        }
                    } else {
                        ll_noinfo.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Fills the header rows from planGetNew, rebuilds the step tabs and their fragments, and then
     * creates the share popup and its handlers.
     */
    private void loadView() {


        // An empty remark hides the remark row; any other text is shown.
        if (planGetNew.remark.equals("")) {
            ll_remark.setVisibility(View.GONE);
        } else {

            ll_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(planGetNew.remark);
        }

        // Start and end times are epoch milliseconds, as java.util.Date reads them. A start time
        // of 0 or less hides the row. Otherwise the row shows the start date, followed by "至" and
        // the end date when the end time is positive.
        if (planGetNew.planStartTime > 0) {
            ll_constract_time.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();

            sb.append(ATADateUtils.getStrTime(new Date(planGetNew.planStartTime), "yyyy-MM-dd"));
            if (planGetNew.planEndTime > 0) {

                sb.append("至" + ATADateUtils.getStrTime(new Date(planGetNew.planEndTime), "yyyy-MM-dd"));
            }
            tv_constract_time.setText(sb);
        } else {
            ll_constract_time.setVisibility(View.GONE);
        }


        // A null or empty install type name hides its row.
        if (planGetNew.installTypeName != null && planGetNew.installTypeName.length() > 0) {
            ll_constract_installtype.setVisibility(View.VISIBLE);
            tv_constract_installtype.setText(planGetNew.installTypeName);
        } else {
            ll_constract_installtype.setVisibility(View.GONE);
        }


        if (fragmentArrayList != null) {

            // The list is cleared before refilling so that a repeated loadView does not pile up
            // stale step fragments.
            fragmentArrayList.clear();
        }


        ll_content.removeAllViews();
        ArrayList<PlanGetNew.PlanStep> planSteps = planGetNew.planSteps;
        int newTypeNum = planSteps.size();

        // Tab width divides the screen by the step count, capped at 3. With a width of 1080 and 2
        // steps each tab is 540; with 5 steps each is 360, so together they span 1800.
        if (newTypeNum > 3) {
            newTypeNum = 3;
        }
        for (int i = 0; i < planSteps.size(); i++) {
            TextView tv = new TextView(getActivity());

            tv.setLayoutParams(new AbsListView.LayoutParams(widthSpace / newTypeNum, AbsListView.LayoutParams.MATCH_PARENT));

            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.no_select));
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);

            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


            tv.setText(planSteps.get(i).typeName);
            // The tag holds the step index, which is also the position of the matching fragment in
            // fragmentArrayList, so a click can select it.
            tv.setTag(i);

            // The first tab starts highlighted to match the fragment shown by showFragment(0)
            // below.
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.color_666666));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Resets every tab to the unselected colour before highlighting the clicked
                    // one, so exactly one tab stays highlighted.
                    for (int j = 0; j < ll_content.getChildCount(); j++) {

                        TextView temp = (TextView) ll_content.getChildAt(j);
                        temp.setTextColor(getResources().getColor(R.color.no_select));
                    }
                    TextView tv = (TextView) view;
                    tv.setTextColor(getResources().getColor(R.color.color_666666));

                    //切换显示
                    if (fragmentController != null) {
                        int position = (int) view.getTag();
                        fragmentController.showFragment(position);

                    }

                }
            });
            ll_content.addView(tv);


            ProjectTypeFragment typeFragment = new ProjectTypeFragment();
            // Each step fragment gets its own step through setSteps, while the arguments are the
            // same Bundle instance for all of them.
            typeFragment.setSteps(planSteps.get(i));


            // The whole plan is added to the shared Bundle, so every step fragment also sees the
            // full plan along with the customer fields from loadIntent.
            bundle.putSerializable("WORKPLAN_PLANGET", planGetNew);

            typeFragment.setArguments(bundle);
            fragmentArrayList.add(typeFragment);

        }


        fragmentController = new ProgressConstructionActivity.HomeFragmentController(getActivity(), R.id.fl_project_type, fragmentArrayList, planSteps);
        // Shows the first step; the size check avoids showFragment on an empty list.
        if (fragmentArrayList.size() > 0) {
            fragmentController.showFragment(0);
        }


        // The share popup and its listeners are created here, so they exist only after a plan with
        // steps has loaded. tv_share's click handler does nothing until then.
        pop_float_share = View.inflate(getActivity(), R.layout.activity_share_popup, null);
        pop_float_share.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));

        // Full-screen and focusable so the title and description fields can take keyboard input.
        // ADJUST_RESIZE lets the popup shrink when the keyboard appears.
        popupWindow_float_share = new PopupWindow(pop_float_share, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow_float_share.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_share.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_share.setFocusable(true);

        final EditText et_title = pop_float_share.findViewById(R.id.et_title);
        final EditText et_desc = pop_float_share.findViewById(R.id.et_desc);
        final ImageView iv_pop = pop_float_share.findViewById(R.id.iv_pop);
        TextView tv_cancel = pop_float_share.findViewById(R.id.tv_cancel);
        TextView tv_confirm = pop_float_share.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel clears the text fields and puts back the default icon in the preview;
                // shareImageUrl keeps its last value.
                popupWindow_float_share.dismiss();
                et_title.setText("");
                et_desc.setText("");
                iv_pop.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon));

            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm shares the title and description as edited by the user.
                popupWindow_float_share.dismiss();
                shareCase(et_title.getText().toString(), et_desc.getText().toString());

            }
        });
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the camera permission is granted, the album opens at once. When a rationale
                // should be shown, a dialog explains why and opens the album on OK. Otherwise
                // HUAWEI and HONOR devices get the same dialog, and other brands open the album
                // directly.
                if (ContextCompat.checkSelfPermission(WorkPlan2Fragment.this.getActivity(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    doGetPhoto();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(WorkPlan2Fragment.this.getActivity(),
                        Manifest.permission.CAMERA)) {

                    new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                        @Override
                        public void onOkCallBack() {
                            doGetPhoto();
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));

                } else {

                    //说明没有授权，需要去打开权限
                    //判断是什么手机
                    if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {

                        new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));

                    } else {
                        doGetPhoto();

                    }

                }


            }
        });


    }


    /**
     * Opens the EasyPhotos album with the camera entry enabled, a limit of one photo and the app's
     * FileProvider authority. The chosen photo's local path is passed to uploadfile, and
     * cancelling does nothing.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(getActivity(), true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {


                        ArrayList<String> pathList = new ArrayList<>();
                        for (Photo one : photos) {

                            pathList.add(one.path);
                        }
                        // Only the first path is used; with a count of 1 there is at most one.
                        if (pathList.size() > 0) {

                            String filePath = pathList.get(0);
                            uploadfile(filePath);

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Loads the customer detail only to decide whether the share button is visible.
     */
    private void getCustomer() {
        CustomerDetailSend customerDetailSend = new CustomerDetailSend();
        customerDetailSend.userId = ddzCache.getAccountEncryId();
        customerDetailSend.custId = customId;

        String js = customerDetailSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/customer/detailnew", js, new IGetJason() {
            @Override
            public void onSuccess(String js) {
                Gson gson = new Gson();
                CustomerDetail customerDetail = gson.fromJson(js, CustomerDetail.class);
                if (customerDetail.rc == 0) {


                    // Sharing is offered only for the CUSTOMERTYPE_YWG and CUSTOMERTYPE_SGZ
                    // customer types; any other type hides the button.
                    if (customerDetail.customer.custType == DDZTypes.CUSTOMERTYPE_YWG || customerDetail.customer.custType == DDZTypes.CUSTOMERTYPE_SGZ) {
                        tv_share.setVisibility(View.VISIBLE);

                    } else {

                        tv_share.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(customerDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only failures give the user feedback, as a toast naming the platform. Start, success and
     * cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(getActivity(), share_media + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    /**
     * The share popup and its content view; both are null until loadView runs. The handlers
     * created in loadView and the share-info callback in loadInfo use them.
     */
    PopupWindow popupWindow_float_share;
    View pop_float_share;

    /**
     * Fetches the share info again and opens the WeChat and Moments share board at once. It uses
     * the server's link, title, description and image as they are, with no edits from the user.
     */
    private void shareCase() {

        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = customId;

        String js = onlyUserIdCustIdSend.getJsonString();
        String serverUrl = ddzCache.getEnterpriseUrl();


        DDZGetJason.getEnterpriseJasonData(getActivity(), serverUrl, "/prj/getshareinfo", js, new IGetJason() {

            @Override
            public void onSuccess(String js) {


                Gson gson = new Gson();
                final ShareInfo shareInfo = gson.fromJson(js, ShareInfo.class);

                if (shareInfo.rc == 0) {

                    // The image is given to UMImage as a network URL from the share-info response.
                    UMImage image = new UMImage(getActivity(), shareInfo.shareData.imgUrl);//网络图片


                    final ShareAction umShareAction = new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withText("多平台分享");


                    umShareAction.withMedia(new UMWeb(shareInfo.shareData.link, shareInfo.shareData.tilte, shareInfo.shareData.desc, image)).setCallback(umShareListener).open();


                    Log.d("打印测试", "结果：  " + shareInfo.shareData.link);

                } else {

                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(shareInfo), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles an EasyPhotos result delivered as an activity result with request code 1, read
        // from the "keyOfEasyPhotosResult" extra. Like the callback path, it uploads only the
        // first photo.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            ArrayList<Photo> resultPhotoList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> pathList = new ArrayList<>();
            for (Photo one : resultPhotoList) {

                pathList.add(one.path);
            }
            if (pathList.size() > 0) {

                String filePath = pathList.get(0);
                uploadfile(filePath);


            }
        }
    }


    /**
     * Uploads one local file to the enterprise server. On rc 0 with at least one returned file,
     * the first file's server URL becomes the share thumbnail. The preview is decoded from the
     * local path, so the image needs no download.
     */
    private void uploadfile(final String path) {

        ArrayList<String> list = new ArrayList<>();
        list.add(path);

        DDZGetJason.uploadFiles(getActivity(), list, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String reString) {


                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(reString, CommonUploadmultifile.class);
                // Upload failures, a non-zero rc or an empty file list leave shareImageUrl and the
                // preview unchanged without telling the user.
                if (commonUploadmultifile != null) {

                    if (commonUploadmultifile.rc == 0) {
                        if (commonUploadmultifile.files.size() > 0) {

                            CommonUploadmultifile.File filetemp = commonUploadmultifile.files.get(0);
                            shareImageUrl = filetemp.url;
                            ImageView iv_pop = pop_float_share.findViewById(R.id.iv_pop);

                            iv_pop.setImageBitmap(BitmapFactory.decodeFile(path));

                        }
                    }
                }

            }
        });


    }

    /**
     * Shares the user's title and description to WeChat or Moments. The link is shareLink from
     * loadInfo, and the thumbnail is shareImageUrl, either from the server or from an upload. Both
     * values are whatever was last stored when Confirm is tapped.
     */
    private void shareCase(String shareTitle, String shareDesc) {

        OnlyUserIdSend getSessionIdSend = new OnlyUserIdSend();
        getSessionIdSend.userId = ddzCache.getAccountEncryId();

        UMWeb web = new UMWeb(shareLink);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareDesc);//描述
        web.setThumb(new UMImage(getActivity(), shareImageUrl));
        //调用分享

        final ShareAction umShareAction = new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withText("多平台分享");


        // Any share failure is reported by umShareListener.onError.
        umShareAction.withMedia(web).setCallback(umShareListener).open();


    }
}
