/*
 * Runs the screen for writing and submitting a daily, weekly or monthly report. onCreate reads the
 * report type and any saved draft JSON for that type, builds the photo and recipient grids, then
 * fills the form from the draft or from defaults; default recipients are fetched only for a fresh
 * form. Images and voice clips collect in lstPhoto and recipients in lstPortraitInfo, each with a
 * marker item kept last that opens the add flow when tapped. The shared dailyEditSend object is
 * filled by object2Json and sent either as a draft to EditCache or, after new files are uploaded,
 * to /daily/edit. onDestroy saves the draft unless a submit has succeeded.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.BuildBean;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.DailyEdit;
import com.landavel.bts.business.jasondata.DailyEditSend;
import com.landavel.bts.business.jasondata.DailyGetnotifyusers;
import com.landavel.bts.business.jasondata.DailyGetnotifyusersSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.EditCache;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Uses the title-bar helpers, ddzCache and the isClicked flag from its parent activity; views are
 * bound by xUtils injection in onCreate.
 */
public class DailyAddActivity extends DDZTitleActivity {

    // 控件
    ImageView iv_show_detail;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;
    @ViewInject(R.id.gv_portrait)
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.et_next)
    EditText et_next;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    /**
     * Its checked state is copied into isSave by the listener in loadEvent and sent as
     * daily.saveUsers.
     */
    @ViewInject(R.id.iv_radio)
    CheckBox iv_radio;


    // 第几周
    @ViewInject(R.id.ll_week)
    LinearLayout ll_week;
    @ViewInject(R.id.tv_week1)
    TextView tv_week1;
    @ViewInject(R.id.tv_week2)
    TextView tv_week2;
    @ViewInject(R.id.tv_week3)
    TextView tv_week3;
    @ViewInject(R.id.tv_week4)
    TextView tv_week4;
    @ViewInject(R.id.tv_week5)
    TextView tv_week5;

    // 相关变量 增加请求码
    private final static int REQUEST_NOTIFLY = 1;
    private static final int REQUEST_PHOTO_IMAGE = 2;

    /**
     * Action codes passed to uploadFiles and object2Json: TYPE_CACHE writes a local draft,
     * TYPE_SUBMIT sends the report to the server.
     */
    private final int TYPE_CACHE = 1;
    private final int TYPE_SUBMIT = 2;
    /**
     * True only when loadIntent found a non-empty draft for this report type; loadView then fills
     * the form from it and skips fetching default recipients.
     */
    private boolean ISCACHE;
    /**
     * Replaced in loadIntent by the DAILY_TYPE extra; it selects the draft slot, date format, week
     * row and the type sent to the server.
     */
    private int dailyType = DDZTypes.DAILYTYPE_DAY;
    /**
     * Mirrors the checkbox; set from the draft, from the recipients response, or by the user.
     */
    private boolean isSave = false;

    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;

    /**
     * The adapter shares lstPhoto, so every list change needs notifyDataSetChanged to show.
     */
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    /**
     * Entries with id 0 that are not the add button are local files still to be uploaded; entries
     * with a non-zero id are already on the server.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * A single marker instance; AddPortraitAdd checks contains before adding, so the list holds it
     * at most once, and it is appended last after each rebuild.
     */
    PortraitInfo portraitInfoAdd;
    /**
     * JSON of the draft loaded at start, later overwritten with the JSON that is saved; isEdit
     * compares the current form against it.
     */
    private String editCache;
    private ArrayList<String> lstPhotoPath;
    /**
     * Images with server ids; uploadFiles rebuilds it on each call and object2Json copies its
     * entries with non-zero ids into daily.images.
     */
    private ArrayList<DailyEditSend.Daily.Image> lstPhotoId = new ArrayList<>();
    /**
     * Shared request object: loadIntent may replace it with the parsed draft, the date listeners
     * write reportTime into it, and object2Json fills in the remaining fields before it is
     * serialized.
     */
    private DailyEditSend dailyEditSend = new DailyEditSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: injection must come first because loadIntent
        // touches ll_week, and loadInfo must create the adapters before loadView notifies them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_add);

        x.view().inject(this);
        loadIntent();
        loadInfo();
        loadView();
        loadEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            // The photo picker returns its selection under this key; only each photo's file path
            // is kept.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            ArrayList<String> selectedPhotoPaths = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                selectedPhotoPaths.add(photo.path);
            }
            StringBuilder result = new StringBuilder();

            // 先把add图片删除
            RemoveFileAdd();

            // Picked paths are appended after any existing entries with no id set, so uploadFiles
            // will treat them as new uploads; with two photos already present and three picked,
            // the list becomes five photos followed by the add button.
            for (String path : selectedPhotoPaths) {
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = path;
                imageIcon.tag = "";
                imageIcon.showDelete = true;

                lstPhoto.add(imageIcon);
                result.append(path).append("\n");
            }
            Log.i("DDZTAG", result.toString());

            // 再把add图片补回
            addFileAdd();
            photoCommonATAAdapter.notifyDataSetChanged();
        }

        // A contact-selection result replaces the whole recipient list rather than merging into
        // it.
        if (requestCode == REQUEST_NOTIFLY && resultCode == RESULT_OK) {
            if (lstPortraitInfo == null) {
                lstPortraitInfo = new ArrayList<>();
            }
            lstPortraitInfo.clear();
            // The selected contacts come back under the key "PARCELABLE".
            ArrayList<PortraitInfo> listNotifly = data.getParcelableArrayListExtra("PARCELABLE");
            lstPortraitInfo.addAll(listNotifly);

            // The selection has no marker in it, so the marker is appended again to stay last.
            AddPortraitAdd();
            portraitInfoCommonATAAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the draft slot that matches the report type and shows the week row only for weekly
     * reports; a missing DAILY_TYPE extra falls back to a daily report.
     */
    private void loadIntent() {
        // 注意 1 日报  2 周报  3 月报
        dailyType = getIntent().getIntExtra("DAILY_TYPE", DDZTypes.DAILYTYPE_DAY);
        if (dailyType == DDZTypes.DAILYTYPE_WEEK) {
            ll_week.setVisibility(View.VISIBLE);
            editCache = EditCache.getInstance(this).getWeekly();
        } else if (dailyType == DDZTypes.DAILYTYPE_MONTH) {
            ll_week.setVisibility(View.GONE);
            editCache = EditCache.getInstance(this).getMonthly();
        } else {
            ll_week.setVisibility(View.GONE);
            editCache = EditCache.getInstance(this).getDaily();
            Log.d("DDZLOG", "----获取本地缓存数据为" + editCache);
        }
        // 把json转换成对象
        if (editCache != null && editCache.length() > 0) {
            ISCACHE = true;
            Gson gson = new Gson();
            // Replaces the default DailyEditSend, so loadView and later saves build on the draft's
            // values.
            dailyEditSend = gson.fromJson(editCache, DailyEditSend.class);
        }
    }

    private void loadInfo() {

        // The title text comes from the report type; the right-hand title button runs the submit
        // checks.
        setTitleBarText(DDZTypes.getStrDailyType(dailyType));

        setTitleBarRightText("提交", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });

        // 初始化图片列表
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this, lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);

        // 初始化人员列表
        portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.view_image_text) {
            @Override
            public void convert(ViewATAHolder holder, PortraitInfo portraitInfo, int position) {

                if (portraitInfo.isAdd) {
                    ImageView imageView = holder.getView(R.id.iv_portrait);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_daily_addportrait));
                    holder.setText(R.id.tv_name, "");
                } else {
                    ImageView imageView = holder.getView(R.id.iv_portrait);
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setCircular(true)//是否使用圆图
                            .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                            .build();
                    x.image().bind(imageView, portraitInfo.url, imageOptions);
                    holder.setText(R.id.tv_name, portraitInfo.name);
                }
            }
        };
        gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
    }

    private void loadView() {

        // Draft branch: each draft field that is set is copied into the matching view or list.
        if (ISCACHE && dailyEditSend.daily != null) {
            // 数据参数
            // 日期
            if (dailyEditSend.daily.reportTime > 0) {
                String strTime;
                // Daily reports show year, month and day; weekly and monthly reports show only
                // year and month.
                if (dailyType == DDZTypes.DAILYTYPE_DAY) {
                    strTime = ATADateUtils.getStrTime(new Date(dailyEditSend.daily.reportTime), "yyyy年MM月dd");
                } else {
                    strTime = ATADateUtils.getStrTime(new Date(dailyEditSend.daily.reportTime), "yyyy年MM月");
                }
                if (strTime != null) {
                    lscav_time.setTv_content(strTime);
                }
            }
            // 周报特殊情况选择周
            if (dailyType == DDZTypes.DAILYTYPE_WEEK) {
                // Restores the highlighted week button and selectWeekIndex from the saved week
                // number.
                selectWeek(dailyEditSend.daily.week);
            }
            if (dailyEditSend.daily.finishWork != null) {
                et_content.setText(dailyEditSend.daily.finishWork);
            }
            if (dailyEditSend.daily.nextWork != null) {
                et_next.setText(dailyEditSend.daily.nextWork);
            }
            if (dailyEditSend.daily.remark != null) {
                et_remark.setText(dailyEditSend.daily.remark);
            }
            // Draft images already carry server ids, so they go into both lists and uploadFiles
            // does not upload them again.
            if (dailyEditSend.daily.images != null) {
                for (DailyEditSend.Daily.Image image : dailyEditSend.daily.images) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = image.url;
                    imageIcon.id = image.id;
                    imageIcon.showDelete = true;

                    lstPhoto.add(imageIcon);
                    lstPhotoId.add(image);
                }
            }
            if (dailyEditSend.daily.users != null) {
                for (DailyEditSend.Daily.User user : dailyEditSend.daily.users) {
                    PortraitInfo info = new PortraitInfo();
                    info.id = user.id;
                    info.name = user.name;
                    info.url = user.url;
                    lstPortraitInfo.add(info);
                }
            }
            // The checkbox listener is attached later in loadEvent, so isSave is copied directly
            // here instead of through the listener.
            isSave = dailyEditSend.daily.saveUsers;
            iv_radio.setChecked(isSave);

        } else {
            // 初始化默认日期
            if (dailyType == DDZTypes.DAILYTYPE_DAY) {
                // Fresh form: the label shows the current date in the type's format and reportTime
                // gets the current time from getDateLongs, which means a new form passes the time
                // check in doSubmit without any date being picked.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd");
                String stringTime = sdf.format(new Date());
                lscav_time.setTv_content(stringTime);
                // 把长整型时间赋给reportTime
                dailyEditSend.daily.reportTime = ATADateUtils.getDateLongs(new Date());
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                String stringTime = sdf.format(new Date());
                lscav_time.setTv_content(stringTime);
                // 把长整型时间赋给reportTime
                dailyEditSend.daily.reportTime = ATADateUtils.getDateLongs(new Date());
            }
        }

        // 图片添加list
        ImageIcon imageIconAdd = new ImageIcon();
        // Appended after any draft images so the add button is the last cell.
        imageIconAdd.isAddBtn = true;
        lstPhoto.add(imageIconAdd);
        photoCommonATAAdapter.notifyDataSetChanged();

        // 人员添加
        portraitInfoAdd = new PortraitInfo();
        portraitInfoAdd.isAdd = true;
        // Draft recipients were added before this, so the marker lands after them.
        AddPortraitAdd();
        portraitInfoCommonATAAdapter.notifyDataSetChanged();

        // Only a fresh form asks the server for default recipients, so a restored draft's
        // recipients are not overwritten.
        if (!ISCACHE) {
            // 获取接下来需要通知的人
            loadSearchResult();
        }
    }

    private void loadEvent() {

        //语音初始化
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                //录音中....db为聲音分贝，time为录音时长
                setDialogImage(db);
            }

            @Override
            public void onStop(String filePath) {
                mfilePath = filePath;
            }
        });


        // Tapping the time row opens a date picker suited to the report type.
        lscav_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputTime();
            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the add-button cell opens the menu; tapping an existing image does nothing
                // here.
                if (lstPhoto.get(i).isAddBtn) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(DailyAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    // Item 0 opens the photo picker after the camera-permission handling; item 1
                    // starts the microphone-permission flow for a voice clip.
                    alertDialog.setItems(new String[]{"图片选择", "语音"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which == 0) {
                                // With CAMERA granted the picker opens directly; otherwise the
                                // branches below decide whether an explanation dialog comes first.
                                if (ContextCompat.checkSelfPermission(DailyAddActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    doGetPhoto(REQUEST_PHOTO_IMAGE);
                                } else {
                                    // After an earlier denial an explanation dialog is shown, and
                                    // its confirm button opens the picker; nothing here requests
                                    // the permission itself.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(DailyAddActivity.this, Manifest.permission.CAMERA)) {
                                        new AlertOpeUtil(DailyAddActivity.this, new IAlertCallBack() {
                                            @Override
                                            public void onOkCallBack() {
                                                doGetPhoto(REQUEST_PHOTO_IMAGE);
                                            }

                                            @Override
                                            public void onCancelBack() {

                                            }
                                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                    } else {
                                        // On these two device brands the same explanation dialog
                                        // is shown even without a rationale flag; on other devices
                                        // the picker opens directly.
                                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                            new AlertOpeUtil(DailyAddActivity.this, new IAlertCallBack() {
                                                @Override
                                                public void onOkCallBack() {
                                                    doGetPhoto(REQUEST_PHOTO_IMAGE);
                                                }

                                                @Override
                                                public void onCancelBack() {

                                                }
                                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                                        } else {
                                            doGetPhoto(REQUEST_PHOTO_IMAGE);
                                        }
                                    }
                                }
                            } else if (which == 1) {
                                checkAudioPermission();
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        gv_portrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The marker is removed before the list is handed to the contact screen so that
                // screen sees only real people, and it is added back right after because
                // startActivityForResult returns before any result arrives.
                if (lstPortraitInfo.get(i).isAdd) {
                    Intent intent = new Intent(DailyAddActivity.this, SelectContactsActivity.class);
                    RemovePortraitAdd();
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPortraitInfo);
                    startActivityForResult(intent, REQUEST_NOTIFLY);
                    AddPortraitAdd();
                } else {
                    // Any other cell asks for confirmation and then removes that person; the
                    // marker is last, so grid positions match list indices.
                    DeleteLogUtil deleteLogUtil = new DeleteLogUtil(DailyAddActivity.this, new DeleteLogUtil.IButtonCallBack() {
                        @Override
                        public void confirmClick() {
                            lstPortraitInfo.remove(i);

                            AddPortraitAdd();
                            portraitInfoCommonATAAdapter.notifyDataSetChanged();
                        }
                    });
                    deleteLogUtil.showDialog("确定删除？");
                }
            }
        });
        // Keeps isSave equal to the checkbox; a programmatic setChecked, as in loadSearchResult,
        // also goes through here.
        iv_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isSave = true;
                } else {
                    isSave = false;
                }
            }
        });
    }

    private void inputTime() {

        // Both pickers open on today's date; the month listener keeps the full picked date in
        // reportTime even though its label shows only year and month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if (dailyType == DDZTypes.DAILYTYPE_DAY) {
            DatePickerDialog dialog = new DatePickerDialog(this, onDayDateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();

        } else {
            DatePickerDialog dialog = new DatePickerDialog(this, onMonthDateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * DatePicker months are zero-based, as Calendar.set expects, so monthOfYear is passed through
     * unchanged; reportTime comes from getDateStartLongs on the picked calendar.
     */
    DatePickerDialog.OnDateSetListener onDayDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            lscav_time.setTv_content(ATADateUtils.getStrTime(calendar.getTime(), "yyyy年MM月dd"));
            dailyEditSend.daily.reportTime = ATADateUtils.getDateStartLongs(calendar);
        }
    };
    /**
     * Same as the day listener except that the label drops the day.
     */
    DatePickerDialog.OnDateSetListener onMonthDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            lscav_time.setTv_content(ATADateUtils.getStrTime(calendar.getTime(), "yyyy年MM月"));
            dailyEditSend.daily.reportTime = ATADateUtils.getDateStartLongs(calendar);
        }
    };

    /**
     * xUtils binds this method to the five week buttons; each case clears every highlight and then
     * highlights the tapped week, storing 1 to 5.
     */
    @Event({R.id.tv_week1, R.id.tv_week2, R.id.tv_week3, R.id.tv_week4, R.id.tv_week5})
    private void OnClick(View e) {
        switch (e.getId()) {
            case R.id.tv_week1:
                initWeek();
                selectWeek(1);
                break;
            case R.id.tv_week2:
                initWeek();
                selectWeek(2);
                break;
            case R.id.tv_week3:
                initWeek();
                selectWeek(3);
                break;
            case R.id.tv_week4:
                initWeek();
                selectWeek(4);
                break;
            case R.id.tv_week5:
                initWeek();
                selectWeek(5);
                break;
        }
    }

    // 第几周初始化
    private void initWeek() {
        tv_week1.setBackground(getResources().getDrawable(R.drawable.shape_btn_circle_noselected));
        tv_week2.setBackground(getResources().getDrawable(R.drawable.shape_btn_circle_noselected));
        tv_week3.setBackground(getResources().getDrawable(R.drawable.shape_btn_circle_noselected));
        tv_week4.setBackground(getResources().getDrawable(R.drawable.shape_btn_circle_noselected));
        tv_week5.setBackground(getResources().getDrawable(R.drawable.shape_btn_circle_noselected));
        tv_week1.setTextColor(getResources().getColor(R.color.black3_all_fontnormal));
        tv_week2.setTextColor(getResources().getColor(R.color.black3_all_fontnormal));
        tv_week3.setTextColor(getResources().getColor(R.color.black3_all_fontnormal));
        tv_week4.setTextColor(getResources().getColor(R.color.black3_all_fontnormal));
        tv_week5.setTextColor(getResources().getColor(R.color.black3_all_fontnormal));
    }

    /**
     * 0 means no week has been chosen; doSubmit rejects a weekly report while it is 0, and
     * object2Json sends it as daily.week.
     */
    int selectWeekIndex = 0;

    // 第几周选中
    private void selectWeek(int index) {
        TextView weekView = tv_week1;
        switch (index) {
            case 1:
                weekView = tv_week1;
                break;
            case 2:
                weekView = tv_week2;
                break;
            case 3:
                weekView = tv_week3;
                break;
            case 4:
                weekView = tv_week4;
                break;
            case 5:
                weekView = tv_week5;
                break;
        }
        weekView.setBackground(getResources().getDrawable(R.drawable.shape_btn_circle_normal));
        weekView.setTextColor(getResources().getColor(R.color.white));

        selectWeekIndex = index;
    }

    // 网络请求
    private void loadSearchResult() {
        // Sends the encrypted account id and report type to /daily/getnotifyusers to fetch the
        // default recipients.
        DailyGetnotifyusersSend pojoSend = new DailyGetnotifyusersSend();
        pojoSend.userId = ddzCache.getAccountEncryId();
        pojoSend.type = dailyType;
        String json = pojoSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/daily/getnotifyusers", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                DailyGetnotifyusers reponse = gson.fromJson(result, DailyGetnotifyusers.class);
                // rc 0 is success; any other code is shown as a toast with text from
                // DDZResponseUtils.
                if (reponse.rc == 0) {

                    // 获取数据成功 开始显示
                    if (reponse.users.size() > 0) {
                        iv_radio.setChecked(true);
                        isSave = true;
                        // 加载数据
                        lstPortraitInfo.clear();
                        RemovePortraitAdd();

                        // The contains check keeps users out of the list when an equal entry has
                        // already been added.
                        for (DailyGetnotifyusers.User user : reponse.users) {
                            PortraitInfo info = new PortraitInfo();
                            info.id = user.id;
                            info.name = user.name;
                            info.url = user.url;
                            if (!lstPortraitInfo.contains(info)) {
                                lstPortraitInfo.add(info);
                            }
                        }

                        AddPortraitAdd();
                        portraitInfoCommonATAAdapter.notifyDataSetChanged();

                    } else {
                        // 保存不保存
                        iv_radio.setChecked(false);
                        isSave = false;
                    }

                } else {
                    Toast.makeText(DailyAddActivity.this, DDZResponseUtils.GetReCode(reponse), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Set only after a successful submit; onDestroy then skips saving a draft.
     */
    private boolean isSubmit = false;

    private void doSubmit() {

        // Checks run in order and stop at the first failure, showing a toast: time, week for
        // weekly reports, completed-work text, then recipients.
        if (dailyEditSend.daily.reportTime <= 0) {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG).show();
            return;
        }
        if (dailyType == DDZTypes.DAILYTYPE_WEEK && selectWeekIndex == 0) {
            Toast.makeText(this, "请选择第几周", Toast.LENGTH_LONG).show();
            return;
        }
        String content = et_content.getText().toString();
        // Only an empty string fails; text made of spaces passes.
        if (content == null || content.length() == 0) {
            Toast.makeText(this, "请输入完成与协调", Toast.LENGTH_LONG).show();
            return;
        }

        if (lstPortraitInfo.size() <= 0) {
            Toast.makeText(this, "至少需要选一个目标发送者", Toast.LENGTH_LONG).show();
            return;
        }

        // isClicked is cleared before the upload so repeated taps are ignored; the upload-failure
        // branch in uploadFiles sets it back so the user can retry.
        if (isClicked) {
            isClicked = false;
            DDZGetJason.showShowProgress(DailyAddActivity.this);
            // 上传文件并提交
            uploadFiles(TYPE_SUBMIT);
        }
    }



    /**
     * Splits lstPhoto into new local files to upload and items that already have server ids, then
     * caches or submits in the upload callback. For example, [A with id 7, new B, add button]
     * gives paths [B] and lstPhotoId [A]; after a successful upload B's returned id is appended,
     * so the report lists A then B.
     */
    public void uploadFiles(final int action) {

        // 区分待上传文件和已上传文件
        lstPhotoId.clear();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon icon = lstPhoto.get(i);
            if (!icon.isAddBtn && !ATAStringUtils.isNullOrEmpty(icon.url) && icon.id == 0) {
                paths.add(icon.url);
            } else if (icon.id != 0) {
                lstPhotoId.add(new DailyEditSend.Daily.Image(icon.id, icon.url));
            }
        }

        // 上传文件后缓存或提交
        DDZGetJason.uploadFiles(this, paths, ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();

                CommonUploadmultifile response = gson.fromJson(result, CommonUploadmultifile.class);

                // If the upload fails while caching, the draft is still written with only the
                // images that were already uploaded. A failed upload during submit stops the submit.
                if (response != null && response.rc == 0) {
                    // Uploaded files are appended in response order after the images that already
                    // had ids.
                    for (CommonUploadmultifile.File file : response.files) {
                        lstPhotoId.add(new DailyEditSend.Daily.Image(file.id, file.url));
                    }
                } else if (!paths.isEmpty() && action == TYPE_SUBMIT) {
                    Toast.makeText(DailyAddActivity.this, "文件上传失败", Toast.LENGTH_SHORT).show();
                    DDZGetJason.hideShowProgress();
                    // Lets the user press submit again after the failure.
                    isClicked = true;
                    return;
                }

                // 把上传到本地缓存的文件路径返回给cache
                if (action == TYPE_CACHE) {
                    editCache = object2Json(TYPE_CACHE);
                    Log.d("DDZLOG", "----储存本地缓存数据为" + editCache);
                    if (dailyType == DDZTypes.DAILYTYPE_DAY) {
                        EditCache.getInstance(DailyAddActivity.this).setDaily(editCache);
                    } else if (dailyType == DDZTypes.DAILYTYPE_WEEK) {
                        EditCache.getInstance(DailyAddActivity.this).setWeekly(editCache);
                    } else if (dailyType == DDZTypes.DAILYTYPE_MONTH) {
                        EditCache.getInstance(DailyAddActivity.this).setMonthly(editCache);
                    }
                    finish();
                } else if (action == TYPE_SUBMIT) {
                    String content = object2Json(TYPE_SUBMIT);
                    doSubmitAfterUploadFiles(content);
                }
            }
        });
    }

    /**
     * Fills the shared dailyEditSend from the form and lists and returns its JSON; it changes that
     * object on every call, including calls from isEdit. A draft stores the real name in userId,
     * while a submit sends the encrypted account id.
     */
    private String object2Json(int action) {
        if (action == TYPE_CACHE) {
            dailyEditSend.userId = ddzCache.getRealName();
        } else {
            dailyEditSend.userId = ddzCache.getAccountEncryId();
        }

        // id 0 is always sent, so every submit from this screen is a new report; type and week
        // come from the screen's state.
        dailyEditSend.daily.id = 0;
        dailyEditSend.daily.type = dailyType;
        dailyEditSend.daily.week = selectWeekIndex;
        dailyEditSend.daily.finishWork = et_content.getText().toString();
        dailyEditSend.daily.nextWork = et_next.getText().toString();
        dailyEditSend.daily.remark = et_remark.getText().toString();
        dailyEditSend.daily.saveUsers = isSave;

        // 图片信息
        dailyEditSend.daily.images.clear();
        for (int i = 0; i < lstPhotoId.size(); i++) {
            if (lstPhotoId.get(i).id != 0) {
                dailyEditSend.daily.images.add(lstPhotoId.get(i));
            }
        }
        // 人员信息
        dailyEditSend.daily.users.clear();
        // The add marker is skipped, so only real recipients are sent.
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (!lstPortraitInfo.get(i).isAdd) {
                DailyEditSend.Daily.User user = new DailyEditSend.Daily.User();
                user.id = lstPortraitInfo.get(i).id;
                user.name = lstPortraitInfo.get(i).name;
                user.url = lstPortraitInfo.get(i).url;
                dailyEditSend.daily.users.add(user);
            }
        }
        String json = dailyEditSend.getJsonString();
        return json;
    }

    // 提交
    private void doSubmitAfterUploadFiles(String json) {
        // On rc 0 the draft slot for this type is set to "", which loadIntent treats as no draft,
        // isSubmit is set so onDestroy does not save again, and the screen closes; any other code
        // shows a toast.
        DDZGetJason.getEnterpriseJasonDataHideProgress(this, ddzCache.getEnterpriseUrl(), "/daily/edit", json, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DailyEdit reponse = gson.fromJson(result, DailyEdit.class);
                if (reponse.rc == 0) {
                    Toast.makeText(DailyAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    if (dailyType == DDZTypes.DAILYTYPE_DAY) {
                        EditCache.getInstance(DailyAddActivity.this).setDaily("");
                    } else if (dailyType == DDZTypes.DAILYTYPE_WEEK) {
                        EditCache.getInstance(DailyAddActivity.this).setWeekly("");
                    } else if (dailyType == DDZTypes.DAILYTYPE_MONTH) {
                        EditCache.getInstance(DailyAddActivity.this).setMonthly("");
                    }
                    isSubmit = true;
                    finish();
                } else {
                    Toast.makeText(DailyAddActivity.this, DDZResponseUtils.GetReCode(reponse), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the photo picker for up to 9 items per pick; the file provider authority lets the
     * picker share taken photos, and results arrive in onActivityResult under requestCode.
     */
    private void doGetPhoto(int requestCode) {
        EasyPhotos.createAlbum(DailyAddActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)
                .start(requestCode);
    }

    /**
     * If the system reports that a rationale should be shown, a dialog explains it and its OK
     * button requests the permission; otherwise the permission is requested at once.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new androidx.appcompat.app.AlertDialog.Builder(DailyAddActivity.this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DailyAddActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the audio request a grant opens the recorder; a denial without a rationale flag,
        // which the platform reports once the user has chosen not to be asked again, opens the
        // settings page instead. The storage code is ignored and other codes go to the parent.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                break;
            case REQUEST_GET_AUDIO:
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toRecordAudio();
                } else if (permissions.length > 0 && !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    toSettingsPage();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the app's system settings page, where a denied permission can be turned on.
     */
    private void toSettingsPage() {
        // A failure to open the settings page is only logged.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * REQUEST_GET_AUDIO links the request made in checkAudioPermission to
     * onRequestPermissionsResult; mfilePath holds the last finished recording and is written by
     * the recorder's onStop callback.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    AudioRecoderUtils mAudioRecoderUtils;//录音工具
    private String mfilePath;//文件路径
    private static final int REQUEST_GET_AUDIO = 111;//请求码
    //语音
    private void toRecordAudio() {
        // Shows a bottom sheet with a press-and-hold recording area; its level image becomes
        // iv_show_detail.
        View view = View.inflate(this, R.layout.view_record_buttom, null);
        RelativeLayout rl_bottom = view.findViewById(R.id.rl_bottom);
        iv_show_detail = view.findViewById(R.id.iv_show_detail);
        final TextView tv_record = view.findViewById(R.id.tv_record);

        final BuildBean buildBean = DialogUIUtils.showCustomBottomAlert(this, view);
        buildBean.show();
        // After an earlier recording, that clip is played when the sheet opens; on a first
        // recording mfilePath is empty and nothing is played.
        if (!TextUtils.isEmpty(mfilePath)) {
            mAudioRecoderUtils = AudioRecoderUtils.getInstance();
            mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
                @Override
                public void startPlayer() {
                    Log.e("DDZTAG", "startPlayer:开始播放了");
                }

                @Override
                public void stopPlayer() {
                    Log.e("DDZTAG", "startPlayer:停止播放了");
                }

                @Override
                public void onException() {
                    Log.e("DDZTAG", "startPlayer:播放出异常了");
                }
            });
            mAudioRecoderUtils.openPlayer(mfilePath);//打开播放器
            // Stops the player once playback ends.
            mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mAudioRecoderUtils.stopPlayer();
                }
            });

        }
        //按住开始 和 抬起结束录音
        rl_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN://按下
                        tv_record.setText("松开保存");
                        mAudioRecoderUtils.startRecord();
                        iv_show_detail.setVisibility(View.VISIBLE);

                        break;

                    case MotionEvent.ACTION_UP://抬起
                        iv_show_detail.setVisibility(View.GONE);
                        mAudioRecoderUtils.stopRecord();
                        tv_record.setText("按住说话");
                        //录音结束后 关闭 dialog
                        DialogUIUtils.dismiss(buildBean);

                        // The clip entry uses mfilePath with ext "wav" and no id, so uploadFiles
                        // uploads it together with the new images; it is placed before the add
                        // button like picked photos.
                        ImageIcon imageIconAdd = new ImageIcon();
                        imageIconAdd.url = mfilePath;
                        imageIconAdd.tag = "";
                        imageIconAdd.ext = "wav";
                        imageIconAdd.showDelete = true;
                        RemoveFileAdd();
                        lstPhoto.add(imageIconAdd);
                        addFileAdd();
                        photoCommonATAAdapter.notifyDataSetChanged();
                        break;
                }
                // Returning true consumes ACTION_DOWN, which the platform requires for ACTION_UP
                // to reach this listener.
                return true;
            }
        });
    }

    private void checkAudioPermission() {

        // With the permission granted the recorder opens at once; otherwise one of two dialogs is
        // shown before anything is requested.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            toRecordAudio();
        } else {
            // 申请授权。
            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                // 用户拒绝过,但未勾选不再提示,跳转到设置页面
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        toSettingsPage();
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                alertOpeUtil.showDialog("提示", "麦克风权限有误,是否跳转到麦克风权限设置页面？施工眼需要您的麦克风权限实现录制音频上传功能。");
            } else {
                // 点击去开启权限
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(this, new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        try {
                            ActivityCompat.requestPermissions(DailyAddActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    REQUEST_GET_AUDIO);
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
     * Callers remove the add button before appending new entries and then call addFileAdd, so the
     * button stays the last cell.
     */
    private void RemoveFileAdd() {
        // 先把add图片删除
        for (int i = 0; i < lstPhoto.size(); i++) {
            if (lstPhoto.get(i).isAddBtn) {
                lstPhoto.remove(i);
            }
        }
    }

    /**
     * Always appends a new add-button entry; it does not check whether one is already present, so
     * callers remove the old one first.
     */
    private void addFileAdd() {
        ImageIcon imageIconAdd = new ImageIcon();
        imageIconAdd.isAddBtn = true;
        lstPhoto.add(imageIconAdd);
    }

    /**
     * Removes the marker so the list holds only real people, for example before it is passed to
     * the contact screen.
     */
    private void RemovePortraitAdd() {
        if (lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.remove(portraitInfoAdd);
        }
    }

    /**
     * Appends the marker only when it is missing, so calling it several times leaves a single
     * marker at the end.
     */
    private void AddPortraitAdd() {
        if (!lstPortraitInfo.contains(portraitInfoAdd)) {
            lstPortraitInfo.add(portraitInfoAdd);
        }
    }

    /**
     * Returns true when any entry still needs uploading; otherwise it builds the draft JSON and
     * returns true unless it matches editCache exactly. With no loaded draft, editCache is null
     * and the result is true.
     */
    private boolean isEdit() {
        // 是否有图片没有上传过的
        for (ImageIcon icon : lstPhoto) {
            if (icon.id == 0 && !icon.isAddBtn) {
                return true;
            }
        }
        String json = object2Json(TYPE_CACHE);
        if (editCache != null && editCache.length() == json.length()) {
            return editCache.equals(json) ? false : true;
        } else {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // A draft is saved only when no submit has succeeded; saving uses the same slot per report
        // type as the upload callback.
        if (!isSubmit) {
            // When the list holds more than the add cell, files are uploaded before the draft is
            // cached.
            if (lstPhoto != null && lstPhoto.size() > 1) {
                uploadFiles(TYPE_CACHE);
            } else {
                // Without attachments the draft is built and stored right away.
                editCache = object2Json(TYPE_CACHE);
                Log.d("DDZLOG", "----储存本地缓存数据为" + editCache);
                if (dailyType == DDZTypes.DAILYTYPE_DAY) {
                    EditCache.getInstance(this).setDaily(editCache);
                } else if (dailyType == DDZTypes.DAILYTYPE_WEEK) {
                    EditCache.getInstance(this).setWeekly(editCache);
                } else if (dailyType == DDZTypes.DAILYTYPE_MONTH) {
                    EditCache.getInstance(this).setMonthly(editCache);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Maps the recorder's decibel value to one of seven level icons in 10-dB bands starting at 20;
     * for example, 35 falls in the 30 to 40 band and shows ic_v3, and anything above 70 shows
     * ic_v7.
     */
    public void setDialogImage(double db) {

        if (db < 20&&db>0) {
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

    @Override
    protected void onStop() {
        // Stops any recording when the screen leaves the foreground; mAudioRecoderUtils is set in
        // loadEvent during onCreate, before onStop can run.
        super.onStop();
        mAudioRecoderUtils.stopRecord();
    }

}
