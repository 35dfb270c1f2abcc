// Replacement for the EasyPhotos album library: how many photos to choose, and where the result goes.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    private final Activity activity;
    private final Fragment fragment;
    private int count = 1;

    public AlbumBuilder(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Only pictureCount is kept; the video count and single-type flag are ignored, unlike
     * EasyPhotos, which can also offer videos.
     */
    public AlbumBuilder complexSelector(boolean selectorSingleType, int videoCount, int pictureCount) {
        this.count = pictureCount;
        return this;
    }

    private Intent intent() {
        return new Intent(activity, EasyPhotosActivity.class).putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
    }

    public void start(int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent(), requestCode);
        } else {
            activity.startActivityForResult(intent(), requestCode);
        }
    }

    public void start(SelectCallback callback) {
        EasyPhotosActivity.callback = callback;
        activity.startActivity(intent());
    }
}
