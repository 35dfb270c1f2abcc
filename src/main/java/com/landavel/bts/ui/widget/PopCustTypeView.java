/*
 * Displays a list of CustType rows, each with an optional icon and a name, and forwards a tapped
 * row to ICustTypeClickCallback. The constructors only inflate and inject the layout, so nothing
 * is shown until refreshCustTypes is called. Each such call builds a fresh adapter and item-click
 * listener bound to the list passed in. The callback may be set at any time, since it is read when
 * a row is tapped.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

public class PopCustTypeView extends FrameLayout {
    @ViewInject(R.id.fl_custtypes)
    LinearLayout fl_custtypes;

    @ViewInject(R.id.lv_custtypes)
    ListView lv_custtypes;

    CommonATAAdapter<CustType> custTypeCommonATAAdapter;
    /**
     * Kept from init because the adapter is built later in refreshCustTypes, outside any
     * constructor.
     */
    Context mContext;

    private ICustTypeClickCallback iCallback;

    public PopCustTypeView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PopCustTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopCustTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //初始化
    private void init(final Context context, AttributeSet attrs) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_pop_custtype, this, true);
        x.view().inject(view);
    }

    /**
     * lstCustType must be non-null. The same list backs the adapter and the click lookup, so
     * positions and indices agree. Calling again replaces both the adapter and the listener.
     */
    public void refreshCustTypes(final java.util.List<CustType> lstCustType) {
        custTypeCommonATAAdapter = new CommonATAAdapter<CustType>(mContext, lstCustType, R.layout.view_popline_custtype) {
            @Override
            public void convert(ViewATAHolder holder, CustType custType, int position) {
                // A null iconSrc skips setting the image, leaving the icon as the row view already
                // has it.
                if (custType.iconSrc != null) {
                    holder.setImageViewResource(R.id.iv_icon, custType.iconSrc);
                }
                holder.setText(R.id.tv_title, custType.name);

            }
        };

        lv_custtypes.setAdapter(custTypeCommonATAAdapter);

        lv_custtypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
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

    public interface ICustTypeClickCallback{
        void onCustTypeSelect(CustType custType);
    }
}
