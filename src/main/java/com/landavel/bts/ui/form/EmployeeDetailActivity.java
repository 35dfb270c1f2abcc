/*
 * Shows one employee's contact card, passed in through intent extras, and lets the user mark or
 * unmark them as a favourite on the enterprise server, call them or text them. onCreate injects
 * the views, reads the extras and then fills the views, in that order. The click handler either
 * sends a collection request or hands off to selectNum for calls and messages. The favourite state
 * lives in employee.isCollection: it decides which request is sent, and it changes only after the
 * server answers rc 0, so the star icon and the flag change together.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.EmployeeCollection;
import com.landavel.bts.business.jasondata.EmployeeCollectionSend;
import com.landavel.bts.business.jasondata.EmployeeUncollection;
import com.landavel.bts.business.jasondata.EmployeeUncollectionSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.adapter.Employee;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmployeeDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.ll_collection) LinearLayout ll_collection;
    @ViewInject(R.id.ll_message) LinearLayout ll_message;
    @ViewInject(R.id.ll_telephone) LinearLayout ll_telephone;
    @ViewInject(R.id.iv_portrait) ImageView iv_portrait;
    @ViewInject(R.id.iv_collection) ImageView iv_collection;
    @ViewInject(R.id.tv_name) TextView tv_name;
    @ViewInject(R.id.tv_dept) TextView tv_dept;
    @ViewInject(R.id.tv_shortno) TextView tv_shortno;
    @ViewInject(R.id.tv_telephone) TextView tv_telephone;
    /**
     * Read from the "EMPLOYEE" extra. If the extra is missing this stays null: the views keep
     * their layout defaults and all three clicks do nothing.
     */
    Employee employee;
    /**
     * Shown only in tv_dept, placed before the employee's post name.
     */
    String deptName;

    /**
     * Set just before each selectNum call, which takes the value as its own parameter.
     */
    private int flag = 0;//0表示打电话，1表示发消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_detail);
        // Must follow setContentView, because xUtils looks up the @ViewInject views in the current
        // content view. Before this, every view field is null.
        x.view().inject(this);
        setTitleBarText("详情");
        // Runs before loadView, which reads employee and deptName.
        loadIntent();
        loadView();
    }

    private void loadIntent(){
        Intent intent = getIntent();
        employee = intent.getParcelableExtra("EMPLOYEE");
        deptName = intent.getStringExtra("DEPART_NAME");
    }

    private void loadView(){
        if(employee != null){
            String temp;
            // Loads the photo asynchronously and crops it to a circle. If loading fails, the
            // default portrait drawable is shown instead.
            x.image().bind(iv_portrait, employee.photoUrl, new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.drawable.ic_common_protrait).build());
            tv_name.setText(employee.name);
            tv_dept.setText(deptName + " " + employee.postName);
            temp = "手机：" + employee.phone;
            tv_telephone.setText(temp);
            // The short-number row is filled only when a non-empty short number exists. Otherwise
            // tv_shortno keeps its layout text.
            if(employee.shortNo != null && employee.shortNo.length() > 0){
                temp = "手机短号：" + employee.shortNo;
                tv_shortno.setText(temp);
            }

            // The star reflects the favourite state as it arrived in the parcel.
            if(employee.isCollection){
                iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_collect_selected));
            }else{
                iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_collect_normal));
            }

        }

    }

    /**
     * xUtils binds these three ids to this method through the annotation, so no listener is set by
     * hand.
     */
    @Event({R.id.ll_collection, R.id.ll_message, R.id.ll_telephone})
    private void OnClick(View view){
        switch (view.getId()){
            case R.id.ll_collection:
                if (employee != null){
                    // Toggles the state: an employee already marked is unmarked, and any other
                    // employee is marked.
                    if(employee.isCollection){
                        getEmployeeUncollection();
                    }else {
                        getEmployeeCollection();
                    }
                }
                break;
            case R.id.ll_message:
                if (employee != null){
                    flag = 1;
                    selectNum(flag);
                }
                break;
            case R.id.ll_telephone:
                if (employee != null){
                    flag = 0;
                    selectNum(flag);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the encrypted account id and the employee id to "/employee/uncollection". On success
     * it resets the icon and clears isCollection. Any other code is shown as a toast. Nothing on
     * screen changes until the reply arrives.
     */
    private void getEmployeeUncollection(){
        final EmployeeUncollectionSend employeeUncollectionSend = new EmployeeUncollectionSend();
        employeeUncollectionSend.userId = ddzCache.getAccountEncryId();
        employeeUncollectionSend.empId = employee.id;
        String jsondata = employeeUncollectionSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/uncollection", jsondata, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                EmployeeUncollection employeeUncollection = new Gson().fromJson(result, EmployeeUncollection.class);
                // Only rc 0 counts as success.
                if(employeeUncollection.rc == 0){

                    iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_collect_normal));
                    employee.isCollection = false;
                }else{
                    Toast.makeText(EmployeeDetailActivity.this, DDZResponseUtils.GetReCode(employeeUncollection),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirror of getEmployeeUncollection, sent to "/employee/collection". On success it selects the
     * star and sets isCollection to true.
     */
    private void getEmployeeCollection(){
        final EmployeeCollectionSend employeeCollectionSend = new EmployeeCollectionSend();
        employeeCollectionSend.userId = ddzCache.getAccountEncryId();
        employeeCollectionSend.empId = employee.id;
        String jsondata = employeeCollectionSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/employee/collection", jsondata, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                EmployeeCollection employeeCollection = new Gson().fromJson(result, EmployeeCollection.class);
                if(employeeCollection.rc == 0){
                    iv_collection.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_collect_selected));
                    employee.isCollection = true;
                }else{
                    Toast.makeText(EmployeeDetailActivity.this, DDZResponseUtils.GetReCode(employeeCollection),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With a short number, a dialog lists [shortNo, phone] and the tapped index i picks one. For
     * example, tapping the second row with flag 1 opens an SMS to phone. Without a short number
     * there is no dialog and the action goes straight to phone.
     */
    private void selectNum(final int flag){

        AlertDialog.Builder listDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        listDialog.setTitle("选择号码");
        if(employee.shortNo != null && employee.shortNo.length() > 0){
            final String[] finalItems = {employee.shortNo, employee.phone};
            listDialog.setItems(finalItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(flag == 0){
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalItems[i]));
                        // Starts the dialer in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }else{
                        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
                        // chosen number.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + finalItems[i]));
                        startActivity(intent);
                    }
                }
            });
            listDialog.show();
        }else{
            if(flag == 0){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + employee.phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + employee.phone));
                startActivity(intent);
            }
        }

    }

}
