/*
 * Builds the contract editor's add screen in one of three modes, chosen by the PRODUCT_ORPAYNODE
 * extra: "taocan" shows selected set meals, "product" shows editable product rows, and any other
 * value shows payment node rows. loadIntent fills the shared lists from the launching intent, and
 * loadView turns them into rows in ll_container or ll_taocan. Each picker launched from loadEvent
 * returns through onActivityResult, which merges the result into the lists, clears the containers
 * and rebuilds them. Product changes also request the install types of each product's big type,
 * which refreshTypeView shows as pickers. doSubmit validates the visible rows and returns them to
 * the caller.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.FeedbackPackage;
import com.landavel.bts.business.bean.PaysType;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ContractGetFastProductsListGet;
import com.landavel.bts.business.jasondata.ProductBigType;
import com.landavel.bts.business.jasondata.ProductBigTypeSend;
import com.landavel.bts.business.jasondata.ProductGet;
import com.landavel.bts.business.jasondata.SetmealProduct;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.EditeProductView;
import com.landavel.bts.ui.widget.PayNodeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 增加合同中添加产品和付款节点的页面
 */
public class ContructProductOrPNAddActivity extends DDZTitleActivity {

    /**
     * Entry buttons for the set meal picker, the group picker, the quick import and the product or
     * payment node picker; in payment node mode loadIntent hides the first three.
     */
    @ViewInject(R.id.add_taocan)
    LinearLayout add_taocan;
    @ViewInject(R.id.add_zuhe)
    LinearLayout add_zuhe;
    @ViewInject(R.id.add_refer_fast)
    LinearLayout add_refer_fast; //引入快速
    @ViewInject(R.id.add_message)
    LinearLayout add_message;

    /**
     * lowDiscount is handed to every product row as its minimum discount rate; originalUseDiscount
     * keeps the caller's setting so each picker click can restore useDiscount before the picker
     * opens.
     */
    private float lowDiscount;
    private boolean originalUseDiscount;
    /**
     * Used as the discount for newly picked products when discounting is on; a value of 0 is
     * treated like no discount, so the discount becomes 1.
     */
    private float defaultDiscount;

    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    @ViewInject(R.id.ll_product_type)
    LinearLayout ll_product_type;

    @ViewInject(R.id.ll_taocan)
    LinearLayout ll_taocan;
    @ViewInject(R.id.sv_taocan)
    ScrollView sv_taocan;
    @ViewInject(R.id.sv_scroll)
    ScrollView sv_scroll;
    @ViewInject(R.id.ll_allMoney)
    LinearLayout ll_allMoney;
    @ViewInject(R.id.tv_allMoney)
    TextView tv_allMoney;
    @ViewInject(R.id.tv_addinfo)
    TextView tv_addinfo;
    /**
     * custId goes into the quick-product request, contractId is forwarded to the set meal list,
     * and flag selects the mode through checkProduct and the "taocan" comparisons.
     */
    private long custId;
    private int contractId;
    private String flag;

    /**
     * Decides which EditeProductView constructor builds each row and whether picked products get
     * defaultDiscount applied.
     */
    private boolean useDiscount;
    private double contractMoney;
    ArrayList<PaysType> paysTypes = new ArrayList<PaysType>();//付款节点集合
    /**
     * Holds one row per payment node, in the order they were added to ll_container, and doSubmit
     * reads the node data back from these views.
     */
    ArrayList<PayNodeView> lstPayNodeView = new ArrayList<PayNodeView>();

    ArrayList<Product> products = new ArrayList<Product>();
    ArrayList<ContractGetFastProductsListGet.FastProduct> fastProducts = new ArrayList<ContractGetFastProductsListGet.FastProduct>();
    /**
     * One row view per product, in the order they were added to ll_container; doSubmit and
     * calcAllMoney read products from these views, not from the products list.
     */
    ArrayList<EditeProductView> lstEditeProductView = new ArrayList<EditeProductView>();

    /**
     * The selectnum counters on these records are changed in place by the plus and minus buttons,
     * and the whole list is serialized back to JSON on submit.
     */
    ArrayList<SetmealProduct.Record> selectedRecords = new ArrayList<SetmealProduct.Record>();//已选套餐集合
    ArrayList<String> codes;
    /**
     * Big product types for the current products; each may carry a selectType chosen in
     * refreshTypeView, and the list is returned with the result.
     */
    private ArrayList<ProductBigType.ProductType> productTypes = new ArrayList<ProductBigType.ProductType>();//产品大类

