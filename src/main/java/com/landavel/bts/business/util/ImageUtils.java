package com.landavel.bts.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.landavel.bts.DDZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 视频缩略图与网络图片保存
 */
public class ImageUtils {
    /**
     * 保存完成的消息，obj 为保存的文件路径（失败为 null）
     */
    public static final int MSG_SAVED = 187;
    private static SharedPreferences sharedPreferences;

    /**
     * 缩略图保存后在此记下 视频地址 -> 缩略图路径
     */
    public static void setSharePreferences(SharedPreferences preferences) {
        sharedPreferences = preferences;
    }

    /**
     * 本地视频的首帧缩略图（耗时，须在子线程调用）
     */
    public static Bitmap getVideoThumbnail(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return saveThumbnail(path, retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * 网络视频的首帧缩略图（耗时，须在子线程调用）
     */
    public static Bitmap getVideoThumbnailUrl(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            return saveThumbnail(url, retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Bitmap saveThumbnail(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(DDZApplication.getContext().getExternalCacheDir(), "video_pic");
        dir.mkdirs();
        File file = new File(dir, Math.abs(key.hashCode()) + ".jpg");
        if (writeJpeg(bitmap, file) && sharedPreferences != null) {
            sharedPreferences.edit().putString(key, file.getAbsolutePath()).apply();
        }
        return bitmap;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Bitmap download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * 下载图片存到本地相册目录 landavel/folderName 下，完成后向 handler 发 MSG_SAVED
     */
    public static void saveBitmapFromUrl(Context context, final String url, final Handler handler, final String folderName) {
        new Thread() {
            @Override
            public void run() {
                String path = null;
                try {
                    Bitmap bitmap = download(url);
                    File dir = new File(AppPath.getFolder(folderName));
                    dir.mkdirs();
                    File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    if (bitmap != null && writeJpeg(bitmap, file)) {
                        path = file.getAbsolutePath();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendMessage(Message.obtain(handler, MSG_SAVED, path));
            }
        }.start();
    }

    /**
     * 下载图片存入系统图库
     */
    public static void saveBitmapRemote(final Context context, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = download(url);
                    if (bitmap != null) {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                                "IMG_" + System.currentTimeMillis(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
