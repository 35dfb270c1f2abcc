/*
 * Shows the subcontracts of one customer in a list and opens a contract's detail screen when a row
 * is tapped. onCreate reads the customer id from the arguments before any view exists.
 * onCreateView then builds the adapter over lstData, fetches the contract list for that id and
 * wires the row click. The request callback refills lstData in place and tells the adapter to
 * redraw, so the adapter and the callback share that one list.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.PaymentfromListGetSend;
import com.landavel.bts.business.jasondata.SubcontractList;
import com.landavel.bts.business.jasondata.SubcontractList.Contract;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.SubpackageContractDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_subcontract)
public class CustomerDetailSubcontractFragment extends DDZFragment {

    private View mView;
    /**
     * Customer whose contracts are listed; set from the "CUSTOM_ID" argument in onCreate.
     */
    Long customId;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    CommonATAAdapter<Contract> adapter;
    /**
     * Filled in place by the request callback so the adapter keeps reading the same list object.
     */
    ArrayList<Contract> lstData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }

        // A cached view can still be attached to the container of an earlier creation; detaching
        // it lets the framework attach it again without an "already has a parent" error.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Unlike the injection, these run on every onCreateView, so each re-creation builds a new
        // adapter and sends the request again.
        loadInfo();
        loadEvent();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("DDZTAG", "CustomerDetailPaymentFragment onCreate");
        // Arguments are read before super.onCreate; they must be set, and a missing "CUSTOM_ID"
        // yields 0.
        loadIntent();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadIntent() {
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void loadInfo(){
        // contractTime is taken as milliseconds since the epoch and shown as a date only; the
        // money is turned into text by concatenation.
        adapter = new CommonATAAdapter<Contract>(getActivity(),lstData,R.layout.item_subcontract_list) {
            @Override
            public void convert(ViewATAHolder holder, Contract contract, int position) {
                holder.setText(R.id.tv_code, contract.contractCode);
                holder.setText(R.id.tv_contractName, contract.contractName);
                holder.setText(R.id.tv_companyName, contract.companyName);
                holder.setText(R.id.tv_signerName,contract.signerName);
                holder.setText(R.id.tv_paymentMethodName,contract.paymentMethodName);
                holder.setText(R.id.tv_money, contract.contractMoney + "");
                holder.setText(R.id.tv_contractTime, ATADateUtils.getStrTime(new Date(contract.contractTime),
                        "yyyy-MM-dd"));
                TextView tv_status = (TextView) holder.getView(R.id.tv_status);
                // Status 3 shows no status text, so a reused row does not keep what the previous
                // contract showed there.
                if (contract.status != 3) {
                    tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(contract.status)));
                    tv_status.setText(DDZTypes.getAcceptanceStatus(contract.status));
                } else {
                    tv_status.setText("");
                }
            }
        };
        alv_data.setAdapter(adapter);
        getDataList();
    }

    private void loadEvent(){
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 never opens anything, and position n maps to lstData index n minus 1,
                // so tapping position 3 opens the contract at index 2. The tap acts only while
                // isClicked is true, and it is set to false once the detail screen is started.
                if (position != 0) {
                    if (isClicked) {
                        Intent intent = new Intent(getActivity(), SubpackageContractDetailActivity.class);
                        intent.putExtra("ID", lstData.get(position - 1).id);
                        startActivity(intent);
                        isClicked = false;
                    }
                }
            }
        });
    }

    /**
     * Sends the user and customer ids as JSON to "/subpackage/contractlist".
     */
    private void getDataList(){
        PaymentfromListGetSend pollingSend = new PaymentfromListGetSend();
        pollingSend.userId = ddzCache.getAccountEncryId();
        pollingSend.custId = customId;
        String sendJson = pollingSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
                "/subpackage/contractlist", sendJson, new IGetJason() {
            @Override
            public void onSuccess(String json) {
                SubcontractList response = new Gson().fromJson(json, SubcontractList.class);
                // On rc 0 the whole list is replaced rather than appended, and setResultSize gets
                // the number of contracts in this response.
                if (response.rc == 0) {
                    alv_data.onRefreshComplete();
                    lstData.clear();
                    lstData.addAll(response.contracts);
                    alv_data.setResultSize(response.contracts.size());
                    adapter.notifyDataSetChanged();
                }
                else {
                    // Any other rc ends the refresh indicator and shows the message mapped from
                    // the response, leaving the shown rows unchanged.
                    alv_data.onRefreshComplete();
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
