/*
 * Downloads attachments with xUtils and either opens or saves them. showAttachment names its cache
 * file after the last URL path segment and skips the download when that file exists. downloadFile3
 * always downloads into the app's download folder. Both go through download, which shows the
 * shared progress indicator and hides it in onFinished.
 */
package com.landavel.bts.business.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.landavel.bts.DDZApplication;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 附件查看与下载
 */
public class DDZReadFiles {

    /**
     * 下载附件（已下载过的直接用缓存）后交给能打开该类型的应用
     *
     * @param ext  扩展名，如 "pdf"
     * @param name 选择应用时显示的标题
     */
    public void showAttachment(final Context context, final String ext, String url, final String name) {
        File dir = new File(DDZApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                + File.separator + "download" + File.separator + "btsCache");
        // The name is the text after the last slash: ".../files/a.pdf" gives "a.pdf". Different
        // URLs ending in the same name share one cache file.
        String[] segments = url.split("/");
        File file = new File(dir, segments[segments.length - 1]);
        if (file.exists()) {
            open(context, file, ext, name);
            return;
        }
        download(context, url, file, new Runnable() {
            @Override
            public void run() {
                open(context, file, ext, name);
            }
        });
    }

    /**
     * 下载文件到应用下载目录，完成后提示保存位置
     */
    public void downloadFile3(final Context context, String url) {
        String[] segments = url.split("/");
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), segments[segments.length - 1]);
        download(context, url, file, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "已保存到" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void download(final Context context, String url, File file, final Runnable onDone) {
        DDZGetJason.showShowProgress(context);
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(file.getAbsolutePath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // onDone runs only on success; an error shows a toast instead.
                onDone.run();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the progress indicator is hidden
                // in every case.
                DDZGetJason.hideShowProgress();
            }
        });
    }

    private void open(Context context, File file, String ext, String name) {
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Uri uri = FileProvider.getUriForFile(context, "com.landavel.bts.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The chooser shows name as its title; when no app can handle the type, a toast is
            // shown instead.
            context.startActivity(Intent.createChooser(intent, name));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
