/*
 * Screen for creating or editing one contract change that adds and removes products for a
 * customer, together with an amount, a date, a remark and photos. Launch extras set the customer,
 * the mode and the discount settings; in edit mode the saved change is fetched and its products
 * are split by the sign of their quantity. Added and removed products are edited in child screens,
 * and showProduct merges them into allProduct and recomputes the amount. Submitting runs
 * checkFormat, then resolves an approval flow, uploads new photos and finally posts the change;
 * each step starts the next from its network callback, and the flow picker's result resumes the
 * chain through onActivityResult. Removed products are held locally with negative quantities.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.ProductChangeDetail;
import com.landavel.bts.business.jasondata.ProductChangeDetailSend;
import com.landavel.bts.business.jasondata.ProductChangeGet;
import com.landavel.bts.business.jasondata.ProductChangeSend;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GlideEngine;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.widget.ListviewInListview;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractAddCutProductActivity extends DDZTitleActivity {
    /**
     * Values of the "TYPE" extra; only EDIT_TYPE is ever tested, so any other value, including the
     * default 0, behaves as a new change.
     */
    public static int NEW_TYPE = 1;
    public static int EDIT_TYPE = 2;
    /**
     * Request code handed to the album picker as its start code and matched again in
     * onActivityResult.
     */
    private final int REQUEST_PHOTO_IMAGE = 2;

    protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Request codes for the add-product and cut-product child screens; their results replace
     * addProducts or cutProducts.
     */
    private final int CODE_ADD_PRODUCT = 3;
    private final int CODE_CUT_PRODUCT = 4;

    /**
     * Read with a default of 0 when the extra is absent, then boxed into a Long and sent as the
     * customer id.
     */
    private Long customId;
    /**
     * Set only in edit mode; otherwise it stays 0 and submitData does not send it.
     */
    private long chgId;
    private String custName;
    private String salesman;
    private int type;
    /**
     * Milliseconds parsed from the date text by checkFormat and sent as chgTime.
     */
    private long changDate;
    /**
     * Amount parsed from et_price by checkFormat; showProduct's local total of the same name does
     * not change this field.
     */
    private double money;
    /**
     * Approval flow id; left null when the server reports no flows, otherwise taken from the
     * single flow or from the picker screen.
     */
    private Long flowId;
    /**
     * Discount settings from the launch intent, passed on to the add-product screen; useDiscount
     * also shows the discount column in the product table.
     */
    private boolean useDiscount;
    private float lowDiscount;
    private float defaultDiscount;

    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    @ViewInject(R.id.et_price)
    EditText et_price;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.gv_pic)
    GridViewNoScroll gv_pic;

    /**
     * Grid items: newly picked photos have id 0 and a local path in url, photos loaded from the
     * server keep their nonzero id, and an add-button item is kept at the end.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    ImageIconGridViewDynAdapter photoCommonATAAdapter;
    private ArrayList<String> lstPhotoPath;

    /**
     * addProducts holds non-negative quantities and cutProducts negative ones; allProduct is their
     * concatenation, rebuilt by showProduct and read by the list adapter and by submitData.
     */
    ArrayList<Product> addProducts = new ArrayList<>();
    ArrayList<Product> cutProducts = new ArrayList<>();
    ArrayList<Product> allProduct = new ArrayList<>();

    /**
     * Rebuilt by each uploadFiles call: ids of photos already on the server first, then the ids
     * returned for new uploads.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();  //记录的图片id列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_add_cut);
        // Binds the @ViewInject fields and the @Event handler, so it must run before initView
        // touches any view.
        x.view().inject(this);
        // initIntent must come first because initView reads type to decide whether to load an
        // existing change.
        initIntent();
        initView();
        initEvent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
        type = intent.getIntExtra("TYPE", 0);
        // The change id is only read in edit mode.
        if (type == EDIT_TYPE) {
            chgId = intent.getLongExtra("CONTRACT_CHANGE_ID", 0);
        }
        useDiscount = intent.getBooleanExtra("CONTRACT_PARAM_USEDISCOUNT", false);
        lowDiscount = intent.getFloatExtra("CONTRACT_PARAM_LOWDISCOUNT", 0);
        defaultDiscount = intent.getFloatExtra("", 1.0f);
    }

    private void initView() {
        setTitleBarText("合同增减单");
        setTitleBarRightTextWithView("提交", new BarTitleATAView.IATATitleBarRightClickWithView() {
            @Override
            @SGSingleClick
            public void onRightClickWithView(View v) {
                System.out.println("dev");
                // Only a valid form starts the asynchronous flow, upload and submit chain.
                if (ContractAddCutProductActivity.this.checkFormat()) {
                    getFunctionFlow();
                }
            }
        });

        //图片可选择和删除
        ImageIcon icon = new ImageIcon();
        // Seeds the grid with a lone add-button item so photos can be picked even when none exist
        // yet.
        icon.isAddBtn = true;
        lstPhoto.add(icon);
        photoCommonATAAdapter = new ImageIconGridViewDynAdapter(this,
                lstPhoto, R.layout.view_image_icon, gv_pic, false, 130);
        gv_pic.setAdapter(photoCommonATAAdapter);

        if (type == EDIT_TYPE) {
            // In edit mode the form is filled asynchronously from the server.
            getContractChangeDetail();
        }

    }

    //默认初始化事件
    private void initEvent() {
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the add-button item opens the picker; taps on photos are not handled here.
                if (lstPhoto.get(i).isAddBtn) {
                    pickImage(REQUEST_PHOTO_IMAGE);
                }
            }
        });
    }

    /**
     * Bound to these three views by the injection call in onCreate.
     */
    @Event({R.id.tv_product_add, R.id.tv_product_cut, R.id.tv_date})
    private void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_product_add:
                intent = new Intent(ContractAddCutProductActivity.this, ContractAddProductActivity.class);
                // Passes the current add list so the child screen starts from it; its result
                // replaces the list in onActivityResult.
                intent.putExtra("PRODUCES", addProducts);
                intent.putExtra("CONTRACT_PARAM_USEDISCOUNT", useDiscount);
                intent.putExtra("CONTRACT_PARAM_LOWDISCOUNT", lowDiscount);
                intent.putExtra("", defaultDiscount);
                startActivityForResult(intent, CODE_ADD_PRODUCT);
                break;
            case R.id.tv_product_cut:
                intent = new Intent(ContractAddCutProductActivity.this, ContractCutProductActivity.class);
                intent.putExtra("CUSTOM_ID", customId);
               // Quantities are flipped to positive before the list is handed to the child and
               // flipped back once the activity has been started, so a local -3 is sent as 3 and
               // is -3 again afterwards.
               for(int i=0;i<cutProducts.size();i++){
                  cutProducts.get(i).num=-cutProducts.get(i).num;//缩减负数传到
               }
                intent.putExtra("PRODUCES", cutProducts);
                startActivityForResult(intent, CODE_CUT_PRODUCT);
                for(int i=0;i<cutProducts.size();i++){
                    cutProducts.get(i).num=-cutProducts.get(i).num;
                }
                break;
            case R.id.tv_date:
                // The picker opens on today's date; the chosen string is later parsed by
                // checkFormat with the pattern "yyyy-MM-dd".
                DialogUIUtils.showDatePick(ContractAddCutProductActivity.this, Gravity.CENTER, "选择日期", ATADateUtils.getDateLongs(new Date()), 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        tv_date.setText(selectedDate);
                    }

                    @Override
                    public void onCancelSelectedDate() {

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the user id and chgId to /productchange/detail; on rc 0 it fills the amount, date and
     * remark, splits the products and rebuilds the photo grid, otherwise it shows the server's
     * error text.
     */
    private void getContractChangeDetail() {
        ProductChangeDetailSend send = new ProductChangeDetailSend();
        send.userId = ddzCache.getAccountEncryId();
        send.chgId = chgId;
        String jsonObj = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ContractAddCutProductActivity.this, ddzCache.getEnterpriseUrl(), "/productchange/detail",
                jsonObj, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        ProductChangeDetail detail = new Gson().fromJson(result, ProductChangeDetail.class);
                        if (detail.rc == 0) {
                            et_price.setText(ATAStringUtils.format(detail.productchange.money));
                            // chgTime is treated as milliseconds when building the Date.
                            tv_date.setText(ATADateUtils.getStrTime(new Date(detail.productchange.chgTime), "yyyy-MM-dd"));
                            et_remark.setText(detail.productchange.remark);
                            //取正负的商品
                            if (detail.productchange.products != null) {
                                for (Product ye : detail.productchange.products) {
                                    // A quantity below zero goes to cutProducts and anything else,
                                    // zero included, to addProducts; for example -2 is a removal
                                    // and 0 counts as an addition.
                                    if(ye.num<0.0F){
                                        cutProducts.add(ye);
                                    }else{
                                        addProducts.add(ye);
                                    }

                                }
                            }

                            // showProduct overwrites et_price with a total computed from the
                            // products, so the next line puts back the amount saved on the server.
                            showProduct();
                            et_price.setText(ATAStringUtils.format(detail.productchange.money));

                            //图片
                            ArrayList<ProductChangeDetail.ProductChange.Image> img = detail.productchange.images;
                            // The grid is replaced only when the server returns images; otherwise
                            // the lone add button stays.
                            if (img != null && img.size() > 0) {
                                lstPhoto.clear();
                                for (ProductChangeDetail.ProductChange.Image imgTem : img) {
                                    ImageIcon imageIcon = new ImageIcon();
                                    // Keeping the server id makes uploadFiles reuse this photo by
                                    // id instead of uploading it again.
                                    imageIcon.id = imgTem.id;
                                    imageIcon.url = imgTem.url;
                                    imageIcon.smallUrl = imgTem.smallurl;
                                    lstPhoto.add(imageIcon);
                                }
                                ImageIcon icon = new ImageIcon();
                                icon.isAddBtn = true;
                                // The add button is appended last, after the loaded photos.
                                lstPhoto.add(icon);
                            }
                            photoCommonATAAdapter.notifyDataSetChanged();

                        } else {
                            ToastUtils.makeText(ContractAddCutProductActivity.this, DDZResponseUtils.GetReCode(detail));
                        }
                    }
                });
    }


    //展示商品
    private void showProduct() {
        // The container and the merged list are cleared on every call so repeated calls never
        // duplicate rows; with both lists empty nothing is drawn and et_price is left as it was.
        ll_product.removeAllViews();
        allProduct.clear();
        if (addProducts.size() > 0 || cutProducts.size() > 0) {
            View v = View.inflate(this, R.layout.view_product_add_cut, null);
            // The discount header is shown only when discounts are in use.
            if (useDiscount) {
                v.findViewById(R.id.tv_discount).setVisibility(View.VISIBLE);
                v.findViewById(R.id.lv_discount).setVisibility(View.VISIBLE);
            }
            ListviewInListview lvilv = (ListviewInListview) v.findViewById(R.id.lvilv_detail);

            // Additions come first, then removals; the table shows this order and submitData sends
            // it.
            allProduct.addAll(addProducts);
            allProduct.addAll(cutProducts);
            lvilv.setAdapter(new CommonATAAdapter<Product>(this, allProduct, R.layout.item_product_add_cut) {
                @Override
                public void convert(ViewATAHolder holder, Product product, int position) {
                    holder.setText(R.id.tv_name, product.bland.name + "-" + product.name);
                    holder.setText(R.id.tv_model, product.model);
                    holder.setText(R.id.tv_price, product.price + "");
                    holder.setText(R.id.tv_saleInstallFee, product.saleInstallFee + "");
                    holder.setText(R.id.tv_num, product.num + "");

                    holder.setText(R.id.tv_warranty, product.warranty + "");
                    holder.setText(R.id.tv_remark, product.remark);

                    if (useDiscount) {
                        holder.setViewVisible(R.id.lv_discount, View.VISIBLE);
                        holder.setViewVisible(R.id.tv_discount, View.VISIBLE);
                        holder.setText(R.id.tv_discount, product.discount + "");
                    }

                    // Positive quantities are shown in the green assist color; zero and negative
                    // ones use the destructive color.
                    TextView numMinTV=(TextView) holder.getView(R.id.tv_num);//小于0，设成红色

                    if(product.num>0.0f){
                    numMinTV.setTextColor(getResources().getColor(R.color.assist_green));
                     }else{
                     numMinTV.setTextColor(getResources().getColor(R.color.textColor_alert_button_destructive));
                     }
                    ImageView imageView = (ImageView) holder.getView(R.id.iv_product_type);
                    // productFrom values 2 and 1 pick two different badges; any other value clears
                    // the image so a reused row does not keep an old badge.
                    if (product.productFrom == 2) {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                    } else if (product.productFrom == 1) {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                    } else {
                        imageView.setImageDrawable(null);
                    }

                }
            });
            ll_product.addView(v);

            // Sums price*num + saleInstallFee*num over both lists, and removals subtract because
            // their quantities are negative: adding price 100, fee 10, num 2 gives 220, removing
            // price 50, fee 0, num -1 gives -50, total 170.
            double money = 0;
            for (Product item : addProducts) {
                money += item.price * item.num + item.saleInstallFee * item.num;
            }
            for (Product item : cutProducts) {
                money += item.price * item.num + item.saleInstallFee * item.num;
            }
            et_price.setText(ATAStringUtils.format(money));
        }
    }

    //检查输入格式
    final boolean checkFormat() {
        try {
            // Each rule that fails shows its own message and stops the check: an empty amount, a
            // non-numeric amount, then an empty date.
            String money = et_price.getText().toString().trim();
            String timeStr = tv_date.getText().toString().trim();
            if ("".equals(money)) {
                ToastUtils.makeText(ContractAddCutProductActivity.this, "请填写金额");
                return false;
            }
            if (!DDZCheckUtils.strIsNumber(money)) {
                ToastUtils.makeText(ContractAddCutProductActivity.this, "金额格式不正确");
                return false;
            } else {
                // The parsed amount and date are kept in fields because submitData runs later from
                // a network callback.
                this.money = Double.parseDouble(money);
            }

            if ("".equals(timeStr)) {
                ToastUtils.makeText(ContractAddCutProductActivity.this, "请选择日期");
                return false;
            } else {
                changDate = ATADateUtils.str2long(timeStr, "yyyy-MM-dd");
            }

        } catch (Exception e) {
            ToastUtils.makeText(this, "数据转换错误");
        }
        return true;
    }

    //获取审批流
    final void getFunctionFlow() {
        // Asks /audit/getfunctionflows for the flows of the add/cut function: with no flow it
        // uploads with a null flowId, with one flow it uses that flow's id, and with several it
        // opens a picker whose result continues in onActivityResult.
        FunctionFlowSend send = new FunctionFlowSend();
        send.userId = ddzCache.getAccountEncryId();
        send.functionId = DDZConsts.REMINDER_FUNCTION_FLOW_ADD_CUT_PRODUCT;

        String jsonObj = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ContractAddCutProductActivity.this, ddzCache.getEnterpriseUrl(), "/audit/getfunctionflows", jsonObj, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                FunctionFlowGet detail = new Gson().fromJson(result, FunctionFlowGet.class);
                if (detail.rc == 0) {
                    if (detail.flows.size() == 0) {
                        flowId = null;
                        uploadFiles();
                    } else if (detail.flows.size() == 1) {
                        flowId = detail.flows.get(0).id;
                        uploadFiles();
                    } else {
                        Intent intent = new Intent(ContractAddCutProductActivity.this, FunctionFlowListActivity.class);
                        intent.putExtra("FUNCTION_FLOW_DATA", detail);
                        startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                    }
                } else {
                    Toast.makeText(ContractAddCutProductActivity.this, DDZResponseUtils.GetReCode(detail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //上传文件
    public void uploadFiles() {
        // Cleared first so a repeated submit does not carry ids over from an earlier attempt.
        lstPhotoId.clear();
        ArrayList<String> lstUrl = new ArrayList<>();
        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon image = lstPhoto.get(i);
            // A photo is uploaded only when it is not the add button, is flagged isImg, has a url
            // and still has id 0; any item with a nonzero id is kept by id instead.
            if (!image.isAddBtn && image.isImg && !ATAStringUtils.isNullOrEmpty(image.url) && image.id == 0) {
                lstUrl.add(image.url);
            } else if (image.id != 0) {
                lstPhotoId.add(image.id);
            }
        }
        // Called even when lstUrl is empty, so the submit always continues from this callback.
        DDZGetJason.uploadFiles(ContractAddCutProductActivity.this, lstUrl, ddzCache.getEnterpriseUrl(), new IGetJason() {

            @Override
            public void onSuccess(String result) {
                CommonUploadmultifile uploadCallBack = new Gson().fromJson(result, CommonUploadmultifile.class);
                // On success the returned ids follow the existing ones; for example two saved
                // photos plus one new upload give three ids, the new one last.
                if (uploadCallBack != null && uploadCallBack.rc == 0) {
                    for (CommonUploadmultifile.File t : uploadCallBack.files) {
                        lstPhotoId.add(t.id);
                    }
                } else if (!lstUrl.isEmpty()) {
                    ToastUtils.makeText(ContractAddCutProductActivity.this, "图片上传失败");
                    return;
                }
                submitData();
            }
        });
    }

    /**
     * Builds the payload from fields set by the earlier steps (flowId, changDate, money,
     * lstPhotoId) plus allProduct, and posts it to /productchange/edit in both modes; on rc 0 the
     * screen returns RESULT_OK and closes.
     */
    private void submitData() {
        ProductChangeSend send = new ProductChangeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.flowId = flowId;
        send.custId = customId;
        if (type == EDIT_TYPE) {
            // The change id is sent only in edit mode.
            send.chgId = chgId;
        }
        send.chgTime = changDate;  //毫秒
        send.money = money;
        send.photoIds = lstPhotoId;
        send.remark = et_remark.getText().toString().trim();

        send.products = new ArrayList<ProductChangeSend.Product>();
        for (int j = 0; j < allProduct.size(); j++) {
            ProductChangeSend.Product p = new ProductChangeSend.Product();
            p.code = allProduct.get(j).code;
            p.price = allProduct.get(j).price;
            p.saleInstallFee = allProduct.get(j).saleInstallFee;
            // The sign is kept, so removed products are sent with negative quantities.
            p.num = allProduct.get(j).num;
            p.warranty = allProduct.get(j).warranty;
            p.remark = allProduct.get(j).remark;
            send.products.add(p);
        }

        String jsonObj = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(ContractAddCutProductActivity.this, ddzCache.getEnterpriseUrl(), "/productchange/edit", jsonObj, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProductChangeGet detail = new Gson().fromJson(result, ProductChangeGet.class);
                if (detail.rc == 0) {
                    setResult(RESULT_OK);
                    ToastUtils.makeText(ContractAddCutProductActivity.this, "保存成功");
                    finish();
                } else {
                    ToastUtils.makeText(ContractAddCutProductActivity.this, DDZResponseUtils.GetReCode(detail));

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled child screen leaves the form
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PHOTO_IMAGE:
                // EasyPhotos returns the selected photos under this key; only their file paths are
                // kept.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                ArrayList<String> pathList = new ArrayList<>();
                for (Photo photo : photos) {
                    pathList.add(photo.path);
                }
                StringBuilder sb = new StringBuilder();
                // The add button is taken out first so that it can be appended again after the new
                // photos.
                for (int i = 0; i < lstPhoto.size(); i++) {
                    ImageIcon item = lstPhoto.get(i);
                    if (item.isAddBtn) {
                        lstPhoto.remove(i);
                    }
                }
                for (String path : pathList) {
                    ImageIcon img = new ImageIcon();
                    img.url = path;
                    // New photos keep id 0, which makes uploadFiles upload them on submit.
                    img.tag = "";
                    img.showDelete = true;
                    lstPhoto.add(img);
                    sb.append(path).append("\n");
                }
                Log.i("DDZTAG", sb.toString());
                ImageIcon icon = new ImageIcon();
                icon.isAddBtn = true;
                lstPhoto.add(icon);
                photoCommonATAAdapter.notifyDataSetChanged();
                break;
            case CODE_ADD_PRODUCT:
                if (data != null) {
                    addProducts.clear();
                    // The list is replaced with the one returned by the child screen, and
                    // showProduct redraws the table and the total.
                    addProducts = data.getParcelableArrayListExtra("PRODUCES");
                    showProduct();
                }
                break;
            case CODE_CUT_PRODUCT:
                if (data != null) {
                    cutProducts.clear();
                    cutProducts = data.getParcelableArrayListExtra("PRODUCES");
                    // The child returns removals as positive quantities; they are negated to keep
                    // the local negative convention.
                    for(int i=0;i<cutProducts.size();i++){
                        cutProducts.get(i).num=-cutProducts.get(i).num;
                    }
                    showProduct();
                }
                break;
            case DDZConsts.REQUEST_FUNCTION_FLOW:
                // The chosen flow id (0 if the extra is missing) resumes the chain that
                // getFunctionFlow paused.
                flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
                uploadFiles();
                break;

            default:
                break;
        }
    }

    private void pickImage(int flg) {
        // Below API 16 the storage permission is not checked; otherwise the album opens only once
        // read access is granted, with at most 6 selections and flg as its request code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || ActivityCompat.checkSelfPermission(ContractAddCutProductActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.landavel.bts.fileprovider")
                    .setCount(6)
                    .start(flg);
        } else {
            // Without the permission only a request is made; the album is not opened here.
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale is due, a dialog explains it first and the request is
        // made only on OK; Cancel does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ContractAddCutProductActivity.this, permission)) {
            new AlertDialog.Builder(ContractAddCutProductActivity.this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ContractAddCutProductActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(ContractAddCutProductActivity.this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                int result = grantResults[0];
                break;
            default:
                // Results for any other request code go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
