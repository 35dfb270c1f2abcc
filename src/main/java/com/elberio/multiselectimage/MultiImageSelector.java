/*
 * Builds the launch request for the image picker screen: call create, optionally showCamera, then
 * start, which opens MultiImageSelectorActivity for a result. The chosen local file paths come
 * back under EXTRA_RESULT.
 */
package com.elberio.multiselectimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 多选图片的入口：start 打开选图界面，选好后在 onActivityResult 里用
 * data.getStringArrayListExtra(EXTRA_RESULT) 取本地图片路径
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    /**
     * Defaults to true, so the camera entry is offered unless showCamera(false) is called.
     */
    private boolean mShowCamera = true;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /**
     * 是否同时提供拍照
     */
    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    /**
     * 多选（默认即多选）
     */
    public MultiImageSelector multi() {
        // Changes nothing, because the picker screen always asks for multiple selection.
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        activity.startActivityForResult(intent, requestCode);
    }
}
