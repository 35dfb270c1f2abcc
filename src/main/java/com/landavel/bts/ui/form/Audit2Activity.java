/*
 * Shows an approval menu whose entries depend on the user's permissions, with a pending count
 * beside each entry. onCreate builds the entry list once. If the application holds no permissions
 * yet, it first fetches them from /basedata/getrights and builds the list in the callback;
 * otherwise it builds the list at once. onResume and pull-to-refresh both post to /audit/getcount
 * and write the returned counts into the entries before redrawing. Tapping an entry opens a screen
 * chosen by the entry's id.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.AuditType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetcount;
import com.landavel.bts.business.jasondata.AuditGetcountSend;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Audit2Activity extends DDZTitleActivity {
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.iv_image)
    ImageView iv_image;
    /**
     * Holds the entries in the order haveRightOpe added them. The adapter shows this same list, so
     * count changes written into its elements appear after notifyDataSetChanged.
     */
    ArrayList<AuditType> lstAuditType = new ArrayList<>();
    /**
     * Created only in haveRightOpe, so it stays null until permissions are known; that can be
     * after the first count response has already arrived.
     */
    CommonATAAdapter<AuditType> adapter;
    /**
     * Read from the application in onCreate; it decides whether the help icon shows and what the
     * icon opens.
     */
    DDZHelpUrlRight right;
    DDZApplication ddzApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit2);
        // Injection runs after setContentView so the annotated fields bind to this layout;
        // loadView and loadEvent use those fields, so they must run after it.
        x.view().inject(this);
        ddzApplication = (DDZApplication) getApplication();
        // Must follow the assignment of ddzApplication, which it reads.
        right = ddzApplication.getDdzHelpUrlRight();
        setTitleBarText("业务审批");
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    /**
     * 加载控件
     */
    private void loadView() {
        // An empty permission list is taken to mean permissions were never loaded, so they are
        // requested first; otherwise the menu is built straight from the held permissions.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }
    }

    /**
     * 重新获取用户权限
     */
    private void getBasedataGetrights() {
        BasedataGetrightsSend sendData = new BasedataGetrightsSend();
        sendData.userId = ddzCache.getAccountEncryId();
        String sendJson = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(Audit2Activity.this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                BasedataGetrights recvData = new Gson().fromJson(jsonStr, BasedataGetrights.class);
                // On rc 0 the application's permissions and help links are replaced before the
                // menu is built, because haveRightOpe reads both. On any other rc nothing is built
                // and the menu stays empty.
                if (recvData.rc == 0) {
                    ddzApplication.getDdzRight().rights = recvData.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(recvData.rights, recvData.docUrls);
                    haveRightOpe();
                }
            }
        });
    }

    /**
     * Appends one entry per granted permission code, in the order of the checks below, then binds
     * the list to a new adapter. It does not clear lstAuditType first. Example: with only W11 and
     * W12 granted, the list is [合同 id 1, 回款 id 2].
     */
    public void haveRightOpe() {
        // Shows the help icon only when right.checkUrl accepts W1; the same code is passed to
        // judgeHelpInfo when the icon is tapped.
        if (right.checkUrl("W1")) {
            iv_image.setVisibility(View.VISIBLE);
        } else {
            iv_image.setVisibility(View.GONE);
        }
        if (ddzApplication.getDdzRight().checkRight("W11")) {
            lstAuditType.add(new AuditType("合同", 1, R.drawable.ic_audit_contact_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W14")) {
            lstAuditType.add(new AuditType("预收款", 4, R.drawable.ic_audit_prepayment_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W12")) {
            lstAuditType.add(new AuditType("回款", 2, R.drawable.ic_audit_payment_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W13")) {
            lstAuditType.add(new AuditType("验收", 3, R.drawable.ic_audit_acceptanc_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W15")) {
            lstAuditType.add(new AuditType("订货", 6, R.drawable.ic_audit_stockdemand_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W16")) {
            lstAuditType.add(new AuditType("图片", 7, R.drawable.ic_audit_picdemand_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W17")) {
            lstAuditType.add(new AuditType("增减单", 8, R.drawable.ic_audit_addcut_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W18")) {
            lstAuditType.add(new AuditType("项目支出", 9, R.drawable.ic_audit_projectpay_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W20")) {
            lstAuditType.add(new AuditType("积分", 10, R.drawable.ic_audit_integral_normal, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W19")) {
            lstAuditType.add(new AuditType("报销", 11, R.drawable.ic_audit_reimbursement_normal, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W110")) {
            lstAuditType.add(new AuditType("借还款", 12, R.drawable.ic_audit_repayment, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W111")) {
            lstAuditType.add(new AuditType("通用", 13, R.drawable.ic_audit_common, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W112")) {
            lstAuditType.add(new AuditType("售后收款", 14, R.drawable.ic_audit_after_receipt, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W114")) {
            lstAuditType.add(new AuditType("采购付款", 15, R.drawable.ic_audit_purchasing_payment, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W115")) {
            lstAuditType.add(new AuditType("采购订单", 16, R.drawable.ic_audit_contact_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W116")) {
            lstAuditType.add(new AuditType("发货", 17, R.drawable.ic_audit_stockdemand_2, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W118")) {
            lstAuditType.add(new AuditType("付款单", 19, R.drawable.ic_audit_prepayment_2, 0));
        }
        // S15 maps to id 5, which the click handler sends to its own screen. Its display position
        // follows from where this check sits, not from the id's value.
        if (ddzApplication.getDdzRight().checkRight("S15")) {
            lstAuditType.add(new AuditType("配件", 5, R.drawable.ic_audit_after_audit, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W123")) {
            lstAuditType.add(new AuditType("补卡", 23, R.drawable.ic_audit_after_audit, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W122")) {
            lstAuditType.add(new AuditType("加班", 22, R.drawable.ic_audit_after_audit, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W120")) {
            lstAuditType.add(new AuditType("请假", 20, R.drawable.ic_audit_after_audit, 0));
        }
        if (ddzApplication.getDdzRight().checkRight("W121")) {
            lstAuditType.add(new AuditType("出差", 21, R.drawable.ic_audit_after_audit, 0));
        }
        adapter = new CommonATAAdapter<AuditType>(Audit2Activity.this, lstAuditType, R.layout.item_audit_2) {
            @Override
            public void convert(ViewATAHolder holder, AuditType auditType, int position) {
                // The row title appends 审批 to the entry name, and showNum carries the bracketed
                // count written by getAuditGetlist, so a row reads, for example, 合同审批 (3).
                holder.setText(R.id.tv_title, auditType.name + "审批");
                holder.setText(R.id.tv_shownum, auditType.showNum);
                holder.setImageViewResource(R.id.iv_icon, auditType.icRes);
            }
        };
        alv_data.setAdapter(adapter);
        // Loading more is turned off; only pull-to-refresh, wired in loadEvent, reloads the
        // counts.
        alv_data.setLoadEnable(false);
    }

    /**
     * 加载事件
     */
    private void loadEvent() {
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                right.judgeHelpInfo(Audit2Activity.this, "W1");
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Taps are ignored while isClicked is false. Each branch clears it after starting
            	// a screen, so a quick second tap does not open another one.
            	if(isClicked){
	                // Subtracts one because the list's first position is not an entry. With the
	                // two-entry list above, tapping position 2 gives index 1, the 回款 entry.
	                AuditType audit2Type = lstAuditType.get(position-1);
	                // Ids 7 and 5 open dedicated screens. All other ids open AuditListActivity
	                // with the name and id as extras; for example, 回款 sends ITEM_CODE 2.
	                if (audit2Type.id == 7) {
	                    Intent intent = new Intent(Audit2Activity.this, AuditPicActivity.class);
	                    startActivity(intent);
	                    isClicked=false;
	                } else if (audit2Type.id == 5) {
	                    Intent intent = new Intent(Audit2Activity.this, AfterRepairExamineActivity.class);
	                    startActivity(intent);
	                    isClicked=false;
	                } else {
	                    Intent intent = new Intent(Audit2Activity.this, AuditListActivity.class);
	                    intent.putExtra("ITEM_NAME", audit2Type.name);
	                    intent.putExtra("ITEM_CODE", audit2Type.id);
	                    startActivity(intent);
	                    isClicked=false;
	                }
            	}
            }
        });
        // Pull-to-refresh refetches only the counts; the set of entries stays as haveRightOpe
        // built it.
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAuditGetlist();
            }
        });
    }

    /**
     * 加载信息
     */
    private void loadInfo() {
        // Runs on every resume, so the counts are refetched whenever the user comes back from a
        // screen opened here.
        getAuditGetlist();
    }

    /**
     * 获取审批数量
     */
    private void getAuditGetlist() {
        // Sends the encrypted account id; the response holds a count per record type, looked up by
        // entry id.
        AuditGetcountSend sendData = new AuditGetcountSend();
        sendData.userId = ddzCache.getAccountEncryId();
        String sendJson = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(Audit2Activity.this, ddzCache.getEnterpriseUrl(), "/audit/getcount", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String jsonStr) {
                AuditGetcount recvData = new Gson().fromJson(jsonStr, AuditGetcount.class);
                if (recvData.rc == 0) {
                    for (AuditType auditType : lstAuditType) {
                        // For example, a count of 3 for id 1 gives showNum "(3)". If permissions
                        // are still being fetched, the list is empty and nothing is written.
                        auditType.showNum = "(" + recvData.getRecordTypeNum(auditType.id) + ")";
                    }
                    // Ends the pull-to-refresh state before redrawing; a non-zero rc ends it too
                    // and shows a toast.
                    alv_data.onRefreshComplete();
                    // adapter is null when this response arrives before haveRightOpe has run,
                    // which can happen when permissions are fetched in onCreate.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    alv_data.onRefreshComplete();
                    // The toast text comes from DDZResponseUtils.GetReCode applied to the failed
                    // response; existing counts are left unchanged.
                    Toast.makeText(Audit2Activity.this, DDZResponseUtils.GetReCode(recvData), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
