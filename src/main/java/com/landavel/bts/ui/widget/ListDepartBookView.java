/*
 * Shows a list of departments and reports which Depart is tapped. init injects the list view,
 * binds a DepartBookAdapter to lstDepart and installs the click listener. After that,
 * refreshDepart replaces the list contents. Every constructor passes null attributes, so nothing
 * is read from XML. Taps go to the IItemClickCallback registered with setOnItemClickCallBack and
 * are ignored while none is set.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.ui.adapter.Depart;
import com.landavel.bts.ui.adapter.DepartBookAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ListDepartBookView extends FrameLayout {
    @ViewInject(R.id.lv_departs)
    ListViewNoScroll lv_departs;
    /**
     * The adapter was built with this list instance. refreshDepart changes it in place rather than
     * reassigning it, so the object given to the adapter is the one that changes.
     */
    ArrayList<Depart> lstDepart=new ArrayList<>();
    // 选择结果回调
    IItemClickCallback icallBack = null;
    Context mContext;
    DepartBookAdapter departBookAdapter;

    public ListDepartBookView(Context context) {
        super(context);
        init(context,null);
    }

    public ListDepartBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public ListDepartBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_list_departbook, this, true);
        x.view().inject(view);

        // mContext must be set here, before the adapter is built from it.
        this.mContext = context;
        departBookAdapter=new DepartBookAdapter(mContext,lstDepart);
        lv_departs.setAdapter(departBookAdapter);
        departBookAdapter.notifyDataSetChanged();

        loadView();
    }

    public void refreshDepart(ArrayList<Depart> lst) {
        // Clearing and then adding all replaces the contents. A null lst throws after the clear,
        // which leaves the list empty.
        lstDepart.clear();
        lstDepart.addAll(lst);
        departBookAdapter.notifyDataSetChanged();
    }

    public interface IItemClickCallback {
        void onItemClick(Depart depart);
    }

    private void loadView() {
        // position indexes lstDepart in the order the adapter was given it.
        lv_departs.setOnItemClickListener((parent, view, position, id) -> {
            if (icallBack != null) {
                icallBack.onItemClick(lstDepart.get(position));
            }
        });
    }

    public void setOnItemClickCallBack(IItemClickCallback icallBack) {
        this.icallBack = icallBack;
    }
}
