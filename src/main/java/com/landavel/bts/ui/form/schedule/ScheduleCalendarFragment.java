/*
 * Shows a schedule calendar that switches between week and month pages, marks days holding records
 * with a red dot, and lists the selected day's records below. getList runs on every resume, on a
 * page swipe and on a mode switch. It asks /schedule/getlist for the span of the current page, and
 * its response replaces records and scheduleDays. showDay then filters records for the selected
 * date into dayList, which backs the list adapter. pageDate must hold the first day of the visible
 * page before getList runs.
 */
package com.landavel.bts.ui.form.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.HomeScheduleCalendarGetlistSend;
import com.landavel.bts.business.jasondata.HomeScheduleCalendarList;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.fragment.DDZFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页第二个标签：日程日历（月/周切换），下方显示所选日期的日程
 */
@ContentView(R.layout.fragment_schedule_calendar)
public class ScheduleCalendarFragment extends DDZFragment {
    /**
     * Labels indexed by a record's type; an out-of-range type shows empty.
     */
    private static final String[] TYPES = {"安装", "维修", "回访", "销售"};
    /**
     * Built once and kept across onCreateView calls.
     */
    private View mView;
    @ViewInject(R.id.mcv_schedule)
    MaterialCalendarView mcv_schedule;
    @ViewInject(R.id.tv_mode)
    TextView tv_mode;
    @ViewInject(R.id.lv_schedule)
    ListView lv_schedule;
    @ViewInject(R.id.ll_noinfo)
    View ll_noinfo;

    /**
     * Starts at today; the list below always shows this day.
     */
    private CalendarDay selectedDate = CalendarDay.today();
    /**
     * First day of the visible page, set by setMode and by page swipes.
     */
    private CalendarDay pageDate;
    /**
     * Week mode is the initial mode; tv_mode toggles it.
     */
    private boolean isWeek = true;
    /** 当前页（周或月）的日程 */
    private ArrayList<HomeScheduleCalendarList.Record> records = new ArrayList<>();
    /**
     * Records of selectedDate only. It is the adapter's backing list, so it is refilled in place.
     */
    private ArrayList<HomeScheduleCalendarList.Record> dayList = new ArrayList<>();
    /**
     * Days with at least one record on the current page; the dot decorator reads it.
     */
    private HashSet<CalendarDay> scheduleDays = new HashSet<>();
    private CommonATAAdapter<HomeScheduleCalendarList.Record> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // A reused view may still be attached to its previous container, and a view cannot have
        // two parents, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getList();
    }

    private void loadView() {
        adapter = new CommonATAAdapter<HomeScheduleCalendarList.Record>(getActivity(), dayList, R.layout.item_schedule_calendar) {
            @Override
            public void convert(ViewATAHolder holder, HomeScheduleCalendarList.Record item, int position) {
                holder.setText(R.id.tv_title, item.title);
                holder.setText(R.id.tv_type, item.type >= 0 && item.type < TYPES.length ? TYPES[item.type] : "");
                // start and end are multiplied by 1000, so they are treated as seconds; 3600
                // becomes 3,600,000 ms.
                holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.start * 1000), "HH:mm")
                        + "-" + ATADateUtils.getStrTime(new Date(item.end * 1000), "HH:mm"));
                holder.setText(R.id.tv_cust, item.custName == null ? "" : item.custName);
                holder.setText(R.id.tv_addr, item.addr == null ? "" : item.addr);
                // Status 1 shows as done, and anything else as not started.
                holder.setText(R.id.tv_status, item.status == 1 ? "已完成" : "未开始");
            }
        };
        lv_schedule.setAdapter(adapter);
        // The empty view shows whenever dayList has no rows.
        lv_schedule.setEmptyView(ll_noinfo);
        mcv_schedule.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // Decides for each visible day from scheduleDays, which getList rebuilds before
                // calling invalidateDecorators.
                return scheduleDays.contains(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new DotSpan(5, getResources().getColor(R.color.base_red)));
            }
        });
        mcv_schedule.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                selectedDate = date;
                showDay();
            }
        });
        mcv_schedule.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Swiping to another page stores the date the calendar reports for it and fetches
                // that page.
                pageDate = date;
                getList();
            }
        });
        mcv_schedule.setSelectedDate(selectedDate);
        // Sets the mode and the initial pageDate without fetching; onResume fetches once the view
        // exists.
        setMode();
    }

    @Event(R.id.tv_mode)
    private void onModeClick(View v) {
        // Switching mode changes the page span, so the page start is recomputed and the data
        // fetched again.
        isWeek = !isWeek;
        setMode();
        getList();
    }

    private void setMode() {
        tv_mode.setText(isWeek ? "月" : "周");
        mcv_schedule.state().edit().setCalendarDisplayMode(isWeek ? CalendarMode.WEEKS : CalendarMode.MONTHS).commit();
        // Keeps the page on the selected date after the mode change.
        mcv_schedule.setCurrentDate(selectedDate);
        // 周视图从所选日期所在周的周日开始，月视图从1号开始
        Calendar cal = selectedDate.getCalendar();
        if (isWeek) {
            // DAY_OF_WEEK counts Sunday as 1, so for a Wednesday (4) the offset is 1 - 4 = -3,
            // landing on the Sunday before.
            cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK));
        } else {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        pageDate = CalendarDay.from(cal);
    }

    /**
     * 获取当前页的日程，时间跨度不超过一个月
     */
    private void getList() {
        Calendar cal = pageDate.getCalendar();
        HomeScheduleCalendarGetlistSend send = new HomeScheduleCalendarGetlistSend();
        send.userId = ddzCache.getAccountEncryId();
        send.startTime = ATADateUtils.getDateStartLongs(cal);
        // The same Calendar is advanced by one page, 7 days or one month, to find the start of the
        // next page.
        cal.add(isWeek ? Calendar.DAY_OF_MONTH : Calendar.MONTH, isWeek ? 7 : 1);
        // The span ends one unit before the next page's start value. A week page starting on a
        // Sunday covers through Saturday, and a month page covers the whole month.
        send.endTime = ATADateUtils.getDateStartLongs(cal) - 1;
        DDZGetJason.getEnterpriseJasonDataHideProgress(getActivity(), ddzCache.getEnterpriseUrl(), "/schedule/getlist", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                HomeScheduleCalendarList get = new Gson().fromJson(result, HomeScheduleCalendarList.class);
                if (get.rc == 0) {
                    // The whole page's data is replaced, so dots from the previous page disappear.
                    records.clear();
                    scheduleDays.clear();
                    // A null list leaves records empty, so no days are marked.
                    if (get.records != null) {
                        records.addAll(get.records);
                    }
                    for (HomeScheduleCalendarList.Record record : records) {
                        // Each record marks the day of its start time; a record running past
                        // midnight marks only its first day.
                        scheduleDays.add(CalendarDay.from(new Date(record.start * 1000)));
                    }
                    // Makes the decorator re-read scheduleDays; changes to the set alone are not
                    // noticed by the calendar.
                    mcv_schedule.invalidateDecorators();
                    showDay();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showDay() {
        dayList.clear();
        for (HomeScheduleCalendarList.Record record : records) {
            // Matches on the start time's day only, the same rule that places the dots.
            if (CalendarDay.from(new Date(record.start * 1000)).equals(selectedDate)) {
                dayList.add(record);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
