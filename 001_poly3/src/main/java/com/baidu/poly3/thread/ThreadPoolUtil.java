/*
 * Static wrapper over one cached thread pool: idle threads are reused and new ones are made as
 * needed, so a sleeping task never blocks another.
 */
package com.baidu.poly3.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one executor shared by the cashier's background work.
 */
public class ThreadPoolUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
