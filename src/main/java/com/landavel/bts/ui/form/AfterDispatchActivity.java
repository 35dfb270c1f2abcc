/*
 * Shows a two-tab screen that swaps one content area between an AfterDispatchFragment and an
 * AfterToDispatchFragment. onCreate injects the views, reads the help-url rights from the
 * application and wires the back button. loadView then prepares both fragments and opens the
 * to-dispatch tab by simulating a click on it. The click handler highlights the tapped label and
 * calls showDispatched or showToDispatch. Each adds its fragment on first use and hides the other,
 * so once shown both fragments stay alive inside fl_content.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.ui.fragment.AfterDispatchFragment;
import com.landavel.bts.ui.fragment.AfterToDispatchFragment;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterDispatchActivity extends DDZTitleActivity {
    AfterDispatchFragment afterDispatchFragment;
    AfterToDispatchFragment afterToDispatchFragment;
    FragmentTransaction ft;
    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    DDZApplication ddzApplication;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    DDZHelpUrlRight right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_dispatch);
        // Injection must run before loadBack and loadView, because both use the @ViewInject fields
        // and loadView relies on the @Event handler already being bound.
        x.view().inject(this);
        ddzApplication = (DDZApplication) this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();

        loadBack();

        loadView();
    }
    /**
     * 加载返回
     */
    private void loadBack() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * 初始化界面
     */
    private void loadView() {

        // Fresh instances are made first, then replaced by any fragment of exactly the same class
        // that the fragment manager already holds, as after the activity is recreated; otherwise
        // isAdded would be false and a second copy would be added over the restored one.
        afterDispatchFragment = new AfterDispatchFragment();
        afterToDispatchFragment = new AfterToDispatchFragment();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getClass() == AfterDispatchFragment.class) {
                afterDispatchFragment = (AfterDispatchFragment) f;
            } else if (f.getClass() == AfterToDispatchFragment.class) {
                afterToDispatchFragment = (AfterToDispatchFragment) f;
            }
        }
        // Fires the @Event-bound OnClick, so the screen opens on the to-dispatch tab with that
        // label highlighted.
        tv_todispatch.callOnClick();
        // The help button shows only when the rights object reports a help URL for code S12, and a
        // tap passes the same code.
        if (right.checkUrl("S12")) {
            fl_right.setVisibility(View.VISIBLE);
        } else {
            fl_right.setVisibility(View.GONE);
        }

        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(AfterDispatchActivity.this,"S12");
            }
        });

    }

    @Event({R.id.tv_dispatched, R.id.tv_todispatch})
    private void OnClick(View view) {
        // Each branch selects its own label with white text and resets the other to the title
        // colour before swapping fragments, so one label is highlighted at a time.
        switch (view.getId()) {
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));

                showDispatched();
                break;
            case R.id.tv_todispatch:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                showToDispatch();
                break;

        }

    }

    private void showDispatched() {
        // Each switch starts a new transaction because a committed one cannot be reused; ft only
        // holds the latest.
        ft = getSupportFragmentManager().beginTransaction();
        // The add happens once per fragment; later switches only toggle hide and show, which keeps
        // each fragment's state.
        if (!afterDispatchFragment.isAdded()) {
            ft.add(R.id.fl_content, afterDispatchFragment);
        }
        ft.hide(afterToDispatchFragment);
        ft.show(afterDispatchFragment);
        ft.commit();
    }


    /**
     * Mirrors showDispatched. The first call comes from loadView, so afterDispatchFragment may not
     * yet be added at that point.
     */
    private void showToDispatch() {

        ft = getSupportFragmentManager().beginTransaction();
        if (!afterToDispatchFragment.isAdded()) {
            ft.add(R.id.fl_content, afterToDispatchFragment);
        }
        ft.hide(afterDispatchFragment);
        ft.show(afterToDispatchFragment);
        ft.commit();
    }


}
