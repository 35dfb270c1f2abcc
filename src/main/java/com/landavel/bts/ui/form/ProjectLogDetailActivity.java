/*
 * Shows a construction log read-only and holds helpers to post a comment with attachments on it.
 * onCreate reads the log's id and code, sets up a disabled install-fee list, then initData loads
 * "/prjlog/detail" and fills the text fields, photos and fee rows. When the log has a code, it
 * also loads the approval steps and carbon copy. uploadFile first uploads any local images, then
 * passes all file ids to getAuditPass, which posts to "/audit/comment" and reloads the details on
 * success. lstItems is shared by the adapter, refreshCust and refreshMoney.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditPass;
import com.landavel.bts.business.jasondata.AuditPassSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.CommonUploadmultifile;
import com.landavel.bts.business.jasondata.CustomerOperateInstallFeeEditSend;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.ProjectLogDetail;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 施工日记详情页
 */

public class ProjectLogDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_code)
    TextView tv_code;

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.tv_cust)
    TextView tv_cust;

    @ViewInject(R.id.tv_address)
    TextView tv_address;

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

    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;

    @ViewInject(R.id.btn_discuss)
    Button btn_discuss;

    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    @ViewInject(R.id.lv_cust)
    ListView lv_cust;

    @ViewInject(R.id.tv_install_fee_title)
    TextView tv_install_fee_title;

    /**
     * Request codes for picking photos and opening the editor. onActivityResult only defers to the
     * superclass and does not branch on them.
     */
    private static final int REQUEST_SELECT_PHOTO = 100;
    private final int FROM_DETAIL_TO_EDIT = 101;

    /**
     * -1 when the Intent has no "ID" extra. The request also sends code, and both are overwritten
     * from the server reply.
     */
    private long id;
    String code;
    DialogRemakeFileView dialogRejectView;

    /**
     * Adapter over lstItems. Rows are read-only views of the log's install-fee items.
     */
    CommonATAAdapter<CustomerOperateInstallFeeEditSend.InstallFeeItem> customerAdapter;
    private ArrayList<CustomerOperateInstallFeeEditSend.InstallFeeItem> lstItems = new ArrayList<>();

    PopupMenu popupMenu=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_log_detail);
        x.view().inject(this);
        initIntent();
        initView();
        initData();
        loadEvent();
    }

    private void initIntent(){
        id = getIntent().getLongExtra("ID", -1);
        code = getIntent().getStringExtra("CODE");
    }

    /**
     * Must run before initData, because the detail callback fills lstItems and calls
     * notifyDataSetChanged on this adapter.
     */
    private void initView(){
        setTitleBarText("施工日记详情");
        lgv_photo.setTitle("附件");
        //初始化安装服务费
        customerAdapter = new CommonATAAdapter<CustomerOperateInstallFeeEditSend.InstallFeeItem>(this, lstItems, R.layout.view_customer_operate_install_fee_item_edit) {

            @Override
            public void convert(ViewATAHolder holder, final CustomerOperateInstallFeeEditSend.InstallFeeItem item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_price, "单价" + item.price);
                EditText et_num = (EditText) holder.getView(R.id.et_num);
                et_num.setHint("请输入数量");
                // A quantity of 0 shows an empty box with the hint, not the text "0".
                if (item.num != 0) {
                    et_num.setText(item.num + "");
                } else {
                    et_num.setText("");
                }
                // Quantity boxes and the delete control are disabled or hidden because this screen
                // only shows fees.
                et_num.setEnabled(false);
                holder.setViewVisible(R.id.ll_delete, View.GONE);
            }
        };
        lv_cust.setAdapter(customerAdapter);
        // Disabling the list as well keeps rows from reacting to touches.
        lv_cust.setEnabled(false);
    }


    private void initData() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.id=id;
        send.code=code;
        // The request carries the account id from the shared cache along with the log's id and
        // code.
        send.userId = ddzCache.getAccountEncryId();
        final String jsonString = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/prjlog/detail", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String strJson) {
                Gson gson = new Gson();
                final ProjectLogDetail projectLogDetail = gson.fromJson(strJson, ProjectLogDetail.class);
                if (projectLogDetail.rc == 0) {
                    // Status 3 is shown as a fixed settled label without the opinion; every other
                    // status is looked up through DDZTypes and followed by the opinion text.
                    if(projectLogDetail.prjlog.status== 3){
                        tv_status.setText("已结算");
                    }else{
                        tv_status.setText(DDZTypes.getAcceptanceStatus(projectLogDetail.prjlog.status) + " " + projectLogDetail.prjlog.opinion);
                    }
                    // Values from the reply replace those from the Intent, so getAuditPass later
                    // posts the code the server returned.
                    id=projectLogDetail.prjlog.id;
                    code=projectLogDetail.prjlog.code;
                    tv_code.setText(projectLogDetail.prjlog.code);
                    tv_cust.setText("客户:"+projectLogDetail.prjlog.customer.name);
                    tv_address.setText(projectLogDetail.prjlog.customer.addr);
                    // logTime is treated as epoch milliseconds and shown as a date only, e.g.
                    // 2024-03-05.
                    tv_logTime.setText(ATADateUtils.getStrTime(new Date(projectLogDetail.prjlog.logTime),"yyyy-MM-dd"));
                    tv_type.setText(projectLogDetail.prjlog.type.name);
                    tv_hour.setText(projectLogDetail.prjlog.hour + "");
                    tv_money.setText(projectLogDetail.prjlog.money + "");
                    tv_userName.setText(projectLogDetail.prjlog.userName);
                    tv_remark.setText("备注"+projectLogDetail.prjlog.remark);

                    //展示图片
                    if (projectLogDetail.prjlog.imags != null &&
                            projectLogDetail.prjlog.imags.size() > 0) {
                        lgv_photo.clearImages();
                        lgv_photo.addImages(projectLogDetail.prjlog.imags, false, false);
                    }else{
                    	lgv_photo.setVisibility(View.GONE);
                    }
                    //显示审核流程
                    if (projectLogDetail.prjlog.code != null) {
                        GetApprovalProcessUtil.GetProcessWithCarbonCopy(projectLogDetail.prjlog.code, ProjectLogDetailActivity.this, new GetApprovalProcessUtil.OnGetProcessWithCarbonCopy() {
                            @Override
                            public void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> processes, String carbonCopy) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(processes);
                                apv_process.setCarbonCopy(carbonCopy);
                            }
                        });
                    }
                    //展示一下安装费用
                    if(projectLogDetail.prjlog.items!=null&&projectLogDetail.prjlog.items.size()>0){
                        // Each server fee item is copied into the adapter's item type, mapping
                        // itemName to name.
                        for(ProjectLogDetail.ProjectLog.ProjectLogInstallFeeItem installFeeItem:projectLogDetail.prjlog.items){
                            CustomerOperateInstallFeeEditSend.InstallFeeItem item=new CustomerOperateInstallFeeEditSend.InstallFeeItem();
                            item.id=installFeeItem.id;
                            item.name=installFeeItem.itemName;
                            item.price=installFeeItem.price;
                            item.num=installFeeItem.num;
                            lstItems.add(item);
                        }
                        refreshCust();
                    }else{
                        // With no fee items, both the title and the list are hidden rather than
                        // showing an empty list.
                        tv_install_fee_title.setVisibility(View.GONE);
                        lv_cust.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(ProjectLogDetailActivity.this, DDZResponseUtils.GetReCode(projectLogDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadEvent(){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分步上传
     *
     * @param paths
     */
    private void uploadFile(final String opinion, final ArrayList<ImageIcon> paths) {
        // Images that already have a server id (id != 0) are kept as file ids. Images with id 0
        // and a non-empty url are local and must be uploaded. The add-button tile is skipped in
        // both cases.
        final ArrayList<Integer> fileIds = new ArrayList<>();
        ArrayList<String> urlPaths = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            ImageIcon imageIcon = paths.get(i);
            if (!imageIcon.isAddBtn && imageIcon.id != 0) {
                fileIds.add((int) imageIcon.id);
            }
            if (!imageIcon.isAddBtn && !ATAStringUtils.isNullOrEmpty(imageIcon.url) && imageIcon.id == 0) {
                urlPaths.add(imageIcon.url);
            }
        }
        //先上传文件
        if (urlPaths.size() > 0) {
            //先调用上传图片接口
            //上传图片
            DDZGetJason.uploadFiles(this, urlPaths, ddzCache.getEnterpriseUrl(), new IGetJason() {
                @Override
                public void onSuccess(String strJason) {
                    Gson gson = new Gson();
                    CommonUploadmultifile commonUploadmultifile = gson.fromJson(strJason, CommonUploadmultifile.class);
                    // If the reply is missing or rc is not 0, getAuditPass is not called, so no
                    // comment is posted.
                    if (commonUploadmultifile != null && commonUploadmultifile.rc == 0) {
                        for (int i = 0; i < commonUploadmultifile.files.size(); i++) {
                            // Server file ids are narrowed to int to match fileIds.
                            Integer fileId = (int) commonUploadmultifile.files.get(i).id;
                            fileIds.add(fileId);
                        }
                        getAuditPass(opinion, fileIds);
                    } else {
                        Toast.makeText(ProjectLogDetailActivity.this, DDZResponseUtils.GetReCode(commonUploadmultifile), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            getAuditPass(opinion, fileIds);
        }
    }

    private void getAuditPass(String opinion, ArrayList<Integer> fileIds){
        AuditPassSend auditSaveSend = new AuditPassSend();
        auditSaveSend.userId = ddzCache.getAccountEncryId();
        auditSaveSend.code = code;
        auditSaveSend.opinion=opinion;
        // An empty or null list leaves fileIds at whatever AuditPassSend sets by default.
        if(fileIds!=null&&fileIds.size()>0){
            auditSaveSend.fileIds=fileIds;
        }
        final String json = auditSaveSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/audit/comment", json, new IGetJason() {

            @Override
            public void onSuccess(String strJson) {
                // The progress display is hidden as soon as the reply arrives, before rc is
                // checked.
                DDZGetJason.hideShowProgress();
                Gson gson = new Gson();
                AuditPass auditPass = gson.fromJson(strJson, AuditPass.class);
                if (auditPass.rc == 0) {
                    // On success the whole detail is loaded again, so status and approval steps
                    // reflect the new comment.
                    initData();
                    Toast.makeText(ProjectLogDetailActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                } else {
                    DDZGetJason.hideShowProgress();
                    Toast.makeText(ProjectLogDetailActivity.this, DDZResponseUtils.GetReCode(auditPass), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The ListView's height is fixed to 61dp per row, e.g. 3 items give 183dp converted to pixels,
     * so every row shows in full.
     */
    private void refreshCust() {
        ViewGroup.LayoutParams params = lv_cust.getLayoutParams();
        params.height = DensityUtil.dip2px(this, lstItems.size() * 61);
        lv_cust.setLayoutParams(params);
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * Sums price times quantity over all fee rows, e.g. 2 × 10.5 plus 1 × 3 gives 24.0, and writes
     * it into the money field.
     */
    private void refreshMoney() { //刷新合计价格
        double sum = 0;
        for (CustomerOperateInstallFeeEditSend.InstallFeeItem item : lstItems) {
            sum += item.price * item.num;
        }
        tv_money.setText(sum + "");
    }
}
