// Stand-in for the Chartboost ad SDK, which is not rebuilt here: ads are cached a moment after they are
// asked for, as from a network, and a shown ad stays open until the back press closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> cached = new HashSet<>();
    private static ChartboostDelegate delegate;
    /** The open ad, as "interstitial:" or "moreapps:" and its location; null when none is. */
    public static String showing;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        cached.clear();
        showing = null;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) { delegate = chartboostDelegate; }

    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}

    public static boolean onBackPressed() {
        String closed = showing;
        showing = null;
        if (closed != null && closed.startsWith("interstitial:") && delegate != null)
            delegate.didDismissInterstitial(closed.substring(13));
        return closed != null;
    }

    /**
     * Caching here always succeeds after one second, unlike the real SDK, which fetches over the
     * network and can fail.
     */
    private static void cache(String ad) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> cached.add(ad), 1000);
    }

    private static void show(String ad) {
        if (cached.remove(ad)) showing = ad;
    }

    public static void cacheInterstitial(String location) { cache("interstitial:" + location); }
    public static boolean hasInterstitial(String location) { return cached.contains("interstitial:" + location); }
    public static void showInterstitial(String location) { show("interstitial:" + location); }

    public static void cacheMoreApps(String location) { cache("moreapps:" + location); }
    public static boolean hasMoreApps(String location) { return cached.contains("moreapps:" + location); }
    public static void showMoreApps(String location) { show("moreapps:" + location); }

    public static void cacheRewardedVideo(String location) { cache("rewarded:" + location); }
    public static boolean hasRewardedVideo(String location) { return cached.contains("rewarded:" + location); }

    /** Uses up the cached video, which plays to its end and closes by itself; its completion is reported. */
    public static void showRewardedVideo(String location) {
        if (cached.remove("rewarded:" + location) && delegate != null) delegate.didCompleteRewardedVideo(location, 1);
    }
}
