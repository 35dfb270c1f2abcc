/*
 * Form for creating, editing or viewing a single dealer payment, with the mode taken from the
 * STATUS extra. In edit and view modes it loads the payment by its ID extra and copies date,
 * amount, payment method code, remark and attachments into fields and views. Separately, it loads
 * the payment methods offered for selection. In the editable modes the user picks a method from a
 * list dialog, a date from a picker and photos from an album whose result comes back in
 * onActivityResult. Submitting runs a fixed chain: checkFormat validates, uploadFile uploads
 * images that lack a server ID and merges them with kept IDs in fileIds, and submit posts the
 * payment and closes the form on success.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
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
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.PayDetail;
import com.landavel.bts.business.jasondata.PayDetailSend;
import com.landavel.bts.business.jasondata.PayEditSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayManageForDealerActivity extends DDZTitleActivity {
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;
    @ViewInject(R.id.lscav_paytype)
    LineShowCommonATAView lscav_paytype;
    @ViewInject(R.id.lecav_money)
    LineEditCommonATAView lecav_money;
    @ViewInject(R.id.rl_submit)
    RelativeLayout rl_submit;
    @ViewInject(R.id.gv_file)
    LineTextTitleAndImageIconGridView gv_file;


    /**
     * Mode from the intent, compared with DDZConsts STATUS_NEW, STATUS_EDIT and STATUS_LOOK; it is
     * 0 when the extra is missing. initView, onClick and initData all branch on it.
     */
    private int STATUS;

    /**
     * Holds the method code, not the display name. It stays null until a method is picked or
     * loaded, which checkFormat rejects.
     */
    private String paymentMethod;
    /**
     * Stays 0 for a new payment and is sent as paymentId in submit either way.
     */
    private long payId;
    /**
     * Chosen date in epoch milliseconds. 0 means none chosen: checkFormat rejects it and inputTime
     * then opens the picker at today.
     */
    private long time;
    /**
     * Request code passed to the album, and the only result code onActivityResult handles.
     */
    public final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Filled asynchronously by getBasedataGetPaymentType and read by inputPaymentType.
     */
    BasedataType bdPaymentType = new BasedataType(SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE, "支付方式");
    /**
     * Server file IDs sent as photoIds. It is cleared and rebuilt on every submit attempt, so a
     * retry does not repeat IDs.
     */
    ArrayList<Long> fileIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymanage_for_dealer);
        // Injection must come first, because initIntent sets the title and the detail callback and
        // initView both write into the injected views. initView also reads STATUS, so it must
        // follow initIntent.
        x.view().inject(this);
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        STATUS = intent.getIntExtra("STATUS", 0);
        // For edit and view, the detail request starts here. Its reply arrives later, after
        // initView has prepared the views, and fills them through initData.
        if (STATUS != DDZConsts.STATUS_NEW) {
            payId = intent.getLongExtra("ID", 0);
            getDetail();
        }
        // Any other STATUS value leaves the title bar text unset.
        switch (STATUS) {
            case DDZConsts.STATUS_NEW:
                setTitleBarText("新增付款");
                break;
            case DDZConsts.STATUS_EDIT:
                setTitleBarText("付款编辑");
                break;
            case DDZConsts.STATUS_LOOK:
                setTitleBarText("付款详情");
                break;
        }

    }

    private void initView() {
        getBasedataGetPaymentType();
        gv_file.setTitle("凭证");
        // The orange asterisk marks the three fields checkFormat requires: amount, payment type
        // and date.
        lecav_money.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>付款金额"));
        lscav_paytype.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>支付类型"));
        lscav_time.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>发生日期"));
        lecav_money.setInputTypeNum();
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        // View mode locks every input and hides the submit bar. The attachment grid starts empty
        // and without edit controls until initData shows the loaded images.
        if (STATUS == DDZConsts.STATUS_LOOK) {
            lecav_money.setEnable(false);
            lscav_paytype.setArrowStatus(4);
            lscav_time.setArrowStatus(4);
            rl_submit.setVisibility(View.GONE);
            et_remark.setEnabled(false);
            gv_file.addImages(imageIcons, false, false);
        } else {
            gv_file.addImages(imageIcons, true, true);
            gv_file.setOnCallBack(new LineTextTitleAndImageIconGridView.ICallback() {
                @Override
                public void onAddClick(long maxCount) {
                    // The album opens right away if camera permission is granted. Otherwise an
                    // explanation dialog appears first when the system advises a rationale, or
                    // when Build.BRAND equals either of two listed values. Other devices open the
                    // album directly, and cancelling a dialog leaves the album closed.
                    if (ContextCompat.checkSelfPermission(PayManageForDealerActivity.this,
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        doGetPhoto();
                    } else { // 动态请求
                        if (ActivityCompat.shouldShowRequestPermissionRationale(PayManageForDealerActivity.this,
                                Manifest.permission.CAMERA)) {
                            new AlertOpeUtil(PayManageForDealerActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {
                                }
                            }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                    getString(R.string.photo_permission_message));
                        } else {
                            if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                new AlertOpeUtil(PayManageForDealerActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {
                                    }
                                }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝", "确定",
                                        getString(R.string.photo_permission_message));
                            } else {
                                doGetPhoto();
                            }
                        }
                    }
                }

                @Override
                public void onLongClick(long maxCount) {

                }
            });
        }


    }


    private void doGetPhoto() {
        // Up to 20 photos can be picked, and the chosen paths come back to onActivityResult under
        // REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(PayManageForDealerActivity.this,
                true, false,
                GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(20)
                .start(REQUEST_SELECT_PHOTO);
    }


    /**
     * xUtils binds this handler to clicks on the three listed view ids.
     */
    @Event({
            R.id.tv_submit,
            R.id.lscav_paytype,
            R.id.lscav_time
    })
    private void onClick(View view) {
        // In view mode all three clicks are ignored, which also guards the submit button beyond
        // hiding its bar.
        if (STATUS != DDZConsts.STATUS_LOOK) {
            switch (view.getId()) {
                case R.id.lscav_paytype:
                    inputPaymentType();
                    break;
                case R.id.lscav_time:
                    inputTime();
                    break;
                case R.id.tv_submit:
                    // Uploads and submits only after validation passes, so no file is uploaded for
                    // a form that would be rejected.
                    if (checkFormat()) {
                        uploadFile();
                    }
                    break;
            }
        }

    }


    private void getDetail() {
        PayDetailSend detailSend = new PayDetailSend();
        detailSend.userId = ddzCache.getAccountEncryId();
        detailSend.paymentId = payId;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/paydetail", detailSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonReturn) {
                // Any rc other than 0 shows the server message and leaves the form empty.
                PayDetail payDetail = new Gson().fromJson(jsonReturn, PayDetail.class);
                if (payDetail.rc == 0) {
                    initData(payDetail.payment);
                } else {
                    ToastUtils.makeText(PayManageForDealerActivity.this, DDZResponseUtils.GetReCode(payDetail));
                }
            }
        });

    }


    private void initData(PayDetail.Payment item) {
        payId = item.id;
        time = item.payTime;
        // The code is kept because submit sends the code, while the field shows the method name.
        paymentMethod = item.paymentMethod.code;
        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(time), "yyyy-MM-dd"));
        lecav_money.setEt_content(item.money + "");
        lscav_paytype.setTv_content(item.paymentMethod.name);
        et_remark.setText(item.remark);
        ArrayList<ImageIcon> imageIcons = new ArrayList<>();
        // Server images keep their ids here, so uploadFile counts them as kept rather than
        // uploading them again.
        for (PayDetail.Payment.Image image : item.images) {
            ImageIcon imageIcon = new ImageIcon();
            imageIcon.url = image.url;
            imageIcon.id = image.id;
            imageIcon.tag = "";
            imageIcons.add(imageIcon);
        }
        if (STATUS == DDZConsts.STATUS_LOOK) {
            gv_file.showDatums(imageIcons, false, false);
        } else {
            gv_file.showDatums(imageIcons, true, true);
        }
    }


    private void getBasedataGetPaymentType() {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = SelectBasedataTypeActivity.TYPE_PAYMETHOD_TYPE;
        String json = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonReturn) {
                // On success bdPaymentType holds the choices. On failure it keeps whatever it had,
                // and inputPaymentType then finds no entries.
                BasedataGet basedataGet = new Gson().fromJson(jsonReturn, BasedataGet.class);
                if (basedataGet.rc == 0) {
                    bdPaymentType.setDatas(basedataGet.datas);
                } else {
                    Toast.makeText(PayManageForDealerActivity.this, DDZResponseUtils.GetReCode(basedataGet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void inputPaymentType() {
        AlertDialog.Builder listDailog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        ArrayList<BasedataGet.Data> datas = bdPaymentType.getDatas();
        if (datas.size() > 0) {
            // items and codes are filled in the same order, so the index the dialog reports gives
            // both the shown name and the stored code. Tapping entry 2 shows items[2] and saves
            // codes[2].
            final String[] items = new String[datas.size()];
            final String[] codes = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                BasedataGet.Data data = datas.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            listDailog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // 下标从0开始
                    lscav_paytype.setTv_content(items[i]);
                    paymentMethod = codes[i];
                }
            });
            listDailog.show();
        } else {
            // This is reached when the method list has no entries, for example when the request
            // has not answered or failed.
            Toast.makeText(this, "支付方式为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }

    private void inputTime() {
        long initialTime = time;
        if (initialTime == 0) {
            initialTime = ATADateUtils.getTodayZero();
        }
        DialogUIDateTimeSaveListener mDateTimeSaveListener = new DialogUIDateTimeSaveListener() {
            @Override
            public void onSaveSelectedDate(int tag, String selectedDate) {
                lscav_time.setTv_content(selectedDate);
                // The picked yyyy-MM-dd string is parsed back to milliseconds, so the stored time
                // matches the date shown.
                time = ATADateUtils.str2long(selectedDate, "yyyy-MM-dd");
            }

            @Override
            public void onCancelSelectedDate() {

            }
        };
        DialogUIUtils.showDatePick(PayManageForDealerActivity.this, Gravity.CENTER, "选择日期", initialTime, 1, 0, mDateTimeSaveListener).show();
    }


    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: date, then
     * amount, then payment method.
     */
    private boolean checkFormat() {
        if (time == 0) {
            ToastUtils.makeText(this, "未选择日期");
            return false;
        }
        if (lecav_money.getEt_ContentForStr().length() == 0) {
            ToastUtils.makeText(this, "未输入金额");
            return false;
        } else {
            try {
                // The parse is only a check: "12.5" passes while "12,5" throws and fails. submit
                // parses the same text again to send it.
                Float.valueOf(lecav_money.getEt_ContentForStr());
            } catch (Exception e) {
                ToastUtils.makeText(this, "金额格式不正确");
                return false;
            }
        }
        if (paymentMethod == null || paymentMethod.length() == 0) {
            ToastUtils.makeText(this, "未选择支付方式");
            return false;
        }
        return true;
    }


    /**
     * 提交前先判断有无新图片需要上传
     */
    private void uploadFile() {
        ArrayList<ImageIcon> imageIcons = gv_file.getImageIconResult();
        ArrayList<String> strings = new ArrayList<>();
        final ArrayList<Long> keptIds = new ArrayList<>();
        for (int i = 0; i < imageIcons.size(); i++) {
            ImageIcon imageIcon = imageIcons.get(i);
            // The add-button tile and entries with an empty url are skipped.
            if (!imageIcon.isAddBtn) {
                if (!ATAStringUtils.isNullOrEmpty(imageIcon.url)) {
                    // id 0 marks a local file to upload, and any other id marks an attachment
                    // already on the server. With server images 7 and 9 plus one new path, strings
                    // holds the path, keptIds holds 7 and 9, and an upload that returns 15 makes
                    // fileIds 7, 9, 15.
                    if (imageIcon.id == 0) {
                        strings.add(imageIcon.url);
                    } else {
                        keptIds.add(imageIcon.id);
                    }
                }
            }
        }
        if (strings.size() > 0) {
            DDZGetJason.uploadFiles(this, strings, ddzCache.getEnterpriseUrl(),
                    new IGetJason() {
                        @Override
                        public void onSuccess(String jsonReturn) {
                            CommonUploadmultifile uploadmultifile =
                                    new Gson().fromJson(jsonReturn,
                                            CommonUploadmultifile.class);
                            // On a null reply or nonzero rc, submit is not called and the payment
                            // is not saved.
                            if (uploadmultifile != null && uploadmultifile.rc == 0) {
                                fileIds.clear();
                                fileIds.addAll(keptIds);
                                for (int i = 0; i < uploadmultifile.files.size(); i++) {
                                    Long id = uploadmultifile.files.get(i).id;
                                    fileIds.add(id);
                                }
                                submit();
                            } else {
                                Toast.makeText(PayManageForDealerActivity.this,
                                        DDZResponseUtils.GetReCode(uploadmultifile),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // With no new images, the kept IDs alone are submitted and no upload request is made.
            fileIds.clear();
            fileIds.addAll(keptIds);
            submit();
        }

    }


    private void submit() {
        PayEditSend payEditSend = new PayEditSend();
        payEditSend.userId = ddzCache.getAccountEncryId();
        // checkFormat has already confirmed that this text parses.
        payEditSend.money = Float.valueOf(lecav_money.getEt_ContentForStr());
        payEditSend.paymentId = payId;
        payEditSend.paymentMethod = paymentMethod;
        payEditSend.payTime = time;
        // photoIds carries the IDs of attachments already on the server followed by the newly
        // uploaded file IDs.
        payEditSend.photoIds = fileIds;
        payEditSend.remark=et_remark.getText().toString().trim();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesaler/payedit", payEditSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jsonReturn) {
                OnlyRc onlyRc = new Gson().fromJson(jsonReturn, OnlyRc.class);
                if (onlyRc.rc == 0) {
                    // Closing returns to the list screen, whose onResume reloads the payments.
                    finish();
                    ToastUtils.makeText(PayManageForDealerActivity.this, "提交成功");
                } else {
                    ToastUtils.makeText(PayManageForDealerActivity.this, DDZResponseUtils.GetReCode(onlyRc));
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled album or any other request code is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_PHOTO) {
            // 返回多张照片的路径
            ArrayList<String> photos = new ArrayList<>();
            // Photos are read from the result key the album library uses.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            for (Photo item : resultPhotos) {
                photos.add(item.path);
            }
            ArrayList<ImageIcon> imageIcons = new ArrayList<>();
            for (String p : photos) {
                // Only url and tag are set here, unlike initData, which also copies the server id.
                // uploadFile uploads entries whose id is 0.
                ImageIcon imageIcon = new ImageIcon();
                imageIcon.url = p;
                imageIcon.tag = "";
                imageIcons.add(imageIcon);
            }
            gv_file.showDatums(imageIcons, true, true);
        }
    }
}
