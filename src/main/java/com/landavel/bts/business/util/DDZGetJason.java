/*
 * Sends the app's JSON POST requests through the xUtils HTTP client, either to the fixed platform
 * server or to a company server whose base URL is passed in with a command path, and passes each
 * raw response string to an IGetJason callback. Two callback factories decide what happens on
 * success and error: the general one hides the progress dialog on failures, and the login one
 * turns errors into a success call carrying "error". Multipart file uploads build one request,
 * adding video, audio and other files as streams and images as compressed bytes. A single static
 * progress dialog is shared by every method here: upload methods show it only if none is open, and
 * callbacks hide it, so requests running at once share one dialog. The class also holds helpers
 * for chunked logging, network checks, crash reporting and checks on installed apps.
 */
package com.landavel.bts.business.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 请求工具类
 */
public class DDZGetJason {

    /**
     * Maximum characters per Log.d call in loge; longer text is split into chunks of this size.
     */
    public static int LOG_MAXLENGTH = 2000;
    /**
     * Set back to 0 when an upload made by uploadFilesReal succeeds or is cancelled; no other code
     * here changes it.
     */
    public static int RETRY_TIMES = 0;
    // 平台服务器地址，可由系统属性 ddz.platform.url 指向别处
    public static String PLATFORM_URL = System.getProperty("ddz.platform.url", "https://www.platform-server.example");
    // 公开课服务器地址，可由系统属性 ddz.knowledge.url 指向别处
    public static String KNOWLEDGE_URL = System.getProperty("ddz.knowledge.url", "https://knowledge.example");

    /**
     * 获取http请求参数
     */
    private static RequestParams getJsonRequestParams(String postuloadUrl) {
        // Every JSON request built here sends its body as JSON content and allows up to 10,000 ms
        // to connect.
        RequestParams requestParams = new RequestParams(postuloadUrl);
        requestParams.setAsJsonContent(true);
        requestParams.setConnectTimeout(10000);
        return requestParams;
    }

    /**
     * 请求平台升级软件版本数据
     */
    public static void getPlatformGetUpdata(Context context, String params, IGetJason ObjectjsonCallBack) {
        // The callback gets hideProgressDialog false, so the dialog is hidden only on an error or
        // a response whose rc is not 0.
        String postuloadUrl = PLATFORM_URL + "/version/get";
        RequestParams requestParams = getJsonRequestParams(postuloadUrl);
        requestParams.setBodyContent(params);
        x.http().request(HttpMethod.POST, requestParams, getCallback(context, PLATFORM_URL, "/version/get", ObjectjsonCallBack, false));
    }

    /**
     * 请求平台 获取企业的服务器地址
     */
    public static void getPlatformGetcompanyserver(Context context, String params, IGetJason ObjectjsonCallBack) {
        // The request body is logged in full before it is sent.
        Log.i("DDZTAG", "请求：   " + params);
        String postuloadUrl = PLATFORM_URL + "/platform/getcompanyserver";
        RequestParams requestParams = getJsonRequestParams(postuloadUrl);
        requestParams.setBodyContent(params);
        x.http().request(HttpMethod.POST, requestParams, getCallback(context, PLATFORM_URL, "/platform/getcompanyserver", ObjectjsonCallBack, false));
    }

