/*
 * Binds each customer attachment to a list row: in mode 5 it fills name, tag, date, size and
 * remark and wires delete and edit taps to the onEventListener, then shows either a media preview
 * or a type icon. Remote video and audio files are fetched on the application's pool executor, and
 * their local paths are kept in the "video_cache" preferences under the URL. Video thumbnails are
 * looked up through the "video_pic" preferences. Background work reports back through Handler
 * messages: a downloaded audio file posts a play request, the player listener posts start and stop
 * events, and a Timer posts frames that animate the speaker icon. One player reference, one Timer
 * and the localPath field serve all rows.
 */
package com.landavel.bts.ui.adapter;

import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;

import com.elberio.platform.business.util.ATADateUtils;
import com.bumptech.glide.Glide;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZReadFiles;
import com.landavel.bts.business.util.ImageUtils;
import com.landavel.bts.ui.form.CustomerFolderRemarkListGet;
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
 * Rows are CustomerFolderRemarkListGet.File items; status and mode, fixed at construction, decide
 * which info and action views every row shows.
 */
public class CustomerFileEditAndRemarkAdapter extends CommonSwipeRecycleViewAdapter<CustomerFolderRemarkListGet.File> {
    /**
     * Compared with 4 in convert, where 4 hides the whole operation bar on every row.
     */
    private int status;
    /**
     * Only mode 5 shows the info and operation sections; any other value hides both.
     */
    private int mode;
    /**
     * Drives the speaker-icon animation; it is created on a start event and cancelled and set to
     * null on stop, so null means no animation is running.
     */
    private Timer mTimer;
    private onEventListener onEventListener;
    /**
     * Reset to 3 on each start and incremented on every tick; its value modulo 3 picks the
     * animation frame.
     */
    private int mTimeCount;
    DDZHardwareInfo ddzHardwareInfo;
    DDZApplication ddzApplication;
    /**
     * Scratch value shared by convert, the tap handlers and the download thread; each use writes
     * it just before reading it, so it carries no lasting per-row meaning.
     */
    String localPath;
    AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Written through editor: a finished download stores the saved path under its URL, and a
     * failed fetch removes the key.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Holds thumbnail file paths keyed by media URI; asyncloadImage reads it and hands it to
     * ImageUtils before each extraction.
     */
    SharedPreferences sharedPreferencesPic;
    SharedPreferences.Editor editorPic;
    private String localPathPic = null;
    GridView gridView;

    boolean fixColumn=false;
    int heighPixel=200;

