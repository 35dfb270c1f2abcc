/*
 * Lists the accounts stored by DDZAccount and lets the user switch to, delete or add an account.
 * Each time the screen resumes, loadData rebuilds the list from storage and appends one empty
 * Account, whose row is drawn as the "add" entry that opens LoginActivity. Choosing a different
 * account asks for confirmation, writes its enterprise code, name and password into ddzCache,
 * saves the cache and restarts the app at StartActivity.
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.landavel.bts.R;
import com.landavel.bts.business.util.DDZAccount;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;
import com.landavel.bts.ui.widget.recycleview.RecycleSwipeView;
import com.landavel.bts.ui.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：切换账号
 * <p/>
 */
public class SwitchAccountActivity extends DDZTitleActivity {

    @ViewInject(R.id.alv_data)
    RecycleSwipeView alv_data;

    private DDZAccount ddzAccount;
    CommonSwipeRecycleViewAdapter<DDZAccount.Account> adapter;
    ArrayList<DDZAccount.Account> lstData;

    /**
     * The row matching the cached enterprise number and account name; it is set while that row is
     * bound, so it can still be null if that row has not been drawn.
     */
    private DDZAccount.Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        x.view().inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list when the user comes back, for example after adding an
        // account through LoginActivity.
        loadData();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        setTitleBarText("切换账号");
        ddzAccount = new DDZAccount(this);
        lstData = new ArrayList<>();

        adapter = new CommonSwipeRecycleViewAdapter<DDZAccount.Account>(this, lstData,
                R.layout.item_switch_account) {
            @Override
            public void convert(ViewHolder holder, final DDZAccount.Account item, int position) {
                View ll_content = holder.getView(R.id.sll_content);
                View ll_add = holder.getView(R.id.ll_add);

                // The last position is always the empty placeholder appended by loadData; with two
                // stored accounts the list has three entries and position 2 becomes the add row.
                if (position == lstData.size() - 1) {
                    ll_content.setVisibility(View.GONE);
                    ll_add.setVisibility(View.VISIBLE);
                    ll_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SwitchAccountActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    ll_content.setVisibility(View.VISIBLE);
                    ll_add.setVisibility(View.GONE);
                    holder.setText(R.id.tv_enterprise_code, item.getEnterpriseCode());
                    holder.setText(R.id.tv_account, item.getAccountName());

                    final ImageView iv_in_use = (ImageView) holder.getView(R.id.iv_in_use);
                    View tv_delete = holder.getView(R.id.tv_delete);
                    // The account in use shows the in-use mark and hides delete, so it cannot be
                    // removed from this list.
                    if (item.getEnterpriseCode().equals(ddzCache.getEnterpriseNo()) && item.getAccountName().equals(ddzCache.getAccount())) {
                        account = item;
                        iv_in_use.setVisibility(View.VISIBLE);
                        tv_delete.setVisibility(View.GONE);
                    } else {
                        iv_in_use.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.VISIBLE);
                    }
                    holder.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Once account is known, a tap on the in-use row does nothing; if
                            // account is still null, any row, including the current one, goes to
                            // switchAccount.
                            if (account == null || !account.equals(item)) {
                                switchAccount(item);
                            }
                        }
                    });


                    holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doDelete(item);

                        }
                    });
                }
            }
        };
        alv_data.setAdapter(adapter);
        alv_data.setRefreshLoadStatus(false, false);
        alv_data.setItemDecoration(new RecycleViewDivider(this, 1, 0, 0));
    }

    /**
     * 加载数据
     */
    private void loadData() {
        lstData.clear();
        lstData.addAll(ddzAccount.getAccountList());
        // Placeholder for the add row; it is never shown as an account.
        lstData.add(new DDZAccount.Account());
        adapter.notifyDataSetChanged();
    }

    /**
     * 切换账号
     */
    private void switchAccount(final DDZAccount.Account data) {
        DeleteLogUtil dialog = new DeleteLogUtil(this, new DeleteLogUtil.IButtonCallBack() {
            @Override
            public void confirmClick() {
                // The cache is updated field by field before saveDDZCache so the saved copy holds
                // the new account; pushDeleteAlias runs before logout leaves the screen.
                account = data;
                ddzCache.setLogined(true);
                ddzCache.setEnterpriseNo(account.getEnterpriseCode());
                ddzCache.setAccount(account.getAccountName());
                ddzCache.setDdzpassword(account.getPassword());
                ddzApplication.saveDDZCache();
                ddzApplication.pushDeleteAlias();
                logout();
            }
        });

        dialog.showDialog("您确定要登录\n企业代码：" + data.getEnterpriseCode() + "\n账号：" + data.getAccountName());
    }

    /**
     * 功能：退出当前账户
     */
    public void logout() {
        Intent intent = new Intent(this, StartActivity.class);
        // Clearing the existing task leaves StartActivity as the only screen, starting fresh with
        // the newly cached account.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 删除账号
     */
    private void doDelete(DDZAccount.Account account) {
        // The list is reloaded right after deletion so the removed row disappears and the add row
        // stays last.
        ddzAccount.deleteAccount(account);
        loadData();
    }


}
