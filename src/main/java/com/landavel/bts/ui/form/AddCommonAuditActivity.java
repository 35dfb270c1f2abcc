/*
 * Builds the screen that creates or edits a general approval request. An ID extra of 0 starts an
 * empty request; any other id loads the saved request from /commflow/detail into the customer,
 * approver and notify lists and into the raw dataResult. Choosing an approval type fetches
 * server-defined columns from /basedata/getcolinfo and inflates one input row per column into
 * ll_customer_container at the column's index. The same choice fetches the function flows that may
 * fix the approvers. Pickers, uploads and doValidation collect custom values in the shared map by
 * column key, and doSubmit merges that map into the /commflow/edit JSON.
 */
package com.landavel.bts.ui.form;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetNewSend;
import com.landavel.bts.business.jasondata.BasedataGetcustomoptionSend;
import com.landavel.bts.business.jasondata.CommonAuditDetail;
import com.landavel.bts.business.jasondata.CommonAuditDetailSend;
import com.landavel.bts.business.jasondata.CommonAuditEditSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomerGetColInfo;
import com.landavel.bts.business.jasondata.CustomerGetColInfoSend;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddCommonAuditActivity extends DDZTitleActivity {
    /**
     * Request codes for startActivityForResult. onActivityResult switches on these together with
     * the two photo codes, the literal 6 and DDZConsts.REQUEST_FUNCTION_FLOW, and a Java switch
     * requires its case labels to differ from one another.
     */
    private static final int REQUEST_NOTIFLY = 1;
    private static final int REQUEST_NOTIFICATION = 2;
    private static final int REQUEST_CODE_CUSTOMER = 3;
    private static final int SELECT_TYPE = 4;
    /**
     * Adapter and list for the users to notify, shown in gv_notification. While the grid can be
     * edited, the list ends with the shared portraitInfoAdd placeholder.
     */
    CommonATAAdapter<PortraitInfo> notificationCommonATAAdapter;
    ArrayList<PortraitInfo> lstNotificationInfo = new ArrayList<>();
    /**
     * Approvers shown in gv_portrait. When no flow is set, doSubmit turns each entry that is not
     * the placeholder into its own audit step, in list order.
     */
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Columns from the last /basedata/getcolinfo reply that had at least one column. Column i is
     * expected to match child i of ll_customer_container, which doValidation, onActivityResult and
     * the option dialogs use to find rows by index.
     */
    ArrayList<CustomerGetColInfo.Column> list=new ArrayList<>();
    /**
     * Id of the function flow that fixes the approvers. It is null when the type has no flows, and
     * then doSubmit sends the approvers and notify users picked by hand instead.
     */
    private Long flowId;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.gv_notification)
    GridViewNoScroll gv_notification;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    /**
     * Code of the chosen approval type. doValidation refuses to submit while it is empty, and it
     * is sent with the flow, column and custom option requests.
     */
    private String typeCode;
    /**
     * One placeholder instance drawn as the add button in both grids. AddPortraitAdd and
     * RemovePortraitAdd look it up with contains and remove, so both lists hold this same object.
     */
    PortraitInfo portraitInfoAdd;
    /**
     * Audit steps built from the approver list on submit, with one step holding one user id for
     * each approver.
     */
    private ArrayList<CommonAuditEditSend.AuditStep> auditUserList = new ArrayList<>();
    @ViewInject(R.id.tv_approver)
    TextView tv_approver;
    @ViewInject(R.id.ll_customer_container)
    LinearLayout ll_customer_container;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    /**
     * Adapter for lstCustomer, created in initView and refreshed by refreshCust after the list
     * changes.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    /**
     * 选择照片的请求码
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Request code for the EasyPhotos single-image picker used by "image" columns.
     * REQUEST_SELECT_PHOTO above is used for the multi-file picker of "images" columns.
     */
    private static final int REQUEST_SELECT_PHOTO_SINGLE = 101;
    /**
     * Index of the column whose image row opened the last picker. pickImage sets it, and the photo
     * results read it to find the map key and the row. Because it is static, every instance of
     * this activity shares it.
     */
    public static int curPicIndex = -1;
    /**
     * When true, a successful submit returns RESULT_OK with REFRESH=true to the calling screen
     * before finishing.
     */
    private boolean fromDetail;
    /**
     * Id of the request being edited, taken from the ID extra. The value 0 selects the new-request
     * path in initView and the "added" toast after submit.
     */
    private long id;
    /**
     * Raw JSON of the /commflow/detail reply. When it is not empty, getColumns prefills every row
     * from its commflow object through getStringValue.
     */
    public String dataResult;
    /**
     * Parsed detail reply. It stays null for a new request, and the try around printAllFileds in
     * getColumns absorbs the exception from reading its commflow.
     */
    CommonAuditDetail data = null;
    /**
     * Row view shared by row building, doValidation and date picking. The date row's click handler
     * points it at its own row before opening the picker, so onDateSetListener writes into the row
     * that was tapped.
     */
    LineShowCommonATAView lscav_option;
    @ViewInject(R.id.tv_flow_tip)
    TextView tv_flow_tip;
    @ViewInject(R.id.tv_tip)
    TextView tv_tip;
    /**
     * Field names and values of the loaded commflow, which printAllFileds collects through
     * reflection each time columns arrive.
     */
    ArrayList<String> names=new ArrayList<>();
    HashMap<String,Object> values=new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_add_common_audit);
        // Binds the @ViewInject fields and the @Event handler. initView and loadEvent call methods
        // on those views, so the binding has to come first.
        x.view().inject(this);
        // initType only fills types. initIntent must run before initView, which branches on id to
        // take either the add path or the edit path.
        initType();
        initIntent();
        initView();
        loadEvent();
    }
    private void initIntent() {
        // A missing ID extra reads as 0, which the rest of the class treats as a new request.
        id = getIntent().getLongExtra("ID", 0);
    }

    private void loadEvent() {
        // Tapping the placeholder opens the contact picker with the current approvers. Tapping any
        // other avatar asks for confirmation and then removes that approver.
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lstPortraitInfo.get(position).isAdd) {
                    Intent intent = new Intent(AddCommonAuditActivity.this, SelectContactsActivity.class);
                    // The placeholder is taken out so the picker only receives real contacts. It
                    // is added back right after the launch because the grid still shows it.
                    RemovePortraitAdd(lstPortraitInfo);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    AddPortraitAdd(lstPortraitInfo);
                } else {
                    DeleteLogUtil.IButtonCallBack callBack = new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            // Removes the entry at the tapped position, captured when the dialog
                            // was built, then redraws the grid.
                            lstPortraitInfo.remove(position);
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    };
                    DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AddCommonAuditActivity.this, callBack);
                    deleteLogUtil.showDialog("确定删除？");
                }
            }
        });
        // Same flow as the approver grid, but for the notify list and under REQUEST_NOTIFICATION.
        gv_notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lstNotificationInfo.get(position).isAdd) {
                    Intent intent = new Intent(AddCommonAuditActivity.this, SelectContactsActivity.class);
                    RemovePortraitAdd(lstNotificationInfo);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstNotificationInfo);
                    startActivityForResult(intent, REQUEST_NOTIFICATION);
                    AddPortraitAdd(lstNotificationInfo);
                } else {
                    DeleteLogUtil.IButtonCallBack callBack = new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            lstNotificationInfo.remove(position);
                            notificationCommonATAAdapter.notifyDataSetChanged();
                        }
                    };
                    DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AddCommonAuditActivity.this, callBack);
                    deleteLogUtil.showDialog("确定删除？");
                }
            }
        });
    }

    /**
     * The parameter hides the field of the same name, so this works on whichever list is passed
     * in. A list without the placeholder is left as it is.
     */
    private void RemovePortraitAdd(ArrayList<PortraitInfo> lstPortraitInfo) {
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    /**
     * Appends the placeholder only when it is absent, so repeated calls still leave a single add
     * button. After a clear, that button lands at the end of the list.
     */
    private void AddPortraitAdd(ArrayList<PortraitInfo> lstPortraitInfo) {
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    private void initView() {
        setTitleBarText("通用审批编辑");
        // For a new request, columns are requested with an empty type code and the hint replaces
        // the status line. For an existing request, getDetail loads the detail and requests the
        // columns once its reply arrives.
        if (id == 0) {
            getColumns("");
            tv_tip.setVisibility(View.VISIBLE);
            tv_status.setVisibility(View.GONE);
        }else {
            tv_tip.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
            getDetail();
        }
        // The inherited isClicked flag drops repeated taps. It is cleared before the progress
        // dialog appears, and doSubmit hides that dialog itself when validation fails.
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(AddCommonAuditActivity.this);
                    doSubmit();
                }
            }
        });
        // The Html markup puts a colored asterisk before a required label. Column rows use the
        // same markup when isMust is set.
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>审批类型"));
        tv_approver.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>审批人"));
        /**
         * 客户列表
         */
        customerAdapter = new CommonATAAdapter<ReimbursementCustomerList.Customer>(AddCommonAuditActivity.this, lstCustomer, R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, final ReimbursementCustomerList.Customer item, int position) {
                // The label text and color follow custType 1, 2 or 3 as listed in the note below.
                // Any other value leaves the label as the holder had it.
                TextView tv_customer_title = (TextView) viewATAHolder.getView(R.id.tv_customer_title);
                /** 1合同客户;2售后客户;3批发客户 */
                switch (item.custType) {
                    case 1:
                        tv_customer_title.setText("合同客户:");
                        tv_customer_title.setTextColor(getResources().getColor(R.color.type_yx));
                        break;
                    case 2:
                        tv_customer_title.setText("售后客户:");
                        tv_customer_title.setTextColor(getResources().getColor(R.color.assist_green3));
                        break;
                    case 3:
                        tv_customer_title.setText("批发客户:");
                        tv_customer_title.setTextColor(getResources().getColor(R.color.color_ff032d));
                        break;
                }
                viewATAHolder.setText(R.id.tv_cust_name, item.custName);
                viewATAHolder.setText(R.id.tv_addr, item.addr);
                // The shared row layout has an amount field, which this list hides.
                viewATAHolder.setViewVisible(R.id.et_money, View.GONE);
                // Opens the detail screen that matches the customer's type and passes custId under
                // that screen's own extra key. Other types do nothing.
                viewATAHolder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (item.custType) {
                            case 1:
                                CustomerSimpleDetailView.goInfoActivity(AddCommonAuditActivity.this, ddzCache, item.custId, 0, 0);
                                break;
                            case 2:
                                Intent intent = new Intent(AddCommonAuditActivity.this, AfterDispatchContentActivity.class);
                                intent.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                AddCommonAuditActivity.this.startActivity(intent);
                                break;
                            case 3:
                                Intent intent1 = new Intent(AddCommonAuditActivity.this, WholesaleCustomerDetailActivity.class);
                                intent1.putExtra("DEPART_ID", item.custId);
                                AddCommonAuditActivity.this.startActivity(intent1);
                                break;
                        }
                    }
                });
            }

        };
        lv_cust.setAdapter(customerAdapter);
        lv_cust.setEnabled(false);
        new ArrayList<PortraitInfo>();
        // Creates the placeholder before any grid or list code uses it. The grids are only wired
        // up after this line, and AddPortraitAdd is first called further down.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>
                (AddCommonAuditActivity.this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, PortraitInfo portraitInfo, int position) {
                // The last item hides its arrow. With approvers A and B plus the add button,
                // arrows show after A and B only. In a locked list without the placeholder, B's
                // arrow is hidden.
                if (position == (lstPortraitInfo.size() - 1)) {
                    viewATAHolder.getView(R.id.im_arrows).setVisibility(View.INVISIBLE);
                } else {
                    viewATAHolder.getView(R.id.im_arrows).setVisibility(View.VISIBLE);
                }
                if (portraitInfo.isAdd) {
                    ImageView imageView = (ImageView) viewATAHolder.getView(R.id.iv_portrait);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));

                    viewATAHolder.setText(R.id.tv_name, "");
                } else {
                    ImageView imageView = (ImageView) viewATAHolder.getView(R.id.iv_portrait);
                    // Loads the avatar url as a circle through xUtils and falls back to the
                    // default portrait drawable if loading fails.
                    x.image().bind(imageView, portraitInfo.url,
                            new ImageOptions.Builder()
                                    .setCircular(true)
                                    .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                                    .build());

                    viewATAHolder.setText(R.id.tv_name, portraitInfo.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
        gv_portrait.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Each grid starts with just the add button, before any detail or flow reply arrives.
        AddPortraitAdd(lstPortraitInfo);
        portraitInfoCommonATAAdapter.notifyDataSetChanged();

        notificationCommonATAAdapter = new CommonATAAdapter<PortraitInfo>
                (AddCommonAuditActivity.this, lstNotificationInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder viewATAHolder, PortraitInfo notificationInfo, int position) {
                // Notify items are drawn like approvers but without the arrow logic, so this row
                // layout's arrow keeps whatever visibility it already has.
                if (notificationInfo.isAdd) {
                    ImageView imageView = (ImageView) viewATAHolder.getView(R.id.iv_portrait);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    viewATAHolder.setText(R.id.tv_name, "");
                } else {
                    ImageView imageView = (ImageView) viewATAHolder.getView(R.id.iv_portrait);
                    x.image().bind(imageView, notificationInfo.url,
                            new ImageOptions.Builder()
                                    .setCircular(true)
                                    .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                                    .build());
                    viewATAHolder.setText(R.id.tv_name, notificationInfo.name);
                }
            }
        };
        gv_notification.setAdapter(notificationCommonATAAdapter);
        gv_notification.setSelector(new ColorDrawable(Color.TRANSPARENT));
        AddPortraitAdd(lstNotificationInfo);
        notificationCommonATAAdapter.notifyDataSetChanged();
    }

    private void getDetail() {
        CommonAuditDetailSend commonAuditDetailSend = new CommonAuditDetailSend();
        commonAuditDetailSend.userId = ddzCache.getAccountEncryId();
        commonAuditDetailSend.id = id;
        String getJsonStr = commonAuditDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/commflow/detail", getJsonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String dataResult) {
                        // Keeps the raw reply so getColumns can read any column key from commflow
                        // through getStringValue. It is set before getColumns is called on the
                        // next lines.
                        AddCommonAuditActivity.this.dataResult=dataResult;
                        Gson gson = new Gson();
                        AddCommonAuditActivity.this.data = gson.fromJson(dataResult, CommonAuditDetail.class);

                        // With rc 0, columns are requested for the saved type code. Their reply
                        // prefills the rows from the dataResult stored above.
                        if (data.rc == 0) {
                            getColumns(data.commflow.type.code);
                            // The status line shows the text for the status code, a space, then
                            // the reviewer's opinion.
                            tv_status.setText(DDZTypes.getAcceptanceStatus(data.commflow.status) + " " + data.commflow.opinion);

                            typeCode=data.commflow.type.code;
                            lscav_type.setTv_content(data.commflow.type.name);
                            // Saved customers are converted into the list type that the customer
                            // picker and the adapter use.
                            for (CommonAuditDetail.Commflow.Customer customer : data.commflow.customer) {
                                ReimbursementCustomerList.Customer customer1 = new ReimbursementCustomerList.Customer();
                                customer1.custId = customer.id;
                                customer1.custType = customer.custType;
                                customer1.custName = customer.name;
                                customer1.addr = customer.addr;
                                customer1.money = customer.money;
                                lstCustomer.add(customer1);
                            }
                            refreshCust();
                            lstPortraitInfo.clear();
                            // Approvers from every step are flattened into one list in step order,
                            // so a step with users X and Y yields two avatars.
                            for (CommonAuditDetail.Commflow.AuditStep auditStep : data.commflow.auditSteps) {
                                for (CommonAuditDetail.Commflow.User user : auditStep.users) {
                                    PortraitInfo portraitInfo = new PortraitInfo();
                                    portraitInfo.id = user.id;
                                    portraitInfo.name = user.name;
                                    portraitInfo.url = user.url;
                                    lstPortraitInfo.add(portraitInfo);
                                }
                            }
                            // The placeholder goes back after the loaded approvers.
                            // getFunctionFlow may later clear the list and lock the grid if a flow
                            // applies.
                            AddPortraitAdd(lstPortraitInfo);
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                            lstNotificationInfo.clear();
                            for (CommonAuditDetail.Commflow.User user : data.commflow.notifyUsers) {
                                PortraitInfo portraitInfo = new PortraitInfo();
                                portraitInfo.id = user.id;
                                portraitInfo.name = user.name;
                                portraitInfo.url = user.url;
                                lstNotificationInfo.add(portraitInfo);
                            }
                            AddPortraitAdd(lstNotificationInfo);
                            notificationCommonATAAdapter.notifyDataSetChanged();

                            // Fetches the flows for the current typeCode and passes the saved
                            // flowId. A non-zero id picks the matching flow, which refills and
                            // locks both grids.
                            getFunctionFlow(data.commflow.flowId);

                        } else {
                            // A non-zero rc shows the server's code text, and the form keeps its
                            // empty state.
                            Toast.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private boolean doValidation() {
        if (TextUtils.isEmpty(typeCode)) {
            Toast.makeText(AddCommonAuditActivity.this, "请先选择申请类别", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Walks the columns in row order. Text and date values are read from their row views at
        // this point, while other types already sit in map from prefill, pickers or uploads.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type.equals("text")) {
                String strkey = list.get(i).key;
                // Row i is taken as the view built for column i. isShown is true only when the
                // view and all its ancestors are visible and attached.
                lecav_text = (LineEditCommonATAView) ll_customer_container.getChildAt(i).findViewById(R.id.lecav_text);
                if (lecav_text.isShown()) {
                    String content = lecav_text.getEt_ContentForStr();
                    map.put(strkey, content);
                }
            }
            if (list.get(i).type.equals("date")) {
                lscav_option = (LineShowCommonATAView) ll_customer_container.getChildAt(i).findViewById(R.id.lscav_option);
                if (lscav_option.isShown()) {
                    String strtime = lscav_option.getTv_ContentForStr();
                    if (!TextUtils.isEmpty(strtime)) {
                        // The date label becomes epoch milliseconds through getLongForStr. An
                        // empty label leaves map with whatever prefill stored for the key.
                        long longTime = getLongForStr(strtime);
                        map.put(list.get(i).key, longTime);
                    }
                }
            }
            // The required check runs after the copy above. A null value, a missing key or "" (an
            // empty text field, a cleared image or an empty option selection) stops validation
            // with the column's label in the toast.
            if (list.get(i).isMust) {
                if (map.get(list.get(i).key) == null || map.get(list.get(i).key).equals("")) {
                    Toast.makeText(this, list.get(i).lable + "不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        // Counts the real approvers and skips the placeholder. If only the add button is left, the
        // request is refused.
        Integer countPortrait = 0;
        for (PortraitInfo portraitInfo : lstPortraitInfo) {
            if (!portraitInfo.isAdd) {
                countPortrait++;
            }
        }
        if (countPortrait <= 0) {
            Toast.makeText(AddCommonAuditActivity.this, "至少需要选一个审批人", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void doSubmit() {
        if (doValidation()) {
            CommonAuditEditSend commonAuditEditSend = new CommonAuditEditSend();
            commonAuditEditSend.userId = ddzCache.getAccountEncryId();
            commonAuditEditSend.id = id;
            commonAuditEditSend.typeCode = typeCode;
            // Only the id and type of each customer are sent. Name, address and money stay local.
            for (ReimbursementCustomerList.Customer customer : lstCustomer) {
                CommonAuditEditSend.Customer customer1=new CommonAuditEditSend.Customer();
                customer1.id=customer.custId;
                customer1.custType=customer.custType;
                commonAuditEditSend.customer.add(customer1);
            }
            // Without a flow, the approvers and notify users come from the grids. With a flow,
            // only flowId is set and neither grid list is added to the request.
            if (flowId == null) {
                auditUserList.clear();
                for (int i = 0; i < lstPortraitInfo.size(); i++) {
                    if (!lstPortraitInfo.get(i).isAdd) {
                        CommonAuditEditSend.AuditStep auditStep = new CommonAuditEditSend.AuditStep();
                        ArrayList<Long> userIds = new ArrayList<>();
                        userIds.add(lstPortraitInfo.get(i).id);
                        auditStep.userIds = userIds;
                        // auditUserList is a field, so it is cleared above before the steps are
                        // rebuilt on each submit attempt.
                        auditUserList.add(auditStep);
                    }
                }
                commonAuditEditSend.auditSteps = auditUserList;
                // Notify users go in as one flat id list, placeholder excluded, e.g. [A, B, add]
                // sends [A.id, B.id].
                ArrayList<Long> notifyUserIds = new ArrayList<>();
                for (int i = 0; i < lstNotificationInfo.size(); i++) {
                    if (!lstNotificationInfo.get(i).isAdd) {
                        notifyUserIds.add(lstNotificationInfo.get(i).id);
                    }
                }
                commonAuditEditSend.notifyUserIds = notifyUserIds;
            } else {
                commonAuditEditSend.flowId = flowId;
            }
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String json = gson.toJson(map);
            String getJsonStr = commonAuditEditSend.getJsonString();
            // An empty map serializes to {} and is skipped. Otherwise the request's closing brace
            // and the map's opening brace are dropped around a comma, e.g. {"id":0} and {"k":"v"}
            // give {"id":0,"k":"v"}. This needs getJsonString to end exactly with }.
            if (json.length() > 3) {
                // 把自定义字段合并进提交的 JSON
                getJsonStr = getJsonStr.substring(0, getJsonStr.length() - 1) + "," + json.substring(1, json.length());
            }
            DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(),
                    "/commflow/edit", getJsonStr, new IGetJason() {
                        @Override
                        public void onSuccess(String dataResult) {
                            Gson gson = new Gson();
                            BaseGet data = gson.fromJson(dataResult, BaseGet.class);
                            if (data.rc == 0) {
                                // The toast wording follows id: 0 means the request was added,
                                // anything else means it was changed.
                                if (id == 0) {
                                    Toast.makeText(AddCommonAuditActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AddCommonAuditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                }
                                // When fromDetail is set, the caller gets RESULT_OK with REFRESH
                                // before the screen closes.
                                if (fromDetail) {
                                    Intent intent = new Intent();
                                    intent.putExtra("REFRESH", true);
                                    setResult(RESULT_OK, intent);
                                }
                                finish();
                            } else {
                                Toast.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // Validation failed, so the progress dialog that the submit button opened is hidden
            // here.
            DDZGetJason.hideShowProgress();
        }
    }


    /**
     * 选择图片
     *
     * @param index
     * @param single 是否选择单张
     */
    private void pickImage(int index, boolean single) {
        // Remembers the column so the result handler knows which map key and which row to update.
        curPicIndex = index;
        // Single mode opens the EasyPhotos album limited to one item, with the app's FileProvider
        // authority. Its result comes back under REQUEST_SELECT_PHOTO_SINGLE.
        if (single) {
            EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.landavel.bts.fileprovider")
                    .setCount(1)
                    .start(REQUEST_SELECT_PHOTO_SINGLE);
            return;
        }
        // Multi mode hands off to FileTypeSelectActivity with the upload type constant. Its result
        // comes back as a PARCELABLE list of ImageIcon under REQUEST_SELECT_PHOTO.
        Intent intent = new Intent(AddCommonAuditActivity.this, FileTypeSelectActivity.class);
        intent.putExtra("TYPE",DDZTypes.APP_UPLOAD_PARAM_TYSP);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * Parses labels of the form Y年M月D日 written by onDateSetListener or prefill. Splitting on 年
     * gives [Y, M月D日], then 月 gives [M, D日], then 日 gives [D]. The month is stored as M - 1.
     */
    private long getLongForStr(String strtime) {
        String[] strings = strtime.split("年");
        String[] strings1 = strings[1].split("月");
        String[] strings2 = strings1[1].split("日");
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set. Hour, minute and second stay at the current time from
        // getInstance, so the same label gives different milliseconds on different submits. A
        // label without 年 or 月 throws ArrayIndexOutOfBoundsException.
        calendar.set(Integer.parseInt(strings[0]), Integer.parseInt(strings1[0]) - 1, Integer.parseInt(strings2[0]));
        long longtime = calendar.getTimeInMillis();
        return longtime;
    }

    /**
     * Current selection for each customMultiOption key, as an id string. It is seeded with "" when
     * the row is built and then overwritten by prefill or the dialog, so rows that were built have
     * an entry here.
     */
    private HashMap<String, String> lstCustomMultiOptionIds = new HashMap<>();

    private void initType() {
        BasedataGetNewSend getnewSend = new BasedataGetNewSend();
        // Requests up to 100 basedata entries of type "541", starting at offset 0.
        getnewSend.type = "541";
        getnewSend.count = 100;
        getnewSend.start = 0;
        String getJsonStr = getnewSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getnew", getJsonStr, new IGetJason() {
            @Override
            public void onSuccess(String dataResult) {
                Gson gson = new Gson();
                BasedataGet data = gson.fromJson(dataResult, BasedataGet.class);
                if (data.rc == 0) {
                    // Results are appended to types on each successful reply.
                    types.addAll(data.datas);
                } else {
                    Toast.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * xUtils binds this handler to the two view ids during inject in onCreate.
     */
    @Event(value = {R.id.lscav_type, R.id.rl_person})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_type:
                inputType();
                break;
            case R.id.rl_person:
                // Opens the customer picker with the current customers preselected. The reply
                // under REQUEST_CODE_CUSTOMER replaces lstCustomer.
                if (isClicked) {
                    Intent intent = new Intent(AddCommonAuditActivity.this, ReimbursementCustomerListActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstCustomer);
                    startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                    isClicked = false;
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves every list, row and the
        // map unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO_SINGLE: {
                    /** 单张图片选择结果 */
                    final ArrayList<Photo> paths = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    // Turns the EasyPhotos Photo results into ImageIcon items with a local path as
                    // url and no server id, so uploadFile uploads all of them.
                    ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                    for (Photo photo : paths) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = photo.path;
                        imageIcon.name = photo.name;
                        imageIcons.add(imageIcon);

                    }
                    // 单张图片替换原图，不接在原 id 后面
                    map.put(list.get(curPicIndex).key, "");
                    // The upload is asynchronous. When the reply comes back, the new file id is
                    // appended onto the "" stored just above.
                    uploadFile(imageIcons, list.get(curPicIndex).key);
                    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView =
                            (LineTextTitleAndImageIconGridView) ll_customer_container.getChildAt(curPicIndex);
                    // Clears the row before showing the new picture, matching the replace
                    // behaviour of single-image columns.
                    lineTextTitleAndImageIconGridView.clearImages();
                    lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                }
                break;
                /** 多张图片选择结果 */
                case REQUEST_SELECT_PHOTO:
                    // FileTypeSelectActivity returns ImageIcon items. uploadFile skips any that
                    // already have a server id.
                    ArrayList<ImageIcon> imageIcons = data.getParcelableArrayListExtra("PARCELABLE");
                    if (imageIcons != null) {
                        String key = list.get(curPicIndex).key;
                        uploadFile(imageIcons, key);
                        LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView = (LineTextTitleAndImageIconGridView) ll_customer_container.getChildAt(curPicIndex);
                        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                        // This handler removes a stored id by its position in the comma list, e.g.
                        // "11,12,13" at position 1 becomes "11,13". It expects the grid positions
                        // and the stored ids to line up.
                        lineTextTitleAndImageIconGridView.setDeteleItemIndexListener(new ImageIconGridViewDynAdapter.OnDeteleItemIndexListener() {
                            @Override
                            public void deteleItem(ImageIcon imageIcon, int position) {
                                try {
                                    String s = "";
                                    if (map.get(key) != null) {
                                        s = map.get(key).toString();
                                    }
                                    String[] strings = s.split(",");
                                    List<String> idList = new ArrayList<>(Arrays.asList(strings));
                                    // An out-of-range position throws and is caught below, which
                                    // leaves map unchanged.
                                    idList.remove(position);
                                    map.put(key, TextUtils.join(",", idList));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                case REQUEST_NOTIFLY://审批人
                    if (lstPortraitInfo == null) {
                        lstPortraitInfo = new ArrayList<>();
                    }
                    // The picker returns the whole chosen list, which replaces the approvers. The
                    // placeholder goes back at the end.
                    lstPortraitInfo.clear();
                    ArrayList<PortraitInfo> partorinfofrom = data.getParcelableArrayListExtra("PARCELABLE");
                    lstPortraitInfo.addAll(partorinfofrom);
                    AddPortraitAdd(lstPortraitInfo);
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                    break;
                // The local typeCode hides the field, hence this.typeCode below. A new type
                // reloads the columns and the flows.
                case SELECT_TYPE:
                    String typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                    String typeName = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                    lscav_type.setTv_content(typeName);
                    this.typeCode = typeCode;
                    getColumns(typeCode);
                    // Passing 0L means no flow is preselected. With several flows the flow list
                    // opens, and with one flow that flow is applied directly.
                    getFunctionFlow(0L);
                    break;
                case REQUEST_NOTIFICATION://抄送通知
                    if (lstNotificationInfo == null) {
                        lstNotificationInfo = new ArrayList<>();
                    }
                    lstNotificationInfo.clear();
                    ArrayList<PortraitInfo> notificationInfofrom = data.getParcelableArrayListExtra("PARCELABLE");
                    lstNotificationInfo.addAll(notificationInfofrom);
                    AddPortraitAdd(lstNotificationInfo);
                    notificationCommonATAAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_CUSTOMER://客户
                    // The picker's list replaces the customers, and refreshCust then resizes the
                    // list to the new count.
                    lstCustomer.clear();
                    lstCustomer.addAll(data.getParcelableArrayListExtra("PARCELABLE"));
                    refreshCust();
                    break;
                case 6://通用选择
                    // Result of BaseDataGetActivity, which a customOption row starts with request
                    // code 6. VIEW_LOCATION carries the row index back so the row label and its
                    // key in map can be set.
                    lscav_option = (LineShowCommonATAView) ll_customer_container.getChildAt(data.getIntExtra("VIEW_LOCATION", -1)).findViewById(R.id.lscav_option);
                    lscav_option.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
                    String key1 = list.get(data.getIntExtra("VIEW_LOCATION", -1)).key;
                    String stringExtra = data.getStringExtra("COMMUNITY_SELECTED_ID");
                    map.put(key1, stringExtra);
                    break;
                // Request code REQUEST_FUNCTION_FLOW returns the flow chosen in
                // FunctionFlowListActivity.
                case DDZConsts.REQUEST_FUNCTION_FLOW://选择流程
                    // A missing extra reads as 0, which getFunctionFlow treats as no preselection.
                    flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                    getFunctionFlow(flowId);
                    break;
            }
        }
    }

    private void uploadFile(ArrayList<ImageIcon> imageIcons, String key) {
        ArrayList<String> filepaths = new ArrayList<>();
        for (int i = 0; i < imageIcons.size(); i++) {
            ImageIcon imageIcon = imageIcons.get(i);
            // Skips the add button, empty urls and icons that already carry a server id. Icons
            // with ids 0 and 57 plus an add button upload only the first one.
            if (imageIcon.isAddBtn || ATAStringUtils.isNullOrEmpty(imageIcon.url)
                    || imageIcon.id != 0) continue;

            filepaths.add(imageIcon.url);
            File file = new File(imageIcon.url);
            // The file name is written onto the icon before the caller shows the icons in the row.
            imageIcon.name = file.getName();
        }
        // With no new files, nothing is sent and map stays as it is.
        if (filepaths.size() > 0) {
            DDZGetJason.uploadFiles(AddCommonAuditActivity.this, filepaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String dataResult) {
                    try {
                        Gson gson = new Gson();
                        // These locals hide the field names. The Long list holds only this reply's
                        // file ids.
                        ArrayList<Long> lstPortraitInfo = new ArrayList<>();
                        ArrayList<String> lstPortrait = new ArrayList<>();
                        CommonUploadmultifile data = gson.fromJson(dataResult, CommonUploadmultifile.class);

                        // A parse failure or a missing files list throws into the catch at the
                        // end, which leaves map unchanged.
                        if (data != null && data.rc == 0) {
                            // Collects the server id of each uploaded file in reply order.
                            for (int i = 0; i < data.files.size(); i++) {
                                lstPortraitInfo.add(data.files.get(i).id);
                            }
                            if (lstPortraitInfo.contains(0)) {
                                String photos = TextUtils.join(",", lstPortrait);
                                String s = "";
                                if (map.get(key) != null) {
                                    s = map.get(key).toString();
                                }
                                if (!ATAStringUtils.isNullOrEmpty(s)) {
                                    photos = s + "," + photos;
                                }
                                map.put(key, photos);
                            } else {
                                // Ids are joined with commas and appended after any ids already
                                // stored for the key. Stored "5" plus uploaded 8 and 9 gives
                                // "5,8,9", and an empty stored value gives "8,9".
                                String photos = TextUtils.join(",", lstPortraitInfo);
                                String s = "";
                                if (map.get(key) != null) {
                                    s = map.get(key).toString();
                                }
                                if (!ATAStringUtils.isNullOrEmpty(s)) {
                                    photos = s + "," + photos;
                                }
                                map.put(key, photos);
                            }
                        } else {
                            Toast.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void refreshCust() {
        ViewGroup.LayoutParams layoutParams = lv_cust.getLayoutParams();
        // Sizes the list at 61 dp per customer so every row shows without scrolling, e.g. 3
        // customers give 183 dp, converted to pixels. An empty list gets a height of 0.
        layoutParams.height = DensityUtil.dip2px(this, lstCustomer.size() * 61);
        lv_cust.setLayoutParams(layoutParams);
        customerAdapter.notifyDataSetChanged();
    }

    private ArrayList<BasedataGet.Data> types = new ArrayList<>();

    /**
     * Guarded by isClicked. The picker's code and name come back under SELECT_TYPE.
     */
    private void inputType() {
        if (isClicked) {
            Intent intent = new Intent(AddCommonAuditActivity.this, SelectBasedataTypeActivity.class);
            intent.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_COMMON_AUDIT_TYPE);
            startActivityForResult(intent, SELECT_TYPE);
            isClicked = false;
        }

    }

    /**
     * Customers linked to the request. The adapter, the customer picker, detail loading and submit
     * all share this list.
     */
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer = new ArrayList<>();
    /**
     * 向服务器提交的自定义字段内容
     */
    public HashMap<String, Object> map = new HashMap<>();

    private void getFunctionFlow(Long flowId) {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        // Flows are requested for the current typeCode field. The flowId argument is used only to
        // pick among the flows in the reply.
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_COMMON_AUDIT;
        functionFlowSend.typeCode = typeCode;
        String getJsonStr = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows",
                getJsonStr, new IGetJason() {
                    @Override
                    public void onSuccess(String dataResult) {
                        Gson gson = new Gson();
                        FunctionFlowGet data = gson.fromJson(dataResult, FunctionFlowGet.class);
                        if (data.rc == 0) {
                            FunctionFlowGet.Flow selectedFlow=null;
                            // No flows means the approvers are chosen by hand. If a previous flow
                            // had locked the grids, they are unlocked and emptied back to the add
                            // button. Otherwise the current picks are kept.
                            if (data.flows.size() == 0) {
                                AddCommonAuditActivity.this.flowId = null;
                                tv_flow_tip.setText("(点头像删除)");
                                if(!gv_portrait.isEnabled()){
                                    gv_portrait.setEnabled(true);
                                    gv_notification.setEnabled(true);
                                    lstPortraitInfo.clear();
                                    AddPortraitAdd(lstPortraitInfo);
                                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                                    lstNotificationInfo.clear();
                                    AddPortraitAdd(lstNotificationInfo);
                                    notificationCommonATAAdapter.notifyDataSetChanged();
                                }
                            } else if (data.flows.size() == 1 || (!flowId.equals(0L))) {
                                tv_flow_tip.setText("(不可修改)");
                                gv_portrait.setEnabled(false);
                                gv_notification.setEnabled(false);
                                if (data.flows.size() == 1){
                                    selectedFlow = data.flows.get(0);
                                }else {
                                    for (FunctionFlowGet.Flow tempFlow : data.flows) {
                                        // With several flows, the wanted flow is the one whose id
                                        // equals the argument.
                                        if (tempFlow.id.equals(flowId)) {
                                            selectedFlow = tempFlow;
                                            break;
                                        }
                                    }
                                }
                                AddCommonAuditActivity.this.flowId = selectedFlow.id;
                                // The locked lists get no placeholder, so the last approver's
                                // arrow is hidden and neither grid offers an add button.
                                lstPortraitInfo.clear();
                                for (FunctionFlowGet.Step auditStep : selectedFlow.steps) {
                                    for (FunctionFlowGet.User user : auditStep.users) {
                                        PortraitInfo portraitInfo = new PortraitInfo();
                                        portraitInfo.id = user.id;
                                        portraitInfo.name = user.name;
                                        portraitInfo.url = user.url;
                                        lstPortraitInfo.add(portraitInfo);
                                    }
                                }
                                portraitInfoCommonATAAdapter.notifyDataSetChanged();
                                lstNotificationInfo.clear();
                                for (FunctionFlowGet.User user : selectedFlow.notifyUsers) {
                                    PortraitInfo portraitInfo = new PortraitInfo();
                                    portraitInfo.id = user.id;
                                    portraitInfo.name = user.name;
                                    portraitInfo.url = user.url;
                                    lstNotificationInfo.add(portraitInfo);
                                }
                                notificationCommonATAAdapter.notifyDataSetChanged();

                            } else {
                                // Several flows and none preselected, so the user picks one in
                                // FunctionFlowListActivity. Its result calls back here with that
                                // flow's id.
                                Intent intent = new Intent(AddCommonAuditActivity.this, FunctionFlowListActivity.class);
                                intent.putExtra("FUNCTION_FLOW_DATA", data);
                                startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getColumns(String typeCode) {
        CustomerGetColInfoSend customerGetColInfoSend = new CustomerGetColInfoSend();
        customerGetColInfoSend.userId = ddzCache.getAccountEncryId();
        customerGetColInfoSend.typeCode = typeCode;
        customerGetColInfoSend.kind = 4;

        String getJsonStr = customerGetColInfoSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getcolinfo", getJsonStr, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CustomerGetColInfo data = gson.fromJson(result, CustomerGetColInfo.class);
                if (data.rc == 0) {
                    // An empty column list keeps the previous rows, the previous list and map as
                    // they were.
                    if (data.columns.size() > 0) {
                        // Old rows are removed and list is replaced together, so row index i keeps
                        // matching column i.
                        ll_customer_container.removeAllViews();
                        list = data.columns;
                        try {
                            // Reflection snapshot of the loaded commflow. For a new request data
                            // is null, and the empty catch swallows the exception.
                            printAllFileds(CommonAuditDetail.Commflow.class, AddCommonAuditActivity.this.data.commflow);
                        }catch (Exception e){

                        }
                        for (int i = 0; i < data.columns.size(); i++) {
                            CustomerGetColInfo.Column column = data.columns.get(i);


                            // Single-image column. Prefill reads the id from the key and the
                            // display url from key + "_name", so a key "pic" reads both "pic" and
                            // "pic_name" from commflow.
                            if (column.type.equals("image")) {
                                final int columnIndex = i;
                                final LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView =
                                        new LineTextTitleAndImageIconGridView(AddCommonAuditActivity.this);
                                ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                                if (dataResult != null && dataResult.length() > 0) {
                                    String name=getStringValue(column.key+"_name");
                                    String ss = getStringValue(column.key);
                                    if (!ATAStringUtils.isNullOrEmpty(ss)){
                                        ImageIcon imageIcon=new ImageIcon();
                                        imageIcon.url=name;
                                        imageIcon.smallUrl=name;
                                        // Long.parseLong needs the stored value to be a plain
                                        // number. Any other text throws out of the reply handler.
                                        imageIcon.id=Long.parseLong(ss);
                                        imageIcons.add(imageIcon);
                                        // Seeding map means an untouched prefilled image still
                                        // passes the required check and is sent again on submit.
                                        map.put(column.key, ss);
                                    }
                                }
                                lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                                if (column.isMust) {
                                    lineTextTitleAndImageIconGridView.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + column.lable));
                                } else {
                                    lineTextTitleAndImageIconGridView.setTitle(column.lable);

                                }
                                lineTextTitleAndImageIconGridView.setDeleteNeedConfirm(true);
                                lineTextTitleAndImageIconGridView.setActivity(AddCommonAuditActivity.this);
                                // Deleting the image sets the key to "", so the required check
                                // then fails for a required column.
                                lineTextTitleAndImageIconGridView.setDeteleItemListener(new ImageIconGridViewDynAdapter.OnDeteleItemListener() {
                                    @Override
                                    public void deteleItem(ImageIcon imageIcon) {
                                        map.put(column.key, "");
                                    }
                                });
                                lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                                    @Override
                                    public void onAddClick(long id) {
                                        pickImage(columnIndex, true);
                                    }

                                    @Override
                                    public void onLongClick(long id) {

                                    }
                                });
                                // addView at index i keeps the row in step with its column.
                                ll_customer_container.addView(lineTextTitleAndImageIconGridView, i);
                            } else if (column.type.equals("images")) {
                                final int columnIndex = i;
                                final LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView =
                                        new LineTextTitleAndImageIconGridView(AddCommonAuditActivity.this);
                                ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                                if (dataResult != null && dataResult.length() > 0) {
                                    String names=getStringValue(column.key+"_name");
                                    String ss = getStringValue(column.key);
                                    if (!ATAStringUtils.isNullOrEmpty(ss)){
                                        // Ids and names are split in parallel, e.g. "3,,7" with
                                        // "a,,b" yields icons 3→a and 7→b, skipping the blank id.
                                        // names needs at least as many entries as ids.
                                        String[] idsss = ss.split(",");
                                        String[] names1 = names.split(",");
                                        for (int i1 = 0; i1 < idsss.length; i1++) {
                                            if (!ATAStringUtils.isNullOrEmpty(idsss[i1])){
                                                ImageIcon imageIcon=new ImageIcon();
                                                imageIcon.url=names1[i1];
                                                imageIcon.smallUrl=names1[i1];
                                                imageIcon.id=Long.parseLong(idsss[i1]);
                                                imageIcons.add(imageIcon);
                                            }
                                        }
                                        // map keeps the full comma list, including any blank
                                        // entries.
                                        map.put(column.key, ss);
                                    }
                                }
                                lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                                if (column.isMust) {
                                    lineTextTitleAndImageIconGridView.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + column.lable));
                                } else {
                                    lineTextTitleAndImageIconGridView.setTitle(column.lable);

                                }
                                lineTextTitleAndImageIconGridView.setDeleteNeedConfirm(true);
                                lineTextTitleAndImageIconGridView.setActivity(AddCommonAuditActivity.this);
                                // This handler drops every stored entry equal to the icon's id,
                                // e.g. "3,7" minus icon 7 gives "3". The catch below leaves map
                                // unchanged if anything throws.
                                lineTextTitleAndImageIconGridView.setDeteleItemIndexListener(new ImageIconGridViewDynAdapter.OnDeteleItemIndexListener() {
                                    @Override
                                    public void deteleItem(ImageIcon imageIcon, int position) {
                                        try {
                                            String s = "";
                                            if (map.get(column.key) != null) {
                                                s= map.get(column.key).toString();
                                            }
                                            String[] split = s.split(",");
                                            List<String> idList = new ArrayList<>();
                                            for (String s1 : split) {
                                                if (!s1.equals(String.valueOf(imageIcon.id))) {
                                                    idList.add(s1);
                                                }
                                            }
                                            map.put(column.key, TextUtils.join(",", idList));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                                    @Override
                                    public void onAddClick(long id) {
                                        pickImage(columnIndex, false);
                                    }

                                    @Override
                                    public void onLongClick(long id) {

                                    }
                                });
                                ll_customer_container.addView(lineTextTitleAndImageIconGridView, i);
                            } else if (column.type.equals("customOption")) {
                                View vieww = LayoutInflater.from(AddCommonAuditActivity.this).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = (LinearLayout) vieww.findViewById(R.id.ll_image);
                                lecav_text = (LineEditCommonATAView) vieww.findViewById(R.id.lecav_text);
                                lscav_option = (LineShowCommonATAView) vieww.findViewById(R.id.lscav_option);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setVisibility(View.GONE);
                                lscav_option.setVisibility(View.VISIBLE);
                                if (column.isMust) {
                                    lscav_option.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + column.lable));
                                } else {
                                    lscav_option.setTv_title(column.lable);
                                }
                                lscav_option.settv_EtHint(column.promt);
                                if (dataResult != null && dataResult.length() > 0) {
                                    String name=getStringValue(column.key+"_name");
                                    String id1 = getStringValue(column.key);
                                    lscav_option.setTv_content(name);
                                    map.put(column.key, id1);
                                }
                                ll_customer_container.addView(vieww, i);
                                final int columnIndex = i;
                                // Opens BaseDataGetActivity with request code 6. VIEW_LOCATION and
                                // KEYINFOR tell the result handler which row and which key to
                                // fill.
                                lscav_option.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AddCommonAuditActivity.this, BaseDataGetActivity.class);
                                        intent.putExtra("VIEW_LOCATION", columnIndex);
                                        intent.putExtra("KEYINFOR", column.key);
                                        intent.putExtra("KIND", 4);
                                        intent.putExtra("TYPECODE", typeCode);
                                        intent.putExtra("TYPE", 1);
                                        startActivityForResult(intent, 6);
                                    }
                                });
                            } else if (column.type.equals("option")) {
                                View vieww = LayoutInflater.from(AddCommonAuditActivity.this).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = (LinearLayout) vieww.findViewById(R.id.ll_image);
                                lecav_text = (LineEditCommonATAView) vieww.findViewById(R.id.lecav_text);
                                lscav_option = (LineShowCommonATAView) vieww.findViewById(R.id.lscav_option);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setVisibility(View.GONE);
                                lscav_option.setVisibility(View.VISIBLE);
                                if (column.isMust) {
                                    lscav_option.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + column.lable));
                                } else {
                                    lscav_option.setTv_title(column.lable);
                                }
                                lscav_option.settv_EtHint(column.promt);
                                if (dataResult != null && dataResult.length() > 0) {
                                    String name=getStringValue(column.key+"_name");
                                    String id2 = getStringValue(column.key);
                                    lscav_option.setTv_content(name);
                                    map.put(column.key, id2);
                                }
                                ll_customer_container.addView(vieww, i);
                                final int columnIndex = i;
                                lscav_option.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AddCommonAuditActivity.this, BaseDataGetActivity.class);
                                        intent.putExtra("VIEW_LOCATION", columnIndex);
                                        intent.putExtra("KEYINFOR", column.key);
                                        intent.putExtra("KIND", 4);
                                        intent.putExtra("TYPECODE", typeCode);
                                        intent.putExtra("TYPE", 1);
                                    }
                                });
                            } else if (column.type.equals("customMultiOption")) {
                                View vieww = LayoutInflater.from(AddCommonAuditActivity.this).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = (LinearLayout) vieww.findViewById(R.id.ll_image);
                                lecav_text = (LineEditCommonATAView) vieww.findViewById(R.id.lecav_text);
                                lscav_option = (LineShowCommonATAView) vieww.findViewById(R.id.lscav_option);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setVisibility(View.GONE);
                                lscav_option.setVisibility(View.VISIBLE);
                                lscav_option.setTv_contentLines(2);
                                if (column.isMust) {
                                    lscav_option.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + column.lable));
                                } else {
                                    lscav_option.setTv_title(column.lable);
                                }
                                lscav_option.settv_EtHint(column.promt);
                                // Seeds an empty selection, so basedataGetcustomoption finds an
                                // entry for this key even without prefill.
                                lstCustomMultiOptionIds.put(column.key, "");
                                if (dataResult != null && dataResult.length() > 0) {
                                    String s2 = getStringValue(column.key);
                                    // A null stored value becomes "" in the selection map, while
                                    // map itself gets the raw value.
                                    lstCustomMultiOptionIds.put(column.key, s2 == null ? "" : s2);
                                    map.put(column.key, s2);
                                    String name=getStringValue(column.key+"_name");
                                    lscav_option.setTv_content(name);
                                }
                                ll_customer_container.addView(vieww, i);
                                final int columnIndex = i;
                                lscav_option.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the multi-choice dialog for this key and row
                                        // index. The dialog writes the chosen ids back under the
                                        // same key.
                                        basedataGetcustomoption(column.key, columnIndex);
                                    }
                                });
                            } else if (column.type.equals("text")) {
                                View vieww = LayoutInflater.from(AddCommonAuditActivity.this).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = (LinearLayout) vieww.findViewById(R.id.ll_image);
                                lecav_text = (LineEditCommonATAView) vieww.findViewById(R.id.lecav_text);
                                lscav_option = (LineShowCommonATAView) vieww.findViewById(R.id.lscav_option);
                                lecav_text.setVisibility(View.VISIBLE);
                                lscav_option.setVisibility(View.GONE);
                                ll_image.setVisibility(View.GONE);
                                if (column.isMust) {
                                    lecav_text.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + column.lable));
                                } else {
                                    lecav_text.setTv_title(column.lable);
                                }
                                lecav_text.setEt_hint(column.promt);
                                if (dataResult != null && dataResult.length() > 0) {
                                    String s1 = getStringValue(column.key);
                                    lecav_text.setEt_content(s1);
                                    map.put(column.key, s1);
                                }
                                // Added without an index. The container was emptied first and rows
                                // are added in column order, so it still lands at position i.
                                ll_customer_container.addView(vieww);
                            } else if (column.type.equals("date")) {
                                View vieww = LayoutInflater.from(AddCommonAuditActivity.this).inflate(R.layout.view_addcustomer_text, null);
                                ll_image = (LinearLayout) vieww.findViewById(R.id.ll_image);
                                lecav_text = (LineEditCommonATAView) vieww.findViewById(R.id.lecav_text);
                                lscav_option = (LineShowCommonATAView) vieww.findViewById(R.id.lscav_option);
                                ll_image.setVisibility(View.GONE);
                                lecav_text.setVisibility(View.GONE);
                                lscav_option.setVisibility(View.VISIBLE);
                                if (column.isMust) {
                                    lscav_option.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + column.lable));
                                } else {
                                    lscav_option.setTv_title(column.lable);
                                }
                                lscav_option.settv_EtHint(column.promt);
                                if (dataResult != null && dataResult.length() > 0) {
                                    String s3 = getStringValue(column.key);
                                    // Stored values of null, "-1" or the text "null" leave the
                                    // label empty. Any other value is parsed as epoch milliseconds
                                    // and shown as yyyy年MM月dd日.
                                    if (s3 != null && !s3.equals("-1") && !s3.equals("null")) {
                                        long longtiem = Long.parseLong(s3);
                                        Date date = new Date(longtiem);
                                        String content = ATADateUtils.getStrTime(date, "yyyy年MM月dd日");
                                        lscav_option.setTv_content(content);
                                    }
                                    // map keeps the raw stored string. doValidation replaces it
                                    // with milliseconds parsed from the label whenever the label
                                    // is not empty.
                                    map.put(column.key, s3);
                                }
                                ll_customer_container.addView(vieww);
                                lscav_option.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Points the shared lscav_option at this row before the
                                        // picker opens, so the chosen date is written into the
                                        // tapped row.
                                        lscav_option = (LineShowCommonATAView) vieww.findViewById(R.id.lscav_option);
                                        inputBirthday();

                                    }
                                });

                            }
                        }
                    }
                } else {
                    Toast.makeText(AddCommonAuditActivity.this, DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Parses dataResult again on every call and reads commflow.<key> through org.json getString.
     * That call converts numbers to text, and a JSON null comes back as "null", which the date row
     * checks for.
     */
    private String getStringValue(String key) {
        if (dataResult != null && dataResult.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(dataResult);
                JSONObject paramsObject = jsonObject.getJSONObject("commflow");
                // A missing key, or a commflow that is not an object, logs the JSONException and
                // falls through to null. An empty dataResult also gives null.
                return paramsObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Row views that are reassigned for each row while building and again in doValidation. Each
     * one points to the most recent row handled.
     */
    LineEditCommonATAView lecav_text;
    LinearLayout ll_image;

    /**
     * 弹出日期选择器
     */
    private void inputBirthday() {
        // Opens the picker at today's date. The chosen date goes to whichever row lscav_option
        // points to.
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        new DatePickerDialog(AddCommonAuditActivity.this, onDateSetListener, ca.get(Calendar.YEAR),
                ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Writes only the label. Submit parses it back with getLongForStr. The month is shown 1-based,
     * so monthOfYear 0 with day 5 is written as Y年1月5日.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            lscav_option.setTv_content(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
        }

    };

    private void basedataGetcustomoption(final String keyInfo, final int position) {
        // Read before the request is sent, so the preselection reflects the ids stored when the
        // row was tapped.
        final String selectIds = lstCustomMultiOptionIds.get(keyInfo);
        BasedataGetcustomoptionSend basedataGetcustomoptionSend = new BasedataGetcustomoptionSend();
        basedataGetcustomoptionSend.userId = ddzCache.getAccountEncryId();
        basedataGetcustomoptionSend.kind = 4;
        basedataGetcustomoptionSend.keyInfo = keyInfo;
        basedataGetcustomoptionSend.typeCode = typeCode;

        String getJsonStr = basedataGetcustomoptionSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getcustomoption", getJsonStr, new IGetJason() {
            @Override
            public void onSuccess(String dataResult) {
                Gson gson = new Gson();
                final BasedataGet data = gson.fromJson(dataResult, BasedataGet.class);
                if (data.rc == 0) {
                    final ArrayList<BasedataGet.Data> dailies = data.datas;
                    // words and checkedItems line up with dailies by index. onPositive reads
                    // checkedItems to build the result.
                    final CharSequence[] words = new CharSequence[dailies.size()];
                    final boolean[] checkedItems = new boolean[dailies.size()];

                    for (int i = 0; i < dailies.size(); i++) {
                        BasedataGet.Data item = dailies.get(i);
                        words[i] = item.name;
                        // Preselection compares whole stored ids, split on ";" or ",", with the
                        // option id.
                        if (Arrays.asList(selectIds.split("[;,]")).contains("" + item.id)) {
                            checkedItems[i] = true;
                        } else {
                            checkedItems[i] = false;
                        }
                    }

                    DialogUIUtils.showMdMultiChoose(AddCommonAuditActivity.this, "请从下列中选择", words, checkedItems, new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            // Checked ids and names are joined with ";" and the trailing separator
                            // is removed, so ids 4 and 9 give "4;9" and names A and B give "A;B".
                            StringBuilder ids = new StringBuilder();
                            StringBuilder names = new StringBuilder();
                            for (int i = 0; i < checkedItems.length; i++) {
                                if (checkedItems[i]) {
                                    ids.append(dailies.get(i).id + ";");
                                    names.append(words[i] + ";");
                                }
                            }

                            String idv = "";
                            String sv = "";
                            if (ids.length() != 0) {
                                idv = ids.deleteCharAt(ids.length() - 1).toString();
                                sv = names.deleteCharAt(names.length() - 1).toString();
                                lstCustomMultiOptionIds.put(keyInfo, idv);
                                map.put(keyInfo, idv);
                            }

                            // With nothing checked, both the selection map and map get "" and the
                            // row label is cleared.
                            lstCustomMultiOptionIds.put(keyInfo, idv);
                            map.put(keyInfo, idv);
                            // Finds the row by the index captured when it was built, which relies
                            // on row i matching column i.
                            LineShowCommonATAView lscav_option1 = (LineShowCommonATAView) ll_customer_container.getChildAt(position).findViewById(R.id.lscav_option);
                            lscav_option1.setTv_content(sv);
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();

                } else {
                    // Any non-zero rc shows the "nothing to choose" toast instead of the server
                    // code.
                    Toast.makeText(AddCommonAuditActivity.this, "暂无数据可供选择", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies each declared field of Commflow, static ones included, into names and values. A field
     * whose read throws, such as a private one without setAccessible, is logged and skipped. names
     * grows on every call.
     */
    public void printAllFileds(Class<CommonAuditDetail.Commflow> cls, CommonAuditDetail.Commflow obj) throws NoSuchFieldException, IllegalAccessException {
        for (Field f : cls.getDeclaredFields()) {

            try {
                names.add(f.getName());
                values.put(f.getName(), f.get(obj));
            } catch (Exception e) {
                Log.e("DDZTAG", "printAllFileds: " + e);
            }

        }
    }

}
