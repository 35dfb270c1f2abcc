/*
 * Describes a filter panel as plain data. A FilterData holds a list of Filter entries, each tagged
 * with one of the TYPE_ constants. Each Filter carries only the fields and the single callback
 * that its chosen constructor fills. A list-style Filter's choices are ListData rows, which pair a
 * label with an int or String code and keep a current and an initial selection flag. The two
 * static helpers build ready-made lists of date-range choices and preselect one of them by its
 * label.
 */
package com.landavel.bts.ui.widget.Filter;

import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.jasondata.BasedataTreeGet;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterData {

    /**
     * Values for Filter.type, supplied by the caller; no constructor checks that the type agrees
     * with the callback it receives.
     */
    public static final int TYPE_LIST = 1;  //通用
    public static final int TYPE_DATE = 2; //包含时间段选择
    public static final int TYPE_RADIO = 3;
    public static final int TYPE_DATE_CHOCE = 4;
    public static final int TYPE_KEY_SEARCH = 5; //关键字搜索

    public static final int TYPE_SORT_CHOCE = 6; //排序选择
    /**
     * Ascending is -1 and descending is 0, so an order field left at its Java default of 0 equals
     * SORT_CHOCE_DESC.
     */
    public static final int SORT_CHOCE_ASC = -1;
    public static final int SORT_CHOCE_DESC = 0;
    public static final int TYPE_DRAG = 7; //拖动栏
    public static final int TYPE_SELECT_PERSON = 8; //选人

    public static final int TYPE_DATE_SORT = 21;//时间段排序
    public static final int TYPE_SELECT_HIERAYCHY_TYPE = 9;//人员层级单选
    public static final int TYPE_SELECT_HIERAYCHY_TYPE_MULTIPLE = 10;//人员层级多选


    /**
     * Filters in the order the caller adds them; public and initially empty, so callers append to
     * it directly.
     */
    public ArrayList<Filter> lstFilter = new ArrayList<>();

    /**
     * Builds a new list of nine date-range choices on every call, each label paired with a fixed
     * code, and marks at most one as selected. Matching is by exact label text: passing "本月" sets
     * select and defaultSelect on that entry only. An unmatched label leaves every entry
     * unselected, and so does null.
     */
    public static ArrayList<Filter.ListData> getDateChoceFilter(String defaultSelectStr) {
        ArrayList<Filter.ListData> list = new ArrayList<Filter.ListData>();
        list.add(new Filter.ListData("今天", (1)));
        list.add(new Filter.ListData("本周", (2)));
        list.add(new Filter.ListData("本月", (3)));
        list.add(new Filter.ListData("上月", (-1)));
        list.add(new Filter.ListData("本季", (4)));
        list.add(new Filter.ListData("本年", (5)));
        list.add(new Filter.ListData("上年", (-2)));
        list.add(new Filter.ListData("全部", (7)));
        list.add(new Filter.ListData("自定义", (6)));

        // The last entry's label is returned with nothing selected, just like null, even though
        // that label is in the list.
        if (defaultSelectStr == null || defaultSelectStr.equals("自定义"))
            return list;
        for (Filter.ListData item : list) {
            if (defaultSelectStr.equals(item.name)) {
                item.select = true;
                item.defaultSelect = true;
                // The labels are distinct, so stopping at the first match still marks exactly one
                // entry.
                break;
            }
        }

        return list;

    }

    /**
     * Seven choices in a different order, without the last two labels of the list above. Only null
     * skips the search, so any label in this list can be preselected by passing it.
     */
    public static ArrayList<Filter.ListData> getDateChoceFilter2(String defaultSelectStr) {
        ArrayList<Filter.ListData> list = new ArrayList<Filter.ListData>();
        list.add(new Filter.ListData("今天", (1)));
        list.add(new Filter.ListData("本周", (2)));
        list.add(new Filter.ListData("本月", (3)));
        list.add(new Filter.ListData("上年", (-2)));
        list.add(new Filter.ListData("本季", (4)));
        list.add(new Filter.ListData("本年", (5)));
        list.add(new Filter.ListData("上月", (-1)));

        if (defaultSelectStr == null)
            return list;
        for (Filter.ListData item : list) {
            if (defaultSelectStr.equals(item.name)) {
                item.select = true;
                item.defaultSelect = true;
                break;
            }
        }

        return list;

    }

    /**
     * All fields are public and mutable. Each constructor sets only the fields its kind of filter
     * uses; the others keep Java defaults (null, 0, false), apart from lstData, lstTypes and
     * single.
     */
    public static class Filter {
        public String name;
        public int type;
        /**
         * Constructors that take a list assign the caller's ArrayList here without copying it, so
         * the Filter and the caller share it. Constructors without a list keep this empty one.
         */
        public ArrayList<ListData> lstData = new ArrayList<>();
        /**
         * Only the multi-select hierarchy constructor replaces this, storing the list reference it
         * is given.
         */
        public ArrayList<BasedataTreeGet.SubData> lstTypes = new ArrayList<BasedataTreeGet.SubData>();
        public TimeSubmitCallback timeSubmitCallback;
        public TimeSortSubmitCallback timeSortSubmitCallback;
        public KeySearchSubmitCallback keySearchSubmitCallback;
        public DragSubmitCallback dragSubmitCallback;

        /**
         * Drag bounds are stored as given, with no check that minDrag <= defaultDrag <= maxDrag.
         */
        public int minDrag;
        public int maxDrag;

        public int defaultDrag;
        /**
         * Both drag constructors start numDrag at defaultDrag; for example, min 0, max 100 and
         * default 30 give numDrag 30.
         */
        public int numDrag;
        public String maxDragName;
        public int showMaxDragName;
        public boolean select;
        public boolean defaultSelect;
        /**
         * Only the constructor taking a ListNoSingleSubmitCallback clears this; every other
         * constructor leaves it true.
         */
        public boolean single = true;
        public ListDataSelectedCallback listDataSelectedCallback;
        public DateTypeSubmitCallback dateTypeSubmitCallback;
        public ListSingleSubmitCallback listSingleSubmitCallback;
        public ListNoSingleSubmitCallback listNoSingleSubmitCallback;
        public RadioSubmitCallback radioSubmitCallback;
        /**
         * No constructor assigns these, so they stay 0 until code elsewhere sets them.
         */
        public long startTime;
        public long endTime;

        public SortSubmitCallback sortSubmitCallback;
        /**
         * The order-taking constructors write the same value to both, so defaultOrder keeps the
         * starting order while order may change later.
         */
        public int order;
        public int defaultOrder;

        /**
         * No constructor sets this; it starts null.
         */
        public String key;

        public SelectPersonSubmitCallback selectPersonSubmitCallback;
        /**
         * Stored as the reference passed in, so later changes to the caller's list show here.
         */
        public ArrayList<PortraitInfo> selectPersons;
        public String selectPersonsStr;
        public String defaultSelectPersonStr;

        public SelectHierarchySubmitCallback selectHierarchySubmitCallback;
        public SelectHierarchyMultiSubmitCallback selectHierarchyMultiSubmitCallback;
        public String selectHierarchyStr;
        public String defaultSelectHierarchyStr;
        public String hierarchyCode;
        public String hierarchyName;
        public int hierarchyType;





        //选人回调
        public interface SelectPersonSubmitCallback {
            void onSubmit(ArrayList<PortraitInfo> selectedPersons);
        }

        public interface SortSubmitCallback {
            void onSubmit(ListData listData, int order);
        }
        ///时间回调
        public interface TimeSubmitCallback {
            void onSubmit(long start, long end);
        }

        public interface TimeSortSubmitCallback {
            void onSubmit(long startTime, long endTime, int sortOrder);
        }
        /////关键字搜索回调
        public interface KeySearchSubmitCallback {
            void onSubmit(String key);
        }
        ////拖动栏回调
        public interface DragSubmitCallback {
            void onSubmit(int num);
        }



        public interface RadioSubmitCallback {
            void onSubmit(boolean select);
        }

        public interface ListDataSelectedCallback {
            void onSelected(ListData select);
        }

        public interface DateTypeSubmitCallback {
            void onSubmit(ListData listData, long star, long end);
        }

        /**
         * Generic over ListData subtypes. Filter stores it as a raw type, so the element type is
         * not checked when the callback is passed in.
         */
        public interface ListSingleSubmitCallback<T extends ListData> {
            void onSubmit(T listData);
        }

        public interface ListNoSingleSubmitCallback {
            void onSubmit(ArrayList<ListData> selectData);
        }
        //选择部门回调
        public interface SelectHierarchySubmitCallback {
            void onSubmit(String hName, String hCode);
        }
        //选择部门回调
        public interface SelectHierarchyMultiSubmitCallback {
            void onSubmit(ArrayList<BasedataTreeGet.SubData> selectedSub);
        }


        /**
         * A row uses either code or stCode, depending on the constructor; the other keeps 0 or
         * null. Constructors that take select copy it into defaultSelect, so both flags start
         * equal.
         */
        public static class ListData {
            public ListData(String name, String stCode) {
                this.name = name;
                this.stCode = stCode;
            }

            public ListData(String name, String stCode, boolean select) {
                this.name = name;
                this.stCode = stCode;
                this.select = select;
                this.defaultSelect = select;
            }

            public ListData(String name, int code) {
                this.name = name;
                this.code = code;
            }

            public ListData(String name, int code, boolean select) {
                this.name = name;
                this.code = code;
                this.select = select;
                this.defaultSelect = select;
            }

            public String name;
            public String stCode;
            public int code;
            public boolean select;
            public boolean defaultSelect;

        }

        /**
         * This overload and the ones taking ListNoSingleSubmitCallback and DateTypeSubmitCallback
         * differ only in the callback type. The callback's static type picks which field is set,
         * and a bare null argument is ambiguous and does not compile.
         */
        public Filter(String name, int type, ArrayList<ListData> lstData, ListSingleSubmitCallback listSingleSubmitCallback) {
            this.name = name;
            this.type = type;
            this.lstData = lstData;
            this.listSingleSubmitCallback = listSingleSubmitCallback;
        }

        /**
         * Same as the overload above, plus a per-row callback stored in listDataSelectedCallback.
         */
        public Filter(String name, int type, ArrayList<ListData> lstData, ListDataSelectedCallback listDataSelectedCallback, ListSingleSubmitCallback listSingleSubmitCallback) {
            this.name = name;
            this.type = type;
            this.lstData = lstData;
            this.listDataSelectedCallback = listDataSelectedCallback;
            this.listSingleSubmitCallback = listSingleSubmitCallback;
        }

        /**
         * The only constructor that clears single, pairing a shared list with a callback that
         * receives several rows.
         */
        public Filter(String name, int type, ArrayList<ListData> lstData, ListNoSingleSubmitCallback listNoSingleSubmitCallback) {
            this.name = name;
            this.type = type;
            this.lstData = lstData;
            this.single = false;
            this.listNoSingleSubmitCallback = listNoSingleSubmitCallback;
        }

        /**
         * Takes no list, so lstData stays the empty default; select and defaultSelect start with
         * the same value.
         */
        public Filter(String name, int type, boolean select, RadioSubmitCallback radioSubmitCallback) {
            this.name = name;
            this.type = type;
            this.select = select;
            this.defaultSelect = select;
            this.radioSubmitCallback = radioSubmitCallback;
        }

        public Filter(String name, int type, ArrayList<ListData> lstData, DateTypeSubmitCallback dateTypeSubmitCallback) {
            this.name = name;
            this.type = type;
            this.lstData = lstData;
            this.dateTypeSubmitCallback = dateTypeSubmitCallback;
        }

        /**
         * Stores the given order in both order and defaultOrder next to the list and the sort
         * callback.
         */
        public Filter(String name, int type, ArrayList<ListData> lstData, int order, SortSubmitCallback sortSubmitCallback) {
            this.name = name;
            this.type = type;
            this.lstData = lstData;
            this.order = order;
            this.defaultOrder = order;
            this.sortSubmitCallback = sortSubmitCallback;
        }

        /**
         * Sets only name, type and callback, so startTime and endTime remain 0.
         */
        public Filter(String name, int type, TimeSubmitCallback timeSubmitCallback) {
            this.name = name;
            this.type = type;
            this.timeSubmitCallback = timeSubmitCallback;

        }

        /**
         * The sortOrder argument is stored in both order and defaultOrder by this
         * constructor.
         */
        public Filter(String name, int type, int sortOrder, TimeSortSubmitCallback timeSortSubmitCallback) {
            this.name = name;
            this.type = type;
            this.order = sortOrder;
            this.defaultOrder = sortOrder;
            this.timeSortSubmitCallback = timeSortSubmitCallback;

        }

        public Filter(String name, int type, KeySearchSubmitCallback keySearchSubmitCallback) {
            this.name = name;
            this.type = type;
            this.keySearchSubmitCallback = keySearchSubmitCallback;
        }

        /**
         * Same drag setup as the next overload, but maxDragName stays null and showMaxDragName
         * stays 0.
         */
        public Filter(String name, int type, int minDrag, int maxDrag, int defaultDrag, DragSubmitCallback dragSubmitCallback) {
            this.name = name;
            this.type = type;
            this.minDrag = minDrag;
            this.maxDrag = maxDrag;
            this.defaultDrag = defaultDrag;
            this.numDrag = defaultDrag;
            this.dragSubmitCallback = dragSubmitCallback;

        }

        public Filter(String name, int type, int minDrag, int maxDrag, int defaultDrag, String maxDragName, int showMaxDragName, DragSubmitCallback dragSubmitCallback) {
            this.name = name;
            this.type = type;
            this.minDrag = minDrag;
            this.maxDrag = maxDrag;
            this.defaultDrag = defaultDrag;
            this.numDrag = defaultDrag;
            this.maxDragName = maxDragName;
            this.showMaxDragName = showMaxDragName;
            this.dragSubmitCallback = dragSubmitCallback;

        }


        /**
         * Keeps the current and the default display strings separately, along with the caller's
         * person list.
         */
        public Filter(String name, int type, String selectPersonsStr, String defaultSelectPersonStr, ArrayList<PortraitInfo> selectPersons, SelectPersonSubmitCallback selectPersonSubmitCallback) {
            this.name = name;
            this.type = type;
            this.selectPersonsStr = selectPersonsStr;
            this.defaultSelectPersonStr = defaultSelectPersonStr;
            this.selectPersons = selectPersons;
            this.selectPersonSubmitCallback = selectPersonSubmitCallback;
        }

        /**
         * Stores a single chosen code and name; hierarchyType is assigned last but is independent
         * of the other fields.
         */
        public Filter(String name, int type, String selectHierarchyStr, String defaultSelectHierarchyStr, String hierarchyCode, String hierarchyName, int hierarchyType, SelectHierarchySubmitCallback selectHierarchySubmitCallback) {
            this.name = name;
            this.type = type;
            this.selectHierarchyStr = selectHierarchyStr;
            this.defaultSelectHierarchyStr = defaultSelectHierarchyStr;
            this.hierarchyCode = hierarchyCode;
            this.hierarchyName = hierarchyName;
            this.selectHierarchySubmitCallback = selectHierarchySubmitCallback;
            this.hierarchyType = hierarchyType;
        }

        /**
         * The raw list parameter replaces the default lstTypes, so its elements are not
         * type-checked here.
         */
        public Filter(String name, int type, String selectHierarchyStr, String defaultSelectHierarchyStr, ArrayList hierarchySub, int hierarchyType, SelectHierarchyMultiSubmitCallback selectHierarchySubmitCallback) {
            this.name = name;
            this.type = type;
            this.selectHierarchyStr = selectHierarchyStr;
            this.defaultSelectHierarchyStr = defaultSelectHierarchyStr;
            this.lstTypes = hierarchySub;
            this.selectHierarchyMultiSubmitCallback = selectHierarchySubmitCallback;
            this.hierarchyType = hierarchyType;
        }

    }





}
