/*
 * Lets callers wait for initialization to finish: hasInit blocks on a one-shot latch that another
 * thread releases with countDown, then reports whether status is INIT_SUCCESS. Each waiting
 * hasInit call also places a marker in a one-slot queue, which getStatus(timeout) polls.
 */
package com.pelnotec.xinstall.sdk.biz;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StatusWatcher {

    public static final long OUT_TIME = 10;      // 获取init 结果的超时时间（秒）
    public static final long initInfo_OUT_TIME = 3 * 1000;

    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private InitStatus status;

    /**
     * With capacity one, offer drops further markers while one is already queued.
     */
    private LinkedBlockingQueue<Object> blockingQueue = new LinkedBlockingQueue<Object>(1);
    private Object lock = new Object();

    public boolean hasInit() {
        return hasInit(OUT_TIME);
    }

    /**
     * 判断初始化是否完成，未完成时等待初始化结束
     * @param timeout   超时时间（秒）
     * @return 是否初始化成功
     */
    public boolean hasInit(long timeout) {
        // Null, UN_INIT and INITING all count as unfinished. Once the latch reaches zero, later
        // waits return at once.
        if (status == null || status == InitStatus.UN_INIT || status == InitStatus.INITING) {
            blockingQueue.offer(lock);
            try {
                // On timeout or interrupt it falls through and reads whatever status holds.
                countDownLatch.await(timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return status == InitStatus.INIT_SUCCESS;
    }

    public InitStatus getStatus() {
        return status;
    }

    public void setStatus(InitStatus status) {
        this.status = status;
    }

    public void countDown() {
        this.countDownLatch.countDown();
    }

    /**
     * Returns the marker, or null if none arrives in time.
     */
    public Object getStatus(long timeout) throws InterruptedException {
        return blockingQueue.poll(timeout, TimeUnit.SECONDS);
    }
}
