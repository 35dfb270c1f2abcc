/*
 * Shows the detail of one subcontract change, loaded from /subPackage/contractChangeDetail with a
 * code and id taken from the fragment arguments. onCreate reads those arguments before any view
 * exists. onCreateView injects the views and sets up the one-customer list only on its first call,
 * but requests the detail on every call. The success callback fills the text fields, the customer
 * row and the attachment grid. When the record has a code, it also starts a second lookup that
 * fills the approval-process view.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.interfaces.SGSingleClick;
import com.landavel.bts.business.jasondata.AuditProcedureGet;
import com.landavel.bts.business.jasondata.SubpackageContractChangeDetail;
import com.landavel.bts.business.jasondata.SubpackageContractChangeDetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DensityUtil;
import com.landavel.bts.business.util.GetApprovalProcessUtil;
import com.landavel.bts.ui.widget.ApprovalProcessView;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;
import com.landavel.bts.ui.widget.LineTextTitleAndImageIconGridView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_audit_subpackage_contract_change)
public class SubpackageContractChangeDetailFragment extends DDZFragment {
	/**
	 * Root view kept across onCreateView calls, so injection and the adapter setup run once.
	 */
	private View mView;
	
	@ViewInject(R.id.tv_code)
	TextView tv_code;

    @ViewInject(R.id.tv_changeTime)
    TextView tv_changeTime;
	
	@ViewInject(R.id.tv_totalMoney)
	TextView tv_totalMoney;
	
	@ViewInject(R.id.tv_addUserName)
	TextView tv_addUserName;

	@ViewInject(R.id.lv_cust)
	ListView lv_cust;
	/**
	 * Holds the record's one customer after a load; it is cleared first, so repeated loads never
	 * pile up rows.
	 */
	ArrayList<SubpackageContractChangeDetail.Model.Customer> lstCustomer = new ArrayList<>();
	CommonATAAdapter<SubpackageContractChangeDetail.Model.Customer> customerAdapter;

    @ViewInject(R.id.tv_contractName)
    TextView tv_contractName;

    @ViewInject(R.id.tv_contractCode)
    TextView tv_contractCode;

    @ViewInject(R.id.tv_reason)
    TextView tv_reason;

    @ViewInject(R.id.tv_contractTime)
    TextView tv_contractTime;

    @ViewInject(R.id.lgv_photo)
    LineTextTitleAndImageIconGridView lgv_photo;

    @ViewInject(R.id.apv_process)
    ApprovalProcessView apv_process;
	
	String code;
	/**
	 * Falls back to 0 when the arguments carry no "ID" entry.
	 */
	long id;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreateView");
		if (null == mView) {
			mView = x.view().inject(this, inflater, container);
			initView();
			Log.i("DDZTAG", "AuditReturnedMoneyFragment");
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		// Runs on every onCreateView, including when the cached view is reused, so the detail is
		// fetched again each time the view is recreated.
		initData();
		return mView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("DDZTAG", "AuditReturnedMoneyFragment onCreate");
		// Reads the arguments before super.onCreate; a fragment created without an arguments
		// bundle fails here, because bundle is dereferenced directly.
		loadIntent();
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {
		customerAdapter = new CommonATAAdapter<SubpackageContractChangeDetail.Model.Customer>(getActivity(), lstCustomer, R.layout.view_subpackage_contract_change_customer) {
			@Override
			public void convert(ViewATAHolder vHolder, final SubpackageContractChangeDetail.Model.Customer item, int position) {
				vHolder.setText(R.id.tv_cust_name, item.custName);
				vHolder.setText(R.id.tv_addr, item.custAddr);

				// Each customer row opens that customer's info screen through
				// CustomerSimpleDetailView, using the customer id of the row's item.
				vHolder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
					@Override
					@SGSingleClick(3000)
					public void onClick(View v) {
						CustomerSimpleDetailView.goInfoActivity(getActivity(), ddzCache, item.custId, 0, 0);
					}
				});
			}
		};
		lv_cust.setAdapter(customerAdapter);
		// Disables the ListView itself; taps on a row are handled by the listener attached to
		// rl_content in convert.
		lv_cust.setEnabled(false);


	}
	
	private void loadIntent() {
		Bundle bundle = getArguments();
		code = bundle.getString("BASEDATA_CODE");
		id = bundle.getLong("ID", 0);
	}
	
	private void initData() {
		SubpackageContractChangeDetailSend send = new SubpackageContractChangeDetailSend();
		send.userId = ddzCache.getAccountEncryId();
		send.code = code;
		send.id = id;
		String json = send.getJsonString();

		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/subPackage/contractChangeDetail", json, new IGetJason() {
			
			@Override
			public void onSuccess(String data) {
				Gson gson = new Gson();
				// Any exception while parsing or filling the views, such as a missing model or
				// contract object, is caught and only printed, so the views stay as they were.
				try {
					SubpackageContractChangeDetail subpackageContractChangeDetail = gson.fromJson(data, SubpackageContractChangeDetail.class);
					if (subpackageContractChangeDetail.rc == 0) {
						tv_code.setText(subpackageContractChangeDetail.model.code);
						// changeTime is read as milliseconds for Date and shown as yyyy-MM-dd.
						tv_changeTime.setText(ATADateUtils.getStrTime(new Date(subpackageContractChangeDetail.model.changeTime), "yyyy-MM-dd"));
						tv_totalMoney.setText(subpackageContractChangeDetail.model.totalMoney.toString());
						tv_addUserName.setText(subpackageContractChangeDetail.model.addUserName);

						lstCustomer.clear();
						// The single customer object is wrapped in the list so the adapter can
						// render it, and refreshCust then sizes the list to fit it.
						lstCustomer.add(subpackageContractChangeDetail.model.cust);
						refreshCust();


						tv_contractName.setText(subpackageContractChangeDetail.model.contract.contractName);
						tv_contractCode.setText(subpackageContractChangeDetail.model.contract.contractCode);
						tv_contractTime.setText(ATADateUtils.getStrTime(new Date(subpackageContractChangeDetail.model.contract.contractTime), "yyyy-MM-dd"));

						tv_reason.setText(subpackageContractChangeDetail.model.remark);

						// The attachment grid is titled and filled only when at least one photo
						// exists; otherwise it is hidden.
						if (subpackageContractChangeDetail.model.photos != null && subpackageContractChangeDetail.model.photos.size() > 0) {
							lgv_photo.setTitle("附件");
							lgv_photo.addImages(subpackageContractChangeDetail.model.photos, false, false);
						} else {
							lgv_photo.setVisibility(View.GONE);
						}

						// The approval steps come from a separate lookup keyed by the record code,
						// and they reach apv_process only through this callback.
						if (subpackageContractChangeDetail.model.code != null) {
							GetApprovalProcessUtil.GetProcess(subpackageContractChangeDetail.model.code, SubpackageContractChangeDetailFragment.this, new GetApprovalProcessUtil.OnGetProcess() {
								@Override
								public void onSuccess(ArrayList<AuditProcedureGet.Process> processes) {
									apv_process.setProcesses(processes);
								}
							});
						}
					} else {
						Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(subpackageContractChangeDetail), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Sets the list height to 61 dp per customer, converted to pixels, so one customer gives a 61
	 * dp tall list and every row fits without the list scrolling on its own.
	 */
	private void refreshCust() {
		ViewGroup.LayoutParams params = lv_cust.getLayoutParams();
		params.height = DensityUtil.dip2px(getActivity(), lstCustomer.size() * 61);
		lv_cust.setLayoutParams(params);
		customerAdapter.notifyDataSetChanged();
	}
}
