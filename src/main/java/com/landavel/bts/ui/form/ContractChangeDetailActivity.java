/*
 * Shows the details of one contract change by placing a fragment in the fl_content container. The
 * change id from the launching intent is passed to the fragment as an argument. If a fragment of
 * that type is already in the container, that instance is reused rather than adding a second one.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.ContractChangeDetailFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContractChangeDetailActivity extends DDZTitleActivity {
	@ViewInject(R.id.fl_content) FrameLayout fl_content;
	ContractChangeDetailFragment contractChangeDetailFragment;
	FragmentTransaction ft;
	long chgId;
	Bundle bundle = new Bundle();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_change_detail);
		x.view().inject(this);
		initIntent();
		initView();
	}

	private void initIntent() {
		Intent intent = getIntent();
		chgId = intent.getLongExtra("CONTRACT_CHANGE_ID", 0);
		// Missing ids arrive as 0 and are passed on unchanged.
		bundle.putLong("CONTRACT_CHANGE_ID", chgId);
		// Finds a fragment the manager may already hold in the container, so it isn't added twice.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof ContractChangeDetailFragment) {
			contractChangeDetailFragment = (ContractChangeDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
		} else {
			contractChangeDetailFragment = new ContractChangeDetailFragment();
		}
	}

	private void initView() {
		setTitleBarText("增减单详情");
		showContractAddCutFragment();
	}
	private void showContractAddCutFragment(){
		ft = getSupportFragmentManager().beginTransaction();
		// Arguments are set only on a fragment that hasn't been added yet; an existing fragment
		// keeps its own.
		if (!contractChangeDetailFragment.isAdded()) {
			contractChangeDetailFragment.setArguments(bundle);
			ft.add(R.id.fl_content, contractChangeDetailFragment);
		}
		ft.show(contractChangeDetailFragment);
		ft.commit();
	}
}
