/*
 * Plays the video at the "file_path" path on a black frame built in code, with standard media
 * controls, starting at once.
 */
package com.landavel.bts.ui.form;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放：file_path 为本地视频路径
 */
public class PlayVideoActiviy extends DDZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        // WRAP_CONTENT height with CENTER gravity keeps the video vertically centred, with black
        // space above and below.
        frameLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frameLayout);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("file_path"));
        videoView.start();
    }
}
