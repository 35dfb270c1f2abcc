/*
 * Shows a swipeable full-screen pager of attachments passed in through the launching intent, with
 * one page per kept item chosen by file extension. Videos get a thumbnail page that plays them,
 * images get a zoomable page that saves on long press, and other files get a type icon that opens
 * them on tap. The "video_pic" preferences map each remote video URL to its downloaded local path;
 * thumbnails, the switch-player button, the page listener and the download code all share that map
 * and the localPath field. onCreate injects views and then runs init, loadIntent and loadView in
 * that order, because each step uses the lists the previous one filled.
 */
package com.landavel.bts.ui.form;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.elberio.platform.business.util.ATAStringUtils;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.util.DDZReadFiles;
import com.landavel.bts.business.util.DDZTypes;
import com.landavel.bts.business.util.ImageUtil;
import com.landavel.bts.business.util.ImageUtils;
import com.landavel.bts.business.util.ToastUtils;
import com.landavel.bts.ui.adapter.ImageIconDetailAdapter;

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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

/**
 * Holds its own copy of the item list, the views built from it, and the last resolved local video
 * path, and keeps them in step by position.
 */
public class ImageIconDetailActivity extends DDZBaseActivity {

    /**
     * Page views handed to the adapter. Index i is read as the page for lstImageIcon.get(i) in the
     * page listener and in onActivityResult.
     */
    ArrayList<ImageView> lstImageView;

    @ViewInject(R.id.vp_image)
    ViewPager vp_image;

    /**
     * Item the caller asked to open first. Its url picks the starting page and decides which video
     * starts playing at once.
     */
    ImageIcon imageIconSelected;

    @ViewInject(R.id.fl_back)
    FrameLayout fl_back;

    /**
     * Items from the intent after loadIntent has dropped every entry whose isImg flag is false.
     */
    ArrayList<ImageIcon> lstImageIcon;

    @ViewInject(R.id.ll_switch_player)
    LinearLayout ll_switch_player;

    /**
     * Built on the same lstImageView instance that loadView later fills, so notifyDataSetChanged
     * is enough to show the pages.
     */
    ImageIconDetailAdapter imageIconDetailAdapter;

