// Stand-in for the Sophix hot-fix host: creates the application class named by @SophixEntry, gives it this one's base context, makes it the process's application (what getApplication() and getApplicationContext() return) and hands on the lifecycle calls.
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SophixApplication extends Application {
    private Application real;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            real = newRealApplication();
            if (real == null) {
                return;
            }
            try {
                Method attach = Application.class.getDeclaredMethod("attach", Context.class);
                attach.setAccessible(true);
                attach.invoke(real, getBaseContext());
            } catch (NoSuchMethodException e) {
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(real, getBaseContext());
            }
            install();
        } catch (Exception e) {
            Log.e("SophixApplication", "real application not started", e);
            return;
        }
        real.onCreate();
    }

    private Application newRealApplication() throws Exception {
        for (Class<?> c : getClass().getDeclaredClasses()) {
            SophixEntry entry = c.getAnnotation(SophixEntry.class);
            if (entry != null) {
                return entry.value().newInstance();
            }
        }
        return null;
    }

    /** 把进程中的应用对象换成真正的应用 */
    @SuppressWarnings("unchecked")
    private void install() throws Exception {
        Object loadedApk = field(Application.class, "mLoadedApk").get(real);
        if (loadedApk != null) {
            field(loadedApk.getClass(), "mApplication").set(loadedApk, real);
        }
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
        if (thread != null) {
            field(threadClass, "mInitialApplication").set(thread, real);
            List<Application> all = (List<Application>) field(threadClass, "mAllApplications").get(thread);
            all.remove(this);
            all.add(real);
        }
        // 仍绑定本对象的界面（宿主直接创建的）在 onCreate 前改绑到真正的应用
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                try {
                    field(Activity.class, "mApplication").set(activity, real);
                } catch (ReflectiveOperationException e) {
                    Log.e("SophixApplication", "activity not moved to the real application", e);
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (real != null) {
            real.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (real != null) {
            real.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (real != null) {
            real.onTrimMemory(level);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (real != null) {
            real.onTerminate();
        }
    }
}
