/*
 * Creates or edits the contract of one customer. The customer comes from the launch intent, and
 * the form is pre-filled from any contract the server already holds. At start the screen loads
 * enterprise parameters and base-data lists, which decide which fields show and which are
 * required. Each picker, dialog or sub-screen writes its choice straight into the shared
 * contractEditSend request object and into matching local lists. Save runs in a fixed order. It
 * validates the form, resolves an approval flow (possibly through a chooser screen), uploads newly
 * picked photos, and then posts everything to /contract/edit. The photo list always ends with one
 * add-button entry, and several checks rely on that.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADataUtils;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.bean.PaysType;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.bean.ProductType;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataType;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.ContractDetail;
import com.landavel.bts.business.jasondata.ContractDetailSend;
import com.landavel.bts.business.jasondata.ContractEdit;
import com.landavel.bts.business.jasondata.ContractEditSend;
import com.landavel.bts.business.jasondata.ContractParam;
import com.landavel.bts.business.jasondata.CustIntroducerList;
import com.landavel.bts.business.jasondata.FunctionFlowGet;
import com.landavel.bts.business.jasondata.FunctionFlowSend;
import com.landavel.bts.business.jasondata.IntentProduct;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.jasondata.ProductBigType;
import com.landavel.bts.business.jasondata.SetmealProduct;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DatePicUtil;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ddzCache, isClicked and the title-bar helpers used below are not declared here, so they are
 * inherited from DDZTitleActivity. Each request code below is matched in onActivityResult to tell
 * apart the results of the sub-screens this form launches.
 */
public class CustomerContractAddActivity extends DDZTitleActivity {


