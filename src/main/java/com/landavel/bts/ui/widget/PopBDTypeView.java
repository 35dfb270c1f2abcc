/*
 * Shows a fixed list of BasedataGet.Data entries as name rows with one common icon, and reports a
 * tapped entry through IClickCallback. The list is fixed at construction: the list constructor
 * uses the given list, while the attrs constructors keep an empty one. init then builds the
 * adapter, the click handler and the container height from that list. A callback set later still
 * takes effect because it is read at tap time.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.landavel.bts.R;
import com.landavel.bts.business.jasondata.BasedataGet;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PopBDTypeView  extends FrameLayout {
    @ViewInject(R.id.fl_basedata)
    FrameLayout fl_basedata;
    @ViewInject(R.id.lv_basedata)
    ListView lv_basedata;

    CommonATAAdapter<BasedataGet.Data> dataCommonATAAdapter;
    /**
     * Replaced by the list constructor before init runs; the other constructors leave it empty.
     */
    ArrayList<BasedataGet.Data> lstData = new ArrayList<>();

    private IClickCallback iCallback;

    public PopBDTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopBDTypeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PopBDTypeView(@NonNull Context context, ArrayList<BasedataGet.Data> lstData) {
        super(context);
        this.lstData = lstData;
        init(context, null);
    }

    //初始化
    private void init(final Context context, AttributeSet attrs) {

        View view = LayoutInflater.from(context).inflate(R.layout.view_pop_basedata, this, true);
        x.view().inject(view);

        // The adapter and the click handler both read lstData, so a row position is directly an
        // index into the list.
        dataCommonATAAdapter = new CommonATAAdapter<BasedataGet.Data>(context, lstData, R.layout.view_popline_custtype) {
            @Override
            public void convert(ViewATAHolder holder, BasedataGet.Data data, int position) {
                    holder.setImageViewResource(R.id.iv_icon, R.drawable.ic_common_customtypeicon_all);

                holder.setText(R.id.tv_title, data.name);
            }
        };

        lv_basedata.setAdapter(dataCommonATAAdapter);

        lv_basedata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                BasedataGet.Data data = lstData.get(position);
                if (iCallback != null) {
                    iCallback.onDataSelect(data);
                }
            }
        });

        dataCommonATAAdapter.notifyDataSetChanged();

        //设置样式
        ViewGroup.LayoutParams layoutParams = fl_basedata.getLayoutParams();
        // Height grows with the entry count in raw pixels: three entries give 3*64+20 = 212, and
        // an empty list gives 20. It is computed only once, so later changes to the list do not
        // resize the container.
        layoutParams.height = lstData.size() * 64 + 20;
        fl_basedata.setLayoutParams(layoutParams);
    }


    public void setIClickCallback(IClickCallback iCallback) {
        this.iCallback = iCallback;
    }

    public interface IClickCallback {
        void onDataSelect(BasedataGet.Data data);
    }
}
