/*
 * Shows a paged, searchable list of customers returned by the "/report/mysaledetail" report
 * request, and opens a customer's detail page when a row is tapped. onCreateView builds the view
 * once, then loads the first page. The list view's pull-to-refresh and load-more gestures and the
 * search box all lead back to getReportMysaledetail, whose mode either replaces or extends
 * lstClient. The adapter reads that same list, so each response edits it in place and then asks
 * the adapter to redraw. Report filters come from the fragment arguments, while the search key is
 * kept in searchContent and can change.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.landavel.bts.business.jasondata.ReportMysaledetail;
import com.landavel.bts.business.jasondata.ReportMysaledetailSend;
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
public class CustomerManagerReportMySaleFragment extends DDZFragment {

	/**
	 * The inflated root is kept for the fragment's lifetime, so the adapter, listeners and first
	 * request are set up once, not on every view recreation.
	 */
	private View mView;
	AutoListView alv_custom;
	CommonATAAdapter<ReportMysaledetail.Customer> customerListAdapter;
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	/**
	 * This same list object is handed to the adapter, so responses must edit it in place;
	 * assigning a new list would leave the adapter drawing the old one.
	 */
	List<ReportMysaledetail.Customer> lstClient = new ArrayList<>();

	/**
	 * The current search key: seeded from the "KEY" argument, changed by the search box, and sent
	 * with every request, page loads included.
	 */
	String searchContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// loadView must run before loadInfo, because the request callback uses alv_custom and
		// customerListAdapter.
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);

			loadView();
			loadInfo();
			loadEvent();
		}
		// A reused root may still belong to its previous container, and Android will not add a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The key is read before anything else, so the first request, made from onCreateView, is
		// already filtered by it.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	private void loadIntent() {
		//获取查询条件
		Bundle data = getArguments();
		searchContent = data.getString("KEY");
	}

	private void loadView() {
		alv_custom = (AutoListView) mView.findViewById(R.id.alv_custom);
		customerListAdapter = new CommonATAAdapter<ReportMysaledetail.Customer>(getActivity(), lstClient, R.layout.view_listline_customer) {
			@Override
			public void convert(ViewATAHolder helper, ReportMysaledetail.Customer item, int position) {

				helper.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(item.custType));

				helper.setText(R.id.tv_content1, item.custName);
				helper.setText(R.id.tv_content2, item.addr);
				// An empty salesman clears this field, so a recycled row does not keep the text
				// from an earlier item.
				if (item.salesman != null && item.salesman.length() > 0) {
					helper.setText(R.id.tv_saleman, "业务员:" + item.salesman);
				} else {
					helper.setText(R.id.tv_saleman, "");
				}
				String strAddTime = ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd");
				// With finishTime 0 or below only the add date is shown; a positive finishTime
				// adds a second date after " 至 ".
				if (item.finishTime > 0) {
					String strFinishTime = ATADateUtils.getStrTime(new Date(item.finishTime), "yyyy-MM-dd");
					strAddTime += " 至 " + strFinishTime;
				}
				helper.setText(R.id.tv_content3, strAddTime);
				ImageView imgView = (ImageView) helper.getView(R.id.iv_select);
				// The arrow gets a fixed 16 by 30 pixel size on every bind.
				imgView.setLayoutParams(new LinearLayout.LayoutParams(16, 30));
				imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_arrow));
			}
		};
		alv_custom.setAdapter(customerListAdapter);
	}

	private void loadInfo() {
		getReportMysaledetail(0);
	}

	private void loadEvent() {
		alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				Log.i("DDZTAG", "alv_custom.setOnLoadListener");
				getReportMysaledetail(1);
			}
		});
		alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
				getReportMysaledetail(0);
			}
		});
		alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List view positions run one ahead of lstClient, so position 1 reads index 0.
				ReportMysaledetail.Customer selecedItem = lstClient.get(position - 1);
				//跳转到客户详情页面
				Intent intent = new Intent(CustomerManagerReportMySaleFragment.this.getActivity(), CustomerDetailSlideActivity.class);

				// The customer type chooses the detail page mode: DD gives DD, ZY gives ZYK, and
				// any other type gives BASE.
				if (selecedItem.custType == DDZTypes.CUSTOMERTYPE_DD) {
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
				} else if (selecedItem.custType == DDZTypes.CUSTOMERTYPE_ZY) {
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
				} else {
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
				}

				intent.putExtra("CUSTOM_ID", selecedItem.custId);
				startActivity(intent);
			}
		});
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The key is read from the search view rather than from query, and the list
				// restarts from the first page.
				searchContent = sav_search.getSearchviewText();
				getReportMysaledetail(0);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
			@Override
			public boolean onClose() {
				// Closing reloads only when a key was in effect: it is set to "" and the first
				// page is fetched again. Both branches return false.
				if (ATAStringUtils.isNullOrEmpty(searchContent)) {
					return false;
				} else {
					searchContent = "";
					getReportMysaledetail(0);
					return false;
				}
			}
		});
	}

	// updMode: 0 refreshes the list, 1 appends the next page
	private void getReportMysaledetail(int updMode) {

		int start = 0;
		// A page load starts after the rows already held; e.g. after a refresh returned 10 rows,
		// the next request asks for start 10, count 10.
		if (updMode == 1) {
			start = lstClient.size();
		}

		// The time window, sub-account flag, type and user filter are re-read from the arguments
		// on every call, so only key and start vary between requests; absent time values default
		// to 0.
		Bundle arguments = getArguments();
		ReportMysaledetailSend sendData = new ReportMysaledetailSend();
		sendData.userId = ddzCache.getAccountEncryId();
		sendData.timeType = arguments.getInt("TIMETYPE",0);
		sendData.beginTime = arguments.getLong("BEGINTIME",0);
		sendData.endTime = arguments.getLong("ENDTIME",0);
		sendData.containSub = arguments.getBoolean("CONTAINSUB");
		sendData.key = searchContent;
		sendData.type = arguments.getInt("TYPE_SELECT");
		sendData.filterUserIds = arguments.getString("FILTER_USER_IDS");
		sendData.start = start;
		sendData.count = 10;

		String mToSend = sendData.getJsonString();

		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/mysaledetail", mToSend, new IGetJason() {
			@Override
			public void onSuccess(String result) {
				//解成要使用的键值对
				Gson gson = new Gson();
				ReportMysaledetail data = gson.fromJson(result, ReportMysaledetail.class);

				// rc 0 means success; any other code ends the indicator for this mode and shows
				// the text from DDZResponseUtils.GetReCode instead of touching the list.
				if (data.rc == 0) {
					//获取具体结果
					ArrayList<ReportMysaledetail.Customer> resData = data.customers;

					// A refresh replaces the rows and a page load appends them; each ends its own
					// list view indicator first.
					switch (updMode) {
						case 0:
							alv_custom.onRefreshComplete();
							lstClient.clear();
							lstClient.addAll(resData);
							break;
						case 1:
							alv_custom.onLoadComplete();
							lstClient.addAll(resData);
							break;

						default:
							break;
					}
					// The list view is given this page's row count, then the adapter redraws from
					// lstClient.
					alv_custom.setResultSize(resData.size());
					customerListAdapter.notifyDataSetChanged();
				} else {
					if (updMode == 0) {
						alv_custom.onRefreshComplete();
					} else if (updMode == 1) {
						alv_custom.onLoadComplete();
					}
					Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(data), Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
}
