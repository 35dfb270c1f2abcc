/*
 * Lets the user pick people from a list fetched from the server and returns the picks to the
 * screen that launched it. The launching intent supplies the title, the people already chosen and
 * a position value. The title decides whether each search goes out as the checker request or the
 * manager request; both post to /basedata/getroleman. Fetched people fill lstEmploy and the picks
 * live in lstSelectEmploy; row taps, radio taps and the select-all header all edit that selection
 * by matching ids. The confirm button turns the picks into PortraitInfo objects and hands them
 * back with the position through setResult.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetroleman;
import com.landavel.bts.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DispatchSelectManActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.lvns_employ)
    ListView lvns_employ;
    @ViewInject(R.id.rl_all_select)
    RelativeLayout rl_all_select;
    @ViewInject(R.id.iv_all_select)
    ImageView iv_all_select;
    ArrayList<PortraitInfo> lstPortraitInfo=new ArrayList<PortraitInfo>();  //来自前面已选择的 监理或者项目经理。
    CommonATAAdapter<BasedataGetroleman.Employ> adapter;
    /**
     * People returned by the latest successful search. The same list object is handed to the
     * adapter, so it is refilled in place rather than replaced.
     */
    ArrayList<BasedataGetroleman.Employ> lstEmploy;
    /**
     * Current selection. It starts from the intent's entries and can hold people who are not in
     * lstEmploy, since a new search does not prune it.
     */
    ArrayList<BasedataGetroleman.Employ> lstSelectEmploy;
    private String title;
    /**
     * Position value read from the intent (-1 when absent) and sent back unchanged with the
     * result.
     */
    private int location;
    /**
     * Mirrors the select-all header icon. It is set whenever lstEmploy and lstSelectEmploy have
     * the same size.
     */
    private boolean isAllSelect=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatck_selectman);
        x.view().inject(this);
        // Must run first: it creates both lists and reads title, which initView, initData and the
        // listeners all rely on.
        initIntent();

        initView();
        // The response handlers use adapter and iv_all_select, so initView has to build the
        // adapter before any request is sent.
        initData();
        initEvent();
    }

    private void initEvent() {
        // A submitted query re-runs the request matching the title, using the search box text as
        // the key. Returning true marks the submit as handled; text changes return false, so
        // typing alone triggers no search.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(title.equals("选择监理")){
                    getBasedataGetrolemanChecker();
                }else{
                    getBasedataGetrolemanManager();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Closing the search box re-runs the same request with whatever text the box then reports,
        // so the list is refreshed instead of left on the last filtered result.
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if(title.equals("选择监理")){
                    getBasedataGetrolemanChecker();
                }else{
                    getBasedataGetrolemanManager();
                }
                return false;
            }
        });
        // Toggles between selecting everyone in the current list and selecting nobody.
        rl_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAllSelect){
                    iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    isAllSelect=false;
                    // Clearing empties the whole selection, including people carried in from the
                    // intent who are not in the current list.
                    lstSelectEmploy.clear();
                    adapter.notifyDataSetChanged();

                }else{
                    iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    isAllSelect=true;
                    // The selection is rebuilt from lstEmploy. With 4 people listed and 1 already
                    // picked, it ends up holding the same 4 objects, so no duplicates arise.
                    if(lstSelectEmploy.size()>0){
                        lstSelectEmploy.clear();
                    }
                    for (BasedataGetroleman.Employ temp:lstEmploy){
                        lstSelectEmploy.add(temp);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
        // A tap on the row toggles that person's selection. Matching is by id because preselected
        // entries are separate Employ objects built in loadInfo.
        lvns_employ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index=judgeContains(lstEmploy.get(position).id);

                if(index!=-1){
                    // judgeContains returns an int, so ArrayList.remove(int) removes by position
                    // rather than by object.
                    lstSelectEmploy.remove(judgeContains(lstEmploy.get(position).id));
                    if(isAllSelect){
                        isAllSelect=false;
                        iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    }
                }else{
                    lstSelectEmploy.add(lstEmploy.get(position));
                    // The header turns on once the counts match. With 3 listed and 2 already
                    // picked, picking the third gives 3 == 3.
                    if(lstEmploy.size()==lstSelectEmploy.size()){
                        isAllSelect=true;
                        iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        if(title.equals("选择监理")){
            getBasedataGetrolemanChecker();
        }else{
            getBasedataGetrolemanManager();
        }
    }

    /**
     * Sets the title and the confirm button, then binds lstEmploy to the list through an adapter
     * that draws each row's selection state from lstSelectEmploy.
     */
    private void initView() {
        setTitleBarText(title);
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // Each selected Employ becomes a PortraitInfo carrying only url, name and id;
                // other Employ fields are not passed back.
                ArrayList<PortraitInfo> lstTemp=new ArrayList<>();

                for(BasedataGetroleman.Employ employ:lstSelectEmploy){
                    PortraitInfo portraitInfo=new PortraitInfo();
                    portraitInfo.url=employ.photoUrl;
                    portraitInfo.name=employ.name;
                    portraitInfo.id=employ.id;
                    lstTemp.add(portraitInfo);
                }

                // Returns the launching intent itself with the extras added, so the caller
                // receives its original extras plus the result.
                Intent intent=getIntent();
                intent.putExtra("PARCELABLE", lstTemp);
                intent.putExtra("PRODUCT_TYPE_LOCATION", location);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
         adapter=new CommonATAAdapter<BasedataGetroleman.Employ>(
                DispatchSelectManActivity.this,
                lstEmploy, R.layout.view_employee_select) {
            @Override
            public void convert(ViewATAHolder holder, final BasedataGetroleman.Employ employ, int position) {

                holder.setText(R.id.tv_name,employ.name);
                holder.setText(R.id.tv_position,employ.deptName);
                ImageView iv_portrait=holder.getView(R.id.iv_portrait);
                x.image().bind(iv_portrait,
                        employ.photoUrl,
                        new ImageOptions.Builder().setCircular(true)
                                .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                                .build());
                final ImageView iv_radio=holder.getView(R.id.iv_radio);
                FrameLayout fl_radio=holder.getView(R.id.fl_radio);
                int index=judgeContains(employ.id);

                if(index!=-1){
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                }else{
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }


                // The radio area toggles the same selection as a row tap, but it updates only this
                // row's icon directly instead of calling notifyDataSetChanged.
                fl_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is looked up again at click time, because the selection may
                        // have changed since the row was bound.
                        int index1=judgeContains(employ.id);
                        if(index1!= -1){
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            lstSelectEmploy.remove(judgeContains(employ.id));
                            if(isAllSelect){
                                isAllSelect=false;
                                iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            }


                        }else {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            lstSelectEmploy.add(employ);
                            if(lstEmploy.size()==lstSelectEmploy.size()){
                                isAllSelect=true;
                                iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            }

                        }



                    }
                });

            }
        };
        lvns_employ.setAdapter(adapter);
        


    }



    /**
     * Linear scan of lstSelectEmploy for the first entry with the given id. Returns its position,
     * or -1 if none matches, including when the selection is empty.
     */
    private int judgeContains(long id){
        int index=-1;
        for(int i=0;i<lstSelectEmploy.size();i++){
            if(lstSelectEmploy.get(i).id==id){
                index=i;
                break;
            }
        }
        return index;
    }

    private void initIntent() {
        lstSelectEmploy=new ArrayList<>();
        lstEmploy=new ArrayList<>();
        Intent getintent = getIntent();
        title=getintent.getStringExtra("FRAGMENT_TITLE");
        // Expected to be supplied by the caller, since loadInfo reads its size directly.
        lstPortraitInfo=getintent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        location=getintent.getIntExtra("PRODUCT_TYPE_LOCATION",-1);
        loadInfo();
    }

    /**
     * Turns the caller's entries into preselected Employ objects. Only entries whose isAdd flag is
     * false are kept; the rest are skipped.
     */
    private void loadInfo() {
        for (int i=0;i<lstPortraitInfo.size();i++){
            if(lstPortraitInfo.get(i).isAdd==false){
                BasedataGetroleman.Employ employ=new BasedataGetroleman.Employ();
                employ.id=lstPortraitInfo.get(i).id;
                employ.name=lstPortraitInfo.get(i).name;
                employ.photoUrl=lstPortraitInfo.get(i).url;
                employ.selected=true;
                lstSelectEmploy.add(employ);
            }
        }

    }
    /**
     * Sends type 2 with the search text as key. On success it refills lstEmploy, and on failure it
     * shows a message.
     */
    private void getBasedataGetrolemanChecker(){
        BasedataGetrolemanSend bgr = new BasedataGetrolemanSend();
        bgr.type=2;
        bgr.key=sav_search.getSearchviewText();
        String jsonData = bgr.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DispatchSelectManActivity.this
                , ddzCache.getEnterpriseUrl(), "/basedata/getroleman",
                jsonData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("DDZTAG", "onSuccess:监理 "+result);
                        // rc 0 means success; any other value is turned into a message by
                        // DDZResponseUtils.GetReCode.
                        BasedataGetroleman bgr = new Gson().fromJson(result, BasedataGetroleman.class);
                        if(bgr.rc == 0 ){

                            // An empty result only shows a toast, leaving the previous list and
                            // selection on screen.
                            if(bgr.employs.size()>0){
                                lstEmploy.clear();
                                for (BasedataGetroleman.Employ employ:bgr.employs){
                                    lstEmploy.add(employ);
                                }
                                // This only turns the header mark on; nothing here clears it when
                                // the counts differ.
                                if(lstEmploy.size()==lstSelectEmploy.size()
                                        &&lstSelectEmploy.size()!=0){
                                    isAllSelect=true;
                                    iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                }
                                adapter.notifyDataSetChanged();

                            }else{
                                Toast.makeText(DispatchSelectManActivity.this, "搜索结果为空", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DispatchSelectManActivity.this, DDZResponseUtils.GetReCode(bgr), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Same flow as the checker request, but it sends type 1, and its log line names the other
     * role.
     */
    private void getBasedataGetrolemanManager(){
        BasedataGetrolemanSend bgr = new BasedataGetrolemanSend();
        bgr.type=1;
        bgr.key=sav_search.getSearchviewText();
        String jsonData = bgr.getJsonString();
        DDZGetJason.getEnterpriseJasonData(DispatchSelectManActivity.this
                , ddzCache.getEnterpriseUrl(), "/basedata/getroleman",
                jsonData, new IGetJason() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("DDZTAG", "onSuccess:项目经理 "+result);
                        BasedataGetroleman bgr = new Gson().fromJson(result, BasedataGetroleman.class);
                        if(bgr.rc == 0 ){

                            // As in the checker handler, an empty result keeps the old list and
                            // shows a toast.
                            if(bgr.employs.size()>0){
                                lstEmploy.clear();
                                for (BasedataGetroleman.Employ employ:bgr.employs){
                                    lstEmploy.add(employ);
                                }
                                // The nonzero check keeps the header off when nothing is selected,
                                // though lstEmploy is already known to be non-empty here.
                                if(lstEmploy.size()==lstSelectEmploy.size()
                                            &&lstSelectEmploy.size()!=0){
                                    isAllSelect=true;
                                    iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                                }
                                adapter.notifyDataSetChanged();

                            }else{
                                Toast.makeText(DispatchSelectManActivity.this, "搜索结果为空", Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(DispatchSelectManActivity.this, DDZResponseUtils.GetReCode(bgr), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
