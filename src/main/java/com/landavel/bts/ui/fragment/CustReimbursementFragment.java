/*
 * Lists reimbursements filtered by the customer, customer type and repair id passed in the
 * fragment arguments, fetched from /reimburse/getlist in pages of 10. The arguments are read in
 * onCreate, and the first page loads once when the view is first built. Pull-to-refresh and search
 * submit reload from row 0, while scrolling to the end appends rows. A tap opens
 * ReimbursementDetailActivity with the chosen item's id. The list is hidden in favour of ll_noinfo
 * whenever it holds no rows.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReimbursementGet;
import com.landavel.bts.business.jasondata.ReimbursementGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.ReimbursementDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_cust_reimbursement)
public class CustReimbursementFragment extends DDZFragment {

	private View mView;

	@ViewInject(R.id.alv_reimbursement)
	AutoListView alv_reimbursement;
	@ViewInject(R.id.ll_noinfo)
	LinearLayout ll_noinfo;
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	
	CommonATAAdapter<ReimbursementGet.Reimburse> adapter;
	ArrayList<ReimbursementGet.Reimburse> lstReimburse;
	/**
	 * Filters sent with every request. Bundle.getLong and getInt yield 0 for an absent key, and
	 * customId is boxed from that long.
	 */
	Long customId;
	
	private long repairId;
	private int custType;

	/**
	 * Filter text for every request. It changes only on search submit, so refresh and paging reuse
	 * the last submitted text and typing alone filters nothing.
	 */
	String searchContent = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views, listeners and the first page load happen once per fragment instance. A recreated
		// view reuses mView and does not refetch.
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);

			loadView();
			loadEvent();
			loadInfo();
		}
		// A reused view may still sit in its former container, and Android rejects adding a child
		// that already has a parent.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Arguments are read before super.onCreate, and these fields must be set before
		// onCreateView calls loadInfo.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 加载intent
	 */
	private void loadIntent() {
		Bundle bundle = getArguments();
		customId = bundle.getLong("CUSTOM_ID");
		repairId = bundle.getLong("AFTER_CUSTOMER_REPAIRID");
		custType = bundle.getInt("CUST_TYPE");
	}
	private void loadView() {
		lstReimburse = new ArrayList<ReimbursementGet.Reimburse>();
		adapter = new CommonATAAdapter<ReimbursementGet.Reimburse>(getActivity(),
				lstReimburse, R.layout.item_reimbursement) {

			@Override
			public void convert(ViewATAHolder holder, ReimbursementGet.Reimburse item,
					int positon) {
				holder.setText(R.id.tv_user_name, item.userName);
				holder.setText(R.id.tv_money, ATAStringUtils.format(item.custMoney));
				holder.setText(R.id.tv_type, item.typeName);
				holder.setText(R.id.tv_remark, item.remark);
				holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.date),"yyyy-MM-dd HH:mm"));
				TextView tv_status = (TextView) holder.getView(R.id.tv_status);
				// Status 3 gets a fixed label in base_red, and other statuses take their text and
				// colour from DDZTypes. The rl_ope area is hidden on every row.
				if(item.status!=3)
				{
					tv_status.setTextColor(getResources().getColor(DDZTypes.getAcceptanceStatusColorResId(item.status)));
					tv_status.setText(DDZTypes.getAcceptanceStatus(item.status));
				}
				else {
					tv_status.setTextColor(getResources().getColor(R.color.base_red));
					tv_status.setText("已过账");
				}
				holder.getView(R.id.rl_ope).setVisibility(View.GONE);
			}
		};
		alv_reimbursement.setAdapter(adapter);
	}

	private void loadInfo() {
		getReimbursementGet(0);
	}

	private void loadEvent() {
		alv_reimbursement.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is not a record, so position n maps to index n-1 of lstReimburse.
				// isClicked is cleared after launching to block repeat taps until it is set true
				// again.
				if (position != 0 && isClicked) {
					Intent intent = new Intent(getActivity(),ReimbursementDetailActivity.class);
					intent.putExtra("ID", lstReimburse.get(position - 1).id);
					startActivity(intent);
					isClicked = false;
				}

			}
		});

		alv_reimbursement.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {

				getReimbursementGet(1);

			}
		});

		alv_reimbursement.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getReimbursementGet(0);

			}
		});

		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {

				// The submitted text is stored before reloading so later page loads keep using it.
				// Returning true reports the submit as handled.
				searchContent = sav_search.getSearchviewText();

				getReimbursementGet(0);

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

	}

	private void getReimbursementGet(final int what) {

		Log.i("DDZTAG", "getCustomerGetlist " + what);

		int start = 0;

		if (what == 1) {
			// Paging continues from the current row count: with 20 rows shown, the next request
			// has start 20 and count 10.
			start = lstReimburse.size();
		}

		ReimbursementGetSend reimbursementGetSend = new ReimbursementGetSend();
		String userId = ddzCache.getAccountEncryId();
		reimbursementGetSend.userId = userId;
		reimbursementGetSend.start = start;
		reimbursementGetSend.count = 10;
		reimbursementGetSend.key = searchContent;

		reimbursementGetSend.custId = customId;
		reimbursementGetSend.custType = custType;
		reimbursementGetSend.repairId = repairId;
		String jsondata = reimbursementGetSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(),
				ddzCache.getEnterpriseUrl(), "/reimburse/getlist", jsondata,
				new IGetJason() {

					@Override
					public void onSuccess(String result) {
						ReimbursementGet reimbursementGet = (new Gson())
								.fromJson(result, ReimbursementGet.class);
						if (reimbursementGet.rc == 0) {
							if (what == 0) {
								alv_reimbursement.onRefreshComplete();
								lstReimburse.clear();
								lstReimburse.addAll(reimbursementGet.reimbursements);

							} else if (what == 1) {
								alv_reimbursement.onLoadComplete();
								lstReimburse.addAll(reimbursementGet.reimbursements);
							}
							alv_reimbursement.setResultSize(reimbursementGet.reimbursements
									.size());
							adapter.notifyDataSetChanged();

							// Checked after every successful response in both modes. With no rows
							// the list view itself is hidden and ll_noinfo shown, and once rows
							// exist the list is shown again.
							if(lstReimburse.size()==0){
								ll_noinfo.setVisibility(View.VISIBLE);
								alv_reimbursement.setVisibility(View.GONE);
							}else{
								ll_noinfo.setVisibility(View.GONE);
								alv_reimbursement.setVisibility(View.VISIBLE);
							}
						} else {
							// If rc is non-zero, the refresh or load state is ended and a toast is
							// shown. The current rows stay in place.
							if (what == 0) {
								alv_reimbursement.onRefreshComplete();
							} else if (what == 1) {
								alv_reimbursement.onLoadComplete();
							}
							Toast.makeText(
									getActivity(),
									DDZResponseUtils
											.GetReCode(reimbursementGet),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

}
