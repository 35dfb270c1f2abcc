/*
 * Lets the user build a list of chosen people from a role-filtered, searchable roster while
 * browsing each person's schedule records for a picked calendar date. The intent supplies the role
 * type, a starting selection and the title. The confirm action puts the selection back on the
 * intent as the result. Loading is chained: getBasedataGetrolemanChecker fills managerlist, then
 * getInfo requests records for the person at selectPosition. The add/remove toggle, the selection
 * strip, the popup grid and both counters all read and change the one lstPortraitInfo list, so
 * every change is followed by adapter notifies and refreshSelectSum.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amy.monthweek.materialcalendarview.ILayoutManager;
import com.amy.monthweek.materialcalendarview.MonthWeekMaterialCalendarView;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.GridViewNoScroll;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetroleman;
import com.landavel.bts.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts.business.jasondata.ProjectPlantoonDetail;
import com.landavel.bts.business.jasondata.ProjectPlantoonDetailSend;
import com.landavel.bts.business.jasondata.ProjectPlantoonlist;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.CommonRecycleAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen that picks people for an arrangement; holds the roster, the selection and the paged
 * schedule records as shared lists bound directly to adapters.
 */
public class SelectWorkerActivity extends DDZTitleActivity {
    /**
     * Tag values stored on iv_add_select to record whether the person at selectPosition is
     * currently in lstPortraitInfo; OnClick reads the tag to decide between add and remove.
     */
    public final int SELECTED = 1;
    public final int NOSELECTED = 2;
    /**
     * Raw type from the intent; sent unchanged as the roster type, but remapped before the
     * schedule request in getInfo.
     */
    private int managerType;

    /**
     * Grid adapter for the popup, rebuilt on every open in setPopupWindowShow; it stays null until
     * the popup is first shown, which is the only time its long-click handler can fire.
     */
    CommonATAAdapter<PortraitInfo> portraitInfoCommonATAAdapter;
    private CommonATAAdapter<ProjectPlantoonDetail.Record> adapter;
    GridViewNoScroll gv_portrait;
    @ViewInject(R.id.ll_add_select)
    RelativeLayout ll_add_select;
    @ViewInject(R.id.iv_add_select)
    ImageView iv_add_select;
    @ViewInject(R.id.rl_select)
    RelativeLayout rl_select;
    @ViewInject(R.id.rv_worker)
    RecyclerView rv_worker;
    @ViewInject(R.id.calendarView_month_mode)
    MaterialCalendarView calendarViewMonthMode;
    @ViewInject(R.id.calendarView_week_mode)
    MaterialCalendarView calendarViewWeekMode;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;

    @ViewInject(R.id.tv_all)
    TextView tv_all;
    @ViewInject(R.id.tv_today)
    TextView tv_today;
    @ViewInject(R.id.tv_line)
    TextView tv_line;
    @ViewInject(R.id.tv_noselect)
    TextView tv_noselect;
    @ViewInject(R.id.tv_select_sum)
    TextView tv_select_sum;
    @ViewInject(R.id.tv_selectdate)
    TextView tv_selectdate;
    @ViewInject(R.id.rv_selectWorker)
    RecyclerView rv_selectWorker;

    @ViewInject(R.id.ll_worker_info)
    LinearLayout ll_worker_info;

    @ViewInject(R.id.ll_platoon)
    LinearLayout ll_platoon;

    /**
     * selectWorkerAdapter shows lstPortraitInfo as the horizontal selection strip; workerAdapter
     * shows managerlist as the horizontal roster.
     */
    CommonRecycleAdapter selectWorkerAdapter, workerAdapter;

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;

    @ViewInject(R.id.et_searchview_text)
    EditText et_searchview_text;

    /**
     * Date used as dateTime in schedule requests; starts as today and follows the calendar
     * callbacks.
     */
    private CalendarDay selectedDate;