    @ViewInject(R.id.lscav_starttime)
    LineShowCommonATAView lscav_starttime;
    @ViewInject(R.id.lscav_endtime)
    LineShowCommonATAView lscav_endtime;
    @ViewInject(R.id.lecav_totalmoney)
    LineEditCommonATAView lecav_totalmoney;
    @ViewInject(R.id.lscav_paymentnode)
    LineShowCommonATAView lscav_paymentnode;
    /**
     * Result code for the file/photo selector started by doGetPhoto. Its result carries the picked
     * ImageIcon list under the extra PARCELABLE.
     */
    private static final int REQUEST_PHOTO_IMAGE = 2;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    /**
     * Adapter bound to lstPhoto. It must be notified after every change to lstPhoto so the grid
     * redraws.
     */
    ImageIconGridViewDynAdapter bitmapTagCommonATAAdapter;
    @ViewInject(R.id.ltcav_photos)
    LineTitleContentATAView ltcav_photos;
    /**
     * Result code for the pay-node editor. Its result replaces paysTypes and rebuilds both
     * pay-step lists.
     */
    public static final int REQUEST_PAYNODE = 500;
    @ViewInject(R.id.lscav_paytype)
    LineShowCommonATAView lscav_paytype;
    @ViewInject(R.id.lscav_type)
    LineShowCommonATAView lscav_type;
    @ViewInject(R.id.lecav_custman)
    LineEditCommonATAView lecav_custman;
    @ViewInject(R.id.lecav_companyman)
    LineEditCommonATAView lecav_companyman;
    @ViewInject(R.id.lscav_addtime)
    LineShowCommonATAView lscav_addtime;
    @ViewInject(R.id.lscav_product)
    LineShowCommonATAView lscav_product;
    @ViewInject(R.id.lscav_build_module)
    LineShowCommonATAView lscav_build_module;
    @ViewInject(R.id.lecav_contractnum)
    LineEditCommonATAView lecav_contractnum;
    @ViewInject(R.id.tv_stardeclare)
    TextView tv_stardeclare;
    @ViewInject(R.id.lecav_trans_fee)
    LineEditCommonATAView lecav_trans_fee;
    @ViewInject(R.id.lecav_market_fee)
    LineEditCommonATAView lecav_market_fee;
    @ViewInject(R.id.lecav_maintain_fee)
    LineEditCommonATAView lecav_maintain_fee;
    @ViewInject(R.id.lecav_profit_fee)
    LineEditCommonATAView lecav_profit_fee;
    @ViewInject(R.id.lecav_referral_fee)
    LineEditCommonATAView lecav_referral_fee;
    @ViewInject(R.id.lecav_mounting_cost)
    LineEditCommonATAView lecav_mounting_cost;
    @ViewInject(R.id.lscav_isNeedBilling)
    LineShowCommonATAView lscav_isNeedBilling;
    @ViewInject(R.id.lscav_salesman)
    LineShowCommonATAView lscav_salesman;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.ll_status)
    LinearLayout ll_status;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_contractpaystep)
    LinearLayout ll_contractpaystep;
    @ViewInject(R.id.lscav_isbuild)
    LineShowCommonATAView lscav_isbuild;
    @ViewInject(R.id.lscav_installtype)
    LineShowCommonATAView lscav_installtype;

    /**
     * The product and construction-module result codes are public, unlike the other request codes.
     * The remaining ones are used only inside this screen.
     */
    public static final int REQUEST_PRODUCT = 555;
    public static final int REQUEST_MODULE = 666;
    private static final int REQUEST_CONTRACT_TYPE = 789;
    private static final int REQUEST_INSTALL = 345;
    private static final int REQUEST_SALESMAN = 456;
    /**
     * Stays null until /contract/param answers with rc 0. While it is null, the product picker is
     * launched without the discount extras.
     */
    private ContractParam contractParam;

    /**
     * Set to true when products or a set-meal were chosen, or were loaded from an existing
     * contract. doSubmit copies product and product-type data into the request only while this is
     * true.
     */
    private boolean isSelectProduct = false;

    /**
     * Construction templates chosen on the dispatch screen or loaded from the contract. Ids are
     * kept as strings and parsed to long in doSubmit.
     */
    private ArrayList<ProductType> constructionTypes = new ArrayList<>();

    /**
     * Product types shown by the product picker. An entry's selectType is the chosen install type,
     * and only entries that have one are sent on save.
     */
    private ArrayList<ProductBigType.ProductType> productTypes = new ArrayList<>();

    /**
     * Raw pay steps from an existing contract. They are converted into paysTypes for the editor
     * and into lstPaySteps for the request.
     */
    ArrayList<ContractDetail.Contract.PayStep> paySteps = new ArrayList<>();
    /**
     * Pay nodes in the form the pay-node editor reads and returns. They are passed in as PAYNODES
     * and replaced from PAYNODES_REPONSE.
     */
    ArrayList<PaysType> paysTypes = new ArrayList<>();

    /**
     * Products exactly as the contract detail returned them. They are used only to rebuild
     * products or a set-meal record when an existing contract is loaded.
     */
    ArrayList<ContractDetail.Contract.Product> productsSend = new ArrayList<>();
    /**
     * Ordinary (non set-meal) products handed to the product picker in product mode. They are
     * filled from the picker result, the contract detail or the customer's intended products.
     */
    ArrayList<Product> products = new ArrayList<>();

    /**
     * Set-meal records. When non-empty, the product picker opens in set-meal mode. In doSubmit
     * they are expanded into individual products when lstProducts is empty.
     */
    ArrayList<SetmealProduct.Record> selectedRecords = new ArrayList<>();

    /**
     * Pay steps in request form. Save assigns this list to contractEditSend.paySteps, replacing
     * whatever was stored there earlier.
     */
    ArrayList<ContractEditSend.PayStep> lstPaySteps = new ArrayList<>();

    /**
     * Products in request form. It is cleared when a set-meal is chosen, so doSubmit knows to
     * expand selectedRecords instead.
     */
    ArrayList<ContractEditSend.Product> lstProducts = new ArrayList<>();


    /**
     * Customer id from the CUSTOM_ID extra. It is 0 when the extra is missing, and in that case
     * loadInfo skips the contract-detail request.
     */
    Long customId;
    private String custName;
    private String salesman;
    private Long salesmanId;
    private ArrayList<String> lstPhotoPath;

    private AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * These two flags start false and switch to true only when the matching /param/get response
     * returns "1". They make products or photos mandatory on save.
     */
    private boolean isMustSelectProduct = false;
    private boolean isMustSelectFile = false;
    /**
     * Id of the existing contract. It stays 0 until the detail response contains a contract, and
     * it is passed to the product picker as CONTRACT_ID.
     */
    private int contractId = 0;

    /**
     * True only when the enterprise number equals "shyg". It shows the four extra fee fields and
     * includes them in validation, loading and submission.
     */
    private boolean isshyg = false;

    /**
     * Mirrors the server parameter that shows or hides the install fee field. The save validation
     * and doSubmit read the install fee only while this is true.
     */
    private boolean isInstallFee = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_contract_add);
        // xUtils injection must run before the load steps, because they touch the @ViewInject
        // fields and rely on @Event click binding.
        x.view().inject(this);

        // The order matters. loadConfig sets isshyg before loadView reads it to show the fee
        // fields. loadIntent must run before loadView, which copies custName and salesman into the
        // sign-representative fields.
        loadIntent();
        loadConfig();
        loadView();
        loadEvent();
        loadInfo();
    }


    /**
     * Reads the launch extras. A missing CUSTOM_ID yields 0, and missing names yield null, which
     * loadView then passes to the edit fields.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        customId = intent.getLongExtra("CUSTOM_ID", 0);
        custName = intent.getStringExtra("CUSTOM_NAME");
        salesman = intent.getStringExtra("CUSTOM_SALESMAN");
    }

    /**
     * Decides the enterprise-specific layout synchronously, then fires independent asynchronous
     * requests. Their callbacks may arrive in any order and update flags and titles after the view
     * is built.
     */
    private void loadConfig() {
        // The null check comes first because equals is called on the enterprise number itself.
        if (ddzCache.getEnterpriseNo() != null) {
            if (ddzCache.getEnterpriseNo().equals("shyg")) {
                isshyg = true;
            }
        }
        checkIsSelectProduct();
        checkIsSelectFile();
        // Each call fills one of the BasedataType holders declared at the end of the class. The
        // pickers read those holders whenever the user taps.
        getBasedataGet(505, contractType);
        getBasedataGet(506, payType);
        getBasedataGet(521, installType);
        getShowInstallFeeGet();
    }

    //从服务器获取是否显示或填写安装费
    private void getShowInstallFeeGet() {
        // Parameter type 67 is fetched here. Only its value decides whether the install fee row is
        // visible.
        ParamGetSend paramGetSend = new ParamGetSend();
        paramGetSend.type = 67;

        String json = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/param/get",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        ParamGet paramGetReponse = new Gson().fromJson(data, ParamGet.class);
                        if (paramGetReponse.rc == 0) {
                            // Exactly "1" shows the install fee row and enables its validation and
                            // submission. Any other value hides it and disables both.
                            if (paramGetReponse.paramValue.equals("1")) {
                                isInstallFee = true;
                                lecav_mounting_cost.setVisibility(View.VISIBLE);
                            } else {
                                isInstallFee = false;
                                lecav_mounting_cost.setVisibility(View.GONE);
                            }
                        }

                    }
                });

    }

    /**
     * 获取基础数据 合同基础
     *
     * @param type
     * @param baseData
     */
    private void getBasedataGet(int type, final BasedataType baseData) {
        // The type number is sent together with the encrypted account id. On success, the returned
        // list replaces the holder's data. On failure, only a toast is shown and the holder keeps
        // its previous data.
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = type;

        String json = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/basedata/get",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        BasedataGet basedataGetReponse = new Gson().fromJson(data, BasedataGet.class);
                        if (basedataGetReponse.rc == 0) {
                            baseData.setDatas(basedataGetReponse.datas);
                        } else {
                            Toast.makeText(CustomerContractAddActivity.this, DDZResponseUtils.GetReCode(basedataGetReponse), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Builds the form. It installs the Save handler, marks required fields with an orange star,
     * and sets defaults for billing, construction, signing date and the photo grid.
     */
    private void loadView() {
        setTitleBarText("合同信息");
        // Save handler. It validates step by step and stops at the first failing rule with a
        // toast. When everything passes, it starts the submit chain through getFunctionFlow.
        setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // An empty total amount is reported first. The later format check only runs once
                // some text is present.
                String total = lecav_totalmoney.getEt_ContentForStr();
                if (total == null || total.length() == 0) {
                    Toast.makeText(CustomerContractAddActivity.this, "请输入总金额", Toast.LENGTH_SHORT).show();
                } else {
                    if (ATAStringUtils.isNullOrEmpty(lscav_salesman.getTv_ContentForStr())) {
                        Toast.makeText(CustomerContractAddActivity.this, "请选择业务员", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A non-empty total that ATADataUtils returns null for is rejected. For
                    // example, text that cannot be read as a number gives "总金额格式错误".
                    Float totalFloat = ATADataUtils.getFloatFromString(lecav_totalmoney.getEt_ContentForStr());
                    if (totalFloat == null) {
                        Toast.makeText(CustomerContractAddActivity.this, "总金额格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The referral fee is optional. It is checked only when filled, and only for
                    // being readable as a number.
                    String referral_fee = lecav_referral_fee.getEt_ContentForStr();
                    if (!ATAStringUtils.isNullOrEmpty(referral_fee)) {
                        Float introducerTotalMoneyFloat = ATADataUtils.getFloatFromString(referral_fee);
                        if (introducerTotalMoneyFloat == null) {
                            Toast.makeText(CustomerContractAddActivity.this, "介绍费格式错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The four extra fees exist only for the shyg enterprise. Each one is optional
                    // and is rejected only when non-empty and unreadable as a number.
                    if (isshyg) {
                        String trans_fee = lecav_trans_fee.getEt_ContentForStr();
                        if (!ATAStringUtils.isNullOrEmpty(trans_fee)) {
                            Float lecav_trans_feeFloat = ATADataUtils.getFloatFromString(trans_fee);
                            if (lecav_trans_feeFloat == null) {
                                Toast.makeText(CustomerContractAddActivity.this, "异地运费格式错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String market_fee = lecav_market_fee.getEt_ContentForStr();
                        if (!ATAStringUtils.isNullOrEmpty(market_fee)) {
                            Float marketFeeFloat = ATADataUtils.getFloatFromString(market_fee);
                            if (marketFeeFloat == null) {
                                Toast.makeText(CustomerContractAddActivity.this, "运营费格式错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String maintain_fee = lecav_maintain_fee.getEt_ContentForStr();
                        if (!ATAStringUtils.isNullOrEmpty(maintain_fee)) {
                            Float maintainFeeFloat = ATADataUtils.getFloatFromString(maintain_fee);
                            if (maintainFeeFloat == null) {
                                Toast.makeText(CustomerContractAddActivity.this, "维护费格式错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        String profit_fee = lecav_profit_fee.getEt_ContentForStr();
                        if (!ATAStringUtils.isNullOrEmpty(profit_fee)) {
                            Float profitFeeFloat = ATADataUtils.getFloatFromString(profit_fee);
                            if (profitFeeFloat == null) {
                                Toast.makeText(CustomerContractAddActivity.this, "利润格式错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // The install fee is validated only while the server parameter has enabled it.
                    // Hidden input is otherwise ignored here and in doSubmit.
                    if (isInstallFee) {
                        String installStr = lecav_mounting_cost.getEt_ContentForStr();
                        if (!ATAStringUtils.isNullOrEmpty(installStr)) {
                            Float installFloat = ATADataUtils.getFloatFromString(installStr);
                            if (installFloat == null) {
                                Toast.makeText(CustomerContractAddActivity.this, "安装费格式错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // Contract type, payment type and signing date are read from contractEditSend,
                    // not from the views. The pickers and the detail loader write their values
                    // there.
                    if ((contractEditSend.type == null || contractEditSend.type.length() == 0)) {
                        Toast.makeText(CustomerContractAddActivity.this, "请输入合同类型", Toast.LENGTH_SHORT).show();
                    } else {
                        if (contractEditSend.payType == null || contractEditSend.payType.length() == 0) {
                            Toast.makeText(CustomerContractAddActivity.this, "请输入付款方式", Toast.LENGTH_SHORT).show();
                        } else {
                            // The signing date is 0 only after the date dialog returned null,
                            // because loadView pre-fills today's date.
                            if (contractEditSend.addTime == 0) {
                                Toast.makeText(CustomerContractAddActivity.this, "请输入签约日期", Toast.LENGTH_SHORT).show();
                            } else {
                                // The product requirement is tested against
                                // contractEditSend.products. That list is filled when the product
                                // picker returns with RESULT_OK.
                                if (isMustSelectProduct) {
                                    if (contractEditSend.products == null || contractEditSend.products.size() == 0) {
                                        Toast.makeText(CustomerContractAddActivity.this, "合同产品未选择", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (isMustSelectFile) {
                                            // lstPhoto always holds the trailing add-button entry.
                                            // A size of 1 or less therefore means no real photo
                                            // has been added.
                                            if (lstPhoto.size() <= 1) {
                                                Toast.makeText(CustomerContractAddActivity.this, "合同照片未选择", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // isClicked guards against a second tap. It is
                                                // cleared before the flow request so a repeated Save
                                                // does nothing, and it is set back to true in the
                                                // photo-upload failure path.
                                                if (isClicked) {
                                                    isClicked = false;
                                                    DDZGetJason.showShowProgress(CustomerContractAddActivity.this);
                                                    getFunctionFlow();
                                                }
                                            }
                                        } else {
                                            if (isClicked) {
                                                isClicked = false;
                                                DDZGetJason.showShowProgress(CustomerContractAddActivity.this);
                                                getFunctionFlow();
                                            }
                                        }
                                    }
                                } else {
                                    if (isMustSelectFile) {
                                        if (lstPhoto.size() <= 1) {
                                            Toast.makeText(CustomerContractAddActivity.this, "合同照片未选择", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (isClicked) {
                                                isClicked = false;
                                                DDZGetJason.showShowProgress(CustomerContractAddActivity.this);
                                                getFunctionFlow();
                                            }
                                        }
                                    } else {
                                        if (isClicked) {
                                            isClicked = false;
                                            DDZGetJason.showShowProgress(CustomerContractAddActivity.this);
                                            getFunctionFlow();
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        });

        // The shyg fee fields are made visible here, because isshyg was already decided in
        // loadConfig.
        if (isshyg == true) {
            lecav_trans_fee.setVisibility(View.VISIBLE);
            lecav_market_fee.setVisibility(View.VISIBLE);
            lecav_maintain_fee.setVisibility(View.VISIBLE);
            lecav_profit_fee.setVisibility(View.VISIBLE);

        }

        tv_stardeclare.setText(Html.fromHtml("[标注有<font color=\"#ff6900\">*</font>为必填项]"));

        lscav_salesman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>业务员"));
        lscav_salesman.setTv_content(ddzCache.getRealName());
        // Defaults the salesman to the logged-in user. A loaded contract or the salesman picker
        // may replace this later.
        salesmanId = ddzCache.getRealUserId();

        lecav_totalmoney.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>总金额(元)"));
        lecav_totalmoney.setInputTypeNum();

        if (isshyg) {
            lecav_trans_fee.setInputTypeNum();
            lecav_market_fee.setInputTypeNum();
            lecav_maintain_fee.setInputTypeNum();
            lecav_profit_fee.setInputTypeNum();
        }


        lecav_referral_fee.setInputTypeNum();
        lecav_mounting_cost.setInputTypeNum();

        lscav_type.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同类型"));
        lscav_paytype.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>付款类型"));
        lecav_custman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>客户方签约代表"));
        lecav_companyman.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>公司方签约代表"));
        lscav_addtime.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>签约日期"));
        lscav_isbuild.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>是否需要施工"));
        lscav_isbuild.setTv_content("是");
        // Construction uses 0 for "是" and -1 for "否". This differs from billing, where 1 means
        // "是". The build-module picker opens only while the value is 0.
        contractEditSend.needConstruction = 0;
        lscav_isNeedBilling.setTv_content("否");
        contractEditSend.needBilling = 0;

        lecav_custman.setEt_content(custName);
        lecav_companyman.setEt_content(salesman);

        lscav_addtime.setTv_content(ATADateUtils.getStrTime(new Date(), "yyyy-MM-dd"));
        // The signing date is pre-filled with today. The value stored is read back from the
        // yyyy-MM-dd text, so only the day part reaches the request, and the save check for a
        // missing date passes by default.
        contractEditSend.addTime = ATADateUtils.str2long(lscav_addtime.getTv_Content().toString(), "yyyy-MM-dd");

        // Seeds lstPhoto with the add-button entry before the adapter is created. The grid then
        // shows the tile that opens the file selector from the start.
        ImageIcon defualt = new ImageIcon();
        defualt.isAddBtn = true;
        lstPhoto.add(defualt);
        bitmapTagCommonATAAdapter =
                new ImageIconGridViewDynAdapter(CustomerContractAddActivity.this, lstPhoto, R.layout.view_image_icon, gv_photos, false, 130);
        gv_photos.setAdapter(bitmapTagCommonATAAdapter);
        bitmapTagCommonATAAdapter.notifyDataSetChanged();
    }

    /**
     * Loads data that needs network access. The contract detail is fetched only for a real
     * customer id, while the contract parameters are always requested.
     */
    private void loadInfo() {
        // Both checks are needed because customId is a Long. The intent default of 0 means there
        // is no customer to load.
        if (customId != null && !customId.equals(0L)) {
            getContractDetail(customId);
        }

        OnlyUserIdSend send = new OnlyUserIdSend();
        send.userId = ddzCache.getAccountEncryId();
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/contract/param",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        ContractParam contractParamResponse = new Gson().fromJson(data, ContractParam.class);
                        if (contractParamResponse.rc == 0) {
                            // The whole response is kept. Its discount fields are forwarded to the
                            // product picker later.
                            contractParam = contractParamResponse;
                        } else {
                            ToastUtils.makeText(CustomerContractAddActivity.this, DDZResponseUtils.GetReCode(contractParamResponse));
                        }
                    }
                });

    }

    private void loadEvent() {
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageIcon item = lstPhoto.get(position);
                // Only the add-button tile reacts. Taps on real photos are ignored here.
                if (item.isAddBtn) {

                    // With camera permission already granted, the selector opens immediately.
                    // Otherwise the branches below decide whether to show an explanation dialog
                    // first.
                    if (ContextCompat.checkSelfPermission(CustomerContractAddActivity.this, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        doGetPhoto();
                    } else {
                        // When Android advises showing a rationale, a dialog explains the need.
                        // Its OK button opens the selector directly, and cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(CustomerContractAddActivity.this,
                                Manifest.permission.CAMERA)) {
                            new AlertOpeUtil(CustomerContractAddActivity.this, new IAlertCallBack() {
                                @Override
                                public void onOkCallBack() {
                                    doGetPhoto();
                                }

                                @Override
                                public void onCancelBack() {

                                }
                            }).showDialog3(getString(R.string.photo_permission_title),
                                    "残忍拒绝", "确定",
                                    getString(R.string.photo_permission_message));
                        } else {
                            // If no rationale is advised, HUAWEI and HONOR devices still get the
                            // explanation dialog before the selector. All other brands open the
                            // selector straight away.
                            if (Build.BRAND.equals("HUAWEI") || Build.BRAND.equals("HONOR")) {
                                new AlertOpeUtil(CustomerContractAddActivity.this, new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doGetPhoto();
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                }).showDialog3(getString(R.string.photo_permission_title),
                                        "残忍拒绝", "确定",
                                        getString(R.string.photo_permission_message));
                            } else {
                                doGetPhoto();
                            }

                        }
                    }
                }
            }
        });

        // Leaving via the title-bar back button asks for confirmation, and the activity finishes
        // only on confirm. This prevents accidental loss of unsaved input.
        setBackOnlick(new BarTitleATAView.IATATitleBarLeftClick() {
            @Override
            public void onLeftClick() {
                new DeleteLogUtil(CustomerContractAddActivity.this, new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        finish();
                    }
                }).showDialog("确定要放弃编辑?"

                );
            }
        });
    }

    /**
     * Opens the file type selector with TYPE APP_UPLOAD_PARAM_HTQD. Its result comes back under REQUEST_PHOTO_IMAGE.
     */
    private void doGetPhoto() {
        Intent intent = new Intent(CustomerContractAddActivity.this, com.landavel.bts.ui.form.FileTypeSelectActivity.class);
        intent.putExtra("TYPE", DDZTypes.APP_UPLOAD_PARAM_HTQD);
        startActivityForResult(intent, REQUEST_PHOTO_IMAGE);
    }

    /**
     * xUtils binds this method to clicks on every listed row. Each case either opens a local
     * dialog or starts a sub-screen whose answer arrives in onActivityResult.
     */
    @Event({
            R.id.lscav_starttime,
            R.id.lscav_endtime,
            R.id.lscav_build_module,
            R.id.lscav_paymentnode,
            R.id.lscav_paytype,
            R.id.lscav_type,
            R.id.lscav_addtime,
            R.id.lscav_product,
            R.id.lscav_installtype,
            R.id.lscav_isbuild,
            R.id.lscav_isNeedBilling,
            R.id.lscav_salesman,
    })
    private void OnClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.lscav_salesman:
                // Passes the current salesmanId so the picker can mark it. The reply under
                // REQUEST_SALESMAN sets both the name and the id.
                Intent intentSalesman = new Intent(CustomerContractAddActivity.this, SelectSalesmanActivity.class);
                intentSalesman.putExtra("AFTER_MASTER_ID", salesmanId);
                startActivityForResult(intentSalesman, REQUEST_SALESMAN);
                break;
            case R.id.lscav_type:
                // Contract type is chosen on a separate screen. Its result code and name come back
                // under REQUEST_CONTRACT_TYPE.
                Intent intent222 = new Intent(CustomerContractAddActivity.this, SelectBasedataTypeActivity.class);
                intent222.putExtra("EXTRA_DATA", SelectBasedataTypeActivity.TYPE_CONTRACT_TYPE);
                startActivityForResult(intent222, REQUEST_CONTRACT_TYPE);
                break;
            case R.id.lscav_isbuild:
                inputInstalltype();
                break;
            case R.id.lscav_isNeedBilling:
                inputBillingtype();
                break;
            case R.id.lscav_paytype:
                inputPaytype();
                break;
            // The date dialog returns null to clear a date. A cleared signing date stores 0, which
            // then blocks Save.
            case R.id.lscav_addtime:
                new DatePicUtil(CustomerContractAddActivity.this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date d) {
                        if (d != null) {
                            lscav_addtime.setTv_content(ATADateUtils.getStrTime(d, "yyyy-MM-dd"));
                            contractEditSend.addTime = ATADateUtils.str2long(lscav_addtime.getTv_Content().toString(), "yyyy-MM-dd");
                        } else {
                            lscav_addtime.setTv_content("");
                            contractEditSend.addTime = 0;
                        }
                    }
                });
                break;
            // Start and end dates are optional. Clearing one stores 0, and the detail loader shows
            // a date only when the stored value is above 0.
            case R.id.lscav_starttime:
                new DatePicUtil(CustomerContractAddActivity.this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date d) {
                        if (d != null) {
                            lscav_starttime.setTv_content(ATADateUtils.getStrTime(d, "yyyy-MM-dd"));
                            contractEditSend.startTime = ATADateUtils.str2long(lscav_starttime.getTv_Content().toString(), "yyyy-MM-dd");
                        } else {
                            lscav_starttime.setTv_content("");
                            contractEditSend.startTime = 0;
                        }
                    }
                });
                break;
            case R.id.lscav_endtime:
                new DatePicUtil(CustomerContractAddActivity.this, new DatePicUtil.DateCallBack() {
                    @Override
                    public void selectedDate(Date d) {
                        if (d != null) {
                            lscav_endtime.setTv_content(ATADateUtils.getStrTime(d, "yyyy-MM-dd"));
                            contractEditSend.endTime = ATADateUtils.str2long(lscav_endtime.getTv_Content().toString(), "yyyy-MM-dd");
                        } else {
                            lscav_endtime.setTv_content("");
                            contractEditSend.endTime = 0;
                        }
                    }
                });
                break;
            case R.id.lscav_paymentnode:
                // The pay-node editor receives the current nodes and the contract total,
                // presumably so it can work out amounts per node.
                Intent intent = new Intent(CustomerContractAddActivity.this, ContructProductOrPNAddActivity.class);
                intent.putExtra("PRODUCT_ORPAYNODE", "payNode");
                intent.putParcelableArrayListExtra("PAYNODES", paysTypes);
                // An empty total is sent as 0.00. Otherwise the text is parsed with
                // Double.parseDouble.
                double contractMoney = ATAStringUtils.isNullOrEmpty(lecav_totalmoney.getEt_ContentForStr()) ?
                        0.00 : Double.parseDouble(lecav_totalmoney.getEt_ContentForStr());
                intent.putExtra("contractMoney", contractMoney);
                startActivityForResult(intent, REQUEST_PAYNODE);

                break;
            case R.id.lscav_product:
                // The picker mode depends on the current selection. Existing set-meal records open
                // set-meal mode with their JSON, and otherwise product mode gets the parcelable
                // product list.
                Intent intent1 = new Intent(CustomerContractAddActivity.this, ContructProductOrPNAddActivity.class);
                intent1.putExtra("CONTRACT_ID", contractId);
                intent1.putExtra("CUST_ID", customId);
                if (selectedRecords.size() > 0) {
                    intent1.putExtra("PRODUCT_ORPAYNODE", "taocan");
                    String json = new Gson().toJson(selectedRecords);
                    intent1.putExtra("TAOCAN", json);
                } else {
                    intent1.putExtra("PRODUCT_ORPAYNODE", "product");
                    intent1.putParcelableArrayListExtra("PRODUCTS", products);
                }
                intent1.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);
                // Discount settings are forwarded only after /contract/param has answered.
                if (contractParam != null) {
                    intent1.putExtra("CONTRACT_PARAM_USEDISCOUNT", contractParam.useDiscount);
                    intent1.putExtra("CONTRACT_PARAM_LOWDISCOUNT", contractParam.lowDiscount);
                    intent1.putExtra("", contractParam.defaultDiscount);
                }
                startActivityForResult(intent1, REQUEST_PRODUCT);


                break;
            case R.id.lscav_build_module:
                // The construction module is available only when construction is set to "是" (value
                // 0). With "否", a toast tells the user to enable it first.
                if (contractEditSend.needConstruction == 0) {
                    Intent intent2 = new Intent(CustomerContractAddActivity.this, ProjectDispatchNewPaiActivity.class);
                    intent2.putExtra("CUSTOM_ID", customId);
                    intent2.putExtra("FROM", "con");
                    intent2.putParcelableArrayListExtra("PARCELABLE", constructionTypes);
                    startActivityForResult(intent2, REQUEST_MODULE);
                } else {
                    Toast.makeText(CustomerContractAddActivity.this, "请先设置为需要施工", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.lscav_installtype:
                // BaseDataGetActivity receives the base-data type as the string "521", matching
                // the number used for installType. The name and id come back under
                // REQUEST_INSTALL.
                Intent intent3 = new Intent(this, BaseDataGetActivity.class);
                intent3.putExtra("BASEDATA_TYPE", "521");
                startActivityForResult(intent3, REQUEST_INSTALL);
                break;
            default:
                break;
        }
    }

    /**
     * Offers a fixed two-item list. The choice writes its code as an int into needBilling, so
     * choosing "是" stores 1 and choosing "否" stores 0.
     */
    private void inputBillingtype() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerContractAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("是否需要开票");
        ArrayList<BasedataGet.Data> list = new ArrayList<>();

        BasedataGet.Data data = new BasedataGet.Data();
        data.code = "0";
        data.name = "否";
        list.add(data);

        BasedataGet.Data data1 = new BasedataGet.Data();
        data1.code = "1";
        data1.name = "是";
        list.add(data1);

        if (list.size() > 0) {
            final String[] items = new String[list.size()];
            final String[] codes = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BasedataGet.Data data2 = list.get(i);
                items[i] = data2.name;
                codes[i] = data2.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_isNeedBilling.setTv_content(items[which]);
                    // The label was already set from items[which] above. The re-set below only
                    // repeats the same text.
                    contractEditSend.needBilling = Integer.parseInt(codes[which]);
                    if (items[which].equals("否")) {
                        lscav_isNeedBilling.setTv_content("否");
                    } else {
                        lscav_isNeedBilling.setTv_content("是");
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Like the billing dialog, but the codes are "0" for "是" and "-1" for "否". Choosing "否" stores
     * -1, which disables the build-module row.
     */
    private void inputInstalltype() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerContractAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("是否需要安装");
        ArrayList<BasedataGet.Data> list = new ArrayList<>();

        BasedataGet.Data data = new BasedataGet.Data();
        data.code = "0";
        data.name = "是";
        list.add(data);

        BasedataGet.Data data1 = new BasedataGet.Data();
        data1.code = "-1";
        data1.name = "否";
        list.add(data1);

        if (list.size() > 0) {
            final String[] items = new String[list.size()];
            final String[] codes = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BasedataGet.Data data2 = list.get(i);
                items[i] = data2.name;
                codes[i] = data2.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_isbuild.setTv_content(items[which]);
                    contractEditSend.needConstruction = Integer.parseInt(codes[which]);
                    // Choosing "否" blanks the build-module label and restores its hint. The chosen
                    // constructionTypes stay in memory, but doSubmit sends templates only while
                    // needConstruction is 0.
                    if (items[which].equals("否")) {
                        lscav_build_module.setTv_content("");
                        lscav_build_module.settv_EtHint("(未选择)");
                    }
                }
            });
            builder.show();
        }

    }

    /**
     * Builds a list dialog from the contract-type holder, with display names and codes held in
     * parallel arrays at the same index. An empty holder shows a toast instead of a dialog.
     */
    private void inputType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerContractAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("合同类型");
        ArrayList<BasedataGet.Data> list = contractType.getDatas();
        if (list.size() > 0) {
            final String[] items = new String[list.size()];
            final String[] codes = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BasedataGet.Data data = list.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_type.setTv_content(items[which]);
                    contractEditSend.type = codes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(CustomerContractAddActivity.this, "合同类型配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same pattern as the contract-type dialog, using the payment-type holder. The chosen code is
     * written to payType, which Save requires.
     */
    private void inputPaytype() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CustomerContractAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("付款类型");
        ArrayList<BasedataGet.Data> list = payType.getDatas();

        // An empty list means the base data is not loaded yet or is not configured. The user is
        // asked to skip or retry later.
        if (list.size() > 0) {
            final String[] items = new String[list.size()];
            final String[] codes = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                BasedataGet.Data data = list.get(i);
                items[i] = data.name;
                codes[i] = data.code;
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lscav_paytype.setTv_content(items[which]);
                    contractEditSend.payType = codes[which];
                }
            });
            builder.show();
        } else {
            Toast.makeText(CustomerContractAddActivity.this, "付款类型配置为空,请放弃或稍后选择", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a rationale dialog before the system prompt when Android recommends one. Its OK button
     * triggers the actual request with the given request code, and its cancel button does nothing.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CustomerContractAddActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create();
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

    }

    /**
     * Results for code 101 are handled here. Every other code is passed on to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            final int result = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * Handles the answer of every sub-screen started above. Each block checks its own request code
     * and, usually, RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New photos are appended to lstPhoto after the add-button entry is taken out and put
        // back. This keeps the add button as the last tile.
        if (requestCode == REQUEST_PHOTO_IMAGE && resultCode == RESULT_OK) {
            ArrayList<ImageIcon> images = data.getParcelableArrayListExtra("PARCELABLE");
            for (int i = 0; i < lstPhoto.size(); i++) {
                ImageIcon item = lstPhoto.get(i);
                if (item.isAddBtn) {
                    lstPhoto.remove(i);
                }
            }
            // Example: [photoA, add] becomes [photoA] when the add entry is removed, then [photoA,
            // B, C] with the picked files, then [photoA, B, C, add].
            lstPhoto.addAll(images);
            ImageIcon defualt = new ImageIcon();
            defualt.isAddBtn = true;
            lstPhoto.add(defualt);
            bitmapTagCommonATAAdapter.notifyDataSetChanged();
        }
        // The pay-node editor returns the full list. Both paysTypes and the request pay steps are
        // replaced, not merged.
        if (requestCode == REQUEST_PAYNODE && resultCode == RESULT_OK) {

            if (data != null) {
                ArrayList<PaysType> paysResponses = data.getParcelableArrayListExtra("PAYNODES_REPONSE");
                // The row shows "(已录入)" when at least one node came back and "(未录入)" otherwise.
                if (paysResponses.size() != 0) {
                    lscav_paymentnode.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(已录入)</font>"));

                } else {
                    lscav_paymentnode.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));

                }
                // paysTypes is initialised at declaration and reassigned only to lists, so this
                // branch runs after each accepted result.
                if (paysTypes != null) {
                    paysTypes = paysResponses;
                    contractEditSend.paySteps = new ArrayList<>();
                    lstPaySteps.clear();
                    for (int i = 0; i < paysResponses.size(); i++) {
                        PaysType item = paysResponses.get(i);
                        ContractEditSend.PayStep item1 = new ContractEditSend.PayStep();
                        item1.name = item.name;
                        item1.time = item.time;
                        item1.money = item.money;
                        item1.timeType = item.timeType;
                        item1.delayType = item.delayType;
                        item1.delayTime = item.delayTime;
                        item1.stepId = item.stepId;
                        item1.stepName = item.stepName;
                        item1.moneyType = item.moneyType;
                        item1.notifyUserIds = item.notifyUserIds;
                        contractEditSend.paySteps.add(item1);
                        lstPaySteps.add(item1);
                    }

                }
            }
        }
        // The product picker can return in two ways. RESULT_OK returns individual products.
        // SELECT_TAOCAN returns a set-meal as JSON and clears the individual products.
        if (requestCode == REQUEST_PRODUCT) {
            if (resultCode == RESULT_OK) {
                selectedRecords.clear();
                if (data != null) {
                    ArrayList<Product> products_result = data.getParcelableArrayListExtra("PRODUCT_REPONSE");
                    productTypes = data.getParcelableArrayListExtra("PRODUCES_TYPES");
                    // With products present, the title gains "(已录入)" and the content later shows
                    // the totals. With none, the content shows "(未录入)" and isSelectProduct turns
                    // false.
                    if (products_result != null && products_result.size() != 0) {
                        lscav_product.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同产品(已录入)"));
                        isSelectProduct = true;
                    } else {
                        lscav_product.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));
                        isSelectProduct = false;
                    }
                    if (products != null) {
                        products = products_result;
                        contractEditSend.products = new ArrayList<>();
                        lstProducts.clear();
                        // Example: two items at 150.0 each with an install fee of 20 give a total
                        // of 300.0 and an installTotal of 40.0. The row then reads "产品总金额：300.0"
                        // and "安装费: 40.0".
                        float total = 0f;
                        double installTotal = 0f;
                        for (int i = 0; i < products_result.size(); i++) {
                            Product item = products_result.get(i);
                            ContractEditSend.Product productsBean = new ContractEditSend.Product();
                            productsBean.code = item.code;
                            productsBean.num = item.num;
                            productsBean.price = item.price;
                            total += productsBean.num * productsBean.price;
                            productsBean.saleInstallFee = item.saleInstallFee;
                            installTotal += productsBean.num * productsBean.saleInstallFee;
                            productsBean.remark = item.remark;
                            productsBean.warranty = item.warranty;
                            // Items with productFrom 2 also carry cost price, original price and
                            // the item's own id as specialId. Other items send only the common
                            // fields.
                            if (item.productFrom == 2) {
                                productsBean.productFrom = 2;
                                productsBean.costPrice = item.costPrice;
                                productsBean.originalPrice = item.originalPrice;
                                productsBean.specialId = item.id;
                            }
                            contractEditSend.products.add(productsBean);
                            lstProducts.add(productsBean);
                        }
                        if (isSelectProduct) {
                            lscav_product.setTv_content("产品总金额：" + total + "\n" + "安装费: " + installTotal);
                        }

                    }
                }
            } else if (resultCode == ContructProductOrPNAddActivity.SELECT_TAOCAN) {
                // Clearing lstProducts here makes doSubmit rebuild products from the set-meal
                // records. The types are replaced with the list the picker returned.
                lstProducts.clear();
                productTypes.clear();
                productTypes = data.getParcelableArrayListExtra("PRODUCES_TYPES");
                String setmeal = data.getStringExtra("SETMEAL_SELECT");
                if (setmeal != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SetmealProduct.Record>>() {
                    }.getType();
                    ArrayList<SetmealProduct.Record> records = gson.fromJson(setmeal, type);
                    if (records != null && records.size() != 0) {
                        lscav_product.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(已录入)</font>"));
                        isSelectProduct = true;
                    } else {
                        lscav_product.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));
                        isSelectProduct = false;
                    }
                    selectedRecords.clear();
                    selectedRecords.addAll(records);

                }
            }

        }
        // The install type name is shown on the row and its id becomes installType in the request.
        if (requestCode == REQUEST_INSTALL && resultCode == RESULT_OK) {
            lscav_installtype.setTv_content(data.getStringExtra("COMMUNITY_SELECTED_NAME"));
            contractEditSend.installType = data.getStringExtra("COMMUNITY_SELECTED_ID");
        }
        // Replaces the chosen construction templates. The row reads "已选择" only when at least one
        // came back.
        if (requestCode == REQUEST_MODULE && resultCode == RESULT_OK) {
            constructionTypes.clear();
            constructionTypes = data.getParcelableArrayListExtra("PRODUCT_DISPATCH");
            if (constructionTypes.size() > 0) {
                lscav_build_module.setTv_content("已选择");
            }
        }

        // result of choosing an approval flow
        if (requestCode == DDZConsts.REQUEST_FUNCTION_FLOW && resultCode == RESULT_OK) {
            // Stores the chosen flow id, or 0 if the extra is absent. The upload then starts only
            // while isClicked is true.
            flowId = data.getLongExtra("FUNCTION_FLOW_ID", 0);
            if (isClicked) {
                isClicked = false;
                DDZGetJason.showShowProgress(CustomerContractAddActivity.this);
                uploadFiles();
            }
        }
        // The salesman id falls back to 0 when the extra is missing.
        if (requestCode == REQUEST_SALESMAN && resultCode == RESULT_OK) {
            lscav_salesman.setTv_content(data.getStringExtra("AFTER_MASTER_NAME"));
            salesmanId = data.getLongExtra("AFTER_MASTER_ID", 0);
        }
        // The contract-type screen returns its code and name under the product big-type extra
        // keys.
        if (requestCode == REQUEST_CONTRACT_TYPE && resultCode == RESULT_OK) {
            String code = data.getStringExtra("PRODUCT_BIG_TYPECODE");
            String name = data.getStringExtra("PRODUCT_BIG_TYPENAME");
            lscav_type.setTv_content(name);
            contractEditSend.type = code;
        }

    }


    /**
     * Approval flow for the submission. It is null when the function has no flow, set by
     * getFunctionFlow or the flow chooser, and copied into the request in doSubmit.
     */
    private Long flowId;

    /**
     * First step of saving. It asks the server for the approval flows of function 552. The number
     * of flows decides whether to continue straight to the upload or to let the user pick a flow.
     */
    private void getFunctionFlow() {
        FunctionFlowSend functionFlowSend = new FunctionFlowSend();
        functionFlowSend.userId = ddzCache.getAccountEncryId();
        functionFlowSend.functionId = 552;
        final String json = functionFlowSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/audit/getfunctionflows",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        FunctionFlowGet functionFlowGetReponse = new Gson().fromJson(data, FunctionFlowGet.class);
                        if (functionFlowGetReponse.rc == 0) {
                            // No flows sends the contract with a null flowId. Exactly one flow is
                            // used automatically.
                            if (functionFlowGetReponse.flows.size() == 0) {
                                flowId = null;
                                uploadFiles();
                            } else {
                                if (functionFlowGetReponse.flows.size() == 1) {
                                    flowId = functionFlowGetReponse.flows.get(0).id;
                                    uploadFiles();
                                } else {
                                    // Two or more flows hide the progress indicator and open the
                                    // chooser. The chosen id returns under
                                    // DDZConsts.REQUEST_FUNCTION_FLOW.
                                    DDZGetJason.hideShowProgress();
                                    Intent intent = new Intent(CustomerContractAddActivity.this, FunctionFlowListActivity.class);
                                    intent.putExtra("FUNCTION_FLOW_DATA", functionFlowGetReponse);
                                    startActivityForResult(intent, DDZConsts.REQUEST_FUNCTION_FLOW);
                                }
                            }
                        } else {
                            Toast.makeText(CustomerContractAddActivity.this, DDZResponseUtils.GetReCode(functionFlowGetReponse), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Last step of saving, run after photo ids are known. It copies all remaining view values into
     * contractEditSend, converts selections into request items and posts /contract/edit.
     */
    private void doSubmit() {
        contractEditSend.userId = ddzCache.getAccountEncryId();
        contractEditSend.flowId = flowId;
        contractEditSend.salesmanId = salesmanId;

        contractEditSend.custId = customId;
        // The total was already validated as readable. Optional fees are set only when their field
        // is non-empty, so empty fields leave the request's existing values.
        contractEditSend.totalMoney = ATADataUtils.getFloatFromString(lecav_totalmoney.getEt_ContentForStr());

        // The four shyg fees are read only for that enterprise, matching their visibility and
        // validation.
        if (isshyg) {
            String trans_fee = lecav_trans_fee.getEt_ContentForStr();
            if (trans_fee != null && !trans_fee.equals("")) {
                contractEditSend.transFee = ATADataUtils.getFloatFromString(trans_fee);
            }
            String market_fee = lecav_market_fee.getEt_ContentForStr();
            if (market_fee != null && !market_fee.equals("")) {
                contractEditSend.marketFee = ATADataUtils.getFloatFromString(market_fee);
            }
            String maintain_fee = lecav_maintain_fee.getEt_ContentForStr();
            if (maintain_fee != null && !maintain_fee.equals("")) {
                contractEditSend.maintainFee = ATADataUtils.getFloatFromString(maintain_fee);
            }
            String profit_fee = lecav_profit_fee.getEt_ContentForStr();
            if (profit_fee != null && !profit_fee.equals("")) {
                contractEditSend.profitFee = ATADataUtils.getFloatFromString(profit_fee);
            }

        }

        String referral_fee = lecav_referral_fee.getEt_ContentForStr();
        if (referral_fee != null && !referral_fee.equals("")) {
            contractEditSend.introductionfee = ATADataUtils.getFloatFromString(referral_fee);
        }

        if (isInstallFee) {
            String installStr = lecav_mounting_cost.getEt_ContentForStr();
            if (installStr != null && !installStr.equals("")) {
                contractEditSend.installFee = ATADataUtils.getFloatFromString(installStr);
            }
        }


        contractEditSend.custMan = lecav_custman.getEt_ContentForStr();
        contractEditSend.companyMan = lecav_companyman.getEt_ContentForStr();
        // lstPhotoId was rebuilt by uploadFiles just before this call. It holds both the kept
        // existing ids and the newly uploaded ones.
        contractEditSend.photoIds = lstPhotoId;
        // Product data is written only when something was selected. Otherwise
        // contractEditSend.products keeps whatever the product picker stored.
        if (isSelectProduct) {
            // An empty lstProducts with set-meal records means a set-meal was chosen. Each product
            // in each record becomes one request product with productFrom 1.
            if (lstProducts.size() == 0 && selectedRecords.size() > 0) {


                for (SetmealProduct.Record item : selectedRecords) {
                    if (item.products != null) {
                        for (SetmealProduct.Record.Product item2 : item.products) {
                            ContractEditSend.Product productsBean = new ContractEditSend.Product();
                            productsBean.code = item2.code;
                            productsBean.num = item2.num;
                            productsBean.remark = item2.remark;
                            productsBean.productFrom = 1;
                            productsBean.warranty = item2.warranty;
                            productsBean.originalPrice = item2.originalPrice;
                            productsBean.costPrice = item2.costPrice;
                            // specialId and specialNum come from the record, not the product. For
                            // example, a record with selectnum 2 and three products yields three
                            // entries, each carrying specialNum 2.
                            productsBean.specialId = item.specialId;
                            productsBean.specialNum = item.selectnum;
                            productsBean.price = item2.price;
                            lstProducts.add(productsBean);
                        }
                    }
                }
            }

            // Only product types that have a selected install type are sent. Each one pairs the
            // type code with that install type's id.
            ArrayList<ContractEditSend.ProductType> lstProductsType = new ArrayList<>();
            if (productTypes != null) {
                for (int i = 0; i < productTypes.size(); i++) {
                    if (productTypes.get(i).selectType != null) {
                        ContractEditSend.ProductType productType = new ContractEditSend.ProductType();
                        productType.code = productTypes.get(i).code;
                        productType.installtypeid = productTypes.get(i).selectType.id;
                        lstProductsType.add(productType);
                    }
                }
            }
            contractEditSend.producttypes = lstProductsType;
            contractEditSend.products = lstProducts;
        }

        // Always replaces the pay steps with lstPaySteps. That list is filled from the contract
        // detail or the pay-node editor, and is otherwise empty.
        contractEditSend.paySteps = lstPaySteps;
        contractEditSend.contractNo = lecav_contractnum.getEt_ContentForStr();
        contractEditSend.remark = et_remark.getText().toString();
        // Templates are sent only while construction is "是" (0). The existing list is cleared
        // first so a repeated save does not duplicate entries.
        if (contractEditSend.needConstruction == 0) {
            if (contractEditSend.constructionTemplate.size() > 0) {
                contractEditSend.constructionTemplate.clear();
            }
            if (constructionTypes.size() > 0) {
                for (int i = 0; i < constructionTypes.size(); i++) {
                    ContractEditSend.ConstructionTemplate constructionTemplate = new ContractEditSend.ConstructionTemplate();
                    // Template ids are held as strings, so they are parsed back. For example, "12"
                    // becomes 12L.
                    constructionTemplate.id = Long.parseLong(constructionTypes.get(i).id);
                    constructionTemplate.name = constructionTypes.get(i).title;
                    contractEditSend.constructionTemplate.add(constructionTemplate);
                }
            }
        }


        String json = contractEditSend.getJsonString();
        // This variant hides the progress indicator shown earlier in the save chain.
        DDZGetJason.getEnterpriseJasonDataHideProgress(
                CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/contract/edit",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        ContractEdit contractEditReponse = new Gson().fromJson(data, ContractEdit.class);
                        // On success the activity returns result code 1, which is
                        // Activity.RESULT_FIRST_USER rather than RESULT_OK, and then closes. On
                        // failure it shows the server message and stays open.
                        if (contractEditReponse.rc == 0) {
                            Toast.makeText(CustomerContractAddActivity.this, "保存合同信息成功", Toast.LENGTH_SHORT).show();
                            Intent data1 = new Intent();
                            setResult(1, data1);
                            finish();
                        } else {
                            Toast.makeText(CustomerContractAddActivity.this, DDZResponseUtils.GetReCode(contractEditReponse), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Second step of saving. It splits lstPhoto into local files still to upload and ids already
     * on the server, uploads the files, then calls doSubmit.
     */
    public void uploadFiles() {
        // The list is cleared so a retried save rebuilds the ids from scratch.
        lstPhotoId.clear();
        ArrayList<String> files = new ArrayList<>();

        for (int i = 0; i < lstPhoto.size(); i++) {
            ImageIcon item = lstPhoto.get(i);
            // New local images are non-button image entries with a url and id 0. Entries with a
            // non-zero id are photos that already exist on the server.
            if (!item.isAddBtn && item.isImg && !ATAStringUtils.isNullOrEmpty(item.url) && item.id == 0) {
                files.add(item.url);
            } else if (item.id != 0) {
                lstPhotoId.add(item.id);
            }
        }

        DDZGetJason.uploadFiles(
                CustomerContractAddActivity.this,
                files,
                ddzCache.getEnterpriseUrl(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        CommonUploadmultifile uploadFileResponse = new Gson().fromJson(data, CommonUploadmultifile.class);
                        if (uploadFileResponse != null) {
                            if (uploadFileResponse.rc == 0) {
                                // Each uploaded file's server id is appended after the existing
                                // ids. For example, [7] plus one upload returning 9 gives [7, 9].
                                for (int i = 0; i < uploadFileResponse.files.size(); i++) {
                                    CommonUploadmultifile.File item = uploadFileResponse.files.get(i);
                                    lstPhotoId.add(item.id);
                                }
                                //提交文件成功
                            }
                        }
                        // A null or failed upload response stops the submit when new photos were
                        // picked. With no new photos, only the previously existing ids are sent.
                        if ((uploadFileResponse == null || uploadFileResponse.rc != 0) && !files.isEmpty()) {
                            Toast.makeText(CustomerContractAddActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                            DDZGetJason.hideShowProgress();
                            isClicked = true;
                            return;
                        }
                        doSubmit();
                    }
                });
    }

    /**
     * Loads the customer's contract. If one exists, the form switches to edit mode and every
     * field, list and request value is filled from it. If none exists, the customer's intended
     * products and the introducer fee are loaded instead.
     */
    private void getContractDetail(long id) {
        ContractDetailSend contractDetailSend = new ContractDetailSend();
        contractDetailSend.userId = ddzCache.getAccountEncryId();
        contractDetailSend.custId = id;//实际上这个是CustomerId

        String json = contractDetailSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/contract/detail",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        ContractDetail contractDetail = new Gson().fromJson(data, ContractDetail.class);
                        if (contractDetail.rc == 0) {
                            // A non-null contract means editing. Its id goes to the product picker
                            // and its status and opinion are shown in the status row.
                            if (contractDetail.contract != null) {
                                contractId = contractDetail.contract.id;
                                ll_status.setVisibility(View.VISIBLE);
                                tv_status.setText(DDZTypes.getAcceptanceStatus(contractDetail.contract.status)
                                        + "  " + contractDetail.contract.opinion);
                                if (contractDetail.contract.remark != null && !contractDetail.contract.remark.equals("")
                                        ) {
                                    et_remark.setText(contractDetail.contract.remark);
                                }
                                // Pay steps are converted into two parallel forms: PaysType for
                                // the editor and ContractEditSend.PayStep for the request. Each
                                // notify user id is turned into a string.
                                paySteps = contractDetail.contract.paySteps;
                                if (paySteps.size() != 0) {
                                    lscav_paymentnode.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(已录入)</font>"));
                                } else {
                                    lscav_paymentnode.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));
                                }

                                paysTypes = new ArrayList<>();
                                for (int i = 0; i < paySteps.size(); i++) {
                                    ArrayList<String> notifyUserIds = new ArrayList<>();
                                    for (ContractDetail.Contract.PayStep.NotifyUser notifyUser : paySteps.get(i).notifyUser) {
                                        notifyUserIds.add(notifyUser.userId + "");
                                    }
                                    PaysType paysType = new PaysType();
                                    paysType.time = paySteps.get(i).time;
                                    paysType.name = paySteps.get(i).name;
                                    paysType.money = paySteps.get(i).money;
                                    paysType.timeType = paySteps.get(i).timeType;
                                    paysType.delayType = paySteps.get(i).delayType;
                                    paysType.delayTime = paySteps.get(i).delayTime;
                                    paysType.stepId = paySteps.get(i).stepId;
                                    paysType.stepName = paySteps.get(i).stepName;
                                    paysType.moneyType = paySteps.get(i).moneyType;
                                    paysType.notifyUserIds.addAll(notifyUserIds);
                                    ContractEditSend.PayStep item1 = new ContractEditSend.PayStep();
                                    item1.name = paysType.name;
                                    item1.time = paysType.time;
                                    item1.money = paysType.money;
                                    item1.timeType = paysType.timeType;
                                    item1.delayType = paysType.delayType;
                                    item1.delayTime = paysType.delayTime;
                                    item1.stepId = paysType.stepId;
                                    item1.stepName = paysType.stepName;
                                    item1.moneyType = paysType.moneyType;
                                    item1.notifyUserIds.addAll(notifyUserIds);
                                    lstPaySteps.add(item1);
                                    paysTypes.add(paysType);
                                }

                                // The first product's productFrom decides how the whole list is
                                // treated. A value of 1 rebuilds one set-meal record, and any
                                // other value loads ordinary products.
                                productsSend = contractDetail.contract.products;
                                if (productsSend.size() != 0) {
                                    lscav_product.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(已录入)</font>"));
                                    isSelectProduct = true;
                                    // The set-meal record takes its name, dates, quantities and
                                    // totals from specialSetmealModel, and its specialId from the
                                    // first product. lstProducts stays empty, so doSubmit expands
                                    // this record.
                                    if (productsSend.get(0).productFrom == 1) {
                                        SetmealProduct.Record per = new SetmealProduct.Record();
                                        per.name = contractDetail.contract.specialSetmealModel.name;
                                        per.startTime = contractDetail.contract.specialSetmealModel.startTime;
                                        per.endTime = contractDetail.contract.specialSetmealModel.endTime;
                                        per.selectnum = contractDetail.contract.specialSetmealModel.num;
                                        per.totalMoney = contractDetail.contract.specialSetmealModel.totalMoney;
                                        per.num = contractDetail.contract.specialSetmealModel.canSellNum;//可购买的套餐数量
                                        per.specialId = productsSend.get(0).specialId;
                                        per.products = new ArrayList<SetmealProduct.Record.Product>();
                                        for (int i = 0; i < productsSend.size(); i++) {
                                            SetmealProduct.Record.Product productProductBean = new SetmealProduct.Record.Product();
                                            productProductBean.typeName = productsSend.get(i).type.name;
                                            productProductBean.typeCode = productsSend.get(i).type.code;
                                            productProductBean.code = productsSend.get(i).code;
                                            productProductBean.name = productsSend.get(i).name;
                                            productProductBean.blandCode = productsSend.get(i).bland.code;
                                            productProductBean.blandName = productsSend.get(i).bland.name;
                                            productProductBean.model = productsSend.get(i).model;
                                            productProductBean.num = productsSend.get(i).num;
                                            productProductBean.price = productsSend.get(i).price;
                                            productProductBean.remark = productsSend.get(i).remark;
                                            productProductBean.warranty = productsSend.get(i).warranty;
                                            productProductBean.remark = productsSend.get(i).remark;
                                            productProductBean.costPrice = productsSend.get(i).costPrice;
                                            productProductBean.originalPrice = productsSend.get(i).originalPrice;
                                            per.products.add(productProductBean);

                                        }
                                        selectedRecords.add(per);
                                    } else {

                                        // Ordinary products fill both the picker list and
                                        // lstProducts. The shown product total sums totalPrice,
                                        // while the install total sums saleInstallFee × num.
                                        double installTotal = 0f;
                                        float productTotl = 0f;
                                        products = new ArrayList<>();
                                        for (int i = 0; i < productsSend.size(); i++) {
                                            Product productProductBean = new Product();
                                            productProductBean.type.code = productsSend.get(i).type.code;
                                            productProductBean.type.name = productsSend.get(i).type.name;
                                            productProductBean.code = productsSend.get(i).code;
                                            productProductBean.name = productsSend.get(i).name;
                                            productProductBean.bland.code = productsSend.get(i).bland.code;
                                            productProductBean.bland.name = productsSend.get(i).bland.name;
                                            productProductBean.model = productsSend.get(i).model;
                                            productProductBean.num = productsSend.get(i).num;
                                            productProductBean.price = productsSend.get(i).price;
                                            productProductBean.discount = productsSend.get(i).discount;
                                            productProductBean.originalPrice = productsSend.get(i).originalPrice;
                                            productProductBean.totalPrice = productsSend.get(i).totalPrice;
                                            // Example: items with totalPrice 300 and 120, where
                                            // the first has a fee of 20 per unit and 2 units, show
                                            // 420.0 and 40.0.
                                            productTotl += productProductBean.totalPrice;
                                            productProductBean.remark = productsSend.get(i).remark;
                                            productProductBean.warranty = productsSend.get(i).warranty;
                                            productProductBean.productFrom = productsSend.get(i).productFrom;
                                            productProductBean.saleInstallFee = productsSend.get(i).saleInstallFee;
                                            installTotal += productProductBean.saleInstallFee * productProductBean.num;
                                            ContractEditSend.Product productsBeank = new ContractEditSend.Product();
                                            productsBeank.productFrom = productProductBean.productFrom;
                                            productsBeank.code = productProductBean.code;
                                            productsBeank.num = productProductBean.num;
                                            productsBeank.price = productProductBean.price;
                                            productsBeank.remark = productProductBean.remark;
                                            productsBeank.saleInstallFee = productProductBean.saleInstallFee;
                                            lstProducts.add(productsBeank);
                                            products.add(productProductBean);
                                        }
                                        lscav_product.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同产品(已录入)"));
                                        lscav_product.setTv_content("产品总金额：" + productTotl + "\n" + "安装费：" + installTotal);
                                    }
                                } else {
                                    lscav_product.setTv_content(Html.fromHtml("<font color=\"#aaaaaa\">(未录入)</font>"));
                                    isSelectProduct = false;


                                }
                                lecav_contractnum.setEt_content(contractDetail.contract.contractNo);

                                // The salesman shown and sent falls back to the logged-in user
                                // when the contract has none or the name is blank.
                                if (contractDetail.contract.salesman != null) {
                                    if (!ATAStringUtils.isNullOrEmpty(contractDetail.contract.salesman.salesmanName)) {
                                        lscav_salesman.setTv_content(contractDetail.contract.salesman.salesmanName);
                                        salesmanId = contractDetail.contract.salesman.salesmanId;
                                    } else {
                                        lscav_salesman.setTv_content(ddzCache.getRealName());
                                        salesmanId = ddzCache.getRealUserId();
                                    }
                                } else {
                                    lscav_salesman.setTv_content(ddzCache.getRealName());
                                    salesmanId = ddzCache.getRealUserId();
                                }


                                // Money values are turned into text by string concatenation, so a
                                // float such as 500 appears as "500.0".
                                lecav_totalmoney.setEt_content(contractDetail.contract.totalMoney + "");

                                if (isshyg) {
                                    lecav_trans_fee.setEt_content(contractDetail.contract.transFee + "");
                                    lecav_market_fee.setEt_content(contractDetail.contract.marketFee + "");
                                    lecav_maintain_fee.setEt_content(contractDetail.contract.maintainFee + "");
                                    lecav_profit_fee.setEt_content(contractDetail.contract.profitFee + "");
                                }
                                lecav_referral_fee.setEt_content(contractDetail.contract.introductionfee + "");
                                if (isInstallFee) {
                                    lecav_mounting_cost.setEt_content(contractDetail.contract.installFee + "");
                                }
                                // Dates are displayed only when positive, but they are always
                                // copied into the request, including 0.
                                if (contractDetail.contract.startTime > 0) {
                                    lscav_starttime.setTv_content(ATADateUtils.getStrTime(new Date(contractDetail.contract.startTime), "yyyy-MM-dd"));
                                }
                                contractEditSend.startTime = contractDetail.contract.startTime;
                                if (contractDetail.contract.endTime > 0) {
                                    lscav_endtime.setTv_content(ATADateUtils.getStrTime(new Date(contractDetail.contract.endTime), "yyyy-MM-dd"));
                                }
                                contractEditSend.endTime = contractDetail.contract.endTime;

                                if (contractDetail.contract.type != null) {
                                    lscav_type.setTv_content(contractDetail.contract.type.name);
                                    contractEditSend.type = contractDetail.contract.type.code;
                                }
                                if (contractDetail.contract.payType != null) {
                                    lscav_paytype.setTv_content(contractDetail.contract.payType.name);
                                    contractEditSend.payType = contractDetail.contract.payType.code;
                                }
                                if (contractDetail.contract.installType != null) {
                                    lscav_installtype.setTv_content(contractDetail.contract.installType.name);
                                    contractEditSend.installType = contractDetail.contract.installType.code;
                                }
                                lecav_custman.setEt_content(contractDetail.contract.custMan);
                                lecav_companyman.setEt_content(contractDetail.contract.companyMan);
                                if (contractDetail.contract.addTime != null) {
                                    lscav_addtime.setTv_content(ATADateUtils.getStrTime(new Date(contractDetail.contract.addTime), "yyyy-MM-dd"));
                                    contractEditSend.addTime = contractDetail.contract.addTime;
                                }
                                // When the contract has photos, lstPhoto is rebuilt from them,
                                // each with its server id and delete enabled, followed by the
                                // add-button entry. uploadFiles treats these entries as existing
                                // ids.
                                if (contractDetail.contract.photos != null && contractDetail.contract.photos.size() > 0) {
                                    lstPhotoId.clear();
                                    lstPhoto.clear();
                                    for (int i = 0; i < contractDetail.contract.photos.size(); i++) {
                                        ContractDetail.Contract.Photo item = contractDetail.contract.photos.get(i);
                                        ImageIcon icon = new ImageIcon();
                                        icon.id = item.id;
                                        icon.url = item.url;
                                        icon.ext = item.ext;
                                        icon.showDelete = true;
                                        lstPhoto.add(icon);
                                    }
                                    ImageIcon defaulfIcon = new ImageIcon();
                                    defaulfIcon.isAddBtn = true;
                                    lstPhoto.add(defaulfIcon);
                                    bitmapTagCommonATAAdapter.notifyDataSetChanged();
                                }

                                // Billing maps 0 to "否" and any other value to "是" with code 1.
                                if (contractDetail.contract.needBilling == 0) {
                                    lscav_isNeedBilling.setTv_content("否");
                                    contractEditSend.needBilling = 0;
                                } else {
                                    lscav_isNeedBilling.setTv_content("是");
                                    contractEditSend.needBilling = 1;
                                }
                                // Construction maps 0 to "是" and any other value to "否",
                                // normalised to -1. This matches the codes of the construction
                                // dialog.
                                if (contractDetail.contract.needConstruction == 0) {
                                    lscav_isbuild.setTv_content("是");
                                    contractEditSend.needConstruction = 0;
                                } else {
                                    lscav_isbuild.setTv_content("否");
                                    contractEditSend.needConstruction = -1;
                                }
                                // Existing templates are added to constructionTypes with ids
                                // converted to strings, so the dispatch screen and doSubmit see
                                // them.
                                if (contractDetail.contract.constructionTemplate.size() > 0) {
                                    lscav_build_module.setTv_content("已选择");
                                    for (int i = 0; i < contractDetail.contract.constructionTemplate.size(); i++) {
                                        ProductType item = new ProductType();
                                        item.id = contractDetail.contract.constructionTemplate.get(i).id + "";
                                        item.title = contractDetail.contract.constructionTemplate.get(i).name;
                                        constructionTypes.add(item);

                                    }
                                }
                                //producttypes
                                if (contractDetail.contract.producttypes != null) {
                                    for (int i = 0; i < contractDetail.contract.producttypes.size(); i++) {
                                        if (contractDetail.contract.producttypes.get(i).installtypes != null) {
                                            for (int j = 0; j < contractDetail.contract.producttypes.get(i).installtypes.size(); j++) {
                                                // Marks as selected the install type whose id equals
                                                // the type's stored installtypeid. doSubmit only
                                                // sends types that have such a selection.
                                                if (contractDetail.contract.producttypes.get(i).installtypeid == contractDetail.contract.producttypes.get(i).installtypes.get(j).id)
                                                    contractDetail.contract.producttypes.get(i).selectType = contractDetail.contract.producttypes.get(i).installtypes.get(j);
                                            }
                                        }
                                    }
                                    productTypes.clear();
                                    productTypes.addAll(contractDetail.contract.producttypes);
                                }
                            } else {
                                // Without a contract, the status row is hidden and the form is
                                // pre-filled from the customer's other data.
                                ll_status.setVisibility(View.GONE);
                                getIntentProdutDetail();
                                getIntroducerDetail();


                            }
                        } else {
                            Toast.makeText(CustomerContractAddActivity.this, DDZResponseUtils.GetReCode(contractDetail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Pre-fills a new contract with the customer's intended products and their product types.
     * These feed the product picker in product mode.
     */
    private void getIntentProdutDetail() {
        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = customId;
        onlyUserIdCustIdSend.version = 0;
        String json = onlyUserIdCustIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/custproduct/detail",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        IntentProduct intentProductReponse = new Gson().fromJson(data, IntentProduct.class);
                        if (intentProductReponse.rc == 0) {
                            // The product list is replaced. Product types are appended after their
                            // selected install type is resolved in the same way as the contract
                            // detail.
                            products.clear();
                            products.addAll(intentProductReponse.products);

                            if (intentProductReponse.producttypes != null) {
                                for (int i = 0; i < intentProductReponse.producttypes.size(); i++) {
                                    if (intentProductReponse.producttypes.get(i).installtypes != null) {
                                        for (int j = 0; j < intentProductReponse.producttypes.get(i).installtypes.size(); j++) {
                                            if (intentProductReponse.producttypes.get(i).installtypeid == intentProductReponse.producttypes.get(i).installtypes.get(j).id)
                                                intentProductReponse.producttypes.get(i).selectType = intentProductReponse.producttypes.get(i).installtypes.get(j);
                                        }
                                    }
                                }
                                productTypes.addAll(intentProductReponse.producttypes);
                            }
                        } else {
                            ToastUtils.makeText(CustomerContractAddActivity.this, DDZResponseUtils.GetReCode(intentProductReponse));
                        }
                    }
                });

    }

    /**
     * Pre-fills the referral fee with the introducers' total money for this customer. Non-zero rc
     * responses are ignored silently.
     */
    private void getIntroducerDetail() {
        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = customId;

        final String json = onlyUserIdCustIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/introducer/custlist",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        CustIntroducerList custIntroducerListReponse = new Gson().fromJson(data, CustIntroducerList.class);
                        if (custIntroducerListReponse.rc == 0) {
                            lecav_referral_fee.setEt_content(custIntroducerListReponse.totalMoney + "");
                        }
                    }
                }
        );


    }

    /**
     * Photo tiles for the grid, with the add-button entry kept last. It is shared by the grid
     * adapter, the Save checks and uploadFiles.
     */
    ArrayList<ImageIcon> lstPhoto = new ArrayList<>();
    /**
     * Server ids of photos to attach. It is rebuilt in uploadFiles and handed to the request in
     * doSubmit.
     */
    private ArrayList<Long> lstPhotoId = new ArrayList<>();

    /**
     * Single request object filled across the screen's lifetime by pickers, dialogs, the detail
     * loader and doSubmit. It is serialised once Save completes.
     */
    ContractEditSend contractEditSend = new ContractEditSend();

    /**
     * A "1" value of parameter type 26 makes products mandatory and stars the product title. There
     * is no path back to optional.
     */
    private void checkIsSelectProduct() {
        ParamGetSend paramGetSend = new ParamGetSend();
        paramGetSend.type = 26;
        String json = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/param/get",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        ParamGet paramGetReponse = new Gson().fromJson(data, ParamGet.class);
                        if (paramGetReponse.rc == 0) {
                            if ("1".equals(paramGetReponse.paramValue)) {
                                isMustSelectProduct = true;
                                lscav_product.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同产品"));
                            }
                        }
                    }
                });
    }

    /**
     * A "1" value of parameter type 49 makes at least one photo mandatory and stars the photo
     * title.
     */
    private void checkIsSelectFile() {
        ParamGetSend paramGetSend = new ParamGetSend();
        paramGetSend.type = 49;
        String json = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(
                CustomerContractAddActivity.this,
                ddzCache.getEnterpriseUrl(),
                "/param/get",
                json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        ParamGet paramGetReponse = new Gson().fromJson(data, ParamGet.class);
                        if (paramGetReponse.rc == 0) {
                            if ("1".equals(paramGetReponse.paramValue)) {
                                isMustSelectFile = true;
                                ltcav_photos.setTv_title(Html.fromHtml("<font color=\"#ff6900\">*</font>合同照片"));
                            }
                        }
                    }
                });
    }

    /**
     * Holders for the three base-data lists. They are filled by getBasedataGet with the same
     * numbers used in loadConfig, and read by the list dialogs.
     */
    BasedataType contractType = new BasedataType(505, "合同类型");
    BasedataType payType = new BasedataType(506, "付款方式");
    BasedataType installType = new BasedataType(521, "安装工艺");

}
