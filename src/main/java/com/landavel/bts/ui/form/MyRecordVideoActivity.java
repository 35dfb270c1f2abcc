/*
 * Records a video while the shoot button is held, then hands the file to PlayVideoActiviy.
 * Pressing starts the recorder and a once-a-second timer that fills the round progress button up
 * to timeMax. Releasing after more than a second, or the recorder reporting that it finished,
 * sends a message to handler, whose finishActivity stops recording and opens the player with the
 * file path plus any task extras from the starting intent. Releasing at one second or less deletes
 * the file and closes the screen. The button works only once RECORD_AUDIO and CAMERA are both
 * granted; otherwise they are requested, and the activity recreates itself after a grant.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.PlanGetNew;
import com.landavel.bts.business.util.DDZGlobals;
import com.landavel.bts.ui.widget.MovieRecorderView;
import com.landavel.bts.ui.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MyRecordVideoActivity extends Activity {
    private MovieRecorderView mRecorderView;
    private RoundProgressBar mShootBtn;
    private Timer mTimer;
    private int mTimeCount;
    /**
     * Target file name passed to the recorder; it comes from the GALLERY_FILENAME extra and may be
     * null.
     */
    private String fileName;
    /**
     * When non-empty, marks that the recording belongs to a task, and the task extras below are
     * passed on to the player.
     */
    private String videoFrom;
    private String from;
    private int tag;
    private ArrayList<ImageIcon> lstImageIcon;
    public PlanGetNew.PlanStep.Step planStep;
    /**
     * Upper bound for both the progress ring and the recorder-reported duration checked on
     * release.
     */
    private int timeMax = DDZGlobals.GLOBAL_VIDEO_TIME_MAX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrecord_video);

        Intent intent = getIntent();
        // With no intent every extra stays null, and tag stays 0 rather than the -1 default.
        if (intent != null) {
            fileName = intent.getStringExtra("GALLERY_FILENAME");
            videoFrom = intent.getStringExtra("VIDEO_FROM");
            from = intent.getStringExtra("PIC_FROM");
            tag = intent.getIntExtra("LL_TAG", -1);
            planStep = (PlanGetNew.PlanStep.Step) intent.getSerializableExtra("WORKPLAN_PLANGET_PLANSTEP");
            lstImageIcon = intent.getParcelableArrayListExtra("ALREADY_HAVEVIDEO");
        }
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShootBtn = (RoundProgressBar) findViewById(R.id.shoot_button);
        mShootBtn.setMax(timeMax);

        // The touch listener is only set when both permissions are already granted. If one is
        // requested now, the screen is recreated once both are granted, which sets it then.
        if (checkPermissionAudio() && checkPermissionVideo()) {//获取到全部权限
            mShootBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mTimeCount = 0;//时间计数
                        mTimer = new Timer();
                        // Delay 0 and period 1000 ms mean the first tick fires at once, so holding
                        // for just under three seconds shows progress 3 (ticks at 0, 1000 and 2000
                        // ms). The task runs on the Timer's own thread.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mTimeCount++;
                                mShootBtn.setProgress(mTimeCount);
                            }
                        }, 0, 1000);

                        // The listener cancels the timer and posts message 1, so finishActivity
                        // runs on the thread handler was created with.
                        mRecorderView.record(fileName, new MovieRecorderView.OnRecordFinishListener() {

                            @Override
                            public void onRecordFinish() {
                                mTimer.cancel();
                                handler.sendEmptyMessage(1);
                            }

                        });
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The recorder's own count is used here, not mTimeCount. For example, a
                        // count of 5 with timeMax above 5 ends the recording now; at timeMax or
                        // more nothing happens here, and the onRecordFinish callback is the only
                        // path left to the player.
                        if (mRecorderView.getTimeCount() > 1) {
                            if (mRecorderView.getTimeCount() < timeMax) {
                                mTimer.cancel();
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // One second or less counts as too short: the partial file is deleted,
                            // the ring is reset and the screen closes without opening the player.
                            if (mRecorderView.getVecordFile() != null)
                                mRecorderView.getVecordFile().delete(); //删除录制
                            mRecorderView.stop();
                            mTimeCount = 0;
                            mShootBtn.setProgress(mTimeCount);
                            mTimer.cancel();
                            Toast.makeText(MyRecordVideoActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    // Returning true consumes ACTION_DOWN, which Android requires for this view to
                    // receive the matching ACTION_UP.
                    return true;
                }
            });

        } else//权限待定
        {
            requestPermission();
        }
    }

    /**
     * Cleared once instance state is saved and set again on resume; finishActivity launches
     * nothing while it is false.
     */
    private boolean isFinish = true;

    @Override
    public void onResume() {
        super.onResume();
        isFinish = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isFinish = false;
        // Recording stops as soon as state is saved.
        mRecorderView.stop();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, leads to finishActivity.
            finishActivity();
        }

    };

    //#################################################################################################################
    //权限部分相关代码
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * The first request uses this code; the request made again from the rationale dialog uses
     * PERMISSION_REQUEST_CODE. The result handler treats both alike.
     */
    private static final int REQUEST_GET_ACCOUNT = 112;

    private boolean checkPermissionAudio() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkPermissionVideo() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Both permissions are requested together, and the result arrays keep this order.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, REQUEST_GET_ACCOUNT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GET_ACCOUNT:
            case PERMISSION_REQUEST_CODE:
                // An empty result, as when the request is interrupted, does nothing, and the
                // button stays without a listener.
                if (grantResults.length > 0) {
                    // Indexes follow the requested order: 0 is RECORD_AUDIO and 1 is CAMERA.
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (locationAccepted && cameraAccepted) {
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access location data and camera", Toast.LENGTH_LONG).show();
                        recreate();//onCreate 重新执行，设置录制按钮的监听
                    } else {

                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access location data and camera", Toast.LENGTH_LONG).show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale check looks only at RECORD_AUDIO. When it is false, as
                            // after the user asks not to be asked again, no dialog appears and the
                            // screen remains without a working button.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // Asking again uses PERMISSION_REQUEST_CODE, so its
                                                    // answer comes back into this same method.
                                                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }

                    }
                }
                break;
        }
    }

    /**
     * Cancel only dismisses the dialog; only OK runs okListener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void finishActivity() {
        // A message arriving after state was saved is dropped, so the player is not opened from
        // the background; the recorder was already stopped then.
        if (isFinish) {
            mRecorderView.stop();
            Intent intent = new Intent(MyRecordVideoActivity.this, PlayVideoActiviy.class);
            // The recorder file must exist here. Its path is what the player reads from file_path,
            // and from is set to "888".
            intent.putExtra("file_path", mRecorderView.getVecordFile().toString());
            intent.putExtra("from", "888");
            //将子任务参数一并传给播放页
            if (videoFrom != null && videoFrom.length() > 0) {
                intent.putExtra("VIDEO_FROM", videoFrom);
                intent.putExtra("PIC_FROM", from);
                intent.putExtra("LL_TAG", tag);
                intent.putExtra("WORKPLAN_PLANGET_PLANSTEP", planStep);
                // The icon list is attached only when it has entries, so the player sees no
                // ALREADY_HAVEVIDEO extra for a null or empty list.
                if (lstImageIcon != null && lstImageIcon.size() > 0)
                    intent.putExtra("ALREADY_HAVEVIDEO", lstImageIcon);
            }


            startActivity(intent);
            // finish removes the recorder from the back stack, so leaving the player does not
            // return here.
            finish();
        }

    }

    public interface OnShootCompletionListener {
        public void OnShootSuccess(String videoPath, int second);

        public void OnShootFailure();
    }
}
