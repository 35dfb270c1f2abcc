/*
 * Lists one customer's folders and files in a swipe list and opens a read-only detail screen for a
 * tapped entry. Each onCreateView call reuses the cached view and reads the customer id from the
 * arguments. It then builds an adapter over the shared lstFile list and sends the list request.
 * The response rebuilds lstFile in place and tells the adapter to redraw. Folders become File
 * entries marked as folders and go ahead of the files, and each file gets an icon chosen from its
 * extension.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CustomerFolderListGet;
import com.landavel.bts.business.jasondata.CustomerFolderListSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.CustomerFileAdapter;
import com.landavel.bts.ui.form.CustomerFileManageActivity;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_file)
public class CustomerDetailFileFragment extends DDZFragment {

    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;

    /**
     * Backs the adapter, and the response handler clears and refills this same instance, so
     * replacing it with a new list would leave the adapter showing stale rows.
     */
    ArrayList<CustomerFolderListGet.File> lstFile = new ArrayList<>();
    CustomerFileAdapter adapter;


    private View mView;
    private long custId;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and injected only once and then kept, but the steps after the
        // parent check still run on every call.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        // A View can have only one parent, so the cached view is detached from the container it
        // was last added to before it is returned again.
        ViewGroup group = (ViewGroup) mView.getParent();
        if (null != group) {
            group.removeView(mView);
        }
        // custId must be read before getFileList builds the request, and the adapter must exist
        // before the response handler calls notifyDataSetChanged.
        initIntent();
        initView();
        getFileList();
        return mView;
    }

    private void initIntent() {

        // Falls back to 0 when no customer id was passed.
        custId = this.getArguments().getLong("CUSTOM_ID", 0);
    }

    private void initView() {
        adapter = new CustomerFileAdapter(getActivity(),lstFile, R.layout.item_file_manage,4);
        adapter.setOnEventListener(new CustomerFileAdapter.onEventListener() {
            @Override
            public void onRename(CustomerFolderListGet.File file) {

            }

            @Override
            public void onDetele(CustomerFolderListGet.File file) {

            }

            @Override
            public void onDetail(CustomerFolderListGet.File file) {
                Intent intent = new Intent(getActivity(), CustomerFileManageActivity.class);
                // For a folder entry this is the folder id, copied over in the response handler.
                intent.putExtra("ID", file.id);
                intent.putExtra("CUSTOM_ID", custId);
                intent.putExtra("STATUS",DDZConsts.STATUS_LOOK);
                intent.putExtra("ITEM_NAME",file.name);
                startActivity(intent);

            }
        });
        rsv_file.setAdapter(adapter);
        rsv_file.setRefreshLoadStatus(false, false);
        rsv_file.setItemDecoration(new RecycleViewDivider(this.getActivity(), 1, 0, 0));
    }

    private void getFileList() {
        CustomerFolderListSend httpSend = new CustomerFolderListSend();
        httpSend.custId = custId;
        httpSend.userId = ddzCache.getAccountEncryId();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/customer/custfolderslist", httpSend.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String responseJson) {
                CustomerFolderListGet httpGet = new Gson().fromJson(responseJson, CustomerFolderListGet.class);
                if (httpGet.rc == 0) {
                    // Clearing first makes each successful response replace the list, so repeated
                    // calls do not duplicate entries, while a failed response leaves the old
                    // entries in place.
                    lstFile.clear();
                    if (httpGet.folders!=null) {
                        // folders are shown as entries in the same list as the files
                        for (CustomerFolderListGet.Folder folder : httpGet.folders) {
                            CustomerFolderListGet.File file = new CustomerFolderListGet.File();
                            file.name = folder.name;
                            file.id = folder.id;
                            // Folders carry createTime, which is copied into addTime so that
                            // folder rows and file rows use the same date field.
                            file.addTime = folder.createTime;
                            file.isFolder = true;
                            lstFile.add(file);
                        }
                    }
                    if (httpGet.filesList!=null) {
                        for (CustomerFolderListGet.File file : httpGet.filesList) {
                            // The icon resource is set before the files join lstFile, so every
                            // file row has src filled in when it is drawn.
                            file.src = DDZTypes.getExtIc(file.ext);
                        }
                        lstFile.addAll(httpGet.filesList);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.makeText(getActivity(), DDZResponseUtils.GetReCode(httpGet));
                }
            }
        });
    }


}