    private final String dateFormat = "yyyy-MM-dd";
    /**
     * Sent as the type of schedule requests: the today tab sets 0 and the all tab sets 3.
     */
    private int paiType = 0;
    @ViewInject(R.id.slidelayout)
    MonthWeekMaterialCalendarView monthWeekMaterialCalendarView;
    PopupWindow popupWindow_float;
    View pop_float;
    RelativeLayout rl_return, rl_popup;
    /**
     * Start and end of a week as longs, filled by getStartAndEndInWeek.
     */
    long[] startAndEnd = new long[2];
    /**
     * The selection itself. initIntent may replace this reference, and the adapters built in
     * initData capture whichever list is current then, so the reassignment must happen first.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    TextView pup_tv_select_sum;
    private String title = "";
    /**
     * Roster returned by /basedata/getroleman; cleared and refilled in place so workerAdapter
     * keeps the same list.
     */
    private ArrayList<BasedataGetroleman.Employ> managerlist = new ArrayList<>();
    /**
     * Schedule records shown in alv_data, accumulated across pages; cleared only on a what == 0
     * response.
     */
    private ArrayList<ProjectPlantoonDetail.Record> detaillist = new ArrayList<>();
    private ArrayList<ProjectPlantoonlist.Record> recordlist = new ArrayList<>();

