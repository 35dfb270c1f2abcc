/*
 * Shows the drop information for one customer: the drop time, the reason type name and a remark,
 * fetched from "/customer/getdropinfo". The customer id is read from the arguments in onCreate.
 * The request is sent on every onCreateView, including when the cached view is reused. The
 * callback writes straight into the three injected TextViews.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerGetdropinfo;
import com.landavel.bts.business.jasondata.CustomerGetdropinfoSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_dd)
public class CustomerDetailDDInfoFragment extends DDZFragment {


    /**
     * Root view cached so xUtils injection runs only once; later onCreateView calls only detach it
     * from its old parent before it is returned.
     */
    private View mView;
    @ViewInject(R.id.tv_ddtime)
    TextView tv_ddtime;
    @ViewInject(R.id.tv_ddreason)
    TextView tv_ddreason;
    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    /**
     * 客户id
     */
    Long customId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Data is requested on each view creation, not on resume, so it refreshes only when the
        // view is rebuilt.
        loadInfo();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments is already usable before super.onCreate, so customId is set before
        // onCreateView runs.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    private void loadIntent() {
        // getLong returns 0 when the key is missing and the result is boxed, so customId is not
        // null after this line; a missing id shows up as 0.
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        // With customId 0, for example when the argument is missing, no request is sent and the
        // fields keep their layout defaults.
        if (customId != null && !customId.equals(0l)) {
            getCustomerGetdropinfo(ddzCache.getAccountEncryId(), customId);
        }
    }

    /**
     * 获取掉单信息
     */
    private void getCustomerGetdropinfo(String userId, long customId) {
        CustomerGetdropinfoSend temp = new CustomerGetdropinfoSend();
        temp.userId = userId;
        temp.custId = customId;
        String json = temp.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(),
                ddzCache.getEnterpriseUrl(), "/customer/getdropinfo", json, new IGetJason() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        CustomerGetdropinfo getdropinfo = gson.fromJson(json, CustomerGetdropinfo.class);
                        // Success needs both rc 0 and a non-null dropinfo; rc 0 with a null
                        // dropinfo still goes to the toast branch.
                        if (getdropinfo.rc == 0 && getdropinfo.dropinfo != null) {
                            // dropTime is passed to new Date as milliseconds since the epoch.
                            tv_ddtime.setText(ATADateUtils.getStrTime(new Date(getdropinfo.dropinfo.dropTime), "yyyy-MM-dd HH:mm"));
                            tv_ddreason.setText(getdropinfo.dropinfo.typeName);
                            tv_remark.setText(getdropinfo.dropinfo.remark);
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(getdropinfo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
