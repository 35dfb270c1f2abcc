/*
 * Binds a list of ImageIcon items to a GridView of square tiles, shows each as an image, video,
 * audio or file-type icon, and reacts to taps. The constructor sizes the tiles and picks the
 * column count, and convert fills one tile and sets its click handlers. A remote audio file is
 * first downloaded on the application's pool executor and its url-to-path mapping is stored in the
 * "video_cache" preferences. The download thread then posts to the handler, which plays it. During
 * playback a Timer posts frame messages every 500 ms to the same handler, which swaps the tile's
 * icon. The fields localPath, mTimer and mAudioRecoderUtils are shared by all tiles and threads.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.CommonATAAdapter;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.bumptech.glide.Glide;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZReadFiles;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ImageUtils;
import com.landavel.bts.ui.form.ImageIconDetailActivity;
import com.landavel.bts.ui.form.QuoteGenerateSuccessActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 灵活的GridView显示的适配器
// fixColumn=false时，根据heighPixel（正方形的高）和屏幕宽度自动计算列数，保证图标不至于过大。
//      列数最大为5列
public class ImageIconGridViewDynDailyAdapter extends CommonATAAdapter<ImageIcon> {

    /**
     * Last local cache path looked up or written; convert, the click handlers and the download
     * thread all overwrite this one field rather than keeping a path per item.
     */
    String localPath ;
    /**
     * Player from the most recent playerAudio call, kept so the next call can stop it first; null
     * until the first playback.
     */
    AudioRecoderUtils mAudioRecoderUtils;
    /**
     * Frame counter for the playback animation; it is reset to 3 on each start and incremented
     * before use, so the first frame posted is 4 % 3 = 1.
     */
    private int mTimeCount;
    /**
     * Timer driving the playback animation; it is null while nothing plays and is recreated after
     * each stop because a cancelled Timer cannot schedule again.
     */
    private Timer mTimer;
    /**
     * When non-empty, an image tap builds the viewer's list from these urls instead of from the
     * adapter data.
     */
    ArrayList<String> allPic = new ArrayList<>();//所有图片链接
    /**
     * Cached thumbnail path last read by asyncloadImage.
     */
    private String localPathPic = null;
    // 是否固定列数，固定时不根据heighPixel计算列数
    boolean fixColumn = false;
    /**
     * Tile height in pixels, also used as the width unit when deriving the column count; the
     * constructor may shrink it to a fifth of the available width.
     */
    int heighPixel = 200;
    /**
     * Pixels subtracted from the screen width before dividing it into five columns.
     */
    int deductWidthPixel = 10;
    // 传入参数为0代表用默认值
    public ImageIconGridViewDynDailyAdapter(Context context, List data, int layoutId, GridView gridView,boolean fixColumn,
                                            int heighPixel,int deductWidthPixel) {
        // After this call returns, Java runs the field initializers near the end of the class, so
        // the preferences fields read mContext before the body below runs.
        super(context, data, layoutId);
        if(deductWidthPixel != 0){
            this.deductWidthPixel = deductWidthPixel;
        }
        // The grid must be assigned before setAdapter and setNumColumns are called on it; a null
        // grid fails here.
        this.gridView = gridView;
        this.gridView.setAdapter(this);
        this.fixColumn = fixColumn;
        if(heighPixel != 0){
            this.heighPixel = heighPixel;
        }
        // Caches both the application and its hardware info for the column maths and for the
        // executor used by background downloads.
        ddzHardwareInfo = (ddzApplication = (DDZApplication)mContext.getApplicationContext()).getDdzHardwareInfo();
        if(!fixColumn){
            if(ddzApplication.getDdzHardwareInfo().isHasScreenSize()){
                // 实现每行的列数根据手机尺寸增加或减少的效果
                int columnCount = ddzHardwareInfo.getScreenWidth()/this.heighPixel;
                if(columnCount > 5){
                    // Prefers the grid's real width when no deduction was given, but a grid that
                    // has not been laid out yet reports 0 and falls through to the screen width.
                    if(deductWidthPixel == 0 && gridView !=null && gridView.getWidth()> 0){
                        this.heighPixel = gridView.getWidth()/5;
                    }else{
                        // Example: (1440 - 10) / 5 = 286 px per tile, so five tiles plus the
                        // deducted margin fill the screen.
                        this.heighPixel = (ddzHardwareInfo.getScreenWidth() - deductWidthPixel)/5;
                    }
                    columnCount = 5;
                }
                // Without a known screen size, or with fixColumn set, the column count is left as
                // the layout defines it.
                this.gridView.setNumColumns(columnCount);
            }
        }
    }

    @Override
    public void convert(ViewATAHolder holder, final ImageIcon item, final int position) {
        final FrameLayout imageIconLayout = holder.getView(R.id.fl_imageicon);
        final FrameLayout gridItemLayout = holder.getView(R.id.fl_griditem);
        ImageView iv_image = holder.getView(R.id.iv_image);
        TextView tv_tag = holder.getView(R.id.tv_tag);
        LinearLayout ll_stork = holder.getView(R.id.ll_stork);
        TextView tv_title = holder.getView(R.id.tv_title);
        final FrameLayout deleteImageView = holder.getView(R.id.fl_delete);
        final FrameLayout fl_video_sign = holder.getView(R.id.fl_video_sign);
        // 设置布局的高
        ViewGroup.LayoutParams layoutParams = imageIconLayout.getLayoutParams();
        // Every tile gets the same height, the square size derived in the constructor.
        layoutParams.height = heighPixel;
        imageIconLayout.setLayoutParams(layoutParams);
        // The add button tile only shows its dashed frame and title; it returns before any click
        // handler is set, so taps on it are handled elsewhere.
        if(item.isAddBtn){
            gridItemLayout.setVisibility(View.GONE);
            ll_stork.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.GONE);
            fl_video_sign.setVisibility(View.GONE);
            tv_title.setText(item.addTitle);
            return;
        }else{
            gridItemLayout.setVisibility(View.VISIBLE);
            ll_stork.setVisibility(View.GONE);
            // A file-type icon of 0 is treated as "no special type", which makes the item an
            // image; any non-zero icon makes it a file tile.
            item.icRes = DDZTypes.getExtIc(item.ext);
            if(item.icRes == 0){
                item.isImg = true;
            }else{
                item.isImg = false;
            }

            if(item.isImg){
                // 如果是存在一个在其他地方的图片url，需要进行异步下载显示
                if(item.url != null && item.url.length() > 0){
                    // Videos are recognised by url extension (mp4 or 3gp), whatever the item's ext
                    // says.
                    if(checkIsVideoFile(item.url)){
                        if(item.url.startsWith("http")){
                            // For a remote video the cache decides the download sign: a cached
                            // file that still exists hides the sign; a stale entry is blanked and
                            // the sign is shown. An entry that is already empty changes neither
                            // the image nor the sign.
                            if(sharedPreferences.contains(item.url)){
                                // 拿出来本地缓存路径
                                localPath = sharedPreferences.getString(item.url,null);
                                if(localPath != null && localPath.length()>0){
                                    if(new File(localPath).exists()){
                                        // 设置缩略图
                                        iv_image.setImageResource(R.drawable.ic_show_video);
                                        fl_video_sign.setVisibility(View.GONE);
                                    }else{
                                        // Blanking rather than removing the key keeps contains()
                                        // true, so later binds take the empty-path branch.
                                        editor.putString(item.url,"");
                                        editor.commit();
                                        // 设置下载图片标识
                                        fl_video_sign.setVisibility(View.VISIBLE);
                                    }
                                }

                            }else{
                                // 设置缩略图
                                iv_image.setImageResource(R.drawable.ic_show_video);
                                // 设置下载图片标识
                                fl_video_sign.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // 设置缩略图
                            iv_image.setImageResource(R.drawable.ic_show_video);
                            // 设置下载图片标识
                            fl_video_sign.setVisibility(View.GONE);
                        }

                    }else{
                        fl_video_sign.setVisibility(View.GONE);
                        // A small thumbnail url, when present, is loaded instead of the full url
                        // to keep grid decoding light.
                        if(!ATAStringUtils.isNullOrEmpty(item.smallUrl)){
                            Glide.with(mContext).load(item.smallUrl).into(iv_image) ;
                        }else{
                            Glide.with(mContext).load(item.url).into(iv_image) ;
                        }
                    }
                    holder.setViewVisible(R.id.iv_image,View.VISIBLE);

                    // Any image or video tile opens the detail viewer, passing the whole list plus
                    // the tapped item so the viewer can start at it.
                    gridItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList imageArrayList = new ArrayList();
                            if(allPic.size() != 0){
                                for(int i=0;i<allPic.size();i++){
                                    ImageIcon tabimage = new ImageIcon();
                                    tabimage.isImg = true;
                                    tabimage.url = allPic.get(i);
                                    imageArrayList.add(tabimage);
                                }
                            }else{
                                // Shares the adapter's own data list, so the cast requires mDatas
                                // to be an ArrayList at runtime.
                                imageArrayList = (ArrayList) mDatas;
                            }
                            Intent intent = new Intent(mContext, ImageIconDetailActivity.class);
                            intent.putExtra("PARCELABLE_ARRAYLIST",imageArrayList);
                            intent.putExtra("PARCELABLE",item);
                            mContext.startActivity(intent);


                        }
                    });

                }

            }else{
                // 显示文件类型图标
                if(item.icRes != 0){
                    // File tiles show the icon for their type, chosen from ext at bind time.
                    iv_image.setImageDrawable(mContext.getResources().getDrawable(item.icRes));
                    holder.setViewVisible(R.id.iv_image,View.VISIBLE);

                    // 根据文件类型进行相应的处理
                    if(item.ext != null && item.ext.length()>0){
                        gridItemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Audio is recognised by url extension (mp3, aac, wav); the tap
                                // either plays a local file, plays a cached copy, or downloads
                                // first and plays when done.
                                if(checkIsAudioFile(item.url)){
                                    if(item.url.startsWith("http")){
                                        if(sharedPreferences.contains(item.url)){
                                            localPath = sharedPreferences.getString(item.url,null);
                                            if(localPath != null && localPath.length()>0){
                                                // A cached path whose file was deleted is blanked,
                                                // and the file is downloaded again.
                                                if(new File(localPath).exists()){
                                                    // 播放音频
                                                    playerAudio(iv_image,localPath);
                                                }else{
                                                    editor.putString(item.url,"");
                                                    editor.commit();
                                                    // The download runs in the background, and playback
                                                    // starts from the handler once the file is saved.
                                                    downAndShowVideo(iv_image,item.url);
                                                }
                                            }else{
                                                downAndShowVideo(iv_image,item.url);
                                            }

                                        }else{
                                            downAndShowVideo(iv_image,item.url);
                                        }
                                    }else{
                                        // 播放音频
                                        playerAudio(iv_image,item.url);
                                    }

                                }else {
                                    //特殊处理报价详情的查看
                                    if("ksbj".equals(item.ext) ){
                                        Intent intent = new Intent(mContext, QuoteGenerateSuccessActivity.class);
                                        intent.putExtra("SEND_QUOTEURL",item.url);
                                        intent.putExtra("FRAGMENT_TITLE","报价详情");
                                        mContext.startActivity(intent);
                                    }else{
                                        // All other extensions are handed to the shared attachment
                                        // viewer with their ext, url and display name.
                                        DDZReadFiles ddzReadFiles  = new DDZReadFiles();
                                        ddzReadFiles.showAttachment(mContext,item.ext,item.url,item.name);
                                    }
                                }

                            }
                        });
                    }
                }else{
                    // With no type icon the image view is hidden, so the tile shows only its tag
                    // and title area.
                    holder.setViewVisible(R.id.iv_image,View.GONE);
                }
            }

            if(item.tag != null && item.tag.length()>0){
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(item.tag);
            }

            // This listener is set after the ones above, so it replaces them. While delete mode is
            // on, tapping a tile does nothing.
            if(item.showDelete){
                deleteImageView.setVisibility(View.VISIBLE);
                // 显示删除按钮时点击条目不做处理
                gridItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Captures the adapter, because this inside the listener would refer to the
                // listener itself.
                final CommonATAAdapter self = this;
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the item from the backing list, relying on the list's equality
                        // check; the refresh then rebinds every visible tile.
                        mDatas.remove(item);
                        self.notifyDataSetChanged();
                    }
                });
            }else{
                deleteImageView.setVisibility(View.GONE);
            }

        }

    }

    private boolean checkIsVideoFile(String url) {
        // Takes the text after the last dot, case-folded; "a/clip.MP4" gives "mp4". A url with no
        // dot compares the whole url, and "x.mp4?t=1" gives "mp4?t=1", which does not match.
        String ext = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
        //目前只识别.mp4和.3gp文件
        if (ext.equals("mp4") || ext.equals("3gp")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same extension test as for video, but null or empty urls return false instead of throwing.
     */
    private boolean checkIsAudioFile(String url) {
        String ext = "";
        if (!TextUtils.isEmpty(url)){
            ext = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
            if (ext.equals("mp3") || ext.equals("aac") || ext.equals("wav")) {
                return true;
            } else {
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the adapter, so the
     * timer and download threads reach the views only through these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by the download thread once an audio file is saved; it carries the target
                // view in obj and the local path under "url".
                case 111:
                    ImageView iv_show = (ImageView) msg.obj;
                    String url = msg.getData().getString("url");
                    //在控件显示的适配器上面播放
                    playerAudio(iv_show, url);
                    break;
                // Animation frame: arg1 values 0, 1 and 2 pick a recording frame, and any other
                // value shows the finished icon.
                case 555:
                    int timeRecoder = msg.arg1;
                    ImageView iv = (ImageView) msg.obj;
                    switch (timeRecoder) {
                        case 0:
                            iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish0));
                            break;
                        case 1:
                            iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish1));
                            break;
                        case 2:
                            iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish2));
                            iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                        default:
                            iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish));
                            break;
                    }

                    break;
                // Start or stop of playback from the player listener: arg1 1 starts the 500 ms
                // frame timer, and any other value stops it and shows the finished icon.
                case 883:
                    // 定时器的播放图标的显示
                    int musicIndex = msg.arg1;
                    final ImageView iv_show2 = (ImageView) msg.obj;
                    if (musicIndex == 1) {
                        // Starting at 3 makes the timer's frames run 1, 2, 0, 1, … with the first
                        // posted immediately.
                        mTimeCount = 3;
                        if (mTimer == null) {
                            // 该timer用于播放音频时每500ms切换一次播放图标
                            mTimer = new Timer();
                        }
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mTimeCount++;
                                Message message = Message.obtain();
                                message.what = 555;
                                // The remainder keeps the frame in 0..2, the three animated cases
                                // above.
                                final int timer = mTimeCount % 3;
                                message.arg1 = timer;
                                message.obj = iv_show2;
                                handler.sendMessage(message);
                            }
                        }, 0, 500);
                    } else {
                        if (mTimer != null) {
                            mTimer.cancel();
                            //防止混用，cancel 后 timer 必须置空
                            mTimer = null;
                        }
                        Message message = Message.obtain();
                        message.what = 555;
                        // 9 falls to the default case, leaving the finished icon in place after
                        // playback ends.
                        message.arg1 = 9;
                        message.obj = iv_show2;
                        handler.sendMessage(message);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Url or path most recently passed to playerAudio; it is set before playback starts and not
     * cleared when it stops.
     */
    public String isPlayingPath = null;
    //播放音频方法
    public void playerAudio(final ImageView iv_show, final String url) {
        isPlayingPath = url;
        if (mAudioRecoderUtils != null) {
            //每次都先停止上一次的播放
            mAudioRecoderUtils.stopPlayer();
        }
        mAudioRecoderUtils = AudioRecoderUtils.getInstance();

        // The listener is installed before openPlayer so start, stop and error callbacks for this
        // clip post to this tile's view.
        mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
            @Override
            public void startPlayer() {
                Log.e("DDZTAG","startPlayer:开始播放了" );
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 1;
                message.obj = iv_show;
                handler.sendMessage(message);
            }

            @Override
            public void stopPlayer() {
                Log.e("DDZTAG","startPlayer:停止播放了" );
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 0;
                message.obj = iv_show;
                handler.sendMessage(message);
            }

            // Errors are reported like a stop, so the animation ends and the finished icon is
            // restored.
            @Override
            public void onException() {
                Log.e("DDZTAG","startPlayer:播放出异常了" );
                Message message = Message.obtain();
                message.what = 883;
                message.arg1 = 0;
                message.obj = iv_show;
                handler.sendMessage(message);
            }
        });
        mAudioRecoderUtils.openPlayer(url);
        // The player is fetched after openPlayer has been called for this url. On completion the
        // player is stopped through the utility class, the same way as a manual stop.
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAudioRecoderUtils.stopPlayer();
            } });
    }

    //下载远程文件到本地缓存，如果是音频则播放
    public void downAndShowVideo(final ImageView image, final String url) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL httpUrl = new URL(url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) httpUrl.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setUseCaches(false);
                    // Both connect and read time out after 2 seconds, which raises an IOException
                    // caught below.
                    httpURLConnection.setConnectTimeout(2000);
                    httpURLConnection.setReadTimeout(2000);
                    httpURLConnection.connect();
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = httpURLConnection.getInputStream();
                        // The whole body is buffered in memory one byte at a time before anything
                        // is written to disk.
                        byte[] b = new byte[1];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        BufferedOutputStream bos = new BufferedOutputStream(baos);
                        int count = is.read(b);
                        while (count > 0) {
                            bos.write(b);
                            count = is.read(b);
                        }
                        // 将全部输出到baos
                        bos.close();

                        // 将baos写入本地文件
                        String folderPath = DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "download" +
                                File.separator + "btsCache";
                        File folder = new File(folderPath);
                        if (!folder.exists()) {
                            // Creates the cache folder on first use.
                            folder.mkdirs();
                        }
                        String path;
                        String folderPathQ = folder.getAbsolutePath();
                        String[] splitPath = url.split("/");
                        String fileName = splitPath[splitPath.length - 1];
                        path = folderPathQ + File.separator + fileName;
                        File localFile = new File(path);
                        FileOutputStream fos = new FileOutputStream(localFile);
                        fos.write(baos.toByteArray());
                        fos.close();

                        httpURLConnection.disconnect();
                        // Records the mapping only after the file has been written, so a failed
                        // download leaves no entry.
                        editor.putString(url, path);
                        editor.commit();
                        localPath = path;
                        // Playback is posted to the handler instead of being started here, because
                        // this code runs on a pool thread.
                        if(localPath.endsWith("mp3") || localPath.endsWith("aac") || localPath.endsWith("wav")){
                            Message message = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", localPath);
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

        // Runs on the application's shared executor, not on the calling thread.
        ddzApplication.getPoolExecutor().execute(runnable);

    }


    /**
     * Maps remote media urls to local cache paths; an empty value marks a cached file that was
     * found missing.
     */
    SharedPreferences sharedPreferences = mContext.getSharedPreferences("video_cache",Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    /**
     * Maps video urls to cached thumbnail paths, read by asyncloadImage.
     */
    SharedPreferences sharedPreferencesPic = mContext.getSharedPreferences("video_pic",
            Context.MODE_PRIVATE);
    SharedPreferences.Editor editorPic = sharedPreferences.edit();
    GridView gridView;
    DDZApplication ddzApplication ;
    DDZHardwareInfo ddzHardwareInfo ;
    /**
     * Shows a video thumbnail: a cached thumbnail file is decoded directly on the calling thread;
     * otherwise the thumbnail is built on the pool executor and delivered through a Handler local
     * to this call. An entry holding an empty path loads nothing.
     */
    private void asyncloadImage(final ImageView imageView, final String uri) {
        // 需要更新UI,使用handler
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    final Bitmap mBitmap = (Bitmap) msg.obj;
                    // The bitmap is applied only when both the view and the uri were given.
                    if(imageView != null && uri !=null){
                        imageView.setImageBitmap(mBitmap);
                    }
                }
            }
        };
        if(sharedPreferencesPic.contains(uri)){
            // 拿出来本地缓存路径
            localPathPic = sharedPreferencesPic.getString(uri,null);
            if(localPathPic != null && localPathPic.length()>0){
                if(new File(localPathPic).exists()){
                    // 设置缩略图
                    imageView.setImageBitmap(BitmapFactory.decodeFile(localPathPic));
                }else{
                    // 根据视频链接进行异步加载获取缩略图
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (uri != null) {
                                    final Bitmap bitmap;
                                    if(uri.startsWith("http")){
                                        // ImageUtils gets the thumbnail preferences before each
                                        // thumbnail call; remote uris and local paths use separate
                                        // thumbnail methods.
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                                    }else{
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitmap = ImageUtils.getVideoThumbnail(uri);
                                    }
                                    // 通过handler更新UI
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
                    // Rebuilds the thumbnail when the cached file no longer exists.
                    ddzApplication.getPoolExecutor().execute(runnable);
                }
            }

        }else{
            // 根据视频链接进行异步加载获取缩略图
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (uri != null) {
                            final Bitmap bitmap;
                            if(uri.startsWith("http")){
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                            }else{
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitmap = ImageUtils.getVideoThumbnail(uri);
                            }
                            // 通过handler更新UI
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
            // With no cache entry at all, the thumbnail is built the same way as for a missing
            // file.
            ddzApplication.getPoolExecutor().execute(runnable);
        }

    }


}
