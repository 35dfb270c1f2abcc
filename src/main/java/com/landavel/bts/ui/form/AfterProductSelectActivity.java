/*
 * Lets the user choose a part from a server list that can be searched and pages thirty rows at a
 * time, then returns the selection to the caller. The caller's products arrive in the "PRODUCES"
 * extra, and their codes are copied into codes, which marks rows as selected and stops the same
 * code from being added twice. Tapping a data row adds that part (if it is new) and returns the
 * whole product list with RESULT_OK before finishing. listKey keeps the paging filter the same as
 * the search text of the last successful reload.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.RepairPartsSellist;
import com.landavel.bts.business.jasondata.RepairPartsSellistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterProductSelectActivity extends DDZTitleActivity {

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	@ViewInject(R.id.alv_product)
	AutoListView alv_product;
	
	ArrayList<Product> listProducts;
	ArrayList<String> codes;
	/**
	 * These are the server rows shown on screen, and they are separate from listProducts, which is
	 * the selection that is sent back.
	 */
	ArrayList<RepairPartsSellist.Product> list;
	CommonATAAdapter<RepairPartsSellist.Product> ataAdapter;
	/** Search text that the rows currently in list were loaded with. */
	String listKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden even though the screen contains a search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_after_productselect);
		x.view().inject(this);
		initIntent();
		initView();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume reloads the first page with whatever text is in the search box at that
		// moment.
		getProductGet(0);
	}

	private void initEvent() {
		alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				getProductGet(1);
			}
		});
		alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getProductGet(0);
			}
		});
		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				getProductGet(0);
				return true;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false means that typing triggers no query; only submitting reloads.
				return false;
			}
		});
		alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// Position 0 is not a data row, so position n is read from list index n-1.
				if (position != 0) {
					String code = list.get(position - 1).code;
					// If an already chosen code is tapped, nothing is added, but the activity
					// still returns the unchanged list and finishes.
					if (!codes.contains(code)) {
						codes.add(code);
						ataAdapter.notifyDataSetChanged();
						Product product = new Product();
						product.code = code;
						product.name = list.get(position - 1).name;
						product.bland.name = list.get(position - 1).blandName;
						product.bland.code = list.get(position - 1).blandCode;
						product.model = list.get(position - 1).model;
						// A newly chosen part starts with a quantity of 1 and takes its price from
						// the server row.
						product.num = 1;
						product.price = list.get(position - 1).price;
						listProducts.add(product);
					}
					Intent intent = new Intent();
					intent.putExtra("PRODUCES", listProducts);
					setResult(RESULT_OK, intent);
					AfterProductSelectActivity.this.finish();
				}
			}
		});
	}
	private void initView() {
		setTitleBarText("选择配件材料");
		setTitleBarRightText("添加自购", new BarTitleATAView.IATATitleBarRightClick() {
			@Override
			public void onRightClick() {
				Intent intent = new Intent(AfterProductSelectActivity.this, AfterAddProductActivity.class);
				startActivity(intent);
			}
		});
		list = new ArrayList<RepairPartsSellist.Product>();
		ataAdapter = new CommonATAAdapter<RepairPartsSellist.Product>(this, list, R.layout.view_produce_add_list) {
			@Override
			public void convert(ViewATAHolder holder, RepairPartsSellist.Product product, int position) {
				// With blandName "A", name "B" and code "C" the text is "名称：A-B\n编码：C"; when
				// blandName is null or empty the prefix and dash are left out.
				holder.setText(R.id.tv_name, "名称：" + (product.blandName != null && !product.blandName.equals("") ? product.blandName + "-"
						: "") + product.name + "\n编码：" + product.code);
				holder.setText(R.id.tv_model, product.model);
				// The quantity is cast to int before it is shown, which drops any fractional part.
				holder.setText(R.id.tv_num, "" + (int) product.num);
				ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);
				FrameLayout fl_radio = (FrameLayout) holder.getView(R.id.fl_radio);
				// A row is marked selected when its code is in codes, and that includes parts
				// passed in by the caller.
				if (codes.contains(product.code)) {
					iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
				} else {
					iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
				}
			}
		};
		alv_product.setAdapter(ataAdapter);
	}

	private void initIntent() {
		listProducts = new ArrayList<Product>();
		// The "PRODUCES" extra is expected to be present, because the loop below calls size() on
		// the result.
		listProducts = getIntent().getParcelableArrayListExtra("PRODUCES");
		codes = new ArrayList<String>();
		for (int i = 0; i < listProducts.size(); i++) {
			codes.add(listProducts.get(i).code);
		}
	}
	
	/**
	 * 获取产品数据
	 * @param what 1,加载更多 0,刷新
	 */
	private void getProductGet(final int what) {
		int start = 0;
		if (what == 1) {
			// Load-more continues from the number of rows already held; with 30 rows shown it
			// requests start=30, count=30.
			start = list.size();
		}
		RepairPartsSellistSend send = new RepairPartsSellistSend();
		send.userId = ddzCache.getAccountEncryId();
		// A reload uses the current search text; paging keeps the text the shown list was
		// loaded with, so editing it without submitting does not change the next page's filter.
		final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
		send.key = key;
		send.start = start;
		send.count = 30;
		String jsonString = send.getJsonString();
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
				"/repairparts/sellist", jsonString, new IGetJason() {
					@Override
					public void onSuccess(String json) {
						RepairPartsSellist rspInfo = new Gson().fromJson(json, RepairPartsSellist.class);
						if (rspInfo.rc == 0) {
							ArrayList<RepairPartsSellist.Product> products = rspInfo.products;
							switch (what) {
							case 0:
								alv_product.onRefreshComplete();
								// listKey changes only when a reload succeeds, so a failed reload
								// leaves later pages filtered by the earlier text.
								listKey = key;
								list.clear();
								list.addAll(products);
								break;
							case 1:
								alv_product.onLoadComplete();
								list.addAll(products);
								break;
							default:
								break;
							}
							// The list view receives the row count of this page only.
							alv_product.setResultSize(products.size());
							ataAdapter.notifyDataSetChanged();
						} else {
							// The matching indicator is closed on error as well, and the server's
							// return code is then shown in a toast.
							if (what == 0) {
								alv_product.onRefreshComplete();
							} else if (what == 1) {
								alv_product.onLoadComplete();
							}
							Toast.makeText(AfterProductSelectActivity.this,DDZResponseUtils.GetReCode(rspInfo), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
