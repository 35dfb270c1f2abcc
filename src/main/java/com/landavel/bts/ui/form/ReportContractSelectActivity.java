/*
 * Contract search screen that pages contracts from "/contract/get" and shows contract and received
 * totals. It offers a search box and a filter popup, and tapping a row opens contract details for
 * that customer. One ContractGetSend object is reused for every request. The "only mine" filter
 * writes isMy straight into that object, while the other filter values sit in fields and are
 * copied in on each request. onResume, pull-refresh, search submit and filter submit all reload
 * from the first page, and load-more appends.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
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
import com.landavel.bts.business.jasondata.BasedataTreeGet;
import com.landavel.bts.business.jasondata.ContractGet;
import com.landavel.bts.business.jasondata.ContractGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合同查询
 **/
public class ReportContractSelectActivity extends DDZTitleActivity {
	/**
	 * The adapter shares this list, and the item-click handler indexes into it.
	 */
	ArrayList<ContractGet.Contract> list;
	/** Search text that the rows currently in list were loaded with. */
	private String listKey;
	@ViewInject(R.id.alv_data)
	AutoListView alv_data;
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	@ViewInject(R.id.tv_screen)
	TextView tv_screen;
	@ViewInject(R.id.tv_totalmoney)
	TextView tv_totalmoney;//合同总额
	@ViewInject(R.id.tv_backmoney)
	TextView tv_backmoney;//回款总额
	@ViewInject(R.id.tv_empty)
	TextView tv_empty;
	CommonATAAdapter<ContractGet.Contract> taskCommonATAAdapter;
	/**
	 * Because this request object is reused, isMy keeps its last submitted value across every
	 * later request.
	 */
	private ContractGetSend contractGetSend = new ContractGetSend();
	private PopFilterView popFilterView;
	private PopupWindow popupFilterWindow;
	/**
	 * timeType holds the code of the chosen date option, while startTime and endTime stay 0 unless
	 * the custom option is chosen.
	 */
	private int timeType;// 时间类型
	private long startTime = 0; // 起始时间
	private long endTime = 0; // 结束时间
	private ArrayList< BasedataTreeGet.SubData> contractTypes = new ArrayList<>();//合同类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_contract_select);
		x.view().inject(this);
		initView();
		// No request is made here, because onResume runs after onCreate and performs the first
		// load.
		initEvent();
	}

	private void initEvent() {
		alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getContractData(1);
			}
		});
		alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getContractData(0);
			}
		});

		alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The inherited isClicked flag is cleared after the detail screen starts, so
				// further taps do nothing until it becomes true again.
				if (isClicked) {
					Intent intent = new Intent(ReportContractSelectActivity.this, ContractDetailActivity.class);
					// The code treats list-view position 1 as list index 0, so the first data row
					// reads list.get(0).
					intent.putExtra("CUST_ID", list.get(position - 1).custId);
					startActivity(intent);
					isClicked = false;
				}

			}
		});

		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting a search reloads from the first page, which is also when listKey
				// takes the new text.
				getContractData(0);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		tv_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupFilterWindow.showAsDropDown(v, 0, 0);
				// The submit callback is set again each time the popup opens.
				popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
					@Override
					public void onSubmit() {
						getContractData(0);
						popupFilterWindow.dismiss();
					}
				});
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen reloads from the first page every time it returns to the foreground, for
		// example after leaving the detail screen.
		getContractData(0);
	}

	private void getContractData(final int what) {
		int start = 0;
		// For load-more, the offset is the current row count, so 10 rows shown gives start 10 and
		// count 10.
		if (what == 1) {
			start = list.size();
		}
		contractGetSend.userId = ddzCache.getAccountEncryId();
		contractGetSend.start = start;
		contractGetSend.count = 10;
		// A reload uses the current search text; paging keeps the text the shown list was
		// loaded with, so editing it without submitting does not change the next page's filter.
		final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
		contractGetSend.key = key;
		contractGetSend.timeType = timeType;
		contractGetSend.beginTime = startTime;
		contractGetSend.endTime = endTime;

		StringBuilder sb = new StringBuilder();
		// Type codes are joined with a trailing comma, empty codes are skipped, and no selection
		// sends an empty string.
		for (int i = 0; i < contractTypes.size(); i++) {
			if (!ATAStringUtils.isNullOrEmpty(contractTypes.get(i).code)){
				sb.append(contractTypes.get(i).code+",");
			}

		}
		contractGetSend.type=sb.toString();
		String strSend = contractGetSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/contract/get", strSend, new IGetJason() {
			@Override
			public void onSuccess(String strJason) {
				ContractGet tmp = new Gson().fromJson(strJason, ContractGet.class);
				if (tmp.rc == 0) {
					// longValue drops any fractional part, so 1234.56 displays as "1234元".
					tv_totalmoney.setText(tmp.totalMoney.longValue()+"元");
					tv_backmoney.setText(tmp.payMoney.longValue()+"元");

					ArrayList<ContractGet.Contract> l = tmp.contracts;
					switch (what) {
						case 0:
							alv_data.onRefreshComplete();
							// listKey changes only on a successful reload, so later pages keep the
							// search text of the rows already shown.
							listKey = key;
							list.clear();
							list.addAll(l);
							break;
						case 1:
							alv_data.onLoadComplete();
							list.addAll(l);
							break;
						default:
							break;
					}
					// Passes the size of the page just returned, so a short page marks the end of
					// the data.
					alv_data.setResultSize(l.size());
					if (list.size() == 0) {
						tv_empty.setVisibility(View.VISIBLE);
						alv_data.setEmptyView(tv_empty);
					} else {
						tv_empty.setVisibility(View.GONE);
					}
					taskCommonATAAdapter.notifyDataSetChanged();
				} else {
					// On failure the shown rows and totals stay as they were, and only the pending
					// refresh or load state is ended.
					if (what == 0) {
						alv_data.onRefreshComplete();
					} else if (what == 1) {
						alv_data.onLoadComplete();
					}
					Toast.makeText(ReportContractSelectActivity.this, DDZResponseUtils.GetReCode(tmp), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	private void initView() {
		setTitleBarText("合同查询");
		list = new ArrayList<>();
		taskCommonATAAdapter = new CommonATAAdapter<ContractGet.Contract>(this, list, R.layout.view_contract_item) {

			@Override
			public void convert(ViewATAHolder holder, ContractGet.Contract item, int position) {
				holder.setText(R.id.tv_customer_name, "客户名称：" + item.custName);
				holder.setText(R.id.tv_salesman, "业务员：" + item.saleMan);
				holder.setText(R.id.tv_addr, item.custAddr);
				// addTime is read as milliseconds since the epoch and formatted as a
				// year-month-day string.
				holder.setText(R.id.tv_date, "签约日期：" + ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
				holder.setText(R.id.tv_contract_money, item.totalMoney + "元");
				holder.setText(R.id.tv_contract_backmoney,item.payMoney+"元");
			}
		};
		alv_data.setAdapter(taskCommonATAAdapter);

		initFilter();
	}

	private void initFilter() {
		FilterData myFilterData = new FilterData();

		FilterData.Filter timetypeFilter = new FilterData.Filter("时间类型", FilterData.TYPE_DATE_CHOCE, FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
			@Override
			public void onSubmit(FilterData.Filter.ListData selectData, long startTime, long endTime) {
				ReportContractSelectActivity.this.timeType = selectData.code;
				// Times are kept only for the "自定义" option; every other option resets them to 0,
				// so the server relies on timeType alone.
				if (selectData.name.equals("自定义")) {
					ReportContractSelectActivity.this.startTime = startTime;
					ReportContractSelectActivity.this.endTime = endTime;
				} else {
					ReportContractSelectActivity.this.startTime = 0;
					ReportContractSelectActivity.this.endTime = 0;
				}
			}
		});
		myFilterData.lstFilter.add(timetypeFilter);


		//合同类别
		FilterData.Filter typeFilter = new FilterData.Filter("选择合同类别",     FilterData.TYPE_SELECT_HIERAYCHY_TYPE_MULTIPLE,  "请选择","请选择",  contractTypes, SelectBasedataTypeActivity.TYPE_CONTRACT_TYPE,
				new FilterData.Filter.SelectHierarchyMultiSubmitCallback() {
					@Override
					public void onSubmit(ArrayList<BasedataTreeGet.SubData> selectList) {
						contractTypes.clear();
						contractTypes.addAll(selectList);
					}
				});
		// With one filter already present, index 1 appends the type filter, giving the order time
		// type, contract type, only mine.
		myFilterData.lstFilter.add(1, typeFilter);

		FilterData.Filter mineFilter = new FilterData.Filter("只看我的", FilterData.TYPE_RADIO, false, new FilterData.Filter.RadioSubmitCallback() {
			@Override
			public void onSubmit(boolean selected) {
				// The flag goes straight into the shared request object, so it takes effect on the
				// next request of any kind.
				contractGetSend.isMy = selected;
			}
		});
		myFilterData.lstFilter.add(mineFilter);
		// The popup is built after all three filters are added.
		popFilterView = new PopFilterView(this, myFilterData);
		popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
	}
}
