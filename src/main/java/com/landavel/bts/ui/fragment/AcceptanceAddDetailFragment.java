/*
 * Shows one acceptance record and lets the user attach photos and documents to it, then submit it.
 * On creation the fragment reads its arguments and requests the record from /acceptance/detailnew.
 * It then builds one image grid row per inspection item and one per document type. Each row's
 * icons are cached under the row index, which is also the row view's tag and the row's position in
 * the submit payload's lists. Picked files come back through onActivityResult with a request code
 * that encodes both the source and the row index. doSubmit chains the rest: fetch the approval
 * flows, possibly let the user choose one, upload new files, store the returned ids in the cached
 * icons, and post the payload to /acceptance/submit.
 */
package com.landavel.bts.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AcceptanceDetail;
import com.landavel.bts.business.jasondata.AcceptanceDetailSend;
import com.landavel.bts.business.jasondata.AcceptanceSubmit;
import com.landavel.bts.business.jasondata.AcceptanceSubmitSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.form.AcceptanceDatumActivity;
import com.landavel.bts.ui.form.FileTypeSelectActivity;
import com.landavel.bts.ui.form.FunctionFlowListActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import cz.msebera.android.httpclient.extras.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ContentView annotation names the layout. The ViewInject fields are only filled when
 * onCreateView calls x.view().inject, so none of them may be touched before that call.
 */
@ContentView(R.layout.fragment_acceptance_adddetail)
public class AcceptanceAddDetailFragment extends DDZFragment {

