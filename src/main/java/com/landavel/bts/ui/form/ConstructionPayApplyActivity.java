/*
 * Builds the screen for filling in, editing or re-filing an expenditure request and sending it to
 * the enterprise server. onCreate reads the launch extras, loads an existing record when an ID is
 * given, sets up the form and starts fetching the type and target lists. The chosen expense types
 * in lstPayTypes feed both the detail list and the total in the amount field, and the same list
 * becomes the submitted details. Submitting runs in a fixed order: checkFormat, then
 * getFunctionFlow to choose the audit flow, then uploadFile to collect attachment ids, then
 * submit. Results from the pickers it opens come back through onActivityResult, which updates the
 * shared form fields.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ConstructionPayApplySelectTypeDetailGet;
import com.landavel.bts.business.jasondata.ExpenditureDetailGet;
import com.landavel.bts.business.jasondata.ExpenditureDetailSend;
import com.landavel.bts.business.jasondata.ExpenditureEditSend;
import com.landavel.bts.business.jasondata.ExpenditureTargetGet;
import com.landavel.bts.business.jasondata.ExpenditureTypeGet;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Form screen for one expenditure request; ddzCache, which supplies the user id, real name and
 * server URL, is not declared here and so comes from DDZTitleActivity.
 */
public class ConstructionPayApplyActivity extends DDZTitleActivity {

    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;

    @ViewInject(R.id.lscav_target)
    LineShowCommonATAView lscav_target;

    @ViewInject(R.id.et_msgcontent)
    EditText et_msgcontent;

    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;

    @ViewInject(R.id.lecav_person)
    LineShowCommonATAView lecav_person;

    @ViewInject(R.id.lv_detail)
    ListView lv_detail;

    @ViewInject(R.id.tv_pay)
    TextView tv_pay;

    @ViewInject(R.id.iv_true)
    ImageView iv_true;

    @ViewInject(R.id.iv_false)
    ImageView iv_false;

    @ViewInject(R.id.ll_status)
    LinearLayout ll_status;

    @ViewInject(R.id.tv_opinion)
    TextView tv_opinion;

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    /**
     * Request codes for the screens opened with startActivityForResult; onActivityResult tells
     * their results apart by these codes, plus DDZConsts.REQUEST_FUNCTION_FLOW for the flow
     * picker.
     */
    private final int SELECT_PERSON = 100;
    private final int REQUEST_SELECT_PHOTO = 101;
    private final int REQUEST_PAY_TYPE = 102;
    /**
     * Zero means a new request. getDetail runs only when this is non-zero, and submit sends it as
     * the record id.
     */
    private long id;//直接带的id
    private long custId;
    /**
     * Sent as changeId. getDetail copies it from the loaded record, or sets it to that record's
     * own id when isChange is true.
     */
    private long changeId;
    /**
     * When true, getDetail turns the loaded record into the source of a new request: changeId
     * takes the record id and id is reset to 0.
     */
    private boolean isChange;//是否是更改请求
    /**
     * Boxed so it can stay null when the server lists no audit flow; submit sends it as it is.
     */
    private Long flowId;

    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;
    /**
     * Server ids of the attachments, rebuilt by uploadFile from scratch on every submit attempt.
     */
    ArrayList<Long> fileIds = new ArrayList<>();
    /**
     * Holds only the latest album selection; each new pick clears it before it is handed to the
     * grid.
     */
    private ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
    /**
     * User id of the handler; 0 means none is chosen, and checkFormat rejects that.
     */
    private long agentUser;

