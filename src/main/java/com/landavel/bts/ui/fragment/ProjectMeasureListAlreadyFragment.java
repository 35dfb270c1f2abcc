/*
 * Shows a searchable list of measurement records for the current account that have reached status
 * 2 or 3. It requests pages of ten from /prjmeasure/getlist with type 1. The view is built once
 * and reused, listeners are reattached in every onCreateView, and each onResume reloads the first
 * page. Reloads replace lstMeasure and save the search text in listKey; load-more appends after
 * the current rows using that saved text. A row tap, or the add button on a status-3 row, opens
 * ProjectMeasureGeneralActivity for that customer.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATADateUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ProjectMeasureList;
import com.landavel.bts.business.jasondata.ProjectMeasureListSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.form.ProjectMeasureGeneralActivity;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已测量
 * */
@ContentView(R.layout.fragment_project_measure_to)
public class ProjectMeasureListAlreadyFragment extends DDZFragment {
  
  /**
   * Root view cached after the first inflation, so later onCreateView calls return the same
   * widgets, list and adapter.
   */
  private View mView;
  @ViewInject(R.id.sav_search)
  SearchATAView sav_search;
  @ViewInject(R.id.alv_measures)
  AutoListView alv_measures;
  
  /**
   * Single list instance given to the adapter, cleared and refilled on reload and extended on
   * load-more.
   */
  ArrayList<ProjectMeasureList.ProjectMeasure> lstMeasure;
  CommonATAAdapter<ProjectMeasureList.ProjectMeasure> measureCommonATAAdapter;
  /** Search text that the rows currently in lstMeasure were loaded with. */
  private String listKey;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    /**加载布局*/
    if(mView==null){
      // Runs only once per fragment instance, so lstMeasure and the adapter are not recreated
      // along with the view.
      mView = x.view().inject(this,inflater,container);
      /**加载传输过来的消息*/
      loadIntent();
      /**加载View*/
      loadView();
    }
    // Detaches the cached view from any earlier container, because a view that still has a parent
    // cannot be added to a new one.
    ViewGroup parent = (ViewGroup) mView.getParent();
    if(parent!=null){
      parent.removeView(mView);
    }
    // Listeners are set again on every onCreateView, including when the cached view is reused.
    loadEvent();
    return  mView;
  }
  @Override
  public void onResume() {
    super.onResume();
    // Every resume reloads from the first page, replacing whatever rows were shown.
    loadInfo();
  }
  /**获得状态颜色*/
  public int getStatusColor(int status){
    // Any status outside 0 to 3 falls back to orange, the same colour as status 2.
    int c=Color.rgb(255, 158, 30);
    switch (status) {
      case 0:
        c=Color.rgb(91, 191, 99);
        break;
      case 1:
        c=Color.rgb(255,69,0);
        break;
      case 2:
        c=Color.rgb(255, 158, 30);
        break;
      case 3:
        c=Color.rgb(0, 0, 0);
        break;
    }
    return c;
  }
  /**加载布局*/
  private void loadView(){
    lstMeasure = new ArrayList<ProjectMeasureList.ProjectMeasure>();
    measureCommonATAAdapter = new CommonATAAdapter<ProjectMeasureList.ProjectMeasure>(getActivity(), lstMeasure, R.layout.view_listline_project_measure_to) {
      
      @Override
      public void convert(ViewATAHolder holder, final ProjectMeasureList.ProjectMeasure item, int position) {
        // The icon font from assets is loaded on each bind and applied to the name and address,
        // whose text starts with icon-font strings.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
        
        TextView tv_custName = (TextView) holder.getView(R.id.tv_custName);
        tv_custName.setTypeface(typeface);
        tv_custName.setText(getResources().getString(R.string.iconfont_kehu)+item.custName);
        TextView tv_addr = (TextView) holder.getView(R.id.tv_addr);
        tv_addr.setTypeface(typeface);
        tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji)+item.addr);
        
        
        ((TextView) holder.getView(R.id.tv_status)).setTextColor(getStatusColor(item.status));
        
        // Hidden first because row views are reused; only the status-3 branch shows the add button
        // again.
        holder.setViewVisible(R.id.tv_addnew,View.GONE);
        // Only statuses 2 and 3 fill the status, progress, date and person fields; a row with any
        // other status gets only its name, address and status colour. ll_time_user is never
        // toggled here, so it keeps the visibility set by the layout.
        if(item.status==2){
          holder.setText(R.id.tv_status, "已测量");
          holder.setText(R.id.tv_stepName, "施工进度:"+item.stepName);
          holder.setViewVisible(R.id.tv_applyRemark, View.GONE);
          // Both branches show the measurement date, formatted yyyy-MM-dd, and the person who
          // measured.
          holder.setText(R.id.tv_applyTime, "测量日期"+ATADateUtils.getStrTime(new Date(item.measTime), "yyyy-MM-dd"));
          holder.setText(R.id.tv_applyUser, "测量人:"+item.measUser);
        }else if(item.status==3){
          holder.setText(R.id.tv_status, "已审核");
          holder.setText(R.id.tv_stepName, "施工进度:"+item.stepName);
          holder.setViewVisible(R.id.tv_applyRemark, View.GONE);
          holder.setViewVisible(R.id.tv_addnew,View.VISIBLE);
          holder.setText(R.id.tv_applyTime, "测量日期"+ATADateUtils.getStrTime(new Date(item.measTime), "yyyy-MM-dd"));
          holder.setText(R.id.tv_applyUser, "测量人:"+item.measUser);

          //新增按钮
          TextView tv_addnew =(TextView) holder.getView(R.id.tv_addnew);
          // The click handler captures this row's final item, so each button launches the form for
          // its own customer.
          tv_addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(getActivity(), ProjectMeasureGeneralActivity.class);
              intent.putExtra("CUSTOM_ID",item.custId);
              // ID 0 together with NEWADD true distinguishes this launch from a row tap, which
              // passes the record's own id.
              intent.putExtra("ID",0);
              intent.putExtra("NEWADD",true);
              intent.putExtra("CUSTOM_NAME",item.custName);
              intent.putExtra("CUSTOM_ADDR",item.addr);
              intent.putExtra("CUSTOM_PHONE",item.phoneNo);
              intent.putExtra("LATITUDE",item.latitude);
              intent.putExtra("LONGITUDE",item.longitude);
              startActivity(intent);
            }
          });
        }
      }
    };
    alv_measures.setAdapter(measureCommonATAAdapter);
  }
  /** 加载数据 */
  private void loadInfo() {
    getProjectMeasureListToSend(0);
  }
  /** 加载事件 */
  private void loadEvent() {
    sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String searchText) {
        getProjectMeasureListToSend(0);
        return true;
      }
      @Override
      public boolean onQueryTextChange(String newText) {
        return false;
      }
    });
    
    sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
      @Override
      public boolean onClose() {
        getProjectMeasureListToSend(0);
        return true;
      }
    });
    
    alv_measures.setOnLoadListener(new AutoListView.OnLoadListener() {
      @Override
      public void onLoad() {
        getProjectMeasureListToSend(1);
      }
    });
    alv_measures.setOnRefreshListener(new AutoListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        getProjectMeasureListToSend(0);
      }
    });
    alv_measures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Position 0 is skipped and positions map to lstMeasure at index minus one; a tap at
        // position 1 opens the first record. The inherited isClicked flag is cleared after
        // launching, so later taps do nothing while it stays false.
        if(isClicked&&arg2!=0){
          ProjectMeasureList.ProjectMeasure item = lstMeasure.get(arg2-1);
          Intent intent = new Intent(getActivity(), ProjectMeasureGeneralActivity.class);
          intent.putExtra("ID",item.id);
          intent.putExtra("CUSTOM_ID",item.custId);
          intent.putExtra("CUSTOM_NAME",item.custName);
          intent.putExtra("CUSTOM_ADDR",item.addr);
          intent.putExtra("CUSTOM_PHONE",item.phoneNo);
          intent.putExtra("LATITUDE",item.latitude);
          intent.putExtra("LONGITUDE",item.longitude);
          startActivity(intent);
          isClicked=false;
        }
      }
    });
  }
  /** 获取测量列表 */
  private void getProjectMeasureListToSend(final int what) {
    // A reload starts at 0. Load-more starts at the current row count, so with 10 rows held it
    // asks for rows 10 to 19.
    int start=0;
    if(what==1){
      start=lstMeasure.size();
    }
    ProjectMeasureListSend measureListSend = new ProjectMeasureListSend();
    measureListSend.userId = ddzCache.getAccountEncryId();
    // A reload uses the current search text; paging keeps the text the shown list was
    // loaded with, so editing it without submitting does not change the next page's filter.
    final String key = (what == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
    measureListSend.key = key;
    // Type 1 is the only request field that differs from the all-measurements list, which sends
    // type 2.
    measureListSend.type=1;
    measureListSend.start=start;
    measureListSend.count=10;
    String jsonString = measureListSend.getJsonString();
    
    DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
        "/prjmeasure/getlist", jsonString, new IGetJason() {
          @Override
          public void onSuccess(String GetJason) {
            ProjectMeasureList measureList = new Gson().fromJson(GetJason, ProjectMeasureList.class);
            // A non-zero rc shows a toast and ends the list's loading state; the rows are left as
            // they were.
            if(measureList.rc == 0){
              switch (what) {
                case 0:
                  alv_measures.onRefreshComplete();
                  // The search text is saved only when a reload succeeds, so later pages keep the
                  // filter of the rows on screen.
                  listKey = key;
                  lstMeasure.clear();
                  lstMeasure.addAll(measureList.measures);
                  break;
                case 1:
                  alv_measures.onLoadComplete();
                  lstMeasure.addAll(measureList.measures);
                  break;
              }
              // The size passed is that of the latest page, whether it replaced the list or was
              // appended to it.
              alv_measures.setResultSize(measureList.measures.size());
              measureCommonATAAdapter.notifyDataSetChanged();
            }else{
              if(what == 0){
                alv_measures.onRefreshComplete();
              }else if(what == 1){
                alv_measures.onLoadComplete();
              }
              Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(measureList), Toast.LENGTH_SHORT).show();
            }
          }
        });
  }
  /** 加载传输过来的值 */
  private void loadIntent() {}
}
