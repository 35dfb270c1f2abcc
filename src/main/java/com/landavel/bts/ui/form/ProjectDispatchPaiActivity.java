/*
 * Lets the user pick one or more supervisors and one or more project managers for a product item,
 * then returns those picks to the calling screen. onCreate reads the item's id, type and list
 * position from the launching Intent. It then starts two independent "/basedata/getroleman"
 * requests, one per role. Each successful response rebuilds its own container of toggle rows. Row
 * clicks keep the selected-id list and the selected-bean list of that role in step, and the
 * title-bar confirm action hands both bean lists back as the result.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ProjectManager;
import com.landavel.bts.business.bean.Supervision;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetroleman;
import com.landavel.bts.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts.business.jasondata.BasedataInfo.BasedataTypes;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.DispatchPaiRadioView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 项目派工 
 *
 */

public class ProjectDispatchPaiActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_checkers)
    LinearLayout ll_checkers;//监理的选项

    @ViewInject(R.id.ll_managers)
    LinearLayout ll_managers;//项目经理的选项

    @ViewInject(R.id.et_reason)
    EditText et_reason;//派工理由

    @ViewInject(R.id.tv_checkertitle)
    TextView tv_checkertitle;//监理的选项

    @ViewInject(R.id.tv_managertitle)
    TextView tv_managertitle;//项目经理的选项

    /**
     * Passed straight back unchanged in the result so the caller can tell which item the picks
     * belong to.
     */
    String productId;
    String productType;
    /**
     * Position of the item in the caller's list, or -1 when the launching Intent carried no such
     * extra.
     */
    int location;

    /**
     * 里面放的是监理的view
     */
    ArrayList<DispatchPaiRadioView>  lineCheckerViews=new ArrayList<>();

    /**
     * 里面放的是经理的view
     */
    ArrayList<DispatchPaiRadioView>  lineManagerViews=new ArrayList<>();

    /**
     * 被选中的经理
     */
    ArrayList<Long> selectManagerIds=new ArrayList<>();

    /**
     * 被选中的经理
     */
    ArrayList<ProjectManager> projectManagers=new ArrayList<>();

    /**
     * 被选中的监理
     */
    ArrayList<Long> selectCheckerIds=new ArrayList<>();

    /**
     * 被选中的监理
     */
    ArrayList<Supervision> supervisions=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_dispatch_pai);
        // Fields must be injected before loadInfo and loadView run, because both callbacks and the
        // title setup touch the injected views.
        x.view().inject(this);
        loadIntent();
        loadInfo();
        loadView();
    }

    private void loadIntent(){
        productId=getIntent().getStringExtra("PRODUCT_TYPE_ID");
        productType=getIntent().getStringExtra("PRODUCT_TYPE");
        location=getIntent().getIntExtra("PRODUCT_TYPE_LOCATION",-1);
    }

    private void loadInfo(){
        // The two requests are not chained, so their responses may arrive in either order; each
        // one only touches its own role's views and lists.
        getBasedataGetrolemanChecker();
        getBasedataGetrolemanManager();
    }

    private void loadView(){
        setTitleBarText("派工");
        setTitleBarRightText("确定",new BarTitleATAView.IATATitleBarRightClick() {
			
			@Override
			public void onRightClick() {
				doSubmit();
				
			}
		});

    }

    private void doSubmit(){
        // Supervisors are checked first, so with nothing picked in either role only the supervisor
        // prompt is shown.
        if(selectCheckerIds.size()==0){
            Toast.makeText(this,"请选择监理",Toast.LENGTH_SHORT).show();
            return;
        }
        if(selectManagerIds.size()==0){
            Toast.makeText(this,"请选择项目经理",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent=new Intent();
        intent.putExtra("PRODUCT_TYPE_ID",productId);
        intent.putExtra("PRODUCT_TYPE",productType);
        intent.putExtra("PRODUCT_TYPE_LOCATION",location);
        // putParcelableArrayListExtra only compiles for ArrayList of a Parcelable type, so
        // Supervision and ProjectManager must stay Parcelable. The lists hold beans in click
        // order, with no duplicates, since a row adds its bean only when it becomes selected.
        intent.putParcelableArrayListExtra("DISPATCH_SUPER",supervisions);
        intent.putParcelableArrayListExtra("DISPATCH_MANAGER",projectManagers);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * 获取监理列表
     */
    private void getBasedataGetrolemanChecker(){
        BasedataGetrolemanSend send=new BasedataGetrolemanSend();
        // Only the type field differs between this request and the manager request; path and URL
        // are the same.
        send.type=BasedataTypes.BASEDATA_TYPE_GETROLEMAN_CHECKER;//监理
        String strJason=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", strJason, new IGetJason() {

            @Override
            public void onSuccess(String strJson) {
                Log.e("DDZTAG","onSuccess:监理 "+strJson);
                Gson gson = new Gson();
                BasedataGetroleman basedataGetroleman = gson.fromJson(strJson, BasedataGetroleman.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and no rows are built.
                if(basedataGetroleman.rc==0){
                    showCheckerInfo(basedataGetroleman);
                }else{
                    Toast.makeText(ProjectDispatchPaiActivity.this,DDZResponseUtils.GetReCode(basedataGetroleman),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 展示监理的信息
     * @param basedataGetroleman
     */
    private void showCheckerInfo(BasedataGetroleman basedataGetroleman){
        // Clearing first lets a repeated response replace the rows instead of stacking a second
        // set. The selection lists are not cleared here.
        ll_checkers.removeAllViews();
        lineCheckerViews.clear();
        ArrayList<BasedataGetroleman.Employ> employs= basedataGetroleman.employs;
        for(int i=0;i<employs.size();i++){
        	// One bean per row, captured by that row's listener, so deselecting removes the very
        	// instance added earlier.
        	final Supervision supervision=new Supervision();
            final DispatchPaiRadioView lineSimpleRadioView=new DispatchPaiRadioView(this);
            // The tag holds a Long so the cast on selection gives back the same id.
            lineSimpleRadioView.setTag(Long.valueOf(employs.get(i).id));
            supervision.id=employs.get(i).id;
            supervision.name=employs.get(i).name;
            lineSimpleRadioView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row flips its own state first; isBolSelected then reports the new state,
					// which picks add or remove.
					lineSimpleRadioView.changeSelectRadio();
                    if(lineSimpleRadioView.isBolSelected()){
                    	selectCheckerIds.add((Long) lineSimpleRadioView.getTag());
                    	supervisions.add(supervision);
                    }else{
                    	// getTag returns Object, so this resolves to remove(Object) and drops the
                    	// matching Long by value, not an element by index.
                    	selectCheckerIds.remove(lineSimpleRadioView.getTag());
                    	supervisions.remove(supervision);
                    }
				}
			});
            // Shows the total number of candidates, e.g. "选择监理(4)" for four employees. With an
            // empty list the loop never runs and the title keeps its layout text.
            tv_checkertitle.setText("选择监理("+employs.size()+")");
            // Rows always start unselected, which matches the fresh bean that is not yet in the
            // selection lists.
            lineSimpleRadioView.setSources(employs.get(i),false);
            lineCheckerViews.add(lineSimpleRadioView);
            ll_checkers.addView(lineSimpleRadioView);

        }
    }

    /**
     * 获取项目经理列表
     */
    private void getBasedataGetrolemanManager(){
        BasedataGetrolemanSend send=new BasedataGetrolemanSend();
        send.type=BasedataTypes.BASEDATA_TYPE_GETROLEMAN_MANAGER;//项目经理
        String strJason=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", strJason, new IGetJason() {

            @Override
            public void onSuccess(String strJson) {
                Log.e("DDZTAG","onSuccess:项目经理 "+strJson);
                Gson gson = new Gson();
                BasedataGetroleman basedataGetroleman = gson.fromJson(strJson, BasedataGetroleman.class);
                if(basedataGetroleman.rc==0){
                    showManagerInfo(basedataGetroleman);
                }else{
                    Toast.makeText(ProjectDispatchPaiActivity.this,DDZResponseUtils.GetReCode(basedataGetroleman),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 展示经理的信息
     */
    private void showManagerInfo(BasedataGetroleman basedataGetroleman){
        // Same rebuild as for supervisors, but feeding selectManagerIds and projectManagers.
        ll_managers.removeAllViews();
        lineManagerViews.clear();
        ArrayList<BasedataGetroleman.Employ> employs= basedataGetroleman.employs;
        for(int i=0;i<employs.size();i++){
            final ProjectManager projectManager=new ProjectManager();
            final DispatchPaiRadioView lineSimpleRadioView=new DispatchPaiRadioView(this);
            lineSimpleRadioView.setTag(Long.valueOf(employs.get(i).id));
            projectManager.id=employs.get(i).id;
            projectManager.name=employs.get(i).name;
            lineSimpleRadioView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					lineSimpleRadioView.changeSelectRadio();
                    if(lineSimpleRadioView.isBolSelected()){
                        selectManagerIds.add((Long) lineSimpleRadioView.getTag());
                        projectManagers.add(projectManager);
                    }else{
                        // As with supervisors, the Object overload of remove is used, so the id is
                        // matched by value.
                        selectManagerIds.remove(lineSimpleRadioView.getTag());
                        projectManagers.remove(projectManager);
                    }
				}
			});
            tv_managertitle.setText("选择项目经理("+employs.size()+")");
            lineSimpleRadioView.setSources(employs.get(i),false);
            lineManagerViews.add(lineSimpleRadioView);
            ll_managers.addView(lineSimpleRadioView);
        }
    }


}
