/*
 * Compresses a Bitmap to JPEG, posts it as a multipart upload with the user id and a time-stamped
 * file name, and on success keeps the returned file id and shows the bitmap in the given
 * ImageView. loadDialog must run before uploadFile, because uploadFile shows and dismisses the
 * progress dialog field without creating it. The request is asynchronous, so fieldId changes only
 * when a response arrives with HTTP 200 and rc 0. Until then, getFieldId returns null or the id
 * from an earlier upload.
 */
package com.landavel.bts.business.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.landavel.bts.business.jasondata.CommonUploadfile;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class DDZUploadFile {

    //定义HttpClient对象
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    // 定义上传进度条的显示
    ProgressDialog upImageProgressDialog;
    /**
     * Set only from a successful upload response, and a later successful upload overwrites it.
     */
    public Long fieldId;

    public Long getFieldId() {
        return fieldId;
    }

    public void loadDialog(Activity activity) {
        // The dialog is created once per instance, so later calls keep the dialog built for the
        // first Activity passed in.
        if (upImageProgressDialog == null) {
            upImageProgressDialog = new ProgressDialog(activity);//创建ProgressDialog对象

            // 设置ProgressDialog提示信息
            upImageProgressDialog.setMessage("\u4e0a\u4f20\u4e2d");
            // 设置ProgressDialog 是否可以按退回按键取消
            upImageProgressDialog.setCancelable(false);
        }
    }


    public void uploadFile(final Bitmap bitmap, final ImageView imageView, final Activity activity, final String userId, String murl) {
        // A null bitmap is ignored with no dialog, request or message.
        if (bitmap != null) {
            upImageProgressDialog.show();
            String url = murl + "/common/uploadfile";
            ByteArrayInputStream inputStream;
            ByteArrayOutputStream output;
            output = new ByteArrayOutputStream();
            Log.i("TAG", "\u538b\u7f29\u524d\uff1a" + bitmap.getRowBytes() * bitmap.getHeight() / 1024);
            // A global scale of 0 selects size-driven compression, and any other value is used
            // directly as the JPEG quality.
            if (DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE == 0) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);//先按100%质量压缩
                int options = 100;//设置起始压缩率
                // 大于100KB时每次质量减半重新压缩
                while (output.toByteArray().length / 1024 > 100 && options > 0) {
                    options = (int) (options * 0.5);
                    output.reset(); //清空output
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到output中
                }
                inputStream = new ByteArrayInputStream(output.toByteArray());
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, DDZGlobals.GLOBAL_IMAGE_COMPRESS_SCALE, output);
                inputStream = new ByteArrayInputStream(output.toByteArray());
            }
            Log.i("TAG", "\u538b\u7f29\u540e\uff1a" + output.size() / 1024);

            Log.i("TAG", "uploadFile:2");
            // Both callbacks dismiss the dialog before anything else, so it closes whatever the
            // handler reports, including when parsing fails.
            httpClient.post(url, getRequestParams(inputStream, userId), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("TAG", "uploadFile onFailure recv:" + responseString);
                    upImageProgressDialog.dismiss();
                    Toast.makeText(activity, "\u4e0a\u4f20\u56fe\u7247\u51fa\u9519:" + responseString, Toast.LENGTH_SHORT).show();
                    Log.i("DDZTAG", "\u4e0a\u4f20\u56fe\u7247\u51fa\u9519:" + responseString);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    upImageProgressDialog.dismiss();
                    Log.i("TAG", "uploadFile onSuccess recv:" + s);
                    // A success callback with a status other than 200 is reported as a failed
                    // upload with a network hint.
                    if (i == HttpURLConnection.HTTP_OK) {
                        CommonUploadfile answer = new CommonUploadfile();
                        try {
                            answer.AnalyseJSON(s);
                            // rc 0 marks acceptance. Any other code shows the message from
                            // DDZResponseUtils and leaves both fieldId and the image unchanged.
                            if (answer.rc == 0) {
                                DDZUploadFile.this.fieldId = answer.fileId;
                                imageView.setImageBitmap(bitmap);
                                Log.i("TAG", "uploadFile onSuccess:" + answer.fileId);
                            } else {
                                Toast.makeText(activity, "\u4e0a\u4f20\u56fe\u7247\u5f02\u5e38:" + DDZResponseUtils.GetReCode(answer), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity, "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u786e\u4fdd\u7f51\u7edc\u901a\u7545\u5e76\u91cd\u65b0\u4e0a\u4f20", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public RequestParams getRequestParams(ByteArrayInputStream inputStream, String userId) {

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // The name comes from the current time with pattern yyyyMMdd HHmmss, so it contains a
        // space and changes only once per second.
        params.put("fileName", "IMG_" + new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()) + ".jpeg");
        //存入文件，准备上传
        params.put("file", inputStream);
        return params;
    }
}
