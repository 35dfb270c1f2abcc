/*
 * Shows the current account's department tree as rows in depth-first order. Tapping any row closes
 * the screen at once and returns that department's id and name. getDeptInfo requests /dept/gettree
 * from the enterprise server, and parseJson recurses through subDepts, adding one row per
 * department.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeptGetTreeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.ui.widget.ProductTypeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DeptSelectActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    /**
     * One entry per row, in the order the rows are added. code1 holds the department id string.
     */
    public ArrayList<ProductType> list=new ArrayList<>();
    public StringBuilder sb=new StringBuilder();
    /**
     * Depth of the top-level departments. Each nesting level adds 1, and the depth is passed to
     * refreshView with the name.
     */
    public int floor=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_group_list);
        x.view().inject(this);
        initView();
        getDeptInfo();
    }

    private void getDeptInfo() {
        DeptGetTreeSend send=new DeptGetTreeSend();
        send.userId=ddzCache.getAccountEncryId();
        String param=send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this,ddzCache.getEnterpriseUrl(),"/dept/gettree",
                param, new IGetJason() {
                    @Override
                    public void onSuccess(String strReMessage) {
                        try {
                            JSONObject json=new JSONObject(strReMessage);
                            int rc=json.getInt("rc");
                            // Only rc 0 is handled. Any other code, or an empty department array,
                            // leaves the list empty without a message.
                            if (rc==0){
                                JSONArray data=json.getJSONArray("depts");
                                if (data!=null&&data.length()>0){
                                    parseJson(data,floor);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        setTitleBarText("部门名称");
    }
    /**
     * Depth-first: a department's row is added before the rows of its sub-departments. For
     * example, {id 1, subDepts [{id 2}]} followed by {id 3} gives rows 1, 2, 3 at depths 1, 2, 1.
     */
    public void parseJson(JSONArray array, int floor){
        for(int i=0; i<array.length(); i++){
            try {
                JSONObject array_i=(JSONObject) array.get(i);
                ProductType producttype = new ProductType();
                String codeId = array_i.getString("id");
                // The id string itself serves as the code that is returned.
                String code = codeId;
                String name = array_i.getString("name");
                creatItemView(codeId, name, floor);
                producttype.code1 = code;
                producttype.name1 = name;
                list.add(producttype);
                JSONArray exteninfo = array_i.getJSONArray("subDepts");
                if (exteninfo!=null&&exteninfo.length()>0){
                    parseJson(exteninfo,floor+1);
                }
            } catch (JSONException e) {
                // A department that fails to parse is skipped, and its siblings are still
                // processed.
                e.printStackTrace();
            }
        }
    }
    /**
     * The id and name are captured for the listener. A tap returns them under PRODUCT_BIG_TYPECODE
     * and PRODUCT_BIG_TYPENAME with RESULT_OK and finishes, so only one department can be chosen.
     */
    private void creatItemView(final String code1, final String name1, int floor) {
        ProductTypeView view = new ProductTypeView(this);
        view.refreshView(name1,floor);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent();
                data.putExtra("PRODUCT_BIG_TYPECODE",code1);
                data.putExtra("PRODUCT_BIG_TYPENAME", name1);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ll_container.addView(view);
    }


    /**
     * Record of one listed department: its id string and its name.
     */
    public class ProductType{
        String code1;
        String name1;
    }
}
