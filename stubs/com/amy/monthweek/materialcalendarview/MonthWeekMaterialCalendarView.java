// Replacement for the MonthWeekMaterialCalendarView library: a vertical layout holding a month and a week calendar (prolific MaterialCalendarViews, its first two such children, made if missing) and a list; shows one calendar by mode and keeps both on the same dates.
package com.amy.monthweek.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.List;

public class MonthWeekMaterialCalendarView extends LinearLayout {
    public enum Mode { MONTH, WEEK }

    public interface SlideDateSelectedlistener {
        void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
    }

    public interface SlideOnMonthChangedListener {
        void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
    }

    private final List<MaterialCalendarView> calendars = new ArrayList<>();

    public MonthWeekMaterialCalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MonthWeekMaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 月历、周历 */
    private List<MaterialCalendarView> calendars() {
        if (calendars.isEmpty()) {
            for (int i = 0; i < getChildCount() && calendars.size() < 2; i++) {
                if (getChildAt(i) instanceof MaterialCalendarView) {
                    calendars.add((MaterialCalendarView) getChildAt(i));
                }
            }
            while (calendars.size() < 2) {
                MaterialCalendarView calendar = new MaterialCalendarView(getContext());
                addView(calendar, calendars.size());
                calendars.add(calendar);
            }
            calendars.get(0).state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
            calendars.get(1).state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
        }
        return calendars;
    }

    public void setCurrentDate(CalendarDay day) {
        for (MaterialCalendarView calendar : calendars()) {
            calendar.setCurrentDate(day);
        }
    }

    public void setSelectedDate(CalendarDay day) {
        for (MaterialCalendarView calendar : calendars()) {
            calendar.setSelectedDate(day);
        }
    }

    public void addDecorators(DayViewDecorator... decorators) {
        for (MaterialCalendarView calendar : calendars()) {
            calendar.addDecorators(decorators);
        }
    }

    public void setMode(Mode mode) {
        calendars().get(0).setVisibility(mode == Mode.MONTH ? View.VISIBLE : View.GONE);
        calendars().get(1).setVisibility(mode == Mode.WEEK ? View.VISIBLE : View.GONE);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView && ((RecyclerView) getChildAt(i)).getLayoutManager() instanceof ILayoutManager) {
                ((ILayoutManager) ((RecyclerView) getChildAt(i)).getLayoutManager()).setScrollEnabled(mode == Mode.WEEK);
            }
        }
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private SlideDateSelectedlistener dateListener;
        private SlideOnMonthChangedListener monthListener;

        public StateBuilder setSlideDateSelectedlistener(SlideDateSelectedlistener listener) {
            dateListener = listener;
            return this;
        }

        public StateBuilder setSlideOnMonthChangedListener(SlideOnMonthChangedListener listener) {
            monthListener = listener;
            return this;
        }

        public void commit() {
            for (final MaterialCalendarView calendar : calendars()) {
                calendar.setOnDateChangedListener(new OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                        for (MaterialCalendarView other : calendars()) {
                            if (other != widget) {
                                other.setSelectedDate(date);
                                other.setCurrentDate(date);
                            }
                        }
                        if (dateListener != null) {
                            dateListener.onDateSelected(widget, date, selected);
                        }
                    }
                });
                calendar.setOnMonthChangedListener(new OnMonthChangedListener() {
                    @Override
                    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                        if (monthListener != null && widget.getVisibility() == View.VISIBLE) {
                            monthListener.onMonthChanged(widget, date);
                        }
                    }
                });
            }
        }
    }
}
