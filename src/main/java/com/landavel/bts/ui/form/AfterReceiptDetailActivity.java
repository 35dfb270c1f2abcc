/*
 * Shows one after-sales payment receipt, lets the user attach more photos while it has an editable
 * status, and prepares a printable receipt. initIntent reads the receipt ID. initData then fetches
 * the detail, fills the screen, requests the approval process for the receipt code and calls
 * setPrintBitmap, which loads print settings and builds an off-screen view for the print button.
 * Adding files goes picker, onActivityResult, uploadFile, doSubmit: new local images are uploaded
 * first, and their returned IDs join the IDs of attached images in fileIds. The full list is sent,
 * and initData then reloads the receipt.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AfterReceiptDetail;
import com.landavel.bts.business.jasondata.AfterReceiptDetailSend;
import com.landavel.bts.business.jasondata.AfterReceiptEdit;
import com.landavel.bts.business.jasondata.AfterReceiptEditFileSend;
import com.landavel.bts.business.jasondata.AfterReceiptSet;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.AfterSaleServerView;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterReceiptDetailActivity extends DDZTitleActivity {

    /**
     * Request code used to start the file picker and to recognise its result in onActivityResult.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Photo IDs sent by doSubmit; uploadFile clears and rebuilds it on each attach, and the upload
     * callback appends the new IDs before doSubmit reads it.
     */
    ArrayList<Integer> fileIds = new ArrayList<>();
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_linkman)
    TextView tv_linkman;
    @ViewInject(R.id.tv_telno)
    TextView tv_telno;
    @ViewInject(R.id.tv_add_user)
    TextView tv_add_user;
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_pay_type)
    TextView tv_pay_type;
    @ViewInject(R.id.tv_pay_time)
    TextView tv_pay_time;
    @ViewInject(R.id.tv_account)
    TextView tv_account;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    /**
     * Receipt ID from the intent, or -1 when the extra is missing.
     */
    private long id;
    /**
     * Last parsed detail response, kept for setPrintBitmap to read the payment fields.
     */
    private AfterReceiptDetail afterReceiptDetail;
    /**
     * Off-screen print layout; it stays null until the print settings request succeeds, which
     * keeps the print button inactive until then.
     */
    private View view;
    @ViewInject(R.id.tv_add_file)
    TextView tv_add_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_receipt_detail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID", -1);
    }

    private void initView() {
        setTitleBarText("收款详情");
        setTitleBarRightText("我要打印", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // isClicked prevents a double tap from opening the print screen twice. If the
                // print settings request has not returned yet, view is still null and the tap is
                // ignored.
                if (isClicked && view != null) {
                    BluetoothPrintActivity.convertViewToBitmap(view);
                    Intent intent = new Intent(AfterReceiptDetailActivity.this, BluetoothPrintActivity.class);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
        lgv_photo.showTitle(false);
    }

    /**
     * Runs on create and again after attachments are saved, so the screen always shows the
     * server's current copy of the receipt.
     */
    private void initData() {
        AfterReceiptDetailSend send = new AfterReceiptDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.paymentId = id;
        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairpayment/detail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                AfterReceiptDetail detail = new Gson().fromJson(result, AfterReceiptDetail.class);
                // Stored before the rc check, but setPrintBitmap is called only on the rc 0
                // branch, where payment is present.
                afterReceiptDetail = detail;
                if (detail.rc == 0) {
                    // The status label and the opinion text are shown together, separated by a
                    // space.
                    tv_status.setText(DDZTypes.getAcceptanceStatus(detail.payment.status) + " " + detail.payment.opinion);
                    tv_code.setText(detail.payment.code);
                    tv_linkman.setText(detail.payment.linkman);
                    tv_telno.setText(detail.payment.telno);
                    tv_addr.setText(detail.payment.addr);
                    tv_add_user.setText(detail.payment.addUser);
                    tv_money.setText("¥" + detail.payment.money.toString());
                    tv_pay_time.setText(ATADateUtils.getStrTime(new Date(detail.payment.payTime), "yyyy-MM-dd"));
                    tv_pay_type.setText(detail.payment.payType.name);
                    tv_account.setText(detail.payment.account.name);
                    // A null or empty remark hides the remark line instead of showing blank text.
                    if (ATAStringUtils.isNullOrEmpty(detail.payment.remark))
                        tv_remark.setVisibility(View.GONE);
                    else tv_remark.setText(detail.payment.remark);
                    // The grid is cleared before the photos are shown and hidden when the receipt
                    // has none.
                    if (detail.payment.photos != null && detail.payment.photos.size() > 0) {
                        lgv_photo.clearImages();
                        lgv_photo.showDatums(detail.payment.photos, false, false);
                    } else lgv_photo.setVisibility(View.GONE);

                    // Attaching files is offered only for status codes -1, 0 and 20, the same
                    // codes that show edit and delete on the list screen.
                    if (detail.payment.status == -1 || detail.payment.status == 0 || detail.payment.status == 20)
                        tv_add_file.setVisibility(View.VISIBLE);
                    else tv_add_file.setVisibility(View.GONE);
                    //获取到code获取审批流
                    if (detail.payment.code != null) {
                        // The approval process is requested only when the receipt has a code; each
                        // result replaces the processes shown.
                        GetApprovalProcessUtil.GetProcess(detail.payment.code, AfterReceiptDetailActivity.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                    //准备打印
                    setPrintBitmap();
                } else {
                    Toast.makeText(AfterReceiptDetailActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the photo request is handled; any other result leaves the grid as
        // it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_PHOTO) {
            lgv_photo.setVisibility(View.VISIBLE);
            // The grid's current images are combined with the picked ones, so the upload list
            // holds both attached and new images.
            ArrayList<ImageIcon> datums = lgv_photo.getImageIconResult();
            // 接收FileTypeSelectActivity返回的结果
            ArrayList<ImageIcon> parcelableArrayExtra = data.getParcelableArrayListExtra("PARCELABLE");
            datums.addAll(parcelableArrayExtra);
            if (datums != null) {
                uploadFile(datums);
            }
        }
    }

    /**
     * Splits icons into attached images (non-zero id, kept by ID) and new local images (id 0 with
     * a non-empty url, to be uploaded); add-button icons are skipped. Example: an attached image
     * with id 12, a new local image and the add button give fileIds [12] and one path in photos.
     */
    private void uploadFile(ArrayList<ImageIcon> iconsSend) {
        fileIds.clear();
        ArrayList<String> photos = new ArrayList<>();
        for (int j = 0; j < iconsSend.size(); j++) {
            ImageIcon imageIcon = iconsSend.get(j);
            if (!imageIcon.isAddBtn && imageIcon.id != 0) { //不是加号
                fileIds.add((int) imageIcon.id);
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                photos.add(imageIcon.url);
            }
        }
        // With no new local images, the ID list is submitted at once without an upload.
        if (photos.size() > 0) {
            DDZGetJason.uploadFiles(this, photos, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    CommonUploadmultifile uploadmultifile = new Gson().fromJson(result, CommonUploadmultifile.class);
                    // A null or non-zero-rc upload response shows the error and skips doSubmit, so
                    // no attachment change is sent.
                    if (uploadmultifile == null || uploadmultifile.rc != 0)
                        Toast.makeText(AfterReceiptDetailActivity.this, DDZResponseUtils.GetReCode(uploadmultifile), Toast.LENGTH_SHORT).show();
                    else {
                        // IDs returned by the upload are appended after the kept ones; continuing
                        // the example, an upload returning id 57 gives fileIds [12, 57].
                        for (int j = 0; j < uploadmultifile.files.size(); j++) {
                            Integer integer = (int) uploadmultifile.files.get(j).id;
                            fileIds.add(integer);
                        }
                        doSubmit();
                    }
                }
            });
        } else {
            doSubmit();

        }
    }

    /**
     * Sends the receipt ID with the complete photo ID list built by uploadFile; on success the
     * detail is reloaded, on failure the server's message is shown.
     */
    private void doSubmit() {

        AfterReceiptEditFileSend send = new AfterReceiptEditFileSend();
        send.userId = ddzCache.getAccountEncryId();
        send.paymentId = id;
        send.photoIds = fileIds;

        String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repairpayment/enclosure", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                AfterReceiptEdit edit = new Gson().fromJson(result, AfterReceiptEdit.class);
                if (edit.rc == 0) {
                    initData();
                } else {
                    Toast.makeText(AfterReceiptDetailActivity.this, DDZResponseUtils.GetReCode(edit), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Bound to tv_add_file by the xUtils Event annotation; the switch handles only that view.
     */
    @Event(R.id.tv_add_file)
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_add_file:
                Intent intent = new Intent(this, FileTypeSelectActivity.class);
                // TYPE APP_UPLOAD_IMAGES is passed to the file picker, and the result comes back in
                // onActivityResult under REQUEST_SELECT_PHOTO.
                intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_IMAGES);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                break;
        }
    }

    /**
     * Fetches the print settings and, on rc 0, builds the printable receipt from
     * afterReceiptDetail into view. It is called only after a successful detail load, so
     * afterReceiptDetail is set when the callback reads it.
     */
    public void setPrintBitmap() {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        String jsonString = send.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/repair/getSmallSet", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                AfterReceiptSet afterReceiptSet = new Gson().fromJson(result, AfterReceiptSet.class);
                if (afterReceiptSet.rc == 0) {

                    // Inflated with no parent, and inflated anew on each detail reload, so the
                    // print button always uses the latest receipt.
                    view = View.inflate(AfterReceiptDetailActivity.this, R.layout.invoic_after_receipt, null);

                    TextView tv_code = (TextView)view.findViewById(R.id.tv_code);
                    TextView tv_linkman = (TextView)view.findViewById(R.id.tv_linkman);
                    TextView tv_material = (TextView)view.findViewById(R.id.tv_material);
                    LinearLayout ll_server = (LinearLayout)view.findViewById(R.id.ll_server);
                    TextView tv_add_user = (TextView)view.findViewById(R.id.tv_add_user);
                    TextView tv_money = (TextView)view.findViewById(R.id.tv_money);
                    TextView tv_pay_time = (TextView)view.findViewById(R.id.tv_pay_time);
                    TextView tv_pay_type = (TextView)view.findViewById(R.id.tv_pay_type);

                    tv_code.setText(afterReceiptDetail.payment.code);
                    tv_linkman.setText(afterReceiptDetail.payment.linkman);
                    tv_material.setText("¥" + afterReceiptDetail.payment.materialFee);
                    // Service lines are rebuilt from scratch, one row per service in the detail.
                    ll_server.removeAllViews();
                    for (int i = 0; i < afterReceiptDetail.payment.server.size(); i++) {
                        AfterReceiptDetail.Payment.Server server = afterReceiptDetail.payment.server.get(i);
                        AfterSaleServerView serverView = new AfterSaleServerView(AfterReceiptDetailActivity.this);
                        // Each line shows the service name and num times money; the multiplication
                        // is done before the string join, so integer values 2 and 30 give ¥60.
                        serverView.refresh3(server.name, "¥" + server.num * server.money);
                        ll_server.addView(serverView);
                    }
                    
                    tv_add_user.setText(afterReceiptDetail.payment.addUser);
                    tv_money.setText("¥" + afterReceiptDetail.payment.money.toString());
                    tv_pay_time.setText(ATADateUtils.getStrTime(new Date(afterReceiptDetail.payment.payTime), "yyyy-MM-dd"));
                    tv_pay_type.setText(afterReceiptDetail.payment.payType.name);

                    ImageView iv_top = (ImageView)view.findViewById(R.id.iv_top);
                    TextView tv_top = (TextView)view.findViewById(R.id.tv_top);
                    ImageView iv_end = (ImageView)view.findViewById(R.id.iv_end);

                    // The header text is shown only when non-empty; text longer than 8 characters
                    // gets a line break after the eighth, so ABCDEFGHIJ prints as ABCDEFGH and IJ
                    // on two lines.
                    if (!ATAStringUtils.isNullOrEmpty(afterReceiptSet.risetest)) {
                        tv_top.setVisibility(View.VISIBLE);
                        if (afterReceiptSet.risetest.length() > 8) {
                            StringBuilder stringBuilder = new StringBuilder(afterReceiptSet.risetest);
                            stringBuilder.insert(8, "\n");
                            afterReceiptSet.risetest = stringBuilder.toString();
                        }
                        tv_top.setText(afterReceiptSet.risetest);
                    }
                    // The header image is loaded only when its URL is non-empty and is scaled to
                    // fit inside the view.
                    if (!ATAStringUtils.isNullOrEmpty(afterReceiptSet.riseurl)) {
                        iv_top.setVisibility(View.VISIBLE);
                        ImageOptions options = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                                .build();
                        x.image().bind(iv_top, afterReceiptSet.riseurl, options);

                    }

                    // The footer image follows the same rule: it is shown and loaded only for a
                    // non-empty URL.
                    if (!ATAStringUtils.isNullOrEmpty(afterReceiptSet.bottomurl)) {
                        iv_end.setVisibility(View.VISIBLE);
                        ImageOptions options = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                                .build();
                        x.image().bind(iv_end, afterReceiptSet.bottomurl, options);
                    }
                } else
                    Toast.makeText(AfterReceiptDetailActivity.this, DDZResponseUtils.GetReCode(afterReceiptSet), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
