/*
 * Shows one reimbursement record fetched by its ID, and lets the user post a comment with photo
 * attachments or withdraw the record through a popup menu. onCreate injects views, reads the ID,
 * builds the customer adapter and popup menu, requests the detail, then wires the buttons. A
 * comment goes through several steps: the dialog opens the photo picker, and onActivityResult
 * hands the chosen photos back to that same dialog. Confirming then calls uploadFile, then
 * getAuditPass, which posts to /audit/comment and reloads the detail through initData. The field
 * code is filled from the detail response, and both the withdrawal requests and the comment
 * request read it.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.ReimbursementCustomerList;
import com.landavel.bts.business.jasondata.ReimbursementDetail;
import com.landavel.bts.business.jasondata.ReimbursementDetailSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Detail screen that reads the reimbursement ID from its starting Intent. When the record is
 * withdrawn, or the screen returns from the edit screen, it reports back with REFRESH set to true
 * and RESULT_OK. ddzCache and isClicked are used here but declared in DDZTitleActivity.
 */
public class ReimbursementDetailActivity extends DDZTitleActivity{
    @ViewInject(R.id.tv_status)TextView tv_status;
    @ViewInject(R.id.tv_money) TextView tv_money;
    @ViewInject(R.id.tv_code) TextView tv_code;
    @ViewInject(R.id.tv_type_name)TextView tv_type_name;
    @ViewInject(R.id.tv_date_name)TextView tv_date_name;
    @ViewInject(R.id.tv_org_name)TextView tv_org_name;
    @ViewInject(R.id.et_reason) TextView et_reason;
    @ViewInject(R.id.lv_cust) ListView lv_cust;
    @ViewInject(R.id.lgv_photo)LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.lv_postTop)View lv_postTop;
    @ViewInject(R.id.ll_postDate)LinearLayout ll_postDate;
    @ViewInject(R.id.tv_postDate)TextView tv_postDate;
    @ViewInject(R.id.lv_postCenter)View lv_postCenter;
    @ViewInject(R.id.lgv_postFiles) LineTextTitleAndImageIconGridView lgv_postFiles;
    @ViewInject(R.id.lv_postBottom)View lv_postBottom;
    @ViewInject(R.id.btn_discuss) Button btn_discuss;
    @ViewInject(R.id.btn_cancel)Button btn_cancel;
    @ViewInject(R.id.apv_process)ApprovalProcessView apv_process;
    @ViewInject(R.id.tv_type)TextView tv_type;
    @ViewInject(R.id.ll_btn_discuss)LinearLayout ll_btn_discuss;
    /**
     * Taken from the "ID" extra, or -1 when the extra is absent; it is sent unchanged to
     * /reimburse/detail and passed on to the edit screen.
     */
    private long id;
    /**
     * Request code for the edit screen; onActivityResult finishes this screen whether the edit
     * screen returns OK or CANCELED.
     */
    private final int FROM_DETAIL_TO_EDIT=101;
    /**
     * Kept as a field so that onActivityResult can deliver the photos picked from inside this
     * dialog; each tap on the discuss button replaces it with a new view.
     */
    DialogRemakeFileView dialogRejectView;
    /**
     * Request code for the EasyPhotos picker started in doGetPhoto.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * Reimbursement code set from the detail response in initData; the /audit/cancel and
     * /audit/comment requests send whatever it holds at that moment.
     */
    String code;
    /**
     * Adapter bound to lstCustomer itself, so initData refills that list in place and refreshCust
     * then calls notifyDataSetChanged.
     */
    CommonATAAdapter<ReimbursementCustomerList.Customer> customerAdapter;
    PopupMenu popupMenu=null;
    ArrayList<ReimbursementCustomerList.Customer> lstCustomer=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be injected after setContentView and before initView touches
        // them, and id must be read before initData sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursement_detail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
        loadEvent();
    }

    private void initIntent(){
        this.id=getIntent().getLongExtra("ID",-1);
    }

    private void initView(){
        this.setTitleBarText("报销详情");
        // Each row is read-only: the amount is shown with two decimals, so a money value of 12.5
        // is displayed as "12.50", and the field is disabled.
        customerAdapter=new CommonATAAdapter<ReimbursementCustomerList.Customer>(this,lstCustomer,R.layout.view_reimbursement_customer) {
            @Override
            public void convert(ViewATAHolder helper, final ReimbursementCustomerList.Customer item, int position) {
                helper.setText(R.id.tv_cust_name, item.custName);
                helper.setText(R.id.tv_addr, item.addr);
                EditText editText=helper.getView(R.id.et_money);
                editText.setText(""+String.format("%.2f",item.money));
                editText.setEnabled(false);

                View view=helper.getView(R.id.rl_content);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row taps only navigate while the inherited isClicked flag is true; the
                        // same flag is set to false when a comment is submitted.
                        if (isClicked) {
                            // custId is passed under a different extra depending on custType: 1
                            // opens the customer info screen, 2 passes it as
                            // AFTER_CUSTOMER_REPAIRID, and 3 passes it as DEPART_ID. Any other
                            // type ignores the tap.
                            switch (item.custType) {
                                case 1:
                                    CustomerSimpleDetailView.goInfoActivity(ReimbursementDetailActivity.this, ddzCache,
                                            item.custId, 0, 0);
                                    break;
                                case 2:
                                    Intent repairIntent = new Intent(ReimbursementDetailActivity.this, AfterDispatchContentActivity.class);
                                    repairIntent.putExtra("AFTER_CUSTOMER_REPAIRID", item.custId);
                                    startActivity(repairIntent);
                                    break;
                                case 3:
                                    Intent intent = new Intent(ReimbursementDetailActivity.this, WholesaleCustomerDetailActivity.class);
                                    intent.putExtra("DEPART_ID", item.custId);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                });
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // The ListView itself is disabled; navigation is wired on each row's rl_content view
        // instead.
        lv_cust.setEnabled(false);
        lgv_photo.setTitle("附件");

        // The popup is anchored to btn_cancel; its items, cancelEdit and cancelDelete, come from
        // order_cancel_select, which is inflated at the end of initView.
        popupMenu=new PopupMenu(this,btn_cancel);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Withdraw-to-edit: posts /audit/cancel with type 1. On rc 0 it opens
                    // AddReimbursementActivity for the same ID with FROM_DETAIL set, and waits for
                    // its result under FROM_DETAIL_TO_EDIT.
                    case R.id.cancelEdit: {
                        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
                        onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
                        onlyUserIdCodeOrIdSend.code = code;
                        onlyUserIdCodeOrIdSend.type = 1;//0撤销，1编辑

                        String jsonStr = onlyUserIdCodeOrIdSend.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(ReimbursementDetailActivity.this, ddzCache.getEnterpriseUrl(), "/audit/cancel", jsonStr, new IGetJason() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                BaseGet baseGet = new Gson().fromJson(jsonStr, BaseGet.class);
                                if (baseGet.rc == 0) {
                                    Toast.makeText(ReimbursementDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ReimbursementDetailActivity.this, AddReimbursementActivity.class);
                                    intent.putExtra("ID", id);
                                    intent.putExtra("FROM_DETAIL", true);
                                    startActivityForResult(intent, FROM_DETAIL_TO_EDIT);
                                } else {
                                    Toast.makeText(ReimbursementDetailActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    break;
                    // Withdraw outright: posts /audit/cancel with type 0. On rc 0 it returns
                    // REFRESH true with RESULT_OK and closes, so the previous screen can reload
                    // its list.
                    case R.id.cancelDelete: {
                        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
                        onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
                        onlyUserIdCodeOrIdSend.code = code;
                        onlyUserIdCodeOrIdSend.type = 0;//0撤销，1编辑

                        String jsonStr = onlyUserIdCodeOrIdSend.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(ReimbursementDetailActivity.this, ddzCache.getEnterpriseUrl(), "/audit/cancel", jsonStr, new IGetJason() {
                            @Override
                            public void onSuccess(String jsonStr) {
                                BaseGet baseGet = new Gson().fromJson(jsonStr, BaseGet.class);
                                if (baseGet.rc == 0) {
                                    Toast.makeText(ReimbursementDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("REFRESH",true);
                                    ReimbursementDetailActivity.this.setResult(RESULT_OK,intent);
                                    finish();
                                } else {
                                    Toast.makeText(ReimbursementDetailActivity.this, DDZResponseUtils.GetReCode(baseGet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    break;
                }
                // Returning false reports the item click as not consumed; both branches have
                // already sent their requests by this point.
                return false;
            }
        });
        getMenuInflater().inflate(R.menu.order_cancel_select, popupMenu.getMenu());
    }

    /**
     * Fetches the detail by id and fills every section. It runs at creation and again after a
     * successful comment, so it clears the customer list, the image grids and the process view
     * before refilling them.
     */
    private void initData(){
        ReimbursementDetailSend reimbursementDetailSend=new ReimbursementDetailSend();
        reimbursementDetailSend.userId=ddzCache.getAccountEncryId();
        reimbursementDetailSend.id=id;
        String jsonStr=reimbursementDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/reimburse/detail",jsonStr,new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                final ReimbursementDetail reimbursementDetail=new Gson().fromJson(jsonStr,ReimbursementDetail.class);
                if(reimbursementDetail.rc==0){
                    // Status 3 is shown as the posted text alone; any other status shows its name
                    // from DDZTypes followed by a space and the server's opinion text.
                    if(reimbursementDetail.reimbursement.status!=3){
                        tv_status.setText(DDZTypes.getAcceptanceStatus(reimbursementDetail.reimbursement.status)+" "+
                                reimbursementDetail.reimbursement.opinion);
                    }else{
                        tv_status.setText("已过账");
                    }
                    tv_money.setText(ATAStringUtils.format(reimbursementDetail.reimbursement.money));
                    tv_code.setText(reimbursementDetail.reimbursement.code);
                    tv_type_name.setText(reimbursementDetail.reimbursement.type.name);
                    // The date field is used as epoch milliseconds and rendered as yyyy-MM-dd.
                    tv_date_name.setText(ATADateUtils.getStrTime(new Date(reimbursementDetail.reimbursement.date),"yyyy-MM-dd"));
                    tv_org_name.setText(reimbursementDetail.reimbursement.org.name);
                    et_reason.setText(reimbursementDetail.reimbursement.remark);

                    // Copies each detail customer into the adapter's Customer type; the detail's
                    // id becomes custId, which the row click handler uses for navigation.
                    lstCustomer.clear();
                    for(ReimbursementDetail.Reimbursement.Customer customer:reimbursementDetail.reimbursement.customer){
                        ReimbursementCustomerList.Customer customer1=new ReimbursementCustomerList.Customer();
                        customer1.custId=customer.id;
                        customer1.custType=customer.custType;
                        customer1.custName=customer.name;
                        customer1.addr=customer.addr;
                        customer1.money=customer.money;
                        lstCustomer.add(customer1);
                    }
                    refreshCust();
                    // The attachment grid is cleared before it is refilled, so a reload does not
                    // duplicate images; with a null or empty list it is hidden instead.
                    if(reimbursementDetail.reimbursement.attachFiles!=null &&
                            reimbursementDetail.reimbursement.attachFiles.size()>0) {
                        lgv_photo.clearImages();
                        lgv_photo.addImages(reimbursementDetail.reimbursement.attachFiles, false, false);
                    }else{
                        lgv_photo.setVisibility(View.GONE);
                    }

                    // The posting section appears only for status 3; it shows postDate in the same
                    // yyyy-MM-dd form and the postFiles images under their own title.
                    if(reimbursementDetail.reimbursement.status==3){
                        lv_postTop.setVisibility(View.VISIBLE);
                        ll_postDate.setVisibility(View.VISIBLE);
                        lv_postCenter.setVisibility(View.VISIBLE);
                        lgv_postFiles.setVisibility(View.VISIBLE);
                        lv_postBottom.setVisibility(View.VISIBLE);
                        lv_postBottom.setVisibility(View.VISIBLE);
                        tv_postDate.setText(ATADateUtils.getStrTime(new Date(reimbursementDetail.reimbursement.postDate),"yyyy-MM-dd"));
                        lgv_postFiles.clearImages();
                        lgv_postFiles.setTitle("过账凭证");
                        lgv_postFiles.addImages(reimbursementDetail.reimbursement.postFiles,false,false);
                    }

                    code=reimbursementDetail.reimbursement.code;
                    // The approval process is fetched only when the response carries a code;
                    // otherwise the buttons keep whatever visibility they already had.
                    if(reimbursementDetail.reimbursement.code!=null) {
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(reimbursementDetail.reimbursement.code,
                                ReimbursementDetailActivity.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                                    @Override
                                    public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                        apv_process.clearProcesses();
                                        apv_process.setProcesses(processes);

                                        // Button rules: when steps exist, discuss is shown and
                                        // cancel only for status 1. When there are none, discuss
                                        // is hidden and the whole bar shows only for status 1. For
                                        // example, status 2 with no steps hides the bar entirely.
                                        if (processes.size() > 0) {
                                            ll_btn_discuss.setVisibility(View.VISIBLE);
                                            btn_discuss.setVisibility(View.VISIBLE);
                                            if (reimbursementDetail.reimbursement.status == 1) {
                                                btn_cancel.setVisibility(View.VISIBLE);
                                            } else {
                                                btn_cancel.setVisibility(View.GONE);
                                            }
                                        } else {
                                            btn_discuss.setVisibility(View.GONE);
                                            if (reimbursementDetail.reimbursement.status == 1) {
                                                ll_btn_discuss.setVisibility(View.VISIBLE);
                                                btn_cancel.setVisibility(View.VISIBLE);
                                            } else {
                                                ll_btn_discuss.setVisibility(View.GONE);
                                                btn_cancel.setVisibility(View.GONE);
                                            }
                                        }
                                        apv_process.setCarbonCopy(carbonCopy);
                                    }
                                });
                    }
                }else{
                    Toast.makeText(ReimbursementDetailActivity.this, DDZResponseUtils.GetReCode(reimbursementDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sets the list height to 61dp per customer, converted to pixels, so three customers give
     * dip2px of 183 and an empty list gets height 0; the adapter is then told the data changed.
     */
    private void refreshCust(){
        ViewGroup.LayoutParams params = lv_cust.getLayoutParams();
        params.height = DensityUtil.dip2px(this,lstCustomer.size()*61);
        lv_cust.setLayoutParams(params);
        customerAdapter.notifyDataSetChanged();
    }

    private void loadEvent(){
        btn_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog view and a new Dialog, so images and text from an
                // earlier attempt are not carried over.
                if(dialogRejectView !=null){
                    dialogRejectView=null;
                }
                dialogRejectView=new DialogRemakeFileView(ReimbursementDetailActivity.this);
                dialogRejectView.setEditViewHint("请输入评论内容");
                // An empty comment is rejected by the dialog view with the given alert message.
                dialogRejectView.setEditCanBeNull(false);
                dialogRejectView.setEditCanNotBeNullAlertMsg("评论内容不能为空");
                final Dialog dialog = new Dialog(ReimbursementDetailActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.addContentView(dialogRejectView,layoutParams);
                dialogRejectView.setOnClickCallBack(new DialogRemakeFileView.IButtonCallback() {
                    @Override
                    public void onSelectFile() {
                        // Every path opens the picker except dismissing an explanation dialog.
                        // With CAMERA granted it opens at once. When a rationale should be shown,
                        // an explanation comes first and OK opens the picker. Otherwise HUAWEI and
                        // HONOR devices get the same explanation, and other brands open the picker
                        // directly.
                        int permissionStatus = ContextCompat.checkSelfPermission(
                                ReimbursementDetailActivity.this, Manifest.permission.CAMERA);
                        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                            //设置了 图片的本地和在线来源 以及 最大选中数量
                            doGetPhoto();
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(ReimbursementDetailActivity.this, Manifest.permission.CAMERA)) {
                            //弹出提示 解释为什么需要 打开动态申请权限的窗口
                            new AlertOpeUtil(ReimbursementDetailActivity.this,
                                    new IAlertCallBack() {
                                        @Override
                                        public void onOkCallBack() {
                                            doGetPhoto();
                                        }

                                        @Override
                                        public void onCancelBack() {
                                        }
                                    }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝",
                                    "确定",
                                    getString(R.string.photo_permission_message));
                        } else {
                            if(Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR") ){
                                //弹出提示 解释为什么需要 打开动态申请权限的窗口
                                new AlertOpeUtil(ReimbursementDetailActivity.this,
                                        new IAlertCallBack() {
                                            @Override
                                            public void onOkCallBack() {
                                                doGetPhoto();
                                            }

                                            @Override
                                            public void onCancelBack() {
                                            }
                                        }).showDialog3(getString(R.string.photo_permission_title), "残忍拒绝",
                                        "确定",
                                        getString(R.string.photo_permission_message));
                            }else {
                                //设置了 图片的本地和在线来源 以及 最大选中数量
                                doGetPhoto();
                            }
                        }

                    }

                    @Override
                    public void onCancelClick() {
                        // Cancel only closes the dialog; nothing is sent.
                        dialog.dismiss();
                    }

                    @Override
                    public void onOKClick(final String reason, final ArrayList<ImageIcon> lstImageIconUpdate) {
                        // A second confirmation precedes the upload; onNegative leaves the comment
                        // dialog open.
                        DialogUIUtils.showMdAlert(ReimbursementDetailActivity.this, "提示",
                                "确认提交？", new DialogUIListener() {
                                    @Override
                                    public void onPositive() {
                                        // isClicked guards against double submission: it is
                                        // cleared before the upload starts, so a second
                                        // confirmation sends nothing.
                                        if(isClicked) {
                                            isClicked=false;
                                            // The progress shown here is hidden in the
                                            // /audit/comment callback, or by DDZGetJason when the
                                            // upload step returns a non-zero rc.
                                            DDZGetJason.showShowProgress(ReimbursementDetailActivity.this);
                                            // uploadFile works asynchronously, so the dialog
                                            // closes right away while the upload and comment
                                            // requests are still running.
                                            uploadFile(reason, lstImageIconUpdate);
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                }).show();
                    }
                });
                dialog.show();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu.show();
            }
        });
    }

    //获取拍摄照片
    private void doGetPhoto(){
        // Opens the EasyPhotos album with Glide for loading images. The file provider authority
        // has to match the provider the app declares, for camera captures to be usable. At most 9
        // photos are returned, under REQUEST_SELECT_PHOTO.
        EasyPhotos.createAlbum(this, true,
                false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(9)//参数说明：最大可选数9
                .start(REQUEST_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and RESULT_CANCELED are handled; other result codes are ignored.
        if(resultCode==RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_PHOTO:
                    ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                    ArrayList<String> selectList = new ArrayList<>();
                    // Each picked photo becomes an ImageIcon holding its local path, with an empty
                    // tag, so uploadFile can later sort it from files already on the server.
                    for (Photo photo : photos) {
                        selectList.add(photo.path);
                    }

                    ArrayList<ImageIcon> lstImageIcon=new ArrayList<>();
                    for (int i = 0; i < selectList.size(); i++) {
                        ImageIcon imageIcon = new ImageIcon();
                        imageIcon.url = selectList.get(i);
                        imageIcon.tag = "";
                        lstImageIcon.add(imageIcon);
                    }
                    // The photos replace the images in the dialog view most recently opened from
                    // the discuss button.
                    dialogRejectView.setImages(lstImageIcon);
                    break;
                // The edit screen is opened only after a successful withdrawal, so in both
                // branches this screen tells its caller to refresh and closes.
                case FROM_DETAIL_TO_EDIT:
                    Intent intent = new Intent();
                    intent.putExtra("REFRESH",true);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }else if(resultCode==RESULT_CANCELED) {
            switch (requestCode) {
                case FROM_DETAIL_TO_EDIT:
                    Intent intent = new Intent();
                    intent.putExtra("REFRESH",true);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Splits the dialog's images: the add-button placeholder is skipped, icons with a non-zero id
     * are already on the server and keep their ids, and icons with id 0 and a non-empty url are
     * uploaded. For example, [id 7, local path A, add button] gives fileIds [7] and filenames [A].
     * If the upload returns id 12, the comment is sent with [7, 12].
     */
    private void uploadFile(final String opinion,ArrayList<ImageIcon> lstImageIcon){
        final ArrayList<Integer> fileIds=new ArrayList<>();
        ArrayList<String> filenames = new ArrayList<>();
        for(int i=0;i<lstImageIcon.size();i++){
            final ImageIcon imageIcon=lstImageIcon.get(i);
            if(!imageIcon.isAddBtn && imageIcon.id!=0){
                fileIds.add((int) imageIcon.id);
            }
            if(!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id==0){
                filenames.add(imageIcon.url);
            }
        }
        if(filenames.size()>0) {
            DDZGetJason.uploadFiles(this, filenames, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String jsonStr) {
                    CommonUploadmultifile commonUploadmultifile = new Gson().fromJson(jsonStr, CommonUploadmultifile.class);
                    // If the upload fails or cannot be parsed, a toast shows the error and no
                    // comment is sent.
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            Integer fileId=(int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }

                        getAuditPass(opinion, fileIds);
                    } else {
                        Toast.makeText(ReimbursementDetailActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            // With nothing new to upload, the comment is sent at once with the existing ids, which
            // may be an empty list.
            getAuditPass(opinion, fileIds);
        }
    }

    /**
     * Posts the comment for the current code with the opinion text. File ids are attached only
     * when at least one exists; otherwise the field keeps AuditPassSend's default.
     */
    private void getAuditPass(String opinion,ArrayList<Integer> fileIds){
        AuditPassSend auditPassSend=new AuditPassSend();
        auditPassSend.userId=ddzCache.getAccountEncryId();
        auditPassSend.code=code;
        auditPassSend.opinion=opinion;
        if(fileIds!=null && fileIds.size()>0){
            auditPassSend.fileIds=fileIds;
        }
        final String jsonStr=auditPassSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/audit/comment",jsonStr,new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                // The progress shown before the upload is hidden as soon as the comment reply
                // arrives, whether it succeeded or not.
                DDZGetJason.hideShowProgress();
                AuditPass auditDetail=new Gson().fromJson(jsonStr,AuditPass.class);
                if(auditDetail.rc==0){
                    // On success the whole detail is reloaded, so the new comment appears in the
                    // approval process view.
                    initData();
                    Toast.makeText(ReimbursementDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                }else{
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(ReimbursementDetailActivity.this, DDZResponseUtils.GetReCode(auditDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