    /**
     * Backed by the private "video_pic" file, which maps a remote video URL to the absolute path
     * of its downloaded copy.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Shared by the scan started in handler and its callback. A second save replaces it, so the
     * callbacks always use the newest connection.
     */
    MediaScannerConnection msc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_icon_detail);
        // The preferences and editor are opened before any page is built, because loadView reads
        // cached video paths from them.
        sharedPreferences = getSharedPreferences("video_pic", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The xUtils injection must run before loadIntent and loadView, since both use the
        // @ViewInject fields.
        x.view().inject(this);
        // init runs before loadIntent so the adapter exists and already holds lstImageView when
        // pages are added.
        init();
        loadIntent();

        loadView();
    }


    private void init() {
        lstImageIcon = new ArrayList<ImageIcon>();
        lstImageView = new ArrayList<ImageView>();
        // The adapter holds the same list object, so later adds to lstImageView reach it without
        // handing over a new list.
        imageIconDetailAdapter = new ImageIconDetailAdapter(lstImageView);
    }

    /**
     * Wires the back button and replaces lstImageIcon with the intent's list. That list may be
     * null, and every later use checks for it.
     */
    private void loadIntent() {
        fl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        lstImageIcon = intent.getParcelableArrayListExtra("PARCELABLE_ARRAYLIST");

        if (lstImageIcon != null) {
            // Removing at i shifts the next entry into slot i, so i is stepped back to test it
            // too. With flags [true,false,false,true], both false entries go and two items stay.
            for (int i = 0; i < lstImageIcon.size(); i++) {
                if (!lstImageIcon.get(i).isImg) {
                    lstImageIcon.remove(i);
                    i--;
                }
            }
        }
        // This may be null. loadView then builds no pages and only sets the pager to item 0.
        imageIconSelected = (ImageIcon) intent.getParcelableExtra("PARCELABLE");
    }

    /**
     * Gives a video page either a frame from the local file with the play mark centred on it, or
     * the default big-video icon when no frame can be read.
     */
    private void setImageViewWithLocalPath(ImageView iv, String localPath) {
        Bitmap videoBitmap = null;
        // The button is shown only when the path points to an existing file. Null, empty and
        // missing paths all go straight to the fallback icon.
        if (localPath != null && localPath.length() > 0 && new File(localPath).exists()) {
            ll_switch_player.setVisibility(View.VISIBLE);
            try {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(localPath);// 本地视频的路径
                // TimeUnit turns 1 ms into 1000 µs, so the frame comes from the very start of the
                // clip. Any failure here only prints the stack trace and leaves videoBitmap null.
                videoBitmap = media.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (videoBitmap != null) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.video_play);

            // The play logo is drawn over the centre of the frame, so the page reads as a playable
            // video.
            Bitmap watermarkBitmap = ImageUtil.createWaterMaskCenter(ImageIconDetailActivity.this, videoBitmap, logoBitmap);

            iv.setImageBitmap(watermarkBitmap);
        } else {
            iv.setImageResource(R.drawable.ic_show_video_big);
        }
    }

    /**
     * Builds one page view per usable item, picks the start page, and keeps the switch-player
     * button in sync with whether the current page has a cached local video.
     */
    private void loadView() {
        ll_switch_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the localPath field, which holds whichever path was resolved last: by
                // the start page check, by the page listener or by a download.
                if (localPath != null && localPath.length() > 0) {
                    Uri videoUri = FileProvider.getUriForFile(ImageIconDetailActivity.this
                            , "com.landavel.bts.fileprovider", new File(localPath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.setType("video/*");
                    intent.setData(videoUri);
                    // Wrapping the view intent in ACTION_CHOOSER lets the user pick a player each
                    // time. playLocalVideo instead always opens the first matching app.
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_CHOOSER);
                    intent2.putExtra(Intent.EXTRA_INTENT, intent);
                    startActivity(intent2);
                } else {
                    ToastUtils.makeText(ImageIconDetailActivity.this, "视频未加载", 2000);
                }
            }
        });
        // The button starts hidden. The check after the loop decides whether the start page turns
        // it back on.
        ll_switch_player.setVisibility(View.GONE);
        vp_image.setAdapter(imageIconDetailAdapter);

        // Stays 0 unless an item's url equals the selected url, so a missing match opens the first
        // page.
        int cur_index_item = 0;

        if (lstImageIcon != null) {
            if (imageIconSelected != null) {
                // Two branches build the pages. The first handles the item whose url equals the
                // selected one, and it also starts playback or a download at once. The second
                // builds the other pages without playing anything.
                for (int ii_index = 0; ii_index < lstImageIcon.size(); ii_index++) {
                    ImageIcon ii = lstImageIcon.get(ii_index);
                    // Items with an empty url fall to the second branch, which also skips them.
                    // Those items get no page view.
                    if (!ATAStringUtils.isNullOrEmpty(ii.url) && !ATAStringUtils.isNullOrEmpty(imageIconSelected.url) && ii.url.equals(imageIconSelected.url)) {
                        if (ii.isImg && !ATAStringUtils.isNullOrEmpty(ii.url)) {
                            // Only the extension decides the page kind: "mp4" or "3gp" means
                            // video, a known picture extension means image, and anything else is
                            // shown as a file icon.
                            if (checkIsVideoFile(ii.url)) {//视频
                                // A url that does not start with "http" is treated as a local file
                                // path and handed straight to the retriever and the player.
                                if (!ii.url.startsWith("http")) {//本地视频
                                    ll_switch_player.setVisibility(View.GONE);
                                    ImageView iv_video_big = new ImageView(ImageIconDetailActivity.this);
                                    iv_video_big.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                    setImageViewWithLocalPath(iv_video_big, ii.url);
                                    // Passing false starts a plain activity with no result, so the
                                    // thumbnail is not rebuilt on return.
                                    playLocalVideo(ii.url, false);

                                    iv_video_big.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            playLocalVideo(ii.url, false);
                                        }
                                    });
                                    if (ii.url.equals(imageIconSelected.url)) {
                                        cur_index_item = ii_index;
                                    }
                                    lstImageView.add(iv_video_big);
                                } else {
                                    ll_switch_player.setVisibility(View.GONE);
                                    ImageView iv_video_big = new ImageView(ImageIconDetailActivity.this);
                                    iv_video_big.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    // The "video_pic" map is checked first, so a remote video
                                    // downloaded earlier is shown from its local file.
                                    if (sharedPreferences.contains(ii.url)) {
                                        // Each page sets the shared localPath field here, so after
                                        // the loop it holds the path of the last cached page
                                        // built.
                                        localPath = sharedPreferences.getString(ii.url, null);
                                        setImageViewWithLocalPath(iv_video_big, localPath);

                                        // Returning false from the long-press handler lets the
                                        // press go on to the normal click handling as well.
                                        iv_video_big.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                checkPermissions();
                                                return false;
                                            }
                                        });
                                    } else {
                                        // When the selected remote video has no cached copy, the
                                        // download starts while the pages are still being built,
                                        // and the player opens once the file arrives.
                                        downloadVideoAndPlay(ii.url);
                                    }

                                    // The click handler reads the cache again at tap time, so a
                                    // download that finished after the page was built is used.
                                    iv_video_big.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (sharedPreferences.contains(ii.url)) {
                                                localPath = sharedPreferences.getString(ii.url, null);
                                                playLocalVideo(localPath, false);
                                            } else {
                                                downloadVideoAndPlay(ii.url);
                                            }
                                        }
                                    });
                                    if (ii.url.equals(imageIconSelected.url)) {
                                        cur_index_item = ii_index;
                                    }
                                    lstImageView.add(iv_video_big);
                                }
                            } else {//图片
                                ll_switch_player.setVisibility(View.GONE);
                                // Images load through xUtils into a PhotoView, which supports
                                // pinch zoom inside the pager.
                                if (checkIsImage(ii.url)) {
                                    PhotoView photo_view = new PhotoView(ImageIconDetailActivity.this);
                                    photo_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                    x.image().bind(photo_view, ii.url, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());

                                    if (ii.url.equals(imageIconSelected.url)) {
                                        cur_index_item = ii_index;
                                    }
                                    // Two saves start here. The handler passed to the first
                                    // receives its completion message and triggers a media scan of
                                    // the saved file.
                                    photo_view.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View view) {
                                            Toast.makeText(ImageIconDetailActivity.this, "正在保存...", Toast.LENGTH_SHORT).show();
                                            ImageUtils.saveBitmapFromUrl(ImageIconDetailActivity.this, ii.url, handler, "其他");
                                            ImageUtils.saveBitmapRemote(ImageIconDetailActivity.this, ii.url);
                                            return false;
                                        }
                                    });
                                    lstImageView.add(photo_view);
                                } else {
                                    // Other files show an icon chosen by DDZTypes from the
                                    // lowercased extension, and a tap passes the extension, url
                                    // and name to DDZReadFiles.
                                    ImageView iv_other_attachment_big = new ImageView(ImageIconDetailActivity.this);
                                    iv_other_attachment_big.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    // The extension is the text after the last dot. For
                                    // "report.PDF" lastIndexOf gives 6, so substring(7) is "PDF",
                                    // which becomes "pdf".
                                    Drawable drawable = getResources().getDrawable(
                                            DDZTypes.getExtIc(ii.url
                                                    .substring(
                                                            ii.url.lastIndexOf(".") + 1,
                                                            ii.url.length()).toLowerCase()));
                                    iv_other_attachment_big.setImageDrawable(drawable);

                                    iv_other_attachment_big.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                            ddzReadFiles.showAttachment(ImageIconDetailActivity.this, ii.url
                                                    .substring(
                                                            ii.url.lastIndexOf(".") + 1,
                                                            ii.url.length()).toLowerCase(), ii.url, ii.name);
                                        }
                                    });

                                    if (ii.url.equals(imageIconSelected.url)) {
                                        cur_index_item = ii_index;
                                    }
                                    lstImageView.add(iv_other_attachment_big);
                                }
                            }
                        }
                    } else {
                        // Same page kinds as above, but nothing plays or downloads here. An
                        // uncached remote video gets the default icon until it is tapped.
                        if (ii.isImg && !ATAStringUtils.isNullOrEmpty(ii.url)) {
                            if (checkIsVideoFile(ii.url)) {//视频
                                if (!ii.url.startsWith("http")) {//本地视频
                                    ll_switch_player.setVisibility(View.GONE);

                                    ImageView iv_video_big = new ImageView(ImageIconDetailActivity.this);
                                    iv_video_big.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                    setImageViewWithLocalPath(iv_video_big, ii.url);

                                    iv_video_big.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            playLocalVideo(ii.url, false);
                                        }
                                    });
                                    if (ii.url.equals(imageIconSelected.url)) {
                                        cur_index_item = ii_index;
                                    }
                                    lstImageView.add(iv_video_big);
                                } else {//网络视频
                                    ll_switch_player.setVisibility(View.GONE);
                                    ImageView iv_video_big = new ImageView(ImageIconDetailActivity.this);
                                    iv_video_big.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    if (sharedPreferences.contains(ii.url)) {
                                        localPath = sharedPreferences.getString(ii.url, null);
                                        setImageViewWithLocalPath(iv_video_big, localPath);

                                        iv_video_big.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                checkPermissions();
                                                return false;
                                            }
                                        });
                                    } else {
                                        // Without a cached file there is no frame to take, so the
                                        // placeholder is used and the download waits for a tap.
                                        iv_video_big.setImageResource(R.drawable.ic_show_video_big);
                                    }

                                    iv_video_big.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (sharedPreferences.contains(ii.url)) {
                                                localPath = sharedPreferences.getString(ii.url, null);
                                                playLocalVideo(localPath, false);
                                            } else {
                                                downloadVideoAndPlay(ii.url);
                                            }
                                        }
                                    });

                                    if (ii.url.equals(imageIconSelected.url)) {
                                        cur_index_item = ii_index;
                                    }
                                    lstImageView.add(iv_video_big);
                                }
                            } else {
                                ll_switch_player.setVisibility(View.GONE);
                                if (checkIsImage(ii.url)) {
                                    PhotoView photo_view = new PhotoView(ImageIconDetailActivity.this);
                                    //设置布局
                                    photo_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    x.image().bind(photo_view, ii.url, new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());

                                    if (ii.url.equals(imageIconSelected.url)) {
                                        cur_index_item = ii_index;
                                    }
                                    //长按保存
                                    photo_view.setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            Toast.makeText(ImageIconDetailActivity.this, "正在保存...", Toast.LENGTH_SHORT).show();
                                            ImageUtils.saveBitmapFromUrl(ImageIconDetailActivity.this, ii.url, handler, "其他");
                                            ImageUtils.saveBitmapRemote(ImageIconDetailActivity.this, ii.url);
                                            return false;
                                        }
                                    });
                                    lstImageView.add(photo_view);
                                } else {
                                    ImageView iv_other_attachment_big = new ImageView(ImageIconDetailActivity.this);
                                    iv_other_attachment_big.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    Drawable drawable = getResources().getDrawable(
                                            DDZTypes.getExtIc(ii.url
                                                    .substring(
                                                            ii.url.lastIndexOf(".") + 1,
                                                            ii.url.length()).toLowerCase()));
                                    iv_other_attachment_big.setImageDrawable(drawable);

                                    iv_other_attachment_big.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DDZReadFiles ddzReadFiles = new DDZReadFiles();
                                            ddzReadFiles.showAttachment(ImageIconDetailActivity.this, ii.url
                                                    .substring(
                                                            ii.url.lastIndexOf(".") + 1,
                                                            ii.url.length()).toLowerCase(), ii.url, ii.name);
                                        }
                                    });

                                    if (ii.url.equals(imageIconSelected.url)) {
                                        cur_index_item = ii_index;
                                    }
                                    lstImageView.add(iv_other_attachment_big);
                                }
                            }
                        }
                    }
                }
                // One refresh after the loop makes the adapter pick up all pages added to the
                // shared lstImageView list.
                imageIconDetailAdapter.notifyDataSetChanged();
            }
        }
        // ViewPager clamps the request to its item count, so reading getCurrentItem back gives the
        // index that is actually shown.
        vp_image.setCurrentItem(cur_index_item);
        int tmpIndex = vp_image.getCurrentItem();
        // Returning here also skips registering the page listener below. With no icon list, or an
        // index past the built views, the button stays hidden.
        if (lstImageIcon == null || tmpIndex >= lstImageView.size()) {
            return;
        }

        ImageIcon tmpIcon = lstImageIcon.get(tmpIndex);
        ImageView currentImageView = lstImageView.get(tmpIndex);
        //默认第一个是否存在本地视频
        if (sharedPreferences.contains(tmpIcon.url)) {
            localPath = sharedPreferences.getString(tmpIcon.url, null);
            if (localPath != null && localPath.length() > 0 && new File(localPath).exists()) {
                ll_switch_player.setVisibility(View.VISIBLE);
            }
        }

        // All the work is done in onPageScrolled, which fires repeatedly during a swipe. The
        // button state is recomputed from the current item each time.
        vp_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                int index = vp_image.getCurrentItem();
                ImageIcon imageIcon = lstImageIcon.get(index);
                // It is hidden first, then shown again only for a video page with an existing
                // cached file.
                ll_switch_player.setVisibility(View.GONE);
                if (checkIsVideoFile(imageIcon.url)) {
                    if (sharedPreferences.contains(imageIcon.url)) {
                        localPath = sharedPreferences.getString(imageIcon.url, null);
                        if (localPath != null && localPath.length() > 0 && new File(localPath).exists()) {
                            ll_switch_player.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * 播放方法，传递是否需要更新视频加载状态
     *
     * @param localPath
     * @param isRefresh
     */
    private void playLocalVideo(String localPath, boolean isRefresh) {
        // The parameter shadows the localPath field. The path is turned into a FileProvider
        // content URI under the app's authority, so other apps can read it through a granted URI.
        Uri videoUri = FileProvider.getUriForFile(ImageIconDetailActivity.this
                , "com.landavel.bts.fileprovider", new File(localPath));
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.setType("video/*");
        videoIntent.setData(videoUri);

        // Query flags 0 returns every activity that can view a video of this URI. An empty result
        // means nothing happens and nothing is shown to the user.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(videoIntent, 0);
        if (!resInfoList.isEmpty()) {
            ResolveInfo info = resInfoList.get(0);
            Intent openInApp = new Intent(Intent.ACTION_VIEW);
            openInApp.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            openInApp.setDataAndType(videoUri, "video/*");
            // Setting the class name makes the intent explicit, so the first matching player opens
            // with no chooser.
            openInApp.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // With isRefresh, onActivityResult rebuilds the current page's thumbnail when the
            // player returns.
            if (isRefresh) {
                startActivityForResult(openInApp, REFRESH);
            } else {
                startActivity(openInApp);
            }
        }

    }

    /**
     * Last resolved local video path, written by page building, the page listener, downloads and
     * onActivityResult, and read by the switch-player button.
     */
    private String localPath = null;
    /**
     * Request code passed to startActivityForResult. Permission requests use 101 too, but those
     * results arrive through onRequestPermissionsResult.
     */
    private static int REFRESH = 101;

    /**
     * After a player started with REFRESH returns, the current page's thumbnail is rebuilt from
     * the cached file so a fresh download shows its frame.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH) {
            // The icon and view are read at the same pager index, so this relies on the two lists
            // lining up.
            int tmpIndex = vp_image.getCurrentItem();
            ImageIcon tmpIcon = lstImageIcon.get(tmpIndex);
            ImageView currentImageView = lstImageView.get(tmpIndex);
            //考虑从播放器返回的刷新情况
            if (sharedPreferences.contains(tmpIcon.url)) {
                localPath = sharedPreferences.getString(tmpIcon.url, null);
                setImageViewWithLocalPath(currentImageView, localPath);
            }
            imageIconDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Kept in a field so the permission callback can save the same URL after the user answers the
     * prompt.
     */
    private String saveVideoUrl;

    //长按保存为视频
    private void checkPermissions() {
        // The saved video is the URL of the page currently shown.
        saveVideoUrl = lstImageIcon.get(vp_image.getCurrentItem()).url;
        // Saving writes to external storage, so it goes ahead at once only when
        // WRITE_EXTERNAL_STORAGE is already granted. Otherwise it waits for the permission result.
        if (ContextCompat.checkSelfPermission(ImageIconDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            DDZReadFiles dDZFiles = new DDZReadFiles();
            //保存视频到sd卡
            dDZFiles.downloadFile3(ImageIconDetailActivity.this, saveVideoUrl);
        } else {
            // Uses request code 101, which onRequestPermissionsResult handles by retrying the save
            // with saveVideoUrl.
            requestPermissions(new
                    String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // The save runs only when the first, and only requested, permission was granted. A
                // denial does nothing.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DDZReadFiles dDZFiles = new DDZReadFiles();
                    //保存视频到sd卡
                    dDZFiles.downloadFile3(ImageIconDetailActivity.this, saveVideoUrl);
                }
                break;
            // Any other request code goes to the base class.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 判断文件是否为图片
     *
     * @return
     */
    private boolean checkIsImage(String file_path) {
        boolean issupport = false;
        // Takes the text after the last dot and lowercases it. With no dot, lastIndexOf is -1, so
        // the whole string is compared, and "photo" is not an image.
        String file_name = file_path.substring(file_path
                .lastIndexOf(".") + 1, file_path.length()).toLowerCase();
        // Six lowercase extensions count as images. Anything else, including an empty extension
        // from a trailing dot, returns false.
        if (file_name.equals("jpg") || file_name.equals("png")
                || file_name.equals("jpeg") || file_name.equals("gif")
                || file_name.equals("bmp") || file_name.equals("heic")) {
            issupport = true;
        }
        return issupport;
    }

    private boolean checkIsVideoFile(String fPath) {
        boolean issupport = false;
        // Same extension rule as checkIsImage. For "clip.MP4", "MP4" becomes "mp4", so the file
        // counts as video.
        String file_name = fPath.substring(fPath
                .lastIndexOf(".") + 1, fPath.length()).toLowerCase();
        if (file_name.equals("mp4") || file_name.equals("3gp")) {
            issupport = true;
        }
        return issupport;
    }

    /**
     * Reads the first frame of a video by URL through MediaMetadataRetriever, passing an empty
     * header map. It returns null when the source is rejected.
     */
    public static Bitmap getVideoThumbnailUrl(final String url) {
        Bitmap bitmap = null;
        // The retriever is released in the finally block whether or not a frame was read. The
        // IOException that release can throw is only printed.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // 根据文件路径获取缩略图
            mediaMetadataRetriever.setDataSource(url, new HashMap());
            // 获得第一帧图片
            bitmap = mediaMetadataRetriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return bitmap;
    }


    /**
     * Built with the no-argument constructor, so it is bound to the thread that constructs the
     * activity, and its scan callbacks are set up there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 187 triggers a media scan of the saved file. An empty path falls back to the app's
            // Pictures/landavel folder.
            if (msg.what == ImageUtils.MSG_SAVED) {
                // The message obj is taken as the saved file's path. A null or empty path is
                // replaced by the Pictures/landavel folder under the app's external files
                // directory.
                String path = (String) msg.obj;
                if (path == null || path.length() == 0) {
                    path = DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/landavel";
                }
                final String finalPath = path;
                // Connecting is asynchronous. scanFile can only run after onMediaScannerConnected,
                // which is why the scan is started from that callback.
                msc = new MediaScannerConnection(
                        ImageIconDetailActivity.this,
                        new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {
                                // The file is scanned as image/jpeg whatever its real extension.
                                msc.scanFile(finalPath, "image/jpeg");
                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // Disconnecting after the scan completes ends the connection
                                // opened by connect below.
                                msc.disconnect();
                            }
                        });
                // Connecting starts the chain: connected, then scan, then completed, then
                // disconnect.
                msc.connect();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An IllegalArgumentException thrown while handling the touch is swallowed, and the event
        // is reported as not handled.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    //控制手势不拦截事件，把事件传递给photoview
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown during dispatch is printed and reported as not handled, so a
        // failing child view cannot end the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Created once and reused by later downloads, which reset its state before each show.
     */
    private ProgressDialog pBar;

    /**
     * Downloads a remote video into the app's Movies folder with a progress dialog, records the
     * URL-to-path mapping, and then opens the file in the first matching player.
     */
    public void downloadVideoAndPlay(final String itemUrl) {
        if (pBar == null) {
            pBar = new ProgressDialog(this);
        }
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setTitle("正在加载");
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);
        // The dialog cannot be dismissed by the user. It is closed only in onSuccess or onError.
        pBar.setCancelable(false);
        pBar.show();
        // The file name is the last "/" segment, so a URL ending in /v/clip.mp4 is saved as
        // clip.mp4 under the Movies folder.
        final String[] sss = itemUrl.split("/");
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), sss[sss.length - 1]);
        RequestParams params = new RequestParams(itemUrl);
        // With auto-resume on, xUtils continues a partial file at the same path instead of
        // starting over.
        params.setAutoRename(true);//断点下载时，如果文件已存在，是否根据头信息自动命名
        params.setAutoResume(true);//是否在下载是自动断点续传
        params.setSaveFilePath(file.getAbsolutePath());//文件保存路径
        // Downloads run on their own xUtils executor with a pool size of 2.
        params.setExecutor(new PriorityExecutor(2, true));//自定义线程池
        params.setCancelFast(true);//是否可以被立即停止
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // A missing result file leaves nothing recorded, so the next tap on that page
                // starts the download again.
                pBar.cancel();
                if (result.exists()) {
                    // commit writes the entry synchronously, so the contains check below already
                    // sees the new path.
                    editor.putString(itemUrl, file.getAbsolutePath());
                    editor.commit();
                    if (sharedPreferences.contains(itemUrl)) {
                        localPath = sharedPreferences.getString(itemUrl, null);
                        if (localPath != null && localPath.length() > 0) {
                            Uri videoUri = FileProvider.getUriForFile(ImageIconDetailActivity.this
                                    , "com.landavel.bts.fileprovider", new File(localPath));
                            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                            videoIntent.setType("video/*");
                            videoIntent.setData(videoUri);
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(videoIntent, 0);
                            if (!resInfoList.isEmpty()) {
                                ResolveInfo info = resInfoList.get(0);
                                Intent openInApp = new Intent(Intent.ACTION_VIEW);
                                openInApp.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                                openInApp.setDataAndType(videoUri, "video/*");
                                openInApp.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                // Started for REFRESH, so onActivityResult replaces the
                                // placeholder with a frame from the new file when the player
                                // closes.
                                startActivityForResult(openInApp, REFRESH);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                pBar.cancel();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The multiply happens in long, so large files cannot overflow. current 500000 of
                // total 2000000 gives 100*500000/2000000 = 25.
                int progress = (int) (100 * current / total);//得到百分比
                pBar.setProgress(progress);
            }
        });
    }

    /**
     * Builds the values of one video row, using the MediaStore column names: fixed video/mp4 type,
     * size and path from the file, and paramTime in all three date columns.
     */
    public static ContentValues getVideoContentValues(File paramFile, long paramTime) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("mime_type", "video/mp4");
        localContentValues.put("datetaken", Long.valueOf(paramTime));
        localContentValues.put("date_modified", Long.valueOf(paramTime));
        localContentValues.put("date_added", Long.valueOf(paramTime));
        localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", Long.valueOf(paramFile.length()));
        return localContentValues;
    }


    /**
     * Fetches a remote file on the application's thread pool, writes it to
     * Pictures/download/btsCache under the app's external files directory, and records the
     * URL-to-path mapping.
     */
    public void downAndShowVideo(final ImageView iv_video_big, final String itemUrl) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(itemUrl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    //设置连接属性
                    httpURLConnection.setDoInput(true);//使用 URL 连接进行输入
                    httpURLConnection.setUseCaches(false);//忽略缓存
                    // Both connect and read time out after 2000 ms. Any timeout lands in the
                    // IOException catch and records nothing.
                    httpURLConnection.setConnectTimeout(2000);
                    httpURLConnection.setReadTimeout(2000);
                    //建立连接
                    httpURLConnection.connect();
                    //获取状态码
                    int responseCode = httpURLConnection.getResponseCode();//200成功；404请求的资源（网页等）不存在；503服务不可用
                    //获得输入流
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // The whole body is first read into memory and only then written to the
                        // target file.
                        InputStream is = httpURLConnection.getInputStream();
                        byte[] b = new byte[1];
                        int length = 0;
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        BufferedOutputStream bo = new BufferedOutputStream(byteArrayOutputStream);
                        while ((length = is.read(b)) > 0) {
                            bo.write(b);
                        }
                        bo.close();

                        // mkdirs creates every missing folder in the cache path before the file is
                        // opened.
                        File destDir = new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "download" + File.separator + "btsCache");
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        String videoPath = destDir.getAbsolutePath();
                        String[] itemUrlSplit = itemUrl.split("/");
                        // The file name is the URL's last "/" segment, so two URLs with the same
                        // last segment share one cached file.
                        videoPath = videoPath + File.separator + itemUrlSplit[itemUrlSplit.length - 1];

                        File targetFile = new File(videoPath);

                        FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                        fileOutputStream.write(byteArrayOutputStream.toByteArray());
                        fileOutputStream.close();

                        httpURLConnection.disconnect();

                        // The mapping is committed before localPath is set, so cache readers on
                        // other paths find it as soon as the entry exists.
                        editor.putString(itemUrl, videoPath);
                        editor.commit();
                        localPath = videoPath;

                        // Only paths ending in mp3, aac or wav post a message: what 111, the
                        // target view as obj, and the path under "url" in the Bundle.
                        if (localPath.endsWith("mp3") || localPath.endsWith("aac") || localPath.endsWith("wav")) {
                            Message m = Message.obtain();
                            Bundle b1 = new Bundle();
                            b1.putString("url", localPath);
                            m.what = 111;
                            m.obj = iv_video_big;
                            m.setData(b1);
                            handler.sendMessage(m);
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
        // The task is handed to the pool executor from the ddzApplication field, so the network
        // work runs off the UI thread.
        ddzApplication.getPoolExecutor().execute(runnable);
    }

}
