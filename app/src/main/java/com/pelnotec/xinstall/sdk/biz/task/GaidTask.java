/*
 * Fetches the device advertising ID and hands it between threads through a shared one-slot queue.
 * run, on a worker thread, asks AdvertisingIdClient for the ID, offers it (or an empty string on
 * any failure) to QUEUE, and pushes it into RealXInstall.configuration when one exists.
 * getGaidInfo, on the consumer side, takes that value out and waits up to three seconds. Each poll
 * removes the value, so a second getGaidInfo without another run waits the full timeout and
 * returns "".
 */
package com.pelnotec.xinstall.sdk.biz.task;

import android.content.Context;

import com.pelnotec.xinstall.sdk.RealXInstall;
import com.pelnotec.xinstall.sdk.extrainfo.adIds.AdvertisingIdClient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GaidTask implements Runnable {

    /**
     * With capacity 1, offer returns false and drops a new value while an unconsumed one is still
     * queued.
     */
    public static final BlockingQueue<String> QUEUE = new LinkedBlockingQueue<>(1);

    private final Context context;

    public GaidTask(Context context){
        this.context=context;
    }

    public String getGaidInfo(){

        // An interrupt also leaves this empty default, which is then written to the configuration.
        String gaid = "";
        try {
            // After 3000 ms with nothing queued, poll returns null, and the empty default stays.
            String queued = QUEUE.poll(3000, TimeUnit.MILLISECONDS);
            if (queued != null) gaid = queued;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(RealXInstall.configuration != null){
            RealXInstall.configuration.changeGaid(gaid);
        }
        return gaid;
    }
    @Override
    public void run() {

        AdvertisingIdClient.GaidObject gaidObject= null;
        try {
            // Any exception leaves gaidObject null, which sends control to the empty-string branch
            // below.
            gaidObject = AdvertisingIdClient.getGoogleAdId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A result with a null id counts as no result.
        if(gaidObject != null && gaidObject.getGaid() != null){
            //存入队列
            QUEUE.offer(gaidObject.getGaid());
            if(RealXInstall.configuration != null){
                RealXInstall.configuration.changeGaid(gaidObject.getGaid());
            }
        }else{
            //存入空字符串
            QUEUE.offer("");
            if(RealXInstall.configuration != null){
                RealXInstall.configuration.changeGaid("");
            }
        }



    }
}
