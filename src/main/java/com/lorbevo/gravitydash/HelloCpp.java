/*
 * Bridges a native library, loaded when the class is first used, to Android services: Chartboost
 * interstitials, rewarded videos and more-apps pages, an AdMob interstitial used as a fallback,
 * Play Games leaderboards and achievements, and rate and exit dialogs. Public static methods reach
 * the most recently created activity through mContext, which onCreate sets, so they need onCreate
 * to have run first. Methods that open dialogs, show ads or start activities post that work to the
 * UI thread. The gates canShowAdBanner and canShowTAdBanner share timing state in static fields
 * and decide when showAdScreen and showTAdScreen run. Reward progress moves through
 * __adsRewardStatus: requestRewardedAds sets it, the Chartboost delegate updates it, and
 * rewardedAdsStatus reports it.
 */
package com.lorbevo.gravitydash;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;

public class HelloCpp extends BaseGameActivity {
	
	/**
	 * Every static method casts this back to HelloCpp, so it must be set before any of them is
	 * called.
	 */
	static Context mContext;
    static {
        // Runs once, when the class is first initialised and before any activity instance exists.
        System.loadLibrary("hellocpp");
    }
    
    public static int _facb = 0;											// number of canShowAdBanner calls
    private static long lastAdTime = 0;
    private static long lastTAdTime = 0;
    private static float adWaitFactor = 1.0f;
    public static int __adswapper = 0;
    public static boolean __appclosereq = false;
    private InterstitialAd interstitial;
    private AdListener _adlistener;
    /**
     * Set only between onAdLoaded and onAdClosed, so the gate methods treat it as "the AdMob
     * fallback has an ad ready".
     */
    public boolean _areq = false;
    
    public static int __adsRewardStatus = -1;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first so the static methods called later can reach this instance.
		mContext = this;
		
		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		Chartboost.onCreate(this);
		
		Chartboost.setDelegate(new ChartboostDelegate() {
			@Override
			public void didDismissInterstitial(String location) {
				// When the user has confirmed exit in btnExitAppOnClick, closing the interstitial
				// shown there ends the app; any other dismissal does nothing here.
				if (__appclosereq) {
					finish();
					System.exit(0);
				}
			}

			@Override
			public void didCompleteRewardedVideo(String location, int reward) {
				// Only this callback moves the status to 1, and rewardedAdsStatus keeps reporting
				// 1 until resetRewardedAds sets it back to -1.
				__adsRewardStatus = 1;
			}
		});
		
		 // create the interstitial
	    interstitial = new InterstitialAd(this);

	    // set the ad unit ID
	    interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

	    // start loading the ad
	    interstitial.loadAd(new AdRequest.Builder().build());
	    

	    
	    // Requests a new ad after each close and each failed load, so the fallback keeps trying to
	    // have one ready; a failed load is retried at once with no delay.
	    _adlistener = new AdListener() {
			@Override
		    public void onAdClosed() {
				// Cleared before the reload so the gates don't count an ad that was already shown
				// as ready.
				_areq = false;
		        interstitial.loadAd(new AdRequest.Builder().build());
		    }

			@Override
		    public void onAdLoaded() {
				_areq = true;

		    }

			@Override
		    public void onAdFailedToLoad(int errorCode) {
		        interstitial.loadAd(new AdRequest.Builder().build());
		    }
		};
	    
	    
		interstitial.setAdListener(_adlistener);
	    
