/*
 * Lets the user search the enterprise directory and hands the chosen employee back to the activity
 * that launched this one. onCreate runs one search with the search box's current text, then wires
 * up search submit and list item taps. Each search posts to "/dept/search", copies the returned
 * entries into Employee objects and shows them in the list. Picking one puts it into the
 * "EMPLOYEE" extra and finishes with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeptSearch;
import com.landavel.bts.business.jasondata.DeptSearchSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.widget.ListEmployeeBookView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmployeeSelectActivity extends DDZTitleActivity {

    @ViewInject(R.id.sav_search) SearchATAView sav_search;
    @ViewInject(R.id.lebv_searched) ListEmployeeBookView lebv_searched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        x.view().inject(this);
        loadIntent();
        loadInfo();
        loadView();
    }

    private void loadIntent(){

    }

    /**
     * Runs a single search at start-up using whatever text the search view holds at that moment.
     */
    private void loadInfo(){

        String query = sav_search.getSearchviewText();
        loadSearchResult(query);

    }

    private void loadView(){
        setTitleBarText("联系人");
        lebv_searched.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee employee) {
                // Reuses the launching intent as the result, so the caller gets its own extras
                // back along with "EMPLOYEE".
                Intent intent = getIntent();
                intent.putExtra("EMPLOYEE", employee);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                loadSearchResult(s);
                // Returning true marks the submit as handled. Text changes return false and start
                // no search, so searching happens only on submit.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    /**
     * Each call sends a new request. The list is replaced only when a reply has rc 0 and at least
     * one employee.
     */
    private void loadSearchResult(String query){
        DeptSearchSend deptSearchSend = new DeptSearchSend();
        deptSearchSend.userId = ddzCache.getAccountEncryId();
        // deptId is fixed at 0 for every search made from this screen.
        deptSearchSend.deptId = 0L;
        deptSearchSend.key = query;
        String jsondata = deptSearchSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/search", jsondata, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                DeptSearch deptSearch = new Gson().fromJson(result, DeptSearch.class);
                if(deptSearch.rc == 0){
                    // An empty result leaves the previous list on screen and only shows a toast.
                    if(deptSearch.employs.size() > 0){
                        ArrayList<Employee> employees = new ArrayList<Employee>();
                        for(DeptSearch.Employ employ : deptSearch.employs){
                            // Only these fields are copied; shortNo and isCollection are not set
                            // here.
                            Employee employee = new Employee();
                            employee.id = employ.id;
                            employee.code = employ.code;
                            employee.userId = employ.userId;
                            employee.name = employ.name;
                            employee.phone = employ.phone;
                            employee.photoUrl = employ.photoUrl;
                            employee.postName = employ.postName;
                            employee.deptName = employ.deptName;
                            employees.add(employee);
                        }

                        lebv_searched.refreshEmployees(employees);
                        // The list becomes visible only after a non-empty result.
                        lebv_searched.setVisibility(View.VISIBLE);
                    }else{
                        Toast.makeText(EmployeeSelectActivity.this,"搜索结果为空", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A non-zero rc is turned into a message by DDZResponseUtils and shown as a
                    // toast.
                    Toast.makeText(EmployeeSelectActivity.this, DDZResponseUtils.GetReCode(deptSearch),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
