/*
 * Starts OnePXActivity from the main thread and lets getGpuinfo wait up to three seconds for a GPU
 * description in the shared one-slot QUEUE. It then stores what it gets, or "", in commonManage's
 * device info. run itself only queues "" when posting to the main thread throws. closeActivity
 * hands shutdown back to commonManage.
 */
package com.pelnotec.xinstall.sdk.biz.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelnotec.xinstall.sdk.biz.CommonManage;
import com.xinstall.OnePXActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GpuInfoTask implements Runnable{

    public static final BlockingQueue<String> QUEUE = new LinkedBlockingQueue<>(1);
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * run.
     */
    private static final Handler UIHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final CommonManage commonManage;


    private static void runInUIThread(Runnable runnable) {
        // Returns at once; the runnable runs later, so its exceptions never reach run's catch.
        UIHandler.post(runnable);
    }

    public GpuInfoTask(Context context, CommonManage commonManage){
        this.context=context;
        this.commonManage = commonManage;
    }

    public String getGpuinfo(){
        String gpuInfo = "";
        try {
            // After 3000 ms with nothing queued poll gives null, and the empty default stays.
            String queued = QUEUE.poll(3000, TimeUnit.MILLISECONDS);
            if (queued != null) gpuInfo = queued;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Written even on timeout, so device info then holds "".
        commonManage.getDeviceInfo().setGpuInfo(gpuInfo);

        return gpuInfo;
    }
    @Override
    public void run() {
        try {
            runInUIThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(context, OnePXActivity.class);
                    // Needed because context need not be an Activity; Android rejects a start from
                    // a non-Activity context without this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            //存入空字符串
            QUEUE.offer("");
            commonManage.getDeviceInfo().setGpuInfo("");
        }
    }

    public void closeActivity(){

        commonManage.closeActivity();

    }

}
