/*
 * Shows a customer's intended products and lets the user choose an install type for each product
 * category. The screen can also edit these lists. The intent's status decides whether the screen
 * is look-only, and its source decides where the data comes from. With FROM_CUST, lists come in as
 * extras and go back through setResult. Otherwise they are fetched from "/custproduct/detail" and
 * saved to "/custproduct/save". The products and productTypes lists are shared by every step:
 * refreshProductView rebuilds the product rows from products and then redraws or re-requests the
 * category options. The "/product/getbigtype" reply rebuilds productTypes while keeping earlier
 * selections, and row edits write back into products and recompute the total.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntentProduct;
import com.landavel.bts.business.jasondata.IntentProductSaveSend;
import com.landavel.bts.business.jasondata.ProductBigType;
import com.landavel.bts.business.jasondata.ProductBigTypeSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意向产品
 */
public class IntentionalProductActivity extends DDZTitleActivity {
    //默认状态(查看/编辑/新增)
    public static final int STATUS_LOOK = 1;
    /**
     * STATUS_EDIT and STATUS_NEW are never compared in this class; any status other than
     * STATUS_LOOK, including a missing one (0), gives editable rows and a save button.
     */
    public static final int STATUS_EDIT = 2;
    public static final int STATUS_NEW = 3;
    //来源
    public static final int FROM_CUST = 4;
    //客户id
    private long cusId;
    /**
     * Holds one option row per product type that has install types; refreshTypeView clears and
     * refills it.
     */
    @ViewInject(R.id.ll_types)
    LinearLayout ll_types;
    /**
     * Child n is always the row for products.get(n); the delete handler and checkFormat both
     * depend on the two staying in the same order.
     */
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;
    /**
     * Shows the sum of price times count for all products, followed by "元".
     */
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;
    /**
     * Hidden in look mode.
     */
    @ViewInject(R.id.ll_bottom)
    LinearLayout ll_bottom;
    //判断当前为查看/编辑/新增状态
    private int status;
    /**
     * Only compared with FROM_CUST; any other value makes the screen load from and save to the
     * server.
     */
    private int from;
    /**
     * Request code used for the product selector and matched again in onActivityResult.
     */
    public final int SELECT_PRODUCT = 2;

