/*
 * Wraps a Play services client that the activity builds in onCreate and receives both connection
 * callbacks from, turning a connect success into onSignInSucceeded and a failure into
 * onSignInFailed.
 */
package com.lorbevo.gravitydash;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/** Signs the player in to Play Games; the subclass hears how each sign-in ended. */
public abstract class BaseGameActivity extends Activity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is context, connection callback and failure listener at once, so onCreate
        // must run before the sign-in or status methods are used.
        mClient = new GoogleApiClient(this, this, this);
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    /**
     * Only starts connecting; the outcome arrives later through onConnected or onConnectionFailed.
     */
    public void beginUserInitiatedSignIn() { mClient.connect(); }

    public boolean isSignedIn() { return mClient.isConnected(); }

    public GoogleApiClient getApiClient() { return mClient; }

    @Override
    public void onConnected(Bundle connectionHint) { onSignInSucceeded(); }

    @Override
    public void onConnectionFailed() { onSignInFailed(); }
}
