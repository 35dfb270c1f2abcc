/*
 * Shows a list of customers that pages in from the enterprise server, with a search box, a
 * customer-type menu on the title, a filter popup and per-row follow/unfollow actions. onCreate
 * first makes sure the user's rights are loaded, fetching them if the list is empty, and only then
 * builds the views and listeners. Every load goes through getCustomerGetlist: with 0 it replaces
 * lstClient, and with 1 it appends a page of 10. Filter callbacks, the title menu and the location
 * fix write into fields that each request reads. The first automatic load is triggered by the
 * location client's callback.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.widget.SearchATAView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.CustType;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGet;
import com.landavel.bts.business.jasondata.BasedataGetSend;
import com.landavel.bts.business.jasondata.BasedataGetrights;
import com.landavel.bts.business.jasondata.BasedataGetrightsSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.jasondata.CustomerGetlist;
import com.landavel.bts.business.jasondata.CustomerGetlist.Customer;
import com.landavel.bts.business.jasondata.CustomerGetlistSend;
import com.landavel.bts.business.jasondata.SpecialCareSend;
import com.landavel.bts.business.jasondata.baseRc.OnlyRc;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZImageResourceIndexer;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.Filter.FilterData;
import com.landavel.bts.ui.widget.Filter.PopFilterView;
import com.landavel.bts.ui.widget.PopCustTypeView;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * TYPE extra 1 switches the screen into quick-order mode: the quick list endpoint, a quick-add
 * button, fewer filters and FROM_QUICK on the operate screen.
 */
