/*
 * Hosts four list fragments in fl_content and switches among them as tabs by hiding the current
 * fragment and showing the chosen one. initView reuses any of the four fragments the fragment
 * manager already holds, creates the rest, then fires the to-examine tab's click. OnClick, bound
 * by annotation to the four tab views, marks the tapped tab selected with white text, greys the
 * others, and calls the matching show method. Each show method records its fragment in
 * nowShowFragment, the state that links one switch to the next.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.AfterRepairCopyToMyFragment;
import com.landavel.bts.ui.fragment.AfterRepairExamineFragment;
import com.landavel.bts.ui.fragment.AfterRepairMyCreatFragment;
import com.landavel.bts.ui.fragment.AfterRepairToExamineFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterRepairExamineActivity extends DDZTitleActivity {
	@ViewInject(R.id.tv_dispatched)
	TextView tv_dispatched;
	@ViewInject(R.id.tv_todispatch)
	TextView tv_todispatch;
	@ViewInject(R.id.tv_my_creat)
	TextView tv_my_creat;
	@ViewInject(R.id.tv_copy_to_my)
	TextView tv_copy_to_my;
	@ViewInject(R.id.fl_content)
	FrameLayout fl_content;
	@ViewInject(R.id.fl_back)
	FrameLayout fl_back;
	@ViewInject(R.id.fl_right)
	FrameLayout fl_right;
	AfterRepairExamineFragment afterRepairExamineFragment;
	AfterRepairCopyToMyFragment afterRepairCopyToMyFragment;
	AfterRepairMyCreatFragment afterRepairMyCreatFragment;
	AfterRepairToExamineFragment afterRepairToExamineFragment;
	/**
	 * Must be non-null before any show method runs, because each one hides it.
	 */
	Fragment nowShowFragment;
	/**
	 * Each show method begins a fresh transaction here and commits it, so the field never holds an
	 * open transaction for long.
	 */
	FragmentTransaction ft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_repairexamine);
		// Injection must come before initView, which uses tv_todispatch and the fragment
		// container.
		x.view().inject(this);
		initView();
		initEvent();
	}

	private void initEvent() {
		fl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AfterRepairExamineActivity.this.finish();;
			}
		});
	}

	private void initView() {
		// Fragments restored by the fragment manager are reused and hidden instead of duplicated.
		ft = this.getSupportFragmentManager().beginTransaction();
		// Fragments of any other type reach continue and are neither kept nor hidden.
		for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AfterRepairExamineFragment) {
				afterRepairExamineFragment = (AfterRepairExamineFragment) fragment;
			} else if (fragment instanceof AfterRepairToExamineFragment) {
				afterRepairToExamineFragment = (AfterRepairToExamineFragment) fragment;
			} else if (fragment instanceof AfterRepairMyCreatFragment) {
				afterRepairMyCreatFragment = (AfterRepairMyCreatFragment) fragment;
			} else if (fragment instanceof AfterRepairCopyToMyFragment) {
				afterRepairCopyToMyFragment = (AfterRepairCopyToMyFragment) fragment;
			} else {
				continue;
			}
			ft.hide(fragment);
		}
		// This hide transaction is committed before the tab click starts the first show
		// transaction.
		ft.commit();
		if (afterRepairExamineFragment == null) {
			afterRepairExamineFragment = new AfterRepairExamineFragment();
		}
		if (afterRepairToExamineFragment == null) {
			afterRepairToExamineFragment = new AfterRepairToExamineFragment();
		}
		if (afterRepairMyCreatFragment == null) {
			afterRepairMyCreatFragment = new AfterRepairMyCreatFragment();
		}
		if (afterRepairCopyToMyFragment == null) {
			afterRepairCopyToMyFragment = new AfterRepairCopyToMyFragment();
		}
		// Set before the first click so the hide call in showToDispatch has a fragment. It is the
		// same fragment that gets shown, so the first transaction adds it if needed and leaves it visible.
		nowShowFragment = afterRepairToExamineFragment;
		// Triggers the listener set by the @Event annotation, which runs OnClick for the
		// to-examine tab.
		tv_todispatch.callOnClick();
	}

	@Event({ R.id.tv_dispatched, R.id.tv_todispatch,
			R.id.tv_my_creat, R.id.tv_copy_to_my })
	private void OnClick(View view) {
		// Tab-to-fragment mapping: tv_dispatched shows AfterRepairExamineFragment, tv_todispatch
		// shows AfterRepairToExamineFragment, tv_my_creat shows AfterRepairMyCreatFragment, and
		// tv_copy_to_my shows AfterRepairCopyToMyFragment.
		switch (view.getId()) {
		case R.id.tv_dispatched:
			tv_dispatched.setSelected(true);
			tv_dispatched
					.setTextColor(getResources().getColor(R.color.base_white));

			tv_todispatch.setSelected(false);
			tv_todispatch
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_my_creat.setSelected(false);
			tv_my_creat
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_copy_to_my.setSelected(false);
			tv_copy_to_my
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
			showDispatched();
			break;
		case R.id.tv_todispatch:
			tv_dispatched.setSelected(false);
			tv_dispatched
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_todispatch.setSelected(true);
			tv_todispatch
					.setTextColor(getResources().getColor(R.color.base_white));

			tv_my_creat.setSelected(false);
			tv_my_creat
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_copy_to_my.setSelected(false);
			tv_copy_to_my
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
			showToDispatch();
			break;
		case R.id.tv_my_creat:
			tv_dispatched.setSelected(false);
			tv_dispatched
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_todispatch.setSelected(false);
			tv_todispatch
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_my_creat.setSelected(true);
			tv_my_creat
					.setTextColor(getResources().getColor(R.color.base_white));

			tv_copy_to_my.setSelected(false);
			tv_copy_to_my
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
			showMyCreat();
			break;
		case R.id.tv_copy_to_my:
			tv_dispatched.setSelected(false);
			tv_dispatched
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_todispatch.setSelected(false);
			tv_todispatch
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_my_creat.setSelected(false);
			tv_my_creat
					.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

			tv_copy_to_my.setSelected(true);
			tv_copy_to_my
					.setTextColor(getResources().getColor(R.color.base_white));
			showCopyToMy();
			break;
		// Only the four annotated views call OnClick, so other ids do nothing.
		default:
			;
		}
	}

	private void showDispatched() {
		ft = this.getSupportFragmentManager().beginTransaction();
		// The fragment is added to fl_content only once, because adding a fragment that is already
		// added makes the fragment manager fail.
		if (!afterRepairExamineFragment.isAdded()) {
			ft.add(R.id.fl_content, afterRepairExamineFragment);
		}
		ft.hide(nowShowFragment);
		ft.show(afterRepairExamineFragment);
		ft.commit();
		nowShowFragment = afterRepairExamineFragment;
	}

	private void showToDispatch() {
		ft = this.getSupportFragmentManager().beginTransaction();
		if (!afterRepairToExamineFragment.isAdded()) {
			ft.add(R.id.fl_content, afterRepairToExamineFragment);
		}
		// When the tapped tab is already current, the hide and then the show in the same
		// transaction leave that fragment visible.
		ft.hide(nowShowFragment);
		ft.show(afterRepairToExamineFragment);
		ft.commit();
		nowShowFragment = afterRepairToExamineFragment;
	}
	private void showMyCreat() {
		ft = this.getSupportFragmentManager().beginTransaction();
		if (!afterRepairMyCreatFragment.isAdded()) {
			ft.add(R.id.fl_content, afterRepairMyCreatFragment);
		}
		ft.hide(nowShowFragment);
		ft.show(afterRepairMyCreatFragment);
		ft.commit();
		// Recorded after the commit so the next tab switch hides this fragment.
		nowShowFragment = afterRepairMyCreatFragment;
	}
	private void showCopyToMy() {
		ft = this.getSupportFragmentManager().beginTransaction();
		if (!afterRepairCopyToMyFragment.isAdded()) {
			ft.add(R.id.fl_content, afterRepairCopyToMyFragment);
		}
		ft.hide(nowShowFragment);
		ft.show(afterRepairCopyToMyFragment);
		ft.commit();
		nowShowFragment = afterRepairCopyToMyFragment;
	}

}
