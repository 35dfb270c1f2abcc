/*
 * Records a follow-up on a customer contact: the user picks a customer, a follow-up stage, an
 * optional next follow-up date with remark, attachments and an optional location, then submits.
 * onCreate injects the views, reads the customer id from the launching intent, builds the
 * attachment grid and wires the click handlers. Stages are fetched per customer into parallel name
 * and code arrays that the stage picker reads. Submitting runs checkFormat, then uploadFile, which
 * uploads local attachments first and calls submit only after their ids come back. Location comes
 * from one fix of the location client once permissions allow, and the address-adjust screen can
 * replace it.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ContactAddSend;
import com.landavel.bts.business.jasondata.CustomerStageGet;
import com.landavel.bts.business.jasondata.CustomerTurn;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.services.GPSService;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ddzCache used for the account id and server address, and the title bar setters, come from
 * the parent class.
 */
public class FollowUpAddActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_custId)
    LineShowCommonATAView lscav_custId;
    @ViewInject(R.id.lscav_stage)
    LineShowCommonATAView lscav_stage;
    @ViewInject(R.id.lscav_nextStageTime)
    LineShowCommonATAView lscav_nextStageTime;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.et_nextStageRemark)
    EditText et_nextStageRemark;

    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.ll_addr)
    LinearLayout ll_addr;
    @ViewInject(R.id.ll_location_adjust)
    LinearLayout ll_location_adjust;

    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;

    /**
     * Built in code rather than injected, then added to ll_file; uploadFile reads its current
     * icons through getImageIconResult.
     */
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;

    /**
     * Path of the last recording, set when the recorder reports that it stopped.
     */
    private String mfilePath;
    ImageView iv_show_detail;
    AudioRecoderUtils mAudioRecoderUtils;

    /**
     * Request code for the file-type screen; its result carries the new attachment list.
     */
    public final int REQUEST_SELECT_PHOTO = 100;

    /**
     * 0 means no customer chosen yet; checkFormat and the stage row both test for 0.
     */
    private long custId;
    /**
     * Null until a stage is picked, and reset to null whenever another customer is chosen.
     */
    private String stageCode;
    /**
     * Stays 0 until a date is picked; checkFormat demands a remark only when this is above 0.
     */
    private long nextStageTime;

    /**
     * items and codes are filled together by getStage, so index i in one matches index i in the
     * other; both are null until a stage list arrives.
     */
    private String[] items;
    private String[] codes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followup_add);

        // Injection has to follow setContentView, which creates the views, and precede initIntent,
        // which already hides an injected row.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        // A missing extra yields 0, which leaves the customer row visible so the user can pick
        // one.
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
        if (custId != 0) {
            lscav_custId.setVisibility(View.GONE);
            getStage();
        }
    }

    private void initView() {
        setTitleBarText("新增跟进");
        // Validation runs first; only a valid form goes on to the attachment upload and then the
        // record submission.
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkFormat()) {
                    uploadFile();
                }
            }
        });

        // The orange asterisk marks the contact as a required field.
        lscav_custId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>联系人"));

        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> datums = new ArrayList<>();
        // The grid starts empty; attachments arrive later through REQUEST_SELECT_PHOTO.
        lineTextTitleAndImageIconGridView.showDatums(datums, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {

            @Override
            public void onLongClick(long id) {

            }

            @Override
            public void onAddClick(long custId) {
                // The upload type tells the selection screen which kind of upload this is; its
                // result comes back in onActivityResult.
                Intent intent = new Intent(FollowUpAddActivity.this, FileTypeSelectActivity.class);
                intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_KHGJ);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);

    }

    private void initEvent() {
        // Shared recorder instance: level updates drive setDialogImage, and a stop stores the file
        // path.
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            @Override
            public void onUpdate(double db, long time) {
                //根据分贝值来设置录音时话筒图标的上下波动

                setDialogImage(db);
            }

            @Override
            public void onStop(String filePath) {
                mfilePath = filePath;
            }
        });

        lscav_custId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FollowUpAddActivity.this, CustomerSelectActivity.class);
                // The chosen customer's name and id come back under REQUEST_SELECT_CUST.
                startActivityForResult(intent, REQUEST_SELECT_CUST);
            }
        });

        lscav_stage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stages are loaded per customer, so the picker has nothing to offer before a
                // customer is set.
                if (custId == 0) {
                    Toast.makeText(FollowUpAddActivity.this, "请先选择联系人", Toast.LENGTH_SHORT).show();
                    return;
                }

                inputCustFrom();
            }
        });

        lscav_nextStageTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showDatePick(FollowUpAddActivity.this, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 1, 0
                        , new DialogUIDateTimeSaveListener() {
                            @Override
                            public void onSaveSelectedDate(int tag, String datetime) {
                                // The picked string is parsed with the yyyy-MM-dd pattern; once it
                                // is non-zero, checkFormat requires a next-stage remark.
                                nextStageTime = ATADateUtils.str2long(datetime, "yyyy-MM-dd");
                                lscav_nextStageTime.setTv_content(datetime);
                            }

                            @Override
                            public void onCancelSelectedDate() {

                            }
                        }).show();
            }
        });

        tv_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel does not stop the location client, but submit sends no location
                // while the panel is hidden.
                if (ll_addr.getVisibility() == View.VISIBLE) {
                    ll_addr.setVisibility(View.GONE);
                    tv_addr.setText("获取定位");
                } else {
                    ll_addr.setVisibility(View.VISIBLE);
                    tv_addr.setText("取消定位");
                    startAddr();
                }
            }
        });
    }

    @Event({R.id.ll_location_adjust})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_location_adjust:
                Intent intent = new Intent(this, AddressAdjustActivity.class);
                startActivityForResult(intent, ADDR_ADJUST);
                break;
        }
    }

    /**
     * Turns false after the first usable fix, so later fixes are ignored for the rest of the
     * activity's life.
     */
    boolean isFirstLoc = true;
    LocationClient mLocClient = null;

    public void startAddr() {
        // The client, its options and the listener are set up once; later calls to startAddr do
        // nothing while mLocClient is non-null. A failed first fix clears it, so the next call sets
        // it up again.
        if (mLocClient == null) {
            try {
                mLocClient = new LocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Asks for a GPS fix in gcj02 coordinates with address details, which getAddrStr reads
            // in the listener.
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("gcj02");
            option.setAddrType("all");
            mLocClient.setLocOption(option);
            mLocClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // only the first fix is taken
                    if (isFirstLoc) {
                        // A failed fix carries Double.MIN_VALUE; the client is dropped so that
                        // reopening the panel tries again.
                        if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                            mLocClient.stop();
                            mLocClient = null;
                            return;
                        }
                        isFirstLoc = false;
                        ll = new LatLng(location.getLatitude(), location.getLongitude());
                        tv_address.setText(location.getAddrStr());
                        addr = location.getAddrStr();
                        ll_location_adjust.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The client is only configured here; checkPermission starts it when location service
            // and permissions allow, otherwise onRequestPermissionsResult starts it after a grant.
            checkPermission();
        }
    }

    /**
     * Returns true only when a customer is set, content is non-blank, and a remark is present
     * whenever a next date was chosen; for example, a set date with a blank remark fails with a
     * toast.
     */
    private boolean checkFormat() {
        if (custId == 0) {
            ToastUtils.makeText(this, "未选择联系人");
            return false;
        }
        if (et_content.getText().toString().trim().length() == 0) {
            ToastUtils.makeText(this, "请输入跟进内容");
            return false;
        }
        if (et_nextStageRemark.getText().toString().trim().length() == 0 && nextStageTime > 0) {
            ToastUtils.makeText(this, "请输入下次跟进备注");
            return false;
        }
        return true;
    }

    /**
     * Server ids of the uploaded attachments, replaced on each successful upload and sent by
     * submit.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    private void uploadFile() {
        // With no attachments at all, the upload is skipped and submit runs at once.
        if (lineTextTitleAndImageIconGridView.getImageIconResult().size() > 0) {
            ArrayList<ImageIcon> imageIconResult = lineTextTitleAndImageIconGridView.getImageIconResult();
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < imageIconResult.size(); i++) {
                ImageIcon icon = imageIconResult.get(i);
                // The add button tile and icons without a url are skipped; only icons with id 0,
                // local files, are collected for upload, and icons with a non-zero id are neither
                // uploaded nor put in fileIds.
                if (icon.isAddBtn || ATAStringUtils.isNullOrEmpty(icon.url)) {
                } else if (icon.id == 0) {
                    //本地
                    urls.add(icon.url);
                }
            }
            DDZGetJason.uploadFiles(this, urls, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String json) {
                    Gson gson = new Gson();
                    CommonUploadmultifile files = gson.fromJson(json, CommonUploadmultifile.class);
                    // A missing body or a non-zero rc shows the server's error and stops here, so
                    // no record is submitted.
                    if (files == null || files.rc != 0) {
                        Toast.makeText(FollowUpAddActivity.this, DDZResponseUtils.GetReCode(files), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    fileIds.clear();
                    for (int i = 0; i < files.files.size(); i++) {
                        // Each returned id is narrowed to int before it is stored.
                        Integer id = (int) files.files.get(i).id;
                        fileIds.add(id);
                    }
                    submit();
                }
            });
        } else {
            submit();
        }
    }

    public void submit() {
        // Gathers the form state into the request; fileIds holds whatever the last upload
        // returned.
        ContactAddSend send = new ContactAddSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        send.content = et_content.getText().toString();
        send.nextStageRemark = et_nextStageRemark.getText().toString();
        send.filesIds = fileIds;
        send.stageCode = stageCode;
        send.nextStageTime = nextStageTime;
        // Location goes out only while the panel is shown and a fix or adjusted point exists.
        if (ll_addr.getVisibility() == View.VISIBLE && ll != null) {
            send.latitude = (float) ll.latitude;
            send.longitude = (float) ll.longitude;
            send.addrStr = addr;
        }
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/add", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CustomerTurn turn = gson.fromJson(json, CustomerTurn.class);
                // On rc 0 the activity returns RESULT_OK and closes; on other codes it stays open
                // so the user can resubmit.
                if (turn.rc == 0) {
                    Toast.makeText(FollowUpAddActivity.this, "添加联系记录成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(FollowUpAddActivity.this, DDZResponseUtils.GetReCode(turn), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the stage list for custId; called from initIntent and again after each customer pick.
     */
    private void getStage() {
        OnlyUserIdCustIdSend send = new OnlyUserIdCustIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.custId = custId;
        String jasonMsg = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contact/getstage", jasonMsg, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                CustomerStageGet customerStageGet = gson.fromJson(json, CustomerStageGet.class);

                // On success both arrays are rebuilt at the list's size; on failure they keep
                // their earlier value, which is null after a customer change.
                if (customerStageGet.rc == 0) {
                    int size = customerStageGet.datas.size();
                    items = new String[size];
                    codes = new String[size];
                    for (int i = 0; i < size; i++) {
                        CustomerStageGet.Data data = customerStageGet.datas.get(i);
                        items[i] = data.name;
                        codes[i] = data.code;
                    }
                } else {
                    Toast.makeText(FollowUpAddActivity.this, DDZResponseUtils.GetReCode(customerStageGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void inputCustFrom() {
        // Null covers a request that has not answered or that failed; an empty list is blocked the
        // same way.
        if (items == null || items.length <= 0) {
            Toast.makeText(FollowUpAddActivity.this, "跟进阶段为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("跟进阶段");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 这里item是根据选择的方式
                lscav_stage.setTv_content(items[which]);
                // The code at the same index as the shown name is what submit sends.
                stageCode = codes[which];
            }
        });
        listDialog.show();
    }

    /**
     * Maps the recording level to one of seven drawables in bands of 10 above 20: for example, db
     * 45 lies between 40 and 50 and picks ic_v4, while anything above 70 picks ic_v7.
     */
    public void setDialogImage(double db) {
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
     * True only when RECORD_AUDIO is granted.
     */
    private boolean checkAudioPermission() {
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        return writePermission == PackageManager.PERMISSION_GRANTED ? true : false;
    }

    /**
     * Uses the same request code as the location request, so a grant here also passes the check in
     * onRequestPermissionsResult and starts mLocClient if it exists.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_GET_ACCOUNT);
    }

    private static final int REQUEST_GET_ACCOUNT = 112;

    /**
     * Starts the location client at once when location service is on and both location permissions
     * are granted; otherwise it offers a dialog that leads to the app settings, the permission
     * prompt or the location service settings.
     */
    private void checkPermission() {
        if (GPSService.isLocServiceEnable(this)) {
            int coarsePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int finePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (coarsePermission == PackageManager.PERMISSION_GRANTED && finePermission == PackageManager.PERMISSION_GRANTED) {
                mLocClient.start();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            // open this app's system settings page
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog("\u63d0\u793a",
                        "\u4f4d\u7f6e\u6743\u9650\u6709\u8bef,\u662f\u5426\u8df3\u8f6c\u5230\u4f4d\u7f6e\u6743\u9650\u8bbe\u7f6e\u9875\u9762\uff1f\u65bd\u5de5\u773c\u9700\u8981\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f\u5b9e\u73b0\u5b9a\u4f4d\u529f\u80fd\u3002");
            } else {
                // Otherwise the dialog's OK asks for both location permissions, and the answer
                // arrives in onRequestPermissionsResult.
                new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            ActivityCompat.requestPermissions(FollowUpAddActivity.this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GET_ACCOUNT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelBack() {

                    }
                }).showDialog("\u63d0\u793a",
                        "\u672a\u5f00\u542f\u4f4d\u7f6e\u6743\u9650,\u662f\u5426\u8df3\u8f6c\u5230\u4f4d\u7f6e\u6743\u9650\u5f00\u542f\u9875\u9762\uff1f\u65bd\u5de5\u773c\u9700\u8981\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f\u5b9e\u73b0\u5b9a\u4f4d\u529f\u80fd\u3002");
            }
        } else {
            // Location service is off, so the dialog opens the system location settings; the
            // client is not started on this path.
            new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
                @Override
                public void confirmClick() {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivity(intent);
                }
            }).showDialog("\u8df3\u8f6c\u5230\u5f00\u542f\u5b9a\u4f4d\u9875\u9762\uff1f");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked, and the client starts only if startAddr
        // created it.
        if (requestCode == REQUEST_GET_ACCOUNT && permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocClient != null) {
            mLocClient.start();
        }
    }

    /**
     * Request codes for the screens started from here; onActivityResult dispatches on them.
     */
    public final int REQUEST_SELECT_FILE = 10;
    public final int REQUEST_SELECT_CUST = 11;
    private final int ADDR_ADJUST = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, leaving the current form state as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_SELECT_PHOTO:
                    // The returned list replaces the grid's whole contents rather than adding to
                    // them.
                    ArrayList<ImageIcon> arrayList = data.getParcelableArrayListExtra("PARCELABLE");
                    if (arrayList != null) {
                        lineTextTitleAndImageIconGridView.showDatums(arrayList, true, true);
                    }
                    break;

                case REQUEST_SELECT_CUST:
                    String cust = data.getStringExtra("CUSTOM_NAME");
                    lscav_custId.setTv_content(cust);
                    // A missing id gives 0, which checkFormat then reports as no customer chosen.
                    custId = data.getLongExtra("CUSTOM_ID", 0);
                    // Choosing another customer reloads the stage list and clears the stage
                    // picked for the previous customer.
                    stageCode = null;
                    lscav_stage.setTv_content("");
                    items = null;
                    codes = null;
                    getStage();
                    break;

                case ADDR_ADJUST:
                    String addr = data.getStringExtra("ADDRESS");
                    double lat = data.getDoubleExtra("LATITUDE", 0);
                    double lon = data.getDoubleExtra("LONGITUDE", 0);
                    // Coordinates of 0 keep the previous point, but the address text is replaced
                    // either way.
                    if (lat != 0 && lon != 0) {
                        this.ll = new LatLng(lat, lon);
                    }
                    this.addr = addr;
                    tv_address.setText(addr);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the client so no more location callbacks arrive after the activity is destroyed.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Null until a fix or an adjusted point is set; submit sends coordinates only when it is
     * non-null.
     */
    LatLng ll;
    String addr = "";
}