    /**
     * 公司首页登陆并连接企业平台
     */
    public static void getHostJasonData(Context context, String companyurl, String command, String params, IGetJason ObjectjsonCallBack) {
        // The log line names the calling context's class, so the caller can be told apart in the
        // log.
        Log.w("DDZTAG", "在>>>>>>>" + context.getClass().getName() + "<<<<<<< 中发送目标url:" + companyurl + "  发送命令command:" + command + "  发送jasonData:" + params);
        String postuloadUrl = companyurl + command;
        RequestParams requestParams = getJsonRequestParams(postuloadUrl);
        requestParams.setBodyContent(params);
        // Both companyurl and command must be non-null, because isEmpty is called on them. When
        // either is empty a toast is shown and no request is sent, so the callback is never
        // called.
        if (companyurl.isEmpty() || companyurl.length() == 0) {
            Toast.makeText(context, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (command.isEmpty() || command.length() == 0) {
            Toast.makeText(context, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the login callback: a failed request reaches the caller as onSuccess("error"), so
        // the caller must check for that exact string.
        x.http().request(HttpMethod.POST, requestParams, getLoginCallback(context, companyurl, command,
                ObjectjsonCallBack));
    }

    /**
     * 访问企业平台，http请求
     */
    public static void getEnterpriseJasonData(Context context, String companyurl, String command, String params, IGetJason ObjectjsonCallBack) {
        // Same checks and URL building as getHostJasonData, but the general callback is used, so a
        // network error hides the dialog and never reaches ObjectjsonCallBack.
        String postuloadUrl = companyurl + command;
        RequestParams requestParams = getJsonRequestParams(postuloadUrl);
        requestParams.setBodyContent(params);
        if (companyurl.isEmpty() || companyurl.length() == 0) {
            Toast.makeText(context, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (command.isEmpty() || command.length() == 0) {
            Toast.makeText(context, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        x.http().request(HttpMethod.POST, requestParams, getCallback(context, companyurl, command,
                ObjectjsonCallBack, false));
    }

    /**
     * 访问企业平台,隐藏进度条
     */
    public static void getEnterpriseJasonDataHideProgress(Context context, String companyurl, String command, String params, IGetJason ObjectjsonCallBack) {
        String postuloadUrl = companyurl + command;
        RequestParams requestParams = getJsonRequestParams(postuloadUrl);
        requestParams.setBodyContent(params);
        if (companyurl.isEmpty() || companyurl.length() == 0) {
            Toast.makeText(context, "未知的企业Url地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (command.isEmpty() || command.length() == 0) {
            Toast.makeText(context, "未知的请求", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing true makes onFinished hide the progress dialog after every request, whatever the
        // result.
        x.http().request(HttpMethod.POST, requestParams, getCallback(context, companyurl, command, ObjectjsonCallBack,
                true));
    }

    /**
     * 分段打印长文本日志
     */
    public static void loge(String TAG, String content) {
        // 获取字符串长度
        int StrLength = content.length();
        // Start and End mark the current chunk. With the default 2000 limit and a 4500-character
        // text, chunks 0–2000 and 2000–4000 are logged under TAG0 and TAG1, then 4000–4500 under
        // TAG.
        int Start = 0;
        int End = LOG_MAXLENGTH;
        // The loop is capped at 100 passes, so at most 100 chunks are printed; with the default
        // limit, text past 200,000 characters is not logged.
        for (int i = 0; i < 100; i++) {
            // 剩下的文本还是大于规定长度
            if (StrLength > End) {
                // The loop counter is added to the tag, so each full chunk gets its own numbered
                // tag. Only the final part uses the plain tag.
                Log.d(TAG + i, content.substring(Start, End));
                Start = End;
                End = End + LOG_MAXLENGTH;
            } else {
                Log.d(TAG, content.substring(Start, StrLength));
                break;
            }
        }
    }

    /**
     * Returns false for a null context or when no network is active. Otherwise it reports whether
     * the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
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
     * Sends a multipart request whose parts are already filled in, and only reports results
     * through getJason. Called by uploadFiles after every file thread has added its part, or at
     * once when the list is empty.
     */
    public static void uploadFilesReal(final Context mcontext, RequestParams params, final String url,
                                          final IGetJason getJason,
                                          boolean finalHideProgressDialog) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The caller's callback runs before the dialog is hidden.
                getJason.onSuccess(result);
                hideShowProgress();
                RETRY_TIMES = 0;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // When the device is offline the error is not sent to the crash report; the dialog
                // is hidden and a disconnection toast is shown.
                if (!isNetworkConnected(mcontext)) {
                    hideShowProgress();
                    ToastUtils.makeText(mcontext, "网络连接已断开", Toast.LENGTH_SHORT);
                    return;
                }
                // On other errors the stack trace is sent to the server via reportException.
                // getJason is not called on any error.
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
                // The dialog is hidden here only if this upload opened it, which uploadFiles
                // decides.
                if (finalHideProgressDialog) {
                    if (upImageProgressDialog != null) {
                        hideShowProgress();
                    }
                }
                // Only AbsGetJason callbacks get onFinish, called with an empty string, after
                // every outcome.
                if (getJason instanceof AbsGetJason) {
                    ((AbsGetJason) getJason).onFinish("");
                }
            }
        });
    }

    /**
     * Adds one part per file on a background thread, then uploads once every thread has reported
     * back. Sends to url plus "/common/uploadmutifile" with 30 s connect and read timeouts, no
     * cookies and an empty User-Agent.
     */
    public static void uploadFiles(final Context mcontext, final ArrayList<String> files, final String url, final IGetJason getJason) {
        String urls = url + "/common/uploadmutifile";
        final RequestParams params = new RequestParams(urls);
        params.setMultipart(true);
        params.setUseCookie(false);
        params.setReadTimeout(30000);
        params.setConnectTimeout(30000);
        params.addHeader("User-Agent", "");
        params.setMethod(HttpMethod.POST);

        boolean hideProgressDialog = false;
        // If a dialog is already open, this upload leaves it alone and does not hide it later;
        // otherwise it opens one with a cancel message.
        if (upImageProgressDialog == null) {
            hideProgressDialog = true;
            showShowProgress(mcontext, "上传中...", "已中断上传过程");
        }

        final boolean finalHideProgressDialog = hideProgressDialog;

        // 每个文件处理完后计数，全部完成后再发起上传
        final int[] count = {0};
        // Runs on the main thread. Each file thread sends one message with what set to its index
        // plus 1, which is always above 0, so every message counts once. When the count equals the
        // list size, the upload starts. msg.obj is never read.
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what > 0) {
                    count[0]++;
                }
                if (count[0] == files.size()) {
                    uploadFilesReal(mcontext, params, url, getJason, finalHideProgressDialog);
                }
                return false;
            }
        };
        final Handler mHandler = new Handler(Looper.getMainLooper(), callback);

        // An empty list skips the threads and sends the request with no file parts.
        if (files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                final String finalFilePath = files.get(i);
                // The name is the text after the last "/"; a path without "/" is used whole.
                String fileName = finalFilePath.substring(finalFilePath.lastIndexOf("/") + 1, finalFilePath.length());
                final String finalFileName = fileName;
                if (checkIsVideoFile(finalFilePath)) {
                    final int finalI = i;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                FileInputStream fileInputStream = new FileInputStream(finalFilePath);
                                // Each thread waits, checking every 200 ms, until the request
                                // holds exactly finalI parts. This keeps parts in list order: for
                                // three files, the thread for index 2 adds its part only after
                                // parts 0 and 1 are in.
                                while (params.getBodyParams().size() != finalI) {
                                    sleep(200);
                                }
                                params.addBodyParameter("i", fileInputStream, "video/*", finalFileName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The message is sent even when opening the file failed, so the count
                            // still reaches the list size.
                            Message msg = Message.obtain();
                            msg.what = finalI + 1;
                            msg.obj = "哈哈";
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                } else if (checkIsAudioFile(finalFilePath)) {
                    final int finalI = i;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                FileInputStream fileInputStream = new FileInputStream(finalFilePath);
                                while (params.getBodyParams().size() != finalI) {
                                    sleep(200);
                                }
                                params.addBodyParameter("i", fileInputStream, "audio/*", finalFileName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.what = finalI + 1;
                            msg.obj = "哈哈";
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    if (!checkIsImageFile(finalFilePath)) {
                        final int finalI = i;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    String fileName = finalFileName;
                                    FileInputStream fileInputStream = new FileInputStream(new File(finalFilePath));
                                    // Names longer than 50 characters keep only their last 50. A
                                    // 60-character name is cut from index 10, which keeps the
                                    // extension.
                                    if (finalFileName.length() > 50) {
                                        fileName = finalFileName.substring(finalFileName.length() - 50, finalFileName.length());
                                    }
                                    while (params.getBodyParams().size() != finalI)
                                    {
                                        sleep(200);
                                    }
                                    params.addBodyParameter("i", fileInputStream, "image/*", fileName);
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
                    } else {
                        final int finalI = i;
                        if (checkIsImageFile(finalFilePath)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Image files are read and compressed into a byte array
                                        // with the global compress scale before they are added, so
                                        // the original file is not streamed.
                                        byte[] imgbyte = ATACompressUtils.getimage(finalFilePath, DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE);
                                        String fileName = finalFileName;
                                        if (fileName.length() > 50) {
                                            fileName = finalFileName.substring(finalFileName.length() - 50, finalFileName.length());
                                        }
                                        while (params.getBodyParams().size() != finalI)
                                            sleep(200);
                                        params.addBodyParameter("i", imgbyte, "image/*", fileName);
                                    } catch (Exception e) {
                                        // Only a failure on the image path is sent to the crash
                                        // report from inside the thread.
                                        reportException(mcontext, url, e);
                                        e.printStackTrace();
                                        System.gc();
                                    }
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
        } else {
            uploadFilesReal(mcontext, params, url, getJason, hideProgressDialog);
        }
    }

    /**
     * 上传多个文件
     */
    public static void uploadFilesWithOutCompress(final Context mcontext, final ArrayList<String> files, String serverUrl, final IGetJason getJason) {
        // Adds every part one after another on the calling thread, in list order, with no
        // compression, then posts to serverUrl plus "/common/uploadmutifile".
        String urls = serverUrl + "/common/uploadmutifile";
        final RequestParams params = new RequestParams(urls);
        params.setMultipart(true);
        for (int i = 0; i < files.size(); i++) {
            String filePath = files.get(i);
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            if (checkIsVideoFile(filePath)) {
                // 视频文件
                try {
                    FileInputStream fileInputStream = new FileInputStream(filePath);
                    params.addBodyParameter("i", fileInputStream, "video/*", fileName);
                } catch (FileNotFoundException e) {
                    // A missing file is left out of the request, and the upload goes on with the
                    // rest.
                    e.printStackTrace();
                }
            } else if (checkIsAudioFile(filePath)) {
                // 音频文件
                try {
                    FileInputStream fileInputStream = new FileInputStream(filePath);
                    params.addBodyParameter("i", fileInputStream, "audio/*", fileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // 其他文件按图片上传
                try {
                    FileInputStream fileInputStream = new FileInputStream(new File(filePath));
                    String finalFileName = fileName;
                    if (fileName.length() > 50) {
                        finalFileName = fileName.substring(fileName.length() - 50, fileName.length());
                    }
                    params.addBodyParameter("i", fileInputStream, "image/*", finalFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.gc();
                }
            }
        }

        // The dialog is shown after the parts are built, and only if none is open.
        boolean hideProgressDialog = false;
        if (upImageProgressDialog == null) {
            hideProgressDialog = true;
            showShowProgress(mcontext, "上传中...", "已中断上传过程");
        }

        final boolean finalHideProgressDialog = hideProgressDialog;

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Unlike uploadFilesReal, this does not hide the dialog or reset RETRY_TIMES here;
                // onFinished handles the dialog.
                getJason.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("DDZTAG", getClass() + "uploadFiles onError:" + ex.getMessage());
                // Errors only show a toast, offline or not; getJason is not told and nothing is
                // sent to the crash report.
                if (!isNetworkConnected(mcontext)) {
                    ToastUtils.makeText(mcontext, "网络连接已断开", Toast.LENGTH_SHORT);
                    return;
                }
                ToastUtils.makeText(mcontext, "发生错误请重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("DDZTAG", getClass() + "uploadFiles onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // The dialog is hidden only if this call opened it.
                if (finalHideProgressDialog) {
                    hideShowProgress();
                }
                if (getJason instanceof AbsGetJason) {
                    ((AbsGetJason) getJason).onFinish("");
                }
            }
        });
    }

    /**
     * 通用请求回调
     */
    private static Callback.CommonCallback getCallback(final Context context, final String companyurl, final String command, final IGetJason ObjectjsonCallBack, final boolean hideProgressDialog) {
        // Logs each response in chunks, then parses it as BaseGet only to read rc. The raw string,
        // not the parsed object, is passed to the caller.
        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DDZGetJason.loge("DDZTAG", getClass().getSimpleName() + "  发送命令command:" + command + "结果：" + result);
                BaseGet temp = new Gson().fromJson(result, BaseGet.class);
                // A response with rc other than 0 hides the dialog before the caller sees it. With
                // rc equal to 0 the dialog stays unless hideProgressDialog is true.
                if (temp.rc != 0) {
                    DDZGetJason.hideShowProgress();
                }
                // Runs after the parse, so a body Gson cannot parse throws before the caller is
                // called.
                ObjectjsonCallBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors hide the dialog but never call ObjectjsonCallBack, so the caller gets no
                // result for a failed request.
                DDZGetJason.hideShowProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("DDZTAG", getClass() + "onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Set only by getEnterpriseJasonDataHideProgress; every other caller here passes
                // false.
                if (hideProgressDialog) {
                    hideShowProgress();
                }
                Log.i("DDZTAG", getClass() + "onFinished");
            }
        };
        return callback;
    }

    /**
     * 配置登陆
     */
    private static Callback.CommonCallback getLoginCallback(final Context context, final String companyurl, final String command, final IGetJason ObjectjsonCallBack) {
        // Used only by getHostJasonData. Results pass through as they are and are not parsed or
        // logged.
        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ObjectjsonCallBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every error becomes onSuccess("error"), and the progress dialog is not touched.
                ObjectjsonCallBack.onSuccess("error");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("DDZTAG", getClass() + "onCancelled:" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                Log.i("DDZTAG", getClass() + "onFinished");
            }
        };
        return callback;
    }

    /**
     * The one dialog shared by all methods here. null means none is showing. Only the hide and
     * cancel paths set it back to null.
     */
    private static AlertDialog upImageProgressDialog;

    /**
     * 控制进度条
     */
    public static void showShowProgress(Context mcontext) {
        // Does nothing when a dialog is already showing, so at most one is opened this way.
        if (null == upImageProgressDialog) {
            showShowProgress(mcontext, "", null);
        }
    }

    public static void hideShowProgress() {
        // Dismissing fires the dismiss listener, which starts TransParencyActivity. Clearing the
        // field lets the next request open a new dialog.
        if (null != upImageProgressDialog) {
            upImageProgressDialog.dismiss();
            upImageProgressDialog = null;
        }
    }

    /**
     * Always creates a new dialog and stores it, with no check for one already open; callers here
     * check first.
     */
    public static void showShowProgress(final Context mcontext, String msg, final String quickStr) {
        upImageProgressDialog = new ProgressDialog(mcontext);
        upImageProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be closed by touching outside it, but the back key cancels it and runs
        // the cancel listener.
        upImageProgressDialog.setCancelable(true);
        upImageProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismiss, whether by hideShowProgress or by cancel, starts
                // TransParencyActivity from the same context.
                mcontext.startActivity(new Intent(mcontext, TransParencyActivity.class));
            }
        });
        upImageProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                // If the context is an Activity, cancelling shows quickStr when it is not empty
                // and finishes that activity. The request itself is not cancelled.
                if (mcontext instanceof Activity) {
                    if (!ATAStringUtils.isNullOrEmpty(quickStr)) {
                        ToastUtils.showTextInCenter(mcontext, quickStr, Toast.LENGTH_SHORT);
                    }
                    ((Activity) mcontext).finish();
                }
                upImageProgressDialog = null;
            }
        });
        // An empty or null message leaves the dialog with no text.
        if (!ATAStringUtils.isNullOrEmpty(msg)) {
            upImageProgressDialog.setMessage(msg);
        }
        upImageProgressDialog.show();
    }

    private static boolean checkIsVideoFile(String filePath) {
        // The extension is the text after the last ".", lowercased, so "dir/Clip.MP4" gives "mp4".
        // A path with no dot is compared whole.
        String fN = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        fN = fN.toLowerCase();
        if (fN.equals("mp4") || fN.equals("3gp")) {
            return true;
        }
        return false;
    }

    private static boolean checkIsAudioFile(String filePath) {
        String fN = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        fN = fN.toLowerCase();
        if (fN.equals("mp3") || fN.equals("aac")) {
            return true;
        }
        return false;
    }

    private static boolean checkIsImageFile(String filePath) {
        String fN = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        fN = fN.toLowerCase();
        // Only these five extensions go through compression in uploadFiles.
        if (fN.equals("jpg") || fN.equals("png") || fN.equals("gif") || fN.equals("jpeg") || fN.equals("bmp")) {
            return true;
        }
        return false;
    }

    private static void reportException(final Context mcontext, String serverUrl, Throwable ex) {
        StringWriter sBuilder = new StringWriter();
        PrintWriter printWriter = new PrintWriter(sBuilder);
        // The trace of ex is written first, then the trace of each nested cause in turn, all into
        // one string.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = sBuilder.toString();

        // The collected text goes to CrashHandler along with the server URL that the failed
        // request used.
        CrashHandler.reportException(mcontext, serverUrl, result);
    }

    /**
     * 判断手机中是否安装指定的软件
     */
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        // 将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            // Collects the names of every installed package, then checks membership with a single
            // contains call.
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }

        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * Opens the store details page for appPkg. marketPkg, when given, makes the intent open in
     * that store app only.
     */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            // An empty or null package name returns without starting anything.
            if (TextUtils.isEmpty(appPkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK lets a non-Activity context start the page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no app able to handle the market link, is only printed, and the
            // caller is not told.
            e.printStackTrace();
        }
    }

}
