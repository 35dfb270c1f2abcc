/*
 * An Android screen for picking employees: it starts from people handed in by the caller and lists
 * candidates returned by a department search request. The selection lives in lstSelectEmploy and
 * is matched by userId through judgeContains. lstEmploy holds the current search rows shown by the
 * adapter, and the all-select flag and icon are kept in step with both lists. A search runs on
 * creation, on search submit or close, and after the department picker returns ids, which then
 * narrow later searches. Submitting turns the selection into PortraitInfo objects, sets them as
 * the result on the launching intent and finishes.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.PortraitInfo;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.DeptSearch;
import com.landavel.bts.business.jasondata.DeptSearchSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DDZTypes;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DailyNotifyActivity extends DDZTitleActivity {

    private int dailyType = DDZTypes.DAILYTYPE_DAY;
    /**
     * Request code for the department picker; onActivityResult matches the literal 6, so both must
     * change together.
     */
    private static int REQUESTCODE = 6;

    /**
     * People passed in by the caller; entries flagged isAdd are skipped when seeding the
     * selection.
     */
    ArrayList<PortraitInfo> lstPortraitInfo = new ArrayList<>();
    /**
     * Current selection. It can hold people who are not among the listed rows (seeded ones, or
     * ones picked before a new search), and they stay selected across searches.
     */
    ArrayList<DeptSearch.Employ> lstSelectEmploy = new ArrayList<>();
    /**
     * Rows backing the adapter. This list is only replaced when a search returns at least one
     * employee.
     */
    ArrayList<DeptSearch.Employ> lstEmploy = new ArrayList<>();

    /**
     * Department ids from the picker, kept as strings and parsed to long for each search request.
     */
    public ArrayList<String> lstIds = new ArrayList<>();
    //=====布局
    @ViewInject(R.id.rl_all_select)
    RelativeLayout rl_all_select;
    @ViewInject(R.id.ll_popshow)
    LinearLayout ll_popshow;
    @ViewInject(R.id.fl_inputcustomer)
    FrameLayout fl_inputcustomer;
    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;
    @ViewInject(R.id.iv_all_select)
    ImageView iv_all_select;
    @ViewInject(R.id.lvns_employ)
    ListView lvns_employ;
    CommonATAAdapter<DeptSearch.Employ> employCommonATAAdapter;

    /**
     * Mirrors the iv_all_select icon; every place that flips one also sets the other.
     */
    private boolean isAllSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_notify);
        x.view().inject(this);
        // The selection is seeded before the first search is sent, so rows that arrive for seeded
        // people bind as selected.
        loadIntent();
        loadView();
        loadEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the flag and icon are reset here, not lstSelectEmploy, so after resuming all-select
        // shows off even if every row is still selected.
        isAllSelect = false;
        iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
    }

    private void loadIntent() {
        Intent intent = getIntent();
        dailyType = intent.getIntExtra("DAILY_TYPE", DDZTypes.DAILYTYPE_DAY);
        // Can be null when the extra is absent; loadInfo checks for that.
        lstPortraitInfo = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");
        loadInfo();
        loadSearchResult("");
    }

    private void loadInfo() {

        if (lstPortraitInfo != null) {
            for (int i = 0; i < lstPortraitInfo.size(); i++) {
                if (!lstPortraitInfo.get(i).isAdd) {
                    DeptSearch.Employ employ = new DeptSearch.Employ();
                    // The numeric id becomes the string userId that judgeContains compares, e.g.
                    // id 42 becomes "42".
                    employ.userId = String.valueOf(lstPortraitInfo.get(i).id);
                    employ.name = lstPortraitInfo.get(i).name;
                    employ.photoUrl = lstPortraitInfo.get(i).url;
                    employ.selected = true;
                    lstSelectEmploy.add(employ);
                }
            }
        }
    }

    private void loadView() {
        // The adapter keeps a reference to lstEmploy, which is why searches clear and refill that
        // list in place rather than assigning a new one.
        employCommonATAAdapter = new CommonATAAdapter<DeptSearch.Employ>(this, lstEmploy, R.layout.view_employee_select) {
            @Override
            public void convert(ViewATAHolder holder, final DeptSearch.Employ item, int position) {
                holder.setText(R.id.tv_name, item.name);
                holder.setText(R.id.tv_position, item.deptName);
                final ImageView iv_portrait = (ImageView) holder.getView(R.id.iv_portrait);

                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setCircular(true)
                        .setFailureDrawable(mContext.getResources().getDrawable(R.drawable.ic_common_protrait))
                        .build();
                x.image().bind(iv_portrait, item.photoUrl, imageOptions);
                final ImageView iv_radio = (ImageView) holder.getView(R.id.iv_radio);

                FrameLayout fl_radio = (FrameLayout) holder.getView(R.id.fl_radio);

                // The radio state is derived from lstSelectEmploy on every bind, so reused row
                // views show the right state after notifyDataSetChanged.
                if (judgeContains(item.userId) != -1) {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                } else {
                    iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                }

                fl_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The radio click only changes this row's icon directly and does not
                        // refresh the adapter.
                        if (judgeContains(item.userId) != -1) {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            // judgeContains returns an int, so the remove(int) overload runs and
                            // removes by position in the selection list.
                            lstSelectEmploy.remove(judgeContains(item.userId));

                            if (isAllSelect) {
                                isAllSelect = false;
                                iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                            }

                        } else {
                            iv_radio.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            lstSelectEmploy.add(item);

                            // All-select turns on only when every listed employee is selected.
                            if (allListedSelected()) {
                                isAllSelect = true;
                                iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                            }
                        }

                    }
                });
            }
        };

        lvns_employ.setAdapter(employCommonATAAdapter);
    }

    /**
     * Returns the index of the selected employee with the given user id, or -1 if none.
     */
    private int judgeContains(String id) {

        int index = -1;
        for (int i = 0; i < lstSelectEmploy.size(); i++) {
            if (lstSelectEmploy.get(i).userId.equals(id)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * True when every listed row's userId is in the selection, and also true when the list is
     * empty. Each check calls judgeContains, so the cost is rows times selected.
     */
    private boolean allListedSelected() {
        for (DeptSearch.Employ item : lstEmploy) {
            if (judgeContains(item.userId) == -1) {
                return false;
            }
        }
        return true;
    }

    private void loadEvent() {

        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_popshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cleared before the picker opens, so it is lost even if the
                // picker returns without a result.
                lstSelectEmploy.clear();
                Intent intent = new Intent(DailyNotifyActivity.this, DepartMentActivity.class);
                startActivityForResult(intent, REQUESTCODE);
            }
        });

        fl_inputcustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // The search text is read from the view rather than from the callback argument.
                loadSearchResult(sav_search.getSearchviewText());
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
                // Closing the search re-runs it with whatever text the view now holds.
                loadSearchResult(sav_search.getSearchviewText());
                return false;
            }
        });

        rl_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllSelect) {
                    iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    isAllSelect = false;
                    // Deselecting all clears the whole selection, including people not in the
                    // current rows, while selecting all adds only listed rows.
                    lstSelectEmploy.clear();
                    employCommonATAAdapter.notifyDataSetChanged();
                } else {
                    iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    isAllSelect = true;

                    for (DeptSearch.Employ item : lstEmploy) {
                        // Already selected rows are skipped, so each userId appears once in the
                        // selection.
                        if (judgeContains(item.userId) == -1) {
                            lstSelectEmploy.add(item);
                        }
                    }
                    employCommonATAAdapter.notifyDataSetChanged();
                }
            }
        });

        lvns_employ.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This toggles the same way as the radio button but refreshes the whole list
                // afterwards.
                if (judgeContains(lstEmploy.get(position).userId) != -1) {
                    lstSelectEmploy.remove(judgeContains(lstEmploy.get(position).userId));
                    if (isAllSelect) {
                        isAllSelect = false;
                        iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_unselected));
                    }
                } else {
                    lstSelectEmploy.add(lstEmploy.get(position));

                    if (allListedSelected()) {
                        isAllSelect = true;
                        iv_all_select.setImageDrawable(getResources().getDrawable(R.drawable.ic_common_selected));
                    }
                }
                employCommonATAAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadSearchResult(String key) {

        DeptSearchSend deptSearchSend = new DeptSearchSend();
        deptSearchSend.userId = ddzCache.getAccountEncryId();
        // The department id is fixed at 0; deptIds is set only when the picker has returned ids.
        deptSearchSend.deptId = 0L;
        if (lstIds.size() > 0) {
            ArrayList<Long> lstLong = new ArrayList<>();
            for (int i = 0; i < lstIds.size(); i++) {
                // Each id must be numeric; Long.parseLong throws NumberFormatException otherwise.
                long temp = Long.parseLong(lstIds.get(i));
                lstLong.add(temp);
            }
            deptSearchSend.deptIds = lstLong;
        }

        deptSearchSend.key = key;

        String sendData = deptSearchSend.getJsonString();

        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/dept/search", sendData, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                DeptSearch deptSearch = gson.fromJson(result, DeptSearch.class);
                // An rc of 0 means success. Any other code is shown as a toast built by
                // DDZResponseUtils, and the rows already listed stay as they were.
                if (deptSearch.rc == 0) {
                    if (deptSearch.employs.size() > 0) {

                        lstEmploy.clear();
                        for (DeptSearch.Employ item : deptSearch.employs) {
                            lstEmploy.add(item);
                        }
                        employCommonATAAdapter.notifyDataSetChanged();
                    } else {
                        // An empty result also leaves the previous rows on screen.
                        Toast.makeText(DailyNotifyActivity.this, "搜索结果为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DailyNotifyActivity.this, DDZResponseUtils.GetReCode(deptSearch), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void onSubmit() {
        ArrayList<PortraitInfo> lstInfos = new ArrayList<>();

        for (DeptSearch.Employ item : lstSelectEmploy) {
            PortraitInfo info = new PortraitInfo();
            info.url = item.photoUrl;
            info.name = item.name;
            // The userId must parse as a long, otherwise Long.valueOf throws.
            info.id = Long.valueOf(item.userId);

            lstInfos.add(info);
        }

        // The launching intent is reused, so its original extras go back along with the
        // "PARCELABLE" list.
        Intent intent = getIntent();
        intent.putExtra("PARCELABLE", lstInfos);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result leaves lstIds and the rows unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 6://部门选择回调
                        lstIds.clear();
                        // The returned list replaces lstIds, and an empty search then runs under
                        // the new departments.
                        lstIds = data.getStringArrayListExtra("DEPART_IDS");
                        loadSearchResult("");
                        break;
                }
                break;
        }
    }
}
