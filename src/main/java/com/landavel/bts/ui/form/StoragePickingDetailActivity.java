/*
 * Loads one picking document by the id passed in the intent and displays its customer, header
 * fields, products, photos and approval process, and offers a share popup for it. onCreate reads
 * the id, builds the share popup with its listeners, then requests the detail and the share info;
 * both replies arrive in asynchronous callbacks that fill the views. Detail products are copied
 * into productList and drawn by setProducts, which redraws every row whenever a barcode section is
 * toggled. The popup's thumbnail can be replaced by picking one photo, which is uploaded; the
 * returned URL goes into shareImageUrl, which shareCase later reads together with shareLink.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.OnlyUserIdPickingIdSend;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ShareInfo;
import com.landavel.bts.business.jasondata.StoragePickingDetail;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 领料单详情
 */
public class StoragePickingDetailActivity extends DDZTitleActivity {


    /**
     * Picking document id taken from the "ID" extra, or 0 when the extra is absent; it is sent
     * with both the detail request and the share-info request.
     */
    private long id;

    /**
     * Customer block; getDetail fills it and makes the customer views visible only when the reply
     * carries a customer with a non-null name.
     */
    @ViewInject(R.id.ll_cust)
    LinearLayout ll_cust;

    @ViewInject(R.id.tv_cust_name)
    TextView tv_cust_name;

    @ViewInject(R.id.tv_addr)
    TextView tv_addr;

    @ViewInject(R.id.lscav_cust)
    com.elberio.platform.ui.widget.LineShowCommonATAView lscav_cust;

    @ViewInject(R.id.line_cust)
    View line_cust;

    /**
     * Photo grid that is filled from the detail images, or hidden when there are none.
     */
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;


    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;

    @ViewInject(R.id.lscav_store)
    LineShowCommonATAView lscav_store;

    @ViewInject(R.id.lscav_pickUser)
    LineShowCommonATAView lscav_pickUser;

    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;

    @ViewInject(R.id.lscav_time)
    LineShowCommonATAView lscav_time;

    /**
     * Remark text, hidden when the remark is null or empty.
     */
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;

    /**
     * Product rows container, emptied and rebuilt on every setProducts call.
     */
    @ViewInject(R.id.ll_products)
    LinearLayout ll_products;

    /**
     * Approval steps view, filled by a second lookup keyed on the document code once the detail
     * has arrived.
     */
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Inflated share popup layout; the callbacks look up its title, description and image views by
     * id, so initView must inflate it before the share-info or upload replies can arrive.
     */
    View pop_float_share;

    PopupWindow popupWindow_float_share;

    /**
     * Target link of the shared web page, set only from a successful share-info reply.
     */
    private String shareLink;
    /**
     * Thumbnail URL for sharing, written by the share-info reply and by a successful upload, so
     * whichever of the two finishes later wins.
     */
    public String shareImageUrl;

    ArrayList<Integer> fileIds = new ArrayList<>();

    /**
     * Local copies of the reply's products; each keeps its own showBarCode flag, which setProducts
     * reads on every redraw, so toggled state survives the rebuild.
     */
    private ArrayList<Product> productList = new ArrayList<>();

    /**
     * Chooses which screen a customer click opens (1, 2 or 3); any other value, including the
     * initial 0, makes the click do nothing.
     */
    private int custType;//客户类型 1-终端 2-售后 3-批发
    private long custId;


