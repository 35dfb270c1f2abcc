/*
 * Shows one work-plan step and lets the user start it, finish it, or edit its photos and remarks,
 * sending each action as JSON to the enterprise server through DDZGetJason. onCreate reads the
 * intent, works out from the step's status and needHandle flag which actions are allowed, then
 * requests "/planstep/getdetail". The reply is kept in getdetail and rebuilt into one photo grid
 * per start type and per end type. Grids are cached by type id, or by name for custom types whose
 * id is 0, so the update, start and end requests can collect the server ids of their images. Files
 * picked in FileTypeSelectActivity return through onActivityResult, are uploaded by updateFiles,
 * and each change is saved with "/planstep/update", which reloads the detail on success.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SendPicturesManager;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.PlanGetNew;
import com.landavel.bts.business.jasondata.PlanstepEnd;
import com.landavel.bts.business.jasondata.PlanstepEndSend;
import com.landavel.bts.business.jasondata.PlanstepGetdetail;
import com.landavel.bts.business.jasondata.PlanstepGetdetailSend;
import com.landavel.bts.business.jasondata.PlanstepStart;
import com.landavel.bts.business.jasondata.PlanstepStartSend;
import com.landavel.bts.business.jasondata.PlanstepUpdataSend;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.FileOperateUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.DialogRemakeFileShowView;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.LineTextTitleButtonAndImageIconGridView;
import com.landavel.bts.ui.widget.ProSchedulePopTypeView;

import cz.msebera.android.httpclient.extras.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Uses ddzCache for the account id and server url, ddzApplication for the rights check, and the
 * title-bar setters; none of these are declared here, so they come from DDZTitleActivity.
 */
public class WorkPlanStepDetailActivity extends DDZTitleActivity {

