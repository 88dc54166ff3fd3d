/*
 * Reads the first item of the system clipboard and checks whether its HTML, or its text after
 * Base64 decoding, contains the Base64Code.XK marker. It can also overwrite the clipboard with an
 * empty clip. One shared instance holds the first Context passed in, a lazily fetched
 * ClipboardManager, a one-shot latch and a Handler. On API 29 and above, getClipData blocks for up
 * to 1500 ms until countDown() is called, and postCleanClipTask clears the clipboard 2 seconds
 * later on the Handler's thread.
 */
package com.pelnotec.xinstall.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.pelnotec.xinstall.sdk.RealXInstall;
import com.pelnotec.xinstall.sdk.entity.XkDataBean;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ClipboardUtil {

    private static ClipboardUtil instance;
    private ClipboardManager clipboardManager;
    private Context context;
    /**
     * One-shot gate: once countDown() has been called it stays open, so every later wait on API
     * 29+ returns at once.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private Handler handler;
    private Runnable cleanClipTask =new CleanClipTask();

    private ClipboardUtil(Context context) {
        this.context = context;
        // Binds to the Looper of the thread that first calls getInstance, so that thread must have
        // one; the delayed clear runs on it.
        handler = new Handler();
    }

    private ClipboardManager getClipboardManager() {
        // Stays null while the configuration forbids clipboard access; once fetched, the manager
        // is cached and the flag is not checked again.
        if (clipboardManager == null && context != null && RealXInstall.configuration.isCanClip()) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    public static ClipboardUtil getInstance(Context context) {

        // Only the first caller's Context is stored; the argument from every later call is
        // ignored.
        if (instance == null) {
            synchronized (ClipboardUtil.class) {
                if (instance == null) {
                    instance = new ClipboardUtil(context);
                }
            }
        }

        return instance;
    }

    public void countDown() {
        countDownLatch.countDown();
    }

    public XkDataBean getClipData() {
        XkDataBean clipDatabean = new XkDataBean();
        ClipData clipData = getClipDataWait();
        ClipData.Item item = null;
        String htmlText = null;
        String oldText = null;
        // A null clip, an empty clip or a null first item leaves the empty bean created above.
        if (clipData != null && clipData.getItemCount() > 0) {
            item = clipData.getItemAt(0);
            if (item != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    htmlText = item.getHtmlText();
                }
                if (item.getText() != null) {
                    oldText = item.getText().toString();
                }
                clipDatabean = getClipData(htmlText, oldText);
            }
        }
        return clipDatabean;
    }

    public void postCleanClipTask(){
        // Each call queues another run, so two calls clear the clipboard twice.
        handler.postDelayed(cleanClipTask, 2000);
    }

    private XkDataBean getClipData(String htmlText, String oldText) {
        XkDataBean clipDatabean = new XkDataBean();
        if (htmlText != null && htmlText.contains(Base64Code.XK)) {
            clipDatabean.setXkHtml(htmlText);
            clipDatabean.setXkType(2);
        }
        // Text is checked after HTML, so when both match, the type ends as 1 and both fields are
        // set.
        if (oldText != null) {
            String decode = Base64Util.decode(oldText, Base64.URL_SAFE);
            if (decode.contains(Base64Code.XK)) {
                clipDatabean.setXkText(oldText);
                clipDatabean.setXkType(1);
            }
        }
        return clipDatabean;
    }


    private ClipData getClipDataWait() {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Returns after countDown() or after 1500 ms, whichever comes first; a timeout is
                // ignored and the read goes ahead anyway.
                countDownLatch.await(1500, TimeUnit.MILLISECONDS);
            }

            if (getClipboardManager() != null) {
                return clipboardManager.getPrimaryClip();
            }

        } catch (Exception e) {
            // reading the clipboard failed; treat as empty
        }
        return null;
    }

    private void setPrimaryClip(ClipData clipData){
        try {
            if (getClipboardManager() != null) {
                clipboardManager.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            // writing the clipboard failed; ignore
        }
    }

    class CleanClipTask implements Runnable{
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Replaces the clip with an empty HTML clip, so later reads find the marker in
                // neither HTML nor text.
                setPrimaryClip(ClipData.newHtmlText(null, null, null));
            }else{
                setPrimaryClip(ClipData.newPlainText(null, null));
            }
        }
    }
}