    /**
     * SELECT_TAOCAN is both a request code and, in doSubmit, the result code sent back when set
     * meals are submitted.
     */
    public static final int SELECT_TAOCAN = 111;
    public static final int SELECT_ZUHE = 112;
    public static final int REQUEST_PAYNODE = 113;
    public static final int REQUEST_CODE = 110;

    /**
     * loadIntent changes the visibility of injected scroll views, so it has to run after view
     * injection; loadView then builds rows from the lists that loadIntent filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_orpay_add);
        x.view().inject(this);

        loadIntent();
        loadInfo();
        loadView();
        loadEvent();
    }

    /**
     * Both useDiscount fields are read from the same extra, so the working flag starts equal to
     * the caller's value.
     */
    private void loadIntent() {
        Intent intent = getIntent();
        originalUseDiscount = intent.getBooleanExtra("CONTRACT_PARAM_USEDISCOUNT", false);
        useDiscount = intent.getBooleanExtra("CONTRACT_PARAM_USEDISCOUNT", false);
        lowDiscount = intent.getFloatExtra("CONTRACT_PARAM_LOWDISCOUNT", 0f);
        defaultDiscount = intent.getFloatExtra("", 1.0f);
        contractId = intent.getIntExtra("CONTRACT_ID", 0);
        custId = intent.getLongExtra("CUST_ID", 0L);
        flag = intent.getStringExtra("PRODUCT_ORPAYNODE");
        contractMoney = intent.getDoubleExtra("contractMoney", 0);
        // In set meal mode with no TAOCAN extra, nothing is loaded and the product scroll view
        // stays visible.
        if ("taocan".equals(flag)) {
            //添加套餐
            String json = intent.getStringExtra("TAOCAN");
            if (json != null) {
                Gson gson = new Gson();
                ArrayList<SetmealProduct.Record> lst = gson.fromJson(json, new TypeToken<List<SetmealProduct.Record>>() {
                }.getType());
                selectedRecords.addAll(lst);
                productTypes = intent.getParcelableArrayListExtra("PRODUCES_TYPES");
                if (productTypes == null)
                    productTypes = new ArrayList<ProductBigType.ProductType>();
                sv_scroll.setVisibility(View.GONE);
                sv_taocan.setVisibility(View.VISIBLE);
                // Gathers the typeCode of every product in every selected set meal, keeping
                // duplicates and skipping nulls, to request their big types.
                ArrayList<String> typecodes = new ArrayList<String>();
                for (int i = 0; i < selectedRecords.size(); i++) {
                    ArrayList<SetmealProduct.Record.Product> proInRecords = selectedRecords.get(i).products;
                    if (proInRecords != null) {
                        for (int x = 0; x < proInRecords.size(); x++) {
                            if (proInRecords.get(x).typeCode != null) {
                                typecodes.add(proInRecords.get(x).typeCode);
                            }
                        }
                    }
                }
                refershTaocanView();
                getInstallType(typecodes);
            }
        } else if (checkProduct(flag)) {
            // getParcelableArrayListExtra returns null for a missing extra, so both lists fall
            // back to empty ones and later loops never see null.
            products = intent.getParcelableArrayListExtra("PRODUCTS");
            productTypes = intent.getParcelableArrayListExtra("PRODUCES_TYPES");
            if (products == null)
                products = new ArrayList<Product>();
            if (productTypes == null) {
                productTypes = new ArrayList<ProductBigType.ProductType>();
            }
            if (useDiscount) {
                for (Product p : products) {
                    if (p.discount >= 0) {
                        double discount = p.discount;
                    }
                }
            }
        } else {
            // Payment node mode keeps only the generic add button and relabels it.
            add_taocan.setVisibility(View.GONE);
            add_zuhe.setVisibility(View.GONE);
            add_refer_fast.setVisibility(View.GONE);
            tv_addinfo.setText("添加信息");
            paysTypes = intent.getParcelableArrayListExtra("PAYNODES");
            if (paysTypes == null)
                paysTypes = new ArrayList<PaysType>();
        }
    }

