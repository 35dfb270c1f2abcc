/*
 * Lists the quotes of one customer, read-only. onCreate reads the customer id from the arguments,
 * and onCreateView injects the layout once and attaches an adapter. That adapter is fixed to the
 * look status and simple mode and gets no edit or delete listener. Each onResume posts
 * "/solution/get" and rebuilds lstFile by turning every returned quote into a file entry.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.SolutionGet;
import com.landavel.bts.business.jasondata.SolutionGetSend;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.adapter.CustomerFileEditAndRemarkAdapter;
import com.landavel.bts.ui.form.CustomerFolderRemarkListGet;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customer_solution)
public class CustomerQuoteFragment extends DDZFragment {

    /**
     * Backing list handed to the adapter. Each successful fetch clears and refills this same
     * instance.
     */
    ArrayList<CustomerFolderRemarkListGet.File> lstFile = new ArrayList<CustomerFolderRemarkListGet.File>();

    @ViewInject(R.id.rsv_file)
    RecycleSwipeView rsv_file;

    private CustomerFileEditAndRemarkAdapter adapter;

    Long customId;
    private int status;

    /**
     * Root view kept so injection happens only once; a reused view is detached from its old parent
     * before being returned.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls skip injection and reuse the existing view tree.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }

        // A view still attached to the previous container cannot be returned for adding again, so
        // it is removed from that parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        initView();

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadIntent();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches every time the fragment resumes.
        getSolutionGet();
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        customId = bundle.getLong("CUSTOM_ID");
        // Any "STATUS" argument is ignored; this screen always uses STATUS_LOOK.
        status = DDZConsts.STATUS_LOOK;
    }

    private void initView() {
        // MODE_SIMPLE with no event listener set, so no edit or delete callbacks are wired here.
        adapter = new CustomerFileEditAndRemarkAdapter(getActivity(), lstFile, R.layout.item_file_edit_and_remark_manage,
                status, DDZConsts.MODE_SIMPLE
        );

        rsv_file.setAdapter(adapter);
        // Refresh and load-more are disabled; rows change only through getSolutionGet.
        rsv_file.setRefreshLoadStatus(false, false);
        rsv_file.setItemDecoration(new RecycleViewDivider(getActivity(), 1, 0, 0));
    }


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
                            // Cleared only on success; on an error the previous rows stay and a
                            // toast shows the message derived from the response.
                            lstFile.clear();

                            for (SolutionGet.Quote quote : get.quotes) {
                                // Quotes are a different type from file entries, so each one is
                                // copied into a new entry. Only id and url are carried over; name
                                // and remarks stay unset.
                                CustomerFolderRemarkListGet.File fileItem = new CustomerFolderRemarkListGet.File();
                                fileItem.id = quote.id;
                                fileItem.url = quote.url;
                                // Every quote gets the same fixed ext, so all rows share the one
                                // icon that DDZTypes.getExtIc returns for it.
                                fileItem.ext = "ksbj";
                                fileItem.src = DDZTypes.getExtIc(fileItem.ext);
                                lstFile.add(fileItem);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
