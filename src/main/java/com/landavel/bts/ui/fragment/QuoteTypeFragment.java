/*
 * Lists quote templates for the chosen types in a paged, pull-to-refresh list, split by two tabs
 * that set the userType sent to the server. Tapping a row opens QuoteGenerateEditActivity, and
 * long-pressing opens a popup menu to toggle sharing or delete the template. The long-press
 * handler records the row in currOperateIndex, which the menu actions read later. Every successful
 * change reloads the first page through getData. onCreateView builds the views and the popup once,
 * and onActivityCreated reads the type filters from the arguments and performs the first load.
 */
package com.landavel.bts.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.QuoteDelete;
import com.landavel.bts.business.jasondata.QuoteDeleteSend;
import com.landavel.bts.business.jasondata.QuoteGetTemplateList;
import com.landavel.bts.business.jasondata.QuoteGetTemplateListSend;
import com.landavel.bts.business.jasondata.QuoteGetTypeList;
import com.landavel.bts.business.jasondata.QuoteTemplateShareSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.form.QuoteGenerateEditActivity;
import com.landavel.bts.ui.widget.MenuItemView;
import com.landavel.bts.ui.widget.PopRightTopView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_quote_type)
public class QuoteTypeFragment extends DDZFragment {

    CommonATAAdapter<QuoteGetTemplateList.Template> adapter;
    /**
     * Backing data of the adapter. getData changes it in place, and the row offsets and
     * currOperateIndex both index into it.
     */
    ArrayList<QuoteGetTemplateList.Template> list;
    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.tv_todispatch)
    TextView tv_todispatch;
    @ViewInject(R.id.tv_dispatched)
    TextView tv_dispatched;

    private View mView;
    /**
     * Filter sent with each request. It is 2 for the tv_todispatch tab, which starts selected, and
     * 1 for tv_dispatched.
     */
    private int userType = 2;
    /**
     * Created in loadView and reused for every long press. Its content is a PopRightTopView
     * holding the share item at index 0 and the delete item at index 1.
     */
    private PopupWindow pop_menubar;
    /**
     * Index into list of the row last long-pressed. It is set before the popup shows and read
     * later by the share and delete actions.
     */
    private int currOperateIndex = -1;
    private ArrayList<QuoteGetTypeList.Type> selectList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root, the adapter and the popup menu are built only on the first call. Later calls
        // reuse them.
        if (mView == null) {
            mView = x.view().inject(this, inflater, container);
            loadView();
        }
        // Detaches the cached root from any earlier container, since Android will not add a view
        // that already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        loadEvent();
        return mView;
    }

    private void loadEvent() {
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 has no template behind it, so row n maps to list index n-1.
                if (position == 0)
                    return;
                Intent intent = new Intent(getActivity(), QuoteGenerateEditActivity.class);
                intent.putParcelableArrayListExtra("PARCELABLE_ARRAYLIST", selectList);
                intent.putExtra("DEPART_ID", list.get(position -1).id);
                startActivity(intent);
            }
        });

        alv_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

                // Ignores position 0 and any press made while the menu is already open. Returning
                // true consumes the press, so the ordinary item click does not also fire and open
                // the edit screen.
                if(position == 0 || pop_menubar.isShowing())
                    return true;

                // First menu item toggles between sharing and unsharing
                PopRightTopView rt_aty = ((PopRightTopView) pop_menubar.getContentView());
                MenuItemView item = rt_aty.getItemView(0);
                // The first item's label follows the row's current isShared flag, matching the
                // toggle that the share action will send.
                item.setName(list.get(position-1).isShared?"取消共享":"共享");
                // Stored before the popup appears so the menu's click handlers, which run later,
                // know which row they act on.
                currOperateIndex = position - 1;
                pop_menubar.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                pop_menubar.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // Drops the menu below the pressed row, shifted 100 pixels to the right.
                pop_menubar.showAsDropDown(view, 100, 0);
                return true;
            }
        });
    }


    /**
     * Deletes by id. On rc 0 it confirms with a toast and reloads the first page through loadInfo,
     * so the removed row disappears. Otherwise it shows the server's code text.
     */
    private void deleteItem(long id){
        QuoteDeleteSend send = new QuoteDeleteSend();
        send.quoteId = id;
        send.userId = ddzCache.getAccountEncryId();
        String ret = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/quote/delete", ret, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                QuoteDelete entity = new Gson().fromJson(resultJason, QuoteDelete.class);
                if (entity.rc == 0) {
                    Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                    loadInfo();
                } else {
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(entity), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Sends the requested shared state for one template. On rc 0 it reloads the first page, so
     * each row's isShared flag, and with it the next menu label, reflects the server's state.
     */
    private void shareItem(long id, final boolean isShare){
        QuoteTemplateShareSend send = new QuoteTemplateShareSend();
        send.userId = ddzCache.getAccountEncryId();
        send.templateId = id;
        send.isShared = isShare;
        String ret = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/quote/settemplate", ret, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                BaseGet bean = new Gson().fromJson(resultJason, BaseGet.class);
                if (bean.rc == 0) {
                    getData(0);
                } else {
                    Toast.makeText(getContext(), DDZResponseUtils.GetReCode(bean), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void loadView() {
        list = new ArrayList<>();
        adapter = new CommonATAAdapter<QuoteGetTemplateList.Template>(getActivity(), list, R.layout.item_quote_type) {

            @Override
            public void convert(ViewATAHolder viewHolder, QuoteGetTemplateList.Template generate, int position) {
                viewHolder.setText(R.id.tv_tem_name, generate.templateName);

            }
        };
        alv_data.setAdapter(adapter);


        // Items are added in order, so item0 sits at index 0 and is the one relabelled on each
        // long press.
        PopRightTopView pvi_menubar = new PopRightTopView(getContext());
        MenuItemView item0 = new MenuItemView(getContext());
        item0.setName("共享").setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu is closed before the request starts, so another long press can open it
                // again while the request is running.
                pop_menubar.dismiss();
                // Sends the negation of the current flag: a shared template becomes unshared, and
                // an unshared one becomes shared.
                shareItem(list.get(currOperateIndex).id, !list.get(currOperateIndex).isShared);

            }
        });
        MenuItemView item1 = new MenuItemView(getContext());

        item1.setName("删除").setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_menubar.dismiss();
                // Deletion waits for a confirm dialog. currOperateIndex is read when confirm is
                // pressed, not when the menu item was tapped.
                new DeleteLogUtil(getActivity(), new DeleteLogUtil.IButtonCallBack() {
                    @Override
                    public void confirmClick() {
                        deleteItem(list.get(currOperateIndex).id);
                    }
                }).showDialog("确认删除？");
            }
        });
        pvi_menubar.addItem(item0).addItem(item1);
        pop_menubar = new PopupWindow(pvi_menubar);
        // With a background set and the popup made outside-touchable and focusable, a tap outside
        // it or the back key dismisses it.
        pop_menubar.setBackgroundDrawable(new BitmapDrawable());
        pop_menubar.setOutsideTouchable(true);
        pop_menubar.setFocusable(true);

        // The initial look of the tabs matches the default userType of 2, with tv_todispatch shown
        // as selected.
        tv_dispatched.setSelected(false);
        tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
        tv_todispatch.setSelected(true);
        tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));

    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadIntent();
    }

    private void loadIntent() {
        // getData needs selectList, so it is read before the first load.
        selectList = getArguments().getParcelableArrayList("PARCELABLE_ARRAYLIST");
        loadInfo();
    }

    private void loadInfo() {
        getData(0);
    }

    private void getData(final int what) {
        // Load-more continues after the rows already held: with 10 loaded, start is 10 and the
        // request asks for the next 10. A refresh restarts at 0.
        final int start = ((what == 1) ? list.size() : 0);
        QuoteGetTemplateListSend send = new QuoteGetTemplateListSend();
        send.userId = ddzCache.getAccountEncryId();
        send.count = 10;
        send.start = start;
        // The type ids are joined with commas and the leading comma is removed, so ids 4 and 9
        // give "4,9".
        StringBuilder sb = new StringBuilder();
        for(QuoteGetTypeList.Type type: selectList){
            sb.append("," + type.id);
        }
        sb.deleteCharAt(0);
        send.type = sb.toString();
        send.userType = userType;
        String ret = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(getActivity(), ddzCache.getEnterpriseUrl(), "/quote/gettemplatelistnew", ret, new IGetJason() {
            @Override
            public void onSuccess(String resultJason) {
                QuoteGetTemplateList get = new Gson().fromJson(resultJason, QuoteGetTemplateList.class);
                // On rc 0 a refresh replaces the rows and a load-more appends them. The size of
                // this page alone is passed to setResultSize.
                if (get.rc == 0) {
                    switch (what) {
                        case 0:
                            alv_data.onRefreshComplete();
                            QuoteTypeFragment.this.list.clear();
                            QuoteTypeFragment.this.list.addAll(get.templates);
                            break;
                        case 1:
                            alv_data.onLoadComplete();
                            QuoteTypeFragment.this.list.addAll(get.templates);
                            break;
                    }
                    alv_data.setResultSize(get.templates.size());
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure, the indicator for the current mode is still completed before the
                    // error toast appears.
                    if (what == 0) {
                        alv_data.onRefreshComplete();
                    } else if (what == 1) {
                        alv_data.onLoadComplete();
                    }
                    Toast.makeText(getActivity(), DDZResponseUtils.GetReCode(get), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    /**
     * xUtils binds this method to clicks on both tab views. It swaps which tab looks selected and
     * sets userType. It then reloads from the first page, because offsets counted under the other
     * tab no longer apply.
     */
    @Event({R.id.tv_todispatch, R.id.tv_dispatched})
    private void OnClick(View v){
        switch (v.getId()){
            case R.id.tv_todispatch:
                tv_dispatched.setSelected(false);
                tv_dispatched.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                tv_todispatch.setSelected(true);
                tv_todispatch.setTextColor(getResources().getColor(R.color.base_white));
                userType = 2;
                break;
            case R.id.tv_dispatched:
                tv_dispatched.setSelected(true);
                tv_dispatched.setTextColor(getResources().getColor(R.color.base_white));
                tv_todispatch.setSelected(false);
                tv_todispatch.setTextColor(getResources().getColor(R.color.black2_all_fonttitle));
                userType = 1;
                break;
        }
        getData(0);
    }

}
