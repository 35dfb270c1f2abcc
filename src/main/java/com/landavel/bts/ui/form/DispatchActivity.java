/*
 * Builds a dispatch form that assigns supervisors (checkers) and project managers to each product
 * type passed in by intent, optionally with per-step detail assignments, attachments and a remark,
 * then posts it to the enterprise server. onCreate reads the intent extras, builds one
 * ProductDispatchView row per product type inside ll_container, and wires up the attachment grid
 * and the audio recorder. Child screens are opened with startActivityForResult, and
 * onActivityResult updates or rebuilds the row at the returned position. Tapping confirm runs
 * checkFormat, then uploadFiles, which uploads new attachments before calling submit, so disSend
 * is filled in that order.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.DispatchDetail;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.bean.ProductDispatch;
import com.landavel.bts.business.bean.ProductType;
import com.landavel.bts.business.bean.ProjectManager;
import com.landavel.bts.business.bean.Supervision;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.PrjDispatchnew;
import com.landavel.bts.business.jasondata.PrjDispatchnewSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.widget.AudioPlayerView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.ProductDispatchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen state is split between the row views inside ll_container, which hold each row's current
 * selections, and the fields below, which carry picker results, detail lists and the outgoing
 * request.
 */
public class DispatchActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * Request body shared by two methods. checkFormat clears and refills its items and details on
     * every confirm. submit then adds the user, customer, file ids and remark before serialising
     * it.
     */
    public PrjDispatchnewSend disSend = new PrjDispatchnewSend(); // 提交数据用的
    /**
     * Detail dispatch lists keyed by the row's index in ll_container. A non-null entry means the
     * row already has detail assignments, so the select, manager and checker callbacks show a
     * toast instead of opening a picker. Entries are only ever put here, so a row stays locked
     * once its details are stored.
     */
    private HashMap<Integer, ArrayList<DispatchDetail>> maps = new HashMap<>();

    /**
     * Request codes that onActivityResult branches on. 999 opens the detail-dispatch picker, whose
     * result rebuilds a row. 888 opens the detail viewer, whose returned list is stored in maps.
     */
    public static final int REQUEST_CODE = 999;// 明细派工请求码
    public static final int REQUEST_DETAIL = 888;// 明细数据返回
    /**
     * Written only by the REQUEST_CODE result and copied into the rebuilt row's ProductDispatch.
     */
    String productTypeId; // 当前项目的id
    /**
     * Falls back to 0 when the CUSTOM_ID extra is absent, and is sent as custId.
     */
    Long customId; // 客户id
    /**
     * Prefills the remark box when it is not empty.
     */
    String recent_contact_content;
    /**
     * Replaced in loadIntent by the PRODUCT_DISPATCH extra. Its size decides how many rows
     * loadView builds and the minimum item count checkFormat accepts.
     */
    ArrayList<ProductType> productTypes = new ArrayList<>();// 传进来的projectDispatch的数据


    // 由嵌套在子项的多选数据存储
    ArrayList<ProjectManager> projectManagers = new ArrayList<>();
    /**
     * Together with projectManagers, overwritten on each REQUEST_CODE result and read at once to
     * build the rebuilt row's name and id lists.
     */
    ArrayList<Supervision> supervisions = new ArrayList<>();
    /**
     * Shared by all rows rather than held per row. Picker callbacks clear or replace it before
     * sending it as the preselection, and the REQUEST_NOTIFLY_CHECKER result replaces it with the
     * returned list.
     */
    ArrayList<PortraitInfo> lstPortraitInfoChecker = new ArrayList<>();// 监理返回数据
    /**
     * Manager counterpart of the shared checker list, replaced by REQUEST_NOTIFLY_MANAGER results.
     */
    ArrayList<PortraitInfo> lstPortraitInfoManager = new ArrayList<>();// 经理返回数据


    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    /**
     * Attachment grid created in loadView. Its icons are read by uploadFiles and extended by
     * REQUEST_SELECT_PHOTO results.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    /**
     * Further request codes: 100 for attachment selection, 111 for the microphone permission
     * request, and 1 and 2 for the checker and manager pickers. They must stay distinct from 999
     * and 888 because a single if/else chain in onActivityResult dispatches on all of them.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    private static final int REQUEST_GET_AUDIO = 111;
    private static final int REQUEST_NOTIFLY_CHECKER = 1;
    private static final int REQUEST_NOTIFLY_MANAGER = 2;



    /**
     * Server ids of attachments. uploadFiles clears it and refills it with existing ids plus newly
     * uploaded ones, and submit assigns this same list to disSend.filesIds.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    @ViewInject(R.id.iv_yuyin)
    ImageView iv_yuyin;
    @ViewInject(R.id.apv_yuyin)
    AudioPlayerView apv_yuyin;
    @ViewInject(R.id.rl_yuyin)
    RelativeLayout rl_yuyin;
    /**
     * Path of the last finished recording, set by the recorder's onStop callback and handed to the
     * player.
     */
    private String mfilePath;
    /**
     * Volume indicator inside the recording dialog. It is only assigned when toRecordAudio
     * inflates that dialog, so setDialogImage relies on the dialog having been shown first.
     */
    ImageView iv_show_detail;

    /**
     * Recorder obtained as a shared instance in loadEvent. onStop stops it, so it must be set up
     * before the activity can stop.
     */
    AudioRecoderUtils mAudioRecoderUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dispatch_newpai);
        // Injection must run after setContentView so the annotated views can be found in the
        // layout. loadIntent must come before loadView because loadView iterates productTypes and
        // reads recent_contact_content.
        x.view().inject(this);
        loadIntent();
        loadView();
        loadEvent();
    }


    /**
     * 加载布局
     */
    private void loadView() {
        ll_remark.setVisibility(View.VISIBLE);
        setTitleBarText("派工");
        // The confirm action only uploads and submits when checkFormat returns true, so validation
        // always rebuilds disSend before anything is sent.
        setTitleBarRightTextWithView("确定", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @SGSingleClick
            @Override
            public void onRightClickWithView(View view) {
                if (checkFormat()) {
                    uploadFiles();
                }
            }
        });
        // Builds one row per product type. position is captured as final so each anonymous
        // callback keeps its own row index. That index must match the child's index in
        // ll_container, because every result is routed back to its row by that number.
        if (productTypes.size() > 0) {
            for (int i = 0; i < productTypes.size(); i++) {
                final int position = i;
                ProductDispatchView productDispatchView = new ProductDispatchView(this);
                final ProductDispatch pd = new ProductDispatch();
                pd.type = productTypes.get(i).title;
                pd.productTypeId = productTypes.get(i).id;
                // A fresh row starts with no supervisors and no project managers.
                pd.supervisions = null;
                pd.projectManagers = null;
                productDispatchView.refreshProductDispatch(pd);
                productDispatchView.setOnClickCallBack(new ProductDispatchView.IButtonCallback() {

                    // 明细派工的点击函数点击后进入明细派工界面
                    @Override
                    public void onSelectClick() {
                        // A row with stored detail assignments cannot start detail dispatch again;
                        // the user gets a toast instead.
                        if (maps.get(position) == null) {
                            // The row index travels as PRODUCT_TYPE_LOCATION so the REQUEST_CODE
                            // result can replace the view at the same place.
                            Intent intent = new Intent(DispatchActivity.this, ProjectDispatchPaiActivity.class);
                            intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                            intent.putExtra("PRODUCT_TYPE", pd.type);
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 查看明细，传入已存储的明细派工数据
                    @Override
                    public void onDetailPaiClick() {
                        // Opens the detail viewer whether or not details exist. The
                        // PARCELABLE_ARRAYLIST extra carries the row's stored detail list, which
                        // is null when none has been stored yet.
                        Intent intent = new Intent(DispatchActivity.this, DispatchDetailPaiActivity.class);
                        intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                        intent.putExtra("CUSTOM_NAME", productTypes.get(position).title);
                        intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                        intent.putExtra("PARCELABLE_ARRAYLIST", (Serializable) maps.get(position));
                        startActivityForResult(intent, REQUEST_DETAIL);
                    }

                    // 点击添加跳转到返回界面选项是项目经理
                    @Override
                    public void onManager() {
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                            intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_MANAGER);
                            // The shared manager list is emptied before it is sent, so pickers
                            // opened from these initial rows start with no preselection.
                            if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
                                lstPortraitInfoManager.clear();
                            }
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                            intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 点击添加跳转到返回界面选项是监理
                    @Override
                    public void onChecker() {
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                            // Mirrors onManager for supervisors, using the checker role type, the
                            // shared checker list and the checker request code.
                            intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_CHECKER);
                            if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
                                lstPortraitInfoChecker.clear();
                            }
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                            intent.putExtra("FRAGMENT_TITLE", "选择监理");
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }
                    }

                });

                // Rows are appended in productTypes order, so child index i corresponds to
                // productTypes.get(i).
                ll_container.addView(productDispatchView);


            }
        }

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> tempContainer = new ArrayList<>();
        // Starts with an empty list. Later REQUEST_SELECT_PHOTO results redisplay the merged list
        // with the same two flags.
        lineTextTitleAndImageIconGridView.showDatums(tempContainer, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                // With camera permission already granted, the file selector opens directly.
                int checkPermission = ContextCompat.checkSelfPermission(DispatchActivity.this, Manifest.permission.CAMERA);
                if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    // If the system advises showing a rationale, an explanatory dialog comes
                    // first; its confirm button opens the selector and cancelling does nothing.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(DispatchActivity.this, Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(DispatchActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        // Otherwise, two specific device brands get the same dialog and every
                        // other device opens the selector directly. No branch in this callback
                        // requests the permission itself.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(DispatchActivity.this, new IAlertCallBack() {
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

            }

            // Long presses on attachments are ignored.
            @Override
            public void onLongClick(long id) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
        // A non-empty RECENT_CONTACT_CONTENT extra becomes the initial remark text, which submit
        // later reads back from et_remark.
        if (!ATAStringUtils.isNullOrEmpty(recent_contact_content)) {
            et_remark.setText(recent_contact_content);
        }
    }

    /**
     * Opens the file type selector with an upload type constant. Its result comes back as
     * REQUEST_SELECT_PHOTO and is merged into the grid.
     */
    private void doGetPhoto() {
        Intent intent = new Intent(DispatchActivity.this, FileTypeSelectActivity.class);
        intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SGRJ);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * 上传附件
     */
    public void uploadFiles() {
        // Cleared first so repeated confirm taps do not carry over ids from earlier attempts.
        fileIds.clear();
        ArrayList<ImageIcon> icons = lineTextTitleAndImageIconGridView.getImageIconResult();
        ArrayList<String> tempFiles = new ArrayList<>();

        // Each non-add icon is sorted by its id. A non-zero id means the file already exists on
        // the server and is kept by id; an id of 0 with a non-empty url is a local file to upload.
        // For example, icons {add button, id 15, id 0 with url a.jpg} give fileIds [15] and
        // tempFiles [a.jpg].
        for (int i = 0; i < icons.size(); i++) {
            ImageIcon icon = icons.get(i);
            if (!icon.isAddBtn && icon.id != 0) {
                fileIds.add((int) icon.id);
            }
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                tempFiles.add(icon.url);
            }
        }

        // Local files are uploaded first, and submit runs only in the success callback after the
        // new ids are appended, so the request carries the uploaded ids. If the parsed response is
        // null or its rc is not 0, submit is not called and a toast shows text derived from the
        // response.
        if (tempFiles.size() > 0) {
            DDZGetJason.uploadFiles(this, tempFiles, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override

                public void onSuccess(String data) {
                    Gson gson = new Gson();
                    CommonUploadmultifile commonUploadmultifile = gson.fromJson(data, CommonUploadmultifile.class);
                    if (null != commonUploadmultifile && commonUploadmultifile.rc == 0) {
                        // Server-assigned ids are narrowed from long to int to fit the fileIds
                        // list. They are appended after the existing ids, so the order is existing
                        // first, then new.
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            Integer id = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(id);
                        }
                        submit();
                    } else {
                        Toast.makeText(DispatchActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With nothing new to upload, submission goes ahead at once using only the existing
            // ids.
            submit();
        }
    }


    /**
     * Rebuilds the request from the current row views and returns false when fewer items than
     * product types were collected. Only the item count is checked here; details are accepted as
     * they come.
     */
    final boolean checkFormat() {
        // 每次提交前都清除item和detail项，然后重新从子项中提取
        disSend.items.clear();
        disSend.details.clear();
        if (ll_container.getChildCount() > 0) {
            for (int i = 0; i < ll_container.getChildCount(); i++) {
                // The cast expects every child of ll_container to be a ProductDispatchView row.
                ProductDispatchView d = (ProductDispatchView) ll_container.getChildAt(i);
                ArrayList<DispatchDetail> dispatchDetails = d.getDispatchDetails();
                if(dispatchDetails==null){ // 子项里没有明细数据就只把item的数据提出来
                    // A row without details adds an item only when both its checker and manager
                    // lists are non-empty. For example, 2 checkers and 0 managers add no item, so
                    // the count check below fails.
                    PrjDispatchnewSend.Item item = new PrjDispatchnewSend.Item();
                    item.checkerIds = d.getCheckerIds();
                    item.managerIds = d.getManagerIds();
                    item.templateId = d.getTemplateId();
                    // 只选了监理或者项目经理也不行
                    if(item.checkerIds.size()>0&&item.managerIds.size()>0){
                        disSend.items.add(item);
                    }
                }else { // 先取detail的数据存起来
                    // Each detail becomes one Detail holding its step, its dates and the ids of
                    // its checkers and managers in list order. Details from all rows are collected
                    // into one flat list.
                    for (int j = 0; j < dispatchDetails.size(); j++) {
                        PrjDispatchnewSend.Detail detail = new PrjDispatchnewSend.Detail();
                        detail.stepId = dispatchDetails.get(j).stepId;
                        detail.startDate = dispatchDetails.get(j).startDate;
                        detail.endDate = dispatchDetails.get(j).endDate;
                        for (int k = 0; k < dispatchDetails.get(j).listCheckers.size(); k++) {
                            detail.checkerIds.add(dispatchDetails.get(j).listCheckers.get(k).id);
                        }
                        for (int k = 0; k < dispatchDetails.get(j).listManagers.size(); k++) {
                            detail.managerIds.add(dispatchDetails.get(j).listManagers.get(k).id);
                        }
                        disSend.details.add(detail);
                    }

                    // 再取item的数据
                    PrjDispatchnewSend.Item item = new PrjDispatchnewSend.Item();
                    item.checkerIds = d.getCheckerIds();
                    item.managerIds = d.getManagerIds();
                    item.templateId = d.getTemplateId();
                    // A row with details always adds an item, even when its own checker and
                    // manager lists are empty.
                    disSend.items.add(item);
                }

            }
        }
        // Compares the item count with the number of product types. With 3 product types and one
        // plain row missing managers, items has 2 entries, so the toast shows and nothing is
        // uploaded.
        if (disSend.items.size() < productTypes.size()) {
            Toast.makeText(this, "您有任务没有指派监理或产品经理", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 提交
     */
    private void submit() {
        // Fills the remaining request fields just before sending. filesIds refers to the same
        // fileIds list that uploadFiles built.
        disSend.userId = ddzCache.getAccountEncryId();
        disSend.custId = customId;
        disSend.filesIds = fileIds;
        if (et_remark.getText().toString() != null) {
            disSend.remark = et_remark.getText().toString();
        }
        // The serialised body is posted to the /prj/dispatchnew path under the enterprise URL.
        String jasonString = disSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prj/dispatchnew", jasonString, new IGetJason() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                PrjDispatchnew dischecknew = gson.fromJson(data, PrjDispatchnew.class);
                // An rc of 0 means success and closes the screen. Any other code keeps the form
                // open with the response text, so the user can correct the form and confirm again.
                if (dischecknew.rc == 0) {
                    Toast.makeText(DispatchActivity.this, "派工成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(DispatchActivity.this, DDZResponseUtils.GetReCode(dischecknew), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * 加载传递的数据
     */
    private void loadIntent() {
        Intent intent = getIntent();
        // A missing CUSTOM_ID extra gives 0.
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        // Replaces the empty default list with the product types to dispatch.
        productTypes = intent.getParcelableArrayListExtra("PRODUCT_DISPATCH"); // 获得项目指派的数据
        recent_contact_content = intent.getStringExtra("RECENT_CONTACT_CONTENT");
    }
    /**
     * 录音监听
     */
    private void loadEvent() {
        // Attaches a listener to the shared recorder instance. Volume updates drive the dialog
        // indicator, and when recording stops the file is loaded into the player and the playback
        // bar is shown.
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                setDialogImage(db);// 音量动画
            }

            @Override
            public void onStop(String filePath) {
                mfilePath = filePath;
                apv_yuyin.resetUrl(mfilePath);
                rl_yuyin.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 设置动画
     */
    public void setDialogImage(double db) {
        // Maps the volume to seven images in 10 dB bands from 20 upward; for example, 35 dB shows
        // ic_v3. Values of 0 or below, and exact boundaries such as 20, 30 or 70, match no branch
        // and leave the previous image showing.
        if (db < 20 && db > 0) { // 根据分贝值显示动画
            iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
        } else if (db > 20 && db < 30) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
        } else if (db > 30 && db < 40) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
        } else if (db > 40 && db < 50) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
        } else if (db > 50 && db < 60) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
        } else if (db > 60 && db < 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
        } else if (db > 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
        }
    }





    /**
     * xUtils binds these two view ids to this handler. The microphone icon checks permission
     * before recording, and the cancel icon hides the playback bar and releases the player.
     */
    @Event({R.id.iv_cancle, R.id.iv_yuyin})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_yuyin:
                checkAudioPermission();
                break;
            case R.id.iv_cancle:
                rl_yuyin.setVisibility(View.GONE);
                apv_yuyin.release();
                break;
        }
    }



    /**
     * 停止播放
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops any recording in progress and stops playback; onDestroy later
        // releases the player.
        mAudioRecoderUtils.stopRecord();
        apv_yuyin.stop();
    }

    /**
     * 资源释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        apv_yuyin.release();
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从明细派工返回后记录所有的明细派工的内容
        if (resultCode == RESULT_OK) {
            // The detail-dispatch picker returns the chosen supervisors and managers for one row.
            // The row view is replaced rather than updated, and the new one goes back in at the
            // same index, so positions used by maps and by the other callbacks stay aligned.
            if (requestCode == REQUEST_CODE) { // 代表从明细派工界面回来
                if (data != null) {
                    productTypeId = data.getStringExtra("PRODUCT_TYPE_ID");
                    supervisions = data.getParcelableArrayListExtra("DISPATCH_SUPER");
                    projectManagers = data.getParcelableArrayListExtra("DISPATCH_MANAGER");
                    final int position = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);

                    // The old view must be removed before the new one is inserted at the same
                    // index; otherwise the list would grow by one and shift later rows.
                    ll_container.removeViewAt(position);// 先删除原来的控件
                    final ProductDispatchView productDispatchView = new ProductDispatchView(this);
                    final ProductDispatch pd = new ProductDispatch();
                    pd.type = data.getStringExtra("PRODUCT_TYPE");
                    pd.productTypeId = productTypeId;
                    // Names and ids are gathered into parallel lists in the same order, so index i
                    // of the names and index i of the ids refer to the same person.
                    ArrayList<String> supervisionsArray = new ArrayList<>();
                    ArrayList<Long> supervisionsArrayIds = new ArrayList<>();
                    for (int i = 0; i < supervisions.size(); i++) {
                        supervisionsArray.add(supervisions.get(i).name);
                        supervisionsArrayIds.add(supervisions.get(i).id);
                    }
                    pd.supervisions = supervisionsArray;
                    pd.supervisionIds = supervisionsArrayIds;
                    ArrayList<String> projectManagerssArray = new ArrayList<>();
                    ArrayList<Long> projectManagersIds = new ArrayList<>();
                    for (int i = 0; i < projectManagers.size(); i++) {
                        projectManagerssArray.add(projectManagers.get(i).name);
                        projectManagersIds.add(projectManagers.get(i).id);
                    }
                    pd.projectManagers = projectManagerssArray;
                    pd.projectManagerIds = projectManagersIds;
                    productDispatchView.refreshProductDispatch(pd);
                    // The rebuilt row gets its own callbacks. Unlike the initial ones, these pass
                    // the row's current checkers and managers to the pickers and to the detail
                    // screen.
                    productDispatchView.setOnClickCallBack(new ProductDispatchView.IButtonCallback() {

                        @Override
                        public void onSelectClick() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, ProjectDispatchPaiActivity.class);
                                intent.putExtra("PRODUCT_TYPE_ID", pd.productTypeId);
                                intent.putExtra("PRODUCT_TYPE", pd.type);
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onDetailPaiClick() {
                            Intent intent = new Intent(DispatchActivity.this, DispatchDetailPaiActivity.class);
                            intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                            intent.putExtra("CUSTOM_NAME", productTypes.get(position).title);
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            intent.putExtra("PARCELABLE_ARRAYLIST", (Serializable) maps.get(position));
                            if (maps.get(position) == null) { // 只有未设定明细派工时需要发送现有添加的数据
                                ArrayList<PortraitInfo> checkers = productDispatchView.getCheckers();
                                ArrayList<PortraitInfo> managers = productDispatchView.getManagers();
                                intent.putExtra("PARCELABLE_CHECKERS", checkers);
                                intent.putExtra("PARCELABLE_MANAGERS", managers);
                            }

                            startActivityForResult(intent, REQUEST_DETAIL);
                        }

                        @Override
                        public void onManager() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                                intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_MANAGER);
                                if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
                                    lstPortraitInfoManager.clear();
                                }
                                // The shared list is cleared and then replaced by this row's
                                // current managers, so the picker opens with this row's selection.
                                lstPortraitInfoManager = productDispatchView.getManagers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                                intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onChecker() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                                intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_CHECKER);
                                if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
                                    lstPortraitInfoChecker.clear();
                                }
                                // Same pattern for supervisors: the picker receives this row's
                                // current checkers as its preselection.
                                lstPortraitInfoChecker = productDispatchView.getCheckers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                                intent.putExtra("FRAGMENT_TITLE", "选择监理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    // 在原位置重新插入新建的控件

                    ll_container.addView(productDispatchView, position);
                }

            } else if (requestCode == REQUEST_DETAIL) { // 代表明细数据回来，存储在集合中
                if (data != null) {
                    int position = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
                    ArrayList<DispatchDetail> detail = data.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
                    // The returned index selects the row to refresh. Storing the list in maps then
                    // locks that row against new manager, checker and detail-dispatch picks.
                    ProductDispatchView pdv = (ProductDispatchView) ll_container.getChildAt(position);
                    pdv.refreshDetail(detail); // 这里与刷新数据联动，明细派工中选择完毕后，界面同样的变化
                    maps.put(position, detail);// 根据位置存储当前项目明细派工信息
                }

            } else if (requestCode == REQUEST_NOTIFLY_CHECKER) {
                // The checker picker returns its selection under the PARCELABLE key. It becomes
                // both the row's checkers and the shared checker list.
                if (data != null) {
                    int position = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
                    final ProductDispatchView productDispatchView = (ProductDispatchView) ll_container.getChildAt(position); // 获取到位置对应的子项
                    ArrayList<PortraitInfo> temp = data.getParcelableArrayListExtra("PARCELABLE");
                    lstPortraitInfoChecker = temp;
                    productDispatchView.setChecker(temp);
                    // The row's callbacks are replaced so that later picks and the detail screen
                    // start from this row's current selections.
                    productDispatchView.setOnClickCallBack(new ProductDispatchView.IButtonCallback() {

                        @Override
                        public void onDetailPaiClick() {
                            Intent intent = new Intent(DispatchActivity.this, DispatchDetailPaiActivity.class);
                            intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                            intent.putExtra("CUSTOM_NAME", productTypes.get(position).title);
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            intent.putExtra("PARCELABLE_ARRAYLIST", (Serializable) maps.get(position));
                            if (maps.get(position) == null) { // 只有未设定明细派工时需要发送现有添加的数据
                                ArrayList<PortraitInfo> checkers = productDispatchView.getCheckers();
                                ArrayList<PortraitInfo> managers = productDispatchView.getManagers();
                                intent.putExtra("PARCELABLE_CHECKERS", checkers);
                                intent.putExtra("PARCELABLE_MANAGERS", managers);
                            }
                            startActivityForResult(intent, REQUEST_DETAIL);
                        }

                        @Override
                        public void onManager() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                                intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_MANAGER);
                                if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
                                    lstPortraitInfoManager.clear();
                                }
                                lstPortraitInfoManager = productDispatchView.getManagers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                                intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onChecker() {
                            if (maps.get(position) == null) {
                                Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                                intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_CHECKER);
                                if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
                                    lstPortraitInfoChecker.clear();
                                }
                                lstPortraitInfoChecker = productDispatchView.getCheckers();
                                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                                intent.putExtra("FRAGMENT_TITLE", "选择监理");
                                intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                                startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                            } else {
                                Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSelectClick() {

                        }

                    });
                }

            } else if (requestCode == REQUEST_NOTIFLY_MANAGER) {
                // Mirrors the checker branch for managers. The returned list goes to the row and
                // to the shared manager list, and the row's callbacks are replaced in the same
                // way.
                int position = data.getIntExtra("PRODUCT_TYPE_LOCATION", -1);
                final ProductDispatchView productDispatchView = (ProductDispatchView) ll_container.getChildAt(position); // 获取到位置对应的子项
                ArrayList<PortraitInfo> temp = data.getParcelableArrayListExtra("PARCELABLE");
                lstPortraitInfoManager = temp;
                productDispatchView.setManager(temp);
                // As in the checker branch, detail viewing sends the row's current checkers and
                // managers only while no details are stored for it.
                productDispatchView.setOnClickCallBack(new ProductDispatchView.IButtonCallback() {

                    @Override
                    public void onDetailPaiClick() {
                        Intent intent = new Intent(DispatchActivity.this, DispatchDetailPaiActivity.class);
                        intent.putExtra("PRODUCT_TYPE_ID", productTypes.get(position).id);
                        intent.putExtra("CUSTOM_NAME", productTypes.get(position).title);
                        intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                        intent.putExtra("PARCELABLE_ARRAYLIST", (Serializable) maps.get(position));
                        if (maps.get(position) == null) { // 只有未设定明细派工时需要发送现有添加的数据
                            ArrayList<PortraitInfo> checkers = productDispatchView.getCheckers();
                            ArrayList<PortraitInfo> managers = productDispatchView.getManagers();
                            intent.putExtra("PARCELABLE_CHECKERS", checkers);
                            intent.putExtra("PARCELABLE_MANAGERS", managers);
                        }
                        startActivityForResult(intent, REQUEST_DETAIL);
                    }

                    @Override
                    public void onManager() {
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                            intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_MANAGER);
                            if (lstPortraitInfoManager != null && lstPortraitInfoManager.size() > 0) {
                                lstPortraitInfoManager.clear();
                            }
                            lstPortraitInfoManager = productDispatchView.getManagers();
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoManager);
                            intent.putExtra("FRAGMENT_TITLE", "选择项目经理");
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_NOTIFLY_MANAGER);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onChecker() {
                        if (maps.get(position) == null) {
                            Intent intent = new Intent(DispatchActivity.this, SelectWorkerActivity.class);
                            intent.putExtra("MANAGER_TYPE", BasedataTypes.BASEDATA_TYPE_GETROLEMAN_CHECKER);
                            if (lstPortraitInfoChecker != null && lstPortraitInfoChecker.size() > 0) {
                                lstPortraitInfoChecker.clear();
                            }
                            lstPortraitInfoChecker = productDispatchView.getCheckers();
                            intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfoChecker);
                            intent.putExtra("FRAGMENT_TITLE", "选择监理");
                            intent.putExtra("PRODUCT_TYPE_LOCATION", position);
                            startActivityForResult(intent, REQUEST_NOTIFLY_CHECKER);
                        } else {
                            Toast.makeText(DispatchActivity.this, "该项目已经存在明细派工", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSelectClick() {

                    }

                });
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // Add-button entries are taken out before the newly selected icons are appended.
                // The grid is then cleared and redrawn from the merged list with the same flags it
                // was created with.
                ArrayList<ImageIcon> icons = lineTextTitleAndImageIconGridView.getImageIconResult();
                ArrayList<ImageIcon> tmpIcons = data.getParcelableArrayListExtra("PARCELABLE");

                for (int i = 0; i < icons.size(); i++) {
                    if (icons.get(i).isAddBtn) {
                        icons.remove(i);
                    }
                }

                icons.addAll(tmpIcons);
                lineTextTitleAndImageIconGridView.clearImages();
                lineTextTitleAndImageIconGridView.showDatums(icons, true, true);
            }

        }

    }

    private void toRecordAudio() {
        // Shows a bottom dialog with a press-and-hold area. Pressing starts recording and shows
        // the volume indicator; releasing stops recording and closes the dialog; a cancelled
        // gesture stops recording but leaves the dialog open.
        View view = View.inflate(this, R.layout.view_record_buttom, null);
        RelativeLayout rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        // Assigned here so that setDialogImage updates this dialog's indicator while recording.
        iv_show_detail = (ImageView) view.findViewById(R.id.iv_show_detail);
        TextView tv_record = (TextView) view.findViewById(R.id.tv_record);
        final BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(this, view);
        buildBean.show();
        rl_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // While the finger is down, the label prompts the user to release to save.
                        tv_record.setText("松开保存");
                        mAudioRecoderUtils.startRecord();
                        iv_show_detail.setVisibility(View.VISIBLE);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        // A cancelled gesture, for example one intercepted by a parent view,
                        // resets the label so the user can press again.
                        Log.e("DDZ", "ACTION_CANCEL");
                        iv_show_detail.setVisibility(View.GONE);
                        mAudioRecoderUtils.stopRecord();
                        tv_record.setText("按住说话");
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.e("DDZ", "ACTION_UP");
                        iv_show_detail.setVisibility(View.GONE);
                        mAudioRecoderUtils.stopRecord();
                        tv_record.setText("按住说话");
                        DialogUIUtils.dismiss(buildBean);
                        break;
                    }
                }
                // Returning true consumes the touch, so this view keeps receiving the rest of the
                // gesture, including the up event that stops recording.
                return true;
            }
        });
    }

    /**
     * 检查麦克风权限
     */
    private void checkAudioPermission() {
        // With RECORD_AUDIO already granted, the recording dialog opens at once.
        int hasRecordAudioPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        if (hasRecordAudioPermission == PackageManager.PERMISSION_GRANTED) {
            // 有权限，进行相应操作
            toRecordAudio();
        } else {
            // 被拒绝了权限，进行提示操作
            boolean ableShowRR = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
            // When a rationale should be shown, the dialog offers to open the app's settings page.
            // Otherwise, confirming the dialog issues the runtime request with code 111, which
            // onRequestPermissionsResult answers.
            if (ableShowRR) { // 跳转到应用设置页面
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            // Opens this app's details page in system settings. If it cannot be
                            // started, the exception is only printed.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {
                    }
                });
                alertOpeUtil.showDialog("提示", "麦克风权限有误,是否跳转到麦克风权限设置页面？施工眼需要您的麦克风权限实现录制音频上传功能。");
            } else { // 直接请求权限
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        // 弹出对话框
                        try {
                            // The outcome arrives in onRequestPermissionsResult under
                            // REQUEST_GET_AUDIO.
                            ActivityCompat.requestPermissions(DispatchActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_GET_AUDIO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {
                    }
                });
                alertOpeUtil.showDialog("提示", "未开启麦克风权限,是否跳转到麦克风权限开启页面？施工眼需要您的麦克风权限实现录制音频上传功能。");
            }
        }
    }

    /**
     * 权限请求后走这个函数的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the microphone request code is handled here. A granted first result opens the
        // recording dialog, and a denial does nothing; all other codes go to the superclass.
        if (requestCode == REQUEST_GET_AUDIO) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toRecordAudio();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
