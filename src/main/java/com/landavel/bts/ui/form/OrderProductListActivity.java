/*
 * Shows a paged, searchable list of wholesale products from the enterprise server and lets the
 * user tick products to hand back to the calling screen. initIntent reads the caller's options and
 * the products already picked into list, and builds codes as the matching set of picked product
 * codes. initView builds the row adapter over lstProduct and loads the first page. initEvent wires
 * pull-to-refresh, load-more and search submit, which all go through getProductGet. Tapping the
 * title opens a type picker whose result sets typeCode and reloads, and confirm returns list to
 * the caller under "PRODUCES".
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OrderDemand.ProductGetWholeSaleProduct;
import com.landavel.bts.business.jasondata.OrderDemand.ProductGetWholeSaleProductSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 营销订单(选择产品)
 */
public class OrderProductListActivity extends DDZTitleActivity {
	@ViewInject(R.id.ll_title)
	LinearLayout ll_title;
	@ViewInject(R.id.iv_title)
	ImageView iv_title;
	@ViewInject(R.id.tv_title)
	TextView tv_title;

	@ViewInject(R.id.sav_search)
	SearchATAView sav_search;
	@ViewInject(R.id.alv_product)
	AutoListView alv_product;
	@ViewInject(R.id.fl_confirm)
	FrameLayout fl_confirm;
	@ViewInject(R.id.fl_back)
	FrameLayout fl_back;

