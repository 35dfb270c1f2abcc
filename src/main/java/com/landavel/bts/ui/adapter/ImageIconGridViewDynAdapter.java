/*
 * Binds ImageIcon items into a GridView, where each cell is an "add" button, an image or video
 * thumbnail, or a file-type icon. Clicking an image opens the detail screen with the whole picture
 * list. Clicking an audio file plays it, downloading remote files first and caching the local path
 * in the "video_cache" preferences under the URL. Player callbacks post to one Handler, which runs
 * a Timer cycling the "record finish" frames until playback stops. Deleting removes the item from
 * mDatas, notifies one listener and refreshes the grid.
 */
package com.landavel.bts.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elberio.platform.business.util.ATAStringUtils;
import com.elberio.platform.ui.adapter.ViewATAHolder;
import com.bumptech.glide.Glide;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.util.AudioRecoderUtils;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZReadFiles;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.DeleteLogUtil;
import com.landavel.bts.business.util.DensityUtil;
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

/**
 * 图标表显示adapter
 *
 */
public class ImageIconGridViewDynAdapter extends CommonATAAdapterNoMult<ImageIcon> {

    /**
     * URLs for the detail screen. When non-empty, an image click builds the detail list from these
     * instead of mDatas.
     */
    ArrayList<String> allPic = new ArrayList<>();
    /**
     * Thumbnail path last read from the "video_pic" preferences in asyncloadImage.
     */
    private String localPathPic=null;

    /**播放音频*/
    AudioRecoderUtils mAudioRecoderUtils;
    //记录当前正在播放哪个文件
    public String isPlayingPath = null;

    /**
     * Owner for the delete confirmation dialog. It must be set through setActivity before a
     * confirmed delete, since getActivity returns it as is.
     */
    Activity activity;

    /**
     * Only one delete listener fires per delete. This one wins when both are set.
     */
    private OnDeteleItemListener deteleItemListener;
    /**
     * Called with the bind-time position, and only when no item-only listener is set.
     */
    private OnDeteleItemIndexListener deteleItemIndexListener;
    //是否要确认才可以删除
    boolean deleteNeedConfirm = false;
    /**
     * Grid this adapter attaches itself to in the constructor. Its column count is forced to 5
     * when cells are sized from the screen width.
     */
    GridView gridView;
    //是否固定的列数
    boolean fixColumn = false;

    //格子高度(像素)
    int heighPixel = 200;
    /**
     * Source of the screen width used to size cells.
     */
    DDZHardwareInfo ddzHardwareInfo;
    /**
     * Application object, which also supplies the thread pool for downloads and thumbnails.
     */
    DDZApplication ddzApplication;

    //记数
    private int mTimeCount;
    /**
     * Handler() with no Looper binds to the thread that builds the adapter. Timer and download
     * threads post here so UI changes run on that thread. Message codes: 555 shows one animation
     * frame, 111 plays a file that just finished downloading, and 883 starts or stops the frame
     * animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 555: {
                    // arg1 0 to 2 picks a frame. Any other value, such as the 9 sent on stop,
                    // falls to default and shows the finished icon.
                    int idx = msg.arg1;
                    ImageView iv_show = (ImageView) msg.obj;
                    switch (idx) {
                        case 0: {
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish0));
                        }
                        break;
                        case 1: {
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish1));
                        }
                        break;
                        case 2: {
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish2));
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish));
                        }
                        break;

                        default: {
                            iv_show.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_record_finish));
                        }
                        break;
                    }
                    break;
                }
                // Sent by the download worker once an audio file is saved. Playback is started
                // here, on the handler thread.
                case 111:{
                    ImageView iv_show = (ImageView) msg.obj;
                    Bundle data = msg.getData();
                    String url = data.getString("url");
                    playerAudio(iv_show,url);
                }
                break;
                case 883: {
                    // arg1 1 starts the animation. Any other value stops it.
                    final int cmd = msg.arg1;
                    final ImageView iv_show = (ImageView) msg.obj;
                    switch (cmd) {
                        case 1:{
                            // Starting at 3, the first tick raises the count to 4, so frames go
                            // 4%3=1, 5%3=2, 6%3=0, then repeat.
                            mTimeCount = 3;
                            if (mTimer == null)
                                mTimer = new Timer();
                            // Zero delay and a 500 ms period. The task runs on the Timer thread,
                            // so it only posts 555 messages back to this handler.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mTimeCount++;
                                    Message msg = Message.obtain();
                                    msg.what = 555;
                                    msg.arg1 = mTimeCount % 3;
                                    msg.obj = iv_show;
                                    handler.sendMessage(msg);
                                }
                            }, 0, 500);
                        }
                        break;
                        default: {
                            // A cancelled Timer cannot schedule again, so the field is nulled and
                            // the next start builds a new one.
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer = null;
                            }
                            // arg1 9 reaches the default frame branch and leaves the finished icon
                            // showing.
                            Message msgs = Message.obtain();
                            msgs.what = 555;
                            msgs.arg1 = 9;
                            msgs.obj = iv_show;
                            handler.sendMessage(msgs);
                        }
                        break;
                    }

                    break;
                }
            }
        }
    };
    /**
     * Drives the playback animation. It is null whenever no animation is running.
     */
    private Timer mTimer;
    /**
     * Written by binding, by click handlers and by the download worker thread. Each reader takes
     * whatever was written last.
     */
    String localPath;
    /**视频和图片缓存到本地**/
    SharedPreferences sharedPreferences=mContext.getSharedPreferences("video_cache",Context.MODE_PRIVATE);
    /**
     * Writes to "video_cache", which maps a remote URL to its downloaded file path. An empty
     * string marks an entry whose file is gone. commit() writes synchronously.
     */
    SharedPreferences.Editor editor=sharedPreferences.edit();
    /**
     * Passed to ImageUtils before each video thumbnail fetch in asyncloadImage. It maps a video
     * URI to a saved thumbnail path.
     */
    SharedPreferences sharedPreferencesPic =mContext.getSharedPreferences("video_pic",Context.MODE_PRIVATE);
    SharedPreferences.Editor editorPic =sharedPreferences.edit();