    /**
     * Posts the user and customer ids to /contract/quotationproduct; on rc 0 the returned products
     * replace fastProducts, otherwise the response code text is shown. fastProducts stays empty
     * until a successful response arrives.
     */
    private void loadInfo() {
        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = custId;
        String json = onlyUserIdCustIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/quotationproduct", json, new IGetJason() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                ContractGetFastProductsListGet responseMsg = gson.fromJson(response, ContractGetFastProductsListGet.class);
                if (responseMsg.rc == 0) {
                    fastProducts.clear();
                    fastProducts.addAll(responseMsg.products);
                } else {
                    Toast.makeText(ContructProductOrPNAddActivity.this, DDZResponseUtils.GetReCode(responseMsg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * onActivityResult calls this again after clearing the containers, so every paysType and
     * product is turned into a row each time; calling it without clearing would duplicate the
     * rows.
     */
    private void loadView() {
        if (checkProduct(flag)) {
            setTitleBarText("添加产品");
        } else {
            setTitleBarText("付款节点");
        }
        // The right-hand title button is the only path to doSubmit.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                doSubmit();
            }
        });

        if (paysTypes.size() != 0) {
            for (int i = 0; i < paysTypes.size(); i++) {
                addPaysView(paysTypes.get(i));
            }
        }
        addProductView();
    }

    /**
     * Each picker click except quick import resets useDiscount to the caller's original value
     * before launching.
     */
    private void loadEvent() {
        add_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useDiscount = originalUseDiscount;
                // A null flag falls through to the payment node picker on this click.
                if (checkProduct(flag) || "taocan".equals(flag)) {
                    // The products from the current rows are sent as PRODUCES, and the picker's
                    // answer comes back under REQUEST_CODE.
                    ArrayList<Product> lst = new ArrayList<Product>();
                    if (lstEditeProductView.size() != 0) {
                        for (int i = 0; i < lstEditeProductView.size(); i++) {
                            EditeProductView productView = lstEditeProductView.get(i);
                            Product p = productView.getProduct();
                            ProductGet.Product product = new ProductGet.Product();
                            product.typeName = p.type.name;
                            product.code = p.code;
                            product.name = p.name;
                            product.blandCode = p.bland.code;
                            product.blandName = p.bland.name;
                            product.model = p.model;
                            product.warranty = p.warranty;
                            product.saleInstallFee = p.saleInstallFee;
                            lst.add(p);
                        }
                    }
                    Intent intent = new Intent(ContructProductOrPNAddActivity.this, ProductSelectListActivity.class);
                    intent.putExtra("PRODUCES", lst);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    // The payment node editor receives the contract amount, and its node comes
                    // back under REQUEST_PAYNODE.
                    Intent intent = new Intent(ContructProductOrPNAddActivity.this, PayNodeEditAddActivity.class);
                    intent.putExtra("contractMoney", contractMoney);
                    startActivityForResult(intent, REQUEST_PAYNODE);
                }


            }
        });
        add_taocan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useDiscount = originalUseDiscount;
                // The current set meal selection travels as JSON, and the new selection returns
                // under SELECT_TAOCAN.
                Intent intent = new Intent(ContructProductOrPNAddActivity.this, SetMealListActivity.class);
                Gson gson = new Gson();
                intent.putExtra("SETMEAL_SELECT", gson.toJson(selectedRecords));
                intent.putExtra("CONTRACT_ID", contractId);
                startActivityForResult(intent, SELECT_TAOCAN);
            }
        });
        add_zuhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useDiscount = originalUseDiscount;
                Intent intent = new Intent(ContructProductOrPNAddActivity.this, ProductGroupListActivity.class);
                startActivityForResult(intent, SELECT_ZUHE);
            }
        });
        add_refer_fast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick import replaces every current product with the quotation products, each
                // with a discount of 1.0 and the quoted price, count and total, and then rebuilds
                // the rows.
                products.clear();
                for (ContractGetFastProductsListGet.FastProduct fastProduct : fastProducts) {
                    Product product = new Product();
                    //类别
                    product.id = fastProduct.id;
                    product.type.name = fastProduct.typeName;
                    //品牌
                    product.bland.name = fastProduct.brandName;
                    product.code = fastProduct.productCode;
                    product.unitName = fastProduct.unitName;
                    product.price = fastProduct.price;
                    product.num = fastProduct.num;
                    product.totalPrice = fastProduct.totalMoney;
                    product.model = fastProduct.model;
                    product.remark = fastProduct.remark;
                    product.discount = 1.0;
                    products.add(product);
                }
                // Both the row list and the container must be emptied before addProductView, or
                // the old rows would stay next to the new ones.
                if (lstEditeProductView.size() > 0)
                    lstEditeProductView.clear();
                if (ll_container.getChildCount() > 0)
                    ll_container.removeAllViews();
                sv_taocan.setVisibility(View.GONE);
                sv_scroll.setVisibility(View.VISIBLE);
                addProductView();
            }
        });
    }

    /**
     * The branch depends on which scroll view is visible, not on flag alone, so once a set meal
     * pick has shown sv_taocan, submit returns set meals with result code SELECT_TAOCAN.
     */
    private void doSubmit() {
        if (sv_taocan.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            Gson gson = new Gson();
            intent.putExtra("SETMEAL_SELECT", gson.toJson(selectedRecords));
            intent.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);
            setResult(SELECT_TAOCAN, intent);
            finish();
        } else {
            if (checkProduct(flag) || "taocan".equals(flag)) {
                ArrayList<Product> lst = new ArrayList<>();
                // Rows are checked in order; the first incomplete one shows its prompt and stops
                // the submit, so no partial result is returned.
                for (int i = 0; i < lstEditeProductView.size(); i++) {
                    EditeProductView editeProductView = lstEditeProductView.get(i);
                    FeedbackPackage fp = editeProductView.checkCompleteness();
                    if (!fp.success) {
                        Toast.makeText(this, fp.promptInfo, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    lst.add(editeProductView.getProduct());
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("PRODUCT_REPONSE", lst);
                intent.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Payment node rows are validated the same way and returned under
                // PAYNODES_REPONSE.
                ArrayList<PaysType> lst = new ArrayList<PaysType>();
                for (int i = 0; i < lstPayNodeView.size(); i++) {
                    PayNodeView payNodeView = lstPayNodeView.get(i);
                    FeedbackPackage fp = payNodeView.checkCompleteness();
                    if (!fp.success) {
                        Toast.makeText(this, fp.promptInfo, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    lst.add(payNodeView.getPaysType());
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("PAYNODES_REPONSE", lst);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 计算已添加的产品总金额
     */
    private void calcAllMoney() {
        float allmoney = 0f;
        for (int i = 0; i < lstEditeProductView.size(); i++) {
            Product product = lstEditeProductView.get(i).getProduct();
            allmoney += product.price * product.num;
            allmoney += product.saleInstallFee * product.num;
        }
        ll_allMoney.setVisibility(View.VISIBLE);
        tv_allMoney.setText(allmoney + "元");
    }

    /**
     * 判断是添加付款节点还是产品方法
     *
     * @param flag
     * @return true 是添加产品，false添加付款节点
     */
    public boolean checkProduct(String flag) {
        if ("product".equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加一个付款节点到列表中
     *
     * @param paysType
     */
    public void addPaysView(PaysType paysType) {
        final PayNodeView payNodeView = new PayNodeView(this);
        payNodeView.refreshPaysType(paysType, contractMoney);
        payNodeView.setOnClickCallBack(new PayNodeView.IButtonCallback() {
            @Override
            public void onDeleteClick() {
                judgePayNodeDelete(paysType, payNodeView);
            }
        });
        lstPayNodeView.add(payNodeView);
        ll_container.addView(payNodeView);
    }

    /**
     * 添加产品列表到总体视图中，构建显示视图并赋予监听事件
     */
    private void addProductView() {
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                final Product product = products.get(i);
                if (useDiscount) {
                    final EditeProductView editeProductView = new EditeProductView(this, useDiscount);
                    //给视图传递是否进行折扣管理
                    editeProductView.useDiscount = useDiscount;
                    //给视图传递最低折扣率
                    editeProductView.lowDiscount = lowDiscount;
                    editeProductView.refreshProduct(product);
                    editeProductView.setOnClickCallBack(new EditeProductView.IButtonCallback() {
                        @Override
                        public void onDeleteClick() {
                            judgeProductDelete(product, editeProductView);
                        }
                    });
                    editeProductView.setOnPriceNumChangeListener(new EditeProductView.OnPriceNumChangeListener() {
                        @Override
                        public void onchange() {
                            calcAllMoney();
                        }
                    });
                    lstEditeProductView.add(editeProductView);
                    ll_container.addView(editeProductView);
                } else {
                    final EditeProductView editeProductView = new EditeProductView(this);
                    //给视图传递是否进行折扣管理
                    editeProductView.useDiscount = useDiscount;
                    //给视图传递最低折扣率
                    editeProductView.lowDiscount = lowDiscount;
                    editeProductView.refreshProduct(product);
                    editeProductView.setOnClickCallBack(new EditeProductView.IButtonCallback() {
                        @Override
                        public void onDeleteClick() {
                            judgeProductDelete(product, editeProductView);
                        }
                    });
                    editeProductView.setOnPriceNumChangeListener(new EditeProductView.OnPriceNumChangeListener() {
                        @Override
                        public void onchange() {
                            calcAllMoney();
                        }
                    });
                    lstEditeProductView.add(editeProductView);
                    ll_container.addView(editeProductView);
                }
            }
            calcAllMoney();
            getInstallType();
        }
    }

    /**
     * After confirmation, removes the product from the list, its row from the list and the
     * container, then requests types for the remaining products (clearing the type pickers if none
     * remain) and recomputes the total.
     */
    private void judgeProductDelete(final Product product, final EditeProductView editeProductView) {
        DeleteLogUtil logUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                products.indexOf(product);
                products.remove(product);
                lstEditeProductView.remove(editeProductView);
                ll_container.removeView(editeProductView);
                getInstallType();
                calcAllMoney();
            }
        });
        logUtil.showDialog("确认删除？");


    }

    /**
     * On confirmation, removes the node from paysTypes, its view from lstPayNodeView and the view
     * from ll_container.
     */
    private void judgePayNodeDelete(final PaysType paysType, final PayNodeView view) {
        DeleteLogUtil logUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                paysTypes.remove(paysType);
                lstPayNodeView.remove(view);
                ll_container.removeView(view);
            }
        });
        logUtil.showDialog("确认删除？");
    }

    /**
     * Rebuilds every set meal row from selectedRecords, so each row's delete tag always equals its
     * current position.
     */
    private void refershTaocanView() { //刷新套餐的视图
        ll_taocan.removeAllViews();
        if (selectedRecords != null) {
            for (int i = 0; i < selectedRecords.size(); i++) {
                final SetmealProduct.Record item = selectedRecords.get(i);
                View view = View.inflate(this, R.layout.item_product_setmeal_edit, null);

                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_total = (TextView) view.findViewById(R.id.tv_total_money);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                final TextView tv_select_sum = (TextView) view.findViewById(R.id.tv_select_sum);
                tv_name.setText(item.name);
                tv_total.setText(item.totalMoney + "");
                tv_time.setText(ATADateUtils.getStrTime(new Date(item.startTime), "yyyy-MM-dd") + "-" + ATADateUtils.getStrTime(new Date(item.endTime), "yyyy-MM-dd"));
                tv_select_sum.setText(item.selectnum + "");
                view.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectnum is kept between 1 and the record's num; for example, with num
                        // 3 the plus button stops at 3 and the minus button stops at 1.
                        if (item.selectnum < item.num) {
                            item.selectnum++;
                            tv_select_sum.setText(item.selectnum + "");
                        } else {
                            ToastUtils.makeText(ContructProductOrPNAddActivity.this, "超过剩余数量了");
                        }
                    }
                });
                view.findViewById(R.id.iv_cut).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.selectnum > 1) {
                            item.selectnum--;
                            tv_select_sum.setText(item.selectnum + "");
                        } else {
                            ToastUtils.makeText(ContructProductOrPNAddActivity.this, "不能再少了");
                        }
                    }
                });
                // The tag stores the row's position when the row was built; after a removal the
                // full rebuild renumbers the tags, so later deletes hit the right record.
                view.findViewById(R.id.tv_delete).setTag(i);
                view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //del
                        int index = (int) v.getTag();
                        selectedRecords.remove(index);
                        refershTaocanView();
                    }
                });
                addDetailView((LinearLayout) view.findViewById(R.id.ll_detail), item.products);
                ll_taocan.addView(view);
            }
        }
    }

    /**
     * Adds one detail row per product in a set meal; remark and warranty edits are written back
     * into the record's product objects, which doSubmit serializes.
     */
    private void addDetailView(LinearLayout ll_detail, ArrayList<SetmealProduct.Record.Product> products) {
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                final SetmealProduct.Record.Product item = products.get(i);
                View detailview = View.inflate(this, R.layout.item_product_setmeal_edit_detail, null);

                TextView tv_name = (TextView) detailview.findViewById(R.id.tv_name);
                TextView tv_model = (TextView) detailview.findViewById(R.id.tv_model);

                TextView tv_price = (TextView) detailview.findViewById(R.id.tv_price);
                TextView tv_original_price = (TextView) detailview.findViewById(R.id.tv_origin_price);
                TextView tv_num = (TextView) detailview.findViewById(R.id.tv_num);
                EditText et_warranty = (EditText) detailview.findViewById(R.id.et_warranty);
                EditText et_remark = (EditText) detailview.findViewById(R.id.et_remark);
                tv_name.setText(item.name);
                tv_model.setText(item.model);
                tv_price.setText(item.price + "");
                tv_num.setText(item.num + "");
                et_remark.setText(item.remark);
                et_warranty.setText(item.warranty + "");
                tv_original_price.setText(item.originalPrice + "");
                et_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.remark = s.toString();
                    }
                });
                et_warranty.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty field sets warranty to 0; text that is not an integer leaves
                        // the previous warranty unchanged and shows a toast.
                        if (s.length() > 0) {
                            try {
                                item.warranty = Integer.parseInt(s.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ContructProductOrPNAddActivity.this, "输入内容不是数字类型", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            item.warranty = 0;
                        }

                    }
                });
                ll_detail.addView(detailview);
            }
        }
    }

    /**
     * Each branch merges the returned data into the shared lists, then clears the rows and
     * rebuilds them through loadView or refershTaocanView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // With discounting on, the result is merged by product code, so rows already
                // present keep their edited prices. For example, current A and B with returned B
                // and C: A goes into codes, C is added with the default discount, and A is
                // removed, leaving B and C.
                if (useDiscount) {
                    ArrayList<Product> products_temp = data.getParcelableArrayListExtra("PRODUCES");
                    //1.添加已选部分
                    ArrayList<String> codes = new ArrayList<String>();
                    for (Product p : products) {
                        Boolean hasCurrent = false;
                        for (Product product : products_temp) {
                            if (p.code.equals(product.code)) {
                                hasCurrent = true;
                            }
                        }
                        if (!hasCurrent) {
                            codes.add(p.code);
                        }
                    }
                    for (Product p : products_temp) {
                        Boolean hasOrigin = false;
                        for (Product product : products) {
                            if (p.code.equals(product.code)) {
                                hasOrigin = true;
                            }
                        }
                        if (!hasOrigin) {
                            // A new product keeps its list price as originalPrice; for example,
                            // with price 200 and defaultDiscount 0.8 the price becomes 160, while
                            // a zero price or zero default keeps a discount of 1.
                            p.originalPrice = p.price;
                            if (p.originalPrice == 0) {
                                p.discount = 1;
                            } else if (defaultDiscount == 0) {
                                p.discount = 1;
                            } else {
                                p.discount = defaultDiscount;
                                p.price = p.originalPrice * p.discount;
                            }
                            products.add(p);
                        }
                    }
                    //2.移除未选部分
                    ArrayList<Product> cuts = new ArrayList<>();
                    for (String code : codes) {
                        for (Product p : products) {
                            if (p.code.equals(code)) {
                                cuts.add(p);
                            }
                        }
                    }
                    products.removeAll(cuts);
                    if (lstEditeProductView.size() > 0)
                        lstEditeProductView.clear();
                    if (ll_container.getChildCount() > 0)
                        ll_container.removeAllViews();
                    sv_taocan.setVisibility(View.GONE);
                    sv_scroll.setVisibility(View.VISIBLE);
                    loadView();
                } else {
                    // Without discounting, the returned list replaces the products wholesale; if
                    // the extra is missing, products becomes null, which addProductView skips.
                    products.clear();
                    products = data.getParcelableArrayListExtra("PRODUCES");
                    if (lstEditeProductView.size() > 0)
                        lstEditeProductView.clear();
                    if (ll_container.getChildCount() > 0)
                        ll_container.removeAllViews();
                    sv_taocan.setVisibility(View.GONE);
                    sv_scroll.setVisibility(View.VISIBLE);
                    loadView();
                }
            }
        }
        // The returned set meals replace the selection, the set meal view is shown, and the
        // product total is hidden, because it only covers product rows.
        if (requestCode == SELECT_TAOCAN && resultCode == RESULT_OK) {
            String json = data.getStringExtra("SETMEAL_SELECT");
            if (json != null) {
                Gson gson = new Gson();
                ArrayList<SetmealProduct.Record> lst = gson.fromJson(json, new TypeToken<List<SetmealProduct.Record>>() {
                }.getType());
                selectedRecords.clear();
                selectedRecords.addAll(lst);
                ArrayList<String> typecodes = new ArrayList<String>();
                for (int i = 0; i < selectedRecords.size(); i++) {
                    ArrayList<SetmealProduct.Record.Product> proInRecords = selectedRecords.get(i).products;
                    if (proInRecords != null) {
                        for (int x = 0; x < proInRecords.size(); x++) {
                            if (proInRecords.get(x).typeCode != null) {
                                typecodes.add(proInRecords.get(x).typeCode);
                            }
                        }
                    }
                }
                sv_scroll.setVisibility(View.GONE);
                sv_taocan.setVisibility(View.VISIBLE);
                refershTaocanView();
                getInstallType(typecodes);
                ll_allMoney.setVisibility(View.GONE);
            }
        }
        // Group products are merged by code: a code already present has its count added and its
        // price averaged, and a new code is appended.
        if (requestCode == SELECT_ZUHE && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<Product> products_temp = data.getParcelableArrayListExtra("PRODUCES");
                // Only the picked products have originalPrice set to their price and the default
                // discount applied, before they are merged; rows already in the list keep their
                // prices.
                if (useDiscount) {
                    for (Product p : products_temp) {
                        p.originalPrice = p.price;
                        if (p.originalPrice == 0) {
                            p.discount = 1;
                        } else if (defaultDiscount == 0) {
                            p.discount = 1;
                        } else {
                            p.discount = defaultDiscount;
                            p.price = p.originalPrice * p.discount;
                        }

                    }
                }
                for (Product p_temp : products_temp) {
                    Boolean check = true;
                    for (Product p : products) {
                        if (p_temp.code.equals(p.code)) {
                            // Count-weighted average; for example, an existing price of 100 for 2
                            // items and a picked price of 70 for 1 item give (200 + 70) / 3 = 90,
                            // with a count of 3.
                            p.price = (p.num * p.price + p_temp.num * p_temp.price) / (p.num + p_temp.num);//取平均价格
                            p.num += p_temp.num;
                            check = false;
                            break;
                        }
                    }
                    if (check) {
                        products.add(p_temp);
                    }
                }

                if (lstEditeProductView.size() > 0)
                    lstEditeProductView.clear();
                if (ll_container.getChildCount() > 0)
                    ll_container.removeAllViews();
                sv_taocan.setVisibility(View.GONE);
                sv_scroll.setVisibility(View.VISIBLE);
                loadView();
            }
        }
        // Runs whenever data is present, whatever the result code; the new node is appended and
        // the view scrolls to the bottom to show it.
        if (requestCode == REQUEST_PAYNODE && data != null) {
            PaysType paysType = data.getParcelableExtra("PAYNODES");
            paysTypes.add(paysType);
            addPaysView(paysType);
            sv_scroll.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }


    /**
     * Builds the type code list from the current products, skipping null codes; an empty product
     * list clears productTypes and their pickers without a request.
     */
    private void getInstallType() {
        //获取code
        if (products.size() > 0) {
            ArrayList<String> codes = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).type.code != null) {
                    codes.add(products.get(i).type.code);
                }
            }
            ProductBigTypeSend jason = new ProductBigTypeSend();
            jason.userId = ddzCache.getAccountEncryId();
            jason.typecodes = codes;
            String json = jason.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getbigtype", json, new IGetJason() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    ProductBigType responseJason = gson.fromJson(response, ProductBigType.class);
                    // The response replaces productTypes, but a type whose code was already listed
                    // keeps its earlier selectType, so the user's install choices survive the
                    // refresh.
                    if (responseJason.rc == 0) {
                        if (responseJason.producttypes != null) {
                            //合并产品类型变种对象
                            for (int i = 0; i < responseJason.producttypes.size(); i++) {
                                for (int j = 0; j < productTypes.size(); j++) {
                                    if (responseJason.producttypes.get(i).code.equals(productTypes.get(j).code)) {
                                        responseJason.producttypes.get(i).selectType = productTypes.get(j).selectType;
                                    }
                                }
                            }
                            productTypes.clear();
                            productTypes.addAll(responseJason.producttypes);
                            refreshTypeView();
                        }
                    } else {
                        ToastUtils.makeText(ContructProductOrPNAddActivity.this, DDZResponseUtils.GetReCode(responseJason));
                    }
                }
            });
        } else {
            productTypes.clear();
            refreshTypeView();
        }
    }

    /**
     * Same request and merge as the overload above, but it takes the type codes gathered from set
     * meal products.
     */
    private void getInstallType(ArrayList<String> typecodes) {
        if (typecodes != null && typecodes.size() > 0) {
            ProductBigTypeSend jason = new ProductBigTypeSend();
            jason.userId = ddzCache.getAccountEncryId();
            jason.typecodes = typecodes;
            String json = jason.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getbigtype", json, new IGetJason() {
                @Override
                public void onSuccess(String response) {
                    Gson gson = new Gson();
                    ProductBigType responseJason = gson.fromJson(response, ProductBigType.class);
                    if (responseJason.rc == 0) {
                        if (responseJason.producttypes != null) {
                            //合并产品类型变种对象
                            for (int i = 0; i < responseJason.producttypes.size(); i++) {
                                for (int j = 0; j < productTypes.size(); j++) {
                                    if (responseJason.producttypes.get(i).code.equals(productTypes.get(j).code)) {
                                        responseJason.producttypes.get(i).selectType = productTypes.get(j).selectType;
                                    }
                                }
                            }
                            productTypes.clear();
                            productTypes.addAll(responseJason.producttypes);
                            refreshTypeView();
                        }
                    } else {
                        ToastUtils.makeText(ContructProductOrPNAddActivity.this, DDZResponseUtils.GetReCode(responseJason));
                    }
                }
            });
        } else {
            productTypes.clear();
            refreshTypeView();
        }
    }

    /**
     * Adds a picker row only for types with at least one install type; the hint shows how many
     * there are, and the content shows the current selectType.
     */
    private void refreshTypeView() {
        ll_product_type.removeAllViews();
        if (productTypes.size() > 0) {
            for (int i = 0; i < productTypes.size(); i++) {
                if (productTypes.get(i).installtypes != null && productTypes.get(i).installtypes.size() > 0) {
                    View inflate = LayoutInflater.from(this).inflate(R.layout.view_addcustomer_text, null);
                    LinearLayout ll_image = (LinearLayout) inflate.findViewById(R.id.ll_image);
                    LineEditCommonATAView lecav_text = (LineEditCommonATAView) inflate.findViewById(R.id.lecav_text);
                    LineShowCommonATAView lscav_option = (LineShowCommonATAView) inflate.findViewById(R.id.lscav_option);

                    ll_image.setVisibility(View.GONE);
                    lecav_text.setVisibility(View.GONE);
                    lscav_option.setVisibility(View.VISIBLE);
                    lscav_option.setTv_title(productTypes.get(i).name);
                    if (productTypes.get(i).installtypes != null) {
                        lscav_option.settv_EtHint(productTypes.get(i).installtypes.size() + "项");
                    }
                    if (productTypes.get(i).selectType != null) {
                        lscav_option.setTv_content(productTypes.get(i).selectType.name);
                    }
                    final int finalI = i;
                    lscav_option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The dialog lists the install type names in the order they are
                            // stored, so which indexes installtypes directly.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ContructProductOrPNAddActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                            builder.setTitle(productTypes.get(finalI).name);
                            int size = productTypes.get(finalI).installtypes.size();
                            String[] options = new String[size];
                            for (int x = 0; x < size; x++) {
                                options[x] = productTypes.get(finalI).installtypes.get(x).name;
                            }
                            builder.setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The choice is stored on the type itself, so doSubmit returns
                                    // it with productTypes, and a later type refresh keeps it
                                    // through the code match.
                                    productTypes.get(finalI).selectType = productTypes.get(finalI).installtypes.get(which);
                                    ((LineShowCommonATAView) v).setTv_content(productTypes.get(finalI).selectType.name);
                                }
                            });
                            builder.show();
                        }
                    });
                    ll_product_type.addView(inflate);
                }
            }
        }
    }
}
