/*
 * Hosts four approval lists for one approval type behind a row of tab TextViews, switching between
 * them by hiding and showing fragments in fl_content. onCreate injects views and reads ITEM_NAME
 * and ITEM_CODE from the launching intent. loadView then removes leftover fragments, creates the
 * four fragments with one shared arguments bundle, and opens the to-dispatch tab by firing its
 * click. Each tab click highlights its own tab, greys the other three, and calls a show method
 * that adds its fragment on first use and hides the one nowShowFragment points at.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.AuditListFragment;
import com.landavel.bts.ui.fragment.CopyToMyAuditListFragment;
import com.landavel.bts.ui.fragment.MyCreatAuditListFragment;
import com.landavel.bts.ui.fragment.NotAuditListFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AuditListActivity extends DDZTitleActivity {
    /**
     * Approval type code from the ITEM_CODE extra, or 0 when the extra is absent. It is forwarded
     * unchanged to every fragment.
     */
    int auditTypeId;
    /**
     * Label from the ITEM_NAME extra, used for the title and forwarded to every fragment.
     */
    String auditTypeName;
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    @ViewInject(R.id.tv_copy_to_my)
    TextView tv_copy_to_my;
    @ViewInject(R.id.tv_my_creat)
    TextView tv_my_creat;

    AuditListFragment auditListFragment;
    NotAuditListFragment notAuditListFragment;
    MyCreatAuditListFragment myCreatAuditListFragment;
    CopyToMyAuditListFragment copyToMyAuditListFragment;

    /**
     * The fragment currently shown, which the next tab switch hides. It must be non-null before
     * any show method runs, and loadView guarantees this.
     */
    Fragment nowShowFragment;
    /**
     * Shared field reassigned by each show method. Every switch begins and commits its own
     * transaction.
     */
    FragmentTransaction ft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_list);
        x.view().inject(this);
        // Must come before loadView, which reads auditTypeName and auditTypeId for the title and
        // the fragment arguments.
        loadIntent();
        loadView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadInfo() {
    }

    private void loadIntent() {
        Intent intent = getIntent();
        auditTypeName = intent.getStringExtra("ITEM_NAME");
        auditTypeId = intent.getIntExtra("ITEM_CODE", 0);
    }

    private void loadView() {
        setTitleBarText(auditTypeName + "审批");
        // Removes any fragments already attached to fl_content, such as ones the fragment manager
        // restores after the activity is recreated. Without this, the new instances created below
        // would be layered over the old ones.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_content) {
                restored.remove(f);
            }
        }
        restored.commit();
        notAuditListFragment = new NotAuditListFragment();
        auditListFragment = new AuditListFragment();
        myCreatAuditListFragment = new MyCreatAuditListFragment();
        copyToMyAuditListFragment = new CopyToMyAuditListFragment();

        // One Bundle is set as the arguments of all four fragments, so each receives the same name
        // and code.
        Bundle b = new Bundle();
        b.putString("ITEM_NAME", auditTypeName);
        b.putInt("ITEM_CODE", auditTypeId);
        notAuditListFragment.setArguments(b);
        auditListFragment.setArguments(b);
        myCreatAuditListFragment.setArguments(b);
        copyToMyAuditListFragment.setArguments(b);

        // Points at the fragment about to be shown. The first transaction therefore adds it, hides
        // it and shows it, and it ends up visible.
        nowShowFragment = notAuditListFragment;
        // Triggers the OnClick handler that xUtils attached during inject, so the initial tab
        // styling and fragment come from the same path as a user tap.
        tv_todispatch.callOnClick();
    }

    @Event({R.id.tv_todispatch, R.id.tv_dispatched, R.id.tv_my_creat,
            R.id.tv_copy_to_my})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_todispatch:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                tv_my_creat.setSelected(false);
                tv_my_creat.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_copy_to_my.setSelected(false);
                tv_copy_to_my.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showToDispatch();
                break;
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_my_creat.setSelected(false);
                tv_my_creat.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_copy_to_my.setSelected(false);
                tv_copy_to_my.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showDispatched();
                break;
            case R.id.tv_my_creat:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_my_creat.setSelected(true);
                tv_my_creat.setTextColor(getResources().getColor(R.color.base_white));
                tv_copy_to_my.setSelected(false);
                tv_copy_to_my.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                showMyCreat();
                break;
            case R.id.tv_copy_to_my:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_my_creat.setSelected(false);
                tv_my_creat.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_copy_to_my.setSelected(true);
                tv_copy_to_my.setTextColor(getResources().getColor(R.color.base_white));
                showCopyToMy();
                break;
        }
    }


    /**
     * All four show methods follow one pattern. A fragment is added to fl_content only the first
     * time it is needed, and after that it is only hidden and shown, so each fragment keeps its
     * state across tab switches.
     */
    private void showDispatched() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!auditListFragment.isAdded()) {
            ft.add(R.id.fl_content, auditListFragment);
        }
        // If the tapped tab is already current, this hides and shows the same fragment in one
        // transaction, so it stays visible.
        ft.hide(nowShowFragment);
        ft.show(auditListFragment);
        ft.commit();

        // Updated only after commit, so the next switch hides this fragment.
        nowShowFragment = auditListFragment;
    }

    private void showToDispatch() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!notAuditListFragment.isAdded()) {
            ft.add(R.id.fl_content, notAuditListFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(notAuditListFragment);
        ft.commit();

        nowShowFragment = notAuditListFragment;
    }

    private void showMyCreat() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!myCreatAuditListFragment.isAdded()) {
            ft.add(R.id.fl_content, myCreatAuditListFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(myCreatAuditListFragment);
        ft.commit();

        nowShowFragment = myCreatAuditListFragment;
    }

    private void showCopyToMy() {
        ft = getSupportFragmentManager().beginTransaction();
        if (!copyToMyAuditListFragment.isAdded()) {
            ft.add(R.id.fl_content, copyToMyAuditListFragment);
        }
        ft.hide(nowShowFragment);
        ft.show(copyToMyAuditListFragment);
        ft.commit();

        nowShowFragment = copyToMyAuditListFragment;
    }

}
