/*
 * Reads the installed version and downloads and installs an update package. downFile shows a
 * progress dialog that cannot be cancelled and has xUtils save the file. The bar advances from
 * onLoading. On success, install opens the system installer through a FileProvider content URI.
 */
package com.landavel.bts.business.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 版本升级：当前版本号、下载新版安装包并调起安装
 */
public class DDZDownAndInstall {
    private final Context mContext;

    public DDZDownAndInstall(Context context) {
        this.mContext = context;
    }

    /**
     * 本机安装的版本号（versionCode）
     */
    public int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 带进度下载安装包，完成后调起系统安装；进度框不可取消
     */
    public void downFile(String url) {
        final ProgressDialog pBar = new ProgressDialog(mContext);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setMax(100);
        pBar.setCancelable(false);
        pBar.show();
        // A fixed file name, so each download replaces the previous package.
        File apk = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "bts.apk");
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(apk.getAbsolutePath());
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                pBar.dismiss();
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                pBar.dismiss();
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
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
                if (total > 0) {
                    // Percentage from bytes: 2 MB of 8 MB gives 25. The product stays in long
                    // until the division, and unknown totals (0 or less) are skipped.
                    pBar.setProgress((int) (current * 100 / total));
                }
            }
        });
    }

    private void install(File apk) {
        // A content URI is used because other apps cannot be given a file URI. The authority must
        // match the FileProvider that serves this file.
        Uri uri = FileProvider.getUriForFile(mContext, "com.landavel.bts.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK because mContext may not be an Activity; the read grant lets the installer open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
