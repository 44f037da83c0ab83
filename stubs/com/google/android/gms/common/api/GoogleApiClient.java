// Stand-in for the Google Play services client, which is not rebuilt here: it connects when the device
// holds a Google account and fails when it holds none, answering on the main looper.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
    public interface ConnectionCallbacks { void onConnected(Bundle connectionHint); }
    /**
     * Unlike Play services, a failure here carries no ConnectionResult to resolve.
     */
    public interface OnConnectionFailedListener { void onConnectionFailed(); }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private boolean connected;

    public GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = AccountManager.get(context).getAccountsByType("com.google").length > 0;
            if (connected) callbacks.onConnected(null);
            else failedListener.onConnectionFailed();
        });
    }

    public boolean isConnected() { return connected; }
}
