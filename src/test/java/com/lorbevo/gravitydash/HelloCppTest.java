/*
 * Robolectric tests for HelloCpp's ads, Play Games calls, rate prompt and exit prompt. Each test
 * starts from a fresh launch in launch(), which first resets HelloCpp's static fields so values
 * from earlier tests don't carry over. Ad loads, sign-in and caching answer through the main
 * looper, so network() idles it for a second to let those delayed tasks run, and click() idles
 * after pressing a dialog button. Timers are driven by writing past timestamps with setElapsed,
 * and process exits are caught by exitStatus.
 */
package com.lorbevo.gravitydash;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.games.Games;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelloCppTest {
    /**
     * SHOWN is what Chartboost.showing holds while the Default interstitial is open; STORE is the
     * path both rating URLs end with.
     */
    private static final String SHOWN = "interstitial:Default", STORE = "details?id=com.lorbevo.gravitydash";
    private ActivityController<HelloCpp> controller;
    private HelloCpp game;

    /** Launches the game as Android does, from the manifest's launcher intent. */
    @Before
    public void launch() {
        HelloCpp._facb = 0;
        HelloCpp.__appclosereq = false;
        ReflectionHelpers.setStaticField(HelloCpp.class, "lastTAdTime", 0L);
        ReflectionHelpers.setStaticField(HelloCpp.class, "adWaitFactor", 1.0f);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorbevo.gravitydash");
        assertEquals(HelloCpp.class.getName(), launcher.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, as a real launch would.
        controller = Robolectric.buildActivity(HelloCpp.class, launcher).setup();
        game = controller.get();
    }

    /**
     * Stores a timestamp the given milliseconds in the past, so the code sees that much time
     * elapsed; 60_000 reads as one minute ago.
     */
    private static void setElapsed(String field, long millis) {
        ReflectionHelpers.setStaticField(HelloCpp.class, field, System.currentTimeMillis() - millis);
    }

    private static void network() {
        // One second covers the 1000 ms delayed ad loads and caches as well as the immediate post
        // from connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addGoogleAccount() {
        shadowOf(AccountManager.get(game)).addAccount(new Account("player@example.com", "com.google"));
    }

    /**
     * The account must exist before connecting, because connect checks accounts only when its
     * posted task runs.
     */
    private void signIn() {
        addGoogleAccount();
        HelloCpp.gameServicesSignIn();
        network();
    }

    @Test
    public void launchStartsTheAdNetworks() {
        assertSame(game, HelloCpp.mContext);
        // Nothing has loaded yet, since the looper has not run the delayed loads.
        assertFalse(game._areq || Chartboost.hasInterstitial("Default"));
        network();
        assertTrue(game._areq && Chartboost.hasInterstitial("Default"));
    }

    @Test
    public void backPressClosesAnOpenAdElseLeaves() {
        network();
        HelloCpp.showAdScreen();
        assertEquals(SHOWN, Chartboost.showing);
        game.onBackPressed();
        // The first back press only closes the open ad; the second, with no ad open, finishes the
        // activity.
        assertFalse(game.isFinishing() || SHOWN.equals(Chartboost.showing));
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void interstitialsArePacedAndReloaded() {
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the interstitial load fails, so _areq stays false until
        // connectivity returns and the looper runs again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        network();
        assertFalse(game._areq);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        network();
        setElapsed("lastAdTime", 60_000);
        // At 60 s the first check is refused and the very next one allowed, so the answer depends
        // on earlier calls, not only on elapsed time.
        assertFalse(HelloCpp.canShowAdBanner());
        assertTrue(HelloCpp.canShowAdBanner());
        HelloCpp.showAdScreen();
        // Returning true means an ad was open; closing it also reports the interstitial's
        // dismissal to the delegate.
        assertTrue(Chartboost.onBackPressed());
        // The threshold is exactly 90 s: 89_000 is refused, 90_000 allowed.
        setElapsed("lastAdTime", 89_000);
        assertFalse(HelloCpp.canShowAdBanner());
        setElapsed("lastAdTime", 90_000);
        assertTrue(HelloCpp.canShowAdBanner());
        HelloCpp.showAdScreen();
        // The Chartboost ad was used up by the first show and a new one is cached only a second
        // later, so nothing opens here.
        assertFalse(game._areq || Chartboost.onBackPressed());
        setElapsed("lastAdTime", 120_000);
        assertFalse(HelloCpp.canShowAdBanner());
        // Idling a second reloads both networks after the show.
        network();
        assertTrue(game._areq && Chartboost.hasInterstitial("Default"));
    }

    @Test
    public void resumeShowsAnAdAtMostEveryFourMinutes() {
        network();
        // Resume shows an interstitial only once 240 s have passed since the last one: 239_000
        // shows nothing, 240_000 does.
        setElapsed("lastTAdTime", 239_000);
        controller.pause().resume();
        assertNull(Chartboost.showing);
        setElapsed("lastTAdTime", 240_000);
        controller.pause().resume();
        assertEquals(SHOWN, Chartboost.showing);
    }

    @Test
    public void rewardedVideoEarnsTheReward() {
        // Before the looper runs no video is cached, so the status is 0; once cached, a request
        // plays it, completion is reported, and the status becomes 1.
        HelloCpp.requestRewardedAds();
        assertEquals(0, HelloCpp.rewardedAdsStatus());
        network();
        HelloCpp.requestRewardedAds();
        assertEquals(1, HelloCpp.rewardedAdsStatus());
        HelloCpp.resetRewardedAds();
        assertEquals(-1, HelloCpp.rewardedAdsStatus());
    }

    @Test
    public void moreGamesShowWhenCached() {
        // The first call finds nothing cached; after the looper runs the more-apps screen can
        // open.
        HelloCpp.showMoreGames();
        assertNull(Chartboost.showing);
        network();
        HelloCpp.showMoreGames();
        assertEquals("moreapps:Default", Chartboost.showing);
    }

    @Test
    public void signInNeedsAGoogleAccount() {
        // With no Google account the connection fails.
        HelloCpp.gameServicesSignIn();
        network();
        assertFalse(game.isSignedIn());
        signIn();
        assertTrue(game.isSignedIn());
    }

    @Test
    public void scoresNeedSignInAndKeepTheBest() {
        // Submitted while signed out, this 50 never counts; the board later reads 30, the higher
        // of the two signed-in scores.
        HelloCpp.updateTopScoreLeaderboard("top", 50);
        signIn();
        HelloCpp.updateTopScoreLeaderboard("top", 30);
        HelloCpp.updateTopScoreLeaderboard("top", 20);
        // The leaderboards intent carries each board's best score as a long extra keyed by board
        // id.
        assertEquals(30, Games.Leaderboards.getAllLeaderboardsIntent(game.getApiClient()).getLongExtra("top", 0));
    }

    @Test
    public void achievementsNeedSignIn() {
        HelloCpp.unlockAchievement("first");
        assertFalse(Games.Achievements.unlocked.contains("first"));
        signIn();
        HelloCpp.unlockAchievement("first");
        assertTrue(Games.Achievements.unlocked.contains("first"));
    }

    @Test
    public void leaderboardsOpenWhenSignedInElseSignIn() {
        addGoogleAccount();
        // Signed out, this starts sign-in instead of opening a screen.
        HelloCpp.showLeaderboards();
        network();
        assertTrue(game.isSignedIn());
        assertNull(shadowOf(game).getNextStartedActivity());
        HelloCpp.updateTopScoreLeaderboard("board", 70);
        HelloCpp.showLeaderboards();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The leaderboards screen opens for a result with request code 5001.
        assertEquals(5001, started.requestCode);
        assertEquals(70, started.intent.getLongExtra("board", 0));
    }

    private boolean rated() {
        // Mode 0 is private; the boolean marks that the player agreed to rate.
        return game.getSharedPreferences("com.lorbevo.gravitydash", 0).getBoolean("pof.gd.ratez", false);
    }

    /** Asks to rate, answers Yes, and returns the page that opened, or null. */
    private String rateYes() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        HelloCpp.rateThisApp();
        // Fails if rateThisApp showed no new dialog.
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        click(BUTTON_POSITIVE);
        Intent opened = shadowOf(game).getNextStartedActivity();
        return opened == null ? null : opened.getDataString();
    }

    @Test
    public void rateOpensTheStoreElseTheWebElseAsksAgain() {
        HelloCpp.rateThisApp();
        // Declining leaves the rated flag unset, so the prompt comes back.
        click(BUTTON_NEGATIVE);
        assertFalse(rated());
        assertEquals("market://" + STORE, rateYes());
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        HelloCpp.rateThisApp();
        // Once rated, rateThisApp shows no new dialog.
        assertTrue(rated() && last == ShadowAlertDialog.getLatestAlertDialog());
        game.getSharedPreferences("com.lorbevo.gravitydash", 0).edit().clear().commit();
        // Clearing preferences resets the flag, and checkActivities(true) makes starting an
        // unresolvable intent fail, so the market link opens nothing and the flag stays unset.
        shadowOf(game.getApplication()).checkActivities(true);
        assertNull(rateYes());
        assertFalse(rated());
        String web = "https://play.google.com/store/apps/" + STORE;
        // Only after the web URL resolves does Yes open it and record the rating.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        assertEquals(web, rateYes());
        assertTrue(rated());
    }

    /** The status that the step exits the process with, or -1. */
    private static int exitStatus(Runnable step) {
        int[] status = {-1};
        // checkExit records the code and throws so the process survives; checkPermission allows
        // everything so the manager can be removed again.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException();
            }
        });
        try {
            step.run();
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(null);
        }
        // Stays -1 when the step never tried to exit.
        return status[0];
    }

    @Test
    public void exitPromptExitsAtOnceOrAfterTheAd() {
        HelloCpp.closeAppGD();
        // Declining neither exits nor finishes.
        assertEquals(-1, exitStatus(() -> click(BUTTON_NEGATIVE)));
        assertFalse(game.isFinishing());
        HelloCpp.closeAppGD();
        // With no ad cached, Yes exits at once with status 0.
        assertEquals(0, exitStatus(() -> click(BUTTON_POSITIVE)));
        assertTrue(game.isFinishing());
        // Relaunching resets the static flags and builds a fresh activity, and the looper then
        // caches an ad.
        launch();
        network();
        HelloCpp.closeAppGD();
        click(BUTTON_POSITIVE);
        // With an ad cached, Yes shows it instead of exiting; the back press that closes it then
        // exits with 0.
        assertFalse(game.isFinishing() || !SHOWN.equals(Chartboost.showing));
        assertEquals(0, exitStatus(game::onBackPressed));
        assertTrue(game.isFinishing());
    }
}
