/*
 * Edits the fee fields of an order (install, material, transport, a general fee and a discount)
 * plus a free-text remark. refreshView fills all six from numbers. Each fee getter returns the raw
 * field text, or "0" when the field is empty, and leaves parsing to the caller. init gives the
 * five fee fields a phone-style keypad.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.landavel.bts.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InstallAndMaterialView extends FrameLayout {

	Context mContext;
	@ViewInject(R.id.et_fee)
	EditText et_fee;
	@ViewInject(R.id.et_install)
	EditText et_install;
	@ViewInject(R.id.et_remark)
	EditText et_remark;
	@ViewInject(R.id.et_material)
	EditText et_material;
	@ViewInject(R.id.et_transform)
	EditText et_transform;
	@ViewInject(R.id.et_discount)
	EditText et_discount;

	public InstallAndMaterialView(Context context) {
		super(context);
		init(context, null);
	}

	public InstallAndMaterialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public InstallAndMaterialView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_install_material, this, true);
		x.view().inject(view);
		// TYPE_CLASS_PHONE brings up a dial-pad style keyboard and replaces any input type set in
		// the layout; the remark field keeps its own.
		et_install.setInputType(InputType.TYPE_CLASS_PHONE);
		et_material.setInputType(InputType.TYPE_CLASS_PHONE);
		et_transform.setInputType(InputType.TYPE_CLASS_PHONE);
		et_fee.setInputType(InputType.TYPE_CLASS_PHONE);
		et_discount.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	public void refreshView(float installFee, float materialFee,
			float transFee, float fee, float discount, String remark) {
		// Float values are written with Java's default text, so 150f appears as "150.0", and a
		// later getter returns that same string.
		et_discount.setText("" + discount);
		et_fee.setText("" + fee);
		et_install.setText("" + installFee);
		et_material.setText("" + materialFee);
		et_transform.setText("" + transFee);
		et_remark.setText(remark);
	}

	/**
	 * The getters return the text as typed, without checking that it is a number; only an empty
	 * field is replaced by "0".
	 */
	public String getDiscountMoney() {
		if (TextUtils.isEmpty(et_discount.getText().toString())) {
			return "0";
		} else {
			return et_discount.getText().toString();
		}
	}

	public String getInstallFee() {
		if (TextUtils.isEmpty(et_install.getText().toString())) {
			return "0";
		} else {
			return et_install.getText().toString();
		}
	}

	public String getMaterialFee() {
		if (TextUtils.isEmpty(et_material.getText().toString())) {
			return "0";
		} else {
			return et_material.getText().toString();
		}
	}

	public String getTransFee() {
		if (TextUtils.isEmpty(et_transform.getText().toString())) {
			return "0";
		} else {
			return et_transform.getText().toString();
		}
	}

	public String getFee() {
		if (TextUtils.isEmpty(et_fee.getText().toString())) {
			return "0";
		} else {
			return et_fee.getText().toString();
		}
	}

	/**
	 * Unlike the fee getters, an empty remark returns an empty string rather than "0".
	 */
	public String getRemark() {
		return et_remark.getText().toString();
	}

	/**
	 * Writes the text unchanged, so a later getInstallFee returns exactly this string unless it is
	 * empty.
	 */
	public void setInstallFee(String installFee) {
		et_install.setText(installFee);
	}

}
