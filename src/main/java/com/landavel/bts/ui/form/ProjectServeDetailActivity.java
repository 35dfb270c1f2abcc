/*
 * Shows one customer service application, loaded by its id, and lets the user reply to it.
 * onCreate reads the id, requests "/customerapply/getdetail" and fills status, customer, address,
 * service type, dates, content and reply fields from the returned communicate record. Status 1
 * shows the reply button row and status 2 hides it. The reply button opens a dialog, and
 * confirming posts the entered text to "/customerapply/deal". A response code of 0 returns
 * RESULT_OK with REFRESH=true to the calling screen and finishes; any other code shows the mapped
 * error message.
 */
package com.landavel.bts.ui.form;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.ProjectServeDetailGet;
import com.landavel.bts.business.jasondata.ProjectServeReplySend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.DialogRejectView;
import com.landavel.bts.ui.widget.DialogRemakeFileView;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectServeDetailActivity extends DDZTitleActivity {
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_cust)
    TextView tv_cust;
    @ViewInject(R.id.tv_address)
    TextView tv_address;
    @ViewInject(R.id.tv_addTime)
    TextView tv_addTime;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.tv_preTime)
    TextView tv_preTime;
    @ViewInject(R.id.tv_servetype)
    TextView tv_servetype;
    @ViewInject(R.id.btn_reply)
    Button btn_reply;
    @ViewInject(R.id.ll_btn_discuss)
    LinearLayout ll_btn_discuss;

    @ViewInject(R.id.tv_replyUserName)
    TextView tv_replyUserName;
    @ViewInject(R.id.tv_replyTime)
    TextView tv_replyTime;
    @ViewInject(R.id.tv_replyRemark)
    TextView tv_replyRemark;


    /**
     * Application id from the intent; -1 when the extra is absent, and it is sent unchanged in
     * both requests.
     */
    long id;
    /**
     * Set only when the detail request returns code 0, so it stays null until then or after a
     * failed load.
     */
    private ProjectServeDetailGet.Communicate myCommunicate;
    private static final int REQUEST_SELECT_PHOTO = 100;
    DialogRemakeFileView dialogRejectView;
    private final int FROM_DETAIL_TO_EDIT = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_serve_detail);
        x.view().inject(this);
        initIntent();
        initView();
        // loadEvent attaches the reply listener right away, before the detail response arrives;
        // the reply request needs only id, not the loaded record.
        initData();
        loadEvent();
    }

    private void initIntent() {
        id = getIntent().getLongExtra("ID", -1);

    }

    private void initView() {
        setTitleBarText("项目服务明细");

    }

    private void initData() {
        OnlyUserIdCodeOrIdSend here = new OnlyUserIdCodeOrIdSend();
        here.id = id;
        here.userId = ddzCache.getAccountEncryId();
        final String json = here.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/customerapply/getdetail",
                json, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gs = new Gson();
                        ProjectServeDetailGet get = gs.fromJson(json, ProjectServeDetailGet.class);
                        if (get.rc == 0) {
                            myCommunicate = get.communicate;
                            // A status other than 1 or 2 sets neither branch, leaving the status
                            // text and button row as the layout defines them.
                            if (myCommunicate.status == 1) {
                                tv_status.setText("未处理");
                                tv_status.setTextColor(getResources().getColor(R.color.text_red));
                                ll_btn_discuss.setVisibility(View.VISIBLE);
                            } else if (myCommunicate.status == 2) {
                                tv_status.setText("已处理");
                                tv_status.setTextColor(getResources().getColor(R.color.assist_green3));
                                ll_btn_discuss.setVisibility(View.GONE);
                            }

                            // The typeface comes from assets so the icon strings put in front of
                            // the customer name and address draw as glyphs; it is created again on
                            // each successful load.
                            Typeface iconFont = Typeface.createFromAsset(getAssets(), "iconfont.ttf");
                            tv_cust.setTypeface(iconFont);
                            tv_cust.setText(getResources().getString(R.string.iconfont_kehu)+myCommunicate.custName);
                            tv_address.setTypeface(iconFont);
                            tv_address.setText(getResources().getString(R.string.iconfont_weizhibiaoji) + myCommunicate.addr);
                            tv_servetype.setText("申请服务类别:" + myCommunicate.typeName);
                            // addTime and preTime are epoch milliseconds and are shown to the day
                            // only.
                            tv_addTime.setText("申请日期:" + ATADateUtils.getStrTime(new Date(myCommunicate.addTime), "yyyy-MM-dd"));
                            tv_content.setText("内容:" + myCommunicate.content);
                            tv_preTime.setText("要求完成日期:" + ATADateUtils.getStrTime(new Date(myCommunicate.preTime), "yyyy-MM-dd"));
                            //回复内容
                            tv_replyUserName.setText("回复人员:"+myCommunicate.replyUserName);
                            tv_replyTime.setText("回复日期:" + ATADateUtils.getStrTime(new Date(myCommunicate.replyTime), "yyyy-MM-dd"));
                            tv_replyRemark.setText("回复内容:"+myCommunicate.replyRemark);

                        } else {
                            Toast.makeText(ProjectServeDetailActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }

                    }

                });


    }

    //加载事件
    private void loadEvent() {
        //回复申请
        btn_reply.setOnClickListener(new View.OnClickListener() {
            @SGSingleClick(3000L)
            @Override
            public void onClick(final View view) {
                // A new reply view and dialog are built on each tap, so no typed text carries over
                // from an earlier dialog.
                final DialogRejectView view1 = new DialogRejectView(ProjectServeDetailActivity.this);
                view1.setEditViewHint("请输入回复内容");
                view1.setEditCanBeNull(false);

                final Dialog dialog = new Dialog(ProjectServeDetailActivity.this);
                // Android requires window features to be requested before content is added, so
                // this call has to come before addContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.addContentView(view1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view1.setOnClickCallBack(new DialogRejectView.IButtonCallback() {
                    @Override
                    public void onCancelClick() {
                        // Cancelling only closes the dialog; no request is sent.
                        dialog.dismiss();
                    }

                    @Override
                    public void onOKClick(String mString) {
                        // The dialog is not dismissed here; it stays on screen while the request
                        // runs, and after a failure the user can edit and confirm again.
                        ProjectServeReplySend send = new ProjectServeReplySend();
                        send.userId = ddzCache.getAccountEncryId();
                        send.id = id;
                        send.replyRemark = mString;
                        final String json = send.getJsonString();
                        DDZGetJason.getEnterpriseJasonData(ProjectServeDetailActivity.this, ddzCache.getEnterpriseUrl(), "/customerapply/deal",
                                json, new IGetJason() {
                                    @Override
                                    public void onSuccess(String json) {
                                        Gson gs = new Gson();
                                        BaseGet get = gs.fromJson(json, BaseGet.class);
                                        if (get.rc == 0) {
                                            Toast.makeText(ProjectServeDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent();
                                            // The REFRESH flag and RESULT_OK reach the calling
                                            // screen through setResult, which must be called
                                            // before finish for the result to be delivered.
                                            intent.putExtra("REFRESH", true);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            Toast.makeText(ProjectServeDetailActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                });

                    }
                });
                dialog.show();


            }

        });

    }

}
