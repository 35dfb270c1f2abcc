/*
 * Builds and submits a follow-up record for a customer: a contact is chosen (or passed in by the
 * caller), a stage is picked from a server list, content text is entered, attachments are added,
 * and an optional location fix is captured. Pressing the title bar's right button runs
 * checkFormat, then uploadFile, which uploads any new attachments and only then calls submit. The
 * file IDs returned by that upload, the selected stage code and the location fields are kept in
 * activity fields until submit reads them. Child screens for file, customer and address selection
 * report back through onActivityResult, keyed by the request codes declared below.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ContactAddSend;
import com.landavel.bts.business.jasondata.CustomerStageGet;
import com.landavel.bts.business.jasondata.CustomerTurn;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.form.AddressAdjustActivity;
import com.landavel.bts.ui.form.CustomerSelectActivity;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.form.FileTypeSelectActivity;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GeneralWholesalerFollowUpAddActivity extends DDZTitleActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning picker apart
     * by comparing against these values.
     */
    public final int REQUEST_SELECT_PHOTO = 100;
    public final int REQUEST_SELECT_FILE = 10;
    public final int REQUEST_SELECT_CUST = 11;
    private final int ADDR_ADJUST = 12;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.lscav_custId)
    LineShowCommonATAView lscav_custId;
    @ViewInject(R.id.lscav_stage)
    LineShowCommonATAView lscav_stage;
    LineTextTitleAndImageIconGridView lineTextTitleAndImageIconGridView;
    @ViewInject(R.id.ll_file)
    LinearLayout ll_file;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.ll_addr)
    LinearLayout ll_addr;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.ll_location_adjust)
    LinearLayout ll_location_adjust;
    /**
     * Zero means no customer has been chosen yet; checkFormat and the stage row's click handler
     * both refuse to continue while it is zero.
     */
    private long custId;
    private String mfilePath;
    /**
     * Stays null until a stage is picked in the dialog, and is sent as-is in submit, so a record
     * can be submitted without a stage.
     */
    private String stageCode;
    /**
     * Once a valid fix has been accepted this becomes false, and later location callbacks leave
     * ll, addr and the shown address unchanged.
     */
    boolean isFirstLoc = true;
    LocationClient mLocClient = null;
    /**
     * Null until a fix arrives or the address screen returns non-zero coordinates; submit sends
     * coordinates only when this is non-null.
     */
    LatLng ll = null;
    String addr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_wholesaler_followup_add);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    /**
     * A caller that passes CUSTOM_ID fixes the customer: the picker row is hidden and the stage
     * list is fetched right away. A missing extra reads as 0 and leaves the picker row visible.
     */
    private void initIntent() {
        custId = getIntent().getLongExtra("CUSTOM_ID", 0);
        if (custId != 0) {
            lscav_custId.setVisibility(View.GONE);
            getStage();
        }
    }

    /**
     * Sets up the title bar's submit action and the attachment grid, which starts with an empty
     * list; picked files later replace its contents in onActivityResult.
     */
    private void initView() {
        setTitleBarText("新增跟进");
        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                if (checkFormat()) {
                    uploadFile();
                }
            }
        });
        lscav_custId.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>联系人"));
        //add附件view
        lineTextTitleAndImageIconGridView = new LineTextTitleAndImageIconGridView(this);
        ArrayList<ImageIcon> iconList = new ArrayList<>();
        lineTextTitleAndImageIconGridView.showDatums(iconList, true, true);
        lineTextTitleAndImageIconGridView.setTitle("附件");
        lineTextTitleAndImageIconGridView.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
            @Override
            public void onAddClick(long id) {
                Intent intent = new Intent(GeneralWholesalerFollowUpAddActivity.this, FileTypeSelectActivity.class);
                intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_KHGJ);
                // Both photos and other files come back under REQUEST_SELECT_PHOTO, so one branch
                // in onActivityResult handles every attachment result.
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }

            @Override
            public void onLongClick(long id) {

            }
        });
        ll_file.addView(lineTextTitleAndImageIconGridView);
    }

    private void initEvent() {
        lscav_custId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GeneralWholesalerFollowUpAddActivity.this, CustomerSelectActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_CUST);
            }
        });
        lscav_stage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stage choices are loaded per customer, so there is nothing to offer until a
                // customer has been selected.
                if (custId == 0) {
                    Toast.makeText(GeneralWholesalerFollowUpAddActivity.this, "请先选择联系人", Toast.LENGTH_SHORT).show();
                    return;
                }
                inputCustFrom();
            }
        });
        tv_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel does not stop the location client; submit checks this panel's
                // visibility, so a hidden panel means no location is sent.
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

    @Event(R.id.ll_location_adjust)
    private void onClick(View v) {
        if (v.getId() == R.id.ll_location_adjust) {
            Intent intent = new Intent(this, AddressAdjustActivity.class);
            startActivityForResult(intent, ADDR_ADJUST);
        }
    }

    /**
     * Does nothing while a client already exists. Without coarse location permission it only asks
     * for it and returns, so the client is built on a later call once permission is granted.
     */
    public void startAddr() {
        if (null == mLocClient) {
            // 定位权限
            if (!checkAddrPermission()) {
                Toast.makeText(this, "请先开启定位权限", Toast.LENGTH_SHORT).show();
                requestAddrPermission();
                return;
            }
            try {
                // If the client constructor throws, mLocClient stays null, so a later tap on the
                // location toggle tries again.
                mLocClient = new LocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // 设置定位条件
            LocationClientOption option = new LocationClientOption();
            // 是否打开GPS
            option.setOpenGps(true);
            // Coordinates are requested in the gcj02 system; the values stored in ll and sent by
            // submit use that system.
            option.setCoorType("gcj02");
            // The "all" address type is what lets getAddrStr return a readable address for the
            // panel.
            option.setAddrType("all");
            mLocClient.setLocOption(option);
            // 注册定位事件
            mLocClient.registerLocationListener(new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (isFirstLoc) {
                        // A failed fix carries Double.MIN_VALUE; the client is dropped so that
                        // reopening the panel tries again.
                        if (location.getLatitude() == Double.MIN_VALUE || location.getLongitude() == Double.MIN_VALUE) {
                            mLocClient.stop();
                            mLocClient = null;
                            return;
                        }
                        // Marks the first valid fix as taken; after this point the adjust row is
                        // shown so the user can refine the address.
                        isFirstLoc = false;
                        ll = new LatLng(location.getLatitude(), location.getLongitude());
                        tv_address.setText(location.getAddrStr());
                        addr = location.getAddrStr();
                        ll_location_adjust.setVisibility(View.VISIBLE);
                    }
                }
            });
            mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so callbacks do not reach views of a destroyed activity.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Content made only of whitespace fails, for example "   " trims to length 0. The stage is not
     * checked here.
     */
    private boolean checkFormat() {
        if (custId == 0) {
            ToastUtils.makeText(this, "未选择联系人");
            return false;
        }
        if (et_content.getText().toString().trim().length() == 0) {
            ToastUtils.makeText(this, "未输入联系内容");
            return false;
        }
        return true;
    }

    /**
     * Only icons that are not the add button, have a non-empty url and have id 0 are uploaded.
     * When the grid reports no icons at all, submit runs directly with the current fileIds.
     */
    private void uploadFile() {
        if (lineTextTitleAndImageIconGridView.getImageIconResult().size() > 0) {
            ArrayList<ImageIcon> imageIcons = lineTextTitleAndImageIconGridView.getImageIconResult();
            ArrayList<String> uploadFiles = new ArrayList<>();
            for (int i = 0; i < imageIcons.size(); i++) {
                ImageIcon icon = imageIcons.get(i);
                if (!icon.isAddBtn
                        && !ATAStringUtils.isNullOrEmpty(icon.url)
                        && icon.id == 0
                ) {
                    uploadFiles.add(icon.url);
                }
            }
            DDZGetJason.uploadFiles(GeneralWholesalerFollowUpAddActivity.this, uploadFiles,
                    getDdzCache().getEnterpriseUrl(), new IGetJason() {
                        @Override
                        public void onSuccess(String responseString) {
                            Gson gson = new Gson();
                            CommonUploadmultifile response = gson.fromJson(responseString, CommonUploadmultifile.class);
                            if (response != null && response.rc == 0) {
                                // Clearing first means that if the upload runs again after a
                                // failed submit, IDs from the earlier attempt are not sent twice.
                                fileIds.clear();
                                for (int i = 0; i < response.files.size(); i++) {
                                    // Each returned file id is narrowed to int before being stored
                                    // in the Integer list that ContactAddSend carries.
                                    Integer x = (int) response.files.get(i).id;
                                    fileIds.add(x);
                                }
                                submit();
                            } else {
                                Toast.makeText(GeneralWholesalerFollowUpAddActivity.this
                                        , DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            submit();
        }
    }
    /**
     * Filled only from the upload response; submit sends whatever it holds, which is empty if no
     * upload has succeeded.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();

    /**
     * Builds the request from the activity's current fields and posts it to the enterprise server;
     * it relies on checkFormat having already passed.
     */
    public void submit() {
        String urlString = "/wholesalecontact/edit";
        ContactAddSend contactAddSend = new ContactAddSend();
        contactAddSend.userId = getDdzCache().getAccountEncryId();
        contactAddSend.custId = custId;
        contactAddSend.content = et_content.getText().toString();
        contactAddSend.filesIds = fileIds;
        contactAddSend.stageCode = stageCode;
        // 位置可能尚未获取到(如未授权或定位未返回)
        if (ll_addr.getVisibility() == View.VISIBLE && ll != null) {
            // The double coordinates are narrowed to float, the type the request fields use.
            contactAddSend.latitude = (float) ll.latitude;
            contactAddSend.longitude = (float) ll.longitude;
            contactAddSend.addrStr = addr;
        }
        String jsonString = contactAddSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerFollowUpAddActivity.this
                , getDdzCache().getEnterpriseUrl()
                , urlString, jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String responseString) {
                        Gson gson = new Gson();
                        CustomerTurn customerTurn = gson.fromJson(responseString, CustomerTurn.class);
                        // On rc 0 the caller receives RESULT_OK and this screen closes. Any other
                        // code shows the server's message and leaves the form as it is, so the
                        // user can retry.
                        if (customerTurn.rc == 0) {
                            Toast.makeText(GeneralWholesalerFollowUpAddActivity.this, "添加联系记录成功", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(GeneralWholesalerFollowUpAddActivity.this, DDZResponseUtils.GetReCode(customerTurn), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fetches the stage list for custId and stores names and codes in two parallel arrays. The
     * arrays stay null until the reply arrives, and a non-zero rc leaves them null.
     */
    private void getStage() {
        String urlString = "/contact/getstage";
        OnlyUserIdCustIdSend sendData = new OnlyUserIdCustIdSend();
        sendData.userId = getDdzCache().getAccountEncryId();
        sendData.custId = custId;
        String jsonString = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(GeneralWholesalerFollowUpAddActivity.this
                , getDdzCache().getEnterpriseUrl()
                , urlString, jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String responseString) {
                        Gson gson = new Gson();
                        CustomerStageGet obj = gson.fromJson(responseString, CustomerStageGet.class);
                        if (obj.rc == 0) {
                            int lenth = obj.datas.size();
                            items = new String[lenth];
                            codes = new String[lenth];
                            for (int i = 0; i < lenth; i++) {
                                CustomerStageGet.Data data = obj.datas.get(i);
                                items[i] = data.name;
                                codes[i] = data.code;
                            }
                        } else {
                            Toast.makeText(GeneralWholesalerFollowUpAddActivity.this, DDZResponseUtils.GetReCode(obj), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Parallel arrays: items[i] is the label shown in the dialog and codes[i] is the value stored
     * for it.
     */
    private String[] items;
    private String[] codes;
    /**
     * When items is null (reply not back yet, request failed, or customer just changed) or empty,
     * a toast is shown instead of the dialog.
     */
    private void inputCustFrom() {
        if(items!=null&&items.length>0){
            AlertDialog.Builder choiceDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            choiceDialog.setTitle("跟进阶段");
            // 指定下拉列表的显示数据
            choiceDialog.setItems(items, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The tapped index picks both the label shown on the row and the code that
                    // submit sends.
                    lscav_stage.setTv_content(items[which]);
                    stageCode = codes[which];
                }
            });
            choiceDialog.show();
        }else {
            Toast.makeText(GeneralWholesalerFollowUpAddActivity.this, "跟进阶段为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }
    ImageView iv_show_detail;
    /**
     * Maps a level to one of seven drawables in bands ten units wide, for example 25 selects ic_v2
     * and 75 selects ic_v7. The comparisons are strict, so exactly 20, 30, 40, 50, 60 or 70, and
     * any value at or below 0, leave the image unchanged.
     */
    public void setDialogImage(double mllVoice) {
        if (mllVoice < 20 && mllVoice > 0) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v1);
        } else if (mllVoice > 20 && mllVoice < 30) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v2);
        } else if (mllVoice > 30 && mllVoice < 40) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v3);
        } else if (mllVoice > 40 && mllVoice < 50) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v4);
        } else if (mllVoice > 50 && mllVoice < 60) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v5);
        } else if (mllVoice > 60 && mllVoice < 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v6);
        } else if (mllVoice > 70) {
            iv_show_detail.setBackgroundResource(R.drawable.ic_v7);
        }
    }

    /**
     * Returns true only when RECORD_AUDIO has been granted to the app.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }
    private boolean checkAddrPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Both permission requests use this same request code.
     */
    private static final int REQUEST_GET_ACCOUNT = 112;
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.RECORD_AUDIO},
                REQUEST_GET_ACCOUNT);
    }
    /**
     * Only coarse location is requested, matching the permission that checkAddrPermission tests.
     */
    private void requestAddrPermission() {
        ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_GET_ACCOUNT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored, so the form keeps its previous values.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                // The picker returns the full list, which replaces the grid's contents instead of
                // being appended to them.
                ArrayList<ImageIcon> photos = data.getParcelableArrayListExtra("PARCELABLE");
                if (photos != null) {
                    lineTextTitleAndImageIconGridView.showDatums(photos, true, true);
                }
            } else if (requestCode == REQUEST_SELECT_CUST) {
                String custName = data.getStringExtra("CUSTOM_NAME");
                lscav_custId.setTv_content(custName);
                // A new customer reloads the stage list, which replaces the choices for the next
                // dialog; the stage picked for the previous customer is cleared.
                custId = data.getLongExtra("CUSTOM_ID", 0);
                stageCode = null;
                lscav_stage.setTv_content("");
                items = null;
                codes = null;
                getStage();
            }
            else if (requestCode == ADDR_ADJUST) {
                String name = data.getStringExtra("ADDRESS");
                double latitude = data.getDoubleExtra("LATITUDE",0.00);
                double longitude = data.getDoubleExtra("LONGITUDE",0.00);
                // If either coordinate comes back as 0, for example an intent without LATITUDE,
                // the previous ll is kept, while the address text below is still replaced.
                if(latitude!=0&&longitude!=0)
                    ll = new LatLng(latitude,longitude);
                // Updates both the stored address sent by submit and the text shown in the
                // location panel.
                addr = name;
                tv_address.setText(name);
            }
        }
    }
}