    /**
     * @param gridView  显示用的GridView，构造时会为其设置本adapter
     * @param fixColumn 是否固定列数；为false且已知屏幕尺寸时每行显示5个
     */
    public ImageIconGridViewDynAdapter(Context context, List datas, int itemLayoutId, final GridView gridView, boolean fixColumn, final int columnspaceing) {
        // The adapter attaches itself to the grid, so callers must not set it again. Without
        // screen-size info, cells keep the default 200 px height.
        super(context, datas, itemLayoutId);
        this.gridView = gridView;
        gridView.setAdapter(this);
        this.fixColumn = fixColumn;
        ddzApplication = (DDZApplication) mContext.getApplicationContext();
        ddzHardwareInfo = ddzApplication.getDdzHardwareInfo();
        //非固定列数且已知屏幕宽度时，按屏幕宽度每行显示5个
        if (fixColumn == false && ddzApplication.getDdzHardwareInfo().isHasScreenSize()) {
            // Example: with a 1080 px width and spacing 40, each cell is (1080-40)/5 = 208 px
            // high.
            heighPixel = (ddzHardwareInfo.getScreenWidth() - columnspaceing) / 5;
            gridView.setNumColumns(5);
            Log.i("DDZTAG", "设置GridView列数为:"+5);
        }
    }

    /**
     * Stores the caller's list itself. Changes the caller makes later are seen at click time.
     */
    public void setAllPic(ArrayList<String> allPic){
        this.allPic = allPic;
    }

