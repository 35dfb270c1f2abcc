/*
 * Shows one department's customers of one type as a paged, searchable list with pull-to-refresh
 * and load-more, and opens a customer's detail screen on tap. Filter values come from the fragment
 * arguments. The search key starts from the KEY argument and is then replaced by the search box.
 * Every fetch goes through getReportDeptcustomer, which posts the filters to /report/deptcustomer.
 * It then replaces lstClient (mode 0) or appends to it (mode 1), and the adapter renders lstClient
 * directly. The root view is built once and reused each time the fragment's view is recreated.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.landavel.bts.business.jasondata.ReportDeptcustomer;
import com.landavel.bts.business.jasondata.ReportDeptcustomerSend;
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

/**
 * 部门客户（按类型划分的那种列表）
 * 
 * 参数: TIMETYPE, BEGINTIME, ENDTIME, DEPART_ID, CUSTOM_TYPE, KEY
 */

@ContentView(R.layout.fragment_customlist)
public class CustomerManagerBossDeptCustomerFragment extends DDZFragment
{
	/**
	 * Built on the first onCreateView call and kept for later calls, so the list, its rows and its
	 * listeners survive the fragment's view being recreated.
	 */
	private View mView;

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;

	AutoListView alv_custom;

	/**
	 * Key sent with each request. It is seeded from the KEY argument, replaced when a search is
	 * submitted, and set to empty when the search box is closed.
	 */
	String searchContent;

	/**
	 * Backing list shared by the adapter, the click handler and the paging code. Its size is the
	 * start offset for the next page.
	 */
	List<ReportDeptcustomer.Customer> lstClient = new ArrayList<ReportDeptcustomer.Customer>();
	CommonATAAdapter<ReportDeptcustomer.Customer> customerListAdapter;

	// 返回视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Injection, adapter setup, the first request and listener wiring run only on the first
		// call, because mView is kept afterwards.
		if (mView == null)
		{
			mView = x.view().inject(this, inflater, container);
			loadView();
			loadInfo();
			loadEvent();
		}
		// A reused view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null)
		{
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Reads the arguments before the first request, which onCreateView sends, so the initial
		// key is already in place.
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	private void loadIntent()
	{
		Bundle intentbundle = getArguments();
		searchContent = intentbundle.getString("KEY");
	}

	private void loadView()
	{
		// The list is looked up by hand instead of injected, so this needs mView to be set first.
		alv_custom = (AutoListView) mView.findViewById(R.id.alv_custom);

		customerListAdapter = new CommonATAAdapter<ReportDeptcustomer.Customer>(
				getActivity(), lstClient, R.layout.view_listline_customer)
		{
			@Override
			public void convert(ViewATAHolder holder, ReportDeptcustomer.Customer item, int position)
			{

				holder.setImageViewResource(
						R.id.iv_icon,
						DDZImageResourceIndexer
								.getCustTypeImgResource(item.custType));
				holder.setText(R.id.tv_content1, item.custName);
				holder.setText(R.id.tv_content2, item.addr);
				// An empty or missing salesman clears the label, so a recycled row never keeps the
				// previous customer's salesman.
				if (item.salesman != null && item.salesman.length() > 0)
				{
					holder.setText(R.id.tv_saleman, "业务员:" + item.salesman);
				}
				else
				{
					holder.setText(R.id.tv_saleman, "");
				}
				String dateStr = ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd");
				// addTime and finishTime are millisecond timestamps. A finishTime of zero or less
				// shows only the start date; a positive one shows "start 至 end".
				if(item.finishTime > 0){
					dateStr = dateStr + " 至 " + ATADateUtils.getStrTime(new Date(item.finishTime), "yyyy-MM-dd");
				}
				holder.setText(R.id.tv_content3,dateStr);
				ImageView iv_select =(ImageView)holder.getView(R.id.iv_select);
				// Width 16 and height 30 are raw pixels, since LayoutParams takes pixel sizes.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(16,30);
				iv_select.setLayoutParams(param);
				Drawable drawableSelect = getResources().getDrawable(
						R.drawable.ic_common_arrow);
				iv_select.setImageDrawable(drawableSelect);
			}

		};

		alv_custom.setAdapter(customerListAdapter);
	}

	private void loadInfo()
	{
		getReportDeptcustomer(0);
	}

	private void loadEvent()
	{

		// Load-more appends the next page, while pull-to-refresh reloads from the first row.
		alv_custom.setOnLoadListener(new AutoListView.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				Log.i("DDZTAG", "alv_custom.setOnLoadListener");
				getReportDeptcustomer(1);
			}
		});

		alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
				getReportDeptcustomer(0);
			}
		});

		alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有头部，所以位置减一
				ReportDeptcustomer.Customer customer = lstClient.get(position - 1);
				Intent intent = new Intent(getActivity(),CustomerDetailSlideActivity.class);
				// Picks the detail layout from the customer type: the DD and ZY types get their
				// own display types, and any other type falls back to the base display.
				if(customer.custType==DDZTypes.CUSTOMERTYPE_DD){
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
				}else if (customer.custType==DDZTypes.CUSTOMERTYPE_ZY){
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
				}else{
					intent.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
				}
				intent.putExtra("CUSTOM_ID", customer.custId);
				startActivity(intent);
			}
		});
		// 搜索
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// 提交，，刷新数据，，修改key值
				searchContent = sav_search.getSearchviewText();
				// A new search starts over from the first row, so rows found with the old key are
				// discarded.
				getReportDeptcustomer(0);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				return false;
			}
		});
		// 清空数据
		sav_search.setOnCloseListener(new SearchATAView.OnCloseListener()
		{
			@Override
			public boolean onClose()
			{
				// Closing with no active key skips the request, since the list already shows
				// unfiltered rows.
				if (ATAStringUtils.isNullOrEmpty(searchContent))
				{
					return false;
				}
				searchContent = "";
				getReportDeptcustomer(0);
				return false;
			}
		});
	}

	/**
	 * what is 0 for a load that replaces the list and 1 for the next page. Pages hold up to 10
	 * rows.
	 */
	private void getReportDeptcustomer(final int what)
	{
		// 应该带筛选条件
		int startindex = 0;
		if (what == 1)
		{
			// The offset is the number of rows already shown. For example, after two full pages
			// lstClient holds 20 rows, so the request starts at row 20.
			startindex = lstClient.size();
		}

		// 获取传过来的条件

		Bundle arguments = getArguments();

		// Numeric filters missing from the arguments are sent as 0.
		ReportDeptcustomerSend rs = new ReportDeptcustomerSend();
		rs.userId = ddzCache.getAccountEncryId();
		rs.timeType = arguments.getInt("TIMETYPE", 0);
		rs.beginTime = arguments.getLong("BEGINTIME", 0);
		rs.endTime = arguments.getLong("ENDTIME", 0);
		rs.key = searchContent;
		rs.deptId = arguments.getLong("DEPART_ID", 0);
		rs.custType = arguments.getInt("CUSTOM_TYPE", 0);
		rs.start = startindex;
		rs.count = 10;
		String param = rs.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/deptcustomer",param, new IGetJason()
		{
			@Override
			public void onSuccess(String jsondata) {
				ReportDeptcustomer rd = new Gson().fromJson(jsondata,ReportDeptcustomer.class);
				// An rc of 0 means success. Any other code stops the pending refresh or load
				// indicator and shows a message built from the response.
				if (rd.rc == 0) {

					ArrayList<ReportDeptcustomer.Customer> lstg = rd.customers;

					switch (what)
					{
					case 0:
						// Stops the indicator for the gesture that started this request before the
						// list is changed.
						alv_custom.onRefreshComplete();
						lstClient.clear();
						lstClient.addAll(lstg);
						break;
					case 1:
						alv_custom.onLoadComplete();
						lstClient.addAll(lstg);
						break;
					}
					// Passes this page's row count to the list widget, for example 10 for a full
					// page or fewer for a short one, not the total.
					alv_custom.setResultSize(lstg.size());
					customerListAdapter.notifyDataSetChanged();
				}
				else
				{
					if (what == 0) {
						alv_custom.onRefreshComplete();
					} else if (what == 1) {
						alv_custom.onLoadComplete();
					}
					Toast.makeText(getActivity(),
							DDZResponseUtils.GetReCode(rd), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
