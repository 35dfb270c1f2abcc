/*
 * Shows one customer's intended products as a read-only view. On each view creation it reads the
 * customer id from the fragment arguments and posts a request to the enterprise server's
 * /custproduct/detail path. The parsed result fills two shared lists, products and productTypes,
 * and each install type's stored id is matched to its selected option. Those lists then drive the
 * rebuilt product rows, the total amount and the install-type rows. initIntent always sets status
 * to STATUS_LOOK, so inputs stay disabled and no choice dialog is attached; a history button opens
 * the record screen for the same customer.
 */
package com.landavel.bts.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.LineEditCommonATAView;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntentProduct;
import com.landavel.bts.business.jasondata.ProductBigType;
import com.landavel.bts.business.jasondata.ProductBigTypeSend;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.form.IntentProductRecordActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>
 * Description:意向产品
 * </p>
 */
@ContentView(R.layout.fragment_customer_detail_intent_product)
public class CustomerDetailIntentProductFragment extends DDZFragment{
    @ViewInject(R.id.ll_types)
    LinearLayout ll_types;
    @ViewInject(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @ViewInject(R.id.ll_product)
    LinearLayout ll_product;//选择的产品列表
    @ViewInject(R.id.tv_totalmoney)
    TextView tv_totalmoney;//产品金额
    @ViewInject(R.id.btn_history)
    Button btn_history;

    /**
     * Customer id from the CUSTOM_ID argument; used both in the detail request and in the history
     * screen intent.
     */
    private long cusId;
    //状态
    public static final int STATUS_LOOK = 1;
    public static final int STATUS_EDIT = 2;
    public static final int STATUS_NEW = 3;
    /**
     * Decides in refreshTypeView whether an install-type row gets a choice dialog (anything but
     * STATUS_LOOK) or stays display-only.
     */
    private int status;
    //用来标示从客户接入的还是创建客户的
    private int from;
    public static final int FROM_CUST = 4;
    private View mView;
    public final int SELECT_PRODUCT = 2;
    /**
     * Recomputed on every onCreateView, e.g. a 1080-pixel-wide screen gives 180.
     */
    private int widthSpace;//屏幕宽度除了6
    /**
     * Filled only by the detail callback; read by refreshProductView, totalMoney and
     * getInstallType.
     */
    private ArrayList<Product> products = new ArrayList<>();
    /**
     * Install types with their selectType; replaced by the detail callback or by getInstallType,
     * and edited in place by the choice dialog.
     */
    private ArrayList<ProductBigType.ProductType> productTypes = new ArrayList<>();
    DDZHardwareInfo ddzHardwareInfo;
    DDZApplication ddzApplication;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so injection and listener setup in initView happen once per
        // fragment instance even when the view is recreated.
        if(mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
        }
        // A View can have only one parent, so the cached view is detached from any earlier
        // container before it is returned; otherwise adding it again would fail.
        ViewGroup parent = (ViewGroup)mView.getParent();
        if(parent != null){
            parent.removeView(mView);
        }
        ddzApplication = (DDZApplication)getActivity().getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        widthSpace = ddzHardwareInfo.getScreenWidth() / 6;
        // Runs on every onCreateView, so the detail request is sent again each time the view is
        // recreated, not only on first creation.
        initIntent();
        return mView;
    }


    private void initIntent() {
        // Arguments must be set before the fragment is shown; a missing CUSTOM_ID key makes
        // getLong return 0.
        Bundle bundle = getArguments();
        //意向产品用来查看和编辑意向产品详情
        status = STATUS_LOOK;
        //当前状态下跟进页面只需要cusId
        cusId = bundle.getLong("CUSTOM_ID");
        //详情的主页面，查看的时候隐藏确定和取消按钮
        ll_bottom.setVisibility(View.GONE);
        // The request is sent only after cusId is set, because the request body is built from it.
        getIntentProdutDetail();
    }

