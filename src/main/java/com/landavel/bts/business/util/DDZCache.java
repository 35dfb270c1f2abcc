/*
 * Holds the logged-in user's session values in memory and copies them to and from a
 * SharedPreferences file supplied by the caller. loadCache reads every field, with a default for
 * each missing key, and returns this so it can be chained after construction. saveCache writes
 * every field back in one editor and commits. Each field is tied to one preferences key, which
 * must be spelled the same in both methods; adding a field means adding a matching line to each.
 */
package com.landavel.bts.business.util;

import android.content.SharedPreferences;

/**
 * 存储用户登录后的缓存信息
 */
public class DDZCache {

    /**
     * Loaded with default 0 when the key is absent.
     */
    private long realUserId;
    private String appName;
    private String enterpriseNo;
    /**
     * CrashHandler uses this as the base URL for crash reports; after loadCache it is "" if never
     * saved.
     */
    private String enterpriseUrl;
    private String account;
    private String accountEncryId;
    private boolean logined;
    private String realName;
    /**
     * Stored as a plain string under the key "ddzpassword".
     */
    private String ddzpassword;// 缓存密码
    /**
     * Defaults to true both here and as loadCache's fallback, so a cache with no saved value
     * counts as a first login. Its key is the lowercase "firstlogin".
     */
    private boolean firstLogin = true;
    private boolean isDealer;
    private boolean isRefuseAllNotice;//是否拒收公告消息
    private boolean isBoss;
    private int leftDay;
    /**
     * isDefaultPwd, agreement and login_agreement start false and also fall back to false when
     * their keys are missing.
     */
    private boolean isDefaultPwd = false;
    private boolean agreement = false; //是否同意免责协议
    private boolean login_agreement = false; //登录页是否选中免责协议
    /**
     * showUpgrade and receiveMessage default to true here and in loadCache, so missing keys leave
     * them enabled.
     */
    private boolean showUpgrade = true;//是否再显示升级对话框
    private String companyName;
    private String alias;
    private boolean receiveMessage = true;//是否接收推送消息
    /**
     * Stored as a long under "permissionRefuseTime", loaded with default 0.
     */
    private long permissionRefuseTime;//权限拒绝时间
    /**
     * The four afterRegister values are saved as id/name pairs; ids load with default 0 and names
     * with "".
     */
    private long afterRegisterCityId;
    private String afterRegisterCityName;
    private long afterRegisterCountryId;
    private String afterRegisterCountryName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * This setter pairs with getIsDefaultPwd, and both use the key "isDefaultPwd".
     */
    public void setIsDefaultPwd(boolean isDefaultPwd){
        this.isDefaultPwd = isDefaultPwd;
    }

    public boolean getIsDefaultPwd(){
        return  isDefaultPwd;
    }

    public long getRealUserId() {
        return realUserId;
    }

    public void setRealUserId(long realUserId) {
        this.realUserId = realUserId;
    }

    public String getEnterpriseNo() {
        return enterpriseNo;
    }

    public void setEnterpriseNo(String enterpriseNo) {
        this.enterpriseNo = enterpriseNo;
    }

    public String getEnterpriseUrl() {
        return enterpriseUrl;
    }

