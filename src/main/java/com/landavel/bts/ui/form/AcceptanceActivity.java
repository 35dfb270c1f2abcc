/*
 * Acceptance screen with three tabs in a FragmentTabHost. The first two tabs use
 * AcceptanceToFragment, told apart by a TYPE argument of 0 or 1, and the third uses
 * AcceptancedFragment with an empty bundle. Tab icons, titles and fragment classes come from
 * parallel arrays indexed by tab position. The starting tab is read from the POSITION intent
 * extra.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.landavel.bts.R;
import com.landavel.bts.ui.fragment.AcceptanceToFragment;
import com.landavel.bts.ui.fragment.AcceptancedFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 施工验收
 */

public class AcceptanceActivity extends DDZTitleActivity {

    @ViewInject(android.R.id.tabhost)
    FragmentTabHost fragmentTabHost;

    /**
     * Index of the tab to open first, from the POSITION extra, defaulting to 0.
     */
    private int showPostion ;

    /**
     * These three arrays are parallel and must keep the same length and order, because getView
     * indexes the icon and title arrays with the fragment-class loop index.
     */
    int[] tabImageSrc = {R.drawable.selector_all_acceptance, R.drawable.selector_step_acceptance,R.drawable.selector_already_acceptance};
    String[] tabTitles={"完工待验收","阶段待验收","已验收"};
    Class[] tabFragmentClass={AcceptanceToFragment.class,AcceptanceToFragment.class,AcceptancedFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance);
        x.view().inject(this);
        Intent intent = getIntent();
        showPostion = intent.getIntExtra("POSITION", 0);
        loadView();
    }

    private void loadView(){
        setTitleBarText("施工验收");
        // setup must precede any addTab call; tab fragments are placed in fl_tabcontent.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent);
        for (int i = 0; i < tabFragmentClass.length; i++) {

            // The tab tag is the index as a string, for example "1" for the second tab.
            TabHost.TabSpec spec = fragmentTabHost.newTabSpec(String.valueOf(i)).setIndicator(getView(i));
            Bundle bundle = new Bundle();
            if(0 == i){
                bundle.putInt("TYPE",0);
                fragmentTabHost.addTab(spec,tabFragmentClass[i],bundle);
            }else if(1 == i){
                bundle.putInt("TYPE",1);
                fragmentTabHost.addTab(spec,tabFragmentClass[i],bundle);
            }else{
                fragmentTabHost.addTab(spec,tabFragmentClass[i],bundle);
            }

        }
        // Tab 0 is already current after adding tabs, so only other in-range values switch. For
        // example, POSITION 2 opens the third tab, while 3 is ignored and the first tab stays.
        if(showPostion!= 0  && showPostion < tabImageSrc.length)
            fragmentTabHost.setCurrentTab(showPostion);
    }
    private View getView(int position){
        // Each tab gets its own inflated indicator with the selector icon and title for that
        // position.
        View view = View.inflate(this, R.layout.view_clientmanager_tabbutton,null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        iv.setImageDrawable(getResources().getDrawable(tabImageSrc[position]));
        tv.setText(tabTitles[position]);
        return view;
    }
}
