/*
 * Callback that reports a file download's status, result, percentage and byte counts.
 */
package com.pelnotec.xinstalldemo.apkupdate;

public interface OnFileDownListener {
    void onFileDownStatus(int status, Object result , int percent ,long totalSize  , long loadedSize);
}
