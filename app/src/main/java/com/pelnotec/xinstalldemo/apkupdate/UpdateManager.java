/*
 * Installs a downloaded APK through the system package installer, using one shared instance. A
 * caller sets the APK file with setApklFile and then calls installProcess from an Activity. On
 * Android O and later, installProcess first checks whether this app may install packages; if it
 * may not, it opens the unknown-sources settings page with request code PERMISSION_INSTALL.
 * installApk builds an ACTION_VIEW intent for the package-archive MIME type. From N on, it uses a
 * FileProvider content URI with read permission granted; below N, it uses a plain file URI.
 */
package com.pelnotec.xinstalldemo.apkupdate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class UpdateManager {

    /**
     * Request code for the settings screen; match it in onActivityResult.
     */
    public static final int PERMISSION_INSTALL = 10086;
    public static final String APK_NAME = "xinstallapp.apk";
    private Uri uri;
    /**
     * Must be set with setApklFile before installProcess, since installApk reads it.
     */
    private File apklFile;

    /**
     * Holder creates the instance lazily and thread-safely on the first getInstance call.
     */
    private static class Holder {
        private static UpdateManager manager = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return Holder.manager;
    }

    private UpdateManager() {
    }

    public void start(String url) {

    }

    public void setUri(@NotNull Uri uri) {
        this.uri = uri;
    }

    public void setApklFile(File file) {
        this.apklFile = file;
    }

    /**
     * On O and later, installing needs this app's unknown-sources permission; without it the user
     * is sent to settings and installProcess must be called again.
     */
    public void installProcess(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This reflects the per-app unknown-sources setting the user controls in system
            // settings.
            if (activity.getPackageManager().canRequestPackageInstalls()) {
                installApk(activity);
            } else {
                startInstallPermissionSettingActivity(activity);
            }
        } else {
            installApk(activity);
        }
    }

    private void installApk(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // getUriForFile throws IllegalArgumentException if apklFile is not under a path
            // configured for this authority.
            Uri contentUri = FileProvider.getUriForFile(activity, "com.pelnotec.xinstallapp.fileprovider", apklFile);
            // Without this grant the installer app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(activity, "com.pelnotec.xinstallapp.fileprovider", apklFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(apklFile), "application/vnd.android.package-archive");
            }
        }
        activity.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Activity activity) {
        // The package: URI opens the toggle for this app alone rather than the list of all apps.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        activity.startActivityForResult(intent, PERMISSION_INSTALL);
    }
}
