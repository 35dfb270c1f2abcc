/*
 * Shows one general approval-flow record, fetched by code or id from the fragment arguments, and
 * lets the viewer comment on it or cancel it. onCreateView injects views once through xUtils,
 * reads the arguments, and builds the adapters and, for the FROM_DETAIL source, the cancel popup;
 * on every call it then reloads data with initData and wires the buttons. initData fetches
 * /commflow/detail, keeps both the raw JSON (dataResult) and the parsed object (data), fills
 * status, customers, submitter, approval steps and notified users, and asks getColumns for the
 * per-type column definitions, whose rows take their values from the raw JSON. A comment goes
 * through a dialog, optional photo picking that returns in onActivityResult, uploadFile for new
 * images, and getAuditPass, which posts /audit/comment and reloads. The inherited isClicked flag
 * gates both customer navigation and repeated comment submission.
 */
package com.landavel.bts.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CommonAuditDetail;
import com.landavel.bts.business.jasondata.CommonAuditDetailSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomerGetColInfo;
import com.landavel.bts.business.jasondata.CustomerGetColInfoSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.form.AddCommonAuditActivity;
import com.landavel.bts.ui.form.AfterDispatchContentActivity;
import com.landavel.bts.ui.form.WholesaleCustomerDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound by the xUtils ContentView annotation and only takes effect when onCreateView
 * calls x.view().inject, which also fills every ViewInject field below.
 */
@ContentView(R.layout.fragment_common_audit_detail)
public class CommonAuditDetailFragment extends DDZFragment
{
    /**
     * Non-scrolling grid of notified users' portraits, backed by lstNotificationInfo through
     * notificationCommonATAAdapter.
     */
    @ViewInject(R.id.gv_notification)
    GridViewNoScroll gv_notification;
    /**
     * Filled only after GetProcessWithCarbonCopy answers: it is cleared, given the step list, then
     * given the carbon-copy text.
     */
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    /**
     * Shows the flow type's display name from the detail response.
     */
    @ViewInject(R.id.avltc_type)
    LineTitleContentATAView avltc_type;
    /**
     * Holds the comment and cancel buttons; its visibility is decided inside the approval-process
     * callback from the from value, isFromCustDetail, the step count and the status.
     */
    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;
    /**
     * Its click shows popupMenu, which initView creates only when from is FROM_DETAIL.
     */
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;
    /**
     * Cleared and rebuilt by getColumns with one read-only row per supported column definition.
     */
    @ViewInject(R.id.ll_customer_container)
    LinearLayout ll_customer_container;
    /**
     * Customer list whose height refreshCust sets by hand from the row count.
     */
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;


    /**
     * Status text; hidden in loadIntent when the source is FROM_NOTAUDIT, otherwise set from
     * commflow.status in initData.
     */
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    /**
     * Phone row, made visible and clickable only when the submitter has a non-empty phone number.
     */
    @ViewInject(R.id.rl_phone)
    RelativeLayout rl_phone;
    @ViewInject(R.id.tv_user_phone)
    TextView tv_user_phone;
    /**
     * Submitter name; this row and ll_phone are hidden when from is FROM_DETAIL.
     */
    @ViewInject(R.id.tv_user_name)
    TextView tv_user_name;
    @ViewInject(R.id.ll_user_name)
    LinearLayout ll_user_name;
    @ViewInject(R.id.ll_phone)
    LinearLayout ll_phone;

     /**
      * These three views are reassigned for every row getColumns inflates, so after a build they
      * point at the last inflated row's children only.
      */
     LinearLayout ll_image;
     LineEditCommonATAView lecav_text;
     LineShowCommonATAView lscav_option;
    /**
     * Cached root view; injection, loadIntent and initView run only while it is still null, so
     * they happen once per fragment instance.
     */
    private View mView;

    /**
     * Renders lstCustomer; each row carries its own click listener for navigation by customer
     * type.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    CommonATAAdapter<PortraitInfo> notificationCommonATAAdapter;
    /**
     * Starts as the BASEDATA_CODE argument and is replaced by commflow.code after each successful
     * detail load; the cancel and comment requests send it.
     */
    String code;
    /**
     * Defaults to -1 when the ID argument is absent; replaced by commflow.id after a successful
     * load and passed to the edit screen.
     */
    private long id;
    PopupMenu popupMenu = null;
    /**
     * When true, the comment and cancel buttons stay hidden whatever the source.
     */
    private  boolean isFromCustDetail;

    /**
     * Request code for the edit screen; it is started through getActivity(), so its result is
     * delivered to the host activity rather than to this fragment's onActivityResult.
     */
    private final int FROM_DETAIL_TO_EDIT = 102;
    /**
     * Parsed detail response, read by printAllFileds when the column definitions arrive.
     */
    CommonAuditDetail data = null;

