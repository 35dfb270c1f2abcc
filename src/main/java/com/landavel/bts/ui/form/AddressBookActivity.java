/*
 * Shows one department of the enterprise directory: its employees and its subdepartments, fetched
 * from the enterprise server for the department id given in the intent. Tapping a subdepartment
 * opens another instance of this screen for that department, so the hierarchy is walked as a stack
 * of activities. Tapping an employee opens the detail screen. Submitting a search hides the
 * department panel and lists the matching employees, and closing the search reloads the department
 * and shows the panel again.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeptGetsublist;
import com.landavel.bts.business.jasondata.DeptGetsublistSend;
import com.landavel.bts.business.jasondata.DeptSearch;
import com.landavel.bts.business.jasondata.DeptSearchSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.Depart;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.widget.ListDepartBookView;
import com.landavel.bts.ui.widget.ListEmployeeBookView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：通讯录
 */
public class AddressBookActivity extends DDZTitleActivity {
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.ll_addressbook)
    LinearLayout ll_addressbook;
    @ViewInject(R.id.lebv_collected)
    ListEmployeeBookView lebv_collected;
    @ViewInject(R.id.ldbv_all)
    ListDepartBookView ldbv_all;
    @ViewInject(R.id.lebv_searched)
    ListEmployeeBookView lebv_searched;
    /**
     * Department whose contents are loaded; it is 0 when the intent has no DEPART_ID.
     */
    private long deptId;
    /**
     * Title text. The intent extra overwrites this default, and the extra is null when it is
     * absent.
     */
    private String deptName = "部门";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        x.view().inject(this);
        // The steps run in this order because loadInfo uses the deptId read by loadIntent. Any
        // exception is logged and skips the remaining steps.
        try {
            loadIntent();
            loadInfo();
            loadView();
        } catch (Exception e) {
            Log.i("DDZTAG", "AddressBookActivity onCreate exception:" + e.getMessage());
        }
    }

    private void loadIntent() {
        Intent intent = getIntent();
        deptId = intent.getLongExtra("DEPART_ID", 0);
        deptName = intent.getStringExtra("DEPART_NAME");
    }

    private void loadView() {
        setTitleBarText(deptName);
        // Each subdepartment opens a new AddressBookActivity with that department's id and name,
        // which the new instance reads back in loadIntent.
        ldbv_all.setOnItemClickCallBack(new ListDepartBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Depart depart) {
                if (depart != null) {
                    Intent intent = new Intent(AddressBookActivity.this, AddressBookActivity.class);
                    intent.putExtra("DEPART_ID", depart.id);
                    intent.putExtra("DEPART_NAME", depart.name);
                    startActivity(intent);
                }
            }
        });
        lebv_collected.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee employee) {
                if (employee != null) {
                    Intent intent = new Intent(AddressBookActivity.this, EmployeeDetailActivity.class);
                    // The whole employee object is passed as an extra, so Employee must be a type
                    // an Intent can carry. Its department name is sent alongside.
                    intent.putExtra("EMPLOYEE", employee);
                    intent.putExtra("DEPART_NAME", employee.deptName);
                    startActivity(intent);
                }
            }
        });
        lebv_searched.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee employee) {
                // loadSearchResult does not copy deptName, so DEPART_NAME is null for employees
                // opened from the search list.
                Intent intent = new Intent(AddressBookActivity.this, EmployeeDetailActivity.class);
                intent.putExtra("EMPLOYEE", employee);
                intent.putExtra("DEPART_NAME", employee.deptName);
                startActivity(intent);
            }
        });
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                loadSearchResult(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        sav_search.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Reloading also resets visibility, which brings back the department panel in
                // place of the search list.
                loadInfo();
                return true;
            }
        });
    }

    /**
     * Sends the cached account id and deptId to /dept/getsublist on the enterprise URL. When rc is
     * 0 the response is mapped into view models; otherwise the message from DDZResponseUtils is
     * shown in a toast.
     */
    private void loadInfo() {
        DeptGetsublistSend deptGetsublistSend = new DeptGetsublistSend();
        deptGetsublistSend.userId = ddzCache.getAccountEncryId();
        deptGetsublistSend.deptId = deptId;
        final String jsonString = deptGetsublistSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/getsublist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                DeptGetsublist deptGetsublist = new Gson().fromJson(resultJason, DeptGetsublist.class);
                if (deptGetsublist.rc == 0) {
                    ArrayList<Employee> employeeList = new ArrayList<>();
                    // Every employee returned for the department is copied field by field,
                    // including the isCollection flag, into the list shown by lebv_collected.
                    for (DeptGetsublist.Employ employ : deptGetsublist.employs) {
                        Employee employee = new Employee();
                        employee.id = employ.id;
                        employee.code = employ.code;
                        employee.name = employ.name;
                        employee.phone = employ.phone;
                        employee.shortNo = employ.shortNo;
                        employee.photoUrl = employ.photoUrl;
                        employee.postName = employ.postName;
                        employee.deptName = employ.deptName;
                        employee.isCollection = employ.isCollection;
                        employeeList.add(employee);
                    }
                    lebv_collected.refreshEmployees(employeeList);
                    ArrayList<Depart> departList = new ArrayList<>();
                    for (DeptGetsublist.SubDept subDept : deptGetsublist.subDepts) {
                        Depart depart = new Depart();
                        depart.id = subDept.id;
                        depart.name = subDept.name;
                        departList.add(depart);
                    }
                    ldbv_all.refreshDepart(departList);
                    // Shows the department panel and hides any search list, which is what closing
                    // a search depends on.
                    ll_addressbook.setVisibility(View.VISIBLE);
                    lebv_searched.setVisibility(View.GONE);
                } else {
                    Toast.makeText(AddressBookActivity.this, DDZResponseUtils.GetReCode(deptGetsublist), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the same request as loadInfo plus the key and sends it to /dept/search. Only a
     * non-empty list of matches changes the screen.
     */
    private void loadSearchResult(final String key) {
        DeptSearchSend deptSearchSend = new DeptSearchSend();
        deptSearchSend.userId = ddzCache.getAccountEncryId();
        deptSearchSend.deptId = deptId;
        deptSearchSend.key = key;
        final String jsonString = deptSearchSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/search", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                DeptSearch deptSearch = new Gson().fromJson(resultJason, DeptSearch.class);
                if (deptSearch.rc == 0) {
                    if (deptSearch.employs.size() > 0) {
                        ArrayList<Employee> employeeList = new ArrayList<>();
                        // Only id, code, name, phone, photo and post are copied; the short number,
                        // department name and collection flag keep their defaults.
                        for (DeptSearch.Employ employ : deptSearch.employs) {
                            Employee employee = new Employee();
                            employee.id = employ.id;
                            employee.code = employ.code;
                            employee.name = employ.name;
                            employee.phone = employ.phone;
                            employee.photoUrl = employ.photoUrl;
                            employee.postName = employ.postName;
                            employeeList.add(employee);
                        }
                        lebv_searched.refreshEmployees(employeeList);
                        ll_addressbook.setVisibility(View.GONE);
                        lebv_searched.setVisibility(View.VISIBLE);
                    } else {
                        // An empty result leaves whichever panel was showing in place.
                        Toast.makeText(AddressBookActivity.this, "搜索结果为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddressBookActivity.this, DDZResponseUtils.GetReCode(deptSearch), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
