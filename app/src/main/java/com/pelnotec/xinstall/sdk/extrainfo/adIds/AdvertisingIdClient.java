/*
 * Fetches the advertising id by binding to the Play services ad-id service and making one raw
 * Binder call on it, without the client library. The calling thread blocks for up to three seconds
 * waiting for the connection, and bindService delivers onServiceConnected on the main thread, so
 * calling this from the main thread would only ever time out. Null comes back when the package is
 * missing, binding fails or no binder arrives in time.
 */
package com.pelnotec.xinstall.sdk.extrainfo.adIds;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' ad-id service. Where Play services is
 * absent (as here) there is no service and the answer is null. Not on the main thread.
 */
public class AdvertisingIdClient {

    public static final class GaidObject {
        private final String gaid;

        GaidObject(String gaid) {
            this.gaid = gaid;
        }

        public String getGaid() {
            return gaid;
        }
    }

    public static GaidObject getGoogleAdId(Context context) throws Exception {
        try {
            // The lookup throws when the package is not installed, which ends the call with null
            // before any bind is attempted.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (Exception e) {
            return null;
        }
        // Capacity one: a repeated connect callback's offer simply fails instead of blocking the
        // callback thread.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            IBinder binder = binders.poll(3, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // The reply is read as an exception header first, rethrowing a remote failure, and
                // then one string, which becomes the id.
                reply.readException();
                return new GaidObject(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            // Unbinding runs after a timeout, a failed transaction or a success alike, so the
            // connection does not outlive the call once bound.
            context.unbindService(connection);
        }
    }
}
