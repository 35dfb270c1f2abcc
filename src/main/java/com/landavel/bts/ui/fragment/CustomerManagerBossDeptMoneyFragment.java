/*
 * Lists money per salesman for a department, with the department total shown above the list, and
 * is searchable by key. Further 10-row pages load when scrolling stops at the end of the list.
 * Filters come from the fragment arguments and the search box. Each fetch goes through
 * getReportDeptmoney, which posts the filters to /report/deptmoney and replaces or extends lstEmp,
 * the list the adapter reads. A page reply is applied only if lstEmp still has the size it had
 * when that page was requested.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportDeptmoney;
import com.landavel.bts.business.jasondata.ReportDeptmoneySend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customer_deptmoney)
public class CustomerManagerBossDeptMoneyFragment extends DDZFragment
{
	

	
	/**
	 * Built once and kept, so the list and its listeners survive the fragment's view being
	 * recreated.
	 */
	private View mView;
	
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	
	@ViewInject(R.id.tv_totalmoney)
	TextView tv_totalmoney;
	
	@ViewInject(R.id.lv_emps)
	ListView lv_emps;
    	
    /**
     * Starts empty, so the first request is sent without a search key.
     */
    String searchContent= "";
    
    /**
     * Rows shown by the adapter. Its size is both the next page offset and the value the scroll
     * check tests.
     */
    List<ReportDeptmoney.Emp> lstEmp = new ArrayList<ReportDeptmoney.Emp>();
    CommonATAAdapter<ReportDeptmoney.Emp> customerListAdapter;

	// 返回视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (mView == null)
		{
			mView = x.view().inject(this, inflater, container);
			loadView();
			loadInfo();
			loadEvent();
		}
		// The kept view may still sit in the previous container and can have only one parent, so
		// it is detached before being returned.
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
		loadIntent();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads nothing; every filter is read from the arguments at request time in
	 * getReportDeptmoney.
	 */
	private void loadIntent()
	{
	}

	private void loadView()
	{
		
		customerListAdapter = new CommonATAAdapter<ReportDeptmoney.Emp>(
				getActivity(), lstEmp, R.layout.view_listline_deptmoney)
		{
			@Override
			public void convert(ViewATAHolder holder,
					ReportDeptmoney.Emp item, int position)
			{
				holder.setText(R.id.tv_title, item.salesman);
				// Amounts are shown as whole numbers; longValue drops any fraction, so 12.9 is
				// shown as "12元".
				holder.setText(R.id.tv_money, item.money.longValue() + "元");
			}

		};

		lv_emps.setAdapter(customerListAdapter);
	}

	private void loadInfo()
	{
		getReportDeptmoney(0);
	}

	private void loadEvent()
	{
		// 搜索
				sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener()
				{
					@Override
					public boolean onQueryTextSubmit(String query)
					{
						// 提交，，刷新数据，，修改key值
						searchContent = sav_search.getSearchviewText();
						getReportDeptmoney(0);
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
						// Closing with no active key sends no request, since the list is already
						// unfiltered.
						if (ATAStringUtils.isNullOrEmpty(searchContent))
						{
							return false;
						}
						searchContent = "";
						getReportDeptmoney(0);
						return false;
					}
				});
				// 滚动到底部时加载下一页
				lv_emps.setOnScrollListener(new AbsListView.OnScrollListener()
				{
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState)
					{
						// Fetches the next page only when scrolling stops with the last row in
						// view and the list holds whole 10-row pages. With 20 rows and row 19
						// visible, the request starts at row 20. With 23 rows, the last page came
						// back short, so nothing more is requested.
						if (scrollState == SCROLL_STATE_IDLE && !lstEmp.isEmpty()
								&& lstEmp.size() % 10 == 0
								&& view.getLastVisiblePosition() >= lstEmp.size() - 1)
						{
							getReportDeptmoney(1);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount)
					{
					}
				});
	}
	
	/**
	 * Only what 1 offsets the start and appends the next page; 0 fetches from the first row and
	 * replaces the whole list.
	 */
	private void getReportDeptmoney(final int what)
	{
		// 应该带筛选条件
		int startindex = 0;
		if (what == 1)
		{
			startindex = lstEmp.size();
		}

		// 获取传过来的条件

		Bundle arguments = getArguments();

		final ReportDeptmoneySend rs = new ReportDeptmoneySend();
		rs.userId = ddzCache.getAccountEncryId();
		rs.timeType = arguments.getInt("TIMETYPE", 0);
		rs.beginTime = arguments.getLong("BEGINTIME", 0);
		rs.endTime = arguments.getLong("ENDTIME", 0);
		rs.deptId = arguments.getLong("DEPART_ID", 0);
		// The money category comes from the ITEM_CODE argument, or 0 if it is absent.
		rs.moneyType = arguments.getInt("ITEM_CODE", 0);
		rs.key = searchContent;
		rs.start = startindex;
		rs.count = 10;
		
		String param = rs.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
				"/report/deptmoney",param, new IGetJason()
		{
			@Override
			public void onSuccess(String jsondata)
			{
				ReportDeptmoney rd = new Gson().fromJson(jsondata,
						ReportDeptmoney.class);
				if (rd.rc == 0)
				{
					// Results replace the list, unless what is 1, which appends the next page.
					if (what != 1)
					{
						lstEmp.clear();
					}
					else if (lstEmp.size() != rs.start)
					{
						// Drops a page reply if the list has changed size since the request. For
						// example, two load requests are both sent at 10 rows. The first appends
						// to make 20, so the second finds 20 instead of 10 and is ignored, and no
						// page is added twice.
						return;
					}
					lstEmp.addAll(rd.emps);
					
					customerListAdapter.notifyDataSetChanged();
					// The total is taken from every successful reply, including page loads.
					tv_totalmoney.setText(rd.totalMoney.longValue() + "元");
				}
				else
				{
					// On failure the list and total keep their current contents, and only a
					// message is shown.
					Toast.makeText(getActivity(),
							DDZResponseUtils.GetReCode(rd), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
