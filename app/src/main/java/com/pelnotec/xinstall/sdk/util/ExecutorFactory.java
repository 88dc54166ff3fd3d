package com.pelnotec.xinstall.sdk.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {

    /**
     * One worker thread: init, install, wake-up and report tasks run in the order they come, so
     * the report file is never written and sent at the same time.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
        Thread t = new Thread(r, "xinstall");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPoolExecutor getExecutor() {
        return EXECUTOR;
    }
}
