/*
 * Lets the user pick images through the system chooser, optionally with a camera entry, and turns
 * the result into local file paths. onCreate launches the chooser once. cameraIntent reserves a
 * target file in cameraFile, which onSaveInstanceState keeps across recreation. onActivityResult
 * gathers the returned URIs and copies each through copyToFile. It falls back to the camera file
 * when nothing was picked, then finishes with the path list or RESULT_CANCELED.
 */
package com.elberio.multiselectimage;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选图界面：交给系统的选图（可多选，可带拍照），把选中的图片复制成本地文件，
 * 以路径列表 MultiImageSelector.EXTRA_RESULT 返回。
 * 拍照用 FileProvider，授权名为 包名 + ".fileprovider"。
 */
public class MultiImageSelectorActivity extends Activity {

    static final String EXTRA_SHOW_CAMERA = "show_camera";
    private static final int REQUEST_PICK = 1;
    private static final String KEY_CAMERA_FILE = "camera_file";

    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the chooser is already open and its result still arrives, so only the
        // camera path is restored and nothing is launched again.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(KEY_CAMERA_FILE);
            cameraFile = path == null ? null : new File(path);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        Intent chooser = Intent.createChooser(pick, "选择图片");
        // The camera entry is added only when the caller allows it and CAMERA permission is
        // already granted; otherwise the chooser offers picking alone.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true)
                && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent camera = cameraIntent();
            if (camera != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    private Intent cameraIntent() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // 没有配置能给出该目录的 FileProvider 时不提供拍照
            return null;
        }
        // Set as soon as the intent is built, before the user chooses. The file may never be
        // written, which is why onActivityResult checks its length.
        cameraFile = file;
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grant flags cover the intent's data and clip data but not extras, so the URI is also put
        // in ClipData to give the camera app write access to EXTRA_OUTPUT.
        camera.setClipData(ClipData.newRawUri("", uri));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return camera;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Multiple selection arrives as ClipData, while a single pick may arrive only in
            // getData, so both are checked in that order.
            if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            try {
                for (Uri uri : uris) {
                    // paths.size() serves as the copy's index, so three URIs give names ending _0,
                    // _1 and _2 even within one millisecond. If a copy fails, files already copied
                    // are kept and the rest are skipped.
                    paths.add(copyToFile(uri, paths.size()));
                }
            } catch (IOException e) {
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            }
            // A camera shot returns no URI, so the reserved file counts only when nothing was
            // picked and the file is non-empty.
            if (uris.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
                paths.add(cameraFile.getAbsolutePath());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths));
        }
        finish();
    }

    /**
     * 内容地址的图片复制到本应用的缓存目录，返回文件路径
     */
    private String copyToFile(Uri uri, int index) throws IOException {
        // A file URI already names a local path, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "select_images");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
