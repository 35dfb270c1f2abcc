/*
 * Lets the user pick a community inside the county whose id arrives in the launching intent, and
 * returns that community's id and name as the activity result. onCreate reads the county id,
 * builds the list and the add-community popup, loads the unfiltered list and then wires the
 * listeners. Listing, searching and adding all go through the enterprise server. They share
 * cityId, searchContent and the communitys list that backs the adapter. A successful add reloads
 * the list with the current search key.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.CommunityAddSend;
import com.landavel.bts.business.jasondata.CommunityGet;
import com.landavel.bts.business.jasondata.CommunityGetSend;
import com.landavel.bts.business.jasondata.ParamGet;
import com.landavel.bts.business.jasondata.ParamGetSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Callers read the COMMUNITY_SELECTED_ID and COMMUNITY_SELECTED_NAME extras. Picking a row returns
 * that row's values, while the cancel button returns id -1 and an empty name.
 */
public class CommunitySelectedActivity extends DDZBaseActivity {

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;
    @ViewInject(R.id.sav_search)
    SearchATAView SearchATAView;
    @ViewInject(R.id.alv_custom)
    AutoListView alv_custom;
    @ViewInject(R.id.ll_add)
    LinearLayout ll_add;

    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_empty)
    TextView tv_empty;


    /**
     * The popup view, the popup window and its name field are built once in loadView and reused
     * every time the add popup opens.
     */
    private View pop_contact;
    private PopupWindow popupWindow_float;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_selected);
        // Injection must come before loadView and loadEvent, because both use the annotated
        // fields, which stay null until injected.
        x.view().inject(this);
        // The order matters: loadIntent sets cityId before loadConfig sends it, and loadView
        // creates pop_contact and et_name before loadEvent adds listeners to them.
        loadIntent();
        loadView();
        loadConfig();
        loadEvent();
    }

    private void loadEvent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SearchATAView.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The key is read from the view, not from the query argument, and stored so that a
                // later add reloads with the same filter.
                searchContent = SearchATAView.getSearchviewText();
                getCommunityGet(cityId, searchContent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        SearchATAView.setOnCloseListener(new SearchATAView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search clears the stored key, so the list reloads unfiltered and
                // later adds refresh without a filter too.
                searchContent = null;
                getCommunityGet(cityId, searchContent);
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Cancel still reports RESULT_OK, so callers can only tell it from a real pick by
                // the -1 id.
                intent.putExtra("COMMUNITY_SELECTED_ID", -1);
                intent.putExtra("COMMUNITY_SELECTED_NAME", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field is cleared each time the popup opens, so text from an earlier
                // attempt does not stay.
                popupWindow_float.showAtLocation(ll_add, Gravity.CENTER, 7, 112);
                et_name.setText("");
            }
        });
        pop_contact.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
            }
        });
        pop_contact.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                // A null or empty name shows a toast and returns, so the popup stays open and no
                // request is sent.
                if (ATAStringUtils.isNullOrEmpty(name)) {
                    ToastUtils.makeText(CommunitySelectedActivity.this, "请输入小区名称");
                    return;
                }
                addCommunity(name);
            }
        });
    }

    /**
     * cityId is sent as countyId in both the list and add requests. It is -1 when the intent lacks
     * the extra.
     */
    private long cityId;
    private String searchContent;
    CommonATAAdapter<CommunityGet.Community> adapter;
    /**
     * The adapter holds this same list instance, so requests clear and refill it in place instead
     * of replacing it.
     */
    ArrayList<CommunityGet.Community> communitys = new ArrayList<>();

    private void loadView() {
        // This only starts an asynchronous request, and the add row's visibility changes when the
        // reply arrives.
        isShowCommunityAdd();
        pop_contact = View.inflate(this, R.layout.view_add_community, null);
        pop_contact.setBackgroundColor(getResources().getColor(R.color
                .bgColor_overlay));
        // The popup fills the screen over a tinted background. The input-method and resize modes
        // plus focusability let the keyboard open for et_name and push the layout up.
        popupWindow_float = new PopupWindow(pop_contact,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_float.setInputMethodMode(PopupWindow
                .INPUT_METHOD_NEEDED);
        popupWindow_float
                .setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);

        et_name = (EditText) pop_contact.findViewById(R.id.et_name);
        adapter = new CommonATAAdapter<CommunityGet.Community>(this,
                communitys, R.layout.view_popline_dailytype) {
            @Override
            public void convert(ViewATAHolder helper, CommunityGet.Community item, int position) {
                helper.setText(R.id.tv_title, item.name);
            }
        };
        alv_custom.setAdapter(adapter);
        alv_custom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position != 0) {
                    // The list's position 0 is the header, so positions shift down by one. For
                    // example, tapping position 3 returns communitys.get(2).
                    CommunityGet.Community community = communitys.get(position - 1);
                    Intent intent = new Intent();
                    intent.putExtra("COMMUNITY_SELECTED_ID", community.id);
                    intent.putExtra("COMMUNITY_SELECTED_NAME", community.name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void loadConfig() {
        // The first load sends a null key, so the list is not filtered.
        getCommunityGet(cityId, null);
    }

    private void loadIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, cityId falls back to -1.
            cityId = intent.getLongExtra("COMMUNITY_SELECTED", -1L);
        }
    }

    private void getCommunityGet(long cityId, String key) {
        CommunityGetSend communityGetSend = new CommunityGetSend();
        communityGetSend.countyId = cityId;
        communityGetSend.key = key;
        String jsonString = communityGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache
                .getEnterpriseUrl(), "/community/get", jsonString
                , new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        CommunityGet communityGet = new Gson().fromJson(data, CommunityGet.class);
                        // When rc is 0 the list is replaced. An empty result hides the list and
                        // shows tv_empty, and a non-empty one does the opposite. Any other rc
                        // shows the server's code message and keeps the old entries.
                        if (communityGet.rc == 0) {
                            communitys.clear();
                            communitys.addAll(communityGet.communitys);
                            if (communitys.size() != 0) {
                                alv_custom.setVisibility(View.VISIBLE);
                                tv_empty.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            } else {
                                alv_custom.setVisibility(View.GONE);
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(CommunitySelectedActivity.this, DDZResponseUtils.GetReCode
                                    (communityGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void isShowCommunityAdd() {
        ParamGetSend paramGetSend = new ParamGetSend();
        // The add row becomes visible only when the value of this parameter is exactly "1", and is
        // hidden for any other non-null value. A null value leaves the layout's own visibility in
        // place.
        paramGetSend.type = 36;
        String jsonstring = paramGetSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/param/get", jsonstring,
                new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        ParamGet paramGet = new Gson().fromJson(data,
                                ParamGet.class);
                        if (paramGet.rc == 0) {
                            if (paramGet.paramValue != null) {
                                if (paramGet.paramValue.equals("1"))
                                    ll_add.setVisibility(View.VISIBLE);
                                else
                                    ll_add.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(CommunitySelectedActivity.this, DDZResponseUtils.GetReCode
                                    (paramGet), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void addCommunity(String name) {
        CommunityAddSend communityAddSend = new CommunityAddSend();
        // The account id comes from the shared cache, already in the form the server expects.
        communityAddSend.userId = ddzCache.getAccountEncryId();
        communityAddSend.countyId = cityId;
        communityAddSend.name = name;
        String jsonString = communityAddSend.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache
                        .getEnterpriseUrl(), "/community/add"
                , jsonString
                , new IGetJason() {
                    @Override
                    public void onSuccess(String data) {
                        BaseGet baseGet = new Gson().fromJson(data, BaseGet.class);
                        if (baseGet.rc == 0) {
                            Toast.makeText(CommunitySelectedActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            // On success the popup closes, and the reload keeps the current search
                            // key, so the new community appears only if it matches the filter.
                            popupWindow_float.dismiss();
                            getCommunityGet(cityId, searchContent);
                        } else {
                            Toast.makeText(CommunitySelectedActivity.this, DDZResponseUtils.GetReCode
                                    (baseGet), Toast.LENGTH_SHORT).show();
                            // On failure the popup stays open and the name is cleared for another
                            // try.
                            et_name.setText("");
                        }
                    }
                });
    }
}
