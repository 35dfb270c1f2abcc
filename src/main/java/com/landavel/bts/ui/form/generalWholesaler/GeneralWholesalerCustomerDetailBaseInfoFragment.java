/*
 * Shows the stored fields of one customer record inside a detail screen, using the id passed in
 * the fragment arguments under "CUSTOM_ID". onCreate reads that id, and onCreateView inflates and
 * injects the layout once, keeps the root in mView and reuses it later. Each onCreateView call
 * also posts a request to "/wholesaler/detail". On success the callback fills the title-content
 * rows and the call widget; on a non-zero code it shows an error toast. The other lifecycle
 * overrides only log and call the superclass.
 */
package com.landavel.bts.ui.form.generalWholesaler;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.WholesalerDetail;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.fragment.DDZFragment;
import com.landavel.bts.ui.widget.HaveCallImageView;

import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
    大名单客户详情BaseInfo
 */
@ContentView(R.layout.fragment_general_wholesaler_customerdetail_baseinfo)
public class GeneralWholesalerCustomerDetailBaseInfoFragment extends DDZFragment{
    /**
     * Set in onCreate from the arguments and sent as the id in every detail request.
     */
    private long id;//大名单id

    public String dataResult;
    /*
        控件
     */
    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;
    @ViewInject(R.id.avltc_addr)
    LineTitleContentATAView avltc_addr;
    @ViewInject(R.id.avltc_remark)
    LineTitleContentATAView avltc_remark;
    @ViewInject(R.id.avltc_salesman)
    LineTitleContentATAView avltc_salesman;
    @ViewInject(R.id.havecall_tellno)
    HaveCallImageView havecall_tellno;
    @ViewInject(R.id.avltc_type)
    LineTitleContentATAView avltc_type;
    @ViewInject(R.id.avltc_name)
    LineTitleContentATAView avltc_name;
    @ViewInject(R.id.avltc_money)
    LineTitleContentATAView avltc_money;
    @ViewInject(R.id.avltc_validtime)
    LineTitleContentATAView avltc_validtime;


    /**
     * Cached root view, kept so that injection and loadEvent happen only on the first
     * onCreateView.
     */
    private View mView;

    public GeneralWholesalerCustomerDetailBaseInfoFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inject inflates the layout into the container and binds the annotated fields, so the
            // later setEt_content calls have targets.
            mView = x.view().inject(this, inflater, container);
            loadEvent();
        }
        // A reused view can still be attached to the container from an earlier creation. Android
        // throws IllegalStateException when a view that has a parent is added again, so it is
        // detached before it is returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // This runs on every onCreateView, not only the first, so the detail is fetched again each
        // time the fragment's view is recreated.
        loadInfo();


        return mView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailBaseInfoFragment onCreate");
        // The fragment needs an arguments bundle: getArguments returning null makes bundle.getLong
        // throw a NullPointerException. A bundle without the key gives an id of 0.
        loadIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailBaseInfoFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DDZTAG", "CustomerDetailBaseInfoFragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("DDZTAG", "CustomerDetailBaseInfoFragment onPause");
        super.onPause();
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        id = bundle.getLong("CUSTOM_ID");
    }

    private void loadInfo() {
        OnlyUserIdCodeOrIdSend send = new OnlyUserIdCodeOrIdSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = id;
        String jasonData = send.getJsonString();

        // The request goes to the enterprise base URL from ddzCache plus "/wholesaler/detail"; the
        // reply is parsed as WholesalerDetail.
        DDZGetJason.getEnterpriseJasonData(getContext(), ddzCache.getEnterpriseUrl(), "/wholesaler/detail", jasonData, new IGetJason() {
            @Override
            public void onSuccess(String jasonData) {
                Gson gson = new Gson();
                WholesalerDetail resultData = gson.fromJson(jasonData, WholesalerDetail.class);
                if (resultData.rc == 0) {
                    avltc_name.setEt_content(resultData.wholesaler.name);
                    avltc_type.setEt_content(resultData.wholesaler.typeName);
                    avltc_linkman.setEt_content(resultData.wholesaler.linkman);
                    // With a phone number the call widget gets that number; with a null or empty
                    // one its call icon is hidden.
                    if (!ATAStringUtils.isNullOrEmpty(resultData.wholesaler.telno)) {
                        havecall_tellno.setmContext(resultData.wholesaler.telno);
                    } else {
                        havecall_tellno.hidenImage_Call();
                    }
                    // Concatenating "" turns the numeric amount into text for the row.
                    avltc_money.setEt_content(resultData.wholesaler.money + "");
                    // validtime is used as milliseconds since the epoch by the Date constructor
                    // and shown to the minute with the "yyyy-MM-dd HH:mm" pattern.
                    avltc_validtime.setEt_content(ATADateUtils.getStrTime(new Date(resultData.wholesaler.validtime), "yyyy-MM-dd HH:mm"));
                    avltc_addr.setEt_content(resultData.wholesaler.addr);
                    avltc_salesman.setEt_content(resultData.wholesaler.salesman);
                    avltc_remark.setEt_content(resultData.wholesaler.remark);
                } else {
                    // A non-zero code leaves the rows as they were and shows the message that
                    // DDZResponseUtils derives from the reply.
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(resultData), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /*
        加载事件
     */
    private void loadEvent() {
    }




}