    public void setEnterpriseUrl(String enterpriseUrl) {
        this.enterpriseUrl = enterpriseUrl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountEncryId() {
        return accountEncryId;
    }

    public void setAccountEncryId(String accountEncryId) {
        this.accountEncryId = accountEncryId;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDdzpassword() {
        return ddzpassword;
    }

    public void setDdzpassword(String ddzpassword) {
        this.ddzpassword = ddzpassword;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean isDealer() {
        return isDealer;
    }

    public boolean isRefuseAllNotice() {
        return isRefuseAllNotice;
    }

    /**
     * setDealer writes the isDealer field, which is persisted under the key "isDealer".
     */
    public void setDealer(boolean dealer) {
        isDealer = dealer;
    }

    public void setRefuseAllNotice(boolean refuseAllNotice) {
        isRefuseAllNotice = refuseAllNotice;
    }

    public boolean isBoss() {
        return isBoss;
    }

    public void setBoss(boolean boss) {
        isBoss = boss;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public boolean isLogin_agreement() {
        return login_agreement;
    }

    public void setLogin_agreement(boolean login_agreement) {
        this.login_agreement = login_agreement;
    }

    public boolean isShowUpgrade() {
        return showUpgrade;
    }

    public void setShowUpgrade(boolean showUpgrade) {
        this.showUpgrade = showUpgrade;
    }

    public String getAlias() {
        return alias;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setAlias(String alias){
        this.alias = alias;
    }

    public void setCompanyName(String companyName){
        this.companyName = companyName;
    }

    public boolean isReceiveMessage() {
        return receiveMessage;
    }

    public void setReceiveMessage(boolean receiveMessage) {
        this.receiveMessage = receiveMessage;
    }

    public long getPermissionRefuseTime() {
        return permissionRefuseTime;
    }

    public void setPermissionRefuseTime(long permissionRefuseTime) {
        this.permissionRefuseTime = permissionRefuseTime;
    }

    public long getAfterRegisterCityId() {
        return afterRegisterCityId;
    }

    public void setAfterRegisterCityId(long afterRegisterCityId) {
        this.afterRegisterCityId = afterRegisterCityId;
    }

    public String getAfterRegisterCityName() {
        return afterRegisterCityName;
    }

    public void setAfterRegisterCityName(String afterRegisterCityName) {
        this.afterRegisterCityName = afterRegisterCityName;
    }

    public long getAfterRegisterCountryId() {
        return afterRegisterCountryId;
    }

    public void setAfterRegisterCountryId(long afterRegisterCountryId) {
        this.afterRegisterCountryId = afterRegisterCountryId;
    }

    public String getAfterRegisterCountryName() {
        return afterRegisterCountryName;
    }

    public void setAfterRegisterCountryName(String afterRegisterCountryName) {
        this.afterRegisterCountryName = afterRegisterCountryName;
    }

    public DDZCache loadCache(SharedPreferences sharedPreferences){
        // With null preferences, every field keeps its current value; a new object then keeps
        // firstLogin, showUpgrade and receiveMessage true and everything else false, 0 or null.
        if(sharedPreferences!=null){
            this.setRealUserId(sharedPreferences.getLong("realUserId",0));
            this.setAppName(sharedPreferences.getString("appName",""));
            this.setEnterpriseNo(sharedPreferences.getString("enterpriseNo",""));
            this.setEnterpriseUrl(sharedPreferences.getString("enterpriseUrl",""));
            this.setAccount(sharedPreferences.getString("account",""));
            this.setAccountEncryId(sharedPreferences.getString("accountEncryId",""));
            this.setLogined(sharedPreferences.getBoolean("logined",false));
            this.setRealName(sharedPreferences.getString("realName",""));
            this.setDdzpassword(sharedPreferences.getString("ddzpassword",""));
            this.setDealer(sharedPreferences.getBoolean("isDealer",false));
            this.setRefuseAllNotice(sharedPreferences.getBoolean("isRefuseAllNotice",false));
            this.setBoss(sharedPreferences.getBoolean("isBoss",false));
            this.setIsDefaultPwd(sharedPreferences.getBoolean("isDefaultPwd",false));
            this.setLeftDay(sharedPreferences.getInt("leftDay",0));
            // The key "firstlogin" is lowercase here and in saveCache; changing one without the
            // other would make the flag reset to true on every load.
            this.setFirstLogin(sharedPreferences.getBoolean("firstlogin",true));
            this.setAgreement(sharedPreferences.getBoolean("agreement",false));
            this.setLogin_agreement(sharedPreferences.getBoolean("login_agreement",false));
            this.setShowUpgrade(sharedPreferences.getBoolean("showUpgrade",true));
            this.setAlias(sharedPreferences.getString("alias",""));
            this.setCompanyName(sharedPreferences.getString("companyName",""));
            this.setReceiveMessage(sharedPreferences.getBoolean("receiveMessage",true));
            this.setPermissionRefuseTime(sharedPreferences.getLong("permissionRefuseTime",0));
            this.setAfterRegisterCityId(sharedPreferences.getLong("afterRegisterCityId", 0));
            this.setAfterRegisterCityName(sharedPreferences.getString("afterRegisterCityName",""));
            this.setAfterRegisterCountryId(sharedPreferences.getLong("afterRegisterCountryId", 0));
            this.setAfterRegisterCountryName(sharedPreferences.getString("afterRegisterCountryName",""));
        }
        // Returning this lets new DDZCache().loadCache(prefs) produce the filled object in one
        // expression.
        return  this;
    }

    /**
     * Unlike loadCache there is no null check, so null preferences throw NullPointerException at
     * edit().
     */
    public void saveCache(SharedPreferences sharedPreferences){
        // All puts go into one editor, so commit writes them together, or none at all on failure;
        // its boolean result is not checked.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("realUserId",this.getRealUserId());
        // A null String field is passed to putString, which SharedPreferences treats as removing
        // the key, so the next loadCache returns "" for it.
        editor.putString("appName",this.getAppName());
        editor.putString("enterpriseNo",this.getEnterpriseNo());
        editor.putString("enterpriseUrl",this.getEnterpriseUrl());
        editor.putString("account",this.getAccount());
        editor.putString("accountEncryId",this.getAccountEncryId());
        editor.putBoolean("logined",this.isLogined());
        editor.putString("realName",this.getRealName());
        editor.putString("ddzpassword",this.getDdzpassword());
        editor.putBoolean("firstlogin",this.isFirstLogin());
        editor.putBoolean("agreement",this.isAgreement());
        editor.putBoolean("login_agreement",this.isLogin_agreement());
        editor.putBoolean("showUpgrade",this.isShowUpgrade());
        editor.putBoolean("isDealer",this.isDealer());
        editor.putBoolean("isRefuseAllNotice",this.isRefuseAllNotice());
        editor.putBoolean("isBoss",this.isBoss());
        editor.putBoolean("isDefaultPwd",this.getIsDefaultPwd());
        editor.putInt("leftDay",this.getLeftDay());
        editor.putString("alias",this.getAlias());
        editor.putString("companyName",this.getCompanyName());
        editor.putBoolean("receiveMessage",this.isReceiveMessage());
        editor.putLong("permissionRefuseTime",this.getPermissionRefuseTime());
        editor.putLong("afterRegisterCityId", this. getAfterRegisterCityId());
        editor.putString("afterRegisterCityName", this. getAfterRegisterCityName());
        editor.putLong("afterRegisterCountryId", this. getAfterRegisterCountryId());
        editor.putString("afterRegisterCountryName", this. getAfterRegisterCountryName());
        // commit writes synchronously and returns only after the write, so values are on disk
        // before saveCache returns.
        editor.commit();
    }
}