	    // Starts canShowAdBanner's interval at activity creation, so the first in-game ad waits at
	    // least 60 s from this point.
	    lastAdTime = System.currentTimeMillis();

	}
    /**
     * Uses a cached Chartboost interstitial if there is one; otherwise it checks and shows the
     * AdMob ad on the UI thread. If neither is ready, the call does nothing.
     */
    public static void showTAdScreen()
    {
    	if (Chartboost.hasInterstitial("Default"))
    	{
    		Chartboost.showInterstitial("Default");
    	}
    	else
    	{
        	((HelloCpp) mContext).runOnUiThread(new Runnable() {
    			public void run() 
    			{
    				if ( ((HelloCpp) mContext).interstitial.isLoaded())
    				{
    					((HelloCpp) mContext).interstitial.show();
    				}
    			}
    		});
    	}
    }

    public static boolean canShowTAdBanner()
    {
    	long now = System.currentTimeMillis();
    	
    	// Allows an ad on resume only if four minutes (240000 ms) have passed since the last
    	// resume ad, or none has been shown yet (lastTAdTime still 0).
    	if ((now - lastTAdTime) >= 1000 * 60 * 4  ||  lastTAdTime == 0 )// min
    	{
        	// Timestamps are stamped only when an ad is ready now. If none is, a Chartboost load
        	// is requested and lastTAdTime is left unchanged, so the next resume checks again.
        	if (Chartboost.hasInterstitial("Default") || ((HelloCpp)mContext)._areq)
			{
				lastTAdTime = now;
				// Also resets lastAdTime so that canShowAdBanner counts its interval from this ad and
				// does not show another one right after it.
				lastAdTime = now;
				return true;
			}
        	else
        	{
        		Chartboost.cacheInterstitial("Default");
        	}
    	}

    	return false;
    }
    // skips the first call; the interval grows by half a minute per shown ad, up to three minutes
    public static boolean canShowAdBanner()
    {
    	_facb++;
    	// When neither source has an ad, this requests one and returns false. _facb was already
    	// incremented, so such a call still counts as the skipped first call.
    	if (!Chartboost.hasInterstitial("Default") && !((HelloCpp)mContext)._areq)	
    	{
    		cacheAdBanner();
    	}
    	else
    	{
        	long now = System.currentTimeMillis();
        	// The first call never shows an ad. The required gap is 60000 ms times adWaitFactor: 60 s,
        	// then 90 s, 120 s, 150 s, capped at 180 s once adWaitFactor reaches 3.0.
        	if (_facb > 1  && ((now - lastAdTime) >= (int)(60.0f*1000 * adWaitFactor)) ) // min
        	{
        		// Example: starting from 1.0, successive shown ads raise the factor to 1.5, 2.0,
        		// 2.5 and then 3.0, after which it stops growing.
        		if (adWaitFactor < 3.0f)
            	{
            		adWaitFactor += 0.5f;
            	}
        		lastAdTime = now;
        		return true;
        	}
    	}
    	return false;
    }
    public static void cacheAdBanner()
    {
    	// Requests only a Chartboost load; the AdMob ad reloads itself through its listener.
    	if (!Chartboost.hasInterstitial("Default"))
    	{
    		Chartboost.cacheInterstitial("Default");
    	}
    }
    
	public static void gameServicesSignIn()
	{
		((HelloCpp) mContext).runOnUiThread(new Runnable() {
			public void run() 
			{
				((HelloCpp) mContext).beginUserInitiatedSignIn();
			}
		});
	}
    
    public static void updateTopScoreLeaderboard(String leaderboardId, int score)
	{
    	// Scores submitted while signed out are dropped, not queued.
    	if (((HelloCpp) mContext).isSignedIn())
		{
			Games.Leaderboards.submitScore(((HelloCpp) mContext).getApiClient(), leaderboardId, score);
		}
	}
    
    public static void unlockAchievement(String achievementId)
	{
    	if (((HelloCpp) mContext).isSignedIn())
		{
    		Games.Achievements.unlock(((HelloCpp) mContext).getApiClient(),
    				  achievementId);
		}
	}
    public static void showLeaderboards()
    {
    	// A signed-out user gets the sign-in flow instead and must call again afterwards to see
    	// the list; 5001 is the request code the result comes back with.
    	if (((HelloCpp) mContext).isSignedIn())
    	{
        	((HelloCpp) mContext).runOnUiThread(new Runnable() {
    			public void run() 
    			{
    				((HelloCpp) mContext).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(((HelloCpp) mContext).getApiClient()), 5001);
    			}
    		});
    	}
    	else
    	{
    		gameServicesSignIn();
    	}
    }
   
	
	/**
	 * Returns false instead of throwing when no app handles the intent, which lets the caller try
	 * another address.
	 */
	private boolean tryStartActivity(Intent intent) {
	    try
	    {
	      startActivity(intent);
	      return true;
	    }
	    catch (ActivityNotFoundException e)
	    {
	      return false;
	    }
	}
	
	public static void rateThisApp() {

		SharedPreferences sharedPref = ((HelloCpp) mContext).getSharedPreferences("com.lorbevo.gravitydash", Context.MODE_PRIVATE);
		// btnRateAppOnClick writes this flag, and once it is true the prompt never appears again.
		// Answering "No" writes nothing, so the prompt returns on the next call.
		if(!sharedPref.getBoolean("pof.gd.ratez", false))
		{
		
			((HelloCpp) mContext).runOnUiThread(new Runnable() {
				public void run() {
					
							
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
								    @Override
								    public void onClick(DialogInterface dialog, int which) {
								        switch (which){
								        case DialogInterface.BUTTON_POSITIVE:
								        	((HelloCpp)mContext).btnRateAppOnClick();
								            break;

								        case DialogInterface.BUTTON_NEGATIVE:
								            break;
								        }
								    }
								};
								
				
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage("Do you want to rate this app?").setPositiveButton("Yes", dialogClickListener)
								    .setNegativeButton("No", dialogClickListener).show();
				}
			});
		}
	

    }
	public void btnRateAppOnClick()
	{
		
		// This becomes false only when both the market link and the web link fail to open; the
		// flag then stays false and the prompt can appear again.
		boolean opened = true;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.lorbevo.gravitydash"));
		if(!tryStartActivity(intent))
		{
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lorbevo.gravitydash"));
			if(!tryStartActivity(intent))
			{
				opened = false;
			}
		}
	   
		SharedPreferences sharedPref = this.getSharedPreferences("com.lorbevo.gravitydash", Context.MODE_PRIVATE);
		 // commit writes synchronously, here on the UI thread that runs the dialog click.
		 sharedPref.edit().putBoolean("pof.gd.ratez", opened).commit();
		
	}
	
	/////////-----ЧАРТБУСТ-------===============
	@Override
	public void onStart() {
		super.onStart();
		Chartboost.onStart(this);
	    // Each time the activity becomes visible, this pre-caches all three Chartboost placements
	    // so that later show calls find content ready.
	    if(!Chartboost.hasInterstitial("Default"))
	        Chartboost.cacheInterstitial("Default");
	    	if(!Chartboost.hasRewardedVideo("Default"))
	    		Chartboost.cacheRewardedVideo("Default");
		if(!Chartboost.hasMoreApps("Default"))
    		Chartboost.cacheMoreApps("Default");
    }

    @Override
    public void onStop() {
		super.onStop();
	Chartboost.onStop(this);
    }
    @Override
    public void onBackPressed() {
    	// Chartboost handles the back key first, for example to close an ad it is showing; only if
    	// it declines does normal back behaviour run.
    	if (!Chartboost.onBackPressed())
        	super.onBackPressed();
        
    }

    @Override
    protected void onDestroy() {
		super.onDestroy();
	Chartboost.onDestroy(this);
    }

    @Override
    public void onPause() {
		super.onPause();
	Chartboost.onPause(this);
    }
    
    @Override
    public void onResume() {
		super.onResume();
	
	    // Every resume, including the first one after onCreate, can show an ad, subject to the
	    // four-minute gate.
	    if (canShowTAdBanner())	
	    	showTAdScreen();
    }
    
    /**
     * Follows the same path as showTAdScreen; the gate checked before calling it is
     * canShowAdBanner.
     */
    public static void showAdScreen()
    {
    	if (Chartboost.hasInterstitial("Default"))
    	{
    		Chartboost.showInterstitial("Default");
    	}
    	else
    	{

        	((HelloCpp) mContext).runOnUiThread(new Runnable() {
    			public void run() 
    			{
    				if ( ((HelloCpp) mContext).interstitial.isLoaded())
    				{
    					((HelloCpp) mContext).interstitial.show();
    				}
    			}
    		});
    	}
    }


	public static void closeAppGD() {

		((HelloCpp) mContext).runOnUiThread(new Runnable() {
			public void run() 
			{
		
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        switch (which){
				        case DialogInterface.BUTTON_POSITIVE:
				        	((HelloCpp)mContext).btnExitAppOnClick();
				            break;

				        case DialogInterface.BUTTON_NEGATIVE:
				            break;
				        }
				    }
				};
				
	
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("Do you want to exit this app?").setPositiveButton("Yes", dialogClickListener)
				    .setNegativeButton("No", dialogClickListener).show();
		
			}
		});
	}
