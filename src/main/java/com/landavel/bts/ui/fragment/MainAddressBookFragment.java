/*
 * Runs the address book screen: a list of departments and a list of collected employees, both
 * loaded from "/dept/getlist", with search above them. onCreateView injects the view and wires the
 * listeners only once, while loadInfo runs on every onResume and whenever the search is closed. A
 * submitted query calls "/dept/search", and a non-empty result swaps the book area for the result
 * list. Both loaders map the server's employee entries into Employee objects and hand them to the
 * list widgets. The visibility of ll_addressbook and lebv_searched decides which of the two views
 * is on screen.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeptGetlist;
import com.landavel.bts.business.jasondata.DeptGetlistSend;
import com.landavel.bts.business.jasondata.DeptSearch;
import com.landavel.bts.business.jasondata.DeptSearchSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.Depart;
import com.landavel.bts.ui.adapter.Employee;
import com.landavel.bts.ui.form.AddressBookActivity;
import com.landavel.bts.ui.form.EmployeeDetailActivity;
import com.landavel.bts.ui.widget.ListDepartBookView;
import com.landavel.bts.ui.widget.ListEmployeeBookView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_addressbook)
public class MainAddressBookFragment extends DDZFragment {
    /**
     * Cached so that the injected view and its listeners survive the fragment's view being
     * rebuilt.
     */
    private View mView;
    @ViewInject(R.id.ldbv_all)
    ListDepartBookView ldbv_all;

    @ViewInject(R.id.lebv_collected)
    ListEmployeeBookView lebv_collected;

    @ViewInject(R.id.lebv_searched)
    ListEmployeeBookView lebv_searched;

    @ViewInject(R.id.ll_addressbook)
    LinearLayout ll_addressbook;

    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Listeners are attached only when the view is first injected, so each widget gets exactly
        // one callback.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            Log.i("DDZTAG", "create MainAddressBookFragment");
            loadEvent();
        }
        // The cached view may still belong to its old container, and adding a view that has a
        // parent throws, so it is removed first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInfo();
    }

    private void loadEvent() {
        ldbv_all.setOnItemClickCallBack(new ListDepartBookView.IItemClickCallback() {

            @Override
            public void onItemClick(Depart depart) {
                // A department tap opens the address book for that department, passing its id and
                // name.
                if (depart != null) {
                    Intent intent = new Intent(getActivity(), AddressBookActivity.class);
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
                    Intent intent = new Intent(getActivity(), EmployeeDetailActivity.class);
                    // The Employee object itself is put in the intent, so it must be Parcelable or
                    // Serializable for putExtra to accept it.
                    intent.putExtra("EMPLOYEE", employee);
                    intent.putExtra("DEPART_NAME", employee.deptName);
                    startActivity(intent);
                }
            }
        });

        lebv_searched.setOnItemClickCallBack(new ListEmployeeBookView.IItemClickCallback() {
            @Override
            public void onItemClick(Employee employee) {
                // Opens the same detail screen as a tap on a collected employee, with the same
                // extras.
                Intent intent = new Intent(getActivity(), EmployeeDetailActivity.class);
                intent.putExtra("EMPLOYEE", employee);
                intent.putExtra("DEPART_NAME", employee.deptName);
                startActivity(intent);
            }
        });

        // Search runs only when a query is submitted; typing calls nothing.
        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                loadSearchResult(query);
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
                // Closing the search reloads the full book, and that call also hides the search
                // results again.
                loadInfo();
                return true;
            }
        });
    }

    /**
     * Asks "/dept/getlist" for the signed-in account's departments and collected employees.
     */
    private void loadInfo() {
        DeptGetlistSend data = new DeptGetlistSend();
        data.userId = ddzCache.getAccountEncryId();
        String jsonString = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/dept/getlist", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DeptGetlist ret = gson.fromJson(result, DeptGetlist.class);
                if (ret.rc == 0) {
                    // Copies each server entry field by field into an Employee, the type the list
                    // widget and the detail screen use.
                    ArrayList<Employee> lstEmployees = new ArrayList<Employee>();
                    for (DeptGetlist.Employ employ : ret.employs) {
                        Employee temp = new Employee();
                        temp.id = employ.id;
                        temp.code = employ.code;
                        temp.name = employ.name;
                        temp.phone = employ.phone;
                        temp.shortNo = employ.shortNo;
                        temp.photoUrl = employ.photoUrl;
                        temp.postName = employ.postName;
                        temp.deptName = employ.deptName;
                        temp.isCollection = employ.isCollection;
                        lstEmployees.add(temp);

                    }
                    lebv_collected.refreshEmployees(lstEmployees);

                    // Departments keep only their id and name, which is all the department click
                    // handler passes on.
                    ArrayList<Depart> lstDeparts = new ArrayList<Depart>();
                    for (DeptGetlist.Dept dept : ret.depts) {
                        Depart temp = new Depart();
                        temp.id = dept.id;
                        temp.name = dept.name;
                        lstDeparts.add(temp);
                    }
                    ldbv_all.refreshDepart(lstDeparts);

                    // Brings the book back and hides any earlier search results, which is how
                    // closing a search returns the normal view.
                    ll_addressbook.setVisibility(View.VISIBLE);
                    lebv_searched.setVisibility(View.GONE);
                } else {
                    // A non-zero rc shows the server's message and leaves both lists as they were.
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(ret), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the raw query as key to "/dept/search" for the signed-in account.
     */
    private void loadSearchResult(String key) {
        DeptSearchSend data = new DeptSearchSend();
        data.userId = ddzCache.getAccountEncryId();
        data.key = key;
        String jsonString = data.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/dept/search", jsonString, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DeptSearch ret = gson.fromJson(result, DeptSearch.class);
                if (ret.rc == 0) {
                    // An empty result shows a toast ("搜索结果为空", empty search result) and keeps the
                    // current view, so the book is not replaced by an empty list.
                    if (ret.employs.size() > 0) {
                        ArrayList<Employee> lstSearchResult = new ArrayList<Employee>();
                        for (DeptSearch.Employ employ : ret.employs) {
                            Employee temp = new Employee();
                            temp.id = employ.id;
                            temp.code = employ.code;
                            temp.name = employ.name;
                            temp.phone = employ.phone;
                            temp.shortNo = employ.shortNo;
                            temp.photoUrl = employ.photoUrl;
                            temp.postName = employ.postName;
                            temp.deptName = employ.deptName;
                            temp.isCollection = employ.isCollection;
                            lstSearchResult.add(temp);
                        }
                        lebv_searched.refreshEmployees(lstSearchResult);
                        // Hides the book and shows the results in its place; they stay on screen
                        // until the search is closed or the fragment resumes.
                        ll_addressbook.setVisibility(View.GONE);
                        lebv_searched.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "搜索结果为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(ret), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
