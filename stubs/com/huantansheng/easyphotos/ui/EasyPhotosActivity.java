// Replacement for the EasyPhotos album screen: lets the system picker choose images, copies them to local files and hands them back as Photo objects.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "count";
    public static SelectCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (EasyPhotos.given != null) {
            done(new ArrayList<>(EasyPhotos.given));
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            if (callback != null) {
                callback.onCancel();
                callback = null;
            }
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        ArrayList<Photo> photos = new ArrayList<>();
        for (Uri uri : uris) {
            // Picks beyond the requested count are silently dropped here, whereas the EasyPhotos
            // album stops the user from choosing more.
            if (photos.size() >= count) {
                break;
            }
            try {
                photos.add(copy(uri));
            } catch (IOException e) {
                // 读不到的图片跳过
            }
        }
        done(photos);
    }

    /** 把所选图片复制到本地缓存文件，返回带文件路径的 Photo */
    private Photo copy(Uri uri) throws IOException {
        String name = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        if (name == null) {
            name = "IMG_" + System.currentTimeMillis() + ".jpg";
        }
        File dir = new File(getCacheDir(), "easyphotos/" + System.nanoTime());
        dir.mkdirs();
        File file = new File(dir, name);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream: " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return new Photo(name, file.getPath());
    }

    private void done(ArrayList<Photo> photos) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        if (callback != null) {
            callback.onResult(photos, false);
            callback = null;
        }
        finish();
    }
}
