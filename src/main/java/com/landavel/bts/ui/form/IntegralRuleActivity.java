/*
 * Lets the user pick a score rule from a paged, searchable list and returns its ID and name to the
 * caller as the activity result. getData drives every fetch. A refresh (what 0) reloads from
 * offset 0 and replaces lstData, while a load-more (what 1) asks for the next 10 rules starting at
 * the current list size and appends them. The search keyword and the rule type chosen from the
 * popup under the title are kept in fields and sent with each request, so changing either restarts
 * from the first page. onCreate builds the popup and the adapter before it wires events and
 * fetches data.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.IntegralRule;
import com.landavel.bts.business.jasondata.IntegralRuleSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.PopCustTypeView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IntegralRuleActivity extends DDZTitleActivity {
	ArrayList<IntegralRule.Rule> lstData;
	CommonATAAdapter<IntegralRule.Rule> adapter;
	/**
	 * Empty means no keyword filter. It is set when a search is submitted and reset to empty when
	 * the search view closes.
	 */
	String searchContent = "";
	PopCustTypeView popCustTypeView;
	PopupWindow popupWindow;
	@ViewInject(R.id.tv_title)
	TextView tv_tpye_title;
	@ViewInject(R.id.alv_data)
	AutoListView alv_data;
	@ViewInject(R.id.iv_help)
	ImageView im_type;
	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	private ArrayList<CustType> lstCustType = new ArrayList<CustType>();
	/**
	 * Default type with code 0. It is listed first in the popup and stays selected until the user
	 * picks another.
	 */
	private CustType allType = new CustType(0, "积分规则");
	private CustType selectCustType = allType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_integral_rule);
		x.view().inject(this);
		// initType creates popupWindow and popCustTypeView, which the title click handler needs.
		initType();
		loadView();
		loadEvent();
		// Runs after loadView because the response callback writes into lstData and the adapter
		// created there.
		getData(0);
	}

	/**
	 * 加载控件
	 */
	private void loadView() {
		this.setTitleBarText("积分规则");
		im_type.setVisibility(View.VISIBLE);
		im_type.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_common_ddown));
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) im_type
				.getLayoutParams();
		// Sizes the dropdown icon to 10dp in each direction, converted to pixels; for example, at
		// density 3.0 it becomes 30 px.
		p.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics());
		p.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getResources().getDisplayMetrics());
		im_type.setLayoutParams(p);

		lstData = new ArrayList<IntegralRule.Rule>();
		adapter = new CommonATAAdapter<IntegralRule.Rule>(this, lstData,
				R.layout.item_integral_rule) {

			@Override
			public void convert(ViewATAHolder holder, IntegralRule.Rule item, int position) {
				holder.setText(R.id.tv_name, item.name);
			}
		};
		alv_data.setAdapter(adapter);
	}

	/**
	 * 加载事件
	 */
	private void loadEvent() {
		alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is not a rule. Rows are offset by one, so row n maps to lstData index
				// n-1.
				if (position == 0) {
					return;
				}
				// isClicked is cleared once the result is set, so further taps do not set it
				// again.
				if (isClicked) {
					Intent intent = new Intent();
					intent.putExtra("ID", lstData.get(position - 1).id);
					intent.putExtra("NAME", lstData.get(position - 1).name);
					setResult(RESULT_OK, intent);
					finish();
					isClicked = false;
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
		rl_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// The text is read from the view rather than from the query argument. The list
				// then restarts from the first page.
				searchContent = sav_search.getSearchviewText();
				getData(0);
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
				// Closing with no active search skips the reload. Otherwise the keyword is cleared
				// and the full list is fetched again.
				if (ATAStringUtils.isNullOrEmpty(searchContent)) {
					return false;
				}
				searchContent = "";
				getData(0);
				return false;
			}
		});
	}

	/**
	 * 显示popwindow
	 */
	private void showPopupWindow() {
		// Acts as a toggle: a title click while the popup is showing dismisses it.
		if (!popupWindow.isShowing()) {
			popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// The popup is shown under the title text view, shifted 50 px to the left.
			popupWindow.showAsDropDown(tv_tpye_title, -50, 0);
			popCustTypeView
					.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {

						@Override
						public void onCustTypeSelect(CustType custType) {
							// Picking a type restarts paging through getData(0) and puts the
							// type's name in the title.
							selectCustType = custType;
							getData(0);
							tv_tpye_title.setText(selectCustType.name);
							popupWindow.dismiss();
						}
					});
		} else {
			popupWindow.dismiss();
		}
	}

	private void getData(final int what) {
		Log.i("DDZTAG", "getCustomerGetlist " + what);
		int start = 0;
		// The load-more offset is the number of rules already loaded. For example, with 23 rules
		// shown, the next request asks for start 23 and count 10.
		if (what == 1) {
			start = lstData.size();
		} else {
			start = 0;
		}

		IntegralRuleSend integralRuleSend = new IntegralRuleSend();
		integralRuleSend.userId = ddzCache.getAccountEncryId();
		integralRuleSend.start = start;
		integralRuleSend.count = 10;
		integralRuleSend.key = searchContent;
		// The selected type's code is sent as the filter; with the default type this is 0.
		integralRuleSend.type = selectCustType.code;

		String json = integralRuleSend.getJsonString();

		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/score/getrulelist", json, new IGetJason() {

					@Override
					public void onSuccess(String remark) {
						IntegralRule integralRule = new Gson().fromJson(remark,
								IntegralRule.class);
						// On a nonzero rc, the refresh or load-more state is completed too, and an
						// error toast is shown.
						if (integralRule.rc == 0) {
							switch (what) {
							case 0:
								alv_data.onRefreshComplete();
								lstData.clear();
								lstData.addAll(integralRule.rules);
								break;
							case 1:
								alv_data.onLoadComplete();
								lstData.addAll(integralRule.rules);
								break;
							}
							// Passes the size of the page just received, not the total loaded, to
							// the list view.
							alv_data.setResultSize(integralRule.rules.size());
							adapter.notifyDataSetChanged();
						} else {
							if (what == 0) {
								alv_data.onRefreshComplete();
							} else if (what == 1) {
								alv_data.onLoadComplete();
							}
							Toast.makeText(IntegralRuleActivity.this,
									DDZResponseUtils.GetReCode(integralRule),
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	/**
	 * 规则类型
	 */
	private void initType() {
		// Codes 4 and 5 go into the request's type field when the matching entry is chosen.
		CustType _behaviorType = new CustType(4, "行为积分");
		CustType _projectType = new CustType(5, "项目积分");
		lstCustType.add(allType);
		lstCustType.add(_behaviorType);
		lstCustType.add(_projectType);

		popCustTypeView = new PopCustTypeView(this);
		popCustTypeView.refreshCustTypes(lstCustType);

		popupWindow = new PopupWindow(popCustTypeView);
		// The background drawable together with outside-touchable lets touches outside the popup
		// dismiss it. Focusable lets the popup take input focus while it is shown.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
}
