/*
 * Sends a form-encoded POST and returns the response body as a string, or a marker string on
 * failure. submitPostData writes the message and checks the status; on 200 it hands the
 * connection's input stream to dealResponseResult, which drains it into memory.
 */
package com.landavel.bts.business.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DDZHttpUtils {

    /**
     * 利用POST提交表单数据
     *
     * @param path
     * @param msg
     * @param key
     * @return
     */
    public static String submitPostData(String path, String msg, String key) {
        URL url = null;
        // getBytes() uses the platform default charset, and Content-Length below counts these
        // bytes, not characters.
        byte[] data = msg.getBytes();
        try {
            url = new URL(path);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is bounded, at 3000 ms; no read timeout is set here for the
            // response.
            urlConn.setConnectTimeout(3000);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream os = urlConn.getOutputStream();
            os.write(data);
            // getResponseCode sends the request; any status other than 200 skips to the "-1"
            // return.
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.i("DDZTAG","位置坐标发送成功");
                return dealResponseResult(urlConn.getInputStream());
            }
        } catch (IOException e) {
            Log.i("DDZTAG","service接收到信息: err" + e.getMessage());
            return "err: " + e.getMessage();
        }
        Log.i("DDZTAG","service接收到信息: - 1");
        return "-1";
    }

    /*
     * Function  :   处理服务器的响应结果（将输入流转化成字符串）
     * Param     :   inputStream服务器的响应输入流
     */
    public static String dealResponseResult(InputStream inputStream) {
        String resultData = null;      //存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try {
            // Copies in 1024-byte chunks until read returns -1; on an IOException, the bytes read
            // so far are still decoded below.
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        resultData = new String(byteArrayOutputStream.toByteArray());
        Log.i("DDZTAG","service接收到信息:" + resultData);
        return resultData;
    }


}
