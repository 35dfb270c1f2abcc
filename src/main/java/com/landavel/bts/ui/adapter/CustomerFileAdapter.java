/*
 * Binds customer folder and file entries to the rows of a swipeable RecyclerView adapter. Folders
 * get a folder icon and rename and detail callbacks; files get a thumbnail or type icon, a size
 * label and click handlers that open an image viewer, a quote screen or an attachment reader, or
 * play audio. Remote videos and audio are downloaded on the application's pool executor, and the
 * "video_cache" preferences map each URL to its local copy so later binds can reuse it. Audio
 * playback animates the row icon: player callbacks post message 883, which starts a 500 ms Timer
 * that posts 555 frame messages or cancels it and posts a final frame.
 */
package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elberio.platform.business.util.ATADateUtils;
import com.bumptech.glide.Glide;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.CustomerFolderListGet;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZReadFiles;
import com.landavel.bts.business.util.ImageUtils;
import com.landavel.bts.ui.form.ImageIconDetailActivity;
import com.landavel.bts.ui.form.QuoteGenerateSuccessActivity;
import com.landavel.bts.ui.widget.recycleview.CommonSwipeRecycleViewAdapter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述/意图: 客户文件适配器
 */

public class CustomerFileAdapter extends CommonSwipeRecycleViewAdapter<CustomerFolderListGet.File> {

    /**
     * Drives the playing-icon animation. It is created on a 883 message with arg1 1, and cancelled
     * and set to null on a 883 message with any other arg1.
     */
    private Timer mTimer;

    /**
     * Animation frame counter. It is reset to 3 when playback starts and incremented on each tick;
     * the value mod 3 picks the frame.
     */
    private int mTimeCount;

