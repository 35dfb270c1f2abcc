/*
 * Shows one customer's details and status for a project record, for reading only. onCreate reads
 * the record id from the arguments. onCreateView binds the layout once through xUtils and returns
 * the same view on later calls. Each onResume posts the project id and encrypted account id to the
 * enterprise endpoint. On a success code the callback fills the labelled rows, the reason block
 * for negative statuses and the photo grid; any other code is shown as a toast.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineTitleContentATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationInfo;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.DecorationInfoSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_decode_homecustomerdetail)
public class DecodeHomeCustomerDetailFragment extends DDZFragment{

    /**
     * Fields marked with ViewInject are bound by x.view().inject in onCreateView, so they are null
     * until the first view is created and must not be used before then.
     */
    @ViewInject(R.id.avltc_customercode)
    LineTitleContentATAView avltc_customercode;
    @ViewInject(R.id.avltc_custfrom)
    LineTitleContentATAView avltc_custfrom;
    @ViewInject(R.id.avltc_customerstatus)
    LineTitleContentATAView avltc_customerstatus;
    @ViewInject(R.id.avltc_linkman)
    LineTitleContentATAView avltc_linkman;
    @ViewInject(R.id.avltc_tellno)
    LineTitleContentATAView avltc_tellno;
    @ViewInject(R.id.avltc_addr)
    LineTitleContentATAView avltc_addr;
    @ViewInject(R.id.avltc_hometype)
    LineTitleContentATAView avltc_hometype;
    @ViewInject(R.id.ltagv_file)
    LineTextTitleAndImageIconGridView ltagv_file;

    /**
     * The option block and reason text are made visible only when the fetched status is negative;
     * otherwise they keep the visibility the layout gives them.
     */
    @ViewInject(R.id.ll_option)
    LinearLayout ll_option;
    @ViewInject(R.id.tv_reason)
    TextView tv_reason;
    /**
     * Filled from the DEPART_ID argument and sent as the project id; Bundle.getLong gives 0 if
     * that key is absent.
     */
    private long id;
    private int from;
    /**
     * Holds the injected view so later onCreateView calls reuse it instead of inflating again.
     */
    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView==null){
            mView=x.view().inject(this,inflater,container);
            loadView();
        }
        // A reused view may still be attached to the container of an earlier view. A View can have
        // only one parent, so it is detached first; otherwise adding it to the new container
        // throws IllegalStateException.
        ViewGroup parent=(ViewGroup)mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntent();
    }

    /**
     * Arguments must be set when the fragment is created, because getArguments returns null
     * otherwise and the getLong call would fail.
     */
    private void loadIntent() {
        Bundle bundle = getArguments();
        id = bundle.getLong("DEPART_ID");
        from = bundle.getInt("FROM");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the fetch runs on every resume, the fields are refreshed each time the fragment
        // comes back to the foreground.
        loadInfo();
    }

    private void loadInfo() {
        DecorationInfoSend sendObj = new DecorationInfoSend();
        sendObj.projectId = id;
        sendObj.userId = ddzCache.getAccountEncryId();
        String sendJason = sendObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/wholesalerprojectparation/decorationeinfo", sendJason, new IGetJason() {
                    @Override
                    public void onSuccess(String jason) {
                        Gson gson = new Gson();
                        DecorationInfo backObj = gson.fromJson(jason, DecorationInfo.class);
                        // rc 0 is success. Any other code is turned into a message by
                        // DDZResponseUtils.GetReCode and shown as a short toast, and the fields
                        // keep their earlier values.
                        if (backObj.rc == 0) {
                            avltc_customerstatus.setEt_content(getStatus(backObj.detail.status));
                            // A negative status, such as -2 or -1, also shows the reason text; a
                            // status of 0 or above leaves the reason block untouched.
                            if(backObj.detail.status<0){
                                ll_option.setVisibility(View.VISIBLE);
                                tv_reason.setText(backObj.detail.reason);
                            }
                            avltc_linkman.setEt_content(backObj.detail.name);
                            avltc_tellno.setEt_content(backObj.detail.tellNo);
                            // houseType and projectType are used without null checks, so the
                            // response must carry both objects.
                            avltc_hometype.setEt_content(backObj.detail.houseType.name);
                            avltc_custfrom.setEt_content(backObj.detail.projectType.name);
                            avltc_addr.setEt_content(backObj.detail.addr);
                            // When there are photos the grid is cleared before they are added, so
                            // a fetch repeated on resume does not stack the same images. When
                            // there are none the grid is hidden.
                            if(backObj.detail.photos!=null&&backObj.detail.photos.size()>0){
                                ltagv_file.clearImages();
                                ltagv_file.addImages(backObj.detail.photos,false,false);
                                ltagv_file.setTitle("图片");
                            }else{
                                ltagv_file.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(backObj), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadView() {

    }

    /**
     * Maps the status codes -2 through 2 to fixed labels, the negative ones being the cases that
     * also show a reason. Any other value, for example 5, falls through to the default label.
     */
    public String getStatus(int status){
        switch (status){
            case -2:
                return "丢单客户";
            case -1:
                return "登录失败";
            case 0:
                return "登录中";
            case 1:
                return "登录成功";
            case 2:
                return "签约客户";
            default:
                return "其他";

        }
    }
}