    /**
     * Called by the base adapter for each position, possibly on a recycled view. Every visibility,
     * height and listener is set again so nothing leaks from the previous item. When mIsBusy is
     * true, only layout and the name field are set up. Images, click handlers, tag and delete
     * button are left untouched.
     */
    @Override
    public void convert(ViewATAHolder holder, final ImageIcon item, final int position, boolean mIsBusy) {
        final FrameLayout fl_imageicon = holder.getView(R.id.fl_imageicon);
        FrameLayout frameLayout = holder.getView(R.id.fl_griditem);
        final ImageView iv_image = holder.getView(R.id.iv_image);
        final TextView tv_tag = holder.getView(R.id.tv_tag);
        final LinearLayout ll_stork = holder.getView(R.id.ll_stork);
        TextView tv_title = holder.getView(R.id.tv_title);
        final FrameLayout fl_delete = holder.getView(R.id.fl_delete);
        final FrameLayout video_sign=holder.getView(R.id.fl_video_sign);

        //设置高度,默认未设置名称高度
        final ViewGroup.LayoutParams params = fl_imageicon.getLayoutParams();
        // Height is reset on every bind because a recycled cell may carry the taller name-input
        // height.
        params.height = heighPixel;
        fl_imageicon.setLayoutParams(params);

        // An add-button cell shows only the stroked box with addTitle. Image, delete button and
        // video sign are hidden.
        if (item.isAddBtn) {
            frameLayout.setVisibility(View.GONE);
            ll_stork.setVisibility(View.VISIBLE);
            fl_delete.setVisibility(View.GONE);
            video_sign.setVisibility(View.GONE);
            tv_title.setText(item.addTitle);
        } else {
            ll_stork.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            if (item.isInputName){
                final EditText et_name=holder.getView(R.id.et_name);
                et_name.setVisibility(View.VISIBLE);
                // The previous watcher is kept as a tag under R.id.et_name. It is removed before
                // setText("") so that clearing the field does not blank the name of the item that
                // was bound before.
                if (et_name.getTag(R.id.et_name) instanceof TextWatcher) {
                    et_name.removeTextChangedListener((TextWatcher) et_name.getTag(R.id.et_name));
                }
                // The field is shown empty after every bind. item.name is not put back into it.
                et_name.setText("");
                //设置展示名称，包括名称高度加到总体高度上
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔

                paint.setTextSize(DensityUtil.sp2px(mContext, 13));// 字体大小
                Rect bounds = new Rect();// 文字区域，这里用来获取文字高度
                //指定文字信息
                String showText="输入名称";
                // Measures the sample text at 13sp, giving the extra height needed for the name
                // row.
                paint.getTextBounds(showText, 0, showText.length(), bounds);

                DisplayMetrics dm =Resources.getSystem().getDisplayMetrics();
                float density = dm.density;
                // 6dp converted to pixels with rounding. At density 3 this is 18.5, cast to 18.
                int margin = (int) (6 * density + 0.5f);

                // Example: a 208 px cell, 40 px text bounds and an 18 px margin give 266 px for
                // the whole cell, and 190 px for the inner image frame.
                params.height = heighPixel+bounds.height()+margin;
                fl_imageicon.setLayoutParams(params);
                frameLayout.getLayoutParams().height=heighPixel-margin;

                // Each bind replaces the previous watcher on this EditText, and the watcher writes
                // into the item it was bound with.
                final TextWatcher nameWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        item.name=et_name.getText().toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                et_name.addTextChangedListener(nameWatcher);
                et_name.setTag(R.id.et_name, nameWatcher);
            }
            // While the list is flinging, image loading and listener setup are skipped. The next
            // bind after scrolling does that work.
            if (mIsBusy) {
                return;
            }
            //没有后缀时从url中取
            if ((item.ext==null||item.ext.length()==0)&&item.url!=null) {
                // A missing extension is taken from the text after the last dot, so ".../clip.MP4"
                // gives "MP4". A URL with no dot yields the whole URL.
                String [] array=item.url.split("\\.");
                if (array.length>0){
                    item.ext=array[array.length-1];
                }
            }
            // A zero icon resource means the item is treated as an image or video. Any other value
            // means it is drawn as a file-type icon.
            item.icRes = DDZTypes.getExtIc(item.ext);
            if (item.icRes == 0)
                item.isImg =  true;
            else
                item.isImg = false;

            if (item.isImg) {
                if (item.url != null && item.url.length() > 0) {
                    // Videos are not decoded. Each branch that sets an image uses the
                    // ic_show_video placeholder. The cache lookup here only resets entries whose
                    // file has disappeared.
                    if (checkIsVideoFile(item.url)){//判断是否是视频文件
                        //如果是视频文件，判断是网络的还是本地的
                        if (item.url.startsWith("http")){
                            // If the stored path is empty, the branch below does nothing and the
                            // cell keeps its previous image.
                            if (sharedPreferences.contains(item.url)){
                                localPath = sharedPreferences.getString(item.url, null);
                                if (localPath!=null && localPath.length()>0){
                                    File file=new File(localPath);
                                    if (file.exists()){
                                        iv_image.setImageResource(R.drawable.ic_show_video);
                                        video_sign.setVisibility(View.GONE);
                                    }else {
                                        editor.putString(item.url, "");
                                        editor.commit();
                                        iv_image .setImageResource(R.drawable.ic_show_video);
                                        video_sign.setVisibility(View.GONE);
                                    }
                                }
                            }else {
                                iv_image.setImageResource(R.drawable.ic_show_video);
                                video_sign.setVisibility(View.GONE);
                            }
                        }else {
                            iv_image.setImageResource(R.drawable.ic_show_video);
                            video_sign.setVisibility(View.GONE);
                        }
                    }else {

                        video_sign.setVisibility(View.GONE);
                        // The smaller thumbnail URL is preferred when present. Otherwise the full
                        // URL is loaded.
                        if (!ATAStringUtils.isNullOrEmpty(item.smallUrl))
                            Glide.with(mContext)
                                    .load(item.smallUrl)
                                    .into(iv_image);
                        else
                            Glide.with(mContext)
                                    .load(item.url)
                                    .into(iv_image);
                    }

                    holder.setViewVisible(R.id.iv_image, View.VISIBLE);
                    //条目点击事件
                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<ImageIcon>datas=new ArrayList<>();
                            // Each allPic entry becomes a new image item holding only its URL.
                            // Otherwise mDatas is passed as is, which must be an ArrayList or the
                            // cast fails.
                            if (allPic.size()!=0){
                                for (int i=0;i<allPic.size();i++){
                                    ImageIcon imgIcon=new ImageIcon();
                                    imgIcon.isImg=true;
                                    imgIcon.url=allPic.get(i);
                                    datas.add(imgIcon);
                                }
                            }else {
                                datas=(ArrayList<ImageIcon>) mDatas;
                            }

                            /*显示图片放大展示*/
                            //将照片的列表全部传递到详情页
                            Intent intent = new Intent(mContext, ImageIconDetailActivity.class);
                            // The detail screen receives the whole list plus the clicked item, so
                            // it can start from that item.
                            intent.putExtra("PARCELABLE_ARRAYLIST", datas);
                            intent.putExtra("PARCELABLE", item);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else {
                if (item.icRes != 0) {
                    iv_image.setImageDrawable(mContext.getResources().getDrawable(item.icRes));
                    holder.setViewVisible(R.id.iv_image, View.VISIBLE);
                    // No click handler is set when the extension is unknown, so tapping the cell
                    // does nothing.
                    if (item.ext != null && item.ext.length() > 0) {
                        frameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Remote audio plays from cache when its file exists. A missing
                                // file clears the entry, then triggers a fresh download. Local
                                // paths play directly.
                                if (checkIsAudioFile(item.url)){//判断是否是音频文件
                                    /**播放音频**/
                                    //网络文件：有缓存就播放，没有就下载；本地文件直接播放
                                    if (item.url.startsWith("http")){
                                        if (sharedPreferences.contains(item.url)){
                                            localPath = sharedPreferences.getString(item.url, null);
                                            if (localPath!=null && localPath.length()>0){
                                                File file=new File(localPath);
                                                if (file.exists()){
                                                    playerAudio(iv_image,localPath);
                                                }else {
                                                    // The stale entry is blanked before downloading. A
                                                    // successful download overwrites it with the new
                                                    // path.
                                                    editor.putString(item.url, "");
                                                    editor.commit();
                                                    downAndShowVideo(iv_image,item.url);
                                                }
                                            }else {
                                                downAndShowVideo(iv_image,item.url);
                                            }
                                        }else {
                                            downAndShowVideo(iv_image,item.url);
                                        }
                                    }else {
                                        playerAudio(iv_image,item.url);
                                    }
                                }else {
                                    // "ksbj" items open the quote detail screen with the item URL.
                                    // Every other non-audio type goes to DDZReadFiles.
                                    if ("ksbj".equals(item.ext)){
                                        Intent intent1 = new Intent(mContext, QuoteGenerateSuccessActivity.class);
                                        intent1.putExtra("SEND_QUOTEURL",item.url);
                                        intent1.putExtra("FRAGMENT_TITLE","报价详情");
                                        mContext.startActivity(intent1);
                                    }else {
                                        DDZReadFiles files = new DDZReadFiles();
                                        files.showAttachment(mContext, item.ext, item.url, item.name);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    holder.setViewVisible(R.id.iv_image, View.GONE);
                }
            }
            // The tag label is shown only for a non-empty tag.
            if(item.tag!=null&&item.tag.length()>0){
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText(item.tag);
            } else {
                tv_tag.setVisibility(View.GONE);
            }
            // Delete appears only when the item allows it. With deleteNeedConfirm, deletion waits
            // for the dialog's confirm button.
            if (item.showDelete) {
                fl_delete.setVisibility(View.VISIBLE);
                fl_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteNeedConfirm) {
                            new DeleteLogUtil(getActivity(),new DeleteLogUtil.IButtonCallBack() {
                                @Override
                                public void confirmClick() {
                                    DeteleAndNot();
                                }
                            }).showDialog("确定删除？");
                        }else{
                            DeteleAndNot();
                        }
                    }

                    // Stops playback first when the deleted item is the file last played, so audio
                    // never outlives its cell. item.url must be non-null here, since equals is
                    // called on it.
                    private void DeteleAndNot() {
                        if (item.url.equals(isPlayingPath)){
                            if (AudioRecoderUtils.getInstance().getMediaPlayer().isPlaying()){
                                AudioRecoderUtils.getInstance().stopPlayer();
                            }
                        }
                        // Removes by equality from the shared data list before telling the
                        // listener. notifyDataSetChanged then rebinds, which refreshes the
                        // positions captured by each cell.
                        mDatas.remove(item);
                        if (null != deteleItemListener) {
                            deteleItemListener.deteleItem(item);
                        }else if (null!=deteleItemIndexListener){
                            deteleItemIndexListener.deteleItem(item,position);
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                fl_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the text after the last dot and lowercases it, so "a.MP4" matches. A name with no dot
     * is compared whole. Callers check the URL for null before calling.
     */
    private boolean checkIsVideoFile(String filename){
        String ext=filename.substring(filename.lastIndexOf(".")+1,filename.length()).toLowerCase();
        if (ext.equals("mp4")||ext.equals("3gp")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Null or empty names return false, unlike checkIsVideoFile. "mp3", "aac" and "wav" are
     * matched case-insensitively.
     */
    private boolean checkIsAudioFile(String filename){
        if (TextUtils.isEmpty(filename)){
            return false;
        }
        String ext=filename.substring(filename.lastIndexOf(".")+1,filename.length()).toLowerCase();
        if (ext.equals("mp3")|| ext.equals("aac")|| ext.equals("wav")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 播放音频
     */
    public void playerAudio(final ImageView iv_show, String url) {
        // Recorded so that deleting this item can stop its playback.
        isPlayingPath = url;
        // The helper is a shared instance. Any earlier playback is stopped, and the listener is
        // replaced, so only the latest ImageView is animated.
        if (mAudioRecoderUtils != null)
            mAudioRecoderUtils.stopPlayer();

        mAudioRecoderUtils = AudioRecoderUtils.getInstance();
        //设置监听回调
        mAudioRecoderUtils.setPlayerListener(new AudioRecoderUtils.OnPlayerListener() {
            @Override
            public void startPlayer() {
                Log.e("DDZTAG", "startPlayer:开始播放了");
                Message msg = Message.obtain();
                msg.what = 883;
                msg.arg1 = 1;
                msg.obj = iv_show;
                // arg1 1 tells the handler to start the frame Timer for this ImageView.
                handler.sendMessage(msg);
            }

            @Override
            public void stopPlayer() {
                Log.e("DDZTAG", "startPlayer:停止播放了");
                Message msg = Message.obtain();
                msg.what = 883;
                // arg1 0 cancels the Timer and shows the finished icon.
                msg.arg1 = 0;
                msg.obj = iv_show;
                handler.sendMessage(msg);
            }

            @Override
            public void onException() {
                Log.e("DDZTAG", "startPlayer:播放出异常了");
                Message msg = Message.obtain();
                msg.what = 883;
                msg.arg1 = 0;
                msg.obj = iv_show;
                // Errors end the animation in the same way as a normal stop.
                handler.sendMessage(msg);
            }
        });
        //开始播放
        mAudioRecoderUtils.openPlayer(url);
        // The completion listener is attached after openPlayer, so it applies to the player that
        // is now open. At the natural end of a file, playback is stopped through the helper.
        mAudioRecoderUtils.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mAudioRecoderUtils.stopPlayer();
            }
        });
    }

    /**
     * Runs on the application thread pool. A GET with 2-second connect and read timeouts fetches
     * the whole body into memory. The body is written under the app's external pictures dir in
     * download/btsCache, and the path is cached under the URL. For audio files, playback is then
     * started on the handler thread.
     */
    public void downAndShowVideo(final ImageView image,final String itemUrl) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                final HttpURLConnection connection;
                try {
                    URL url = new URL(itemUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.connect();
                    // Any status other than 200 ends the task without caching or playing anything.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        int hasRead = 0;
                        //读数据
                        byte[] buffer = new byte[1];
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        BufferedOutputStream boutputStream = new BufferedOutputStream(out);
                        //写数据到字节数组输出流
                        while ((hasRead = inputStream.read(buffer)) > 0) {
                            boutputStream.write(buffer);
                        }
                        boutputStream.close();
                        //缓存到磁盘
                        File fileCache =new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator +"download"+ File.separator +"btsCache");
                        if (!fileCache.exists()){
                            fileCache.mkdirs();
                        }
                        String cacheFileDir=fileCache.getAbsolutePath();
                        String fileName = itemUrl.split("/")[itemUrl.split("/").length - 1];
                        String filePath=cacheFileDir+ File.separator+fileName;
                        //文件路径
                        File file = new File(filePath);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        //将读到的数据写到磁盘
                        fileOutputStream.write(out.toByteArray());
                        fileOutputStream.close();
                        connection.disconnect();
                        // The preference entry is written only after the file is fully written and
                        // closed.
                        editor.putString(itemUrl, filePath);
                        editor.commit();
                        localPath=filePath;

                        // This suffix check is case-sensitive, unlike checkIsAudioFile. A file
                        // saved as "x.MP3" stays cached but is not played automatically.
                        if (localPath.endsWith("mp3") || localPath.endsWith("aac") || localPath.endsWith("wav")) {
                            Message msg = Message.obtain();
                            Bundle data = new Bundle();
                            data.putString("url", localPath);
                            msg.what = 111;
                            msg.obj = image;
                            msg.setData(data);
                            handler.sendMessage(msg);
                        }
                    }

                } catch (MalformedURLException e) {
                    // Failures are only logged. No cache entry is written and no playback starts.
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
     * 加载视频截图,并做缓存处理.
     *
     * @param imageView
     * @param uri
     */
    private void asyncloadImage(final ImageView imageView, final String uri) {
        // A handler is created for each call. Message 1 carries the thumbnail bitmap from the
        // worker back to imageView.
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

        //读取快捷访问的对象,有效则构造对象,否则在执行线程池中下载
        if (sharedPreferencesPic.contains(uri)){
            // An existing file is decoded right away on the calling thread. A missing file
            // regenerates the thumbnail on the pool. An empty stored path leaves the view
            // unchanged.
            localPathPic = sharedPreferencesPic.getString(uri, null);
            if (localPathPic!=null && localPathPic.length()>0) {
                File file=new File(localPathPic);
                if (file.exists()){
                    //本地磁盘有文件
                    Bitmap bitmap = BitmapFactory.decodeFile(localPathPic);
                    imageView.setImageBitmap(bitmap);
                }else {
                    Runnable runnable = new Runnable() {//子线程，不能更新ＵＩ的子线程
                        @Override
                        public void run() {
                            try {
                                if (uri != null) {
                                    Bitmap bitmap;
                                    // Remote URIs use the URL thumbnail helper, and local paths
                                    // use the file helper. Both get the preferences first.
                                    if (uri.startsWith("http")){
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                                    }else {
                                        ImageUtils.setSharePreferences(sharedPreferencesPic);
                                        bitmap = ImageUtils.getVideoThumbnail(uri);
                                    }

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = bitmap;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    ddzApplication.getPoolExecutor().execute(runnable);
                }
            }
        }else {
            Runnable runnable = new Runnable() {//子线程，不能更新ＵＩ的子线程
                @Override
                public void run() {
                    try {
                        if (uri != null) {
                            Bitmap bitmap;
                            // Same fetch as above, used when the URI has never been cached.
                            if (uri.startsWith("http")){
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitmap = ImageUtils.getVideoThumbnailUrl(uri);
                            }else {
                                ImageUtils.setSharePreferences(sharedPreferencesPic);
                                bitmap = ImageUtils.getVideoThumbnail(uri);
                            }

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = bitmap;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ddzApplication.getPoolExecutor().execute(runnable);
        }
    }

    /**
     * Called on delete with the removed item. It takes priority over the index listener.
     */
    public void setDeteleItemListener(OnDeteleItemListener deteleItemListener) {
        this.deteleItemListener = deteleItemListener;
    }

    public interface OnDeteleItemListener {
        void deteleItem(ImageIcon item);
    }

    /**
     * Used only when no item-only listener is set.
     */
    public void setDeteleItemIndexListener(OnDeteleItemIndexListener deteleItemIndexListener) {
        this.deteleItemIndexListener = deteleItemIndexListener;
    }

    public interface OnDeteleItemIndexListener {
        void deteleItem(ImageIcon item,int position);
    }

    /**
     * When true, deleting needs a confirmation dialog, which requires setActivity to have been
     * called.
     */
    public void setDeleteNeedConfirm(boolean deleteNeedConfirm) {
        this.deleteNeedConfirm = deleteNeedConfirm;
    }

    public boolean isDeleteNeedConfirm() {
        return deleteNeedConfirm;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

}
