/*
 * Lists the enterprise's employees and lets the user pick one salesman, returning the chosen id
 * and name. When /basedata/getemplyoee answers, the id passed in as AFTER_MASTER_ID marks a
 * matching employee as selected, and only then are the title bar and adapter built. Taps move the
 * single selected flag. The confirm action reads that flag back into the result under
 * AFTER_MASTER_ID and AFTER_MASTER_NAME.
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
import com.landavel.bts.business.jasondata.BasedataGetEmplyoee;
import com.landavel.bts.business.jasondata.OnlyUserIdSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectSalesmanActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_salesman)
    ListView lv_salesman;

    CommonATAAdapter<BasedataGetEmplyoee.Employ> adapter;
    /**
     * Defaults to 0 when the caller sends no id, so it then matches only an employee whose id is
     * 0.
     */
    private Long salesmanId;
    //业务员列表
    ArrayList<BasedataGetEmplyoee.Employ> lstSalesman;
    /**
     * id and name hold the confirmed pick; they start as 0 and null, and the result carries those
     * values if no row is selected.
     */
    private long id;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_salesman);
        x.view().inject(this);
        initIntent();
        initInfo();
        initEvent();
    }

    private void initIntent() {
        salesmanId = getIntent().getLongExtra("AFTER_MASTER_ID", 0L);
    }

    private void initEvent() {
        lv_salesman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting the tapped one keeps at most one employee
                // selected.
                for (BasedataGetEmplyoee.Employ employ : lstSalesman
                        ) {
                    employ.selected = false;
                }
                lstSalesman.get(position).selected = true;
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
        String json = onlyUserIdSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getemplyoee", json, new IGetJason() {
            @Override
            public void onSuccess(String jason) {
                BasedataGetEmplyoee getMasters = new Gson().fromJson(jason, BasedataGetEmplyoee.class);
                if (getMasters.rc == 0) {
                    lstSalesman = getMasters.retList;
                    for (BasedataGetEmplyoee.Employ employ : lstSalesman
                            ) {
                        // Only the first employee with a matching id is marked; with no match the
                        // list opens with nothing selected.
                        if (salesmanId.longValue() == employ.id) {
                            employ.selected = true;
                            break;
                        }
                    }
                    // The view is built only after a successful load, so the confirm action and
                    // the adapter both work on the loaded list.
                    initView();
                } else {
                    // On failure no adapter is set, so the list stays empty and only a toast built
                    // from the response is shown.
                    Toast.makeText(SelectSalesmanActivity.this, DDZResponseUtils.GetReCode(getMasters), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        setTitleBarText("选择业务员");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The first selected employee wins and the loop stops there; the selection logic
                // allows at most one anyway.
                for (BasedataGetEmplyoee.Employ employ : lstSalesman
                        ) {
                    if (employ.selected) {
                        id = employ.id;
                        name = employ.name;
                        break;
                    }
                }
                Intent intent1 = new Intent();
                intent1.putExtra("AFTER_MASTER_ID", id);
                intent1.putExtra("AFTER_MASTER_NAME", name);
                setResult(RESULT_OK, intent1);

                finish();
            }
        });
        adapter = new CommonATAAdapter<BasedataGetEmplyoee.Employ>(this, lstSalesman, R.layout.view_listline_notifyuser) {
            @Override
            public void convert(ViewATAHolder holder, BasedataGetEmplyoee.Employ employ, int position) {
                holder.setText(R.id.tv_name, employ.name);
                holder.getView(R.id.tv_orgname).setVisibility(View.GONE);
                if (employ.selected) {
                    holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                } else {
                    holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                }
            }
        };

        lv_salesman.setAdapter(adapter);
    }
}
