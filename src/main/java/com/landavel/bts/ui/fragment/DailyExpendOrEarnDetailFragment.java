/*
 * Shows one daily income or expense record as read-only fields. It reads a code and an id from its
 * arguments and sends them with the account id to "/dailyAccount/getDetail". From the response it
 * fills the status, detail rows, two photo grids and the remark. When the response has a code, it
 * then loads the approval process for that code into the process view. Views are injected once and
 * cached, but the detail request runs again on every onCreateView.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.LineShowCommonATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.DailyExpendOrEarnDetail;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_daily_expend)
public class DailyExpendOrEarnDetailFragment extends DDZFragment {

    @ViewInject(R.id.tv_status)
    TextView tv_status;

    @ViewInject(R.id.lscav_account)
    LineShowCommonATAView lscav_account;

    @ViewInject(R.id.lscav_agentUser)
    LineShowCommonATAView lscav_agentUser;

    @ViewInject(R.id.lscav_addTime)
    LineShowCommonATAView lscav_addTime;

    @ViewInject(R.id.lscav_code)
    LineShowCommonATAView lscav_code;

    @ViewInject(R.id.lscav_itemType)
    LineShowCommonATAView lscav_itemType;

    @ViewInject(R.id.lscav_money)
    LineShowCommonATAView lscav_money;

    @ViewInject(R.id.lscav_payTime)
    LineShowCommonATAView lscav_payTime;

    @ViewInject(R.id.lscav_payType)
    LineShowCommonATAView lscav_payType;

    @ViewInject(R.id.lscav_postingDate)
    LineShowCommonATAView lscav_postingDate;

    @ViewInject(R.id.lscav_postMoney)
    LineShowCommonATAView lscav_postMoney;


    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.lgv_photos)
    LineTextTitleAndImageIconGridView lgv_photos;

    @ViewInject(R.id.lgv_postPhotos)
    LineTextTitleAndImageIconGridView lgv_postPhotos;


    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;

    /**
     * Cached root, so injection happens only once, while initData still runs on each onCreateView.
     */
    private View mView;
    /**
     * Starts as the BASEDATA_CODE argument and is overwritten by the response's code before the
     * approval lookup.
     */
    String code;
    /**
     * Defaults to 0 when the ID argument is absent; it is sent together with code.
     */
    long id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "DailyExpendOrEarnDetailFragment onCreateView");
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            initView();
            Log.i("DDZTAG", "DailyExpendOrEarnDetailFragment");
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
        //要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Sits outside the null check, so every view creation requests the detail again and
        // refreshes the fields.
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "DailyExpendOrEarnDetailFragment onCreate");
        // Arguments are read before super.onCreate, which loads the ddzCache used in initData.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {

        Bundle bundle = getArguments();
        code = bundle.getString("BASEDATA_CODE");
        id = bundle.getLong("ID", 0);

    }

    private void initData() {
        OnlyUserIdCodeOrIdSend onlyUserIdCodeOrIdSend = new OnlyUserIdCodeOrIdSend();
        onlyUserIdCodeOrIdSend.userId = ddzCache.getAccountEncryId();
        onlyUserIdCodeOrIdSend.code = code;
        onlyUserIdCodeOrIdSend.id = id;
        String jsonString = onlyUserIdCodeOrIdSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/dailyAccount/getDetail", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                //先定义好回调的解析方式，然后用到时候拿过来就可以用了
                DailyExpendOrEarnDetail cReturn = new Gson().fromJson(jason, DailyExpendOrEarnDetail.class);
                //成功，则刷新列表
                if (cReturn.rc == 0) {
                    code=cReturn.model.code;
                    // Status -1 shows a rejection label followed by the opinion; any other value
                    // is turned into text by DDZTypes.
                    if(cReturn.model.status==-1)
                        tv_status.setText("被驳回:"+cReturn.model.opinion);
                    else
                        tv_status.setText(DDZTypes.getAcceptanceStatus(cReturn.model.status));

                    lscav_code.setTv_content(cReturn.model.code);


                    lscav_payType.setTv_content(cReturn.model.payType);

                    // Each time field is passed to Date(long) as milliseconds and shown as
                    // yyyy-MM-dd.
                    lscav_payTime.setTv_content(ATADateUtils.getStrTime(new Date(cReturn.model.payTime), "yyyy-MM-dd"));

                    lscav_itemType.setTv_content(cReturn.model.itemType);

                    // Amounts are turned into text by concatenating them with an empty string.
                    lscav_money.setTv_content(cReturn.model.money+"");

                    lscav_addTime.setTv_content(ATADateUtils.getStrTime(new Date(cReturn.model.addTime), "yyyy-MM-dd"));
                    lscav_postingDate.setTv_content(ATADateUtils.getStrTime(new Date(cReturn.model.postingDate), "yyyy-MM-dd"));
                    lscav_postMoney.setTv_content(cReturn.model.postMoney+"");

                    // The grid is cleared before images are added so a reload does not stack
                    // duplicates; with no post photos it is hidden.
                    if(cReturn.model.postPhotos!=null&&cReturn.model.postPhotos.size()>0){
                        lgv_postPhotos.setTitle("过账凭证");
                        lgv_postPhotos.clearImages();
                        lgv_postPhotos.addImages(cReturn.model.postPhotos,false,false);
                    }else
                    lgv_postPhotos.setVisibility(View.GONE);



                    // account and addUser may be absent; when null the row keeps its existing
                    // text.
                    if(cReturn.model.account!=null)
                        lscav_account.setTv_content(cReturn.model.account.accountName);

                    if(cReturn.model.addUser!=null)
                        lscav_agentUser.setTv_content(cReturn.model.addUser.userName);

                    if(cReturn.model.photos!=null&&cReturn.model.photos.size()>0){
                        lgv_photos.setTitle("附件");
                        lgv_photos.clearImages();
                        lgv_photos.addImages(cReturn.model.photos,false,false);
                    }else
                        lgv_photos.setVisibility(View.GONE);

                    tv_remark.setText(cReturn.model.remark);


                    //获取审批流程
                    if(code!=null)
                    {
                        GetApprovalProcessUtil.GetProcess(code, DailyExpendOrEarnDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> list) {
                                apv_process.clearProcesses();
                                apv_process.setProcesses(list);
                            }
                        });
                    }


                } else
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(cReturn), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {


    }
}
