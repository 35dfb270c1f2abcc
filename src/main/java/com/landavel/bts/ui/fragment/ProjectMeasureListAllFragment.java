/*
 * Shows a searchable list of project measurement records for the current account, loading them ten
 * at a time from the enterprise server's /prjmeasure/getlist endpoint with type 2. The inflated
 * view, row list and adapter are built once and kept. Listeners are attached again on every
 * onCreateView, and each onResume reloads the first page. A reload (mode 0) replaces lstMeasure
 * and records the search text in listKey; a load-more (mode 1) appends rows after the current
 * count and reuses listKey. Rows are drawn by status 0 to 3. Tapping a row, or the add button on a
 * status-3 row, opens ProjectMeasureGeneralActivity with that customer's details.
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
 * 全部测量
 * */
@ContentView(R.layout.fragment_project_measure_to)
public class ProjectMeasureListAllFragment extends DDZFragment {
  
  /**
   * Root view kept after the first inflation, so a recreated fragment view reuses the same
   * widgets, list and adapter instead of building them again.
   */
  private View mView;
  @ViewInject(R.id.sav_search)
  SearchATAView sav_search;
  @ViewInject(R.id.alv_measures)
  AutoListView alv_measures;
  
  /**
   * Backing list handed to the adapter. Reloads clear and refill this same instance and load-more
   * appends to it, so the adapter always reads the current rows.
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
      // Injection and loadView run only on the first call; later calls skip them, so lstMeasure
      // and the adapter survive.
      mView = x.view().inject(this,inflater,container);
      /**加载传输过来的消息*/
      loadIntent();
      /**加载View*/
      loadView();
    }
    // The cached view may still be attached to an earlier container. It is detached here because a
    // view that already has a parent cannot be added to another.
    ViewGroup parent = (ViewGroup) mView.getParent();
    if(parent!=null){
      parent.removeView(mView);
    }
    // Runs on every onCreateView, not only the first, so the reused widgets get their listeners
    // set again.
    loadEvent();
    return  mView;
  }
  @Override
  public void onResume() {
    super.onResume();
    // Each resume reloads the first page, so coming back from another screen shows freshly loaded
    // rows.
    loadInfo();
  }
  
  /**获得状态颜色*/
  public int getStatusColor(int status){
    // Orange is the fallback for any status outside 0 to 3, and status 2 maps to the same orange.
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
        // Loads the icon font from assets each time a row is bound; the icon strings prefixed to
        // the name and address are drawn with it.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "iconfont.ttf");
        
        TextView tv_custName = (TextView) holder.getView(R.id.tv_custName);
        tv_custName.setTypeface(typeface);
        tv_custName.setText(getResources().getString(R.string.iconfont_kehu)+item.custName);
        TextView tv_addr = (TextView) holder.getView(R.id.tv_addr);
        tv_addr.setTypeface(typeface);
        tv_addr.setText(getResources().getString(R.string.iconfont_weizhibiaoji)+item.addr);
        
        ((TextView) holder.getView(R.id.tv_status)).setTextColor(getStatusColor(item.status));
        // Row views are reused, so the add button is hidden first and shown again only in the
        // status-3 branch. Each branch likewise sets tv_applyRemark and ll_time_user, so nothing
        // carries over from a recycled row.
        holder.setViewVisible(R.id.tv_addnew,View.GONE);
        if(item.status==0){
          holder.setText(R.id.tv_status, "未申请");
          holder.setText(R.id.tv_stepName, "施工进度:"+item.stepName);
          holder.setViewVisible(R.id.tv_applyRemark, View.GONE);
          holder.setViewVisible(R.id.ll_time_user, View.GONE);
        }else if(item.status==1){
          holder.setText(R.id.tv_status, "待测量");
          holder.setText(R.id.tv_stepName, "施工进度:"+item.stepName);

          holder.setViewVisible(R.id.tv_applyRemark, View.VISIBLE);
          holder.setText(R.id.tv_applyRemark, "申请测量备注:"+item.applyRemark);

          holder.setViewVisible(R.id.ll_time_user, View.VISIBLE);
          // Status 1 shows the application date and the applicant, while statuses 2 and 3 put
          // measTime and measUser into the same two fields.
          holder.setText(R.id.tv_applyTime, "申请测量日期"+ATADateUtils.getStrTime(new Date(item.applyTime), "yyyy-MM-dd"));
          holder.setText(R.id.tv_applyUser, "申请人:"+item.applyUser);
        }else if(item.status==2){
          holder.setText(R.id.tv_status, "已测量");
          holder.setText(R.id.tv_stepName, "施工进度:"+item.stepName);
          holder.setViewVisible(R.id.tv_applyRemark, View.GONE);
          holder.setViewVisible(R.id.ll_time_user, View.VISIBLE);
          holder.setText(R.id.tv_applyTime, "测量日期"+ATADateUtils.getStrTime(new Date(item.measTime), "yyyy-MM-dd"));
          holder.setText(R.id.tv_applyUser, "测量人:"+item.measUser);
        }else if(item.status==3){
          holder.setText(R.id.tv_status, "已审核");
          holder.setText(R.id.tv_stepName, "施工进度:"+item.stepName);
          holder.setViewVisible(R.id.tv_applyRemark, View.GONE);
          holder.setViewVisible(R.id.tv_addnew,View.VISIBLE);
          holder.setViewVisible(R.id.ll_time_user, View.VISIBLE);
          holder.setText(R.id.tv_applyTime, "测量日期"+ATADateUtils.getStrTime(new Date(item.measTime), "yyyy-MM-dd"));
          holder.setText(R.id.tv_applyUser, "测量人:"+item.measUser);
          
          //新增按钮
          TextView tv_addnew =(TextView) holder.getView(R.id.tv_addnew);
          // The listener captures this row's final item, so each bound row's button opens the form
          // for its own customer.
          tv_addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(getActivity(), ProjectMeasureGeneralActivity.class);
              intent.putExtra("CUSTOM_ID",item.custId);
              // Unlike a row tap, which passes the record's id, the add button passes ID 0 and
              // NEWADD true along with the same customer fields.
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
        // Position 0 is skipped and every other index is shifted down by one, because the list's
        // first position is not a data row. For example, a tap at position 3 opens
        // lstMeasure.get(2). The inherited isClicked flag must also be true, and it is cleared
        // once the activity starts, so further taps are ignored while it stays false.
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
    // Mode 0 asks for the first page, starting at 0. Mode 1 continues after the rows already held:
    // with 20 rows shown it sends start 20 and count 10, which asks for rows 20 to 29.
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
    // Type 2 is the only request field that differs from the already-measured list, which sends
    // type 1.
    measureListSend.type=2;
    measureListSend.start=start;
    measureListSend.count=10;
    String jsonString = measureListSend.getJsonString();
    
    // The request JSON carries userId, key, type, start and count, and the reply text is parsed
    // with Gson into ProjectMeasureList.
    DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(),
        "/prjmeasure/getlist", jsonString, new IGetJason() {
          @Override
          public void onSuccess(String GetJason) {
            ProjectMeasureList measureList = new Gson().fromJson(GetJason, ProjectMeasureList.class);
            // Only rc 0 updates the list; any other code shows a toast, leaves the rows unchanged
            // and ends the list's refresh or load state.
            if(measureList.rc == 0){
              switch (what) {
                case 0:
                  alv_measures.onRefreshComplete();
                  // listKey changes only on a successful reload, so after a failed search, paging
                  // keeps the text the shown rows were loaded with.
                  listKey = key;
                  lstMeasure.clear();
                  lstMeasure.addAll(measureList.measures);
                  break;
                case 1:
                  alv_measures.onLoadComplete();
                  lstMeasure.addAll(measureList.measures);
                  break;
              }
              // The list widget gets the size of the page just received, not the size of the whole
              // list, after both reloads and appends.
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
