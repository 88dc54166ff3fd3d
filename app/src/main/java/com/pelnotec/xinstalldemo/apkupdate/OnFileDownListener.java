package com.pelnotec.xinstalldemo.apkupdate;

public interface OnFileDownListener {
    /**
     * totalSize is an int, unlike the long byte counts, so totals above Integer.MAX_VALUE can't be
     * reported.
     */
    void onFileDownStatus(int progress, Object path , int totalSize ,long downLoadSize  , long downLoadRate);
}
