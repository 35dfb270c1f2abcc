/*
 * Shows a customer's solution files fetched from the enterprise server, and lets the user rename
 * an entry, edit its remark or delete it. onCreate reads the customer id and status from the
 * arguments, and onCreateView then injects the layout once and builds the adapter and a
 * full-screen edit popup. onResume posts "/solution/get" and refills lstFile from the response's
 * solutions. Editing shows the name without its extension, stores the entry in editFile and, on
 * confirm, adds the old extension back before posting "/solution/edit". Deleting asks for
 * confirmation and posts "/solution/delete" with type 1, and each successful edit or delete
 * refetches the list.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerSolutionDeleteSend;
import com.landavel.bts.business.jasondata.CustomerSolutionEditSend;
import com.landavel.bts.business.jasondata.SolutionGet;
import com.landavel.bts.business.jasondata.SolutionGetSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.CustomerFileEditAndRemarkAdapter;
import com.landavel.bts.ui.form.CustomerFolderRemarkListGet;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customer_solution)
public class CustomerSolutionFragment extends DDZFragment {

    /**
     * Entry last opened by onEdit. The confirm button both reads its original name, to recover the
     * extension, and overwrites it, so it must be set before the popup is shown.
     */
    private CustomerFolderRemarkListGet.File editFile;

    /**
     * Backing list handed to the adapter. It is cleared and refilled in place on each successful
     * fetch.
     */
    ArrayList<CustomerFolderRemarkListGet.File> lstFile = new ArrayList<CustomerFolderRemarkListGet.File>();

    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;

    private CustomerFileEditAndRemarkAdapter adapter;

    private EditText et_file_name;
    private EditText et_remark;

    /**
     * Read from the "CUSTOM_ID" argument (0 if absent) and sent with the fetch and delete
     * requests.
     */
    Long customId;
    /**
     * Read from the "STATUS" argument with default 0 and passed to the adapter.
     */
    private int status;

    private PopupWindow popupWindow_float;

    private View pop_contact;

    /**
     * Root view reused across view recreation, so injection runs only once.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call injects; later calls return the cached tree.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }

        // Detaches a reused view from its previous container, because Android will not add a view
        // that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        // initEvent depends on pop_contact created in initView, so the order matters. Both rerun
        // on each view creation, rebuilding the popup and adapter.
        initView();
        initEvent();

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that customId and status are ready before onCreateView
        // builds the adapter.
        loadIntent();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list every time the fragment comes back to the foreground.
        getSolutionGet();
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
        status = bundle.getInt("STATUS", 0);
    }

    private void initView() {
        // Inflated without a parent and sized MATCH_PARENT, so the overlay-coloured form covers
        // the whole window.
        pop_contact = View.inflate(getActivity(), R.layout.view_customer_solution_price_edit, null);
        pop_contact.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_contact, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
        popupWindow_float.setFocusable(true);
        // Lets the soft keyboard open for the text fields and resizes the popup to stay visible
        // above it.
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        et_file_name = (EditText) pop_contact.findViewById(R.id.et_file_name);
        et_remark = (EditText) pop_contact.findViewById(R.id.et_remark);

        // Rows come from lstFile in MODE_DETAIL with the argument status. The listener below
        // supplies the delete and edit actions.
        adapter = new CustomerFileEditAndRemarkAdapter(getActivity(), lstFile, R.layout.item_file_edit_and_remark_manage,
                status, DDZConsts.MODE_DETAIL
        );

        adapter.setOnEventListener(new CustomerFileEditAndRemarkAdapter.onEventListener() {
            @Override
            public void onDetele(final CustomerFolderRemarkListGet.File file) {
                // Deletion runs only after OK in the confirmation dialog; cancel does nothing.
                AlertOpeUtil alertOpeUtil = new AlertOpeUtil(getActivity(), new IAlertCallBack() {
                    @Override
                    public void onOkCallBack() {
                        doDelete(file);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });

                alertOpeUtil.showDialog("提示", "确认删除？");
            }

            @Override
            public void onEdit(CustomerFolderRemarkListGet.File file) {
                popupWindow_float.showAtLocation(mView, Gravity.CENTER, 7, 112);
                // show the name without its extension
                String name = file.name;
                // The last dot is used, so "report.v2.pdf" is shown as "report.v2". A name without
                // a dot gives -1 and is shown unchanged.
                int position = name.lastIndexOf(".");

                if (position >= 0) {
                    name = name.substring(0,position);
                }

                // The remark is shown as stored, and editFile records which entry the confirm
                // button will change.
                et_file_name.setText(name);
                et_remark.setText(file.remarks);
                editFile = file;
            }
        });

        // The adapter goes onto the list view, with refresh and load-more disabled below so rows
        // change only through getSolutionGet.
        rsv_file.setAdapter(adapter);
        rsv_file.setRefreshLoadStatus(false, false);
        rsv_file.setItemDecoration(new RecycleViewDivider(getActivity(), 1, 0, 0));
    }

    private void initEvent() {

        pop_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears both fields. editFile keeps its old values because nothing was
                // written to it.
                popupWindow_float.dismiss();
                et_file_name.setText("");
                et_remark.setText("");
            }
        });

        pop_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = et_file_name.getText().toString();
                String remark = et_remark.getText().toString();
                // An empty name shows a toast and keeps the popup open; an empty remark is
                // accepted.
                if (ATAStringUtils.isNullOrEmpty(fileName)) {
                    ToastUtils.makeText(getActivity(), "请输入文件名");
                    return;
                }

                // The extension removed for display is added back before the name is sent to the
                // server.
                int position = editFile.name.lastIndexOf(".");
                if (position >= 0) {
                    // With an original "report.v2.pdf" and typed "final", the sent name is
                    // "final.pdf". Typing "final.docx" gives "final.docx.pdf". An original name
                    // without a dot sends the typed text unchanged.
                    fileName = fileName + editFile.name.substring(position);
                }
                // The entry in lstFile is changed in place before the request is made. A rejected
                // edit leaves these local values until the next fetch replaces the list.
                editFile.name = fileName;
                editFile.remarks = remark;

                // The popup closes right after the request is sent, without waiting for its
                // response.
                doEdit(editFile);
                popupWindow_float.dismiss();
                et_file_name.setText("");
                et_remark.setText("");
            }
        });
    }


    /**
     * Posts the entry id as a string with the user and customer ids. Success shows a toast and
     * refetches; otherwise the message from DDZResponseUtils is shown.
     */
    private void doDelete(CustomerFolderRemarkListGet.File item) {
        CustomerSolutionDeleteSend c = new CustomerSolutionDeleteSend();
        c.userId = ddzCache.getAccountEncryId();
        c.custId = customId;
        c.listId = item.id.toString();
        // This screen sends type 1 to the delete endpoint, while the price screen sends 2.
        c.type = 1;

        String json = c.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/delete", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();

                        BaseGet get = gson.fromJson(result, BaseGet.class);

                        if (get.rc == 0) {
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            getSolutionGet();
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends the id, the full name with its extension restored, and the remarks. rc 0 triggers a
     * refetch so the list matches the server.
     */
    private void doEdit(CustomerFolderRemarkListGet.File item) {
        CustomerSolutionEditSend c = new CustomerSolutionEditSend();
        c.userId = ddzCache.getAccountEncryId();
        c.id = item.id;
        c.name = item.name;
        c.remarks = item.remarks;

        String json = c.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/edit", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();

                        BaseGet get = gson.fromJson(result, BaseGet.class);

                        if (get.rc == 0) {
                            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                            getSolutionGet();
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Posts user and customer ids to "/solution/get"; only the response's solutions list is used
     * here.
     */
    private void getSolutionGet() {
        SolutionGetSend c = new SolutionGetSend();
        c.userId = ddzCache.getAccountEncryId();
        c.custId = customId;

        String json = c.getJsonString();

        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/solution/get", json,
                new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();

                        SolutionGet get = gson.fromJson(result, SolutionGet.class);

                        if (get.rc == 0) {
                            for (CustomerFolderRemarkListGet.File file : get.solutions) {
                                // Each entry's src is derived from its ext by DDZTypes.getExtIc
                                // before display.
                                file.src = DDZTypes.getExtIc(file.ext);
                            }

                            // The list is replaced only on success; on an error the previous rows
                            // remain and a toast shows the code-derived message.
                            lstFile.clear();
                            lstFile.addAll(get.solutions);

                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
