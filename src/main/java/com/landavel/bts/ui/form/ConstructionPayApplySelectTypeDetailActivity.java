/*
 * Lets the user tick expenditure types from the server's type list, with the types passed in under
 * PARCELABLE_ARRAYLIST pre-ticked, and returns the merged selection under the same key. onCreate
 * reads the incoming selection, starts the type request, and builds the screen over an empty list.
 * When the response arrives, lstSalesman is replaced and initView runs again to bind a new adapter
 * to it. Row taps toggle each type's selected flag, and the confirm button merges those flags into
 * lstSelectedTypes by id before finishing with RESULT_OK.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ConstructionPayApplySelectTypeDetailGet;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConstructionPayApplySelectTypeDetailActivity extends DDZTitleActivity {

    @ViewInject(R.id.lv_salesman)
    ListView lv_salesman;

    /**
     * Incoming and outgoing selection; its entries are matched against server types by id, not by
     * object.
     */
    private ArrayList<ConstructionPayApplySelectTypeDetailGet.PayType> lstSelectedTypes = new ArrayList<>();
    ArrayList<ConstructionPayApplySelectTypeDetailGet.PayType> lstSalesman = new ArrayList<>();
    CommonATAAdapter<ConstructionPayApplySelectTypeDetailGet.PayType> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_salesman);
        x.view().inject(this);
        initIntent();
        initInfo();
        // Runs here with an empty list and again after the response, each time creating a new
        // adapter and title button.
        initView();
        initEvent();
    }

    private void initIntent() {
        lstSelectedTypes = getIntent().getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
    }

    private void initEvent() {
        lv_salesman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag on the row's object; the refresh redraws the tick from it.
                lstSalesman.get(position).selected = !lstSalesman.get(position).selected;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initInfo() {
        getMasterList();
    }

    private void getMasterList() {
        OnlyUserIdSend onlyUserIdSend = new OnlyUserIdSend();
        onlyUserIdSend.userId = ddzCache.getAccountEncryId();
        String s = onlyUserIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/expenditure/typelist", s, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ConstructionPayApplySelectTypeDetailGet get = new Gson().fromJson(result, ConstructionPayApplySelectTypeDetailGet.class);
                if (get.rc == 0) {
                    // The list object is replaced, so the adapter created in onCreate still holds
                    // the old list; initView below binds a new adapter to this one.
                    lstSalesman = get.types;
                    for (ConstructionPayApplySelectTypeDetailGet.PayType salesman : lstSalesman) {
                        boolean bSelect = false;
                        for (ConstructionPayApplySelectTypeDetailGet.PayType selectedSales : lstSelectedTypes) {
                            // A type is pre-ticked when any incoming entry has the same id.
                            if (salesman.id == selectedSales.id) {
                                bSelect = true;
                            }
                        }

                        salesman.selected = bSelect;
                    }
                    initView();
                } else {
                    Toast.makeText(ConstructionPayApplySelectTypeDetailActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("选择支出类型");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                // Ticked types missing from the selection are added and unticked ones present are
                // removed; entries whose ids are not in the server list stay. Example: incoming
                // ids {1,3}, server {1,2}, only 2 ticked gives {3,2}.
                for (ConstructionPayApplySelectTypeDetailGet.PayType salesman : lstSalesman) {
                    boolean sExist = false;
                    if (salesman.selected) {
                        for (ConstructionPayApplySelectTypeDetailGet.PayType selectedSales : lstSelectedTypes) {
                            if (salesman.id == selectedSales.id) {
                                sExist = true;
                            }
                        }
                        if (!sExist) {
                            lstSelectedTypes.add(salesman);
                        }
                    } else {
                        boolean bExist = false;
                        int sIndex = -1;
                        for (ConstructionPayApplySelectTypeDetailGet.PayType selectedSales : lstSelectedTypes) {
                            if (salesman.id == selectedSales.id) {
                                bExist = true;
                                // sIndex ends as the position of the last entry with a matching
                                // id, so only that one is removed.
                                sIndex = lstSelectedTypes.indexOf(selectedSales);
                            }
                        }
                        if (bExist && sIndex > -1) {
                            lstSelectedTypes.remove(sIndex);
                        }
                    }
                }

                intent.putExtra("PARCELABLE_ARRAYLIST", lstSelectedTypes);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        adapter = new CommonATAAdapter<ConstructionPayApplySelectTypeDetailGet.PayType>(this, lstSalesman, R.layout.view_listline_notifyuser) {
            @Override
            public void convert(ViewATAHolder holder, ConstructionPayApplySelectTypeDetailGet.PayType item, int position) {
                // Each row shows the major type name and the type name joined by a dash; the
                // second text line is hidden.
                holder.setText(R.id.tv_name, item.bigTypeName + "-" + item.name);
                holder.getView(R.id.tv_orgname).setVisibility(View.GONE);
                if (item.selected) {
                    holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                } else {
                    holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                }
            }
        };
        lv_salesman.setAdapter(adapter);
    }
}