    private void initView() {
        //历史意向产品操作入口
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cusId is read when the button is clicked, not when the listener is created, so
                // it carries the value set later in initIntent.
                Intent intent = new Intent(getContext(),
                        IntentProductRecordActivity.class);
                intent.putExtra("CUSTOM_ID", cusId);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取产品意向详情
     */
    private void getIntentProdutDetail() {
        OnlyUserIdCustIdSend onlyUserIdCustIdSend = new OnlyUserIdCustIdSend();
        // ddzCache comes from the base fragment; the user id sent is the encrypted account id held
        // there.
        onlyUserIdCustIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCustIdSend.custId = cusId;
        onlyUserIdCustIdSend.version = 0;
        String jsonString = onlyUserIdCustIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(),
                "/custproduct/detail", jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson g = new Gson();
                        IntentProduct intentProduct = g.fromJson(result, IntentProduct.class);
                        // rc 0 means success; any other code shows a toast with the text that
                        // DDZResponseUtils gives for that response.
                        if(intentProduct.rc == 0){
                            products.clear();
                            // addAll needs a non-null products list; unlike producttypes it is not
                            // checked before use.
                            products.addAll(intentProduct.products);
                            productTypes.clear();
                            if(intentProduct.producttypes != null) {//安装方式处理
                                for (int i = 0; i < intentProduct.producttypes.size(); i++) {
                                    if (intentProduct.producttypes.get(i).installtypes != null) {
                                        for (int j = 0; j < intentProduct.producttypes.get(i).installtypes.size(); j++) {
                                            // Sets selectType to the install option whose id
                                            // equals the stored installtypeid, e.g. installtypeid
                                            // 3 with option ids [1, 3] selects the second option;
                                            // if several match, the last wins, and if none match,
                                            // selectType keeps its parsed value.
                                            if (intentProduct.producttypes.get(i).installtypeid == intentProduct.producttypes.get(i).installtypes.get(j).id) {
                                                intentProduct.producttypes.get(i).selectType = intentProduct.producttypes.get(i).installtypes.get(j);
                                            }
                                        }
                                    }
                                }
                                productTypes.addAll(intentProduct.producttypes);

                            }
                            // The product view is rebuilt even when producttypes is null, in which
                            // case productTypes is left empty.
                            refreshProductView();

                        }else {
                            ToastUtils.makeText(getContext(), DDZResponseUtils.GetReCode(intentProduct));
                        }
                    }
                });
    }


    /**
     * 刷新选择的产品
     */
    private void refreshProductView(){
        //刷新产品显示
        ll_product.removeAllViews();
        for(int i=0;i<products.size();i++){
            // One row is inflated per product with no parent and added to ll_product, whose old
            // rows were cleared first, so rows never pile up across refreshes.
            final View view = View.inflate(getContext(), R.layout.view_product_edit, null);
            TextView tv_type = (TextView)view.findViewById(R.id.tv_type);
            TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
            TextView tv_brand = (TextView)view.findViewById(R.id.tv_brand);
            TextView tv_model = (TextView)view.findViewById(R.id.tv_model);
            EditText et_count = (EditText)view.findViewById(R.id.et_count);
            EditText et_price = (EditText)view.findViewById(R.id.et_price);
            EditText et_product_bzq = (EditText) view.findViewById(R.id.et_product_bzq);
            EditText et_remark = (EditText) view.findViewById(R.id.et_remark);
            LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            RelativeLayout rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
            LinearLayout ll_no_main = (LinearLayout)view.findViewById(R.id.ll_no_main);
            ll_no_main.setVisibility(View.GONE);


            et_price.setEnabled(false);
            // The row index is stored as the tag, but the delete area is hidden below, so no
            // delete action is reachable here.
            ll_delete.setTag(i);
            tv_type.setText(products.get(i).type.name);
            tv_name.setText(products.get(i).name);
            tv_brand.setText(products.get(i).bland.name);
            tv_model.setText(products.get(i).model);
            // A stored num of 0 is shown as 1, but totalMoney multiplies by the stored num, so
            // such a product adds 0 to the total.
            if(products.get(i).num==0) et_count.setText("1");
            else et_count.setText(products.get(i).num+"");
            et_price.setText(products.get(i).price+"");
            rl_delete.setVisibility(View.GONE);

            et_count.setEnabled(false);
            ll_product.addView(view);
        }
        //刷新总金额
        totalMoney();
        //安装方式
        refreshTypeView();
    }

    /**
     * 统计总金额
     */
    private void totalMoney(){
        // Sums price times num as a float, e.g. 12.5 × 2 plus 30 × 1 gives 55.0, shown as "55.0元";
        // an empty list gives "0.0元".
        if(products!=null){
            float totalMoney = 0;
            for(int i=0;i<products.size();i++){
                totalMoney += products.get(i).price*products.get(i).num;
            }
            tv_totalmoney.setText(totalMoney+"元");
        }

    }


    /**
     * 获取安装方式
     */
    private void getInstallType(){
        // Sends the type codes of the current products to /product/getbigtype; codes that are null
        // are skipped and duplicates are kept.
        if(products.size()>0){
            ArrayList<String> typeCodes = new ArrayList<>();
            for(int i=0;i<products.size();i++){
                if(products.get(i).type.code!=null)typeCodes.add(products.get(i).type.code);
            }

            ProductBigTypeSend productBigTypeSend = new ProductBigTypeSend();
            productBigTypeSend.userId = ddzCache.getAccountEncryId();
            productBigTypeSend.typecodes = typeCodes;
            String jsonString = productBigTypeSend.getJsonString();

            DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(),
                    "/product/getbigtype", jsonString, new IGetJason() {
                        @Override
                        public void onSuccess(String result) {
                            Gson g = new Gson();
                            ProductBigType productBigType = g.fromJson(result, ProductBigType.class);
                            if(productBigType.rc == 0){
                                if(productBigType.producttypes!=null){
                                    //保留已选择的安装方式
                                    for(int i=0;i<productBigType.producttypes.size();i++){
                                        for(int j=0;j<productTypes.size();j++){
                                            // Keeps a selection the user already made by copying
                                            // selectType across entries with equal codes; each
                                            // response entry needs a non-null code for equals to
                                            // be called.
                                            if(productBigType.producttypes.get(i).code.equals(productTypes.get(j).code)){
                                                productBigType.producttypes.get(i).selectType = productTypes.get(j).selectType;
                                            }
                                        }
                                    }
                                    // The old list is replaced only after the merge, since the
                                    // merge reads the previous selections from it.
                                    productTypes.clear();
                                    productTypes.addAll(productBigType.producttypes);
                                    refreshTypeView();
                                }
                            }else {
                                ToastUtils.makeText(getContext(), DDZResponseUtils.GetReCode(productBigType));
                            }
                        }
                    });
        }else{
            // With no products there is nothing to look up, so the install-type rows are just
            // cleared.
            productTypes.clear();
            refreshTypeView();
        }

    }

    /**
     * 安装方式列表更新
     */
    private void refreshTypeView(){
        //刷新安装方式显示
        ll_types.removeAllViews();
        if(productTypes.size()>0){
            for(int i=0;i<productTypes.size();i++){
                // A type with no install options gets no row at all.
                if(productTypes.get(i).installtypes == null || productTypes.get(i).installtypes.size() <= 0){
                    continue;
                }
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_addcustomer_text, null);
                LinearLayout ll_image = (LinearLayout)view.findViewById(R.id.ll_image);
                LineEditCommonATAView lecav_text = (LineEditCommonATAView)view.findViewById(R.id.lecav_text);
                LineShowCommonATAView lscav_option = (LineShowCommonATAView)view.findViewById(R.id.lscav_option);

                //隐藏俩个控件，只显示后面一个
                ll_image.setVisibility(View.GONE);
                lecav_text.setVisibility(View.GONE);
                lscav_option.setVisibility(View.VISIBLE);

                lscav_option.setTv_title(productTypes.get(i).name);
                if(productTypes.get(i).installtypes != null){
                    // The hint shows how many options exist, e.g. 3 options gives "3项".
                    lscav_option.settv_EtHint(productTypes.get(i).installtypes.size()+"项");
                }
                if(productTypes.get(i).selectType!=null){
                    lscav_option.setTv_content(productTypes.get(i).selectType.name);
                }

                //选择安装方式
                if(status!=STATUS_LOOK){
                    // The anonymous listener needs an effectively final copy of the loop index to
                    // find its type later.
                    final int finalI = i;
                    lscav_option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            AlertDialog.Builder builder=new AlertDialog.Builder(getContext(),AlertDialog.THEME_HOLO_LIGHT);
                            builder.setTitle(productTypes.get(finalI).name);
                            int typeCount = productTypes.get(finalI).installtypes.size();
                            String[] typesStr = new String[typeCount];
                            for(int j=0;j<typesStr.length;j++){
                                typesStr[j] = productTypes.get(finalI).installtypes.get(j).name;
                            }
                            builder.setItems(typesStr, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // The choice is written into the shared productTypes entry, so
                                    // a later getInstallType merge keeps it; only the clicked
                                    // row's text is updated, not the whole list.
                                    productTypes.get(finalI).selectType = productTypes.get(finalI).installtypes.get(item);
                                    //刷新界面
                                    ((LineShowCommonATAView)v).setTv_content(productTypes.get(finalI).selectType.name);
                                }
                            });
                            builder.show();
                        }
                    });
                }else{
                    lscav_option.setArrowStatus(4);
                }
                ll_types.addView(view);
            }

        }
    }
}