    /**
     * Holds the inflated root so that later onCreateView calls reuse it. Because of that, the
     * loading steps run once per fragment instance, not once per view creation.
     */
    private View mView;
    @ViewInject(R.id.ll_status)
    LinearLayout ll_status;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.ll_manager)
    LinearLayout ll_manager;
    @ViewInject(R.id.tv_manager)
    TextView tv_manager;
    @ViewInject(R.id.ll_checker)
    LinearLayout ll_checker;
    @ViewInject(R.id.tv_checker)
    TextView tv_checker;
    @ViewInject(R.id.ll_salesman)
    LinearLayout ll_salesman;
    @ViewInject(R.id.tv_salesman)
    TextView tv_salesman;
    @ViewInject(R.id.lscav_addTime)
    LineShowCommonATAView lscav_addTime;
    @ViewInject(R.id.ll_project)
    LinearLayout ll_project;
    @ViewInject(R.id.lirt_project)
    LineImageIconRegionTitleATAView lirt_project;
    /**
     * Project rows in creation order, walked when the section's handle is toggled so that every
     * row shows or hides its delete marks together.
     */
    ArrayList<LineTextTitleAndImageIconGridView> lstProjectLine;
    @ViewInject(R.id.ll_datum)
    LinearLayout ll_datum;
    @ViewInject(R.id.lirt_datum)
    LineImageIconRegionTitleATAView lirt_datum;
    /**
     * Document rows in creation order, used the same way as lstProjectLine for the document
     * section.
     */
    ArrayList<LineTextTitleAndImageIconGridView> lstDatumLine;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.iv_custSign)
    ImageView iv_custSign;

    long customId;
    /**
     * Built up in stages. getAcceptanceDetail appends one item per project row and one data entry
     * per document row, in row order. getAcceptanceSubmit later fills in the ids, time, remark and
     * image ids before sending.
     */
    AcceptanceSubmitSend acceptanceSubmitSend = new AcceptanceSubmitSend();
    /**
     * First read from the arguments, defaulting to 100 when absent, then replaced by the status
     * the server returns.
     */
    int acceptanceStatus;
    /**
     * Tells new rows and the remark field whether adding and editing are allowed. It is only true
     * for the reject, wait, YWC and new statuses, and never in the customer detail view.
     */
    boolean showAdd = false;
    boolean isShowCustomerDetail = false;//是否是从客户信息查看
    /**
     * Second choice for looking up the record. It is used only when formId is 0, and only if the
     * string is not null or empty.
     */
    String code;
    /**
     * Acceptance time in epoch milliseconds. Null means no date has been chosen, and doSubmit
     * refuses to continue while it is null.
     */
    private Long addTime;
    /**
     * Maps a project row index to the icons shown in that row. Keys must run from 0 without gaps,
     * because addFiles and getAcceptanceSubmit walk them with a counting loop.
     */
    HashMap<Integer, ArrayList<ImageIcon>> imageInfoCache = new HashMap<>();
    /**
     * Same layout as imageInfoCache, but for document rows. Its index space is separate, so
     * project row 0 and document row 0 do not clash.
     */
    HashMap<Integer, ArrayList<ImageIcon>> datumInfoCache = new HashMap<>();

    /**
     * Read from the INSPECTION_ID argument. With customId it identifies the record when neither
     * formId nor code is set.
     */
    int planDetailId;
    /**
     * Record id from the ID argument. Zero means there is no existing record id, so the code falls
     * back to code or the customer and plan pair.
     */
    long formId;
    //对应项目类型
    int prjType;

    /**
     * Views are injected and data is loaded only on the first call. A later call returns the same
     * root after detaching it from any previous parent, because a view with a parent cannot be
     * added to another container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters. loadView creates the row lists, loadIntent sets formId, code and the
        // other lookup fields, and getAcceptanceDetail then reads those fields to build its
        // request.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            loadIntent();
            loadInfo();
            loadEvent();
        }

        // Without this removal, returning a view that still sits in its old container would make
        // the framework throw when it attaches the view again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    /**
     * Copies the lookup keys from the arguments and decides, before the server replies, whether
     * the handle buttons and date row are active. The arguments bundle must be set, or the first
     * getLong call fails on null.
     */
    private void loadIntent() {
        Bundle data = getArguments();
        customId = data.getLong("CUSTOM_ID");
        formId = data.getLong("ID", 0);
        code = data.getString("BASEDATA_CODE");
        planDetailId = data.getInt("INSPECTION_ID", 0);
        prjType = data.getInt("PRJTYPE", 0);
        // The value 2 marks a read-only view opened from customer information. Any other value,
        // including the default 1, takes the status branch below.
        if (data.getInt("ISCLIENTDETAILSHOW", 1) == 2) {
            isShowCustomerDetail = true;
            lirt_project.setShowHandle(false);
            lirt_datum.setShowHandle(false);
            showAdd = false;
        } else {
            isShowCustomerDetail = false;
            acceptanceStatus = data.getInt("ACCEPTANCE_STATUS", 100);
            // Only these four statuses allow adding files. Any other status, including the default
            // 100 when none was passed, leaves the record read-only.
            if (acceptanceStatus == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_REJECT || acceptanceStatus == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_WAIT || acceptanceStatus == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_YWC || acceptanceStatus == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_NEW) {
                showAdd = true;
                lirt_project.setShowHandle(true);
                lirt_datum.setShowHandle(true);
                lscav_addTime.setVisibility(View.VISIBLE);
                // The default time is one minute ahead, so a submit without touching the picker
                // sends a time slightly later than now. Only the day is shown.
                addTime = System.currentTimeMillis() + 60 * 1000;
                lscav_addTime.setTv_content(ATADateUtils.getStrTime(new Date(addTime), "yyyy-MM-dd"));
            } else {
                showAdd = false;
                lirt_project.setShowHandle(false);
                lirt_datum.setShowHandle(false);
            }
        }
    }


    /**
     * Runs first so that the row lists exist before anything adds to them.
     */
    private void loadView() {
        lstProjectLine = new ArrayList<>();
        lstDatumLine = new ArrayList<>();
        // Focusing the status row keeps initial focus, and with it the soft keyboard, off the
        // remark field.
        ll_status.setFocusable(true);
        ll_status.setFocusableInTouchMode(true);
        ll_status.requestFocus();
        // The title is built from HTML so that a required-field asterisk appears in orange before
        // the label.
        lscav_addTime.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>" + "验收时间"));
    }


    private void loadInfo() {
        getAcceptanceDetail();
    }

    /**
     * Reused for each album result and cleared before use, so it only holds the paths of the
     * latest pick.
     */
    private ArrayList<String> lstPhotoPath = new ArrayList<>();

    /**
     * Wires the two section handles and the date row. It runs after loadIntent, so the handle
     * visibility set there is already in place.
     */
    private void loadEvent() {
        // The rows toggled here are the ones in lstProjectLine at the moment of the click, so rows
        // built by a later detail response are included.
        lirt_project.setICallback(new LineImageIconRegionTitleATAView.ICallback() {
            @Override
            public void onClickHandle(boolean isHandle) {
                for (LineTextTitleAndImageIconGridView iconGridView : lstProjectLine) {
                    iconGridView.refreshShowDelete(isHandle);
                }
            }
        });

        lirt_datum.setICallback(new LineImageIconRegionTitleATAView.ICallback() {
            @Override
            public void onClickHandle(boolean isHandle) {
                for (LineTextTitleAndImageIconGridView iconGridView : lstDatumLine) {
                    iconGridView.refreshShowDelete(isHandle);
                }
            }
        });

        lscav_addTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on one minute from now, matching the default set in loadIntent.
                DialogUIUtils.showDatePick(getActivity(), Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60 * 1000, 1,
                        0, new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String strTime) {
                                // The picked text is parsed with the same day-only pattern used
                                // for display. It is then formatted back, so the label always
                                // shows the parsed day.
                                addTime = ATADateUtils.str2long(strTime, "yyyy-MM-dd");
                                lscav_addTime.setTv_content(ATADateUtils.getStrTime(new Date(addTime), "yyyy-MM-dd"));
                            }

                            @Override
                            public void onCancelSelectedDate() {
                                // Cancelling clears the date instead of leaving the old one.
                                // doSubmit then blocks until a new date is chosen.
                                addTime = null;
                                lscav_addTime.setTv_content("");
                            }
                        }).show();
            }
        });
    }

    /**
     * Requests the record and builds the whole screen from the reply. It also appends entries to
     * acceptanceSubmitSend and the caches, so it must run before any submit.
     */
    private void getAcceptanceDetail() {
        AcceptanceDetailSend acceptanceDetailSend = new AcceptanceDetailSend();
        acceptanceDetailSend.userId = ddzCache.getAccountEncryId();
        acceptanceDetailSend.prjType = prjType;
        // Only one key is sent, chosen in priority order. For example, with formId 0, an empty
        // code and planDetailId 5, the request carries custId and plandetailId 5.
        if (formId != 0) {
            acceptanceDetailSend.id = formId;
        } else if (!ATAStringUtils.isNullOrEmpty(code)) {
            acceptanceDetailSend.code = code;
        } else {
            acceptanceDetailSend.custId = customId;
            acceptanceDetailSend.plandetailId = planDetailId;
        }

        String jsonData = acceptanceDetailSend.getJsonString();
        // The reply arrives in a callback. Everything below runs only after loadEvent has already
        // wired the handles.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/acceptance/detailnew", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The project cache is emptied before it is refilled, so its keys start again at 0
                // and match the new rows.
                imageInfoCache.clear();
                AcceptanceDetail acceptanceDetail = gson.fromJson(result, AcceptanceDetail.class);

                // An rc of 0 means success. Any other code only shows a toast, leaving the rows
                // unbuilt and the submit payload without items.
                if (acceptanceDetail.rc == 0) {
                    if (acceptanceDetail.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_REJECT) {
                        tv_status.setText("被驳回:" + acceptanceDetail.opinion);
                    } else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(acceptanceDetail.status));
                    }

                    // The no-info notice appears only for a new record opened from customer
                    // details, where nothing has been submitted yet.
                    if (acceptanceDetail.status == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_NEW && isShowCustomerDetail) {
                        ll_noinfo.setVisibility(View.VISIBLE);
                    }

                    // The approval history is fetched only when the record has a code. The view is
                    // filled later, when that second request answers.
                    if (acceptanceDetail.code != null) {
                        GetApprovalProcessUtil.GetProcess(acceptanceDetail.code, AcceptanceAddDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes2) {
                                apv_process.setProcesses(processes2);
                            }
                        });
                    }

                    // A server time of 0 is treated as unset, so the default or picked time is
                    // kept.
                    if (acceptanceDetail.addTime != 0) {
                        addTime = acceptanceDetail.addTime;
                        lscav_addTime.setTv_content(ATADateUtils.getStrTime(new Date(addTime), "yyyy-MM-dd"));
                    }

                    // All three staff lines appear together, but only when a manager name is
                    // present. The checker and salesman texts are shown as they come, even if
                    // empty.
                    if (acceptanceDetail.managerName != null && acceptanceDetail.managerName.length() > 0) {
                        ll_manager.setVisibility(View.VISIBLE);
                        ll_checker.setVisibility(View.VISIBLE);
                        ll_salesman.setVisibility(View.VISIBLE);
                        tv_manager.setText("项目经理：" + acceptanceDetail.managerName);
                        tv_checker.setText("项目监理：" + acceptanceDetail.checkerName);
                        tv_salesman.setText("业务员：" + acceptanceDetail.salesmanName);
                    }

                    // The list is replaced rather than cleared, so the handle callback sees only
                    // the rows built from this reply.
                    lstProjectLine = new ArrayList<>();
                    for (int ii = 0; ii < acceptanceDetail.items.size(); ii++) {
                        AcceptanceDetail.Item item = acceptanceDetail.items.get(ii);
                        ArrayList<ImageIcon> iconArrayList = new ArrayList<>();
                        // The empty list is stored before it is filled. The cache and the grid
                        // then share this same list object, so icons added to it later also show
                        // up in the cache.
                        imageInfoCache.put(ii, iconArrayList);
                        for (AcceptanceDetail.Item.Image image : item.images) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.isAddBtn = false;
                            imageIcon.id = image.id;
                            imageIcon.url = image.url;
                            imageIcon.smallUrl = image.smallurl;
                            imageIcon.name = image.name;
                            imageIcon.ext = image.ext;
                            iconArrayList.add(imageIcon);
                        }

                        // Appended in the same order as the rows, so item ii in the payload lines
                        // up with imageInfoCache key ii at submit time.
                        AcceptanceSubmitSend.Item snum_item = new AcceptanceSubmitSend.Item();
                        snum_item.typeCode = item.typeCode;
                        acceptanceSubmitSend.items.add(snum_item);

                        LineTextTitleAndImageIconGridView iconGridView = new LineTextTitleAndImageIconGridView(getActivity());
                        // Uses showAdd as set by loadIntent from the arguments. The server status
                        // is only applied to showAdd further down, after all rows are built.
                        iconGridView.addImages(iconArrayList, showAdd, lirt_project.isHandling());
                        iconGridView.setTitle(item.typeName);
                        // The index is copied into a local for the callbacks, and it is also
                        // stored as the view tag. addNewImageTag uses that tag to find the row
                        // again by index.
                        int finalI = ii;
                        iconGridView.setTag(finalI);
                        ll_project.addView(iconGridView);
                        lstProjectLine.add(iconGridView);
                        iconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                            @Override
                            public void onAddClick(long position) {
                                // Each path ends in doGetPhoto with code 1000 plus the row index.
                                // The two paths without a permission grant first show the
                                // explanation dialog from AlertOpeUtil.
                                if (ContextCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.CAMERA)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    // Example: tapping add on project row 2 sends request code
                                    // 1002. addNewImageTag subtracts 1000 from it and finds the
                                    // view tagged 2.
                                    doGetPhoto(finalI + 1000);
                                } else {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                            Manifest.permission.CAMERA)) {
                                        new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                            @Override
                                            public void onOkCallBack() {
                                                doGetPhoto(finalI + 1000);
                                            }

                                            @Override
                                            public void onCancelBack() {
                                            }
                                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                    } else {
                                        // Devices reporting one of these two brand names get the
                                        // explanation dialog even when the system says no
                                        // rationale is needed. All other devices go straight to
                                        // the picker.
                                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                            new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                                @Override
                                                public void onOkCallBack() {
                                                    doGetPhoto(finalI + 1000);
                                                }

                                                @Override
                                                public void onCancelBack() {
                                                }
                                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                        } else {
                                            doGetPhoto(finalI + 1000);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onLongClick(long position) {

                            }
                        });
                    }

                    lstDatumLine = new ArrayList<>();
                    // Builds document rows the same way as project rows, with their own cache,
                    // payload list and container. Both row sets can therefore reuse the same tag
                    // numbers.
                    for (int index = 0; index < acceptanceDetail.datas.size(); index++) {
                        AcceptanceDetail.Data data = acceptanceDetail.datas.get(index);
                        ArrayList<ImageIcon> iconArrayList = new ArrayList<>();
                        // As with the project rows, the cached list and the grid's list are the
                        // same object.
                        datumInfoCache.put(index, iconArrayList);
                        for (AcceptanceDetail.Data.Image image : data.images) {
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.isAddBtn = false;
                            imageIcon.id = image.id;
                            imageIcon.url = image.url;
                            imageIcon.smallUrl = image.smallurl;
                            imageIcon.name = image.name;
                            imageIcon.ext = image.ext;

                            iconArrayList.add(imageIcon);
                        }

                        // Keeps payload data entry index equal to the datumInfoCache key and to
                        // the row tag.
                        AcceptanceSubmitSend.Data datum = new AcceptanceSubmitSend.Data();
                        datum.typeCode = data.typeCode;
                        acceptanceSubmitSend.datas.add(datum);

                        LineTextTitleAndImageIconGridView iconGridView = new LineTextTitleAndImageIconGridView(getActivity());
                        // Document rows use showDatums instead of addImages. They follow the
                        // document section's handle state.
                        iconGridView.showDatums(iconArrayList, showAdd, lirt_datum.isHandling());
                        iconGridView.setTitle(data.typeName);
                        int finalIndex = index;
                        iconGridView.setTag(finalIndex);
                        ll_datum.addView(iconGridView);
                        lstDatumLine.add(iconGridView);
                        iconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                            @Override
                            public void onAddClick(long position) {
                                // Offers two sources. The album leads to request code 2000 plus
                                // the index, and the document library leads to 3000 plus the
                                // index.
                                final AlertDialog.Builder listDialog =
                                        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                                listDialog.setItems(new String[]{"从相册选择", "从资料库选择"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            if (ContextCompat.checkSelfPermission(getActivity(),
                                                    Manifest.permission.CAMERA)
                                                    == PackageManager.PERMISSION_GRANTED) {
                                                // Example: document row 1 from the album gives code
                                                // 2001, which goes to the EasyPhotos album in
                                                // doGetPhoto.
                                                doGetPhoto(finalIndex + 2000);
                                            } else {
                                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                                        Manifest.permission.CAMERA)) {
                                                    new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                                        @Override
                                                        public void onOkCallBack() {
                                                            doGetPhoto(finalIndex + 2000);
                                                        }

                                                        @Override
                                                        public void onCancelBack() {
                                                        }
                                                    }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                                } else {
                                                    if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                                        new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                                                            @Override
                                                            public void onOkCallBack() {
                                                                doGetPhoto(finalIndex + 2000);
                                                            }

                                                            @Override
                                                            public void onCancelBack() {
                                                            }
                                                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                                    } else {
                                                        doGetPhoto(finalIndex + 2000);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Example: document row 1 from the library gives code
                                            // 3001. onActivityResult reads the PARCELABLE list for
                                            // it.
                                            Intent intent = new Intent(getActivity(), AcceptanceDatumActivity.class);
                                            startActivityForResult(intent, finalIndex + 3000);
                                        }
                                    }
                                });
                                listDialog.show();
                            }

                            @Override
                            public void onLongClick(long position) {

                            }
                        });

                    }

                    // Recomputes showAdd from the server status with the same four-status rule as
                    // loadIntent. The customer detail view then forces it off.
                    acceptanceStatus = acceptanceDetail.status;
                    if (acceptanceStatus == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_REJECT || acceptanceStatus == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_WAIT || acceptanceStatus == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_YWC || acceptanceStatus == DDZTypes.ACCEPTANCE_CUSTOMER_STATUS_NEW) {
                        showAdd = true;
                    } else {
                        showAdd = false;
                    }

                    // The read-only customer view wins over any editable status.
                    if (isShowCustomerDetail) {
                        showAdd = false;
                    }

                    if (showAdd) {
                        lirt_project.setShowHandle(true);
                        lirt_datum.setShowHandle(true);
                    } else {
                        lirt_project.setShowHandle(false);
                        lirt_datum.setShowHandle(false);
                    }

                    // The remark is loaded and locked only when opened by record id. Otherwise the
                    // field keeps whatever the user types.
                    if (formId != 0) {
                        et_remark.setText(acceptanceDetail.remark);
                        et_remark.setEnabled(showAdd);
                    }

                    // The signature text is expected to hold a comma with Base64 image data after
                    // it, as in a data URI. Only the segment after the first comma is decoded.
                    if (!ATAStringUtils.isNullOrEmpty(acceptanceDetail.custSign)) {
                        iv_custSign.setVisibility(View.VISIBLE);
                        // If the text has no comma, index 1 does not exist and this line throws.
                        byte[] decode = Base64.decode(acceptanceDetail.custSign.split(",")[1], Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        iv_custSign.setImageBitmap(bitmap);
                    } else {
                        iv_custSign.setVisibility(View.GONE);
                    }
                } else {
                    // DDZResponseUtils turns the failing reply into a message for the toast.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(acceptanceDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The request code picks the source. Codes below 2000 open FileTypeSelectActivity with the
     * acceptance upload type, and the rest open the EasyPhotos album. The same code comes back to
     * onActivityResult unchanged.
     */
    private void doGetPhoto(int requestCode_tag) {
        // Example: 1003 opens the file type screen, while 2003 opens the album.
        if (requestCode_tag < 2000) {
            Intent intent = new Intent(getActivity(), FileTypeSelectActivity.class);
            intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SGYS);
            startActivityForResult(intent, requestCode_tag);
        } else {
            // The file provider authority must match the one the app declares, or handing camera
            // captures to the album fails.
            EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.landavel.bts.fileprovider")
                    .complexSelector(false, 2, 20)
                    .start(requestCode_tag);
        }
    }

    /**
     * Decodes the request code into a section and a row index. It appends the new icons to that
     * row's cache list and hands the same icons to the row view. Checks run from the highest range
     * down, so each code lands in exactly one branch.
     */
    private void addNewImageTag(ArrayList<ImageIcon> iconArrayList, int requestCode) {
        // Code 999 matches no row and is ignored.
        if (requestCode == 999) {
        } else if (requestCode >= 3000) {
            // Example: 3004 gives document row 4. The caller must pass a row that exists, since
            // get(index) on a missing key returns null.
            int index = requestCode - 3000;
            datumInfoCache.get(index).addAll(iconArrayList);
            // The tag was stored as a boxed int, and findViewWithTag compares with equals, so the
            // boxed index finds the row.
            LineTextTitleAndImageIconGridView iconGridView = ll_datum.findViewWithTag(index);
            iconGridView.showDatums(iconArrayList, showAdd, lirt_datum.isHandling());
        } else if (requestCode >= 2000) {
            int index = requestCode - 2000;
            datumInfoCache.get(index).addAll(iconArrayList);
            LineTextTitleAndImageIconGridView iconGridView = ll_datum.findViewWithTag(index);
            iconGridView.showDatums(iconArrayList, showAdd, lirt_datum.isHandling());
        } else if (requestCode >= 1000) {
            int index = requestCode - 1000;
            imageInfoCache.get(index).addAll(iconArrayList);
            LineTextTitleAndImageIconGridView iconGridView = ll_project.findViewWithTag(index);
            iconGridView.addImages(iconArrayList, showAdd, lirt_project.isHandling());
        }
    }

    /**
     * Only RESULT_OK replies are handled. Cancelled pickers change nothing. For the flow chooser
     * that means no upload and no submit, and the progress dialog stays hidden.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // REQUEST_FUNCTION_FLOW is the request code used when the user picks one of several approval flows. It
            // is checked first because it also falls in the 3000-and-up datum range.
            if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                addFiles();
            } else {
                // Both sources for codes 3000 and up and for 1000 to 1999 return ImageIcon objects
                // under PARCELABLE. The album range in between returns Photo objects that must be
                // converted.
                if (requestCode >= 3000) {
                    ArrayList<ImageIcon> imageIcons = data.getParcelableArrayListExtra("PARCELABLE");
                    addNewImageTag(imageIcons, requestCode);
                } else if (requestCode >= 2000) {
                    ArrayList<ImageIcon> iconArrayList = new ArrayList<>();
                    // The shared path list is reset so that paths from an earlier pick are not
                    // added twice.
                    lstPhotoPath.clear();
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    for (Photo photo : resultPhotos) {
                        lstPhotoPath.add(photo.path);
                    }

                    for (String url : lstPhotoPath) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = url;
                        // These album icons carry only a local path and no id is assigned here.
                        // Later, addFiles and updateFiles treat icons with id 0 as files still to
                        // upload.
                        imageIcon.tag = "";
                        iconArrayList.add(imageIcon);
                    }
                    addNewImageTag(iconArrayList, requestCode);
                } else if (requestCode >= 1000) {
                    ArrayList<ImageIcon> imageIcons = data.getParcelableArrayListExtra("PARCELABLE");
                    addNewImageTag(imageIcons, requestCode);
                }
            }
        }
    }

    /**
     * Entry point for submitting. It requires a chosen date and blocks a second tap while a submit
     * is in flight. isClicked is set back to true only when an upload fails.
     */
    public void doSubmit() {
        if (addTime == null) {
            Toast.makeText(getActivity(), "请选择验收日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // isClicked comes from DDZFragment and must start true, or no submit ever begins.
        if (isClicked) {
            isClicked = false;
            DDZGetJason.showShowProgress(getActivity());
            //审批流程
            getFunctionFlow();
        }
    }

    /**
     * Approval flow attached to the submit. Null means the server offered no flow.
     */
    private Long flowId;

    /**
     * Function 561 asks for the approval flows. With no flows, flowId stays null; with exactly
     * one, it is used directly. Either way the upload starts at once. With several, the user picks
     * one, and onActivityResult resumes the upload under REQUEST_FUNCTION_FLOW.
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ACCEPTANCE;
        String jsonData = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                FunctionFlowGet functionFlowGet = gson.fromJson(result, FunctionFlowGet.class);
                // A non-zero rc only shows a toast. isClicked stays false and the progress dialog
                // is left as shown.
                if (functionFlowGet.rc == 0) {
                    if (functionFlowGet.flows.size() == 0) {
                        flowId = null;
                        addFiles();
                    } else if (functionFlowGet.flows.size() == 1) {
                        flowId = functionFlowGet.flows.get(0).id;
                        addFiles();
                    } else {
                        // The progress dialog is hidden before the chooser opens. The upload
                        // resumes from onActivityResult, which does not show it again.
                        DDZGetJason.hideShowProgress();
                        Intent intent = new Intent(getActivity(), FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Gathers every icon that still lacks a server id, across both sections, and passes them to
     * updateFiles. It first reloads each cache entry from the row view, so deletions made in the
     * grid are respected.
     */
    private void addFiles() {
        //所有照片图片
        ArrayList<ImageIcon> lstFiles = new ArrayList<>();
        //先保存编辑的值
        for (int ii = 0; ii < imageInfoCache.size(); ii++) {
            // Each key from 0 up must have a row tagged with it in the matching container.
            // Otherwise iconGridView is null here.
            LineTextTitleAndImageIconGridView iconGridView = ll_project.findViewWithTag(ii);
            ArrayList<ImageIcon> images = iconGridView.getImageIconResult();
            imageInfoCache.put(ii, images);
        }
        for (int ii = 0; ii < datumInfoCache.size(); ii++) {
            LineTextTitleAndImageIconGridView iconGridView = ll_datum.findViewWithTag(ii);
            ArrayList<ImageIcon> images = iconGridView.getImageIconResult();
            datumInfoCache.put(ii, images);
        }

        // An id of 0 marks an icon that has not been uploaded yet. Icons that came from the server
        // keep their ids and are skipped.
        for (ArrayList<ImageIcon> iconArrayList : imageInfoCache.values()) {
            for (ImageIcon imageIcon : iconArrayList) {
                if (imageIcon.id == 0) {
                    lstFiles.add(imageIcon);
                }
            }
        }
        for (ArrayList<ImageIcon> iconArrayList : datumInfoCache.values()) {
            for (ImageIcon imageIcon : iconArrayList) {
                if (imageIcon.id == 0) {
                    lstFiles.add(imageIcon);
                }
            }
        }
        updateFiles(lstFiles);
    }

    /**
     * Uploads the paths of new image icons in one request. On success it copies the returned ids
     * onto those same icon objects, then calls getAcceptanceSubmit.
     */
    private void updateFiles(final ArrayList<ImageIcon> lstImageIconUpdate) {
        ArrayList<String> lstPathTemp = new ArrayList<>();
        final ArrayList<ImageIcon> lstIconUploaded = new ArrayList<>();
        for (int iimage = 0; iimage < lstImageIconUpdate.size(); iimage++) {
            ImageIcon iconTemp = lstImageIconUpdate.get(iimage);
            // Add-button placeholders that the grid includes in its result are not files and are
            // skipped.
            if (iconTemp.isAddBtn) {
                continue;
            }
            // Only icons flagged isImg, with a non-empty url and no id, are uploaded. Any other
            // icon is left out of both lists, which keeps the two lists the same length and in the
            // same order.
            if (iconTemp.isImg && !ATAStringUtils.isNullOrEmpty(iconTemp.url) && iconTemp.id == 0) {
                lstPathTemp.add(iconTemp.url);
                lstIconUploaded.add(iconTemp);
            }
        }
        // uploadFiles is called even when lstPathTemp is empty. The callback below then decides
        // whether to go on to submit.
        DDZGetJason.uploadFiles(getActivity(), lstPathTemp, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                CommonUploadmultifile commonUploadmultifile = gson.fromJson(result, CommonUploadmultifile.class);
                if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                    // Returned file ids are applied by position to the icons whose paths were
                    // uploaded. Because those icons are the objects held in the caches, the ids
                    // reach the submit step through the caches.
                    for (int ii = 0; ii < commonUploadmultifile.files.size(); ii++) {
                        CommonUploadmultifile.File itemFile = commonUploadmultifile.files.get(ii);
                        // Ids are matched by position and the size check stops overrun. For
                        // example, if three paths are sent and two files come back, the third icon
                        // keeps id 0 and is left out of the submit.
                        if (lstIconUploaded.size() > ii) {
                            ImageIcon iconTemp = lstIconUploaded.get(ii);
                            iconTemp.id = itemFile.id;
                        }

                    }
                } else if (!lstPathTemp.isEmpty()) {
                    // After a failed upload the progress dialog is hidden and isClicked is reset,
                    // so the user can tap submit again.
                    Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    DDZGetJason.hideShowProgress();
                    isClicked = true;
                    return;
                }
                // The submit runs when the upload succeeded or there was nothing to upload.
                getAcceptanceSubmit();
            }
        });
    }

    /**
     * Fills the shared payload and posts it. It relies on the payload lists and the caches having
     * the same length and order, which getAcceptanceDetail set up.
     */
    private void getAcceptanceSubmit() {
        acceptanceSubmitSend.userId = ddzCache.getAccountEncryId();

        acceptanceSubmitSend.addTime = addTime;
        acceptanceSubmitSend.flowId = flowId;

        // Target priority mirrors the detail lookup. The record id comes first, then plan detail
        // with customer, then customer alone.
        if (formId != 0) {
            acceptanceSubmitSend.id = formId;
        } else if (planDetailId != 0) {
            acceptanceSubmitSend.plandetailId = planDetailId;
            acceptanceSubmitSend.custId = customId;
        } else {
            acceptanceSubmitSend.custId = customId;
        }
        acceptanceSubmitSend.prjType = prjType;
        acceptanceSubmitSend.remark = et_remark.getText().toString();

        // Item ii takes every non-zero id from imageInfoCache key ii. These are server images plus
        // ids just set by updateFiles, while files that failed to get an id are dropped.
        for (int ii = 0; ii < acceptanceSubmitSend.items.size(); ii++) {
            AcceptanceSubmitSend.Item item = acceptanceSubmitSend.items.get(ii);
            for (ImageIcon icon : imageInfoCache.get(ii)) {
                if (icon.id != 0) {
                    item.imageIds.add(icon.id);
                }
            }
        }
        for (int ii = 0; ii < acceptanceSubmitSend.datas.size(); ii++) {
            AcceptanceSubmitSend.Data datum = acceptanceSubmitSend.datas.get(ii);
            for (ImageIcon icon : datumInfoCache.get(ii)) {
                if (icon.id != 0) {
                    datum.imageIds.add(icon.id);
                }
            }
        }

        String jsonData = acceptanceSubmitSend.getJsonString();
        DDZGetJason.getEnterpriseJasonDataHideProgress(getActivity(), ddzCache.getEnterpriseUrl(), "/acceptance/submit", jsonData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                AcceptanceSubmit acceptanceSubmit = gson.fromJson(result, AcceptanceSubmit.class);
                // The finish call only asks the activity to close, so getActivity still returns it
                // for the toast that follows.
                if (acceptanceSubmit.rc == 0) {
                    getActivity().finish();
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(acceptanceSubmit), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