	/**
	 * Set to 11 only when the caller passes FROM=11, which makes getProductGet call
	 * /product/getwholesaleallproduct instead of /product/getwholesaleproduct.
	 */
	private int fromTag;
	/**
	 * Read from the Intent only when FROM is 12; when true, each row's name text gains a third
	 * line with item.storeNum.
	 */
	private boolean isShowKucun = false;
	CommonATAAdapter<ProductGetWholeSaleProduct.Product> commonATAAdapter;
	/**
	 * Rows backing the adapter; the adapter was built over this same object, so it is cleared and
	 * refilled in place and never reassigned.
	 */
	ArrayList<ProductGetWholeSaleProduct.Product> lstProduct;
	/**
	 * One request object reused for every page; getProductGet overwrites each field it sends
	 * before every call.
	 */
	ProductGetWholeSaleProductSend productGetWholeSaleProductSend = new ProductGetWholeSaleProductSend();
	/**
	 * Null until the type picker returns, so the first load sends a null productType.
	 */
	private String typeCode;
	private long wholesalerId;
	/**
	 * Products to return to the caller; null when no "PRODUCES" extra was passed, in which case
	 * rows hide their tick control and no item click listener is set.
	 */
	ArrayList<Product> list;
	/**
	 * Codes of the products in list, kept in step with it; a row is shown ticked, and a tap adds
	 * rather than removes, according to membership here.
	 */
	ArrayList<String> codes;
	/** Search text that the rows currently in lstProduct were loaded with. */
	private String listKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_productlist);
		// Views must be injected before initIntent, which sets a listener on alv_product.
		x.view().inject(this);
		initIntent();
		initView();
		initEvent();

	}

	private void initEvent() {
		alv_product.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more appends the next page after the rows already shown.
				getProductGet(1);
			}
		});
		alv_product.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads from position 0 and replaces the rows.
				getProductGet(0);
			}
		});

		sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting a search reloads from the start with the new text, which also becomes
				// listKey on success.
				getProductGet(0);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
	}

	public void judgeActivity() {
		Intent intent = new Intent(this, SelectProductTypeTreeActivity.class);
		// onActivityResult does not check request code 987; this is the only launch in the class
		// whose OK result it handles.
		this.startActivityForResult(intent, 987);
	}

	private void initView() {
		tv_title.setText("产品选择");
		fl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fl_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		// The title bar, its icon and its text all open the type picker.
		ll_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				judgeActivity();
			}
		});

		iv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				judgeActivity();
			}
		});

		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				judgeActivity();
			}
		});

		lstProduct = new ArrayList<>();
		commonATAAdapter = new CommonATAAdapter<ProductGetWholeSaleProduct.Product>(
				this, lstProduct, R.layout.item_order_product) {
			@Override
			public void convert(ViewATAHolder helper,
								final ProductGetWholeSaleProduct.Product item, int position) {
				// A "brand-" prefix is added only when blandName is non-null and non-empty, e.g.
				// blandName "A", name "B" gives "名称：A-B".
				if (isShowKucun)
					helper.setText(R.id.tv_name,
							"名称："
									+ (((item.blandName == null) || item.blandName
									.equals("")) ? ""
									: item.blandName + "-") + item.name
									+ "\n编码：" + item.code + "\n库存：" + item.storeNum);
				else
					helper.setText(R.id.tv_name,
							"名称："
									+ (((item.blandName == null) || item.blandName
									.equals("")) ? ""
									: item.blandName + "-") + item.name
									+ "\n编码：" + item.code);
				helper.setText(R.id.tv_model, item.model);
				helper.setText(R.id.tv_num, item.price + "");
				final ImageView iv_radio = helper
						.getView(R.id.iv_radio);
				final FrameLayout radioView = helper
						.getView(R.id.fl_radio);
				// Without a caller-supplied list there is nothing to collect picks into, so the
				// tick control is hidden.
				if (list == null)
				{
					radioView.setVisibility(View.GONE);
				}
				else
				{
					// The tick is derived from codes on each bind, not from item.selected, so
					// recycled views and reloaded rows show the current choice.
					if(codes.contains(item.code))
					{
						iv_radio.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_common_selected));
					}
					else
					{
						iv_radio.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_common_unselected));
					}

					// The listener is set again on each bind so it captures this row's item and
					// iv_radio.
					radioView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Product product = new Product();
							product.id = item.id;
							product.type.name = item.typeName;
							product.code = item.code;
							product.name = item.name;
							product.bland.code = item.blandCode;
							product.bland.name = item.blandName;
							product.model = item.model;
							product.price = item.price;
							product.warranty = item.warranty;
							// The new state is the opposite of the row's membership in codes.
							item.selected = !codes.contains(item.code);
							if (item.selected) {
								iv_radio.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.ic_common_selected));
								// Guard keeps list and codes free of duplicate codes.
								if (!codes.contains(item.code))
								{
									list.add(product);
									codes.add(item.code);
								}
							} else {
								iv_radio.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.ic_common_unselected));
								if(codes.contains(item.code))
								{
									list.remove(product);
									if(!list.remove(item))
									{
										for(int j=0;j<list.size();j++)
										{
											Product product_temp = list.get(j);
											if(product_temp.code.equals(item.code))
											list.remove(product_temp);
										}

									}
									// The code leaves codes after the list entries for it are
									// removed.
									codes.remove(item.code);
								}
							}

						}
					});
				}
			}

		};

		// The adapter is attached before the first load so the reply's notifyDataSetChanged
		// reaches it.
		alv_product.setAdapter(commonATAAdapter);
		getProductGet(0);
	}

	private void initIntent() {
		Intent intent = this.getIntent();
		// A missing FROM defaults to 0, which matches neither 11 nor 12.
		if (intent.getIntExtra("FROM", 0) == 11)
			fromTag = 11;
		if (intent.getIntExtra("FROM", 0) == 12) {
			isShowKucun = intent.getBooleanExtra("isShowKucun", false);
		}
		// A missing CUST_ID defaults to 0, which is sent as wholesalerId.
		wholesalerId = intent.getLongExtra("CUST_ID", 0);
		list = new ArrayList<>();
		// Replaces the empty list just created; the result is null when the extra is absent.
		list = intent.getParcelableArrayListExtra("PRODUCES");
		// Returning here leaves codes null and skips the item click listener, so picking is off
		// for the whole screen.
		if (list == null) return;
		// Seeds codes from the products the caller passed, so they show as ticked.
		codes = new ArrayList<>();
		for(int i=0;i<list.size();i++)
		{
			codes.add(list.get(i).code);
		}
		alv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Product product = new Product();
				// position - 1 maps the list position to lstProduct, treating position 0 as a
				// non-data row.
				product.id = lstProduct.get(position-1).id;
				product.type.name = lstProduct.get(position-1).typeName;
				product.code = lstProduct.get(position-1).code;
				product.name = lstProduct.get(position-1).name;
				product.bland.code = lstProduct.get(position-1).blandCode;
				product.bland.name = lstProduct.get(position-1).blandName;
				product.model = lstProduct.get(position-1).model;
				product.price = lstProduct.get(position-1).price;
				product.warranty = lstProduct.get(position-1).warranty;
				// The selected flag is set to the opposite of the row's state in codes, which keeps
				// products picked before a refresh or passed in by the caller.
				lstProduct.get(position-1).selected = !codes.contains(lstProduct.get(position-1).code);
				if (lstProduct.get(position-1).selected) {
					if (!codes.contains(lstProduct.get(position-1).code))
					{
						list.add(product);
						codes.add(lstProduct.get(position-1).code);
					}
				} else {
					if(codes.contains(lstProduct.get(position-1).code))
					{
						list.remove(product);
						if(!list.remove(lstProduct.get(position-1)))
						{
							for(int j=0;j<list.size();j++)
							{
								Product product_temp = list.get(j);
								if(product_temp.code.equals(lstProduct.get(position-1).code))
									list.remove(product_temp);
							}

						}
						codes.remove(lstProduct.get(position-1).code);
					}
				}
				// Redraws rows, whose ticks convert reads from codes.
				commonATAAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getProductGet(final int what) {
		int start = 0;
		// For load-more the start offset is the number of rows already held, e.g. after two pages
		// of 30 the next request starts at 60.
		if (what == 1) start = lstProduct.size();
		productGetWholeSaleProductSend.userId = ddzCache.getAccountEncryId();
		productGetWholeSaleProductSend.productType = this.typeCode;
		productGetWholeSaleProductSend.count = 30;                    // 分页加载每页个数
		productGetWholeSaleProductSend.start = start;                // 分页加载起始位置
		// A reload uses the current search text; paging keeps the text the shown list was
		// loaded with, so editing it without submitting does not change the next page's filter.
		final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
		productGetWholeSaleProductSend.key = key;
		productGetWholeSaleProductSend.wholesalerId = this.wholesalerId;
		String jasonData = productGetWholeSaleProductSend.getJsonString();

		// The endpoint is chosen by fromTag; the reply is parsed the same way for both.
		DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), (fromTag == 11) ? "/product/getwholesaleallproduct" : "/product/getwholesaleproduct", jasonData, new IGetJason() {
			@Override
			public void onSuccess(String jsonData) {
				ProductGetWholeSaleProduct productGetWholeSaleProduct = new Gson().fromJson(jsonData, ProductGetWholeSaleProduct.class);
				// rc 0 marks success; any other value shows the server's message and leaves the
				// rows as they are.
				if (productGetWholeSaleProduct.rc == 0) {
					ArrayList<ProductGetWholeSaleProduct.Product> tmp = productGetWholeSaleProduct.products;
					switch (what) {
						case 0:
							alv_product.onRefreshComplete();
							// listKey is stored only when a reload succeeds, so a failed reload
							// leaves paging on the key of the rows still shown.
							listKey = key;
							lstProduct.clear();
							lstProduct.addAll(tmp);

							break;
						case 1:
							alv_product.onLoadComplete();
							lstProduct.addAll(tmp);
							break;
					}
					// Passes the size of this reply's page, not the total held in lstProduct.
					alv_product.setResultSize(tmp.size());
					commonATAAdapter.notifyDataSetChanged();
				} else {
					// The matching spinner is stopped on failure too.
					if (what == 0) {
						alv_product.onRefreshComplete();
					} else if (what == 1) {
						alv_product.onLoadComplete();
					}
					Toast.makeText(OrderProductListActivity.this, DDZResponseUtils.GetReCode(productGetWholeSaleProduct), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void doSubmit() {
		Intent intent = this.getIntent();
		// Reuses the launching Intent, so its other extras go back with the picked products.
		intent.putExtra("PRODUCES", list);
		this.setResult(RESULT_OK,intent);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String typeCode = data.getStringExtra("PRODUCT_BIG_TYPECODE");
			String type = data.getStringExtra("PRODUCT_BIG_TYPENAME");
			tv_title.setText(type);
			// String.valueOf on a null String gives the text "null", which would then be sent as
			// productType.
			this.typeCode = String.valueOf(typeCode);
			getProductGet(0);
		}
	}

}
