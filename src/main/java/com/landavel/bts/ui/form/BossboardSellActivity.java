/*
 * Shows a ranked list of up to 100 rows from /report/saletop for the chosen period (timeType) and
 * metric (type). Tapping a row fetches that row's people from /report/selldepartmentemployee and
 * lists them in a dialog. The five header labels each set timeType or type, and every tap calls
 * refresh, which recolours the labels and reloads the list. Both selections start at 0 because int
 * fields default to zero. lstData is shared by the adapter and the click handler, so a ListView
 * position indexes it directly.
 */
package com.landavel.bts.ui.form;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ReportSaletop;
import com.landavel.bts.business.jasondata.ReportSaletopSend;
import com.landavel.bts.business.jasondata.ReportSellDepartmentEmployee;
import com.landavel.bts.business.jasondata.ReportSellDepartmentEmployeeSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 老板看板-销售经理：按本月/本年、签约/回款/实际回款排名，点击一行查看其人员业绩
 */
public class BossboardSellActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.tv_month)
    TextView tv_month;
    @ViewInject(R.id.tv_year)
    TextView tv_year;
    @ViewInject(R.id.tv_type0)
    TextView tv_type0;
    @ViewInject(R.id.tv_type1)
    TextView tv_type1;
    @ViewInject(R.id.tv_type2)
    TextView tv_type2;

    /** 0-本月，1-本年 */
    private int timeType;
    /** 0-签约金额 1-回款金额 2-实际回款 */
    private int type;
    /**
     * Backing list handed to the adapter; it is only changed in place (clear/addAll), so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<ReportSaletop.Result> lstData = new ArrayList<>();
    private CommonATAAdapter<ReportSaletop.Result> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bossboard_sell);
        x.view().inject(this);
        setTitleBarText("销售经理");
        adapter = new CommonATAAdapter<ReportSaletop.Result>(this, lstData, R.layout.item_select_check) {
            @Override
            public void convert(ViewATAHolder holder, ReportSaletop.Result item, int position) {
                holder.setViewVisible(R.id.iv_check, View.GONE);
                // Numbering is position + 1, so the first row reads "1. …"; when userName is null
                // the row shows organName instead.
                holder.setText(R.id.tv_title, (position + 1) + ". " + (item.userName == null ? item.organName : item.userName));
                // The organ prefix appears only when present, e.g. organName "A" and money 500
                // give "A  500元", while a null organName gives just "500元".
                holder.setText(R.id.tv_content, (item.organName == null ? "" : item.organName + "  ") + item.money + "元");
            }
        };
        lv_data.setAdapter(adapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole clicked row so the request id and the dialog title come from
                // the same entry.
                getUsers(lstData.get(position));
            }
        });
        refresh();
    }

    /**
     * xUtils routes clicks on these five views to this method after x.view().inject has run.
     */
    @Event({R.id.tv_month, R.id.tv_year, R.id.tv_type0, R.id.tv_type1, R.id.tv_type2})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_month:
                timeType = 0;
                break;
            case R.id.tv_year:
                timeType = 1;
                break;
            case R.id.tv_type0:
                type = 0;
                break;
            case R.id.tv_type1:
                type = 1;
                break;
            case R.id.tv_type2:
                type = 2;
                break;
        }
        // Reloads even when the tapped label was already selected.
        refresh();
    }

    private void refresh() {
        TextView[] times = {tv_month, tv_year};
        TextView[] types = {tv_type0, tv_type1, tv_type2};
        // Array index equals the selection value (tv_month is 0, tv_year is 1), so exactly the
        // label whose index matches the current value turns red; the types loop works the same way
        // for 0 to 2.
        for (int i = 0; i < times.length; i++) {
            times[i].setTextColor(getResources().getColor(i == timeType ? R.color.base_red : R.color.black2_all_fonttitle));
        }
        for (int i = 0; i < types.length; i++) {
            types[i].setTextColor(getResources().getColor(i == type ? R.color.base_red : R.color.black2_all_fonttitle));
        }
        ReportSaletopSend send = new ReportSaletopSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        send.type = type;
        // Asks the server for at most 100 ranking rows.
        send.count = 100;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/saletop", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReportSaletop get = new Gson().fromJson(result, ReportSaletop.class);
                // rc 0 is success and replaces the whole list; any other code shows the
                // DDZResponseUtils message and leaves the previous rows on screen.
                if (get.rc == 0) {
                    lstData.clear();
                    lstData.addAll(get.results);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(BossboardSellActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getUsers(final ReportSaletop.Result row) {
        ReportSellDepartmentEmployeeSend send = new ReportSellDepartmentEmployeeSend();
        send.userId = ddzCache.getAccountEncryId();
        send.timeType = timeType;
        // Only the period is carried over, not the metric, e.g. with the yearly label selected the
        // request is sent with timeType 1 for this row's id.
        send.id = row.id;
        send.count = 100;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/report/selldepartmentemployee", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                ReportSellDepartmentEmployee get = new Gson().fromJson(result, ReportSellDepartmentEmployee.class);
                if (get.rc != 0) {
                    Toast.makeText(BossboardSellActivity.this, DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds one display line per person as "name  money元" in the server's order.
                String[] users = new String[get.users.size()];
                for (int i = 0; i < users.length; i++) {
                    users[i] = get.users.get(i).userName + "  " + get.users.get(i).money + "元";
                }
                // The title uses the same userName-or-organName fallback as the row; items are
                // added with no click listener, so they only display.
                new AlertDialog.Builder(BossboardSellActivity.this)
                        .setTitle(row.userName == null ? row.organName : row.userName).setItems(users, null).show();
            }
        });
    }
}
