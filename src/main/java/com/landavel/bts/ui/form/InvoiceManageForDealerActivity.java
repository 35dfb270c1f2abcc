/*
 * Shows a single invoice application form for a dealer in one of three modes, read from the
 * launching intent: new, edit, or read-only view. A new form is prefilled from the user's saved
 * billing details. Edit and view load an existing bill by id and bind it through initData. Saving
 * runs checkFormat first. uploadFile then uploads any locally picked attachments and merges the
 * returned ids with those already on the server into fileIds, and only after that does submit post
 * the whole form. Product rows in ll_product are rebuilt from listProducts, and the invoice amount
 * is recomputed from each row's price and quantity.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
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
import com.landavel.bts.business.jasondata.BillDetailGet;
import com.landavel.bts.business.jasondata.BillDetailSend;
import com.landavel.bts.business.jasondata.BilleditSend;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.InvoiceModeGet;
import com.landavel.bts.business.jasondata.InvoiceProduct;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.landavel.bts.ui.widget.MenuItemView;
import com.landavel.bts.ui.widget.PopRightTopView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * STATUS fixes the mode for the life of an instance. Switching from view to edit starts a fresh
 * instance of this activity instead of changing the mode in place.
 */
public class InvoiceManageForDealerActivity extends DDZTitleActivity {
    /**
     * Views are bound by xUtils injection in onCreate, so none of these fields can be used before
     * x.view().inject has run.
     */
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lecav_head)
    LineEditCommonATAView lecav_head;
    @ViewInject(R.id.lecav_code)
    LineEditCommonATAView lecav_code;
    @ViewInject(R.id.lecav_bank)
    LineEditCommonATAView lecav_bank;
    @ViewInject(R.id.lecav_account)
    LineEditCommonATAView lecav_account;
    @ViewInject(R.id.lecav_addr)
    LineEditCommonATAView lecav_addr;
    @ViewInject(R.id.lecav_phone)
    LineEditCommonATAView lecav_phone;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.gv_file)
    LineTextTitleAndImageIconGridView gv_file;
    @ViewInject(R.id.iv_add_product)
    ImageView iv_add_product;
    @ViewInject(R.id.tv_status)
    TextView tv_status;

    /**
     * Mode taken from the STATUS extra, which is 0 when absent. It is compared against
     * DDZConsts.STATUS_NEW, STATUS_EDIT and STATUS_LOOK throughout.
     */
    private int STATUS;
    private PopupWindow pop_menubar;
    /**
     * Index into items: 0 is the ordinary invoice and 1 is the special one. checkFormat requires
     * bank, account, address and phone only when this equals 1.
     */
    private int billType;
    /**
     * Stays 0 for a new form, so submit sends billId 0 in that case.
     */
    private long billId;
    /**
     * Requested invoice date in epoch milliseconds. A value of 0 means no date has been chosen
     * yet, and checkFormat then refuses to save.
     */
    private long billTime;
    /**
     * Products for the bill. It is null on a new form until products are picked. checkFormat
     * replaces it with the rows read back from the screen.
     */
    ArrayList<InvoiceProduct> listProducts;
    /**
     * Request codes for onActivityResult; the two values must stay distinct.
     */
    public final int REQUEST_SELECT_PHOTO = 100;//获取文件返回码
    public final int REQUEST_SELECT_PRODUCT =101;//选择产品返回码

    /**
     * Attachment ids sent by submit. The list is cleared and rebuilt on every save attempt, so
     * repeated saves don't pile up ids.
     */
    ArrayList<Long> fileIds = new ArrayList<>();
    /**
     * The tapped index becomes billType, so this order must match the 0/1 handling in
     * paymentTypeChange.
     */
    String[] items = {"增值税普通发票","增值税专用发票"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must run before initIntent, because the requests it starts write into the
        // injected views. initView and initEvent both depend on the STATUS set by initIntent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicemange_for_dealer);
        x.view().inject(this);
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // A missing extra yields 0.
        STATUS = intent.getIntExtra("STATUS",0);
        //1新增，其他为编辑或详情
        if( STATUS == DDZConsts.STATUS_NEW){
            // A new form has no bill yet, so it is prefilled from the user's stored billing
            // details instead.
            getDetail();
        }else {
            // ID defaults to 0 if the extra is absent.
            billId = intent.getLongExtra("ID",0);
            getBillDetail();
        }
        //设置标题栏
        switch (STATUS){
            case DDZConsts.STATUS_NEW:
                setTitleBarText("新增开票申请");
                break;
            case DDZConsts.STATUS_EDIT:
                setTitleBarText("开票申请编辑");
                break;
            case DDZConsts.STATUS_LOOK:
                setTitleBarText("开票申请详情");
                break;
        }
    }

    private void initView() {
        gv_file.setTitle("附件");
        // The orange asterisk marks a required field. Bank, account, address and phone get their
        // titles later from paymentTypeChange, because they are required only for the special
        // invoice.
        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发票类型"));

        lecav_head.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发票抬头"));
        lecav_code.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>税收人识别号"));

        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>开票金额"));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>要求开票时间"));

        // Read-only mode disables every input and gives each one a placeholder hint, so empty
        // values still show something. The add-product icon is made INVISIBLE rather than GONE, so
        // it keeps its space in the layout.
        if(STATUS == DDZConsts.STATUS_LOOK){
            lscav_type.setArrowStatus(4);
            lscav_type.settv_EtHint("空");

            lscav_time.setArrowStatus(4);
            lscav_time.settv_EtHint("空");

            lecav_head.setEnable(false);
            lecav_head.setEt_hint("空");

            lecav_code.setEnable(false);
            lecav_code.setEt_hint("空");

            lecav_money.setEnable(false);
            lecav_money.setEt_hint("空");

            lecav_account.setEnable(false);
            lecav_account.setEt_hint("空");

            lecav_addr.setEnable(false);
            lecav_addr.setEt_hint("空");

            lecav_phone.setEnable(false);
            lecav_phone.setEt_hint("空");

            lecav_bank.setEnable(false);
            lecav_bank.setEt_hint("空");

            et_remark.setEnabled(false);
            et_remark.setHint("空");

            iv_add_product.setVisibility(View.INVISIBLE);
        }
    }

    private void initEvent() {
        ArrayList<ImageIcon> listicon = new ArrayList<>();
        // In read-only mode none of this is wired, so the form gets no save action, no attachment
        // picker and no type, date or product pickers.
        if(STATUS != DDZConsts.STATUS_LOOK){
            // The amount field takes signed numeric input; checkFormat still parses it before
            // saving.
            lecav_money.setInputTypeSignedNum();
            setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // Validation must pass first. uploadFile then continues on to submit by
                    // itself.
                    if(checkFormat()){
                        uploadFile();
                    }
                }
            });

            // The grid starts empty with adding and removing allowed. initData may replace its
            // contents once a loaded bill arrives.
            gv_file.showDatums(listicon,true,true);
            gv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                @Override
                public void onAddClick(long roomId) {
                    // With camera permission already granted, the album opens directly. If the
                    // system reports that a rationale should be shown, an explanation dialog comes
                    // first; OK opens the album and cancel does nothing.
                    if (ContextCompat.checkSelfPermission(InvoiceManageForDealerActivity.this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                        doGetPhoto();
                        //有权限，进行相应操作
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(InvoiceManageForDealerActivity.this, Manifest.permission.CAMERA)) {
                        AlertOpeUtil alert = new AlertOpeUtil(InvoiceManageForDealerActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                doGetPhoto();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        alert.showDialog3(getString(R.string.photo_permission_title),"残忍拒绝","确定",getString(R.string.photo_permission_message));
                    }else {
                        // When no rationale is due, devices whose Build.BRAND equals either listed
                        // value still get the explanation dialog before the album. All other
                        // devices open the album directly.
                        if(Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")){
                            //华为手机特殊处理
                            AlertOpeUtil alert = new AlertOpeUtil(InvoiceManageForDealerActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            });
                            alert.showDialog3(getString(R.string.photo_permission_title),"残忍拒绝","确定",getString(R.string.photo_permission_message));
                        }else {
                            doGetPhoto();
                        }
                    }
                }

                // Long presses on attachments are deliberately ignored.
                @Override
                public void onLongClick(long roomId) {

                }
            });
            lscav_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputPaymentType();
                }
            });
            lscav_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputPayTime();
                }
            });
            iv_add_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current products are passed under PRODUCES. The chosen list comes back
                    // under the same key in onActivityResult.
                    Intent intent = new Intent(InvoiceManageForDealerActivity.this,InvoiceProductListActivity.class);
                    intent.putExtra("PRODUCES",listProducts);
                    startActivityForResult(intent,REQUEST_SELECT_PRODUCT);
                }
            });
        }
    }

    /**
     * Opens the album with the camera option and a limit of nine photos, using the app's file
     * provider authority. The picked paths return in onActivityResult under REQUEST_SELECT_PHOTO.
     */
    private void doGetPhoto() {
        EasyPhotos.createAlbum(InvoiceManageForDealerActivity.this,true,false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)//最多可选择的照片数量
                .start(REQUEST_SELECT_PHOTO);
    }

    //获取开票申请历史详情（用户的默认开票信息）
    private void getDetail() {
        // Only the user id is sent. On rc 0 the stored details fill the type and the text fields,
        // while date, amount, products and attachments stay empty.
        OnlyUserIdSend jason = new OnlyUserIdSend();
        jason.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/billinfodetail", jason.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                InvoiceModeGet mModel = new Gson().fromJson(json,InvoiceModeGet.class);
                // Any nonzero rc shows the server's message and leaves the form blank.
                if(mModel.rc == 0){
                    paymentTypeChange(mModel.billInfo.billType);
                    lecav_head.setEt_content(mModel.billInfo.billTitle);
                    lecav_addr.setEt_content(mModel.billInfo.taxAddr);
                    lecav_phone.setEt_content(mModel.billInfo.taxPhoneNo);
                    lecav_account.setEt_content(mModel.billInfo.taxAccount);
                    lecav_code.setEt_content(mModel.billInfo.taxNo);
                    lecav_bank.setEt_content(mModel.billInfo.taxBank);
                }else {
                    ToastUtils.makeText(InvoiceManageForDealerActivity.this,DDZResponseUtils.GetReCode(mModel));
                }
            }
        });
    }

    //获取开票申请详情
    private void getBillDetail() {
        // The bill is fetched by the user id and the billId from the intent; the result is bound
        // by initData.
        BillDetailSend jason = new BillDetailSend();
        jason.userId = ddzCache.getAccountEncryId();
        jason.billId = billId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/billdetail", jason.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String json) {
                BillDetailGet mModel = new Gson().fromJson(json,BillDetailGet.class);
                if(mModel.rc == 0){
                    initData(mModel.bill);
                }else {
                    ToastUtils.makeText(InvoiceManageForDealerActivity.this,DDZResponseUtils.GetReCode(mModel));
                }
            }
        });
    }

    //绑定数据
    private void initData(BillDetailGet.Bill bill) {
        // Status -2 shows the banner followed by the rejection remark. Any other status hides the
        // banner.
        if(bill.status == -2){
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("被驳回 "+bill.rejectRemark);
        }else {
            tv_status.setVisibility(View.GONE);
        }
        //头部栏
        if(STATUS == DDZConsts.STATUS_LOOK){
            // The edit/delete menu is offered only in view mode, since edit mode already has its
            // save action.
            initPopupWindow(bill.status);
        }

        paymentTypeChange(bill.billType);
        lecav_head.setEt_content(bill.billTitle);
        lecav_addr.setEt_content(bill.taxAddr);
        lecav_phone.setEt_content(bill.taxPhoneNo);
        lecav_account.setEt_content(bill.taxAccount);
        lecav_code.setEt_content(bill.taxNo);
        lecav_bank.setEt_content(bill.taxBank);

        // The raw value is kept so that checkFormat sees a date as set. The label shows the same
        // moment formatted as yyyy-MM-dd.
        billTime = bill.billTime;
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(billTime), "yyyy-MM-dd"));
        et_remark.setText(bill.remark);
        // The server's products become the working list and are drawn at once. refershProductView
        // also recomputes the amount from these rows.
        listProducts = bill.products;
        refershProductView();
        // This runs after refershProductView, so the amount stored on the server overrides the one
        // just computed from the product rows.
        lecav_money.setEt_content(bill.money);
        //附件
        ArrayList<ImageIcon> listicon = new ArrayList<>();
        // Server images keep their ids here. uploadFile later uses the id to tell kept files
        // (non-zero) from new local picks (0).
        for (BillDetailGet.Bill.Image image : bill.images) {
            ImageIcon icon = new ImageIcon();
            icon.url = image.url;
            icon.id = image.id;
            icon.tag = "";
            listicon.add(icon);
        }
        // In view mode the grid neither adds nor removes; otherwise the loaded attachments stay
        // editable.
        if(STATUS == DDZConsts.STATUS_LOOK){
            gv_file.showDatums(listicon,false,false);
        }else {
            gv_file.showDatums(listicon,true,true);
        }
    }

    private void initPopupWindow(int status) {
        // Only statuses -1, 0 and -2 get the edit/delete menu. For any other status no right-hand
        // menu is set.
        if(status == -1 || status == 0 || status == -2){
            //三个点
            setTitleBarRightImage(R.drawable.ic_more, new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // A tap while the menu is open does nothing. Because the window is focusable
                    // and outside-touchable, a tap elsewhere closes it.
                    if (!pop_menubar.isShowing()) {
                        pop_menubar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop_menubar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        pop_menubar.showAsDropDown(getRightIamgeView(), -20, 0);
                    }
                }
            });
            //popup
            pop_menubar = new PopupWindow(this);
            PopRightTopView pop = new PopRightTopView(this);
            MenuItemView edit = new MenuItemView(this);
            edit.setName("编辑").setOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_menubar.dismiss();
                    // Edit relaunches this activity in STATUS_EDIT for the same bill and finishes
                    // the viewer, so the editor reloads the bill from the server.
                    Intent intent = new Intent(InvoiceManageForDealerActivity.this,InvoiceManageForDealerActivity.class);
                    intent.putExtra("ID",billId);
                    intent.putExtra("STATUS",DDZConsts.STATUS_EDIT);
                    startActivity(intent);
                    finish();
                }
            });
            MenuItemView delete = new MenuItemView(this);
            delete.setName("删除").setOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_menubar.dismiss();
                    // The menu is closed before deleteBill opens its confirmation dialog.
                    deleteBill();
                }
            });
            pop.addItem(edit).addItem(delete);

            // This is the window that gets shown. The menu handlers read the field only when
            // tapped, so they dismiss this instance.
            pop_menubar = new PopupWindow(pop);
            // A background drawable is set together with outside-touchable so that touching
            // outside the popup dismisses it.
            pop_menubar.setBackgroundDrawable(new BitmapDrawable());
            pop_menubar.setOutsideTouchable(true);
            pop_menubar.setFocusable(true);
        }
    }

    /**
     * Checks fields in screen order and stops at the first failure with a toast. On success it
     * also rebuilds listProducts from the rows, so submit sends the quantities as edited.
     */
    private boolean checkFormat() {
        if(lecav_head.getEt_ContentForStr().trim().length() == 0){
            ToastUtils.makeText(this, "未输入发票抬头");
            return false;
        }
        if(lecav_code.getEt_ContentForStr().trim().length() == 0){
            ToastUtils.makeText(this, "未输入税号");
            return false;
        }
        // These four checks apply only when billType is 1. Unlike title and tax number, they are
        // not trimmed, so a single space passes.
        if(billType == 1){
            if(lecav_bank.getEt_ContentForStr().length() == 0){
                ToastUtils.makeText(this, "未输入开户银行");
                return false;
            }
            if(lecav_account.getEt_ContentForStr().length() == 0){
                ToastUtils.makeText(this, "未输入银行账号");
                return false;
            }
            if(lecav_addr.getEt_ContentForStr().length() == 0){
                ToastUtils.makeText(this, "未输入地址");
                return false;
            }
            if(lecav_phone.getEt_ContentForStr().length() == 0){
                ToastUtils.makeText(this, "未输入电话号码");
                return false;
            }
        }
        // billTime is set only by initData or the date picker, so a new form needs a pick before
        // it can be saved.
        if(billTime == 0){
            ToastUtils.makeText(this, "未设置开票时间");
            return false;
        }
        if(lecav_money.getEt_ContentForStr().trim().length() == 0){
            ToastUtils.makeText(this, "未输入开票金额");
            return false;
        }
        // The trim check above catches empty input. Double.valueOf then rejects text such as 12a,
        // while surrounding spaces are accepted, so ' 12.5' passes.
        try {
            Double.valueOf(lecav_money.getEt_ContentForStr());
        }catch (Exception ex){
            ToastUtils.makeText(this, "开票金额格式错误");
            return false;
        }
        //判断产品格式是否正确（数量不能大于可开票数量）
        ArrayList<InvoiceProduct> listProducts = new ArrayList<>();
        int n = ll_product.getChildCount();
        for(int i=0;i<n;i++){
            try {
                InvoiceProduct product = new InvoiceProduct();
                View v = ll_product.getChildAt(i);
                TextView tv_delete = (TextView) v.findViewById(R.id.tv_delete);
                TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
                EditText et_num = v.findViewById(R.id.et_num);
                TextView tv_price = (TextView) v.findViewById(R.id.tv_price);

                product.code = (String) tv_delete.getTag();
                product.price = Double.valueOf(tv_price.getText().toString());
                double max = Double.valueOf(tv_num.getText().toString());
                float num = Float.valueOf(et_num.getText().toString());
                // tv_num shows the row's maxNum. With maxNum 5, typing 6 refuses the save and
                // typing 5 passes.
                if(num> max){
                    ToastUtils.makeText(this, "产品数量不能大于可开票数量");
                    return false;
                }
                product.num = num;
                listProducts.add(product);
            }catch (Exception ex){
                ToastUtils.makeText(this, "产品金额格式错误");
                return false;
            }
        }
        // The list is replaced only after every row passes, so a failed check leaves the earlier
        // list as it was. The rebuilt entries carry only code, price and num.
        this.listProducts = listProducts;
        return true ;
    }

    //上传信息
    private void uploadFile() {
        //从图文区获取具体信息
        ArrayList<ImageIcon> listIcons = gv_file.getImageIconResult();
        // Paths to upload and ids to keep are split out of the grid's current icons; add-button
        // cells and icons without a url are skipped.
        ArrayList<String> paths = new ArrayList<>();
        final ArrayList<Long> keptIds = new ArrayList<>();
        for (int i = 0; i < listIcons.size(); i++) {
            ImageIcon icon = listIcons.get(i);
            //null 和 添加按钮
            if (icon.isAddBtn || ATAStringUtils.isNullOrEmpty(icon.url)) {
                continue;
            } else {
                //需要上传的图片路径
                if (icon.id == 0) {
                    paths.add(icon.url);
                } else {
                    keptIds.add(icon.id);
                }
            }
        }

        // Submitting waits for the upload callback. If the upload fails, a toast is shown and
        // nothing is submitted.
        if (paths.size() > 0) {
            DDZGetJason.uploadFiles(InvoiceManageForDealerActivity.this, paths, ddzCache.getEnterpriseUrl(),new IGetJason() {
                @Override
                public void onSuccess(String jsonData) {

                    CommonUploadmultifile recode = new Gson().fromJson(jsonData, CommonUploadmultifile.class);
                    // A null parse result is handled the same way as a nonzero rc.
                    if (recode == null || recode.rc != 0) {
                        Toast.makeText(InvoiceManageForDealerActivity.this, DDZResponseUtils.GetReCode(recode), Toast.LENGTH_SHORT).show();
                    } else {
                        // fileIds holds the ids of attachments already on the server followed by
                        // the ids returned by this upload.
                        fileIds.clear();
                        fileIds.addAll(keptIds);
                        // With kept ids [7, 9] and two uploads returned as 12 and 13, fileIds
                        // becomes [7, 9, 12, 13].
                        for (int i = 0; i < recode.files.size(); i++) {
                            Long id = recode.files.get(i).id;
                            fileIds.add(id);
                        }
                        submit();
                    }
                }
            });
        } else {
            // With nothing to upload, only the kept ids are sent, so attachments removed from the
            // grid drop out of the bill.
            fileIds.clear();
            fileIds.addAll(keptIds);
            submit();
        }
    }

    //提交
    private void submit() {
        // Builds the request from the current field values. It relies on checkFormat having just
        // run, so the amount parses and listProducts holds the validated rows.
        BilleditSend jason = new BilleditSend();
        jason.userId = ddzCache.getAccountEncryId();
        // New and edited bills go to the same endpoint; the only difference here is billId, which
        // is 0 for a new bill.
        jason.billId = billId;
        jason.money = Double.valueOf(lecav_money.getEt_ContentForStr());
        jason.billType = billType;
        jason.billTitle = lecav_head.getEt_ContentForStr().trim();
        jason.billTime = billTime;
        jason.taxAccount = lecav_account.getEt_ContentForStr().trim();
        jason.taxAddr = lecav_addr.getEt_ContentForStr().trim();
        jason.taxBank = lecav_bank.getEt_ContentForStr().trim();
        jason.taxNo = lecav_code.getEt_ContentForStr().trim();
        jason.taxPhoneNo = lecav_phone.getEt_ContentForStr().trim();
        jason.photoIds =  fileIds;
        jason.remark = et_remark.getText().toString().trim();
        jason.products = listProducts;
        DDZGetJason.getEnterpriseJasonData(InvoiceManageForDealerActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/billedit", jason.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String strJason) {
                OnlyRc mModel = new Gson().fromJson(strJason,OnlyRc.class);
                // On success the screen closes. On failure it stays open with the entered data, so
                // saving can be tried again.
                if(mModel.rc == 0){
                    ToastUtils.makeText(InvoiceManageForDealerActivity.this,"保存成功");
                    finish();
                }else {
                    ToastUtils.makeText(InvoiceManageForDealerActivity.this,DDZResponseUtils.GetReCode(mModel));
                }
            }
        });
    }

    //删除
    public void deleteBill() {
        //弹出确认删除
        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                // Runs only after the user confirms. It sends the same user and bill ids as the
                // detail request and closes the screen when rc is 0.
                BillDetailSend jason = new BillDetailSend();
                jason.billId = billId;
                jason.userId = ddzCache.getAccountEncryId();
                //提交删除
                DDZGetJason.getEnterpriseJasonData(InvoiceManageForDealerActivity.this, ddzCache.getEnterpriseUrl(), "/wholesaler/billdelete", jason.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String strJason) {
                        OnlyRc mModel = new Gson().fromJson(strJason,OnlyRc.class);
                        if(mModel.rc == 0){
                            ToastUtils.makeText(InvoiceManageForDealerActivity.this,"删除成功");
                            finish();
                        }else {
                            ToastUtils.makeText(InvoiceManageForDealerActivity.this,DDZResponseUtils.GetReCode(mModel));
                        }
                    }
                });
            }
        });
        // Nothing is deleted until the confirm button is pressed.
        deleteLogUtil.showDialog("确定要删除吗？");
    }



    private void inputPaymentType() {
        //为select赋值

        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(InvoiceManageForDealerActivity.this,AlertDialog.THEME_HOLO_LIGHT);
        // The tapped index is passed straight to paymentTypeChange and becomes billType.
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                paymentTypeChange(which);
            }
        });
        listDialog.show();
    }

    /**
     * Sets billType and relabels the four bank-related fields. For 0 they show plain titles
     * prefixed with a tab. For any other value the type label shows the special invoice and the
     * fields are marked required with the asterisk.
     */
    private void paymentTypeChange(int which) {
        billType = which;
        if(which == 0){
            lscav_type.setTv_content("增值税普通发票");
            lecav_bank.setTv_title("\t开户银行");
            lecav_account.setTv_title("\t银行账号");
            lecav_addr.setTv_title("\t地址");
            lecav_phone.setTv_title("\t电话号码");
        }else {
            lscav_type.setTv_content("增值税专用发票");
            lecav_bank.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>开户银行"));
            lecav_account.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>银行账号"));
            lecav_addr.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>地址"));
            lecav_phone.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>电话号码"));
        }
    }

    private void inputPayTime() {
        // The picker opens at the stored date, or at midnight today when none has been set yet.
        long time = billTime;
        if(time == 0){
            time = ATADateUtils.getTodayZero();
        }

        DialogUIUtils.showDatePick(InvoiceManageForDealerActivity.this, Gravity.CENTER, "选择日期", time, 1, 0,
                new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String text) {
                        lscav_time.setTv_content(text);
                        // billTime is derived from the picked yyyy-MM-dd text, which makes it
                        // non-zero so checkFormat accepts the date.
                        billTime = ATADateUtils.str2long( text,"yyyy-MM-dd");
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
    }

    //刷新产品条码框
    private void refershProductView(){
        // Rebuilds every row from listProducts. It is called after a load, after picking products
        // and after each deletion.
        ll_product.removeAllViews();
        for (InvoiceProduct item : listProducts) {
            View v = View.inflate(this, R.layout.view_invoice_product, null);
            TextView tv_delete = (TextView) v.findViewById(R.id.tv_delete);
            // The tag holds the product code, which both the delete handler and checkFormat read
            // back.
            tv_delete.setTag(item.code);
            TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
            TextView tv_bland = (TextView) v.findViewById(R.id.tv_bland);
            TextView tv_model = (TextView) v.findViewById(R.id.tv_model);
            TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
            TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
            EditText et_num = v.findViewById(R.id.et_num);
            RelativeLayout rl_delete = v.findViewById(R.id.rl_delete);
            tv_name.setText(item.name);
            tv_bland.setText(item.blandName);
            tv_model.setText(item.model);
            // Price and maxNum are written as text so that checkFormat and refreshMoney can parse
            // them back.
            tv_price.setText(""+item.price);
            tv_num.setText(""+item.maxNum);
            et_num.setText(""+item.num);
            // In view mode the delete area is hidden and the quantity is locked, and no listeners
            // are attached.
            if(STATUS == DDZConsts.STATUS_LOOK){
                rl_delete.setVisibility(View.GONE);
                et_num.setEnabled(false);
            }else {
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every product with this code is removed and the rows are rebuilt.
                        // Quantities typed into other rows but not yet saved return to the values
                        // held in listProducts.
                        String code = (String) v.getTag();
                        Iterator<InvoiceProduct> iterator = listProducts.iterator();
                        while (iterator.hasNext()) {
                            InvoiceProduct product = iterator.next();
                            if(product.code.equals(code)){
                                iterator.remove();
                            }
                        }
                        refershProductView();
                    }
                });
                et_num.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each quantity edit recomputes the total immediately.
                        refreshMoney();
                    }
                });
            }
            ll_product.addView(v);
        }
        // Recomputed after all rows are added; an empty list gives 0.0.
        refreshMoney();
    }

    private void refreshMoney(){
        // Sums price times quantity over all rows and writes the total into the amount field; for
        // example, rows of 10.0×2 and 2.5×4 give 30.0. If any row fails to parse, such as while a
        // quantity is being cleared, the whole update is skipped and the previous amount stays.
        try {
            int n =  ll_product.getChildCount();
            double sum = 0;
            for(int i=0;i<n;i++){
                double amount = 0;
                View v = ll_product.getChildAt(i);
                EditText ET_num = (EditText) v.findViewById(R.id.et_num);
                TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
                amount = Double.valueOf(tv_price.getText().toString())*Double.valueOf(ET_num.getText().toString());
                sum = sum + amount;
            }
            lecav_money.setEt_content(""+sum);
        }catch (Exception ex){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return no result, so nothing changes.
        if(resultCode == RESULT_OK){
            //选择图片
            if(requestCode == REQUEST_SELECT_PHOTO){
                // The album library returns the chosen photos under this key.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> selectedPaths = new ArrayList<>();

                for (Photo item : resultPhotos) {
                    selectedPaths.add(item.path);
                }
                ArrayList<ImageIcon> datums = new ArrayList<>();

                for (String item : selectedPaths) {
                    ImageIcon icon = new ImageIcon();
                    icon.url = item;
                    icon.tag = "";
                    datums.add(icon);
                }

                // New picks carry no id (0), so uploadFile treats them as files to upload.
                gv_file.showDatums(datums,true,true);
            }else if(requestCode == REQUEST_SELECT_PRODUCT){
                // The picker returns the whole chosen list, which replaces listProducts.
                listProducts = (ArrayList<InvoiceProduct>) data.getSerializableExtra("PRODUCES");
                if(listProducts != null){
                    //如果maxNum等于0，设置为当前num
                    for (InvoiceProduct product : listProducts) {
                        // A product with maxNum 0 takes its current num as the cap. With num 3,
                        // the row shows 3 and checkFormat then allows at most 3.
                        if(product.maxNum == 0){
                            product.maxNum = product.num;
                            float num = product.num;
                            double price = product.price;
                        }
                    }
                    refershProductView();
                }else {
                    // A missing list leaves the rows as they were and shows an error toast.
                    ToastUtils.makeText(this,"选择产品错误");
                }
            }
        }
    }
}
