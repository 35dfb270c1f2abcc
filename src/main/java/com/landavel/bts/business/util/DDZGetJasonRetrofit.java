/*
 * Sends JSON POST requests and multipart file uploads through the xUtils HTTP client, and manages
 * one shared progress dialog that those requests show and dismiss. The request methods build their
 * parameters with getJsonRequestParams, and those that take a company host first check the host
 * and the path. They then hand the response to a callback from getCallback or getLoginCallback,
 * which forwards the body to the caller's IGetJason. The upload methods gather files into one
 * multipart request; uploadFiles prepares the parts on worker threads and sends the request only
 * after every part has reported in. The static upImageProgressDialog is shared by all calls: null
 * means no dialog is open, and the code that dismisses it sets it back to null.
 */
package com.landavel.bts.business.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.elberio.platform.business.util.ATACompressUtils;
import com.elberio.platform.business.util.ATAStringUtils;
import com.google.gson.Gson;
import com.landavel.bts.business.bean.BaseGet;
import com.landavel.bts.business.interfaces.AbsGetJason;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.ui.form.TransParencyActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DDZGetJasonRetrofit {

    /**
     * Reset to zero when an upload in uploadFilesReal succeeds or is cancelled.
     */
    public static int RETRY_TIMES = 0;

    /**
     * Chunk size, in characters, that loge uses to split long messages.
     */
    public static int LOG_MAXLENGTH = 2000;

    /**
     * Every JSON request sends its body as JSON content and uses a 10000 ms connect timeout; the
     * caller sets the body afterwards.
     */
    private static RequestParams getJsonRequestParams(String url) {
        RequestParams rp = new RequestParams(url);
        rp.setAsJsonContent(true);
        rp.setConnectTimeout(10000);//设置连接超时时间
        return rp;
    }

    //获取平台网址数据
    public static void getPlatformGetUpdata(final Context mcontext, String mainJason,
                                            final IGetJason iGetJason) {
        // The callback is built with hideProgress false, so a shared dialog stays open after a
        // successful response whose rc is 0.
        final RequestParams rp = getJsonRequestParams("http://www.platform.example/version/get");
        rp.setBodyContent(mainJason);
        x.http().request(HttpMethod.POST, rp,
                getCallback(mcontext, "http://www.platform.example", "/version/get", iGetJason, false));
    }

    /**
     * Same flow as getPlatformGetUpdata against the company-server endpoint, but the request body
     * is logged first.
     */
    public static void getPlatformGetcompanyserver(final Context mcontext, String mainJason,
                                                   final IGetJason iGetJason) {
        Log.i("DDZTAG", "请求：   "+mainJason);
        final RequestParams rp = getJsonRequestParams("http://www.platform.example/platform/getcompanyserver");
        rp.setBodyContent(mainJason);
        x.http().request(HttpMethod.POST, rp,
                getCallback(mcontext, "http://www.platform.example", "/platform/getcompanyserver", iGetJason, false));
    }


    public static void getHostJasonData(final Context mcontext, final String companyhost, String position,
                                            String mainJason,final IGetJason iGetJason) {
        // The parameters are built before the checks, but nothing is sent if either check fails;
        // the user sees only a toast and iGetJason is never called.
        final RequestParams rp = getJsonRequestParams(companyhost + position);
        rp.setBodyContent(mainJason);
        if (companyhost.isEmpty() || companyhost.length() == 0) {
            Toast.makeText(mcontext, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (position.isEmpty() || position.length() == 0) {
            Toast.makeText(mcontext, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses getLoginCallback, so a failed request reaches the caller as onSuccess with the
        // literal string "error".
        x.http().request(HttpMethod.POST, rp, getLoginCallback(mcontext, companyhost, position, iGetJason));
    }

    /**
     * Posts mainJason to companyhost + position. With hideProgress false, the shared dialog stays
     * open when the server answers with rc 0, until something else hides it.
     */
    public static void getEnterpriseJasonData(final Context mcontext, final String companyhost, String position,
                                              String mainJason,final IGetJason iGetJason) {
        final RequestParams rp = getJsonRequestParams(companyhost + position);
        rp.setBodyContent(mainJason);
        if (companyhost.isEmpty() || companyhost.length() == 0) {
            Toast.makeText(mcontext, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (position.isEmpty() || position.length() == 0) {
            Toast.makeText(mcontext, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        x.http().request(HttpMethod.POST, rp, getCallback(mcontext, companyhost, position, iGetJason, false));
    }

    /**
     * Same as getEnterpriseJasonData, except that the callback dismisses the shared dialog in
     * onFinished whatever the outcome.
     */
    public static void getEnterpriseJasonDataHideProgress(final Context mcontext, final String companyhost, String position,
                                                          String mainJason,final IGetJason iGetJason) {
        final RequestParams rp = getJsonRequestParams(companyhost + position);
        rp.setBodyContent(mainJason);
        if (companyhost.isEmpty() || companyhost.length() == 0) {
            Toast.makeText(mcontext, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (position.isEmpty() || position.length() == 0) {
            Toast.makeText(mcontext, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        x.http().request(HttpMethod.POST, rp, getCallback(mcontext, companyhost, position, iGetJason, true));
    }

    /**
     * Splits msg into pieces of LOG_MAXLENGTH characters. Each full piece is tagged with its index
     * and the last piece with the bare tag. For 4500 characters and a size of 2000, tag0 gets
     * 0–2000, tag1 gets 2000–4000 and tag gets 4000–4500. At most 100 pieces are written, so text
     * beyond 100 times the size is not logged.
     */
    public static void loge(String tag, String msg) {
        int maxLogSize = LOG_MAXLENGTH;
        int strLength = msg.length();
        int start = 0;
        int end = maxLogSize;
        for (int i = 0; i < 100; i++) {
            //剩下的文本还是大于规定长度则继续重复截取并输出
            if (strLength > end) {
                Log.d(tag + i, msg.substring(start, end));
                start = end;
                end = end + maxLogSize;
            } else {
                Log.d(tag, msg.substring(start, strLength));
                break;
            }
        }
    }

    //判断网络是否连接
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // reports whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Sends the prepared multipart params and routes the response to iGetJason.
     * finalHideProgressDialog says whether this upload opened the shared dialog and must therefore
     * dismiss it when finished.
     */
    public static void uploadFilesReal(final Context mcontext, final RequestParams  params, final String url, final IGetJason iGetJason, final boolean finalHideProgressDialog) {
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                iGetJason.onSuccess(result);
                RETRY_TIMES = 0;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // With no connection the failure is not reported to CrashHandler; the dialog is
                // hidden and the user is told.
                if (!isNetworkConnected(mcontext)) {
                    hideShowProgress();
                    ToastUtils.makeText(mcontext, "网络连接已断开", Toast.LENGTH_SHORT);
                    return;
                }
                // Any other failure is sent to CrashHandler with its full stack trace before the
                // user is asked to retry.
                reportException(mcontext, url, ex);
                ToastUtils.makeText(mcontext, "发生错误请重试", Toast.LENGTH_SHORT);
                hideShowProgress();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("DDZTAG", getClass() + "uploadFiles onCancelled:" + cex.getMessage());
                ToastUtils.makeText(mcontext, "取消", Toast.LENGTH_LONG);
                hideShowProgress();
                RETRY_TIMES = 0;
            }

            @Override
            public void onFinished() {
                // Dismisses the dialog only if this upload opened it, so a dialog shown by an
                // outer caller stays open.
                if (finalHideProgressDialog && upImageProgressDialog != null) {
                    upImageProgressDialog.dismiss();
                    upImageProgressDialog = null;
                }
                // An AbsGetJason caller gets onFinish("") after success, error and cancel alike.
                if(iGetJason instanceof AbsGetJason){
                    ((AbsGetJason)iGetJason).onFinish("");
                }
            }

        });
    }

    //上传文件
    public static void uploadFiles(final Context mcontext, final ArrayList<String> files, final String url, final IGetJason iGetJason, String msg) {
        // All files go to url + "/common/uploadmutifile" as parts named "i" of one multipart
        // request, sent without cookies.
        final String mainUrl = url + "/common/uploadmutifile";
        final RequestParams params = new RequestParams(mainUrl);
        params.setMultipart(true);//有上传文件时使用multipart表单, 否则上传原始文件流.
        params.setUseCookie(false);
        final boolean finalHideProgressDialog;
        // Opens the shared dialog only if none is showing, and records whether it did so that
        // uploadFilesReal dismisses only its own dialog.
        if (upImageProgressDialog == null) {
            finalHideProgressDialog = true;
            DDZGetJasonRetrofit.showShowProgress(mcontext, "上传中...", "已中断上传过程");
        } else {
            finalHideProgressDialog = false;
        }
        // A one-element array lets the anonymous handler increment the count. The handler runs on
        // the main looper, so every increment happens on one thread.
        final int[] uploadedCount = {0};
        Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each worker posts what = index + 1, which is always positive, so every file
                // counts once. The request is sent when the count reaches files.size(); with three
                // files, the third message to arrive triggers the upload.
                if (msg.what > 0) {
                    uploadedCount[0]++;
                }
                if (uploadedCount[0] == files.size()) {
                    uploadFilesReal(mcontext, params, url, iGetJason, finalHideProgressDialog);
                }
                return false;
            }
        });
        // An empty list never produces a message, so the request is sent at once.
        if(files.size() == 0){
            uploadFilesReal(mcontext, params, url, iGetJason, finalHideProgressDialog);
        }else{
            for (int i = 0; i < files.size(); i++) {
                final int finalI = i;
                final String finalFilePath = files.get(i);
                // The name is the text after the last slash; a path with no slash keeps its full
                // text.
                final String finalFileName = finalFilePath.substring(finalFilePath.lastIndexOf("/") + 1, finalFilePath.length());
                // Each file is prepared on its own thread, so parts are added in the order the
                // threads finish, not list order; the lock on params serialises the additions.
                if (checkIsVideoFile(finalFilePath)) {
                    new Thread() {
                        public void run() {
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(finalFilePath);
                                synchronized (params) {
                                    params.addBodyParameter("i", fis, "video/*", finalFileName);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The message is posted even when the file cannot be opened, so the
                            // count still reaches the total and the request goes out without that
                            // part.
                            Message msg = Message.obtain();
                            msg.what = finalI + 1;
                            msg.obj = "哈哈";
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                } else if (checkIsAudioFile(finalFilePath)) {
                    new Thread() {
                        public void run() {
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(finalFilePath);
                                synchronized (params) {
                                    params.addBodyParameter("i", fis, "audio/*", finalFileName);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.what = finalI + 1;
                            msg.obj = "哈哈";
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                } else if (!checkIsImageFile(finalFilePath)) {
                    new Thread() {
                        public void run() {
                            FileInputStream fis = null;
                            try {
                                String fName = finalFileName;
                                fis = new FileInputStream(new File(finalFilePath));
                                // A name longer than 50 characters keeps only its last 50, which
                                // preserves the extension; a 60-character name loses its first 10.
                                if (finalFileName.length() > 50) {
                                    fName = finalFileName.substring(finalFileName.length() - 50, finalFileName.length());
                                }
                                synchronized (params) {
                                    params.addBodyParameter("i", fis, "image/*", fName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.gc();
                            }
                            Message msg = Message.obtain();
                            msg.what = finalI + 1;
                            msg.obj = "哈哈";
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                } else if (checkIsImageFile(finalFilePath)) {
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                byte[] imageFile = ATACompressUtils.getimage(finalFilePath, DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE);
                                String fName = finalFileName;
                                if (finalFileName.length() > 50) {
                                    fName = finalFileName.substring(finalFileName.length() - 50, finalFileName.length());
                                }
                                synchronized (params) {
                                    params.addBodyParameter("i", imageFile, "image/*", fName);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.gc();
                            }
                            // Posted after a failure as well, for the same counting reason as in
                            // the other branches.
                            Message msg = Message.obtain();
                            msg.what = finalI + 1;
                            msg.obj = "哈哈";
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                }
            }
        }
    }

    //上传文件不压缩
    public static void uploadFilesWithOutCompress(final Context context, final ArrayList<String> compress, final String url,
                                                  final IGetJason iGetJason) {
        // Unlike uploadFiles, every part is opened on the calling thread and added in list order
        // before the request is sent, and nothing is compressed.
        final String mainUrl = url+"/common/uploadmutifile";
        final RequestParams params = new RequestParams(mainUrl);
        params.setMultipart(true);//有上传文件时使用multipart表单, 否则上传原始文件流.
        for (int i = 0; i < compress.size(); i++) {
            String filePath = compress.get(i);
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            if (checkIsVideoFile(filePath)) {
                try {
                    params.addBodyParameter("i", new FileInputStream(filePath), "video/*", fileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (checkIsAudioFile(filePath)) {
                try {
                    params.addBodyParameter("i", new FileInputStream(filePath), "audio/*", fileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    FileInputStream fis=new FileInputStream(new File(filePath));
                    if (fileName.length() > 50) {
                        fileName = fileName.substring(fileName.length() - 50, fileName.length());
                    }
                    params.addBodyParameter("i", fis, "image/*", fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.gc();
                }
            }
        }
        // Same dialog ownership rule as uploadFiles: onFinished dismisses the dialog only if it
        // was opened here.
        final boolean finalHideProgressDialog;
        if (upImageProgressDialog == null) {
            finalHideProgressDialog = true;
            DDZGetJasonRetrofit.showShowProgress(context, "上传中...", "已中断上传过程");
        } else {
            finalHideProgressDialog = false;
        }
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Unlike uploadFilesReal, a success here leaves RETRY_TIMES unchanged.
                iGetJason.onSuccess(result);
            }

            // The error is shown as a toast; the dialog is dismissed in onFinished.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isNetworkConnected(context)) {
                    ToastUtils.makeText(context, "网络连接已断开", Toast.LENGTH_SHORT);
                    return;
                }
                ToastUtils.makeText(context, "发生错误请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation is only logged; an AbsGetJason caller is still notified through
                // onFinish in onFinished.
                Log.i("DDZTAG", getClass() + "uploadFiles onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                if (finalHideProgressDialog && upImageProgressDialog != null) {
                    upImageProgressDialog.dismiss();
                    upImageProgressDialog = null;
                }
                if(iGetJason instanceof AbsGetJason){
                    ((AbsGetJason)iGetJason).onFinish("");
                }
            }
        });
    }

    /**
     * 图片上传的进度对话框
     */
    private static AlertDialog upImageProgressDialog;

    /**
     * Builds the callback for plain JSON requests. The response body goes to iGetJason unchanged
     * and is parsed here only to read rc.
     */
    private static Callback.CommonCallback getCallback(final Context context, final String companyhost, final String position,
                                              final IGetJason iGetJason, final boolean hideProgress) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body must parse as a BaseGet. A non-zero rc closes the dialog before the
                // caller sees the result; rc 0 leaves the dialog to hideProgress or the caller.
                BaseGet bg = new Gson().fromJson(result, BaseGet.class);
                if (bg.rc != 0) {
                    if (upImageProgressDialog != null) {
                        upImageProgressDialog.dismiss();
                        upImageProgressDialog = null;
                    }
                }
                iGetJason.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the dialog is closed but iGetJason is not called, so the caller gets no
                // response for this request.
                if (upImageProgressDialog != null) {
                    upImageProgressDialog.dismiss();
                    upImageProgressDialog = null;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("DDZTAG", getClass() + "onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // With hideProgress true the dialog is closed whatever the outcome, including a
                // success with rc 0.
                if (hideProgress) {
                    if (upImageProgressDialog != null) {
                        upImageProgressDialog.dismiss();
                        upImageProgressDialog = null;
                    }
                }
                Log.i("DDZTAG", getClass() + "onFinished");
            }

        };
    }

    /**
     * Used only by getHostJasonData. Errors are logged through loge and passed on as
     * onSuccess("error"), so callers tell a failure apart by that string.
     */
    private static Callback.CommonCallback getLoginCallback(final Context context, final String companyhost, final String position,
                                                   final IGetJason iGetJason) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                iGetJason.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loge("DDZTAG", getClass().getSimpleName() + "  发送命令command:" + position + "报错："
                        + ex.getMessage());
                iGetJason.onSuccess("error");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation is only logged; iGetJason is not called.
                Log.i("DDZTAG", getClass() + "onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                Log.i("DDZTAG", getClass() + "onFinished");
            }

        };
    }

    /**
     * 显示进度条对话框，没有文字效果
     *
     */
    public static void showShowProgress(Context mcontext) {
        // Does nothing while a dialog is already open, so repeated calls do not stack dialogs.
        if (upImageProgressDialog == null) {
            DDZGetJasonRetrofit.showShowProgress(mcontext, "", null);
        }
    }

    /**
     * 隐藏进度条对话框
     */
    public static void hideShowProgress() {
        // Does nothing when no dialog is open; clearing the field lets the next show call create a
        // new dialog.
        if(upImageProgressDialog!=null){
            upImageProgressDialog.dismiss();
            upImageProgressDialog = null;
        }
    }

    /**
     * 显示进度条对话框，带加载文字
     */
    public static void showShowProgress(final Context mcontext, String msg, final String cancelMsg) {
        // Replaces the shared reference without checking it, which is why the other callers test
        // for null first.
        upImageProgressDialog = new ProgressDialog(mcontext);
        // The back key cancels the dialog, but touches outside it do not.
        upImageProgressDialog.setCanceledOnTouchOutside(false);
        upImageProgressDialog.setCancelable(true);
        // Runs on every dismissal, including those from hideShowProgress and the cancel path, and
        // each time starts TransParencyActivity from mcontext.
        upImageProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent mIntent = new Intent(mcontext, TransParencyActivity.class);
                mcontext.startActivity(mIntent);
            }
        });
        upImageProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling dismisses first, which also fires the dismiss listener above. Then,
                // if the context is an Activity, it shows cancelMsg when that is non-empty and
                // finishes the Activity.
                dialog.dismiss();
                if (mcontext instanceof Activity) {
                    if (!ATAStringUtils.isNullOrEmpty(cancelMsg))
                        ToastUtils.showTextInCenter(mcontext, cancelMsg, Toast.LENGTH_SHORT);
                    ((Activity) mcontext).finish();
                }
                upImageProgressDialog = null;
            }
        });
        // A null or empty msg shows the dialog with no text.
        if (!ATAStringUtils.isNullOrEmpty(msg)) {
            upImageProgressDialog.setMessage(msg);
        }
        upImageProgressDialog.show();
    }

    /**
     * 检查文件是否为视频
     */
    private static boolean checkIsVideoFile(String path) {
        // Compares the text after the last dot, in lower case. "/sd/CLIP.MP4" gives "mp4" and
        // counts as video; a path with no dot is compared whole.
        path = path.substring(path.lastIndexOf(".") + 1, path.length());
        path = path.toLowerCase();
        if (path.equals("mp4") || path.equals("3gp"))
            return true;
        return false;
    }

    /**
     * Same extension rule as checkIsVideoFile, matching mp3 and aac.
     */
    private static boolean checkIsAudioFile(String path) {
        path = path.substring(path.lastIndexOf(".") + 1, path.length());
        path = path.toLowerCase();
        if (path.equals("mp3") || path.equals("aac"))
            return true;
        return false;
    }

    /**
     * Same extension rule, matching jpg, jpeg, png, gif and bmp.
     */
    private static boolean checkIsImageFile(String path) {
        path = path.substring(path.lastIndexOf(".") + 1, path.length());
        path = path.toLowerCase();
        return (path.equals("jpg") || path.equals("png") || path.equals("gif") || path.equals("jpeg") || path.equals("bmp"));
    }

    /**
     * Writes the exception's stack trace, then that of each cause in its chain, into one string
     * and passes it with the url to CrashHandler.
     */
    private static void reportException(Context context, String url, Throwable e) {
        // log stacktrace
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);

        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        CrashHandler.reportException(context, url, writer.toString());
    }

}
