/*
 * The preview follows the surface lifecycle. On creation, the camera is turned 90 degrees and
 * starts previewing on this surface. On each later size or format change, the preview is stopped,
 * reattached and restarted. Destroying the surface leaves the camera untouched.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览: 把已打开的相机画面显示在此 SurfaceView 上(竖屏, 旋转 90 度), 相机由界面打开和释放
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to draw on, so the restart is skipped.
        if (holder.getSurface() == null) {
            return;
        }
        // 尺寸变化后重新开始预览
        try {
            // The preview is stopped before the surface is set again and restarted, as the Camera
            // API requires for changes made while previewing. Errors are only logged, which can
            // leave the preview stopped.
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
