/*
 * Switches one container between several fragments, driven by a row of tab buttons that it sizes
 * and adds to a given layout. The constructor wires each button's click to the optional listeners
 * and then to showTab, adds the starting fragment and selects its button. showTab moves the
 * selection, pauses the outgoing fragment and resumes or adds the incoming one, then calls
 * changeTab so only that fragment is shown. The buttons and the fragments are indexed in parallel,
 * and currentTab is the state that ties the two lists together.
 */
package com.landavel.bts.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.landavel.bts.DDZApplication;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.ui.widget.ButtonCustomDetailView;

import java.util.List;

public class FragmentTabAdapter {

    private List<Fragment> fragments;
    private List<ButtonCustomDetailView> buttonCustomDetailViews;
    private FragmentActivity fragmentActivity;
    /**
     * Index into both fragments and buttonCustomDetailViews. The constructor and showTab use it to
     * index each list directly.
     */
    private int currentTab = 0;
    private int fragmentContentId;
    private OnFragmentTabChange onFragmentTabChange;

    /**
     * Button width used when the hardware info reports no screen size.
     */
    int widthPixel = 200;

    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;

    /**
     * When the lists are non-empty, currentTab must be a valid index in both of them, because it
     * picks the first fragment to add and the first button to select.
     */
    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, List<ButtonCustomDetailView> buttonCustomDetailViews,
                              int fragmentContentId, LinearLayout linearLayout,int currentTab) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        this.buttonCustomDetailViews = buttonCustomDetailViews;
        this.currentTab = currentTab;

        ddzApplication = (DDZApplication) fragmentActivity.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        // With a known screen size, more than five buttons each get a fifth of the width minus 3
        // (1080 wide gives 213), and one to five buttons share the width evenly (four on 1080
        // gives 270). The size check keeps zero buttons from dividing by zero.
        if(ddzApplication.getDdzHardwareInfo().isHasScreenSize()){
            if(buttonCustomDetailViews.size()>5){
                widthPixel = ddzHardwareInfo.getScreenWidth()/5-3;
            }else if(buttonCustomDetailViews.size()!=0){
                widthPixel = ddzHardwareInfo.getScreenWidth()/buttonCustomDetailViews.size();
            }
        }

        for (int i = 0; i < buttonCustomDetailViews.size(); i++) {
            // Copied into a final local so each anonymous listener keeps its own index.
            final int finalI = i;

            final ButtonCustomDetailView buttonCustomDetailView =buttonCustomDetailViews.get(i);
            buttonCustomDetailView.changeWidth(widthPixel);
            linearLayout.addView(buttonCustomDetailView);

            buttonCustomDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at click time, so a listener set later through
                    // setOnFragmentTabChange still fires. It runs before showTab, so
                    // getCurrentFragment still returns the old tab during the callback.
                    if (onFragmentTabChange != null) {
                        onFragmentTabChange.changeTab(finalI);
                    }
                    showTab(finalI);
                }
            });
        }

        // Only the starting fragment is added here; the others are added when they are first
        // selected in showTab.
        if(fragments.size()>0){
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragmentContentId,fragments.get(currentTab));
            fragmentTransaction.commit();
        }
        if(buttonCustomDetailViews.size()>0){
            buttonCustomDetailViews.get(currentTab).setSelected(true);
        }

    }

    /**
     * Same setup as the other constructor, plus fragmentTabAdapterOnChange. A click notifies that
     * listener after onFragmentTabChange and before showTab.
     */
    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, List<ButtonCustomDetailView> buttonCustomDetailViews,
                              int fragmentContentId, LinearLayout linearLayout,int currentTab, final FragmentTabAdapterOnChange fragmentTabAdapterOnChange) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        this.buttonCustomDetailViews = buttonCustomDetailViews;
        this.currentTab = currentTab;
        this.fragmentTabAdapterOnChange = fragmentTabAdapterOnChange;

        ddzApplication = (DDZApplication) fragmentActivity.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        if(ddzApplication.getDdzHardwareInfo().isHasScreenSize()){
            if(buttonCustomDetailViews.size()>5){
                widthPixel = ddzHardwareInfo.getScreenWidth()/5-3;
            }else if(buttonCustomDetailViews.size()!=0){
                widthPixel = ddzHardwareInfo.getScreenWidth()/buttonCustomDetailViews.size();
            }
        }

        for (int i = 0; i < buttonCustomDetailViews.size(); i++) {
            final int finalI = i;

            final ButtonCustomDetailView buttonCustomDetailView =buttonCustomDetailViews.get(i);
            buttonCustomDetailView.changeWidth(widthPixel);
            linearLayout.addView(buttonCustomDetailView);

            buttonCustomDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onFragmentTabChange != null) {
                        onFragmentTabChange.changeTab(finalI);
                    }
                    if (FragmentTabAdapter.this.fragmentTabAdapterOnChange != null) {
                        FragmentTabAdapter.this.fragmentTabAdapterOnChange.onChange(finalI);
                    }
                    showTab(finalI);
                }
            });
        }

        if(fragments.size()>0){
            FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragmentContentId,fragments.get(currentTab));
            fragmentTransaction.commit();
        }
        if(buttonCustomDetailViews.size()>0){
            buttonCustomDetailViews.get(currentTab).setSelected(true);
        }

    }

    public void setOnFragmentTabChange(OnFragmentTabChange onFragmentTabChange) {
        this.onFragmentTabChange = onFragmentTabChange;
    }

    public interface OnFragmentTabChange {
        void changeTab(int index);
    }

    public interface FragmentTabAdapterOnChange {
        void onChange(int index);
    }

    /**
     * Set by the second constructor and public, so it can also be assigned directly; null means no
     * notification.
     */
    public FragmentTabAdapterOnChange fragmentTabAdapterOnChange;


    public void showTab(int idx) {

        // The old button is deselected before the new one is selected, so when idx equals
        // currentTab the same button ends up selected.
        buttonCustomDetailViews.get(currentTab).setSelected(false);
        buttonCustomDetailViews.get(idx).setSelected(true);

        Fragment fragment = fragments.get(idx);

        FragmentTransaction fragmentTransaction = obtainFragmentTransaction(idx);

        // onPause and onResume are called directly on the fragment objects. A fragment that is
        // already added only gets onResume, and a new one is added in this transaction.
        getCurrentFragment().onPause();

        if (fragment.isAdded()) {
            fragment.onResume();

        } else {
            // 添加当前碎片
            fragmentTransaction.add(fragmentContentId, fragment);
        }
        // changeTab commits one show or hide transaction per fragment before the add transaction
        // below is committed.
        changeTab(idx);
        fragmentTransaction.commit();

        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * Shows the fragment at index and hides every other one, committing a separate transaction for
     * each fragment. It then records index as currentTab, which showTab sets again afterwards.
     */
    private void changeTab(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction fragmentTransaction = obtainFragmentTransaction(index);

            if (index == i) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
        }

        currentTab = index; // 更新目标tab为当前tab
    }

    /**
     * The index is not used; each call begins a fresh transaction from the activity's support
     * fragment manager.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        return fragmentTransaction;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    public int getCount() {

        // Returns 0 for a null list, while the other methods index fragments without this check.
        return fragments == null ? 0 : fragments.size();
    }
}
