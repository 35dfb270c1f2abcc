/*
 * Shows a searchable, paged list of maintenance reminders fetched from the enterprise server, ten
 * rows per request. getData(0) replaces the rows; it runs on first creation, on pull-to-refresh,
 * on search submit and when the dispose screen returns RESULT_OK. getData(1) appends the next
 * page, starting at the current row count. The adapter and the list view share lstData, which is
 * changed only inside the response callback before the adapter is notified.
 */
package com.landavel.bts.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.landavel.bts.business.jasondata.MaintainReminderList;
import com.landavel.bts.business.jasondata.MaintainReminderList.Record;
import com.landavel.bts.business.jasondata.OnlyUserIdKeyTimeListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.MaintainReminderDisposeActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * PM的保养提醒处理
 *
 */
@ContentView(R.layout.fragment_maintain_reminder)
public class MaintainReminderFragment extends DDZFragment {

	private View mView;

	/**
	 * Request code for the dispose screen; a RESULT_OK reply with this code reloads from the first
	 * row.
	 */
	private final int REFRESH = 123;

	ArrayList<Record> lstData = new ArrayList<>();
	CommonATAAdapter<Record> adapter;

	/** Search text that the rows currently in lstData were loaded with. */
	private String listKey;

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	@ViewInject(R.id.alv_data)
	AutoListView alv_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first creation injects, builds the adapter, attaches listeners and loads data;
		// a reused view keeps its rows and does not reload.
		if (null == mView) {
			mView = x.view().inject(MaintainReminderFragment.this, inflater, container);

			loadView();
			loadEvent();
			getData(0);
		}
		// Detaches a reused view from its old parent, since a view that still has a parent cannot
		// be returned for attachment again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void loadView() {
		// Row views are recycled, so when the phone number is empty the click listener is removed
		// to stop a reused row dialing a previous record's number.
		adapter = new CommonATAAdapter<MaintainReminderList.Record>(getActivity(), lstData, R.layout.item_maintain_reminder) {

			@Override
			public void convert(ViewATAHolder holder, final Record item, int position) {
				holder.setText(R.id.tv_custName, item.custName);
				TextView phoneView = (TextView) holder.getView(R.id.tv_phoneNo);
				phoneView.setText(item.phoneNo);
				if(!ATAStringUtils.isNullOrEmpty(item.phoneNo)){
					phoneView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the number filled in and does not
							// place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.phoneNo));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
				}
				else{
					phoneView.setOnClickListener(null);
				}

				holder.setText(R.id.tv_addr, item.addr);
				holder.setText(R.id.tv_productName, item.productName);
				holder.setText(R.id.tv_productCode, item.productCode);
				holder.setText(R.id.tv_model, item.model);
				holder.setText(R.id.tv_maintainName, item.maintainName);
				// maintainTime is shown with a month suffix, and endTime is read as epoch
				// milliseconds and formatted as a year-month-day date.
				holder.setText(R.id.tv_maintainTime, item.maintainTime+"月");
				holder.setText(R.id.tv_endTime, ATADateUtils.getStrTime(new Date(item.endTime),"yyyy-MM-dd"));
				holder.setText(R.id.tv_leftDays, "剩余"+item.leftDays+"天");
				holder.setText(R.id.tv_remark, item.remark);
			}
		};
		alv_data.setAdapter(adapter);
	}

	private void loadEvent() {
		alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 is ignored, and position p maps to lstData index p - 1; e.g. a tap at
				// position 3 opens the third record.
				if (position != 0&&isClicked) {
					Intent intent = new Intent(getActivity(), MaintainReminderDisposeActivity.class);
					intent.putExtra("CUST_ID", lstData.get(position - 1).custId);
					intent.putExtra("CODE", lstData.get(position - 1).productCode);
					intent.putExtra("NAME", lstData.get(position - 1).maintainName);
					startActivityForResult(intent,REFRESH);
					isClicked=false;
				}
			}
		});
		alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				getData(1);
			}
		});
		alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getData(0);
			}
		});
		//查询监听
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting reloads from the first row with the new text; typing alone triggers
				// nothing.
				getData(0);
				return true;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK&&requestCode==REFRESH){
			getData(0);
		}
	}

	/**
	 * what 0 reloads from start 0, and what 1 pages from the current size; e.g. with 20 rows
	 * loaded, a page request sends start 20 and count 10.
	 */
	private void getData(final int what) {
		int start = 0;
		if (what == 1) {
			start = lstData.size();
		}
		OnlyUserIdKeyTimeListSend tempS = new OnlyUserIdKeyTimeListSend();
		tempS.userId = ddzCache.getAccountEncryId();
		tempS.start = start;
		tempS.count = 10;
		// A reload uses the current search text; paging keeps the text the shown list was
		// loaded with, so editing it without submitting does not change the next page's filter.
		final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
		tempS.key=key;
		String tempSend = tempS.getJsonString();

		DDZGetJason.getEnterpriseJasonData(getActivity(),
				ddzCache.getEnterpriseUrl(), "/myreminder/getmaintainList", tempSend,
				new IGetJason() {
					@Override
					public void onSuccess(String data) {
						Gson gson = new Gson();
						MaintainReminderList tempR = gson.fromJson(
								data, MaintainReminderList.class);
						// setResultSize receives this reply's row count, after a reload stores the
						// key and replaces the rows or a page appends them. On failure the
						// matching refresh or load indicator is still stopped so the list does not
						// stay busy, and the error text is shown in a toast.
						if (tempR.rc == 0) {
								// 刷新
								switch (what) {
									case 0:
										alv_data.onRefreshComplete();
										listKey = key;
										lstData.clear();
										lstData.addAll(tempR.records);
										break;
									case 1:
										alv_data.onLoadComplete();
										lstData.addAll(tempR.records);
										break;
								}
								alv_data.setResultSize(tempR.records.size());
								adapter.notifyDataSetChanged();
						} else {
							if (what == 0) {
								alv_data.onRefreshComplete();
							} else if (what == 1) {
								alv_data.onLoadComplete();
							}
							Toast.makeText(
									getActivity(),
									DDZResponseUtils.GetReCode(tempR),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
