/*
 * Shows the detail page of one work-plan step: its start and end dates, the customer rating and
 * e-signature, and the start and end photos grouped by category. The step comes in through the
 * intent, and one request to /planstep/getdetail fetches its details. The response is parsed into
 * getdetail, and getStartPhotos and getEndPhotos rebuild one grid view per photo category from it.
 * A category popup built by initFilter scrolls the page to a chosen category. When the canAdd
 * flags allow it, the popup also offers a "＋" entry that opens a naming dialog and appends a new
 * category. The grids, the category popup and the naming dialog all share getdetail, the
 * allPicture list and the category caches, so each of them only works once the response has
 * arrived.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SendPicturesManager;
import com.landavel.bts.business.jasondata.PlanGetNew;
import com.landavel.bts.business.jasondata.PlanstepGetdetail;
import com.landavel.bts.business.jasondata.PlanstepGetdetailSend;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.ProSchedulePopTypeView;

import cz.msebera.android.httpclient.extras.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache and setTitleBarText are not declared here and come from the superclass chain; the page
 * depends on both for the request URL, the account id and the title.
 */
public class CustDetailWorkPlanStepDetailActivity extends DDZTitleActivity {

    /**
     * The step passed in by the caller; when it is null no request is sent and the page keeps its
     * empty layout.
     */
    public PlanGetNew.PlanStep.Step planStep;
    /**
     * The last parsed response, stored even when rc reports an error; the category click handler
     * and the naming dialog both read it, so it must be set before either can act.
     */
    PlanstepGetdetail getdetail;
    public static final String APP_SD_ROOT_DIR = "/landavel";
    @ViewInject(R.id.lirt_start)
    LineImageIconRegionTitleATAView lirt_start;
    @ViewInject(R.id.et_remark_start)
    EditText et_remark_start;
    @ViewInject(R.id.lirt_end)
    LineImageIconRegionTitleATAView lirt_end;
    @ViewInject(R.id.et_remark_end)
    EditText et_remark_end;
    private AudioRecoderUtils mAudioRecoderUtils;
    private ImageView iv_record_finish;
    private ImageView iv_show_detail;
    @ViewInject(R.id.tv_startdata)
    TextView tv_startdata;
    @ViewInject(R.id.tv_enddata)
    TextView tv_enddata;
    @ViewInject(R.id.tv_start_change)
    TextView tv_start_change;
    @ViewInject(R.id.tv_end_change)
    TextView tv_end_change;
    @ViewInject(R.id.ll_end)
    LinearLayout ll_end;
    @ViewInject(R.id.ll_star)
    LinearLayout ll_star;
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
    @ViewInject(R.id.tv_star_remark)
    TextView tv_star_remark;
    @ViewInject(R.id.rl_startfinish)
    RelativeLayout rl_startfinish;
    @ViewInject(R.id.rl_endfinish)
    RelativeLayout rl_endfinish;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.ll_type)
    LinearLayout ll_type;
    private ProSchedulePopTypeView popFilterView;
    private PopupWindow popupFilterWindow;
    @ViewInject(R.id.ll_remark_start)
    LinearLayout ll_remark_start;
    @ViewInject(R.id.ll_remark_end)
    LinearLayout ll_remark_end;
    @ViewInject(R.id.rl_sign)
    RelativeLayout rl_sign;
    @ViewInject(R.id.iv_sign)
    ImageView iv_sign;
    @ViewInject(R.id.tv_sign)
    TextView tv_sign;
    @ViewInject(R.id.ll_scroll)
    LinearLayout ll_scroll;
    @ViewInject(R.id.ll_startimage)
    LinearLayout ll_startimage;
    @ViewInject(R.id.ll_endimage)
    LinearLayout ll_endimage;
    @ViewInject(R.id.sv_scroll)
    ScrollView sv_scroll;
    private String custConfirmImg;


    private String from;    //标记是当前行程单开工、完工第几批拍照上传的照片进来的
    private static final int TAKE_PICTURE_START = 520;
    private static final int TAKE_PICTURE_END = 521;
    private int tag;        //判断是从开工照片还是完工照片进来
    private int addTypeStartOrEnd;      //拍照分类初始化,1:开工照片,2:完工照片
    private ArrayList<ImageIcon> alreadyHave;    //返回前已有的开工多媒体数据
    private ArrayList<ImageIcon> alreadyHaveEnd; //返回前已有的完工多媒体数据
    public static final int WORKPLAN_STARTDATE = 1;
    public static final int WORKPLAN_ENDDATE = 2;
    private SendPicturesManager manager = SendPicturesManager.getInstance();
    /**
     * These four flags are set to false in this class, and they gate what the page offers: the "＋"
     * entries in the category popup, the handle controls on both title rows and whether an empty
     * remark box is still shown.
     */
    boolean canAddStartPhoto = false;
    boolean canStart = false;
    boolean canAddEndPhoto = false;
    boolean canEnd = false;
    /**
     * Chooses the remark text colour; false gives black4_all, true gives black1_all.
     */
    private boolean isBlack = false;

    //存储start:分类信息
    HashMap<Long, LineTextTitleAndImageIconGridView> startInfoCache = new HashMap<>();

    /**
     * Like startInfoCache but for end categories, keyed by the server type id.
     */
    HashMap<Long, LineTextTitleAndImageIconGridView> endInfoCache = new HashMap<>();
    /**
     * Categories whose typeId is 0, including those added through the naming dialog, are keyed by
     * their typed name instead of an id.
     */
    HashMap<String, LineTextTitleAndImageIconGridView> startCustomInfoCache = new HashMap<>();
    HashMap<String, LineTextTitleAndImageIconGridView> endCustomInfoCache = new HashMap<>();

    private ArrayList<String> lstPhotoPath = new ArrayList<>();

    boolean isShowCustomerDetail = false;      //是否显示用户详情,true为显示，false为不显示
    private int isShowTemplate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view injection must run before loadIntent and loadView, because both touch injected
        // views and loadView reads the planStep that loadIntent sets.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_custdetail_work_plan_step_detail);
        x.view().inject(this);  //向第三方注册

        loadIntent();
        loadView();
        // loadInfo sends the request last, once the filter popup, the naming dialog and the flags
        // are ready for the response handler to use.
        loadInfo();

        lirt_end.hiddenText();
        lirt_start.hiddenText();
    }

    private void loadIntent() {
        Intent intent = getIntent();
        planStep = (PlanGetNew.PlanStep.Step) intent.getSerializableExtra("WORKPLAN_PLANGET_PLANSTEP");
        // The extra defaults to 1, so only an explicit 2 turns the customer-detail display on.
        if (intent.getIntExtra("ISCLIENTDETAILSHOW",1)==2){
            isShowCustomerDetail = true;
        }else {
            isShowCustomerDetail = false;
        }

        custType = intent.getIntExtra("CUSTOMER_TYPE", 0);
        from = intent.getStringExtra("PIC_FROM");
        tag = intent.getIntExtra("LL_TAG", -1);
        // With no PIC_FROM, neither list is set, both stay null, and the grids are filled from the
        // server response as usual.
        if (from != null) {
            // "work_plan_start" routes the ALREADY_HAVEVIDEO list to the start side, and any other
            // non-null value routes it to the end side.
            if (from.equals("work_plan_start")) {
                alreadyHave = intent.getParcelableArrayListExtra("ALREADY_HAVEVIDEO");
            } else {
                alreadyHaveEnd = intent.getParcelableArrayListExtra("ALREADY_HAVEVIDEO");
            }
        }
    }

    //初始化View
    private void loadView() {

        // The icon font is read from assets, so tv_type shows the glyph named by the
        // iconfont_leibie string instead of plain text.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
        tv_type.setTypeface(iconfont);
        tv_type.setText(getResources().getString(R.string.iconfont_leibie));

        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category popup is built from server data, so clicks before a successful
                // response do nothing.
                if (getdetail == null || getdetail.planStep == null) {
                    return;
                }
                //显示分类的PopupWindow
                initFilter();
                // initFilter runs on every click, so the popup always reflects the current
                // category lists, including any category added since the last time it was opened.
                popupFilterWindow.showAsDropDown(ll_type, 0, 0);
                popFilterView.setISubmitClickCallback(new ProSchedulePopTypeView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });


        // The flags are reset and both remark boxes are shown but read-only; getStartPhotos and
        // getEndPhotos may hide an empty remark box later.
        if (planStep != null) {
            setTitleBarText(planStep.name);
            canStart = false;
            canAddStartPhoto = false;
            canEnd = false;
            canAddEndPhoto = false;

            ll_remark_start.setVisibility(View.VISIBLE);
            et_remark_start.setEnabled(false);
            ll_remark_end.setVisibility(View.VISIBLE);
            et_remark_end.setEnabled(false);
        }

        // This has to follow the flag reset, since it copies canStart and canEnd into the handle
        // controls of the two title rows.
        changeHandleStatus();

        //初始化popupWindow
        pop_float_share = View.inflate(this, R.layout.activity_proschedule_add_type_popup, null);
        // The overlay colour fills the full-screen popup, so the page underneath shows through
        // behind the naming dialog.
        pop_float_share.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));     //设置透明背景
        // The popup is full screen and focusable, and it resizes for the keyboard, so et_desc can
        // take input while the keyboard is open.
        popupWindow_float_share = new PopupWindow(pop_float_share, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float_share.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//设置模式
        popupWindow_float_share.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_share.setFocusable(true);

        // This field is captured by both button handlers; the filter callbacks look it up again by
        // id to clear it before the dialog is shown.
        final EditText et_desc=(EditText) pop_float_share.findViewById(R.id.et_desc);
        TextView tv_cancel = (TextView) pop_float_share.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) pop_float_share.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_share.dismiss();
                // The typed name is cleared on cancel, so the next opening starts empty.
                et_desc.setText("");
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float_share.dismiss();

                // addTypeStartOrEnd is set by the filter callback when its "＋" entry is picked: 1
                // adds a start category, 2 adds an end category, and any other value adds nothing.
                if (addTypeStartOrEnd == 1) {
                    final PlanstepGetdetail.PlanStep.StartPhoto startPhoto = new PlanstepGetdetail.PlanStep.StartPhoto();
                    startPhoto.typeName = et_desc.getText().toString();
                    // A typeId of 0 makes getStartPhotos file this category under its name in
                    // startCustomInfoCache.
                    startPhoto.typeId = 0;
                    getdetail.planStep.startPhotos.add(startPhoto);
                    // The whole start section is rebuilt from the list, so the new empty category
                    // appears as the last grid.
                    getStartPhotos(getdetail);
                    // The new entry is the last one; with three existing categories it lands at
                    // index 3, which is also its child position in ll_startimage.
                    final int index = getdetail.planStep.startPhotos.size()-1;

                    // The scroll is posted instead of run at once, so it reads positions only
                    // after the click handler has returned and the rebuilt views have had a chance
                    // to be laid out.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The target is the bottom of ll_scroll's child 1 plus the grid's top
                            // inside ll_startimage; for example, a bottom of 400 and a top of 250
                            // scroll to 650.
                            float offset = ll_scroll.getChildAt(1).getBottom() + ll_startimage.getChildAt(index).getTop();
                            sv_scroll.scrollTo(0, (int) offset);
                        }
                    });
                }else if (addTypeStartOrEnd == 2){
                    final PlanstepGetdetail.PlanStep.EndPhoto endPhoto = new PlanstepGetdetail.PlanStep.EndPhoto();
                    endPhoto.typeName = et_desc.getText().toString();
                    endPhoto.typeId = 0;
                    getdetail.planStep.endPhotos.add(endPhoto);
                    // This is the same rebuild for the end section, which appends the new category
                    // as its last grid.
                    getEndPhotos(getdetail);
                    final int index = getdetail.planStep.endPhotos.size()-1;
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On the end side, child 5 of ll_scroll is the reference point, and
                            // the offset is added the same way as for the start side.
                            float offset = ll_scroll.getChildAt(5).getBottom() + ll_endimage.getChildAt(index).getTop();
                            sv_scroll.scrollTo(0, (int) offset);
                        }
                    });
                }

                // The category list popup is closed as well, since the new category is already on
                // screen.
                popupFilterWindow.dismiss();

            }
        });

    }

    /**
     * Rebuilds filterData with two list filters, one for start categories and one for end
     * categories. Each item's code is its category position, which is also the child index of that
     * category's grid in ll_startimage or ll_endimage.
     */
    private void initFilter() {

        // filterData is a single shared instance, so clearing it stops repeated calls from
        // stacking duplicate filters.
        filterData.lstFilter.clear();

        //0:开工
        final ArrayList<FilterData.Filter.ListData> lstData1 = new ArrayList<>();
        for (PlanstepGetdetail.PlanStep.StartPhoto startPhoto : getdetail.planStep.startPhotos) {
            // The code is the category's position in the list, and it later picks the matching
            // child view to scroll to.
            lstData1.add(new FilterData.Filter.ListData(startPhoto.typeName, getdetail.planStep.startPhotos.indexOf(startPhoto)));

        }
        if (canAddStartPhoto) {
            // The "＋" entry takes the next free code; with three categories it gets code 3, one
            // past the last real category.
            lstData1.add(new FilterData.Filter.ListData("＋", lstData1.size()));
        }
        FilterData.Filter filter = new FilterData.Filter("开工照片", FilterData.TYPE_LIST, lstData1, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData item) {
                // A "＋" item is recognised by its code being the last index, and only while adding
                // is allowed; any other code scrolls instead.
                if (canAddStartPhoto && item.code == lstData1.size() - 1) {
                    final EditText et_desc=(EditText) pop_float_share.findViewById(R.id.et_desc);
                    et_desc.setText("");
                    popupWindow_float_share.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 7, 112);

                    // The target section is recorded here, because the confirm button reads it
                    // only after the user has typed a name.
                    addTypeStartOrEnd = 1;
                } else {
                    // This uses the same offset rule as the confirm handler: the bottom of
                    // ll_scroll's child 1 plus the top of the chosen category grid.
                    float offset = ll_scroll.getChildAt(1).getBottom() + ll_startimage.getChildAt(item.code).getTop();
                    sv_scroll.scrollTo(0, (int) offset);
                    popupFilterWindow.dismiss();
                }
            }
        });
        filterData.lstFilter.add(filter);

        //1:完工
        final ArrayList<FilterData.Filter.ListData> lstData2 = new ArrayList<>();
        for (PlanstepGetdetail.PlanStep.EndPhoto endPhoto : getdetail.planStep.endPhotos) {
            // End categories get their codes from their own list, so they start again at 0.
            lstData2.add(new FilterData.Filter.ListData(endPhoto.typeName, getdetail.planStep.endPhotos.indexOf(endPhoto)));
        }
        if (canAddEndPhoto) {
            lstData2.add(new FilterData.Filter.ListData("＋", lstData2.size()));
        }
        FilterData.Filter filter1 = new FilterData.Filter("完工照片", FilterData.TYPE_LIST, lstData2, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData item) {
                // This mirrors the start filter, checked against the end list and canAddEndPhoto.
                if (canAddEndPhoto && item.code == lstData2.size() - 1) {
                    final EditText et_desc=(EditText) pop_float_share.findViewById(R.id.et_desc);
                    et_desc.setText("");
                    popupWindow_float_share.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 7, 112);

                    addTypeStartOrEnd = 2;
                } else {
                    // End categories scroll relative to ll_scroll's child 5, matching the confirm
                    // handler.
                    float offset = ll_scroll.getChildAt(5).getBottom() + ll_endimage.getChildAt(item.code).getTop();
                    sv_scroll.scrollTo(0, (int) offset);
                    popupFilterWindow.dismiss();
                }
            }
        });
        filterData.lstFilter.add(filter1);

        // A new popup view and window are created on each call, and the one shown next uses the
        // filters just built.
        popFilterView = new ProSchedulePopTypeView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }


    //加载数据
    private void loadInfo() {

        // Without a step there is no id to ask for, so the page stays unfilled.
        if (planStep != null) {
            getPlanstepGetdetail();
        }

    }

    //加载事件
    private void loadEvent() {
        // Called only after a successful response, once both rows reflect the loaded data.
        lirt_start.refreshClick();
        lirt_end.refreshClick();
    }


    /**
     * xUtils binds this handler by view id during the inject call in onCreate.
     */
    @Event({R.id.ll_sign})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sign:
                // The signature string is filled only by the response handler, so until then, or
                // when the server sends none, a toast is shown instead.
                if (!TextUtils.isEmpty(custConfirmImg)) {
                    Intent intent = new Intent(CustDetailWorkPlanStepDetailActivity.this,
                            ImageDetailActivity.class);
                    // The raw signature string is passed through unchanged, and the image screen
                    // decodes it itself.
                    intent.putExtra("BASE64", custConfirmImg);

                    startActivity(intent);
                } else {
                    Toast.makeText(CustDetailWorkPlanStepDetailActivity.this, "暂无电子签名文件", Toast.LENGTH_SHORT).show();
                }
        }
    }

    private void getPlanstepGetdetail() {
        PlanstepGetdetailSend send = new PlanstepGetdetailSend();
        // The request carries the encrypted account id from the cache together with the step id.
        send.userId = ddzCache.getAccountEncryId();
        send.planStepId = planStep.id;
        String params = send.getJsonString();
        // The request goes to the enterprise base URL from the cache, with the path appended.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/planstep/getdetail", params, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gs = new Gson();
                PlanstepGetdetail getdetail = gs.fromJson(result, PlanstepGetdetail.class);
                // The field is assigned before rc is checked, so an error response still replaces
                // any earlier data.
                CustDetailWorkPlanStepDetailActivity.this.getdetail = getdetail;
                if (getdetail.rc == 0 && getdetail.planStep != null) {

                    //设置星级
                    if (getdetail.planStep.rated != null) {
                        ll_star.setVisibility(View.VISIBLE);
                        // The star array is built here, on first use, in the same order as the
                        // five star views.
                        stars = new ImageView[5];
                        stars[0] = iv_star1;
                        stars[1] = iv_star2;
                        stars[2] = iv_star3;
                        stars[3] = iv_star4;
                        stars[4] = iv_star5;
                        for (int i = 0; i < stars.length; i++) {
                            // All five stars are reset to grey first, so only the stars lit below
                            // are red.
                            stars[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_gray));      //初始化为灰色
                        }
                        // The first star-count views are lit; a count of 3 turns stars[0] to
                        // stars[2] red and leaves two grey.
                        for (int i = 0; i < getdetail.planStep.rated.star; i++) {
                            stars[i].setImageDrawable(getResources().getDrawable(R.drawable.ic_common_star_red));       //设置点亮星级
                        }
                        tv_star_remark.setText(getdetail.planStep.rated.remark);
                    }else {
                        ll_star.setVisibility(View.GONE);
                    }
                    //设置电子签名
                    if (getdetail.planStep.confirm != null) {
                        // The signature row is shown whenever a confirm block exists, even when
                        // its sign text is empty.
                        custConfirmImg = getdetail.planStep.confirm.sign;
                        rl_sign.setVisibility(View.VISIBLE);
                        if (!ATAStringUtils.isNullOrEmpty(custConfirmImg)){
                            iv_sign.setVisibility(View.VISIBLE);
                            // Only the text after the first comma is Base64-decoded; for
                            // "header,payload", only the payload becomes the bitmap bytes.
                            byte[] data = Base64.decode(custConfirmImg.split(",")[1], Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            iv_sign.setImageBitmap(bitmap);
                        }else {
                            iv_sign.setVisibility(View.GONE);
                            // With an empty signature the image is hidden, and the row shows a
                            // text label instead.
                            tv_sign.setText("电子签名：无");
                        }
                    } else {
                        rl_sign.setVisibility(View.GONE);
                    }

                    // A value of -1 marks a step not yet started and shows "待"; any other value is
                    // taken as epoch milliseconds.
                    if (getdetail.planStep.realStartDate == -1) {
                        tv_startdata.setText("待");
                    } else {
                        tv_startdata.setText(ATADateUtils.getStrTime(new Date(getdetail.planStep.realStartDate), "yyyy-MM-dd"));
                    }
                    if (getdetail.planStep.realEndDate == -1) {
                        tv_enddata.setText("待");
                    } else {
                        // This uses the same rule as the start date: epoch milliseconds go to a
                        // Date and are formatted as year-month-day.
                        tv_enddata.setText(ATADateUtils.getStrTime(new Date(getdetail.planStep.realEndDate), "yyyy-MM-dd"));
                    }


                    //获取所有图片添加到大图浏览中
                    for (int i = 0; i < getdetail.planStep.startPhotos.size(); i++) {
                        // URLs are appended, all start photos before all end photos, to the shared
                        // allPicture list that every grid receives as its full image set.
                        PlanstepGetdetail.PlanStep.StartPhoto startPhoto = getdetail.planStep.startPhotos.get(i);
                        for (int j = 0; j < startPhoto.typePhotos.size(); j++) {
                            allPicture.add(startPhoto.typePhotos.get(j).url);
                        }
                    }
                    for (int i = 0; i < getdetail.planStep.endPhotos.size(); i++) {
                        PlanstepGetdetail.PlanStep.EndPhoto endPhoto = getdetail.planStep.endPhotos.get(i);
                        for (int j = 0; j < endPhoto.typePhotos.size(); j++) {
                            allPicture.add(endPhoto.typePhotos.get(j).url);
                        }
                    }

                    //添加到开工完工页面去
                    getStartPhotos(getdetail);
                    // Both sections are built before initFilter, so the category codes match
                    // existing child views.
                    getEndPhotos(getdetail);

                    //加载事件
                    loadEvent();

                    // The popup is prepared once here, and each later click rebuilds it.
                    initFilter();

                } else {
                    // A non-zero rc or a missing planStep ends with a toast text derived from the
                    // response.
                    Toast.makeText(CustDetailWorkPlanStepDetailActivity.this, DDZResponseUtils.GetReCode(getdetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Clears and refills ll_startimage with one grid per start category. It is called after the
     * response and again after a category is added, each time reading the full list from
     * getdetail.
     */
    private void getStartPhotos(PlanstepGetdetail getdetail) {
        // Only the id-keyed map is reset; startCustomInfoCache keeps earlier entries, and a
        // rebuild replaces an entry only when the name matches.
        startInfoCache.clear();
        ll_startimage.removeAllViews();


        //已有 (显示图片、绘图时需要)
        for (int i = 0; i < getdetail.planStep.startPhotos.size(); i++) {
            final PlanstepGetdetail.PlanStep.StartPhoto startPhoto = getdetail.planStep.startPhotos.get(i);
            ArrayList<ImageIcon> ims = new ArrayList<>();
            // Each server photo becomes an ImageIcon with isAddBtn false, carrying the id, URL,
            // small URL and ext.
            for (int j = 0; j < startPhoto.typePhotos.size(); j++) {
                ImageIcon image_Icon = new ImageIcon();
                image_Icon.isAddBtn = false;

                PlanstepGetdetail.PlanStep.StartPhoto.TypePhoto typePhoto = startPhoto.typePhotos.get(j);
                image_Icon.id = typePhoto.id;
                image_Icon.url = typePhoto.url;
                image_Icon.smallUrl = typePhoto.smallurl;
                image_Icon.ext = typePhoto.ext;
                ims.add(image_Icon);
            }

            // The remark check runs inside the loop, so with no categories the remark box keeps
            // the state loadView gave it.
            if (TextUtils.isEmpty(getdetail.planStep.startRemark)) {
                ll_remark_start.setVisibility(View.GONE);
                // An empty remark is hidden, unless photos can still be added.
                if (canAddStartPhoto) {
                    ll_remark_start.setVisibility(View.VISIBLE);
                }
            } else {
                if (isBlack) {
                    et_remark_start.setTextColor(getResources().getColor(R.color.black1_all));
                } else {
                    et_remark_start.setTextColor(getResources().getColor(R.color.black4_all));
                }
                et_remark_start.setText(getdetail.planStep.startRemark);
            }

            LineTextTitleAndImageIconGridView dealStartView = new LineTextTitleAndImageIconGridView(this);
            dealStartView.setDeleteNeedConfirm(true);
            dealStartView.setActivity(CustDetailWorkPlanStepDetailActivity.this);

            //添加开工照片、返回前传过来的数据
            if (alreadyHave == null || alreadyHave.size() == 0) {
                // Images are loaded only when no photos were passed in through the intent; the add
                // flag and the start row's handling state decide what the grid offers.
                dealStartView.addImages(ims, canAddStartPhoto, lirt_start.isHandling());

                // Every grid gets the same full allPicture list, so viewing an image can step
                // through all the step's photos.
                dealStartView.setAllImages(allPicture);
            }

            dealStartView.setTitle(startPhoto.typeName);
            // The tag is the category position, the same number used as a filter code.
            dealStartView.setTag(i);
            // A category named "默认" is shown without its title line.
            if (startPhoto.typeName.equals("默认")){
                dealStartView.showTitle(false);
            }
            ll_startimage.addView(dealStartView);

            //存储到开工HashMap，方便继续添加开工照片
            if (startPhoto.typeId != 0) {
                // Server categories are found by typeId, and categories added in the dialog
                // (typeId 0) are found by name.
                startInfoCache.put(startPhoto.typeId, dealStartView);
            } else {
                startCustomInfoCache.put(startPhoto.typeName, dealStartView);
            }
        }
    }

    /**
     * Does for end categories what getStartPhotos does for start ones, using endPhotos, endRemark,
     * alreadyHaveEnd, canAddEndPhoto and the end row's handling state.
     */
    private void getEndPhotos(PlanstepGetdetail getdetail) {
        // As on the start side, only the id-keyed map is reset here.
        endInfoCache.clear();
        ll_endimage.removeAllViews();

        //已有 (显示图片、绘图时需要)
        for (int i = 0; i < getdetail.planStep.endPhotos.size(); i++) {
            final PlanstepGetdetail.PlanStep.EndPhoto endPhoto = getdetail.planStep.endPhotos.get(i);
            ArrayList<ImageIcon> ims = new ArrayList<>();
            for (int j = 0; j < endPhoto.typePhotos.size(); j++) {
                ImageIcon image_Icon = new ImageIcon();
                image_Icon.isAddBtn = false;

                PlanstepGetdetail.PlanStep.EndPhoto.TypePhoto typePhoto = endPhoto.typePhotos.get(j);
                image_Icon.id = typePhoto.id;
                image_Icon.url = typePhoto.url;
                image_Icon.smallUrl = typePhoto.smallurl;
                image_Icon.ext = typePhoto.ext;
                ims.add(image_Icon);
            }

            // This mirrors the start remark rule: an empty end remark is hidden unless end photos
            // can still be added.
            if (TextUtils.isEmpty(getdetail.planStep.endRemark)) {
                ll_remark_end.setVisibility(View.GONE);
                if (canAddEndPhoto) {
                    ll_remark_end.setVisibility(View.VISIBLE);
                }
            } else {
                if (isBlack) {
                    et_remark_end.setTextColor(getResources().getColor(R.color.black1_all));
                } else {
                    et_remark_end.setTextColor(getResources().getColor(R.color.black4_all));
                }
                et_remark_end.setText(getdetail.planStep.endRemark);
            }

            LineTextTitleAndImageIconGridView dealEndView = new LineTextTitleAndImageIconGridView(this);
            dealEndView.setDeleteNeedConfirm(true);
            dealEndView.setActivity(CustDetailWorkPlanStepDetailActivity.this);

            //添加完工照片、返回前传过来的数据
            if (alreadyHaveEnd == null || alreadyHaveEnd.size() == 0) {
                // End grids are filled only when no end photos came in through the intent.
                dealEndView.addImages(ims, canAddEndPhoto, lirt_end.isHandling());

                dealEndView.setAllImages(allPicture);
            }

            dealEndView.setTitle(endPhoto.typeName);
            if (endPhoto.typeName.equals("默认")){
                dealEndView.showTitle(false);
            }
            // The tag is the position in endPhotos, so it matches the end filter's code.
            dealEndView.setTag(i);
            ll_endimage.addView(dealEndView);

            //存储到完工HashMap，方便继续添加完工照片
            if (endPhoto.typeId != 0) {
                // As on the start side, id-keyed categories go to endInfoCache, and categories
                // with typeId 0 go to endCustomInfoCache by name.
                endInfoCache.put(endPhoto.typeId, dealEndView);
            } else {
                endCustomInfoCache.put(endPhoto.typeName, dealEndView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; results go only to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies canStart and canEnd to the handle controls of the two title rows, and needs to run
     * again whenever those flags change.
     */
    private void changeHandleStatus() {
        lirt_start.setShowHandle(canStart);
        lirt_end.setShowHandle(canEnd);
    }

    /**
     * The recorder and player come from a shared singleton, so playback is stopped here, and audio
     * does not keep running after the page leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //停止播放
        if (AudioRecoderUtils.getInstance().getMediaPlayer() != null) {
            // The player is stopped only when one exists and is actually playing.
            if (AudioRecoderUtils.getInstance().getMediaPlayer().isPlaying()) {
                AudioRecoderUtils.getInstance().stopPlayer();
            }
        }
    }

    //popWindow
    View pop_float_share;
    /**
     * Holds the naming dialog built in loadView, which the "＋" filter entries show at the centre
     * of the window.
     */
    PopupWindow popupWindow_float_share;

    private String mfilePath;
    private int custType;
    /**
     * Filled once per successful response and shared by reference with every photo grid.
     */
    private ArrayList<String> allPicture = new ArrayList<>();

    static BDLocation lastLocation;     //上次定位地
    LocationClient mLocClient;          //声明LocationClient类

    private static final int REQUEST_GET_ACCOUNT = 112;
    /**
     * Stays null until a response with a rating arrives.
     */
    ImageView[] stars = null;
    /**
     * A single instance is reused by every initFilter call, which clears its filter list before
     * refilling it.
     */
    private FilterData filterData = new FilterData();

    public int s = 0;

    /**
     * Leaves through the default back handling with no extra steps.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
