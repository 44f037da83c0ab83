// Stand-in for AdMob's interstitial, which is not rebuilt here: an ad loads a moment after it is asked
// for, as from a network, or fails to load when the device is offline, and a shown ad closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler network = new Handler(Looper.getMainLooper());
    private final ConnectivityManager connectivity;
    private AdListener listener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) { connectivity = context.getSystemService(ConnectivityManager.class); }

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) { listener = adListener; }

    public void loadAd(AdRequest request) {
        network.postDelayed(() -> {
            loaded = connectivity.getActiveNetworkInfo() != null;
            if (loaded) listener.onAdLoaded();
            else listener.onAdFailedToLoad(2);
        }, 1000);
    }

    public boolean isLoaded() { return loaded; }

    /**
     * Closes at once here; the real ad stays until the user dismisses it.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdClosed();
    }
}
