/*
 * Owns the back camera and a MediaRecorder for one recording at a time. The camera opens and
 * starts previewing when the inner SurfaceView's surface is created, and record reopens it if
 * needed. record then unlocks the camera for MediaRecorder, starts writing an MP4 and starts a
 * one-second Timer. A manual stop and the time limit both go through stop, which cancels the
 * timer, stops and releases the recorder and releases the camera. Destroying the surface also
 * calls stop, so leaving the screen ends any recording.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.landavel.bts.business.util.DDZConsts;
import com.landavel.bts.business.util.DDZGlobals;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制: 显示后置相机预览, record() 开始录制到相册目录(未给相册名时为 CacheVideo),
 * 每秒计时, 到 DDZGlobals.GLOBAL_VIDEO_TIME_MAX 秒自动结束并回调 onRecordFinish。
 */
public class MovieRecorderView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView mSurfaceView;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private Timer mTimer;
    private File mVecordFile;
    /**
     * Seconds counted by the Timer thread since the last record call; it is reset only when a
     * recording starts.
     */
    private int mTimeCount;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    private void initCamera() {
        // Makes the call idempotent, so surfaceCreated and record can both call it.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera. It throws when no such
            // camera exists or the camera is in use, and the catch then shows a toast and leaves
            // mCamera null.
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            freeCamera();
            Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始录制
     *
     * @param fileName 相册名, 视频存在该相册目录下
     */
    public void record(String fileName, final OnRecordFinishListener onRecordFinishListener) {
        // An earlier stop or surface destruction may have freed the camera, so it is reopened
        // here; if that fails, record returns without starting.
        initCamera();
        if (mCamera == null) {
            return;
        }
        File dir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + DDZConsts.APP_SD_ROOT_DIR
                + File.separator + (fileName != null ? fileName : "CacheVideo"));
        dir.mkdirs();
        // Each recording gets a new file named by the current time in milliseconds, so earlier
        // recordings are not overwritten.
        mVecordFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use
            // it.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            // MediaRecorder needs this order: the sources first, then the profile, then the output
            // file, then prepare and start. Moving setProfile above the sources makes it fail.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Uses 480p where the device offers it, and otherwise the lowest-quality profile.
            mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            // Matches the 90-degree preview rotation so portrait recordings play upright.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            releaseRecorder();
            Toast.makeText(getContext(), "录制失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mTimeCount = 0;
        mTimer = new Timer();
        // The first tick comes after one second, then one every second. With a limit of 10, for
        // example, the tenth tick, about 10 s in, ends the recording.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTimeCount++;
                if (mTimeCount >= DDZGlobals.GLOBAL_VIDEO_TIME_MAX) {
                    // This cancel() belongs to the TimerTask, so no later ticks run; the Timer
                    // itself is cancelled in stop.
                    cancel();
                    // 相机和录制器在主线程中停止
                    post(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                            if (onRecordFinishListener != null) {
                                onRecordFinishListener.onRecordFinish();
                            }
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    /**
     * 停止录制并释放相机
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mMediaRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when called too soon after start,
                // before any valid data exists. The exception is logged and the release still
                // runs.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The recorder is released before the camera, so the camera is never released while the
        // recorder still holds it.
        releaseRecorder();
        freeCamera();
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void freeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 已录制的秒数
     */
    public int getTimeCount() {
        return mTimeCount;
    }

    public File getVecordFile() {
        return mVecordFile;
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }
}
