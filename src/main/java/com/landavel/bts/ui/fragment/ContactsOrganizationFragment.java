/*
 * Shows one level of the department and personnel tree in a ListView through CustomerTreeAdapter.
 * setChildren may be called before or after the view exists: if the view is not there yet, the
 * data is stored and initData builds the adapter during onCreateView; otherwise setChildren builds
 * it at once. isSingle comes from the arguments and is passed to the adapter.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.DeptPersonnelTree;
import com.landavel.bts.ui.adapter.CustomerTreeAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述:通讯录-组织机构
 */
@ContentView(R.layout.fragment_contacts_organization)
public class ContactsOrganizationFragment extends DDZFragment {
    private View mView;
    //上级传下来的数据
    private ArrayList<DeptPersonnelTree.Children> children;
    /**
     * Passed to the adapter together with children; this class never reads it itself.
     */
    private ArrayList<DeptPersonnelTree.Children> returnData;
    @ViewInject(R.id.lv_contact)
    private ListView lv_contact;
    public CustomerTreeAdapter treeAdapter;
    private boolean isSingle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        initData();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntent();
    }

    private void loadIntent() {
        Bundle bundle = getArguments();
        isSingle = bundle.getBoolean("IS_SINGLE");
    }

    public void initData() {
        // There is no adapter until setChildren has supplied data; until then the list stays
        // empty.
        if (children != null) {
            treeAdapter = new CustomerTreeAdapter(getActivity(), lv_contact, children, returnData, isSingle);
            lv_contact.setAdapter(treeAdapter);
            refreshView();
        }
    }


    //为fragment传递值,写刷新方法
    public void setChildren(ArrayList<DeptPersonnelTree.Children> children, ArrayList<DeptPersonnelTree.Children> returnData) {
        this.children = children;
        this.returnData = returnData;
        // lv_contact is null before injection, so in that case only the fields are stored, for
        // initData to use later.
        if (lv_contact != null) {
            treeAdapter = new CustomerTreeAdapter(getActivity(), lv_contact, children, returnData, isSingle);
            lv_contact.setAdapter(treeAdapter);
            refreshView();
        }

    }

    //刷新
    public void refreshView() {
        // Guards calls made before any adapter exists.
        if (treeAdapter != null) {
            treeAdapter.notifyDataSetChanged();
        }
    }
}
