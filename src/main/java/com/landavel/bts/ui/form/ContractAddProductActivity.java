/*
 * Lets the user edit the product lines of a contract and returns them to the caller under the
 * "PRODUCES" extra. The list arrives in the launching intent, and each product is drawn as one
 * editable row in ll_product. When discounts are on, each row also has linked original-price,
 * discount and price fields. checkFormat copies every row's input back into the products list, and
 * it runs before any navigation, because refreshProductView rebuilds the rows from that list.
 * Products picked in the selection screens are merged by code.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;
import com.landavel.bts.business.util.DDZCheckUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractAddProductActivity extends DDZTitleActivity{
	/**
	 * Holds one inflated row per entry in products, in the same order, so child index k is always
	 * edited into products.get(k).
	 */
	@ViewInject(R.id.ll_product) LinearLayout ll_product;
	/**
	 * Replaced outright in the non-discount result branch, so don't keep a separate reference to
	 * it.
	 */
	ArrayList<Product> products = new ArrayList<Product>();
	private boolean useDiscount;
	/**
	 * Defaults to 0 when the caller sends none, which lets any discount pass the minimum check.
	 */
	private float lowDiscount;
	/**
	 * Request code for picking a product group, with 1 used for picking single products.
	 */
	public static final int SELECT_ZUHE = 2;
	private float defaultDiscount;
	private final int CODE_SELECT_PRODUCT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_add_product);
		x.view().inject(this);
		initIntent();
		initView();
	}
	private void initIntent() {
		Intent intent = getIntent();
		useDiscount = intent.getBooleanExtra("CONTRACT_PARAM_USEDISCOUNT", false);
		lowDiscount = intent.getFloatExtra("CONTRACT_PARAM_LOWDISCOUNT",0);
		// A product added later takes this as its starting discount, but only when it is nonzero
		// and the product has a nonzero price.
		defaultDiscount = intent.getFloatExtra("",1);
		ArrayList<Product> parcelableArrayListExtra = intent.getParcelableArrayListExtra("PRODUCES");
		// The list is expected to be present; addAll on a missing extra would throw before any row
		// is drawn.
		products.addAll(parcelableArrayListExtra);
		refreshProductView();
	}
	private void initView() {
		setTitleBarText("新增产品");
		setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
			
			@Override
			public void onRightClick() {
				// Only returns when every row validates; checkFormat has already written the typed
				// values into products.
				if (checkFormat()) {
					Intent intent = getIntent();
					// Reuses the launching intent, so the caller gets back its own extras plus the
					// edited list.
					intent.putExtra("PRODUCES", products);
					ContractAddProductActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	@Event({R.id.add_zuhe,R.id.tv_add_product})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_add_product:
			// Validation also saves current edits into products; without it, the rebuild after the
			// picker returns would drop what was typed.
			if (checkFormat()) {
				Intent intent = new Intent(this, ProductSelectListActivity.class);
				intent.putExtra("PRODUCES", products);
				startActivityForResult(intent, CODE_SELECT_PRODUCT);	
			}
			break;
		case R.id.add_zuhe:
			if (checkFormat()) {
				// The group picker gets no current list, and the merge on return removes any
				// product whose code it does not send back.
				startActivityForResult(new Intent(this, ProductGroupListActivity.class), SELECT_ZUHE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds every row from products, so any unsaved text in the old rows is lost.
	 */
	private void refreshProductView() {
		ll_product.removeAllViews();
		for (int i=0;i<products.size();i++) {
			final int position = i;
			View view = View.inflate(this, R.layout.view_product_edit, null);
			TextView tvType = view.findViewById(R.id.tv_type);
			TextView tvName = view.findViewById(R.id.tv_name);
			TextView tvBrand = view.findViewById(R.id.tv_brand);
			TextView tvModel = view.findViewById(R.id.tv_model);
			TextView tvCount = view.findViewById(R.id.et_count);
			EditText et_price = view.findViewById(R.id.et_price);
			TextView etProductBzq = view.findViewById(R.id.et_product_bzq);
			TextView etRemark = view.findViewById(R.id.et_remark);
			LinearLayout llDelete = view.findViewById(R.id.ll_delete);
			// The row's position is stored as a tag rather than captured, so it can be renumbered
			// after deletions.
			llDelete.setTag(position);
			
			tvType.setText(products.get(position).type.name);
			tvName.setText(products.get(position).name);
			tvBrand.setText(products.get(position).bland.name);
			tvModel.setText(products.get(position).model);
			tvCount.setText(products.get(position).num+"");
			// A zero price leaves the field empty, so validation will report the price as not
			// entered.
			if (products.get(position).price!=0) {
				et_price.setText(products.get(position).price+"");
			}
			((EditText)view.findViewById(R.id.et_saleinstallfee)).setText(products.get(position).saleInstallFee+"");
			etProductBzq.setText(products.get(position).warranty+"");
			etRemark.setText(products.get(position).remark);
			llDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the list entry and the row at the same index, then renumbers every
					// remaining delete tag to its new position so later deletions stay aligned.
					int index = (int) v.getTag();
					products.remove(index);
					ll_product.removeViewAt(index);
					for (int k=0;k<ll_product.getChildCount();k++) {
						View row = ll_product.getChildAt(k);
						LinearLayout rowDelete = row.findViewById(R.id.ll_delete);
						rowDelete.setTag(k);
					}
				}
			});
			// With discounts on, the row shows the original price and the discount; price and
			// discount are then kept in step by the two watchers below.
			if (useDiscount) {
				view.findViewById(R.id.ll_original_discount).setVisibility(View.VISIBLE);
				((LinearLayout)view.findViewById(R.id.ll_original_discount)).setVisibility(View.VISIBLE);
				EditText et_discount = view.findViewById(R.id.et_discount);
				et_discount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				((EditText)view.findViewById(R.id.et_original_price)).setText(products.get(position).originalPrice+"");
				et_discount.setText(products.get(position).discount+"");
				et_discount.setHint("待输入");
				Product theProduct = products.get(position);
				// A product with no original price has a discount that can't be edited, and no
				// discount-to-price watcher.
				if (products.get(position).originalPrice!= 0) {
					et_discount.setEnabled(true);
					et_discount.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							String discountText = s.toString();
							if (DDZCheckUtils.strIsNumber(discountText)) {
								float discountValue = Float.parseFloat(discountText);
								// For example, an original price of 200 with a discount of 0.9
								// puts 180.0 in the price field.
								double newPrice = theProduct.originalPrice * discountValue;
								// The focus checks keep the two watchers from rewriting each
								// other: the field being typed in is never overwritten, so an edit
								// updates the other field only once.
								if (!et_price.hasFocus()) {
									et_price.getText().replace(0, et_price.getText().length(),newPrice+"");
								}
							}else if(!et_price.hasFocus()){
								et_price.getText().replace(0, et_price.getText().length(),"");
							}
						}
					});
				}else {
					et_discount.setEnabled(false);
				}
				et_price.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					@Override
					public void afterTextChanged(Editable s) {
						String price = s.toString();
						if (DDZCheckUtils.strIsNumber(price)) {
							float priceValue = Float.parseFloat(price);
							if (theProduct.originalPrice != 0) {
								// Turns the price back into a discount, cut (not rounded) to two
								// decimals; for example, 123.4 over 100 gives 1.234, hundredths
								// 23, and then 1.23.
								double discount = priceValue/theProduct.originalPrice;
								int hundredths = ((int)(discount*100) % 100);
								float truncatedDiscount = (float) (((int)discount)+hundredths/100.0);
								if (!et_discount.hasFocus()) {
									et_discount.getText().replace(0, et_discount.getText().length(),truncatedDiscount+"");
								}
							}
						}else {
							// An invalid or empty price clears the discount, unless the user is
							// typing in it.
							if (theProduct.originalPrice != 0) {
								if (!et_discount.hasFocus()) {
									et_discount.getText().replace(0, et_discount.getText().length(),"");
								}
							}
						}
					}
				});
			}
			ll_product.addView(view);
		}
	}

	/**
	 * Checks rows in order and stops at the first bad field with a toast, returning false. Fields
	 * that already passed stay written into products, and an unexpected exception in any row also
	 * gives false.
	 */
	private boolean checkFormat() {
		try {
			// Matches rows to products by index, which relies on rows and list staying in the same
			// order.
			for (int i=0;i<ll_product.getChildCount();i++) {
				View view = ll_product.getChildAt(i);
				String count = ((EditText)(view.findViewById(R.id.et_count))).getText().toString().trim();
				String price = ((EditText)(view.findViewById(R.id.et_price))).getText().toString().trim();
				String saleInstallFee = ((EditText)(view.findViewById(R.id.et_saleinstallfee))).getText().toString().trim();
				String bzq = ((EditText)(view.findViewById(R.id.et_product_bzq))).getText().toString().trim();
				String remark = ((EditText)(view.findViewById(R.id.et_remark))).getText().toString().trim();
				if (!DDZCheckUtils.strIsNumber(count)) {
					if ("".equals(count)) {
						ToastUtils.makeText(ContractAddProductActivity.this, "产品数量未输入");
					}else {
						ToastUtils.makeText(this, "产品数量不正确");
					}
					return false;
				}else {
					try {
						products.get(i).num = Float.parseFloat(count);
					} catch (Exception e) {
						ToastUtils.makeText(this, "数据转换错误");
						return false;
					}
				}
				
				if (!DDZCheckUtils.strIsNumber(price)) {
					if ("".equals(price)) {
						ToastUtils.makeText(ContractAddProductActivity.this, "产品价格未输入");
					}else {
						ToastUtils.makeText(this, "产品价格不正确");
					}
					return false;
				}else {
					try {
						products.get(i).price = Float.parseFloat(price);
					} catch (Exception e) {
						ToastUtils.makeText(this, "数据转换错误");
						return false;
					}
				}
				if (!DDZCheckUtils.strIsNumber(saleInstallFee)) {
					if ("".equals(saleInstallFee)) {
						ToastUtils.makeText(ContractAddProductActivity.this, "安装费未输入");
					}else {
						ToastUtils.makeText(this, "安装费不正确");
					}
					return false;
				}else {
					try {
						products.get(i).saleInstallFee = Float.parseFloat(saleInstallFee);
					} catch (Exception e) {
						ToastUtils.makeText(this, "数据转换错误");
						return false;
					}
				}
				// With a nonzero original price, the discount is first taken as price over
				// original; for example, 180 over 200 gives 0.9. That value is then checked
				// against the minimum.
				if (useDiscount) {
					if (products.get(i).originalPrice == 0) {
						products.get(i).price = Float.parseFloat(price);
						products.get(i).discount = 1;  //默认折扣
					}else {//不填折扣 则用价格/原价=折扣
						try {
							products.get(i).price = Float.parseFloat(price);
							products.get(i).discount = (products.get(i).price/products.get(i).originalPrice);
						} catch (Exception e) {
							ToastUtils.makeText(this, "数据转换错误");
							return false;
						}
						if (products.get(i).discount < lowDiscount) {
							ToastUtils.makeText(this, "折扣不能小于最低折扣"+lowDiscount);
							return false;
						}
					}
				}
				// The typed discount is then read and wins: with a nonzero original price, the
				// price is recomputed as original times discount. For example, 200 with 0.85 gives
				// 170, which is rejected if lowDiscount is 0.9.
				if (useDiscount) {
					String discount = ((EditText)(view.findViewById(R.id.et_discount))).getText().toString().trim();
					if (!DDZCheckUtils.strIsNumber(discount)) {
						if ("".equals(discount)) {
							ToastUtils.makeText(ContractAddProductActivity.this, "产品折扣未输入");
						}else {
							ToastUtils.makeText(this, "产品折扣不正确");
						}
						return false;
					}else {
						try {
							products.get(i).discount = Float.parseFloat(discount);
						} catch (Exception e) {
							ToastUtils.makeText(this, "数据转换错误");
							return false;
						}
					}
					// Without an original price, the typed price is kept and the discount is
					// forced to 1 whatever was typed.
					if (products.get(i).originalPrice == 0) {
						products.get(i).price = Float.parseFloat(price);
						products.get(i).discount = 1;  //默认折扣
					}else {
						try {
							products.get(i).discount = Float.parseFloat(discount);
							products.get(i).price = products.get(i).originalPrice * products.get(i).discount;
						} catch (Exception e) {
							ToastUtils.makeText(this, "数据转换错误");
							return false;
						}
						if (products.get(i).discount < lowDiscount) {
							ToastUtils.makeText(this, "折扣不能小于最低折扣"+lowDiscount);
							return false;
						}
					}
				}
				
				// Warranty must be a whole number, unlike the other numeric fields, which are
				// parsed as floats.
				if (!DDZCheckUtils.strIsInteger(bzq)) {
					if ("".equals(bzq)) {
						ToastUtils.makeText(this, "保质期未输入");
					}else {
						ToastUtils.makeText(this, "保质期填写不正确");
					}
					return false;
				}else {
					try {
						products.get(i).warranty = Integer.parseInt(bzq);
					} catch (Exception e) {
						ToastUtils.makeText(this, "数据转换错误");
						return false;
					}
				}
				products.get(i).remark = remark;
			}
			return true;
		} catch (Exception e) {
			ToastUtils.makeText(this, "数据转换错误");
			return false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_SELECT_PRODUCT:
				if (data != null) {
					// In discount mode, the result is merged by product code instead of replacing
					// the list, so rows that were kept keep the prices and discounts already
					// edited.
					if (useDiscount) {
						ArrayList<Product> parcelableArrayListExtra = data.getParcelableArrayListExtra("PRODUCES");
						ArrayList<String> deleteCode = new ArrayList<>();//要删除的
						for(Product o : products) {
							// Marks codes in the current list that the picker did not return; they
							// are removed after the new products are added.
							Boolean isAdd = false;
							for(Product oo : parcelableArrayListExtra) {
								if (o.code.equals(oo.code)) {
									isAdd = true;
								}
							}
							if (!isAdd) {
								deleteCode.add(o.code);
							}
						}
						for(Product oo : parcelableArrayListExtra) {
							Boolean isAdd = false;
							for(Product o : products) {
								if (o.code.equals(oo.code)) {
									isAdd = true;
								}
							}
							// A newly picked product takes its price as the original price. For
							// example, with defaultDiscount 0.8 and a price of 50, the original
							// price is 50, the discount 0.8 and the price 40.
							if (!isAdd) {
								oo.originalPrice = oo.price;
								if (oo.originalPrice == 0) {
									oo.discount = 1;  //默认折扣
								}else {
									if (defaultDiscount == 0) {
										oo.discount = 1;
									}else {
										oo.discount = defaultDiscount;
										oo.price = oo.originalPrice * oo.discount;
									}
								}
								products.add(oo);	
							}
						}
						// Removes every entry that has a deleted code, including duplicates,
						// through the iterator so the list can change during the loop.
						for(String  codeS : deleteCode) {
							Iterator<Product> iterator = products.iterator();
							while (iterator.hasNext()) {
								if (iterator.next().code.equals(codeS)) {
									iterator.remove();
								}
							}
						}
					}else {
						// Outside discount mode, the picker's list replaces the current one
						// completely.
						products.clear();
						products = data.getParcelableArrayListExtra("PRODUCES");
					}
					refreshProductView();		
				}
				break;
			// Same merge as for single products, applied to the list the group picker returns.
			case SELECT_ZUHE:
				if (data != null) {
					if (useDiscount) {
						ArrayList<Product> parcelableArrayListExtra = data.getParcelableArrayListExtra("PRODUCES");
						ArrayList<String> deleteCode = new ArrayList<>();//要删除的
						for(Product o : products) {
							Boolean isAdd = false;
							for(Product oo : parcelableArrayListExtra) {
								if (o.code.equals(oo.code)) {
									isAdd = true;
								}
							}
							if (!isAdd) {
								deleteCode.add(o.code);
							}
						}
						for(Product oo : parcelableArrayListExtra) {
							Boolean isAdd = false;
							for(Product o : products) {
								if (o.code.equals(oo.code)) {
									isAdd = true;
								}
							}
							if (!isAdd) {
								oo.originalPrice = oo.price;
								if (oo.originalPrice == 0) {
									oo.discount = 1;  //默认折扣
								}else {
									if (defaultDiscount == 0) {
										oo.discount = 1;
									}else {
										oo.discount = defaultDiscount;
										oo.price = oo.originalPrice * oo.discount;
									}
								}
								products.add(oo);	
							}
						}
						for(String  codeS : deleteCode) {
							Iterator<Product> iterator = products.iterator();
							while (iterator.hasNext()) {
								if (iterator.next().code.equals(codeS)) {
									iterator.remove();
								}
							}
						}
					}else {
						products.clear();
						products = data.getParcelableArrayListExtra("PRODUCES");
					}
					refreshProductView();
				}
				break;
			}
		}
	}
}
