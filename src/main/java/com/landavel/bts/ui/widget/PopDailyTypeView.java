/*
 * Drop-down list of CustType rows showing only the name, reporting a tapped row through its own
 * ICustTypeClickCallback. Construction only inflates and injects the layout, and refreshCustTypes
 * supplies the data, replacing the adapter and the click listener each time. The callback is
 * looked up when a row is tapped, so it may be set before or after the refresh.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopDailyTypeView  extends FrameLayout {
    @ViewInject(R.id.fl_dailytypes)
    FrameLayout fl_dailytypes;

    @ViewInject(R.id.lv_drop)
    ListView lv_drop;

    CommonATAAdapter<CustType> custTypeCommonATAAdapter;
    /**
     * Kept from init because refreshCustTypes builds the adapter after construction.
     */
    Context mContext;

    private ICustTypeClickCallback iCallback;

    public PopDailyTypeView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PopDailyTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopDailyTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //初始化
    private void init(final Context context, AttributeSet attrs) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_drop_dailytype, this, true);
        x.view().inject(view);
    }

    /**
     * lstCustType must be non-null. It backs both the adapter and the position lookup on click, so
     * the two stay aligned as long as the list is not changed without notifying the adapter.
     */
    public void refreshCustTypes(final ArrayList<CustType> lstCustType) {
        custTypeCommonATAAdapter = new CommonATAAdapter<CustType>(mContext, lstCustType, R.layout.view_popline_dailytype) {
            @Override
            public void convert(ViewATAHolder holder, CustType custType, int position) {
                holder.setText(R.id.tv_title, custType.name);
            }
        };

        lv_drop.setAdapter(custTypeCommonATAAdapter);

        lv_drop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position is an index into the list passed to the latest refresh.
                CustType custType = lstCustType.get(position);
                if(iCallback != null) {
                    iCallback.onCustTypeSelect(custType);
                }
            }
        });

        custTypeCommonATAAdapter.notifyDataSetChanged();
    }

    public void setICustTypeClickCallback(ICustTypeClickCallback iCallback){
        this.iCallback = iCallback;
    }

    /**
     * A separate type from the same-named nested interface in PopCustTypeView, so listeners
     * written for one cannot be passed to the other.
     */
    public interface ICustTypeClickCallback{
        void onCustTypeSelect(CustType custType);
    }
}
