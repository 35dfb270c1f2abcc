/*
 * Shows the detail of one lette record: the sender's arguments pick the record by code or id, and
 * the fields, attachments and product list are filled from the "/lette/detail" response.
 * onCreateView builds and injects the view only once, reading the arguments and setting up the
 * widgets and adapter on that first pass. Every call then re-requests the detail, and a successful
 * reply refills the shared lstData list behind the adapter. When the record has a code, a second
 * request loads the approval steps for the process view.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.BDLetteDetail;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_lette_detail)
public class LetteDetailFragment extends DDZFragment {
    /**
     * Defaults to -1 when the "ID" argument is absent; it is sent only when no code was passed.
     */
    private long id;
    private String from;
    private View mView;
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    CommonATAAdapter<BDLetteDetail.Product> adapter;
    ArrayList<BDLetteDetail.Product> lstData = new ArrayList<>();
    @ViewInject(R.id.avltc_code)
    LineTitleContentATAView avltc_code;

    @ViewInject(R.id.avltc_store)
    LineTitleContentATAView avltc_store;

    @ViewInject(R.id.avltc_wholesaleName)
    LineTitleContentATAView avltc_wholesaleName;

    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;

    @ViewInject(R.id.avltc_payMoney)
    LineTitleContentATAView avltc_payMoney;

    @ViewInject(R.id.avltc_time)
    LineTitleContentATAView avltc_time;

    @ViewInject(R.id.avltc_type)
    LineTitleContentATAView avltc_type;

    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;

    @ViewInject(R.id.avltc_linkAddr)
    LineTitleContentATAView avltc_linkAddr;

    @ViewInject(R.id.avltc_linkTel)
    LineTitleContentATAView avltc_linkTel;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    /**
     * Sent instead of id when present, so a passed code always wins over the id.
     */
    String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
        // The view is kept across calls, so injection, argument reading and widget setup happen on
        // the first call only.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "AuditReturnedMoneyFragment");
            loadIntent();
            initView();
        }
        // A cached view may still be attached to its previous container, and Android throws when a
        // view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Runs on every onCreateView, not only the first, so the detail is fetched again each time
        // the view is recreated.
        initData();
        return mView;
    }

    private void initView() {
        // Starts the attachment grid with an empty list; real images are added only after the
        // detail request succeeds.
        lgv_photo.showDatums(new ArrayList<>(), false, false);
        lgv_photo.setTitle("附件");
        // The "FROM" argument must be present, since equals is called on it; the status line is
        // hidden only for the not-audited entry point.
        if (from.equals("FROM_NOTAUDIT")) {
            tv_status.setVisibility(View.GONE);
        }

        adapter = new CommonATAAdapter<BDLetteDetail.Product>(getActivity(), lstData, R.layout.item_lette_detail_product) {
            @Override
            public void convert(ViewATAHolder helper, BDLetteDetail.Product product, int pos) {
                helper.setText(R.id.tv_name, product.name);
                helper.setText(R.id.tv_code, product.code);
                helper.setText(R.id.tv_brand, product.brandName);
                helper.setText(R.id.tv_model, product.model);
                // Quantity and amount go through BigDecimal so ATAStringUtils formats them the
                // same way as the total.
                helper.setText(R.id.tv_num, ATAStringUtils.format(new BigDecimal(product.num)));
                helper.setText(R.id.tv_money, ATAStringUtils.format(new BigDecimal(product.money)));

                helper.setText(R.id.tv_storeNum, "" + product.storeNum);
            }
        };
        lv_data.setAdapter(adapter);
        // The list is display only, so rows react to neither touch nor selection.
        lv_data.setEnabled(false);
    }

    private void loadIntent() {
        Bundle bundle = this.getArguments();
        this.id = bundle.getLong("ID", -1);
        this.code = bundle.getString("BASEDATA_CODE");
        this.from = bundle.getString("FROM");
    }

    private void initData() {
        OnlyUserIdCodeOrIdSend data = new OnlyUserIdCodeOrIdSend();
        data.userId = ddzCache.getAccountEncryId();
        if (code != null) {
            data.code = code;
        } else {
            data.id = this.id;
        }
        String jsonString = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/lette/detail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                BDLetteDetail ret = gson.fromJson(result, BDLetteDetail.class);
                // rc 0 means success; any other code shows the server's message and leaves the
                // screen as it was.
                if (ret.rc == 0) {
                    // Status -1 shows the rejection text followed by the reviewer's opinion, 3 has
                    // its own fixed label, and every other value is mapped by DDZTypes.
                    if (ret.lette.status == -1) {
                        tv_status.setText("被驳回：" + ret.lette.opinion);
                    } else if (ret.lette.status == 3) {
                        tv_status.setText("已出库");
                    } else {
                        tv_status.setText(DDZTypes.getAcceptanceStatus(ret.lette.status));
                    }
                    avltc_code.setEt_content(ret.lette.code);
                    avltc_store.setEt_content(ret.lette.storeName);
                    avltc_wholesaleName.setEt_content(ret.lette.wholesaleName);
                    avltc_money.setEt_content(ATAStringUtils.format(ret.lette.totalMoney));
                    // The paid amount is made visible only when it is above zero; otherwise its
                    // visibility stays as the layout set it.
                    if (ret.lette.payMoney > 0) {
                        avltc_payMoney.setVisibility(View.VISIBLE);
                        avltc_payMoney.setEt_content(ret.lette.payMoney + "");
                    }
                    // sendTime is read as epoch milliseconds and shown as a date only.
                    avltc_time.setEt_content(ATADateUtils.getStrTime(new Date(ret.lette.sendTime), "yyyy-MM-dd"));
                    avltc_type.setEt_content(ret.lette.typeName);

                    avltc_linkman.setEt_content(ret.lette.custName);
                    avltc_linkAddr.setEt_content(ret.lette.custAddr);
                    avltc_linkTel.setEt_content(ret.lette.custPhoneNo);

                    tv_remark.setText(ret.lette.remark);

                    if (ret.lette.images != null && ret.lette.images.size() > 0) {
                        // The grid is cleared first so that a repeated load does not add the same
                        // images twice; with no images the whole grid is hidden.
                        lgv_photo.clearImages();
                        lgv_photo.addImages(ret.lette.images, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }
                    // The adapter holds this same list, so it is cleared and refilled in place and
                    // refreshCust then resizes the list and redraws it.
                    lstData.clear();
                    if (ret.lette.products != null) {
                        lstData.addAll(ret.lette.products);
                    }
                    refreshCust();

                    // The approval steps are keyed by the record's code, so without one the
                    // process view stays empty.
                    if (ret.lette.code != null) {
                        GetApprovalProcessUtil.GetProcess(ret.lette.code, LetteDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(ret), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 按商品数量调整列表高度并刷新列表
     */
    private void refreshCust() {
        // Sets the height to 136dp per product so that every row fits, e.g. 3 products give 408dp,
        // turned into pixels for the device; with no products the height becomes 0.
        ViewGroup.LayoutParams params = lv_data.getLayoutParams();
        params.height = DensityUtil.dip2px(getActivity(), 136 * lstData.size());
        lv_data.setLayoutParams(params);

        adapter.notifyDataSetChanged();
    }

}