    /**
     * Source of the screen; the code compares it with FROM_DETAIL, FROM_AUDIT and FROM_NOTAUDIT,
     * and each comparison calls equals on it.
     */
    private String from;

    /**
     * Field name to value map of commflow, filled by reflection in printAllFileds; names collects
     * the field names in declaration order.
     */
    HashMap<String, Object> values = new HashMap<>();
    ArrayList<String> names = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // A fragment can get onCreateView again after its view was detached; reusing mView keeps
        // injected fields and adapters and skips rebuilding them.
        if (mView == null)
        {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
            // loadIntent has to follow injection because it may hide tv_status, and precede
            // initView because initView reads from.
            loadIntent();
            initView();
        }
        //缓存的rootView需要判断是否已经被加过parent  如果有parent需要从parent删除 要不然会发生这个rootView已经有parent的错误

        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null)
            parent.removeView(mView);

        // These run on every onCreateView, so re-attaching the fragment fetches the detail again
        // and re-sets the click listeners; setOnClickListener replaces rather than stacks them.
        initData();
        loadEvent();
        return mView;
    }

    /**
     * Backing list shared by reference with customerAdapter; initData clears and refills it, then
     * refreshCust notifies the adapter.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();

    private void initView()
    {

        // Each row shows name, address and amount; the amount sits in an EditText that is
        // disabled, so it is display only.
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(getActivity(), lstCustomer, R.layout.view_reimbursement_customer)
        {
            @Override
            public void convert(ViewATAHolder holder, ReimbursementCustomerList.Customer item, int selectedPosition)
            {
                holder.setText(R.id.tv_cust_name, item.custName);
                holder.setText(R.id.tv_addr, item.addr);
                EditText et_money = (EditText) holder.getView(R.id.et_money);
                // Concatenation with an empty string turns the numeric amount into text for the
                // EditText.
                et_money.setText("" + item.money);
                et_money.setEnabled(false);
                TextView tv_title = (TextView) holder.getView(R.id.tv_customer_title);
                // custType 1, 2 and 3 pick a title label and a color; any other value leaves the
                // title view's text and color unchanged.
                switch (item.custType)
                {
                    case 1:
                        tv_title.setText("合同客户:");
                        tv_title.setTextColor(getResources().getColor(R.color.type_yx));
                        break;
                    case 2:
                        tv_title.setText("售后客户:");
                        tv_title.setTextColor(getResources().getColor(R.color.assist_green3));
                        break;
                    case 3:
                        tv_title.setText("批发客户:");
                        tv_title.setTextColor(getResources().getColor(R.color.color_ff032d));
                        break;
                }
                // Navigation is attached to each row's rl_content view, because the ListView
                // itself is disabled.
                holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // While the inherited isClicked flag is false, for instance after a
                        // comment has been submitted, tapping a customer does nothing.
                        if (isClicked)
                        {
                            switch (item.custType)
                            {
                                case 1:
                                    // Type 1 opens through CustomerSimpleDetailView with the
                                    // customer id; types 2 and 3 start their own activities,
                                    // passing the same custId under different extra keys.
                                    CustomerSimpleDetailView.goInfoActivity(getActivity(), ddzCache, item.custId,0,0);
                                    break;
                                case 2:
                                    Intent intent1 = new Intent(getActivity(), AfterDispatchContentActivity.class);
                                    intent1.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                    startActivity(intent1);
                                    break;
                                case 3:
                                    Intent intent2 = new Intent(getActivity(), WholesaleCustomerDetailActivity.class);
                                    intent2.putExtra("DEPART_ID", item.custId);
                                    startActivity(intent2);
                                    break;
                            }
                        }
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // Disabling the list turns off its own item selection; the per-row listeners above still
        // handle taps.
        lv_cust.setEnabled(false);

        notificationCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(getActivity(), lstNotificationInfo, R.layout.view_image_text)
        {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo item, int selectedPosition)
            {
                ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);
                x.image().bind(iv_portrait, item.url, new ImageOptions.Builder().setCircular(true).setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait)).build());
                holder.setText(R.id.tv_name, item.name);
            }
        };
        gv_notification.setAdapter(notificationCommonATAAdapter);

        // The cancel popup is built only for the FROM_DETAIL source; its two items differ only in
        // the type sent to /audit/cancel and in the follow-up on success.
        if (from.equals("FROM_DETAIL"))
        {
            popupMenu = new PopupMenu(getContext(), btn_cancel);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    switch (item.getItemId())
                    {
                        case R.id.cancelDelete:
                            // Cancel-and-delete: type 0 with the user id and current code.
                            OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
                            onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
                            onlyUserIdCodeOrIdSend.code = code;
                            onlyUserIdCodeOrIdSend.type = 0;
                            String json = onlyUserIdCodeOrIdSend.getJsonString();
                            DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel", json, new IGetJason()
                            {
                                @Override
                                public void onSuccess(String dataResult)
                                {
                                    Gson gson1 = new Gson();
                                    BaseGet baseGet1 = gson1.fromJson(dataResult, BaseGet.class);
                                    // rc 0 means success; any other code is turned into a message
                                    // by DDZResponseUtils.GetReCode and shown as a toast.
                                    if (baseGet1.rc == 0)
                                    {
                                        Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        intent.putExtra("REFRESH", true);
                                        // The back stack is popped and a RESULT_OK intent with
                                        // REFRESH true is set before finish, so the caller gets
                                        // the refresh flag when the activity closes.
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().finish();
                                    }
                                    else
                                    {
                                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(baseGet1), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            break;
                        case R.id.cancelEdit:
                            // Cancel-for-edit: same request with type 1; on success the record
                            // opens in AddCommonAuditActivity with its id and a FROM_DETAIL
                            // marker.
                            OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend1 = new OnlyUserIdCodeOrIdSend();
                            onlyUserIdCodeOrIdSend1.userId = ddzCache.getAccountEncryId();
                            onlyUserIdCodeOrIdSend1.code = code;
                            onlyUserIdCodeOrIdSend1.type = 1;
                            String json1 = onlyUserIdCodeOrIdSend1.getJsonString();
                            DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/cancel", json1, new IGetJason()
                            {
                                @Override
                                public void onSuccess(String dataResult)
                                {
                                    Gson gson1 = new Gson();
                                    BaseGet baseGet1 = gson1.fromJson(dataResult, BaseGet.class);
                                    if (baseGet1.rc == 0)
                                    {
                                        Toast.makeText(getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(getContext(), AddCommonAuditActivity.class);
                                        intent.putExtra("ID", id);
                                        intent.putExtra("FROM_DETAIL", true);
                                        getActivity().startActivityForResult(intent, FROM_DETAIL_TO_EDIT);
                                    }
                                    else
                                    {
                                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(baseGet1), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            break;
                    }
                    // Returning false reports the menu click as not consumed by this listener.
                    return false;
                }
            });
            // The menu items come from order_cancel_select, which must define the cancelDelete and
            // cancelEdit ids handled above.
            getActivity().getMenuInflater().inflate(R.menu.order_cancel_select, popupMenu.getMenu());
        }
    }

    private void loadIntent()
    {
        // Reads the launch arguments; getArguments() must return a bundle and FROM must be
        // present, since from is compared with equals in several places.
        Bundle bundle = getArguments();
        id = bundle.getLong("ID", -1);
        code = bundle.getString("BASEDATA_CODE");
        from = bundle.getString("FROM");
        isFromCustDetail=bundle.getBoolean("FROM_CUST_DETAIL",false);
        if (from.equals("FROM_NOTAUDIT"))
        {
            tv_status.setVisibility(View.GONE);
        }
    }

    /**
     * Deduplicated notified users for gv_notification, rebuilt on each detail load.
     */
    ArrayList<PortraitInfo> lstNotificationInfo = new ArrayList<>();

    /**
     * Raw detail JSON kept so getStringValue can look up keys by name that the parsed class may
     * not model.
     */
    public String dataResult;

    private void initData()
    {
        CommonAuditDetailSend commonAuditDetailSend = new CommonAuditDetailSend();
        commonAuditDetailSend.userId = ddzCache.getAccountEncryId();
        // The code takes precedence; id is sent only when code is null. After the first successful
        // load code is always set from the response, so later reloads go by code.
        if (code != null)
        {
            commonAuditDetailSend.code = code;
        }
        else
        {
            commonAuditDetailSend.id = id;
        }
        String json = commonAuditDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/commflow/detail", json, new IGetJason()
        {
            @Override
            public void onSuccess(String dataResult2)
            {
                // The raw string is stored before getColumns is requested, so the column callback
                // can already read it through getStringValue.
                dataResult=dataResult2;
                Gson gson = new Gson();
                // The same JSON is parsed twice: data feeds the reflection step in getColumns,
                // while the local copy drives the views here.
                data = gson.fromJson(dataResult2, CommonAuditDetail.class);
                CommonAuditDetail reimbursementDetail = gson.fromJson(dataResult2, CommonAuditDetail.class);
                if (reimbursementDetail.rc == 0)
                {
                    id = reimbursementDetail.commflow.id;
                    code = reimbursementDetail.commflow.code;
                    // Column definitions depend on the flow type code; that request runs
                    // asynchronously, so its rows may appear after the rest of the screen is
                    // filled.
                    getColumns(reimbursementDetail.commflow.type.code);
                    // Status -1 shows a rejection prefix followed by the approver's opinion; other
                    // values go through DDZTypes.getAcceptanceStatus.
                    switch (reimbursementDetail.commflow.status)
                    {
                        case -1:
                            tv_status.setText("被驳回："+reimbursementDetail.commflow.opinion);
                            break;
                        default:
                            tv_status.setText(DDZTypes.getAcceptanceStatus(reimbursementDetail.commflow.status));
                            break;
                    }


                    lstCustomer.clear();
                    // Each response customer is copied into the list item type the adapter
                    // expects: id to custId, name to custName, plus type, address and amount.
                    for (CommonAuditDetail.Commflow.Customer customer1 : reimbursementDetail.commflow.customer)
                    {
                        ReimbursementCustomerList.Customer customer = new ReimbursementCustomerList.Customer();
                        customer.custId = customer1.id;
                        customer.custType = customer1.custType;
                        customer.custName = customer1.name;
                        customer.addr = customer1.addr;
                        customer.money = customer1.money;
                        lstCustomer.add(customer);
                    }

                    // Must follow the refill so the list height is computed from the new row
                    // count.
                    refreshCust();

                    avltc_type.setEt_content(reimbursementDetail.commflow.type.name);

                    if (from.equals("FROM_DETAIL"))
                    {
                        ll_user_name.setVisibility(View.GONE);
                        ll_phone.setVisibility(View.GONE);
                    }
                    else
                    {
                        tv_user_name.setText(reimbursementDetail.commflow.userName);
                        // An empty or null number hides the phone row; otherwise tapping it opens
                        // the dialer with a tel: URI, which fills in the number without placing
                        // the call.
                        if (!ATAStringUtils.isNullOrEmpty(reimbursementDetail.commflow.phoneNo))
                        {
                            rl_phone.setVisibility(View.VISIBLE);
                            tv_user_phone.setText(reimbursementDetail.commflow.phoneNo);

                            rl_phone.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + reimbursementDetail.commflow.phoneNo));
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                }
                            });
                        }
                        else
                        {
                            rl_phone.setVisibility(View.GONE);
                        }
                    }

                    // Approval steps and carbon copies are requested only when the record has a
                    // code; otherwise the process view and button visibility stay as they were.
                    if (reimbursementDetail.commflow.code != null)
                    {
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(reimbursementDetail.commflow.code, CommonAuditDetailFragment.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy()
                        {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processArrayList, String CC)
                            {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processArrayList);
                                // Visibility table: FROM_NOTAUDIT or customer-detail entry hides
                                // the buttons, FROM_AUDIT shows the container, and FROM_DETAIL
                                // depends on the steps and status below.
                                if (from.equals("FROM_NOTAUDIT") || isFromCustDetail)
                                {
                                    ll_btn_discuss.setVisibility(View.GONE);
                                }
                                else if (from.equals("FROM_AUDIT"))
                                {
                                    ll_btn_discuss.setVisibility(View.VISIBLE);
                                }
                                else if (from.equals("FROM_DETAIL"))
                                {
                                    // With at least one step the comment button is shown, and
                                    // cancel only while status is 1. For example, FROM_DETAIL with
                                    // two steps and status 2 shows comment without cancel.
                                    if (processArrayList.size() > 0)
                                    {
                                        ll_btn_discuss.setVisibility(View.VISIBLE);
                                        btn_discuss.setVisibility(View.VISIBLE);
                                        if (reimbursementDetail.commflow.status == 1)
                                        {
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            btn_cancel.setVisibility(View.GONE);
                                        }
                                    }
                                    else
                                    {
                                        // With no steps there is nothing to comment on, so only
                                        // cancel can appear, and only for status 1; any other
                                        // status hides the whole container.
                                        btn_discuss.setVisibility(View.GONE);
                                        if (reimbursementDetail.commflow.status == 1)
                                        {
                                            ll_btn_discuss.setVisibility(View.VISIBLE);
                                            btn_cancel.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            ll_btn_discuss.setVisibility(View.GONE);
                                            btn_cancel.setVisibility(View.GONE);
                                        }
                                    }

                                }
                                // The carbon-copy text is set in every branch, after the step
                                // list.
                                apv_process.setCarbonCopy(CC);
                            }
                        });
                    }

                    lstNotificationInfo.clear();
                    for (CommonAuditDetail.Commflow.User user : reimbursementDetail.commflow.notifyUsers)
                    {
                        PortraitInfo portraitInfo = new PortraitInfo();
                        portraitInfo.id = user.id;
                        portraitInfo.name = user.name;
                        portraitInfo.url = user.url;
                        // Users already present according to the list's contains check are
                        // skipped, so a user listed twice shows one portrait.
                        if (lstNotificationInfo.contains(portraitInfo))
                        {
                            continue;
                        }
                        lstNotificationInfo.add(portraitInfo);
                    }
                    notificationCommonATAAdapter.notifyDataSetChanged();

                }
                else
                {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(reimbursementDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshCust()
    {
        ViewGroup.LayoutParams params = lv_cust.getLayoutParams();
        // The height is the row count times 61 dip, converted to pixels; for example 3 customers
        // give 183 dip. The notify that follows redraws the rows.
        params.height = DensityUtil.dip2px(getActivity(), 61 * lstCustomer.size());
        lv_cust.setLayoutParams(params);
        customerAdapter.notifyDataSetChanged();
    }


    private void getColumns(String typeCode)
    {
        CustomerGetColInfoSend customerGetColInfoSend = new CustomerGetColInfoSend();
        customerGetColInfoSend.userId = ddzCache.getAccountEncryId();
        customerGetColInfoSend.typeCode = typeCode;
        // kind 4 and the flow type code select which column set /basedata/getcolinfo returns.
        customerGetColInfoSend.kind = 4;
        String json = customerGetColInfoSend.getJsonString();
        com.landavel.bts.business.util.DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/basedata/getcolinfo", json, new IGetJason()
        {
            @Override
            public void onSuccess(String colInfoResult)
            {
                Gson gson = new Gson();
                CustomerGetColInfo customerGetColInfo = gson.fromJson(colInfoResult, CustomerGetColInfo.class);
                if (customerGetColInfo.rc == 0)
                {
                    // An empty column list leaves the container untouched, so rows from an earlier
                    // load remain.
                    if (customerGetColInfo.columns.size() > 0)
                    {
                        ll_customer_container.removeAllViews();
                        // Keeps the latest column definitions in the list field.
                        list = customerGetColInfo.columns;

                        try
                        {

                            // Reflection over the parsed commflow fills names and values; any
                            // exception it throws is ignored so the rows are still built.
                            printAllFileds(CommonAuditDetail.Commflow.class,data.commflow);
                        }
                        catch (Exception ex)
                        {

                        }

                        // Column types other than the six handled below add no row.
                        for (int i = 0; i < customerGetColInfo.columns.size(); i++)
                        {
                            CustomerGetColInfo.Column column = customerGetColInfo.columns.get(i);

                            // Single image: the column key holds the file id and key plus _name
                            // holds its URL, so a key pic reads commflow.pic as the id and
                            // commflow.pic_name as the URL.
                            if (column.type.equals("image"))
                            {
                                LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(getActivity());
                                ArrayList<ImageIcon> datums = new ArrayList<>();
                                if (dataResult != null && dataResult.length() > 0)
                                {
                                    String urls = getStringValue(column.key + "_name");
                                    String ids = getStringValue(column.key);
                                    if (!ATAStringUtils.isNullOrEmpty(ids))
                                    {
                                        ImageIcon ii = new ImageIcon();
                                        ii.url = urls;
                                        ii.smallUrl = urls;
                                        // The id text must parse as a long; an empty or null id
                                        // leaves the grid empty.
                                        ii.id = Long.parseLong(ids);
                                        datums.add(ii);
                                    }
                                }
                                lineTextTitleAndImageIconGridView.showDatums(datums, false, false);
                                lineTextTitleAndImageIconGridView.setTitle(column.lable);
                                // Inserting at min(i, childCount) keeps column order even when
                                // unknown types are skipped: after [option, unknown], i is 2 but
                                // there is 1 child, so the row goes to index 1, the end.
                                ll_customer_container.addView(lineTextTitleAndImageIconGridView, Math.min(i, ll_customer_container.getChildCount()));
                            }
                            else if (column.type.equals("images"))
                            {
                                LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(getActivity());
                                ArrayList<ImageIcon> datums = new ArrayList<>();
                                if (dataResult != null && dataResult.length() > 0)
                                {
                                    String urls = getStringValue(column.key + "_name");
                                    String ids = getStringValue(column.key);
                                    if (!ATAStringUtils.isNullOrEmpty(ids))
                                    {
                                        // Multiple images store comma-separated ids and URLs
                                        // matched by position; ids "11,12" with URLs "a.jpg,b.jpg"
                                        // give two icons, and empty id entries are skipped.
                                        String[] strIds = ids.split(",");
                                        String[] strUrls = urls.split(",");

                                        for (int j = 0; j < strIds.length; j++)
                                        {
                                            if (!ATAStringUtils.isNullOrEmpty(strIds[j]))
                                            {
                                                ImageIcon ii = new ImageIcon();
                                                ii.url = strUrls[j];
                                                ii.smallUrl = strUrls[j];
                                                ii.id = Long.parseLong(strIds[j]);
                                                datums.add(ii);
                                            }
                                        }
                                    }
                                }

                                lineTextTitleAndImageIconGridView.showDatums(datums, false, false);
                                lineTextTitleAndImageIconGridView.setTitle(column.lable);
                                ll_customer_container.addView(lineTextTitleAndImageIconGridView, Math.min(i, ll_customer_container.getChildCount()));
                            }
                            else if (column.type.equals("customOption"))
                            {
                                // Single custom option: shown read-only in the option row with no
                                // arrow, its text taken from key plus _name.
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = view.findViewById(R.id.ll_image);
                                lecav_text = view.findViewById(R.id.lecav_text);
                                lscav_option = view.findViewById(R.id.lscav_option);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setVisibility(View.GONE);
                                lscav_option.setVisibility(View.VISIBLE);
                                lscav_option.setTv_title(column.lable);
                                lscav_option.setShowArrow(false);
                                lscav_option.settv_EtHint(column.promt);

                                if (dataResult != null && dataResult.length() > 0)
                                {
                                    String name = getStringValue(column.key + "_name");
                                    getStringValue(column.key);
                                    lscav_option.setTv_content(name);
                                }

                                ll_customer_container.addView(view, Math.min(i, ll_customer_container.getChildCount()));
                            }
                            else if (column.type.equals("option"))
                            {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = view.findViewById(R.id.ll_image);
                                lecav_text = view.findViewById(R.id.lecav_text);
                                lscav_option = view.findViewById(R.id.lscav_option);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setVisibility(View.GONE);
                                lscav_option.setVisibility(View.VISIBLE);
                                lscav_option.setTv_title(column.lable);
                                lscav_option.setShowArrow(false);
                                lscav_option.settv_EtHint(column.promt);
                                if (dataResult != null && dataResult.length() > 0)
                                {
                                    String name = getStringValue(column.key + "_name");
                                    lscav_option.setTv_content(name);
                                }
                                ll_customer_container.addView(view, Math.min(i, ll_customer_container.getChildCount()));
                            }
                            else if (column.type.equals("customMultiOption"))
                            {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = view.findViewById(R.id.ll_image);
                                lecav_text = view.findViewById(R.id.lecav_text);
                                lscav_option = view.findViewById(R.id.lscav_option);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setVisibility(View.GONE);
                                lscav_option.setVisibility(View.VISIBLE);
                                // Multi-option values can run longer, so the content is allowed
                                // two lines.
                                lscav_option.setTv_contentLines(2);
                                lscav_option.setTv_title(column.lable);
                                lscav_option.settv_EtHint(column.promt);
                                lscav_option.setShowArrow(false);
                                if (dataResult != null && dataResult.length() > 0)
                                {
                                    String name = getStringValue(column.key + "_name");
                                    lscav_option.setTv_content(name);
                                }
                                ll_customer_container.addView(view, Math.min(i, ll_customer_container.getChildCount()));
                            }
                            else if (column.type.equals("text"))
                            {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = view.findViewById(R.id.ll_image);
                                lecav_text = view.findViewById(R.id.lecav_text);
                                lscav_option = view.findViewById(R.id.lscav_option);
                                lecav_text.setVisibility(View.VISIBLE);
                                lscav_option.setVisibility(View.GONE);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setTv_title(column.lable);
                                lecav_text.setEt_hint(column.promt);
                                if (dataResult != null && dataResult.length() > 0)
                                {
                                    // Text columns read the value under the key itself and lock
                                    // the field with setedit(false); without a raw response the
                                    // field stays editable, showing only its hint.
                                    String text = getStringValue(column.key);
                                    lecav_text.setEt_content(text);
                                    lecav_text.setedit(false);
                                }
                                // Text and date rows are appended at the end instead of inserted
                                // at min(i, childCount).
                                ll_customer_container.addView(view);
                            }
                            else if (column.type.equals("date"))
                            {
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = view.findViewById(R.id.ll_image);
                                lecav_text = view.findViewById(R.id.lecav_text);
                                lscav_option = view.findViewById(R.id.lscav_option);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setVisibility(View.GONE);
                                lscav_option.setVisibility(View.VISIBLE);
                                lscav_option.setTv_title(column.lable);
                                lscav_option.setShowArrow(false);
                                lscav_option.settv_EtHint(column.promt);
                                if (dataResult != null && dataResult.length() > 0)
                                {
                                    String text = getStringValue(column.key);
                                    // Dates are stored as epoch milliseconds in text; null or -1
                                    // leaves the row empty, while any other value must parse as a
                                    // long before it is formatted with the year-month-day pattern.
                                    if (text != null && !text.equals("-1"))
                                        lscav_option.setTv_content(ATADateUtils.getStrTime(new Date(Long.parseLong(text)), "yyyy年MM月dd日"));
                                }
                                ll_customer_container.addView(view);
                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(customerGetColInfo), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reads every declared field of Commflow from the given object into names and values. names is
     * never cleared, so each reload appends another full set of names, while values replaces
     * entries with the same key. A field that cannot be read is logged and skipped.
     */
    public  void printAllFileds(Class<CommonAuditDetail.Commflow> cs,CommonAuditDetail.Commflow object)throws NoSuchFieldException, IllegalAccessException {
        Field[] fields = cs.getDeclaredFields();
        for(Field field:fields) {
            try {
                    names.add(field.getName()) ;
                    values.put(field.getName(),field.get(object));
            }catch (Exception ex){
                Log.e("DDZTAG","printAllFileds: "+ex);
            }

        }
    }


    ArrayList<CustomerGetColInfo.Column> list = new ArrayList<>();

    private String getStringValue(String name)
    {
        if (dataResult!=null && dataResult.length() > 0)
        {
            try
            {
                // The raw JSON is parsed again on every call; a missing commflow object or key
                // throws JSONException, which is logged, and the method returns null.
                JSONObject jsonObject = new JSONObject(dataResult);
                JSONObject jsonObject1 = jsonObject.getJSONObject("commflow");
                // On Android, getString coerces non-string values to text, so a numeric id 12
                // comes back as "12" and can be parsed with Long.parseLong.
                String value = jsonObject1.getString(name);
                return value;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void loadEvent()
    {
        btn_discuss.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh dialog view is built on every click; onActivityResult sends picked
                // images to whichever view the field holds at that moment.
                if (dialogRejectView != null)
                    dialogRejectView = null;
                dialogRejectView = new DialogRemakeFileView(getContext());
                dialogRejectView.setEditViewHint("请输入评论内容");
                // The comment text may not be empty; the dialog view shows the given message
                // instead of submitting.
                dialogRejectView.setEditCanBeNull(false);
                dialogRejectView.setEditCanNotBeNullAlertMsg("评论内容不能为空");
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ViewGroup.LayoutParams infoLayoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(dialogRejectView, infoLayoutParams);
                dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback()
                {
                    @Override
                    public void onOKClick(final String opinion, final ArrayList<ImageIcon> lstImageIconUpdate)
                    {
                        // A second confirmation dialog runs before anything is sent.
                        DialogUIUtils.showMdAlert(getActivity(), "提示", "确认提交？", new DialogUIListener()
                        {
                            @Override
                            public void onPositive()
                            {
                                if (isClicked)
                                {
                                    // isClicked is cleared before the upload, so further confirms
                                    // are ignored while it stays false; the same flag also stops
                                    // customer-row navigation.
                                    isClicked = false;
                                    // The progress indicator opened here is closed in
                                    // getAuditPass's response handler.
                                    DDZGetJason.showShowProgress(getContext());
                                    uploadFile(opinion, lstImageIconUpdate);
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onNegative()
                            {

                            }
                        }).show();
                    }


                    @Override
                    public void onSelectFile()
                    {
                        // With camera permission granted the picker opens at once; otherwise one
                        // of three branches chooses whether to show an explanation first.
                        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                        if (result == PackageManager.PERMISSION_GRANTED)
                        {
                            doGetPhoto();
                        }
                        else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA))
                        {
                            // If the platform says a rationale should be shown, the permission
                            // dialog appears and the picker opens only after OK.
                            new AlertOpeUtil(getActivity(), new IAlertCallBack()
                            {
                                @Override
                                public void onOkCallBack()
                                {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack()
                                {

                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        }
                        else if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR"))
                        {
                            // For two device brands matched on Build.BRAND the same explanatory
                            // dialog is shown before the picker.
                            new AlertOpeUtil(getActivity(), new IAlertCallBack()
                            {
                                @Override
                                public void onOkCallBack()
                                {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack()
                                {

                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        }

                        else
                        {
                            // Any other denied case opens the picker directly without an
                            // explanation.
                            doGetPhoto();
                        }
                    }

                    @Override
                    public void onCancelClick()
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupMenu.show();
            }
        });
    }

    /**
     * Request code used both to start the album and to recognise its result in onActivityResult.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;

    private void doGetPhoto()
    {
        // Opens the EasyPhotos album with a camera entry for up to 9 photos; the FileProvider
        // authority lets camera captures be shared as content URIs, and the result returns to this
        // fragment.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance()).setFileProviderAuthority("com.landavel.bts.fileprovider").setCount(9).start(REQUEST_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the photo request is handled; other results are passed only
        // to the superclass.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_SELECT_PHOTO)
            {
                // EasyPhotos returns the chosen photos under this extra key; only each photo's
                // local path is used.
                ArrayList<Photo> photoArrayList = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> mCurrentPhotoPaths = new ArrayList<>();
                for (Photo p : photoArrayList)
                {
                    mCurrentPhotoPaths.add(p.path);
                }
                ArrayList<ImageIcon> lstImageIconAdd = new ArrayList<>();
                for (String path : mCurrentPhotoPaths)
                {
                    ImageIcon imageIcon = new ImageIcon();
                    // New icons keep id 0 and hold a local path as url, which uploadFile reads as
                    // a file still to upload.
                    imageIcon.url = path;
                    imageIcon.tag = "";
                    lstImageIconAdd.add(imageIcon);
                }
                dialogRejectView.setImages(lstImageIconAdd);
            }
        }
    }

    private void uploadFile(final String opinion, ArrayList<ImageIcon> lstImageIconUpdate)
    {
        final ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < lstImageIconUpdate.size(); i++)
        {
            ImageIcon imageIcon = lstImageIconUpdate.get(i);
            // Non-button icons with a nonzero id are files already on the server, and their ids
            // are sent as they are; id 0 icons with a path are new files to upload.
            if (!imageIcon.isAddBtn && imageIcon.id != 0)
            {
                fileIds.add((int) imageIcon.id);
            }
            // For example [server file 7, local /a.jpg, add button] gives fileIds [7] and
            // imagePaths [/a.jpg]; after an upload returning id 15, fileIds is [7, 15].
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0)
            {
                imagePaths.add(imageIcon.url);
            }
        }
        // Without new images the upload is skipped and the comment is posted at once.
        if (imagePaths.size() > 0)
            DDZGetJason.uploadFiles(getContext(), imagePaths, ddzCache.getEnterpriseUrl(), new IGetJason()
            {
                @Override
                public void onSuccess(String dataResult)
                {
                    Gson gson = new Gson();
                    CommonUploadmultifile customerUploadmultifile = gson.fromJson(dataResult, CommonUploadmultifile.class);
                    // A null parse result or a nonzero rc ends with an error toast and no comment
                    // request.
                    if (customerUploadmultifile != null && customerUploadmultifile.rc == 0)
                    {
                        for (int i = 0; i < customerUploadmultifile.files.size(); i++)
                        {
                            // Uploaded file ids are narrowed to int to match fileIds.
                            Integer fileId = (int) customerUploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        // The comment is posted only after every new file has an id from the
                        // upload.
                        getAuditPass(opinion, fileIds);
                    }
                    else
                    {
                        Toast.makeText(getContext(), DDZResponseUtils.GetReCode(customerUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        else
        {
            getAuditPass(opinion, fileIds);
        }

    }

    /**
     * Posts the comment with the current code and opinion to /audit/comment.
     */
    private void getAuditPass(String opinion, ArrayList<Integer> fileIds)
    {
        AuditPassSend auditPassSend = new AuditPassSend();
        auditPassSend.userId = ddzCache.getAccountEncryId();
        auditPassSend.code = code;
        auditPassSend.opinion = opinion;
        // fileIds is attached only when non-empty, so a text-only comment keeps the request
        // object's default value for that field.
        if (fileIds != null && fileIds.size() > 0)
        {
            auditPassSend.fileIds = fileIds;
        }
        String json = auditPassSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/audit/comment", json, new IGetJason()
        {
            @Override
            public void onSuccess(String dataResult)
            {
                // The progress indicator shown on confirm is closed as soon as the response
                // arrives, whatever the outcome.
                DDZGetJason.hideShowProgress();
                Gson gson1 = new Gson();
                AuditPass auditPass1 = gson1.fromJson(dataResult, AuditPass.class);
                if (auditPass1.rc == 0)
                {
                    // A successful comment reloads the whole detail, which refreshes the status,
                    // the process steps and the column rows.
                    initData();
                    Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(auditPass1), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The content view of the comment dialog currently open; it receives picked photos in
     * onActivityResult.
     */
    DialogRemakeFileView dialogRejectView;
}
