/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it writes a
 * report to a log file on external storage, sends that file's text to the enterprise server, then
 * relaunches StartActivity and kills the process. The report holds the app version, the Build
 * fields and the stack trace. init must run first: it stores the Context, the previous default
 * handler and the DDZCache that supplies the report URL. Control runs uncaughtException →
 * handleException → collectDeviceInfo (fills the shared infos map) → saveCatchInfo2File →
 * sendCrashLog2PM → reportException.
 */
package com.landavel.bts.business.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.landavel.bts.DDZApplication;
import com.landavel.bts.business.interfaces.IGetJason;
import com.landavel.bts.business.jasondata.ExceptionReport;
import com.landavel.bts.business.jasondata.ExceptionReportSend;
import com.landavel.bts.ui.form.StartActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Log tag used for every message written by this handler.
     */
    public static final String TAG = "CrashHandler";

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    // CrashHandler实例
    private static CrashHandler instance;
    // 程序的Context对象
    private Context mContext;
    // 用来存储设备信息和异常信息
    private Map<String,String> infos = new HashMap<String, String>();

    // 用于格式化日期,作为日志文件名的一部分
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Both fields are null until init runs; sendCrashLog2PM reads the report URL from ddzCache.
     */
    public DDZApplication ddzApplication;
    public DDZCache ddzCache;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler(){}

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance(){
        // Creates the single instance on the first call and returns that same object afterwards,
        // so the context and cache stored by init are shared by every caller.
        if(instance == null){
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context){
        mContext = context;
        // The cast requires the application object to be a DDZApplication; otherwise init throws
        // ClassCastException before the handler is installed.
        ddzApplication = (DDZApplication) context.getApplicationContext();
        ddzCache = ddzApplication.getDdzCache();
        // The previous default is captured before it is replaced so uncaughtException can still
        // hand off to it; swapping these two lines would store this handler as its own fallback.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread,Throwable throwable){
        // handleException returns false only for a null throwable, so any real crash takes the
        // else branch and restarts the app. The previous handler is used only for a null throwable
        // when one was captured; a null throwable with no previous handler also restarts.
        if(!handleException(throwable) && mDefaultHandler != null){
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread,throwable);
        }else{
            // 重启程序
            restartApp();
        }
      
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     * 
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex){
        // Nothing to record, so uncaughtException falls back to the previous handler.
        if(ex == null){
            return false;
        }
        // 收集设备参数信息
        collectDeviceInfo(mContext);
        // 保存日志文件
        saveCatchInfo2File(ex);
        
        return true;
    }

    /**
     * 收集设备参数信息
     * @param ctx 
     */
    public void collectDeviceInfo(Context ctx){
        try{
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),PackageManager.GET_ACTIVITIES);
            if(pi != null){
                // A missing versionName is stored as the text "null", so the map never holds a
                // null value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName",versionName);
                infos.put("versionCode",versionCode);
            }
        }catch (PackageManager.NameNotFoundException e){
            Log.e(TAG,"an error occured when collect package info",e);
        }
        // Reads every declared field of Build through reflection, using get(null) for static
        // fields. A field whose read or toString throws is logged and skipped, so one bad field
        // does not stop the rest. infos is never cleared, so a later crash overwrites the same
        // keys.
        Field[] fields = Build.class.getDeclaredFields();
        for(Field field : fields){
            try{
                field.setAccessible(true);
                infos.put(field.getName(),field.get(null).toString());
                Log.d(TAG,field.getName() + " : " + field.get(null));
            }catch (Exception e){
                Log.e(TAG,"an error occured when collect crash info",e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回文件名称,便于将文件传送到服务器
     */
    private String saveCatchInfo2File(Throwable ex){
        StringBuffer sb = new StringBuffer();
        // Writes one "key=value" line per map entry, in HashMap iteration order, which is not
        // fixed.
        for(Map.Entry<String, String> entry : infos.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // A PrintWriter over a StringWriter captures the trace text in memory; the loop then
        // prints each cause in the chain until getCause returns null.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while(cause != null){
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try{
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // The name is "crash-", the local time as yyyy-MM-dd-HH-mm-ss, "-", the epoch
            // milliseconds and ".log"; the millisecond part keeps two crashes in the same second
            // apart.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            // A file is written and sent only when external storage is mounted; otherwise the name
            // is still returned, though no file exists.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                String path = "/mnt/sdcard/crash/";
                File dir = new File(path);
                if(!dir.exists()){
                    dir.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                // sendCrashLog2PM reopens the same path and reads back what the write above put
                // there.
                sendCrashLog2PM(path + fileName);
                fos.close();
            }
            // Returns the name after a write, or when storage is not mounted; returns null when
            // writing fails. handleException ignores the result.
            return fileName;

        }catch (Exception e){
            Log.e(TAG,"an error occured while writing file...",e);
        }
        return null;
    }



    /**
     * 读取日志文件并发送到服务器
     * @param fileName
     */
    private void sendCrashLog2PM(String fileName){
        // mContext is needed for this Toast, so init must have run.
        if(!new File(fileName).exists()) {
            Toast.makeText(mContext, "日志文件不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        FileInputStream fis = null;
        BufferedReader reader = null;
        String s = null;
        StringBuilder report = new StringBuilder();
        try{
            fis = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            while(true){
                s = reader.readLine();
                if(s == null) break;
                // Lines are joined without separators, so the "key=value" lines and the trace
                // frames reach the server as one string.
                report.append(s);//拼成json字符串
            }
            // The enterprise URL from the cache is the base URL, so the cache must hold it for the
            // report to be sent anywhere.
            reportException(mContext, ddzCache.getEnterpriseUrl(),report.toString());
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            try{
                reader.close();
                fis.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Relaunches the package's launcher entry with CLEAR_TOP; unlike restartApp, it does not end
     * the current process.
     */
    public void restartApp2(){
        Intent i = mContext.getPackageManager()
                                      .getLaunchIntentForPackage(mContext.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(i);
    }
    public void restartApp() {
        // Android requires NEW_TASK to start an activity from a non-Activity context such as the
        // application context. The process is then killed so the crashed state does not carry
        // over.
        Intent intent = new Intent(mContext, StartActivity.class);
        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Builds a one-line summary of the model, SDK level and release, with Chinese labels.
     */
    private static String getHandSetInfo(){
        String handSetInfo =
                "手机型号:" + Build.MODEL +
                        ",SDK版本:" + Build.VERSION.SDK_INT +
                        ",系统版本:" + Build.VERSION.RELEASE;

        return handSetInfo;
    }

    /**
     * 发送异常日志到服务器
     * @param contentString 异常内容
     */

    public static void reportException(Context mContext, String url, String contentString) {
        ExceptionReportSend send = new ExceptionReportSend();
        send.type = 2;
        // Every report is sent with type 2, followed by a fixed version label and the handset
        // summary.
        send.content = contentString + "施工眼版本6.3.3" + getHandSetInfo();
        // The callback parses the reply into ExceptionReport and logs its rc; no failure callback
        // is given here.
        DDZGetJason.getEnterpriseJasonData(mContext,url,"/exception/report", send.getJsonString(),new IGetJason() {
            @Override
            public void onSuccess(String jsonString) {
                ExceptionReport exceptionReport = new Gson().fromJson(jsonString, ExceptionReport.class);
                if(exceptionReport.rc == 0)
                {
                    Log.e("DDZTAG","onSuccess: "+exceptionReport.rc);
                }else{
                    Log.e("DDZTAG","onSuccess: "+exceptionReport.rc);
                }
            }
        });
    }

}
