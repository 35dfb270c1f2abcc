/*
 * Shows the read-only detail of one project log whose code arrives in the fragment arguments under
 * "BASEDATA_CODE". onCreate reads the code, and onCreateView inflates and builds the install-fee
 * list once but requests "/prjlog/detail" on every call. A successful response fills the text
 * fields and the photo grid, and, when the log has a code, it loads the approval steps through
 * GetApprovalProcessUtil. The log's fee items are copied into
 * CustomerOperateInstallFeeEditSend.InstallFeeItem rows and shown with editing disabled.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CustomerOperateInstallFeeEditSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.ProjectLogDetail;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_project_log)
public class ProjectLogDetailFragment extends DDZFragment {
    /**
     * Cached root view, so initView runs only on the first onCreateView.
     */
    private View mView;
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.tv_code)
    TextView tv_code;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust;
    @ViewInject(R.id.tv_logTime)
    TextView tv_logTime;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.tv_hour)
    TextView tv_hour;
    @ViewInject(R.id.tv_money)
    TextView tv_money;
    @ViewInject(R.id.tv_userName)
    TextView tv_userName;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;
    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;
    @ViewInject(R.id.tv_install_fee_title)
    TextView tv_install_fee_title;
    @ViewInject(R.id.lv_cust)
    ListView lv_cust;
    /**
     * Set from the arguments, then replaced by the code in a successful response.
     */
    String code;
    CommonATAAdapter<CustomerOperateInstallFeeEditSend.InstallFeeItem> customerAdapter;
    /**
     * Rows behind customerAdapter; only initData fills them.
     */
    private ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem> lstItems = new ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("DDZTAG", "ProjectLogDetailFragment onCreateView");
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "ProjectLogDetailFragment");
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // This is outside the null check, so each onCreateView, including those that reuse the
        // cached view, sends a new detail request.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "ProjectLogDetailFragment onCreate");
        // The code is read before super.onCreate, so an arguments bundle must already be set. If
        // the bundle lacks BASEDATA_CODE, code stays null and the request is sent with it.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        // The edit-row layout is reused read-only: the quantity field is disabled and the delete
        // control is hidden on every row.
        customerAdapter = new CommonATAAdapter<CustomerOperateInstallFeeEditSend.InstallFeeItem>(getActivity(), lstItems, R.layout.view_customer_operate_install_fee_item_edit) {
            @Override
            public void convert(ViewATAHolder holder, CustomerOperateInstallFeeEditSend.InstallFeeItem item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_price, "单价" + item.price);
                EditText et_num = (EditText) holder.getView(R.id.et_num);
                et_num.setHint("\u8bf7\u8f93\u5165\u6570\u91cf");
                // A quantity of 0 leaves the field empty so the hint shows, while 3, for example,
                // shows "3". Both branches set text because rows are recycled.
                if (item.num != 0) {
                    et_num.setText(item.num + "");
                } else {
                    et_num.setText("");
                }
                et_num.setEnabled(false);
                holder.setViewVisible(R.id.ll_delete, View.GONE);
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // The whole list is disabled as well, so rows do not respond to touch.
        lv_cust.setEnabled(false);
    }

    private void loadIntent() {
        code = getArguments().getString("BASEDATA_CODE");
    }

    private void initData() {
        OnlyUserIdCodeOrIdSend onlyCodeSend = new OnlyUserIdCodeOrIdSend();
        onlyCodeSend.code = code;
        onlyCodeSend.userId = ddzCache.getAccountEncryId();
        String strSend = onlyCodeSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/prjlog/detail", strSend, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ProjectLogDetail response = new Gson().fromJson(result, ProjectLogDetail.class);
                if (response.rc == 0) {
                    // From here on, code holds the server's value rather than the one passed in.
                    code = response.prjlog.code;
                    tv_code.setText(response.prjlog.code);
                    tv_cust.setText(response.prjlog.customer.name);
                    // logTime is handed to new Date(long), so it is taken as epoch milliseconds
                    // and printed as year-month-day only.
                    tv_logTime.setText(ATADateUtils.getStrTime(new Date(response.prjlog.logTime), "yyyy-MM-dd"));
                    tv_type.setText(response.prjlog.type.name);
                    tv_hour.setText(response.prjlog.hour + "");
                    tv_money.setText(response.prjlog.money + "");
                    tv_userName.setText(response.prjlog.userName);
                    tv_remark.setText("备注"+response.prjlog.remark);
                    // The grid is cleared before adding so a reload does not duplicate photos.
                    // With no images it is hidden instead.
                    if (response.prjlog.imags != null && response.prjlog.imags.size() > 0) {
                        lgv_photo.clearImages();
                        lgv_photo.addImages(response.prjlog.imags, false, false);
                    } else {
                        lgv_photo.setVisibility(View.GONE);
                    }
                    // Approval steps are requested only when the log has a code, and the list they
                    // return goes straight to apv_process.
                    if (response.prjlog.code != null) {
                        GetApprovalProcessUtil.GetProcess(response.prjlog.code,ProjectLogDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcess) {
                                apv_process.setProcesses(lstProcess);
                            }
                        });
                    }
                    if (response.prjlog.items != null && response.prjlog.items.size() > 0) {
                        // the detail is reloaded on every onCreateView, so drop items from an earlier load
                        lstItems.clear();
                        // Each server item is mapped field by field, with itemName becoming name,
                        // into the row type the adapter draws.
                        for (ProjectLogDetail.ProjectLog.ProjectLogInstallFeeItem item : response.prjlog.items) {
                            CustomerOperateInstallFeeEditSend.InstallFeeItem installFeeItem = new CustomerOperateInstallFeeEditSend.InstallFeeItem();
                            installFeeItem.id = item.id;
                            installFeeItem.name = item.itemName;
                            installFeeItem.price = item.price;
                            installFeeItem.num = item.num;
                            lstItems.add(installFeeItem);
                        }
                        refreshCust();
                    } else {
                        tv_install_fee_title.setVisibility(View.GONE);
                        lv_cust.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Sizes the list to 61 dp per item before redrawing. For example, 3 items give dip2px(183)
     * pixels, so the height follows the item count rather than the content.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams params = lv_cust.getLayoutParams();
        params.height = DensityUtil.dip2px(getActivity(), lstItems.size()* 61);
        lv_cust.setLayoutParams(params);
        customerAdapter.notifyDataSetChanged();
    }
}
