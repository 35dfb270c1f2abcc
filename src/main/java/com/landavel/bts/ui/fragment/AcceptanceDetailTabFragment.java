/*
 * Shows one tab per acceptance detail of a customer and swaps the matching child
 * AcceptanceAddDetailFragment into fl_tabcontent when a tab is tapped. Each onCreateView reads the
 * customer id and requests "/acceptance/custdetail". The response fills lstTitles and lstFragment
 * in step, and then initTab builds the tab views and selects the first one. showFragment keeps the
 * shared state selectTypeIndex and nowFragment, which is the tab to deselect and the fragment to
 * hide on the next switch. initTab must run only after both lists are filled, because tab index i
 * reads title i and fragment i.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AcceptanceDetailList;
import com.landavel.bts.business.jasondata.simple.OnlyUserIdCustIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.widget.FragmentTabHostBuleView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 验收明细选项卡
 */

@ContentView(R.layout.fragment_acceptance_detail_tab)
public class AcceptanceDetailTabFragment extends DDZFragment {
    /**
     * Customer id from the "CUSTOM_ID" argument, sent to the server as custId.
     */
    Long customId;

    @ViewInject(R.id.ll_tab)
    LinearLayout ll_tab;
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.ll_noinfo)
    LinearLayout ll_noinfo;

    /**
     * Kept across onCreateView calls so the injected views and the tabs they hold survive a view
     * recreation.
     */
    private View mView;
    //fragment切换控制
    private FragmentTransaction ft;
    //当前显示的Fragment
    private Fragment nowFragment;
    //当前选择的选项卡序号
    private int selectTypeIndex;

    /**
     * Index i here, index i in lstFragment and child i of ll_tab all describe the same tab.
     */
    ArrayList<String> lstTitles =  new ArrayList<>();
    ArrayList<Fragment> lstFragment =  new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned and attached again.
        ViewGroup vg = (ViewGroup) mView.getParent();
        if (vg != null) {
            vg.removeView(mView);
        }

        // This runs on every onCreateView, so a view recreation requests the list again and
        // the response replaces the titles and fragments in the lists.
        loadIntent();
        getAcceptanceList();
        return mView;
    }

    //读取由上一页面传入的参数
    private void loadIntent() {
        // Bundle.getLong gives 0 when the key is absent.
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void getAcceptanceList() {
        OnlyUserIdCustIdSend jasonObj = new OnlyUserIdCustIdSend();
        jasonObj.userId = ddzCache.getAccountEncryId();
        jasonObj.custId = customId;
        String jo = jasonObj.getJsonString();
        // The request body carries the encrypted account id and the customer id.
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/acceptance/custdetail", jo, new IGetJason() {
            @Override
            public void onSuccess(String retString) {
                AcceptanceDetailList acceptanceDetailList = new Gson().fromJson(retString, AcceptanceDetailList.class);
                // Children restored by the fragment manager are hidden here and reused below by ID,
                // so showFragment shows only the selected one.
                ft = getChildFragmentManager().beginTransaction();
                for (Fragment f : getChildFragmentManager().getFragments()) {
                    ft.hide(f);
                }
                ft.commit();
                lstTitles.clear();
                lstFragment.clear();
                // Reset because the tabs are rebuilt, and showFragment deselects the tab at this
                // index before it selects the new one.
                selectTypeIndex = 0;
                for(AcceptanceDetailList.AcceptanceDetail acceptanceDetail: acceptanceDetailList.retList){
                    // A name such as "A-B" is shown on two lines in the tab.
                    lstTitles.add(acceptanceDetail.name.replace("-","\n"));
                    AcceptanceAddDetailFragment fragment = new AcceptanceAddDetailFragment();
                    Bundle bundle = new Bundle();
                    // Each child fragment receives the detail's id and a fixed mode value of 2.
                    bundle.putInt("ISCLIENTDETAILSHOW", 2);
                    bundle.putLong("ID", acceptanceDetail.id);
                    fragment.setArguments(bundle);
                    // A child with the same ID that the fragment manager already holds replaces
                    // the new instance, so no duplicate is added. If several match, the last one
                    // found is used.
                    for (Fragment f : getChildFragmentManager().getFragments()) {
                        if (f instanceof AcceptanceAddDetailFragment && f.getArguments().getLong("ID") == acceptanceDetail.id) {
                            fragment = (AcceptanceAddDetailFragment) f;
                        }
                    }
                    lstFragment.add(fragment);
                }
                initTab();
            }
        });
    }

    /**
     * 初始化选项卡
     */
    private void initTab() {
        // Old tab views are removed; the title and fragment lists were refilled by the caller.
        ll_tab.removeAllViews();
        for (int i = 0; i < lstTitles.size(); i++) {
            FragmentTabHostBuleView ftb = new FragmentTabHostBuleView(getActivity());
            ftb.initTitle(lstTitles.get(i));
            ftb.selectView(false);
            final int finalI = i;
            ftb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragment(finalI);
                }
            });
            ll_tab.addView(ftb);
        }
        if(lstTitles.size() > 0){
            // Set before the first click so that showFragment has a fragment to hide. Hiding and
            // then showing the same fragment in one transaction leaves it shown.
            nowFragment = lstFragment.get(0);
            // callOnClick runs the listener at once, so tab 0 is highlighted and its fragment is
            // added before initTab returns.
            ll_tab.getChildAt(0).callOnClick();
        }else{
            // With no details, the content area is replaced by the no-info layout.
            ll_content.setVisibility(View.GONE);
            ll_noinfo.setVisibility(View.VISIBLE);
        }
    }

    //根据选择的选项卡，切换相应的Fragment
    private void showFragment(int index) {
        //将原选项卡设置成未选
        FragmentTabHostBuleView oldView = (FragmentTabHostBuleView) ll_tab.getChildAt(selectTypeIndex);
        // selectTypeIndex still holds the previous tab here. Going from tab 0 to tab 2 deselects
        // child 0 and then selects child 2.
        oldView.setSelected(false);
        selectTypeIndex = index;

        FragmentTabHostBuleView newView = (FragmentTabHostBuleView) ll_tab.getChildAt(selectTypeIndex);
        newView.setSelected(true);

        Fragment selectFragment = lstFragment.get(selectTypeIndex);
        ft = getChildFragmentManager().beginTransaction();
        // A fragment is added only the first time it is shown. Later switches only hide and show
        // it, so its view and state are kept.
        if (!selectFragment.isAdded()) {
            ft.add(R.id.fl_tabcontent, selectFragment);
        }
        ft.hide(nowFragment);
        ft.show(selectFragment);
        ft.commit();
        nowFragment = selectFragment;
    }
}