public class CustomerManagerActivity extends DDZBaseActivity {
    //搜索view
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    // listview
    CommonSwipeRecycleViewAdapter<Customer> customerListAdapter;
    //listview
    RecycleSwipeView alv_custom;
    @ViewInject(R.id.iv_help)
    ImageView iv_help;
    @ViewInject(R.id.iv_addr)
    ImageView iv_addr;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.fl_right)
    FrameLayout fl_right;
    @ViewInject(R.id.fl_inputcustomer)
    FrameLayout fl_inputcustomer;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    DDZApplication ddzApplication;
    PopupWindow popupWindow;
    PopCustTypeView popCustTypeView;
    /**
     * Null, or a type whose code is -1, means the request carries no customer-type filter.
     */
    CustType selectCustType;
    boolean isContent = false;
    /**
     * Request code for the detail screen. A RESULT_OK from it does not reload the list.
     */
    private final int REQUESTCODE_CONTENT = 666;
    /**
     * Request code for the operate, add and quick-add screens. A RESULT_OK from any of them
     * reloads the first page.
     */
    private final int REFERSH = 443;
    /**
     * Shared by the adapter and the loader. Its size is the start offset for the next page.
     */
    List<Customer> lstClient = new ArrayList<>();//列表数据
    /** Search text that the rows currently in lstClient were loaded with. */
    String listKey;
    DDZHelpUrlRight right;
    //筛选用到的控件
    @ViewInject(R.id.tv_screen)
    TextView tv_screen;
    private FilterData filterData = new FilterData();
    private PopFilterView popFilterView;
    private PopupWindow popupFilterWindow;
    @ViewInject(R.id.fl_quick_input_customer)
    FrameLayout fl_quick_input_customer;
    /**
     * Stays null when creating the location client throws. Every lifecycle method checks for that.
     */
    LocationClient mLocClient = null;

    //搜索过滤内容
    LatLng latLng = null;
    private int onlyMe;//是否仅查看我的
    private int isBirthday;//是否过生日
    private int MoneyType;//收款情况(0全部，1未付清，2付清)
    private int dayType;
    private String custFromCode;//客户来源
    private String classify;//客户分类
    long searchStartTime, searchEndTime;//完工时间
    long entryStartTime, entryEndTime;//录入时间
    long signStartTime, signEndTime;//签约时间
    /**
     * 0 means no distance limit. The distance filter stores 0 for any slider value above 50.
     */
    int distance;//距离
    int newOrder;//排序 0：默认(系统默认) 1录入时间 2距离
    int newOrderType;//排序方向
    /**
     * Read from the TYPE extra in loadIntent, which runs before loadView and initFilter, since
     * both branch on it.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager);
        x.view().inject(this);
        loadIntent();

        // 获得实例对象
        ddzApplication = (DDZApplication) this.getApplication();
        right = ddzApplication.getDdzHelpUrlRight();
        // With no rights cached, the views and listeners are built only from the rights response
        // callback. With rights present they are built at once.
        if (ddzApplication.getDdzRight().rights.size() <= 0) {
            getBasedataGetrights();
        } else {
            haveRightOpe();
        }
    }

    /**
     * 获取权限
     */
    private void getBasedataGetrights() {
        BasedataGetrightsSend basedataGetrightsSend = new BasedataGetrightsSend();
        basedataGetrightsSend.userId = ddzCache.getAccountEncryId();
        String jsonString = basedataGetrightsSend.getJsonString();
        // Only when rc is 0 are the rights stored, the help URLs merged and the screen built. Any
        // other rc leaves the list, listeners and filters unset.
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getrights", jsonString, new IGetJason() {

            @Override
            public void onSuccess(String result) {
                BasedataGetrights basedataGetrights = new Gson().fromJson(result, BasedataGetrights.class);
                if (basedataGetrights.rc == 0) {
                    ddzApplication.getDdzRight().rights = basedataGetrights.rights;
                    ddzApplication.getDdzHelpUrlRight().mergeRightAndhelpUrl(basedataGetrights.rights, basedataGetrights.docUrls);
                    haveRightOpe();
                }
            }
        });
    }

    /**
     * Builds the adapter and filters before the listeners, because loadEvent uses popFilterView
     * and alv_custom, which loadView and initFilter create.
     */
    private void haveRightOpe() {
        loadView();
        loadEvent();
    }

    private void loadIntent() {
        type = getIntent().getIntExtra("TYPE", 0);
    }

    private void loadView() {
        alv_custom = (RecycleSwipeView) findViewById(R.id.alv_custom);
        customerListAdapter = new CommonSwipeRecycleViewAdapter<Customer>(this, lstClient, R.layout.view_listline_customer2) {
            @Override
            public void convert(final ViewHolder hd, final Customer customer, int position) {
                ImageView iv_icon = hd.getView(R.id.iv_icon);
                // The icon is picked from custType. Every branch below sets visibility or text,
                // because a recycled row would otherwise keep the previous customer's state.
                iv_icon.setImageDrawable(getResources().getDrawable(DDZImageResourceIndexer.getCustTypeImgResource(customer.custType)));
                TextView tv_QYtype = hd.getView(R.id.tv_QYtype);
                // The status label shows for QY customers with contractType 0, 1, 2, 3 or -1. Any
                // other value hides it. For YWG customers it shows only for contractType 1.
                if (customer.custType == DDZTypes.CUSTOMERTYPE_QY) {
                    tv_QYtype.setVisibility(View.VISIBLE);
                    if (customer.contractType == 0) {
                        tv_QYtype.setText("无合同");
                    } else if (customer.contractType == 1) {
                        tv_QYtype.setText("审批中");
                    } else if (customer.contractType == 2) {
                        tv_QYtype.setText("已审批");
                    } else if (customer.contractType == 3) {
                        tv_QYtype.setText("待派");
                    } else if (customer.contractType == -1) {
                        tv_QYtype.setText("驳回");
                    } else {
                        tv_QYtype.setVisibility(View.GONE);
                    }
                } else if (customer.custType == DDZTypes.CUSTOMERTYPE_YWG) {
                    if (customer.contractType == 1) {
                        tv_QYtype.setVisibility(View.VISIBLE);
                        tv_QYtype.setText("审批中");
                    } else {
                        tv_QYtype.setVisibility(View.GONE);
                    }
                } else {
                    tv_QYtype.setVisibility(View.GONE);
                }

                hd.setText(R.id.tv_content1, customer.custName);
                hd.setText(R.id.tv_content2, customer.addr);

                hd.getView(R.id.rl_plan_work).setVisibility(View.VISIBLE);
                TextView tv4 = hd.getView(R.id.tv_content5);
                TextView tv5 = hd.getView(R.id.tv_content4);
                TextView tv6 = hd.getView(R.id.tv_content3);
                TextView tv_saleman = hd.getView(R.id.tv_saleman);

                // The payment text is drawn in the title colour when it matches the paid-in-full
                // string, and in the type_yx colour otherwise.
                if (customer.paymentInfo.equals("款已清")) {
                    tv4.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                } else {
                    tv4.setTextColor(getResources().getColor(R.color.type_yx));
                }
                tv4.setText(customer.paymentInfo);

                // The distance is shown only when the row has one and a location fix exists with
                // neither coordinate equal to Double.MIN_VALUE. Otherwise the text is cleared.
                if (customer.distance != null && latLng != null && latLng.latitude != Double.MIN_VALUE && latLng.longitude != Double.MIN_VALUE) {
                    hd.setText(R.id.tv_content6, customer.distance.toString() + "km");
                } else {
                    hd.setText(R.id.tv_content6, "");
                }
                // A recycled row whose customer has no salesman clears the previous row's text.
                if (customer.salesman != null && customer.salesman.length() > 0) {
                    tv_saleman.setText("业务员:" + customer.salesman);
                } else {
                    tv_saleman.setText("");
                }
                // addTime and finishTime are treated as epoch milliseconds. The cell shows the add
                // date alone, or the add date joined to the finish date by ' 至 ' when finishTime
                // is above 0.
                String d1 = ATADateUtils.getStrTime(new Date(customer.addTime), "yyyy-MM-dd");
                if (customer.finishTime > 0) {
                    String d2 = ATADateUtils.getStrTime(new Date(customer.finishTime), "yyyy-MM-dd");
                    d1 += " 至 " + d2;
                }
                tv6.setText(d1);
                // leftAlarm turns the remaining-days text red. Otherwise it uses the type_dd
                // colour.
                if (customer.leftAlarm) {
                    tv5.setTextColor(getResources().getColor(R.color.base_red));
                } else {
                    tv5.setTextColor(getResources().getColor(R.color.type_dd));
                }
                tv5.setText(customer.leftday);
                // specialCare 0 shows the follow button. Any other value shows the star and the
                // unfollow button. Listeners are reattached on each bind so they capture this
                // row's customer.
                if (customer.specialCare == 0) {
                    hd.getView(R.id.tv_collect).setVisibility(View.VISIBLE);
                    hd.getView(R.id.iv_star).setVisibility(View.GONE);
                    hd.getView(R.id.tv_uncollect).setVisibility(View.GONE);
                    hd.getView(R.id.tv_collect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSpecialCare(customer.custId, true);
                        }
                    });
                } else {
                    hd.getView(R.id.tv_collect).setVisibility(View.GONE);
                    hd.getView(R.id.iv_star).setVisibility(View.VISIBLE);
                    hd.getView(R.id.tv_uncollect).setVisibility(View.VISIBLE);
                    hd.getView(R.id.tv_uncollect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSpecialCare(customer.custId, false);
                        }
                    });
                }
                // Opens the operate screen with REFERSH, so a RESULT_OK from it reloads the first
                // page.
                hd.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerManagerActivity.this, CustomerOperateActivity.class);
                        intent.putExtra("CUSTOM_ID", customer.custId);
                        intent.putExtra("CUSTOM_NAME", customer.custName);
                        intent.putExtra("CUSTOM_SALESMAN", customer.salesman);
                        if (type == 1) {
                            intent.putExtra("FROM_QUICK", true);
                        }
                        startActivityForResult(intent, REFERSH);
                    }
                });
                hd.getView(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCustomerDetail(customer);
                    }
                });
            }
        };
        alv_custom.setItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 0, 0));
        alv_custom.setAdapter(customerListAdapter);
        popCustTypeView = new PopCustTypeView(this);
        popCustTypeView.refreshCustTypes(CustType.getLstCustTypeSelect());
        // The popup gets a background drawable and is focusable and outside-touchable, so a tap
        // outside it dismisses it.
        popupWindow = new PopupWindow(popCustTypeView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 快速接单
        if (type == 1) {
            fl_quick_input_customer.setVisibility(View.VISIBLE);
            fl_right.setVisibility(View.GONE); // 右上角帮助的按钮不可见
            iv_help.setVisibility(View.GONE);
            iv_addr.setVisibility(View.GONE);
        } else {
            iv_addr.setVisibility(View.VISIBLE);
            // With right C11 the add button replaces the help frame. Without it, the help frame is
            // visible only when help URL C1 exists. INVISIBLE still keeps its space in the layout.
            if (ddzRight.checkRight("C11")) {
                fl_inputcustomer.setVisibility(View.VISIBLE);
                fl_right.setVisibility(View.GONE);
                iv_help.setVisibility(View.GONE);
            } else {
                fl_inputcustomer.setVisibility(View.GONE);
                fl_right.setVisibility(View.VISIBLE);
                iv_help.setVisibility(View.GONE);
                if (right.checkUrl("C1")) {
                    fl_right.setVisibility(View.VISIBLE);
                } else {
                    fl_right.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Builds the filter popup last, so popFilterView exists before loadEvent attaches the
        // screen button.
        initFilter();
    }

    /**
     * Reloads from the first page, replacing the list.
     */
    private void loadInfo() {
        getCustomerGetlist(0);
    }

    private void loadEvent() {
        // Submitting a query reloads from offset 0 and records the new text as listKey once the
        // response succeeds. Returning true marks the submit as handled.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getCustomerGetlist(0);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(CustomerManagerActivity.this, "C1");
            }
        });

        iv_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerManagerActivity.this, NearbyCustomerActivity.class);
                startActivity(intent);
            }
        });

        fl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right.judgeHelpInfo(CustomerManagerActivity.this, "C1");
            }
        });
        // Pull-to-refresh reloads page one. Reaching the bottom appends the next page, starting at
        // lstClient.size().
        alv_custom.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCustomerGetlist(0);
            }
        });
        alv_custom.setScrollBottom(new RecycleSwipeView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                getCustomerGetlist(1);
            }
        });
        // The submit callback is attached each time the popup opens. On submit the list reloads
        // using whatever values the filter callbacks have stored in the fields, and the popup
        // closes.
        tv_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFilterWindow.showAsDropDown(v, 0, 0);
                popFilterView.setISubmitClickCallback(new PopFilterView.ISubmitClickCallback() {
                    @Override
                    public void onSubmit() {
                        getCustomerGetlist(0);
                        popupFilterWindow.dismiss();
                    }
                });
            }
        });
        // If the client cannot be created, the rest of the location setup is skipped and
        // mLocClient stays null. No location-driven load then happens, and the list fills only
        // through search, refresh, the title menu or the filters.
        try {
            mLocClient = new LocationClient(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // Each fix reloads the first page. The list is reloaded even when the location object is
        // null, in which case latLng keeps its previous value.
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null) {
                    latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
                getCustomerGetlist(0);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Coordinates are requested in the gcj02 system and sent unchanged to the server in
        // latitude and longitude.
        option.setCoorType("gcj02"); // 设置坐标类型
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        if (mLocClient != null) {
            mLocClient.start();
        }
    }

    /**
     * isClicked must be true to open the detail screen and is set false right after, so repeated
     * taps open it at most once until the flag is set again. The display type is chosen from
     * custType: DD and ZY each get their own, and all other types share the base one.
     */
    public void toCustomerDetail(Customer customer) {
        if (isClicked) {
            Intent CustomerDetailActivity = new Intent(CustomerManagerActivity.this, CustomerDetailSlideActivity.class);
            if (customer.custType == DDZTypes.CUSTOMERTYPE_DD) {
                //未签约客户显示类型
                CustomerDetailActivity.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_DD);
            } else if (customer.custType == DDZTypes.CUSTOMERTYPE_ZY) {
                //意向客户显示类型
                CustomerDetailActivity.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_ZYK);
            } else {
                //已成交客户显示类型
                CustomerDetailActivity.putExtra("CLIENTSHOWTYPE", DDZTypes.CLIENTSHOWTYPE_BASE);
            }
            CustomerDetailActivity.putExtra("CUSTOM_ID", customer.custId);
            startActivityForResult(CustomerDetailActivity, REQUESTCODE_CONTENT);
            isClicked = false;
        }
    }

    // 筛选界面内容
    private void initFilter() {
        // Codes match MoneyType: 0 for all (preselected), 2 for paid in full, 1 for not paid.
        ArrayList<FilterData.Filter.ListData> listData = new ArrayList<>();
        listData.add(new FilterData.Filter.ListData("全部", 0, true));
        listData.add(new FilterData.Filter.ListData("款已清", 2));
        listData.add(new FilterData.Filter.ListData("款未清", 1));
        FilterData.Filter filter = new FilterData.Filter("收款情况", FilterData.TYPE_LIST, listData, new FilterData.Filter.ListSingleSubmitCallback() {
            @Override
            public void onSubmit(FilterData.Filter.ListData listData) {
                MoneyType = listData.code;
            }
        });
        filterData.lstFilter.add(filter);
        // 我的客户 如果 type=1 就把这个过滤项去掉
        if (type == 0) {
            ArrayList<FilterData.Filter.ListData> lstSortData = new ArrayList<>();
            lstSortData.add(new FilterData.Filter.ListData("默认", 0, true));
            lstSortData.add(new FilterData.Filter.ListData("录入时间", 1));
            lstSortData.add(new FilterData.Filter.ListData("距离", 2));
            // The callback's type parameter shadows the activity's type field. Direction 0 maps to
            // newOrderType 0, and any other value maps to 1. For example, choosing distance with
            // direction 1 gives newOrder 2 and newOrderType 1.
            filter = new FilterData.Filter("排序", FilterData.TYPE_SORT_CHOCE, lstSortData, 0, new FilterData.Filter.SortSubmitCallback() {
                @Override
                public void onSubmit(FilterData.Filter.ListData listData, int type) {
                    newOrder = listData.code;
                    if (type == 0) {
                        newOrderType = 0;
                    } else {
                        newOrderType = 1;
                    }
                }
            });
            filterData.lstFilter.add(filter);
            // Slider values up to 50 are used as kilometres. Anything above 50 becomes 0, so for
            // example 30 sends distance 30 and 51 sends 0.
            filter = new FilterData.Filter("距离(km)", FilterData.TYPE_DRAG, 1, 50, 52, "不限", 2, new FilterData.Filter.DragSubmitCallback() {

                @Override
                public void onSubmit(int value) {

                    if (value <= 50) {
                        distance = value;
                    } else {
                        distance = 0;
                    }
                }
            });
            filterData.lstFilter.add(filter);
        }
        // Each date filter stores a start and end. getCustomerGetlist sends only the non-zero
        // ones, so 0 leaves that bound out of the request.
        filter = new FilterData.Filter("客户完工时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                searchStartTime = startTime;
                searchEndTime = endTime;
            }
        });
        filterData.lstFilter.add(filter);
        //客户录入时间
        filter = new FilterData.Filter("客户录入时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                entryStartTime = startTime;
                entryEndTime = endTime;
            }
        });
        filterData.lstFilter.add(filter);
        //客户签约时间
        filter = new FilterData.Filter("客户签约时间", FilterData.TYPE_DATE, new FilterData.Filter.TimeSubmitCallback() {
            @Override
            public void onSubmit(long startTime, long endTime) {
                signStartTime = startTime;
                signEndTime = endTime;
            }
        });
        filterData.lstFilter.add(filter);
        // Checked maps to 1, unchecked to 0. The value is sent as onlyMySelf.
        filter = new FilterData.Filter("只看我的", FilterData.TYPE_RADIO, false, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean isChecked) {
                if (isChecked) {
                    onlyMe = 1;
                } else {
                    onlyMe = 0;
                }
            }
        });
        filterData.lstFilter.add(filter);
        //今日生辰
        filter = new FilterData.Filter("今日生辰", FilterData.TYPE_RADIO, false, new FilterData.Filter.RadioSubmitCallback() {
            @Override
            public void onSubmit(boolean isChecked) {
                if (isChecked) {
                    isBirthday = 1;
                } else {
                    isBirthday = 0;
                }
            }
        });
        filterData.lstFilter.add(filter);
        // 客户来源，客户分类
        getBasedataGet(BasedataTypes.BASEDATA_TYPE_CUSTFROM);
        getBasedataGet(BasedataTypes.BASEDATA_TYPE_CUSTTYPE);

        popFilterView = new PopFilterView(this, filterData);
        popupFilterWindow = popFilterView.getPopupWindow(popFilterView);
    }

    /**
     * The type parameter shadows the activity's type field. It selects between the customer-source
     * and customer-category lists.
     */
    private void getBasedataGet(final int type) {
        BasedataGetSend basedataGetSend = new BasedataGetSend();
        basedataGetSend.userId = ddzCache.getAccountEncryId();
        basedataGetSend.type = type;
        String jsonString = basedataGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/get", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGet basedataType = new Gson().fromJson(result, BasedataGet.class);

                if (basedataType.rc == 0) {
                    if (type == BasedataTypes.BASEDATA_TYPE_CUSTFROM) {
                        ArrayList<FilterData.Filter.ListData> listTemp = new ArrayList<>();
                        // The list starts with a preselected all entry, followed by the server's
                        // entries in the order received. Choosing one stores its stCode in
                        // custFromCode.
                        listTemp.add(new FilterData.Filter.ListData("全部客户", "", true));
                        for (int i = 0; i < basedataType.datas.size(); i++) {
                            listTemp.add(new FilterData.Filter.ListData(basedataType.datas.get(i).name, basedataType.datas.get(i).code));
                        }
                        FilterData.Filter filter = new FilterData.Filter("客户来源", FilterData.TYPE_LIST, listTemp, new FilterData.Filter.ListSingleSubmitCallback() {
                            @Override
                            public void onSubmit(FilterData.Filter.ListData listData) {
                                custFromCode = listData.stCode;
                            }
                        });
                        // Inserting at fixed indexes makes the final order depend on which
                        // response arrives first. With source first the list becomes source,
                        // category, payment. With category first it becomes source, payment,
                        // category.
                        filterData.lstFilter.add(0, filter);
                        popFilterView.refreshFilterData(filterData);
                    } else if (type == BasedataTypes.BASEDATA_TYPE_CUSTTYPE) {
                        ArrayList<FilterData.Filter.ListData> listTemp = new ArrayList<>();
                        listTemp.add(new FilterData.Filter.ListData("全部", "", true));
                        for (int i = 0; i < basedataType.datas.size(); i++) {
                            listTemp.add(new FilterData.Filter.ListData(basedataType.datas.get(i).name, basedataType.datas.get(i).code));
                        }
                        FilterData.Filter filter = new FilterData.Filter("客户分类", FilterData.TYPE_LIST, listTemp, new FilterData.Filter.ListSingleSubmitCallback() {
                            @Override
                            public void onSubmit(FilterData.Filter.ListData listData) {
                                classify = listData.stCode;
                            }
                        });
                        filterData.lstFilter.add(1, filter);
                        popFilterView.refreshFilterData(filterData);
                    }
                } else {
                    // A non-zero rc shows the server's error text, and no filter is added.
                    Toast.makeText(CustomerManagerActivity.this, DDZResponseUtils.GetReCode(basedataType), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A detail result only sets isContent. A REFERSH
        // result reloads. Any other code reloads only when CUSTOMERMANAGER_RETURN is true.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_CONTENT) {
                isContent = true;
            } else if (requestCode == REFERSH) {
                loadInfo();
            } else {
                if (data.getBooleanExtra("CUSTOMERMANAGER_RETURN", false)) {
                    isContent = false;
                    loadInfo();
                } else {
                    isContent = true;
                }
            }
        }
    }

    /**
     * xUtils binds these view ids to this method. Both the title icon and the title text open the
     * customer-type menu.
     */
    @Event(value = {R.id.fl_back, R.id.iv_title, R.id.fl_inputcustomer, R.id.fl_quick_input_customer, R.id.tv_title})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.iv_title:
                showCustTypePopupWindow();
                break;
            case R.id.tv_title:
                showCustTypePopupWindow();
                break;
            case R.id.fl_inputcustomer:
                //新增客户录入
                if (ddzRight.checkRight("C11")) {
                    Intent intent = new Intent(CustomerManagerActivity.this, CustomerAddActivity.class);
                    intent.putExtra("TYPE", 2);
                    startActivityForResult(intent, REFERSH);
                }
                break;
            case R.id.fl_quick_input_customer:
                Intent intent = new Intent(CustomerManagerActivity.this, CustomerQuickAddActivity.class);
                startActivityForResult(intent, REFERSH);
                break;
        }
    }

    /**
     * Does nothing while the menu is already showing. Picking a type stores it, shows its name as
     * the title and reloads page one.
     */
    private void showCustTypePopupWindow() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(tv_title, -50, 0);
            popCustTypeView.setICustTypeClickCallback(new PopCustTypeView.ICustTypeClickCallback() {
                @Override
                public void onCustTypeSelect(CustType CustTypeSelect) {
                    selectCustType = CustTypeSelect;
                    popupWindow.dismiss();
                    tv_title.setText(selectCustType.name);
                    getCustomerGetlist(0);
                }
            });
        }
    }

    /**
     * Returns null when no type is chosen or the chosen code is -1, meaning all types. Otherwise
     * it returns a one-element array: code 3 gives {3}.
     */
    private int[] getCustTypeSend() {
        if (selectCustType == null) {
            return null;
        }
        if (selectCustType.code == -1) {
            return null;
        } else {
            return new int[]{selectCustType.code};
        }
    }

    /**
     * what 0 reloads from offset 0. what 1 requests the next page: with 20 rows loaded it sends
     * start 20 and count 10, then appends.
     */
    private void getCustomerGetlist(final int what) {
        int nStart = 0;
        if (what == 1) {
            nStart = lstClient.size();
        }

        CustomerGetlistSend sendClient = new CustomerGetlistSend();
        // 用户ID
        sendClient.userId = ddzCache.getAccountEncryId();
        // Zero time values are not copied, so the request keeps its field defaults for any unset
        // bound.
        if (searchStartTime != 0) {
            sendClient.beginTime = searchStartTime;
        }
        if (searchEndTime != 0) {
            sendClient.endTime = searchEndTime;
        }

        if (entryStartTime != 0) {
            sendClient.entryBeginTime = entryStartTime;
        }
        if (entryEndTime != 0) {
            sendClient.entryEndTime = entryEndTime;
        }
        if (signStartTime != 0) {
            sendClient.signBeginTime = signStartTime;
        }
        if (signEndTime != 0) {
            sendClient.signEndTime = signEndTime;
        }

        // 查询关键字
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        sendClient.key = key;
        sendClient.custType = getCustTypeSend();
        sendClient.custFromCode = custFromCode;
        sendClient.start = nStart;
        sendClient.count = 10;
        sendClient.isMoneyClear = MoneyType;
        sendClient.surplusLinkDay = dayType;
        sendClient.onlyMySelf = onlyMe;
        sendClient.isBirthday = isBirthday;
        sendClient.classify = classify;
        // Coordinates are set only after a fix. Distance and sort values are sent in every case.
        if (latLng != null) {
            sendClient.latitude = latLng.latitude;
            sendClient.longitude = latLng.longitude;
        }
        sendClient.distance = distance;
        sendClient.newOrder = newOrder;
        sendClient.newOrderType = newOrderType;

        String jsonString = sendClient.getJsonString();
        String fuction;
        // Quick mode asks /customer/getquicklist, and the normal list asks /customer/getlist. The
        // request body is the same for both.
        if (type == 1) {
            fuction = "/customer/getquicklist";
        } else {
            fuction = "/customer/getlist";
        }
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), fuction, jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {

                CustomerGetlist customerGetlist = new Gson().fromJson(result, CustomerGetlist.class);
                // On rc 0, case 1 appends the page and case 0 replaces the list and stores the key
                // it used. The view is given the page size, or 0 when the server returns an error.
                if (customerGetlist.rc == 0) {
                    ArrayList<Customer> lstClientTemp = customerGetlist.customers;
                    switch (what) {
                        case 1:
                            lstClient.addAll(lstClientTemp);
                            break;
                        case 0:
                            listKey = key;
                            lstClient.clear();
                            lstClient.addAll(lstClientTemp);
                            break;
                    }
                    alv_custom.setResultSize(lstClientTemp.size());
                    customerListAdapter.notifyDataSetChanged();
                } else {
                    alv_custom.setResultSize(0);
                }
            }
        });
    }

    /**
     * Asks for confirmation first. Only on confirm is specialCare sent as 1 to follow or 0 to
     * unfollow. Success reloads page one so the row's star reflects the change, and the list
     * returns to its first page.
     */
    private void setSpecialCare(final long custId, final boolean isCare) {
        String nickname = "取消关注";
        if (isCare) {
            nickname = "关注";
        }

        DeleteLogUtil deleteLogUtil = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                SpecialCareSend sendSpecialCare = new SpecialCareSend();
                sendSpecialCare.userId = ddzCache.getAccountEncryId();
                sendSpecialCare.custId = custId;
                sendSpecialCare.specialCare = isCare ? 1 : 0;
                DDZGetJason.getEnterpriseJasonData(CustomerManagerActivity.this, ddzCache.getEnterpriseUrl(), "/Customer/setspecialcare", sendSpecialCare.getJsonString(), new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        OnlyRc setMoneyListType = new Gson().fromJson(result, OnlyRc.class);
                        if (setMoneyListType.rc == 0) {
                            ToastUtils.makeText(CustomerManagerActivity.this, "操作成功");
                            getCustomerGetlist(0);
                        } else {
                            ToastUtils.makeText(CustomerManagerActivity.this, DDZResponseUtils.GetReCode(setMoneyListType));
                        }
                    }
                });
            }
        });
        deleteLogUtil.showDialog("确定要" + nickname + "吗？");
    }

    @Override
    protected void onPause() {
        // Location updates stop when the screen is paused. onResume starts them again only while
        // no fix has arrived yet.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts updates only when no fix has been received yet and the client is not already
        // running, so a later resume does not trigger another location-driven reload.
        if (mLocClient != null && latLng == null && !mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops updates before the activity is torn down, matching the start in loadEvent.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

}
