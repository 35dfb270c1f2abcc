/*
 * Edits the user's home groups: loads them from the enterprise server, lets the user add, rename,
 * delete and drag-reorder them, and saves the order on confirm. lstClient backs the DragAdapter,
 * and every server success callback changes it and then notifies the adapter. One popup serves
 * both add and rename; the module field chooses between them, null meaning add and set meaning
 * rename of that group. Dragging reorders lstClient only locally, and the new order reaches the
 * server only when the title-bar confirm is pressed; the activity finishes once the server accepts
 * it.
 */
package com.landavel.bts.ui.form;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.EditATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.HomeEditGroupGet;
import com.landavel.bts.business.jasondata.HomeEditGroupsend;
import com.landavel.bts.business.jasondata.HomeGroups;
import com.landavel.bts.business.jasondata.HomeGroupsend;
import com.landavel.bts.business.jasondata.HomeSortGroupsend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.widget.DragAdapter;
import com.landavel.bts.ui.widget.DragSortGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeGroupEditActivity extends DDZTitleActivity {
    @ViewInject(R.id.dsgv_group)
    DragSortGridView dsgv_group;
    @ViewInject(R.id.ll_add_group)
    LinearLayout ll_add_group;
    /**
     * pop float
     */
    PopupWindow popupWindow_float;
    /**
     * Inflated once in loadView and reused for every add and rename.
     */
    View pop_float;
    EditATAView eav_group_name;
    TextView tv_confirm;

    DragAdapter<HomeGroups.Module> adapter;
    /**
     * Its order is the display order, and sortGroup sends ids in exactly this order.
     */
    List<HomeGroups.Module> lstClient = new ArrayList<>();

    /**
     * Null means the popup's confirm adds a new group; the edit button sets it to the group being
     * renamed.
     */
    HomeGroups.Module module = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_group_edit);
        x.view().inject(this);
        // loadView must come before loadEvent, which attaches listeners to the popup views that
        // loadView creates, and getHomeGroup comes last so the adapter exists when the reply
        // arrives.
        loadView();
        loadEvent();
        getHomeGroup();
    }

    private void loadView(){
        setTitleBarText("分组");
        setTitleBarRightText("确定", new BarTitleATAView.IATATitleBarRightClick() {
            @Override
            public void onRightClick() {
                // The confirm acts only while isClicked is true and then clears it, so repeated
                // taps do not send the sort again.
                if (isClicked){
                    // With no groups there is nothing to sort, so the screen just closes without a
                    // request.
                    if (lstClient.size()!=0){
                        sortGroup();
                    }else{
                        finish();
                    }
                    isClicked = false;
                }
            }
        });
        pop_float = View.inflate(this, R.layout.activity_add_popup_group, null);
        pop_float.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        popupWindow_float = new PopupWindow(pop_float, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // These settings let the soft keyboard open for the name field, resize the popup around
        // it, and let the popup take focus so the field can be edited.
        popupWindow_float.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float.setFocusable(true);
        eav_group_name = (EditATAView)pop_float.findViewById(R.id.eav_group_name);
        tv_confirm = (TextView)pop_float.findViewById(R.id.tv_confirm);

        adapter = new DragAdapter<HomeGroups.Module>(this,lstClient,R.layout.item_home_group) {
            @Override
            public void convert(final ViewATAHolder holder, final HomeGroups.Module item, int position) {
                holder.setText(R.id.et_module_name,item.moduleName);
                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertOpeUtil alertOpeUtil = new AlertOpeUtil(HomeGroupEditActivity.this, new IAlertCallBack() {
                            @Override
                            public void onOkCallBack() {
                                // The delete request is sent only after the user confirms in the
                                // dialog; cancelling does nothing.
                                deleteGroup(item);
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        });
                        alertOpeUtil.showDialog("提示","确认删除？");

                    }
                });
                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembering the tapped group switches the popup's confirm into rename
                        // mode and pre-fills its current name.
                        module = item;
                        eav_group_name.setEditText(module.moduleName);
                        popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
                    }
                });

            }

            @Override
            public void onDataModelMove(int from, int to) {
                // `to` is applied to the list after removal: moving 0 to 2 in [A,B,C] gives [B,C]
                // and then [B,C,A].
                HomeGroups.Module temp = lstClient.remove(from);
                lstClient.add(to, temp);
            }
        };
        dsgv_group.setNumColumns(1);
        dsgv_group.setAdapter(adapter);
        dsgv_group.setDragModel(1);
    }
    private void loadEvent(){
        // Cancelling clears the text and module, so the next time the popup opens it adds a new
        // group.
        pop_float.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_float.dismiss();
                eav_group_name.setEditText("");
                module = null;
            }
        });
        pop_float.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only shows a toast and leaves the popup open.
                if (eav_group_name.getEditText().length()>0){
                    if (module == null) {
                        addGroup(eav_group_name.getEditText());
                    }else{
                        editGroup(eav_group_name.getEditText());
                    }
                    popupWindow_float.dismiss();
                    // module is not reset here; for a rename it is cleared once the server
                    // answers in editGroup.
                    eav_group_name.setEditText("");
                }else{
                    ToastUtils.makeText(HomeGroupEditActivity.this,"请输入分组名称");
                }
            }
        });
        ll_add_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same popup; module is expected to be null here, so confirm will add
                // rather than rename.
                popupWindow_float.showAtLocation(v, Gravity.CENTER, 7, 112);
            }
        });
    }
    /**
     * 获取分组列表
     */
    private void getHomeGroup(){
        HomeGroupsend send = new HomeGroupsend();
        // Every request in this class identifies the user by this encrypted account id.
        send.userId = ddzCache.getAccountEncryId();
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/getgroup", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                HomeGroups groupGet = new Gson().fromJson(result,HomeGroups.class);
                // rc 0 means success; any other code is turned into a message by DDZResponseUtils
                // and shown as a toast.
                if (groupGet.rc == 0){
                    ArrayList<HomeGroups.Module> modules = groupGet.modules;
                    // Appends to the list, which is still empty at this point because this runs
                    // once from onCreate.
                    lstClient.addAll(modules);
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(groupGet));
                }
            }
        });
    }

    /**
     * 分组添加
     */
    private void addGroup(final String groupName){
        HomeEditGroupsend send = new HomeEditGroupsend();
        send.userId = ddzCache.getAccountEncryId();
        send.moduleName = groupName;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupedit", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                HomeEditGroupGet editGroupGet = new Gson().fromJson(result,HomeEditGroupGet.class);
                if (editGroupGet.rc == 0){
                    // The new group is built locally from the returned moduleId and the name that
                    // was sent, then appended at the end without reloading the list.
                    HomeGroups.Module newGroup = new HomeGroups.Module();
                    newGroup.id = editGroupGet.moduleId;
                    newGroup.moduleName = groupName;
                    lstClient.add(newGroup);
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(editGroupGet));
                }
            }
        });
    }

    /**
     * 分组修改
     */
    private void editGroup(final String newGroupName){
        // Without a selected group there is nothing to rename, so no request is sent.
        if (module != null) {
            HomeEditGroupsend send = new HomeEditGroupsend();
            send.userId = ddzCache.getAccountEncryId();
            send.id = module.id;
            send.moduleName = newGroupName;
            String data = send.getJsonString();
            DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupedit", data, new IGetJason() {
                @Override
                public void onSuccess(String result) {
                    HomeEditGroupGet groupEditGet = new Gson().fromJson(result, HomeEditGroupGet.class);
                    if (groupEditGet.rc == 0) {
                        // Taking the index, removing and reinserting at that index keeps the group
                        // in place while its name changes; the callback reads the module field
                        // when the reply arrives, so it must still point at the renamed group
                        // then.
                        int index = lstClient.indexOf(module);
                        lstClient.remove(module);
                        module.moduleName = newGroupName;
                        lstClient.add(index, module);
                        adapter.notifyDataSetChanged();
                        // Cleared on success and on failure, so a later add is not taken as a
                        // rename of this group.
                        module = null;
                    } else {
                        module = null;
                        ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(groupEditGet));
                    }
                }
            });
        }
    }

    /**
     * 分组删除
     */
    private void deleteGroup(final HomeGroups.Module delGroup){
        // Only the group id is sent for a delete; moduleName is left unset.
        HomeEditGroupsend send = new HomeEditGroupsend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = delGroup.id;
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupdelete", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                HomeEditGroupGet deleteGroupGet = new Gson().fromJson(result,HomeEditGroupGet.class);
                if (deleteGroupGet.rc == 0){
                    // The group leaves the list only after the server accepts the delete.
                    lstClient.remove(delGroup);
                    adapter.notifyDataSetChanged();
                }else{
                    ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(deleteGroupGet));
                }
            }
        });
    }

    private void sortGroup(){
        HomeSortGroupsend send = new HomeSortGroupsend();
        send.userId = ddzCache.getAccountEncryId();
        // Ids follow the current lstClient order, which includes any drags; for [B,C,A] the ids of
        // B, C and A are sent in that order.
        send.ids = new ArrayList<>();
        for (HomeGroups.Module m:lstClient) {
            send.ids.add(m.id);
        }
        String data = send.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/app/groupsort", data, new IGetJason() {
            @Override
            public void onSuccess(String result) {
                BaseGet sortGet = new Gson().fromJson(result,BaseGet.class);
                if (sortGet.rc == 0){
                    // The screen closes only when the sort succeeds; on failure the toast shows
                    // and the user stays on the screen.
                    finish();
                }else{
                    ToastUtils.makeText(HomeGroupEditActivity.this, DDZResponseUtils.GetReCode(sortGet));
                }
            }
        });
    }
}
