/*
 * Shows a paged list of audit check lists copied to the current user, for the audit type given in
 * the fragment arguments. Rows are fetched from the enterprise endpoint /audit/getcclist, 20 at a
 * time. Pull-to-refresh, search submit, search close and each onResume reload from the first row.
 * Scrolling to the end appends the next page. lstRecord is the one list that the adapter renders
 * and the request code mutates. A tap converts the chosen record into an AuditGetlist.Record and
 * opens AuditDetailActivity.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AuditGetlist;
import com.landavel.bts.business.jasondata.audit.AuditGetCheckList;
import com.landavel.bts.business.jasondata.audit.AuditGetCheckListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.AuditDetailActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 抄送给我的单子列表
 * 
 * 
 */

@ContentView(R.layout.fragment_project_todispatch)
public class CopyToMyAuditListFragment extends DDZFragment {

	@ViewInject(R.id.lv_todispatch)
	AutoListView lv_todispatch;
	
	@ViewInject(R.id.ll_noinfo)
	LinearLayout ll_noinfo;

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;


	/**
	 * loadView builds the adapter over this same lstRecord instance. getAuditGetlist therefore
	 * clears and appends to lstRecord in place and then calls notifyDataSetChanged, rather than
	 * assigning a new list.
	 */
	CommonATAAdapter<AuditGetCheckList.Record> recordCommonATAAdapter;
	ArrayList<AuditGetCheckList.Record> lstRecord;
	/** Search text that the rows currently in lstRecord were loaded with. */
	private String listKey;
	private View mView;

	/**
	 * Read from the ITEM_NAME and ITEM_CODE arguments. auditTypeId is sent as the request type and
	 * picks the row layout in convert, and auditTypeName prefixes the serial and reason labels.
	 */
	String auditTypeName;
	int auditTypeId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its listeners are built only once. A recreated fragment view reuses mView
		// and keeps the rows already loaded.
		if (mView == null) {
			mView = x.view().inject(this, inflater, container);
			initIntent();
			loadView();
			loadEvent();
		}

