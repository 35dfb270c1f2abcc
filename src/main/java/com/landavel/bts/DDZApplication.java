/*
 * Process-wide application object that holds the shared helpers (cache, rights, help URL rights,
 * hardware info) and a thread pool, and wraps push alias registration. The constructor builds the
 * helpers, but onCreate is what fills the cache from the "ddzCache" preferences. saveDDZCache
 * writes the cache back to the same file, so callers should read cached values only after startup
 * and call saveDDZCache to keep changes. Before building the pool, onCreate also starts the push
 * service, sets the image tag id, registers the crash handler and starts xUtils.
 */
package com.landavel.bts;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.request.target.ViewTarget;
import com.landavel.bts.business.util.CrashHandler;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.business.util.DDZHardwareInfo;
import com.landavel.bts.business.util.DDZHelpUrlRight;
import com.landavel.bts.business.util.DDZRight;
import com.landavel.bts.business.util.JudgeDebugOrReleaseUtils;
import com.umeng.socialize.PlatformConfig;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xutils.x;

public class DDZApplication extends Application {

    public final static boolean IsDeBug = false;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final String TAG = "DDZApplication";
    /**
     * Set in onCreate; getContext returns null before that.
     */
    private static Context mContext;
    private DDZCache ddzCache;
    private DDZRight ddzRight;
    private DDZHelpUrlRight ddzHelpUrlRight;
    private DDZHardwareInfo ddzHardwareInfo;
    private ThreadPoolExecutor poolExecutor;

    public DDZApplication() {
        super();
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        ddzCache = new DDZCache();
        ddzRight = new DDZRight();
        ddzHelpUrlRight = new DDZHelpUrlRight();
        ddzHardwareInfo = new DDZHardwareInfo();
    }

    public DDZCache getDdzCache() {
        return ddzCache;
    }

    public DDZRight getDdzRight() {
        return ddzRight;
    }

    public DDZHelpUrlRight getDdzHelpUrlRight() {
        return ddzHelpUrlRight;
    }

    public DDZHardwareInfo getDdzHardwareInfo() {
        return ddzHardwareInfo;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the primary
        // dex can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //各个工具初始化
        PushServiceFactory.init(getApplicationContext());
        mContext = getApplicationContext();

        ViewTarget.setTagId(R.id.tag_glide);
        // The crash handler is registered only in release builds; debug builds keep the default
        // uncaught-exception behavior.
        if (!JudgeDebugOrReleaseUtils.isDebug(getApplicationContext())) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            // 注册crashHandler
            crashHandler.init(getApplicationContext());
        }
        x.Ext.init(this);
        SharedPreferences sharedPreferences = getSharedPreferences("ddzCache", Context.MODE_PRIVATE);
        ddzCache.loadCache(sharedPreferences);
        // Worked sizing: with 4 cores the pool keeps 5 core threads and can grow to 9, but extra
        // threads are only added once the 128-slot queue is full. Idle extra threads end after 1
        // second, and a task that arrives while 9 threads are busy and the queue is full is
        // rejected.
        poolExecutor = new ThreadPoolExecutor(CPU_COUNT + 1, CPU_COUNT * 2 + 1, 1L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
    }

    public void saveDDZCache() {
        SharedPreferences sharedPreferences = getSharedPreferences("ddzCache",
                Context.MODE_PRIVATE);
        ddzCache.saveCache(sharedPreferences);
    }

    //////////////以下推送设置

    //设置消息推送：别名
    public void pushSetAlias(String alias) {
        Log.i("DDZTAG", "注册推送别名:" + alias);
        // Registration is asynchronous and the callback only logs the outcome, so callers get no
        // result back.
        PushServiceFactory.getCloudPushService().addAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "别名注册成功");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, "别名注册失败");
            }
        });
    }

    // 解除别名
    public void pushDeleteAlias() {
        Log.i("DDZTAG", "删除推送别名");
        PushServiceFactory.getCloudPushService().removeAlias("", new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("打印测试", "别名删除成功");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d("打印测试", "别名删除失败");
            }
        });
    }

    public ThreadPoolExecutor getPoolExecutor() {
        return poolExecutor;
    }

    public static Context getContext() {
        return mContext;
    }

}
