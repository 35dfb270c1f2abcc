/*
 * Edits one measurement record for a customer: it shows the customer's contact lines, loads the
 * record's date, remark, attachments and item rows from the server, lets the user change them,
 * then uploads any new photos and submits everything. onCreate runs initIntent, initView and
 * getDetail in that order, and the later steps rely on the views, ids and grid the earlier ones
 * set up. The fields time, details, files, fileIds and status are shared between the screen's
 * callbacks and the submit path, and status decides whether the form can be edited. Submitting
 * goes from the title-bar button to uploadFile and then to doSubmit, and the screen closes only
 * when the server accepts the edit.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomerSimpledetail;
import com.landavel.bts.business.jasondata.CustomerSimpledetailSend;
import com.landavel.bts.business.jasondata.ProjectMeasureDetail;
import com.landavel.bts.business.jasondata.ProjectMeasureEditSend;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Relies on the base class for ddzCache, which supplies the account id and enterprise URL used by
 * every request, for the title-bar helpers, and for the isClicked flag that guards both submitting
 * and opening a row for editing.
 */
public class ProjectMeasureGeneralActivity extends DDZTitleActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell an added row,
     * an edited row and a photo-album result apart, so the three values must stay distinct.
     */
    private final int ADD_DETAIL = 99;
    private final int EDIT_DETAIL = 100;
    private final int REQUEST_SELECT_PHOTO = 101;
    @ViewInject(R.id.tv_custName)
    TextView tv_custName;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_phoneNo)
    TextView tv_phoneNo;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.et_reason)
    EditText et_reason;
    @ViewInject(R.id.tv_addTitle)
    TextView tv_addTitle;
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;
    @ViewInject(R.id.fl_add)
    FrameLayout fl_add;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.tv_status)
    TextView tv_status;

    /**
     * Customer and record ids come from the launching intent, and 0 means the extra was absent;
     * both are sent with the detail request and with the submit.
     */
    private long custId;
    private long id;
    /**
     * A status of 0 leaves the form editable; any other value puts getDetail and setProducts into
     * read-only mode.
     */
    private int status = 0;
    private String custName;
    private String custAddr;
    private String phoneNo;
    private String remark;
    private double latitude;
    private double longitude;
    /**
     * Measurement date in epoch milliseconds; 0 means no date has been chosen, and the submit
     * button refuses to proceed in that case.
     */
    private long time;
    private String userId;
    /**
     * When true, the server's existing record is not loaded into the form, and the flag is passed
     * on to the edit request.
     */
    private boolean newAdd = false;
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Attachments reported by the server for this record, as loaded by getDetail.
     */
    private ArrayList<ImageIcon> files = new ArrayList<>();
    /**
     * Server file ids sent with the submit; uploadFile clears and rebuilds this list from the grid
     * before each submit.
     */
    private ArrayList<Integer> fileIds = new ArrayList<>();
    /**
     * Item rows shown in ll_products and sent on submit; setProducts redraws the list from this
     * and nothing else.
     */
    private ArrayList<ProjectMeasureDetail.ItemDetail> details = new ArrayList<>();
    /**
     * The row currently open in the edit screen; EDIT_DETAIL results are written into this same
     * object, and because it is also held in details, the redrawn list shows the change.
     */
    private ProjectMeasureDetail.ItemDetail tempItemDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_measure_general);
        // Injection must run before initIntent, because that method and its callback write
        // straight into the injected text views.
        x.view().inject(this);
        // initIntent sets custId and id synchronously before getDetail reads them, even though its
        // customer lookup may still be running.
        initIntent();
        initView();
        // getDetail runs last because its callback fills the attachment grid that initView
        // creates.
        getDetail();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The id and custId extras default to 0 when absent.
        id = intent.getLongExtra("ID", 0);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        newAdd = intent.getBooleanExtra("NEWADD", false);
        // custName has not been assigned before this point, so in practice the branch is chosen by
        // custId: when it is non-zero the customer is looked up on the server, and otherwise the
        // contact fields come from intent extras.
        if (custId != 0 && ATAStringUtils.isNullOrEmpty(custName)) {
            CustomerSimpledetailSend send = new CustomerSimpledetailSend();
            send.userId = ddzCache.getAccountEncryId();
            send.custId = custId;
            send.prjType = 0;
            String appJson = send.getJsonString();
            // The request completes asynchronously, so the contact lines stay empty until
            // onSuccess runs; prjType is sent as 0.
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customer/simpledetail", appJson, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CustomerSimpledetail customerSimpledetail = new Gson().fromJson(result, CustomerSimpledetail.class);
                    // An rc of 0 means success; any other code is turned into a message and shown
                    // as a toast.
                    if (customerSimpledetail.rc == 0) {
                        custName = customerSimpledetail.customer.custName;
                        custAddr = customerSimpledetail.customer.addr;
                        phoneNo = customerSimpledetail.customer.phoneNo;
                        latitude = customerSimpledetail.customer.lat;
                        longitude = customerSimpledetail.customer.lon;
                        // The icon font is applied so that the string resources placed before each
                        // value draw as glyphs: a name icon, an address icon, and for the phone a
                        // leading icon plus a trailing dial icon.
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
                        tv_custName.setTypeface(typeface);
                        tv_custName.setText(getResources().getString(R.string.iconfont_kehumingcheng) + " " + custName);
                        tv_addr.setTypeface(typeface);
                        tv_addr.setText(getResources().getString(R.string.iconfont_dizhi) + " " + custAddr);
                        tv_phoneNo.setTypeface(typeface);
                        tv_phoneNo.setText(getResources().getString(R.string.iconfont_shouji) + " " + phoneNo + " " + getResources().getString(R.string.iconfont_bohao));
                    } else {
                        Toast.makeText(ProjectMeasureGeneralActivity.this, DDZResponseUtils.GetReCode(customerSimpledetail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // In this branch every value comes from the extras; the coordinates default to 0 and
            // the strings may be null.
            custName = intent.getStringExtra("CUSTOM_NAME");
            custAddr = intent.getStringExtra("CUSTOM_ADDR");
            phoneNo = intent.getStringExtra("CUSTOM_PHONE");
            latitude = intent.getDoubleExtra("LATITUDE", 0);
            longitude = intent.getDoubleExtra("LONGITUDE", 0);

            Typeface typeface = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
            tv_custName.setTypeface(typeface);
            tv_custName.setText(getResources().getString(R.string.iconfont_kehumingcheng) + " " + custName);
            tv_addr.setTypeface(typeface);
            tv_addr.setText(getResources().getString(R.string.iconfont_dizhi) + " " + custAddr);
            tv_phoneNo.setTypeface(typeface);
            tv_phoneNo.setText(getResources().getString(R.string.iconfont_shouji) + " " + phoneNo + " " + getResources().getString(R.string.iconfont_bohao));
        }
    }

    private void initView() {
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // initView sets time to now, so this check trips only when getDetail has loaded a
                // stored time of 0 and the user has not picked a date since.
                if (time == 0) {
                    Toast.makeText(ProjectMeasureGeneralActivity.this, "请先选择测量时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // isClicked is cleared before the upload starts, so a second tap cannot start a
                // second upload and submit.
                if (isClicked) {
                    isClicked = false;
                    DDZGetJason.showShowProgress(ProjectMeasureGeneralActivity.this);
                    uploadFile();
                }
            }
        });
        // The orange asterisk, written as HTML, marks the date as required.
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>测量时间："));
        // An editable record starts with today's date until getDetail or the date picker replaces
        // it.
        time = new Date().getTime();
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd"));
        // The attachment grid is built in code, added into ll_file, and starts empty; getDetail
        // and photo results fill it later.
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        // This call uses the same true flags as the editable state in getDetail; the read-only
        // state passes false for both.
        lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // With camera permission already granted, the album opens directly.
                if (ContextCompat.checkSelfPermission(ProjectMeasureGeneralActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {

                    doGetPhoto();
                } else {

                    // When the system says a rationale should be shown, an explanation dialog
                    // opens first, and the album opens only if the user confirms.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            ProjectMeasureGeneralActivity.this,
                            Manifest.permission.CAMERA)) {

                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(ProjectMeasureGeneralActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        // These brands get an explanation dialog before the camera permission is requested
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(ProjectMeasureGeneralActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                        } else {
                            // Without a rationale, and on brands other than the two checked above,
                            // the album opens without a dialog.
                            doGetPhoto();
                        }
                    }
                }
            }

            @Override
            public void onLongClick(long id) {

            }
        });
        // The grid becomes visible only once it is added to the layout.
        ll_file.addView(lineTextTitleAndImageIconGridView);
        setTitleBarText("量风口");
    }

    private void doGetPhoto() {
        // The album offers the camera, uses the file-provider authority for captured pictures, and
        // allows up to 9 picks per opening; its result arrives in onActivityResult under
        // REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(ProjectMeasureGeneralActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(REQUEST_SELECT_PHOTO);
    }

    private void getDetail() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        send.id = id;
        String appJson = send.getJsonString();
        // The request sends the user, customer and record ids; the reply fills the form only when
        // rc is 0, a measure is present and newAdd is false, and in every other case the defaults
        // from initView stay.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prjmeasure/detail", appJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProjectMeasureDetail detail = new Gson().fromJson(result, ProjectMeasureDetail.class);
                if (detail.rc == 0) {
                    ProjectMeasureDetail.Measure measure = detail.measure;
                    // A new record ignores any stored measure, so the form keeps today's date, an
                    // empty grid and no rows.
                    if (detail.measure != null && !newAdd) {
                        status = measure.status;
                        time = measure.time;
                        remark = measure.remark;
                        files.clear();
                        files.addAll(measure.files);
                        // Status 0 fills an editable form; a zero stored time shows a "please
                        // select" prompt, and the submit button will then block until a date is
                        // picked.
                        if (status == 0) {
                            if (time != 0) {
                                lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd"));
                            } else {
                                lscav_time.setTv_content("请选择");
                            }
                            if (ATAStringUtils.isNullOrEmpty(remark)) {
                                et_reason.setText("");
                            } else {
                                et_reason.setText(remark);
                            }
                            lineTextTitleAndImageIconGridView.showDatums(files, true, true);
                            // These ids are only a preload; uploadFile clears fileIds and rebuilds
                            // it from the grid before submitting.
                            for (ImageIcon temp : files) {
                                fileIds.add((int) temp.id);
                            }
                            details.clear();
                            details.addAll(measure.details);
                            setProducts();
                        } else {
                            // A non-zero status turns the form read-only: the date loses its arrow
                            // and asterisk, the status label appears, the remark is disabled, the
                            // grid is shown without edit options, and the submit button and add
                            // title are hidden.
                            lscav_time.setShowArrow(false);
                            lscav_time.setTv_title("测量时间");
                            tv_status.setVisibility(View.VISIBLE);
                            if (time != 0) {
                                lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd"));
                            } else {
                                lscav_time.setTv_content("");
                            }
                            et_reason.setEnabled(false);
                            if (ATAStringUtils.isNullOrEmpty(remark)) {
                                et_reason.setText("");
                            } else {
                                et_reason.setText(remark);
                            }
                            lineTextTitleAndImageIconGridView.showDatums(files, false, false);
                            for (ImageIcon temp : files) {
                                fileIds.add((int) temp.id);
                            }
                            setRightStatus(View.GONE);
                            tv_addTitle.setVisibility(View.GONE);
                            details.clear();
                            details.addAll(measure.details);
                            // setProducts reads status, which is already set at this point, so the
                            // rows are drawn without their edit and delete controls.
                            setProducts();
                        }

                    }


                } else {
                    Toast.makeText(ProjectMeasureGeneralActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setProducts() {
        // Each call rebuilds every row from details, so any change to the list must be followed by
        // a call here before it shows.
        ll_products.removeAllViews();
        for (int i = 0; i < details.size(); i++) {
            // The row's own object is captured for the listeners below, so delete and edit act on
            // that row even after the list has been redrawn.
            ProjectMeasureDetail.ItemDetail itemDetail = details.get(i);
            View view = View.inflate(this, R.layout.item_project_measure_detail, null);
            ((TextView) view.findViewById(R.id.tv_type)).setText(itemDetail.type.name);
            ((TextView) view.findViewById(R.id.tv_postion)).setText(itemDetail.postion);
            ((TextView) view.findViewById(R.id.tv_out)).setText(ATAStringUtils.format(itemDetail.outlength) + "×" + ATAStringUtils.format(itemDetail.outwidth));
            ((TextView) view.findViewById(R.id.tv_in)).setText(ATAStringUtils.format(itemDetail.inlength) + "×" + ATAStringUtils.format(itemDetail.inwidth));
            ((TextView) view.findViewById(R.id.tv_remark)).setText(ATAStringUtils.isNullOrEmpty(itemDetail.remark) ? "" : itemDetail.remark);
            // Edit and delete controls appear only while status is 0, which keeps server-locked
            // records unchanged.
            if (status == 0) {
                view.findViewById(R.id.rl_ope).setVisibility(View.VISIBLE);
                view.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(ProjectMeasureGeneralActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                // After the user confirms, the row is removed from details by
                                // object and the list is redrawn; nothing reaches the server until
                                // the next submit.
                                details.remove(itemDetail);
                                setProducts();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alertOpeUtil.showDialog("提示", "确认删除？");
                    }
                });
                view.findViewById(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The edit screen gets the row's current values under the same extra keys
                        // that onActivityResult reads back, and tempItemDetail remembers which row
                        // to overwrite.
                        if (isClicked) {
                            Intent intent = new Intent(ProjectMeasureGeneralActivity.this, AddProjectMeasureItemActivity.class);
                            intent.putExtra("PRODUCT_BIG_TYPECODE", itemDetail.type.code);
                            intent.putExtra("PRODUCT_BIG_TYPENAME", itemDetail.type.name);
                            intent.putExtra("postion", itemDetail.postion);
                            intent.putExtra("outlength", itemDetail.outlength);
                            intent.putExtra("outwidth", itemDetail.outwidth);
                            intent.putExtra("inlength", itemDetail.inlength);
                            intent.putExtra("inwidth", itemDetail.inwidth);
                            intent.putExtra("REMARK", itemDetail.remark);
                            startActivityForResult(intent, EDIT_DETAIL);
                            tempItemDetail = itemDetail;
                            isClicked = false;
                        }
                    }
                });
            } else {
                view.findViewById(R.id.rl_ope).setVisibility(View.GONE);
            }
            ll_products.addView(view);
        }
    }

    /**
     * xUtils binds these two view ids to this handler, so the date row and the add button need no
     * listeners of their own.
     */
    @Event(value = {R.id.lscav_time, R.id.fl_add})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lscav_time:
                // The picker opens at the current time value; the chosen date comes back as a
                // yyyy-MM-dd string.
                DialogUIUtils.showDatePick(this, Gravity.CENTER, "选择日期", time, 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int dialogId, String selectedDate) {
                        // The chosen date is parsed back into milliseconds with the same pattern
                        // used for display, so the text shown and the time later sent stay in
                        // step.
                        time = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd"));
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
            case R.id.fl_add:
                // Adding a row opens the item screen without extras; the result is appended to
                // details under ADD_DETAIL.
                Intent intent = new Intent(this, AddProjectMeasureItemActivity.class);
                startActivityForResult(intent, ADD_DETAIL);
                break;
            default:
                break;
        }
    }

    private void uploadFile() {
        // fileIds is rebuilt from the grid on each submit, so attachments removed in the grid are
        // not sent again.
        fileIds.clear();
        ArrayList<ImageIcon> icons = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> unUloadFileList = new ArrayList<>();
        for (int i = 0; i < icons.size(); i++) {
            ImageIcon temp = icons.get(i);
            // A grid entry with a non-zero id is already on the server, and only its id is kept;
            // the add-button entry is skipped.
            if (!temp.isAddBtn && temp.id != 0) {
                fileIds.add((int) temp.id);
            }
            // An entry with id 0 and a local path still has to be uploaded; for example, a grid
            // holding a server file with id 15, a newly picked photo and the add button gives
            // fileIds [15] and one path to upload.
            if (!temp.isAddBtn && !ATAStringUtils.isNullOrEmpty(temp.url) && temp.id == 0) {
                unUloadFileList.add(temp.url);
            }
        }
        // When there are files to upload, submission waits for the upload reply, and the returned
        // ids are added to the kept ones, so in the example an upload returning id 42 sends [15,
        // 42].
        if (unUloadFileList.size() > 0) {
            DDZGetJason.uploadFiles(this, unUloadFileList, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                    // If the upload fails, a toast is shown and doSubmit is not called, so the
                    // record is not saved.
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            Integer fileId = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        doSubmit();
                    } else {
                        Toast.makeText(ProjectMeasureGeneralActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With nothing new to upload, the record is submitted straight away.
            doSubmit();
        }
    }

    private void doSubmit() {
        ProjectMeasureEditSend send = new ProjectMeasureEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        send.id = id;
        send.time = time;
        send.newAdd = newAdd;
        // The remark is read from the text field at submit time, not from the remark field that
        // getDetail loaded.
        send.remark = et_reason.getText().toString();
        send.fileIds = fileIds;
        // Each row is copied into the request form, and its type is reduced to the code alone; the
        // type name is used only for display.
        for (ProjectMeasureDetail.ItemDetail detail : details) {
            ProjectMeasureEditSend.Detail detail1 = new ProjectMeasureEditSend.Detail();
            detail1.typeCode = detail.type.code;
            detail1.postion = detail.postion;
            detail1.outlength = detail.outlength;
            detail1.outwidth = detail.outwidth;
            detail1.inlength = detail.inlength;
            detail1.inwidth = detail.inwidth;
            detail1.remark = detail.remark;
            send.details.add(detail1);
        }
        String appJson = send.getJsonString();
        // The screen closes only after the server returns rc 0; any other code shows a toast and
        // leaves the form open.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/prjmeasure/edit", appJson, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet baseGet = new Gson().fromJson(result, BaseGet.class);
                if (baseGet.rc == 0) {
                    Toast.makeText(ProjectMeasureGeneralActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ProjectMeasureGeneralActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the item screen or the album
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_DETAIL:
                    if (data != null) {
                        // The new row is built from the same extra keys the edit path sends, and
                        // missing numbers default to 0.
                        ProjectMeasureDetail.ItemDetail itemDetail = new ProjectMeasureDetail.ItemDetail();
                        itemDetail.type = new ProjectMeasureDetail.ItemDetail.Type();
                        itemDetail.type.code = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                        itemDetail.type.name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                        itemDetail.postion = data.getStringExtra("postion");
                        itemDetail.outlength = data.getDoubleExtra("outlength", 0);
                        itemDetail.outwidth = data.getDoubleExtra("outwidth", 0);
                        itemDetail.inlength = data.getDoubleExtra("inlength", 0);
                        itemDetail.inwidth = data.getDoubleExtra("inwidth", 0);
                        itemDetail.remark = data.getStringExtra("REMARK");
                        // The new row goes to the end of details and shows after the redraw.
                        details.add(itemDetail);
                        setProducts();
                    }
                    break;
                case EDIT_DETAIL:
                    // Without a remembered row there is nothing to update, so the result is
                    // dropped.
                    if (data != null && tempItemDetail != null) {
                        // The row's type gets a new object and all its fields are overwritten in
                        // place, so the existing list entry reflects the edit once redrawn.
                        tempItemDetail.type = new ProjectMeasureDetail.ItemDetail.Type();
                        tempItemDetail.type.code = data.getStringExtra("PRODUCT_BIG_TYPECODE");
                        tempItemDetail.type.name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
                        tempItemDetail.postion = data.getStringExtra("postion");
                        tempItemDetail.outlength = data.getDoubleExtra("outlength", 0);
                        tempItemDetail.outwidth = data.getDoubleExtra("outwidth", 0);
                        tempItemDetail.inlength = data.getDoubleExtra("inlength", 0);
                        tempItemDetail.inwidth = data.getDoubleExtra("inwidth", 0);
                        tempItemDetail.remark = data.getStringExtra("REMARK");
                        setProducts();
                    }
                    break;
                case REQUEST_SELECT_PHOTO:
                    // The album returns its picks as Photo objects under this library key, and
                    // only their local file paths are used here.
                    ArrayList<Photo> returnPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    ArrayList<String> selectPaths = new ArrayList<>();
                    for (Photo photo : returnPhotos) {
                        selectPaths.add(photo.path);
                    }
                    // Each path becomes a grid entry with an empty tag and no server id, which is
                    // what lets uploadFile recognise it as still to be uploaded.
                    ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                    for (String path : selectPaths) {
                        ImageIcon icon = new ImageIcon();
                        icon.url = path;
                        icon.tag = "";
                        imageIcons.add(icon);
                    }
                    // The grid keeps the files it showed before and adds the newly picked photos,
                    // with id 0 and a local path.
                    lineTextTitleAndImageIconGridView.showDatums(imageIcons, true, true);
                    break;
                default:
                    break;
            }
        }
    }
}
