/*
 * Shows one repair order so a dispatcher can assign engineers to it, either as a first dispatch or
 * as a transfer, and then posts the assignment to the enterprise server. onCreate injects the
 * views and reads the order id and mode from the intent. It then requests the service type list
 * and loads the order detail; the detail response fills the read-only fields, the photo grid, the
 * contact list, the product cards and the starting engineer grid. The engineer grid keeps an add
 * tile at its end that opens a picker screen, and tapping any other tile offers to remove that
 * engineer. The confirm button checks that an engineer is chosen, uploads a recorded voice note
 * first when the voice panel is shown, and then sends the dispatch request built up in
 * dispatchSend.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetroleman;
import com.landavel.bts.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.RepairDetailNew;
import com.landavel.bts.business.jasondata.RepairDetailSend;
import com.landavel.bts.business.jasondata.RepairDispatch;
import com.landavel.bts.business.jasondata.RepairDispatchSend;
import com.landavel.bts.business.jasondata.RepairEditSend;
import com.landavel.bts.business.jasondata.RepairGetTypeList;
import com.landavel.bts.business.jasondata.RepairGetTypeListSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.NavigationUtil;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.AudioPlayerView;
import com.landavel.bts.ui.widget.HaveCallImageView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache and the title bar setters used below are not declared in this class, so they come from
 * DDZTitleActivity.
 */
public class AfterDispatchSelectActivity extends DDZTitleActivity {
    /**
     * Request body for the detail call; getRepairDetail sets its user id and repair id right
     * before each send.
     */
    RepairDetailSend repairDetailSend = new RepairDetailSend();
    /**
     * Dispatch request built up over the screen's life: loadIntent sets type, loadView and the
     * date picker set reqTime, a successful voice upload sets filesIds, and toDispatch fills the
     * user ids, repair id and remark right before sending.
     */
    RepairDispatchSend dispatchSend = new RepairDispatchSend();
    /**
     * Photo icons for the read-only picture grid; getRepairDetail replaces this list with a new
     * one when the order has images.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Backing list of linkmanCommonATAAdapter; getRepairDetail clears and refills it in place, so
     * the adapter keeps working on the same list object.
     */
    ArrayList<RepairEditSend.Repair.Linkman> lstLinkman = new ArrayList<>();

    private String mfilePath;//保存路径
    /**
     * Visit time in epoch milliseconds; 0 means none came in the intent, and loadView then shows a
     * prompt instead of a date.
     */
    private long reqTime;

    /**
     * 语音相关控件
     */
    @ViewInject(R.id.rl_yuyin)
    RelativeLayout rl_yuyin;
    @ViewInject(R.id.iv_yuyin)
    ImageView iv_yuyin;
    @ViewInject(R.id.apv_yuyin)
    AudioPlayerView apv_yuyin;
    /**
     * Order id from the intent, -1 when the extra is missing; it is sent in both the detail
     * request and the dispatch request.
     */
    private long repairId;
    /**
     * Request code for the microphone permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_GET_AUDIO = 111;
    CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman> linkmanCommonATAAdapter;

    @ViewInject(R.id.lecav_factoryNo)
    LineTitleContentATAView lecav_factoryNo;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.tv_username)
    TextView tv_username;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.lecav_contractphone)
    HaveCallImageView lecav_contractphone;
    @ViewInject(R.id.lecav_telNo)
    HaveCallImageView lecav_telNo;
    @ViewInject(R.id.lecav_cilent)
    LineTitleContentATAView lecav_cilent;
    @ViewInject(R.id.lecav_cilentTelNo)
    LineTitleContentATAView lecav_cilentTelNo;
    @ViewInject(R.id.lecav_custaddr)
    LineTitleContentATAView lecav_custaddr;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.rsv_other_contact)
    RecycleSwipeView rsv_other_contact;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.lecav_type)
    LineTitleContentATAView lecav_type;
    @ViewInject(R.id.iv_after_bao)
    ImageView iv_after_bao;
    @ViewInject(R.id.iv_after_jinji)
    ImageView iv_after_jinji;
    @ViewInject(R.id.tv_code)
    EditText tv_code;
    @ViewInject(R.id.rl_code)
    RelativeLayout rl_code;
    @ViewInject(R.id.tv_msgcontent)
    TextView tv_msgcontent;
    @ViewInject(R.id.rl_ms_msg)
    RelativeLayout rl_ms_msg;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    ImageView iv_show_detail;

    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Service types from the type list request; empty until that response arrives, so getType
     * returns null before then.
     */
    public ArrayList<RepairGetTypeList.Type> types = new ArrayList<>();
    //详情返回的服务类型，详情未返回时为null
    private Integer repairType;
    ArrayList<RepairEditSend.Repair.Product> lstProduct = new ArrayList<>();

