/*
 * Binds course items into list rows and reacts to taps on them: it shows images or video
 * placeholders, plays audio with an animated icon, and downloads remote files into a local cache.
 * For each item, convert takes one of two paths. With no drawable resource (src == 0) it shows a
 * video placeholder or a Glide-loaded image, and a tap opens an image detail screen. Otherwise it
 * shows the resource drawable, and a tap plays audio, opens a quote screen or passes the file to
 * an attachment viewer. The "video_cache" preferences map remote URLs to downloaded file paths and
 * are read and written by convert, the tap handlers and downAndShowVideo. Playback state reaches
 * the icon through the handler: playerAudio's listener posts 883 messages, which start or stop a
 * Timer that posts 555 animation frames.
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
import android.widget.TextView;

import com.elberio.platform.business.util.ATADateUtils;
import com.bumptech.glide.Glide;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.jasondata.KnowledgeCourse;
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

public class KnowledgeCourseListAdapter extends CommonSwipeRecycleViewAdapter<KnowledgeCourse> {

    /**
     * Last local path read from or written to the cache; the row binder, tap handlers and download
     * thread all overwrite this single shared field.
     */
    String localPath ;
    ArrayList<String> allPic = new ArrayList<String>();
    GridView gridView;
    /**
     * Thumbnail path last read from the "video_pic" preferences by asyncloadImage.
     */
    private String localPathPic = null ;

    boolean fixColumn = false;
    int heighPixel = 200;

    /**
     * Called with the item at the start of every tap handler, without a null check, so it must be
     * set before any row is tapped.
     */
    private onEventListener onEventListener;
    AudioRecoderUtils mAudioRecoderUtils;


    public void setOnEventListener(KnowledgeCourseListAdapter.onEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the adapter. Code 111 plays a
     * downloaded file, 555 shows one animation frame, and 883 starts or stops the frame timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by downAndShowVideo after a download, so playback starts here rather than
                // on the pool thread.
                case 111:
                    ImageView image = (ImageView) msg.obj;
                    String url = msg.getData().getString("url");
                    playerAudio(image, url);
                    break;
                case 555:
                    int time2 = msg.arg1;
                    ImageView b = (ImageView) msg.obj;
                    // arg1 picks the frame. 0 and 1 show their own frames. 2, and any other value
                    // such as the 9 sent on stop, end on the plain ic_record_finish icon.
                    switch (time2) {
                        case 0:
                            b.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish0));
                            break;
                        case 1:
                            b.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish1));
                            break;
                        case 2:
                            b.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish2));
                            b.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                        default:
                            b.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                    }
                    break;
                case 883:
                    int time = msg.arg1;
                    ImageView iv_show = (ImageView) msg.obj;
                    // arg1 1 means playback started. The count is reset to 3, so the first tick
                    // gives 4 % 3 = 1, and frames then cycle 1, 2, 0, 1 every 500 ms from the
                    // first tick, which runs at once.
                    if (time == 1) {
                        mTimeCount = 3;
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mTimeCount++;
                                Message message = Message.obtain();
                                message.what = 555;
                                // The TimerTask runs on the Timer's own thread, so the frame is
                                // forwarded to the handler instead of touching the view here.
                                message.arg1 = (mTimeCount) % 3;
                                message.obj = iv_show;
                                handler.sendMessage(message);
                            }
                        }, 0, 500);
                    } else {
                        // A cancelled Timer cannot schedule again, so it is nulled and the next
                        // start creates a new one. The follow-up 555 with arg1 9 resets the icon
                        // to its idle drawable.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        Message message = Message.obtain();
                        message.what = 555;
                        message.arg1 = 9;
                        message.obj = iv_show;
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    };


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferencesPic;
    SharedPreferences.Editor editorPic;

    DDZApplication ddzApplication;

    DDZHardwareInfo ddzHardwareInfo;

    /**
     * Opens the "video_cache" preferences, which map a remote URL to the path of its downloaded
     * copy, and the "video_pic" preferences used for thumbnails. It also takes the application
     * object, whose thread pool runs the downloads.
     */
    public KnowledgeCourseListAdapter(Context context, List<KnowledgeCourse> mDatas, int layoutId, boolean showUserName) {
        super(context, mDatas, layoutId);
        this.showUserName = showUserName;
        sharedPreferences = context.getSharedPreferences("video_cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        sharedPreferencesPic = context.getSharedPreferences("video_pic", Context.MODE_PRIVATE) ;
        editorPic = sharedPreferences.edit();
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
    }

    /**
     * Field initializers run before the constructor body, so the value passed to the constructor
     * overrides this default.
     */
    private boolean showUserName = false;

    @Override
    public void convert(final ViewHolder helper, final KnowledgeCourse item, int position) {
        final ImageView iv_image = (ImageView) helper.getView(R.id.iv_localpic_file);
        final FrameLayout videoSign = (FrameLayout) helper.getView(R.id.fl_video_sign) ;
        final RelativeLayout content = (RelativeLayout) helper.getView(R.id.rl_content);
        content.setOnClickListener(null);
        helper.setText(R.id.tv_filename, item.title);
        helper.setText(R.id.tv_num, item.num + "人已看");
        // item.time is passed to Date(long), so it is read as epoch milliseconds and shown as
        // yyyy-MM-dd.
        helper.setText(R.id.tv_time, "发布时间:" + ATADateUtils.getStrTime(new Date(item.time), "yyyy-MM-dd"));


        TextView tvUserName = (TextView) helper.getView(R.id.tv_userName);
        if (showUserName) {
            tvUserName.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_userName, "发布人:" + (item.userName == null? "" : item.userName));
        } else {
            tvUserName.setVisibility(View.GONE);
        }
        // A zero src means the item has no icon resource and is shown from its URL as an image or
        // video.
        if(item.file.src == 0){
            if(item.file.url != null && item.file.url.length() > 0){
                // Every video branch shows the ic_show_video placeholder and hides the video sign;
                // they differ only in cache bookkeeping.
                if(checkIsVideoFile(item.file.url)){
                    if (item.file.url.startsWith("http")){
                        if (sharedPreferences.contains(item.file.url)){
                            localPath = sharedPreferences.getString(item.file.url, null) ;
                            if(localPath != null && localPath.length() > 0 ){
                                if(new File(localPath).exists()){
                                    // 存在
                                    iv_image.setImageResource(R.drawable.ic_show_video);
                                    videoSign.setVisibility(View.GONE);
                                }else{
                                    // 不存在
                                    editor.putString(item.file.url,"");
                                    editor.commit();
                                    iv_image.setImageResource(R.drawable.ic_show_video);
                                    videoSign.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            iv_image.setImageResource(R.drawable.ic_show_video);
                            videoSign.setVisibility(View.GONE);
                        }
                    }else{
                        iv_image.setImageResource(R.drawable.ic_show_video);
                        videoSign.setVisibility(View.GONE);
                    }
                }else{
                    videoSign.setVisibility(View.GONE);
                    // Any non-video URL is loaded straight into the row by Glide.
                    Glide.with(context).load(item.file.url).into(iv_image);
                }
                iv_image.setVisibility(View.VISIBLE);
                // The tap opens the detail screen with a one-element list holding the same icon
                // that is passed as the current one.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEventListener.onDetail(item);
                        ArrayList imgage_list = new ArrayList();
                        ImageIcon icon = new ImageIcon() ;
                        icon.isImg = true ;
                        icon.url = item.file.url ;
                        imgage_list.add(icon);
                        // 图片集，当前图片
                        Intent intent = new Intent(context, ImageIconDetailActivity.class);
                        intent.putExtra("PARCELABLE_ARRAYLIST", imgage_list);
                        intent.putExtra("PARCELABLE", icon);
                        context.startActivity(intent);
                    }
                });
            }
        }else{
            if (item.file.src != 0) {
                // For non-zero src the value is used as a drawable resource id. Taps are handled
                // only when the file has an extension type.
                iv_image.setImageDrawable(context.getResources().getDrawable(item.file.src));
                if (item.file.ext != null && item.file.ext.length() > 0) {
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEventListener.onDetail(item);
                            // Remote audio plays from its cached copy when that file exists. A
                            // missing or empty cache entry triggers a download, which plays the
                            // file through message 111 when it finishes. Non-http paths are played
                            // directly.
                            if (checkIsAudioFile(item.file.url)) {
                                if (item.file.url.startsWith("http")){
                                    if (sharedPreferences.contains(item.file.url)){
                                        localPath = sharedPreferences.getString(item.file.url, null) ;
                                        if(localPath != null && localPath.length() > 0 ){
                                            if(new File(localPath).exists()){
                                                // 存在
                                                playerAudio(iv_image,localPath);
                                            }else{
                                                // 不存在
                                                editor.putString(item.file.url,"");
                                                editor.commit();
                                                downAndShowVideo(iv_image, item.file.url);
                                            }
                                        }else{
                                            downAndShowVideo(iv_image, item.file.url);
                                        }
                                    }else{
                                        downAndShowVideo(iv_image, item.file.url);
                                    }
                                }else{
                                    playerAudio(iv_image,item.file.url) ;
                                }
                            }else if("ksbj".equals(item.file.ext)){// 报价详情
                                Intent intent = new Intent(context,QuoteGenerateSuccessActivity.class) ;
                                intent.putExtra("SEND_QUOTEURL",item.file.url) ;
                                intent.putExtra("FRAGMENT_TITLE","报价详情") ;
                                context.startActivity(intent);
                            }  else {
                                // 其他文件详情查看
                                DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                ddzReadFiles.showAttachment(context, item.file.ext, item.file.url, item.file.name);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * 格式化文件大小
     */
    public static String getFormatSize(double size) {
        // Divides by 1024 step by step and returns the first unit whose value is under one of the
        // next unit, rounded half-up to two places. For example, 1536 gives kiloByte 1.5 and
        // megaByte about 0.0015, so the result is "1.50KB". 500 gives "500.0Byte", because the
        // double is concatenated as is.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Converting through Double.toString gives BigDecimal the shortest decimal form of the
            // double, not its full binary expansion.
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
        // This branch builds the BigDecimal from the raw double; the two-place rounding hides most
        // of the binary expansion.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    private boolean checkIsVideoFile(String path) {
        // The extension is the text after the last dot, lower-cased. With no dot, lastIndexOf
        // returns -1, so the whole string is compared. For example, "clip.MP4" gives "mp4", which
        // is a video. A null path throws, so callers check it first.
        String name = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        boolean vedio = false ;

        if (name.equals("mp4") || name.equals("3gp")) {
            vedio = true ;
        }
        return vedio ;
    }

    private boolean checkIsAudioFile(String path) {
        // A null or empty path is never treated as audio. Otherwise only mp3, aac and wav
        // extensions, in any case, count.
        boolean isEmpty = TextUtils.isEmpty(path);
        boolean audio = false ;
        if (!isEmpty) {
            String name = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();

            if (name.equals("mp3") || name.equals("aac") || name.equals("wav")) {
                audio = true ;
            }

        }
        return audio ;
    }




    /**
     * 播放音频
     */
   public String isPlayingPath = null ;
    private int mTimeCount ;
    private Timer mTimer ;
    /**
     * Stops any earlier playback and installs a listener that turns start, stop and error
     * callbacks into 883 messages for this row's icon, so the animation runs on the handler. The
     * completion listener is attached after openPlayer, to whatever player getMediaPlayer returns
     * at that point, and calls stopPlayer on the utility when the file ends.
     */
    public void playerAudio(ImageView iv_show,String path){
        isPlayingPath = path ;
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
        //开始播放录音：
        mAudioRecoderUtils.openPlayer(path);
        //播放结束后停止播放
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAudioRecoderUtils.stopPlayer();
            }
        });
    }
    /**
     * 下载文件到本地缓存，音频下载完成后播放
     */
    public void downAndShowVideo(final ImageView image, final String path) {
        // Runs on the application thread pool. It makes a GET with 2-second connect and read
        // timeouts and acts only on HTTP 200. The whole body is buffered in memory and then
        // written to the app's external Pictures/download/btsCache directory. Any failure is only
        // printed, so no message is sent and the icon stays as it is.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(2000);
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        byte[] buffer = new byte[1];
                        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                        BufferedOutputStream stream = new BufferedOutputStream(byteStream);
                        while (inputStream.read(buffer) > 0) {
                            stream.write(buffer);
                        }
                        stream.close();
                        String sdcard = null;
                        // mkdirs creates any missing parent directories of the cache path.
                        sdcard = DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "download" + File.separator + "btsCache";
                        File file = new File(sdcard);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String destPath = file.getAbsolutePath();
                        // The file name is the last segment of the URL path, so a URL ending in
                        // "/audio/clip.mp3" is saved as clip.mp3 in the cache directory.
                        String[] parts = path.split("/");
                        String lastSegment = parts[parts.length - 1];
                        destPath = destPath + File.separator + lastSegment;
                        File video = new File(destPath);
                        FileOutputStream fileOutputStream = new FileOutputStream(video);
                        fileOutputStream.write(byteStream.toByteArray());
                        fileOutputStream.close();
                        conn.disconnect();
                        // The URL is recorded against the saved path, so convert and later taps
                        // find the local copy instead of downloading again.
                        editor.putString(path, destPath);
                        editor.commit();
                        localPath = destPath;
                        // This extension test is case-sensitive. Only audio files are handed to
                        // the handler for playback; other downloads are just cached.
                        if (destPath.endsWith("mp3") || destPath.endsWith("aac") || destPath.endsWith("wav")) {
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", destPath);
                            message.what = 111;
                            message.obj = image;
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
        ddzApplication.getPoolExecutor().execute(runnable);
    }

    /**
     * Tap handlers call onDetail with the row's item before doing their own action.
     */
    public interface onEventListener {
        void onDetail(KnowledgeCourse kc);

    }

    /**
     * Loads a video thumbnail into the view. A "video_pic" entry that points to an existing file
     * is decoded at once on the calling thread. A missing file or a missing key makes ImageUtils
     * build the thumbnail on the pool, using the URL variant for http sources. A key mapped to an
     * empty value leaves the image as it is.
     */
    private void asyncloadImage(final ImageView imageView, final String uri) {

        // Bound to the calling thread's looper; it applies the bitmap sent with what == 1 from the
        // worker thread.
        final Handler mHandler = new Handler() {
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
        if(sharedPreferencesPic.contains(uri)){
            localPathPic = sharedPreferencesPic.getString(uri,null) ;
            if (localPathPic != null && localPathPic.length() > 0 ){
                if(new File(localPathPic).exists()){// 是否存在
                    imageView.setImageBitmap(BitmapFactory.decodeFile(localPathPic));
                }else{//解析
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = null;
                                if (uri != null) {
                                    if (uri.startsWith("http")) {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic) ;
                                        bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                                    } else {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic) ;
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
                    ddzApplication.getPoolExecutor().execute(runnable);
                }
            }
        }else{
            //创建子线程
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = null;
                        if (uri != null) {
                            if (uri.startsWith("http")) {
                                ImageUtils.setSharePreferences(sharedPreferencesPic) ;
                                bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                            } else {
                                ImageUtils.setSharePreferences(sharedPreferencesPic) ;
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
            ddzApplication.getPoolExecutor().execute(runnable);
        }
    }


}
