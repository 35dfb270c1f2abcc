/*
 * Builds a filter panel from FilterData and manages the PopupWindow that shows it.
 * refreshFilterData clears the content area and adds one titled grid of options for each list-type
 * filter. Tapping an option hands it to that filter's own listSingleSubmitCallback; the panel
 * never changes the option's select flag itself. getPopupWindow or setPopupWindow stores the
 * window on this instance, and the background view uses it to dismiss the panel, so one of them
 * must be called before a background tap can close it.
 */
package com.landavel.bts.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.landavel.bts.R;
import com.landavel.bts.ui.widget.Filter.FilterData;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProSchedulePopTypeView extends FrameLayout {
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    @ViewInject(R.id.v_background)
    View v_background;

    FragmentActivity mContext;

    PopupWindow mPopupFilterWindow;

    private FilterData filterData;


    private ISubmitClickCallback iCallback;

    public ProSchedulePopTypeView(FragmentActivity context, FilterData filterData) {
        super(context);
        // init runs before refreshFilterData so that ll_content is already injected when sections
        // are added.
        init(context, null);
        refreshFilterData(filterData);
    }

    public ProSchedulePopTypeView(@NonNull FragmentActivity context) {
        super(context);
        init(context, null);
    }

    public ProSchedulePopTypeView(@NonNull FragmentActivity context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProSchedulePopTypeView(@NonNull FragmentActivity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //初始化
    private void init(final FragmentActivity context, AttributeSet attrs) {
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_proschedule_pop_type, this, true);
        x.view().inject(view);

        //加载事件
        loadEvent();
    }

    //加载基础事件
    private void loadEvent() {
        v_background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPopupFilterWindow is read at tap time, so a tap before any window is stored
                // does nothing.
                if(mPopupFilterWindow != null){
                    mPopupFilterWindow.dismiss();
                }
            }
        });
    }

    //加载过滤数据
    public void refreshFilterData(final FilterData filterData) {
        // filterData and its lstFilter must be non-null. Clearing ll_content first makes repeated
        // calls replace the sections rather than append to them.
        this.filterData = filterData;

        ArrayList<FilterData.Filter> lstFilter = filterData.lstFilter;

        ll_content.removeAllViews();

        // Only filters of type 1 get a section; null entries and any other type are skipped
        // without error.
        for (FilterData.Filter filter : lstFilter) {
            if(filter != null) {
                switch (filter.type) {
                    //列表
                    case 1: {
                        //添加一个列表
                        addListView(filter);
                    }break;
                }
            }
        }
    }


    //添加一个列表
    private void addListView(final FilterData.Filter filter) {
        // Inflated with no parent, so the root's XML layout attributes are not applied, and
        // ll_content gives it default params when it is added.
        View listViewLayout = View.inflate(mContext, R.layout.view_pop_filter_list, null);

        TextView tv_name = listViewLayout.findViewById(R.id.tv_name);

        tv_name.setText(filter.name);

        GridViewNoScroll gv_portrait = listViewLayout.findViewById(R.id.gv_portrait);

        CommonATAAdapter commonATAAdapter = new CommonATAAdapter<FilterData.Filter.ListData>(mContext, filter.lstData, R.layout.view_pop_filter_list_item) {
            @Override
            public void convert(ViewATAHolder holder, final FilterData.Filter.ListData listData, int position) {
                TextView tv_portal = (TextView) holder.getView(R.id.tv_name);

                tv_portal.setText(listData.name);

                // Selection is shown through the text view's selected state, taken from
                // listData.select each time the row binds.
                tv_portal.setSelected(listData.select);

                //点击回调
                tv_portal.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // listSingleSubmitCallback must be set on every type 1 filter. Whatever it
                        // changes, the grid shows a new select flag only after a refresh or a
                        // rebind.
                        filter.listSingleSubmitCallback.onSubmit(listData);
                    }
                });
            }
        };

        gv_portrait.setAdapter(commonATAAdapter);
        // A transparent selector hides the grid's own press highlight, leaving the text view's
        // selected state as the only marker.
        gv_portrait.setSelector(new ColorDrawable(Color.TRANSPARENT));

        ll_content.addView(listViewLayout);
    }

    public interface ISubmitClickCallback{
        void onSubmit();
    }
    public void setISubmitClickCallback(ISubmitClickCallback iCallback){
        this.iCallback = iCallback;
    }

    /**
     * 获取popupWindow
     */
    public PopupWindow getPopupWindow(final ProSchedulePopTypeView popupFilterView){
        // Wraps the given view, normally this one. The window is stored on this instance, so if
        // another view is passed, a tap on that view's background will not dismiss it.
        mPopupFilterWindow = new PopupWindow(popupFilterView);
        // A background drawable combined with outside-touchable and focusable lets outside touches
        // and the back key dismiss the window.
        mPopupFilterWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupFilterWindow.setOutsideTouchable(true);
        mPopupFilterWindow.setFocusable(true);
        mPopupFilterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupFilterWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        return mPopupFilterWindow;
    }

    public void setPopupWindow(PopupWindow popupWindow){
        // A null window is ignored, and any previously stored window is kept.
        if(popupWindow != null){
            this.mPopupFilterWindow = popupWindow;
            this.mPopupFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }
}
