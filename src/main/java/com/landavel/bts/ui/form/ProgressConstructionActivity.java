/*
 * Shows the construction progress of one customer's project. It reads the customer id and types
 * from the launching intent, then asks the enterprise server for customer details, share info and
 * plan steps. Each plan step gets a completion percentage from its finished sub-steps and becomes
 * a tab label plus one ProjectTypeFragment; the nested HomeFragmentController adds, hides and
 * shows these fragments in one container, while a round progress view shows the selected step's
 * percentage. For project type 0 it also decides whether a pay entry shows and builds a "more"
 * popup whose entries depend on the user's right codes. For two customer types it offers a share
 * popup that sends an edited title, description and uploaded image through the share library.
 * Network callbacks write state such as planGetNew, shareLink and shareImageUrl, and click
 * handlers read it later.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomerSimpledetail;
import com.landavel.bts.business.jasondata.ExpenditureUsedGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.PlanGetNew;
import com.landavel.bts.business.jasondata.PlanGetSend;
import com.landavel.bts.business.jasondata.ShareInfo;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZRight;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.fragment.ProjectTypeFragment;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.RoundProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProgressConstructionActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.tv_salesmans)
    TextView tv_salesmans;
    @ViewInject(R.id.tv_customer_phone)
    TextView tv_customer_phone;
    @ViewInject(R.id.tv_customer_name)
    TextView tv_customer_name;
    @ViewInject(R.id.tv_moreFunc)
    TextView tv_moreFunc;
    @ViewInject(R.id.tv_pay)
    TextView tv_pay;
    @ViewInject(R.id.rp_project_progress)
    RoundProgress rp_project_progress;

    /**
     * Shared argument bundle: loadIntent fills it with the three intent extras, and showTypeView
     * adds the plan and sets this same instance as the arguments of every step fragment.
     */
    Bundle bundle = new Bundle();

    /**
     * Customer id from the intent; it is 0 when absent, and then loadInfo skips the plan and
     * customer-detail requests.
     */
    public Long customId;
    /**
     * Project type; 0 enables the pay button, the more menu, the share button and the slide detail
     * screen, while any other value hides or swaps them.
     */
    int prjType;
    /**
     * Customer type from the intent; only DDZTypes.CUSTOMERTYPE_YWG and CUSTOMERTYPE_SGZ get the
     * share button.
     */
    int custType;
    /**
     * Customer type as reported by the detail response, passed as FROM when prjType is not 0; it
     * stays 0 until that response arrives.
     */
    int prjTypeCustType;

    /**
     * Name and address from the detail response, forwarded to several menu screens; both are null
     * until the response arrives.
     */
    private String custName, custAddr;
    /**
     * The more menu is built only when a right check passes, and the share editor only when the
     * share button is set up; each popup and its view stay null otherwise.
     */
    PopupWindow popupWindow_float, popupWindow_float_share;
    View pop_float, pop_float_share;
    DDZRight right;
    /**
     * Thumbnail for the share: first the URL from the share-info response, later replaced by the
     * URL returned from a photo upload.
     */
    public String shareImageUrl;
    /**
     * Set from the share-info response; null until that response succeeds.
     */
    private String shareLink;//做案例的分享链接

    /**
     * Screen width in pixels, divided among the step tabs in showTypeView.
     */
    public int widthSpace;

    /**
     * Order matters here. Views are injected before anything touches them, and right is set before
     * initFloatWindows reads it. loadView runs before loadInfo because the responses write into
     * the share popup, and showTypeView needs widthSpace and fragmentArrayList, both set in
     * loadView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_construction);
        x.view().inject(this);
        right = ddzApplication.getDdzRight();
        loadIntent();
        loadView();
        loadInfo();
        // The pay and more entries exist only for project type 0. For other types both are hidden
        // up front, so popupWindow_float is never built and tv_moreFunc cannot be tapped.
        if (prjType==0){
            isshowPay();
            initFloatWindows();
        }else {
            tv_pay.setVisibility(View.GONE);
            tv_moreFunc.setVisibility(View.GONE);
        }

    }

    private void loadIntent() {
        Intent intent = getIntent();
        // Missing extras default to 0, so a launch without CUSTOM_ID gives customId 0 rather than
        // null.
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        custType = intent.getIntExtra("CUSTOMER_TYPE",0);
        prjType = intent.getIntExtra("PRJTYPE", 0);
        // Copies the extras into the bundle that later becomes each step fragment's arguments.
        bundle.putLong("CUSTOM_ID", customId);
        bundle.putInt("CUSTOMER_TYPE", custType);
        bundle.putInt("PRJTYPE", prjType);
    }

    private void loadView() {
        setTitleBarText("施工进度");
        // The share button and its popup are built only for the two listed customer types with
        // project type 0; otherwise pop_float_share and popupWindow_float_share stay null.
        if ((custType == DDZTypes.CUSTOMERTYPE_YWG || custType == DDZTypes.CUSTOMERTYPE_SGZ)&&prjType==0) {
            setTitleBarRightText("分享案例", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // The popup is built just below, during loadView, so it exists before any tap
                    // on this button.
                    popupWindow_float_share.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 7, 112);
                }
            });
            pop_float_share = View.inflate(ProgressConstructionActivity.this, R.layout.activity_share_popup, null);
            pop_float_share.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
            popupWindow_float_share = new PopupWindow(pop_float_share, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Focusable, with resize input mode, so the title and description fields can take the
            // keyboard while the full-screen popup is showing.
            popupWindow_float_share.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow_float_share.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow_float_share.setFocusable(true);

            final EditText et_title = (EditText) pop_float_share.findViewById(R.id.et_title);
            final EditText et_desc = (EditText) pop_float_share.findViewById(R.id.et_desc);
            final ImageView iv_pop = (ImageView) pop_float_share.findViewById(R.id.iv_pop);
            TextView tvCancel = pop_float_share.findViewById(R.id.tv_cancel);
            TextView tvConfirm = pop_float_share.findViewById(R.id.tv_confirm);//确定分享


            // Cancel also clears the text and resets the preview to the default icon;
            // shareImageUrl keeps whatever value it last received.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_float_share.dismiss();
                    et_title.setText("");
                    et_desc.setText("");
                    iv_pop.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon));
                }
            });
            // Confirm passes the current field text; the link and thumbnail come from shareLink
            // and shareImageUrl.
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_float_share.dismiss();
                    shareCase(et_title.getText().toString(), et_desc.getText().toString());
                }
            });
            // Tapping the preview picks a new share image. If the camera permission is granted,
            // the album opens at once. If the system says a rationale should be shown, a dialog
            // explains first and opens the album on OK. Otherwise, on the two device brands
            // checked, the same dialog is shown, and on other devices the album opens directly.
            // Cancelling a dialog does nothing.
            iv_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(ProgressConstructionActivity.this, Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED) {
                        doGetPhoto();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ProgressConstructionActivity.this, Manifest.permission.CAMERA)) {
                            new AlertOpeUtil(ProgressConstructionActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                    getString(R.string.photo_permission_message));
                        } else {
                            if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                new AlertOpeUtil(ProgressConstructionActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {
                                    }
                                }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                        getString(R.string.photo_permission_message));
                            } else {
                                doGetPhoto();
                            }

                        }
                    }
                }
            });
        }
        // widthSpace comes from the application's hardware info; fragmentArrayList is created here
        // so showTypeView can always clear and add to it.
        widthSpace = ((DDZApplication) getApplicationContext()).getDdzHardwareInfo().getScreenWidth();
        fragmentArrayList = new ArrayList<>();
    }

    /**
     * Opens the photo album for a single photo with request code 1, which onActivityResult
     * matches. The FileProvider authority must match a provider declared by the app.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(ProgressConstructionActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(1)
                .start(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts up to three independent requests whose callbacks may arrive in any order. Plan steps
     * and customer detail are requested only for a non-null, non-zero customId; share info is
     * requested in every case, even with customId 0.
     */
    private void loadInfo() {
        if (customId != null && !customId.equals(0L)) {
            getPlanGet();
            // The detail callback fills the header and keeps the name, address and type for the
            // menu screens and the customer-info click.
            CustomerSimpleDetailView.getCustomerDetail(this, ddzCache, customId, prjType, new CustomerSimpleDetailView.GetCustomerSuccess() {
                @Override
                public void operate(CustomerSimpledetail.Customer customer) {
                    custName = customer.custName;
                    custAddr = customer.addr;
                    prjTypeCustType = customer.custType;//业务员详情界面的type
                    tv_customer_name.setText(custName);
                    tv_customer_phone.setText(customer.phoneNo);
                    tv_salesmans.setText("业务员:" + customer.salesmans.name + " 部门:" + customer.salesmans.organName);
                }
            });
        }

        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = customId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prj/getshareinfo", onlyUserIdCustIdSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                ShareInfo shareInfo = gson.fromJson(jsonString, ShareInfo.class);
                // rc 0 means success; any other code is turned into a message by
                // DDZResponseUtils.GetReCode and toasted.
                if (shareInfo.rc == 0) {
                    shareLink = shareInfo.shareData.link;
                    shareImageUrl = shareInfo.shareData.imgUrl;
                    // The share popup exists only when loadView set up the share button; without
                    // it the link and image URL are still stored, but there are no fields to
                    // prefill.
                    if (pop_float_share != null) {
                        EditText et_title = pop_float_share.findViewById(R.id.et_title);
                        EditText et_desc = pop_float_share.findViewById(R.id.et_desc);
                        et_title.setText(shareInfo.shareData.tilte);
                        et_desc.setText(shareInfo.shareData.desc);
                    }
                } else {
                    Toast.makeText(ProgressConstructionActivity.this, DDZResponseUtils.GetReCode(shareInfo), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 获取施工进度
     */
    private void getPlanGet() {
        // Requests the plan for this customer and project type. On success it computes each step's
        // percentage, then builds the tabs and fragments. A null or empty step list leaves the
        // screen without tabs, which also keeps showTypeView from dividing widthSpace by zero.
        PlanGetSend planGetSend = new PlanGetSend();
        planGetSend.userId = ddzCache.getAccountEncryId();
        planGetSend.custId = customId;
        planGetSend.prjType = prjType;
        String jsonString = planGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,
                ddzCache.getEnterpriseUrl(),
                "/plan/getnew",
                jsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String jsonString) {
                        Gson gson = new Gson();
                        // Stored in the field before the rc check, so an error response also
                        // replaces the previous plan.
                        planGetNew = gson.fromJson(jsonString, PlanGetNew.class);
                        if (planGetNew.rc == 0) {
                            if (planGetNew.planSteps != null && planGetNew.planSteps.size() > 0) {
                                // Percentages must be written before showTypeView, which reads the
                                // progress of step 0 for the ring.
                                setRoundProgress(planGetNew.planSteps);
                                showTypeView();
                            }
                        } else {
                            Toast.makeText(ProgressConstructionActivity.this, DDZResponseUtils.GetReCode(planGetNew), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Latest plan response; read by showTypeView, the tab click handler and refreshRoundProgress,
     * and null until the first response.
     */
    private PlanGetNew planGetNew;

    /**
     * Holds one ProjectTypeFragment per plan step in a single container, together with the
     * matching step list, and shows one fragment at a time. Both lists are indexed by the same
     * position.
     */
    public static class HomeFragmentController {
        private int contentId;
        private FragmentManager fragmentManager;
        private ArrayList<ProjectTypeFragment> fragmentArrayList;
        private ArrayList<PlanGetNew.PlanStep> planSteps;

        public HomeFragmentController(FragmentActivity activity, int contentId, ArrayList<ProjectTypeFragment> fragmentArrayList,
                                      ArrayList<PlanGetNew.PlanStep> planSteps) {
            this.planSteps = planSteps;
            this.fragmentArrayList = fragmentArrayList;
            // A null fragment list is replaced by an empty one so initView and hideAllFragment can
            // loop without checks.
            if (this.fragmentArrayList == null)
                this.fragmentArrayList = new ArrayList<>();
            this.contentId = contentId;
            // fragmentManager is set only from a non-null activity, and initView below uses it.
            if (activity == null) {
                Log.i("myLog", "Controller获取Acitivity的值为空");
            } else {
                fragmentManager = activity.getSupportFragmentManager();
            }
            initView();
        }

        /**
         * Adds every fragment to the container in one committed transaction. All of them are added
         * visible, so showFragment has to hide the others afterwards.
         */
        public void initView() {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Fragments restored into the container lost the steps set by setSteps, so they are
            // removed rather than reused, and only the new ones below remain.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.getId() == contentId) {
                    fragmentTransaction.remove(fragment);
                }
            }
            // Fragments are added in list order, so position i in the list is the fragment for
            // step i.
            for (Fragment fragment : fragmentArrayList) {
                fragmentTransaction.add(contentId, fragment);
            }
            fragmentTransaction.commit();
        }

        //根据位置显示对应的Fragment
        public void showFragment(int position) {
            // Hides all fragments, shows the one at position, then hands it the sub-steps of the
            // matching plan step. The hide is committed first, so a position outside the fragment
            // list throws from ArrayList.get only after that hide transaction has been committed.
            hideAllFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(getFragment(position));
            fragmentTransaction.commit();
            // This bound check allows a step list shorter than the fragment list; in showTypeView
            // the two lists always have the same length.
            if (position < planSteps.size()) {
                getFragment(position).addStepView(planSteps.get(position).steps);
            }
        }

        //隐藏所有的Fragment
        public void hideAllFragment() {
            // One transaction hides every fragment in the list, including ones already hidden.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentArrayList) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
        }

        //根据位置得到对应的Fragment
        public ProjectTypeFragment getFragment(int position) {
            // A position outside the list throws IndexOutOfBoundsException, as ArrayList.get does.
            return fragmentArrayList.get(position);
        }
    }

    /**
     * Step fragments in tab order; created in loadView and refilled by each showTypeView.
     */
    ArrayList<ProjectTypeFragment> fragmentArrayList;
    /**
     * Controller for the current fragment set; replaced on every showTypeView and null before the
     * first plan response, which is why the tab handler checks it.
     */
    HomeFragmentController fragmentController;

    /**
     * Rebuilds the tab row and step fragments from planGetNew. The caller only gets here with a
     * non-empty step list; with zero steps, count would be 0 and widthSpace / count would throw.
     */
    private void showTypeView() {

        if (fragmentArrayList != null) {
            fragmentArrayList.clear();
        }
        // Old tabs are removed so tag positions match the new step list. The click handler casts
        // every child to TextView, which holds because only TextViews are added here.
        ll_content.removeAllViews();


        ArrayList<PlanGetNew.PlanStep> planSteps = planGetNew.planSteps;
        // Each tab is widthSpace / min(steps, 3) wide. On a 1080-pixel screen, 2 steps give 540
        // each and 5 steps give 360 each, so from four steps on the row is wider than the screen.
        int count = planSteps.size();
        if (count > 3) count = 3;
        for (int i = 0; i < planSteps.size(); i++) {
            TextView tv = new TextView(this);//设置步骤分类名称
            tv.setLayoutParams(new AbsListView.LayoutParams(widthSpace / count, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.color_666666));
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            tv.setText(planSteps.get(i).typeName);
            // The tag holds the step index; the click handler passes it to showFragment and uses
            // it to pick the ring percentage.
            tv.setTag(i);
            // The first tab starts highlighted to match showFragment(0) below.
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.text_red));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tab is reset to grey before the tapped one turns red, so only one tab
                    // is highlighted.
                    for (int j = 0; j < ll_content.getChildCount(); j++) {
                        ((TextView) ll_content.getChildAt(j)).setTextColor(getResources().getColor(R.color.color_666666));
                    }
                    ((TextView) v).setTextColor(getResources().getColor(R.color.text_red));
                    if (null != fragmentController) {
                        int position = (int) v.getTag();
                        fragmentController.showFragment(position);
                        // Reads progress from planGetNew, so values changed through
                        // refreshRoundProgress show on the next tap.
                        if (position < planGetNew.planSteps.size())
                            rp_project_progress.setProgress(planGetNew.planSteps.get(position).progress);
                    }
                }
            });
            ll_content.addView(tv);

            // setSteps hands each fragment its own step. The full plan is also put into the shared
            // bundle under WORKPLAN_PLANGET, so every fragment receives the same argument values.
            ProjectTypeFragment fragment = new ProjectTypeFragment();//设置步骤明细
            fragment.setSteps(planSteps.get(i));
            bundle.putSerializable("WORKPLAN_PLANGET", planGetNew);
            fragment.setArguments(bundle);
            fragmentArrayList.add(fragment);
        }

        // A new controller removes fragments already in fl_project_type before adding this set, so
        // repeated plan loads do not stack fragments.
        fragmentController = new HomeFragmentController(this, R.id.fl_project_type, fragmentArrayList, planSteps);
        if (fragmentArrayList.size() > 0) {
            // Starts on step 0: its percentage goes to the ring and its fragment is shown.
            rp_project_progress.setProgress(planGetNew.planSteps.get(0).progress);
            fragmentController.showFragment(0);
        }
    }

    /**
     * 根据完成状态设置圆形进度条的进度
     */
    public void setRoundProgress(ArrayList<PlanGetNew.PlanStep> planSteps) {
        // Writes each step's progress as the integer percentage of its sub-steps whose status
        // equals PLANSTEP_STATUS_YWG. For example, 2 of 3 finished gives 2 * 100 / 3 = 66 after
        // integer division. A null or empty sub-step list leaves that step's progress unchanged.
        if (planSteps != null) {
            for (int i = 0; i < planSteps.size(); i++) {
                if (planSteps.get(i).steps != null) {
                    int allCount = planSteps.get(i).steps.size();
                    int finishCount = 0;
                    for (int j = 0; j < allCount; j++) {
                        if (planSteps.get(i).steps.get(j).status == DDZTypes.PLANSTEP_STATUS_YWG) {
                            finishCount++;
                        }
                    }
                    if (allCount != 0)
                        planSteps.get(i).progress = (finishCount) * 100 / allCount;
                }
            }
        }
    }

    /**
     * 刷新圆形进度条进度
     */
    public void refreshRoundProgress(int position, int progress) {
        // Stores a new percentage for one step and shows it on the ring at once, even if another
        // step's tab is selected. A null plan or a position at or past the step count is ignored,
        // while a negative position passes the size check and throws from ArrayList.get.
        if (planGetNew != null && planGetNew.planSteps != null) {
            if (planGetNew.planSteps.size() > position) {
                planGetNew.planSteps.get(position).progress = progress;
                rp_project_progress.setProgress(progress);
            }
        }
    }

    /**
     * xUtils binds this private method as the click listener of the four listed views during
     * x.view().inject in onCreate.
     */
    @Event(value = {R.id.tv_pay, R.id.tv_moreFunc,R.id.ll_customer_info, R.id.ll_customer_phone}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay:
                Intent intent = new Intent(this, ConstructionPayManageActivity.class);
                intent.putExtra("CUSTOM_ID", customId);
                intent.putExtra("ISBUILD",true);
                startActivity(intent);
                break;
            case R.id.tv_moreFunc:
                //更多按钮点击
                popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
                break;
            case R.id.ll_customer_info:
                //客户信息点击
                if (prjType == 0) {
                    Intent intent1 = new Intent(this, CustomerDetailSlideActivity.class);
                    intent1.putExtra("CUSTOM_ID", customId);
                    intent1.putExtra("ISBUILD", true);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, DecodeCustomerDetailActivity.class);
                    intent1.putExtra("FROM", prjTypeCustType);
                    intent1.putExtra("DEPART_ID", customId);
                    startActivity(intent1);
                }
                break;
            case R.id.ll_customer_phone:
                //客户电话拨打
                String phoneNumber = tv_customer_phone.getText().toString();
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Builds the more menu only if the user holds at least one of the rights P21 to P25. Each
     * entry is then wired to its screen when its own right passes and hidden otherwise. Every
     * entry dismisses the popup before starting its activity, and most pass the customer id, name
     * and address, which are null if the detail response has not arrived yet.
     */
    private void initFloatWindows(){
        if (right.checkRight("P21")||right.checkRight("P22")||
                right.checkRight("P23")||right.checkRight("P24")||right.checkRight("P25")) {
            tv_moreFunc.setVisibility(View.VISIBLE);
            pop_float = View.inflate(ProgressConstructionActivity.this, R.layout.popup_project_progress, null);
            popupWindow_float = new PopupWindow(pop_float, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_float.dismiss();
                }
            });
            // Tapping the popup background closes it, the same as cancel.
            pop_float.findViewById(R.id.rl_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow_float.dismiss();
                }
            });
            if (right.checkRight("P25")) {
                pop_float.findViewById(R.id.tv_fun2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, InspectionRecordActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        startActivity(intent);
                    }
                });
            }else{
                pop_float.findViewById(R.id.tv_fun2).setVisibility(View.GONE);
            }

            if (right.checkRight("P22")) {
                pop_float.findViewById(R.id.tv_fun3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //项目变更申报
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, ContractAddCutListActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        intent.putExtra("CUSTOM_NAME", custName);
                        intent.putExtra("CUSTOM_ADDR", custAddr);
                        startActivity(intent);
                    }
                });
            }else {
                pop_float.findViewById(R.id.tv_fun3).setVisibility(View.GONE);
            }

            if (right.checkRight("P21")) {
                pop_float.findViewById(R.id.tv_fun4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, CustomerTrackAddActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        intent.putExtra("CUSTOM_NAME", custName);
                        intent.putExtra("CUSTOM_ADDR", custAddr);
                        startActivity(intent);
                    }
                });
            }else {
                pop_float.findViewById(R.id.tv_fun4).setVisibility(View.GONE);
            }

            if (right.checkRight("P23")) {
                pop_float.findViewById(R.id.tv_fun5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, CustomerFileManageActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        intent.putExtra("CUSTOM_NAME", custName);
                        intent.putExtra("CUSTOM_ADDR", custAddr);
                        startActivity(intent);
                    }
                });
            }else {
                pop_float.findViewById(R.id.tv_fun5).setVisibility(View.GONE);
            }

            if (right.checkRight("P24")) {
                pop_float.findViewById(R.id.tv_fun6).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, SignInActivity.class);
                        intent.putExtra("CUSTOM_ID", customId);
                        intent.putExtra("CUSTOM_NAME", custName);
                        intent.putExtra("CUSTOM_ADDR", custAddr);
                        startActivity(intent);
                    }
                });
            }else {
                pop_float.findViewById(R.id.tv_fun6).setVisibility(View.GONE);
            }
            // tv_fun7 depends on P32, which is not one of the codes that make the menu reachable,
            // so a user with only P32 never sees the menu. longValue unboxes customId, which
            // loadIntent always sets from getLongExtra.
            if (right.checkRight("P32")) {
                pop_float.findViewById(R.id.tv_fun7).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //工程概预算
                        popupWindow_float.dismiss();
                        Intent intent = new Intent(ProgressConstructionActivity.this, ProjectMeasureGeneralActivity.class);
                        intent.putExtra("CUSTOM_ID", customId.longValue());
                        startActivity(intent);
                    }
                });
            }else {
                pop_float.findViewById(R.id.tv_fun7).setVisibility(View.GONE);
            }
        } else {
            tv_moreFunc.setVisibility(View.GONE);
        }
    }

    /**
     * Asks whether the expenditure feature is in use for this account and shows the pay button
     * only when rc is 0 and used is true. On an error code the button keeps its layout visibility
     * and a message is toasted.
     */
    private void isshowPay() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/used", onlyUserIdSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                ExpenditureUsedGet usedGet = gson.fromJson(json, ExpenditureUsedGet.class);
                if (usedGet.rc == 0) {
                    if (usedGet.used) {
                        tv_pay.setVisibility(View.VISIBLE);
                    } else {
                        tv_pay.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(ProgressConstructionActivity.this, DDZResponseUtils.GetReCode(usedGet), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Handles only the album result: request code 1 from doGetPhoto with RESULT_OK. The photos are
     * read from the library's result extra, and only the first path is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> pathList = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                pathList.add(photo.path);
            }
            if (pathList.size() > 0) {
                uploadfile(pathList.get(0));
            }
        }
    }

    /**
     * Uploads one file. On success, the first returned URL becomes shareImageUrl and the preview
     * shows the local file decoded from filepath. A failed or empty response leaves the previous
     * URL and preview unchanged. pop_float_share exists here because uploads start only from its
     * preview image.
     */
    private void uploadfile(final String filepath) {
        ArrayList<String> filearray = new ArrayList<>();
        filearray.add(filepath);
        DDZGetJason.uploadFiles(this, filearray, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                Gson gson = new Gson();
                CommonUploadmultifile commonUploadmultifile = gson.fromJson(jsonString, CommonUploadmultifile.class);
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    if (commonUploadmultifile != null && commonUploadmultifile.files.size() > 0) {
                        CommonUploadmultifile.File f = commonUploadmultifile.files.get(0);
                        shareImageUrl = f.url;//服务器返回字符串
                        ImageView iv = pop_float_share.findViewById(R.id.iv_pop);
                        iv.setImageBitmap(BitmapFactory.decodeFile(filepath));
                    }
                }
            }
        });
    }

    /**
     * Builds a web share from shareLink with the edited title and description, plus a thumbnail
     * loaded from shareImageUrl. It then opens the share panel limited to the two WEIXIN targets;
     * results arrive in umShareListener.
     */
    private void shareCase(String title, String desc) {
        OnlyUserIdSend userIdSend = new OnlyUserIdSend();
        userIdSend.userId = ddzCache.getAccountEncryId();
        UMWeb web = new UMWeb(shareLink);//连接地址
        web.setTitle(title);
        web.setDescription(desc);
        UMImage image = new UMImage(this, shareImageUrl);//网络图片
        web.setThumb(image);  //缩略图
        new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("多平台分享")
                .withMedia(web)
                .setCallback(umShareListener)
                .open();

    }

    /**
     * Only errors produce feedback, a toast naming the target; start, success and cancel are
     * ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            Toast.makeText(ProgressConstructionActivity.this, shareMedia + " 分享失败啦,请确保微信能正常使用", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
        }
    };
}