    /**
     * Folder name added under the app's external pictures directory; the CacheVideo and PicCache
     * folders below it are deleted after a successful start or end.
     */
    public static final String APP_SD_ROOT_DIR = "/landavel";
    // region View Control
    @ViewInject(R.id.ll_startimage)
    LinearLayout ll_startimage;
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.iv_star1)
    ImageView iv_star1;
    @ViewInject(R.id.iv_star2)
    ImageView iv_star2;
    @ViewInject(R.id.iv_star3)
    ImageView iv_star3;
    @ViewInject(R.id.iv_star4)
    ImageView iv_star4;
    @ViewInject(R.id.iv_star5)
    ImageView iv_star5;
    @ViewInject(R.id.ll_star)
    LinearLayout ll_star;
    @ViewInject(R.id.iv_sign)
    ImageView iv_sign;
    @ViewInject(R.id.rl_sign)
    RelativeLayout rl_sign;
    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    @ViewInject(R.id.tv_star_remark)
    TextView tv_star_remark;
    @ViewInject(R.id.tv_enddata)
    TextView tv_enddata;
    @ViewInject(R.id.tv_startdata)
    TextView tv_startdata;
    @ViewInject(R.id.tv_start_change)
    TextView tv_start_change;
    @ViewInject(R.id.ll_remark_start)
    LinearLayout ll_remark_start;
    @ViewInject(R.id.rl_startfinish)
    RelativeLayout rl_startfinish;
    @ViewInject(R.id.ll_start)
    LinearLayout ll_start;
    @ViewInject(R.id.lirt_start)
    LineImageIconRegionTitleATAView lirt_start;
    @ViewInject(R.id.et_remark_start)
    EditText et_remark_start;
    /**
     * Gets one grid per end photo type, added in list order and tagged with its list index, so
     * findViewWithTag(i) and getChildAt(i) both reach the row of type i; ll_startimage is built
     * the same way for start types.
     */
    @ViewInject(R.id.ll_endimage)
    LinearLayout ll_endimage;
    @ViewInject(R.id.tv_end_change)
    TextView tv_end_change;
    @ViewInject(R.id.ll_remark_end)
    LinearLayout ll_remark_end;
    @ViewInject(R.id.rl_endfinish)
    RelativeLayout rl_endfinish;
    @ViewInject(R.id.ll_end)
    LinearLayout ll_end;
    @ViewInject(R.id.lirt_end)
    LineImageIconRegionTitleATAView lirt_end;
    @ViewInject(R.id.et_remark_end)
    EditText et_remark_end;
    /**
     * Scrolled by the type list and by the custom-type dialog to bring a chosen photo row into
     * view.
     */
    @ViewInject(R.id.sv_scroll)
    ScrollView sv_scroll;
    @ViewInject(R.id.ll_scroll)
    LinearLayout ll_scroll;
    /**
     * Recreated on every tap of an example button; the previous instance is only dropped.
     */
    DialogRemakeFileShowView dialogRemakeFileShowView;
    /**
     * Which section the custom-type dialog adds to: 1 for start, 2 for end. It is set when the "＋"
     * entry of that section's list is chosen and read when the dialog is confirmed; any other
     * value makes confirm add nothing.
     */
    private int addTypeStartOrEnd;
    /**
     * Layout of the dialog that names a new custom photo type; its et_desc field is cleared on
     * cancel and again before each showing.
     */
    View pop_float_share;
    PopupWindow popupWindow_float_share;
    private SendPicturesManager manager = SendPicturesManager.getInstance();
    /**
     * Whether start grids get an add button and the start type list gets a "＋" entry; set by the
     * status switch in loadView or by the start change link.
     */
    boolean canAddStartPhoto = false;
    /**
     * Gates the start button in OnClick and its background in changeHandleStatus; only
     * PLANSTEP_STATUS_DKG or the start change link sets it.
     */
    boolean canStart = false;
    boolean canAddEndPhoto = false;
    /**
     * Gates the end button; set for PLANSTEP_STATUS_YKG with needHandle, or by the end change
     * link.
     */
    boolean canEnd = false;
    /**
     * Becomes true once a change link is tapped; remarks filled in by later rebuilds then use the
     * black1_all color instead of black4_all.
     */
    private boolean isBlack = false;
    /**
     * Replaced on every initFilter call, together with popupFilterWindow, so the list always
     * reflects the current types and add flags.
     */
    private ProSchedulePopTypeView popFilterView;
    private FilterData filterData = new FilterData();
    private PopupWindow popupFilterWindow;
    /**
     * Filled with the five star views only when the detail carries a rating.
     */
    ImageView[] stars = null;

    private AudioRecoderUtils mAudioRecoderUtils;
    private ImageView iv_show_detail;
    private ImageView iv_record_finish;
    /**
     * Last detail reply. It is stored even when rc is not 0 and is null until the first reply
     * arrives, which is why the type button and back handling check it first.
     */
    PlanstepGetdetail getdetail;
    /**
     * Urls of every server photo in all start and end types, handed to each grid through
     * setAllImages.
     */
    private ArrayList<String> allPicture = new ArrayList<>();
    /**
     * Local picture paths from LOCALPIC_SELECTED, added to the grid whose index equals tag; set to
     * null after the first full build.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * PIC_FROM value; "work_plan_start" routes the intent's pictures and icons to the start
     * section, "work_plan_end" to the end section.
     */
    private String from;
    /**
     * LL_TAG, the index of the grid that receives the intent's pictures or video; the default -1
     * matches no grid, so nothing is added.
     */
    private int tag;
    /**
     * VIDEO_LOCAL_PATH, a single local video added to the grid at index tag.
     */
    private String videoPath;
    /**
     * Icons already in the grid before the picker opened, read from ALREADY_HAVEVIDEO when from is
     * "work_plan_start". While non-empty, start grids skip the server images and the tagged grid
     * gets these icons instead.
     */
    private ArrayList<ImageIcon> alreadyHave;
    /**
     * Same icons for the end section, read when from is any other non-null value.
     */
    private ArrayList<ImageIcon> alreadyHaveEnd;
    private String mfilePath;

    /**
     * CUSTOMER_TYPE, default 0. In the PLANSTEP_STATUS_YKG case the start section switches to its
     * finished layout unless this equals CUSTOMERTYPE_YWG.
     */
    private int custType;

    public static final int WORKPLAN_STARTDATE = 1;
    public static final int WORKPLAN_ENDDATE = 2;
    //endregion
    //region Camera
    private static final int TAKE_PICTURE_START = 520;
    private static final int TAKE_PICTURE_END = 521;
    private static final int REQUEST_GET_ACCOUNT = 112;
    /**
     * Customer signature string from the detail; its second comma-separated piece is decoded for
     * the thumbnail, while the whole string is passed to ImageDetailActivity.
     */
    private String custConfirmImg;
    //endregion

    public int s = 0;
    /**
     * Parameter value fetched by getSystemPar, "0" until that reply succeeds; passed to
     * FileTypeSelectActivity as CAMERA_TEMPLATE_TYPE.
     */
    private String templateValue = "0";
    static BDLocation lastLocation;

    /**
     * Step passed in WORKPLAN_PLANGET_PLANSTEP. Its id keys every request; when it is null,
     * loadView skips all status setup and loadInfo sends nothing.
     */
    public PlanGetNew.PlanStep.Step planStep;

    /**
     * 按照片类型缓存的照片视图
     */
    HashMap<Long, LineTextTitleButtonAndImageIconGridView> startInfoCache = new HashMap<Long, LineTextTitleButtonAndImageIconGridView>();
    /**
     * Start types marked mustUpload, rebuilt with the grids; getPlanstepStart refuses to send
     * while one of them has an empty grid.
     */
    ArrayList<PlanstepGetdetail.PlanStep.StartPhoto> lstNeedUploadStart = new ArrayList<>();
    /**
     * Grids of typed end photos keyed by typeId, cleared and refilled by getEndPhotos; their keys
     * are never 0.
     */
    HashMap<Long, LineTextTitleButtonAndImageIconGridView> endInfoCache = new HashMap<Long, LineTextTitleButtonAndImageIconGridView>();
    ArrayList<PlanstepGetdetail.PlanStep.EndPhoto> lstNeedUploadEnd = new ArrayList<>();

    /**
     * Grids of custom start types (typeId 0) keyed by typeName, since they have no id. Two custom
     * types with the same name share one entry, the later grid replacing the earlier one.
     */
    HashMap<String, LineTextTitleButtonAndImageIconGridView> startCustomInfoCache = new HashMap<String, LineTextTitleButtonAndImageIconGridView>();
    /**
     * Same as startCustomInfoCache for custom end types.
     */
    HashMap<String, LineTextTitleButtonAndImageIconGridView> endCustomInfoCache = new HashMap<String, LineTextTitleButtonAndImageIconGridView>();

    private ArrayList<String> lstPhotoPath = new ArrayList<>();

    /**
     * True only when ISCLIENTDETAILSHOW is 2; then the status switch is skipped and both remarks
     * are shown read-only.
     */
    boolean isShowCustomerDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, although the remark fields can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_work_plan_step_detail);
        // Fills the @ViewInject fields and binds the @Event handler; must run before any view
        // field is touched.
        x.view().inject(this);

        // Order matters: loadView reads planStep, custType and the customer flag set here, and
        // loadInfo needs planStep and the views.
        loadIntent();
        loadView();//加载界面
        loadInfo();//加载界面数据
        lirt_end.hiddenText();
        lirt_start.hiddenText();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        planStep = (PlanGetNew.PlanStep.Step) intent.getSerializableExtra("WORKPLAN_PLANGET_PLANSTEP");
        // Only the value 2 means customer view; a missing extra defaults to 1.
        if (intent.getIntExtra("ISCLIENTDETAILSHOW", 1) == 2) {
            isShowCustomerDetail = true;
        } else
            isShowCustomerDetail = false;
        // The cleared list is then replaced by the intent's list, which is null when the extra is
        // absent; later checks test for null before use.
        selectedPicture.clear();
        selectedPicture = intent.getStringArrayListExtra("LOCALPIC_SELECTED");
        custType = intent.getIntExtra("CUSTOMER_TYPE", 0);
        from = intent.getStringExtra("PIC_FROM");
        tag = intent.getIntExtra("LL_TAG", -1);
        videoPath = intent.getStringExtra("VIDEO_LOCAL_PATH");
        // A null PIC_FROM reads no icons; any value other than "work_plan_start" stores them for
        // the end section.
        if (from != null) {
            if (from.equals("work_plan_start")) {
                alreadyHave = intent.getParcelableArrayListExtra("ALREADY_HAVEVIDEO");
            } else {
                alreadyHaveEnd = intent.getParcelableArrayListExtra("ALREADY_HAVEVIDEO");
            }
        }
    }

    /**
     * 加载界面
     */
    private void loadView() {
        // The icon font lets tv_type draw the glyph held in the iconfont_leibie string.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        tv_type.setTypeface(typeFace);
        tv_type.setText(getResources().getString(R.string.iconfont_leibie));

        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a detail with a planStep has loaded, because initFilter
                // iterates getdetail's photo lists.
                if (getdetail == null || getdetail.planStep == null) {
                    return;
                }
                // Rebuilt on each tap so custom types added since, and the current add flags,
                // appear in the list.
                initFilter();
                popupFilterWindow.showAsDropDown(ll_type, 0, 0);
                popFilterView.setISubmitClickCallback(new ProSchedulePopTypeView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        if (planStep != null) {
            setTitleBarText(planStep.name);
            // All four flags start false; only the matching status case below turns some of them
            // on.
            canStart = false;
            canAddStartPhoto = false;
            canEnd = false;
            canAddEndPhoto = false;
            if (!isShowCustomerDetail) {//不是客户端

                // PLANSTEP_STATUS_DYS, PLANSTEP_STATUS_DKHQR and PLANSTEP_STATUS_YWG all show both
                // sections in the finished layout with read-only remarks. With needHandle the
                // change links stay visible, subject to the P27 check below; without it they are
                // hidden.
                switch (planStep.status) {
                    case DDZTypes.PLANSTEP_STATUS_DYS:
                    case DDZTypes.PLANSTEP_STATUS_DKHQR:
                        if (planStep.needHandle) {
                            lirt_start.setVisibility(View.GONE);
                            rl_startfinish.setVisibility(View.VISIBLE);
                            lirt_end.setVisibility(View.GONE);
                            rl_endfinish.setVisibility(View.VISIBLE);
                            lirt_end.handling = false;
                            ll_remark_start.setVisibility(View.VISIBLE);
                            et_remark_start.setEnabled(false);
                            ll_remark_end.setVisibility(View.VISIBLE);
                            et_remark_end.setEnabled(false);
                        } else {//不能修改
                            lirt_start.setVisibility(View.GONE);
                            rl_startfinish.setVisibility(View.VISIBLE);
                            lirt_end.setVisibility(View.GONE);
                            rl_endfinish.setVisibility(View.VISIBLE);
                            tv_end_change.setVisibility(View.GONE);
                            tv_start_change.setVisibility(View.GONE);
                            ll_remark_start.setVisibility(View.VISIBLE);
                            et_remark_start.setEnabled(false);
                            ll_remark_end.setVisibility(View.VISIBLE);
                            et_remark_end.setEnabled(false);
                        }
                        break;
                    // PLANSTEP_STATUS_DKG: only the start button and start photo adding are
                    // enabled, and the start remark stays editable for the start request.
                    case DDZTypes.PLANSTEP_STATUS_DKG: {//开始
                        canStart = true;
                        canAddStartPhoto = true;
                        lirt_start.handling = true;
                        ll_remark_start.setVisibility(View.VISIBLE);
                        break;
                    }
                    case DDZTypes.PLANSTEP_STATUS_YKG: {
                        // PLANSTEP_STATUS_YKG with needHandle: start is done, so the start remark
                        // is locked and end actions are enabled; the end remark stays editable for
                        // the end request.
                        if (planStep.needHandle) {
                            canEnd = true;
                            canAddEndPhoto = true;
                            lirt_end.handling = true;
                            ll_remark_start.setVisibility(View.VISIBLE);
                            et_remark_start.setEnabled(false);
                            ll_remark_end.setVisibility(View.VISIBLE);
                            if (custType != DDZTypes.CUSTOMERTYPE_YWG) {
                                lirt_start.setVisibility(View.GONE);
                                rl_startfinish.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Without needHandle no action is enabled and the layout is left as
                            // inflated.
                            canEnd = false;
                            canAddEndPhoto = false;
                            lirt_end.handling = false;
                        }
                        break;
                    }
                    case DDZTypes.PLANSTEP_STATUS_YWG: {
                        if (planStep.needHandle) {
                            lirt_start.setVisibility(View.GONE);
                            rl_startfinish.setVisibility(View.VISIBLE);
                            lirt_end.setVisibility(View.GONE);
                            rl_endfinish.setVisibility(View.VISIBLE);
                            lirt_end.handling = false;
                            ll_remark_start.setVisibility(View.VISIBLE);
                            et_remark_start.setEnabled(false);
                            ll_remark_end.setVisibility(View.VISIBLE);
                            et_remark_end.setEnabled(false);
                        } else {//不能修改
                            lirt_start.setVisibility(View.GONE);
                            rl_startfinish.setVisibility(View.VISIBLE);
                            lirt_end.setVisibility(View.GONE);
                            rl_endfinish.setVisibility(View.VISIBLE);
                            tv_end_change.setVisibility(View.GONE);
                            tv_start_change.setVisibility(View.GONE);
                            ll_remark_start.setVisibility(View.VISIBLE);
                            et_remark_start.setEnabled(false);
                            ll_remark_end.setVisibility(View.VISIBLE);
                            et_remark_end.setEnabled(false);
                        }
                        break;
                    }
                }
            } else {
                // Customer view: both remarks visible but disabled, and every action flag stays
                // false.
                ll_remark_start.setVisibility(View.VISIBLE);
                et_remark_start.setEnabled(false);
                ll_remark_end.setVisibility(View.VISIBLE);
                et_remark_end.setEnabled(false);
            }
            // A step with needHandle and a real end date above 0 is shown finished in both
            // sections whatever the switch did; only views change here, the can* flags keep the
            // values set above.
            if (planStep.needHandle && planStep.realEndDate > 0) {
                lirt_start.setVisibility(View.GONE);
                rl_startfinish.setVisibility(View.VISIBLE);
                lirt_end.setVisibility(View.GONE);
                rl_endfinish.setVisibility(View.VISIBLE);
                lirt_end.handling = false;
                ll_remark_start.setVisibility(View.VISIBLE);
                et_remark_start.setEnabled(false);
                ll_remark_end.setVisibility(View.VISIBLE);
                et_remark_end.setEnabled(false);
            }
        }
        // Applies the flags to the buttons and rows, so it has to follow the switch.
        changeHandleStatus();
        // Without the P27 right both change links are hidden regardless of status.
        if (!ddzApplication.getDdzRight().checkRight("P27")) {//修改权限判断
            tv_start_change.setVisibility(View.GONE);
            tv_end_change.setVisibility(View.GONE);
        }

        //  popWindow添加信息，关联的layout以及大小
        pop_float_share = View.inflate(this, R.layout.activity_proschedule_add_type_popup, null);
        pop_float_share.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float_share = new PopupWindow(pop_float_share, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the keyboard open for et_desc and resizes the full-screen popup instead of covering
        // it.
        popupWindow_float_share.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_share.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow_float_share.setFocusable(true);
        final EditText et_desc = (EditText) pop_float_share.findViewById(R.id.et_desc);
        TextView tv_cancel = (TextView) pop_float_share.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) pop_float_share.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_share.dismiss();
                et_desc.setText("");
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_share.dismiss();
                // The new start type gets typeId 0, which marks it custom; rebuilding the grids
                // then creates a grid for it keyed by its name in startCustomInfoCache.
                if (addTypeStartOrEnd == 1) {
                    PlanstepGetdetail.PlanStep.StartPhoto startPhoto = new PlanstepGetdetail.PlanStep.StartPhoto();
                    startPhoto.typeName = et_desc.getText().toString();
                    startPhoto.typeId = 0;
                    getdetail.planStep.startPhotos.add(startPhoto);
                    getStartPhotos(getdetail);
                    // Index of the new row, which is the last in the list; with 3 start types
                    // before the add, this is 3.
                    int s = getdetail.planStep.startPhotos.size() - 1;

                    // The scroll is posted to run after this click handler returns, so positions
                    // are read from the rebuilt rows rather than during the rebuild.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Scroll target is the bottom of ll_scroll's child at index 1 plus the
                            // row's top inside ll_startimage.
                            float checkY = ll_scroll.getChildAt(1).getBottom()
                                    + ll_startimage.getChildAt(s).getTop();
                            sv_scroll.scrollTo(0, (int) checkY);
                        }
                    });
                } else if (addTypeStartOrEnd == 2) {
                    // Same steps as the start branch, for the end list and endCustomInfoCache.
                    PlanstepGetdetail.PlanStep.EndPhoto startPhoto = new PlanstepGetdetail.PlanStep.EndPhoto();
                    startPhoto.typeName = et_desc.getText().toString();
                    startPhoto.typeId = 0;
                    getdetail.planStep.endPhotos.add(startPhoto);

                    getEndPhotos(getdetail);
                    int s = getdetail.planStep.endPhotos.size() - 1;

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses ll_scroll's child at index 5 plus the row's top inside
                            // ll_endimage.
                            float checkY = ll_scroll.getChildAt(5).getBottom()
                                    + ll_endimage.getChildAt(s).getTop();
                            sv_scroll.scrollTo(0, (int) checkY);
                        }
                    });
                }
                // Closes the type list as well, then saves at once; the new type is sent in
                // customPhotoIds with an empty id list, and a successful save reloads the detail.
                popupFilterWindow.dismiss();
                doConfirmChange(true);
            }
        });
    }

    private void initFilter() {
        // The same FilterData object is reused, so old entries are removed before the two sections
        // are added again.
        this.filterData.lstFilter.clear();

        ArrayList<FilterData.Filter.ListData> startItems = new ArrayList<>();
        for (PlanstepGetdetail.PlanStep.StartPhoto typegoods : getdetail.planStep.startPhotos) {
            // Each item's code is its list index, which equals the row's child index and tag in
            // ll_startimage; indexOf returns the position of the first element equal to it.
            startItems.add(new FilterData.Filter.ListData(typegoods.typeName, getdetail.planStep.startPhotos.indexOf(typegoods)));
        }
        if (canAddStartPhoto) {
            // "＋" takes the next code: 3 start types give codes 0, 1, 2 and "＋" gets 3.
            startItems.add(new FilterData.Filter.ListData("＋", startItems.size()));
        }
        FilterData.Filter filter = new FilterData.Filter("开工照片", FilterData.TYPE_LIST, startItems, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                // With adding allowed the last code is "＋": with 4 items, code 3 equals 4 - 1 and
                // opens the naming dialog for the start section. When adding is off, every code
                // scrolls.
                if (canAddStartPhoto && data.code == startItems.size() - 1) {
                    EditText et_desc = (EditText) pop_float_share.findViewById(R.id.et_desc);
                    et_desc.setText("");
                    // The type list stays open behind the dialog; it is dismissed when the dialog
                    // is confirmed.
                    popupWindow_float_share.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 7, 112);
                    addTypeStartOrEnd = 1;
                } else {
                    // Scrolls to the chosen row the same way the dialog confirm does, then closes
                    // the list.
                    float checkY = ll_scroll.getChildAt(1).getBottom()
                            + ll_startimage.getChildAt(data.code).getTop();
                    sv_scroll.scrollTo(0, (int) checkY);
                    popupFilterWindow.dismiss();
                }
            }
        });
        this.filterData.lstFilter.add(filter);

        ArrayList<FilterData.Filter.ListData> endItems = new ArrayList<>();
        for (PlanstepGetdetail.PlanStep.EndPhoto typegoods : getdetail.planStep.endPhotos) {
            endItems.add(new FilterData.Filter.ListData(typegoods.typeName, getdetail.planStep.endPhotos.indexOf(typegoods)));
        }
        if (canAddEndPhoto) {
            endItems.add(new FilterData.Filter.ListData("＋", endItems.size()));
        }
        FilterData.Filter filter1 = new FilterData.Filter("完工照片", FilterData.TYPE_LIST, endItems, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData data) {
                // Same rule for the end list: the last code is "＋" only when canAddEndPhoto is
                // true.
                if (canAddEndPhoto && data.code == endItems.size() - 1) {
                    EditText et_desc = (EditText) pop_float_share.findViewById(R.id.et_desc);
                    et_desc.setText("");
                    popupWindow_float_share.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 7, 112);
                    addTypeStartOrEnd = 2;
                } else {
                    // Same offset rule as the dialog confirm for the end section, using
                    // ll_scroll's child at index 5.
                    float checkY = ll_scroll.getChildAt(5).getBottom()
                            + ll_endimage.getChildAt(data.code).getTop();
                    sv_scroll.scrollTo(0, (int) checkY);
                    popupFilterWindow.dismiss();
                }
            }
        });
        this.filterData.lstFilter.add(filter1);

        // A new view and popup are made from the refilled data on each call.
        this.popFilterView = new ProSchedulePopTypeView(this, this.filterData);
        this.popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * Saves the whole step: the uploaded ids of every grid plus both remarks, through
     * "/planstep/update". With doreturn true a success reloads the detail; with false it shows
     * "完成" and closes the screen.
     */
    private void doConfirmChange(final boolean doreturn) {
        PlanstepUpdataSend send = new PlanstepUpdataSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;
        // One PhotoId per typed start grid, in HashMap order rather than screen order.
        Iterator<Map.Entry<Long, LineTextTitleButtonAndImageIconGridView>> iter = startInfoCache
                .entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, LineTextTitleButtonAndImageIconGridView> entry = iter
                    .next();
            long typeID = entry.getKey();
            LineTextTitleButtonAndImageIconGridView imageIconGridView = entry
                    .getValue();
            ArrayList<ImageIcon> lstImgIDs = imageIconGridView.getImageIconResult();
            PlanstepUpdataSend.PhotoId photoId = new PlanstepUpdataSend.PhotoId();
            photoId.typeId = typeID;
            for (ImageIcon icon : lstImgIDs) {
                // Icons still at id 0 have not been uploaded and are left out, so a failed upload
                // never sends an empty id.
                if (icon.id != 0) {//只加上传的文件
                    photoId.typePhotoIds.add(icon.id);
                }
            }
            send.startPhotoIds.add(photoId);
            judgeNeedUploadStart(typeID);
        }
        Iterator<Map.Entry<Long, LineTextTitleButtonAndImageIconGridView>> iter2 = endInfoCache
                .entrySet().iterator();
        while (iter2.hasNext()) {
            Map.Entry<Long, LineTextTitleButtonAndImageIconGridView> entry = iter2
                    .next();
            long typeID = entry.getKey();
            LineTextTitleButtonAndImageIconGridView imageIconGridView = entry
                    .getValue();
            ArrayList<ImageIcon> lstImgIDs = imageIconGridView.getImageIconResult();
            PlanstepUpdataSend.PhotoId photoId = new PlanstepUpdataSend.PhotoId();
            photoId.typeId = typeID;
            for (ImageIcon icon : lstImgIDs) {
                if (icon.id != 0) {
                    photoId.typePhotoIds.add(icon.id);
                }
            }
            send.endPhotoIds.add(photoId);
            judgeNeedUploadEnd(typeID);
        }
        // Custom types have typeId 0 and are sent as CustomPhotoId, found through the name cache;
        // type 1 marks start and 2 marks end.
        for (PlanstepGetdetail.PlanStep.StartPhoto startPhoto : getdetail.planStep.startPhotos) {
            if (startPhoto.typeId == 0) {
                PlanstepUpdataSend.CustomPhotoId customPhotoId = new PlanstepUpdataSend.CustomPhotoId();
                customPhotoId.type = 1;
                customPhotoId.typeName = startPhoto.typeName;
                for (ImageIcon icon : startCustomInfoCache.get(startPhoto.typeName).getImageIconResult()) {
                    if (icon.id != 0)
                        customPhotoId.typePhotoIds.add(icon.id);
                }
                send.customPhotoIds.add(customPhotoId);
            }
        }
        for (PlanstepGetdetail.PlanStep.EndPhoto endPhoto : getdetail.planStep.endPhotos) {
            if (endPhoto.typeId == 0) {
                PlanstepUpdataSend.CustomPhotoId customPhotoId = new PlanstepUpdataSend.CustomPhotoId();
                customPhotoId.type = 2;
                customPhotoId.typeName = endPhoto.typeName;
                for (ImageIcon icon : endCustomInfoCache.get(endPhoto.typeName).getImageIconResult()) {
                    if (icon.id != 0)
                        customPhotoId.typePhotoIds.add(icon.id);
                }
                send.customPhotoIds.add(customPhotoId);
            }
        }
        // Remarks are sent as currently shown, even when the fields are disabled.
        send.startRemark = et_remark_start.getText().toString();
        send.endRemark = et_remark_end.getText().toString();

        String getJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/update", getJsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String randomKey) {
                        // The reply is parsed with the PlanstepStart class; only rc is read.
                        Gson g = new Gson();
                        PlanstepStart taskSaveGsonRet = g.fromJson(randomKey, PlanstepStart.class);
                        if (taskSaveGsonRet.rc == 0) {
                            // RESULT_OK tells the caller to refresh its data.
                            setResult(Activity.RESULT_OK);//更新上一级数据
                            // doreturn true sends a new detail request, which rebuilds every grid
                            // from server data.
                            if (!doreturn) {
                                Toast.makeText(WorkPlanStepDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                                finish();
                            } else loadInfo();
                        } else {
                            // On a non-zero rc the screen stays open and the grids keep their
                            // local state.
                            Toast.makeText(WorkPlanStepDetailActivity.this,
                                    DDZResponseUtils.GetReCode(taskSaveGsonRet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 加载界面数据
     */
    private void loadInfo() {
        // The detail and parameter requests are sent together, and their replies may arrive in
        // either order.
        if (planStep != null) {
            getPlanstepGetdetail();
            getSystemPar();
        }
    }

    /**
     * Called after every detail reply, so the change listeners are set again on each reload,
     * replacing the previous ones.
     */
    private void loadEvent() {
        lirt_start.refreshClick();
        lirt_end.refreshClick();
        // Start change link: puts the start section in edit mode; the grids are rebuilt with
        // adding enabled, deletion is shown, and the title bar's right action saves and closes.
        tv_start_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_start_change.setVisibility(View.GONE);
                canStart = true;
                canAddStartPhoto = true;
                et_remark_start.setEnabled(true);
                // Set before the rebuild so the refilled start remark uses the darker color.
                isBlack = true;
                lirt_start.setShowHandle(canStart);
                // The rebuild runs before deletion is enabled because it creates new grid objects;
                // refreshShowDelete then reaches the grids just put in startInfoCache.
                getStartPhotos(getdetail);
                lirt_start.handling = true;
                //设置全部可删除
                for (LineTextTitleButtonAndImageIconGridView cacheView : startInfoCache
                        .values()) {
                    cacheView.refreshShowDelete(true);
                }
                setTitleBarRightText("确认修改", new BarTitleATAView.IATATitleBarRightClick() {
                    @Override
                    public void onRightClick() {
                        // false makes a successful save close the screen instead of reloading.
                        doConfirmChange(false);
                    }
                });
            }
        });
        /**
         * 完工
         */
        tv_end_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End change link: same steps as the start link, applied to the end section, its
                // flags and endInfoCache.
                tv_end_change.setVisibility(View.GONE);
                canEnd = true;
                canAddEndPhoto = true;
                et_remark_end.setEnabled(true);
                isBlack = true;
                lirt_end.setShowHandle(canEnd);
                getEndPhotos(getdetail);
                lirt_end.handling = true;
                //设置全部可删除
                for (LineTextTitleButtonAndImageIconGridView cacheView : endInfoCache
                        .values()) {
                    cacheView.refreshShowDelete(true);
                }
                setTitleBarRightText("确认修改", new BarTitleATAView.IATATitleBarRightClick() {
                    @Override
                    public void onRightClick() {
                        doConfirmChange(false);
                    }
                });
            }
        });
    }

    /**
     * 各种点击事件，包括界面上的各种按钮点击事
     *
     * @param v View
     */
    @Event(value = {R.id.ll_start, R.id.ll_end, R.id.ll_sign})
    private void OnClick(View v) {
        // Bound through @Event to ll_start, ll_end and ll_sign only.
        int viewID = v.getId();
        switch (viewID) {
            case R.id.ll_sign://电子签名
                // The whole signature string is passed as the BASE64 extra; with none, a toast is
                // shown instead.
                if (!TextUtils.isEmpty(custConfirmImg)) {
                    Intent intent = new Intent(this, ImageDetailActivity.class);
                    intent.putExtra("BASE64", custConfirmImg);

                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无电子签名文件", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_start: //开始工作
                // Taps while canStart is false do nothing and show no message.
                if (canStart) {
                    if (planStep != null) {
                        getPlanstepStart();
                    } else {
                        Toast.makeText(this, "尚未取得计划阶段信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_end://完成工作
                // Taps while canEnd is false do nothing and show no message.
                if (canEnd) {
                    if (planStep != null) {
                        getPlanstepEnd();
                    } else {
                        Toast.makeText(this, "尚未取得计划阶段信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 获取计划阶段详情表
     */
    private void getPlanstepGetdetail() {
        // Fetches the step detail; on rc 0 fills rating, signature, dates and photo grids, then
        // binds the change links and the type list, otherwise shows the error code.
        PlanstepGetdetailSend send = new PlanstepGetdetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;

        String getJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/getdetail", getJsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String randomKey) {
                        Gson g = new Gson();
                        PlanstepGetdetail taskSaveGsonRet = g.fromJson(randomKey, PlanstepGetdetail.class);
                        // Stored before rc is checked, so getdetail is non-null after any parsed
                        // reply.
                        getdetail = taskSaveGsonRet;
                        if (taskSaveGsonRet.rc == 0 && taskSaveGsonRet.planStep != null) {
                            if (taskSaveGsonRet.planStep.rated != null) {
                                ll_star.setVisibility(View.VISIBLE);
                                stars = new ImageView[5];
                                stars[0] = iv_star1;
                                stars[1] = iv_star2;
                                stars[2] = iv_star3;
                                stars[3] = iv_star4;
                                stars[4] = iv_star5;

                                // All five stars are reset to gray first so a reload does not keep
                                // red stars from an earlier rating.
                                for (int i = 0; i < stars.length; i++) {
                                    stars[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_gray));
                                }
                                // The first rated.star stars turn red: a rating of 3 colors stars
                                // 0, 1 and 2 and leaves the last two gray.
                                for (int i = 0; i < taskSaveGsonRet.planStep.rated.star; i++) {
                                    stars[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_red));
                                }
                                tv_star_remark.setText(taskSaveGsonRet.planStep.rated.remark);
                            } else ll_star.setVisibility(View.GONE);
                            // A confirm block shows the signature row; an empty sign inside it
                            // shows "电子签名：无" instead of an image.
                            if (taskSaveGsonRet.planStep.confirm != null) {
                                custConfirmImg = taskSaveGsonRet.planStep.confirm.sign;
                                rl_sign.setVisibility(View.VISIBLE);
                                if (!ATAStringUtils.isNullOrEmpty(custConfirmImg)) {
                                    iv_sign.setVisibility(View.VISIBLE);
                                    // The second comma-separated piece is Base64-decoded and drawn
                                    // as a bitmap.
                                    String sRel = custConfirmImg.split(",")[1];
                                    byte[] decodedString = Base64.decode(sRel, Base64.DEFAULT);
                                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                    iv_sign.setImageBitmap(decodedByte);
                                } else {
                                    iv_sign.setVisibility(View.GONE);
                                    tv_sign.setText("电子签名：无");
                                }
                            } else rl_sign.setVisibility(View.GONE);

                            // -1 means no real date yet and shows "待"; any other value is read as
                            // milliseconds by Date and shown as yyyy-MM-dd.
                            if (taskSaveGsonRet.planStep.realStartDate == -1) {
                                tv_startdata.setText("待");
                            } else {
                                tv_startdata.setText(ATADateUtils.getStrTime(new Date(taskSaveGsonRet.planStep.realStartDate), "yyyy-MM-dd"));
                            }
                            if (taskSaveGsonRet.planStep.realEndDate == -1) {
                                tv_enddata.setText("待");
                            } else {
                                tv_enddata.setText(ATADateUtils.getStrTime(new Date(taskSaveGsonRet.planStep.realEndDate), "yyyy-MM-dd"));
                            }
                            // Collects the url of every start and end photo for the grids'
                            // setAllImages.
                            for (int i = 0; i < taskSaveGsonRet.planStep.startPhotos.size(); i++) {
                                PlanstepGetdetail.PlanStep.StartPhoto startPhoto = taskSaveGsonRet.planStep.startPhotos.get(i);
                                for (int j = 0; j < startPhoto.typePhotos.size(); j++) {
                                    allPicture.add(startPhoto.typePhotos.get(j).url);
                                }
                            }
                            for (int i = 0; i < taskSaveGsonRet.planStep.endPhotos.size(); i++) {
                                PlanstepGetdetail.PlanStep.EndPhoto endPhoto = taskSaveGsonRet.planStep.endPhotos.get(i);
                                for (int j = 0; j < endPhoto.typePhotos.size(); j++) {
                                    allPicture.add(endPhoto.typePhotos.get(j).url);
                                }
                            }
                            // Start grids are built before end grids because getEndPhotos clears
                            // the intent data at its end.
                            getStartPhotos(taskSaveGsonRet);
                            getEndPhotos(taskSaveGsonRet);
                            // Change links are bound only once a detail has loaded, since they
                            // rebuild grids from getdetail.
                            loadEvent();
                            initFilter();
                        } else {
                            Toast.makeText(WorkPlanStepDetailActivity.this,
                                    DDZResponseUtils.GetReCode(taskSaveGsonRet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 添加开工分类信息
     *
     * @param taskSaveGsonRet PlanstepGetdetail
     */
    private void getStartPhotos(PlanstepGetdetail taskSaveGsonRet) {
        // Rebuilds the start section from scratch: the typed cache, the must-upload list and all
        // rows are cleared; name-cache entries are replaced by name as rows are added.
        startInfoCache.clear();
        lstNeedUploadStart.clear();
        ll_startimage.removeAllViews();
        for (int i = 0; i < taskSaveGsonRet.planStep.startPhotos.size(); i++) {
            final PlanstepGetdetail.PlanStep.StartPhoto startPhoto = taskSaveGsonRet.planStep.startPhotos.get(i);
            ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
            // Server photos become icons that keep their id, so they count as uploaded in every
            // request.
            for (PlanstepGetdetail.PlanStep.StartPhoto.TypePhoto typePhoto : startPhoto.typePhotos) {
                ImageIcon icon = new ImageIcon();
                icon.isAddBtn = false;
                icon.id = typePhoto.id;
                icon.url = typePhoto.url;
                icon.smallUrl = typePhoto.smallurl;
                icon.ext = typePhoto.ext;
                lstImageIcon.add(icon);
            }
            if (startPhoto.mustUpload) {
                lstNeedUploadStart.add(startPhoto);
            }
            // This remark handling sits inside the loop, so with no start types the remark row and
            // text keep their previous state.
            if (TextUtils.isEmpty(taskSaveGsonRet.planStep.startRemark)) {
                ll_remark_start.setVisibility(View.GONE);
                // An empty remark row is hidden unless start photos can be added, in which case it
                // stays open for input.
                if (canAddStartPhoto) {
                    ll_remark_start.setVisibility(View.VISIBLE);
                }
            } else {
                if (isBlack) {
                    et_remark_start.setTextColor(getResources().getColor(R.color.black1_all));
                } else et_remark_start.setTextColor(getResources().getColor(R.color.black4_all));
                et_remark_start.setText(taskSaveGsonRet.planStep.startRemark);
            }


            LineTextTitleButtonAndImageIconGridView imageIconGridView = new LineTextTitleButtonAndImageIconGridView(this);
            imageIconGridView.setDeleteNeedConfirm(true);
            imageIconGridView.setActivity(this);
            // While intent icons exist the server images are not added here; the tagged grid gets
            // alreadyHave below instead.
            if (alreadyHave == null || alreadyHave.size() == 0) {
                imageIconGridView.addImages(lstImageIcon, canAddStartPhoto, lirt_start.isHandling());

                imageIconGridView.setAllImages(allPicture);
            }
            imageIconGridView.setDeteleItemListener(new ImageIconGridViewDynAdapter.OnDeteleItemListener() {
                @Override
                public void deteleItem(ImageIcon item) {
                    // Each deletion saves at once and, on success, reloads the detail.
                    doConfirmChange(true);
                }
            });
            imageIconGridView.setTitle(startPhoto.typeName);//标签名称
            // The list index as tag lets onActivityResult and the intent handling find this grid
            // with findViewWithTag.
            imageIconGridView.setTag(i);
            // A type named "默认" shows its grid without a title.
            if (startPhoto.typeName.equals("默认")) {
                imageIconGridView.showTitle(false);
            }

            final int finalI = i;
            imageIconGridView.setOnCallBackAdd(new LineTextTitleButtonAndImageIconGridView.ICallbackAdd() {
                @Override
                public void onAddClick(long id) {

                    Intent intent = new Intent(WorkPlanStepDetailActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("CAMERA_TEMPLATE_TYPE", templateValue);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SGJD);
                    // Request code 3000 plus the row index: row 2 uses 3002, which
                    // onActivityResult maps back to the start grid tagged 2.
                    startActivityForResult(intent, 3000 + finalI);
                    overridePendingTransition(0, 0);

                }

                @Override
                public void onLongClick(long id) {

                }
            });
            ll_startimage.addView(imageIconGridView);
            // Typed grids go by id; custom ones (id 0) by name, which doConfirmChange uses to find
            // them.
            if (startPhoto.typeId != 0)
                startInfoCache.put(startPhoto.typeId, imageIconGridView);
            else
                startCustomInfoCache.put(startPhoto.typeName, imageIconGridView);
            // Pictures or a video passed in through the intent are added to the grid whose tag
            // equals LL_TAG. Both are handled once, on the pass that adds that grid.
            if (selectedPicture != null && selectedPicture.size() > 0 && i == tag) {
                ArrayList<ImageIcon> allImages = new ArrayList<>();
                // Previous icons are added before the new picks so they come first in the grid.
                if (alreadyHave != null && alreadyHave.size() > 0 && from.equals("work_plan_start")) {
                    LineTextTitleButtonAndImageIconGridView imageIconGridView1 = ((LineTextTitleButtonAndImageIconGridView) ll_startimage.findViewWithTag(tag));
                    imageIconGridView1.addImages(alreadyHave, true, true);
                }
                if (from.equals("work_plan_start")) {
                    for (String selected : selectedPicture) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = selected;
                        imageIcon.tag = "";
                        allImages.add(imageIcon);
                    }
                    LineTextTitleButtonAndImageIconGridView imageIconGridView1 = ((LineTextTitleButtonAndImageIconGridView) ll_startimage.findViewWithTag(tag));
                    imageIconGridView1.addImages(allImages, true, true);
                }
                // With type null, updateFiles only assigns ids and saves; the grid already shows
                // the pictures. When from is not "work_plan_start", allImages stays empty.
                updateFiles(allImages, null, 0);
            }
            // A returned video is handled like the pictures: earlier icons first, then the video,
            // then an upload with type null.
            if (videoPath != null && videoPath.length() > 0 && i == tag) {
                ArrayList<ImageIcon> videos = new ArrayList<>();
                if (alreadyHave != null && alreadyHave.size() > 0 && from.equals("work_plan_start")) {//保留已有图片
                    LineTextTitleButtonAndImageIconGridView imageIconGridView1 = ((LineTextTitleButtonAndImageIconGridView) ll_startimage.findViewWithTag(tag));
                    imageIconGridView1.addImages(alreadyHave, true, true);
                }
                if (from.equals("work_plan_start")) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = videoPath;
                    imageIcon.tag = "";
                    videos.add(imageIcon);
                    LineTextTitleButtonAndImageIconGridView imageIconGridView1 = ((LineTextTitleButtonAndImageIconGridView) ll_startimage.findViewWithTag(tag));
                    imageIconGridView1.addImages(videos, true, true);
                    updateFiles(videos, null, 0);
                }
            }
            // The example button appears only when a description or at least one example image
            // exists.
            if (ATAStringUtils.isNullOrEmpty(startPhoto.standardDes) && (startPhoto.standardImages == null || startPhoto.standardImages.size() <= 0)) {
                imageIconGridView.findViewById(R.id.tv_button).setVisibility(View.GONE);
            } else {
                imageIconGridView.setButtonTitle("示例说明 " + getResources().getString(R.string.iconfont_shili), true);
                imageIconGridView.findViewById(R.id.tv_button).setVisibility(View.VISIBLE);
                imageIconGridView.setOnCallBackButton(new LineTextTitleButtonAndImageIconGridView.ICallbackButton() {
                    @Override
                    public void onButtonClick() {
                        if (dialogRemakeFileShowView != null) {
                            dialogRemakeFileShowView = null;
                        }
                        // A new dialog view is created for each tap and filled with this type's
                        // description and images.
                        dialogRemakeFileShowView = new DialogRemakeFileShowView(WorkPlanStepDetailActivity.this);

                        dialogRemakeFileShowView.setTv_Text("示例说明: " + startPhoto.standardDes);

                        dialogRemakeFileShowView.setImages(startPhoto.standardImages);
                        Dialog dialog = new Dialog(WorkPlanStepDetailActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                                , LinearLayout.LayoutParams.WRAP_CONTENT);
                        dialog.addContentView(dialogRemakeFileShowView, childParams);
                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * 添加完工分类信息
     *
     * @param taskSaveGsonRet PlanstepGetdetail
     */
    private void getEndPhotos(PlanstepGetdetail taskSaveGsonRet) {
        // Rebuilds the end section from scratch, mirroring getStartPhotos with the end lists,
        // caches and remark.
        endInfoCache.clear();
        lstNeedUploadEnd.clear();
        ll_endimage.removeAllViews();
        for (int i = 0; i < taskSaveGsonRet.planStep.endPhotos.size(); i++) {
            final PlanstepGetdetail.PlanStep.EndPhoto endPhoto = taskSaveGsonRet.planStep.endPhotos.get(i);
            ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
            for (PlanstepGetdetail.PlanStep.EndPhoto.TypePhoto typePhoto : endPhoto.typePhotos) {
                ImageIcon icon = new ImageIcon();
                icon.isAddBtn = false;
                icon.id = typePhoto.id;
                icon.url = typePhoto.url;
                icon.smallUrl = typePhoto.smallurl;
                icon.ext = typePhoto.ext;
                lstImageIcon.add(icon);
            }
            // End types marked mustUpload are kept for the check in getPlanstepEnd.
            if (endPhoto.mustUpload) {
                lstNeedUploadEnd.add(endPhoto);
            }

            // As for start, an empty end remark row is hidden unless end photos can be added; with
            // no end types this code never runs.
            if (TextUtils.isEmpty(taskSaveGsonRet.planStep.endRemark)) {
                ll_remark_end.setVisibility(View.GONE);
                if (canAddEndPhoto) {
                    ll_remark_end.setVisibility(View.VISIBLE);
                }
            } else {
                if (isBlack) {
                    et_remark_end.setTextColor(getResources().getColor(R.color.black1_all));
                } else et_remark_end.setTextColor(getResources().getColor(R.color.black4_all));
                et_remark_end.setText(taskSaveGsonRet.planStep.endRemark);
            }

            LineTextTitleButtonAndImageIconGridView imageIconGridView = new LineTextTitleButtonAndImageIconGridView(this);
            imageIconGridView.setDeleteNeedConfirm(true);
            imageIconGridView.setActivity(this);
            // While end intent icons exist, server images are not added and the tagged grid gets
            // alreadyHaveEnd below.
            if (alreadyHaveEnd == null || alreadyHaveEnd.size() == 0) {
                imageIconGridView.addImages(lstImageIcon, canAddEndPhoto, lirt_end.isHandling());
                imageIconGridView.setAllImages(allPicture);
            }
            imageIconGridView.setDeteleItemListener(new ImageIconGridViewDynAdapter.OnDeteleItemListener() {
                @Override
                public void deteleItem(ImageIcon item) {
                    // Each deletion saves at once and, on success, reloads the detail.
                    doConfirmChange(true);
                }
            });
            imageIconGridView.setTitle(endPhoto.typeName);//标签名称
            if (endPhoto.typeName.equals("默认")) {
                imageIconGridView.showTitle(false);
            }
            // The list index as tag lets updateFiles find this grid from requestCode - 4000.
            imageIconGridView.setTag(i);
            final int finalI = i;
            imageIconGridView.setOnCallBackAdd(new LineTextTitleButtonAndImageIconGridView.ICallbackAdd() {
                @Override
                public void onAddClick(long id) {
                    Intent intent = new Intent(WorkPlanStepDetailActivity.this, FileTypeSelectActivity.class);
                    intent.putExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", true);
                    intent.putExtra("CAMERA_TEMPLATE_TYPE", templateValue);
                    intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_SGJD);
                    // Request code 4000 plus the row index: row 1 uses 4001, which
                    // onActivityResult routes to the end section.
                    startActivityForResult(intent, 4000 + finalI);
                    overridePendingTransition(0, 0);

                }

                @Override
                public void onLongClick(long id) {

                }
            });
            ll_endimage.addView(imageIconGridView);
            // Typed grids go by id; custom ones (id 0) by name, read by doConfirmChange and
            // getPlanstepEnd.
            if (endPhoto.typeId != 0)
                endInfoCache.put(endPhoto.typeId, imageIconGridView);
            else
                endCustomInfoCache.put(endPhoto.typeName, imageIconGridView);

            // Runs once, on the pass that adds the grid tagged LL_TAG; pictures are added only for
            // intent data that came from the end section ("work_plan_end").
            if (selectedPicture != null && selectedPicture.size() > 0 && i == tag) {
                ArrayList<ImageIcon> allImages = new ArrayList<>();
                // Previous end icons are added before the new picks so they come first in the
                // grid.
                if (alreadyHaveEnd != null && alreadyHaveEnd.size() > 0 && from.equals("work_plan_end")) {
                    LineTextTitleButtonAndImageIconGridView imageIconGridView1 = ((LineTextTitleButtonAndImageIconGridView) ll_endimage.findViewWithTag(tag));
                    imageIconGridView1.addImages(alreadyHaveEnd, true, true);
                }
                if (from.equals("work_plan_end")) {
                    for (String selected : selectedPicture) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = selected;
                        imageIcon.tag = "";
                        allImages.add(imageIcon);
                    }
                    LineTextTitleButtonAndImageIconGridView imageIconGridView1 = ((LineTextTitleButtonAndImageIconGridView) ll_endimage.findViewWithTag(tag));
                    imageIconGridView1.addImages(allImages, true, true);
                }
                // With type null only ids are assigned and saved; when from is not
                // "work_plan_end", allImages stays empty.
                updateFiles(allImages, null, 0);
            }
            // A returned video goes to the end grid only when from is "work_plan_end".
            if (videoPath != null && videoPath.length() > 0 && i == tag) {
                ArrayList<ImageIcon> videos = new ArrayList<>();
                if (alreadyHaveEnd != null && alreadyHaveEnd.size() > 0 && from.equals("work_plan_end")) {
                    LineTextTitleButtonAndImageIconGridView imageIconGridView1 = ((LineTextTitleButtonAndImageIconGridView) ll_endimage.findViewWithTag(tag));
                    imageIconGridView1.addImages(alreadyHaveEnd, true, true);
                }
                if (from.equals("work_plan_end")) {
                    ImageIcon imageIcon = new ImageIcon();
                    imageIcon.url = videoPath;
                    imageIcon.tag = "";
                    videos.add(imageIcon);
                    LineTextTitleButtonAndImageIconGridView imageIconGridView1 = ((LineTextTitleButtonAndImageIconGridView) ll_endimage.findViewWithTag(tag));
                    imageIconGridView1.addImages(videos, true, true);
                    updateFiles(videos, null, 0);
                }
            }
            // The example button appears only when a description or at least one example image
            // exists.
            if (ATAStringUtils.isNullOrEmpty(endPhoto.standardDes) && (endPhoto.standardImags == null || endPhoto.standardImags.size() <= 0)) {
                imageIconGridView.findViewById(R.id.tv_button).setVisibility(View.GONE);
            } else {
                imageIconGridView.setButtonTitle("示例说明 " + getResources().getString(R.string.iconfont_shili), true);
                imageIconGridView.findViewById(R.id.tv_button).setVisibility(View.VISIBLE);
                imageIconGridView.setOnCallBackButton(new LineTextTitleButtonAndImageIconGridView.ICallbackButton() {
                    @Override
                    public void onButtonClick() {
                        if (dialogRemakeFileShowView != null) {
                            dialogRemakeFileShowView = null;
                        }
                        // A new dialog view is created for each tap and filled with this end
                        // type's description and images.
                        dialogRemakeFileShowView = new DialogRemakeFileShowView(WorkPlanStepDetailActivity.this);

                        dialogRemakeFileShowView.setTv_Text("示例说明: " + endPhoto.standardDes);

                        dialogRemakeFileShowView.setImages(endPhoto.standardImags);
                        Dialog dialog = new Dialog(WorkPlanStepDetailActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                                , ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.addContentView(dialogRemakeFileShowView, childParams);
                        dialog.show();
                    }
                });
            }
        }
        // The pictures, video and icons passed in the intent are applied once; a reload after the
        // save shows the server data.
        selectedPicture = null;
        videoPath = null;
        alreadyHave = null;
        alreadyHaveEnd = null;
    }

    /**
     * 开始
     */
    private void getPlanstepStart() {
        // Sends the start request with the start remark and the current time; only typed start
        // grids are included.
        PlanstepStartSend send = new PlanstepStartSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;
        send.remark = et_remark_start.getText().toString();
        // Current time in the form produced by getDateLongs.
        send.time = ATADateUtils.getDateLongs(new Date());
        Iterator<Map.Entry<Long, LineTextTitleButtonAndImageIconGridView>> iter = startInfoCache
                .entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, LineTextTitleButtonAndImageIconGridView> entry = iter
                    .next();
            long typeID = entry.getKey();
            LineTextTitleButtonAndImageIconGridView imageIconGridView = entry
                    .getValue();
            ArrayList<ImageIcon> lstImgIDs = imageIconGridView.getImageIconResult();
            PlanstepStartSend.PhotoId photoId = new PlanstepStartSend.PhotoId();
            photoId.typeId = typeID;
            // Only uploaded icons (id not 0) are sent.
            for (ImageIcon icon : lstImgIDs) {
                if (icon.id != 0)
                    photoId.typePhotoIds.add(icon.id);
            }
            send.photoIds.add(photoId);
            //必须上传的要判断有没有
            PlanstepGetdetail.PlanStep.StartPhoto needUploadItem = judgeNeedUploadStart(typeID);
            // The check counts every icon the grid returns, uploaded or not. A must-upload type
            // with no icons stops the request, and the toast names the first such type in HashMap
            // order.
            if (needUploadItem != null && lstImgIDs.size() == 0) {
                Toast.makeText(this, "'" + needUploadItem.typeName + "'必须上传图片", Toast.LENGTH_SHORT).show();
                // Returns before sending, so the ids gathered so far are dropped and nothing
                // reaches the server.
                return;
            }

        }
        String getJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/start", getJsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String randomKey) {
                        Gson g = new Gson();
                        PlanstepStart taskSaveGsonRet = g.fromJson(randomKey, PlanstepStart.class);
                        if (taskSaveGsonRet.rc == 0) {
                            setResult(Activity.RESULT_OK);//更新上一级数据
                            Toast.makeText(WorkPlanStepDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                            // After a successful start, the local video and picture cache folders
                            // under the external pictures directory plus APP_SD_ROOT_DIR are
                            // deleted, then the screen closes.
                            FileOperateUtils.doDeleteFile(new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR + File.separator + "CacheVideo"), WorkPlanStepDetailActivity.this);
                            FileOperateUtils.doDeleteFile(new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR + File.separator + "PicCache"), WorkPlanStepDetailActivity.this);
                            finish();
                        } else {
                            Toast.makeText(WorkPlanStepDetailActivity.this,
                                    DDZResponseUtils.GetReCode(taskSaveGsonRet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 完成
     */
    private void getPlanstepEnd() {
        // Sends the end request with the end remark and the current time, plus custom end types;
        // on success it clears the same cache folders as the start request.
        PlanstepEndSend send = new PlanstepEndSend();
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;
        send.remark = et_remark_end.getText().toString();
        send.time = ATADateUtils.getDateLongs(new Date());
        Iterator<Map.Entry<Long, LineTextTitleButtonAndImageIconGridView>> iter2 = endInfoCache
                .entrySet().iterator();
        while (iter2.hasNext()) {
            Map.Entry<Long, LineTextTitleButtonAndImageIconGridView> entry = iter2
                    .next();
            long typeID = entry.getKey();
            LineTextTitleButtonAndImageIconGridView imageIconGridView = entry
                    .getValue();
            ArrayList<ImageIcon> lstImgIDs = imageIconGridView.getImageIconResult();
            PlanstepEndSend.PhotoId photoId = new PlanstepEndSend.PhotoId();
            photoId.typeId = typeID;
            for (ImageIcon icon : lstImgIDs) {
                if (icon.id != 0)
                    photoId.typePhotoIds.add(icon.id);
            }
            send.photoIds.add(photoId);
            //必须上传的要判断有没有
            PlanstepGetdetail.PlanStep.EndPhoto needUploadItem = judgeNeedUploadEnd(typeID);
            // Same rule as for start: a must-upload type whose grid returns no icons blocks the
            // request.
            if (needUploadItem != null && lstImgIDs.size() == 0) {
                Toast.makeText(this, "'" + needUploadItem.typeName + "'必须上传图片", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Custom end types are added after the typed ones without a must-upload check, each found
        // by name in endCustomInfoCache.
        for (PlanstepGetdetail.PlanStep.EndPhoto endPhoto : getdetail.planStep.endPhotos) {
            if (endPhoto.typeId == 0) {
                PlanstepEndSend.CustomPhotoId customPhotoId = new PlanstepEndSend.CustomPhotoId();
                customPhotoId.typeName = endPhoto.typeName;
                for (ImageIcon icon : endCustomInfoCache.get(endPhoto.typeName).getImageIconResult()) {
                    if (icon.id != 0)
                        customPhotoId.typePhotoIds.add(icon.id);
                }
                send.customPhotoIds.add(customPhotoId);
            }
        }
        String getJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/end", getJsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String randomKey) {
                        Gson g = new Gson();
                        PlanstepEnd taskSaveGsonRet = g.fromJson(randomKey, PlanstepEnd.class);
                        if (taskSaveGsonRet.rc == 0) {
                            setResult(Activity.RESULT_OK);//更新上一级数据
                            Toast.makeText(WorkPlanStepDetailActivity.this, "完成", Toast.LENGTH_SHORT).show();
                            FileOperateUtils.doDeleteFile(new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR + File.separator + "CacheVideo"), WorkPlanStepDetailActivity.this);
                            FileOperateUtils.doDeleteFile(new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + APP_SD_ROOT_DIR + File.separator + "PicCache"), WorkPlanStepDetailActivity.this);
                            finish();
                        } else {
                            Toast.makeText(WorkPlanStepDetailActivity.this,
                                    DDZResponseUtils.GetReCode(taskSaveGsonRet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the grid's icons under "PARCELABLE".
            ArrayList<ImageIcon> lstImageIconUpdate = data.getParcelableArrayListExtra("PARCELABLE");
            // The range picks the section: 3002 goes to start row 2 and 4001 to end row 1, while
            // codes outside 3000-4999 are ignored.
            if (requestCode >= 3000 && requestCode < 4000) {//选择照片
                updateFiles(lstImageIconUpdate, "start", requestCode);
            } else if (requestCode >= 4000 && requestCode < 5000)
                updateFiles(lstImageIconUpdate, "end", requestCode);
        }
    }

    /**
     * Uploads only local images that have no server id yet (id 0), then writes the returned ids
     * back into the same ImageIcon objects by their position among the uploaded ones; skipped
     * entries keep their ids.
     */
    private void updateFiles(final ArrayList<ImageIcon> lstImageIconUpdate, final String type, final int requestCode) {
        ArrayList<String> lstPhotoPath = new ArrayList<>();
        final ArrayList<ImageIcon> lstUploadIcon = new ArrayList<>();
        // For [add button, a (id 0), b (id 5), c (id 0)] only a and c are uploaded; replies f0 and
        // f1 set a.id to f0.id and c.id to f1.id, and b keeps 5.
        for (int i = 0; i < lstImageIconUpdate.size(); i++) {
            ImageIcon temp = lstImageIconUpdate.get(i);
            if (temp.isAddBtn || !temp.isImg || ATAStringUtils.isNullOrEmpty(temp.url) || temp.id != 0)
                continue;
            lstPhotoPath.add(temp.url);
            lstUploadIcon.add(temp);
        }
        // Paths are uploaded in the order collected, which the reply's files follow.
        DDZGetJason.uploadFiles(this, lstPhotoPath, ddzCache.getEnterpriseUrl(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String randomKey) {
                        CommonUploadmultifile uploadmultifile = new Gson().fromJson(
                                randomKey, CommonUploadmultifile.class);
                        // A null reply or a non-zero rc shows the error code; no ids are set and
                        // nothing is saved.
                        if (uploadmultifile != null && uploadmultifile.rc == 0) {
                            // Ids are assigned by index into the uploaded icons, in the order of
                            // lstPhotoPath, and the size check only keeps the index in range.
                            for (int i = 0; i < uploadmultifile.files.size(); i++) {
                                CommonUploadmultifile.File file = uploadmultifile.files.get(i);
                                if (lstUploadIcon.size() > i) {
                                    ImageIcon imageIcon = lstUploadIcon.get(i);
                                    imageIcon.id = file.id;
                                }
                            }
                            // A null type means the icons came from the intent and are already
                            // shown, so only the ids and the save apply.
                            if (type != null) {
                                if (type.equals("start")) {
                                    // The start grid is found by requestCode - 3000, e.g. 3002
                                    // gives tag 2, and receives the whole returned list.
                                    LineTextTitleButtonAndImageIconGridView imageIconGridView = (LineTextTitleButtonAndImageIconGridView) ll_startimage.findViewWithTag(requestCode - 3000);
                                    imageIconGridView.addImages(lstImageIconUpdate, canAddStartPhoto, lirt_start.isHandling());
                                } else {
                                    LineTextTitleButtonAndImageIconGridView imageIconGridView = (LineTextTitleButtonAndImageIconGridView) ll_endimage.findViewWithTag(requestCode - 4000);
                                    imageIconGridView.addImages(lstImageIconUpdate, canAddEndPhoto, lirt_end.isHandling());
                                }
                            }
                            // Saves the new ids at once; a successful save reloads the detail.
                            doConfirmChange(true);
                        } else {
                            Toast.makeText(WorkPlanStepDetailActivity.this, DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 根据状态设置开始/完成按钮
     */
    private void changeHandleStatus() {
        // Enabled buttons get the selector drawable on Lollipop and later through the two-argument
        // getDrawable added in that version, and a plain color before it; disabled ones are gray.
        if (canStart) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ll_start.setBackground(getResources().getDrawable(R.drawable.selector_btn, null));
            } else ll_start.setBackgroundColor(getResources().getColor(R.color.btn_normal));
        } else ll_start.setBackgroundColor(getResources().getColor(R.color.background_gray));
        if (canEnd) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ll_end.setBackground(getResources().getDrawable(R.drawable.selector_btn, null));
            } else ll_end.setBackgroundColor(getResources().getColor(R.color.btn_normal));
        } else ll_end.setBackgroundColor(getResources().getColor(R.color.background_gray));
        // The rows are also told whether to show their handle, following the same flags.
        lirt_start.setShowHandle(canStart);
        lirt_end.setShowHandle(canEnd);
    }

    /**
     * 是否需要上传
     */
    private PlanstepGetdetail.PlanStep.StartPhoto judgeNeedUploadStart(long typeId) {
        // Linear search for the first must-upload start type with this typeId; null means the type
        // has no upload rule.
        PlanstepGetdetail.PlanStep.StartPhoto findItem = null;
        for (int i = 0; i < lstNeedUploadStart.size(); i++) {
            if (lstNeedUploadStart.get(i).typeId == typeId) {
                findItem = lstNeedUploadStart.get(i);
                break;
            }
        }
        return findItem;
    }

    private PlanstepGetdetail.PlanStep.EndPhoto judgeNeedUploadEnd(long typeId) {
        // Same search over must-upload end types; null means no upload rule for that id.
        PlanstepGetdetail.PlanStep.EndPhoto findItem = null;
        for (int i = 0; i < lstNeedUploadEnd.size(); i++) {
            if (lstNeedUploadEnd.get(i).typeId == typeId) {
                findItem = lstNeedUploadEnd.get(i);
                break;
            }
        }
        return findItem;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback through the shared AudioRecoderUtils instance is stopped when this screen is no
        // longer visible.
        if (AudioRecoderUtils.getInstance().getMediaPlayer() != null && AudioRecoderUtils.getInstance().getMediaPlayer().isPlaying()) {
            AudioRecoderUtils.getInstance().stopPlayer();
        }
    }

    private void getSystemPar() {
        ParamGetSend send = new ParamGetSend();
        // Requests the parameter of type 48; its value becomes templateValue.
        send.type = 48;

        String getJsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/get", getJsonString,
                new IGetJason() {
                    @Override
                    public void onSuccess(String randomKey) {
                        Gson g = new Gson();
                        ParamGet taskSaveGsonRet = g.fromJson(randomKey,
                                ParamGet.class);
                        // On a non-zero rc templateValue keeps its previous value and no message
                        // is shown.
                        if (taskSaveGsonRet.rc == 0) {
                            templateValue = taskSaveGsonRet.paramValue;
                            // For "1", a template view filled with the step's address, name,
                            // empName and checkerName is built and handed to
                            // Camera2Activity.setConstructionInfoTemplateView.
                            if ("1".equals(templateValue)) {
                                View view = View.inflate(WorkPlanStepDetailActivity.this, R.layout.view_construction_camera_info_template, null);
                                TextView tvAddress = (TextView) view.findViewById(R.id.tv_title_addr);
                                TextView tvWorkProgress = (TextView) view.findViewById(R.id.tv_content);
                                TextView tvProject = (TextView) view.findViewById(R.id.tv_empName);
                                TextView tvBuilding = (TextView) view.findViewById(R.id.tv_checkerName);
                                tvAddress.setText(planStep.addr);
                                tvWorkProgress.setText(planStep.name);
                                tvProject.setText(planStep.empName);
                                tvBuilding.setText(planStep.checkerName);
                                Camera2Activity.setConstructionInfoTemplateView(view);
                            }
                        }
                    }
                });
    }

    /**
     * Back always saves, but finishes without waiting for the server reply, so a failure toast may
     * appear after the screen is gone. Before the detail has loaded, nothing is saved.
     */
    @Override
    public void onBackPressed() {
        if (getdetail != null && getdetail.planStep != null)
            doConfirmChange(true);
        super.onBackPressed();
    }
}
