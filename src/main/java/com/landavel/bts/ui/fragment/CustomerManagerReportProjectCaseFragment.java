/*
 * Lists the customers returned by the "/report/projectdetail" report request in a paged,
 * searchable list view, and opens a case-mode customer detail page on a tap. The root view,
 * adapter and listeners are built once in onCreateView, followed by a first-page request. Refresh,
 * load-more and search all call getReportMyprojectdetail, which either replaces or extends
 * lstClient. The adapter shares that list, so each response edits it in place and then notifies
 * the adapter. Only the search key, a type argument and the paging offset go into the request.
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
import com.landavel.bts.business.jasondata.ReportMyprojectdetail;
import com.landavel.bts.business.jasondata.ReportMyprojectdetailSend;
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
public class CustomerManagerReportProjectCaseFragment extends DDZFragment {

	/**
	 * Cached root view, so setup and the first request happen once per fragment instance.
	 */
	private View mView;
	AutoListView alv_custom;
	CommonATAAdapter<ReportMyprojectdetail.Customer> customerListAdapter;
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	/**
	 * Shared with the adapter; responses change this object in place before notifyDataSetChanged.
	 */
	List<ReportMyprojectdetail.Customer> lstClient = new ArrayList<>();

	/**
	 * The search key, first taken from the "KEY" argument and later replaced by the search box.
	 */
	String searchContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup order matters: the adapter and alv_custom must exist before loadInfo starts a
		// request whose callback uses them.
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);

			loadView();
			loadInfo();
			loadEvent();
		}
		// Detaching from any earlier container lets the same cached root be returned again, as a
		// view may only have one parent.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reading the key ahead of view creation makes the initial load use it.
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
		customerListAdapter = new CommonATAAdapter<ReportMyprojectdetail.Customer>(getActivity(), lstClient, R.layout.view_listline_customer) {
			@Override
			public void convert(ViewATAHolder helper, ReportMyprojectdetail.Customer item, int position) {

				helper.setImageViewResource(R.id.iv_icon, DDZImageResourceIndexer.getCustTypeImgResource(item.custType));

				helper.setText(R.id.tv_content1, item.custName);
				helper.setText(R.id.tv_content2, item.addr);
				// An empty salesman clears the field, so a recycled row does not keep the text
				// from an earlier item.
				if (item.salesman != null && item.salesman.length() > 0) {
					helper.setText(R.id.tv_saleman, "业务员:" + item.salesman);
				} else {
					helper.setText(R.id.tv_saleman, "");
				}
				String strAddTime = ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd");
				// Only a positive finishTime adds an end date after " 至 "; otherwise the row shows
				// the add date alone.
				if (item.finishTime > 0) {
					String strFinishTime = ATADateUtils.getStrTime(new Date(item.finishTime), "yyyy-MM-dd");
					strAddTime += " 至 " + strFinishTime;
				}
				helper.setText(R.id.tv_content3, strAddTime);
				ImageView imgView = (ImageView) helper.getView(R.id.iv_select);
				// A fixed 16 by 30 pixel arrow size is applied on each bind.
				imgView.setLayoutParams(new LinearLayout.LayoutParams(16, 30));
				imgView.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_arrow));
			}
		};
		alv_custom.setAdapter(customerListAdapter);
	}

	private void loadInfo() {
		getReportMyprojectdetail(0);
	}

	private void loadEvent() {
		alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				Log.i("DDZTAG", "alv_custom.setOnLoadListener");
				getReportMyprojectdetail(1);
			}
		});
		alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
				getReportMyprojectdetail(0);
			}
		});
		alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Index is position minus one, as list view positions are one ahead of lstClient.
				ReportMyprojectdetail.Customer selecedItem = lstClient.get(position - 1);
				//跳转到客户详情页面
				Intent intent = new Intent(CustomerManagerReportProjectCaseFragment.this.getActivity(), CustomerDetailSlideActivity.class);
				// Every row opens the detail page in AL mode, whatever its customer type.
				intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_AL);
				intent.putExtra("CUSTOM_ID", selecedItem.custId);
				startActivity(intent);
			}
		});
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting uses the search view's text, not query, and reloads from the first
				// page.
				searchContent = sav_search.getSearchviewText();
				getReportMyprojectdetail(0);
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
				// Reload happens only if a key was set; it is cleared to "" first. The return
				// value is false either way.
				if (ATAStringUtils.isNullOrEmpty(searchContent)) {
					return false;
				} else {
					searchContent = "";
					getReportMyprojectdetail(0);
					return false;
				}
			}
		});
	}

	// updMode: 0 refreshes the list, 1 appends the next page
	private void getReportMyprojectdetail(int updMode) {

		int start = 0;
		// Load-more offsets by the rows held; e.g. with 20 rows shown the next request is start
		// 20, count 20.
		if (updMode == 1) {
			start = lstClient.size();
		}

		// Unlike the sales report, this request carries only the user id, key, the "TYPE_SELECT"
		// argument and paging.
		Bundle arguments = getArguments();
		ReportMyprojectdetailSend sendData = new ReportMyprojectdetailSend();
		sendData.userId = ddzCache.getAccountEncryId();
		sendData.key = searchContent;
		sendData.type = arguments.getInt("TYPE_SELECT");
		sendData.start = start;
		sendData.count = 20;

		String mToSend = sendData.getJsonString();

		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/projectdetail", mToSend, new IGetJason() {
			@Override
			public void onSuccess(String result) {
				//解成要使用的键值对
				Gson gson = new Gson();
				ReportMyprojectdetail data = gson.fromJson(result, ReportMyprojectdetail.class);

				// Any nonzero rc ends the pending indicator and shows the text from
				// DDZResponseUtils.GetReCode, leaving the rows as they were.
				if (data.rc == 0) {
					//获取具体结果
					ArrayList<ReportMyprojectdetail.Customer> resData = data.customers;

					// Mode 0 replaces the rows and mode 1 appends them, each ending its own
					// indicator.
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
					// This page's row count goes to the list view before the adapter redraws.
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
