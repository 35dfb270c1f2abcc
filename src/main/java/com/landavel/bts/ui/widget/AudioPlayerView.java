/*
 * A tappable voice-message bar that plays one audio source with MediaPlayer. A tap starts playback
 * when no player exists and stops it otherwise. play prepares asynchronously; once prepared, it
 * starts playback, shows the rounded duration, starts the three-frame icon animation and notifies
 * the OnPlayingListener. stop is reached by a tap, by completion, by a failure or through
 * resetUrl; it cancels the animation, restores the idle icon and releases the player, so each play
 * builds a fresh MediaPlayer.
 */
package com.landavel.bts.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landavel.bts.R;

/**
 * 语音条: 点击播放/停止录音文件(本地路径或网址), 播放时图标循环动画, 显示时长(秒)
 */
public class AudioPlayerView extends LinearLayout {
    private static final int[] FRAMES = {R.drawable.ic_record_finish0, R.drawable.ic_record_finish1, R.drawable.ic_record_finish2};

    private final ImageView iv_play;
    private final TextView tv_time;
    private MediaPlayer mediaPlayer;
    private String url;
    private OnPlayingListener onPlayingListener;
    private int frame;

    private final Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // Cycles the frames every 500 ms: frame values 0, 1, 2, 3 show images 0, 1, 2, 0.
            iv_play.setImageResource(FRAMES[frame++ % FRAMES.length]);
            postDelayed(this, 500);
        }
    };

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        iv_play = new ImageView(context);
        iv_play.setImageResource(R.drawable.ic_record_finish);
        addView(iv_play);
        tv_time = new TextView(context);
        tv_time.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(tv_time);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaPlayer is non-null from play until stop, including while it is still
                // preparing, so a tap during preparation cancels it.
                if (mediaPlayer != null) {
                    stop();
                } else {
                    play();
                }
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 换一个文件: 先停止并释放当前播放
     */
    public void resetUrl(String url) {
        release();
        tv_time.setText("");
        setUrl(url);
    }

    private void play() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            // A source that cannot be set throws here, and the catch below turns that into stop
            // plus a toast.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // The duration in milliseconds is rounded to whole seconds, so 2600 ms shows
                    // as 3″.
                    tv_time.setText(Math.round(mp.getDuration() / 1000f) + "″");
                    frame = 0;
                    post(animRunnable);
                    if (onPlayingListener != null) {
                        // Called only once playback has actually started, with this view as the
                        // argument.
                        onPlayingListener.startPlaying(AudioPlayerView.this);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // stop releases the half-built player, so the next tap starts again from scratch.
            stop();
            Toast.makeText(getContext(), "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止播放, 播放器随之释放
     */
    public void stop() {
        // Removing the callback first keeps the animation from reposting itself and overwriting
        // the idle icon set on the next line.
        removeCallbacks(animRunnable);
        iv_play.setImageResource(R.drawable.ic_record_finish);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void release() {
        stop();
    }

    public void setOnPlayingListener(OnPlayingListener onPlayingListener) {
        this.onPlayingListener = onPlayingListener;
    }

    public interface OnPlayingListener {
        void startPlaying(AudioPlayerView audioPlayerView);
    }
}
