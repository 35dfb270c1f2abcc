// Replacement for the LFilePicker library: opens LFilePickerActivity, which returns the chosen files' local paths as the "paths" string list (a test may set LFilePicker.given to skip the system picker).
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

import java.util.ArrayList;

public class LFilePicker {
    public static ArrayList<String> given;

    private Activity activity;
    private int requestCode;
    private String title;
    private int maxNum = 1;
    private String[] fileFilter;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public LFilePicker withMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class).putExtra(LFilePickerActivity.EXTRA_TITLE, title)
                .putExtra(LFilePickerActivity.EXTRA_MAX, maxNum).putExtra(LFilePickerActivity.EXTRA_FILTER, fileFilter);
        activity.startActivityForResult(intent, requestCode);
    }
}
