/*
 * Looks up the approval procedure for a work code on the enterprise server's "/audit/getprocedure"
 * endpoint and passes the parsed steps to a caller-supplied callback. Each method fills an
 * AuditProcedureSend with the encrypted account id from the caller's cache and the work code, then
 * sends it through DDZGetJason to that cache's enterprise URL. The response is parsed with Gson
 * into AuditProcedureGet. The overloads differ only in whether the Context and cache come from a
 * DDZFragment or a DDZTitleActivity; the carbon-copy variants also hand back the carbonCopy
 * string.
 */
package com.landavel.bts.business.util;

import com.google.gson.Gson;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.AuditProcedureSend;
import com.landavel.bts.ui.form.DDZTitleActivity;
import com.landavel.bts.ui.fragment.DDZFragment;

import java.util.ArrayList;

public class GetApprovalProcessUtil {

    /**
     * The callback runs only when the server returns rc 0. For any other rc, such as 1, nothing is
     * called back, so callers must not wait on it.
     */
    public static void GetProcess(String workCode, DDZFragment fragment, final OnGetProcess onGetProcess) {
        AuditProcedureSend auditProcedureSend = new AuditProcedureSend();
        auditProcedureSend.userId = fragment.getDdzCache().getAccountEncryId();
        auditProcedureSend.WorkCode = workCode;

        DDZGetJason.getEnterpriseJasonData(fragment.getContext(), fragment.getDdzCache().getEnterpriseUrl(), "/audit/getprocedure", auditProcedureSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonObject) {
                        // A fresh Gson parses the body. The rc field decides success, and records
                        // holds the ordered process steps.
                        AuditProcedureGet auditProcedureGet = new Gson().fromJson(jasonObject, AuditProcedureGet.class);
                        if (auditProcedureGet.rc == 0){
                            onGetProcess.onSuccess(auditProcedureGet.records);
                        }
                    }
                });
    }

    /**
     * Unlike the fragment overload, a non-zero rc still calls onSuccess, but with null. Callers of
     * this overload must therefore handle null records.
     */
    public static void GetProcess(String workCode, DDZTitleActivity activity, final OnGetProcess onGetProcess) {
        AuditProcedureSend auditProcedureSend = new AuditProcedureSend();
        auditProcedureSend.userId = activity.getDdzCache().getAccountEncryId();
        auditProcedureSend.WorkCode = workCode;
        DDZGetJason.getEnterpriseJasonData(activity, activity.getDdzCache().getEnterpriseUrl(), "/audit/getprocedure", auditProcedureSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonObject) {
                        AuditProcedureGet auditProcedureGet = new Gson().fromJson(jasonObject, AuditProcedureGet.class);
                        if (auditProcedureGet.rc == 0){
                            onGetProcess.onSuccess(auditProcedureGet.records);
                        }else{
                            onGetProcess.onSuccess(null);
                        }
                    }
                });
    }

    /**
     * Same request as GetProcess, but on rc 0 the callback also receives the response's carbonCopy
     * string; a non-zero rc produces no callback.
     */
    public static void GetProcessWithCarbonCopy(String workCode, DDZFragment fragment, final OnGetProcessWithCarbonCopy onGetProcessWithCarbonCopy) {
        AuditProcedureSend auditProcedureSend = new AuditProcedureSend();
        auditProcedureSend.userId = fragment.getDdzCache().getAccountEncryId();
        auditProcedureSend.WorkCode = workCode;

        DDZGetJason.getEnterpriseJasonData(fragment.getContext(), fragment.getDdzCache().getEnterpriseUrl(), "/audit/getprocedure", auditProcedureSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonObject) {
                        AuditProcedureGet auditProcedureGet = new Gson().fromJson(jasonObject, AuditProcedureGet.class);
                        if (auditProcedureGet.rc == 0){
                            onGetProcessWithCarbonCopy.onGetProcessWithCarbonCopy(auditProcedureGet.records, auditProcedureGet.carbonCopy);
                        }
                    }
                });
    }

    /**
     * Activity variant of the carbon-copy lookup. Unlike the activity GetProcess, it reports
     * nothing when rc is non-zero.
     */
    public static void GetProcessWithCarbonCopy(String workCode, DDZTitleActivity activity, final OnGetProcessWithCarbonCopy onGetProcessWithCarbonCopy) {
        AuditProcedureSend auditProcedureSend = new AuditProcedureSend();
        auditProcedureSend.userId = activity.getDdzCache().getAccountEncryId();
        auditProcedureSend.WorkCode = workCode;
        DDZGetJason.getEnterpriseJasonData(activity, activity.getDdzCache().getEnterpriseUrl(), "/audit/getprocedure", auditProcedureSend.getJsonString(),
                new IGetJason() {
                    @Override
                    public void onSuccess(String jasonObject) {
                        AuditProcedureGet auditProcedureGet = new Gson().fromJson(jasonObject, AuditProcedureGet.class);
                        if (auditProcedureGet.rc == 0){
                            onGetProcessWithCarbonCopy.onGetProcessWithCarbonCopy(auditProcedureGet.records, auditProcedureGet.carbonCopy);
                        }
                    }
                });
    }

    /**
     * Receives the process steps, or null when the activity overload of GetProcess gets a non-zero
     * rc.
     */
    public interface OnGetProcess {
        void onSuccess(ArrayList<AuditProcedureGet.Process> records);
    }

    /**
     * Receives the process steps together with the carbonCopy value from the same response.
     */
    public interface OnGetProcessWithCarbonCopy {
        void onGetProcessWithCarbonCopy(ArrayList<AuditProcedureGet.Process> records, String carbonCopy);
    }

}
