/*
 * Keeps remembered logins (enterprise code, account name, password) in the private
 * SharedPreferences file "ddzAccount". Entries use 1-based numbered keys: "sum" holds the count,
 * and entry n is stored as "enterpriseCode"+n, "account"+n and "password"+n. The constructor loads
 * them into accountList. saveAccount writes only to preferences, while deleteAccount updates both
 * the list and the preferences.
 */
package com.landavel.bts.business.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class DDZAccount {
    private String SharedPreferencesName = "ddzAccount";
    private ArrayList<Account> accountList = new ArrayList<Account>();
    private SharedPreferences sharedPreferences;

    public DDZAccount(Context context) {
        sharedPreferences = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
        loadAccount();
    }

    public ArrayList<Account> getAccountList() {

        return accountList;
    }


    /**
     * 从缓存文件中读取帐号
     */
    public void loadAccount() {
        // Reads keys 1..sum in order, so list index i matches key suffix i+1; saveAccount and
        // deleteAccount rely on this. A missing key yields "". The list is not cleared first, and
        // the constructor is the only caller shown.
        if(sharedPreferences != null) {
            int sum = sharedPreferences.getInt("sum", 0);
            for (int i = 1; i <= sum; i++) {
                Account account = new Account();
                account.setEnterpriseCode(sharedPreferences.getString("enterpriseCode"+i,""));
                account.setAccountName(sharedPreferences.getString("account"+i,""));
                account.setPassword(sharedPreferences.getString("password"+i,""));
                accountList.add(account);
            }
        }
    }

    /**
     * 保存新账号
     * @param enterpriseCode 企业编号
     *@param account 用户名
     *@param password 密码
     */
    public void saveAccount(final String enterpriseCode, final String account, final String password){
        SharedPreferences.Editor editor = sharedPreferences.edit();

        int sum = sharedPreferences.getInt("sum", 0);
        // No entries are stored yet, so the account goes directly under suffix 1.
        if(sum == 0){//若为第一次保存
            editor.putInt("sum", 1);
            editor.putString("enterpriseCode1", enterpriseCode);
            editor.putString("account1", account);
            editor.putString("password1", password);
        }else {
            int size = accountList.size();
            for(int i=0; i<size; i++) {
                // The enterprise code plus account name identify one entry; only its password is
                // overwritten, e.g. list index 0 maps to "password1".
                if(enterpriseCode.equals(accountList.get(i).getEnterpriseCode()) && account.equals(accountList.get(i).getAccountName())) {//同企业同用户名
                    editor.putString("password" + (i+1),password);
                    editor.commit();

                    return;
                }
            }
            //若传入的参数列表中不存在，保存入参
            sum++;
            // For example, with sum 2 the new account is written under suffix 3 and sum becomes 3.
            // accountList is not updated here, so it still reflects the state at construction.
            editor.putInt("sum", sum);
            editor.putString("enterpriseCode"+sum, enterpriseCode);
            editor.putString("account"+sum, account);
            editor.putString("password"+sum, password);
        }
        editor.commit();
    }


    /**
     * 删除保存的历史账号
     * @param account 要删除的账号
     */
    public void deleteAccount(Account account) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //清空所有保存的数据
        editor.clear();
        editor.commit();
        //删除列表中的指定项
        accountList.remove(account);
        //重新保存
        int size = accountList.size();
        // Renumbers from 1: for example, deleting B from [A, B, C] stores A under 1 and C under 2,
        // with sum 2.
        editor.putInt("sum", size);
        int i=1;
        for(Account temp : accountList) {
            editor.putString("enterpriseCode"+i, temp.getEnterpriseCode());
            editor.putString("account"+i, temp.getAccountName());
            editor.putString("password"+i, temp.getPassword());
            i++;
        }
        editor.commit();


    }

    /**
     * Plain holder for one remembered login; the setters do no checks.
     */
    public static class Account {
        private String enterpriseCode;
        private String accountName;
        private String password;

        public String getEnterpriseCode() {
            return enterpriseCode;
        }

        public void setEnterpriseCode(String enterpriseCode) {
            this.enterpriseCode = enterpriseCode;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
