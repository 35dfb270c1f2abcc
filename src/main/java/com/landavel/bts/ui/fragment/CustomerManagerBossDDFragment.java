/*
 * Shows a paged list of customers from the "/report/dropinfodetail" report request, with
 * pull-to-refresh, load-more, keyword search and a tap-through to a customer detail screen. The
 * fragment arguments supply the report filters and the starting search key, and the filters are
 * re-read for each request. getReportMyprojectdetail is the single loading path. Its response
 * handler rewrites or extends lstClient, which is the same list the adapter draws from, and then
 * refreshes the adapter.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.AutoListView.OnLoadListener;
import com.elberio.platform.ui.widget.AutoListView.OnRefreshListener;
import com.elberio.platform.ui.widget.SearchATAView;
import com.elberio.platform.ui.widget.SearchATAView.OnCloseListener;
import com.elberio.platform.ui.widget.SearchATAView.OnQueryTextListener;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportDropinfodetail;
import com.landavel.bts.business.jasondata.ReportDropinfodetail.Customer;
import com.landavel.bts.business.jasondata.ReportDropinfodetailSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZImageResourceIndexer;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.ui.form.CustomerDetailSlideActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customlist)
public class CustomerManagerBossDDFragment extends DDZFragment {

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	private View mView;

	String searchContent;
	AutoListView alv_custom;
	CommonATAAdapter<Customer> customerListAdapter;

	/**
	 * Backing list shared by the adapter, the item click handler and the load-more offset.
	 */
	List<Customer> lstClient = new ArrayList<Customer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Building, wiring and the first-page request run only when no cached view exists; later
		// calls return the same view.
		if (mView == null) {

			mView = x.view().inject(this, inflater, container);
			loadView();
			loadInfo();
			loadEvent();
		}
		// The cached view is detached from any previous parent before it is returned, since a view
		// with a parent cannot be added again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// searchContent takes the "KEY" argument before super.onCreate; the fragment needs its
		// arguments set, because they are used without a null check.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	private void loadIntent() {
		Bundle bundle = getArguments();
		searchContent = bundle.getString("KEY");
	}

	private void loadView() {
		alv_custom = (AutoListView) mView.findViewById(R.id.alv_custom);
		customerListAdapter = new CommonATAAdapter<Customer>(getActivity(),
				lstClient, R.layout.view_listline_customer) {

			@Override
			public void convert(ViewATAHolder holder, Customer customer,
								int position) {
				holder.setImageViewResource(R.id.iv_icon,
						DDZImageResourceIndexer
								.getCustTypeImgResource(customer.custType));
				holder.setText(R.id.tv_content1, customer.custName);
				holder.setText(R.id.tv_content2, customer.addr);
				// The salesman label is filled only when the name is non-empty, and is set empty
				// otherwise.
				if (customer.salesman != null && customer.salesman.length() > 0) {
					holder.setText(R.id.tv_saleman, "业务员:"
							+ customer.salesman);
				} else {
					holder.setText(R.id.tv_saleman, "");
				}

				// addTime and finishTime are epoch milliseconds; when finishTime is 0 or below,
				// only the formatted begin date is shown, otherwise the row shows "begin 至
				// finish".
				String beginTime = ATADateUtils.getStrTime(new Date(customer.addTime),
						"yyyy-MM-dd");
				holder.setText(R.id.tv_content3,
						customer.finishTime > 0 ? beginTime + " 至 "
								+ ATADateUtils.getStrTime(new Date(customer.finishTime), "yyyy-MM-dd")
								: beginTime);

				ImageView iv_select = (ImageView) holder
						.getView(R.id.iv_select);
				// Fixed 16 by 30 pixel size for the arrow image.
				iv_select
						.setLayoutParams(new LinearLayout.LayoutParams(16, 30));
				iv_select.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_common_arrow));
			}
		};

		alv_custom.setAdapter(customerListAdapter);
	}

	/**
	 * 加载第一页数据
	 */
	private void loadInfo() {
		getReportMyprojectdetail(0);
	}

	private void loadEvent() {
		alv_custom.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				Log.i("DDZTAG", "alv_custom.setOnLoadListener");
				getReportMyprojectdetail(1);
			}
		});

		alv_custom.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
				getReportMyprojectdetail(0);
			}
		});

		alv_custom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// List positions are offset by one from lstClient indices, so position 3 reads
				// lstClient.get(2).
				Customer cust = lstClient.get(position - 1);
				Intent intent = new Intent(getActivity(),
						CustomerDetailSlideActivity.class);

				// Two customer types map to their own display types, and every other type opens
				// the base display.
				if (cust.custType == DDZTypes.CUSTOMERTYPE_DD) {
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
				} else if (cust.custType == DDZTypes.CUSTOMERTYPE_ZY) {
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
				} else {
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
				}

				intent.putExtra("CUSTOM_ID", cust.custId);
				startActivity(intent);
			}

		});

		sav_search
				.setOnQueryBtnClickListener(new OnQueryTextListener() {

					@Override
					public boolean onQueryTextSubmit(String query) {
						// The submitted keyword is taken from the search view text, and loading
						// starts again from the first page.
						searchContent = sav_search.getSearchviewText();
						getReportMyprojectdetail(0);
						return true;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						return false;
					}
				});
		sav_search.setOnCloseListener(new OnCloseListener() {

			@Override
			public boolean onClose() {
				// An empty keyword makes closing a no-op. Otherwise the keyword is cleared and the
				// first page reloads unfiltered.
				if (ATAStringUtils.isNullOrEmpty(searchContent)) {
					return false;
				}
				searchContent = "";
				getReportMyprojectdetail(0);
				return false;
			}
		});

	}

	/**
	 * Fetches 10 customers per call: what 1 starts at the current list size to fetch the next
	 * page, and anything else starts at 0. With 30 rows shown, load-more sends start 30, count 10.
	 */
	private void getReportMyprojectdetail(final int what) {
		int count = 0;
		int start = 0;
		if (what == 1) {
			count = 10;
			start = lstClient.size();
		} else {
			count = 10;
			start = 0;
		}

		// Filters come fresh from the arguments on each call. Unlike the complaint list, ITEM_CODE
		// is read here as a String.
		Bundle bundle = getArguments();

		ReportDropinfodetailSend reportMyprojectdetailSend = new ReportDropinfodetailSend();
		reportMyprojectdetailSend.userId = ddzCache.getAccountEncryId();
		reportMyprojectdetailSend.timeType = bundle.getInt("TIMETYPE", 0);
		reportMyprojectdetailSend.beginTime = bundle.getLong("BEGINTIME", 0);
		reportMyprojectdetailSend.endTime = bundle.getLong("ENDTIME", 0);
		reportMyprojectdetailSend.typeCode = bundle.getString("ITEM_CODE");
		reportMyprojectdetailSend.key = searchContent;
		reportMyprojectdetailSend.start = start;
		reportMyprojectdetailSend.count = count;

		String sendJson = reportMyprojectdetailSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(getActivity(),
				ddzCache.getEnterpriseUrl(), "/report/dropinfodetail",
				sendJson, new IGetJason() {

					@Override
					public void onSuccess(String data) {
						ReportDropinfodetail reportMyprojectdetail = new Gson()
								.fromJson(data, ReportDropinfodetail.class);
						// When rc is 0, what 0 replaces the list and what 1 appends the page;
						// either way the refresh or load indicator is ended.
						if (reportMyprojectdetail.rc == 0) {
							ArrayList<Customer> customers = reportMyprojectdetail.customers;

							switch (what) {
								case 0:
									alv_custom.onRefreshComplete();
									lstClient.clear();
									lstClient.addAll(customers);
									break;
								case 1:
									alv_custom.onLoadComplete();
									lstClient.addAll(customers);
									break;
							}
							// The list view is given the count of rows in this page, then the
							// adapter redraws from lstClient.
							alv_custom.setResultSize(customers.size());
							customerListAdapter.notifyDataSetChanged();
						} else {
							// On a non-zero rc the existing rows stay: only the active indicator
							// is ended, and a short toast shows the response code text.
							if (what == 0) {
								alv_custom.onRefreshComplete();
							} else if (what == 1) {
								alv_custom.onLoadComplete();
							}
							Toast.makeText(getActivity(),
									DDZResponseUtils.GetReCode(reportMyprojectdetail),
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}
}
