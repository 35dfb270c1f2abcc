/*
 * Builds the tabs of a customer's solution screen from the user's rights: "C43" adds one tab, and
 * "C44" adds two more. loadIntent and loadView run once, when the view is first created, and each
 * tab fragment gets the customer id and STATUS_LOOK in its arguments.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZRight;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_customerdetail_solution_2)
public class CustomerDetailSolution2Fragment extends DDZFragment
{
    private View mView;
    Class[] tabFragmentClass;
    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;
    Long customId;
    String[] tabTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is cached, and the tabs are built only once, together with the view.
        if (mView == null)
        {
            mView = x.view().inject(this, inflater, container);
            loadIntent();
            loadView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null)
            parent.removeView(mView);
        return mView;
    }

    private void loadIntent()
    {
        // Read during the first onCreateView rather than in onCreate; a missing key gives 0.
        customId = getArguments().getLong("CUSTOM_ID");
    }

    private void loadView()
    {
        DDZRight right = ddzApplication.getDdzRight();
        ArrayList<String> lstTitle = new ArrayList<>();
        ArrayList<Class<?>> lstFragmentClass = new ArrayList<>();

        // With both rights there are three tabs in this order; with neither, the host gets no
        // tabs.
        if (right.checkRight("C43"))
        {
            lstTitle.add("方案");
            lstFragmentClass.add(CustomerSolutionFragment.class);
        }

        if (right.checkRight("C44"))
        {
            lstTitle.add("报价");
            lstFragmentClass.add(CustomerPriceFragment.class);

            lstTitle.add("快速报价");
            lstFragmentClass.add(CustomerQuoteFragment.class);
        }

        // The two arrays are filled in step, so index i names both a tab's title and its fragment
        // class.
        tabTitles = new String[lstTitle.size()];
        tabFragmentClass = new Class[lstFragmentClass.size()];
        for (int i = 0; i < lstTitle.size(); i++)
        {
            tabTitles[i] = lstTitle.get(i);
            tabFragmentClass[i] = lstFragmentClass.get(i);
        }

        // setup must run before addTab, and the tab fragments go into fl_tabcontent through the
        // child fragment manager.
        fragmentTabHost.setup(getActivity(), getChildFragmentManager(), R.id.fl_tabcontent);

        Bundle bundle = new Bundle();

        bundle.putLong("CUSTOM_ID", customId);
        // Every tab gets the same bundle, with the customer id and STATUS fixed at STATUS_LOOK.
        bundle.putInt("STATUS", DDZConsts.STATUS_LOOK);
        for (int i = 0; i < tabFragmentClass.length; i++)
        {
            // The tab tag is its index as text, for example "0" for the first tab.
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, tabFragmentClass[i], bundle);
        }
    }

    /**
     * Overloads Fragment.getView() rather than overriding it; it inflates a text-only tab button
     * titled tabTitles[i], so tabTitles must be filled first.
     */
    private View getView(int i)
    {
        View view = View.inflate(getActivity(), R.layout.view_clientmanager_tabbutton_only_text, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(tabTitles[i]);
        return view;
    }
}
