/*
 * Builds a popup filter panel from a FilterData model. refreshFilterData clears ll_content and
 * adds one row per Filter according to its type, and each row's listeners write the user's picks
 * straight back into that Filter object. The reset button puts every filter's default values back
 * and rebuilds the rows. The submit button first checks date ranges, then dismisses the popup,
 * hands each filter's current values to that filter's own callback and finally notifies the
 * optional ISubmitClickCallback. Person and hierarchy rows start another activity and register a
 * local broadcast receiver for its result, and the popup's dismiss listener, installed by
 * getPopupWindow or setPopupWindow, unregisters all three receivers.
 */
package com.landavel.bts.ui.widget.Filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.elberio.platform.ui.widget.SearchATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.ui.form.SelectBasedataTypeActivity;
import com.landavel.bts.ui.form.SelectContactsActivity;

import java.util.ArrayList;
import java.util.Date;

import org.wangchenlong.datescroller.widget.DateScrollerDialog;
import org.wangchenlong.datescroller.widget.data.Type;
import org.wangchenlong.datescroller.widget.listener.OnDateSetListener;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/***
 * 点击搜索，便可弹出来多个过滤条件，确认按钮后可以对已经选择的条件进行过滤查询
 */
public class PopFilterView extends FrameLayout {
    /**
     * Popup hosting this view, set only by getPopupWindow or setPopupWindow; it may stay null,
     * which is why the background and submit handlers check it before dismissing.
     */
    PopupWindow mPopupFilterWindow;
    /**
     * Kept as a FragmentActivity because every date dialog is shown through its support fragment
     * manager.
     */
    FragmentActivity mContext;
    /**
     * Model edited in place: row listeners mutate its Filter entries, and reset, submit and the
     * broadcast receivers read them back, so it must be set before either button is clicked.
     */
    private FilterData filterData;

    /**
     * Holds one inflated row per non-null filter in list order; the receivers pass lstFilter
     * positions to getChildAt, so child positions match list positions only while no null entry
     * was skipped.
     */
    @ViewInject(R.id.ll_content)
    LinearLayout ll_content;
    /**
     * Area outside the rows; a tap here dismisses the popup without validating or submitting
     * anything.
     */
    @ViewInject(R.id.v_background)
    View v_background;
    @ViewInject(R.id.tv_reset)
    TextView tv_reset;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;

    /**
     * Leaves filterData unset, so refreshFilterData has to be called before the reset or submit
     * button is used.
     */
    public PopFilterView(FragmentActivity context) {
        super(context);
        init(context, null);
    }

    /**
     * The attrs value goes to FrameLayout; init receives it but does not read it.
     */
    public PopFilterView(FragmentActivity context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopFilterView(FragmentActivity context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context, attrs);
    }

    /**
     * Builds the view and at once creates the rows for the given model.
     */
    public PopFilterView(FragmentActivity context, FilterData filterData) {
        super(context);
        init(context, null);
        refreshFilterData(filterData);
    }

