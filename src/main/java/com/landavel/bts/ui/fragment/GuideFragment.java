/*
 * Shows a four-page image walkthrough in a ViewPager. Tapping the last image opens the login
 * screen and finishes the host activity. The view is built once and cached in mView. loadView
 * hands the empty backing list to the adapter first, then fills it and notifies the adapter.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.landavel.bts.R;
import com.landavel.bts.ui.adapter.GuideAdapter;
import com.landavel.bts.ui.form.LoginActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 欢迎界面Fragment
 */
@ContentView(R.layout.fragment_guide)
public class GuideFragment extends DDZFragment{
    @ViewInject(R.id.vp_guide)
    ViewPager vp_guide;

    GuideAdapter guideAdapter;
    ArrayList<View> lstGuideView;

    private View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i("DDZTAG", "WelcomeFragment onCreateView");

        // The view is built only on the first call. Later calls reuse the cached view after
        // detaching it from its old parent.
        if(mView==null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }

        ViewGroup vg = (ViewGroup)mView.getParent();
        if(vg!=null){
            vg.removeView(mView);
        }

        return mView;
    }

    private void loadView() {

        // The adapter keeps this same list, so the pages added below appear once
        // notifyDataSetChanged is called.
        lstGuideView = new ArrayList<View>();
        guideAdapter = new GuideAdapter(lstGuideView);
        vp_guide.setAdapter(guideAdapter);

        // Each page is a single image stretched with FIT_XY to fill the whole pager.
        ImageView iv_guide1 = new ImageView(getActivity());
        iv_guide1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_guide1.setImageDrawable(getResources().getDrawable(R.mipmap.ic_guide1));

        ImageView iv_guide2 = new ImageView(getActivity());
        iv_guide2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_guide2.setImageDrawable(getResources().getDrawable(R.mipmap.ic_guide2));

        ImageView iv_guide3 = new ImageView(getActivity());
        iv_guide3.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_guide3.setImageDrawable(getResources().getDrawable(R.mipmap.ic_guide3));

        ImageView iv_guide4 = new ImageView(getActivity());
        iv_guide4.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_guide4.setImageDrawable(getResources().getDrawable(R.mipmap.ic_guide4));
        // Only the last page responds to taps.
        iv_guide4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLoginActivity();
            }
        });

        lstGuideView.add(iv_guide1);
        lstGuideView.add(iv_guide2);
        lstGuideView.add(iv_guide3);
        lstGuideView.add(iv_guide4);

        guideAdapter.notifyDataSetChanged();
    }

    private void goLoginActivity() {
        Intent intent = new Intent(getActivity(),LoginActivity.class);
        startActivity(intent);
        // Finishing the host activity means the back button cannot return to the guide after login
        // opens.
        getActivity().finish();
    }
}
