/*
 * Shows the project customers of one selected type, for the cached account, as a paged, searchable
 * list with pull-to-refresh and load-more, and opens a customer's detail screen on tap. The type
 * comes from the TYPE_SELECT argument and the first search key from KEY; the search box then
 * replaces the key. Every fetch goes through getReportMyprojectdetail, which posts account, key,
 * type and paging values to /report/myprojectdetail. It then replaces lstClient (mode 0) or
 * appends to it (mode 1), and the adapter renders lstClient directly. The root view is built once
 * and reused across view recreations.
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
public class CustomerManagerReportMyProjectFragment extends DDZFragment
{
	/**
	 * Kept after the first onCreateView call, so rows and listeners survive the fragment's view
	 * being recreated.
	 */
	private View mView;
	
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	
	AutoListView alv_custom;
	
	/**
	 * Key sent with every request. It is set from KEY, changed by a submitted search, and emptied
	 * when the search box closes.
	 */
	String searchContent;
	/**
	 * Rows the adapter renders. Its size is the start offset for the next page.
	 */
	List<ReportMyprojectdetail.Customer> lstClient = new ArrayList<ReportMyprojectdetail.Customer>();
	CommonATAAdapter<ReportMyprojectdetail.Customer> customerListAdapter;
	
	// 返回视图
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Setup and the first request run only once, because mView is kept after the first call.
		if (mView == null)
		{
			mView = x.view().inject(this, inflater, container);
			loadView();
			loadInfo();
			loadEvent();
		}
		// The kept view may still be attached to the previous container, and a view can have only
		// one parent, so it is detached first.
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
		// Sets the initial key before onCreateView sends the first request.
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
		// Looked up from mView by hand, so mView must already be set.
		alv_custom = (AutoListView)mView.findViewById(R.id.alv_custom);
		
		customerListAdapter = new CommonATAAdapter<ReportMyprojectdetail.Customer>(
				getActivity(), lstClient, R.layout.view_listline_customer)
		{
			@Override
			public void convert(ViewATAHolder holder,
					ReportMyprojectdetail.Customer item, int position)
			{

				holder.setImageViewResource(
						R.id.iv_icon,
						DDZImageResourceIndexer
								.getCustTypeImgResource(item.custType));
				holder.setText(R.id.tv_content1, item.custName);
				holder.setText(R.id.tv_content2, item.addr);
				// A missing or empty salesman clears the label, so recycled rows show no stale
				// name.
				if (item.salesman != null && item.salesman.length() > 0)
				{
					holder.setText(R.id.tv_saleman, "业务员:" + item.salesman);
				}
				else
				{
					holder.setText(R.id.tv_saleman, "");
				}
				String dateStr = ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd");
				// Timestamps are in milliseconds. The end date is appended only when finishTime is
				// positive; otherwise the row shows just the start date.
				if(item.finishTime > 0){
					dateStr = dateStr + " 至 " + ATADateUtils.getStrTime(new Date(item.finishTime), "yyyy-MM-dd");
				}
				holder.setText(R.id.tv_content3,dateStr);
				ImageView iv_select =(ImageView)holder.getView(R.id.iv_select);
				// Sizes are raw pixels: 16 wide, 30 high.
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
		getReportMyprojectdetail(0);
	}

	private void loadEvent()
	{
		// Load-more asks for the rows after those already shown, while refresh starts again at row
		// 0.
		alv_custom.setOnLoadListener(new AutoListView.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				Log.i("DDZTAG", "alv_custom.setOnLoadListener");
				getReportMyprojectdetail(1);
			}
		});

		alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				Log.i("DDZTAG", "alv_custom.setOnRefreshListener");
				getReportMyprojectdetail(0);
			}
		});

		alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 列表带有头部，所以位置减一
				ReportMyprojectdetail.Customer customer = lstClient.get(position - 1);
				Intent intent = new Intent(getActivity(),CustomerDetailSlideActivity.class);
				// DD and ZY customers open their own detail display; any other type uses the base
				// display.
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
				// Starts from the first row so rows matching the previous key are replaced.
				getReportMyprojectdetail(0);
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
				// No request is sent when there was no key, since the list is already unfiltered.
				if (ATAStringUtils.isNullOrEmpty(searchContent))
				{
					return false;
				}
				searchContent = "";
				getReportMyprojectdetail(0);
				return false;
			}
		});
	}
	
	/**
	 * what 0 replaces the list with the first page, and 1 appends the next one. Pages hold up to
	 * 10 rows.
	 */
	private void getReportMyprojectdetail(final int what)
	{
		// 应该带筛选条件
		int startindex = 0;
		if (what == 1)
		{
			// For example, with 10 rows shown the next page is requested from row 10.
			startindex = lstClient.size();
		}

		// 获取传过来的条件

		Bundle arguments = getArguments();

		ReportMyprojectdetailSend rs = new ReportMyprojectdetailSend();
		
		rs.userId = ddzCache.getAccountEncryId();
		rs.key = searchContent;
		// getInt without a default gives 0 when TYPE_SELECT is absent.
		rs.type = arguments.getInt("TYPE_SELECT");
		rs.start = startindex;
		rs.count = 10;
		String param = rs.getJsonString();
		DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/report/myprojectdetail",param, new IGetJason()
		{
			@Override
			public void onSuccess(String jsondata) {
				ReportMyprojectdetail rd = new Gson().fromJson(jsondata,ReportMyprojectdetail.class);
				// Any rc other than 0 stops the pending indicator and shows the message for the
				// returned code, leaving the rows as they were.
				if (rd.rc == 0) {

					ArrayList<ReportMyprojectdetail.Customer> lstg = rd.customers;

					switch (what)
					{
					// Stops the refresh indicator, then swaps in the new first page.
					case 0:
						alv_custom.onRefreshComplete();
						lstClient.clear();
						lstClient.addAll(lstg);
						break;
					case 1:
						alv_custom.onLoadComplete();
						lstClient.addAll(lstg);
						break;
					}
					// Tells the list widget how many rows this page returned, for example fewer
					// than 10 on the last page.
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