    /**
     * The context's application object is cast to DDZApplication, so it must be that class or the
     * constructor throws. Both preference stores are opened in private mode.
     */
    public CustomerFileEditAndRemarkAdapter(Context context, List<CustomerFolderRemarkListGet.File> list, int layoutId, int status,
                                            int mode) {
        super(context, list, layoutId);
        this.status = status;
        this.mode = mode;
        sharedPreferences = context.getSharedPreferences("video_cache",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sharedPreferencesPic = context.getSharedPreferences("video_pic",
                Context.MODE_PRIVATE);
        editorPic = sharedPreferences.edit();
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
    }

    /**
     * Must be set before a delete or edit view is tapped, because those tap handlers call it
     * without a null check.
     */
    public void setOnEventListener(onEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    @Override
    public void convert(ViewHolder holder, final CustomerFolderRemarkListGet.File item, int i) {
        ImageView iv_image = (ImageView) holder.getView(R.id.iv_localpic_file);
        FrameLayout fl_video = (FrameLayout) holder.getView(R.id.fl_video_sign);
        RelativeLayout rl_content = (RelativeLayout) holder.getView(R.id.rl_content);
        if (mode == 5) {
            holder.setText(R.id.tv_tag, item.tag);
            holder.setText(R.id.tv_localpic_filename, item.name);
            // addTime is read as epoch milliseconds and shown as a date only.
            holder.setText(R.id.tv_time, ATADateUtils.getStrTime(new Date(item.addTime), "yyyy-MM-dd"));
            holder.setText(R.id.tv_numandsize, getFormatSize(item.size));
            // A null remark shows the label with nothing after it.
            holder.setText(R.id.tv_remark, "备注：" + (item.remarks == null ? "" : item.remarks));
            if (status == 4) {
                holder.getView(R.id.rl_ope).setVisibility(View.GONE);
            } else {
                // Delete is shown only when the user holds the "C88" right; the edit tap is wired
                // either way.
                if (!(ddzApplication.getDdzRight().checkRight("C88"))){
                    holder.getView(R.id.ll_delete).setVisibility(View.GONE);//删除附件
                }else{
                    holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onEventListener.onDetele(item);
                        }
                    });
                }
                holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEventListener.onEdit(item);
                    }
                });
            }
        } else {
            holder.getView(R.id.rl_info).setVisibility(View.GONE);
            holder.getView(R.id.rl_ope).setVisibility(View.GONE);
        }


        if (item.src == 0) {
            // A zero src with a null or empty url leaves the row's image and tap listener as they
            // were.
            if (item.url != null && item.url.length() > 0) {
                // Video means an mp4 or 3gp extension, which gets a thumbnail plus the fl_video
                // overlay; any other extension is loaded by Glide as a picture.
                if (checkIsVideoFile(item.url)) {
                    if (item.url.startsWith("http")) {
                        // In "video_cache", an empty value marks a cached file that was found
                        // missing. Such an entry is skipped here until a new download stores a
                        // path or fails and removes the entry.
                        if (sharedPreferences.contains(item.url)) {
                            localPath = sharedPreferences.getString(item.url, null);
                            if (localPath != null && localPath.length() > 0) {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    asyncloadImage(iv_image, localPath);
                                    fl_video.setVisibility(View.VISIBLE);
                                } else {
                                    editor.putString(item.url, "");
                                    editor.commit();
                                    asyncloadImage(iv_image, item.url);
                                    fl_video.setVisibility(View.VISIBLE);
                                    downAndShowVideo(iv_image, item.url);
                                }
                            }
                        } else {
                            // First sight of this URL: the thumbnail comes from the network and
                            // the file is cached. The download plays nothing, since mp4 and 3gp
                            // fail its audio suffix test.
                            asyncloadImage(iv_image, item.url);
                            fl_video.setVisibility(View.VISIBLE);
                            downAndShowVideo(iv_image, item.url);
                        }
                    } else {
                        // A non-http path is treated as local and only needs a thumbnail.
                        asyncloadImage(iv_image, item.url);
                        fl_video.setVisibility(View.VISIBLE);
                    }
                } else {
                    fl_video.setVisibility(View.GONE);
                    Glide.with(context).load(item.url).into(iv_image);
                }
                iv_image.setVisibility(View.VISIBLE);
                rl_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping opens ImageIconDetailActivity with an entry for every item in
                        // the list plus this item as the one to show; items with a drawable src
                        // are flagged as non-images.
                        ImageIcon chartIcon = new ImageIcon();
                        chartIcon.isImg = true;
                        chartIcon.url = item.url;
                        ArrayList imageIconArr = new ArrayList();
                        for (CustomerFolderRemarkListGet.File pictureItem : list) {
                            ImageIcon imageIcon = new ImageIcon();
                            if (pictureItem.src == 0) {
                                imageIcon.isImg = true;
                            } else {
                                imageIcon.isImg = false;
                            }
                            imageIcon.url = pictureItem.url;
                            imageIconArr.add(imageIcon);
                        }
                        Intent intent = new Intent(context, ImageIconDetailActivity.class);
                        intent.putExtra("PARCELABLE_ARRAYLIST", imageIconArr);
                        intent.putExtra("PARCELABLE", chartIcon);
                        context.startActivity(intent);
                    }
                });
            }
        } else if (item.src != 0) {//其他图标
            // src is used as a drawable resource id, the type icon for a non-visual attachment.
            iv_image.setImageDrawable(ContextCompat.getDrawable(context, item.src));
            // Without an extension the row gets a null tap listener, which clears any listener
            // left on a recycled view.
            if (item.ext != null && item.ext.length() > 0) {
                rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Audio (mp3, aac, wav) plays on tap from the cached file when its stored
                        // path still exists. Otherwise it is downloaded first, and the download's
                        // 111 message starts playback.
                        if (checkIsAudioFile(item.url)) {
                            if (item.url.startsWith("http")) {
                                if (sharedPreferences.contains(item.url)) {
                                    localPath = sharedPreferences.getString(item.url, null);
                                    if (localPath != null && localPath.length() > 0) {
                                        File file = new File(localPath);
                                        if (file.exists()) {
                                            playerAudio(iv_image, localPath);
                                        } else {
                                            // Blanks the stale entry before downloading again, as
                                            // the video branch does.
                                            editor.putString(item.url, "");
                                            editor.commit();
                                            downAndShowVideo(iv_image, item.url);
                                        }
                                    } else {
                                        downAndShowVideo(iv_image, item.url);
                                    }
                                } else {
                                    downAndShowVideo(iv_image, item.url);
                                }
                            } else {
                                // A non-http url goes straight to the player as a local path.
                                playerAudio(iv_image, item.url);
                            }
                        } else {
                            // The "ksbj" extension opens a read-only quote view of the url; any
                            // other extension goes to DDZReadFiles.
                            if ("ksbj".equals(item.ext)) {
                                Intent intent = new Intent(context, QuoteGenerateSuccessActivity.class);
                                intent.putExtra("SEND_QUOTEURL", item.url);
                                intent.putExtra("FRAGMENT_TITLE", "报价详情");
                                intent.putExtra("TYPE", QuoteGenerateSuccessActivity.TYPE_ONLY_LOOK);
                                context.startActivity(intent);
                            } else {
                                DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                ddzReadFiles.showAttachment(context, item.ext, item.url, item.name);
                            }
                        }
                    }
                });
            } else {
                rl_content.setOnClickListener(null);
            }

        }
    }

    /**
     * Row action callbacks; both receive the bound item and are called from the tap listener.
     */
    public interface onEventListener {
        void onDetele(CustomerFolderRemarkListGet.File item);

        void onEdit(CustomerFolderRemarkListGet.File item);
    }

    /**
     * Divides by 1024 until the value is below one unit of the next size, then rounds half-up to
     * two decimals. For example, 1536 gives kiloByte 1.5, so the result is "1.50KB", and 5242880
     * gives "5.00MB". Below 1024 the raw double is concatenated, so 500 yields "500.0Byte".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building from Double.toString keeps BigDecimal from taking the binary expansion of
            // the double, so rounding works on the printed decimal value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Compares the lowercased text after the last dot, so "clip.MP4" matches; a url with no dot is
     * compared whole. url must be non-null.
     */
    private boolean checkIsVideoFile(String url) {
        String extension_localPic = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();//后缀
        if (extension_localPic.equals("mp4") || extension_localPic.equals("3gp")) {
            return true;
        }
        return false;
    }

    private boolean checkIsAudioFile(String url) {
        // Null or empty urls are rejected first, because the tap path can pass an item with no
        // url.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String extension_localPic = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();//后缀
        if (extension_localPic.equals("mp3") || extension_localPic.equals("aac") || extension_localPic.equals("wav")) {
            return true;
        }
        return false;
    }

    /**
     * Set to the path of the latest playback request and not cleared when playback ends.
     */
    public String isPlayingPath = null;


    /**
     * Stops the previous playback, then plays path. It maps the player's start, stop and error
     * callbacks to 883 messages that carry iv_show, so the handler can animate or reset that row's
     * icon.
     */
    public void playerAudio(final ImageView iv_show, String path) {
        isPlayingPath = path;
        //停止上次播放的
        if (mAudioRecoderUtils != null)
            mAudioRecoderUtils.stopPlayer();

        //开始播放
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        // The callbacks only post messages and leave every change to iv_show to the handler's
        // thread.
        mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
            @Override
            public void startPlayer() {
                Log.e("DDZTAG", "startPlayer:开始播放了");
                Message message = Message.obtain();
                message.what = 883;
                // arg1 1 starts the animation timer; stop and error send 0, which cancels it and
                // restores the idle icon.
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
        mAudioRecoderUtils.openPlayer(path);
        // Set after openPlayer, so getMediaPlayer() must return the player that call opened.
        // Completion goes through stopPlayer, the same call used when another row starts playing.
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAudioRecoderUtils.stopPlayer();
            }
        });
    }


    /**
     * Fetches itemUrl on the application's pool executor with 2-second connect and read timeouts
     * and buffers the whole body in memory. It then writes the file to the app-specific
     * Pictures/download/btsCache folder under the URL's last path segment. Video and audio both
     * come through here, and only audio suffixes lead to playback.
     */
    public void downAndShowVideo(final ImageView image, final String itemUrl) {
        Runnable apkDownLoadTask = new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(itemUrl);

                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);

                    conn.connect();
                    int code = conn.getResponseCode();
                    // Any status other than 200 drops the cache key, so the next bind or tap
                    // starts over.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream reader = conn.getInputStream();
                        //下载文件
                        byte[] _b = new byte[1];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        BufferedOutputStream _bos = new BufferedOutputStream(bos);

                        int read = reader.read(_b);
                        while (read > 0) {
                            _bos.write(_b);
                            read = reader.read(_b);
                        }
                        // Closing flushes the BufferedOutputStream into bos before its bytes are
                        // taken below.
                        _bos.close();
                        File savePath = new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "download" + File.separator + "btsCache");
                        if (!savePath.exists()) {
                            savePath.mkdirs();
                        }
                        String abPath = savePath.getAbsolutePath();
                        String[] strPath = itemUrl.split("/");
                        String localPath = abPath + File.separator + strPath[strPath.length - 1];
                        File pathFile = new File(localPath);
                        FileOutputStream fos = new FileOutputStream(pathFile);
                        fos.write(bos.toByteArray());
                        fos.close();
                        conn.disconnect();
                        // Stored only after the file is fully written, so a stored path points to
                        // a complete file.
                        editor.putString(itemUrl, localPath);
                        editor.commit();

                        //显示音频
                        CustomerFileEditAndRemarkAdapter.this.localPath = localPath;
                        // The suffix is checked without the dot, so video downloads end here with
                        // nothing posted.
                        if (localPath.endsWith("mp3") || localPath.endsWith("aac")||localPath.endsWith("wav")) {
                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", localPath);
                            msg.what = 111;
                            msg.obj = image;
                            msg.setData(bundle);
                            // The handler's 111 case calls playerAudio on the handler's thread.
                            handler.sendMessage(msg);
                        }
                    } else {
                        editor.remove(itemUrl);
                        editor.commit();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    editor.remove(itemUrl);
                    editor.commit();
                }
            }

        };
        ddzApplication.getPoolExecutor().execute(apkDownLoadTask);

    }

    /**
     * Shows a video thumbnail for uri. A thumbnail file already stored in "video_pic" is decoded
     * at once; otherwise ImageUtils extracts one on the pool executor and posts it as a what 1
     * message. A key that holds an empty value draws nothing.
     */
    private void asyncloadImage(final ImageView imageView, final String uri) {
        // Bound to the Looper of the thread that calls this method, so the bitmap is set on that
        // thread.
        final android.os.Handler mHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (imageView != null && uri != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        };

        if (sharedPreferencesPic.contains(uri)) {
            localPathPic = sharedPreferencesPic.getString(uri, null);
            if (localPathPic != null && localPathPic.length() > 0) {
                File file = new File(localPathPic);
                if (file.exists()) {
                    // decodeFile runs synchronously on the calling thread.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(localPathPic));
                } else {
                    Runnable thumbTask = new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = null;
                            try {
                                if (uri != null) {
                                    // http URIs go to getVideoThumbnailUrl, and any other string
                                    // goes to getVideoThumbnail as a local path.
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
                    ddzApplication.getPoolExecutor().execute(thumbTask);
                }
            }
        } else {
            // Same extraction as above, for a URI with no stored thumbnail entry.
            Runnable thumbTask = new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        if (uri != null) {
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
            ddzApplication.getPoolExecutor().execute(thumbTask);
        }
    }

    /**
     * Created with the adapter and bound to that thread's Looper; the download task and the Timer
     * ticks post here, so every view change happens on that one thread. 555 sets an animation
     * frame, 111 plays a downloaded file, and 883 starts or stops the animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 555: {
                    int showPicture = msg.arg1;
                    ImageView iv_showVoice = (ImageView) msg.obj;
                    // While audio plays, the frame number is mTimeCount % 3; the 9 sent on stop
                    // falls to default, the idle icon.
                    switch (showPicture) {
                        case 0:
                            iv_showVoice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish0));
                            break;
                        case 1:
                            iv_showVoice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish1));
                            break;
                        case 2:
                            iv_showVoice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish2));
                            iv_showVoice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish));
                            break;
                        default:
                            iv_showVoice.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_record_finish));
                            break;

                    }
                }
                break;
                case 111: {
                        ImageView iv_showVoice = (ImageView) msg.obj;
                        String path = msg.getData().getString("url");
                        playerAudio(iv_showVoice, path);
                }
                break;
                case 883: {
                    int isPlayer = msg.arg1;
                    ImageView imgPath;
                    if (isPlayer == 1) {
                        imgPath = (ImageView) msg.obj;
                        // Starting at 3 means the first tick, which runs at once, gives 4 % 3 = 1;
                        // later ticks give 2, 0, 1 and so on every 500 ms.
                        mTimeCount = 3;
                        // A Timer is created only when none is held; otherwise the held one is
                        // reused.
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mTimeCount++;
                                Message message = Message.obtain();
                                message.what = 555;
                                message.arg1 = mTimeCount % 3;
                                message.obj = imgPath;
                                handler.sendMessage(message);
                            }
                        }, 0, 500);
                    } else {
                        imgPath = (ImageView) msg.obj;

                        // Setting the Timer to null after cancelling lets the next start create a
                        // new one, since a cancelled java.util.Timer cannot schedule tasks again.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        Message message = Message.obtain();
                        message.what = 555;
                        // 9 matches no frame case, so the idle icon is shown.
                        message.arg1 = 9;
                        message.obj = imgPath;
                        handler.sendMessage(message);

                    }
                }
                break;
            }
        }

    };

}
