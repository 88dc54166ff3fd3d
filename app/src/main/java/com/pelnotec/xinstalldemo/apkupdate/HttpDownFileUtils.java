package com.pelnotec.xinstalldemo.apkupdate;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update apk on a background thread into the app's folder of the given public
 * type (e.g. Environment.DIRECTORY_DOWNLOADS), which the FileProvider serves to the installer.
 * The listener hears status 0 with the percent while loading, 1 with the File when done, -1 on
 * failure.
 */
public class HttpDownFileUtils {

    private static final HttpDownFileUtils INSTANCE = new HttpDownFileUtils();

    public static HttpDownFileUtils getInstance() {
        return INSTANCE;
    }

    private HttpDownFileUtils() {
    }

    public void downFileFromServiceToPublicDir(String url, Context context, String dirType, OnFileDownListener listener) {
        File file = new File(context.getExternalFilesDir(dirType), UpdateManager.APK_NAME);
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                int total = connection.getContentLength();
                file.getParentFile().mkdirs();
                long loaded = 0;
                int percent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        loaded += n;
                        int now = total > 0 ? (int) (loaded * 100 / total) : 0;
                        if (now != percent) {
                            percent = now;
                            listener.onFileDownStatus(0, null, percent, total, loaded);
                        }
                    }
                }
                listener.onFileDownStatus(1, file, 100, total, loaded);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFileDownStatus(-1, null, 0, 0, 0);
            } finally {
                if (connection != null) connection.disconnect();
            }
        }).start();
    }
}