    /**
     * Index into managerlist of the person whose records are shown. It may point past the end
     * while the roster is empty, so every use is guarded by a size check; a new search resets it
     * to 0.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_worker);
        // Injection must run before any @ViewInject field is touched in the init methods below.
        x.view().inject(this);
        // Order matters: the title and selection come from the intent before initView shows them,
        // initEvent needs the popup views that initView creates, and initData builds the adapters
        // and starts the first network load.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        managerType = intent.getIntExtra("MANAGER_TYPE", 0);//获取安排类型
        // Absent extra yields null, which is replaced by an empty list so size checks and loops
        // below work.
        lstPortraitInfo = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        if (lstPortraitInfo == null) {
            lstPortraitInfo = new ArrayList<>();
        }
        title = intent.getStringExtra("FRAGMENT_TITLE");
    }

    public void initView() {
        setTitleBarText(title);
        // Both date labels start on today, formatted with dateFormat; the calendar callbacks later
        // keep them in step with selectedDate.
        tv_selectdate.setText(new SimpleDateFormat(dateFormat).format(new Date()));
        tv_line.setText(new SimpleDateFormat(dateFormat).format(new Date()));
        selectedDate = CalendarDay.today();
        monthWeekMaterialCalendarView.setCurrentDate(selectedDate);
        monthWeekMaterialCalendarView.setSelectedDate(selectedDate);
        // Vertical manager whose scrolling can be switched off through
        // ILayoutManager.setScrollEnabled.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        monthWeekMaterialCalendarView.addDecorators(new MySelectorDecorator(this));
        monthWeekMaterialCalendarView.setMode(MonthWeekMaterialCalendarView.Mode.WEEK);

        // The popup is inflated once and reused; its views are looked up in pop_float rather than
        // the activity layout, and it covers the full screen over an overlay colour.
        pop_float = View.inflate(this, R.layout.activity_select_worker_popup, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rl_return = pop_float.findViewById(R.id.rl_return);
        rl_popup = pop_float.findViewById(R.id.rl_popup);
        // Second counter living inside the popup; refreshSelectSum writes both, so it must be
        // found before the refreshSelectSum call at the end of this method.
        pup_tv_select_sum = pop_float.findViewById(R.id.tv_select_sum);
        gv_portrait = pop_float.findViewById(R.id.gv_portrait);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_worker.setLayoutManager(linearLayoutManager);
        // Both rosters scroll horizontally with a zero-size divider between items.
        rv_worker.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
        LinearLayoutManager selectWorker = new LinearLayoutManager(this);
        selectWorker.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_selectWorker.setLayoutManager(selectWorker);
        rv_selectWorker.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
        // Shows the size of any selection passed in through the intent.
        refreshSelectSum();
    }

    public void initEvent() {
        monthWeekMaterialCalendarView.state().edit()
                .setSlideDateSelectedlistener(new MonthWeekMaterialCalendarView.SlideDateSelectedlistener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                        // Picking a day makes it the query date, updates both labels and reloads
                        // the first page for the current person.
                        selectedDate = date;
                        String strTime = new SimpleDateFormat(dateFormat).format(selectedDate.getDate());
                        tv_selectdate.setText(strTime);
                        tv_line.setText(strTime);
                        getInfo(0);
                    }
                })
                .setSlideOnMonthChangedListener(new MonthWeekMaterialCalendarView.SlideOnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                        // On a month change the new date becomes both selectedDate and the
                        // calendar's selection, and the labels follow.
                        selectedDate = date;
                        String strTime = new SimpleDateFormat(dateFormat).format(selectedDate.getDate());
                        tv_selectdate.setText(strTime);
                        tv_line.setText(strTime);
                        monthWeekMaterialCalendarView.setSelectedDate(selectedDate);
                    }
                })
                .commit();
        // Both the return button and the popup backdrop close the popup.
        rl_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupWindowShow(false, v);
            }
        });
        rl_popup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupWindowShow(false, v);
            }
        });
        // Long-pressing a person in the popup grid removes it by position. If that person is the
        // one currently shown, the toggle is switched to its not-selected look first. Both
        // adapters are notified because they share the list.
        gv_portrait.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (managerlist.size() > selectPosition) {
                    if (lstPortraitInfo.get(position).id == managerlist.get(selectPosition).id) {
                        ll_add_select.setBackgroundResource(R.drawable.bg_shape_radius3_gary);
                        iv_add_select.setVisibility(View.GONE);
                        tv_noselect.setVisibility(View.VISIBLE);
                        iv_add_select.setTag(NOSELECTED);
                    }
                }
                lstPortraitInfo.remove(position);
                portraitInfoCommonATAAdapter.notifyDataSetChanged();
                selectWorkerAdapter.notifyDataSetChanged();
                refreshSelectSum();
                return true;
            }
        });

        // Confirm button: the selection is returned and the screen closes.
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                //返回
                Intent intent = getIntent();
                // The whole selection is returned to the caller on the original intent.
                intent.putExtra("PARCELABLE", lstPortraitInfo);
                SelectWorkerActivity.this.setResult(RESULT_OK, intent);
                finish();

            }
        });
        // Pull-to-refresh reloads from offset 0; load-more appends the next page (getInfo(1)).
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getInfo(0);
            }
        });
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getInfo(1);
            }
        });
        et_searchview_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit resets to the first person and re-queries the roster with the trimmed
                // search text.
                selectPosition = 0;
                getBasedataGetrolemanChecker();
            }
        });
    }


    public void initData() {
        // Roster adapter: the item at selectPosition is drawn highlighted and every other item
        // plain.
        workerAdapter = new CommonRecycleAdapter<BasedataGetroleman.Employ>(this, managerlist, R.layout.item_worker_select) {//选择工人人员
            @Override
            public void convert(ViewHolder holder, BasedataGetroleman.Employ item, final int position) {
                holder.getView(R.id.rl_worker).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the current item only redraws it. Tapping another redraws both
                        // the new and the old index so exactly one stays highlighted, then the
                        // first page for the newly chosen person is loaded.
                        if (position == selectPosition) {
                            workerAdapter.notifyItemChanged(position);
                            selectPosition = position;
                        } else {
                            int old = selectPosition;
                            selectPosition = position;
                            workerAdapter.notifyItemChanged(selectPosition);
                            workerAdapter.notifyItemChanged(old);
                        }
                        getInfo(0);

                    }
                });
                TextView textView = (TextView) holder.getView(R.id.tv_name_short);
                if (position == selectPosition) {
                    holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
                    textView.setBackgroundResource(R.drawable.ic_select_worker);
                    textView.setTextColor(getResources().getColor(R.color.white));

                } else {
                    holder.getView(R.id.iv_select).setVisibility(View.INVISIBLE);
                    textView.setBackgroundResource(R.drawable.ic_select_worker_no);
                    textView.setTextColor(getResources().getColor(R.color.base_red));
                }
                holder.setText(R.id.tv_name, item.name);
                // The badge shows the last three characters of longer names, e.g. "abcdef" shows
                // "def"; names of three or fewer characters, or null, are shown whole.
                if (item.name != null && item.name.length() > 3) {
                    holder.setText(R.id.tv_name_short, item.name.substring(item.name.length() - 3));
                } else {
                    holder.setText(R.id.tv_name_short, item.name);
                }

            }
        };

        rv_worker.setAdapter(workerAdapter);

        // Selection strip adapter; each item carries a delete icon.
        selectWorkerAdapter = new CommonRecycleAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.item_image_name) {
            @Override
            public void convert(ViewHolder holder, final PortraitInfo item, int position) {
                holder.getView(R.id.tv_name).setVisibility(View.GONE);
                holder.setText(R.id.tv_name_short, item.name);
                holder.getView(R.id.iv_detele).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_detele).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every entry with the tapped id. The i-- steps back after a
                        // removal because the next element shifts into index i; with [A, A, B]
                        // both A entries are removed.
                        for (int i = 0; i < lstPortraitInfo.size(); i++) {
                            if (lstPortraitInfo.get(i).id == item.id) {
                                lstPortraitInfo.remove(i);
                                i--;
                            }
                        }
                        selectWorkerAdapter.notifyDataSetChanged();
                        // If the removed person is the one currently shown, the add toggle
                        // switches to its not-selected look.
                        if (managerlist.size() > selectPosition && managerlist.get(selectPosition).id == item.id) {
                            ll_add_select.setBackgroundResource(R.drawable.bg_shape_radius3_gary);
                            iv_add_select.setVisibility(View.GONE);
                            tv_noselect.setVisibility(View.VISIBLE);
                            iv_add_select.setTag(NOSELECTED);
                        }
                        refreshSelectSum();
                    }
                });
            }
        };
        rv_selectWorker.setAdapter(selectWorkerAdapter);

        // Schedule record adapter: customer name, address, group name and an optional time row.
        adapter = new CommonATAAdapter<ProjectPlantoonDetail.Record>(this, detaillist, R.layout.item_worker_schedual) {
            @Override
            public void convert(ViewATAHolder holder, ProjectPlantoonDetail.Record item, int position) {
                holder.setText(R.id.tv_name, item.custName);
                holder.setText(R.id.tv_address, item.addr);
                holder.setText(R.id.tv_groupname, item.groupName);


                // The time row appears if either bound is positive; a missing bound is left blank,
                // and present ones are formatted as yyyy.MM.dd.
                if (item.startTime > 0 || item.endTime > 0) {
                    holder.getView(R.id.ll_time).setVisibility(View.VISIBLE);
                    if (item.startTime > 0) {
                        holder.setText(R.id.tv_starttime, ATADateUtils.getStrTime(new Date(item.startTime), "yyyy.MM.dd"));
                    } else {
                        holder.setText(R.id.tv_starttime, "");
                    }
                    if (item.endTime > 0) {
                        holder.setText(R.id.tv_endtime, ATADateUtils.getStrTime(new Date(item.endTime), "yyyy.MM.dd"));
                    } else {
                        holder.setText(R.id.tv_endtime, "");
                    }

                } else {
                    // INVISIBLE rather than GONE keeps the row's space so items keep equal height.
                    holder.getView(R.id.ll_time).setVisibility(View.INVISIBLE);
                }

            }
        };
        alv_data.setAdapter(adapter);
        getBasedataGetrolemanChecker();
    }


    //点击事件处理
    @Event({R.id.ll_add_select, R.id.rl_select, R.id.tv_all, R.id.tv_today})
    private void OnClick(View v) {
        // Click handler registered through the xUtils @Event annotation for the four listed views.
        switch (v.getId()) {
            case R.id.ll_add_select:
                // Until the worker list has loaded there is no current worker, so the tap does
                // nothing. A null tag counts as SELECTED.
                if (managerlist.size() <= selectPosition) {
                    break;
                }
                // A null tag (never set yet) or SELECTED means the current person is in the
                // selection, so the tap removes them; otherwise it adds them. Each branch also
                // sets the matching background, icon, label and tag.
                if (iv_add_select.getTag() == null || (int) iv_add_select.getTag() == SELECTED) {
                    deleteSelectWorker();
                    ll_add_select.setBackgroundResource(R.drawable.bg_shape_radius3_gary);
                    iv_add_select.setVisibility(View.GONE);
                    tv_noselect.setVisibility(View.VISIBLE);
                    iv_add_select.setTag(NOSELECTED);
                } else {
                    addSelectWorker();
                    ll_add_select.setBackgroundResource(R.drawable.bg_daily_shape_true);
                    iv_add_select.setVisibility(View.VISIBLE);
                    tv_noselect.setVisibility(View.GONE);
                    iv_add_select.setTag(SELECTED);
                }
                break;
            case R.id.rl_select:
                // Opens the popup grid of chosen people; rl_select is hidden while it shows.
                setPopupWindowShow(true, v);
                break;
            // Tabs switch paiType, swap the highlight colour and reload from offset 0.
            case R.id.tv_all:
                tv_all.setTextColor(getResources().getColor(R.color.base_red));
                tv_today.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                paiType = 3;
                getInfo(0);
                break;
            case R.id.tv_today:
                tv_today.setTextColor(getResources().getColor(R.color.base_red));
                tv_all.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                paiType = 0;
                getInfo(0);
                break;

            default:
                break;

        }
    }

    /**
     * Adds the person at selectPosition unless a PortraitInfo with the same id is already present,
     * in which case only a toast is shown. Callers must ensure selectPosition is within
     * managerlist.
     */
    public void addSelectWorker() {
        BasedataGetroleman.Employ employ = managerlist.get(selectPosition);
        boolean isSave = false;
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).id == employ.id) {
                isSave = true;
            }
        }
        if (isSave) {
            Toast.makeText(this, "已经添加", Toast.LENGTH_SHORT).show();
        } else {
            // New entries carry only name and id from the roster record.
            PortraitInfo portraitInfo = new PortraitInfo();
            portraitInfo.name = employ.name;
            portraitInfo.id = employ.id;
            lstPortraitInfo.add(portraitInfo);
        }
        selectWorkerAdapter.notifyDataSetChanged();
        refreshSelectSum();
    }

    /**
     * Removes every selection entry whose id matches the current person, stepping back after each
     * removal so adjacent duplicates are not skipped.
     */
    public void deleteSelectWorker() {
        BasedataGetroleman.Employ employ = managerlist.get(selectPosition);
        for (int i = 0; i < lstPortraitInfo.size(); i++) {
            if (lstPortraitInfo.get(i).id == employ.id) {
                lstPortraitInfo.remove(i);
                i--;
            }
        }
        selectWorkerAdapter.notifyDataSetChanged();
        refreshSelectSum();
    }

    public void setPopupWindowShow(boolean isShow, View view) {
        if (isShow) {
            // Offsets 7 and 112 are added to the centred position. A new adapter is built over the
            // shared list on every open so the grid reflects the current selection.
            popupWindow_float.showAtLocation(view, Gravity.CENTER, 7, 112);
            portraitInfoCommonATAAdapter = new CommonATAAdapter<PortraitInfo>(this, lstPortraitInfo, R.layout.item_image_name) {
                @Override
                public void convert(ViewATAHolder holder, PortraitInfo item, int position) {
                    // Entries flagged isAdd get no name text bound.
                    if (!item.isAdd) {
                        holder.setText(R.id.tv_name, item.name);
                        if (item.name != null && item.name.length() > 3) {
                            holder.setText(R.id.tv_name_short, item.name.substring(item.name.length() - 3));
                        } else {
                            holder.setText(R.id.tv_name_short, item.name);
                        }
                    }
                }
            };
            gv_portrait.setAdapter(portraitInfoCommonATAAdapter);
            rl_select.setVisibility(View.INVISIBLE);
        } else {
            popupWindow_float.dismiss();
            rl_select.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both counters, on the screen and in the popup, show the selection size.
     */
    public void refreshSelectSum() {
        tv_select_sum.setText(lstPortraitInfo.size() + "");
        pup_tv_select_sum.setText(lstPortraitInfo.size() + "");
    }

    /**
     * Applies the bg_selecter_date drawable as the selection background on every day, since
     * shouldDecorate always returns true.
     */
    public class MySelectorDecorator implements DayViewDecorator {

        private final Drawable drawable;

        public MySelectorDecorator(Activity context) {
            drawable = context.getResources().getDrawable(R.drawable.bg_selecter_date);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(drawable);
        }
    }

    /**
     * Layout manager whose vertical scrolling can be turned off; when the flag is true it defers
     * to the normal LinearLayoutManager rule.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

        private boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void setScrollEnabled(boolean flag) {
            this.isScrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return isScrollEnabled && super.canScrollVertically();
        }
    }


    /**
     * 获取所在周的开始和结束时间
     *
     * @param date
     */
    private void getStartAndEndInWeek(Date date) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 1 - dayOfWeek moves back
        // to Sunday and adding 6 reaches Saturday. For a Wednesday (4) the date moves back 3 days
        // and then forward 6. Both ends are stored in startAndEnd via ATADateUtils.getDateLongs
        // and logged.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        //一周第一天日期
        cal.add(Calendar.DAY_OF_WEEK, 1 - dayOfWeek);
        startAndEnd[0] = ATADateUtils.getDateLongs(cal.getTime());
        Log.i("DDZLOG", dataFormat.format(cal.getTime()));
        //一周最后一天日期
        cal.add(Calendar.DAY_OF_WEEK, 6);
        startAndEnd[1] = ATADateUtils.getDateLongs(cal.getTime());
        Log.i("DDZLOG", dataFormat.format(cal.getTime()));
    }


    /**
     * 获取人员信息
     */
    private void getBasedataGetrolemanChecker() {
        // Roster request: account id, managerType as the role and the search key.
        BasedataGetrolemanSend basedataGetrolemanSend = new BasedataGetrolemanSend();
        basedataGetrolemanSend.userId = ddzCache.getAccountEncryId();
        basedataGetrolemanSend.type = managerType;
        basedataGetrolemanSend.key = et_searchview_text.getText().toString().trim();
        String json = basedataGetrolemanSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/basedata/getroleman", json, new IGetJason() {
                    @Override
                    public void onSuccess(String success) {
                        Log.e("DDZTAG", "onSuccess:监理 " + success);
                        // A zero rc with a non-null employs list replaces the roster in place,
                        // redraws it and loads the first page for selectPosition. A null list
                        // keeps the old roster; a non-zero rc only shows the code message.
                        BasedataGetroleman basedataGetroleman = new Gson().fromJson(success, BasedataGetroleman.class);
                        if (basedataGetroleman.rc == 0) {
                            if (basedataGetroleman.employs != null) {
                                managerlist.clear();
                                managerlist.addAll(basedataGetroleman.employs);
                                workerAdapter.notifyDataSetChanged();
                                getInfo(0);
                            }
                        } else {
                            Toast.makeText(SelectWorkerActivity.this, DDZResponseUtils.GetReCode(basedataGetroleman), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 获取安排信息
     */
    private void getInfo(final int what) {
        // With no person at selectPosition (empty roster) the info panel is hidden and no request
        // is sent.
        if (managerlist.size() > selectPosition) {
            ll_worker_info.setVisibility(View.VISIBLE);
            // A fresh load (what == 0) first resets the toggle to not-selected, then sets it to
            // selected if the current person's id appears in the selection. Appending (what == 1)
            // leaves the toggle as it is.
            if (what == 0) {
                ll_add_select.setBackgroundResource(R.drawable.bg_shape_radius3_gary);
                iv_add_select.setVisibility(View.GONE);
                tv_noselect.setVisibility(View.VISIBLE);
                iv_add_select.setTag(NOSELECTED);
                if (managerlist.size() > selectPosition) {
                    for (int i = 0; i < lstPortraitInfo.size(); i++) {
                        if (managerlist.get(selectPosition).id == lstPortraitInfo.get(i).id) {
                            ll_add_select.setBackgroundResource(R.drawable.bg_daily_shape_true);
                            iv_add_select.setVisibility(View.VISIBLE);
                            tv_noselect.setVisibility(View.GONE);
                            iv_add_select.setTag(SELECTED);
                        }
                    }
                }
            }

            // Offset for paging: 0 for a fresh load, or the number already loaded when appending,
            // e.g. 20 records loaded gives start 20 with count 10.
            final int start = what == 1 ? detaillist.size() : 0;
            ProjectPlantoonDetailSend plantoonDetailSend = new ProjectPlantoonDetailSend();
            // 转换为接口使用的管理类型
            if (managerType == 1) {
                plantoonDetailSend.managerType = 2;
            } else if (managerType == 2) {
                plantoonDetailSend.managerType = 1;
            } else if (managerType == 5) {
                plantoonDetailSend.managerType = 3;
            }
            plantoonDetailSend.userId = ddzCache.getAccountEncryId();
            plantoonDetailSend.managerUserId = managerlist.get(selectPosition).id;
            plantoonDetailSend.start = start;
            plantoonDetailSend.count = 10;
            plantoonDetailSend.type = paiType;
            // Query date as epoch milliseconds of selectedDate.
            plantoonDetailSend.dateTime = selectedDate.getDate().getTime();
            String json = plantoonDetailSend.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                    "/prj/projectplatoondetail", json, new IGetJason() {
                        @Override
                        public void onSuccess(String success) {
                            ProjectPlantoonDetail projectPlantoonDetail = new Gson().fromJson(success, ProjectPlantoonDetail.class);
                            // A fresh load clears the old records before appending; the records
                            // are added, the list redrawn and the page size passed to
                            // setResultSize. Both refresh and load completion are signalled
                            // whichever one triggered the request, including on a non-zero rc,
                            // which also shows the code message.
                            if (projectPlantoonDetail.rc == 0) {
                                if (what == 0) {
                                    detaillist.clear();
                                }
                                if (projectPlantoonDetail.records != null) {
                                    detaillist.addAll(projectPlantoonDetail.records);
                                }
                                adapter.notifyDataSetChanged();
                                if (projectPlantoonDetail.records != null) {
                                    alv_data.setResultSize(projectPlantoonDetail.records.size());//计数
                                }
                                alv_data.onRefreshComplete();
                                alv_data.onLoadComplete();
                            } else {
                                alv_data.onRefreshComplete();
                                alv_data.onLoadComplete();
                                Toast.makeText(SelectWorkerActivity.this, DDZResponseUtils.GetReCode(projectPlantoonDetail), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        } else {
            ll_worker_info.setVisibility(View.INVISIBLE);
        }
    }

    private void getProjectPlatoonlist() {
    }
}