    /**
     * The rename, delete and detail clicks call this listener without a null check, so it must be
     * set before any row is clicked.
     */
    public void setOnEventListener(onEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Row callbacks. onRename is wired only for folders when status is not 4, onDetail only for
     * folders, and onDetele only when the delete button is shown.
     */
    public interface onEventListener {
        void onRename(CustomerFolderListGet.File file);

        void onDetele(CustomerFolderListGet.File file);

        void onDetail(CustomerFolderListGet.File file);
    }

    private  onEventListener onEventListener;

    ArrayList<String> allPic = new ArrayList<String>();
    /**
     * Last resolved local path. It is shared by all rows and is also written by the background
     * download task.
     */
    String localPath;
    /**
     * A value of 4 hides the rename and delete buttons on every row.
     */
    private int status;
    GridView gridView;
    /**
     * "video_cache" maps a remote URL to the path of its downloaded file. An empty string marks an
     * entry whose file was found missing.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Thumbnail path last read from the "video_pic" preferences in asyncloadImage.
     */
    private String localPathPic = null;
    boolean fixColumn = false;
    //item的高度
    int heighPixel = 200;
    /**
     * "video_pic" maps a video URI to a thumbnail file path. It is handed to ImageUtils before
     * each thumbnail is generated.
     */
    SharedPreferences sharedPreferencesPic;
    SharedPreferences.Editor editorPic;

    DDZApplication ddzApplication;
    DDZHardwareInfo ddzHardwareInfo;

    /**
     * The cast on getApplicationContext requires the application class to be DDZApplication;
     * otherwise construction throws ClassCastException.
     */
    public CustomerFileAdapter(Context context, List<CustomerFolderListGet.File> datas, int layoutId, int status) {

        super(context, datas, layoutId);
        this.status = status;
        sharedPreferences = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sharedPreferencesPic = context.getSharedPreferences("video_pic", Context.MODE_PRIVATE);
        editorPic = sharedPreferences.edit();
        ddzApplication = ((DDZApplication)context.getApplicationContext());
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
    }

    /**
     * Binds one row. Folder rows and file rows are handled separately, and the delete button is
     * then set up the same way for both.
     */
    @Override
    public void convert(ViewHolder holder, CustomerFolderListGet.File item, int position) {
        final ImageView iv_image = (ImageView) holder.getView(R.id.iv_localpic_file);
        final FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl_video_sign);
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_content);
        holder.setText(R.id.tv_localpic_filename, item.name);
        // addTime is passed to Date(long), so it is read as epoch milliseconds.
        holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd HH:mm"));
        if (item.isFolder) {
            Glide.with(context).load(R.drawable.ic_common_file_blue).into(iv_image);
            // With status 4 the rename button is hidden and no rename listener is attached.
            if (status == 4) {
                holder.getView(R.id.tv_rename).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_rename).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        onEventListener.onRename(item);
                }
            });
            }
            holder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEventListener.onDetail(item);
                }
            });
        } else {
            // A src of 0 means the row shows content from url; a nonzero src is used directly as a
            // drawable resource id for the icon.
            if(item.src == 0){
                // With a null or empty url, this branch sets neither an image nor a click handler.
                if(item.url != null && item.url.length() > 0) {
                    // Videos, meaning mp4 or 3gp extensions, show the video marker frame and a
                    // thumbnail instead of the file itself.
                    if(checkIsVideoFile(item.url)) {
                        if(item.url.startsWith("http")){
                            // Uses the downloaded copy only when the cache entry is non-empty and
                            // the file still exists.
                            if(sharedPreferences.contains(item.url) && !TextUtils.isEmpty(sharedPreferences.getString(item.url, null))){
                                localPath = sharedPreferences.getString(item.url, null);

                                if(localPath != null && localPath.length() >0) {
                                    if(new File(localPath).exists()){
                                        asyncloadImage(iv_image, localPath);
                                        frameLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        // The cached file is gone, so the entry is blanked, the
                                        // thumbnail is built from the URL, and the video is
                                        // downloaded again.
                                        editor.putString(item.url, "");
                                        editor.commit();
                                        asyncloadImage(iv_image, item.url);
                                        frameLayout.setVisibility(View.VISIBLE);
                                        downAndShowVideo(iv_image, item.url);
                                    }
                                }
                            }else{
                                // Nothing is cached yet, so the thumbnail comes from the URL and a
                                // download starts so that later binds find a local file.
                                asyncloadImage(iv_image, item.url);
                                frameLayout.setVisibility(View.VISIBLE);
                                downAndShowVideo(iv_image, item.url);
                            }
                        }else{
                            // Non-http video URLs are treated as local paths and never downloaded.
                            asyncloadImage(iv_image, item.url);
                            frameLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // Non-video content hides the video marker and lets Glide load the url as
                        // an image.
                        frameLayout.setVisibility(View.GONE);
                        Glide.with(context)
                                .load(item.url)
                                .into(iv_image);
                    }
                    iv_image.setVisibility(View.VISIBLE);
                    // Opens the detail viewer with a one-element list holding the same ImageIcon
                    // passed as the current item; isImg is set to true for videos too.
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<ImageIcon> imageIcons = new ArrayList<>();
                            ImageIcon imageIcon = new ImageIcon();
                            imageIcon.isImg = true;
                            imageIcon.url = item.url;
                            imageIcons.add(imageIcon);
                            Intent intent = new Intent(context, ImageIconDetailActivity.class);
                            intent.putExtra("PARCELABLE_ARRAYLIST", imageIcons);
                            intent.putExtra("PARCELABLE", imageIcon);
                            context.startActivity(intent);
                        }
                    });
                }
            }else if(item.src != 0){
                iv_image.setImageDrawable(context.getResources().getDrawable(item.src));
                // Without an extension the row gets no click action. Clearing the listener matters
                // because a recycled row may still hold an earlier one.
                if(item.ext !=null && item.ext.length() >0){
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Audio follows the same cache check as video. An existing local copy
                            // plays at once; otherwise downAndShowVideo downloads the file and
                            // posts message 111, which plays it.
                            if (checkIsAudioFile(item.url)) {
                                if (item.url.startsWith("http")) {
                                    if (sharedPreferences.contains(item.url) && !TextUtils.isEmpty(sharedPreferences.getString(item.url, null))) {
                                        localPath = sharedPreferences.getString(item.url, null);
                                        if (localPath != null && localPath.length() > 0) {
                                            if (new File(localPath).exists()) {
                                                playerAudio(iv_image, localPath);
                                            } else {
                                                editor.putString(item.url, "");
                                                editor.commit();
                                                downAndShowVideo(iv_image, item.url);
                                            }
                                        }
                                    } else {
                                        downAndShowVideo(iv_image, item.url);
                                    }
                                } else {
                                    // Non-http audio paths are played directly as local files.
                                    playerAudio(iv_image, item.url);
                                }
                            } else {
                                // An extension equal to this literal opens the quote screen with
                                // the url; any other extension goes to
                                // DDZReadFiles.showAttachment.
                                if ("ksbj".equals(item.ext)) {
                                    Intent intent = new Intent(context, QuoteGenerateSuccessActivity.class);
                                    intent.putExtra("SEND_QUOTEURL", item.url);
                                    intent.putExtra("FRAGMENT_TITLE", "报价详情");
                                    context.startActivity(intent);
                                }else{
                                    (new DDZReadFiles()).showAttachment(context, item.ext, item.url, item.name);
                                }
                            }
                        }
                    });
                } else {
                    relativeLayout.setOnClickListener(null);
                }
            }
            // File rows never show rename, and their size label comes from getFormatSize.
            holder.getView(R.id.tv_rename).setVisibility(View.GONE);
            holder.setText(R.id.tv_numandsize, getFormatSize(item.size));
        }
        // Delete is shown only when status is not 4 and the right check for "C509" passes;
        // otherwise it is hidden.
        if (status == 4) {
            holder.getView(R.id.tv_delete).setVisibility(View.GONE);
        } else {
            if(ddzApplication.getDdzRight().checkRight("C509") == false){
                holder.getView(R.id.tv_delete).setVisibility(View.GONE);
            }else{
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEventListener.onDetele(item);
                    }
                });
                holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
            }
        }
    }

    //指定单位的大小
    public static String getFormatSize(double size) {
        // Divides by 1024 at each unit step and stops at the first unit whose next step is below
        // 1. Example: 1536 gives kiloByte 1.5 and megaByte about 0.0015, so the result is
        // "1.50KB". Example: 500 gives kiloByte 0.49, so the result is "500.0Byte", because a
        // double concatenates with ".0".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString lets the BigDecimal hold the printed decimal rather
            // than the exact binary value, and HALF_UP rounds it to two places.
            BigDecimal result1 = new BigDecimal(Double
                    .toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double
                    .toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double
                    .toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // At terabyte size and above the BigDecimal is built straight from the double, and the
        // result is still rounded to two places.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    private boolean checkIsVideoFile(String path) {
        // The extension is the text after the last dot, lowercased, so "clip.MP4" gives "mp4".
        // With no dot, lastIndexOf returns -1 and the whole string is compared. A query string
        // stays in the extension, so "a.mp4?x=1" gives "mp4?x=1" and fails the test.
        String end = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (end.equals("mp4") || end.equals("3gp")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkIsAudioFile(String path) {
        // An empty or null path returns false before substring is reached.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String end = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (end.equals("mp3") || end.equals("aac") || end.equals("wav")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The player used for the last playback, which is stopped before a new one starts.
     */
    AudioRecoderUtils mAudioRecoderUtils;

    /**
     * Records the path, stops any previous playback, and wires the singleton player's callbacks to
     * post message 883: arg1 1 on start, and 0 on stop or exception. It then opens the file and
     * sets a completion listener that calls stopPlayer.
     */
    public void playerAudio(final ImageView iv_show, String filePath) {
        isPlayingPath = filePath;
        if (mAudioRecoderUtils != null) {
            mAudioRecoderUtils.stopPlayer();
        }
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();

        mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
            @Override
            public void startPlayer() {
                Log.e("DDZTAG", "startPlayer:开始播放了");
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 1;
                message.obj = iv_show;
                handler.sendMessage(message);
            }

            @Override
            public void stopPlayer() {
                Log.e("DDZTAG", "startPlayer:停止播放了");
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 0;
                message.obj = iv_show;
                handler.sendMessage(message);
            }

            @Override
            public void onException() {
                Log.e("DDZTAG", "startPlayer:播放出异常了");
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 0;
                message.obj = iv_show;
                handler.sendMessage(message);
            }
        });
        mAudioRecoderUtils.openPlayer(filePath);
        // Registered after openPlayer, on whatever MediaPlayer getMediaPlayer returns at that
        // moment.
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAudioRecoderUtils.stopPlayer();
            }
        });
    }

    /**
     * Holds the path most recently passed to playerAudio; this class writes it only there.
     */
    public String isPlayingPath = null;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter. Timer and pool threads post through it so that view changes happen on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // a downloaded audio file is ready to play
                    ImageView iv_play = (ImageView) msg.obj;
                    String downloadedPath = msg.getData().getString("url");
                    playerAudio(iv_play, downloadedPath);
                    break;
                // Draws one animation frame: arg1 values 0, 1 and 2 select the three frames, and
                // any other value shows the finished icon.
                case 555:
                    int isPlaying = msg.arg1;
                    ImageView iv_show = (ImageView) msg.obj;
                    switch (isPlaying) {
                        case 0:
                            iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish0));
                            break;
                        case 1:
                            iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish1));
                            break;
                        case 2:
                            iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish2));
                            iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                        default:
                            iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                    }
                    break;
                // Starts or stops the playing animation, depending on arg1 from the player
                // callbacks.
                case 883:
                    int isPlayingMsg = msg.arg1;
                    ImageView iv_show1 = (ImageView) msg.obj;
                    switch (isPlayingMsg) {
                        case 1:
                            // Starting at 3 means the first tick increments to 4 and shows frame 4
                            // % 3 = 1. Later ticks show 2, 0, 1 and so on, every 500 ms with no
                            // initial delay.
                            mTimeCount = 3;
                            if (mTimer == null) {
                                mTimer = new Timer();
                            }
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's thread, so it only counts and posts; the
                                    // frame is drawn by handler case 555.
                                    mTimeCount++;
                                    Message message = Message.obtain();
                                    message.what = 555;
                                    message.arg1 = mTimeCount % 3;
                                    message.obj = iv_show1;
                                    handler.sendMessage(message);
                                }
                            }, 0, 500);
                            break;
                        // Cancels the timer and posts arg1 9, which falls to the default branch of
                        // case 555 and shows the finished icon.
                        default:
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            Message message = Message.obtain();
                            message.what = 555;
                            message.arg1 = 9;
                            message.obj = iv_show1;
                            handler.sendMessage(message);
                            break;
                    }
                    break;

            }
        }
    };

    /**
     * On the pool executor, issues a GET with 2-second connect and read timeouts and buffers the
     * whole body in memory. It writes the body to the btsCache folder under the app's external
     * Pictures directory and records url to path in "video_cache". A non-200 response does
     * nothing, and exceptions are only printed.
     */
    public void downAndShowVideo(ImageView imageView, String url) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url1 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        byte[] bytes = new byte[1];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(bos);
                        // Reads one byte per call until read returns -1 or 0 at the end of the
                        // stream.
                        while (0 < is.read(bytes)) {
                            bufferedOutputStream.write(bytes);
                        }
                        bufferedOutputStream.close();

                        File dir = new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) +File.separator + "download"+File.separator + "btsCache");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String directoryStr = dir.getAbsolutePath();
                        // The file name is the text after the last slash, so a URL ending in
                        // /v/a.mp4 is saved as btsCache/a.mp4.
                        String[] fileNameArray = url.split("/");
                        String fileName = directoryStr + File.separator + fileNameArray[fileNameArray.length - 1];
                        File file = new File(fileName);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        byte[] fileBytes = bos.toByteArray();
                        fileOutputStream.write(fileBytes);
                        fileOutputStream.close();
                        conn.disconnect();
                        // commit writes synchronously, which is acceptable here because this runs
                        // on a worker thread; later binds find the path through the cache check in
                        // convert.
                        editor.putString(url, fileName);
                        editor.commit();
                        localPath = fileName;
                        // Only audio suffixes trigger playback, handed to the main handler as
                        // message 111 together with the row's ImageView.
                        if(localPath.endsWith("mp3") || localPath.endsWith("aac") || localPath.endsWith("wav")) {
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", localPath);
                            message.what = 111;
                            message.obj = imageView;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        ddzApplication.getPoolExecutor().execute(task);
    }

    /**
     * Shows a video thumbnail. If "video_pic" holds an existing file for the URI, it is decoded
     * immediately on the calling thread. Otherwise the thumbnail is generated on the pool and
     * delivered through a Handler made for this call. An entry that is present but empty leaves
     * the image unchanged.
     */
    private void asyncloadImage(final ImageView imageView, final String uri) {

        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The bitmap may be null if thumbnail generation returned nothing; it is set
                // anyway.
                if (msg.what == 1) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (imageView != null && uri != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

            }
        };

        if(sharedPreferencesPic.contains(uri)){
            localPathPic = sharedPreferencesPic.getString(uri, null);

            if(localPathPic != null && localPathPic.length() >0) {
                if(new File(localPathPic).exists()){
                    imageView.setImageBitmap(BitmapFactory.decodeFile(localPathPic));
                }else{
                    // The recorded thumbnail file no longer exists, so it is regenerated in the
                    // background.
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (uri != null) {
                                    Bitmap bitmap = null;
                                    if (uri.startsWith("http")) {
                                        // The "video_pic" preferences are handed to ImageUtils
                                        // before each thumbnail call. Remote URIs use
                                        // getVideoThumbnailUrl; anything else is treated as a
                                        // local path.
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                                    } else {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitmap = ImageUtils.getVideoThumbnail(uri);
                                    }
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = bitmap;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    ddzApplication.getPoolExecutor().execute(task);
                }
            }
        }else {
            // No thumbnail has been recorded for this URI, so it is generated in the same way as
            // the missing-file case.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (uri != null) {
                            Bitmap bitmap = null;
                            if (uri.startsWith("http")) {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                            } else {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitmap = ImageUtils.getVideoThumbnail(uri);
                            }

                            Message message = new Message();
                            message.what = 1;
                            message.obj = bitmap;
                            mHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ddzApplication.getPoolExecutor().execute(task);
        }
    }



}