		// A reused view may still be attached to its former container, and Android rejects adding
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		return mView;
	}

	private void initIntent() {
		Bundle bundle = getArguments();

		// getArguments must be non-null here. getInt yields 0 when ITEM_CODE is absent, which
		// falls to the default branch of the switch in convert.
		auditTypeName = bundle.getString("ITEM_NAME");
		auditTypeId = bundle.getInt("ITEM_CODE");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the detail screen, so the shown rows are
		// replaced by a fresh first page that uses the current search text.
		loadInfo();
	}

	private void loadInfo() {

		getAuditGetlist(0);
	}

	private void loadEvent() {

		lv_todispatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// isClicked gates navigation: it is cleared after the detail screen starts, so a
				// second quick tap opens nothing until the flag is set true again.
				if (isClicked) {
					// Position 0 is not a record, so positions are shifted by one: tapping
					// position 3 opens lstRecord.get(2).
					if (arg2 != 0) {
						AuditGetCheckList.Record record = lstRecord.get(arg2 - 1);
						
						Intent intent = new Intent(getActivity(),
								AuditDetailActivity.class);
						
						// The detail screen receives an AuditGetlist.Record under PARCELABLE, so
						// each field of the check-list record is copied across, including the
						// nested customer fields.
						AuditGetlist.Record rec = new AuditGetlist.Record();
						rec.code = record.code;
						rec.createUser = record.createUser;
						rec.name = record.name;
						rec.remark = record.remark;
						rec.status = record.status;
						rec.time = record.time;
						rec.type = record.type;
						rec.customer.type = record.customer.type;
						rec.customer.addr = record.customer.addr;
						rec.customer.custCode = record.customer.custCode;
						rec.customer.custId = record.customer.custId;
						rec.customer.custName = record.customer.custName;
						rec.customer.custType= record.customer.custType;
						
						intent.putExtra("PARCELABLE", rec);
						intent.putExtra("FROM", "DETAIL");
						
						startActivity(intent);
						
						isClicked = false;
					}
				}
			}
		});

		lv_todispatch.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Mode 1 appends the next page after the rows already held, while every other
				// listener here reloads with mode 0.
				getAuditGetlist(1);
			}
		});
		lv_todispatch.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getAuditGetlist(0);
			}
		});
		
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The query argument is not used; getAuditGetlist reads the text from sav_search
				// itself.
				getAuditGetlist(0);
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
			
			@Override
			public boolean onClose() {
				// Closing the search reloads the first page with whatever text sav_search returns
				// at that moment.
				getAuditGetlist(0);
				return false;
			}
		});
	}

	private void loadView() {
		lstRecord = new ArrayList<AuditGetCheckList.Record>();
		recordCommonATAAdapter = new CommonATAAdapter<AuditGetCheckList.Record>(
				getActivity(), lstRecord, R.layout.view_listline_audit_item) {

			@Override
			public void convert(ViewATAHolder holder, AuditGetCheckList.Record item, int positon) {
				// Every row shows the creator, the date with item.time as epoch milliseconds, and
				// a serial line. The switch then fills tv_customer. Each listed type hides
				// ll_addr, and only the default branch shows an address.
				holder.setText(R.id.tv_name, "发起人: " + item.createUser);
				holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.time),"yyyy-MM-dd"));
				holder.setText(R.id.tv_serial,auditTypeName+ "编号: " + item.code);
				switch (auditTypeId) {
				case 15:
				case 16:
					holder.getView(R.id.ll_addr).setVisibility(View.GONE);
					holder.setText(R.id.tv_customer, "供应商名称: "
							+ item.customer.custName);
					break;

				case 10:
					((LinearLayout) holder.getView(R.id.ll_addr))
							.setVisibility(View.GONE);
					holder.setText(R.id.tv_customer, "积分规则: "
							+ (item.remark != null ? item.remark : ""));
					break;

				case 11:
					((LinearLayout) holder.getView(R.id.ll_addr))
							.setVisibility(View.GONE);
					holder.setText(R.id.tv_customer, "报销明细: "
							+ (item.remark != null ? item.remark : ""));
					break;

				case 13:
					holder.getView(R.id.ll_addr).setVisibility(View.GONE);
					// Type 13 overwrites the serial label set above with its own fixed prefix.
					holder.setText(R.id.tv_serial, "通用审批编号: " + item.code);
					holder.setText(R.id.tv_customer, "审批内容: "
							+ (item.remark != null ? item.remark : ""));
					break;

				case 20:
				case 21:
				case 22:
				case 23:
					holder.getView(R.id.ll_addr).setVisibility(View.GONE);
					holder.setText(R.id.tv_customer, auditTypeName + "事由: "
							+ (item.remark != null ? item.remark : ""));
					break;

				case 19:
					holder.getView(R.id.ll_addr).setVisibility(View.GONE);
					holder.setText(R.id.tv_customer, "付款单内容: "
							+ (item.remark != null ? item.remark : ""));
					break;  
					
				case 36:
					holder.getView(R.id.ll_addr).setVisibility(View.GONE);
					holder.setText(R.id.tv_customer, "支出内容: "
							+ (item.remark != null ? item.remark : ""));
					break;   
					
				case 37:
					holder.getView(R.id.ll_addr).setVisibility(View.GONE);
					holder.setText(R.id.tv_customer, "收入内容: "
							+ (item.remark != null ? item.remark : ""));
					break;   
					
				case 38:
					holder.getView(R.id.ll_addr).setVisibility(View.GONE);
					holder.setText(R.id.tv_customer, "申请原因: "
							+ (item.remark != null ? item.remark : ""));
					break;   
					
				case 12:
					((LinearLayout) holder.getView(R.id.ll_addr))
							.setVisibility(View.GONE);
					// custType 1 selects the loan labels and any other value selects the repayment
					// labels. In both cases the amount text comes from customer.addr, or is empty
					// when that is null.
					if (item.customer.custType==1) { // 借款
					
						holder.setText(R.id.tv_serial,"借款编号: "+ item.code);
						holder.setText(R.id.tv_customer, "借款金额: "
								+ ((item.customer.addr != null ? item.customer.addr : "")));	
					} else { // 还款
						holder.setText(R.id.tv_serial,"还款编号: "+ item.code);
						holder.setText(R.id.tv_customer, "还款金额: "
								+ ((item.customer.addr != null ? item.customer.addr : "")));
					}
					break;   
					
				default:
					holder.setText(R.id.tv_customer, "客户名称: "
							+ item.customer.custName);
					holder.setText(R.id.tv_address, item.customer.addr);
					break;
				}
			}
		};
		lv_todispatch.setAdapter(recordCommonATAAdapter);

	}

	private void getAuditGetlist(final int what) {
		// what selects the mode: 0 reloads from row 0, and 1 pages from the current row count. For
		// example, with 40 rows shown, paging asks for start 40 and count 20.
		int start = 0;
		if (what == 1) {
			start = lstRecord.size();
		}
		AuditGetCheckListSend auditGetlistSend = new AuditGetCheckListSend();
		String userId = ddzCache.getAccountEncryId();
		auditGetlistSend.userId = userId;
		auditGetlistSend.type = auditTypeId;
		auditGetlistSend.count = 20;
		auditGetlistSend.start = start;
		auditGetlistSend.status = 0;
		// A reload uses the current search text; paging keeps the text the shown list was
		// loaded with, so editing it without submitting does not change the next page's filter.
		final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
		auditGetlistSend.key = key;
		String jsondata = auditGetlistSend.getJsonString();
		// The reply is handled in the IGetJason callback. Each branch ends the matching refresh or
		// load state so the list view stops its progress indicator.
		DDZGetJason.getEnterpriseJasonData(getActivity(),
				ddzCache.getEnterpriseUrl(), "/audit/getcclist", jsondata,
				new IGetJason() {

					@Override
					public void onSuccess(String result) {
						AuditGetCheckList auditGetList = (new Gson()).fromJson(
								result, AuditGetCheckList.class);
						if (auditGetList.rc == 0) {
							if (what == 0) {
								lv_todispatch.onRefreshComplete();
								// Recorded only when a reload succeeds. A failed reload keeps the
								// earlier key, so paging stays consistent with the rows still
								// shown.
								listKey = key;
								lstRecord.clear();
								lstRecord.addAll(auditGetList.records);
								// An empty first page shows ll_noinfo and registers it as the
								// list's empty view. An empty load-more page leaves ll_noinfo
								// untouched.
								if (lstRecord.size() <= 0) {
									ll_noinfo.setVisibility(View.VISIBLE);
									lv_todispatch.setEmptyView(ll_noinfo);
								} else {
									ll_noinfo.setVisibility(View.GONE);
								}
							} else if (what == 1) {
								lv_todispatch.onLoadComplete();
								lstRecord.addAll(auditGetList.records);
							}
							// Runs in both modes with the size of the page just received, which
							// can be 0.
							lv_todispatch
									.setResultSize(auditGetList.records.size());
							recordCommonATAAdapter.notifyDataSetChanged();
						} else {
							// If rc is non-zero, the refresh or load state is ended and a toast is
							// shown. lstRecord and the adapter keep their current rows.
							if (what == 0) {
								lv_todispatch.onRefreshComplete();
							} else if (what == 1) {
								lv_todispatch.onLoadComplete();
							}
							Toast.makeText(getActivity(),
									DDZResponseUtils.GetReCode(auditGetList),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

}
