/*
 * Hosts two fragments in R.id.container, one for quote history and one for quote types, switched
 * by two tabs. The selected types from the PARCELABLE_ARRAYLIST extra are handed to both fragments
 * through one shared Bundle. The history tab is shown first. Each switch sets the selected state
 * of both tab icons and labels, then runs a transaction that hides one fragment and shows the
 * other.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.QuoteGetTypeList;
import com.landavel.bts.ui.fragment.QuoteHistoryFragment;
import com.landavel.bts.ui.fragment.QuoteTypeFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
报价历史记录和指定报价类型
 */
public class QuoteSelectActivity extends DDZTitleActivity {

    @ViewInject(R.id.tv_history)
    TextView tv_history;
    @ViewInject(R.id.tv_type)
    TextView tv_type;
    @ViewInject(R.id.iv_icon1)
    ImageView iv_icon1;
    @ViewInject(R.id.iv_icon2)
    ImageView iv_icon2;

    private ArrayList<QuoteGetTypeList.Type> selectList;
    QuoteHistoryFragment quoteHistoryFragment;
    QuoteTypeFragment quoteTypeFragment;
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_select);
        x.view().inject(QuoteSelectActivity.this);
        initIntent();
        initView();
    }

    private void initIntent() {
        selectList = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void initView() {
        setTitleBarText("选择");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PARCELABLE_ARRAYLIST", selectList);
        quoteHistoryFragment = new QuoteHistoryFragment();
        quoteTypeFragment = new QuoteTypeFragment();
        quoteHistoryFragment.setArguments(bundle);
        quoteTypeFragment.setArguments(bundle);
        // Fragments the FragmentManager already holds, such as those restored after a recreate,
        // replace the new instances so the same fragment is not added twice; restored ones keep
        // their own arguments.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == QuoteHistoryFragment.class) {
                quoteHistoryFragment = (QuoteHistoryFragment) f;
            } else if (f.getClass() == QuoteTypeFragment.class) {
                quoteTypeFragment = (QuoteTypeFragment) f;
            }
        }
        showQuoteHistory();
    }

    @Event({R.id.rl_history, R.id.rl_type})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_history:
                showQuoteHistory();
                break;
            case R.id.rl_type:
                showQuoteType();
                break;
        }
    }

    private void showQuoteHistory() {
        iv_icon1.setSelected(true);
        iv_icon2.setSelected(false);
        tv_history.setSelected(true);
        tv_type.setSelected(false);
        ft = getSupportFragmentManager().beginTransaction();
        // A fragment is added to the container only the first time it is shown; later switches
        // just hide and show.
        if (!quoteHistoryFragment.isAdded()) {
            ft.add(R.id.container, quoteHistoryFragment);
        }
        ft.hide(quoteTypeFragment);
        ft.show(quoteHistoryFragment);
        ft.commit();
    }

    private void showQuoteType() {
        iv_icon1.setSelected(false);
        iv_icon2.setSelected(true);
        tv_history.setSelected(false);
        tv_type.setSelected(true);
        ft = getSupportFragmentManager().beginTransaction();
        if (!quoteTypeFragment.isAdded()) {
            ft.add(R.id.container, quoteTypeFragment);
        }
        ft.hide(quoteHistoryFragment);
        ft.show(quoteTypeFragment);
        ft.commit();
    }
}
