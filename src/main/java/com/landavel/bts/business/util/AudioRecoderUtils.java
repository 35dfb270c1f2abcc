/*
 * Shared singleton recorder and player. startRecord opens the microphone and hands capture to a
 * new thread. That thread writes samples after a blank 44-byte header and posts level and elapsed
 * time for each buffer. When stopRecord clears the volatile flag, it fills in the WAV header and
 * posts onStop. Playback reuses one MediaPlayer, which openPlayer resets and reloads.
 */
package com.landavel.bts.business.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.landavel.bts.DDZApplication;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 录音与播放（单例）。录音为 8kHz 16 位单声道 wav；回调都在主线程
 */
public class AudioRecoderUtils {
    private static final int SAMPLE_RATE = 8000;
    private static AudioRecoderUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAudioStatusUpdateListener audioStatusUpdateListener;
    private OnPlayerListener playerListener;
    private MediaPlayer mediaPlayer;
    /**
     * volatile so the worker thread sees the write from stopRecord at its next loop check.
     */
    private volatile boolean recording;

    public static synchronized AudioRecoderUtils getInstance() {
        if (instance == null) {
            instance = new AudioRecoderUtils();
        }
        return instance;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.audioStatusUpdateListener = listener;
    }

    public void setPlayerListener(OnPlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * 最近一次 openPlayer 用的播放器，从未播放过时为 null
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 开始录音；录音中再调用无效。结束后 onStop 给出文件路径
     */
    public void startRecord() {
        if (recording) {
            return;
        }
        File dir = DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // Named by the current millisecond, so each recording goes to a new file in the app's
        // music folder.
        final String filePath = new File(dir, System.currentTimeMillis() + ".wav").getAbsolutePath();
        // Minimum buffer size in bytes for this format; record halves it to get a count of shorts.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            // If starting fails, the AudioRecord is released and no thread starts, so onStop is
            // not sent.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            // 没有录音权限或麦克风被占用
            e.printStackTrace();
            audioRecord.release();
            return;
        }
        // Set only after capture has started, so a failed start leaves the flag false and a later
        // call can try again.
        recording = true;
        final long startTime = SystemClock.elapsedRealtime();
        new Thread() {
            @Override
            public void run() {
                record(audioRecord, bufferSize, filePath, startTime);
            }
        }.start();
    }

    public void stopRecord() {
        recording = false;
    }

    /**
     * Runs on the worker thread until recording is cleared or a read fails. The data size is known
     * only at the end, so the header is written last.
     */
    private void record(AudioRecord audioRecord, int bufferSize, final String filePath, long startTime) {
        // Buffer sized in bytes at two bytes per sample: bufferSize 640 gives 320 shorts.
        short[] buffer = new short[bufferSize / 2];
        ByteBuffer bytes = ByteBuffer.allocate(buffer.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile out = new RandomAccessFile(filePath, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            int dataLength = 0;
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                double sum = 0;
                bytes.clear();
                for (int i = 0; i < read; i++) {
                    // Squares are computed as int values; the largest, 32768², is 1073741824 and
                    // fits in an int.
                    sum += buffer[i] * buffer[i];
                    bytes.putShort(buffer[i]);
                }
                out.write(bytes.array(), 0, read * 2);
                dataLength += read * 2;
                // 分贝按均方值计算，安静时为 0
                final double db = read == 0 ? 0 : 10 * Math.log10(Math.max(sum / read, 1));
                final long time = SystemClock.elapsedRealtime() - startTime;
                // db and time are final copies because the listener runs later on the main thread.
                // A mean square of 10000 gives 10·log10(10000) = 40 dB.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioStatusUpdateListener != null) {
                            audioStatusUpdateListener.onUpdate(db, time);
                        }
                    }
                });
            }
            // Overwrites the zero placeholder now that dataLength is known.
            out.seek(0);
            out.write(wavHeader(dataLength));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleared on every exit path, including a read error, so startRecord can begin again.
            recording = false;
            audioRecord.stop();
            audioRecord.release();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (audioStatusUpdateListener != null) {
                    audioStatusUpdateListener.onStop(filePath);
                }
            }
        });
    }

    /**
     * PCM WAV header fields: RIFF size 36 + data, fmt chunk of 16 bytes, format 1, one channel,
     * 8000 Hz, byte rate 16000, block align 2, 16 bits, then the data length. One second gives
     * dataLength 16000 and RIFF size 16036.
     */
    private static byte[] wavHeader(int dataLength) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataLength);
        return header.array();
    }

    /**
     * 播放本地文件或网络地址；失败时回调 onException
     */
    public void openPlayer(String path) {
        // reset returns the reused player to idle so setDataSource is allowed again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so a network address blocks the calling thread until
            // playback can begin.
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (playerListener != null) {
                playerListener.startPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.reset();
            if (playerListener != null) {
                playerListener.onException();
            }
        }
    }

    public void stopPlayer() {
        if (mediaPlayer != null) {
            // stop is guarded by isPlaying; reset then works from any state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        if (playerListener != null) {
            playerListener.stopPlayer();
        }
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中，db 为分贝，time 为已录毫秒数
         */
        void onUpdate(double db, long time);

        void onStop(String filePath);
    }

    public interface OnPlayerListener {
        void startPlayer();

        void stopPlayer();

        void onException();
    }
}
