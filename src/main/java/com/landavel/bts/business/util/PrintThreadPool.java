package com.landavel.bts.business.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印任务线程池：任务按加入顺序逐个执行
 */
public class PrintThreadPool {
    private static PrintThreadPool instance;
    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    public static synchronized PrintThreadPool getInstantiation() {
        if (instance == null) {
            instance = new PrintThreadPool();
        }
        return instance;
    }

    public void addSerialTask(Runnable task) {
        serialExecutor.execute(task);
    }

    /**
     * 停止线程池；之后 getInstantiation 会建一个新的
     */
    public void stopThreadPool() {
        serialExecutor.shutdownNow();
        synchronized (PrintThreadPool.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
