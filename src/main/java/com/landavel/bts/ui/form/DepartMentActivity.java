/*
 * Loads the current account's department tree from the enterprise server and shows it as one
 * checkable row per department, in depth-first order. When the user confirms, the ids of the
 * checked rows go back to the caller. getDepartTree posts the request, and its callback hands the
 * top-level array to parseJson. parseJson recurses through subDepts and, for each department, adds
 * a row view to ll_container and a DepartType to list in the same order. A tap on a row toggles
 * that row's id in lstIds, and the title-bar confirm button returns lstIds with RESULT_OK and
 * closes the screen.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberio.platform.ui.widget.BarTitleATAView;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeptGetlistSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.ui.widget.ProductTypeView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DepartMentActivity extends DDZTitleActivity {
    @ViewInject(R.id.ll_container)
    LinearLayout ll_container;
    /**
     * One entry per department, in the same pre-order as the rows in ll_container, so entry i
     * describes child view i. childCount is the number of direct sub-departments only, not all
     * descendants.
     */
    public ArrayList<DepartType> list = new ArrayList<>();
    /**
     * Ids of the checked rows as strings, in the order they were checked. This list itself is put
     * into the result intent.
     */
    public ArrayList<String> lstIds = new ArrayList<>();

    /**
     * Depth given to the top-level departments. parseJson passes floor + 1 for each nesting level,
     * and the depth is handed to ProductTypeView.refreshView together with the name.
     */
    public int floor = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_department);
        x.view().inject(this);
        initView();
        // The request is asynchronous, so the title bar is already set up by the time onSuccess
        // adds the rows.
        getDepartTree();
    }

    private void getDepartTree() {
        DeptGetlistSend deptSend = new DeptGetlistSend();
        // The request body carries only the cached encrypted account id. The path is resolved
        // against the enterprise base URL.
        deptSend.userId = ddzCache.getAccountEncryId();
        String jsonString = deptSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/gettree",
                jsonString, new IGetJason() {
                    @Override
                    public void onSuccess(String reMessage) {
                        try {
                            JSONObject json = new JSONObject(reMessage);
                            int rc = json.getInt("rc");
                            // rc 0 means success, and an empty department array then leaves the
                            // screen without rows. Any other rc is shown as a short toast with the
                            // text DDZResponseUtils gives for it.
                            if (rc == 0) {
                                JSONArray depts = json.getJSONArray("depts");
                                if (depts!=null&&depts.length()>0){
                                    parseJson(depts,floor);
                                }
                            }else{
                                Toast.makeText(DepartMentActivity.this,  DDZResponseUtils.GetReCode(rc), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Walks the array depth-first, giving each department its row and list entry before visiting
     * its sub-departments. Example: [{id 1, subDepts [{id 2},{id 3}]}, {id 4}] gives rows 1 at
     * depth 1, 2 and 3 at depth 2, and 4 at depth 1. The list entries get childCount 2, 0, 0, 0.
     */
    public void parseJson(JSONArray array, int floor) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject array_i = (JSONObject) array.get(i);
                DepartType departType = new DepartType();
                String id = array_i.getString("id");
                String name = array_i.getString("name");
                creatItemView(id, name, floor);
                departType.id = Long.parseLong(id);
                departType.name = name;
                JSONArray subDepts = array_i.getJSONArray("subDepts");
                if (subDepts != null && subDepts.length() > 0) {
                    departType.childCount = subDepts.length();
                    // The parent is added before recursing so that list keeps the same order as
                    // the views.
                    list.add(departType);
                    parseJson(subDepts, floor + 1);
                } else {
                    departType.childCount = 0;
                    list.add(departType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void creatItemView(final String id, String name, int floor) {
        final ProductTypeView view = new ProductTypeView(this);
        view.refreshView(name, floor);
        // The id string is kept as the view tag, and the click listener reads it back to toggle it
        // in lstIds.
        view.setTag(id);
        view.showCheckBox(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contains and remove compare by equals, so a second tap on the same row clears
                // it. Rows that share an id would share one entry.
                if (lstIds.contains(view.getTag())) {
                    view.setImage(getResources().getDrawable(R.drawable.ic_common_unselected));
                    lstIds.remove(view.getTag());
                } else {
                    view.setImage(getResources().getDrawable(R.drawable.ic_common_selected));
                    lstIds.add(view.getTag());
                }
            }
        });

        ll_container.addView(view);
    }

    private void lookChilds(ProductTypeView view) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == Long.parseLong(view.getTag() + "")) {
                if (list.get(i).childCount > 0) {
                    int size = list.get(i).childCount;
                    for (int j = 1; j < size + 1; j++) {
                        ProductTypeView goonView = (ProductTypeView) ll_container.getChildAt(i + j);
                        size = lookChildChild(goonView, size);
                        goonView.setImage(getResources().getDrawable(R.drawable.ic_common_selected));
                        lstIds.add(goonView.getTag());
                    }
                }
            }
        }
    }

    private int lookChildChild(ProductTypeView view, int size) {
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k).id == Long.parseLong(view.getTag() + "")) {
                if (list.get(k).childCount > 0) {
                    int childSize = list.get(k).childCount;
                    size = size + childSize;
                    for (int j = 1; j < childSize + 1; j++) {
                        ProductTypeView goonView = (ProductTypeView) ll_container.getChildAt(k + j);
                        lookChildChild(goonView, size);
                        goonView.setImage(getResources().getDrawable(R.drawable.ic_common_selected));
                        lstIds.add(goonView.getTag());
                    }

                }
            }
        }
        return size;
    }

    private void initView() {
        setTitleBarText("部门选择");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                // Sends the checked ids as a string array list under DEPART_IDS. The list is empty
                // when nothing was checked.
                intent.putStringArrayListExtra("DEPART_IDS", lstIds);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Per-department record kept in list. id is the numeric form of the string stored in the row's
     * tag.
     */
    public class DepartType {
        public long id;
        public String name;
        public int childCount;
    }
}