    private void init(FragmentActivity context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_pop_filter, this, true);
        x.view().inject(this);
        loadEvent();
    }

    /**
     * Wires the three fixed controls once; the listeners read filterData at click time, so a later
     * refreshFilterData with a new model needs no rewiring.
     */
    private void loadEvent() {
        v_background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupFilterWindow!=null){
                    mPopupFilterWindow.dismiss();
                }
            }
        });

        // Restores each filter's type-specific fields from its default* fields, then rebuilds
        // every row from the model so the widgets show those defaults. Key-search filters keep
        // their stored key, though their rebuilt search field starts empty.
        tv_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FilterData.Filter filter :filterData.lstFilter){
                    switch (filter.type){
                        case FilterData.TYPE_LIST:
                            for (FilterData.Filter.ListData data:filter.lstData){
                                data.select=data.defaultSelect;
                            }
                            break;
                        case FilterData.TYPE_DATE:
                            // Zero means no time chosen; the submit check skips its range test
                            // when endTime is zero.
                            filter.startTime=0;
                            filter.endTime=0;
                            break;
                        case FilterData.TYPE_RADIO:
                            filter.select=filter.defaultSelect;
                            break;
                        case FilterData.TYPE_DATE_CHOCE:
                            filter.startTime=0;
                            filter.endTime=0;
                            for (FilterData.Filter.ListData data:filter.lstData){
                                data.select=data.defaultSelect;
                            }
                            break;
                        case FilterData.TYPE_SORT_CHOCE:
                            filter.order=filter.defaultOrder;
                            for (FilterData.Filter.ListData data:filter.lstData){
                                data.select=data.defaultSelect;
                            }
                            break;
                        case FilterData.TYPE_DRAG:
                            filter.numDrag=filter.defaultDrag;
                            break;
                        case FilterData.TYPE_DATE_SORT:
                            filter.startTime=0;
                            filter.endTime=0;
                            filter.order=filter.defaultOrder;
                            break;
                        case FilterData.TYPE_SELECT_HIERAYCHY_TYPE:
                            filter.selectHierarchyStr=filter.defaultSelectHierarchyStr;
                            // Code and name are blanked so no chosen hierarchy is carried into the
                            // rebuilt row or the next submit.
                            filter.hierarchyCode="";
                            filter.hierarchyName="";
                            break;
                        case FilterData.TYPE_SELECT_HIERAYCHY_TYPE_MULTIPLE:
                            filter.selectHierarchyStr=filter.defaultSelectHierarchyStr;
                            // A new empty list makes the rebuilt row take its size-zero branch and
                            // show selectHierarchyStr.
                            filter.lstTypes=new ArrayList<>();
                            break;
                        case FilterData.TYPE_SELECT_PERSON:
                            filter.selectPersonsStr=filter.defaultSelectPersonStr;
                            // Cleared in place rather than replaced, because the person receiver
                            // and the submit callback both work on this same list object.
                            filter.selectPersons.clear();
                            break;
                        case FilterData.TYPE_KEY_SEARCH:
                            break;
                        default:
                            break;
                    }
                }
                // Rebuilding drops all current rows and their listeners, so only state already
                // stored in the model survives.
                refreshFilterData(filterData);
            }
        });

        // Two passes: validation stops at the first bad date range with a toast, leaving the popup
        // open and calling no callback; only if all pass does the dispatch pass run.
        tv_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交前先检查时间搜索条件
                for (FilterData.Filter filter :filterData.lstFilter){
                    switch (filter.type){
                        case FilterData.TYPE_DATE:
                            // An endTime of zero means no end was picked, so a start alone passes;
                            // start 1000 with end 500 fails, start 1000 with end 0 passes.
                            if (filter.endTime!=0&&filter.startTime>filter.endTime){
                                Toast.makeText(mContext,filter.name+"： 开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        case FilterData.TYPE_DATE_CHOCE:
                            //检测开始时间不能大于结束时间
                            for (FilterData.Filter.ListData data:filter.lstData){
                                // Only the option named 自定义 (custom) uses the filter's own range,
                                // so other selected options skip both checks.
                                if (data.name.equals("自定义")&&data.select){
                                    // Custom is selected but the date dialog never returned,
                                    // leaving both times at zero, so the user is told to pick a
                                    // time first.
                                    if (filter.startTime==0&&filter.endTime==0)
                                    {
                                        Toast.makeText(mContext,"请先选择时间",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (filter.endTime!=0&&filter.startTime>filter.endTime){
                                        Toast.makeText(mContext,"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                            break;
                        case FilterData.TYPE_DATE_SORT:
                            //检测开始时间不能大于结束时间
                            if (filter.endTime!=0&&filter.startTime>filter.endTime){
                                Toast.makeText(mContext,filter.name+"： 开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Dismissing also fires the dismiss listener that getPopupWindow or setPopupWindow
                // installed, which unregisters the broadcast receivers.
                if (mPopupFilterWindow!=null)     mPopupFilterWindow.dismiss();
                // Each type reports through its own callback field, called without a null check,
                // so every filter of a type handled here needs its matching callback set.
                for (FilterData.Filter filter:filterData.lstFilter){
                    switch (filter.type){
                        case FilterData.TYPE_LIST:
                            // Single-choice lists report the first selected item, or null when
                            // none is selected; multi-choice lists report a new list of all
                            // selected items, which may be empty.
                            if (filter.single){
                                boolean isSelect=false;     //是否有选中
                                for (FilterData.Filter.ListData data:filter.lstData){
                                    if (data.select){
                                        filter.listSingleSubmitCallback.onSubmit(data);
                                        isSelect=true;
                                        break;
                                    }
                                }
                                if (!isSelect)
                                    filter.listSingleSubmitCallback.onSubmit(null);
                            }else {
                                ArrayList<FilterData.Filter.ListData> listData=new ArrayList<>();
                                for (FilterData.Filter.ListData data:filter.lstData){
                                    if (data.select){
                                        listData.add(data);
                                    }
                                }
                                filter.listNoSingleSubmitCallback.onSubmit(listData);
                            }
                            break;
                        case FilterData.TYPE_DATE:
                            filter.timeSubmitCallback.onSubmit(filter.startTime,filter.endTime);
                            break;
                        case FilterData.TYPE_RADIO:
                            filter.radioSubmitCallback.onSubmit(filter.select);
                            break;
                        case FilterData.TYPE_DATE_CHOCE:
                            // Only the first selected option is reported: custom passes the stored
                            // range, any other option passes 0 and 0, and with nothing selected
                            // the callback is not called at all.
                            for (FilterData.Filter.ListData data:filter.lstData){
                                if (data.select){
                                    if (data.name.equals("自定义")){
                                        filter.dateTypeSubmitCallback.onSubmit(data,filter.startTime,filter.endTime);
                                    }else {
                                        filter.dateTypeSubmitCallback.onSubmit(data,0,0);
                                    }
                                    break;
                                }
                            }
                            break;
                        case FilterData.TYPE_KEY_SEARCH:
                            filter.keySearchSubmitCallback.onSubmit(filter.key);
                            break;
                        case FilterData.TYPE_SORT_CHOCE:
                            // Reports the first selected option together with the current order,
                            // or null with the order when no option is selected, so the order is
                            // always delivered.
                            boolean isSelect=false;     //是否有选中
                            for (FilterData.Filter.ListData data:filter.lstData){
                                if (data.select){
                                    filter.sortSubmitCallback.onSubmit(data,filter.order);
                                    isSelect=true;
                                    break;
                                }
                            }
                            if (!isSelect)
                                filter.sortSubmitCallback.onSubmit(null,filter.order);
                            break;
                        case FilterData.TYPE_DRAG:
                            filter.dragSubmitCallback.onSubmit(filter.numDrag);
                            break;
                        case FilterData.TYPE_DATE_SORT:
                            filter.timeSortSubmitCallback.onSubmit(filter.startTime,filter.endTime,filter.order);
                            break;
                        case FilterData.TYPE_SELECT_HIERAYCHY_TYPE:
                            filter.selectHierarchySubmitCallback.onSubmit(filter.hierarchyCode,filter.hierarchyName);
                            break;
                        case FilterData.TYPE_SELECT_HIERAYCHY_TYPE_MULTIPLE:
                            filter.selectHierarchyMultiSubmitCallback.onSubmit(filter.lstTypes);
                            break;
                        case FilterData.TYPE_SELECT_PERSON:
                            filter.selectPersonSubmitCallback.onSubmit(filter.selectPersons);
                            break;
                    }
                }
                // Runs after every per-filter callback, so this listener fires once the whole
                // model has been reported.
                if (iCallback !=null)
                    iCallback.onSubmit();
            }
        });
    }

    /**
     * Replaces the model and rebuilds the rows in list order; a null entry gets no row, and
     * neither does a type the switch does not list.
     */
    public void refreshFilterData(FilterData filterData) {
        this.filterData =filterData;
        ArrayList<FilterData.Filter> listFilter = filterData.lstFilter;
        // Old rows go first, so repeated calls never stack duplicate rows.
        ll_content.removeAllViews();
        for (FilterData.Filter filter: listFilter){
            if (filter==null) continue;
            switch (filter.type){
                case FilterData.TYPE_LIST:
                    addListView(filter);
                    break;
                case FilterData.TYPE_DATE:
                    addTimeView(filter);
                    break;
                case FilterData.TYPE_RADIO:
                    addRadioView(filter);
                    break;
                case FilterData.TYPE_DATE_CHOCE:
                    addDateChoceView(filter);
                    break;
                case FilterData.TYPE_KEY_SEARCH:
                    addKeySearchView(filter);
                    break;
                case FilterData.TYPE_SORT_CHOCE:
                    addSortChoceView(filter);
                    break;
                case FilterData.TYPE_DRAG:
                    addDragView(filter);
                    break;
                case FilterData.TYPE_DATE_SORT:
                    addTimeSortView(filter);
                    break;
                case FilterData.TYPE_SELECT_HIERAYCHY_TYPE:
                    addSelectHierarchyView(filter);
                    break;
                case FilterData.TYPE_SELECT_HIERAYCHY_TYPE_MULTIPLE:
                    addSelectHierarchyMultipleView(filter);
                    break;
                case FilterData.TYPE_SELECT_PERSON:
                    addSelectPersonView(filter);
                    break;
            }
        }
    }

    /**
     * Chip grid for a list filter; the adapter gets filter.lstData itself, so taps flip select on
     * the model items directly.
     */
    private void addListView(final FilterData.Filter filter) {
        View convertview=View.inflate(mContext,R.layout.view_pop_filter_list,null);
        TextView tv_name=convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        final GridViewNoScroll gv_portrait=convertview.findViewById(R.id.gv_portrait);
        CommonATAAdapter<FilterData.Filter.ListData> commonAdapter=new CommonATAAdapter<FilterData.Filter.ListData>(mContext,filter.lstData,R.layout.view_pop_filter_list_item) {
            @Override
            public void convert(ViewATAHolder holder, final FilterData.Filter.ListData item, int position) {
                final TextView tv_name=holder.getView(R.id.tv_name);
                tv_name.setText(item.name);
                tv_name.setSelected(item.select);
                tv_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a selected chip clears it only in multi-choice mode; in
                        // single-choice mode it stays selected.
                        if (item.select)
                        {
                            if (!filter.single){    //只有不是单选的时候可以点击取消选中状态
                                item.select=false;
                                tv_name.setSelected(false);
                            }
                        }else {
                            // Single choice clears every item, selects this one and redraws the
                            // whole grid so the previously chosen chip loses its highlight; only
                            // this branch notifies listDataSelectedCallback, and only when one is
                            // set.
                            if (filter.single){
                                for (FilterData.Filter.ListData data:filter.lstData){
                                    data.select=false;
                                }
                                item.select=true;
                                gv_portrait.invalidateViews();
                                //回调
                                if (filter.listDataSelectedCallback!=null)
                                    filter.listDataSelectedCallback.onSelected(item);
                            }else {
                                // Multi choice changes just this chip, so updating its own label
                                // is enough and the grid is not redrawn.
                                item.select=true;
                                tv_name.setSelected(true);
                            }
                        }
                    }
                });
            }
        };
        gv_portrait.setAdapter(commonAdapter);
        // A transparent selector leaves the highlight to each label's selected state.
        gv_portrait.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ll_content.addView(convertview);
    }

    /**
     * Date-range row; its label starts blank even when the model already holds times, and only a
     * dialog result fills it.
     */
    private void addTimeView(FilterData.Filter filter) {
        // Copied into a final local so the anonymous listeners below can capture it.
        final FilterData.Filter finalFilter=filter;

        View convertview=View.inflate(mContext,R.layout.view_pop_filter_time,null);
        TextView tv_name=convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        FrameLayout fl_time=convertview.findViewById(R.id.fl_time);
        final TextView tv_time=convertview.findViewById(R.id.tv_time);
        tv_time.setText("");
        fl_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the filter's stored start and end; its result is written
                // back to the filter and shown as two yyyy-MM-dd dates joined by a dash.
                new DateScrollerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setTitleStringId("请选择日期")
                        .setCurMilliseconds(finalFilter.startTime,finalFilter.endTime)
                        .setCallback(new  OnDateSetListener(){
                            @Override
                            public void onDateSet(DateScrollerDialog dialog, long startTime, long endTime) {
                                finalFilter.startTime=startTime;
                                finalFilter.endTime=endTime;
                                tv_time.setText(ATADateUtils.getStrTime(new Date(startTime),"yyyy-MM-dd")+"   -   "+ ATADateUtils.getStrTime(new Date(endTime),"yyyy-MM-dd"));
                            }
                        }).build().show(mContext.getSupportFragmentManager(), "year_month_day");
            }
        });
        ll_content.addView(convertview);
    }

    /**
     * Same date-range row as addTimeView, plus the sort controls of the shared layout, which write
     * filter.order.
     */
    private void addTimeSortView(FilterData.Filter filter) {
        final FilterData.Filter finalFilter=filter;
        View convertview=View.inflate(mContext,R.layout.view_pop_filter_time,null);
        TextView tv_name=convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        FrameLayout fl_time=convertview.findViewById(R.id.fl_time);
        final TextView tv_time=convertview.findViewById(R.id.tv_time);
        tv_time.setText("");
        fl_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateScrollerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setTitleStringId("请选择日期")
                        .setCurMilliseconds(finalFilter.startTime,finalFilter.endTime)
                        .setCallback(new  OnDateSetListener(){
                            @Override
                            public void onDateSet(DateScrollerDialog dialog, long startTime, long endTime) {
                                finalFilter.startTime=startTime;
                                finalFilter.endTime=endTime;
                                tv_time.setText(ATADateUtils.getStrTime(new Date(startTime),"yyyy-MM-dd")+"   -   "+ ATADateUtils.getStrTime(new Date(endTime),"yyyy-MM-dd"));
                            }
                        }).build().show(mContext.getSupportFragmentManager(), "year_month_day");
            }
        });

        // Only this type turns the sort block of the shared time layout visible; addTimeView
        // leaves it as the layout defines it.
        LinearLayout ll_sort= convertview.findViewById(R.id.ll_sort);
        ll_sort.setVisibility(VISIBLE);

        // At build time only the descending state is set; for any other order both icons keep
        // whatever selection the layout starts with.
        final ImageView iv_desc=convertview.findViewById(R.id.iv_desc);
        TextView tv_desc=convertview.findViewById(R.id.tv_desc);
        final ImageView iv_asc=convertview.findViewById(R.id.iv_asc);
        TextView tv_asc=convertview.findViewById(R.id.tv_asc);
        //初始化按钮状态
        if (finalFilter.order ==FilterData.SORT_CHOCE_DESC){
            iv_desc.setSelected(true);
            iv_asc.setSelected(false);
        }
        // The icon and its label share one listener; a tap on the direction already active changes
        // nothing.
        OnClickListener desClickListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了降序排列按钮
                if (finalFilter.order !=FilterData.SORT_CHOCE_DESC){
                    finalFilter.order =FilterData.SORT_CHOCE_DESC;
                    iv_desc.setSelected(true);
                    iv_asc.setSelected(false);

                }
            }
        };

        iv_desc.setOnClickListener(desClickListener);
        tv_desc.setOnClickListener(desClickListener);

        OnClickListener ascClickListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了升序排序按钮
                if (finalFilter.order !=FilterData.SORT_CHOCE_ASC){
                    finalFilter.order =FilterData.SORT_CHOCE_ASC;
                    iv_asc.setSelected(true);
                    iv_desc.setSelected(false);
                }
            }
        };
        iv_asc.setOnClickListener(ascClickListener);
        tv_asc.setOnClickListener(ascClickListener);

        ll_content.addView(convertview);
    }

    /**
     * Checkbox row; a tap anywhere on rl_radio toggles the box, and the change listener is the
     * only place that writes filter.select.
     */
    private void addRadioView(FilterData.Filter filter) {
        final FilterData.Filter finalFilter=filter;
        View convertview=View.inflate(mContext,R.layout.view_pop_filter_radio,null);
        TextView tv_name=convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        RelativeLayout rl_radio=convertview.findViewById(R.id.rl_radio);
        final CheckBox iv_radio=convertview.findViewById(R.id.iv_radio);
        // Set before the change listener is attached, so the initial state is not written back to
        // the model.
        iv_radio.setChecked(filter.select);
        rl_radio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_radio.setChecked(!iv_radio.isChecked());
            }
        });
        iv_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                finalFilter.select=isChecked;
            }
        });
        ll_content.addView(convertview);
    }

    /**
     * Option grid plus a custom date range; here options are always single choice whatever
     * filter.single says.
     */
    private void addDateChoceView(FilterData.Filter filter) {
        final FilterData.Filter finalFilter=filter;
        View convertview=View.inflate(mContext,R.layout.view_pop_filter_date_choce,null);
        TextView tv_name=convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        // Time area shown only while the custom option is picked; its visibility on build comes
        // from the layout, not from the current selection.
        final RelativeLayout rl_time=convertview.findViewById(R.id.rl_time);
        FrameLayout fl_time=convertview.findViewById(R.id.fl_time);
        final TextView tv_time=convertview.findViewById(R.id.tv_time);
        tv_time.setText("");
        fl_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateScrollerDialog.Builder()
                        .setType(Type.YEAR_MONTH_DAY)
                        .setTitleStringId("请选择日期")
                        .setCurMilliseconds(finalFilter.startTime,finalFilter.endTime)
                        .setCallback(new  OnDateSetListener(){
                            @Override
                            public void onDateSet(DateScrollerDialog dialog, long startTime, long endTime) {
                                finalFilter.startTime=startTime;
                                finalFilter.endTime=endTime;
                                tv_time.setText(ATADateUtils.getStrTime(new Date(startTime),"yyyy-MM-dd")+"   -   "+ ATADateUtils.getStrTime(new Date(endTime),"yyyy-MM-dd"));
                            }
                        }).build().show(mContext.getSupportFragmentManager(), "year_month_day");
            }
        });

        final GridViewNoScroll gv_portrait=convertview.findViewById(R.id.gv_portrait);
        CommonATAAdapter<FilterData.Filter.ListData> commonAdapter=new CommonATAAdapter<FilterData.Filter.ListData>(mContext,filter.lstData,R.layout.view_pop_filter_list_item) {
            @Override
            public void convert(ViewATAHolder holder, final FilterData.Filter.ListData item, int position) {
                final TextView tv_name=holder.getView(R.id.tv_name);
                tv_name.setText(item.name);
                tv_name.setSelected(item.select);
                tv_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected option does nothing, so a picked option can't be
                        // cleared by tapping it again.
                        if (!item.select)
                        {
                            for (FilterData.Filter.ListData data:finalFilter.lstData){
                                data.select=false;
                            }
                            item.select=true;
                            // The whole grid is redrawn because the previously selected chip must
                            // lose its highlight.
                            gv_portrait.invalidateViews();

                            //如果是选择了自定义，显示选择时间布局
                            if (item.name.equals("自定义")){
                                // Switching away from custom hides the area but keeps the stored
                                // times; submit then ignores them and reports 0 and 0.
                                rl_time.setVisibility(VISIBLE);
                            }else {
                                rl_time.setVisibility(GONE);
                            }
                        }
                    }
                });
            }
        };
        gv_portrait.setAdapter(commonAdapter);
        gv_portrait.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ll_content.addView(convertview);
    }

    /**
     * Keyword row; filter.key changes only when the search view's query button fires, so text
     * typed without pressing it is not submitted.
     */
    private void addKeySearchView(FilterData.Filter filter) {
        final FilterData.Filter finalFilter=filter;
        View convertview=View.inflate(mContext,R.layout.view_pop_filter_key_search,null);
        TextView tv_name=convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        final SearchATAView sav_search=convertview.findViewById(R.id.sav_search);
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // The text is read back from the view instead of taken from the text argument.
                finalFilter.key=sav_search.getSearchviewText();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // The field is blanked on every rebuild while filter.key keeps its last value until the
        // next query.
        sav_search.setSearchviewText("");
        ll_content.addView(convertview);
    }

    /**
     * Option grid that honours filter.single, plus an ascending and descending toggle stored in
     * filter.order.
     */
    private void addSortChoceView(FilterData.Filter filter) {
        final FilterData.Filter finalFilter = filter;
        View convertview = View.inflate(mContext, R.layout.view_pop_filter_sort, null);
        TextView tv_name = convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        final GridViewNoScroll gv_portrait = convertview.findViewById(R.id.gv_portrait);
        CommonATAAdapter<FilterData.Filter.ListData> commonAdapter = new CommonATAAdapter<FilterData.Filter.ListData>(mContext, filter.lstData, R.layout.view_pop_filter_list_item) {
            @Override
            public void convert(ViewATAHolder holder, final FilterData.Filter.ListData item, int position) {
                final TextView tv_name = holder.getView(R.id.tv_name);
                tv_name.setText(item.name);
                tv_name.setSelected(item.select);
                tv_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on a selected option are ignored in both modes, so unlike
                        // addListView a multi-choice option can't be deselected here.
                        if (!item.select) {
                            if (finalFilter.single){
                                for (FilterData.Filter.ListData data : finalFilter.lstData) {
                                    data.select = false;
                                }
                                item.select = true;
                                gv_portrait.invalidateViews();
                            }else {
                                item.select=true;
                                tv_name.setSelected(true);
                            }
                        }
                    }
                });
            }
        };
        gv_portrait.setAdapter(commonAdapter);
        gv_portrait.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // As in addTimeSortView, only the descending state is applied at build time; both buttons
        // of each direction share one listener.
        final ImageView iv_desc = convertview.findViewById(R.id.iv_desc);
        TextView tv_desc = convertview.findViewById(R.id.tv_desc);
        final ImageView iv_asc = convertview.findViewById(R.id.iv_asc);
        TextView tv_asc = convertview.findViewById(R.id.tv_asc);
        //初始化按钮状态
        if (finalFilter.order == FilterData.SORT_CHOCE_DESC) {
            iv_desc.setSelected(true);
            iv_asc.setSelected(false);
        }
        OnClickListener desClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了降序排列按钮
                if (finalFilter.order != FilterData.SORT_CHOCE_DESC) {
                    finalFilter.order = FilterData.SORT_CHOCE_DESC;
                    iv_desc.setSelected(true);
                    iv_asc.setSelected(false);

                }
            }
        };

        iv_desc.setOnClickListener(desClickListener);
        tv_desc.setOnClickListener(desClickListener);

        OnClickListener ascClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击了升序排序按钮
                if (finalFilter.order != FilterData.SORT_CHOCE_ASC) {
                    finalFilter.order = FilterData.SORT_CHOCE_ASC;
                    iv_asc.setSelected(true);
                    iv_desc.setSelected(false);
                }
            }
        };
        iv_asc.setOnClickListener(ascClickListener);
        tv_asc.setOnClickListener(ascClickListener);

        ll_content.addView(convertview);
    }

    /**
     * Slider row; each progress change is stored in filter.numDrag, and values above maxDrag
     * display maxDragName when it is set.
     */
    private void addDragView(FilterData.Filter filter) {
        final FilterData.Filter finalFilter=filter;
        View convertview = View.inflate(mContext, R.layout.view_pop_filter_drag, null);
        TextView tv_name=convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        final TextView tv_num=convertview.findViewById(R.id.tv_num);
        SeekBar seekBar=convertview.findViewById(R.id.seekBar);
        // SeekBar.setMin exists only from API 26, so on older versions the slider starts at 0
        // regardless of minDrag.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            seekBar.setMin(finalFilter.minDrag);
        }
        // The range is stretched past maxDrag by showMaxDragName; with maxDrag 10 and
        // showMaxDragName 1 the max is 11, and progress 11 shows maxDragName.
        seekBar.setMax(finalFilter.maxDrag+finalFilter.showMaxDragName);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int numDrag, boolean fromUser) {
                // Written on every change, including programmatic ones such as the setProgress
                // call below.
                finalFilter.numDrag=numDrag;
                if (numDrag<=finalFilter.maxDrag){
                    tv_num.setText(numDrag+"");
                }else {
                    if (finalFilter.maxDragName!=null)
                        tv_num.setText(finalFilter.maxDragName);
                    else tv_num.setText(numDrag+"");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached so the label and numDrag take defaultDrag on build;
        // onProgressChanged fires only when the progress actually changes from its current value.
        seekBar.setProgress(finalFilter.defaultDrag);
        ll_content.addView(convertview);
    }

    /**
     * Person-picker row whose label summarises filter.selectPersons.
     */
    private void addSelectPersonView( FilterData.Filter filter) {
        final FilterData.Filter finalFilter=filter;
        View convertview = View.inflate(mContext,R.layout.view_pop_filter_select_person,null);
        TextView tv_name = convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);

        RelativeLayout rl_select_person = convertview.findViewById(R.id.rl_select_person);
        TextView tv_content = convertview.findViewById(R.id.tv_content);
        // One or two people show their names; more show the first two then the total, so four
        // people give two names followed by 等4人; none falls back to selectPersonsStr.
        if (filter.selectPersons.size() == 1) {
            tv_content.setText("已选择" + filter.selectPersons.get(0).name);
        } else if (filter.selectPersons.size() == 2) {
            tv_content.setText("已选择" + filter.selectPersons.get(0).name +"、"+
                    filter.selectPersons.get(1).name);
        } else if (filter.selectPersons.size() > 2) {
            tv_content.setText("已选择" + filter.selectPersons.get(0).name + "、" +
                    filter.selectPersons.get(1).name +"等"+ filter.selectPersons.size()
                    + "人");
        } else {
            tv_content.setText(filter.selectPersonsStr);
        }

        rl_select_person.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection goes to the picker; the result receiver is registered
                // after the activity starts and stays registered until the popup is dismissed.
                Intent intent = new Intent(getContext(), SelectContactsActivity.class);
                intent.putExtra("IS_SCREEN", true);
                intent.putExtra("TYPE", "开启权限过滤");
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST",finalFilter.selectPersons);
                getContext().startActivity(intent);
                registerTestReceiver();
            }
        });
        ll_content.addView(convertview);
    }

    /**
     * Listens for the person picker's local broadcast; the popup's dismiss listener undoes this.
     */
    private void registerTestReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.screen.action.selectPerson");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
    }

    private void unregisterTestReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Takes the person picker's result into the filter at lstFilter index 1 and relabels the
     * second row of ll_content, so it updates the intended row only while the person filter sits
     * second in the list.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if ("com.screen.action.selectPerson".equals(intent.getAction())) {
                // The list is refilled in place so the object already shared with the submit
                // callback keeps its identity.
                FilterData.Filter filter =filterData.lstFilter.get(1);
                ArrayList<PortraitInfo> userinfoes = filterData.lstFilter.get(1).selectPersons;
                userinfoes.clear();
                // The result arrives under PARCELABLE while the outgoing intent used
                // PARCELABLE_ARRAYLIST; the value goes straight into addAll, so the picker is
                // expected to always include it.
                ArrayList<PortraitInfo> users = intent.getParcelableArrayListExtra("PARCELABLE");
                userinfoes.addAll(users);
                // The label uses the same one, two, many and none rules as addSelectPersonView.
                TextView tv_content=ll_content.getChildAt(1).findViewById(R.id.tv_content);
                if (userinfoes.size() == 1) {
                    tv_content.setText("已选择" + userinfoes.get(0).name);
                } else if (userinfoes.size() == 2) {
                    tv_content.setText("已选择" + userinfoes.get(0).name +"、"+
                            userinfoes.get(1).name);
                } else if (userinfoes.size() > 2) {
                    tv_content.setText("已选择" + userinfoes.get(0).name + "、" +
                            userinfoes.get(1).name +"等"+ userinfoes.size()
                            + "人");
                } else {
                    tv_content.setText(filter.selectPersonsStr);
                }
            }
        }
    };

    /**
     * Hierarchy filter whose picker was opened last; both hierarchy receivers write into it, so a
     * result always lands on the most recently tapped row.
     */
    FilterData.Filter tempFilter;
    /**
     * Single-type picker row labelled with hierarchyName, or selectHierarchyStr when no name has
     * been chosen.
     */
    private void addSelectHierarchyView(FilterData.Filter filter) {
        final FilterData.Filter finalFilter=filter;
        View convertview = View.inflate(mContext,R.layout.view_pop_filter_select_hierarchy,null);
        TextView tv_name = convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        RelativeLayout rl_select_hierarchy = convertview.findViewById(R.id.rl_select_hierarchy);
        TextView tv_content = convertview.findViewById(R.id.tv_content);
        if (ATAStringUtils.isNullOrEmpty(filter.hierarchyName)) {
            tv_content.setText(filter.selectHierarchyStr);
        } else {
            tv_content.setText(filter.hierarchyName);
        }

        rl_select_hierarchy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered before the picker starts because its broadcast carries only a code
                // and name, not which filter asked.
                tempFilter=finalFilter;
                Intent intent = new Intent(getContext(), SelectBasedataTypeActivity.class);
                intent.putExtra("IS_SCREEN", true);
                intent.putExtra("EXTRA_DATA",finalFilter.hierarchyType );
                getContext().startActivity(intent);
                registerHierarchyReceiver();
            }
        });
        ll_content.addView(convertview);
    }

    /**
     * Multi-type picker row; on build a non-empty lstTypes shows a fixed text, and only the
     * receiver writes the name summary.
     */
    private void addSelectHierarchyMultipleView(FilterData.Filter filter) {
        final FilterData.Filter finalFilter=filter;
        View convertview = View.inflate(mContext,R.layout.view_pop_filter_select_hierarchy,null);
        TextView tv_name = convertview.findViewById(R.id.tv_name);
        tv_name.setText(filter.name);
        RelativeLayout rl_select_hierarchy = convertview.findViewById(R.id.rl_select_hierarchy);
        TextView tv_content = convertview.findViewById(R.id.tv_content);
        // Null and empty lists both show selectHierarchyStr.
        if (finalFilter.lstTypes==null|| finalFilter.lstTypes.size()==0) {
            tv_content.setText(filter.selectHierarchyStr);
        } else {
            tv_content.setText("已选择lstTypes");
        }

        rl_select_hierarchy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tempFilter=finalFilter;
                Intent intent = new Intent(getContext(), SelectBasedataTypeActivity.class);
                intent.putExtra("IS_SCREEN", true);
                intent.putExtra("EXTRA_DATA",finalFilter.hierarchyType);
                // IS_MULTI, along with a separate broadcast action, keeps multi results apart from
                // single ones.
                intent.putExtra("IS_MULTI", true);
                getContext().startActivity(intent);
                registerHierarchyMultiReceiver();
            }
        });
        ll_content.addView(convertview);
    }

    /**
     * Listens for the single hierarchy picker's broadcast; undone on dismiss.
     */
    private void registerHierarchyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.screen.action.selectHierarchy");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastHierarchyReceiver, filter);
    }

    private void unregisterHierarchyReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastHierarchyReceiver);
    }

    /**
     * Listens for the multi hierarchy picker's broadcast; undone on dismiss.
     */
    private void registerHierarchyMultiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.screen.action.selectHierarchyMulti");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastHierarchyMultiReceiver, filter);
    }

    private void unregisterHierarchyMultiReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastHierarchyMultiReceiver);
    }

    /**
     * Copies the picker's CODE and NAME into tempFilter and relabels that filter's row.
     */
    private BroadcastReceiver broadcastHierarchyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }

            if ("com.screen.action.selectHierarchy".equals(intent.getAction())) {
                // Either extra may be absent and is then stored as null, which leads the label to
                // fall back to selectHierarchyStr.
                final String code = intent.getStringExtra("CODE");
                final String name = intent.getStringExtra("NAME");

                tempFilter.hierarchyCode=code;
                tempFilter.hierarchyName=name;

                // The row is found by the filter's position in lstFilter, which equals its child
                // index while no null entry was skipped on build.
                TextView tv_content=ll_content.getChildAt(filterData.lstFilter.indexOf(tempFilter)).findViewById(R.id.tv_content);

                if (ATAStringUtils.isNullOrEmpty(tempFilter.hierarchyName)) {
                    tv_content.setText(tempFilter.selectHierarchyStr);
                } else {
                    tv_content.setText(tempFilter.hierarchyName);
                }
            }
        }
    };

    /**
     * Replaces tempFilter.lstTypes with the picked list and relabels the row.
     */
    private BroadcastReceiver broadcastHierarchyMultiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }

            if ("com.screen.action.selectHierarchyMulti".equals(intent.getAction())) {
                // Read as a raw list and stored directly; the label below reads each element's
                // name field.
                ArrayList lstTypes = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
                tempFilter.lstTypes=lstTypes;

                TextView tv_content=ll_content.getChildAt(filterData.lstFilter.indexOf(tempFilter)).findViewById(R.id.tv_content);

                // Same summary rules as the person row, but more than two picks end in the count
                // followed by 个类别 (categories).
                if (tempFilter.lstTypes.size() == 1) {
                    tv_content.setText("已选择" + tempFilter.lstTypes.get(0).name);
                } else if (tempFilter.lstTypes.size() == 2) {
                    tv_content.setText("已选择" + tempFilter.lstTypes.get(0).name +"、"+
                            tempFilter.lstTypes.get(1).name);
                } else if (tempFilter.lstTypes.size() > 2) {
                    tv_content.setText("已选择" + tempFilter.lstTypes.get(0).name + "、" +
                            tempFilter.lstTypes.get(1).name +"等"+ tempFilter.lstTypes.size()
                            + "个类别");
                } else {
                    tv_content.setText(tempFilter.selectHierarchyStr);
                }
            }
        }
    };

    /**
     * Optional listener, run once per submit that passes validation.
     */
    private ISubmitClickCallback iCallback;

    /**
     * Passing null switches the final notification off, since submit checks the field first.
     */
    public void setISubmitClickCallback(ISubmitClickCallback callback) {
        this.iCallback = callback;
    }

    /**
     * 获取PopupWindow实例
     */
    public PopupWindow getPopupWindow(PopFilterView mContentView){
        // The new popup wraps the given view, spans the full width, fits its content height, takes
        // focus and closes on outside touches; it is stored on this instance, whose background and
        // submit handlers are the ones that dismiss it.
        mPopupFilterWindow = new PopupWindow(mContentView);
        mPopupFilterWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupFilterWindow.setOutsideTouchable(true);
        mPopupFilterWindow.setFocusable(true);
        mPopupFilterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupFilterWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Every dismiss unregisters all three receivers, including ones never registered since the
        // popup opened.
        mPopupFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                unregisterTestReceiver();
                unregisterHierarchyReceiver();
                unregisterHierarchyMultiReceiver();
            }
        });

        return mPopupFilterWindow;
    }


    /**
     * For a popup built elsewhere; a null window is ignored and leaves any earlier popup in place,
     * otherwise its dismiss listener is replaced with the receiver cleanup.
     */
    public void setPopupWindow(PopupWindow window) {
        if (window != null) {
            this.mPopupFilterWindow = window;

            mPopupFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    unregisterTestReceiver();
                    unregisterHierarchyReceiver();
                    unregisterHierarchyMultiReceiver();
                }
            });
        }
    }

    /**
     * Notified after all per-filter callbacks of a submit that passed validation, with no
     * arguments.
     */
    public interface ISubmitClickCallback{
        void onSubmit();
    }
}