    /**
     * The order matters: injection must come before initView, which uses the injected views, and
     * initIntent must come before initView because getDetail, started inside initView, sends the
     * id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_picking_detail);
        x.view().inject(this);
        initIntent();
        initView();
        loadShareInfo();
    }

    private void initIntent()
    {
        id = getIntent().getLongExtra("ID",0);
    }

    private void initView()
    {
        // The title and the right-hand button label are escaped literals; the button opens the
        // share popup.
        setTitleBarText("\u9886\u6599\u5355\u8be6\u60c5");
        //region 初始化分享弹窗
        setTitleBarRightText("\u5206\u4eab", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The popup opens only while the inherited isClicked flag is true; this handler
                // clears it after showing the popup.
                if(isClicked) {
                    // The popup fills the screen and is placed centered on the window's decor view
                    // with offsets of 7 and 112.
                    popupWindow_float_share.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 7, 112);
                    isClicked = false;
                }

            }
        });

        // 加载分享自定义布局
        pop_float_share = View.inflate(this, R.layout.activity_share_popup, null);
        // 设置背景色
        pop_float_share.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // 设置各个参数
        popupWindow_float_share = new PopupWindow(pop_float_share, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These settings let the keyboard come up for the title and description fields and resize
        // the popup around it; without focusable the edit fields could not take input.
        popupWindow_float_share.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_share.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_share.setFocusable(true);
        final EditText et_title = pop_float_share.findViewById(R.id.et_title);
        final EditText et_desc = pop_float_share.findViewById(R.id.et_desc);
        final ImageView iv_pop = pop_float_share.findViewById(R.id.iv_pop);
        TextView tv_cancel = pop_float_share.findViewById(R.id.tv_cancel);
        TextView tv_confirm = pop_float_share.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the edited text and restores the default icon, but shareImageUrl
                // keeps any uploaded URL, so the next share still uses it.
                popupWindow_float_share.dismiss();
                et_title.setText("");
                et_desc.setText("");
                iv_pop.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon));
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm shares with the current edited text; the thumbnail comes from
                // shareImageUrl, not from the image view.
                popupWindow_float_share.dismiss();
                shareCase(et_title.getText().toString(),et_desc.getText().toString());
            }
        });
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a thumbnail: with camera permission granted the picker opens at once;
                // when a rationale should be shown, a dialog opens the picker on OK; otherwise the
                // two listed brands get the same dialog and all other devices open the picker
                // directly. Cancel does nothing in every case.
                if (ContextCompat.checkSelfPermission(StoragePickingDetailActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    doGetPhoto();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(StoragePickingDetailActivity.this, Manifest.permission.CAMERA)) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(StoragePickingDetailActivity.this,
                                new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {
                                    }
                                }
                        );
                        alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "\u6b8b\u5fcd\u62d2\u7edd", "\u786e\u5b9a", getString(R.string.photo_permission_message));
                    } else
                    {
                        // The brand check compares exact, case-sensitive strings.
                        if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                            AlertOpeUtil alertOpeUtil = new AlertOpeUtil(StoragePickingDetailActivity.this,
                                    new IAlertCallBack() {
                                        @Override
                                        public void onOkCallBack() {
                                            doGetPhoto();
                                        }

                                        @Override
                                        public void onCancelBack() {
                                        }
                                    }
                            );
                            alertOpeUtil.showDialog3(getString(R.string.photo_permission_title), "\u6b8b\u5fcd\u62d2\u7edd", "\u786e\u5b9a", getString(R.string.photo_permission_message));
                        } else {
                            doGetPhoto();
                        }
                    }
                }
            }
        });
        //endregion

        lscav_cust.setTv_content("");
        // The customer line shows empty content and no arrow; the name and address go into the
        // separate text views.
        lscav_cust.setShowArrow(false);

        // Only starts the request; the views are filled later in the callback, after initView has
        // returned.
        getDetail();

        lgv_photo.showTitle(false);

        //region 跳转客户详情
        ll_cust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isClicked)
                {
                    // Example: custType 3 with custId 42 opens the wholesale detail screen with
                    // DEPART_ID=42; type 1 opens the customer info screen with the cache, the id
                    // and two zeros, and type 2 passes the id as AFTER_CUSTOMER_REPAIRID.
                    switch (custType)
                    {
                        case 1:
                            CustomerSimpleDetailView.goInfoActivity(StoragePickingDetailActivity.this,
                                    ddzCache, custId,0,0);
                            break;
                        case 2:
                            Intent intent_after =  new Intent(StoragePickingDetailActivity.this, AfterDispatchContentActivity.class);
                            intent_after.putExtra("AFTER_CUSTOMER_REPAIRID", custId);
                           startActivity(intent_after);
                            break;
                        case 3:
                            Intent intent = new Intent(StoragePickingDetailActivity.this, WholesaleCustomerDetailActivity.class);
                            intent.putExtra("DEPART_ID", custId);
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
        //endregion
    }

    //打开相册选择图片
    private void doGetPhoto() {
        // A count of 1 limits the album to one photo, and request code 1 must match the check in
        // onActivityResult.
        final int count = 1;
        EasyPhotos.createAlbum(StoragePickingDetailActivity.this, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority("com.landavel.bts.fileprovider")
                .setCount(count)
                .start(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; since at most one photo can be chosen,
        // only the first path is uploaded.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            final ArrayList<String> picPaths = new ArrayList<>();
            for (Photo photo : resultPhotos) {
                picPaths.add(photo.path);
            }
            if(picPaths.size() > 0)
                uploadfile(picPaths.get(0));
        }
    }

    //上传图片
    private void uploadfile(final String localpath)
    {
        // The upload helper takes a list, so the single path is wrapped in one.
        ArrayList<String> localpaths = new ArrayList<>();
        localpaths.add(localpath);
        DDZGetJason.uploadFiles(StoragePickingDetailActivity.this,localpaths,ddzCache.getEnterpriseUrl(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile info = new Gson().fromJson(result, CommonUploadmultifile.class);
                // The reply is used only when it parses, rc is 0 and it holds at least one file;
                // the preview is decoded from the local file rather than downloaded, and on any
                // other reply the preview and URL stay unchanged.
                if (info != null && info.rc == 0 && info.files.size() > 0) {
                    CommonUploadmultifile.File file = info.files.get(0);
                    shareImageUrl = file.url;
                    ImageView iv_pop = pop_float_share.findViewById(R.id.iv_pop);
                    iv_pop.setImageBitmap(BitmapFactory.decodeFile(localpath));
                }
            }
        });
    }

    private void shareCase(String title,String desc) {
        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();

        // Builds a web link from shareLink with the edited title and description and a thumbnail
        // from shareImageUrl, then opens the share panel limited to the two listed targets; the
        // outcome goes to umShareListener.
        UMWeb web = new UMWeb(shareLink);
        web.setTitle(title);
        web.setDescription(desc);

        UMImage image = new UMImage(StoragePickingDetailActivity.this, shareImageUrl);
        web.setThumb(image);

        new ShareAction(StoragePickingDetailActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)//分享平台，微信，朋友圈
                .withText("\u591a\u5e73\u53f0\u5206\u4eab")
                .withMedia(web)//分享内容
                .setCallback(umShareListener)//回调监听器
                .open();
    }

    /**
     * Of the four callbacks, only onError acts, showing a short toast that starts with the
     * platform name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(StoragePickingDetailActivity.this, platform + " \u5206\u4eab\u5931\u8d25\u5566,\u8bf7\u786e\u4fdd\u5fae\u4fe1\u80fd\u6b63\u5e38\u4f7f\u7528", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    //获取分享信息
    private void loadShareInfo()
    {
        // Sends the user id and picking id to "/picking/getshareinfo"; when rc is 0 it stores the
        // link and image URL and pre-fills the popup's title and description, and otherwise it
        // toasts the text that DDZResponseUtils gives for the reply.
        OnlyUserIdPickingIdSend send = new OnlyUserIdPickingIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.pickingId = id;
        DDZGetJason.getEnterpriseJasonData(StoragePickingDetailActivity.this,
                ddzCache.getEnterpriseUrl(), "/picking/getshareinfo",send.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ShareInfo info = new Gson().fromJson(result,ShareInfo.class);
                        if(info.rc == 0)
                        {
                            shareLink = info.shareData.link;
                            shareImageUrl = info.shareData.imgUrl;
                            EditText et_title = pop_float_share.findViewById(R.id.et_title);
                            et_title.setText(info.shareData.tilte);
                            EditText et_desc = pop_float_share.findViewById(R.id.et_desc);
                            et_desc.setText(info.shareData.desc);
                        }else {
                            Toast.makeText(StoragePickingDetailActivity.this,DDZResponseUtils.GetReCode(info),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void getDetail()
    {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id =  id;
        String json = send.getJsonString();
        // Uses the variant without a progress display; the reply is parsed as
        // StoragePickingDetail, and any rc other than 0 only shows a toast.
        DDZGetJason.getEnterpriseJasonDataHideProgress(StoragePickingDetailActivity.this, ddzCache.getEnterpriseUrl(), "/picking/detail",json,new IGetJason() {
            @Override
            public void onSuccess(String result) {
                StoragePickingDetail storageDetail = new Gson().fromJson(result,StoragePickingDetail.class);
                if(storageDetail.rc == 0)
                {
                    StoragePickingDetail.Pick pick = storageDetail.pick;

                    // Without a named customer the block stays in its layout state, and custType
                    // and custId keep their earlier values (0 at first), so a customer click
                    // matches no case.
                    if(pick.cust != null && pick.cust.name != null)
                    {
                        lscav_cust.setVisibility(View.VISIBLE);
                        ll_cust.setVisibility(View.VISIBLE);
                        tv_addr.setText(pick.cust.addr);
                        tv_cust_name.setText(pick.cust.name);
                        line_cust.setVisibility(View.VISIBLE);
                        custType = pick.cust.custType;
                        custId = pick.cust.id;
                    }
                    lscav_code.setTv_content(pick.code);
                    // Store, pick user and agent user are each set only when both the object and
                    // its name are non-null, which leaves the view's default content otherwise.
                    if(pick.store != null && pick.store.name != null)
                        lscav_store.setTv_content(pick.store.name);
                    if(pick.pickUser != null && pick.pickUser.name != null)
                        lscav_pickUser.setTv_content(pick.pickUser.name);
                    if(pick.agentUser != null && pick.agentUser.name != null)
                        lscav_agentUser.setTv_content(pick.agentUser.name);
                    // The time is taken as epoch milliseconds, with 0 meaning absent, and only the
                    // date part is shown.
                    if(pick.time != 0)
                        lscav_time.setTv_content(ATADateUtils.getStrTime(new Date(pick.time),"yyyy-MM-dd"));
                    if(ATAStringUtils.isNullOrEmpty(pick.remark))
                        tv_reason.setVisibility(View.GONE);
                    else
                        tv_reason.setText(pick.remark);

                    //商品
                    for (StoragePickingDetail.Product product:pick.products) {
                        Product pd = new Product();
                        pd.code = product.code;
                        pd.name = product.name;
                        pd.model = product.model;
                        pd.unitName = product.unitName;
                        Product.Bland bland = new Product.Bland();
                        bland.code = product.blandCode;
                        bland.name = product.blandName;
                        pd.bland = bland;
                        pd.num = product.num;
                        pd.num2 = product.num2;
                        pd.unitName2 = product.unitName2;
                        pd.price = product.price;
                        pd.barCodes = product.barcodes;
                        pd.barCodeList = new ArrayList<>();
                        if(!ATAStringUtils.isNullOrEmpty(pd.barCodes))
                        {
                            pd.barCodeList.addAll(Arrays.asList(product.barcodes.split(",")));
                        }

                        // Products are appended without clearing first, so each detail reply adds
                        // to whatever productList already holds.
                        productList.add(pd);
                    }
                    // Runs once after the loop so that all rows are drawn in one pass.
                    setProducts();

                    // With images the grid is cleared and then filled; a null or empty list hides
                    // it.
                    if(storageDetail.pick.images != null && storageDetail.pick.images.size() > 0)
                    {
                        lgv_photo.clearImages();
                        lgv_photo.showDatums(storageDetail.pick.images, false, false);
                    } else
                    {
                        lgv_photo.setVisibility(View.GONE);
                    }

                    // The approval lookup needs the document code; its callback replaces the shown
                    // steps and sets the carbon-copy text.
                    if(!ATAStringUtils.isNullOrEmpty(pick.code))
                    {
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(pick.code, StoragePickingDetailActivity.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                                apv_process.setCarbonCopy(carbonCopy);
                            }
                        });
                    }
                }
                else{
                    Toast.makeText(StoragePickingDetailActivity.this, DDZResponseUtils.GetReCode(storageDetail),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds every product row from productList. Each row is read-only, with price and count
     * disabled and the delete control made invisible while keeping its space, and a toggle redraws
     * the whole list instead of updating a single row.
     */
    private void setProducts()
    {
        ll_products.removeAllViews();
        for (int i = 0;i < productList.size();i++)
        {
            final Product product = productList.get(i);
            View v = View.inflate(this, R.layout.item_storage_picking_product_view, null);

            TextView tv_productName = v.findViewById(R.id.tv_productName);
            TextView tv_productCode = v.findViewById(R.id.tv_productCode);
            TextView tv_productModel = v.findViewById(R.id.tv_productModel);
            TextView tv_brandName = v.findViewById(R.id.tv_brandName);

            EditText et_price = v.findViewById(R.id.et_price);
            // Start alignment is set here on the disabled price and count fields.
            et_price.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            View view_line_price = v.findViewById(R.id.view_line_price);
            view_line_price.setVisibility(View.GONE);

            EditText et_count = v.findViewById(R.id.et_count);
            et_count.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            TextView tv_unitName = v.findViewById(R.id.tv_unitName);

            View fl_delete = v.findViewById(R.id.fl_delete);

            tv_productName.setText(product.name);
            tv_productCode.setText(product.code);
            tv_productModel.setText(product.model);
            tv_brandName.setText(product.bland.name);
            et_price.setText("" +  product.price);
            et_price.setEnabled(false);
            // Example: num 5, unitName "box", num2 60 and unitName2 "pcs" give "5box(60pcs)"; the
            // bracketed part appears only when num2 is nonzero and unitName2 is non-empty.
            if(product.num2 != 0 && !ATAStringUtils.isNullOrEmpty(product.unitName2))
                et_count.setText("" +  product.num + product.unitName + "(" + product.num2 + product.unitName2 + ")");
            else
                et_count.setText("" +  product.num + product.unitName);
            et_count.setEnabled(false);
            fl_delete.setVisibility(View.INVISIBLE);

            LinearLayout ll_arrow = v.findViewById(R.id.ll_arrow);
            final ImageView iv_arrow = v.findViewById(R.id.iv_arrow);
            // The toggle listeners on the arrow row, the arrow icon and the barcode title are
            // attached only when the product has barcodes; each one flips showBarCode and redraws.
            if(product.barCodeList.size() > 0)
            {
                //设置箭头
                ll_arrow.setVisibility(View.VISIBLE);
                ll_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });
                iv_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });
                v.findViewById(R.id.barcodes_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        product.showBarCode = !product.showBarCode;
                        setProducts();
                    }
                });
            }
            else
            {
                ll_arrow.setVisibility(View.GONE);
            }

            ll_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            LinearLayout ll_barcodes = v.findViewById(R.id.ll_barcodes);

            // Expanded rows turn the arrow to 0 degrees and list each barcode in its own inflated
            // row with its delete icon hidden; collapsed rows turn it to 270 degrees and hide the
            // list.
            if(product.showBarCode)
            {
                iv_arrow.setRotation(0);
                //显示条形码
                ll_barcodes.setVisibility(View.VISIBLE);
                //初始化条形码
                ll_barcodes.removeAllViews();
                for (String barcode:product.barCodeList) {
                    View view_barcode = View.inflate(this,R.layout.item_storage_scan_product_barcode,null);
                    ImageView iv_delete = view_barcode.findViewById(R.id.iv_delete);
                    iv_delete.setVisibility(View.GONE);
                    TextView tv_barcode = view_barcode.findViewById(R.id.tv_barcode);
                    tv_barcode.setText(barcode);
                    ll_barcodes.addView(view_barcode);
                }
            }
            else
            {
                iv_arrow.setRotation(270);
                ll_barcodes.setVisibility(View.GONE);
            }
            ll_products.addView(v);
        }
    }
}
