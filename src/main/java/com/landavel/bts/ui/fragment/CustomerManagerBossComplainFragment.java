/*
 * Shows a paged list of customers from the "/report/complaindetail" report request, with
 * pull-to-refresh, load-more, keyword search and a tap-through to a customer detail screen. The
 * report filters (time type, begin and end time, item code) and the starting search key come from
 * the fragment arguments. The filters are read again on every request. Every reload goes through
 * getReportComplaindetail. Its callback either replaces lstClient (first page) or appends to it
 * (next page), then notifies the adapter that renders that same list.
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
import com.landavel.bts.business.jasondata.ReportComplaindetail;
import com.landavel.bts.business.jasondata.ReportComplaindetail.Customer;
import com.landavel.bts.business.jasondata.ReportComplaindetailSend;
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
public class CustomerManagerBossComplainFragment extends DDZFragment {
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	private View mView;
	String searchContent;
	AutoListView alv_custom;
	CommonATAAdapter<Customer> customerListAdapter;
	/**
	 * Shared backing list: the adapter renders it, the click handler indexes into it, and its size
	 * is the offset for the next page.
	 */
	List<Customer> lstClient = new ArrayList<Customer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is built and wired only once per fragment instance, so the first request fires
		// only on the first onCreateView; later calls reuse the cached view.
		if (mView == null) {

			mView = x.view().inject(this, inflater, container);
			loadView();
			loadInfo();
			loadEvent();
		}
		// A reused view may still be attached to an earlier container. It must be detached before
		// it is returned, because Android refuses to add a view that already has a parent.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that searchContent holds the "KEY" argument before any
		// view work. The arguments bundle must be set, since it is dereferenced directly.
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
				// The salesman label appears only for a non-empty name; otherwise the text is set
				// to an empty string.
				if (customer.salesman != null && customer.salesman.length() > 0) {
					holder.setText(R.id.tv_saleman, "业务员:"
							+ customer.salesman);
				} else {
					holder.setText(R.id.tv_saleman, "");
				}

				String beginTime = ATADateUtils.getStrTime(
						new Date(customer.addTime), "yyyy-MM-dd");
				// With a positive finishTime the row shows "begin 至 finish"; a finishTime of 0 or
				// less shows only the begin date. Both times are taken as epoch milliseconds by
				// new Date.
				holder.setText(R.id.tv_content3,
						customer.finishTime > 0 ? beginTime
								+ " 至 "
								+ ATADateUtils.getStrTime(new Date(
								customer.finishTime), "yyyy-MM-dd") : beginTime);

				ImageView iv_select = (ImageView) holder
						.getView(R.id.iv_select);
				// The arrow gets a fixed size of 16 by 30 pixels, since LinearLayout.LayoutParams
				// takes raw pixels.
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
		getReportComplaindetail(0);
	}

	private void loadEvent() {
		alv_custom.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				Log.i("DDZTAG", "alv_custom.setOnLoadListener");
				getReportComplaindetail(1);
			}
		});

		alv_custom.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
				getReportComplaindetail(0);
			}
		});

		alv_custom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The click position is one ahead of the list index, so position 1 reads
				// lstClient.get(0).
				Customer cust = lstClient.get(position - 1);
				Intent intent = new Intent(getActivity(),
						CustomerDetailSlideActivity.class);

				// The customer type picks the detail display type; any type other than the two
				// tested falls back to the base type.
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
						// The key is read from the search view rather than from the query
						// argument, and the list restarts from the first page.
						searchContent = sav_search.getSearchviewText();
						getReportComplaindetail(0);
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
				// Closing with no active keyword does nothing. Otherwise the keyword is cleared
				// and the first page reloads without a filter; false is returned in both cases.
				if (ATAStringUtils.isNullOrEmpty(searchContent)) {
					return false;
				}
				searchContent = "";
				getReportComplaindetail(0);
				return false;
			}
		});

	}

	/**
	 * Requests one page of 10 customers: what 1 continues after the rows already loaded, and any
	 * other value restarts at 0. With 20 rows loaded, a load-more sends start 20, count 10.
	 */
	private void getReportComplaindetail(final int what) {
		int count = 0;
		int start = 0;
		if (what == 1) {
			count = 10;
			start = lstClient.size();
		} else {
			count = 10;
			start = 0;
		}

		// Filters are re-read from the arguments on each call, and time type and both times
		// default to 0. ITEM_CODE is read as an int here.
		Bundle bundle = getArguments();

		ReportComplaindetailSend reportMyprojectdetailSend = new ReportComplaindetailSend();
		reportMyprojectdetailSend.userId = ddzCache.getAccountEncryId();
		reportMyprojectdetailSend.timeType = bundle.getInt("TIMETYPE", 0);
		reportMyprojectdetailSend.beginTime = bundle.getLong("BEGINTIME", 0);
		reportMyprojectdetailSend.endTime = bundle.getLong("ENDTIME", 0);
		reportMyprojectdetailSend.key = searchContent;
		reportMyprojectdetailSend.typeCode = bundle.getInt("ITEM_CODE");
		reportMyprojectdetailSend.start = start;
		reportMyprojectdetailSend.count = count;

		String sendJson = reportMyprojectdetailSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(getActivity(),
				ddzCache.getEnterpriseUrl(), "/report/complaindetail",
				sendJson, new IGetJason() {

					@Override
					public void onSuccess(String data) {
						ReportComplaindetail reportMyprojectdetail = new Gson()
								.fromJson(data, ReportComplaindetail.class);
						// An rc of 0 means the request succeeded: for what 0 the list is replaced,
						// and for what 1 the new page is appended.
						if (reportMyprojectdetail.rc == 0) {
							ArrayList<Customer> customers = reportMyprojectdetail.customers;

							switch (what) {
								case 0:
									// The refresh or load indicator is ended when rc is 0 and on an
									// error code alike.
									alv_custom.onRefreshComplete();
									lstClient.clear();
									lstClient.addAll(customers);
									break;
								case 1:
									alv_custom.onLoadComplete();
									lstClient.addAll(customers);
									break;
							}
							// The size of the page just received goes to the list view, then the
							// adapter is told that the shared list changed.
							alv_custom.setResultSize(customers.size());
							customerListAdapter.notifyDataSetChanged();
						} else {
							// On a non-zero rc the list is left unchanged: the matching indicator
							// is ended and a short toast shows the text from
							// DDZResponseUtils.GetReCode.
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