public void btnExitAppOnClick()
	{
		// Set before showing the ad so the delegate's didDismissInterstitial finishes the app once
		// the user closes it.
		__appclosereq = true;
		if (Chartboost.hasInterstitial("Default"))
    	{
    		Chartboost.showInterstitial("Default");
    	}
		else
		{
		   finish();
		   // System.exit ends the whole process, including the state held by the native library.
		   System.exit(0);
		}
	}
	public static int rewardedAdsStatus()
	{
		return __adsRewardStatus;
	}
	public static void resetRewardedAds()
	{
		__adsRewardStatus = -1;
	}
	
public static void requestRewardedAds()
{

	// 0 marks a pending request, 1 an earned reward; -1 means idle. The value stays 0 when no
	// rewarded video is cached, because nothing is shown.
	__adsRewardStatus = 0;
	if (Chartboost.hasRewardedVideo("Default"))
	{
		Chartboost.showRewardedVideo("Default");
	}

	
}

public static void showMoreGames()
{
	// Does nothing when no more-apps page is cached; onStart requests one each time the activity
	// starts.
	if(Chartboost.hasMoreApps("Default"))
		Chartboost.showMoreApps("Default");
}

/**
 * Sign-in results need no handling here, because each caller checks isSignedIn when it runs.
 */
@Override
public void onSignInFailed() {
	
}

@Override
public void onSignInSucceeded() {
}
}
