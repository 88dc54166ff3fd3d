/*
 * Declares a single-method callback that hands its implementer one untyped Object argument.
 */
package com.pelnotec.xinstalldemo.apkupdate;

public interface OnCopyPublicFile2PackageListener {
    void onCopyPublicFile2Package(Object object);
}
