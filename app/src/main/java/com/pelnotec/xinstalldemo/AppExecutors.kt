/*
 * Creates the shared executors once, on first access to the object. A single disk thread runs disk
 * tasks in submission order. There is also a fixed network pool, a scheduled pool, and a
 * main-thread executor that posts tasks to the UI looper.
 */
package com.pelnotec.xinstalldemo

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * Global executor pools for the whole application.
 */
object AppExecutors {
    val diskIO: Executor
    val networkIO: Executor
    val mainThread: Executor
    val scheduledExecutor: ScheduledExecutorService

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

    init {
        diskIO = Executors.newSingleThreadExecutor()
        // Uses one more thread than there are cores, so a 4-core device gets 5 threads.
        networkIO = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1)
        scheduledExecutor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors())
        mainThread = MainThreadExecutor()
    }
}