    //多选时用
    PortraitInfo portraitInfoAdd;//添加图标
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    /**
     * Engineer grid data: the chosen engineers followed by portraitInfoAdd. The whole list is also
     * handed to the picker screen and replaced by its result.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();//图像
    /**
     * Filled by getMasterList on a successful response; null until then.
     */
    ArrayList<BasedataGetroleman.Employ> lstMaster;
    CommonATAAdapter<BasedataGetroleman.Employ> mastermanCommonATAAdapter;
    /**
     * Mode from the intent: 1 is a transfer, which sets dispatchSend.type to 1 and, on success,
     * returns to AfterServiceActivity instead of just finishing.
     */
    private int from;
    private long id;

    /**
     * Read from the REFRESH extra; loadView uses it for the title that is finally shown.
     */
    private boolean isTurn = false;
    /**
     * Request code for the engineer picker, matched in onActivityResult.
     */
    private static int REQUEST_CODE = 1;
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_after_dispatch_select);
        // Views must be injected before any following step touches the annotated fields, or those
        // fields are still null.
        x.view().inject(this);
        // loadIntent runs before loadView because loadView reads reqTime and isTurn and its detail
        // request needs repairId.
        loadIntent();
        initConfig();
        loadView();
        // loadEvent creates mAudioRecoderUtils, which the recording sheet and onStop later use.
        loadEvent();
    }

    /**
     * Fetches the service types. This request and the detail request sent from loadView run side
     * by side, so either may answer first, and whichever arrives second fills the type label. For
     * example, if the detail answers first with type 3, getType finds no types and the label gets
     * null while repairType keeps 3; this callback then sets the label to the name of type 3.
     */
    public void initConfig() {
        RepairGetTypeListSend send = new RepairGetTypeListSend();
        send.userId = ddzCache.getAccountEncryId();
        String postJasonBuff = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterDispatchSelectActivity.this, ddzCache.getEnterpriseUrl(), "/repair/gettypelist", postJasonBuff,
                new IGetJason() {
                    @Override
                    public void onSuccess(String resultJason) {
                        Gson gson = new Gson();
                        RepairGetTypeList repairUpdateTypeListSend = gson.fromJson(resultJason, RepairGetTypeList.class);
                        // rc 0 means success; any other code is turned into a message by
                        // DDZResponseUtils.GetReCode and shown as a toast.
                        if (repairUpdateTypeListSend.rc == 0) {
                            types = repairUpdateTypeListSend.types;
                            if (repairType != null) {
                                lecav_type.setEt_content(getType(repairType));
                            }
                        } else {
                            Toast.makeText(AfterDispatchSelectActivity.this, DDZResponseUtils.GetReCode(repairUpdateTypeListSend), Toast.LENGTH_SHORT).show();
                        }
                    }

                });

    }

    private void loadEvent() {
        // Tapping the time row opens a date-time picker whose result sets the visit time.
        lscav_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opened below is given the current time plus one minute (60 * 1000 ms)
                // and reports back through this listener.
                DialogUIDateTimeSaveListener dateTimeSaveListener = new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        // The picked text is parsed with the same "yyyy-MM-dd HH:mm" pattern it is
                        // shown in; the time goes both into reqTime and into dispatchSend, so the
                        // next dispatch carries it.
                        reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        dispatchSend.reqTime = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm");
                        lscav_time.setTv_content(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ATADateUtils.str2long(selectedDate, "yyyy-MM-dd HH:mm"))));
                    }
                    @Override
                    public void onCancelSelectedDate() {
                        // Cancelling only clears the shown text; reqTime and dispatchSend.reqTime
                        // keep their last value.
                        lscav_time.setTv_content("");
                    }
                };
                //选择时间
                BuildBean buildBean = DialogUIUtils.showDatePick(AfterDispatchSelectActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 60 * 1000, 2, 0, dateTimeSaveListener);
                buildBean.show();
            }
        });
        // Tapping the add tile opens the engineer picker; tapping an engineer asks for
        // confirmation and then removes that engineer.
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (lstPortraitInfo.get(position).isAdd) {
                    //选择工程师
                    Intent intent = new Intent(AfterDispatchSelectActivity.this, AfterSelectMasterActivity.class);
                    // The current list, add tile included, is handed to the picker; its answer
                    // comes back in onActivityResult under REQUEST_CODE.
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    DeleteLogUtil deleteLogUtil = new DeleteLogUtil(AfterDispatchSelectActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            // position was captured when the tile was tapped. Only non-add tiles
                            // reach this branch, so the add tile stays and AddPortraitAdd finds it
                            // already present.
                            lstPortraitInfo.remove(position);
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    });
                    deleteLogUtil.showDialog("确定删除？");
                }
            }
        });
        // The recorder comes from getInstance and its listener is set here, so volume updates and
        // the finished file path reach this screen.
        this.mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        this.mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                // Volume updates drive the level icon in the recording sheet while a recording
                // runs.
                setDialogImage(db);
            }
            @Override
            public void onStop(String filePath) {
                // A finished recording replaces any earlier path and shows the voice panel, and a
                // visible panel is what makes uploadFiles send the file.
                mfilePath = filePath;
                apv_yuyin.resetUrl(mfilePath);
                rl_yuyin.setVisibility(View.VISIBLE);
            }
        });
    }
    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to -1 for the order id and the mode, to 0 for the visit time
            // and to false for REFRESH.
            repairId = intent.getLongExtra("AFTER_CUSTOMER_REPAIRID", -1);
            from = intent.getIntExtra("AFTER_DISPATCH_FROM", -1);
            // Any mode other than 1, including a missing one, counts as a first dispatch with type
            // 0.
            if (from == 1) {
                dispatchSend.type = 1;//转派
            } else {
                dispatchSend.type = 0;
            }
            reqTime = intent.getLongExtra("REQ_TIME", 0);
            isTurn = intent.getBooleanExtra("REFRESH", false);
        }
    }

    /**
     * 录音专用
     */
    AudioRecoderUtils mAudioRecoderUtils;

    /**
     * 录音
     */
    private void toRecordAudio() {
        // Opens a bottom sheet with a hold-to-talk area that drives the recorder.
        final View view = View.inflate(this, R.layout.view_record_buttom, null);
        RelativeLayout rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        // Stored in a field rather than a local because setDialogImage updates it from the
        // recorder's volume callback.
        iv_show_detail = (ImageView) view.findViewById(R.id.iv_show_detail);
        final TextView tv_record = (TextView) view.findViewById(R.id.tv_record);
        BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(AfterDispatchSelectActivity.this, view);
        buildBean.show();
        final BuildBean finalBuildBean = buildBean;
        // Pressing starts recording; releasing stops it and closes the sheet; a cancelled gesture
        // stops recording but leaves the sheet open.
        rl_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_record.setText("松开保存");
                        mAudioRecoderUtils.startRecord();
                        iv_show_detail.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("DDZ", "ACTION_UP");
                        iv_show_detail.setVisibility(View.GONE);
                        mAudioRecoderUtils.stopRecord();
                        tv_record.setText("按住说话");
                        DialogUIUtils.dismiss(finalBuildBean);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.e("DDZ", "ACTION_CANCEL");
                        iv_show_detail.setVisibility(View.GONE);
                        mAudioRecoderUtils.stopRecord();
                        tv_record.setText("按住说话");
                        break;

                }
                // Returning true claims the gesture, so the later ACTION_UP or ACTION_CANCEL is
                // delivered to this listener.
                return true;
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_GET_AUDIO) {
            // Recording starts only when the first requested permission was granted; a denial that
            // can no longer be asked for opens the app's system settings page.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toRecordAudio();
            } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                toSettingsPage();
            }
        } else {
            // Other request codes are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the app's system settings page, where a denied permission can be turned on.
     */
    private void toSettingsPage() {
        try {
            // Targets this app's own details page by its package name; any exception from
            // startActivity is printed and otherwise ignored.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * xUtils binds this method to clicks on the two listed view ids.
     */
    @Event(value = {R.id.iv_yuyin, R.id.iv_cancle})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yuyin:
                // Recording always goes through the permission check, which starts the recording
                // sheet only once the permission is granted.
                checkAudioPermission();
                break;
            case R.id.iv_cancle:
                // Hiding the voice panel makes uploadFiles skip the upload, even though mfilePath
                // still holds the last recording.
                rl_yuyin.setVisibility(View.GONE);
                apv_yuyin.release();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadView() {

        setTitleBarText("派工");
        // A positive visit time from the intent is shown formatted; otherwise the row shows a
        // prompt.
        if(reqTime > 0){
            setTitleBarText("转派");
            lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(reqTime),"yyyy-MM-dd HH:mm"));
        }else{
            lscav_time.setTv_content("请选择上门时间");
        }

        // The title set here is the one that stays, so it depends only on isTurn: true shows "派工",
        // false shows "转派", whatever reqTime was.
        if (isTurn) {
            setTitleBarText("派工");
        } else {
            setTitleBarText("转派");
        }
        // Copies the intent's time, so a dispatch sent without picking a new time still carries
        // it.
        dispatchSend.reqTime = reqTime;
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //提交
                if (!checkFormat()) {
                    return;
                }
                // uploadFiles ends in toDispatch, either directly or after the voice upload
                // succeeds.
                uploadFiles();
            }
        });

        //多选
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(AfterDispatchSelectActivity.this,
                lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int position) {
                // The add tile shows a fixed drawable and no name; engineers show their photo
                // cropped to a circle, or a default portrait when loading fails.
                if (portraitInfo.isAdd) {
                    ImageView iv_protrait = (ImageView) holder.getView(R.id.iv_portrait);
                    iv_protrait.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView iv_protrait = (ImageView) holder.getView(R.id.iv_portrait);
                    x.image().bind(iv_protrait, portraitInfo.url,
                            new ImageOptions.Builder()
                                    .setCircular(true)
                                    .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                                    .build());
                    holder.setText(R.id.tv_name, portraitInfo.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);

        // Created before getRepairDetail is called, because its callback appends this tile to the
        // grid.
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;

        lecav_telNo.setTv_title("电话号码");
        linkmanCommonATAAdapter = new CommonSwipeRecycleViewAdapter<RepairEditSend.Repair.Linkman>(this, lstLinkman, R.layout.item_add_repair_msg_rsv_other_contact) {
            @Override
            public void convert(final ViewHolder viewHolder, final RepairEditSend.Repair.Linkman contact, int i) {
                viewHolder.setText(R.id.tv_name, contact.name);
                viewHolder.setText(R.id.tv_phone, contact.phoneNo);

                ImageView iv_call = (ImageView) viewHolder.getView(R.id.iv_call);
                ImageView iv_delete = (ImageView) viewHolder.getView(R.id.iv_delete);
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call, so no call permission is needed.
                        Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + contact.phoneNo));
                        intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentPhone);

                    }
                });
                // The delete button is hidden because contacts are read-only on this screen.
                iv_delete.setVisibility(View.GONE);
            }
        };
        rsv_other_contact.setAdapter(linkmanCommonATAAdapter);
        rsv_other_contact.setRefreshLoadStatus(false);
        rsv_other_contact.setDividerHeight(1);
        // The detail request goes out last, so the adapters and portraitInfoAdd that its callback
        // uses already exist.
        getRepairDetail();

    }
    private void uploadFiles() {
        // No upload happens when the voice panel is hidden or no recording path exists; the
        // dispatch then goes out with whatever filesIds dispatchSend already holds.
        if (rl_yuyin.getVisibility() != View.VISIBLE) {
            toDispatch();
            return;
        }
        if (mfilePath == null || mfilePath.isEmpty()) {
            toDispatch();
            return;
        }
        // Only the current recording is uploaded; each file id in a successful answer is added to
        // a fresh filesIds list.
        ArrayList<String> files = new ArrayList<>();
        files.add(mfilePath);
        DDZGetJason.uploadFiles(this, files, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(resultJason, CommonUploadmultifile.class);
                if (commonUploadmultifile != null) {
                    if (commonUploadmultifile.rc == 0) {
                        // File ids are set only when the upload reports success; a failed upload
                        // stops the dispatch with a message.
                        dispatchSend.filesIds = new ArrayList<Long>();
                        for (CommonUploadmultifile.File f : commonUploadmultifile.files) {
                            dispatchSend.filesIds.add(f.id);
                        }
                    }
                }
                // A null parse or a nonzero rc shows a toast and stops here, so the dispatch is
                // not sent.
                if (commonUploadmultifile == null || commonUploadmultifile.rc != 0) {
                    Toast.makeText(AfterDispatchSelectActivity.this, "音频上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                toDispatch();
            }
        });
    }
    public boolean checkFormat() {
        // Once details load, the grid holds the add tile, so a size of 1 means only that tile and
        // no engineer; the toast asks the user to choose one.
        if (lstPortraitInfo.size() == 1) {
            Toast.makeText(AfterDispatchSelectActivity.this, "请选择师傅", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void toDispatch() {
        // Cleared first so a repeated dispatch does not repeat ids; the add tile is skipped. For
        // example, [A, B, add] gives toUserIds [A.id, B.id].
        dispatchSend.toUserIds.clear();
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (!lstPortraitInfo.get(i).isAdd) {
                dispatchSend.toUserIds.add(lstPortraitInfo.get(i).id);
            }
        }
        dispatchSend.userId = ddzCache.getAccountEncryId();
        dispatchSend.repairId = repairId;
        // The remark is read at send time, so edits made up to the tap are included.
        dispatchSend.remark = et_remark.getText().toString();
        String postJasonBuff = dispatchSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterDispatchSelectActivity.this, ddzCache.getEnterpriseUrl(), "/repair/dispatch", postJasonBuff,
                new IGetJason() {
                    @Override
                    public void onSuccess(String resultJason) {
                        Gson gson = new Gson();
                        RepairDispatch repairDispatch = gson.fromJson(resultJason, RepairDispatch.class);
                        // On success a transfer goes back to AfterServiceActivity with
                        // FLAG_ACTIVITY_CLEAR_TOP and position 1, while a first dispatch just
                        // finishes this screen; a nonzero rc shows nothing.
                        if (repairDispatch.rc == 0) {
                            if (from == 1) {
                                Toast.makeText(AfterDispatchSelectActivity.this, "转派成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(AfterDispatchSelectActivity.this, AfterServiceActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("position", 1);
                                startActivity(intent);
                            } else {
                                Toast.makeText(AfterDispatchSelectActivity.this, "派工成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Requests staff with basedata type 4 and stores them in lstMaster; a nonzero rc shows the
     * server message instead.
     */
    private void getMasterList() {
        BasedataGetrolemanSend basedataGetrolemanSend = new BasedataGetrolemanSend();
        basedataGetrolemanSend.type = 4;
        String postJasonBuff = basedataGetrolemanSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterDispatchSelectActivity.this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", postJasonBuff,
                new IGetJason() {
                    @Override
                    public void onSuccess(String resultJason) {
                        Gson gson = new Gson();
                        BasedataGetroleman basedataGetroleman = gson.fromJson(resultJason, BasedataGetroleman.class);
                        if (basedataGetroleman.rc == 0) {
                            lstMaster = basedataGetroleman.employs;
                        } else {
                            Toast.makeText(AfterDispatchSelectActivity.this, DDZResponseUtils.GetReCode(basedataGetroleman), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getRepairDetail() {
        repairDetailSend.userId = ddzCache.getAccountEncryId();
        repairDetailSend.repairId = repairId;
        String postJasonBuff = repairDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(AfterDispatchSelectActivity.this, ddzCache.getEnterpriseUrl(), "/repair/detailnew", postJasonBuff,
                new IGetJason() {
                    @Override
                    public void onSuccess(String resultJason) {
                        Gson gson = new Gson();
                        final RepairDetailNew repairDetail = gson.fromJson(resultJason, RepairDetailNew.class);
                        if (repairDetail.rc == 0) {
                            // A null or empty order code hides the whole code row.
                            if (repairDetail.repair.code != null && repairDetail.repair.code.length() > 0) {
                                tv_code.setText(repairDetail.repair.code);
                            } else {
                                rl_code.setVisibility(View.GONE);
                            }

                            // Urgency 1 shows the urgent badge; any other value hides it.
                            if (repairDetail.repair.urgency == 1) {
                                iv_after_jinji.setVisibility(View.VISIBLE);
                            } else {
                                iv_after_jinji.setVisibility(View.GONE);
                            }
                            // Guarantee 1 shows the badge with its layout drawable, 2 shows it
                            // with the ic_after_baowai drawable, and any other value hides it.
                            if (repairDetail.repair.guarantee == 1) {
                                iv_after_bao.setVisibility(View.VISIBLE);
                            } else if (repairDetail.repair.guarantee == 2) {
                                iv_after_bao.setVisibility(View.VISIBLE);
                                iv_after_bao.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_baowai));
                            } else {
                                iv_after_bao.setVisibility(View.GONE);
                            }
                            // Products and contacts are copied into the existing lists before
                            // their views are rebuilt; a null list leaves the old content in
                            // place.
                            if (repairDetail.repair.products != null) {
                                lstProduct.clear();
                                lstProduct.addAll(repairDetail.repair.products);
                                refershProductView();

                            }
                            if (repairDetail.repair.linkmans != null) {
                                lstLinkman.clear();
                                lstLinkman.addAll(repairDetail.repair.linkmans);
                                refreshOtherContactListview();
                            }

                            // Each image becomes an ImageIcon without a delete button, and a new
                            // adapter is built over the new list; with no images the grid is left
                            // as it was.
                            if (repairDetail.repair.images != null && repairDetail.repair.images.size() > 0) {
                                lstPhoto = new ArrayList<ImageIcon>();
                                for (int i = 0; i < repairDetail.repair.images.size(); i++) {
                                    ImageIcon imageIcon = new ImageIcon();
                                    imageIcon.ext = repairDetail.repair.images.get(i).ext;
                                    imageIcon.showDelete = false;
                                    imageIcon.id = repairDetail.repair.images.get(i).id;
                                    imageIcon.name = repairDetail.repair.images.get(i).name;
                                    imageIcon.url = repairDetail.repair.images.get(i).url;
                                    imageIcon.smallUrl = repairDetail.repair.images.get(i).smallurl;
                                    lstPhoto.add(imageIcon);
                                }
                                photoCommonATAAdapter = new ImageIconGridViewDynAdapter(AfterDispatchSelectActivity.this, lstPhoto, R.layout.view_image_icon, gv_pic, false,130);
                                gv_pic.setAdapter(photoCommonATAAdapter);
                            }
                            // Resets the grid to the order's current engineers; the contains check
                            // drops duplicates as judged by PortraitInfo's equals.
                            lstPortraitInfo.clear();
                            RemovePortraitAdd();
                            for (RepairDetailNew.Repair.RepairUser repairUser : repairDetail.repair.repairUsers) {
                                PortraitInfo portraitInfo = new PortraitInfo();
                                portraitInfo.id = repairUser.id;
                                portraitInfo.name = repairUser.name;
                                portraitInfo.url = repairUser.photoUrl;
                                if (!lstPortraitInfo.contains(portraitInfo)) {
                                    lstPortraitInfo.add(portraitInfo);
                                }
                            }
                            // The add tile is appended after the engineers so it stays last, which
                            // checkFormat and the picker rely on.
                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();

                            // Customer type 0 shows the name in the icon font from assets with the
                            // iconfont_xiangyou glyph appended, and tapping it opens
                            // CustomerDetailSlideActivity for custId; other types show plain text
                            // with no click.
                            if(repairDetail.repair.custType == 0){
                                Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
                                tv_username.setTypeface(iconfont);
                                tv_username.setText(repairDetail.repair.custName + getResources().getString(R.string.iconfont_xiangyou));
                                tv_username.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AfterDispatchSelectActivity.this,CustomerDetailSlideActivity.class);
                                        intent.putExtra("CLIENTSHOWTYPE",DDZTypes.CLIENTSHOWTYPE_BASE);
                                        intent.putExtra("CUSTOM_ID",repairDetail.repair.custId);
                                        startActivity(intent);
                                    }
                                });
                            }else{
                                tv_username.setText(repairDetail.repair.custName);
                            }
                            lecav_contractphone.setmContext(repairDetail.repair.phoneNo);
                            lecav_cilent.setEt_content(repairDetail.repair.client);
                            lecav_cilentTelNo.setEt_content(repairDetail.repair.clientTelNo);
                            lecav_factoryNo.setEt_content(repairDetail.repair.factoryNo);
                            lecav_telNo.setmContext(repairDetail.repair.telNo);
                            lecav_custaddr.setEt_content(repairDetail.repair.addr);
                            lecav_custaddr.getContainer().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A zero longitude or latitude is taken as having no location
                                    // and shows a toast instead of starting navigation.
                                    if (repairDetail.repair.longitude == 0 || repairDetail.repair.latitude == 0) {
                                        Toast.makeText(AfterDispatchSelectActivity.this, "位置坐标错误", Toast.LENGTH_SHORT).show();
                                    } else {
                                        NavigationUtil navigationUtil = new NavigationUtil(AfterDispatchSelectActivity.this);
                                        navigationUtil.selectNavigationMap(repairDetail.repair.latitude, repairDetail.repair.longitude, repairDetail.repair.addr);
                                    }
                                }
                            });
                            // repairType is kept so initConfig can fill the type label if the type
                            // list arrives after this response.
                            repairType = repairDetail.repair.type;
                            lecav_type.setEt_content(getType(repairDetail.repair.type));
                            // The content panel is shown only for non-null, non-empty content.
                            if (repairDetail.repair.content != null && !repairDetail.repair.content.equals("")) {
                                rl_ms_msg.setVisibility(View.VISIBLE);
                                tv_msgcontent.setText(repairDetail.repair.content);
                            } else {
                                rl_ms_msg.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Scans every type and keeps the last matching name, so it returns null when the list is empty
     * or nothing matches. For example, types [{1, "A"}, {3, "B"}] with type 3 return "B".
     */
    public String getType(int type) {
        String name =null;
        if (types.size() > 0) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).id == type) {
                    name =  types.get(i).name;
                }
            }
        }
        return name;
    }


    private void RemovePortraitAdd() {
        // Removal is by object, using PortraitInfo's equals, so the sentinel is found wherever it
        // sits.
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    private void AddPortraitAdd() {
        // Appends only when absent, so repeated calls leave a single add tile at the end.
        if (!lstPortraitInfo.contains(portraitInfoAdd))
            lstPortraitInfo.add(portraitInfoAdd);
    }

    public void setListViewHeightBasedOnChildren(ListView listView) {

        // Sets a ListView's height to the sum of its rows so all rows show without scrolling; the
        // adapter must be a CommonATAAdapter for the cast to work.
        CommonATAAdapter adapter = (CommonATAAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // measure(0, 0) measures each row with no size limit, giving its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, three rows of 50 px with a 1 px
        // divider give 150 + 2 = 152 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker is used; the picker answers under "PARCELABLE", not
        // the "PARCELABLE_ARRAYLIST" key it was sent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                ArrayList<PortraitInfo> lst = data.getParcelableArrayListExtra("PARCELABLE");
                if (lstPortraitInfo != null) {
                    // The returned list replaces the grid, with duplicates dropped and the add
                    // tile put back at the end.
                    RemovePortraitAdd();
                    lstPortraitInfo.clear();
                    for (PortraitInfo portraitInfo : lst) {
                        if (!lstPortraitInfo.contains(portraitInfo))
                            lstPortraitInfo.add(portraitInfo);
                    }
                    AddPortraitAdd();
                    portraitInfoCommonATAAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void refershProductView() {
        // The product cards are rebuilt from scratch on each call, and null entries in lstProduct
        // are skipped.
        ll_product.removeAllViews();
        for (int i = 0; i < lstProduct.size(); i++) {

            RepairEditSend.Repair.Product product = lstProduct.get(i);
            if (product != null) {
                View view = View.inflate(this, R.layout.view_product_show_edit, null);

                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_bland = (TextView) view.findViewById(R.id.tv_bland);
                TextView tv_model = (TextView) view.findViewById(R.id.tv_model);
                EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
                EditText et_barcode = (EditText) view.findViewById(R.id.et_barcode);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                LinearLayout ll_time = (LinearLayout) view.findViewById(R.id.ll_time);

                tv_name.setText(product.name);
                tv_bland.setText(product.bland.name);
                tv_model.setText(product.model);
                et_remark.setText(product.remark);
                et_barcode.setText(product.barCode);
                // A positive install time is shown as a "yyyy-MM-dd" date; otherwise the whole
                // time row is hidden.
                if (product.installTime > 0) {
                    tv_time.setText(ATADateUtils.getStrTime(new Date(product.installTime), "yyyy-MM-dd"));
                } else {
                    ll_time.setVisibility(View.GONE);
                }
                ll_product.addView(view);
            }
        }
    }

    private void refreshOtherContactListview() {
        // The list gets a fixed height of 41 dp per contact, converted to pixels; for example, 3
        // contacts give 123 dp and no contacts give 0.
        linkmanCommonATAAdapter.notifyDataSetChanged();
        ViewGroup.LayoutParams params = rsv_other_contact.getLayoutParams();
        params.height = DensityUtil.dip2px(this, (lstLinkman.size()) * 41);
        rsv_other_contact.setLayoutParams(params);
    }

    /**
     * 检查录音权限
     */
    private void checkAudioPermission() {
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        // With the permission already granted, the recording sheet opens directly.
        if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
            toRecordAudio();
        } else //表示权限没有开启，动态申请权限
        {
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) //是否申请过权限申请，如果申请了用户拒绝，那么该方法返回true
            {
                // After an earlier refusal, a dialog offers to open the app settings page, where
                // the permission can be turned on.
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        //跳转到权限设置页
                        toSettingsPage();
                    }
                    @Override
                    public void onCancelBack() {
                    }
                });
                alertOpeUtil.showDialog("提示", "麦克风权限有误,是否跳转到麦克风权限设置页面？施工眼需要您的麦克风权限实现录制音频上传功能。");
            } else {
                // Otherwise the dialog's OK button asks for the permission, and the answer arrives
                // in onRequestPermissionsResult under REQUEST_GET_AUDIO.
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            ActivityCompat.requestPermissions(AfterDispatchSelectActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_GET_AUDIO);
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

    public void setDialogImage(double db) {
        // 按音量分贝选择对应的音量图片
        if (db < 20 && db > 0) {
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
     * 停止录音和音频播放
     */
    @Override
    protected void onStop() {
        super.onStop();
        // A recording still running when the screen leaves the foreground is ended here.
        mAudioRecoderUtils.stopRecord();
        apv_yuyin.stop();
    }

    /**
     * 释放音频播放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only here; onStop just stops it, so the voice panel can play
        // again when the screen returns.
        apv_yuyin.release();
    }
}