    private ArrayList<ExpenditureTypeGet.Type> types = new ArrayList<>();
    private ArrayList<ExpenditureTypeGet.Type> targets = new ArrayList<>();
    /**
     * Date of the expense in milliseconds; 0 means not chosen yet, which checkFormat rejects.
     */
    private long happenTime;
    /**
     * Boxed so null can mean the user has not yet tapped either settlement icon; checkFormat
     * requires a value.
     */
    private Boolean isPay;
    private ExpenditureTypeGet.Type type;
    private ExpenditureTypeGet.Type target;
    /**
     * Chosen expense types with their amounts. The list adapter shows them, refreshMoney adds them
     * up, and submit sends one detail per entry.
     */
    private ArrayList<ConstructionPayApplySelectTypeDetailGet.PayType> lstPayTypes = new ArrayList<>();
    CommonATAAdapter<ConstructionPayApplySelectTypeDetailGet.PayType> paytTypesAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form opens, even though it has edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_construction_payapply);
        // Injection must come before initIntent, which already writes to the injected lecav_person
        // view.
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing extra gives 0, which sends the code down the new-request branch below.
        id = intent.getLongExtra("ID", 0);
        custId = intent.getLongExtra("CUSTOM_ID", 0);
        isChange = intent.getBooleanExtra("STATUS", false);
        if (id != 0) {
            getDetail();
        } else {
            // A new request starts with the logged-in user as the handler, so agentUser is
            // non-zero and checkFormat passes that check unless the user changes it.
            agentUser = ddzCache.getRealUserId();
            lecav_person.setTv_content(ddzCache.getRealName());
        }
    }

    private void initView() {
        setTitleBarText("支出申请");
        // The title-bar button starts the submit chain; nothing is sent unless checkFormat accepts
        // the form.
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @Override
            @SGSingleClick
            public void onRightClickWithView(View v) {

                if (checkFormat()) {
                    getFunctionFlow();
                }
            }
        });
        // Each row shows "big type-name" and an amount box. The typed amount is written straight
        // into the PayType, so lstPayTypes always holds what is on screen.
        paytTypesAdapter = new CommonATAAdapter<ConstructionPayApplySelectTypeDetailGet.PayType>(this, lstPayTypes, R.layout.view_construction_pay_apply_type_add) {
            @Override
            public void convert(ViewATAHolder holder, ConstructionPayApplySelectTypeDetailGet.PayType item, int positon) {
                holder.setText(R.id.tv_type, item.bigTypeName + "-" + item.name);
                EditText et_money = (EditText) holder.getView(R.id.et_money);
                // An amount of 0 shows as an empty box, not "0.0", so the user types into a blank
                // field.
                if (item.money != 0) {
                    et_money.setText(item.money + "");
                } else {
                    et_money.setText("");
                }
                et_money.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // An empty box, or text that is not a float such as ".", counts as 0. For
                        // example, "12.5" sets money to 12.5, and refreshMoney then rewrites the
                        // total field.
                        if (!TextUtils.isEmpty(et_money.getText().toString())) {
                            try {
                                item.money = Float.parseFloat(et_money.getText().toString());
                            } catch (NumberFormatException e) {
                                item.money = 0;
                            }
                        } else {
                            item.money = 0;
                        }
                        refreshMoney();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        };
        lv_detail.setAdapter(paytTypesAdapter);
        lv_detail.setEnabled(false);
        // The orange asterisk marks a required field; the same marker is put on each required
        // title below.
        tv_stardeclare.setText(Html.fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));

        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>支出类型"));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发生日期"));

        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>金额（元）"));
        lscav_target.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>支出对象"));
        lecav_person.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>经手人"));

        tv_pay.setText(Html.fromHtml("<font color=\"#ff6900\">*</font>是否结算"));

        lecav_money.setInputTypeNum();

        ltagv_file.setTitle("增减凭证");
        ArrayList<ImageIcon> lstImages = new ArrayList<>();
        // The attachment grid starts empty, with both flags passed as true.
        ltagv_file.addImages(lstImages, true, true);

        // Both lists load at start-up so they are ready when the user opens the pickers; until
        // getTarget's reply arrives, the target picker only shows a toast.
        getType();
        getTarget();
    }

    /**
     * Sums every detail amount into the amount field. For example, 100 and 50.5 give "150.5", and
     * an empty list writes "0.0".
     */
    private void refreshMoney() {
        float allprice = 0;
        for (ConstructionPayApplySelectTypeDetailGet.PayType payType : lstPayTypes) {
            allprice += payType.money;
        }
        lecav_money.setEt_content(allprice + "");
    }

    private void refreshCust() {
        // The list is sized to 51 dp per row so that every row is shown without scrolling inside
        // the page; three types give 153 dp, which is turned into pixels.
        ViewGroup.LayoutParams params = lv_detail.getLayoutParams();
        params.height = DensityUtil.dip2px(this, 51 * lstPayTypes.size());
        lv_detail.setLayoutParams(params);
        paytTypesAdapter.notifyDataSetChanged();
        // Once there are detail rows the total comes from refreshMoney, so the amount field is
        // locked; with no rows it can be typed again.
        if (lstPayTypes.size() != 0) {
            lecav_money.setEnable(false);
        } else {
            lecav_money.setEnable(true);
        }
    }

    private void initEvent() {

        // categoryId is not used. Each add tap checks the camera permission before opening the
        // album.
        ltagv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {

            @Override
            public void onAddClick(long categoryId) {
                if (ContextCompat.checkSelfPermission(ConstructionPayApplyActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    // If the user has refused before and the system says a reason should be shown,
                    // a dialog explains it first, and only OK opens the album.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ConstructionPayApplyActivity.this, Manifest.permission.CAMERA)) {
                        new AlertOpeUtil(ConstructionPayApplyActivity.this, new IAlertCallBack() {

                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定", getString(R.string.photo_permission_message));
                    } else {
                        // When no reason is to be shown, the two device brands tested by name
                        // still get the same explanation dialog; other devices go straight to the
                        // album. Cancel in any dialog does nothing.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            new AlertOpeUtil(ConstructionPayApplyActivity.this, new IAlertCallBack() {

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

            @Override
            public void onLongClick(long categoryId) {

            }
        });
    }

    private void doGetPhoto() {
        // The album is opened with its camera button shown; the file provider authority lets
        // camera shots be stored and read through a content URI.
        EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），glide加载引擎
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .complexSelector(false, 1, 10)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {//photos：选择的图片返回数据
                        ArrayList<String> lstUrl = new ArrayList<String>();
                        for (Photo p : photos) {
                            lstUrl.add(p.path);
                        }
                        // Each selection replaces lstImageIcon. Every new image gets an empty tag,
                        // a delete button and id 0, which is what makes uploadFile upload it.
                        lstImageIcon.clear();
                        for (String f : lstUrl) {
                            ImageIcon image = new ImageIcon();
                            image.url = f;
                            image.tag = "";
                            image.showDelete = true;
                            lstImageIcon.add(image);
                        }
                        ltagv_file.addImages(lstImageIcon, true, true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Event({R.id.iv_true, R.id.iv_false, R.id.lscav_target, R.id.lscav_time, R.id.lscav_type, R.id.lecav_person})
    private void onClick(View v) {
        switch (v.getId()) {
            // The two icons work as a yes/no pair: tapping one marks it and clears the other, and
            // isPay records the choice.
            case R.id.iv_true:
                iv_false.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                iv_true.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                isPay = true;
                break;
            case R.id.iv_false:
                iv_false.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                iv_true.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                isPay = false;
                break;
            case R.id.lecav_person:
                // The chosen employee comes back under SELECT_PERSON and sets agentUser and the
                // shown name.
                Intent intent = new Intent(this, EmployeeSelectActivity.class);
                startActivityForResult(intent, SELECT_PERSON);
                break;
            case R.id.lscav_type:
                Intent intent1 = new Intent(this, ConstructionPayApplySelectTypeDetailActivity.class);
                // The current details go to the type picker, and the list it returns under
                // REQUEST_PAY_TYPE replaces them in full.
                intent1.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstPayTypes);
                startActivityForResult(intent1, REQUEST_PAY_TYPE);
                break;
            case R.id.lscav_target:
                AlertDialog.Builder popTarget = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                // The target names are shown in the same order as targets, so the tapped position
                // picks the matching entry. An empty list, either not loaded yet or not set up on
                // the server, gives only a toast.
                if (targets.size() > 0) {
                    final String data[] = new String[targets.size()];
                    for (int i = 0; i < targets.size(); i++) {
                        data[i] = targets.get(i).name;
                    }
                    popTarget.setItems(data, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int pos) {
                            target = targets.get(pos);
                            lscav_target.setTv_content(target.name);
                        }
                    });
                    popTarget.show();
                } else {
                    Toast.makeText(ConstructionPayApplyActivity.this, "支出对象配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lscav_time:
                DialogUIUtils.showDatePick(ConstructionPayApplyActivity.this, Gravity.CENTER, "选择日期", System.currentTimeMillis() + 1000 * 60, 1, 0, new DialogUIDateTimeSaveListener() {


                    @Override
                    public void onSaveSelectedDate(int tag, String strTime) {
                        // The picked "yyyy-MM-dd" text is turned into milliseconds for happenTime,
                        // and the text itself is shown in the field.
                        happenTime = ATADateUtils.str2long(strTime, "yyyy-MM-dd");
                        lscav_time.setTv_content(strTime);
                    }

                    @Override
                    public void onCancelSelectedDate() {
                    }
                }).show();
                break;
        }
    }

    private void getDetail() {
        ExpenditureDetailSend send = new ExpenditureDetailSend();
        // The request carries the encrypted account id and the record id; the reply fills every
        // field of the form.
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/detail", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ExpenditureDetailGet detail = new Gson().fromJson(json, ExpenditureDetailGet.class);
                if (detail.rc == 0) {
                    custId = detail.expenditure.custId;
                    changeId = detail.expenditure.changeId;
                    // Re-filing keeps the loaded content but sends it as a new record (id 0) that
                    // points back to the original through changeId.
                    if (isChange) {
                        changeId = detail.expenditure.id;
                        id = 0;
                    }
                    ll_status.setVisibility(View.VISIBLE);
                    // The opinion text is set only when it is non-empty, so an empty reply leaves
                    // what the layout already shows.
                    if (detail.expenditure.opinion != null && detail.expenditure.opinion.length() > 0) {
                        tv_opinion.setText(detail.expenditure.opinion);
                    }
                    tv_status.setText(DDZTypes.getAcceptanceStatus(detail.expenditure.status));
                    // The details are replaced and the list resized. The amount field then gets
                    // the stored total rather than a sum from refreshMoney.
                    lstPayTypes.clear();
                    lstPayTypes.addAll(detail.expenditure.details);
                    refreshCust();

                    target = detail.expenditure.target;
                    lscav_target.setTv_content(target.name);

                    lecav_money.setEt_content(detail.expenditure.money + "");

                    agentUser = detail.expenditure.agentUser.id;
                    lecav_person.setTv_content(detail.expenditure.agentUser.name);

                    if (detail.expenditure.isPay) {
                        iv_false.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        iv_true.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                        isPay = true;
                    } else {
                        iv_false.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_select, null));
                        iv_true.setImageDrawable(getResources().getDrawable(R.drawable.ic_after_notselect, null));
                        isPay = false;
                    }

                    happenTime = detail.expenditure.happenTime;
                    lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(happenTime), "yyyy-MM-dd"));

                    et_msgcontent.setText(detail.expenditure.remark);

                    // The stored attachments come with their ids, so uploadFile sends those ids
                    // again and does not re-upload the files.
                    ltagv_file.addImages(detail.expenditure.attachFiles, true, true);

                } else {
                    ToastUtils.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(detail));
                }
            }
        });
    }

    /**
     * The checks run in a fixed order, and only the first failure is shown as a toast. The amount
     * must parse as a float and must not be 0; text such as "1.2.3" fails with the invalid-amount
     * message.
     */
    final boolean checkFormat() {
        if (lstPayTypes.size() == 0) {
            ToastUtils.makeText(this, "未选择支出类型");
            return false;
        } else if (happenTime == 0) {
            ToastUtils.makeText(this, "未选择发生日期");
            return false;
        } else if (lecav_money.getEt_ContentForStr().length() > 0) {
            try {
                float money = Float.valueOf(lecav_money.getEt_ContentForStr());
                if (money == 0) {
                    ToastUtils.makeText(this, "金额不能为零");
                    return false;
                }
            } catch (Exception e) {
                ToastUtils.makeText(this, "金额输入不正确");
                return false;
            }
        } else {
            ToastUtils.makeText(this, "金额未输入");
            return false;
        }
        // A target, a handler id other than 0 and a settlement choice are still needed; true is
        // returned only when all three are present.
        if (target == null) {
            ToastUtils.makeText(this, "未选择支出对象");
            return false;
        } else if (agentUser == 0) {
            ToastUtils.makeText(this, "未选择经办人");
            return false;
        } else if (isPay == null) {
            ToastUtils.makeText(this, "未选择是否结算");
            return false;
        } else {
            return true;
        }
    }

    private void getType() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/typelist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ExpenditureTypeGet typeGet = new Gson().fromJson(json, ExpenditureTypeGet.class);
                if (typeGet.rc == 0) {
                    // The reply's types are appended; on error the server's reply is shown as a
                    // toast and the list stays as it was.
                    types.addAll(typeGet.types);

                } else {
                    ToastUtils.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(typeGet));
                }
            }
        });
    }

    private void getTarget() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/targetlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                ExpenditureTargetGet typeGet = new Gson().fromJson(json, ExpenditureTargetGet.class);
                if (typeGet.rc == 0) {
                    // Fills the list the target dialog reads from; if it is empty, tapping the
                    // target field only shows a toast.
                    targets.addAll(typeGet.targets);

                } else {
                    ToastUtils.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(typeGet));
                }
            }
        });
    }


    /**
     * Submission starts here. Listing audit flows first decides flowId, which submit() sends. With
     * no flow, flowId stays null. With exactly one, it is taken without asking. With several, the
     * user picks one in FunctionFlowListActivity, and the chain resumes in onActivityResult under
     * REQUEST_FUNCTION_FLOW.
     */
    final void getFunctionFlow() {
        FunctionFlowSend send = new FunctionFlowSend();
        String jsondata;
        send.userId = ddzCache.getAccountEncryId();
        // The function id tells the server which module's audit flows to list.
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_CONSTRUCTION_PAY;//支出申请function ID
        jsondata = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", jsondata
                , new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        FunctionFlowGet functionFlowGet = new Gson().fromJson(json, FunctionFlowGet.class);
                        if (functionFlowGet.rc == 0) {
                            if (functionFlowGet.flows.size() == 0) {
                                flowId = null;
                                uploadFile();
                            } else if (functionFlowGet.flows.size() == 1) {
                                flowId = functionFlowGet.flows.get(0).id;
                                uploadFile();
                            } else {
                                Intent intent = new Intent(ConstructionPayApplyActivity.this, FunctionFlowListActivity.class);
                                // The whole reply is passed on so the list screen can show the
                                // flows; the chosen id returns as FUNCTION_FLOW_ID.
                                intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGet);
                                ConstructionPayApplyActivity.this.startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                            }
                        } else {
                            Toast.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(functionFlowGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void uploadFile() {
        //先将图片上传
        fileIds.clear();
        ArrayList<String> lstUpload = new ArrayList<>();
        ArrayList<ImageIcon> lstImages = ltagv_file.getImageIconResult();
        for (int i = 0; i < lstImages.size(); i++) {
            ImageIcon image = lstImages.get(i);
            // The add-button tile and tiles without a url are skipped. A tile with a server id
            // keeps that id, and any other is uploaded from its local path. With two stored files
            // and one new photo, fileIds starts with two ids and gets the third after the upload.
            if (!image.isAddBtn && !ATAStringUtils.isNullOrEmpty(image.url)) {
                if (image.id != 0) {
                    fileIds.add(image.id);
                } else {
                    lstUpload.add(image.url);
                }
            }
        }
        if (lstUpload.size() > 0) {
            DDZGetJason.uploadFiles(ConstructionPayApplyActivity.this, lstUpload, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String json) {
                    CommonUploadmultifile uploadmultifile = new Gson().fromJson(json, CommonUploadmultifile.class);
                    // submit runs only after every upload id has been added. A failed or
                    // unreadable reply shows a toast and stops the chain, and nothing is saved.
                    if (uploadmultifile != null && uploadmultifile.rc == 0) {//上传成功
                        for (int i = 0; i < uploadmultifile.files.size(); i++) {
                            CommonUploadmultifile.File file = uploadmultifile.files.get(i);
                            fileIds.add(file.id);
                        }
                        submit();
                    } else {
                        Toast.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            submit();
        }
    }

    private void submit() {
        ExpenditureEditSend send = new ExpenditureEditSend();
        send.userId = ddzCache.getAccountEncryId();
        send.flowId = flowId;
        send.isChange = isChange;
        // Together with isChange and changeId, this tells the server whether to update a record,
        // create one or re-file one.
        send.id = id;
        send.changeId = changeId;
        send.happenTime = happenTime;
        send.custId = custId;
        // checkFormat has already ensured target is set and the amount text parses, so these lines
        // do not check again.
        send.target = target.id;
        send.agentUserId = agentUser;
        send.money = Float.valueOf(lecav_money.getEt_ContentForStr());
        send.isPay = isPay;
        send.attachFileIds = fileIds;
        send.remark = et_msgcontent.getText().toString().trim();
        // One detail is sent per chosen type, with its big type, type id and amount as shown in
        // the list.
        for (ConstructionPayApplySelectTypeDetailGet.PayType payType : lstPayTypes) {
            ExpenditureEditSend.Detail detail = new ExpenditureEditSend.Detail();
            detail.bigTypeId = payType.bigTypeId;
            detail.id = payType.id;
            detail.money = payType.money;
            send.details.add(detail);
        }

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/edit", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BaseGet get = new Gson().fromJson(json, BaseGet.class);
                // On success the screen closes; on failure it stays open with its fields filled,
                // so the user can try again.
                if (get.rc == 0) {
                    ToastUtils.makeText(ConstructionPayApplyActivity.this, "保存成功");
                    finish();
                } else {
                    ToastUtils.makeText(ConstructionPayApplyActivity.this, DDZResponseUtils.GetReCode(get));
                }
            }
        });
    }

    /**
     * Any result other than RESULT_OK is ignored, so backing out of a picker leaves the form
     * unchanged. This also means that cancelling the flow picker (REQUEST_FUNCTION_FLOW) abandons the submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            if (requestCode == SELECT_PERSON) {//人员选择页面
                Employee emp = data.getParcelableExtra("EMPLOYEE");
                if (emp != null) {
                    // The employee's userId is turned into a long for agentUser. If no employee is
                    // returned, the current handler is kept.
                    agentUser = Long.valueOf(emp.userId);
                    lecav_person.setTv_content(emp.name);
                }
            } else if (requestCode == REQUEST_SELECT_PHOTO) {
                // These tiles get no delete flag and go through showDatums, unlike the ones from
                // the album callback.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

                ArrayList<String> lstUrl = new ArrayList<String>();
                for (Photo p : photos) {
                    lstUrl.add(p.path);
                }
                ArrayList<ImageIcon> lstImageIcon = new ArrayList<>();
                for (String f : lstUrl) {
                    ImageIcon image = new ImageIcon();
                    image.url = f;
                    image.tag = "";
                    lstImageIcon.add(image);
                }
                ltagv_file.showDatums(lstImageIcon, true, true);
            } else if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW) {
                // A missing id gives 0, not null. The submit chain then carries on from the upload
                // step.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFile();
            } else if (requestCode == REQUEST_PAY_TYPE) {
                // The returned list replaces the current details. refreshCust resizes the list and
                // sets whether the amount field can be edited, and refreshMoney writes the new
                // total.
                lstPayTypes.clear();
                lstPayTypes.addAll(data.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST"));
                refreshCust();
                refreshMoney();
            }
        }
    }

}
