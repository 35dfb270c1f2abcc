/*
 * Shows a paged list of contracts with their remaining balances and a total owed amount, loaded
 * from the enterprise server's "/report/contract" endpoint. onCreate injects the views, builds the
 * adapter and the filter popup, asks for the first page, then wires pull-refresh and load-more.
 * The filter callbacks only store values in fields (date range, customer key, include-subordinates
 * flag, contract types), and getReportContract copies those fields into each request. Nothing is
 * fetched until the popup's submit triggers a reload. getReportContract(0) replaces the list, and
 * getReportContract(1) appends the next page.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataTreeGet;
import com.landavel.bts.business.jasondata.ReportContract;
import com.landavel.bts.business.jasondata.ReportContractSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合同余款情况表
 **/
public class ReportContractActivity extends DDZTitleActivity {
	@ViewInject(R.id.alv_contract)
	AutoListView alv_contract;
	@ViewInject(R.id.tv_totalmoney)
	TextView tv_totalmoney;
	CommonATAAdapter<ReportContract.Contract> contractCommonATAAdapter;
	/**
	 * The adapter holds this same list object, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	ArrayList<ReportContract.Contract> lstContract;
	private PopupWindow popupFilterWindow;// 弹出筛选
	private PopFilterView popFilterView;// 查询
	private FilterData filterData = new FilterData();// 筛选条件显示数据
	/**
	 * The filter fields start as false, 0, null and an empty list, and each request sends whatever
	 * they hold at that moment.
	 */
	private boolean containunderling = false;// 是否查询下级
	private long beginTime;// 开始时间
	private long endTime;// 结束时间
	private String quryKey;// 查询关键字
	private ArrayList<BasedataTreeGet.SubData> contractTypes = new ArrayList<>();//合同类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_contract);
		// Injection fills the annotated views, so it must run after setContentView and before
		// loadView touches alv_contract.
		x.view().inject(this);
		loadView();
		loadInfo();
		loadEvent();
	}

	private void loadView() {
		setTitleBarText("合同余款");
		setTitleBarRightImage(R.drawable.ic_search_daily, new BarTitleATAView.IATATitleBarRightClick() {
			@Override
			public void onRightClick() {
				popupFilterWindow.showAsDropDown(getRightIamgeView(), 0, 0);
				// The submit callback is set again on every icon tap, and submitting reloads from
				// the first page because the filters may have changed.
				popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
					@Override
					public void onSubmit() {
						getReportContract(0);
						popupFilterWindow.dismiss();
					}
				});
			}
		});

		lstContract = new ArrayList<>();
		contractCommonATAAdapter = new CommonATAAdapter<ReportContract.Contract>(this, lstContract, R.layout.view_listline_report_contract) {

			@Override
			public void convert(ViewATAHolder holder, ReportContract.Contract item, int position) {
				// convert reads item.customer fields directly, so each returned contract is
				// expected to carry a customer.
				holder.setText(R.id.tv_name, "业务员: " + item.salesman);
				holder.setText(R.id.tv_serial, "合同编号: " + item.code);
				holder.setText(R.id.tv_money, "合同金额: " + item.totalMoney + "元");
				holder.setText(R.id.tv_sparemoney, "合同余款: " + item.owedMoney + "元");
				holder.setText(R.id.tv_customer, "客户姓名: " + item.customer.custName);
				holder.setText(R.id.tv_address, " " + item.customer.addr);
			}
		};
		alv_contract.setAdapter(contractCommonATAAdapter);

		//筛选
		initFilter();
	}


	private void initFilter() {
		//合同时间
		FilterData.Filter myfilter = new FilterData.Filter("合同时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
			@Override
			public void onSubmit(long startTime, long endTime) {
				beginTime = startTime;
				ReportContractActivity.this.endTime = endTime;
			}
		});
		filterData.lstFilter.add(myfilter);

		//客户名称
		FilterData.Filter keySearchFilter = new FilterData.Filter("客户名称", FilterData.TYPE_KEY_SEARCH, new FilterData.Filter.KeySearchSubmitCallback() {

			@Override
			public void onSubmit(String key) {
				quryKey = key;
			}
		});
		filterData.lstFilter.add(keySearchFilter);

		//包含下级
		FilterData.Filter containFilter = new FilterData.Filter("包含下级", FilterData.TYPE_RADIO, false, new FilterData.Filter.RadioSubmitCallback() {
			@Override
			public void onSubmit(boolean selected) {
				containunderling = selected;
			}
		});
		filterData.lstFilter.add(containFilter);

		//合同类别
		FilterData.Filter typeFilter = new FilterData.Filter("选择合同类别", FilterData.TYPE_SELECT_HIERAYCHY_TYPE_MULTIPLE, "请选择", "请选择", contractTypes, SelectBasedataTypeActivity.TYPE_CONTRACT_TYPE,
				new FilterData.Filter.SelectHierarchyMultiSubmitCallback() {
					@Override
					public void onSubmit(ArrayList<BasedataTreeGet.SubData> selectList) {
						// The list is refilled in place because this same object was handed to the
						// filter and is also read by getReportContract.
						contractTypes.clear();
						contractTypes.addAll(selectList);
					}
				});
		// Inserting at index 1 puts the type filter second, giving the order date, type, customer
		// name, include subordinates.
		filterData.lstFilter.add(1, typeFilter);

		// The popup is built only after every filter row has been added to filterData.
		popFilterView = new PopFilterView(this, filterData);
		popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
	}

	private void loadInfo() {
		getReportContract(0);
	}

	private void loadEvent() {
		alv_contract.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getReportContract(1);
			}
		});
		alv_contract.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getReportContract(0);
			}
		});
	}

	/**
	 * 合同余款表数据请求
	 * @param what 0 刷新, 1 加载更多
	 */
	private void getReportContract(final int what) {
		Log.i("DDZTAG", "getReportContract "+what);
		// For a refresh the offset is 0; for load-more it is the current row count, so with 20
		// rows shown the request asks for rows 20 to 29.
		int start = 0;
		if (what == 1) {
			start = lstContract.size();
		}

		ReportContractSend send = new ReportContractSend();
		send.userId = ddzCache.getAccountEncryId();
		send.start = start;
		send.count = 10;
		send.containSub = containunderling;
		send.key = quryKey;
		send.beginTime = beginTime;
		send.endTime = endTime;
		StringBuilder sb = new StringBuilder();
		// Codes are joined with a trailing comma, so "A" and "B" give "A,B,". Empty codes are
		// skipped, and no types gives an empty string.
		for (int i = 0; i < contractTypes.size(); i++) {
			if (!ATAStringUtils.isNullOrEmpty(contractTypes.get(i).code)) {
				sb.append(contractTypes.get(i).code + ",");
			}
		}
		send.contractType = sb.toString();
		String strSend = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/contract", strSend, new IGetJason() {
			@Override
			public void onSuccess(String strJason) {
				ReportContract reportContract = new Gson().fromJson(strJason, ReportContract.class);
				// rc 0 means success; any other value leaves the list untouched.
				if (reportContract.rc == 0) {
					switch (what) {
						case 0:
							alv_contract.onRefreshComplete();
							lstContract.clear();
							lstContract.addAll(reportContract.contracts);
							break;
						case 1:
							alv_contract.onLoadComplete();
							lstContract.addAll(reportContract.contracts);
							break;
						default:
							break;
					}
					// The size passed is that of the page just returned, not of the whole list.
					alv_contract.setResultSize(reportContract.contracts.size());
					contractCommonATAAdapter.notifyDataSetChanged();
					// The total owed comes from each response, so it is refreshed on load-more as
					// well.
					tv_totalmoney.setText(reportContract.owedTotalMoney + "元");
				} else {
					// Only the pending refresh or load state is ended before the server's message
					// is shown.
					if (what == 0) {
						alv_contract.onRefreshComplete();
					} else if (what == 1) {
						alv_contract.onLoadComplete();
					}
					Toast.makeText(ReportContractActivity.this, DDZResponseUtils.GetReCode(reportContract), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
