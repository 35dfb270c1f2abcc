/*
 * Keeps one edited draft string each for daily, weekly and monthly reports, under separate keys in
 * a private SharedPreferences file named "ddzCache". getInstance lazily creates a single shared
 * instance on first use; the getters return an empty string when nothing is stored.
 */
package com.landavel.bts.business.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存编辑过的日报、周报、月报内容
 *
 */
public class EditCache {

    public SharedPreferences sharedPreferences;
    /**
     * Shared instance, set on the first getInstance call and reused afterwards; the public
     * constructor can still create other instances that read the same file.
     */
    public static EditCache editCache;

    public static EditCache getInstance(Context context) {

        if (editCache == null) {
            editCache = new EditCache(context);
        }

        return editCache;
    }

    public EditCache(Context context) {
        // The application context is used, so the cached instance keeps no reference to the
        // Activity that created it.
        sharedPreferences = context.getApplicationContext().getSharedPreferences("ddzCache", Context.MODE_PRIVATE);
    }

    /**
     * 获取
     */
    public String getDaily() {
        // Returns "" both when the key was never saved and when the public field has been cleared
        // to null.
        if (sharedPreferences != null)
            return sharedPreferences.getString("dailyedit", "");
        else
            return "";
    }

    public String getWeekly() {
        if (sharedPreferences != null)
            return sharedPreferences.getString("weeklyedit", "");
        else
            return "";
    }

    public String getMonthly() {
        if (sharedPreferences != null)
            return sharedPreferences.getString("monthlyedit", "");
        else
            return "";
    }

    /**
     * 保存
     */
    public void setDaily(String dailyedit) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("dailyedit", dailyedit);
            // commit writes synchronously, so the caller blocks until the draft is stored.
            editor.commit();
        }
    }

    public void setWeekly(String weeklyedit) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("weeklyedit", weeklyedit);
            editor.commit();
        }
    }

    public void setMonthly(String monthlyedit) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("monthlyedit", monthlyedit);
            editor.commit();
        }
    }

}
