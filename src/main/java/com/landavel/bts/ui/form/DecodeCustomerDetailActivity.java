/*
 * Shows one customer's details as two tabs, picking the tab fragments from the customer type and
 * status passed in the launching intent. initIntent reads the id, `from` and status extras. If
 * `from` is missing, it first fetches the customer through
 * CustomerSimpleDetailView.getCustomerDetail and takes its custType as `from`. loadViewByTypes
 * then fills the icon, title and fragment-class arrays, and initView adds one FragmentTabHost tab
 * per class. loadViewByTypes must run before initView, because initView and getView read those
 * arrays.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.CustomerSimpledetail;
import com.landavel.bts.ui.fragment.DecodeCustomerContractFragment;
import com.landavel.bts.ui.fragment.DecodeCustomerDetailFragment;
import com.landavel.bts.ui.fragment.DecodeCustomerLossFragment;
import com.landavel.bts.ui.fragment.DecodeHomeCustomerDetailFragment;
import com.landavel.bts.ui.widget.CustomerSimpleDetailView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客户详情主界面
 */
public class DecodeCustomerDetailActivity extends DDZTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_decode_customerdetail);
		// Injection fills fragmentTabHost before initIntent runs, since initIntent may call
		// initView straight away.
		x.view().inject(this);
		initIntent();
	}

	@ViewInject(android.R.id.tabhost)
	FragmentTabHost fragmentTabHost;

	/**
	 * -1 after initIntent means the launching intent gave no type, and it is resolved from the
	 * server.
	 */
	private int from; // 0家装 1工程 2集团
	private long id;
	private int status; // 客户详情状态

	/**
	 * Every tab gets the same Bundle instance, so each fragment receives the same DEPART_ID and
	 * FROM values.
	 */
	private void initView() {
		setTitleBarText("客户查看");
		fragmentTabHost.setup(this, getSupportFragmentManager(),
				R.id.fl_tabcontent);

		Bundle bundle = new Bundle();
		bundle.putLong("DEPART_ID", id);
		bundle.putInt("FROM", from);

		for (int i = 0; i < tabFragmentClass.length; i++) {
			// Tab tags are the loop index as text ("0", "1"), and each indicator view comes from
			// getView.
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
			fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
		}
	}

	int[] tabImageSrc;
	String[] tabTitles;
	Class[] tabFragmentClass;
	int clientShowType;

	/**
	 * Reads tabImageSrc[i] and tabTitles[i], so both arrays must be at least as long as
	 * tabFragmentClass.
	 */
	private View getView(int i) {
		View view = View.inflate(this, R.layout.view_clientmanager_tabbutton, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		iv.setImageDrawable(getResources().getDrawable(tabImageSrc[i]));
		tv.setText(tabTitles[i]);

		return view;
	}

	private void initIntent() {

		Intent intent = getIntent();
		id = intent.getLongExtra("DEPART_ID", -1);
		from = intent.getIntExtra("FROM", -1);
		// A missing CUSTOM_TYPE defaults to -8, which is not -2, so the contract tab is chosen.
		status = intent.getIntExtra("CUSTOM_TYPE", -8);
		if (from == -1) {
			// On this path no tabs are added until the callback runs, because loadViewByTypes and
			// initView are called only inside it.
			CustomerSimpleDetailView.getCustomerDetail(this, ddzCache, id, 1,
					new CustomerSimpleDetailView.GetCustomerSuccess() {
						@Override
						public void operate(CustomerSimpledetail.Customer c) {
							from = c.custType;
							loadViewByTypes();
							initView();
						}
					});
		} else {

			loadViewByTypes();
			initView();
		}

	}

	/**
	 * Type 0 gets the home detail fragment and every other value (1, 2 or anything else) gets the
	 * general one. Status -2 swaps the second tab for the loss fragment with the contact icon. For
	 * example, from=1 and status=-2 gives DecodeCustomerDetailFragment plus
	 * DecodeCustomerLossFragment.
	 */
	private void loadViewByTypes() {
		if (from == 0) {
			if (status == -2) {
				tabImageSrc = new int[]{R.drawable.selector_clientd_baseimage, R.drawable.selector_clientd_contact};
				tabTitles = new String[]{"客户信息", "丢单"};
				tabFragmentClass = new Class[]{DecodeHomeCustomerDetailFragment.class,
						DecodeCustomerLossFragment.class};
			} else {

				tabImageSrc = new int[]{R.drawable.selector_clientd_baseimage,
						R.drawable.selector_clientd_contractimage};
				tabTitles = new String[]{"客户信息", "合同信息"};
				tabFragmentClass = new Class[]{DecodeHomeCustomerDetailFragment.class,
						DecodeCustomerContractFragment.class};
			}

		} else {

			if (status == -2) {
				tabImageSrc = new int[]{R.drawable.selector_clientd_baseimage, R.drawable.selector_clientd_contact};
				tabTitles = new String[]{"客户信息", "丢单"};
				tabFragmentClass = new Class[]{DecodeCustomerDetailFragment.class,
						DecodeCustomerLossFragment.class};

			} else {
				tabImageSrc = new int[]{R.drawable.selector_clientd_baseimage,
						R.drawable.selector_clientd_contractimage};
				tabTitles = new String[]{"客户信息", "合同信息"};
				tabFragmentClass = new Class[]{DecodeCustomerDetailFragment.class,
						DecodeCustomerContractFragment.class};
			}

		}
	}
}
