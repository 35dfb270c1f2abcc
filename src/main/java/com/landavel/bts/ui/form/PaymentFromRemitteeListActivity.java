/*
 * Shows a paged, searchable list of payees with their bank name and account number, and returns a
 * tapped payee to the caller. Payees can also be added, edited or deleted through a full-screen
 * popup form. onCreate injects the views, builds the popup and adapter, wires the listeners, then
 * loads the first page. Every list change goes through getDataList, which posts to /Remittee/list
 * and then either replaces or extends lstData. The fields id and the inherited isClicked flag are
 * shared by the title-bar button, the row buttons and the popup: id chooses between add and edit,
 * and isClicked is cleared while a popup or selection is in progress.
 */
package com.landavel.bts.ui.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.elberio.platform.ui.widget.AutoListView;
import com.elberio.platform.ui.widget.BarTitleATAView;
import com.elberio.platform.ui.widget.SearchATAView;
import com.google.gson.Gson;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.IAlertCallBack;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.OnlyUserIdCodeOrIdSend;
import com.landavel.bts.business.jasondata.PaymentfromRemitteeEditSend;
import com.landavel.bts.business.jasondata.PaymentfromRemitteeList;
import com.landavel.bts.business.jasondata.PaymentfromRemitteeListGetSend;
import com.landavel.bts.business.util.AlertOpeUtil;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.DDZResponseUtils;
import com.landavel.bts.business.util.ToastUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PaymentFromRemitteeListActivity extends DDZTitleActivity {

    /**
     * Request code that makes onActivityResult reload the list from offset 0 when a result comes
     * back with RESULT_OK.
     */
    private final int REFRESH = 123;
    /**
     * Server id of the payee the popup is editing; 0 means the popup adds a new payee, and the
     * confirm handler both sends this value and picks its success message by it.
     */
    private long id;
    /**
     * Rows backing the adapter, in reply order; getDataList replaces them on a reload and appends
     * to them when paging, and their count is the next page's start offset.
     */
    ArrayList<PaymentfromRemitteeList.PaymentfromRemittee> lstData = new ArrayList<>();
    CommonATAAdapter<PaymentfromRemitteeList.PaymentfromRemittee> adapter;
    /** Search text that the rows currently in lstData were loaded with. */
    private String listKey;

    @ViewInject(R.id.alv_data)
    AutoListView alv_data;
    @ViewInject(R.id.sav_search)
    SearchATAView sav_search;

    //pop
    PopupWindow popupWindow_float_2;
    View pop_add_remittee;
    EditText et_remittee_name;  //收款人全称
    EditText et_bankno;         //银行账号
    EditText et_bankname;       //账号开户行


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_from_remittee_list);
        // Injection must run before loadView, which uses the injected list and search views.
        x.view().inject(this);
        loadView();
        // loadEvent attaches listeners to views inside the popup, so it has to follow loadView,
        // which inflates them.
        loadEvent();
        loadInfo();
    }


    private void loadView() {
        setTitleBarText("收款人列表");
        // Opens the popup for a new payee: id is reset to 0 and the fields are cleared so a
        // previous edit's values are not resent. Clearing isClicked ignores further taps until the
        // popup's cancel or a save reply sets it back.
        setTitleBarRightText("添加",
                new BarTitleATAView.IATATitleBarRightClick() {
                    @Override
                    public void onRightClick() {
                        if (isClicked) {
                            popupWindow_float_2.showAtLocation(barTitleATAView, Gravity.CENTER, 7, 112);
                            id = 0;
                            et_remittee_name.setText("");
                            et_bankno.setText("");
                            et_bankname.setText("");
                            isClicked = false;
                        }
                    }
                });

        pop_add_remittee = View.inflate(this, R.layout.activity_add_paymentfrom_popup_remittee, null);
        pop_add_remittee.setBackgroundColor(getResources().getColor(R.color.bgColor_overlay));
        // The popup covers the whole screen with the overlay colour; making it focusable with
        // resize mode lets the fields take keyboard input and the layout shrink above the
        // keyboard.
        popupWindow_float_2 = new PopupWindow(pop_add_remittee, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        popupWindow_float_2.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_float_2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_float_2.setFocusable(true);
        et_remittee_name = (EditText)pop_add_remittee.findViewById(R.id.et_remittee_name);
        et_bankno = (EditText) pop_add_remittee.findViewById(R.id.et_bankno);
        et_bankname = (EditText) pop_add_remittee.findViewById(R.id.et_bankname);


        // Each bound row gets fresh delete and edit listeners that capture that row's item, so a
        // recycled view acts on the payee it currently shows.
        adapter = new CommonATAAdapter<PaymentfromRemitteeList.PaymentfromRemittee>(
                this, lstData, R.layout.item_paymentfrom_remittee_list) {
            @Override
            public void convert(ViewATAHolder holder, final PaymentfromRemitteeList.PaymentfromRemittee item, int position) {

                holder.setText(R.id.tv_remittee_content, item.remitteeName);
                holder.setText(R.id.tv_bank_name, item.bankName);
                holder.setText(R.id.tv_bank_no, item.bankNo);

                holder.getView(R.id.rl_ope).setVisibility(View.VISIBLE);

                holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion runs only after the dialog is confirmed; cancelling does
                        // nothing.
                        new AlertOpeUtil(PaymentFromRemitteeListActivity.this,
                                new IAlertCallBack() {
                                    @Override
                                    public void onOkCallBack() {
                                        doDelete(item.id);
                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                }).showDialog("提示", "确认删除？");
                    }
                });

                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit fills the popup from the row and sets id to the row's server id, so
                        // the confirm sends an update instead of an add.
                        if (isClicked) {
                            popupWindow_float_2.showAtLocation(v, Gravity.CENTER, 7, 112);
                            id = item.id;
                            et_remittee_name.setText(item.remitteeName);
                            et_bankno.setText(item.bankNo);
                            et_bankname.setText(item.bankName);
                            isClicked = false;
                        }
                    }
                });
            }
        };
        alv_data.setAdapter(adapter);
    }

    private void loadInfo() {
        getDataList(0);
    }

    private void loadEvent() {
        alv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a data row, so taps there are ignored and other positions map
                // one lower into lstData: position 3 returns lstData.get(2).
                if (position != 0) {
                    if (isClicked) {
                        PaymentfromRemitteeList.PaymentfromRemittee item = lstData.get(position - 1);
                        Intent intent = new Intent();
                        intent.putExtra("REMITTEE_ID", item.id);
                        intent.putExtra("REMITTEE_NAME", item.remitteeName);
                        intent.putExtra("REMITTEE_BANKNO", item.bankNo);
                        intent.putExtra("REMITTEE_BANKNAME", item.bankName);
                        // The chosen payee's id, name, account and bank go back to the caller
                        // under the REMITTEE_* keys before the activity closes.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        isClicked = false;
                    }
                }
            }
        });

        // Reaching the end of the list pages with type 1; pull-to-refresh and a search submit
        // reload with type 0.
        alv_data.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getDataList(1);
            }
        });
        alv_data.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataList(0);
            }
        });

        sav_search.setOnQueryBtnClickListener(new SearchATAView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                getDataList(0);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only a submit reloads, and paging keeps using the
                // text of the last reload.
                return false;
            }
        });

        pop_add_remittee.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup, clears its fields and sets isClicked back so the add,
                // edit and row taps respond again.
                popupWindow_float_2.dismiss();
                et_remittee_name.setText("");
                et_bankno.setText("");
                et_bankname.setText("");
                isClicked = true;
            }
        });

        pop_add_remittee.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the add-or-edit request from the form. Only the full name is required, so
                // an empty name shows a prompt and leaves the popup open with nothing sent.
                PaymentfromRemitteeEditSend sendData = new PaymentfromRemitteeEditSend();
                sendData.userId = ddzCache.getAccountEncryId();
                sendData.remitteeName = et_remittee_name.getText().toString();
                sendData.bankNo = et_bankno.getText().toString();
                sendData.bankName = et_bankname.getText().toString();
                sendData.id = id;

                if (sendData.remitteeName.length() == 0) {
                    ToastUtils.makeText(PaymentFromRemitteeListActivity.this, "请输入收款人全称");
                    return;
                }

                String sendJson = sendData.getJsonString();
                DDZGetJason.getEnterpriseJasonData(PaymentFromRemitteeListActivity.this, ddzCache.getEnterpriseUrl(),
                        "/Remittee/edit", sendJson, new IGetJason() {
                            @Override
                            public void onSuccess(String getJson) {
                                Gson gson = new Gson();
                                BaseGet response = gson.fromJson(getJson, BaseGet.class);
                                if (response.rc == 0) {
                                    if (id == 0) {
                                        Toast.makeText(PaymentFromRemitteeListActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(PaymentFromRemitteeListActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    }
                                    // Marks this activity's result as OK without extras, so the
                                    // caller sees a change even if the user then leaves without
                                    // picking a row; a later row tap replaces this result.
                                    setResult(RESULT_OK);

                                    popupWindow_float_2.dismiss();
                                    // Reloading from offset 0 brings the saved payee into the
                                    // list, filtered by the current search text.
                                    getDataList(0);
                                    et_remittee_name.setText("");
                                    et_bankno.setText("");
                                    et_bankname.setText("");

                                } else {
                                    // On an error code the popup stays open with the entered
                                    // values, so the user can correct them and resend.
                                    Toast.makeText(PaymentFromRemitteeListActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                                }

                                // The flag is restored on either outcome, so the title-bar and row
                                // taps work again.
                                isClicked = true;
                            }
                        });

            }
        });
    }

    /**
     * Type 0 resets and reloads from offset 0, and type 1 loads the next 10 rows after the ones
     * already held.
     */
    private void getDataList(final int type) {
        // Offset example: with 20 rows held, a type 1 call asks for start 20, count 10, while any
        // type 0 call asks for start 0.
        int tmpstart = 0;
        if (type == 1) {
            tmpstart = lstData.size();
        }
        PaymentfromRemitteeListGetSend sendData = new PaymentfromRemitteeListGetSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.start = tmpstart;
        sendData.count = 10;
        // A reload uses the current search text; paging keeps the text the shown list was
        // loaded with, so editing it without submitting does not change the next page's filter.
        final String key = (type == 1 && listKey != null) ? listKey : sav_search.getSearchviewText();
        sendData.key = key;

        String sendJson = sendData.getJsonString();
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(),
                "/Remittee/list", sendJson, new IGetJason() {
                    @Override
                    public void onSuccess(String getJson) {
                        PaymentfromRemitteeList response = new Gson().fromJson(getJson, PaymentfromRemitteeList.class);
                        if (response.rc == 0) {
                            switch (type) {
                                case 0:
                                    // A reload ends the refresh state, records the search text it
                                    // used for later pages and replaces the rows. The clear
                                    // happens only after a successful reply, so a failed reload
                                    // keeps the old list.
                                    alv_data.onRefreshComplete();
                                    listKey = key;
                                    lstData.clear();
                                    lstData.addAll(response.remittee);
                                    break;
                                case 1:
                                    // Paging ends the load state and appends the new rows after
                                    // the ones already held.
                                    alv_data.onLoadComplete();
                                    lstData.addAll(response.remittee);
                                    break;
                            }
                            // The list view is given the number of rows this reply returned, not
                            // the total held in lstData.
                            alv_data.setResultSize(response.remittee.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            // On an error code the refresh or load state is still ended, and
                            // lstData is left unchanged.
                            if (type == 0) {
                                alv_data.onRefreshComplete();
                            } else if (type == 1) {
                                alv_data.onLoadComplete();
                            }
                            Toast.makeText(PaymentFromRemitteeListActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 删除
     */
    private void doDelete(long id) {
        // Deletes by server id; on success the list reloads from offset 0, which also drops any
        // later pages already loaded.
        OnlyUserIdCodeOrIdSend sendData = new OnlyUserIdCodeOrIdSend();
        sendData.userId = ddzCache.getAccountEncryId();
        sendData.id = id;
        String sendJson = sendData.getJsonString();

        DDZGetJason.getEnterpriseJasonData(PaymentFromRemitteeListActivity.this, ddzCache.getEnterpriseUrl(),
                "/Remittee/delete", sendJson, new IGetJason() {
                    @Override
                    public void onSuccess(String getJson) {
                        BaseGet response = new Gson().fromJson(getJson, BaseGet.class);
                        if (response.rc == 0) {
                            Toast.makeText(PaymentFromRemitteeListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            getDataList(0);
                        } else {
                            Toast.makeText(PaymentFromRemitteeListActivity.this, DDZResponseUtils.GetReCode(response), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REFRESH) {
            loadInfo();
        }
    }
}
