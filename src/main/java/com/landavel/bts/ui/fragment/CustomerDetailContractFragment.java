/*
 * Shows one customer's contract details. It reads the customer ID and an audit flag from the
 * fragment arguments, requests contract settings and the contract detail from the enterprise
 * server, and fills the injected views from the replies. The detail callback does most of the
 * work: it sets the shared isBuild and contractMoney fields, which the money rows, photo grid,
 * product rows and pay-step views then read, and it passes each sub-list to a show method that
 * inflates a nested list with its own adapter. From there two more requests start, one for the
 * approval process and one for a parameter that decides whether the cost-price row appears.
 * Tapping a type 0 picking or purchase row opens its detail screen, and the records link opens
 * ContractAddCutListActivity for this customer.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.ContractDetail;
import com.landavel.bts.business.jasondata.ContractDetailSend;
import com.landavel.bts.business.jasondata.ContractParam;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconGridViewDynAdapter;
import com.landavel.bts.ui.form.ContractAddCutListActivity;
import com.landavel.bts.ui.form.DetailFragmentActivity;
import com.landavel.bts.ui.form.StoragePickingDetailActivity;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LinePayStepView;
import com.landavel.bts.ui.widget.ListviewInListview;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_contract)
public class CustomerDetailContractFragment extends DDZFragment {
    /**
     * The avltc_ rows are title/content rows filled with setEt_content from the contract reply.
     * Several are set only when the matching value is present, so otherwise they keep whatever the
     * layout gives them.
     */
    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;
    @ViewInject(R.id.avltc_contractnum)
    LineTitleContentATAView avltc_contractnum;
    @ViewInject(R.id.avltc_salesman)
    LineTitleContentATAView avltc_salesman;
    @ViewInject(R.id.avltc_contracttotalmoney)
    LineTitleContentATAView avltc_contracttotalmoney;
    @ViewInject(R.id.avltc_mounting_cost)
    LineTitleContentATAView avltc_mounting_cost;
    @ViewInject(R.id.avltc_referral_fee)
    LineTitleContentATAView avltc_referral_fee;
    @ViewInject(R.id.gv_photos)
    GridViewNoScroll gv_photos;
    @ViewInject(R.id.avltc_contractstarttime)
    LineTitleContentATAView avltc_contractstarttime;
    @ViewInject(R.id.avltc_contractendtime)
    LineTitleContentATAView avltc_contractendtime;
    @ViewInject(R.id.avltc_contracttype)
    LineTitleContentATAView avltc_contracttype;
    @ViewInject(R.id.avltc_contractpaytype)
    LineTitleContentATAView avltc_contractpaytype;
    @ViewInject(R.id.avltc_isbuild)
    LineTitleContentATAView avltc_isbuild;
    @ViewInject(R.id.avltc_installtype)
    LineTitleContentATAView avltc_installtype;
    @ViewInject(R.id.avltc_contractcustman)
    LineTitleContentATAView avltc_contractcustman;
    @ViewInject(R.id.avltc_contractcompanyman)
    LineTitleContentATAView avltc_contractcompanyman;
    @ViewInject(R.id.avltc_contractproduct)
    LineTitleContentATAView avltc_contractproduct;
    @ViewInject(R.id.avltc_contractaddtime)
    LineTitleContentATAView avltc_contractaddtime;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;
    /**
     * Rebuilt on every detail reply: showPayStep empties it first, then adds one LinePayStepView
     * per pay step.
     */
    @ViewInject(R.id.ll_contractpaystep)
    LinearLayout ll_contractpaystep;
    /**
     * Holds at most one inflated product list, because showTaocan clears it before adding, so
     * repeated loads do not stack copies.
     */
    @ViewInject(R.id.ll_product_container)
    LinearLayout ll_product_container;
    /**
     * The send, pick-out and purchase containers each receive one inflated list from their show
     * method. When the reply list is empty, the container and its title row are set to GONE
     * instead.
     */
    @ViewInject(R.id.ll_sendproduct_container)
    LinearLayout ll_sendproduct_container;
    @ViewInject(R.id.avltc_sendproduct)
    LineTitleContentATAView avltc_sendproduct;
    @ViewInject(R.id.avltc_pickoutproduct)
    LineTitleContentATAView avltc_pickoutproduct;
    @ViewInject(R.id.avltc_purchaseproduct)
    LineTitleContentATAView avltc_purchaseproduct;
    @ViewInject(R.id.ll_pickoutproduct_container)
    LinearLayout ll_pickoutproduct_container;
    @ViewInject(R.id.ll_purchaseproduct_container)
    LinearLayout ll_purchaseproduct_container;
    /**
     * Filled asynchronously by GetApprovalProcessUtil, and only when the contract has a code.
     */
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    /**
     * Made visible when the reply carries no contract, and hidden as soon as one is present.
     */
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;
    /**
     * Lists construction template names through showModule.
     */
    @ViewInject(R.id.lv_module)
    ListViewNoScroll lv_module;
    /**
     * These four fee rows are made visible in loadView and filled in the detail reply only for the
     * single enterprise number both places compare against.
     */
    @ViewInject(R.id.avltc_trans_fee)
    LineTitleContentATAView avltc_trans_fee;
    @ViewInject(R.id.avltc_market_fee)
    LineTitleContentATAView avltc_market_fee;
    @ViewInject(R.id.avltc_maintain_fee)
    LineTitleContentATAView avltc_maintain_fee;
    @ViewInject(R.id.avltc_profit_fee)
    LineTitleContentATAView avltc_profit_fee;
    /**
     * Price summary block. It is shown only when showPrice is already true at the moment the
     * detail reply arrives, and it then holds the original price, the total and the discount rate.
     */
    @ViewInject(R.id.ll_price)
    LinearLayout ll_price;
    @ViewInject(R.id.tv_origin_price)
    TextView tv_origin_price;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    @ViewInject(R.id.tv_discount_rate)
    TextView tv_discount_rate;

    // 成本价
    @ViewInject(R.id.ll_cost_price)
    LinearLayout ll_cost_price;
    /**
     * Toggled by checkIsSelectProduct, which only runs under showPrice, so without showPrice this
     * row keeps its layout visibility.
     */
    @ViewInject(R.id.tv_cost_price)
    TextView tv_cost_price;

    /**
     * Root view cached across onCreateView calls, so injection and loadView run once per fragment
     * instance while loadInfo runs every time.
     */
    private View mView;

    /**
     * Set from the CUSTOM_ID argument. A value of 0 means no detail request is sent.
     */
    Long customId;
    ImageIconGridViewDynAdapter imageIconGridViewDynAdapter;
    /**
     * The same list instance handed to imageIconGridViewDynAdapter in loadView. The detail reply
     * clears and refills it in place and then notifies that adapter.
     */
    ArrayList<ImageIcon> lstImageIcon;
    /**
     * Whether money values may be shown. It comes from the contract's viewMoney flag and is forced
     * true when the fragment is opened from audit. Product rows read it when they are bound, and
     * pay steps read it when they are built.
     */
    boolean isBuild;
    /**
     * Reply of /contract/param. It stays null until that reply succeeds, and only its useDiscount
     * flag is read here.
     */
    private ContractParam contractParam;
    /**
     * From the FROM_AUDIT argument; false when the key is absent.
     */
    private boolean isFromAudit;
    /**
     * Public and never assigned in this class, so other code must set it before the detail reply
     * arrives. It is read once inside that reply to decide whether to show the price summary and
     * start the cost-price check.
     */
    public boolean showPrice;
    /**
     * Contract total from the detail reply, passed to every pay-step view. It is assigned earlier
     * in the same callback that later calls showPayStep.
     */
    private double contractMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and injection happen only on the first call; later calls reuse the cached
        // mView.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
            Log.i("DDZTAG", "CustomerDetailContractFragment");
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before being returned. Adding a view that still has a parent makes the
        // framework throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) parent.removeView(mView);
        // Runs on each onCreateView, so both requests are sent again whenever the view is
        // recreated.
        loadInfo();
        return mView;
    }

    /**
     * Prepares the parts that do not depend on server data: it reveals the four extra fee rows for
     * one enterprise number and creates the photo adapter over an empty list.
     */
    private void loadView() {
        if (ddzCache.getEnterpriseNo() != null && ddzCache.getEnterpriseNo().equals("shyg")) {
            //合同相关的字段
            avltc_trans_fee.setVisibility(View.VISIBLE);
            avltc_market_fee.setVisibility(View.VISIBLE);
            avltc_maintain_fee.setVisibility(View.VISIBLE);
            avltc_profit_fee.setVisibility(View.VISIBLE);
        }

        lstImageIcon = new ArrayList<>();
        // Binds lstImageIcon to gv_photos with the view_image_icon item layout. The photo step of
        // the detail reply fills the list later.
        imageIconGridViewDynAdapter = new ImageIconGridViewDynAdapter(getActivity(), lstImageIcon, R.layout.view_image_icon, gv_photos, false, 130);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so customId and isFromAudit are set before
        // onCreateView and loadInfo use them.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Event(value = {R.id.tv_records})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_records:
                Intent intent = new Intent(getActivity(), ContractAddCutListActivity.class);
                intent.putExtra("FROM_ACTIVIATY", ContractAddCutListActivity.FROM_RECORD);
                intent.putExtra("CUSTOM_ID", customId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requires an arguments bundle. Bundle.getLong returns 0 when CUSTOM_ID is missing, and that
     * boxed 0 makes loadInfo skip the detail request.
     */
    private void loadIntent() {
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
        isFromAudit = bundle.getBoolean("FROM_AUDIT", false);
    }

    private void loadInfo() {
        //合同参数
        OnlyUserIdSend s = new OnlyUserIdSend();
        s.userId = ddzCache.getAccountEncryId();
        // The two requests are sent one after the other without waiting. showTaocan later reads
        // contractParam.useDiscount, which this callback fills in; until then the discount is off.
        DDZGetJason.getEnterpriseJasonData(this.getContext(), ddzCache.getEnterpriseUrl(), "/contract/param", s.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String jasonStr) {
                Gson gson = new Gson();
                ContractParam t = gson.fromJson(jasonStr, ContractParam.class);
                // On rc 0 the whole reply becomes contractParam. Otherwise a toast shows the text
                // DDZResponseUtils gives for the reply, and any earlier contractParam is kept.
                if (t.rc == 0) {
                    contractParam = t;
                } else {
                    ToastUtils.makeText(CustomerDetailContractFragment.this.getContext(),DDZResponseUtils.GetReCode(t));
                }
            }
        });

        // The detail request is sent only for a nonzero customer ID.
        if (customId != null && !customId.equals(0L)) {
            getContractDetail(ddzCache.getAccountEncryId(), customId);
        }
    }

    /**
     * Posts userId and custId to /contract/detail and fills the page from the reply on success. A
     * nonzero rc only shows a short toast and leaves every view as it was.
     */
    private void getContractDetail(String userId, Long customId) {
        ContractDetailSend m = new ContractDetailSend();
        m.userId = userId;
        m.custId = customId;
        String content = m.getJsonString();
        DDZGetJason.getEnterpriseJasonData(CustomerDetailContractFragment.this.getActivity(), ddzCache.getEnterpriseUrl(), "/contract/detail", content, new IGetJason() {
            @Override
            public void onSuccess(String jasonStr) {
                Gson gson = new Gson();
                ContractDetail t = gson.fromJson(jasonStr, ContractDetail.class);
                if (t.rc == 0) {

                    //////////////合同详情--显示到View中////////////////////////
                    if (t.contract == null) {
                        // 显示无合同信息的页面
                        ll_noinfo.setVisibility(View.VISIBLE);
                    } else {
                        ll_noinfo.setVisibility(View.GONE);

                        ContractDetail.Contract c = t.contract;
                        if (c != null) {
                            //客户合同总额
                            contractMoney = c.totalMoney.doubleValue();
                            isBuild = c.viewMoney;
                            // Opening from audit always reveals money values, whatever viewMoney
                            // says.
                            if (isFromAudit) isBuild = true;
                            if (showPrice) {
                                tv_origin_price.setText(c.totalOriginalPrice + "");
                                tv_price.setText(c.totalMoney + "");
                                tv_discount_rate.setText(ATAStringUtils.format(c.disCountRate) + "%");
                                ll_price.setVisibility(View.VISIBLE);
                                // The cost price is passed on as text built by string
                                // concatenation. A separate parameter request then decides whether
                                // its row is shown.
                                checkIsSelectProduct(c.totalCostPrice + "");
                            }

                            //合同审核流程
                            if (c.code != null)
                                GetApprovalProcessUtil.GetProcess(c.code, CustomerDetailContractFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                                    @Override
                                    public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                        // Runs whenever the process reply arrives, which can be
                                        // after the rest of the page has been filled.
                                        apv_process.setProcesses(processes);
                                    }
                                });

                            //合同编号
                            avltc_code.setEt_content(c.code);
                            //合同xh
                            avltc_contractnum.setEt_content(c.contractNo);
                            //业务员
                            avltc_salesman.setEt_content(c.salesman.salesmanName);

                            // With isBuild set, the total shows the formatted money followed by
                            // "元" and disCountRateInfo. Without it, a dash placeholder replaces
                            // the amount.
                            if (isBuild) {
                                avltc_contracttotalmoney.setEt_content(ATAStringUtils.format(c.totalMoney) + "元" + c.disCountRateInfo);
                            } else {
                                avltc_contracttotalmoney.setEt_content("——");
                            }

                            //安装费用
                            if (c.viewInstallMoney) {
                                // The install fee and referral fee each follow their own view flag
                                // from the reply, independent of isBuild.
                                avltc_mounting_cost.setEt_content(String.valueOf(c.installFee));
                            } else {
                                avltc_mounting_cost.setEt_content("——");
                            }

                            //转介绍费
                            if (c.viewIntroductionMoney) {
                                avltc_referral_fee.setEt_content(String.valueOf(c.introductionfee));
                            } else {
                                avltc_referral_fee.setEt_content("——");
                            }

                            // Same enterprise check as loadView, so these four rows are filled
                            // only where they were made visible.
                            if (ddzCache.getEnterpriseNo() != null && ddzCache.getEnterpriseNo().equals("shyg")) {
                                avltc_trans_fee.setEt_content(String.valueOf(c.transFee));
                                avltc_market_fee.setEt_content(String.valueOf(c.marketFee));
                                avltc_maintain_fee.setEt_content(String.valueOf(c.maintainFee));
                                avltc_profit_fee.setEt_content(String.valueOf(c.profitFee));
                            }

                            // The photo grid follows isBuild too, so photos are hidden wherever
                            // money is hidden.
                            if (isBuild) {
                                gv_photos.setVisibility(View.VISIBLE);
                            } else {
                                gv_photos.setVisibility(View.GONE);
                            }

                            //合同开始时间
                            if (c.startTime > 0) {
                                // A startTime of 0 or less leaves the row unchanged. Positive
                                // values are taken as epoch milliseconds and shown as yyyy-MM-dd.
                                // The end time below works the same way.
                                avltc_contractstarttime.setEt_content(ATADateUtils.getStrTime(new Date(c.startTime), "yyyy-MM-dd"));
                            }
                            //合同结束时间
                            if (c.endTime > 0) {
                                avltc_contractendtime.setEt_content(ATADateUtils.getStrTime(new Date(c.endTime), "yyyy-MM-dd"));
                            }
                            //合同类型
                            if (c.type != null) {
                                avltc_contracttype.setEt_content(c.type.name);
                            }
                            //付款类型
                            if (c.payType != null) {
                                avltc_contractpaytype.setEt_content(c.payType.name);
                            }
                            //是否需要施工
                            if (c.needConstruction == 0) {
                                // needConstruction 0 shows "是", and any other value shows "否".
                                avltc_isbuild.setEt_content("是");
                            } else {
                                avltc_isbuild.setEt_content("否");
                            }

                            showModule(c.constructionTemplate);


                            //安装类型
                            if (c.installType != null) {
                                avltc_installtype.setEt_content(c.installType.name);
                            }
                            //客户方
                            avltc_contractcustman.setEt_content(c.custMan);
                            //公司方
                            avltc_contractcompanyman.setEt_content(c.companyMan);
                            //添加时间
                            if (c.addTime != null)
                                avltc_contractaddtime.setEt_content(ATADateUtils.getStrTime(new Date(c.addTime), "yyyy-MM-dd"));

                            //合同照片
                            if (c.photos != null && c.photos.size() > 0) {
                                // Photos are copied only when the reply has at least one. The list
                                // is cleared first so a reload replaces entries rather than
                                // appending. The URL list given to setAllPic has the same order as
                                // the icons. When the reply has no photos, earlier entries stay in
                                // the list.
                                lstImageIcon.clear();
                                for (ContractDetail.Contract.Photo photo : c.photos) {
                                    ImageIcon imageIcon = new ImageIcon();
                                    imageIcon.id = photo.id;
                                    imageIcon.url = photo.url;
                                    imageIcon.smallUrl = photo.smallurl;
                                    imageIcon.ext = photo.ext;
                                    lstImageIcon.add(imageIcon);
                                }
                                imageIconGridViewDynAdapter.notifyDataSetChanged();
                                ArrayList<String> stringArrayListExtra = new ArrayList<>();
                                for (int i = 0; i < lstImageIcon.size(); i++)
                                    stringArrayListExtra.add(lstImageIcon.get(i).url);
                                imageIconGridViewDynAdapter.setAllPic(stringArrayListExtra);
                            }
                            //合同状态
                            tv_status.setText(DDZTypes.getAcceptanceStatus(c.status) + "   " + c.opinion);
                            tv_remark.setText(c.remark);

                            //付款步骤
                            showPayStep(c.paySteps);
                            //合同产品
                            avltc_contractproduct.setTv_title("合同产品:" + c.productMoneyInfo);
                            // The set-meal model is read inside showTaocan only when the first
                            // product's productFrom is 1.
                            showTaocan(c.products, c.specialSetmealModel);
                            //发货单
                            showSendProduct(c.stockOutList);
                            //领用单
                            showPickoutProduct(c.pickOutList);
                            //采购单
                            showPurchaseProduct(c.purchaseList);
                        }
                    }
                } else {
                    // Error path: a short toast with the reply's code text, and no view changes.
                    Toast.makeText(CustomerDetailContractFragment.this.getActivity(), DDZResponseUtils.GetReCode(t), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One row per construction template, showing only its name. A new adapter replaces the old one
     * on each call.
     */
    private void showModule(ArrayList<ContractDetail.Contract.ContrustionTemplate> templates) {
        CommonATAAdapter<ContractDetail.Contract.ContrustionTemplate> adapter = new CommonATAAdapter<ContractDetail.Contract.ContrustionTemplate>(getActivity(), templates, R.layout.item_contract_module) {
            @Override
            public void convert(ViewATAHolder helper, ContractDetail.Contract.ContrustionTemplate item, int position) {
                helper.setText(R.id.tv_name, item.name);
            }
        };
        lv_module.setAdapter(adapter);
    }

    /**
     * Clears the product container and, for a non-empty list, inflates one view_product_list with
     * an optional set-meal header above a nested list of product rows. The header's discount
     * column is checked once here, while each row checks contractParam again at bind time.
     */
    private void showTaocan(ArrayList<ContractDetail.Contract.Product> contracts, final ContractDetail.Contract.SpecialSetmealModel taocan) {
        ll_product_container.removeAllViews();
        // An empty product list leaves the container empty.
        if (contracts.size() > 0) {
            View view_taocan_list = View.inflate(getActivity(), R.layout.view_product_list, null);
            if (contractParam != null && contractParam.useDiscount) {
                view_taocan_list.findViewById(R.id.view_line_discount).setVisibility(View.VISIBLE);
                view_taocan_list.findViewById(R.id.tv_discount_sign).setVisibility(View.VISIBLE);
            }
            final LinearLayout ll_taocan = (LinearLayout) view_taocan_list.findViewById(R.id.ll_taocan);
            // Only the first product decides the header. productFrom 1 shows the set-meal count,
            // name, date range and total, and any other value hides the header.
            if (contracts.get(0).productFrom == 1) {
                //当不是单独的商品，那么就是套餐对象
                ll_taocan.setVisibility(View.VISIBLE);
                TextView tv_name = (TextView) view_taocan_list.findViewById(R.id.tv_name);
                TextView tv_time = (TextView) view_taocan_list.findViewById(R.id.tv_time);
                TextView tv_total_money = (TextView) view_taocan_list.findViewById(R.id.tv_total_money);
                TextView tv_num = (TextView) view_taocan_list.findViewById(R.id.tv_num);
                tv_num.setText(taocan.num + "");
                tv_name.setText(taocan.name);
                // Start and end times are each formatted as yyyy-MM-dd and joined with "--".
                tv_time.setText(ATADateUtils.getStrTime(new Date(taocan.startTime), "yyyy-MM-dd") + "--" + ATADateUtils.getStrTime(new Date(taocan.endTime), "yyyy-MM-dd"));
                // Without isBuild, the set-meal total is masked as "***".
                if (isBuild) {
                    tv_total_money.setText(taocan.totalMoney + "");
                } else {
                    tv_total_money.setText("***");
                }
            } else {
                ll_taocan.setVisibility(View.GONE);
            }

            ListviewInListview lvilv_detail = (ListviewInListview) view_taocan_list.findViewById(R.id.lvilv_detail);
            // Each product row gets its text fields from the item and reads isBuild and
            // contractParam at the moment it is bound.
            CommonATAAdapter<ContractDetail.Contract.Product> adapter = new CommonATAAdapter<ContractDetail.Contract.Product>(getActivity(), contracts, R.layout.view_product_list_detail) {
                @Override
                public void convert(ViewATAHolder helper, ContractDetail.Contract.Product item, int position) {
                    helper.setText(R.id.tv_name, item.name);
                    helper.setText(R.id.tv_code, item.code);
                    helper.setText(R.id.tv_model, item.model);
                    helper.setText(R.id.tv_spec, item.spec);
                    // Price and original price are masked as "***" when isBuild is false, matching
                    // the header mask.
                    if (isBuild) {
                        helper.setText(R.id.tv_price, item.price + "");
                        helper.setText(R.id.tv_origin_price, item.originalPrice + "");
                    } else {
                        helper.setText(R.id.tv_price, "***");
                        helper.setText(R.id.tv_origin_price, "***");
                    }
                    // The discount column and its divider appear only once contractParam has
                    // loaded with useDiscount true.
                    if (contractParam != null && contractParam.useDiscount) {
                        helper.getView(R.id.tv_discount).setVisibility(View.VISIBLE);
                        helper.getView(R.id.view_line_tv_discount).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_discount, item.discount + "");
                    }
                    helper.setText(R.id.tv_num, item.singleNum + "");
                    helper.setText(R.id.tv_warranty, item.warranty + "");
                    helper.setText(R.id.tv_remark, item.remark);

                    ImageView iv_product_type = (ImageView) helper.getView(R.id.iv_product_type);
                    // Icon mapping per row: 2 gives the special-price icon plus the original-price
                    // block, 1 gives the set-meal icon plus that block, and any other value gives
                    // no icon with the block hidden.
                    if (item.productFrom == 2) {//特价商品,有原价
                        iv_product_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_tejia));
                        helper.getView(R.id.rl_origin_price).setVisibility(View.VISIBLE);
                    } else if (item.productFrom == 1) {//来自于套餐的商品
                        iv_product_type.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_taocan));
                        helper.getView(R.id.rl_origin_price).setVisibility(View.VISIBLE);
                    } else {//来自于普通商品
                        iv_product_type.setImageDrawable(null);
                        helper.getView(R.id.rl_origin_price).setVisibility(View.GONE);
                    }

                }
            };
            lvilv_detail.setAdapter(adapter);
            // The inflated list is added only after its adapter is set, as the container's single
            // child.
            ll_product_container.addView(view_taocan_list);
            Log.i("devuser", "ll_product_container-" + ll_product_container.getHeight());
        }
    }

    /**
     * Builds the shipment list from view_contract_inout_list with the delivery-code column shown
     * in both header and rows. Type 0 reads "出库单" and any other type "退货单". Status 0 reads "待处理"
     * and any other status "已确认". An empty list hides the title and container instead.
     */
    private void showSendProduct(ArrayList<ContractDetail.Contract.StockOutList> stockOutLists) {
        if (stockOutLists.size() > 0) {
            // The container is cleared only in the non-empty branch, right before the new list is
            // added.
            ll_sendproduct_container.removeAllViews();
            View view_product_list = View.inflate(getActivity(), R.layout.view_contract_inout_list, null);
            view_product_list.findViewById(R.id.view_line_sendcode).setVisibility(View.VISIBLE);
            view_product_list.findViewById(R.id.tv_sendcode).setVisibility(View.VISIBLE);
            ListviewInListview lvilv_detail = (ListviewInListview) view_product_list.findViewById(R.id.lvilv_detail);
            CommonATAAdapter<ContractDetail.Contract.StockOutList> adapter = new CommonATAAdapter<ContractDetail.Contract.StockOutList>(getActivity(), stockOutLists, R.layout.view_contract_inout_list_detail) {
                @Override
                public void convert(ViewATAHolder helper, ContractDetail.Contract.StockOutList item, int position) {
                    helper.setText(R.id.tv_code, item.code);
                    helper.setText(R.id.tv_type, (item.type.equals(0) ? "出库单" : "退货单"));
                    helper.setText(R.id.tv_store, item.storeName);
                    helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                    helper.setText(R.id.tv_money, ATAStringUtils.format(item.money));
                    helper.getView(R.id.tv_sendcode).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_line_sendcode).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_sendcode, item.deliveryCode);
                    helper.setText(R.id.tv_remark, item.remark);
                    helper.setText(R.id.tv_status, (item.status.equals(0) ? "待处理" : "已确认"));
                }
            };
            lvilv_detail.setAdapter(adapter);
            ll_sendproduct_container.addView(view_product_list);
        } else {
            avltc_sendproduct.setVisibility(View.GONE);
            ll_sendproduct_container.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout and columns as the shipment list, with type 0 labelled "领料单" and other types
     * "退料单"; rows are also clickable.
     */
    private void showPickoutProduct(ArrayList<ContractDetail.Contract.PickOutList> stockOutLists) {
        if (stockOutLists.size() > 0) {
            ll_pickoutproduct_container.removeAllViews();
            View view_product_list = View.inflate(getActivity(), R.layout.view_contract_inout_list, null);
            view_product_list.findViewById(R.id.view_line_sendcode).setVisibility(View.VISIBLE);
            view_product_list.findViewById(R.id.tv_sendcode).setVisibility(View.VISIBLE);
            ListviewInListview lvilv_detail = (ListviewInListview) view_product_list.findViewById(R.id.lvilv_detail);
            CommonATAAdapter<ContractDetail.Contract.PickOutList> adapter = new CommonATAAdapter<ContractDetail.Contract.PickOutList>(getActivity(), stockOutLists, R.layout.view_contract_inout_list_detail) {
                @Override
                public void convert(ViewATAHolder helper, final ContractDetail.Contract.PickOutList item, int position) {
                    helper.setText(R.id.tv_code, item.code);
                    helper.setText(R.id.tv_type, (item.type.equals(0) ? "领料单" : "退料单"));
                    helper.setText(R.id.tv_store, item.storeName);
                    helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                    helper.setText(R.id.tv_money, ATAStringUtils.format(item.money));
                    helper.getView(R.id.tv_sendcode).setVisibility(View.VISIBLE);
                    helper.getView(R.id.view_line_sendcode).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_sendcode, item.deliveryCode);
                    helper.setText(R.id.tv_remark, item.remark);
                    helper.setText(R.id.tv_status, (item.status.equals(0) ? "待处理" : "已确认"));
                    // Tapping a row opens StoragePickingDetailActivity with the row's id, but only
                    // for type 0; taps on other types do nothing.
                    helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.type.equals(0)) {//领料单
                                Intent intent = new Intent(getActivity(), StoragePickingDetailActivity.class);
                                intent.putExtra("ID", item.id);
                                startActivity(intent);
                            }

                        }
                    });
                }
            };
            lvilv_detail.setAdapter(adapter);
            ll_pickoutproduct_container.addView(view_product_list);
        } else {
            avltc_pickoutproduct.setVisibility(View.GONE);
            ll_pickoutproduct_container.setVisibility(View.GONE);
        }
    }

    /**
     * Same inout layout, but the delivery-code column is left as the layout sets it. Type 0 is
     * labelled "采购单" and other types "退货单".
     */
    private void showPurchaseProduct(ArrayList<ContractDetail.Contract.PurchaseList> stockOutLists) {
        if (stockOutLists.size() > 0) {
            ll_purchaseproduct_container.removeAllViews();
            View view_product_list = View.inflate(getActivity(), R.layout.view_contract_inout_list, null);
            ListviewInListview lvilv_detail = (ListviewInListview) view_product_list.findViewById(R.id.lvilv_detail);
            CommonATAAdapter<ContractDetail.Contract.PurchaseList> adapter = new CommonATAAdapter<ContractDetail.Contract.PurchaseList>(getActivity(), stockOutLists, R.layout.view_contract_inout_list_detail) {
                @Override
                public void convert(ViewATAHolder helper, final ContractDetail.Contract.PurchaseList item, int position) {
                    helper.setText(R.id.tv_code, item.code);
                    helper.setText(R.id.tv_type, (item.type.equals(0) ? "采购单" : "退货单"));
                    helper.setText(R.id.tv_store, item.storeName);
                    helper.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));
                    helper.setText(R.id.tv_money, ATAStringUtils.format(item.money));
                    helper.setText(R.id.tv_remark, item.remark);
                    helper.setText(R.id.tv_status, (item.status.equals(0) ? "待处理" : "已确认"));
                    // Type 0 rows open DetailFragmentActivity with
                    // REMINDER_FUNCTIONID_PURCHASE_ORDER_LOOK as FROM_DETAIL plus the row id. Taps
                    // on other types are ignored.
                    helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.type.equals(0)) {//采购单
                                Intent intent = new Intent(getActivity(), DetailFragmentActivity.class);
                                intent.putExtra("FROM_DETAIL", DDZConsts.REMINDER_FUNCTIONID_PURCHASE_ORDER_LOOK);
                                intent.putExtra("ID", item.id);
                                startActivity(intent);
                            }

                        }
                    });
                }
            };
            lvilv_detail.setAdapter(adapter);
            ll_purchaseproduct_container.addView(view_product_list);
        } else {
            avltc_purchaseproduct.setVisibility(View.GONE);
            ll_purchaseproduct_container.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one LinePayStepView per step, giving it moneyType, the step name, a time text, a value
     * text and contractMoney.
     */
    private void showPayStep(ArrayList<ContractDetail.Contract.PayStep> payStepArrayList) {
        ll_contractpaystep.removeAllViews();
        if (payStepArrayList.size() > 0) {
            for (ContractDetail.Contract.PayStep payStep : payStepArrayList) {
                LinePayStepView pst = new LinePayStepView(getActivity());
                // A null money is replaced with 0.0 in the reply object itself, so formatting and
                // setPaymentInfo always get a number.
                if (payStep.money == null) payStep.money = 0.0;
                // The time text starts as the step's date, taken as epoch milliseconds and
                // formatted yyyy-MM-dd.
                String time = ATADateUtils.getStrTime(new Date(payStep.time), "yyyy-MM-dd");
                // timeType 0 keeps the date and zeroes the delay so nothing is appended. Types 1,
                // 4 and 5 replace the date with fixed text. Types 2 and 3 use stepName followed by
                // "完工" or "验收". Any other value keeps the date and its delay.
                switch (payStep.timeType) {
                    case 0:
                        payStep.delayTime = 0.0F;
                        break;
                    case 1:
                        time = "合同签订日期";
                        break;
                    case 2:
                        time = payStep.stepName + "完工";
                        break;
                    case 3:
                        time = payStep.stepName + "验收";
                        break;
                    case 4:
                        time = "项目完工";
                        break;
                    case 5:
                        time = "项目验收";
                        break;
                }
                // Only a positive delay is appended. For example, timeType 3, stepName "A",
                // delayTime 2 and delayType 1 give "A验收后" + formatted 2 + "月".
                if (payStep.delayTime > 0) {
                    time += "后" + ATAStringUtils.format((payStep.delayTime)) + getDelayType(payStep.delayType);
                }
                String value = String.valueOf(ATAStringUtils.format((payStep.money)));
                // moneyType 1 adds "%" to the formatted amount, so money 30 becomes formatted 30
                // followed by "%". Other types keep the plain formatted amount.
                if (payStep.moneyType == 1) {
                    value = ATAStringUtils.format(payStep.money) + "%";
                }
                pst.setPaymentInfo(payStep.moneyType, payStep.name, time, value, contractMoney);
                // When money may not be shown, setPriceNull is applied after setPaymentInfo on the
                // same view.
                if (!isBuild) {
                    pst.setPriceNull();
                }
                ll_contractpaystep.addView(pst);
            }
        }
    }

    /**
     * Maps delayType 0 to "天", 1 to "月" and 2 to "年". Any other value returns an empty string, so
     * no unit follows the number.
     */
    private String getDelayType(Integer delayType) {
        String delayTypeStr = "";
        switch (delayType) {
            case 0:
                delayTypeStr = "天";
                break;
            case 1:
                delayTypeStr = "月";
                break;
            case 2:
                delayTypeStr = "年";
                break;
        }
        return delayTypeStr;
    }

    /**
     * Sends parameter type 31 to /param/get. The cost-price row becomes visible with
     * totalCostPrice only when rc is 0 and paramValue is exactly "1".
     */
    private void checkIsSelectProduct(final String totalCostPrice) {
        // 判断该公司是否可以进行产品的选取
        ParamGetSend send = new ParamGetSend();
        send.type = 31;
        String json = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/param/get", json, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                Gson gson = new Gson();
                ParamGet t = gson.fromJson(jsonStr, ParamGet.class);
                if (t.rc == 0) {
                    String isOpen = t.paramValue;
                    // Comparing from the literal side means a null paramValue simply hides the
                    // row, the same as any value other than "1" or a nonzero rc.
                    if ("1".equals(isOpen)) {
                        ll_cost_price.setVisibility(View.VISIBLE);
                        tv_cost_price.setText(totalCostPrice);
                    } else {
                        ll_cost_price.setVisibility(View.GONE);
                    }
                } else {
                    ll_cost_price.setVisibility(View.GONE);
                }
            }
        });
    }
}
