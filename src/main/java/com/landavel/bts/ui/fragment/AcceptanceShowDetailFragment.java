/*
 * Displays the result of one acceptance application, identified by the "BASEDATA_CODE" argument:
 * its approval process, project manager and checker, project item rows, datum rows and remark. The
 * view is inflated once, and loadView prepares the row lists and both section headers. Each
 * onCreateView then reads the code and requests "/acceptance/detailnew". A successful response (rc
 * 0) may start a second request for the approval process and then rebuilds both row sections. Any
 * other rc shows a toast with the message from DDZResponseUtils.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.LineImageIconRegionTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AcceptanceDetail;
import com.landavel.bts.business.jasondata.AcceptanceDetailSend;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.LineAcceptanceProject;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 验收申请结果
 */

@ContentView(R.layout.fragment_acceptance_showdetail)
public class AcceptanceShowDetailFragment extends DDZFragment {
    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
    @ViewInject(R.id.ll_manager)
    LinearLayout ll_manager;
    @ViewInject(R.id.ll_checker)
    LinearLayout ll_checker;
    @ViewInject(R.id.tv_manager)
    TextView tv_manager;
    @ViewInject(R.id.tv_checker)
    TextView tv_checker;
    @ViewInject(R.id.et_remark)
    EditText et_remark;
    @ViewInject(R.id.ll_project)
    LinearLayout ll_project;
    @ViewInject(R.id.ll_datum)
    LinearLayout ll_datum;
    @ViewInject(R.id.lirt_project)
    LineImageIconRegionTitleATAView lirt_project;
    @ViewInject(R.id.lirt_datum)
    LineImageIconRegionTitleATAView lirt_datum;

    /**
     * Tracks the rows this fragment added to ll_project, so a later response can remove exactly
     * those rows and keep the rest of the layout.
     */
    ArrayList<LineAcceptanceProject> lstProjectLine;
    /**
     * Same role as lstProjectLine, for the rows in ll_datum.
     */
    ArrayList<LineAcceptanceProject> lstDatumLine;

    private View mView;
    /**
     * Application code read from arguments and sent as the request key.
     */
    String code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            // Runs only with the first inflation, so the tracking lists are not replaced while
            // their rows are still on screen.
            loadView();
        }
        ViewGroup vg = (ViewGroup) mView.getParent();
        if (vg != null) {
            vg.removeView(mView);
        }

        loadIntent();
        loadInfo();
        return mView;
    }

    private void loadIntent() {
        code = getArguments().getString("BASEDATA_CODE");
    }

    private void loadView() {
        lstProjectLine = new ArrayList<>();
        lstDatumLine = new ArrayList<>();
        // Both section headers are configured the same way before any rows are added.
        lirt_project.setShowHandle(false);
        lirt_datum.setShowHandle(false);
    }

    private void loadInfo() {
        getAcceptanceDetail();
    }

    private void getAcceptanceDetail() {
        AcceptanceDetailSend jasonObj = new AcceptanceDetailSend();
        jasonObj.userId = ddzCache.getAccountEncryId();
        jasonObj.code = code;
        String jo = jasonObj.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/acceptance/detailnew", jo, new IGetJason() {
            @Override
            public void onSuccess(String retString) {
                AcceptanceDetail accDetail = new Gson().fromJson(retString, AcceptanceDetail.class);
                // rc 0 is the only case that fills the views; any other value leaves them as they
                // were and shows a toast.
                if (accDetail.rc == 0) {
                    // The approval process is requested with the code returned by the server, not
                    // with the argument, and only when one is present.
                    if(accDetail.code != null){
                        GetApprovalProcessUtil.GetProcess(accDetail.code, AcceptanceShowDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
                            @Override
                            public void onSuccess(ArrayList<AuditProcedureGet.Process> lstProcess) {
                                // This arrives from a separate request, so the process view can
                                // update after the rows below are already built.
                                apv_process.setProcesses(lstProcess);
                            }
                        });
                    }

                    // The manager and checker lines are both shown, and only when a non-empty
                    // manager name exists; otherwise they keep the layout's visibility.
                    if(accDetail.managerName != null && accDetail.managerName.length()>0) {
                        ll_manager.setVisibility(View.VISIBLE);
                        ll_checker.setVisibility(View.VISIBLE);
                        tv_manager.setText("项目经理：" + accDetail.managerName);
                        tv_checker.setText("项目监理：" + accDetail.checkerName);
                    }

                    // Previous rows are removed from ll_project along with the tracking list, so a
                    // repeated request replaces the rows instead of adding a second set.
                    for (LineAcceptanceProject old : lstProjectLine) {
                        ll_project.removeView(old);
                    }
                    lstProjectLine.clear();
                    for (AcceptanceDetail.Item item : accDetail.items) {
                        LineAcceptanceProject la = new LineAcceptanceProject(getActivity());
                        // Each row is rendered according to the current handling state of its
                        // section header.
                        la.refreshDetail(item, lirt_project.isHandling());
                        ll_project.addView(la);
                        lstProjectLine.add(la);
                    }
                    for (LineAcceptanceProject old : lstDatumLine) {
                        ll_datum.removeView(old);
                    }
                    lstDatumLine.clear();
                    for (AcceptanceDetail.Data data : accDetail.datas) {
                        LineAcceptanceProject la = new LineAcceptanceProject(getActivity());
                        la.refreshDetail(data, lirt_datum.isHandling());
                        ll_datum.addView(la);
                        lstDatumLine.add(la);
                    }
                    // The remark is shown in the editable field as returned, including null.
                    et_remark.setText(accDetail.remark);
                }else{
                    // Error text is derived from the response by DDZResponseUtils.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(accDetail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
