/*
 * Lets the user pick one or several staff members from a list fetched from the enterprise server
 * and returns the choice to the calling screen. The starting intent carries TYPE, where 1 means
 * single choice, and an optional list of already chosen people. onCreate reads the intent,
 * requests the list, and attaches the click handlers; when the reply succeeds, initView sets the
 * title-bar button, builds the adapter and marks the people chosen earlier. In single mode, a tap
 * returns that person and the right button returns an empty placeholder. In multi mode, taps
 * toggle a check, and the right button returns every checked person.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.BasedataGetroleman;
import com.landavel.bts.business.jasondata.BasedataGetrolemanSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AfterSelectMasterActivity extends DDZTitleActivity {
    @ViewInject(R.id.lv_data)
    ListView lv_data;
    @ViewInject(R.id.ll_botton)
    LinearLayout ll_botton;
    /**
     * Both the adapter and lstMaster are created only after a successful server reply; until then
     * they are null.
     */
    CommonATAAdapter<BasedataGetroleman.Employ> mastermanCommonATAAdapter;
    ArrayList<BasedataGetroleman.Employ> lstMaster;
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    //选择方式：1 为单选，其余为多选
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_selectmaster);
        x.view().inject(this);
        initIntent();
        getMasterList();
        initEvent();
    }


    private void initEvent() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row that is already checked is always unchecked, in either mode; an unchecked
                // row is either marked (multi mode) or returned at once (single mode).
                if (lstMaster.get(position).selected) {
                    lstMaster.get(position).selected = false;
                } else {
                    if (type != 1) {
                        lstMaster.get(position).selected = true;
                    } else {
                        PortraitInfo item = new PortraitInfo();
                        item.url = lstMaster.get(position).photoUrl;
                        item.name = lstMaster.get(position).name;
                        item.id = Long.valueOf(lstMaster.get(position).id);
                        // The result reuses the starting intent, so whatever extras the caller
                        // sent, such as the preselected list, go back together with "PARCELABLE".
                        Intent intent = getIntent();
                        intent.putExtra("PARCELABLE", item);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                // In single mode this refresh still runs after finish, on an activity that is
                // already closing.
                mastermanCommonATAAdapter.notifyDataSetChanged();
            }
        });

        ll_botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClicked, from the base class, lets the map screen open once; the whole list,
                // selection flags included, is passed to it.
                if (isClicked) {
                    Intent intent = new Intent(AfterSelectMasterActivity.this, EmploysAddrMapActivity.class);
                    intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", lstMaster);
                    startActivity(intent);
                    isClicked = false;
                }
            }
        });
    }


    private void initView() {
        setTitleBarText("选择师傅");
        // TYPE 1 gives a "clear" action, and any other TYPE gives a "confirm" action that collects
        // the checked rows.
        if (type == 1) {
            setTitleBarRightText("清除", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    PortraitInfo info = new PortraitInfo();
                    info.url = "";
                    info.name = "";
                    // An id of -1 with an empty name and URL tells the caller that no one is
                    // chosen; it uses the same key as a normal single pick.
                    info.id = -1L;
                    Intent intent = getIntent();
                    intent.putExtra("PARCELABLE", info);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });


        } else {
            setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
                @Override
                public void onRightClick() {
                    ArrayList<PortraitInfo> lstPortrait = new ArrayList<PortraitInfo>();
                    for (BasedataGetroleman.Employ info : lstMaster) {
                        if (info.selected) {
                            PortraitInfo item = new PortraitInfo();
                            item.url = info.photoUrl;
                            item.name = info.name;
                            item.id = Long.valueOf(info.id);
                            lstPortrait.add(item);
                        }
                    }
                    Intent intent = getIntent();
                    // In multi mode the same "PARCELABLE" key holds a list, possibly empty,
                    // instead of one item, so the caller must read it according to the TYPE it
                    // sent.
                    intent.putExtra("PARCELABLE", lstPortrait);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        mastermanCommonATAAdapter = new CommonATAAdapter<BasedataGetroleman.Employ>(AfterSelectMasterActivity.this, lstMaster, R.layout.item_after_selectmaster) {
            @Override
            public void convert(ViewATAHolder holder, final BasedataGetroleman.Employ item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_orgname, item.deptName);
                // Only multi mode shows the check icon and the link to the person's detail screen;
                // single mode hides the icon and sets no detail listener.
                if (type != 1) {
                    if (item.selected) {
                        holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_selected);
                    } else {
                        holder.setImageViewResource(R.id.iv_selected, R.drawable.ic_common_unselected);
                    }
                    holder.getView(R.id.fl_detail).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AfterSelectMasterActivity.this, MasterDetailActivity.class);
                            intent.putExtra("CUST_ID", item.id);
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.getView(R.id.iv_selected).setVisibility(View.GONE);
                }
            }
        };
        lv_data.setAdapter(mastermanCommonATAAdapter);
        // Runs after the adapter exists because initInfo refreshes it.
        initInfo();

    }

    // 将传入的已选人员标记为选中
    private void initInfo() {
        // lstPortraitInfo comes from the starting intent. If the caller passed no list, it is
        // empty.
        for (int i = 0; i < lstMaster.size(); i++) {
            // Compares every list entry with every preselected entry by numeric id. Example:
            // preselected ids 5 and 9 against rows with ids 3, 5 and 7 mark only row 5, and 9 is
            // ignored.
            for (int j = 0; j < lstPortraitInfo.size(); j++) {
                if (lstMaster.get(i).id == lstPortraitInfo.get(j).id) {
                    lstMaster.get(i).selected = true;
                }
            }
        }
        mastermanCommonATAAdapter.notifyDataSetChanged();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Returns null when the caller sent no list, which the next check replaces with an empty
        // one.
        lstPortraitInfo = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        if (lstPortraitInfo == null) {
            lstPortraitInfo = new ArrayList<>();
        }
        // A missing TYPE defaults to 0, which selects multi mode.
        type = intent.getIntExtra("TYPE", 0);
    }

    private void getMasterList() {
        BasedataGetrolemanSend send = new BasedataGetrolemanSend();
        send.userId = ddzCache.getAccountEncryId();
        send.type = 4;
        String parameter = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/basedata/getroleman", parameter, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BasedataGetroleman jason = new Gson().fromJson(result, BasedataGetroleman.class);
                if (jason.rc == 0) {
                    // A null employs array hides the bottom bar, and the adapter is built on an
                    // empty list.
                    lstMaster = jason.employs;
                    if (lstMaster == null) {
                        lstMaster = new ArrayList<>();
                    }
                    if (lstMaster != null && lstMaster.size() > 0) {
                        ll_botton.setVisibility(View.VISIBLE);
                    } else {
                        ll_botton.setVisibility(View.GONE);
                    }
                    initView();
                } else {
                    // On a non-zero rc, initView never runs, so the list stays unbound and the
                    // title-bar button is never set.
                    Toast.makeText(AfterSelectMasterActivity.this, DDZResponseUtils.GetReCode(jason), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
