/*
 * Shows every person in a department tree as one flat, name-sorted list with a check icon on each
 * row, and records the checked persons in a list that the caller owns. The caller passes the tree
 * and that result list to setChildren, which flattens the tree into persons, sorts it and
 * refreshes. The adapter reads this same persons instance, so a notify is all it needs after a
 * change. Tapping a row's check icon goes through check, which flips ischeck on the node and adds
 * it to or removes it from returnData. When IS_SINGLE was set, check first clears the earlier
 * picks.
 */
package com.landavel.bts.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.DeptPersonnelTree;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述:通讯录-联系人（人员树的所有人员，按姓名拼音排序）
 */
@ContentView(R.layout.fragment_contacts_organization)
public class ContactsSortFragment extends DDZFragment {
    private View mView;
    @ViewInject(R.id.lv_contact)
    private ListView lv_contact;
    public CommonATAAdapter<DeptPersonnelTree.Children> sortAdapter;
    private ArrayList<DeptPersonnelTree.Children> persons = new ArrayList<>();
    /**
     * Result list supplied by the caller in setChildren and changed in place by check; it stays
     * null until setChildren has run.
     */
    private ArrayList<DeptPersonnelTree.Children> returnData;
    private boolean isSingle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing IS_SINGLE key reads as false, which means multi-select.
        isSingle = getArguments().getBoolean("IS_SINGLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view and the adapter are kept across onCreateView calls, so the list and
        // its adapter are built only once per fragment instance.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            sortAdapter = new CommonATAAdapter<DeptPersonnelTree.Children>(getActivity(), persons, R.layout.item_customer_check) {
                @Override
                public void convert(ViewATAHolder holder, final DeptPersonnelTree.Children item, int position) {
                    holder.setText(R.id.tv_name, item.name);
                    // The second text line shows the node's parent name and is left blank for a
                    // node without a parent.
                    holder.setText(R.id.tv_position, item.parent == null ? "" : item.parent.name);
                    ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
                    x.image().bind(iv_head, item.photosUrls, new ImageOptions.Builder()
                            .setCircular(true).setFailureDrawableId(R.drawable.ic_common_protrait).build());
                    ImageView iv_check = (ImageView) holder.getView(R.id.iv_check);
                    iv_check.setImageResource(item.ischeck ? R.drawable.ic_after_select : R.drawable.ic_after_notselect);
                    iv_check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            check(item);
                        }
                    });
                }
            };
            lv_contact.setAdapter(sortAdapter);
        }
        // A cached view can still be attached to a container from an earlier pass, and Android
        // lets a view have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    //为fragment传递值
    public void setChildren(ArrayList<DeptPersonnelTree.Children> children, ArrayList<DeptPersonnelTree.Children> returnData) {
        this.returnData = returnData;
        persons.clear();
        addPersons(children);
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(persons, new Comparator<DeptPersonnelTree.Children>() {
            @Override
            public int compare(DeptPersonnelTree.Children a, DeptPersonnelTree.Children b) {
                // Null names compare as the empty string, so they sort to the top of the list.
                return collator.compare(a.name == null ? "" : a.name, b.name == null ? "" : b.name);
            }
        });
        // setChildren can run before onCreateView; refreshView then does nothing, and the adapter
        // shows the already sorted list when it is first built.
        refreshView();
    }

    private void addPersons(ArrayList<DeptPersonnelTree.Children> list) {
        if (list == null) {
            return;
        }
        for (DeptPersonnelTree.Children node : list) {
            // itemType 1 marks a person leaf; any other node is treated as a department and
            // searched depth first, so a person listed under two departments appears twice.
            if (node.itemType == 1) {
                persons.add(node);
            } else {
                addPersons(node.children);
            }
        }
    }

    /**
     * 选中/取消人员，单选时先取消之前的选中
     */
    private void check(DeptPersonnelTree.Children item) {
        boolean isCheck = !item.ischeck;
        // In single-select mode every earlier pick is unchecked and dropped first; if the tapped
        // item was itself the pick, isCheck is false and it simply ends up unchecked.
        if (isSingle) {
            for (DeptPersonnelTree.Children node : returnData) {
                node.ischeck = false;
            }
            returnData.clear();
        }
        item.ischeck = isCheck;
        if (isCheck) {
            // The contains check keeps returnData free of duplicates.
            if (!returnData.contains(item)) {
                returnData.add(item);
            }
        } else {
            returnData.remove(item);
        }
        refreshView();
    }

    //刷新
    public void refreshView() {
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
    }
}