    /**
     * Replaced by the selector's returned list in onActivityResult, so other code must not keep an
     * old reference to it.
     */
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * Each entry may carry selectType, the chosen install type, which is kept across reloads and
     * sent on save.
     */
    private ArrayList<ProductBigType.ProductType> productTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be injected before initIntent, because initIntent hides ll_bottom and may
        // already build rows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intentional_product);
        x.view().inject(this);
        initIntent();
        initView();
    }

    /**
     * @description：获取intent传递过来的参数
     */
    private void initIntent() {
        // A missing extra reads as 0, which is treated like an editable status.
        status = getIntent().getIntExtra("STATUS", 0);
        from = getIntent().getIntExtra("FROM", 0);
        // Defaults to 0 when absent; that value is then used as the customer id in requests.
        cusId = getIntent().getLongExtra("CUSTOM_ID", 0);
        if (status == STATUS_LOOK) {
            ll_bottom.setVisibility(View.GONE);
        }
        // In this case the caller already holds the lists, so no detail request is made.
        if (FROM_CUST == from) {
            ArrayList<Product> tempProducts = getIntent().getParcelableArrayListExtra("PRODUCES");
            ArrayList<ProductBigType.ProductType> tempProductTypes = getIntent().getParcelableArrayListExtra("PRODUCES_TYPES");
            if (tempProducts != null) {
                products.addAll(tempProducts);
            }
            if (tempProductTypes != null) {
                productTypes.addAll(tempProductTypes);
            }
            // In edit mode this triggers getInstallType, which keeps any selectType values passed
            // in with the types.
            refreshProductView();
        } else {
            // The rows are built only once the detail reply arrives.
            getIntentProdutDetail();
        }
    }

    /**
     * @description：初始化标题栏
     */
    private void initView() {
        setTitleBarText("意向产品");
        if (status != STATUS_LOOK) {
            // In editable modes the right title button saves instead of opening history.
            setTitleBarRightText("保存", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    // checkFormat must run first: it drops types with no selection and copies the
                    // typed counts into products.
                    if (checkFormat()) {
                        // The edited lists are handed back to the caller, and nothing is sent to
                        // the server here.
                        if (from == FROM_CUST) {
                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("PRODUCES", products);
                            intent.putParcelableArrayListExtra("PRODUCES_TYPES", productTypes);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            submit();
                        }
                    }
                }
            });
        } else {
            // In look mode the right title button opens the customer's history records.
            setTitleBarRightText("历史记录", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(IntentionalProductActivity.this, IntentProductRecordActivity.class);
                    intent.putExtra("CUSTOM_ID", cusId);
                    startActivity(intent);
                }
            });
        }
    }

    @Event(value = {R.id.tv_add_product})
    private void onClick(View view) {
        if (view.getId() == R.id.tv_add_product) {
            Intent intent = new Intent(this, ProductSelectListActivity.class);
            // The current products are passed so the selector starts from the existing picks.
            intent.putParcelableArrayListExtra("PRODUCES", products);
            intent.putExtra("STATUS", ProductSelectListActivity.STATUS_NO_SPECIAL);
            startActivityForResult(intent, SELECT_PRODUCT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or missing data leaves the current list untouched.
        if (RESULT_OK == resultCode && requestCode == SELECT_PRODUCT && data != null) {
            products.clear();
            // The returned list becomes the whole selection, so all rows and the total are rebuilt
            // from it.
            products = data.getParcelableArrayListExtra("PRODUCES");
            refreshProductView();
        }
    }



    /**
     * @description：获取意向产品的详情
     */
    private void getIntentProdutDetail() {
        OnlyUserIdCustIdSend jasonSend = new OnlyUserIdCustIdSend();
        jasonSend.userId = ddzCache.getAccountEncryId();
        jasonSend.custId = cusId;
        // The detail request always sends version 0.
        jasonSend.version = 0;
        String value = jasonSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/custproduct/detail",
                value, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        IntentProduct intentProduct = new Gson().fromJson(result, IntentProduct.class);
                        // An rc of 0 means success; any other code is turned into a message by
                        // DDZResponseUtils.
                        if (intentProduct.rc == 0) {
                            products.clear();
                            // The server list replaces the local products.
                            products.addAll(intentProduct.products);
                            if (intentProduct.producttypes != null) {
                                // The saved installtypeid is resolved into the matching
                                // installtypes entry as selectType, so the option row can show its
                                // name. For example, installtypeid 5 with option ids [3, 5]
                                // selects the second entry; with no match selectType stays null.
                                for (int i = 0; i < intentProduct.producttypes.size(); i++) {
                                    if (intentProduct.producttypes.get(i).installtypes != null) {
                                        for (int n = 0; n < intentProduct.producttypes.get(i).installtypes.size(); n++) {
                                            if (intentProduct.producttypes.get(i).installtypeid == intentProduct.producttypes.get(i).installtypes.get(n).id) {
                                                intentProduct.producttypes.get(i).selectType = intentProduct.producttypes.get(i).installtypes.get(n);
                                            }
                                        }
                                    }
                                }
                                // Added to productTypes without clearing it first.
                                productTypes.addAll(intentProduct.producttypes);
                            }
                            refreshProductView();
                        } else {
                            ToastUtils.makeText(IntentionalProductActivity.this, DDZResponseUtils.GetReCode(intentProduct));
                        }
                    }
                });
    }

    /************************************* 产品列表 **********************************************************/

    /**
     * @description：产品列表
     */
    private void refreshProductView() {
        // Every call rebuilds all rows from products, so counts shown always come from the product
        // objects.
        ll_product.removeAllViews();
        for (int i = 0; i < products.size(); i++) {
            View view = View.inflate(this, R.layout.view_product_edit, null);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_brand = (TextView) view.findViewById(R.id.tv_brand);
            TextView tv_model = (TextView) view.findViewById(R.id.tv_model);
            EditText et_count = (EditText) view.findViewById(R.id.et_count);
            EditText et_price = (EditText) view.findViewById(R.id.et_price);
            EditText et_bzq = (EditText) view.findViewById(R.id.et_product_bzq);
            EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
            final LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            RelativeLayout rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            LinearLayout ll_no_main = (LinearLayout) view.findViewById(R.id.ll_no_main);
            // The price field is display-only and the extra section is hidden for this screen.
            ll_no_main.setVisibility(View.GONE);
            et_price.setEnabled(false);

            // Listeners read the row index from this tag instead of capturing i, because deleting
            // a row renumbers the tags.
            ll_delete.setTag(i);
            tv_type.setText(products.get(i).type.name);
            tv_name.setText(products.get(i).name);
            tv_brand.setText(products.get(i).bland.name);
            tv_model.setText(products.get(i).model);
            // A count of 0, as for a freshly selected product, is stored and shown as 1.
            if (products.get(i).num == 0) {
                products.get(i).num = 1;
                et_count.setText("1");
            } else {
                et_count.setText(products.get(i).num + "");
            }
            et_price.setText(products.get(i).price + "");
            // In look mode rows cannot be deleted and counts cannot be edited.
            if (status == STATUS_LOOK) {
                rl_delete.setVisibility(View.GONE);
                et_count.setEnabled(false);
            } else {
                et_count.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // 删除产品后标签会更新，据此取当前位置
                        int position = (int) ll_delete.getTag();
                        try {
                            // Each keystroke updates the product's count. For example, with price
                            // 20 and text "2.5", the product adds 50 to the total.
                            products.get(position).num = Float.parseFloat(s.toString());
                        } catch (Exception e) {
                            // Text that does not parse, such as an empty field, counts as 1 for
                            // the total while the field keeps its text; checkFormat rejects such
                            // text when saving.
                            products.get(position).num = 1;
                        }
                        totalMoney();
                    }
                });
                ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same index is removed from products and from ll_product, which keeps
                        // them aligned.
                        int position = (int) v.getTag();
                        products.remove(position);
                        ll_product.removeViewAt(position);
                        // Remaining rows are renumbered. For example, if the row at index 1 of
                        // three is deleted, the former third row gets tag 1.
                        for (int n = 0; n < ll_product.getChildCount(); n++) {
                            View view = ll_product.getChildAt(n);
                            LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
                            ll_delete.setTag(n);
                        }
                        // Removing a product may change the set of categories, so the install
                        // types are requested again.
                        getInstallType();
                        totalMoney();

                    }
                });
            }
            ll_product.addView(view);
        }
        totalMoney();
        // Look mode draws the options from the loaded productTypes without a request; edit mode
        // asks the server for the current categories.
        if (status == STATUS_LOOK) {
            refreshTypeView();
        } else
            getInstallType();
    }

    /**
     * @description：刷新合计
     */
    private void totalMoney() {
        if (products != null) {
            float money = 0;
            for (int i = 0; i < products.size(); i++) {
                // For example, price 10 with count 3 plus price 5.5 with count 2 shows "41.0元".
                money = (float) (money + products.get(i).price * products.get(i).num);
            }
            tv_totalmoney.setText(money + "元");
        }
    }

    /**
     * @description：获取安装类型。  每次数据变更都重新请求
     */
    private void getInstallType() {
        // With no products there is nothing to ask for, and the else branch empties the category
        // options.
        if (products.size() > 0) {
            ArrayList<String> typecodes = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                // Products whose type has no code do not add a category to the request.
                if (products.get(i).type.code != null) {
                    typecodes.add(products.get(i).type.code);
                }
            }
            ProductBigTypeSend productBigTypeSend = new ProductBigTypeSend();
            productBigTypeSend.userId = ddzCache.getAccountEncryId();
            productBigTypeSend.typecodes = typecodes;
            String value = productBigTypeSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/product/getbigtype",
                    value, new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            ProductBigType productBigType = new Gson().fromJson(result, ProductBigType.class);
                            // If the reply has rc 0 but no producttypes, the current types and
                            // option rows are left as they are.
                            if (productBigType.rc == 0) {
                                if (productBigType.producttypes != null) {
                                    for (int i = 0; i < productBigType.producttypes.size(); i++) {
                                        for (int n = 0; n < productTypes.size(); n++) {
                                            // A selection made earlier is carried over to the new
                                            // entry with the same code, so adding or deleting
                                            // products keeps the user's choices.
                                            if (productBigType.producttypes.get(i).code.equals(productTypes.get(n).code)) {
                                                productBigType.producttypes.get(i).selectType = productTypes.get(n).selectType;
                                            }
                                        }
                                    }
                                    // The server's list fully replaces the local one, which drops
                                    // categories no longer used by any product.
                                    productTypes.clear();
                                    productTypes.addAll(productBigType.producttypes);
                                    refreshTypeView();
                                }
                            } else {
                                ToastUtils.makeText(IntentionalProductActivity.this, DDZResponseUtils.GetReCode(productBigType));
                            }
                        }
                    });
        } else {
            // Clearing here keeps productTypes empty when every product has been deleted.
            productTypes.clear();
            refreshTypeView();
        }
    }

    /**
     * @description：刷新安装类型选项
     */
    private void refreshTypeView() {
        ll_types.removeAllViews();
        if (productTypes.size() > 0) {
            for (int i = 0; i < productTypes.size(); i++) {
                // Types with no install types get no row, so a selection cannot be made for them
                // on this screen.
                if (productTypes.get(i).installtypes != null && productTypes.get(i).installtypes.size()>0) {
                    // The index is copied into a final variable so the click and dialog listeners
                    // can use it.
                    final int finalI = i;
                    View view = LayoutInflater.from(this).inflate(R.layout.view_addcustomer_text, null);
                    LinearLayout ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
                    LineEditCommonATAView til_edit = (LineEditCommonATAView) view.findViewById(R.id.lecav_text);
                    LineShowCommonATAView lscav_oprion = (LineShowCommonATAView) view.findViewById(R.id.lscav_option);
                    // The shared row layout is set up to show only the option field.
                    ll_image.setVisibility(View.GONE);
                    til_edit.setVisibility(View.GONE);
                    lscav_oprion.setVisibility(View.VISIBLE);
                    lscav_oprion.setTv_title(productTypes.get(finalI).name);
                    if (productTypes.get(i).installtypes != null) {
                        // The hint shows how many options exist, e.g. "3项".
                        lscav_oprion.settv_EtHint(productTypes.get(i).installtypes.size() + "项");
                    }
                    if (productTypes.get(i).selectType != null) {
                        lscav_oprion.setTv_content(productTypes.get(i).selectType.name);
                    }
                    if (status != STATUS_LOOK) {
                        lscav_oprion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // The dialog lists the install type names in order, so the index
                                // of the tapped item is also the index in installtypes.
                                AlertDialog.Builder builder = new AlertDialog.Builder(IntentionalProductActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                                builder.setTitle(productTypes.get(finalI).name);
                                String[] text = new String[productTypes.get(finalI).installtypes.size()];
                                for (int i = 0; i < text.length; i++) {
                                    text[i] = productTypes.get(finalI).installtypes.get(i).name;
                                }
                                builder.setItems(text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The choice is stored and written straight into the
                                        // tapped view, without rebuilding the option list.
                                        productTypes.get(finalI).selectType = productTypes.get(finalI).installtypes.get(which);
                                        ((LineShowCommonATAView) v).setTv_content(productTypes.get(finalI).selectType.name);
                                    }
                                });
                                builder.show();
                            }
                        });
                    }else{
                        lscav_oprion.setArrowStatus(4);
                    }
                    ll_types.addView(view);
                }
            }
        }
    }

    /**
     * 去掉未选择的安装类型，并校验产品数量：必须为数字且不能为0
     */
    private boolean checkFormat() {
        try {
            // Types without a selection are removed so that submit and the returned extras carry
            // only chosen install types.
            for (int i = 0; i < productTypes.size(); i++) {
                if (productTypes.get(i).selectType == null) {
                    productTypes.remove(i);
                    // Stepping back one place re-checks the entry that moved into index i. With
                    // [A(null), B(null), C], both A and B are removed.
                    i--;
                }
            }
            /**************************判断产品数量是否正确 begin**************************/
            for (int i = 0; i < ll_product.getChildCount(); i++) {
                View view = ll_product.getChildAt(i);
                EditText et_count = (EditText) view.findViewById(R.id.et_count);
                String count = et_count.getText().toString().trim();
                if (!DDZCheckUtils.strIsNumber(count)) {
                    // For text that is not a number, the message is chosen from the raw text:
                    // empty means not entered, "0.0" means zero, and anything else is reported as
                    // incorrect.
                    if ("".equals(count))
                        ToastUtils.makeText(IntentionalProductActivity.this, "产品数量未输入");
                    else if ("0.0".equals(count)) {
                        ToastUtils.makeText(IntentionalProductActivity.this, "产品数量不能为0");
                    } else
                        ToastUtils.makeText(IntentionalProductActivity.this, "产品数量不正确");
                    return false;
                }
                float num = Float.parseFloat(count);
                // A value that parses to zero, such as "0", is rejected here.
                if (num == 0) {
                    ToastUtils.makeText(IntentionalProductActivity.this, "产品数量不能为0");
                    return false;
                } else {
                    // The typed value replaces the count the text watcher set, including its
                    // fallback of 1.
                    products.get(i).num = num;
                }
            }
            /**************************判断产品数量是否正确 end**************************/

        } catch (Exception e) {
            // After this message, execution continues to the return below.
            ToastUtils.makeText(IntentionalProductActivity.this, "数据转换失败");

        }
        return true;
    }

    /**
     * @description：提交数据
     */
    private void submit() {
        IntentProductSaveSend intentProductSave = new IntentProductSaveSend();
        intentProductSave.userId = ddzCache.getAccountEncryId();
        intentProductSave.custId = cusId;
        // For each product, only its code and count are sent.
        ArrayList<IntentProductSaveSend.Product> products1 = new ArrayList<>();
        for (Product product : products) {
            IntentProductSaveSend.Product product1 = new IntentProductSaveSend.Product();
            product1.code = product.code;
            product1.num = product.num;
            products1.add(product1);
        }
        intentProductSave.products = products1;

        ArrayList<IntentProductSaveSend.Producttype> producttypes1 = new ArrayList<>();
        for (ProductBigType.ProductType productType : productTypes) {
            IntentProductSaveSend.Producttype producttype1 = new IntentProductSaveSend.Producttype();
            producttype1.code = productType.code;
            // This step relies on checkFormat having removed the types with no selectType, because
            // otherwise selectType.id would be read from null.
            producttype1.installtypeid = productType.selectType.id;
            producttypes1.add(producttype1);
        }
        intentProductSave.producttypes = producttypes1;
        String value = intentProductSave.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/custproduct/save",
                value, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        OnlyRc onlyRc = new Gson().fromJson(result, OnlyRc.class);
                        // A successful save closes the screen; on failure the screen stays open
                        // with the server's message.
                        if (onlyRc.rc == 0) {
                            ToastUtils.makeText(IntentionalProductActivity.this, "保存成功");
                            finish();
                        } else {
                            ToastUtils.makeText(IntentionalProductActivity.this, DDZResponseUtils.GetReCode(onlyRc));
                        }
                    }
                });
    }
}
