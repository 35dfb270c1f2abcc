/*
 * Lists customer types in a non-scrolling list and reports a tapped type through a callback.
 * refreshCustTypes builds a new adapter from the given list, binds each type's icon and name into
 * a row, and records how many types there are. A click looks up the type by row position and
 * passes it to the callback, if one has been set. getCustTypeNum returns the count from the last
 * refresh.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.ListViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterDealView extends FrameLayout {

    Context mContext;

    @ViewInject(R.id.lv_custtypes)
    ListViewNoScroll lv_custtypes;

    CommonATAAdapter<CustType> custTypeCommonATAAdapter;

    private PopCustTypeView.ICustTypeClickCallback iCallback;
    /**
     * Zero until refreshCustTypes is first called, then the size of the last list passed to it.
     */
    private int custTypeNum=0;

    public AfterDealView(Context context) {
        super(context);
        this.init(context, null);
    }

    public AfterDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public AfterDealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;
        View view = inflate(mContext, R.layout.view_after_deal, this);
        x.view().inject(view);
    }

    /**
     * 刷新后续列表
     */
    public void refreshCustTypes(final ArrayList<CustType> lstCustType){
        // lstCustType must not be null. The count is taken here, so an empty list gives zero and
        // an empty list view.
        custTypeNum = lstCustType.size();
        // Every call creates a fresh adapter, so earlier rows are dropped rather than merged. Each
        // row takes its image resource from iconSrc and its text from name.
        custTypeCommonATAAdapter = new CommonATAAdapter<CustType>(mContext, lstCustType, R.layout.view_popline_after) {
            @Override
            public void convert(ViewATAHolder viewHolder, CustType item, int position) {
                viewHolder.setImageViewResource(R.id.iv_icon, item.iconSrc);
                viewHolder.setText(R.id.tv_title, item.name);
            }
        };
        lv_custtypes.setAdapter(custTypeCommonATAAdapter);
        // The listener reads the list captured by this call, using the row position. The callback
        // field is read at click time, so a callback set after refreshCustTypes still receives
        // clicks.
        lv_custtypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustType cust_type = lstCustType.get(position);
                if(iCallback!=null)
                    iCallback.onCustTypeSelect(cust_type);
            }
        });
        custTypeCommonATAAdapter.notifyDataSetChanged();
    }

    public int getCustTypeNum(){
        return custTypeNum;
    }




    /**
     * Takes PopCustTypeView's callback type. An object that implements only the nested
     * ICustTypeClickCallback below cannot be passed here.
     */
    public void setICustTypeClickCallback(PopCustTypeView.ICustTypeClickCallback iCallback) {
        this.iCallback = iCallback;
    }

    /**
     * Has the same single method as the callback type the setter accepts, but it is a separate
     * type.
     */
    public interface ICustTypeClickCallback {
        void onCustTypeSelect(CustType custType);
    }


}
