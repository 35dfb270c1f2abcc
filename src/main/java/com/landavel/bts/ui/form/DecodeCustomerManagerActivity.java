/*
 * Lists reported projects of one type (`from`), loading them ten at a time from
 * /wholesalerprojectparation/getdecorationlist into an auto-paging list. Search submit, the
 * customer-type popup, the date filter, deletes and results from the operate screen all write into
 * the shared getDecorationListSend or selectCustType, then reload from the start through
 * getCustomerGetlist(0). Pull-to-load appends the next page with getCustomerGetlist(1). onCreate's
 * order matters: injection before initIntent, which writes tv_title; initView creating `list`
 * before initEvent and the first load read it.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.DeleteSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.GetDecorationList;
import com.landavel.bts.business.jasondata.wholesalerprojectmanager.GetDecorationListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户管理首页
 */
public class DecodeCustomerManagerActivity extends DDZTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decode_customermanager);
		x.view().inject(this);
		initIntent();
		initView();
		initEvent();
		// what=0 replaces the list from offset 0, and what=1 appends the page after the rows
		// already shown.
		getCustomerGetlist(0);
	}

	@ViewInject(R.id.alv_custom)
	AutoListView alv_custom;

	private CommonATAAdapter<GetDecorationList.Record> adapter;
	/**
	 * The adapter holds this same instance, so rows change only through in-place clear/addAll
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<GetDecorationList.Record> list;
	/** Search text that the rows currently in list were loaded with. */
	private String listKey;
	private int from; // 0 家装 1 工程 2 集团

	@Event({R.id.fl_back, R.id.fl_inputcustomer, R.id.ll_popshow})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_back:
				finish();
				break;
			case R.id.fl_inputcustomer:
				// Type 0 opens the home add screen with no extras, and other types open the other
				// add screen with FROM. Each launch sets isClicked false, so repeat taps start
				// nothing while it stays false.
				if (from == 0) {
					if (isClicked) {
						startActivity(new Intent(this, DecodeHomeCustomerAddActivity.class));
						isClicked = false;
					}
				} else {
					if (isClicked) {
						Intent intent = new Intent(this, DecodeOtherCustomerAddActivity.class);
						intent.putExtra("FROM", from);
						startActivity(intent);
						isClicked = false;
					}
				}
				break;
			case R.id.ll_popshow:
				showCustTypePopupWindow();
				break;
		}
	}

	private void initEvent() {
		alv_custom.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getCustomerGetlist(1);
			}
		});
		alv_custom.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getCustomerGetlist(0);
			}
		});

		alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position 0 is skipped and rows are read at i-1, so the list's first position is
				// treated as a header; tapping position 3 opens list.get(2).
				if (i != 0) {
					if (isClicked) {
						Intent intent = new Intent(DecodeCustomerManagerActivity.this,
								DecodeCustomerDetailActivity.class);
						intent.putExtra("FROM", from);
						intent.putExtra("DEPART_ID", list.get(i - 1).id);
						// The row status goes along as CUSTOM_TYPE, so the detail screen shows its
						// loss tab for status -2.
						intent.putExtra("CUSTOM_TYPE", list.get(i - 1).status);
						startActivity(intent);
						isClicked = false;
					}
				}
			}
		});

		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting always reloads from offset 0 with the new text. Text changes return
				// false and load nothing.
				getCustomerGetlist(0);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		tv_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupFilterWindow.showAsDropDown(view, 0, 0);
				// The callback is set again on every opening. Submit reloads the first page with
				// the time fields the filter wrote into getDecorationListSend, then closes the
				// popup.
				popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
					@Override
					public void onSubmit() {
						getCustomerGetlist(0);
						popupFilterWindow.dismiss();
					}
				});
			}
		});

	}

	private void initView() {
		list = new ArrayList<>();
		adapter = new CommonATAAdapter<GetDecorationList.Record>(this, list,
				R.layout.item_decode_customermana) {
			@Override
			public void convert(ViewATAHolder holder, final GetDecorationList.Record item, int position) {

				holder.setText(R.id.tv_code, "项目编码：" + item.code);
				TextView tv_status=(TextView)holder.getView(R.id.tv_status);

				tv_status.setText(getStatus(item.status));
				tv_status.setTextColor(getResources().getColor(getstatusColor(item.status)));

				if (from == 0) {
					holder.setText(R.id.tv_name, "客户名称：" + item.name);
				} else {
					holder.setText(R.id.tv_name, "工程名称：" + item.name);
				}
				// preparationTime is taken as epoch milliseconds by Date.
				holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.preparationTime),"yyyy-MM-dd"));
				holder.setText(R.id.tv_addr,item.address);
				// The operate button shows for status 1, 2 and any value above 3, and the click
				// handler checks the same rule before opening the operate screen.
				if(item.status>0&&item.status!=3){
					holder.getView(R.id.ll_select).setVisibility(View.VISIBLE);
				}else{
					holder.getView(R.id.ll_select).setVisibility(View.GONE);
				}

				holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(item.status>0&&item.status!=3){
							if (isClicked) {
								Intent intent = new Intent(DecodeCustomerManagerActivity.this,
										DecodeCustomerOpeActivity.class);
								intent.putExtra("DEPART_ID", item.id);
								intent.putExtra("FROM", from);
								intent.putExtra("PRODUCT_TYPE", item.status);
								// Started for result with REFRESH, so onActivityResult reloads the
								// list when this screen returns RESULT_OK.
								startActivityForResult(intent, REFRESH);
								isClicked = false;
							}
						}else{
							Toast.makeText(DecodeCustomerManagerActivity.this, "不能操作", Toast.LENGTH_SHORT).show();
						}

					}
				});

				// Edit and delete appear only for status -1 and 0, and their listeners are
				// attached only in this branch.
				if(item.status==-1||item.status==0){
					holder.getView(R.id.ll_operate).setVisibility(View.VISIBLE);

					holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							new DeleteLogUtil(DecodeCustomerManagerActivity.this, new DeleteLogUtil.IButtonCallBack() {
								@Override
								public void confirmClick() {
									// Runs only after the dialog is confirmed. deleteRecord
									// reloads the list itself when the server reports success.
									deleteRecord(item.id);
								}
							}).showDialog("确定删除？");
						}
					});

					holder.getView(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent ;
							// The add screens are reused for editing, with the row's id passed as
							// DEPART_ID.
							if (from == 0) {
								intent = new Intent(DecodeCustomerManagerActivity.this, DecodeHomeCustomerAddActivity.class);
							} else {
								intent = new Intent(DecodeCustomerManagerActivity.this, DecodeOtherCustomerAddActivity.class);
							}
							intent.putExtra("DEPART_ID", item.id);
							intent.putExtra("FROM", from);
							startActivity(intent);
						}
					});
				}else{
					holder.getView(R.id.ll_operate).setVisibility(View.GONE);
				}
			}
		};

		alv_custom.setAdapter(adapter);
		popCustTypeView = new PopCustTypeView(this);
		List<CustType> lstCustType = CustType.getLstCustTypeDecode();
		popCustTypeView.refreshCustTypes(lstCustType);
		popupWindow = new PopupWindow(popCustTypeView);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 设置点击窗口外边窗口消失
		popupWindow.setFocusable(true);
		initFilter();
	}

	private void initFilter() {
		FilterData filterData = new FilterData();
		//构建日期
		FilterData.Filter dateFilter = new FilterData.Filter("类别", FilterData.TYPE_DATE_CHOCE,
				FilterData.getDateChoceFilter("全部"), new FilterData.Filter.DateTypeSubmitCallback() {
			@Override
			public void onSubmit(FilterData.Filter.ListData data, long beginTime, long endTime) {
				getDecorationListSend.timeType = data.code;
				if (data.name.equals("自定义")) {
					getDecorationListSend.beginTime = beginTime;
					getDecorationListSend.endTime = endTime;
				} else {
					getDecorationListSend.beginTime = 0;
					getDecorationListSend.endTime = 0;
				}
			}
		});

		filterData.lstFilter.add(dateFilter);
		popFilterView = new PopFilterView(this, filterData);
		popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
	}

	private PopupWindow popupFilterWindow;
	PopupWindow popupWindow;
	CustType selectCustType; // 客户类型筛选
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;

	@ViewInject(R.id.tv_backmoney)
	TextView tv_backmoney;

	PopCustTypeView popCustTypeView;

	/**
	 * One request object is reused by every load. getCustomerGetlist overwrites user, type,
	 * paging, key and status on each call, but the time fields keep whatever the date filter last
	 * wrote.
	 */
	private GetDecorationListSend getDecorationListSend = new GetDecorationListSend();
	@ViewInject(R.id.tv_screen)
	TextView tv_screen;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_totalmoney)
	TextView tv_totalmoney;
	private PopFilterView popFilterView;

	private void showCustTypePopupWindow() {
		if (!popupWindow.isShowing()) {
			popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置显示位置
			popupWindow.showAsDropDown(tv_title, -50, 0);
			// Picking a type stores it for getCustTypeSend, shows its name as the title and
			// reloads from offset 0.
			popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
				@Override
				public void onCustTypeSelect(CustType custType) {
					selectCustType = custType;
					popupWindow.dismiss();
					tv_title.setText(selectCustType.name);
					getCustomerGetlist(0);
				}
			});
		}
	}

	private void initIntent() {
		// Any value other than 0, 1 or 2, including the -1 default, leaves the title as the layout
		// set it.
		from = getIntent().getIntExtra("FROM", -1);
		switch (from) {
			case 0:
				tv_title.setText("家装报备");
				break;
			case 1:
				tv_title.setText("工程报备");
				break;
			case 2:
				tv_title.setText("集团报备");
				break;
		}
	}

	private void getCustomerGetlist(final int what) {
		int start = 0;
		if (what == 1) {
			// Paging starts at the current row count; with 20 rows shown, the next request asks
			// for start=20, count=10.
			start = list.size();
		}
		getDecorationListSend.userId = ddzCache.getAccountEncryId();
		getDecorationListSend.decorationeType = from;
		getDecorationListSend.count = 10;
		getDecorationListSend.start = start;
		// A reload uses the current search text; paging keeps the text the shown list was
		// loaded with, so editing it without submitting does not change the next page's filter.
		final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
		getDecorationListSend.key = key;
		// -3 is sent when no customer type has been picked.
		getDecorationListSend.status = getCustTypeSend();

		String json = getDecorationListSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/getdecorationlist", json, new IGetJason() {
					@Override
					public void onSuccess(String param) {
						GetDecorationList getDecorationList = new Gson().fromJson(param, GetDecorationList.class);
						// rc 0 means success. totalNum and infoNum then fill the two count views
						// whichever mode ran.
						if (getDecorationList.rc == 0) {
							tv_totalmoney.setText(getDecorationList.totalNum + "");
							tv_backmoney.setText(getDecorationList.infoNum + "");
							ArrayList<GetDecorationList.Record> records = getDecorationList.records;
							switch (what) {
								case 0:
									alv_custom.onRefreshComplete();
									// listKey changes only on a successful reload, so after a
									// failed reload paging keeps the key of the rows still shown.
									listKey = key;
									list.clear();
									list.addAll(records);
									break;
								case 1:
									alv_custom.onLoadComplete();
									list.addAll(records);
									break;
							}
							// The row count of this page is passed on, for example 10 for a full
							// page or fewer at the end.
							alv_custom.setResultSize(records.size());

							adapter.notifyDataSetChanged();
						} else {
							// On failure the list is left as is, only the indicator this request
							// started is stopped, and the server's code is shown.
							if (what == 0) {
								alv_custom.onRefreshComplete();
							} else if (what == 1) {
								alv_custom.onLoadComplete();
							}
							Toast.makeText(DecodeCustomerManagerActivity.this,
									DDZResponseUtils.GetReCode(getDecorationList), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void deleteRecord(long id) {
		DeleteSend deleteSend = new DeleteSend();
		deleteSend.userId = ddzCache.getAccountEncryId();
		deleteSend.id = id;
		String json = deleteSend.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/wholesalerprojectparation/decorationdel", json, new IGetJason() {
			@Override
			public void onSuccess(String param) {
				OnlyRc onlyRc = new Gson().fromJson(param, OnlyRc.class);
				// A successful delete reloads from offset 0, so the removed row disappears and
				// paging restarts.
				if (onlyRc.rc == 0) {
					Toast.makeText(DecodeCustomerManagerActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
					getCustomerGetlist(0);
				} else {
					Toast.makeText(DecodeCustomerManagerActivity.this, DDZResponseUtils.GetReCode(onlyRc), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private int getCustTypeSend() {
		if (selectCustType == null)
			return -3;
		else
			return selectCustType.code;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results leave the list unchanged.
		if (resultCode == RESULT_OK&&requestCode==REFRESH) {

			getCustomerGetlist(0);
		}
	}
	private static final int REFRESH = 222;
	/**
	 * Maps a status to a colour resource. 3 and unlisted statuses fall back to black4_all, so 3
	 * shares its label with 2 but not its colour.
	 */
	private int getstatusColor(int status) {
		switch (status) {
			case -1: return R.color.assist_blue;
			case 0: return R.color.assist_orange;
			case 1: return R.color.base_red;
			case 2: return R.color.actionsheet_blue;
			case -2: return R.color.type_ywg;
		}
		return R.color.black4_all;
	}
	/**
	 * Statuses 2 and 3 return the same label, and any unlisted status gets the default text.
	 */
	public String getStatus(int status) {
		switch (status) {
			case -1:
				return "登录失败";
			case 0:
				return "登录中";
			case 1:
				return "登录成功";
			case 2:
				return "签约成功";
			case 3:
				return "签约成功";
			case -2:
				return "丢单";
			default:
				return "其他";
		}
	}

}
