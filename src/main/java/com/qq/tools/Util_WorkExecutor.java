package com.qq.tools;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's worker threads: tasks run off the main thread, now or after a delay.
 */
public class Util_WorkExecutor {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "qq-work");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void execute(Runnable runnable, long delay, TimeUnit unit) {
        EXECUTOR.schedule(runnable, delay, unit);
    }
}
