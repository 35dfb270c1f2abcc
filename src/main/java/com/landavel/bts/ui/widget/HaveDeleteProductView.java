/*
 * Shows one product line with a fixed name, brand, model, code and list price, plus an editable
 * price, count and return quantity, and a delete button that hands the bound Product to
 * IdRemoveCallBack. refreshData binds the Product, fills the fields and adds three text watchers.
 * The count and return watchers report money deltas rather than totals: beforeTextChanged saves
 * the old quantity and onTextChanged sends (new − old) × product.price, so a listener can keep a
 * running sum by adding each value. Price edits only send 0. getProduct copies the count and price
 * text back into the same Product.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.Product;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HaveDeleteProductView extends FrameLayout {

	Context mContext;

	@ViewInject(R.id.tv_product_name)
	TextView tv_product_name;
	@ViewInject(R.id.tv_bland)
	TextView tv_bland;
	@ViewInject(R.id.tv_type)
	TextView tv_type;
	@ViewInject(R.id.tv_code)
	TextView tv_code;
	@ViewInject(R.id.fl_delete)
	FrameLayout fl_delete;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.et_price)
	EditText et_price;
	@ViewInject(R.id.et_count)
	EditText et_count;
	@ViewInject(R.id.et_returnNum)
	EditText et_returnNum;
	
	/**
	 * Holds the quantity in et_count just before the current edit. Its beforeTextChanged saves it
	 * and onTextChanged reads it, and Android calls the two in that order for each change.
	 */
	private float beforem;
	/**
	 * Plays the same role as beforem, but for the return quantity field.
	 */
	private float beforemReturn;

	/**
	 * Set by refreshData and read by the watchers, the delete click, getProduct and getCode.
	 */
	private Product product;

	public HaveDeleteProductView(Context context) {
		super(context);
		init(context, null);
	}

	public HaveDeleteProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HaveDeleteProductView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_havedelete_product, this, true);
		x.view().inject(view);
		initEvent();
	}

	private void initEvent() {
		fl_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (idRemoveCallBack != null) {
					idRemoveCallBack.sendInfo(product);
				}
			}
		});
	}

	public void refreshData(Product product) {
		this.product = product;
		tv_product_name.setText(product.name);
		// The brand must be non-null here, because its name is read directly.
		tv_bland.setText(product.bland.name);
		tv_type.setText(product.model);
		tv_code.setText(product.code);
		// The price label appends a currency suffix to the number.
		tv_price.setText(product.price + "元");
		if (product.num != 0) {
			et_count.setText("" + product.num);
		} else {
			// A zero num is shown as "1" without changing product.num; getProduct later stores
			// whatever the field holds.
			et_count.setText("1");
		}
		
		if (product.returnNum != 0) {
			// A nonzero return quantity is written as a plain number, which the return watcher's
			// Float.parseFloat reads on the next edit.
			et_returnNum.setText("" + product.returnNum);
		} else {
			et_returnNum.setText("0");
		}

		if (product.price != 0) {
			et_price.setText("" + product.price);
		} else {
			et_price.setText("0");
		}

		// The fields are filled above before any watcher is added, so the first fill sends no
		// callbacks.
		et_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (countChangeCallBack != null) {
					// A price edit sends 0, so money deltas come only from count and return edits.
					// Those are always priced at product.price, not at the edited price text.
					countChangeCallBack.sendCount(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		et_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (countChangeCallBack != null) {
					if (TextUtils.isEmpty(s)) {
						// Clearing the field reports the negative of the old value: an old count
						// of 2 at price 10 sends (0 − 2) × 10 = −20.
						countChangeCallBack.sendCount((0 - beforem)
								* product.price);
					} else {
						// For example, if the count goes from "2" to "5" at price 10, beforem is 2
						// and this sends (5 − 2) × 10 = 30.
						countChangeCallBack
								.sendCount((parseOrZero(et_count.getText()
										.toString()) - beforem)
										* product.price);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Saves the quantity before this edit so that onTextChanged can compute the delta.
				if (TextUtils.isEmpty(s)) {
					beforem = 0;
				} else {
					beforem = parseOrZero(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		et_returnNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (returnNumChangeCallBack != null) {
					if (TextUtils.isEmpty(s)) {
						// Works like the count watcher but for returns: a return quantity going
						// from 1 to 3 at price 10 sends 20 to ReturnNumChangeCallBack.
						returnNumChangeCallBack.sendReturnNum((0 - beforemReturn)
								* product.price);
					} else {
						returnNumChangeCallBack
								.sendReturnNum((parseOrZero(et_returnNum.getText()
										.toString()) - beforemReturn)
										* product.price);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (TextUtils.isEmpty(s)) {
					beforemReturn = 0;
				} else {
					beforemReturn = parseOrZero(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	IdRemoveCallBack idRemoveCallBack;

	public void setIdRemoveCallBack(IdRemoveCallBack idRemoveCallBack) {
		this.idRemoveCallBack = idRemoveCallBack;
	}

	public Product getProduct() {
		// getCount turns an empty field into "0"; any other text goes straight to
		// Float.parseFloat.
		product.num = Float.parseFloat(getCount());
		// An empty price, or text equal to the prompt string, stores 0. Otherwise the typed price
		// replaces product.price, which later count and return deltas multiply by.
		if(TextUtils.isEmpty(et_price.getText().toString())||"请输入价格".equals(et_price.getText().toString())){
			product.price = 0;
		}else{
			product.price = Float.parseFloat(et_price.getText().toString());
		}
		return product;
	}

	public float getTotalMoney() {
		// If either field is empty the result is 0; otherwise both are parsed with parseOrZero, so
		// "3" and "12.5" give 37.5.
		if (TextUtils.isEmpty(et_count.getText().toString())
				|| TextUtils.isEmpty(et_price.getText().toString())) {
			return 0;
		}
		return parseOrZero(et_count.getText().toString())
				* parseOrZero(et_price.getText().toString());
	}

	/** Text that is not a number, such as a lone "." typed first, counts as 0. */
	private static float parseOrZero(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns the count text as typed, or "0" when the field is empty; the text is not checked to
	 * be a number.
	 */
	public String getCount() {
		if (TextUtils.isEmpty(et_count.getText().toString())) {
			return "0";
		}
		return et_count.getText().toString();
	}

	/**
	 * Works like getCount, but for the return quantity.
	 */
	public String getReturnNum() {
		if (TextUtils.isEmpty(et_returnNum.getText().toString())) {
			return "0";
		}
		return et_returnNum.getText().toString();
	}

	public String getCode() {
		return product.code;
	}

	public interface IdRemoveCallBack {
		public void sendInfo(Product product);
	}

	// 数量改变调用
	CountChangeCallBack countChangeCallBack;

	/**
	 * money is the signed change in count × product.price for a count edit, or 0 for a price edit.
	 */
	public interface CountChangeCallBack {
		public void sendCount(double money);
	}

	public void setCountChangeCallBack(CountChangeCallBack countChangeCallBack) {
		this.countChangeCallBack = countChangeCallBack;
	}
	
	// 退货量数量改变调用
	ReturnNumChangeCallBack returnNumChangeCallBack;

	/**
	 * money is the signed change in return quantity × product.price.
	 */
	public interface ReturnNumChangeCallBack {
		public void sendReturnNum(double money);
	}

	public void setReturnNumChangeCallBack(ReturnNumChangeCallBack returnNumChangeCallBack) {
		this.returnNumChangeCallBack = returnNumChangeCallBack;
	}

}
