// Stand-in for the Chartboost SDK's delegate: the results of the ads that the stand-in Chartboost shows.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didDismissInterstitial(String location) {}
    public void didCompleteRewardedVideo(String location, int reward) {}
}
