/*
 * Lets the user pick where an upload's files come from: camera, album, video capture or the system
 * file picker. The files come back as ImageIcon entries holding local paths. onCreate reads the
 * upload item id and the watermark, shows the video option when allowed, then asks
 * "/param/getappuploadparam" which sources are disabled and hides them. A tap records the chosen
 * source in pending. Camera and video go through checkCameraPermission, and toSelectPhoto, which
 * the album reaches directly, launches the matching screen. onActivityResult gathers the paths,
 * copying content URIs into the cache when needed, and finishes with them under "PARCELABLE".
 */
package com.landavel.bts.ui.form;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.landavel.bts.R;
import com.landavel.bts.business.bean.ImageIcon;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.AppUploadParamGet;
import com.landavel.bts.business.jasondata.AppUploadParamSend;
import com.landavel.bts.business.util.DDZGetJason;
import com.landavel.bts.business.util.GlideEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 选择文件来源：拍照、相册、视频、文件。TYPE 为上传项目 id（读取该项目的上传限制与水印），
 * INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO 允许视频，CAMERA_TEMPLATE_TYPE 为拍照水印模板。
 * 选中的文件以 ArrayList&lt;ImageIcon&gt;（url 为本地路径）放在 PARCELABLE 中返回。
 */
public class FileTypeSelectActivity extends DDZBaseActivity {

    /**
     * The request codes are also the values of pending, so one constant names both the chosen
     * source and the result to expect.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_VIDEO = 3;
    private static final int REQUEST_FILE = 4;

    private int type;
    /**
     * Watermark template passed to the camera; when the caller gives none, the server's value is
     * used.
     */
    private String waterMark;
    /**
     * 要打开的来源（拍照、视频需先取得相机权限）
     */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_type_select);
        x.view().inject(this);
        // An absent TYPE sends id 0 in the parameter request.
        type = getIntent().getIntExtra("TYPE", 0);
        waterMark = getIntent().getStringExtra("CAMERA_TEMPLATE_TYPE");
        if (getIntent().getBooleanExtra("INTENT_EXTRA_SUPPORT_UPLOAD_VIDEO", false)) {
            findViewById(R.id.tv_type_video).setVisibility(View.VISIBLE);
        }
        getUploadParam();
    }

    /**
     * 按上传参数隐藏受限（值为1）的来源
     */
    private void getUploadParam() {
        AppUploadParamSend send = new AppUploadParamSend();
        send.userId = ddzCache.getAccountEncryId();
        send.id = type;
        DDZGetJason.getEnterpriseJasonData(this, ddzCache.getEnterpriseUrl(), "/param/getappuploadparam", send.getJsonString(), new IGetJason() {
            @Override
            public void onSuccess(String result) {
                AppUploadParamGet get = new Gson().fromJson(result, AppUploadParamGet.class);
                // Any failure leaves every source visible and the watermark unchanged.
                if (get == null || get.rc != 0 || get.paramValue == null) {
                    return;
                }
                AppUploadParamGet.ParamValue value = get.paramValue;
                // A watermark given in the intent takes precedence over the server's.
                if (waterMark == null) {
                    waterMark = value.watermark;
                }
                hideIf(R.id.tv_type_camera, value.photograph);
                hideIf(R.id.tv_type_album, value.systemAlbum);
                hideIf(R.id.tv_type_video, value.videoFile);
                hideIf(R.id.tv_type_file, value.systemFile);
            }
        });
    }

    private void hideIf(int viewId, int limit) {
        // Only exactly 1 hides a source; any other value leaves it visible. Hiding the video row
        // here also overrides the intent flag that showed it.
        if (limit == 1) {
            findViewById(viewId).setVisibility(View.GONE);
        }
    }

    /**
     * ll_type_root is the surrounding area. A tap outside the options, like Cancel, falls to the
     * default branch and closes without a result.
     */
    @Event({R.id.ll_type_root, R.id.tv_type_camera, R.id.tv_type_album, R.id.tv_type_video, R.id.tv_type_file, R.id.tv_type_cancel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type_camera:
                pending = REQUEST_CAMERA;
                // The launch itself happens in toSelectPhoto, which reads pending to know which
                // source to open.
                checkCameraPermission();
                break;
            case R.id.tv_type_album:
                pending = REQUEST_ALBUM;
                // The album needs no camera permission, so it goes straight to the launcher.
                toSelectPhoto();
                break;
            case R.id.tv_type_video:
                pending = REQUEST_VIDEO;
                checkCameraPermission();
                break;
            case R.id.tv_type_file:
                // File picking skips pending and toSelectPhoto and launches the system chooser
                // itself.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE);
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void toSelectPhoto() {
        if (pending == REQUEST_CAMERA) {
            Intent intent = new Intent(this, Camera2Activity.class);
            intent.putExtra("CAMERA_TEMPLATE_TYPE", waterMark);
            intent.putExtra("ID", type);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (pending == REQUEST_ALBUM) {
            EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.landavel.bts.fileprovider")
                    .setCount(9)
                    .start(REQUEST_ALBUM);
        } else if (pending == REQUEST_VIDEO) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result returns early, and this screen stays open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Camera2Activity returns the saved file path under "file".
                paths.add(data.getStringExtra("file"));
                break;
            case REQUEST_ALBUM:
                ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
                if (photos != null) {
                    for (Photo photo : photos) {
                        paths.add(photo.path);
                    }
                }
                break;
            case REQUEST_VIDEO:
            case REQUEST_FILE:
                // Video capture and file picks return a content URI, which is copied to a real
                // file so the result holds a local path.
                String path = copyToLocal(data.getData());
                if (path == null) {
                    Toast.makeText(this, "文件读取失败", Toast.LENGTH_SHORT).show();
                    // If the copy fails the screen stays open and nothing is returned.
                    return;
                }
                paths.add(path);
                break;
        }
        ArrayList<ImageIcon> icons = new ArrayList<>();
        for (String path : paths) {
            // Null paths are skipped rather than failing, for example a camera result without the
            // file extra.
            if (path == null) {
                continue;
            }
            ImageIcon icon = new ImageIcon();
            icon.url = path;
            icon.name = new File(path).getName();
            // The extension is everything after the last dot, lowercased, so "a/IMG.JPG" gives
            // "jpg". With no dot, lastIndexOf gives -1 and substring starts at 0, which yields the
            // whole path lowercased.
            icon.ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            icons.add(icon);
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("PARCELABLE", icons);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 把选中的内容复制到本应用缓存目录，返回本地路径（上传需要文件路径）
     */
    private String copyToLocal(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Falls back to the URI's last path segment when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // The timestamp prefix stops repeated picks of the same name from overwriting each other,
        // and getName strips any directory parts from the display name. The external cache is used
        // when available, otherwise the internal one.
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        // try-with-resources closes both streams. Any exception, including a failed open, makes
        // the method return null.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
